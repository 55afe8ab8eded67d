package GUI;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import javax.swing.JSlider;

import org.junit.Test;

public class SliderPanelTest {

	/* A LOG2 slider is built with labels like a LOG10 one, and a value set on it sits where the slider reads it back */
	@Test
	public void aLog2SliderIsBuiltAndPlacesAValueWhereItReadsItBack() {
		SliderPanel p = new SliderPanel(new ChangeListener(), 0.1, 1000, SliderPanel.LOG2, true, "Log2", "", JSlider.HORIZONTAL);
		p.setValue(10);
		// 10 is two of the four decades from 0.1 to 1000, halfway on a log scale, so it lands at
		// position 500.
		assertEquals(500, p.slider.getValue());
		assertEquals(10, p.sliderToValue(p.slider.getValue()), 1e-9);
	}

	/* On a machine that writes a decimal comma the value set is the value read, not the nearest slider step */
	@Test
	public void aValueSetUnderACommaLocaleIsReadBack() {
		Locale locale = Locale.getDefault();
		// Germany writes a decimal comma. The default locale is put back in finally so the other
		// tests keep theirs.
		Locale.setDefault(Locale.GERMANY);
		try {
			SliderPanel p = new SliderPanel(new ChangeListener(), 0, 3, SliderPanel.LINEAR, true, "Linear", "", JSlider.HORIZONTAL);
			p.setValue(0.25);
			assertEquals(0.25, p.getValue(), 0);
		} finally {
			Locale.setDefault(locale);
		}
	}
}
