/*
 * Holds a chosen theme name with its negate and invert flags and saves them as one comma-separated
 * line in THEME.CNF in the working directory; load reads that line back and, on any failure,
 * writes and returns the defaults.
 */
package Themes;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class ThemeInstance {

    public static final File THEME_FILE = new File("THEME.CNF");

    public String theme = Theme.MODERATE;
    public boolean negate = false;
    public boolean invert = true;

    public ThemeInstance(String name, boolean negate, boolean invert) {
        this.theme = name;
        this.negate = negate;
        this.invert = invert;
    }

    public ThemeInstance() {
    }

    public void save() {
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(THEME_FILE));
            // Writes name, then negate, then invert, matching the field order load reads back.
            out.write(theme + "," + negate + "," + invert);
            out.close();
        } catch (Exception e) {
        }
    }

    public static ThemeInstance load() {
        try {
            BufferedReader in = new BufferedReader(new FileReader(THEME_FILE));
            // Any failure here, such as a missing file, an empty file or fewer than three fields,
            // falls to the catch.
            String[] themeStrings = in.readLine().split(",");
            ThemeInstance i = new ThemeInstance();
            i.theme = themeStrings[0];
            // contains("true") after lowercasing, so "TRUE" or " true" also count as true.
            i.negate = themeStrings[1].toLowerCase().contains("true");
            i.invert = themeStrings[2].toLowerCase().contains("true");
            in.close();
            return i;
        } catch (Exception e) {
            // Writes the defaults (Moderate, negate false, invert true) so the next load finds a
            // file.
            ThemeInstance i = new ThemeInstance();
            i.save();
            return i;
        }
    }
}
