/*
 * Drives an external frequency-domain modelling executable. writeInputFile turns the configured
 * transmitters, receivers, frequency/amplitude pairs and layered earth (with an optional 3D body)
 * into a tab-separated INPUT.DAT. The inner runnable copies the platform binary into the execution
 * directory and runs it, and importData parses OUTPUT.OUT back into the survey's receiver and data
 * tables. The survey, configuration and execution directory must be set before the thread runs,
 * since every step reads them. SCALAR shifts receiver depths on the way out and the shift is
 * removed on the way back.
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

public class MarcoReciprocity implements Algorithm_2 {
	
	/**
	 * Its receiver, transmitter, frequency and earth model identifiers select which survey items
	 * are written and which items the output rows are attributed to.
	 */
	public SurveyConfiguration c;
	/**
	 * Holds the item tables looked up by those identifiers; importData adds receivers and data to
	 * it.
	 */
	public Survey_2 s;
	public FDDatatable table;
	/**
	 * Working directory where the binary is copied, INPUT.DAT is written and OUTPUT.OUT is read.
	 */
	public File executionDirectory;
	
	/**
	 * Vertical receiver offset: written depths are z - SCALAR and imported depths add SCALAR back,
	 * so a receiver at z = 0.0 is written as 1.0 and returns as 0.0.
	 */
	private int SCALAR = -1;

	@Override
	public Algorithm_2 create() {
		return new MarcoReciprocity();
	}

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
		// Source directory from which initialiseExecutionDirectory copies the platform binary.
		files.add(new File("./Algorithms/MARCO"));
		return files;
	}

	@Override
	public ArrayList<String> getAlgorithmOutputFilenames() {
		return null;
	}

	// OS types: 0 = Windows, 2 = Mac, 1 = Linux
	public String getExecutionFilename(){
		// The returned name is used both to copy and to launch the binary; a platform matching
		// none of the three gives "UNAVAILABLE".
		if(IxriFen_2.getOSType() == IxriFen_2.WINDOWS)
			return "MARCO_WINDOWS.EXE";
		else if(IxriFen_2.getOSType() == IxriFen_2.MAC)
			return "MARCO_MAC";
		else if(IxriFen_2.getOSType() == IxriFen_2.LINUX)
			return "MARCO_LINUX";
		else
			return "UNAVAILABLE";
	}
	
	@Override
	public void writeInputFile(File directory) {
		String filename = "INPUT.DAT";
		// Creates the directory chain first so that opening the FileWriter does not fail on a
		// missing parent.
		directory.mkdirs();
		File inputFile = new File(directory.getPath() + "/" + filename );
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(inputFile));
			ArrayList<Integer> receiverIdentifiers = c.receiverIdentifiers;
			ArrayList<Integer> transmitterIdentifiers = c.transmitterIdentifiers;
			ArrayList<Integer> frequencyAmplitudePairs = c.frequencyAmplitudePairIdentifiers;
			EarthModel earth = (EarthModel)this.s.earthTable.getItem(c.earthModelID);
			
			String header = "Horizontal_bipoles_CSAMT\n";//Header
			String methodHeader = "1	0	!	\"FREQ_TYM,\"	SURFACE_RL;	FREQ_TYM=1:	Frequency	domain	computation\n";//METHOD HEADER
			String sourceHeader = "1	3	!	SOURCE	OUTPUT_FMT	Horizontal	current	bipoles\n";//SOURCE HEADER
			String receiverHeader = "1	!	DH_SYS	Surface	receivers\n";//RECEIVER HEADER
			// This count must match the number of two-line bipole entries that follow.
			String transmitterHeader = transmitterIdentifiers.size() + "	!	NTX_FD	Two	such	bipoles\n";//TRANSMITTER HEADER (LINE 5)
			
			String transmitters = "";
			int transNumber = 0;
			// Each bipole contributes two lines, its first end and then its second, labelled with
			// a zero-based transmitter index; for example, two transmitters give four lines
			// indexed 0, 0, 1, 1.
			for(int transID:transmitterIdentifiers){
				ElectricBipoleTransmitter t = ((ElectricBipoleTransmitter)s.transmitterTable.getItem(transID));
				t.getPosition();
				ArrayList<Point3D> transmitterEnds = t.getTransmitterEnds();
				Point3D start = transmitterEnds.get(0);
				Point3D end = transmitterEnds.get(1);
				transmitters = transmitters.concat(start.getX() + "	"+ start.getY() + "	" + start.getZ() + "	!	" +  " \"TX_EAST(1," + transNumber + "),TX_NRTH(1," + transNumber + "),TX_VERT(1," + transNumber + ")\"	First" +'\n');
				transmitters = transmitters.concat(end.getX() + "	"+ end.getY() + "	" + end.getZ() + "	!	" +  " \"TX_EAST(2," + transNumber + "),TX_NRTH(2," + transNumber + "),TX_VERT(2," + transNumber + ")\"	Bipole" +'\n');
				transNumber++;
			}
			
			String receiverParameters = "1	!	FIXED_RX	Same	Rx	for	all	Tx" +'\n';//FIXED_RXAndNRX
			String receiverHeader2 = receiverIdentifiers.size() + "	!	N_RX	Numbers	of" +'\n';//FIXED_RXAndNRX
			String receivers = "";
			int recNumber = 0;
			// Each receiver line holds x, y, the shifted z and two zero columns, numbered from 0
			// in configuration order.
			for(int recID:receiverIdentifiers){
				Point3D p = ((GenericReceiver)s.receiverTable.getItem(recID)).getPosition();
				receivers = receivers.concat(p.getX() + "	"+ p.getY() + "	" + (p.getZ()-SCALAR) + "	0.0" + "	0.0" +	"	!	RX(" + recNumber++ + ")" + '\n');
			}
			
			String frequencyHeader = frequencyAmplitudePairs.size() + "	!	NFRQ	Number	of	frequencies" +'\n';//FREQUENCY HEADER
			String frequencies = ""; //FRQ LIST
			String amplitudes = "";  //AJ LIST
			// Frequencies and amplitudes are gathered in one pass, so the n-th amplitude on its
			// line matches the n-th frequency on the line above.
			for(int freqID:frequencyAmplitudePairs){
				FrequencyAmplitudePair p = ((FrequencyAmplitudePair)s.waveformTable.getItem(freqID));
				double frequency = p.getFrequency();
				double amplitude = p.getAmplitude();
				frequencies = frequencies.concat(frequency + "	");
				amplitudes = amplitudes.concat(amplitude + "	");
			}
			frequencies = frequencies.concat("!	FRQM(*)	Frequencies" + '\n');
			amplitudes = amplitudes.concat("!	AJ(*) Current amplitude per frequency" + '\n');
			String complex1 = "0	!	INCL_DIELEC	low	frequency	application" + '\n';
			String complex2 = "0	!	COLE_COLE	Non-IP	model" + '\n';
			
			String earthHeader = earth.getLayering().size() + "	!	Number of Layers" + '\n';
			String resistivities = "";
			String thicknesses = "";
			// Every layer gives a resistivity, but thicknesses of 1e8 or more are left out, so
			// such a layer ends the list; thicknesses 50, 200 and 1e9 give three resistivities and
			// two thicknesses.
			for(Layer l:earth.getLayering()){
				resistivities = resistivities.concat(l.getResistivity() + "	");
				if(l.getThickness()<100000000)
					thicknesses = thicknesses.concat(l.getThickness() + "	");
			}
			resistivities = resistivities.concat("!	RES_EARTH(*)	Halfspace	resistivities" + '\n');
			thicknesses = thicknesses.concat("!	THICK_EARTH(*)" + '\n');
			
			// The flag is 1 whenever the model has bodies, and only then are the block lines
			// appended.
			String tag3D = earth.bodies.size() == 0? 0 + "	!	Type 1 instead of 0 to DO_3D" + '\n' : 1 + "	!	Type 1 instead of 0 to DO_3D" + '\n';
			if(earth.bodies.size()!=0){
				// Only the first body is written, as a single block with its cell counts,
				// dimensions, centre and top; topZ is written negated.
				EarthBody body = earth.bodies.get(0);
				tag3D	=	tag3D	+	0	+	"	"	+	1	+	"	"	+	2	+	"	!	\"KSYMM,\"	\"TRGT_BLCK,\"	KACC"	+	'\n';
				tag3D	=	tag3D	+	body.nCellsX	+	"	"	+	body.nCellsY	+	"	"	+	body.nCellsZ	+	"	"	+	"!	\"BLCK_NE(1),BLCK_NN(1),BLCK_NZ(1)\""	+	'\n';
				tag3D	=	tag3D	+	body.dimension.getX()	+	"	"	+	body.dimension.getY()	+	"	"	+	body.dimension.getZ()	+	"	"	+	"\"BLCK_LE(1),BLCK_LN(1),BLCK_LZ(1)\""	+	'\n';
				tag3D	=	tag3D	+	body.centreX	+	"	"	+	body.centreY	+	"	"	+	-body.topZ	+	"	"	+	"!	\"BLCK_CE(1),BLCK_CN(1),ZTOP(1)\""	+	'\n';
				tag3D	=	tag3D	+	body.resistivity	+	"	!	RSB1"	+	'\n';
			}
			
			
			// The write order is the layout the executable reads, so the sections must stay in
			// this sequence.
			out.write(header);
			out.write(methodHeader);
			out.write(sourceHeader);
			out.write(receiverHeader);
			out.write(transmitterHeader);
			out.write(transmitters);
			out.write(receiverParameters);
			out.write(receiverHeader2);
			out.write(receivers);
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

	@Override
	public Thread getExecutionThread() {
		// Each call wraps a new runtime, so each returned thread does the full copy, write, run
		// and import sequence once.
		return new Thread(new MarcoRuntime());
	}

	@Override
	public void importData(ArrayList<File> outputFiles) {
		// Only the first file in the list is parsed.
		File f = outputFiles.get(0);
		ArrayList<Integer> receiverIdentifiers = c.receiverIdentifiers;
		ArrayList<Integer> transmitterIdentifiers = c.transmitterIdentifiers;
		ArrayList<Integer> frequencyAmplitudePairs = c.frequencyAmplitudePairIdentifiers;
		EarthModel earth = (EarthModel)this.s.earthTable.getItem(c.earthModelID);
		try {
			BufferedReader in = new BufferedReader(new FileReader(f));
			String line = in.readLine();
			// Skips everything before the profile-format block; the parsing below depends on this
			// marker being present.
			while(line!=null && !line.contains("COMPONENTS IN PROFILE FORMAT")){
				line = in.readLine();
			}
			// The outer index picks the field component, 0-2 for Ex, Ey, Ez and 3-5 for Hx, Hy,
			// Hz. Inside each, the loops nest transmitters, then frequencies, then receivers.
			for(int i = 0; i < 6; i++)//i is the current referenceComponent
				for(int tid:transmitterIdentifiers){
					// With several transmitters, each block is found by scanning to a line
					// containing "Transmitter"; with one, a single header line is skipped.
					if(transmitterIdentifiers.size()>1)
						while(!(line = in.readLine()).contains("Transmitter")){}
					else
						line = in.readLine();
					for(int fid:frequencyAmplitudePairs)
						for(int rid:receiverIdentifiers){
							// Columns 5-7 of each row are the receiver position, and columns 8-9
							// are the real and imaginary values.
							line = in.readLine();
							ArrayList<Double> values = Text_2.split(line);
							// A receiver is added for each row at the parsed position, with SCALAR
							// re-added to undo the shift from the input file.
							GenericReceiver r = new GenericReceiver(new Point3D(values.get(5),values.get(6),values.get(7)+SCALAR));
							int recID = this.s.receiverTable.addItem(r);
							FDDatatype d = new FDDatatype(recID,tid,fid,earth.getID());
							// For Ez and Hz (i = 2 or 5) the real part enters with its sign
							// flipped and the result is then passed through negate(); the
							// imaginary part is always sign-flipped on entry.
							int n = (i==2||i==5)? -1 : 1;
							Complex c = new Complex(values.get(8)*n,values.get(9)*-1.0);
							if(i==2 || i==5)
								c.negate();
							switch(i){
								case 0:
									d.field.primary.E.x = c;
									break;
								case 1:
									d.field.primary.E.y = c;
									break;
								case 2:
									d.field.primary.E.z = c;
									break;
								case 3:
									d.field.primary.H.x = c;
									break;
								case 4:
									d.field.primary.H.y = c;
									break;
								case 5:
									d.field.primary.H.z = c;
									break;
							}
							// Rows with the same receiver, transmitter, frequency and model ID are
							// merged, so each of the six passes fills a different component of one
							// record.
							FDDatatype dt = this.s.dataTable.getDatatype(recID,tid,fid,earth.getID());
							if(dt == null)
								this.s.dataTable.addItem(d);
							else
								dt.merge(d);
						}
				}
		} catch (Exception e) {
			// Any read or parse failure, including running past the end of the file, is rethrown
			// unchecked to the running thread.
			throw new RuntimeException(e);
		}
	}
	
	public class MarcoRuntime implements Runnable{
		
		int i = 0;
		/**
		 * Set at the start of run and never cleared, so one instance does its work only on the
		 * first call.
		 */
		boolean isRunning = false;
		public int OS = IxriFen_2.getOSType();

		@Override
		public void run() {
			if(!isRunning){
				isRunning = true;
				this.initialiseExecutionDirectory();
				MarcoReciprocity.this.writeInputFile(MarcoReciprocity.this.executionDirectory);
				String executionFile = MarcoReciprocity.this.getExecutionFilename();
				// The binary runs with the execution directory as its working directory, which
				// holds the INPUT.DAT written just before; OUTPUT.OUT is then read from the same
				// directory.
				this.executeProgram(new File(MarcoReciprocity.this.executionDirectory.getPath()+"/"+executionFile),MarcoReciprocity.this.executionDirectory);
				ArrayList<File> outputFiles = new ArrayList<File>();
				outputFiles.add(new File(MarcoReciprocity.this.executionDirectory.getPath()+"/"+"OUTPUT.OUT"));
				MarcoReciprocity.this.importData(outputFiles);
			}
			
		}
		
		private void executeProgram(File exe,File cwd){
			FileExecution.runProcess(exe, cwd);
		}
		
		private void initialiseExecutionDirectory() {
			try {
				// The copy happens only when the binary is absent, so a copy already in the
				// directory is reused.
				if(!(new File(MarcoReciprocity.this.executionDirectory.getPath()+"/"+MarcoReciprocity.this.getExecutionFilename()).exists()))
					CopyUtils.copyFile(new File("./Algorithms/MARCO/"+MarcoReciprocity.this.getExecutionFilename()),new File(MarcoReciprocity.this.executionDirectory.getPath()+"/"+MarcoReciprocity.this.getExecutionFilename()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public String getName() {
		return "Marco (AMIRA) with Reciprocity";
	}

	@Override
	public int getType() {
		return MARCO_RECIPROCAL;
	}

}
