/*
 * Runs the 1D dipole solver as an external program for one survey configuration and loads its
 * results back into the survey. The runtime thread copies the platform executable into the
 * execution directory and writes RUNFILE there from the survey's transmitter, waveform, receiver
 * and earth tables. It then runs the program in that directory and parses dipole1Doutput.csem into
 * a new data table on the survey. The configuration, survey and execution directory must be set
 * before the thread starts, and each instance runs at most once.
 */
package Algorithm;

import DataStructures.Complex;
import DataStructures.Orientation2D;
import DataStructures.Point3D;

import Earth.EarthModel;
import Earth.Layer;

import Execution.FileExecution;

import WelriVo.EHVector;
import WelriVo.FDDatatable;
import WelriVo.FDDatatype;
import WelriVo.FDField;
import WelriVo.FDVector;

import File.CopyUtils;

import Receiver.GenericReceiver;

import Survey.SurveyConfiguration;
import Survey.Survey_2;

import IxriFen.IxriFen_2;

import Text.Text_2;

import Transmitter.ElectricBipoleTransmitter;

import Waveform.FrequencyAmplitudePair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class Dipole1D implements Algorithm_2 {

	public SurveyConfiguration c;
	public Survey_2 s;
	public FDDatatable table;
	public File executionDirectory;

	@Override
	public Algorithm_2 create() {
		return new Dipole1D();
	}

	@Override
	public ArrayList<File> getAlgorithmFiles() {
		ArrayList<File> files = new ArrayList<File>();
		files.add(new File("./Algorithms/DIPOLE1D"));
		return files;

	}

	/**
	 * Chooses the executable by operating system; any type other than the three checked falls back
	 * to the Linux name.
	 */
	public String getAlgorithmFilename() {
		if (IxriFen_2.getOSType() == IxriFen_2.LINUX) {
			return "DIPOLE1D_LINUX";
		} else if (IxriFen_2.getOSType() == IxriFen_2.MAC) {
			return "DIPOLE1D_MAC";
		} else if (IxriFen_2.getOSType() == IxriFen_2.WINDOWS) {
			return "DIPOLE1D_WINDOWS.EXE";
		}
		return "DIPOLE1D_LINUX";
	}

	public ArrayList<String> getAlgorithmOutputFilenames() {
		return null;
	}

	@Override
	public Thread getExecutionThread() {
		return new Thread(new Dipole1DRuntime());
	}

	public void setExecutionDirectory(File dir) {
		executionDirectory = dir;
	}

	public void setConfiguration(SurveyConfiguration c) {
		this.c = c;
	}

	public void setFDDatatable(FDDatatable table) {
		this.table = table;
	}

	public void setSurvey(Survey_2 s) {
		this.s = s;
	}

	public String getName() {
		return "Dipole1D (Alex Morgan)";
	}

	public int getType() {
		return DIPOLE1D;
	}

	/**
	 * Replaces the survey's data table before reading, so earlier results are dropped even if
	 * parsing fails. Each file opens with a version line and four sections, each a count line
	 * followed by that many skipped lines; after that comes one line per transmitter, frequency
	 * and receiver.
	 */
	public void importData(ArrayList<File> outputFiles) {
		BufferedReader in;
		String line = "";
		s.dataTable = new FDDatatable();

		for (File f : outputFiles) {

			if (f.getPath().contains("*.csem")) {
			}
			try {
				in = new BufferedReader(new FileReader(f));
				in.readLine();
				// Spaces are stripped and the remainder must parse as an int; any other text
				// throws, and the outer catch abandons this file.
				int nTransmitters = Integer.valueOf(in.readLine().replaceAll(
						" ", ""));
				for (int i = 0; i < nTransmitters; i++) {
					in.readLine();
				}
				int nFreqencies = Integer.valueOf(in.readLine().replaceAll(" ",
						""));
				for (int i = 0; i < nFreqencies; i++) {
					in.readLine();
				}
				int nLayers = Integer.valueOf(in.readLine().replaceAll(" ", ""));
				for (int i = 0; i < nLayers; i++) {
					in.readLine();
				}
				int nReceivers = Integer.valueOf(in.readLine().replaceAll(" ",
						""));
				for (int i = 0; i < nReceivers; i++) {
					in.readLine();
				}

				// Data lines must follow the configuration lists in this nesting, receiver
				// fastest. With 2 transmitters, 3 frequencies and 4 receivers, 24 lines are read,
				// and the fifth is transmitter 1, frequency 2, receiver 1.
				for (int transID : c.transmitterIdentifiers) {
					for (int freqAmpPair : c.frequencyAmplitudePairIdentifiers) {
						for (int recID : c.receiverIdentifiers) {

							line = in.readLine();

							ArrayList<Double> values = new ArrayList<Double>();
							// If the line cannot be split, values stays empty and the first get
							// below throws, which the outer catch turns into the end of this
							// file's import.
							try {
								values = Text_2.split(line);
							} catch (Exception e) {
								System.out.println("NO LINE " + line);
							}

							// Twelve numbers per line, taken as real and imaginary pairs for Ex,
							// Ey, Ez, then Hx, Hy, Hz.
							double ExRe = Double.valueOf(values.get(0));
							double ExIm = Double.valueOf(values.get(1));
							double EyRe = Double.valueOf(values.get(2));
							double EyIm = Double.valueOf(values.get(3));
							double EzRe = Double.valueOf(values.get(4));
							double EzIm = Double.valueOf(values.get(5));

							double HxRe = Double.valueOf(values.get(6));
							double HxIm = Double.valueOf(values.get(7));
							double HyRe = Double.valueOf(values.get(8));
							double HyIm = Double.valueOf(values.get(9));
							double HzRe = Double.valueOf(values.get(10));
							double HzIm = Double.valueOf(values.get(11));

							Complex Ex = new Complex(ExRe, ExIm);
							Complex Ey = new Complex(EyRe, EyIm);
							Complex Ez = new Complex(EzRe, EzIm);
							Complex Hx = new Complex(HxRe, HxIm);
							Complex Hy = new Complex(HyRe, HyIm);
							Complex Hz = new Complex(HzRe, HzIm);

							FDVector E = new FDVector(Ex, Ey, Ez);
							FDVector H = new FDVector(Hx, Hy, Hz);
							EHVector v = new EHVector(E, H);
							FDField field = new FDField(v);

							FDDatatype d = new FDDatatype(recID, transID,
									freqAmpPair, c.earthModelID
									);
							d.field = field;
							// A rejected item is only reported, and reading continues with the
							// next line.
							try {
								s.dataTable.addItem(d);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Writes RUNFILE into the directory, creating it if needed: a version line, then transmitter,
	 * frequency, receiver and layer sections, each a count line and one line per entry. Every
	 * identifier must resolve in its survey table to the cast type, or the exception ends the
	 * write.
	 */
	public void writeInputFile(File directory) {
		String filename = "RUNFILE";

		directory.mkdirs();

		File inputFile = new File(directory.getPath() + "/" + filename);
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(inputFile));

			ArrayList<Integer> receiverIdentifiers = c.receiverIdentifiers;
			ArrayList<Integer> transmitterIdentifiers = c.transmitterIdentifiers;
			ArrayList<Integer> frequencyAmplitudePairs = c.frequencyAmplitudePairIdentifiers;
			EarthModel earth = (EarthModel) s.earthTable.getItem(
					c.earthModelID);

			String header = "VERSION:          DIPOLE1D\n";
			String transmitterHeader = "# TRANSMITTERS:   "
					+ (c.transmitterIdentifiers.size()) + "\n";
			String transmitterHeaderInfo = "#         X       Y        Z   AZIMUTH     DIP \n";
			String transmitterParameters = "";
			String frequencyHeader = "# FREQUENCIES:     "
					+ frequencyAmplitudePairs.size() + "\n";
			String frequencyParameters = "";
			String receiverHeader = "# RECEIVERS: " + receiverIdentifiers.size()
					+ "\n";
			String receiverParameters = "";
			// This count is overwritten below once the layer lines are built.
			String earthHeader = "# LAYERS: " + (earth.getAllLayering().size() + 1) + "\n";
			String earthParameters = "";

			for (int transID : transmitterIdentifiers) {
				ElectricBipoleTransmitter t = (ElectricBipoleTransmitter) s.transmitterTable
						.getItem(transID);
				t.getLength();
				Orientation2D orientation = t.getOrientation();
				Point3D position = t.getPosition();

				// Positions are written as X, Y and negated Z.
				transmitterParameters += position.getX() + "    "
						+ position.getY() + "    " + (-position.getZ()) + "    ";
				// Angles are stored in radians and written in degrees: an inclination of π/2 gives
				// 90.0. A NaN declination writes "0    0" in its place.
				transmitterParameters += (360.0 * orientation.inclination / (2 * Math.PI))
						+ "    "
						+ (Double.isNaN(orientation.declination) ? "0    0"
								: (360.0 * orientation.declination / (2 * Math.PI)));
				transmitterParameters += "\n";

			}

			for (int freqID : frequencyAmplitudePairs) {
				FrequencyAmplitudePair p = (FrequencyAmplitudePair) s.waveformTable
						.getItem(freqID);
				double frequency = p.getFrequency();
				double amplitude = p.getAmplitude();
				frequencyParameters += frequency + "     " + amplitude;
				frequencyParameters += "\n";

			}

			for (int recID : receiverIdentifiers) {
				GenericReceiver rec = (GenericReceiver) s.receiverTable
						.getItem(recID);
				Point3D p = rec.getPosition();
				receiverParameters += p.getX() + "     " + p.getY() + "     "
						+ (-p.getZ());
				receiverParameters += "\n";
			}

			// A fixed first layer line precedes the model's layers, so the layer count starts at
			// 1.
			earthParameters+="-100000 1d12\n";
			double depth = 0;
			int nLayers = 1;
			// Each line gives a layer's top depth and its resistivity, the depth being the sum of
			// the thicknesses above. Thicknesses 100 and 200 give depths 0 and 100 and a count of
			// 3; the last thickness is never written.
			for (Layer l : earth.getAllLayering()) {
				earthParameters += depth+"     "+l.getResistivity() + "\n";
				depth+=l.getThickness();
				nLayers++;
			}
			
			earthHeader = "# LAYERS: " + nLayers + "\n";
			
			out.write(header);
			out.write(transmitterHeader);
			out.write(transmitterHeaderInfo);
			out.write(transmitterParameters);
			out.write(frequencyHeader);
			out.write(frequencyParameters);
			out.write(receiverHeader);
			out.write(receiverParameters);
			out.write(earthHeader);
			out.write(earthParameters);
			

			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int i = 0;
	/**
	 * Guards run so its body executes once per instance; nothing in this class resets it.
	 */
	boolean isRunning = false;
	public int OS = IxriFen_2.getOSType();

	/**
	 * The program needs its executable and RUNFILE in the execution directory, which is also its
	 * working directory, before it starts, and the import reads the file it leaves there.
	 */
	public class Dipole1DRuntime implements Runnable {
		@Override
		public void run() {
			if (!isRunning) {
				isRunning = true;
				initialiseExecutionDirectory();
				writeInputFile(executionDirectory);
				String executionFile = getAlgorithmFilename();
				executeProgram(new File(executionDirectory.getPath() + "/"
						+ executionFile), executionDirectory);
				ArrayList<File> outputFiles = new ArrayList();

				outputFiles.add(new File(executionDirectory.getPath() + "/"
						+ "dipole1Doutput.csem"));

				importData(outputFiles);
			}
		}
	}

	/**
	 * The result of runProcess is not kept; results reach the survey only through the output file.
	 */
	private void executeProgram(File exe, File cwd) {
		FileExecution.runProcess(exe, cwd);
	}

	/**
	 * Copies the executable for this operating system from ./Algorithms/DIPOLE1D only when the
	 * directory lacks it, so a file already there is reused; copy errors are printed, not
	 * rethrown.
	 */
	public void initialiseExecutionDirectory() {
		try {
			File exe = new File(executionDirectory.getPath() + "/"
					+ getAlgorithmFilename());
			if (!exe.exists()) {
				CopyUtils.copyFile(new File("./Algorithms/DIPOLE1D/"
						+ getAlgorithmFilename()), new File(executionDirectory
						.getPath()
						+ "/"
						+ getAlgorithmFilename()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
