package ColorScheme;

import static org.junit.Assert.assertTrue;

import QuateRel.ColourMappings;

import org.junit.Test;

public class ColorSchemeLegendTest {

	/* A viewer turns its legend to Log10 for amplitudes while the legend still reads 0 as its minimum: the scale is
	 * drawn (without ticks below zero) instead of hanging */
	@Test(timeout = 10000)
	public void log10FromAZeroMinimumIsDrawn() {
		ColorSchemeLegend legend = new ColorSchemeLegend(new ColorScheme_2(), new ColourMappings(), true);
		legend.g.setSize(80, 600);
		legend.min.setText("0");
		legend.setLog10(true);
		assertTrue(legend.scheme.isLog10());
	}
}
