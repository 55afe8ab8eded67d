/*
 * Builds input files for an external MARCO_440 executable from one survey configuration, runs the
 * executable, and loads its results back into the survey as frequency-domain field records.
 * writeInputFile splits the configured receivers into groups that share a coordinate. It writes
 * one numbered subdirectory per group and records these in outputDirs and receivers. The runtime
 * thread must call writeInputFile first, then copy the executable into each directory and run it
 * there. importData then parses each Marco.out, using the directory number to find the matching
 * receiver group in receivers. The survey, configuration and execution directory must be set
 * before the thread starts.
 */
package Algorithm;

import DataStructures.Complex;
import DataStructures.Orientation2D;
import DataStructures.Point3D;
import DataStructures.Scalar3D;

import Earth.EarthBody;
import Earth.EarthModel;
import Earth.Layer;

import Execution.FileExecution;

import WelriVo.EHVector;
import WelriVo.FDDatatable;
import WelriVo.FDDatatype;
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

public class Marco3D_Split implements Algorithm_2 {

	public String getName() {
		return "Marco Split (Latest) " + (isMagneticDipole ? "Magnetic Dipole" : "Electric Dipole") +  " (AMIRA)";
	}

	public int getType() {
		return isMagneticDipole ? MARCO_440_MAG_SPLIT : MARCO_440_ELECTRIC_SPLIT;
	}

	/**
	 * Selects the source written to the input file, and with it the display name and type
	 * constant: a magnetic dipole when true, an electric bipole otherwise.
	 */
	public boolean isMagneticDipole = false;

	Survey_2 survey;
	SurveyConfiguration configuration;
	FDDatatable table;
	java.io.File executionDirectory;

	public Algorithm_2 create() {
		return new Marco3D_Split(isMagneticDipole);
	}

	public Marco3D_Split(boolean isMagneticDipole) {
		this.isMagneticDipole = isMagneticDipole;
	}

	public void setSurvey(Survey_2 s) {
		survey = s;
	}

	public void setConfiguration(SurveyConfiguration c) {
		configuration = c;
	}

	public void setFDDatatable(FDDatatable table) {
		this.table = table;
	}

	public void setExecutionDirectory(java.io.File dir) {
		executionDirectory = dir;
	}

	public ArrayList<java.io.File> getAlgorithmFiles() {
		ArrayList<java.io.File> files = new ArrayList<java.io.File>();
		files.add(new java.io.File("./Algorithms/MARCO_440"));
		return files;
	}

	/**
	 * Falls back to MARCO_LINUX when the reported OS matches none of the three known types.
	 */
	public String getAlgorithmFilename() {
		// Need to check OS type: 1 = Linux, 2 = Mac, 0 = Windows
		if (IxriFen_2.getOSType() == IxriFen_2.LINUX) {
			return "MARCO_440_LINUX";
		} else if (IxriFen_2.getOSType() == IxriFen_2.MAC) {
			return "MARCO_440_MAC";
		} else if (IxriFen_2.getOSType() == IxriFen_2.WINDOWS) {
			return "MARCO_440_WINDOWS.EXE";
		}
		return "MARCO_LINUX";
	}

	/**
	 * Returns null; the runtime instead collects a Marco.out path from each level directory
	 * itself.
	 */
	public ArrayList<String> getAlgorithmOutputFilenames() {
		return null;
	}

	/**
	 * Returns l1 only when it has strictly more groups, so a tie goes to l2.
	 */
	public ArrayList<ArrayList<GenericReceiver>> getMax(
			ArrayList<ArrayList<GenericReceiver>> l1,
			ArrayList<ArrayList<GenericReceiver>> l2) {
		if (l1.size() > l2.size()) return l1;
		return l2;
	}

	/**
	 * Filled by writeInputFile with one directory per receiver group, in group order; the runtime
	 * copies, runs and reads from each.
	 */
	ArrayList<java.io.File> outputDirs = new ArrayList<java.io.File>();
	/**
	 * The chosen receiver grouping; the group at index k is written to directory k, and importData
	 * looks groups up by that number.
	 */
	ArrayList<ArrayList<GenericReceiver>> receivers = new ArrayList<ArrayList<GenericReceiver>>();

