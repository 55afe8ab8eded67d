/*
 * Runs an external finite-difference program for the survey and loads its results back as
 * frequency-domain field data. writeInputFile writes three text inputs from the survey:
 * intem3d.par with sources, background layers and the body grid; recpar.dat with receivers; and
 * sigbody.dat with cell conductivities. The thread from getExecutionThread writes those inputs,
 * copies the program folder into the execution directory, starts intem3d.exe there and calls
 * importData to parse intout.dat. The survey and execution directory must be set beforehand. The
 * recpar.dat writer and importData walk transmitters and sorted receivers in the same order, so
 * their lines pair up.
 */
package Algorithms;

import Algorithm.Algorithm_2;

import DataStructures.Complex;
import DataStructures.Point3D;

import Earth.EarthBody;
import Earth.EarthModel;
import Earth.Layer;

import Execution.FileExecution;

import WelriVo.EHVector;
import WelriVo.FDDatatable;
import WelriVo.FDDatatype;
import WelriVo.FDField;
import WelriVo.FDVector;

import File.CopyUtils;

import FiniteDifference.FiniteDifference_2;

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
import java.util.HashMap;

/**
 * State comes only from the constructor and setters; survey and executionDirectory must be set
 * before writeInputFile, importData or the execution thread run.
 */
public class Intem3DEXE implements Algorithm_2
{
	FiniteDifference_2 finiteDifference;

	Survey_2 survey;

	SurveyConfiguration configuration;

	FDDatatable table;

	File executionDirectory;

	public Intem3DEXE(FiniteDifference_2 finiteDifference)
	{
		this.finiteDifference = finiteDifference;
	}

	@Override
	public String getName()
	{
		return "Intem3D CEMI EXE(Not for Distribution)";
	}

	@Override
	public int getType()
	{
		return INTEM3DEXE;
	}

	@Override
	public void setSurvey(Survey_2 survey)
	{
		this.survey = survey;
	}

	@Override
	public void setConfiguration(SurveyConfiguration configuration)
	{
		this.configuration = configuration;
	}

	@Override
	public void setFDDatatable(FDDatatable table)
	{
		this.table = table;
	}

	@Override
	public void setExecutionDirectory(File executionDirectory)
	{
		this.executionDirectory = executionDirectory;
	}

	@Override
	public ArrayList<File> getAlgorithmFiles()
	{
		ArrayList<File> files = new ArrayList<File>();
		// Relative paths resolve against the process working directory.
		files.add(new File("./Algorithms/INTEM3D"));
		return files;
	}

	@Override
	public ArrayList<String> getAlgorithmOutputFilenames()
	{
		return null;
	}

	@Override
	public void writeInputFile(File directory)
	{
		File intempar = new File(directory.getAbsolutePath() + "/" + "intem3d.par");
		File recpar = new File(directory.getAbsolutePath() + "/" + "recpar.dat");
		File sigbody = new File(directory.getAbsolutePath() + "/" + "sigbody.dat");
		writeParameterFiles(intempar, recpar, sigbody);
	}

