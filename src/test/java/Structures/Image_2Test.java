package Structures;

import static org.junit.Assert.assertEquals;

import ColorScheme.ColorScheme_2;

import DataStructures.Point2D;

import Grid.Grid_2;

import QuateRel.ColourMappings;

import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class Image_2Test {

	@Test
	public void rowZeroLiesAtTheBottomAndMaskedCellsAreLeftOut() {
		Grid_2 g = new Grid_2(new ColourMappings());
		g.insetLeft = false;
		g.insetBottom = false;
		g.setSize(200, 100);
		g.setExtents(0, 2, 1, 0);
		ColorScheme_2 scheme = new ColorScheme_2();
		scheme.setMaxMinValues(0, 100);
		// called as Viewer_2 does: (right, left, top, bottom)
		Image_2 image = new Image_2(new double[][] { { 0, 100 }, { 100, 0 } }, new boolean[][] { { false, false }, { false, true } }, 2, 0, 1, 0);
		image.colourScheme = scheme;
		g.structures.add(image);
		g.redraw();
		BufferedImage shown = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		g.paint(shown.createGraphics());
		Point bottomLeft = g.convertCoordinateToPosition(new Point2D(0.5, 0.25));
		Point topLeft = g.convertCoordinateToPosition(new Point2D(0.5, 0.75));
		Point topRight = g.convertCoordinateToPosition(new Point2D(1.5, 0.75));
		assertEquals(scheme.getColorOfValue(0).getRGB(), shown.getRGB(bottomLeft.x, bottomLeft.y));
		assertEquals(scheme.getColorOfValue(100).getRGB(), shown.getRGB(topLeft.x, topLeft.y));
		assertEquals(g.colourMap.getColor(ColourMappings.GRID_BACKGROUND).getRGB(), shown.getRGB(topRight.x, topRight.y));
	}
}