	@Override
	public void writeInputFile(java.io.File directory) {
		survey.receiverTable.getAllItems();

		// Each list holds groups of receivers that share an exact X, Y or Z value; a group is
		// keyed by the coordinate of its first receiver.
		ArrayList<ArrayList<GenericReceiver>> receiverXLevels = new ArrayList<ArrayList<GenericReceiver>> ();
		ArrayList<ArrayList<GenericReceiver>> receiverZLevels = new ArrayList<ArrayList<GenericReceiver>> ();
		ArrayList<ArrayList<GenericReceiver>> receiverYLevels = new ArrayList<ArrayList<GenericReceiver>> ();
		for (int rid : configuration.receiverIdentifiers) {
			GenericReceiver r = (GenericReceiver) survey.receiverTable.getItem(rid);
			double x = r.getPosition().getX();
			double y = r.getPosition().getY();
			double z = r.getPosition().getZ();
			boolean addedX = false;
			boolean addedY = false;
			boolean addedZ = false;
			// Matching uses exact double equality, so 10.0 and 10.0000001 start separate groups.
			for (ArrayList<GenericReceiver> rec : receiverXLevels) {
				if (rec.get(0).getPosition().getX() == x) {
					rec.add(r);
					addedX = true;
				}
			}
			
			for (ArrayList<GenericReceiver> rec : receiverYLevels) {
				if (rec.get(0).getPosition().getY() == y) {
					rec.add(r);
					addedY = true;
				}
			}

			for (ArrayList<GenericReceiver> rec : receiverZLevels) {
				if (rec.get(0).getPosition().getZ() == z) {
					rec.add(r);
					addedZ = true;
				}
			}

			if (!addedX) {
				ArrayList<GenericReceiver> recs = new ArrayList<GenericReceiver>();
				recs.add(r);
				receiverXLevels.add(recs);
			}
			
			if (!addedY) {
				ArrayList<GenericReceiver> recs = new ArrayList<GenericReceiver>();
				recs.add(r);
				receiverYLevels.add(recs);
			}

			if (!addedZ) {
				ArrayList<GenericReceiver> recs = new ArrayList<GenericReceiver>();
				recs.add(r);
				receiverZLevels.add(recs);
			}
		}

		// Keeps the grouping with the most groups, with ties going to Y over X and then to that
		// result over Z. Example: with 3 X groups, 3 Y groups and 1 Z group, Y is used.
		receivers = getMax(receiverZLevels, getMax(receiverXLevels, receiverYLevels));
	
		outputDirs = new ArrayList<java.io.File>();

		
		int level = 0;
		for (ArrayList<GenericReceiver> receiverLevel : receivers) {
			try {
				ArrayList<Integer> transmitterIdentifiers = configuration.transmitterIdentifiers;
				ArrayList<Integer> frequencyAmplitudePairs = configuration.frequencyAmplitudePairIdentifiers;
				EarthModel earth = (EarthModel) survey.earthTable.getItem(configuration.earthModelID);
				// An empty body list gets one default body, so the body section written below
				// always has at least one entry.
				if (earth.bodies.size() == 0) {
					earth.bodies.add(new EarthBody(0.1, 0.0, 0.0, -100000, new Scalar3D(1, 1, 1), 2, 2, 2));
				}
				
				// Each group gets its own numbered directory under the execution directory, so the
				// runs' input and output files stay apart.
				java.io.File outputDir = new java.io.File(directory.getAbsolutePath() + "/" + level + "/");
				outputDir.mkdirs();
				outputDirs.add(outputDir);
				
				java.io.File outputFile = new java.io.File(directory.getAbsolutePath() + "/" + level + "/" + "Marco.cfl");
				BufferedWriter out = new BufferedWriter(new FileWriter(outputFile));
				// Incremented after the directory is named, so the number matches this group's
				// index in receivers, which importData parses back.
				level++;

				int ELECTRIC_BIPOLE = 2;
				int MAGNETIC_DIPOLE = 3;

				int sourceType = isMagneticDipole ? MAGNETIC_DIPOLE : ELECTRIC_BIPOLE;

				// Each section of Marco.cfl is built as a string first and written in a fixed
				// order further down; the counts in each header must match the lines that follow
				// it.
				String header = "CSEMoMatic Automatic 3D IE MCSEM GENERATED\n";
				String domain = 2 + "\t" + 3 + "\t" + 1 + "\t" + 0 + "\n";
				String frequencies = frequencyAmplitudePairs.size() + "\n";
				String frequencyProperties = "";
				String transmitters = sourceType + "\t" + 1 + "\t" + transmitterIdentifiers.size() + "\t" + 2 + "\n";
				String transmitterProperties = "";
				// Three electric receivers are declared per receiver position, matching the three
				// pairs of endpoints written for it below.
				String electricReceiversHeader = (3 * receiverLevel.size()) + "\t" + 3 + "\t" + 0 + "\t" + 1 + "\n"; 
				String electricReceiversProperties = "";
				String magneticReceiversHeader = receiverLevel.size() + "\t" + 1 + "\t" + 0 + "\t" + 1 + "\n";
				String magneticReceiversProperties = "";
				// Two events per transmitter, matching the transmitter/receiver-set pairs built
				// below.
				String eventsHeader = (2 * transmitterIdentifiers.size()) + "\n";
				String eventsProperties = "";
				// Header fields: layer count, body count, their sum (the number of lithology
				// lines), then 0.
				String earthHeader = earth.getLayering().size() + "\t" + Math.max(0, earth.bodies.size())
				+ "\t" + (earth.getLayering().size() + earth.bodies.size()) + "\t" + (double) 0 + "\n";
				String lithologies = "";
				String layerProperties = ""; // halfspace layers get no thickness, others get their thickness
				String bodyHeader = (earth.bodies.size() == 0 ? "1" : "2") + "\t" + 1 + "\t" + 10 + "\n";
				String bodyProperties = "";

				// One line per configured frequency-amplitude pair: frequency, then amplitude.
				for (int id : frequencyAmplitudePairs) {
					FrequencyAmplitudePair p = (FrequencyAmplitudePair) survey.waveformTable.getItem(id);
					frequencyProperties += p.getFrequency() + "\t" + p.getAmplitude() + "\n";
				}


				// Every transmitter is cast to ElectricBipoleTransmitter in both modes. The
				// electric form writes a point count of 2 and the two end points; the magnetic
				// form writes one line of position, inclination and declination in degrees, and
				// 1.0.
				for (int id : transmitterIdentifiers) {
					ElectricBipoleTransmitter t = (ElectricBipoleTransmitter) survey.transmitterTable.getItem(id);

					Point3D pos = t.getPosition();
					Orientation2D o = t.getOrientation();
					if (sourceType == ELECTRIC_BIPOLE) {
						ArrayList<Point3D> ends = t.getTransmitterEnds();
						Point3D start = ends.get(0);
						Point3D end = ends.get(1);		

						transmitterProperties += 2 + "\n";
						transmitterProperties += start.getX() + "\t" + start.getY() + "\t" + start.getZ() + "\n";
						transmitterProperties += end.getX() + "\t" + end.getY() + "\t" + end.getZ() + "\n";				
					} else {
						System.out.println(o + " " + o.getInclinationInDegrees() + "\t" + o.getDeclinationInDegrees());
						transmitterProperties += pos.getX() + "\t" + pos.getY() + "\t" + pos.getZ() + "\t"
						+ o.getInclinationInDegrees() + "\t" + o.getDeclinationInDegrees() + "\t" + 1.0 + "\n";
					}
				}

				// Each receiver yields three dipoles of length 1 centred on it, along x, y and z,
				// each written as two end points 0.5 either side. Example: a receiver at (100, 0,
				// -50) gives x ends 100.5 and 99.5.
				for (GenericReceiver r : receiverLevel) {
					Point3D p = r.getPosition();
					electricReceiversProperties += (p.getX() + 0.5) + "\t" + p.getY() + "\t" + p.getZ() + "\n";
					electricReceiversProperties += (p.getX() - 0.5) + "\t" + p.getY() + "\t" + p.getZ() + "\n";
					electricReceiversProperties += (p.getX()) + "\t" + (p.getY() + 0.5) + "\t" + p.getZ() + "\n";
					electricReceiversProperties += (p.getX()) + "\t" + (p.getY() - 0.5) + "\t" + p.getZ() + "\n";
					electricReceiversProperties += (p.getX()) + "\t" + (p.getY()) + "\t" + (p.getZ() + 0.5) + "\n";
					electricReceiversProperties += (p.getX()) + "\t" + (p.getY()) + "\t" + (p.getZ() - 0.5) + "\n";
					// One magnetic receiver line per position, with a trailing 1.0.
					magneticReceiversProperties += (p.getX()) + "\t" + p.getY() + "\t" + p.getZ() + "\t" + 1.0 + "\n";
				}

				// Pairs each 1-based transmitter number with receiver sets 1 and 2. Example: two
				// transmitters give "1 1", "1 2", "2 1", "2 2".
				for (int t = 1; t <= transmitterIdentifiers.size(); t++) {
					for (int r = 1; r <= 2; r++) {
						eventsProperties += t + "\t" + r + "\n";
					}
				}

				// The lithology index runs on from the layers into the bodies, so with three
				// layers the first body gets index 4.
				int i = 1;
				for (Layer l : earth.getLayering()) {
					lithologies += l.getResistivity() + "\t" + "-1" + "\t" + "1" + "\t" + "1"
					+ "\t" + "0" + "\t" + "0" + "\t" + "1" + "\n";
					// Example: layer 1 with thickness 200 gives "1\t200.0", while a halfspace
					// layer 3 gives just "3".
					layerProperties += i + (l.isHalfspace() ? "\n" : "\t" + l.getThickness() + "\n");
					i++;
				}

				for (EarthBody b : earth.bodies) {
					System.out.println(b);
					lithologies += b.getResistivity() + "\t" + "-1" + "\t" + "1" + "\t" + "1"
					+ "\t" + "0" + "\t" + "0" + "\t" + "1" + "\n";
					// Each body takes three lines: its lithology index with centre X, centre Y and
					// top Z, then its X/Y/Z dimensions, then a fixed "10 10 10".
					bodyProperties += i + "\t" + b.centreX + "\t" + b.centreY + "\t" + b.topZ
					+ "\n";
					bodyProperties += b.dimension.getX() + "\t" + b.dimension.getY() + "\t" + b.dimension.getZ() 
					+ "\n";
					bodyProperties += "10\t10\t10\n";
					i++;
				}




				// The write order defines the file layout and must match the section order built
				// above.
				out.write(header);
				out.write(domain);
				out.write(frequencies);
				out.write(frequencyProperties);
				out.write(transmitters);
				out.write(transmitterProperties);
				out.write(electricReceiversHeader);
				out.write(electricReceiversProperties);
				out.write(magneticReceiversHeader);
				out.write(magneticReceiversProperties);
				out.write(eventsHeader);
				out.write(eventsProperties);
				out.write(earthHeader);
				out.write(lithologies);
				out.write(layerProperties);
				out.write(bodyHeader);
				out.write(bodyProperties);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	boolean isRunning = false;

	public int OS = IxriFen_2.getOSType();

	/**
	 * Runs the whole pipeline on one thread: write inputs, stage the executable, run it per level,
	 * then import all outputs.
	 */
	public class Marco3DRuntime implements Runnable {
		public void run() {	
			// Nothing in this class clears isRunning, so a second run on the same instance returns
			// at once.
			if (isRunning) 
				return;
			isRunning = true;
			// Must come before initialiseExecutionDirectory, because it is what fills outputDirs.
			writeInputFile(executionDirectory);
			initialiseExecutionDirectory();

			String executionFile = getAlgorithmFilename();
			ArrayList<java.io.File> outputFiles = new ArrayList<java.io.File>();
			for (java.io.File f : outputDirs) {
				// Runs the copied executable with the level directory as working directory, and
				// expects Marco.out to appear there.
				executeProgram(new java.io.File(f.getPath() + "/" + executionFile), f);
				outputFiles.add(new java.io.File(f.getPath() + "/Marco.out"));
			}
			
			importData(outputFiles);
		}
	}

	private void executeProgram(java.io.File exe, java.io.File cwd) {
		FileExecution.runProcess(exe, cwd);
	}
	
	/**
	 * Copies the OS-specific executable into each level directory unless one is already there.
	 * Copy errors are printed and that directory is skipped.
	 */
	public void initialiseExecutionDirectory() {
		for (java.io.File f : outputDirs) {
			try {
				if(!new java.io.File(f.getPath() + "/" + getAlgorithmFilename()).exists())
					CopyUtils.copyFile(new java.io.File("./Algorithms/MARCO_440/" + getAlgorithmFilename()), 
						new java.io.File(f.getPath() + "/" + getAlgorithmFilename()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Thread getExecutionThread() {
		// Each call returns a new thread, but all of them share this instance's isRunning flag and
		// output state.
		return new Thread(new Marco3DRuntime());
	}

	@Override
	public void importData(ArrayList<java.io.File> outputFiles) {
		// Replaces any earlier data table, so only the results of this import remain.
		survey.dataTable = new FDDatatable();
		for (java.io.File f : outputFiles) {
			try {
				// the level is the name of the output file's parent directory
				String[] pathSplit = f.getAbsolutePath().split("[\\\\/]");
				System.out.println(pathSplit[0]);
				int level = Integer.valueOf(pathSplit[pathSplit.length - 2]);
				ArrayList<GenericReceiver> receiverIdentifiers = receivers.get(level);
				ArrayList<Integer> transmitterIdentifiers = configuration.transmitterIdentifiers;
				ArrayList<Integer> frequencyAmplitudePairs = configuration.frequencyAmplitudePairIdentifiers;
				EarthModel earth = (EarthModel) survey.earthTable.getItem(configuration.earthModelID);

				// One row per receiver, transmitter and frequency. Columns 0–3 hold the IDs; 4–9
				// hold E x, y and z as in-phase/quadrature pairs; 10–15 hold H x, y and z the same
				// way.
				double[][] data = new double[receiverIdentifiers.size() * transmitterIdentifiers.size() * frequencyAmplitudePairs.size()][16];

				BufferedReader in = new BufferedReader(new FileReader(f));

				int transIndex = 0;
				int recIndex = 0;
				int freqIndex = 0;

				// For each transmitter the reader expects, in order, an E in-phase block and an E
				// quadrature block, then three in-phase/quadrature pairs of magnetic blocks. Each
				// block is found by its marker text, followed by 8 header lines.
				for (int t : transmitterIdentifiers) {
					//skip
					String line;
					while (!(line = in.readLine()).contains("INPHASE RESPONSE"));
					for (int i = 0; i < 8; i++) in.readLine();
					System.out.println(f);
					for (GenericReceiver r : receiverIdentifiers) {
						// Three lines per receiver, taken as x, y and z in that order; line i
						// fills in-phase column 4 + 2i.
						for (int i = 0; i < 3; i++) {
							line = in.readLine();
							ArrayList<Double> s = Text_2.split(line);
							for (int freq : frequencyAmplitudePairs) {
								// Frequency is the slowest index, then transmitter, then receiver.
								// Example: with 2 receivers and 3 transmitters, receiver 1,
								// transmitter 2 and frequency 1 give 1 + 2*2 + 1*6 = 11.
								int index = recIndex + (transIndex * receiverIdentifiers.size()) + freqIndex * (transmitterIdentifiers.size() * receiverIdentifiers.size());
								// The ID columns are filled only once per row, on the first
								// in-phase line.
								if (i == 0) {
									data[index][0] = r.getID();
									data[index][1] = t;
									data[index][2] = freq;
									data[index][3] = configuration.earthModelID;
								}
								// The first four values on a line are skipped; frequency f is read
								// from value 4 + f.
								double d = s.get(4 + freqIndex);
								data[index][4 + i * 2] = d;
								freqIndex++;
							}
							freqIndex = 0;
						}
						recIndex++;
					}
					recIndex = 0;

					while (!(line = in.readLine()).contains("QUADRATURE RESPONSE"));
					for (int i = 0; i < 8; i++) in.readLine();
					for (GenericReceiver r : receiverIdentifiers) {
						for (int i = 0; i < 3; i++) {
							line = in.readLine();
							ArrayList<Double> s = Text_2.split(line);
							for (int freq : frequencyAmplitudePairs) {
								int index = recIndex + (transIndex * receiverIdentifiers.size()) + freqIndex * (transmitterIdentifiers.size() * receiverIdentifiers.size());
								double d = s.get(4 + freqIndex);
								// Quadrature values go in the column right after their in-phase
								// partner.
								data[index][4 + i * 2 + 1] = d;
								freqIndex++;
							}
							freqIndex = 0;
						}
						recIndex++;
					}
					recIndex = 0;

					
					while (!(line = in.readLine()).contains("INPHASE RESPONSE"));
					for (int i = 0; i < 8; i++) in.readLine();
					//inphase dH's
					for (GenericReceiver r : receiverIdentifiers) {
						line = in.readLine();
						ArrayList<Double> s = Text_2.split(line);
						for (int freq : frequencyAmplitudePairs) {
							int index = recIndex + (transIndex * receiverIdentifiers.size()) + freqIndex * (transmitterIdentifiers.size() * receiverIdentifiers.size());
							double d = s.get(4 + freqIndex);
							data[index][14] = d;
							freqIndex++;
						}
						freqIndex = 0;
						recIndex++;
					}
					recIndex = 0;

					while (!(line = in.readLine()).contains("QUADRATURE RESPONSE"));
					for (int i = 0; i < 8; i++) in.readLine();
					//quadrature dH's
					for (GenericReceiver r : receiverIdentifiers) {
						line = in.readLine();
						ArrayList<Double> s = Text_2.split(line);
						for (int freq : frequencyAmplitudePairs) {
							int index = recIndex + (transIndex * receiverIdentifiers.size()) + freqIndex * (transmitterIdentifiers.size() * receiverIdentifiers.size());
							double d = s.get(4 + freqIndex);
							data[index][15] = d;
							freqIndex++;
						}
						freqIndex = 0;
						recIndex++;
					}
					recIndex = 0;
					
					while (!(line = in.readLine()).contains("INPHASE RESPONSE"));
					for (int i = 0; i < 8; i++) in.readLine();
					//inphase dH's
					for (GenericReceiver r : receiverIdentifiers) {
						line = in.readLine();
						ArrayList<Double> s = Text_2.split(line);
						for (int freq : frequencyAmplitudePairs) {
							int index = recIndex + (transIndex * receiverIdentifiers.size()) + freqIndex * (transmitterIdentifiers.size() * receiverIdentifiers.size());
							double d = s.get(4 + freqIndex);
							data[index][10] = d;
							freqIndex++;
						}
						freqIndex = 0;
						recIndex++;
					}
					recIndex = 0;

					while (!(line = in.readLine()).contains("QUADRATURE RESPONSE"));
					for (int i = 0; i < 8; i++) in.readLine();
					//quadrature dH's
					for (GenericReceiver r : receiverIdentifiers) {
						line = in.readLine();
						ArrayList<Double> s = Text_2.split(line);
						for (int freq : frequencyAmplitudePairs) {
							int index = recIndex + (transIndex * receiverIdentifiers.size()) + freqIndex * (transmitterIdentifiers.size() * receiverIdentifiers.size());
							double d = s.get(4 + freqIndex);
							data[index][11] = d;
							freqIndex++;
						}
						freqIndex = 0;
						recIndex++;
					}
					recIndex = 0;
					
					while (!(line = in.readLine()).contains("INPHASE RESPONSE"));
					for (int i = 0; i < 8; i++) in.readLine();
					//inphase dH's
					for (GenericReceiver r : receiverIdentifiers) {
						line = in.readLine();
						ArrayList<Double> s = Text_2.split(line);
						for (int freq : frequencyAmplitudePairs) {
							int index = recIndex + (transIndex * receiverIdentifiers.size()) + freqIndex * (transmitterIdentifiers.size() * receiverIdentifiers.size());
							double d = s.get(4 + freqIndex);
							data[index][12] = d;
							freqIndex++;
						}
						freqIndex = 0;
						recIndex++;
					}
					recIndex = 0;

					while (!(line = in.readLine()).contains("QUADRATURE RESPONSE"));
					for (int i = 0; i < 8; i++) in.readLine();
					//quadrature dH's
					for (GenericReceiver r : receiverIdentifiers) {
						line = in.readLine();
						ArrayList<Double> s = Text_2.split(line);
						for (int freq : frequencyAmplitudePairs) {
							int index = recIndex + (transIndex * receiverIdentifiers.size()) + freqIndex * (transmitterIdentifiers.size() * receiverIdentifiers.size());
							double d = s.get(4 + freqIndex);
							data[index][13] = d;
							freqIndex++;
						}
						freqIndex = 0;
						recIndex++;
					}
					recIndex = 0;

					transIndex++;
				}
				// Rows are turned into records only after the whole file has parsed, so a file
				// that fails part way adds none.
				for (double[] row : data) {
					FDDatatype d = new FDDatatype((int) row[0], (int) row[1], (int) row[2], (int) row[3]);

					Complex Ex = new Complex(row[4], row[5]);
					// Ey and Ez are stored with the sign of the read values reversed; Ex keeps its
					// sign.
					Complex Ey = new Complex(-row[6], -row[7]);
					Complex Ez = new Complex(-row[8], -row[9]);

					// Magnetic values are scaled by 1E-9 before storing; electric values are
					// stored as read.
					Complex Hx = new Complex(row[10] / 1E9, row[11] / 1E9);
					Complex Hy = new Complex(row[12] / 1E9, row[13] / 1E9);
					Complex Hz = new Complex(row[14] / 1E9, row[15] / 1E9);
					
					FDVector E = new FDVector(Ex, Ey, Ez);
					FDVector H = new FDVector(Hx, Hy, Hz);

					d.field.primary = new EHVector(E, H);

					survey.dataTable.addItem(d);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
