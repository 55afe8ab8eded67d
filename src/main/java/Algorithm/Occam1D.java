/*
 * Turns a survey into the three input files of a 1D Occam inversion (a startup file, a data file
 * and a model file) in one execution directory, with the work done on a background thread. The
 * thread calls initialiseExecutionDirectory, then writeInputFiles, then execute. writeInputFiles
 * writes startup first, and that step is what creates the directory with mkdirs, so the other two
 * writers depend on that order. writeDataFile fills the three ID maps while it writes the
 * transmitter, frequency and receiver blocks, then reads them back to number every data row.
 * setData and setExecutionDirectory must both be called before the thread runs.
 */
package Algorithm;

import DataStructures.Orientation2D;
import DataStructures.Point3D;

import Earth.EarthModel;
import Earth.EarthTable;
import Earth.Layer;

import WelriVo.FDDatatable;
import WelriVo.FDDatatype;
import WelriVo.FDVector;

import Receiver.GenericReceiver;
import Receiver.ReceiverTable;

import Survey.Survey_2;

import Table.EMItem;

import Transmitter.ElectricBipoleTransmitter;
import Transmitter.TransmitterTable;

import Waveform.FrequencyAmplitudePair;
import Waveform.WaveformTable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Occam1D {
	
	/**
	 * Survey that all three writers read; it is dereferenced without a check, so running before
	 * setData throws a NullPointerException.
	 */
	Survey_2 s;
	
	

	// Below ivars refer to the startup file
	
	// directory the Occam files are written to
	File executionDir;
	
	// Occam file  parameters
	public int nIterations = 100;
	public double targetMisfit = 0.1;
	public int roughnessType = 1;
	public int stepSizeCutCount = 8; // number of step size cuts before a new line search
	/**
	 * Only modelLimitsMin is tested against -1, so when it is -1 the limits line is written
	 * commented out whatever modelLimitsMax holds.
	 */
	public double modelLimitsMin = -1; // set -1 to ignore
	public double modelLimitsMax = -1; // set -1 to ignore
	public double modelValueStepSize = -1; // set -1 to ignore
	public int debugLevel = 1;
	public int iteration = 0;
	/**
	 * These iteration-state values are copied as they stand into the startup file's Lagrange,
	 * roughness and misfit fields.
	 */
	public double lagrangeValue = 5.0;
	public double roughnessValue =1e10;
	public double misfitValue = 1000;
	public double misfitReached = 0.0;

	// Items in all tables
	ArrayList<EMItem> transmitters,frequencies,receivers,data;
	
	// Map of internal IDs used in survey to Occam file numbers
	HashMap<Integer,Integer> transmitterIDtoOccamID = new HashMap<Integer,Integer>();
	/**
	 * Values are 1-based positions in the order items are written; a repeated internal ID
	 * overwrites its earlier entry, so its last position wins.
	 */
	HashMap<Integer,Integer> receiverIDtoOccamID = new HashMap<Integer,Integer>();
	HashMap<Integer,Integer> frequencyIDtoOccamID = new HashMap<Integer,Integer>();

	
	public Occam1D(){
		
	}
	
	
	public void setData(Survey_2 s){
		this.s = s;
	}
	
	public void setExecutionDirectory(File dir){
		this.executionDir = dir;
	}
	
	
	// Returns a thread which, when run, prepares the execution directory,
	// writes the Occam input files and executes Occam
	public Thread getExecutionThread(){
		// Each call builds a new unstarted Thread; the caller must start it, and all three steps
		// run in sequence on that thread.
		return new Thread(new Runnable() {
			@Override
			public void run() {
				initialiseExecutionDirectory();			
				writeInputFiles();				
				execute();
			}
		});
	}
	
	
	
	private void execute(){
		
	}
	
	
	private void writeInputFiles(){
		writeStartupFile();
		writeDataFile();
		writeModelFile();
	}
	
	/**
	 * Writes a fixed air line, then one line per layer of the first earth model; any exception is
	 * swallowed, so a failed write leaves no or a partial model file without notice.
	 */
	private void writeModelFile(){
		ReceiverTable receiverTable = s.receiverTable;
		WaveformTable waveformTable = s.waveformTable;
		FDDatatable dataTable = s.dataTable;
		EarthTable earthTable = s.earthTable;
		// Take the single (first) EarthModel
		EarthModel earth = ((EarthModel)s.earthTable.getAllItems().get(0));
		ArrayList<Layer> layering = earth.getAllLayering();
		
		File f = new File(executionDir.getAbsolutePath() + "/" + "model");
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(f));
			out.write("Format: Resistivity1DMod_1.0\n");	
			out.write("#Layers:    " + layering.size() + "\n");
			out.write("! Layer block in file is:\n");
			out.write("! [top_depth \tresistivity  penalty\tprejudice   prej_penalty]  ! note that top_depth and penalty of 1st layer ignored\n");
			out.write("-100000       1d12          0          0             0          ! Air, fixed layer\n");
			// Depth is written before the current layer's thickness is added, so each line carries
			// the top of its own layer: thicknesses 100 and 200 give tops 0 and 100, and the last
			// thickness is never used.
			double depth = 0;
			for(Layer l : layering){
				out.write(depth + "       " 
							   + -1 + "          " + 
							   + 1 + "          "
							   + 0 + "             "
							   + 0 + "          ! Air, fixed layer"
							   + "\n");
				depth += l.getThickness();
			}
			out.close();
		}
		catch (Exception e) {}
		
			
	}
	
	
	/**
	 * Also stores the transmitter, frequency, receiver and data lists in fields as a side effect.
	 */
	private void writeDataFile(){
		ReceiverTable receiverTable = s.receiverTable;
		WaveformTable waveformTable = s.waveformTable;
		FDDatatable dataTable = s.dataTable;
		EarthTable earthTable = s.earthTable;
		// Take the single (first) EarthModel
		EarthModel earth = ((EarthModel)s.earthTable.getAllItems().get(0));
		TransmitterTable transmitterTable = s.transmitterTable;
		transmitters = transmitterTable.getAllItems();
		frequencies = waveformTable.getAllItems();
		receivers = receiverTable.getAllItems();
		ArrayList<Layer> layering = earth.getAllLayering();
		
		File f = new File(executionDir.getAbsolutePath() + "/" + "data.data");
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(f));
			out.write("Format:  EMData_1.1\n");	
			out.write("! This is a synthetic data file generated from Dipole1D output\n");
			out.write("! Enoisefloor: 1e-15 V/m/Am \n");
			out.write("! Bnoisefloor: 1e-18 T/Am \n");
			out.write("! Percent Noise added: 2 % \n");
			out.write("! Data have been rotated (theta,alpha,beta):      0,      0,      0 degrees \n");
			out.write("# Transmitters:   " + transmitters.size() + "\n");
			// Counters start at 1 so Occam numbering is 1-based and follows list order.
			int currentTransmitterIndex = 1;
			int currentReceiverIndex = 1;
			int currentFrequencyIndex = 1;
			// Output transmitter position and orientation
			for(EMItem i : transmitters){
				// Every transmitter must be an ElectricBipoleTransmitter; any other type throws
				// ClassCastException, which the catch below rethrows.
				ElectricBipoleTransmitter t = (ElectricBipoleTransmitter) i;
				Point3D p = t.getPosition();
				Orientation2D o = t.getOrientation();
				transmitterIDtoOccamID.put(t.getID(), currentTransmitterIndex++); // Save mapping for data block
				out.write(p.getX() + "  " + p.getY() + "  " + p.getZ() 
						+ "  " + o.getInclinationInDegrees()
						+ "  " + o.getDeclinationInDegrees() +  "\n");
			}
			out.write("# Frequencies:    " + frequencies.size() + "\n");
			// output frequencies
			for(EMItem i : frequencies){
				FrequencyAmplitudePair p = (FrequencyAmplitudePair) i;
				frequencyIDtoOccamID.put(p.getID(), currentFrequencyIndex++); // save mapping for data block
				out.write(p.getFrequency() + "\n");
			}
			out.write("Phase Convention: lag\n");
			out.write("# Receivers:      " + receivers.size() + "\n");
			out.write("!            X            Y            Z        Theta        Alpha         Beta\n");
			// Receivers
			for(EMItem i : receivers){
				GenericReceiver r = (GenericReceiver) i;
				receiverIDtoOccamID.put(r.getID(), currentReceiverIndex++);
				Point3D p = r.getPosition();
		
				// Receivers are written at their positions with all three rotation angles set to
				// zero.
				out.write(p.getX() + "   " + p.getY() + "   " + p.getZ() + "  " +"0   0   0" + "\n"); 
			}
			
			this.data = dataTable.getAllItems();
			// We will store all the output strings in an ArrayList<String> first
			// Then will output them!
			ArrayList<String> dataStrings = new ArrayList<String>();
			for (EMItem d : this.data){
				FDDatatype data = (FDDatatype) d;
				FDVector E = data.field.primary.E;
				FDVector H = data.field.primary.H;
				// Use internal IDs to get occamIDs		
					int occamTransID = transmitterIDtoOccamID.get(data.transID);
					int occamRecID = receiverIDtoOccamID.get(data.recID);
					int occamFreqID = frequencyIDtoOccamID.get(data.freqAmpID);
				// Now check if x, y, z or none are blank
					// If not blank note the output format
					if(!E.x.isBlank()){ 
						// Amplitude error is 1% of amplitude with a floor of 1e-15: amplitude
						// 1e-12 gives 1e-14, while 1e-14 would give 1e-16 and is raised to 1e-15.
						String s1 = "21            " + occamFreqID + "            " + occamTransID + "            " + occamRecID + " " + E.x.getAmplitude() + "  " + Math.max((E.x.getAmplitude()/100),1e-15);
						// Phase goes from radians to degrees, and its error is the amplitude error
						// over the amplitude, in degrees: at the 1% level that is 0.01 rad, about
						// 0.573 degrees.
						String s2 = "22            " + occamFreqID + "            " + occamTransID + "            " + occamRecID + " " + 180*E.x.getPhase()/Math.PI + "  " + 180/Math.PI*Math.max((E.x.getAmplitude()/100),1e-15)/E.x.getAmplitude();
						dataStrings.add(s1); dataStrings.add(s2);
					}
					if(!E.y.isBlank()){
						String s1 = "23            " + occamFreqID + "            " + occamTransID + "            " + occamRecID + " " + E.y.getAmplitude() + "  " + Math.max((E.y.getAmplitude()/100),1e-15);
						String s2 = "24            " + occamFreqID + "            " + occamTransID + "            " + occamRecID + " " + 180*E.y.getPhase()/Math.PI + "  " + 180/Math.PI*Math.max((E.y.getAmplitude()/100),1e-15)/E.y.getAmplitude();
						dataStrings.add(s1); dataStrings.add(s2);
					}
					if(!E.z.isBlank()){
						String s1 = "25            " + occamFreqID + "            " + occamTransID + "            " + occamRecID + " " + E.z.getAmplitude() + "  " + Math.max((E.z.getAmplitude()/100),1e-15);
						String s2 = "26            " + occamFreqID + "            " + occamTransID + "            " + occamRecID + " " + 180*E.z.getPhase()/Math.PI + "  " + 180/Math.PI*Math.max((E.z.getAmplitude()/100),1e-15)/E.z.getAmplitude();
						dataStrings.add(s1); dataStrings.add(s2);
					}
					if(!H.x.isBlank()){
						String s1 = "31            " + occamFreqID + "            " + occamTransID + "            " + occamRecID + " " + H.x.getAmplitude() + "  " + Math.max((H.x.getAmplitude()/100),1e-15);
						String s2 = "32            " + occamFreqID + "            " + occamTransID + "            " + occamRecID + " " + 180*H.x.getPhase()/Math.PI + "  " + 180/Math.PI*Math.max((H.x.getAmplitude()/100),1e-15)/H.x.getAmplitude();
						dataStrings.add(s1); dataStrings.add(s2);
					}
					if(!H.y.isBlank()){
						String s1 = "33            " + occamFreqID + "            " + occamTransID + "            " + occamRecID + " " + H.y.getAmplitude() + "  " + Math.max((H.y.getAmplitude()/100),1e-15);
						String s2 = "34            " + occamFreqID + "            " + occamTransID + "            " + occamRecID + " " + 180*H.y.getPhase()/Math.PI + "  " + 180/Math.PI*Math.max((H.y.getAmplitude()/100),1e-15)/H.y.getAmplitude();
						dataStrings.add(s1); dataStrings.add(s2);
					}
					if(!H.z.isBlank()){
						String s1 = "35            " + occamFreqID + "            " + occamTransID + "            " + occamRecID + " " + H.z.getAmplitude() + "  " + Math.max((H.z.getAmplitude()/100),1e-15);
						String s2 = "36            " + occamFreqID + "            " + occamTransID + "            " + occamRecID + " " + 180*H.z.getPhase()/Math.PI + "  " + 180/Math.PI*Math.max((H.z.getAmplitude()/100),1e-15)/H.z.getAmplitude();
						dataStrings.add(s1); dataStrings.add(s2);
					}
					
					
				}
			// The count is rows, not records, so it is twice the number of non-blank components.
			out.write("# Data:       " + dataStrings.size() + "\n");
			out.write("!         Type        Freq#        Tx#           Rx#       Data \t  Std_Error\n");
			for(String s : dataStrings){
				out.write(s + "\n");
			}		
						
			out.close();
		}
		catch (Exception e) {
			// Unlike the startup and model writers, failures here are rethrown unchecked and stop
			// the thread before the model file is written.
			throw new RuntimeException(e);
		}
		
			
		
	}
	
	/**
	 * Creates the execution directory, then writes the inversion settings and one starting value
	 * per layer; exceptions while writing are swallowed.
	 */
	private void writeStartupFile(){
		TransmitterTable transmitterTable = s.transmitterTable;
		ReceiverTable receiverTable = s.receiverTable;
		WaveformTable waveformTable = s.waveformTable;
		FDDatatable dataTable = s.dataTable;
		EarthTable earthTable = s.earthTable;
		// Take the single (first) EarthModel
		EarthModel earth = ((EarthModel)s.earthTable.getAllItems().get(0));
		
		ArrayList<Layer> layering = earth.getAllLayering();
		// Must run before the data and model writers, which open files in this directory without
		// creating it.
		executionDir.mkdirs();
		File f = new File(executionDir.getAbsolutePath() + "/" + "startup");
		Date d = new Date();
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(f));
			out.write("Format:             OCCAMITER_FLEX\n");
			// Human readable stuff
			out.write("Description:        CSEMoMatic Auto Input\n");
			out.write("Model File:         model\n");
			out.write("Data File:          data.data\n");
			// Uses the current time, so the startup file differs on every run even for the same
			// survey.
			out.write("Date/Time:          " + d.toString() +  "\n");
			// Iteration stuff
			out.write("Iterations to run:  " + nIterations + "\n");
			out.write("Target Misfit:      " + targetMisfit + "\n");
			out.write("Roughness Type:     " + roughnessType + "\n");
			out.write("Stepsize Cut Count: " + stepSizeCutCount + "\n");
			// Limits, default is to ignore them
			out.write(((modelLimitsMin == -1 ) ? "!Model Limits:       min,max" : "Model Limits:       " + modelLimitsMin + "," + modelLimitsMax) + "\n");
			out.write(((modelValueStepSize  == -1) ? "!Model Value Steps:  stepsize (e.g. 0.2 or 0.1)" : "Model Value Steps:  " + modelValueStepSize) + "\n");
			out.write("Debug Level:        " +debugLevel + "\n");
			out.write("Iteration:          " +iteration + "\n");
			out.write("Lagrange Value:     " +lagrangeValue + "\n");
			out.write("Roughness Value:    " +roughnessValue + "\n");
			out.write("Misfit Value:       " +misfitValue + "\n");
			out.write("Misfit Reached:     " +misfitReached + "\n");
			// Param Count matches the number of starting values below and the number of layer
			// lines in the model file.
			out.write("Param Count:        " + layering.size() + "\n");
			// Starting layers
			for(Layer l : layering){
				// For example, 100 gives 2.0 and 1000 gives 3.0; a zero resistivity gives
				// -Infinity and a negative one gives NaN.
				out.write(" " + Math.log10(l.getResistivity())  + "\n"); // Log base 10 of resistivity
			}
			out.close();
		}
		catch (Exception e) {}
		
		
		
		for (EMItem item : transmitterTable.getAllItems() ) {
			
		}
		
	}
	
	private void initialiseExecutionDirectory(){
		

	}
	
}
