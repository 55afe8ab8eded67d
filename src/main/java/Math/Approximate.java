package Math;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Approximate comparison and rounding of doubles
 */
public class Approximate {
	/**
	 * True if a and b differ by no more than tolerance
	 */
	public static boolean isApproimatelyEquals(double a, double b, double tolerance) {
		return Math.abs(a - b) <= tolerance;
	}
	/**
	 * True if a and b are equal after rounding to the given number of significant figures
	 */
	public static boolean isApproimatelyEquals(double a, double b, int significantFigures) {
		MathContext mc = new MathContext(significantFigures);
		return new BigDecimal(a).round(mc).compareTo(new BigDecimal(b).round(mc)) == 0;
	}
	/**
	 * Rounds to 6 decimal places, e.g. 89.9999999 to 90
	 */
	public static double round(double v) {
		return Math.round(v * 1E6) / 1E6;
	}
}
