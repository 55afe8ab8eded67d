/*
 * Builds a text input deck for an external frequency-domain modelling executable from a survey
 * configuration, runs that executable in an execution directory, and parses its output back into
 * the survey's data table. The survey and configuration must be set before writeInputFile or
 * importData is called, and the execution directory before the runtime thread starts. The runtime
 * copies the platform executable into that directory, writes INPUT.DAT, runs the program, then
 * reads OUTPUT.OUT. Writing and importing both sort the configuration's receiver, transmitter and
 * frequency identifier lists in place, so rows read back follow the same order they were written
 * in.
 */
package Algorithm;

import DataStructures.Complex;
import DataStructures.Point3D;

import Earth.EarthBody;
import Earth.EarthModel;
import Earth.Layer;

import Execution.FileExecution;

import WelriVo.FDDatatable;
import WelriVo.FDDatatype;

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
import java.util.Collections;

public class Marco implements Algorithm_2{

	public SurveyConfiguration c;
	public Survey_2 s;
	public FDDatatable table;
	public File executionDirectory;
	/**
	 * Vertical offset between survey receiver heights and the heights in the deck: writing uses z
	 * - SCALAR and importing uses z + SCALAR, so a receiver at z = 0 is written as 2.0 and read
	 * back as 2.0 + -2 = 0.
	 */
	private int SCALAR = -2;

	public Algorithm_2 create() {
		return new Marco();
	}

	public void setSurvey(Survey_2 s) {
		this.s = s;
	}

	public void setConfiguration(SurveyConfiguration c) {
		this.c = c;
	}

	public void setFDDatatable(FDDatatable table) {
		this.table = table;
	}

	public void setExecutionDirectory(File executionDirectory) {
		this.executionDirectory = executionDirectory;
	}

	public String getName() {
		return "Marco (AMIRA)";
	}

	public ArrayList<File> getAlgorithmFiles() {
		ArrayList<File> files = new ArrayList<File>();
		files.add(new File("./Algorithms/MARCO"));
		return files;
	}

	public ArrayList<String> getAlgorithmOutputFilenames() {
		return null;
	}

	/**
	 * Picks the executable name for the running operating system; the copy step and the run step
	 * both resolve the file under this name.
	 */
	public String getExecutionFilename() {
		if (IxriFen_2.getOSType() == IxriFen_2.WINDOWS)
			return "MARCO_WINDOWS.EXE";
		else if (IxriFen_2.getOSType() == IxriFen_2.MAC)
			return "MARCO_MAC";
		else if (IxriFen_2.getOSType() == IxriFen_2.LINUX)
			return "MARCO_LINUX";
		else
			return "UNAVAILABLE";
	}

	public int getType() {
		return MARCO;
	}

	/**
	 * Creates the directory if needed and overwrites any existing INPUT.DAT; any exception is
	 * printed and swallowed, so a failed write leaves the later run to work from whatever file is
	 * present.
	 */
	public void writeInputFile(File directory) {
		String filename = "INPUT.DAT";
		directory.mkdirs();
		File inputFile = new File(directory.getPath() + "/" + filename);
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(inputFile));

			// Get IDs
			ArrayList<Integer> receiverIdentifiers = c.receiverIdentifiers;
			ArrayList<Integer> transmitterIdentifiers = c.transmitterIdentifiers;
			ArrayList<Integer> frequencyAmplitudePairs = c.frequencyAmplitudePairIdentifiers;
			// Sorting here fixes the order of transmitter, receiver and frequency blocks in the
			// deck, which importData relies on when it reads rows back positionally.
			Collections.sort(receiverIdentifiers);
			Collections.sort(transmitterIdentifiers);
			Collections.sort(frequencyAmplitudePairs);
			EarthModel earth = (EarthModel) s.earthTable.getItem(c.earthModelID);

			// Set text for input.dat
			String header = "Horizontal_bipoles_CSAMT\n";
			String methodHeader = "1\t0\t!\t\"FREQ_TYM,\"\tSURFACE_RL;\tFREQ_TYM=1:\tFrequency\tdomain\tcomputation\n";
			String sourceHeader = "1\t3\t!\tSOURCE\tOUTPUT_FMT\tHorizontal\tcurrent\tbipoles\n";
			String receiverHeader = "1\t!\tDH_SYS\tSurface\treceivers\n";
			String transmitterHeader = transmitterIdentifiers.size() + "\t!\tNTX_FD\tTwo\tsuch\tbipoles\n";
			String transmitters = "";
			String receiverParameters = "1\t!\tFIXED_RX\tSame\tRx\tfor\tall\tTx\n";
			String receiverHeader2 = receiverIdentifiers.size() + "\t!\tN_RX\tNumbers\tof\n";
			String receivers = "";
			String frequencyHeader = frequencyAmplitudePairs.size() + "\t!\tNFRQ\tNumber\tof\tfrequencies\n";
			String frequencies = "";
			String amplitudes = "";
			String complex1 = "0\t!\tINCL_DIELEC\tlow\tfrequency\tapplication\n";
			String complex2 = "0\t!\tCOLE_COLE\tNon-IP\tmodel\n";
			String earthHeader = earth.getLayering().size() + "\t!\tNumber of Layers\n";
			String resistivities = "";
			String thicknesses = "";
			// The flag is 1 when the earth model has any bodies, 0 otherwise; the block lines
			// below are appended only in the 1 case.
			String tag3D = (earth.bodies.size() == 0 ? 0 : 1) + "\t!\tType 1 instead of 0 to DO_3D\n";

