package Investigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static Investigation.RunningProgram.button;
import static Investigation.RunningProgram.investigation;
import static Investigation.RunningProgram.main;
import static Investigation.RunningProgram.onEdt;
import static Investigation.RunningProgram.waitIdle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Algorithm.Algorithm_2;
import ColorScheme.ColorSchemeLegend;
import DataStructures.Complex;
import DataStructures.Point2D;
import DataStructures.Point3D;
import Earth.Layer;
import GUI.SliderPanel;
import Main.CSEMoMatic;
import Grid.Grid_2;
import Viewer.Viewer_2;
import Viewer.ViewerMenu;

/* The program as the user starts it: the front menu, a synthetic run with Dipole1D, the transmitter dragged in a
 * grid view, and measured data loaded in an analytic investigation */
public class Investigation_2Test {
	@ClassRule
	public static final RunningProgram program = new RunningProgram();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Clicks on the event thread, then waits for the events the click queued.
	 */
	private static void click(final AbstractButton b) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		waitIdle();
	}

	/* The front column and menus, the Options tabs, and the investigation screen behind Synthetic Investigations */
	@Test
	public void frontMenuAndInvestigationScreenAreBuilt() throws Exception {
		for (String name : new String[] { "Synthetic Investigations", "Analytic Investigations", "Open", "Options", "About", "Exit" })
			assertNotNull(name, button(main.mainMenu, name));
		JMenuBar bar = main.getJMenuBar();
		assertEquals("File", bar.getMenu(0).getText());
		assertEquals("Algorithm", bar.getMenu(1).getText());
		for (String name : new String[] { "Main Menu", "Options", "About", "Help", "Exit" })
			assertNotNull(name, button(bar.getMenu(0), name));
		assertEquals(2, bar.getMenu(1).getItemCount());

		click(button(main.mainMenu, "Options"));
		JTabbedPane tabs = main.mainMenu.optionPanel;
		assertTrue(tabs.isShowing());
		assertEquals(4, tabs.getTabCount());
		assertEquals("Theme", tabs.getTitleAt(3));

		click(button(main.mainMenu, "Synthetic Investigations"));
		for (AbstractButton b : new AbstractButton[] { investigation.survey, investigation.layering, investigation.body,
				investigation.viewSettings, investigation.export, investigation.execute })
			assertTrue(b.getText(), b.isShowing());
		assertTrue(investigation.settings.viewer.views.get(0).grid.isShowing());
	}

	/* Options > Dual Frame Mode puts the viewer into a second window and leaves the settings in the investigation card;
	 * Standard Mode brings the viewer back beside them */
	@Test
	public void dualFrameModeShowsTheViewerInASecondWindow() throws Exception {
		click(button(main.mainMenu, "Options"));
		click(button(main.mainMenu, "Dual Frame Mode"));
		click(button(main.mainMenu, "Synthetic Investigations"));
		assertTrue(investigation.settings.isShowing());
		assertTrue(takesTheClicks(investigation.execute));
		assertTrue(investigation.viewer.isShowing());
		assertTrue(investigation.splitFrame == SwingUtilities.getWindowAncestor(investigation.viewer));

		click(button(main.mainMenu, "Options"));
		click(button(main.mainMenu, "Standard Mode"));
		click(button(main.mainMenu, "Synthetic Investigations"));
		assertFalse(investigation.splitFrame.isShowing());
		assertTrue(main == SwingUtilities.getWindowAncestor(investigation.viewer) && investigation.viewer.isShowing());
		assertTrue(takesTheClicks(investigation.execute));
	}

	/* the button is on screen and no leftover panel of an earlier layout lies over it */
	private static boolean takesTheClicks(Component c) {
		// A point 5 pixels into the button, in the investigation's coordinates. The deepest
		// component there has to be the button or part of it.
		Point p = SwingUtilities.convertPoint(c, 5, 5, investigation);
		return c.isShowing() && SwingUtilities.isDescendingFrom(SwingUtilities.getDeepestComponentAt(investigation, p.x, p.y), c);
	}

	/* The 1-2-0 and 1-1-1 layouts show the picked profile or grid views */
	@Test
	public void layoutChoicesSetTheViewersViews() throws Exception {
		click(button(main.mainMenu, "Synthetic Investigations"));
		final InvestigationSettingsViewer settings = investigation.settings.viewer;
		final List<String> views = new ArrayList<String>();
		onEdt(new Runnable() {
			public void run() {
				// Each loop records the viewers' views right after that layout is chosen: three
				// viewers each time.
				settings.gridResolution.setSelectedIndex(0);
				settings.viewCombo_1_2_0.setSelectedIndex(0);
				for (Viewer_2 v : settings.views)
					views.add(v.menu.viewOptions[v.menu.currentView]);
				settings.viewCombo_1_1_1.setSelectedIndex(1);
				for (Viewer_2 v : settings.views)
					views.add(v.menu.viewOptions[v.menu.currentView]);
			}
		});
		waitIdle();
		assertEquals("[Profile Inline, Grid Inline, Grid Inline, Grid Inline, Grid Broadside, Grid Plan]", views.toString());
		onEdt(new Runnable() {
			public void run() {
				// Puts back the 1-0-0 layout for the tests that follow.
				settings.viewCombo_1_0_0.setSelectedIndex(0);
			}
		});
		waitIdle();
	}

	/* Text mode opened for the target and then for the background: a row picked in the lists (now under Background)
	 * gets its slider there alone */
	@Test
	public void textModeEditsOnlyTheEarthOpenedLast() throws Exception {
		click(button(main.mainMenu, "Synthetic Investigations"));
		final InvestigationSettingsEarth earth = investigation.settings.earthLayering;
		final InvestigationSettingsEarth.EarthOptions target = (InvestigationSettingsEarth.EarthOptions) earth.mainTargetPanel.getComponent(0);
		final InvestigationSettingsEarth.EarthOptions background = (InvestigationSettingsEarth.EarthOptions) earth.mainBackgroundPanel.getComponent(0);
		onEdt(new Runnable() {
			public void run() {
				target.textMode.doClick();
				background.textMode.doClick();
				// Selecting row 1 comes after both earths are in text mode; the assertions below
				// find its slider in the background panel alone.
				earth.listResistivity.setSelectedIndex(1);
			}
		});
		waitIdle();
		assertEquals(0, sliders(earth.targetPanel));
		assertEquals(1, sliders(earth.backgroundPanel));
		onEdt(new Runnable() {
			public void run() {
				// Back to interactive grid mode for the tests that follow.
				target.interactiveGridMode.doClick();
				background.interactiveGridMode.doClick();
			}
		});
		waitIdle();
	}

	private static int sliders(Container c) {
		int n = 0;
		for (Component x : c.getComponents())
			n += x instanceof SliderPanel ? 1 : x instanceof Container ? sliders((Container) x) : 0;
		return n;
	}

	/* On a grid of 160 x 120 receivers the Grid Inline view draws each receiver's value where the receiver is */
	@Test
	public void gridViewDrawsEachReceiversValueWhereItIs() throws Exception {
		click(button(main.mainMenu, "Synthetic Investigations"));
		final Viewer_2 viewer = investigation.settings.viewer.views.get(0);
		onEdt(new Runnable() {
			public void run() {
				investigation.settings.viewer.gridResolution.setSelectedItem("160 x 120");
				investigation.settings.survey.transmitterOffsetX.setValue(3000);
				viewer.menu.setView(ViewerMenu.GRID_INLINE);
				viewer.menu.ellipseOnOff.setSelectedIndex(1);
			}
		});
		investigation.executeAndWait();
		waitIdle();
		final BufferedImage shown = new BufferedImage(viewer.grid.getWidth(), viewer.grid.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(new Runnable() {
			public void run() {
				viewer.grid.paint(shown.createGraphics());
				// Resets the grid resolution after the picture is taken.
				investigation.settings.viewer.gridResolution.setSelectedIndex(0);
			}
		});
		ColorSchemeLegend legend = legend(viewer);
		int same = 0, n = 0;
		// 13 x 12 = 156 receivers inside the grid, away from its edges.
		for (int i = 40; i < 150; i += 9)
			for (int j = 30; j < 110; j += 7, n++) {
				Complex[] e = viewer.data.targetData[i][j];
				// The colour drawn is the legend colour of the total of the three amplitudes.
				double total = viewer.data.total(e[0].getAmplitude(), e[1].getAmplitude(), e[2].getAmplitude());
				Point3D r = viewer.data.absolutePositions[i][j][0];
				Point p = viewer.grid.convertCoordinateToPosition(new Point2D(r.getX(), r.getZ()));
				if (shown.getRGB(p.x, p.y) == legend.scheme.getColorOfValue(total).getRGB())
					same++;
			}
		// the layer interfaces are drawn over the picture
		assertTrue(same + " of " + n, same > 0.85 * n);
	}

	private static ColorSchemeLegend legend(Container c) {
		for (Component x : c.getComponents())
			if (x instanceof ColorSchemeLegend)
				return (ColorSchemeLegend) x;
			else if (x instanceof Container && legend((Container) x) != null)
				return legend((Container) x);
		return null;
	}

	/* A loaded water column becomes isotropic sub-layers of the sea; the program started again restores the same layers
	 * from the earth the last Execute saved */
	@Test
	public void waterColumnLayersAreRestoredAtTheNextStart() throws Exception {
		final File water = folder.newFile("water.txt");
		FileWriter out = new FileWriter(water);
		// The second column is resistivity: layer 1 gets 0.3 from the second row.
		out.write("100 0.25\n200 0.3\n300 0.33\n");
		out.close();
		click(button(main.mainMenu, "Synthetic Investigations"));
		final InvestigationSettingsEarth earth = investigation.settings.earthLayering;
		onEdt(new Runnable() {
			public void run() {
				InvestigationSettingsEarth.EarthOptions options = (InvestigationSettingsEarth.EarthOptions) earth.mainTargetPanel.getComponent(0);
				options.loadWaterColumnResPath.setText(water.getPath());
				options.loadWaterColumnRes.doClick();
			}
		});
		investigation.executeAndWait();
		waitIdle();
		Thread.sleep(500);
		List<Layer> saved = earth.getEarth(true).getAllLayering();
		assertEquals(0.3, saved.get(1).getResistivity(), 1e-9);

		// A second instance of the program, started as the user would. It is disposed in finally
		// so its window does not stay open.
		CSEMoMatic again = new CSEMoMatic(false);
		try {
			List<Layer> restored = again.investigation.settings.earthLayering.getEarth(true).getAllLayering();
			assertEquals(saved.size(), restored.size());
			for (int l = 0; l < saved.size(); l++) {
				assertEquals(saved.get(l).getResistivity(), restored.get(l).getResistivity(), 1e-9);
				assertEquals(saved.get(l).getThickness(), restored.get(l).getThickness(), 1e-6);
			}
		} finally {
			again.dispose();
		}
	}

	/* Executes and checks that the viewer holds finite E and H at every receiver of its profile */
	private static Complex[][][] executeForTarget(Viewer_2 viewer) throws Exception {
		investigation.executeAndWait();
		waitIdle();
		for (Complex[][][] data : new Complex[][][][] { viewer.data.targetData, viewer.data.backgroundData }) {
			// One row per profile receiver; the 6 values are E and H.
			assertEquals(investigation.settings.viewer.getProfileResolution(), data.length);
			for (Complex[][] receiver : data)
				for (int c = 0; c < 6; c++)
					assertTrue(Double.isFinite(receiver[0][c].getAmplitude()));
		}
		return viewer.data.targetData;
	}

	/* Algorithm > Dipole1D and Execute fill the viewer's target and background profiles; a new frequency changes them */
	@Test
	public void syntheticDipole1DRunFollowsTheFrequencySlider() throws Exception {
		click(button(main.mainMenu, "Synthetic Investigations"));
		click(button(main.getJMenuBar().getMenu(1), "Dipole1D (Alex Morgan)"));
		assertEquals(Algorithm_2.DIPOLE1D, investigation.selectedAlgorithm);
		final Viewer_2 viewer = investigation.settings.viewer.views.get(0);
		onEdt(new Runnable() {
			public void run() {
				viewer.menu.setView(ViewerMenu.PROFILE_INLINE);
				investigation.settings.survey.frequency.setValue(1.5);
			}
		});
		waitIdle();

		Complex[][][] first = executeForTarget(viewer);
		assertTrue(first[0][0][0].getAmplitude() > 0);
		onEdt(new Runnable() {
			public void run() {
				investigation.settings.survey.frequency.setValue(0.25);
			}
		});
		waitIdle();
		Complex[][][] second = executeForTarget(viewer);
		assertEquals(0.25, viewer.frequency, 1e-9);
		// A new frequency has to change the amplitude by more than 0.1 %.
		assertTrue(Math.abs(first[0][0][0].getAmplitude() / second[0][0][0].getAmplitude() - 1) > 1e-3);
	}

	/* In the Grid Inline view the drawn transmitter can be dragged; where it is dropped goes to the survey sliders */
	@Test
	public void draggedTransmitterIsWrittenBackToTheSurvey() throws Exception {
		click(button(main.mainMenu, "Synthetic Investigations"));
		final Viewer_2 viewer = investigation.settings.viewer.views.get(0);
		onEdt(new Runnable() {
			public void run() {
				investigation.settings.viewer.gridResolution.setSelectedIndex(0);
				// Known start: offset 0, height 50 above the sea floor, length 250.
				investigation.settings.survey.transmitterOffsetX.setValue(0);
				investigation.settings.survey.transmitterHeight.setValue(50);
				investigation.settings.survey.transmitterLength.setValue(250);
				viewer.menu.setView(ViewerMenu.GRID_INLINE);
			}
		});
		waitIdle();

		final Grid_2 g = viewer.grid;
		double oceanDepth = investigation.settings.earthLayering.getEarth(true).getOceanDepth();
		// The transmitter is drawn at its height above the sea floor, so the press lands on it.
		final Point from = g.convertCoordinateToPosition(new Point2D(0, -oceanDepth + 50));
		final Point to = g.convertCoordinateToPosition(new Point2D(3000, -oceanDepth + 250));
		onEdt(new Runnable() {
			public void run() {
				g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, from.x, from.y, 1, false, MouseEvent.BUTTON1));
				g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, to.x, to.y, 0, false, MouseEvent.NOBUTTON));
				g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_RELEASED, 0, 0, to.x, to.y, 1, false, MouseEvent.BUTTON1));
			}
		});
		waitIdle();
		// Pixel rounding allows one pixel of error across and three pixels in height; the length
		// is not dragged, so it must stay exact.
		double metresPerPixel = 3000.0 / (to.x - from.x);
		assertEquals(3000, investigation.settings.survey.transmitterOffsetX.getValue(), metresPerPixel);
		assertEquals(250, investigation.settings.survey.transmitterHeight.getValue(), 3 * metresPerPixel);
		assertEquals(250, investigation.settings.survey.transmitterLength.getValue(), 1e-9);
	}

	/* Analytic Investigations: a measured data file loaded on the Survey tab is shown as target against the layered
	 * model computed for the same transmitters and receiver */
	@Test
	public void analyticInvestigationShowsLoadedDataAgainstTheModel() throws Exception {
		// Five transmitters from -2000 m every 1000 m at one frequency, 0.5.
		File data = measured("measured.txt", -2000, 5, 0.5, 1);
		final Viewer_2 viewer = investigation.settings.viewer.views.get(0);
		onEdt(new Runnable() {
			public void run() {
				viewer.menu.setView(ViewerMenu.PROFILE_INLINE);
			}
		});
		waitIdle();
		click(button(main.mainMenu, "Analytic Investigations"));
		click(button(main.getJMenuBar().getMenu(1), "Dipole1D (Alex Morgan)"));
		load(data);
		List<JButton> receivers = buttons(investigation.settings.survey.receiverDomainPanel, "R", new ArrayList<JButton>());
		assertEquals(1, receivers.size());
		click(investigation.settings.survey.receiverDomain);
		click(receivers.get(0));
		investigation.executeAndWait();
		waitIdle();

		assertEquals(5, viewer.data.targetData.length);
		Set<Double> measured = new HashSet<Double>();
		for (int i = 0; i < 5; i++)
			measured.add(Double.parseDouble((i + 1) + "e-11"));
		for (int i = 0; i < 5; i++) {
			assertTrue(measured.remove(viewer.data.targetData[i][0][0].getReal()));
			Complex model = viewer.data.backgroundData[i][0][0];
			assertTrue(Double.isFinite(model.getAmplitude()) && model.getAmplitude() > 0);
			assertFalse(model.getReal() == viewer.data.targetData[i][0][0].getReal());
		}
		// Back to the synthetic investigation for the tests that follow.
		click(button(main.mainMenu, "Synthetic Investigations"));
	}

	/* a measured data file with one receiver: nTx transmitters every 1000 m from x0, nF frequencies doubling from f0 */
	private File measured(String name, double x0, int nTx, double f0, int nF) throws Exception {
		File data = folder.newFile(name);
		FileWriter out = new FileWriter(data);
		// columns: 2 unused, tX tZ tInc tDec rX rZ freq, then Re/Im of Ex Ey Ez Hx Hy Hz
		for (int f = 0; f < nF; f++)
			for (int i = 0; i < nTx; i++)
				out.write(i + " 1 " + (x0 + 1000 * i) + " -950 0 0 0 -1000 " + f0 * (1 << f) + " " + (i + 1) + "e-11 2e-12 0 0 1e-13 1e-13 0 0 3e-10 1e-10 0 0\n");
		out.close();
		return data;
	}

	private static void load(final File data) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				investigation.settings.survey.loadPath.setText(data.getPath());
				investigation.settings.survey.loadSurvey.doClick();
			}
		});
	}

	/* the buttons under c whose text starts with the prefix (the scroll bars' arrows have none) */
	private static List<JButton> buttons(Container c, String prefix, List<JButton> found) {
		for (Component x : c.getComponents())
			if (x instanceof JButton && ((JButton) x).getText().startsWith(prefix))
				found.add((JButton) x);
			else if (x instanceof Container)
				buttons((Container) x, prefix, found);
		return found;
	}

	/* A second LOAD shows only the second file's transmitters and frequencies */
	@Test
	public void secondLoadReplacesTheTransmittersAndFrequencies() throws Exception {
		click(button(main.mainMenu, "Analytic Investigations"));
		load(measured("a.txt", -2000, 3, 0.5, 2));
		// Two transmitters at 500 and 1500 m, and frequencies 0.25, 0.5 and 1; none of the first
		// file's should remain.
		load(measured("b.txt", 500, 2, 0.25, 3));
		InvestigationSettingsSurvey survey = investigation.settings.survey;
		List<JButton> transmitters = buttons(survey.transmitterDomainPanel, "T", new ArrayList<JButton>());
		assertEquals(2, transmitters.size());
		assertTrue(transmitters.get(0).getText().startsWith("T1 (500"));
		// One field data panel, with three frequencies in its third component.
		assertEquals(1, survey.fieldDataPanel.getComponentCount());
		assertEquals(3, ((JComboBox) ((Container) survey.fieldDataPanel.getComponent(0)).getComponent(2)).getItemCount());
		click(button(main.mainMenu, "Synthetic Investigations"));
	}
}