	private void writeParameterFiles(File intemPar, File recPar, File sigbody)
	{
		System.out.println("WRITING PARAMETER FILE " + intemPar.getAbsolutePath());

		// Only the first waveform item's frequency is used. This line sits outside the try block,
		// so an empty waveform table throws to the caller instead of being printed.
		double frequency = ((FrequencyAmplitudePair) survey.waveformTable.getAllItems().get(0)).getFrequency();

		try
		{
			BufferedWriter out = new BufferedWriter(new FileWriter(intemPar));
			BufferedWriter recParOut = new BufferedWriter(new FileWriter(recPar));
			BufferedWriter sigOut = new BufferedWriter(new FileWriter(sigbody));

			out.write("stg=1:3\n");
			out.write("wordy=2\n");
			out.write("mfit=1e-4\n");

			HashMap<Integer, Integer> transmitterIdentifiers = new HashMap<Integer, Integer>();

			// Source indices are 1-based and follow the transmitter table's identifier order; the
			// map lets each recpar.dat line refer to its source by index.
			int srcparIndex = 1;
			for (int tid : survey.transmitterTable.getAllIdentifiers())
			{
				transmitterIdentifiers.put(tid, srcparIndex);

				ElectricBipoleTransmitter t = (ElectricBipoleTransmitter) survey.transmitterTable.getItem(tid);
				ArrayList<Point3D> ends = t.getTransmitterEnds();

				Point3D start = ends.get(0);
				Point3D end = ends.get(1);

				// Two fixed values come first, then both bipole ends with z negated; for example,
				// ends (0,0,10) and (100,0,10) give srcpar{1}=[2 1 0.0 0.0 -10.0 100.0 0.0 -10.0],
				// separated by tabs.
				out.write("srcpar{" + srcparIndex + "}=[" + 2 + "\t" + 1 + "\t" + start.getX() + "\t" + start.getY()
						+ "\t" + (-start.getZ()) + "\t" + end.getX() + "\t" + end.getY() + "\t" + (-end.getZ())
						+ "]" + "\n");

				srcparIndex++;
			}

			{
				String cond = "sig0=[";
				String anis = "an0=[";
				String hh = "hh0=[";

				ArrayList<Layer> layering = ((EarthModel) survey.earthTable.getAllItems().get(0)).getAllLayering();
				for (int i = 0; i < layering.size(); i++)
				{
					Layer layer = layering.get(i);

					// Conductivity is the reciprocal of resistivity, so a zero resistivity writes
					// Infinity; anisotropy is divided by 100.
					cond += 1.0 / layer.getResistivity();
					if (i < layering.size() - 1)
						cond += "\t";

					anis += layer.getAnisotropy() / 100.0;
					if (i < layering.size() - 1)
						anis += "\t";

					// the last layer is a half-space, so it has no thickness
					if (i < layering.size() - 1)
						hh += layer.getThickness();

					// With n layers hh0 gets n-1 values and tabs only between them; for three
					// layers, i=0 adds t0 and a tab, i=1 adds t1 alone, and i=2 adds nothing,
					// giving hh0=[t0 t1].
					if (i < layering.size() - 2)
						hh += "\t";
				}

				cond += "]\n";
				anis += "]\n";
				hh += "]\n";

				out.write(cond);
				out.write(anis);
				out.write(hh);
			}

			{
				String xString = "x=[";
				String yString = "y=[";
				String zString = "z=[";
				String dzString = "dz=[";

				EarthModel model = (EarthModel) survey.earthTable.getAllItems().get(0);

				ArrayList<EarthBody> bodies = model.bodies;

				int day = 1;
				System.out.println("CREATING BODY...." + model.isTarget);
				// The day is fixed at 1, and the second argument is the negation of the model's
				// isTarget flag.
				double[][][] resBody = TextModelling.createBody(day, !model.isTarget());
				
				// Cell size is extent divided by cell count on each axis, e.g. a 1000 m span over
				// 50 cells gives 20 m.
				double dx = (TextModelling.EARTH_END_X - TextModelling.EARTH_START_X) / TextModelling.EARTH_NX;
				double dy = (TextModelling.EARTH_END_Y - TextModelling.EARTH_START_Y) / TextModelling.EARTH_NY;
				double dz = (TextModelling.EARTH_END_Z - TextModelling.EARTH_START_Z) / TextModelling.EARTH_NZ;

				// This changes the shared earth model, and every call appends one more body;
				// bodies is the same list, so the body read below is the one just added.
				model.bodies.add(new EarthBody(resBody, TextModelling.EARTH_START_X, TextModelling.EARTH_START_Y,
						TextModelling.EARTH_START_Z, dx, dy, dz));

				// take the body just generated (the last one)
				EarthBody body = bodies.get(bodies.size() - 1);

				double startX = body.startX;
				double startY = body.startY;
				double startZ = body.startZ;
				double dX = body.dx;
				double dY = body.dy;
				double dZ = body.dz;

				int nnX = 0;
				int nnY = 0;
				int nnZ = 0;

				ArrayList<Double> xDisc = new ArrayList<Double>();
				ArrayList<Double> yDisc = new ArrayList<Double>();
				ArrayList<Double> zDisc = new ArrayList<Double>();
				ArrayList<Double> dzDisc = new ArrayList<Double>();

				{
					double[][][] resistivities = resBody;
					// The array is indexed [x][y][z], and each axis gets one coordinate per cell,
					// start plus index times cell size.
					for (int i = 0; i < resistivities.length; i++)
						xDisc.add(startX + i * dX);
					for (int i = 0; i < resistivities[0].length; i++)
						yDisc.add(startY + i * dY);
					for (int i = 0; i < resistivities[0][0].length; i++)
					{
						zDisc.add(startZ + i * dZ);
						dzDisc.add(dZ);
					}
				}

				for (double x : xDisc)
				{
					// Every value is followed by a tab, including the last, so each list ends with
					// a tab before the closing bracket.
					xString += x + "\t";
					nnX++;
				}

				for (int i = 0; i < zDisc.size(); i++)
				{
					double z = zDisc.get(i);
					double dz2 = dzDisc.get(i);
					// Depths are negated as in the source lines, and cell heights are written as
					// positive sizes.
					zString += -z + "\t";
					dzString += Math.abs(dz2) + "\t";
					nnZ++;
				}

				for (double y : yDisc)
				{
					yString += y + "\t";
					nnY++;
				}

				int i = 0;
				{
					// conductivities are written with x varying fastest, then y, then z
					double resBody2[][][] = resBody;
					for (int l = 0; l < resBody2[0][0].length; l++)
					{
						for (int j = 0; j < resBody2[0].length; j++)
						{
							// The innermost loop runs over the first index, so sigbody.dat lists x
							// fastest, one conductivity per line.
							for (int k = 0; k < resBody2.length; k++)
							{
								double res = resBody2[k][j][l];
								sigOut.write((1.0 / res) + "\n");
								i++;
							}
						}
					}
				}
				xString += "]\n";
				yString += "]\n";
				zString += "]\n";
				dzString += "]\n";

				out.write(xString);
				out.write(yString);
				out.write(zString);
				out.write(dzString);
			}

			out.write("solflag=3\n");

			// Receivers are written in ascending identifier order; importData sorts the same way,
			// so its output lines line up with these.
			ArrayList<Integer> sortedReceiversID = survey.receiverTable.getAllIdentifiers();
			Collections.sort(sortedReceiversID);

			for (int tid : survey.transmitterTable.getAllIdentifiers())
			{
				for (int rid : sortedReceiversID)
				{
					// Six lines are written for each transmitter and receiver pair, numbered 1 to
					// 6; importData reads six lines per pair in turn.
					for (int component = 1; component <= 6; component++)
					{
						int srcpar = transmitterIdentifiers.get(tid);

						GenericReceiver r = (GenericReceiver) survey.receiverTable.getItem(rid);
						
						Point3D p = r.getPosition();
						// The casts cut coordinates toward zero, so (150.7, -20.3, 5.0) becomes
						// 150, -20, -5.
						recParOut.write((int) p.getX() + "\t" + (int) p.getY() + "\t" + (int) (-p.getZ()) + "\t"
								+ component + "\t" + srcpar + "\t" + frequency + "\n");
					}
				}
			}

			out.close();
			recParOut.close();
			sigOut.close();

		}
		catch (Exception e)
		{
			// Any failure is only printed; the method returns normally and the files may be left
			// partly written.
			e.printStackTrace();
		}
	}

