/*
 * Drives the Export tab of a synthetic investigation through the shared running program and checks
 * what lands on disk against the program's own state. Each test sets Swing controls inside onEdt,
 * then runs Execute or presses export buttons, and reads back the text rows, JPEG snapshots, PDF
 * report or VTK files. The program, its investigation and its iteration counter are shared by all
 * tests and survive from one test to the next. Tests therefore re-apply the profile resolution and
 * turn automatic export off again, so that later runs do not write into an earlier test's folder.
 */
package Investigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static Investigation.RunningProgram.button;
import static Investigation.RunningProgram.investigation;
import static Investigation.RunningProgram.main;
import static Investigation.RunningProgram.onEdt;
import static Investigation.RunningProgram.waitIdle;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import Documentation.Documentation_2;
import Earth.EarthModel;
import Export.VTKExportPanel;
import Survey.Survey_2;
import Table.EMItem;
import Text.Text_2;
import Viewer.Viewer_2;
import WelriVo.FDDatatype;

/* The Export tab of a synthetic investigation, as the user drives it after Execute: automatic text and image export,
 * the parameter sweep, the PDF report and the VTK exports */
public class InvestigationExportTest {
	/**
	 * One running program for the whole class; the statically imported investigation and main
	 * belong to it.
	 */
	@ClassRule
	public static final RunningProgram program = new RunningProgram();
	/**
	 * A new temporary folder for each test; every export in this class is aimed below its root.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void syntheticInvestigationWithASmallProfile() throws Exception {
		// Investigation mode is set first, so the profile setting below goes to the investigation
		// screen's controls.
		onEdt(new Runnable() {
			public void run() {
				main.setInvestigationMode();
			}
		});
		smallProfile();
	}

	/**
	 * Picks the first profile resolution entry and waits for the event queue to drain, so the next
	 * Execute uses it.
	 */
	private static void smallProfile() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				investigation.settings.viewer.profileResolution.setSelectedIndex(0);
			}
		});
		waitIdle();
	}

	/**
	 * doClick toggles the box, so it is clicked only when the box is off; a second unconditional
	 * click would turn the target body off again.
	 */
	private static void enableTargetBody() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				if (!investigation.settings.earthBodies.enableTargetBody.isSelected())
					investigation.settings.earthBodies.enableTargetBody.doClick();
			}
		});
		waitIdle();
	}

	/**
	 * Walks the component tree depth first and collects every combo box whose first item is an
	 * Integer. An empty box yields null, which fails instanceof, so it is skipped.
	 */
	private static void resolutionBoxes(Container c, List<JComboBox> boxes) {
		for (Component x : c.getComponents()) {
			if (x instanceof JComboBox && ((JComboBox) x).getItemAt(0) instanceof Integer)
				boxes.add((JComboBox) x);
			else if (x instanceof Container)
				resolutionBoxes((Container) x, boxes);
		}
	}

	/**
	 * Sets the folder and all three switches; text and image export each still need the master
	 * switch on.
	 */
	private void enableAutomaticExport(final File dir) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				InvestigationExport export = investigation.settings.export;
				export.exportDir.setText(dir.getPath());
				export.enableAutomaticExport.setSelected(true);
				export.enableTextExport.setSelected(true);
				export.enableImageExport.setSelected(true);
			}
		});
	}

	/**
	 * Only the master switch is cleared, so the text and image boxes keep whatever a test left in
	 * them.
	 */
	private void disableAutomaticExport() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				investigation.settings.export.enableAutomaticExport.setSelected(false);
			}
		});
	}

	/* Execute with automatic export on writes the run's rows (target and background, one per receiver, the computed
	 * fields) and a picture of the viewer */
	@Test
	public void automaticExportWritesTheRunsFieldsAndASnapshot() throws Exception {
		File dir = new File(folder.getRoot(), "OutputDir");
		smallProfile();
		enableAutomaticExport(dir);
		// Export files are named after the run's iteration, so it is read before Execute
		// increments it.
		int iteration = investigation.iteration;
		investigation.executeAndWait();
		disableAutomaticExport();

		Viewer_2 viewer = investigation.settings.viewer.views.get(0);
		List<String> rows = Files.readAllLines(new File(dir, "Export_" + iteration + ".txt").toPath());
		List<EMItem> data = viewer.targetSurvey.dataTable.getAllItems();
		assertTrue(data.size() >= 10);
		// Each receiver gives a target row and a background row, so 10 receivers mean 20 rows.
		assertEquals(2 * data.size(), rows.size());
		// Keys are Ex real and imaginary parts as Java prints them, so a row matches only if the
		// export writes the same digits.
		Set<String> computedEx = new HashSet<String>();
		for (EMItem i : data)
			computedEx.add(((FDDatatype) i).field.primary.E.x.getReal() + "\t" + ((FDDatatype) i).field.primary.E.x.getImag());
		int target = 0;
		for (String row : rows) {
			String[] f = row.split("\t");
			// Every row has 22 tab-separated fields; field 2 names the survey and fields 10 and 11
			// hold Ex.
			assertEquals(22, f.length);
			if (f[2].equals("Target")) {
				target++;
				assertTrue(row, computedEx.contains(f[10] + "\t" + f[11]));
				assertTrue(row, Math.abs(Double.parseDouble(f[10])) + Math.abs(Double.parseDouble(f[11])) > 0);
			}
		}
		assertEquals(data.size(), target);

		// The snapshot name carries the viewer number and the iteration.
		BufferedImage snapshot = ImageIO.read(new File(dir, "Snapshot_Viewer_1_" + iteration + ".jpg"));
		assertEquals(viewer.getWidth(), snapshot.getWidth());
		assertEquals(viewer.getHeight(), snapshot.getHeight());
		// Every third pixel is sampled, and more than 20 distinct colours rule out a blank or
		// single-colour image.
		Set<Integer> colours = new HashSet<Integer>();
		for (int x = 0; x < snapshot.getWidth(); x += 3)
			for (int y = 0; y < snapshot.getHeight(); y += 3)
				colours.add(snapshot.getRGB(x, y));
		assertTrue(colours.size() > 20);
	}

	/* clicks Execute Paramters and waits for its runs; returns the runs done when the click returned */
	private static int sweep(final String parameter, final String range) throws Exception {
		// A one-element array lets the event-thread task hand the iteration it saw back to this
		// thread.
		final int[] afterClick = new int[1];
		// The iteration count to wait for: with iteration 7 and a three-value range, the loop
		// waits until iteration reaches 10.
		int done = investigation.iteration + Text_2.getDoubleArray(range).size();
		onEdt(new Runnable() {
			public void run() {
				investigation.settings.export.parameterBox.setSelectedItem(parameter);
				investigation.settings.export.parameterText.setText(range);
				investigation.settings.export.parameterExecute.doClick();
				afterClick[0] = investigation.iteration;
			}
		});
		// Polls every 10 ms for at most about 60 seconds, then carries on; callers' assertions
		// catch runs that did not finish.
		for (int t = 0; t < 6000 && investigation.iteration < done; t++)
			Thread.sleep(10);
		waitIdle();
		return afterClick[0];
	}

	/* The frequency sweep runs and exports each value, also those past the slider's end; image export alone makes its
	 * folder */
	@Test
	public void frequencySweepRunsEachValueAndImageExportMakesItsFolder() throws Exception {
		File dir = new File(folder.getRoot(), "Frequencies");
		smallProfile();
		enableAutomaticExport(dir);
		int iteration = investigation.iteration;
		// the click returns before the runs: they do not hold the event thread
		assertEquals(iteration, sweep("Frequency", "10^(2:0.5:3)"));
		assertEquals(iteration + 3, investigation.iteration);
		// The range 10^(2:0.5:3) should give 100, about 316.23 and 1000. Field 9 of each file's
		// first row is compared with a tolerance of 1e-3.
		double[] frequencies = { 100, Math.pow(10, 2.5), 1000 };
		for (int i = 0; i < 3; i++)
			assertEquals(frequencies[i], Double.parseDouble(Files.readAllLines(new File(dir, "Export_" + (iteration + i) + ".txt").toPath()).get(0).split("\t")[9]), 1e-3);

		// Text export is switched off below, so the three snapshots must be the folder's only
		// entries, and the folder has to be created by image export itself.
		final File images = new File(folder.getRoot(), "Images");
		enableAutomaticExport(images);
		onEdt(new Runnable() {
			public void run() {
				investigation.settings.export.enableTextExport.setSelected(false);
			}
		});
		iteration = investigation.iteration;
		// Three Tx values, one run and one snapshot each.
		sweep("Tx", "-1000:1000:1000");
		disableAutomaticExport();
		assertEquals(3, images.list().length);
		for (int i = 0; i < 3; i++)
			assertTrue(new File(images, "Snapshot_Viewer_1_" + (iteration + i) + ".jpg").exists());
	}

	/* The sweep over the target body size runs once per value */
	@Test
	public void bodySizeSweepRunsEachValue() throws Exception {
		File dir = new File(folder.getRoot(), "Sweep");
		smallProfile();
		// The body is switched on and one Execute done before the sweep starts.
		enableTargetBody();
		investigation.executeAndWait();
		enableAutomaticExport(dir);
		int iteration = investigation.iteration;
		sweep("Target Body Size", "200,400,800");
		disableAutomaticExport();
		investigation.executeAndWait();

		// three sweep runs, then this Execute
		assertEquals(iteration + 4, investigation.iteration);
		for (int i = 0; i < 3; i++)
			assertTrue(new File(dir, "Export_" + (iteration + i) + ".txt").exists());
		// The last swept size, 800, stays in the first body's X and Y dimensions through the
		// closing Execute.
		EarthModel earth = (EarthModel) investigation.getSurvey(0, true).earthTable.getAllItems().get(0);
		assertEquals(800, earth.bodies.get(0).dimension.getX(), 1e-9);
		assertEquals(800, earth.bodies.get(0).dimension.getY(), 1e-9);
	}

	/* Auto Documentation writes the title page, a target and a background survey page and six computed profile pages */
	@Test
	public void autoDocumentationWritesTheReportPages() throws Exception {
		// newFolder creates the folder; the path is passed with a trailing slash.
		File dir = folder.newFolder("Report");
		investigation.executeAndWait();
		new Documentation_2(investigation, dir.getPath() + "/");

		File[] pdfs = dir.listFiles();
		assertEquals(1, pdfs.length);
		// The name carries eight digits, an underscore and six digits.
		assertTrue(pdfs[0].getName().matches("AutoDocumentation_\\d{8}_\\d{6}\\.pdf"));
		PdfReader reader = new PdfReader(pdfs[0].getPath());
		try {
			// One title page, two survey pages and six profile pages make nine.
			assertEquals(9, reader.getNumberOfPages());
			PdfTextExtractor text = new PdfTextExtractor(reader);
			assertTrue(text.getTextFromPage(1).contains("Automated Feasibility Study using CSEMoMatic"));
			assertTrue(text.getTextFromPage(2).contains("Target Survey Information"));
			assertTrue(text.getTextFromPage(3).contains("Background Survey Information"));
			String[] profiles = { "Inline Ex Amplitude", "Inline Ex Phase", "Inline Ex Normalised", "Inline Ez Amplitude",
					"Inline Ez Phase", "Inline Ez Normalised Amplitude" };
			for (int p = 0; p < 6; p++) {
				assertTrue(profiles[p], text.getTextFromPage(4 + p).contains(profiles[p]));
				assertTrue(reader.getPageContent(4 + p).length > 0);
			}
		} finally {
			reader.close();
			// Runs in finally because the shared program's settings outlive this test.
			smallProfile();
		}
	}

	/* Checks a file of boxes (legacy VTK unstructured grid of hexahedra) and returns its cell values */
	private static List<Double> boxes(File f) throws Exception {
		List<String> lines = Files.readAllLines(f.toPath());
		assertTrue(lines.get(0).startsWith("# vtk DataFile Version"));
		assertEquals("ASCII", lines.get(2));
		assertEquals("DATASET UNSTRUCTURED_GRID", lines.get(3));
		int i = 4;
		int points = Integer.parseInt(lines.get(i++).split(" ")[1]);
		for (int p = 0; p < points; p++)
			assertEquals(3, lines.get(i++).trim().split(" ").length);
		// Each box has 8 points, so 16 points give 2 cells and the line "CELLS 2 18": each cell
		// line holds the count 8 plus 8 point ids.
		int n = points / 8;
		assertEquals(8 * n, points);
		assertEquals("CELLS " + n + " " + 9 * n, lines.get(i++));
		for (int c = 0; c < n; c++) {
			String[] ids = lines.get(i++).trim().split(" ");
			assertEquals("8", ids[0]);
			for (int j = 1; j <= 8; j++)
				assertTrue(Integer.parseInt(ids[j]) < points);
		}
		assertEquals("CELL_TYPES " + n, lines.get(i++));
		for (int c = 0; c < n; c++)
			assertEquals("12", lines.get(i++).trim());
		assertEquals("CELL_DATA " + n, lines.get(i++));
		assertTrue(lines.get(i++).startsWith("SCALARS "));
		assertEquals("LOOKUP_TABLE default", lines.get(i++));
		List<Double> values = new ArrayList<Double>();
		for (int c = 0; c < n; c++)
			values.add(Double.parseDouble(lines.get(i++).trim()));
		// Nothing may follow the last cell value.
		assertEquals(lines.size(), i);
		return values;
	}

	/* Export Survey and Export Earth write consistent box files, also into a folder that does not exist yet */
	@Test
	public void vtkSurveyAndEarthExport() throws Exception {
		// The VTK export panel is the first child of the export tab's VTK container.
		final VTKExportPanel vtk = (VTKExportPanel) investigation.settings.export.VTKPanel.getComponent(0);
		// The nested folder does not exist yet, so the export must create both levels.
		final File dir = new File(folder.getRoot(), "New/VTK");
		enableTargetBody();
		onEdt(new Runnable() {
			public void run() {
				vtk.exportDir.setText(dir.getPath() + "/");
				button(vtk, "Export Receiver Profile Inline and Transmitters").doClick();
				button(vtk, "Export Layering and Bodies").doClick();
			}
		});

		Survey_2 target = investigation.getSurvey(0, true);
		assertEquals(target.receiverTable.getNumberOfItems(), boxes(new File(dir, "Survey/receiverLocations.vtk")).size());
		assertEquals(1, boxes(new File(dir, "Survey/transmitterLocations.vtk")).size());

		// Target and background each get a layering file with one cell per layer, whose value is
		// that layer's resistivity.
		for (boolean isTarget : new boolean[] { true, false }) {
			EarthModel earth = (EarthModel) investigation.getSurvey(0, isTarget).earthTable.getAllItems().get(0);
			List<Double> values = boxes(new File(dir, "Geoelectric/" + (isTarget ? "Target" : "Background") + "_Layering_Model_1.vtk"));
			assertEquals(earth.getAllLayering().size(), values.size());
			for (int l = 0; l < values.size(); l++)
				assertEquals(earth.getAllLayering().get(l).getResistivity(), values.get(l), 1e-6);
		}
		EarthModel earth = (EarthModel) target.earthTable.getAllItems().get(0);
		List<Double> body = boxes(new File(dir, "Geoelectric/Target_Bodies_Model_1.vtk"));
		// The body file holds one box per body cell, and the first box carries the body's
		// resistivity.
		assertEquals(earth.bodies.get(0).nCellsX * earth.bodies.get(0).nCellsY * earth.bodies.get(0).nCellsZ, body.size());
		assertEquals(earth.bodies.get(0).resistivity, body.get(0), 1e-6);
	}

	/* Export Fields runs Marco on a 2 x 2 x 2 volume for target and background and writes one file per quantity */
	@Test
	public void vtkFieldExportWritesAVolumePerQuantity() throws Exception {
		final VTKExportPanel vtk = (VTKExportPanel) investigation.settings.export.VTKPanel.getComponent(0);
		final File dir = folder.newFolder("Fields");
		onEdt(new Runnable() {
			public void run() {
				vtk.exportDir.setText(dir.getPath());
				List<JComboBox> resolutions = new ArrayList<JComboBox>();
				resolutionBoxes(vtk, resolutions);
				// Exactly three integer resolution boxes are expected. Setting each to 2 gives a 2
				// x 2 x 2 grid of 8 points.
				assertEquals(3, resolutions.size());
				for (JComboBox r : resolutions)
					r.setSelectedItem(2);
				button(vtk, "EXPORT").doClick();
			}
		});

		for (String name : new String[] { "Target_E_Amp", "Target_E_Phase", "Background_E_Amp", "Background_E_Phase" }) {
			List<String> lines = Files.readAllLines(new File(dir, name + ".vtk").toPath());
			assertEquals("DATASET STRUCTURED_POINTS", lines.get(3));
			assertEquals("DIMENSIONS 2  2  2", lines.get(4));
			assertEquals("POINT_DATA  8", lines.get(8));
			assertEquals("VECTORS  vector1 float", lines.get(9));
			for (int p = 0; p < 8; p++)
				assertEquals(3, lines.get(11 + p).trim().split(" ").length);
			assertEquals("SCALARS Scalar_Table  float 1", lines.get(19));
			assertEquals(29, lines.size());
			for (int p = 0; p < 8; p++)
				assertTrue(name + ": " + lines.get(21 + p), !name.endsWith("Amp") || lines.get(21 + p).trim().matches("-?\\d[.,]\\d{3}E-?\\d+"));
		}
	}
}
