/*
 * Drives an external solver binary end to end: it writes a tab-separated Marco.cfl from the
 * survey's frequencies, transmitters, receivers and earth model, runs the binary for the current
 * operating system, and parses Marco.out into the survey's data table. The survey, configuration
 * and execution directory must be set before the runnable from getExecutionThread runs. That
 * runnable copies the binary in if needed, then calls writeInputFile, executeProgram and
 * importData in that order. Both writeInputFile and importData sort the configuration's identifier
 * lists in place, and this shared ascending order is what links each parsed output block to its
 * receiver, transmitter and frequency ids.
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
import java.util.Collections;

public class Marco3D implements Algorithm_2
{

	@Override
	public String getName()
	{
		// The dipole flag is part of the name so the two variants can be told apart in a list.
		return "Marco (Latest) " + (isMagneticDipole ? "Magnetic Dipole" : "Electric Dipole") + " (AMIRA)";
	}

	@Override
	public int getType()
	{
		return this.isMagneticDipole ? MARCO_440_MAG : MARCO_440_ELECTRIC;
	}

	/**
	 * Set in the constructor and passed on by create(). It picks the source-type code written to
	 * the CFL file and the values of getName and getType.
	 */
	public boolean isMagneticDipole = false;

	public Marco3D(boolean isMagneticDipole)
	{
		this.isMagneticDipole = isMagneticDipole;
	}

	/**
	 * Supplies the earth, waveform, transmitter and receiver tables that are read, and receives
	 * the rebuilt data table.
	 */
	Survey_2 survey;
	SurveyConfiguration configuration;
	FDDatatable table;
	/**
	 * Working directory that holds the copied binary, the written Marco.cfl and the Marco.out that
	 * is read back.
	 */
	File executionDirectory;

	@Override
	public Algorithm_2 create()
	{
		// Only the dipole flag is carried over, so the survey, configuration and directory must be
		// set again on the new instance.
		return new Marco3D(isMagneticDipole);
	}

	@Override
	public void setSurvey(Survey_2 s)
	{
		this.survey = s;
	}

	@Override
	public void setConfiguration(SurveyConfiguration c)
	{
		this.configuration = c;
	}

	@Override
	public void setFDDatatable(FDDatatable table)
	{
		this.table = table;
	}

	@Override
	public void setExecutionDirectory(File dir)
	{
		this.executionDirectory = dir;
	}

	@Override
	public ArrayList<File> getAlgorithmFiles()
	{
		ArrayList<File> files = new ArrayList<File>();
		// This is the same folder initialiseExecutionDirectory copies the platform binary from.
		files.add(new File("./Algorithms/MARCO_440"));
		return files;
	}

	public String getAlgorithmFilename()
	{
		// An operating system that matches none of the three known types falls back to the name
		// "MARCO_LINUX".
		if (IxriFen_2.getOSType() == IxriFen_2.LINUX)
			return "MARCO_440_LINUX";
		else if (IxriFen_2.getOSType() == IxriFen_2.MAC)
			return "MARCO_440_MAC";
		else if (IxriFen_2.getOSType() == IxriFen_2.WINDOWS)
			return "MARCO_440_WINDOWS.EXE";
		else
			return "MARCO_LINUX";
	}

	@Override
	public void writeInputFile(File directory)
	{
		// FileWriter overwrites any existing Marco.cfl in the directory.
		File outputFile = new File(directory.getAbsolutePath() + "/"
				+ "Marco.cfl");

		try
		{
			ArrayList<Integer> receiverIdentifiers = configuration.receiverIdentifiers;
			ArrayList<Integer> transmitterIdentifiers = configuration.transmitterIdentifiers;
			ArrayList<Integer> frequencyAmplitudePairs = configuration.frequencyAmplitudePairIdentifiers;
			EarthModel earth = (EarthModel) survey.earthTable
					.getItem(configuration.earthModelID);

			// This mutates the shared earth model object, so a model with no bodies keeps the
			// added default body after this call and the header counts below see one body.
			if (earth.bodies.size() == 0)
				earth.bodies.add(new EarthBody(0.1, 100000, 0, -100000,
						new Scalar3D(1, 1, 1), 2, 2, 2));

			// The sort is in place on the configuration's own lists, so it also reorders them for
			// every other user of the configuration.
			Collections.sort(receiverIdentifiers);
			Collections.sort(transmitterIdentifiers);
			Collections.sort(frequencyAmplitudePairs);

			// Create Buffered Writer
			BufferedWriter out = new BufferedWriter(new FileWriter(outputFile));

			// Prepare string values for CFL file
			int ELECTRIC_BIPOLE = 2;
			// One of these codes becomes the first field of the transmitter header, chosen by
			// isMagneticDipole.
			int MAGNETIC_DIPOLE = 3;

			int sourceType = isMagneticDipole ? MAGNETIC_DIPOLE
					: ELECTRIC_BIPOLE;
			String header = "CSEMoMatic Automatic 3D IE MCSEM GENERATED\n";
			String domain = "2\t3\t1\t0\n";
			String frequencies = frequencyAmplitudePairs.size() + "\n";
			String frequencyProperties = "";

			// Transmitter header fields: source type, 1, the transmitter count, and 2.
			String transmitters = sourceType + "\t" + 1 + "\t"
					+ transmitterIdentifiers.size() + "\t" + 2 + "\n";
			String transmitterProperties = "";

			String electricReceiversHeader = receiverIdentifiers.size() * 3
					+ "\t" + "3" + "\t" + "0" + "\t" + "1" + "\n";
			String electricReceiversProperties = "";
			String magneticReceiversHeader = receiverIdentifiers.size() + "\t"
					+ "1" + "\t" + "0" + "\t" + "1" + "\n";
			String magneticReceiversProperties = "";
			// Two events per transmitter, matching the pairs written by the events loop below.
			String eventsHeader = 2 * transmitterIdentifiers.size() + "\n";
			String eventsProperties = "";

			// Layer count, body count, and their sum, which equals the number of lithology lines
			// written later. For example, 3 layers and 1 body give "3\t1\t4\t0.0", because the
			// double literal is concatenated as "0.0".
			String earthHeader = earth.getLayering().size() + "\t"
					+ Math.max(0, earth.bodies.size()) + "\t"
					+ (earth.getLayering().size() + earth.bodies.size()) + "\t"
					+ 0.000000 + "\n";
			String lithologies = "";
			String layerProperties = "";
			// "1" is written only for an empty body list. After the default body is added above, a
			// model read here always gives "2".
			String bodyHeader = (earth.bodies.size() == 0 ? "1" : "2") + "\t"
					+ 1 + "\t" + 10 + "\n";
			String bodyProperties = "";

			// Generate frequency properties
			for (int id : frequencyAmplitudePairs)
			{
				FrequencyAmplitudePair p = (FrequencyAmplitudePair) survey.waveformTable
						.getItem(id);
				// Frequency lines follow the sorted id order, which importData relies on when it
				// maps output columns to frequencies.
				frequencyProperties += p.getFrequency() + "\t"
						+ p.getAmplitude() + "\n";
			}

			// Generate transmitter properties
			for (int id : transmitterIdentifiers)
			{
				// Both modes cast to ElectricBipoleTransmitter. The electric mode writes a point
				// count of 2 and then the two end points. The magnetic mode writes one line with
				// position, inclination, declination and 1.0.
				ElectricBipoleTransmitter t = (ElectricBipoleTransmitter) survey.transmitterTable
						.getItem(id);
				Point3D pos = t.getPosition();
				Orientation2D o = t.getOrientation();

				if (sourceType == ELECTRIC_BIPOLE)
				{
					ArrayList<Point3D> ends = t.getTransmitterEnds();
					Point3D start = ends.get(0);
					Point3D end = ends.get(1);

					transmitterProperties += "2" + "\n";
					transmitterProperties += start.getX() + "\t"
							+ start.getY() + "\t" + start.getZ() + "\n";
					transmitterProperties += end.getX() + "\t" + end.getY()
							+ "\t" + end.getZ() + "\n";
				} else
				{
					// Prints the orientation to standard output in magnetic mode only.
					System.out.println(o + " " + o.getInclinationInDegrees()
							+ "\t" + o.getDeclinationInDegrees());
					transmitterProperties += pos.getX() + "\t" + pos.getY()
							+ "\t" + pos.getZ() + "\t"
							+ o.getInclinationInDegrees() + "\t"
							+ o.getDeclinationInDegrees() + "\t"
							+ 1.000000 + "\n";
				}
			}

			// Generate receiver properties
			for (int id : receiverIdentifiers)
			{
				GenericReceiver r = (GenericReceiver) survey.receiverTable
						.getItem(id);
				Point3D p = r.getPosition();

				// Electric Receiver is a 6 point finite difference array
				electricReceiversProperties += (p.getX() + 0.5) + "\t"
						+ p.getY() + "\t" + p.getZ() + "\n";
				electricReceiversProperties += (p.getX() - 0.5) + "\t"
						+ p.getY() + "\t" + p.getZ() + "\n";
				electricReceiversProperties += p.getX() + "\t"
						+ (p.getY() + 0.5) + "\t" + p.getZ() + "\n";
				electricReceiversProperties += p.getX() + "\t"
						+ (p.getY() - 0.5) + "\t" + p.getZ() + "\n";
				electricReceiversProperties += p.getX() + "\t" + p.getY() + "\t"
						+ (p.getZ() + 0.5) + "\n";
				electricReceiversProperties += p.getX() + "\t" + p.getY() + "\t"
						+ (p.getZ() - 0.5) + "\n";

				// Magnetic Receiver is a single point
				magneticReceiversProperties += p.getX() + "\t" + p.getY()
						+ "\t" + p.getZ() + "\t" + 1.000000 + "\n";
			}

			// Generate events properties
			for (int t = 1; t <= transmitterIdentifiers.size(); t++)
			{
				for (int r = 1; r <= 2; r++)
				{
					eventsProperties += t + "\t" + r + "\n";
				}
			}

			// Generate layer/body properties
			int i = 1;
			for (Layer l : earth.getLayering())
			{
				// Each lithology line is the resistivity followed by fixed fields, one line per
				// layer or body, in index order.
				lithologies += l.getResistivity() + "\t" + "-1" + "\t" + "1"
						+ "\t" + "1" + "\t" + "0" + "\t" + "0" + "\t" + "1"
						+ "\n";
				// A half-space layer is written with its index only and no thickness.
				layerProperties += i
						+ (l.isHalfspace() ? "\n" : "\t" + l.getThickness()
								+ "\n");
				i++;
			}

			for (EarthBody b : earth.bodies)
			{
				lithologies += b.getResistivity() + "\t" + "-1" + "\t" + "1"
						+ "\t" + "1" + "\t" + "0" + "\t" + "0" + "\t" + "1"
						+ "\n";
				// Each body takes three lines: its lithology index with centre x, centre y and top
				// z, then its dimensions, then a fixed "10 10 10".
				bodyProperties += i + "\t" + b.centreX + "\t" + b.centreY + "\t"
						+ b.topZ + "\n";
				bodyProperties += b.dimension.getX() + "\t"
						+ b.dimension.getY() + "\t" + b.dimension.getZ() + "\n";
				bodyProperties += "10" + "\t" + "10" + "\t" + "10" + "\n";
				i++;
			}

			// Write strings to CFL file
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

			// Any exception is printed and swallowed, so the caller gets no signal and the file
			// can be left partly written.
			out.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Set to true when the runtime starts. Nothing shown sets it back to false, so one instance's
	 * runnable does its work at most once.
	 */
	boolean isRunning = false;

	/**
	 * Runs on the outer instance's fields. Every thread from getExecutionThread shares the same
	 * state and isRunning flag.
	 */
	public class Marco3DRuntime implements Runnable
	{
		@Override
		public void run()
		{
			if (isRunning == false)
			{
				isRunning = true;

				// The binary must be present in the execution directory before it is run from
				// there.
				initialiseExecutionDirectory();

				// Write Marco Input File
				writeInputFile(executionDirectory);

				// Execute it
				String executionFile = getAlgorithmFilename();
				// The binary runs with the execution directory as its working directory, which is
				// where Marco.cfl was just written.
				executeProgram(new File(executionDirectory.getPath() + "/"
						+ executionFile), executionDirectory);

				// Import the results
				ArrayList<File> outputFiles = new ArrayList<File>();
				outputFiles.add(new File(executionDirectory.getPath()
						+ "/Marco.out"));
				// Marco.out is read from the same directory after the process call returns.
				importData(outputFiles);
			}
		}
	}

	private void executeProgram(File exe, File cwd)
	{
		FileExecution.runProcess(exe, cwd);
	}

	public int OS = IxriFen_2.getOSType();

	public void initialiseExecutionDirectory()
	{
		try
		{
			// The binary is copied only when it is missing, so a binary already in the directory
			// is reused.
			if (!(new File(this.executionDirectory.getPath() + "/" + getAlgorithmFilename())
					.exists()))
			{
				CopyUtils.copyFile(
						new File("./Algorithms/MARCO_440/"+getAlgorithmFilename()),
					new File(this.executionDirectory.getPath() + "/" + getAlgorithmFilename()));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public Thread getExecutionThread()
	{
		return new Thread(new Marco3DRuntime());
	}

	@Override
	public void importData(ArrayList<File> outputFiles)
	{

		for (File f : outputFiles)
		{
			try
			{
				ArrayList<Integer> receiverIdentifiers = configuration.receiverIdentifiers;
				ArrayList<Integer> transmitterIdentifiers = configuration.transmitterIdentifiers;
				ArrayList<Integer> frequencyAmplitudePairs = configuration.frequencyAmplitudePairIdentifiers;
				EarthModel earth = (EarthModel) survey.earthTable
						.getItem(configuration.earthModelID);

				// The lists are sorted again so the parse order matches the order writeInputFile
				// used for the same configuration.
				Collections.sort(receiverIdentifiers);
				Collections.sort(transmitterIdentifiers);
				Collections.sort(frequencyAmplitudePairs);

				// One row per receiver, transmitter and frequency combination. Columns 0–3 hold
				// the receiver, transmitter, frequency and earth-model ids. Columns 4–9 hold
				// in-phase and quadrature pairs for three electric components, and columns 10–15
				// hold the same for three magnetic components.
				double[][] data = new double[receiverIdentifiers.size()
						* transmitterIdentifiers.size()
						* frequencyAmplitudePairs.size()][4 + 6 * 2];

				BufferedReader in = new BufferedReader(new FileReader(f));
				String line;

				// Has a block for each transmitter
				int transIndex = 0;
				int recIndex = 0;
				int freqIndex = 0;
				for (int t : transmitterIdentifiers)
				{
					// Skip the useless lines at the start
					while ((line = in.readLine()).contains("INPHASE RESPONSE") == false)
					{
						System.out.println(line);
					}
					// Skip 8 lines...
					for (int i = 0; i < 8; i++)
					{
						line = in.readLine();
					}

					// Has three lines for each receiver, one value column per frequency
					for (int r : receiverIdentifiers)
					{
						// Three lines per receiver, one per electric component i. In-phase values
						// go to columns 4, 6 and 8, which become the real parts of Ex, Ey and Ez.
						for (int i = 0; i < 3; i++)
						{
							line = in.readLine();
							ArrayList<Double> values = Text_2.split(line);

							for (int freq : frequencyAmplitudePairs)
							{
								int index = recIndex
										+ transIndex
										* receiverIdentifiers.size()
										+ freqIndex
										* transmitterIdentifiers.size()
										* receiverIdentifiers.size();

								if (i == 0)
								{
									// The ids are filled only on the first in-phase pass. The
									// later passes address the same rows by the same index
									// formula.
									data[index][0] = r;
									data[index][1] = t;
									data[index][2] = freq;
									data[index][3] = configuration.earthModelID;
								}

								// The first four fields of each line are skipped. Frequency k in
								// sorted order is read from field 4+k.
								double d = values.get(4 + freqIndex);

								data[index][4 + i * 2] = d;
								freqIndex++;
							}
							freqIndex = 0;
						}
						// Advance the number of receivers we have advanced
						// though
						recIndex++;
					}
					recIndex = 0;

					// Skip to the quadrature response
					while ((line = in.readLine()).contains("QUADRATURE RESPONSE") == false)
					{
					}
					// Skip 8 lines...
					for (int i = 0; i < 8; i++)
					{
						line = in.readLine();
					}

					// Has three lines for each receiver, one value column per frequency
					for (int r : receiverIdentifiers)
					{
						for (int i = 0; i < 3; i++)
						{
							line = in.readLine();
							ArrayList<Double> values = Text_2.split(line);

							for (int freq : frequencyAmplitudePairs)
							{
								int index = recIndex
										+ transIndex
										* receiverIdentifiers.size()
										+ freqIndex
										* transmitterIdentifiers.size()
										* receiverIdentifiers.size();

								double d = values.get(4 + freqIndex);

								// Quadrature values fill the odd columns 5, 7 and 9, next to their
								// in-phase partners.
								data[index][4 + i * 2 + 1] = d;
								freqIndex++;
							}
							freqIndex = 0;
						}
						// Advance the number of receivers we have advanced
						// though
						recIndex++;
					}
					recIndex = 0;

					// Skip to the inphase response
					while ((line = in.readLine()).contains("INPHASE RESPONSE") == false)
					{
					}
					// Skip 8 lines...
					for (int i = 0; i < 8; i++)
					{
						line = in.readLine();
					}

					// Has a line for each receiver, one value column per frequency
					for (int r : receiverIdentifiers)
					{
						line = in.readLine();
						ArrayList<Double> values = Text_2.split(line);

						for (int freq : frequencyAmplitudePairs)
						{
							int index = recIndex
									+ transIndex
									* receiverIdentifiers.size()
									+ freqIndex
									* transmitterIdentifiers.size()
									* receiverIdentifiers.size();

							double d = values.get(4 + freqIndex);

							// Blocks 3 to 8 hold one line per receiver. Their column order is
							// 14/15, then 10/11, then 12/13, which become Hz, Hx and Hy.
							data[index][14] = d;
							freqIndex++;
						}
						freqIndex = 0;
						// Advance the number of receivers we have advanced
						// though
						recIndex++;
					}
					recIndex = 0;

					// Skip to the quadrature response
					while ((line = in.readLine()).contains("QUADRATURE RESPONSE") == false)
					{
					}
					// Skip 8 lines...
					for (int i = 0; i < 8; i++)
					{
						line = in.readLine();
					}

					// Has a line for each receiver, one value column per frequency
					for (int r : receiverIdentifiers)
					{
						line = in.readLine();
						ArrayList<Double> values = Text_2.split(line);

						for (int freq : frequencyAmplitudePairs)
						{
							int index = recIndex
									+ transIndex
									* receiverIdentifiers.size()
									+ freqIndex
									* transmitterIdentifiers.size()
									* receiverIdentifiers.size();

							double d = values.get(4 + freqIndex);

							// Quadrature partner of column 14 in the same row.
							data[index][15] = d;
							freqIndex++;
						}
						freqIndex = 0;
						// Advance the number of receivers we have advanced
						// though
						recIndex++;
					}
					recIndex = 0;

					// Skip to the inphase response
					while ((line = in.readLine()).contains("INPHASE RESPONSE") == false)
					{
					}
					// Skip 8 lines...
					for (int i = 0; i < 8; i++)
					{
						line = in.readLine();
					}

					// Has a line for each receiver, one value column per frequency
					for (int r : receiverIdentifiers)
					{
						line = in.readLine();
						ArrayList<Double> values = Text_2.split(line);

						for (int freq : frequencyAmplitudePairs)
						{
							int index = recIndex
									+ transIndex
									* receiverIdentifiers.size()
									+ freqIndex
									* transmitterIdentifiers.size()
									* receiverIdentifiers.size();

							double d = values.get(4 + freqIndex);

							// Columns 10 and 11 become Hx.
							data[index][10] = d;
							freqIndex++;
						}
						freqIndex = 0;
						// Advance the number of receivers we have advanced
						// though
						recIndex++;
					}
					recIndex = 0;

					// Skip to the quadrature response
					while ((line = in.readLine()).contains("QUADRATURE RESPONSE") == false)
					{
					}
					// Skip 8 lines...
					for (int i = 0; i < 8; i++)
					{
						line = in.readLine();
					}

					// Has a line for each receiver, one value column per frequency
					for (int r : receiverIdentifiers)
					{
						line = in.readLine();
						ArrayList<Double> values = Text_2.split(line);

						for (int freq : frequencyAmplitudePairs)
						{
							int index = recIndex
									+ transIndex
									* receiverIdentifiers.size()
									+ freqIndex
									* transmitterIdentifiers.size()
									* receiverIdentifiers.size();

							double d = values.get(4 + freqIndex);

							data[index][11] = d;
							freqIndex++;
						}
						freqIndex = 0;
						// Advance the number of receivers we have advanced
						// though
						recIndex++;
					}
					recIndex = 0;

					// Skip to the inphase response
					while ((line = in.readLine()).contains("INPHASE RESPONSE") == false)
					{
					}
					// Skip 8 lines...
					for (int i = 0; i < 8; i++)
					{
						line = in.readLine();
					}

					// Has a line for each receiver, one value column per frequency
					for (int r : receiverIdentifiers)
					{
						line = in.readLine();
						ArrayList<Double> values = Text_2.split(line);

						for (int freq : frequencyAmplitudePairs)
						{
							int index = recIndex
									+ transIndex
									* receiverIdentifiers.size()
									+ freqIndex
									* transmitterIdentifiers.size()
									* receiverIdentifiers.size();

							double d = values.get(4 + freqIndex);

							// Columns 12 and 13 become Hy.
							data[index][12] = d;
							freqIndex++;
						}
						freqIndex = 0;
						// Advance the number of receivers we have advanced
						// though
						recIndex++;
					}
					recIndex = 0;

					// Skip to the quadrature response
					while ((line = in.readLine()).contains("QUADRATURE RESPONSE") == false)
					{
					}
					// Skip 8 lines...
					for (int i = 0; i < 8; i++)
					{
						line = in.readLine();
					}

					// Has a line for each receiver, one value column per frequency
					for (int r : receiverIdentifiers)
					{
						line = in.readLine();
						ArrayList<Double> values = Text_2.split(line);

						for (int freq : frequencyAmplitudePairs)
						{
							int index = recIndex
									+ transIndex
									* receiverIdentifiers.size()
									+ freqIndex
									* transmitterIdentifiers.size()
									* receiverIdentifiers.size();

							double d = values.get(4 + freqIndex);

							data[index][13] = d;
							freqIndex++;
						}
						freqIndex = 0;
						// Advance the number of receivers we have advanced
						// though
						recIndex++;
					}
					recIndex = 0;

					// Increment the transmitter index for values
					transIndex++;
				}

				// Clear the data
				survey.dataTable = new FDDatatable();

				// Insert the data into the main dataTable
				for (double[] row : data)
				{
					FDDatatype d = new FDDatatype((int) row[0],
							(int) row[1], (int) row[2],
							(int) row[3]);

					// Both electric parts are negated. Magnetic values are divided by 1e9, and the
					// quadrature parts of Hx and Hy are negated while Hz keeps both signs.
					Complex Ex = new Complex(-row[4], -row[5]);
					Complex Ey = new Complex(-row[6], -row[7]);
					Complex Ez = new Complex(-row[8], -row[9]);
					Complex Hx = new Complex(row[10] / 1e9, -row[11] / 1e9);
					Complex Hy = new Complex(row[12] / 1e9, -row[13] / 1e9);
					Complex Hz = new Complex(row[14] / 1e9, row[15] / 1e9);

					FDVector E = new FDVector(Ex, Ey, Ez);
					FDVector H = new FDVector(Hx, Hy, Hz);

					// The converted fields are stored as the primary field of the new data item.
					d.field.primary = new EHVector(E, H);

					survey.dataTable.addItem(d);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public ArrayList<String> getAlgorithmOutputFilenames()
	{
		return null;
	}
}
