/*
 * Writes input files for an external 3D electromagnetic solver from a survey, runs the solver in
 * an execution directory, and loads its field output back into the survey. The setters store the
 * survey, configuration, table and directory in fields that both the outer class and the inner
 * runnable read. On a run thread, the runnable clears the directory, writes the inputs, copies the
 * solver files, launches the command, waits for intout.dat and then calls importData. The survey
 * and execution directory must be set before the thread starts. Import reads results in the same
 * transmitter-outer, receiver-inner order in which recpar.dat was written.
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
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class Intem3D implements Algorithm_2 {

	/**
	 * Only stored here and handed to the new instance in create.
	 */
	FiniteDifference_2 finiteDifference;
	
	public Intem3D(FiniteDifference_2 finiteDifference)
	{
		this.finiteDifference = finiteDifference;
	}
	
	@Override
	public String getName() {
		return "Intem3D CEMI (Not for Distribution)";
	}

	@Override
	public int getType() {
		return INTEM3D;
	}

	/**
	 * Filled by the setters and read by the inner runnable through the enclosing instance.
	 */
	Survey_2 s;
	SurveyConfiguration c;
	FDDatatable table;
	File executionDirectory;
	
	@Override
	public void setSurvey(Survey_2 s) {
		this.s = s;
	}

	@Override
	public void setConfiguration(SurveyConfiguration c) {
		this.c = c;
	}

	@Override
	public void setFDDatatable(FDDatatable table) {
		this.table = table;
	}

	@Override
	public void setExecutionDirectory(File executionDirectory) {
		this.executionDirectory = executionDirectory;
	}

	@Override
	public ArrayList<File> getAlgorithmFiles() {
		ArrayList<File> files = new ArrayList<File>();
		// The path is relative to the process working directory; initialiseExecutionDirectory
		// copies from the same folder.
		files.add(new File("./Algorithms/INTEM3D"));
		return files;
	}

	@Override
	public ArrayList<String> getAlgorithmOutputFilenames() {
		return null;
	}
	
	@Override
	public void writeInputFile(File directory)
	{
		File intempar = new File(directory.getAbsolutePath()+"/"+"intem3d.par");
		File recpar = new File(directory.getAbsolutePath()+"/"+"recpar.dat");
		File sigbody = new File(directory.getAbsolutePath()+"/"+"sigbody.dat");
		writeParameterFiles(intempar, recpar, sigbody);
	}

	private void writeParameterFiles(File intemPar, File recPar, File sigbody)
	{
		System.out.println(intemPar.getAbsolutePath());
		// Only the first waveform's frequency is used, and every receiver line carries it.
		double frequency = ((FrequencyAmplitudePair)s.waveformTable.getAllItems().get(0)).getFrequency();
		
		try
		{
			BufferedWriter out = new BufferedWriter(new FileWriter(intemPar));
			BufferedWriter recParOut = new BufferedWriter(new FileWriter(recPar));
			BufferedWriter sigOut = new BufferedWriter(new FileWriter(sigbody));
			out.write("stg=1:3\n");
			out.write("wordy=2\n");
			out.write("mfit=1e-4\n");

			// Maps each transmitter identifier to a 1-based source index so receiver lines can
			// refer to it; for example, identifiers 7 and 12 become 1 and 2.
			HashMap<Integer, Integer> transmitterIdentifiers = new HashMap<Integer, Integer>();
			int srcparIndex = 1;
			for(int tid : s.transmitterTable.getAllIdentifiers())
			{
				transmitterIdentifiers.put(tid, srcparIndex);
				// Any transmitter that is not an electric bipole fails this cast, and the catch
				// below rethrows the error as a RuntimeException.
				ElectricBipoleTransmitter t = (ElectricBipoleTransmitter) s.transmitterTable.getItem(tid);

		
				// Only the first two points are used as the bipole ends.
				ArrayList<Point3D> ends = t.getTransmitterEnds();
				Point3D start = ends.get(0);
				Point3D end = ends.get(1);

				// z values are written with inverted sign
				out.write("srcpar{"+srcparIndex+"}=["+3+"\t"+1+"\t"+start.getX()+"\t"+start.getY()+"\t"+(-start.getZ())+"\t"+end.getX()+"\t"+end.getY()+"\t"+(-end.getZ())+"]"+"\n");
				srcparIndex++;
			}
			
			String cond = "sig0=[";
			String anis = "an0=[";
			String hh = "hh0=[";
			ArrayList<Layer> layering = ((EarthModel)s.earthTable.getAllItems().get(0)).getAllLayering();
			for(int i=0;i<layering.size();i++)
			{
				Layer l = layering.get(i);
				// Writes conductivity as the reciprocal of resistivity, so 100 becomes 0.01.
				cond += (1.0/l.getResistivity().doubleValue());
				if(i < layering.size()-1)
					cond += "\t";

				// Anisotropy is divided by 100, so 150 is written as 1.5.
				anis += (l.getAnisotropy()/100.0);
				if(i < layering.size()-1)
					anis += "\t";
				
				// the last layer has no thickness
				if(i < layering.size()-1)
					hh += (l.getThickness());
				// Tabs go only between the n-1 thicknesses, so three layers give "hh0=[t0\tt1]".
				if(i < layering.size()-2)
					hh += "\t";
			}
			cond += "]\n";
			anis += "]\n";
			hh += "]\n";
			out.write(cond);
			out.write(anis);
			out.write(hh);
			
			int nX = 30;
			int nY = 2;
			int nZ = 30;
			ArrayList<EarthBody> bodies = ((EarthModel)s.earthTable.getAllItems().get(0)).bodies;
			// Only the first body of the first earth model is discretised.
			EarthBody body = bodies.get(0);
			double startX = body.startX;
			double startY = body.startY;
			double startZ = body.startZ;
			double dX = body.dx;
			double dY = body.dy;
			double dZ = body.dz;
			
			String xString = "x=[";
			String yString = "y=[";
			String zString = "z=[";
			String dzString = "dz=[";	
				
			int nnX = 0;
			int nnY = 0;
			int nnZ = 0;

			ArrayList<Double> xDisc = new ArrayList<Double>();
			ArrayList<Double> yDisc = new ArrayList<Double>();
			ArrayList<Double> zDisc = new ArrayList<Double>();
			ArrayList<Double> dzDisc = new ArrayList<Double>();				
				
			// The x, y and z node counts come from the first, second and third array dimensions.
			double[][][] resistivities = bodies.get(0).resistivites;
			
			for(int i=0;i<resistivities.length;i++)
			{
				// Node i lies at start plus i steps; with startX=0, dX=50 and three cells this
				// gives 0, 50 and 100.
				xDisc.add(startX+(i*dX));			
			}

			for(int i=0;i<resistivities[0].length;i++)
			{
				yDisc.add(startY+(i*dY));			
			}
			
			for(int i=0;i<resistivities[0][0].length;i++)
			{
				zDisc.add(startZ+(i*dZ));
				// Every z cell gets the same thickness dZ.
				dzDisc.add(dZ);
			}

			for(double x : xDisc)
			{
				// Each value is followed by a tab, including the last one before the closing
				// bracket.
				xString += x+"\t";
				nnX++;
			}	
			
			for(int i=0;i<zDisc.size();i++)
			{
			
			double z = zDisc.get(i);
			double dz = dzDisc.get(i);
				// Depths are negated, matching the transmitter z values.
				zString += (-z)+"\t";
				dzString += dz+"\t";
				nnZ++;
			}
			
			for(double y : yDisc)
			{
				yString += y+"\t";
				nnY++;
			}

			// conductivities are written with x varying fastest, then y, then z
			int cellCount = 0;
			// For a 2x2x1 grid the order is [0][0][0], [1][0][0], [0][1][0], [1][1][0].
			for(int l=0;l<resistivities[0][0].length;l++)
			{
				for(int j=0;j<resistivities[0].length;j++)
				{
					for(int k=0;k<resistivities.length;k++)
					{
						sigOut.write((1.0/resistivities[k][j][l])+"\n");
						cellCount++;
					}
				}
			}

			// This is only a console check; nothing stops the run if the counts differ.
			System.out.println(nnX + " x " + nnY + " x " + nnZ + " = " + (nnX*nnY*nnZ) + " == " + cellCount);
			
			xString += "]\n";
			yString += "]\n";
			zString += "]\n";
			dzString += "]\n";

			out.write(xString);
			out.write(yString);
			out.write(zString);
			out.write(dzString);
			
			out.write("solflag=2\n");

			// one line per transmitter, receiver and field component (1..6)
			for(int tid : s.transmitterTable.getAllIdentifiers())
			{
				for(int rid : s.receiverTable.getAllIdentifiers())
				{
					for(int component=1;component<=6;component++)
					{
						int srcpar = transmitterIdentifiers.get(tid);
						GenericReceiver r = (GenericReceiver) s.receiverTable.getItem(rid);
						Point3D p = r.getPosition();
						// Writes six lines per transmitter-receiver pair, so T transmitters and R
						// receivers give 6·T·R lines, each carrying its source index and the
						// frequency.
						recParOut.write(p.getX()+"\t"+p.getY()+"\t"+(-p.getZ())+"\t"+component+"\t"+srcpar+"\t"+frequency+"\n");											
					}
				}
			}		

			out.close();
			recParOut.close();			
			sigOut.close();
		}
		catch (Exception e) {
			// Wraps checked I/O errors so the method can keep its plain signature.
			throw new RuntimeException(e);
		}
	}
	
