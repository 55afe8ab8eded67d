package Text;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Reads numbers from lines of text
 */
public class Text_2 {
	/**
	 * Splits a line of whitespace-separated numbers; Fortran D exponents are accepted
	 */
	public static ArrayList<Double> split(String line) {
		return split(line, " \t\r\n");
	}
	/**
	 * Splits a line at any of the delimiter characters, skipping empty tokens
	 */
	public static ArrayList<Double> split(String line, String delimiters) {
		ArrayList<Double> values = new ArrayList<Double>();
		StringTokenizer tokens = new StringTokenizer(line, delimiters);
		while (tokens.hasMoreTokens()) {
			values.add(parse(tokens.nextToken()));
		}
		return values;
	}
	/**
	 * Reads a typed list of values separated by commas and/or whitespace.
	 * Each entry is a number, a range a:b or a:step:b, or a power such as 10^(2:0.5:3)
	 */
	public static ArrayList<Double> getDoubleArray(String text) {
		ArrayList<Double> values = new ArrayList<Double>();
		StringTokenizer tokens = new StringTokenizer(text, ", \t\r\n");
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			int power = token.indexOf('^');
			if (power < 0) {
				values.addAll(range(token));
			}
			else {
				double base = parse(token.substring(0, power));
				String exponents = token.substring(power+1).replace("(", "").replace(")", "");
				for (double e : range(exponents)) {
					values.add(Math.pow(base, e));
				}
			}
		}
		return values;
	}
	private static ArrayList<Double> range(String token) {
		ArrayList<Double> values = new ArrayList<Double>();
		String[] parts = token.split(":");
		double start = parse(parts[0]);
		if (parts.length == 1) {
			values.add(start);
			return values;
		}
		double step = (parts.length == 3) ? parse(parts[1]) : 1;
		double end = parse(parts[parts.length-1]);
		int n = (step == 0) ? 0 : (int) Math.floor((end - start) / step + 1E-10) + 1;
		for (int i = 0; i < n; i++) {
			values.add(start + i*step);
		}
		return values;
	}
	private static double parse(String token) {
		return Double.parseDouble(token.replace('D', 'E').replace('d', 'e'));
	}
}
