/*
 * Lists the Substance skin display names the application offers and applies one of them on the
 * Swing event thread, optionally inverting and/or negating its colour scheme. setDefaultTheme
 * looks the name up among the installed skins and sets it. When a transform is requested, it
 * builds a SkinChanger whose update derives a transformed skin from the current one, first
 * re-applying the named skin if that fails. setUIFont separately overwrites font resources in the
 * UIManager defaults.
 */
package Themes;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.pushingpixels.substance.api.ColorSchemeTransform;
import org.pushingpixels.substance.api.SubstanceColorScheme;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.SubstanceSkin;
import org.pushingpixels.substance.api.skin.SkinInfo;

public class Theme {
    // Substance 7.3 would reach the removed com.sun.awt.AWTUtilities for rounded window corners on Java 9+
    static { System.setProperty("substancelaf.windowRoundedCorners", "false"); }
    public static final String AUTUMN = "Autumn";
    public static final String BUSINESS = "Business";
    public static final String BUSINESS_BLACK_STEEL = "Business Black Steel";
    public static final String BUSINESS_BLUE_STEEL = "Business Blue Steel";
    public static final String CHALLENGER_DEEP = "Challenger Deep";
    public static final String CREME = "Creme";
    public static final String CREME_COFFEE = "Creme Coffee";
    public static final String DUST = "Dust";
    public static final String DUST_COFFEE = "Dust Coffee";
    public static final String EMERALD_DUSK = "Emerald Dusk";
    public static final String GEMINI = "Gemini";
    public static final String GRAPHITE = "Graphite";
    public static final String GRAPHITE_AQUA = "Graphite Aqua";
    public static final String GRAPHITE_GLASS = "Graphite Glass";
    public static final String MAGELLAN = "Magellan";
    public static final String MIST_AQUA = "Mist Aqua";
    public static final String MIST_SILVER = "Mist Silver";
    public static final String MODERATE = "Moderate";
    public static final String NEBULA = "Nebula";
    public static final String NEBULA_BRICK_WALL = "Nebula Brick Wall";
    public static final String OFFICE_BLUE_2007 = "Office Blue 2007";
    public static final String OFFICE_SILVER_2007 = "Office Silver 2007";
    public static final String RAVEN = "Raven";
    public static final String SAHARA = "Sahara";
    public static final String TWILIGHT = "Twilight";

    /**
     * Returns a new Vector on each call, in alphabetical order; each entry must equal a key of
     * SubstanceLookAndFeel.getAllSkins() for setDefaultTheme to find it.
     */
    public static Vector<String> getThemes() {
        Vector<String> themes = new Vector<String>();
        themes.add(AUTUMN);
        themes.add(BUSINESS);
        themes.add(BUSINESS_BLACK_STEEL);
        themes.add(BUSINESS_BLUE_STEEL);
        themes.add(CHALLENGER_DEEP);
        themes.add(CREME);
        themes.add(CREME_COFFEE);
        themes.add(DUST);
        themes.add(DUST_COFFEE);
        themes.add(EMERALD_DUSK);
        themes.add(GEMINI);
        themes.add(GRAPHITE);
        themes.add(GRAPHITE_AQUA);
        themes.add(GRAPHITE_GLASS);
        themes.add(MAGELLAN);
        themes.add(MIST_AQUA);
        themes.add(MIST_SILVER);
        themes.add(MODERATE);
        themes.add(NEBULA);
        themes.add(NEBULA_BRICK_WALL);
        themes.add(OFFICE_BLUE_2007);
        themes.add(OFFICE_SILVER_2007);
        themes.add(RAVEN);
        themes.add(SAHARA);
        themes.add(TWILIGHT);
        return themes;

    }

    /**
     * Skin work must run on the event thread. When already on it, the task is queued with
     * invokeLater because invokeAndWait cannot be called from that thread; otherwise the caller
     * blocks until the task has run. Exceptions are swallowed.
     */
    public static void setDefaultTheme(final String defaultSkin, final boolean invert, final boolean negate, final Component c) {
        try {
            Runnable r = new Runnable() {
                public void run() {
                    Map<String, SkinInfo> skinMap = SubstanceLookAndFeel.getAllSkins();
                    for (Map.Entry<String, SkinInfo> entry : skinMap.entrySet()) {
                        // Skin names are matched exactly against the display-name keys; with no
                        // match, the current skin is left as is.
                        if (entry.getKey().equals(defaultSkin)) {
                            SubstanceLookAndFeel.setSkin(entry.getValue().getClassName());
                        }
                    }
                    SkinChanger s = new SkinChanger(new ColorSchemeTransform() {
                        @Override
                        public SubstanceColorScheme transform(SubstanceColorScheme scheme) {
                            // Invert is applied before negate when both are set.
                            if (invert)
                                scheme = scheme.invert();
                            if (negate)
                                scheme = scheme.negate();
                            return scheme;
                        }
                    }, "Inverted current", c, defaultSkin, negate, negate);
                    // With neither flag set, the plain skin stays and no transformed skin is
                    // derived.
                    if (invert || negate)
                        s.update();
                }
            };
            if (SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(r);
            }
            else {
                SwingUtilities.invokeAndWait(r);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Derives a new skin from the one currently on component c by applying transform, either when
     * used as an action listener or through update.
     */
    protected static class SkinChanger implements ActionListener {
        protected ColorSchemeTransform transform;
        protected String name;
        final String defaultSkin;
        final boolean invert;
        final boolean negate;
        Component c;

        public SkinChanger(ColorSchemeTransform transform, String name, Component c, String defaultSkin, boolean invert, boolean negate) {
            this.transform = transform;
            this.name = name;
            this.c = c;
            this.defaultSkin = defaultSkin;
            this.invert = invert;
            this.negate = negate;
        }

        public void actionPerformed(ActionEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    SubstanceSkin newSkin = SubstanceLookAndFeel.getCurrentSkin(c).transform(transform, name);
                    SubstanceLookAndFeel.setSkin(newSkin);
                }
            });
        }

        /**
         * If deriving from the current skin throws, it prints the installed skins, sets the skin
         * registered under defaultSkin, then retries the transform on that skin.
         */
        public void update() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                    SubstanceSkin newSkin = SubstanceLookAndFeel.getCurrentSkin(c).transform(transform, name);
                    SubstanceLookAndFeel.setSkin(newSkin);
                    } catch (Exception e) {
                        // Fall back to the default skin and apply the transform to it
                        for (Map.Entry<String, SkinInfo> entry:SubstanceLookAndFeel.getAllSkins().entrySet()){
                            System.out.println(entry);
                        }
                        for (SkinInfo i:SubstanceLookAndFeel.getAllSkins().values()){
                            System.out.println(i.getClassName());
                        }
                        SubstanceLookAndFeel.setSkin(SubstanceLookAndFeel.getAllSkins().get(defaultSkin).getClassName());
                        SubstanceSkin newSkin = SubstanceLookAndFeel.getCurrentSkin(c).transform(transform, name);
                        SubstanceLookAndFeel.setSkin(newSkin);
                    }
                }
            });
        }
    }

    /**
     * Replaces the value of every UIManager default that holds a FontUIResource with f, leaving
     * other keys untouched.
     */
    public static void setUIFont(FontUIResource f) {
        Enumeration keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value instanceof javax.swing.plaf.FontUIResource) {
                UIManager.put(key, f);
            }
        }
    }
}