			// Configure 3D info
			if (earth.bodies.size() != 0) {
				// Only the first body is described, whatever the number of bodies; its top depth
				// is written negated.
				EarthBody body = earth.bodies.get(0);
				tag3D += "0\t1\t2\t!\t\"KSYMM,\"\t\"TRGT_BLCK,\"\tKACC\n";
				tag3D += body.nCellsX + "\t" + body.nCellsY + "\t" + body.nCellsZ + "\t" + "!\t\"BLCK_NE(1),BLCK_NN(1),BLCK_NZ(1)\"\n";
				tag3D += body.dimension.getX() + "\t" + body.dimension.getY() + "\t" + body.dimension.getZ() + "\t\"BLCK_LE(1),BLCK_LN(1),BLCK_LZ(1)\"\n";
				tag3D += body.centreX + "\t" + body.centreY + "\t" + -body.topZ + "\t" + "!\t\"BLCK_CE(1),BLCK_CN(1),ZTOP(1)\"\n";
				tag3D += body.resistivity + "\t!\tRSB1\n";
			}

			// Configure transmitters
			int transNumber = 0;
			for (int transID : transmitterIdentifiers) {
				ElectricBipoleTransmitter t = (ElectricBipoleTransmitter) s.transmitterTable.getItem(transID);
				t.getPosition();
				// Expects at least two ends; index 0 is written as the first end and index 1 as
				// the second.
				ArrayList<Point3D> transmitterEnds = t.getTransmitterEnds();
				Point3D start = transmitterEnds.get(0);
				Point3D end = transmitterEnds.get(1);
				transmitters += start.getX() + "\t" + start.getY() + "\t" + start.getZ() + "\t!\t \"TX_EAST(1," + transNumber + "),TX_NRTH(1," + transNumber + "),TX_VERT(1," + transNumber + ")\"\tFirst\n";
				transmitters += end.getX() + "\t" + end.getY() + "\t" + end.getZ() + "\t!\t \"TX_EAST(2," + transNumber + "),TX_NRTH(2," + transNumber + "),TX_VERT(2," + transNumber + ")\"\tBipole\n";
				transNumber++;
			}

			// Configure frequencies and amplitudes
			for (int freqID : frequencyAmplitudePairs) {
				FrequencyAmplitudePair p = (FrequencyAmplitudePair) s.waveformTable.getItem(freqID);
				double frequency = p.getFrequency();
				double amplitude = p.getAmplitude();
				frequencies += frequency + "\t";
				amplitudes += amplitude + "\t";
			}
			frequencies += "!\tFRQM(*)\tFrequencies\n";
			amplitudes += "!\tAJ(*) Current amplitude per frequency\n";

			// Configure earth
			int nLayers = 0;
			for (Layer l : earth.getAllLayering()) {
				// A tiny random amount below 1e-6 is added to each resistivity, so the written
				// values differ slightly from the model's.
				resistivities += (l.getResistivity() + Math.random() / 1000000) + "\t";
				// Thicknesses of 1e8 or more are left out of the thickness line while their
				// resistivities are still written and counted.
				if (l.getThickness() < 100000000)
					thicknesses += l.getThickness() + "\t";
				nLayers++;
			}
			// Replaces the header set earlier from getLayering with the count of every layer just
			// written.
			earthHeader = nLayers + "\t!\tNumber of Layers\n";
			resistivities += "!\tRES_EARTH(*)\tHalfspace\tresistivities\n";
			thicknesses += "!\tTHICK_EARTH(*)\n";

			// Write everything out 
			out.write(header);
			out.write(methodHeader);
			out.write(sourceHeader);
			out.write(receiverHeader);
			out.write(transmitterHeader);
			out.write(transmitters);
			out.write(receiverParameters);
			out.write(receiverHeader2);
			int recNumber = 0;

			// Do receivers here
			for (int recID : receiverIdentifiers) {
				Point3D p = ((GenericReceiver) s.receiverTable.getItem(recID)).getPosition();
				// Each receiver line holds x, y, the shifted height and two zero columns, labelled
				// with a running index from 0.
				out.write(p.getX() + "\t" + p.getY() + "\t" + (p.getZ() - SCALAR) + "\t0.0\t0.0\t!\tRX(" + recNumber++ + ")\n");
			}
			out.write(frequencyHeader);
			out.write(frequencies);
			out.write(amplitudes);
			out.write(complex1);
			out.write(complex2);
			out.write(earthHeader);
			out.write(resistivities);
			out.write(thicknesses);
			out.write(tag3D);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Thread getExecutionThread() {
		// Each call returns a new thread with its own runtime instance.
		return new Thread(new MarcoRuntime());
	}

