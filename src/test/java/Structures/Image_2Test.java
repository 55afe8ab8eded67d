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

	/* As Viewer_2 fills a grid view: the first index runs across from the first extent given (index 0) to the second,
	 * the second index down from top; masked cells are left out */
	@Test
	public void firstIndexRunsAcrossAndSecondDownAndMaskedCellsAreLeftOut() {
		Grid_2 g = new Grid_2(new ColourMappings());
		g.insetLeft = false;
		g.insetBottom = false;
		g.setSize(300, 200);
		g.setExtents(0, 3, 2, 0);
		ColorScheme_2 scheme = new ColorScheme_2();
		scheme.setMaxMinValues(0, 100);
		double[][] values = { { 0, 20 }, { 40, 60 }, { 80, 100 } };
		boolean[][] mask = { { false, false }, { false, false }, { false, true } };
		// called as Viewer_2 does: (right, left, top, bottom) with the x of index 0 first
		Image_2 image = new Image_2(values, mask, 0, 3, 2, 0);
		image.colourScheme = scheme;
		g.structures.add(image);
		g.redraw();
		BufferedImage shown = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		g.paint(shown.createGraphics());
		double[][] centres = { { 0.5, 1.5 }, { 0.5, 0.5 }, { 1.5, 1.5 }, { 2.5, 1.5 } };
		double[] expected = { 0, 20, 40, 80 };
		for (int i = 0; i < centres.length; i++) {
			Point p = g.convertCoordinateToPosition(new Point2D(centres[i][0], centres[i][1]));
			assertEquals(scheme.getColorOfValue(expected[i]).getRGB(), shown.getRGB(p.x, p.y));
		}
		Point masked = g.convertCoordinateToPosition(new Point2D(2.5, 0.5));
		assertEquals(g.colourMap.getColor(ColourMappings.GRID_BACKGROUND).getRGB(), shown.getRGB(masked.x, masked.y));
	}
}
