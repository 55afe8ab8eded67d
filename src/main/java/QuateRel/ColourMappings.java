/*
 * Named display colours kept in a map and stored in MAPPING.CNF, one "name,red,green,blue,alpha"
 * line per entry. On construction the file is read if it exists. Otherwise, or if reading fails,
 * the built-in defaults are set and written back to the file. Callers read colours by the string
 * keys defined here and change them with updateProperty, which reaches the disk only when save is
 * called.
 */
package QuateRel;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public class ColourMappings {
	/**
	 * Relative path, so the file is resolved against the process's working directory.
	 */
	private static File colourMapFile = new File("MAPPING.CNF");
	public HashMap<String, Color> colorMap = new HashMap<String, Color>();
	public static final String GRID_BACKGROUND = "Grid Back";
	public static final String GRID_FOREGROUND_PRIMARY = "Grid Fore Primary";
	public static final String GRID_FOREGROUND_SECONDARY = "Grid Fore Secondary";
	public static final String AXIS_INSET_BACKGROUND = "Axis Inset";
	public static final String AXIS_TEXT = "Axis Text";
	public static final String AXIS_LINE = "Axis Line";
	public static final String PROFILE_NOISE_FLOOR = "Profile Noise Floor";
	public static final String CURSOR_CROSSHAIR = "Cursor Crosshair";
	
	public ColourMappings() {
		if (colourMapFile.exists()) {
			loadDefaults();
		} else {
			setDefaults();
			save();
		}
	}

	/**
	 * Returns null for a name that is not in the map.
	 */
	public Color getColor(String property) {
		return colorMap.get(property);
	}

	/**
	 * Copies the keys and sorts them alphabetically by String.compareTo, since HashMap iteration
	 * order is unspecified.
	 */
	public Vector<String> getColorProperties() {
		Set<String> properties = colorMap.keySet();
		Vector<String> set = new Vector<String>();
		for(String s : properties) {
			set.add(s);
		}

		Collections.sort(set, new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		return set;
	}

	private void loadDefaults() {
		try {
			BufferedReader r = new BufferedReader(new FileReader(colourMapFile));
			String line = "";
			while ((line = r.readLine()) != null) {
				// The first field is taken as the name, so names cannot contain commas; a line
				// with fewer than five fields, a non-integer field or a component outside 0–255
				// throws into the catch below.
				String colorMapping[] = line.split(",");
				String name = colorMapping[0];
				int red = Integer.valueOf(colorMapping[1]);
				int green = Integer.valueOf(colorMapping[2]);
				int blue = Integer.valueOf(colorMapping[3]);
				int alpha = Integer.valueOf(colorMapping[4]);
				Color c = new Color(red, green, blue, alpha);
				colorMap.put(name, c);
			}
		} catch (Exception e) {
			// On any failure the defaults overwrite the keys they define, entries read before the
			// failure stay, and the file is rewritten from the merged map.
			setDefaults();
			save();
		}
	}
	private void setDefaults() {
		colorMap.put(GRID_BACKGROUND, Color.WHITE);
		colorMap.put(GRID_FOREGROUND_PRIMARY, new Color(50,50,50));
		colorMap.put(GRID_FOREGROUND_SECONDARY, new Color(150,150,150));
		colorMap.put(AXIS_TEXT, Color.BLACK);
		colorMap.put(AXIS_LINE, Color.GRAY);
		colorMap.put(AXIS_INSET_BACKGROUND, Color.WHITE);
		colorMap.put(PROFILE_NOISE_FLOOR, Color.RED);
		colorMap.put(CURSOR_CROSSHAIR, Color.YELLOW);
	}

	/**
	 * Writes every entry in map iteration order, so the line order in the file may change between
	 * saves; errors are reported to stderr and not rethrown.
	 */
	public void save() {
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(colourMapFile));
			for (String name : colorMap.keySet()) {
				Color c = colorMap.get(name);
				out.write(name+","+c.getRed()+","+c.getGreen()+","+c.getBlue()+","+c.getAlpha()+"\n");
			}
			out.close();
		} catch (Exception e) {
			System.err.println("Cannot Export MAPPING.CNF");
			e.printStackTrace();
		}
	}
	/**
	 * Leaves the map with the single new value for that name; the change stays in memory until
	 * save is called.
	 */
	public void updateProperty(String property, Color color) {
		colorMap.remove(property);
		colorMap.put(property, color);
	}
}