/**
 * Performs one solver run using the enclosing instance's survey and directory.
 */
public class Intem3DRuntime implements Runnable {

		int i = 0;
		/**
		 * Set to true once and never reset, so a second call to run on the same instance does
		 * nothing.
		 */
		boolean isRunning = false;
		public int OS = IxriFen_2.getOSType();

		
		public @Override void run() {

			if(!isRunning)
			{
				// File.delete fails on non-empty subdirectories, so only plain files and empty
				// folders are cleared.
				executionDirectory.mkdirs();
				for(File f : executionDirectory.listFiles())
				{
					f.delete();
				}
				isRunning = true;
				// Inputs are written before the solver files are copied, so a same-named file in
				// the source folder would overwrite them.
				writeInputFile(executionDirectory);
				initialiseExecutionDirectory();
				
				String matlabPath = "C:\\program files\\MATLAB\\R2008b\\bin\\matlab.exe";
				String param = " -r intem3d intem3d.par";
				String command = null;

				
				// The process starts with the execution directory as its working directory, where
				// the copied script and inputs live.
				command = matlabPath + " -r \"run\"";					

				try 
				{
					Process p = Runtime.getRuntime().exec(command, null, executionDirectory);

					BufferedReader output = new BufferedReader(new InputStreamReader(p.getInputStream()));
				    BufferedReader error = new BufferedReader(new InputStreamReader(p.getErrorStream()));
					    
				} catch (IOException e) {
					e.printStackTrace();
				}

				// wait until the solver has produced its output file
				while(!(new File(executionDirectory.getAbsoluteFile() + "/" + "intout.dat")).exists())
				{
					try {
						// Polls every 10 ms with no timeout; the loop ends only when the file
						// appears or the thread is interrupted.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					}
				}

				try {
					// Gives the solver time to finish writing intout.dat after it first appears;
					// an interrupt here is only printed.
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// importData reads from executionDirectory and ignores its argument.
				importData(null);
			}
		}

		private void initialiseExecutionDirectory()
		{
			// Only regular files are copied, and subdirectories are skipped; a failed copy is
			// printed and the loop continues.
			for(File f : new File("./Algorithms/INTEM3D").listFiles())
			{

			    try{
			            if(f.isFile())
			            {
				            CopyUtils.copyFile(f, new File(executionDirectory.getPath() + "/" + (f.getName())));
			            }
			        }
			        catch(Exception e){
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
	public Thread getExecutionThread() {
		// Each call builds a fresh runnable, so its isRunning flag starts false.
		return new Thread(new Intem3DRuntime());
	}

	@Override
	public void importData(ArrayList<File> outputFiles) {
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(executionDirectory.getAbsoluteFile() + "/" + "intout.dat"));
			// The table is cleared before parsing, so an error partway through leaves it partly
			// filled, because the catch only prints.
			s.dataTable.removeAll();
			for(int tid : s.transmitterTable.getAllIdentifiers())
			{
				for(int rid : s.receiverTable.getAllIdentifiers())
				{
					// Reads six lines per pair in the order Ex, Ey, Ez, Hx, Hy, Hz, matching the
					// component order written to recpar.dat.
					String exString = in.readLine();
					String eyString = in.readLine();
					String ezString = in.readLine();
					String hxString = in.readLine();
					String hyString = in.readLine();
					String hzString = in.readLine();

					// Lines are split on single spaces, and indices 6 to 9 are read, so each line
					// needs at least ten values.
					ArrayList<Double> exArray = Text_2.split(exString, " ");
					ArrayList<Double> eyArray = Text_2.split(eyString, " ");
					ArrayList<Double> ezArray = Text_2.split(ezString, " ");
					ArrayList<Double> hxArray = Text_2.split(hxString, " ");
					ArrayList<Double> hyArray = Text_2.split(hyString, " ");
					ArrayList<Double> hzArray = Text_2.split(hzString, " ");

					// Each datum is tied to the first waveform and the first earth model.
					FDDatatype d = new FDDatatype(rid, tid, s.waveformTable.getAllIdentifiers().get(0), s.earthTable.getAllIdentifiers().get(0));
					// real part = columns 6 + 8, imaginary part = columns 7 + 9
					Complex Ex = new Complex(exArray.get(6)+exArray.get(8), exArray.get(7)+exArray.get(9));
					Complex Ey = new Complex(eyArray.get(6)+eyArray.get(8), eyArray.get(7)+eyArray.get(9));
					Complex Ez = new Complex(ezArray.get(6)+ezArray.get(8), ezArray.get(7)+ezArray.get(9));

					Complex Hx = new Complex(hxArray.get(6)+hxArray.get(8), hxArray.get(7)+hxArray.get(9));
					Complex Hy = new Complex(hyArray.get(6)+hyArray.get(8), hyArray.get(7)+hyArray.get(9));
					Complex Hz = new Complex(hzArray.get(6)+hzArray.get(8), hzArray.get(7)+hzArray.get(9));

					FDVector E = new FDVector(Ex, Ey, Ez);
					FDVector H = new FDVector(Hx, Hy, Hz);

					EHVector v = new EHVector(E, H);
					d.field = new FDField(v);
					s.dataTable.addItem(d);
				}
			}
			in.close();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		

	}

	@Override
	public Algorithm_2 create() {
		// Only finiteDifference carries over; the survey, configuration, table and directory must
		// be set again.
		return new Intem3D(finiteDifference);
	}

}
