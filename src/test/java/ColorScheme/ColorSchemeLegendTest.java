package ColorScheme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import QuateRel.ColourMappings;

import java.awt.Color;

import org.junit.Test;

public class ColorSchemeLegendTest {

	/* A viewer turns its legend to Log10 for amplitudes while the legend still reads 0 as its minimum: the scale is
	 * drawn (without ticks below zero) instead of hanging; the switch recolours the values and its Settings box follows */
	@Test(timeout = 10000)
	public void log10SwitchRecoloursTheScaleAndItsBoxFollows() {
		ColorSchemeLegend legend = new ColorSchemeLegend(new ColorScheme_2(), new ColourMappings(), true);
		legend.g.setSize(80, 600);
		legend.min.setText("0");
		legend.setLog10(true);
		assertTrue(legend.options.log10.isSelected());

		legend.min.setText("1");
		legend.max.setText("100");
		legend.setLog10(false);
		assertFalse(legend.options.log10.isSelected());
		Color linear = legend.scheme.getColorOfValue(10);
		legend.setLog10(true);
		assertNotEquals(linear, legend.scheme.getColorOfValue(10));
	}
}