	public class Intem3DRuntime implements Runnable
	{
		int i = 0;

		/**
		 * This flag stops a second run() on the same instance from starting again; it is never
		 * reset.
		 */
		boolean isRunning = false;

		public int OS = IxriFen_2.getOSType();

		@Override
		public void run()
		{
			if (!isRunning)
			{
				System.out.println("RUN!");
				isRunning = true;

				// The order matters: inputs are written, program files copied, the program
				// started, then results imported; null is passed because importData reads from
				// executionDirectory itself.
				writeInputFile(executionDirectory);

				initialiseExecutionDirectory();

				executeProgram(
						new File(executionDirectory.getPath() + "/" + "intem3d" + ".exe"),
						executionDirectory);
				importData(null);

			}
		}

		private void initialiseExecutionDirectory()
		{
			// Only plain files are copied, and subfolders are skipped; a failed copy is printed
			// and the loop moves on to the next file.
			for (File f : new File("./Algorithms/INTEM3D_EXE").listFiles())
			{
				try
				{
					if (f.isFile())
					{
						CopyUtils.copyFile(
								f,
								new File(executionDirectory.getPath() + "/" + f.getName()));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}

		private void executeProgram(File exe, File cwd)
		{
			FileExecution.runProcess(exe, cwd);
		}

	}

	@Override
	public Thread getExecutionThread()
	{
		// Each call builds a new runtime, so the isRunning guard holds per thread only.
		return new Thread(new Intem3DRuntime());
	}

	@Override
	public void importData(ArrayList<File> outputFiles)
	{
		try
		{
			System.out.println("IMPORTING ");
			BufferedReader in = new BufferedReader(new FileReader(executionDirectory.getAbsoluteFile() + "/"
					+ "intout.dat"));

			// Existing data is cleared before parsing, so a failed read leaves the table empty or
			// partly filled.
			survey.dataTable.removeAll();
			ArrayList<Integer> sortedReceiversID = survey.receiverTable.getAllIdentifiers();
			Collections.sort(sortedReceiversID);
			for (int tid : survey.transmitterTable.getAllIdentifiers())
			{
				for (int rid : sortedReceiversID)
				{
					GenericReceiver rec = (GenericReceiver) survey.receiverTable.getItem(rid);

					// Lines are read in the same transmitter and sorted receiver order used for
					// recpar.dat, six per pair.
					String exString = in.readLine();
					String eyString = in.readLine();
					String ezString = in.readLine();
					String hxString = in.readLine();
					String hyString = in.readLine();
					String hzString = in.readLine();
					
					// Values are split on single spaces and indexed from zero; a line with fewer
					// than ten values throws, and the catch below stops the import there.
					ArrayList<Double> exArray = Text_2.split(exString, " ");
					ArrayList<Double> eyArray = Text_2.split(eyString, " ");
					ArrayList<Double> ezArray = Text_2.split(ezString, " ");
					ArrayList<Double> hxArray = Text_2.split(hxString, " ");
					ArrayList<Double> hyArray = Text_2.split(hyString, " ");
					ArrayList<Double> hzArray = Text_2.split(hzString, " ");
					
					{
						// Each item is tagged with the first waveform and the first earth
						// identifier.
						FDDatatype d = new FDDatatype(rid, tid, survey.waveformTable.getAllIdentifiers().get(0), survey.earthTable.getAllIdentifiers().get(0));
						Complex Ex,Ey,Ez,Hx,Hy,Hz;
						
						// each component is the sum of columns 6/8 (real) and 7/9 (imaginary)
						Ex = new Complex(exArray.get(6) + exArray.get(8),exArray.get(7) + exArray.get(9));
						Ey = new Complex(eyArray.get(6) + eyArray.get(8),eyArray.get(7) + eyArray.get(9));
						Ez = new Complex(ezArray.get(6) + ezArray.get(8),ezArray.get(7) + ezArray.get(9));
						Hx = new Complex(hxArray.get(6) + hxArray.get(8),hxArray.get(7) + hxArray.get(9));
						Hy = new Complex(hyArray.get(6) + hyArray.get(8),hyArray.get(7) + hyArray.get(9));
						Hz = new Complex(hzArray.get(6) + hzArray.get(8),hzArray.get(7) + hzArray.get(9));
						
						FDVector E = new FDVector(Ex,Ey,Ez);
						FDVector H = new FDVector(Hx,Hy,Hz);
						
						EHVector ehVector = new EHVector(E,H);
						
						d.field = new FDField(ehVector);
						survey.dataTable.addItem(d);
					}
				}
			}
			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	@Override
	public Algorithm_2 create()
	{
		// The new instance shares only the finite-difference object; survey, configuration, table
		// and directory must be set again.
		return new Intem3DEXE(finiteDifference);
	}

}