	public class MarcoRuntime implements Runnable {
		int i = 0;
		boolean isRunning = false;
		public int OS = IxriFen_2.getOSType();

		public void run() {
			// The flag stops a second run on the same runtime instance; it is never reset.
			if (!isRunning) {
				isRunning = true;
				// Order matters: the executable must be in place and INPUT.DAT written before the
				// process starts, and the import expects OUTPUT.OUT to exist once runProcess
				// returns.
				initialiseExecutionDirectory();
				writeInputFile(executionDirectory);
				String executionFile = getExecutionFilename();
				executeProgram(new File(executionDirectory.getPath() + "/" + executionFile), executionDirectory);
				ArrayList<File> outputFiles = new ArrayList<File>();
				outputFiles.add(new File(executionDirectory.getPath() + "/OUTPUT.OUT"));
				importData(outputFiles);
			}
		}

		private void executeProgram(File exe, File cwd) {
			FileExecution.runProcess(exe, cwd);
		}

		private void initialiseExecutionDirectory() {
			try {
				// Copies the executable only when it is not already in the execution directory, so
				// an existing copy is reused.
				if (!new File(executionDirectory.getPath() + "/" + getExecutionFilename()).exists())
					CopyUtils.copyFile(new File("./Algorithms/MARCO/" + getExecutionFilename()), new File(executionDirectory.getPath() + "/" + getExecutionFilename()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads only the first file; everything before the line containing "COMPONENTS IN PROFILE
	 * FORMAT" is skipped.
	 */
	public void importData(ArrayList<File> outputFiles) {
		File f = outputFiles.get(0);
		ArrayList<Integer> receiverIdentifiers = c.receiverIdentifiers;
		ArrayList<Integer> transmitterIdentifiers = c.transmitterIdentifiers;
		ArrayList<Integer> frequencyAmplitudePairs = c.frequencyAmplitudePairIdentifiers;
		Collections.sort(receiverIdentifiers);
		Collections.sort(transmitterIdentifiers);
		Collections.sort(frequencyAmplitudePairs);
		EarthModel earth = (EarthModel) s.earthTable.getItem(c.earthModelID);
		try {
			String line;
			BufferedReader in = new BufferedReader(new FileReader(f));
			line = in.readLine();
			while (line != null) {
				if (line.contains("COMPONENTS IN PROFILE FORMAT"))
					break;
				line = in.readLine();
			}
			// Six component passes in the order Ex, Ey, Ez, Hx, Hy, Hz; each pass holds one block
			// per transmitter with one row per frequency and receiver, in sorted identifier order.
			for (int i = 0; i < 6; i++) {
				// For each transmitter
				for (int tid : transmitterIdentifiers) {
					// With several transmitters, skip ahead to the next transmitter block
					if (transmitterIdentifiers.size() > 1) {
						// With one transmitter a single header line is skipped; with several,
						// lines are read until one mentions "Transmitter".
						line = in.readLine();
						while (!line.contains("Transmitter"))
							line = in.readLine();
					} else {
						line = in.readLine();
					}
					for (int fid : frequencyAmplitudePairs) {
						for (int rid : receiverIdentifiers) {
							line = in.readLine();
							// Columns 5 to 7 give the position and columns 8 and 9 the real and
							// imaginary parts of the field value.
							ArrayList<Double> values = Text_2.split(line);
							// Create new receiver for this datum
							GenericReceiver r = new GenericReceiver(new Point3D(values.get(5), values.get(6), values.get(7) + SCALAR));
							int recID = s.receiverTable.addItem(r);
							FDDatatype d = new FDDatatype(rid, tid, fid, earth.getID());

							// Sign convention depends on the component
							int n;
							if (i != 2 && i != 5)
								n = 1;
							else
								n = -1;
			
							// The imaginary part is always sign-flipped; for the vertical
							// components (i of 2 or 5) the real part is also multiplied by -1
							// before the negate call below.
							Complex c = new Complex(values.get(8) * n, values.get(9) * -1);
							if (i == 2 || i == 5) 
									c.negate();
													
							if (i == 0)
								d.field.primary.E.x = c;
							if (i == 1)
								d.field.primary.E.y = c;
							if (i == 2)
								d.field.primary.E.z = c;
							if (i == 3)
								d.field.primary.H.x = c;
							if (i == 4)
								d.field.primary.H.y = c;
							if (i == 5)
								d.field.primary.H.z = c;
							
							FDDatatype dt = s.dataTable.getDatatype(rid, tid, fid, earth.getID());
							// The first pass always adds a new datum; later passes merge their
							// component into the datum found for the same receiver, transmitter,
							// frequency and earth model, adding a new one only when none is found.
							if (dt != null && i != 0)
								dt.merge(d);
							else
								s.dataTable.addItem(d);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any read or parse failure, including running out of lines, is rethrown unchecked and
			// stops the import partway through.
			throw new RuntimeException(e);
		}
	}
}
