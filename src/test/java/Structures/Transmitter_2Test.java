package Structures;

import static org.junit.Assert.assertEquals;

import DataStructures.Point2D;

import GUI.ChangeListener;

import Grid.Grid_2;

import QuateRel.ColourMappings;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;

import org.junit.Test;

public class Transmitter_2Test {

	@Test
	public void draggingItInTheBroadsideViewMovesYAndZAndTellsTheListenerOnce() {
		Grid_2 g = new Grid_2(new ColourMappings());
		g.setSize(440, 340);
		g.setExtents(-1000, 1000, 0, -1000);
		ChangeListener change = new ChangeListener();
		final int[] told = { 0 };
		change.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				told[0]++;
			}
		});
		Transmitter_2 t = new Transmitter_2(100, 0, -500, 0, 0, 200, change);
		t.setView(Grid_2.BROADSIDE);
		g.structures.add(t);
		g.redraw();
		Point from = g.convertCoordinateToPosition(new Point2D(0, -500));
		Point to = g.convertCoordinateToPosition(new Point2D(500, -250));
		g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, from.x, from.y, 1, false, MouseEvent.BUTTON1));
		g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, to.x, to.y, 0, false, MouseEvent.NOBUTTON));
		g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_RELEASED, 0, 0, to.x, to.y, 1, false, MouseEvent.BUTTON1));
		assertEquals(100, t.x, 0);
		assertEquals(500, t.y, 1e-9);
		assertEquals(-250, t.z, 1e-9);
		assertEquals(1, told[0]);
	}
}
