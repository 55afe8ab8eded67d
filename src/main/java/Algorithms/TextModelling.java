/*
 * Builds a series of geoelectric survey setups, one per row of a text data table, and hands each
 * target survey to an external solver runner. execute reads the table. For every transmitter
 * position, orientation, frequency and type, and for every row, it creates paired target and
 * background surveys that share one receiver grid, transmitter and frequency, then builds
 * resistivity grids with createBody, which also writes them as VTK files through exportModel. The
 * surveys and the receiver ID volumes are instance state that addReceivers rebuilds, and
 * exportFields reads those same fields, so it only works on surveys that addReceivers has filled.
 */
package Algorithms;

import DataStructures.Orientation2D;
import DataStructures.Point3D;
import DataStructures.Scalar3D;

import Earth.EarthBody;
import Earth.EarthModel;
import Earth.Layer;

import WelriVo.FDDatatype;
import WelriVo.FDVector;

import Receiver.GenericReceiver;
import Receiver.ReceiverTable;

import Survey.Survey_2;

import Text.Text_2;

import Transmitter.ElectricBipoleTransmitter;

import VTK.VTKData;
import VTK.VTKGeoelectricModel;
import VTK.VTKRectanglePolygonTable;
import VTK.VTKRectangularPolygon;

import Waveform.FrequencyAmplitudePair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class TextModelling {
	
	/**
	 * Relative directory for the VTK output; the constructor and exportModel both create it, and
	 * exportModel's file names also hard-code the same "EarthModels" prefix.
	 */
	public static final String exportDir = "EarthModels";
	public String title = "EH_TRANS_UP_BOREHOLE_1D_PROFILE";
	/**
	 * Receiver grid bounds and counts per axis; with one receiver along x and along y, the grid is
	 * a single vertical line at x=100, y=0 holding 200 receivers between depths -1520 and -1300.
	 */
	static double REC_START_X = 100, REC_END_X = 100;		static int REC_NX = 1;
	static double REC_START_Y = 0, REC_END_Y = 0;			static int REC_NY = 1;
	static double REC_START_Z = -1520, REC_END_Z = -1300;	static int REC_NZ = 200;
	ArrayList<GenericReceiver> receivers = new ArrayList<GenericReceiver>();
	/**
	 * Receiver IDs from the target survey's table, nested by depth slice, then y profile, then x,
	 * matching the loop order in addReceivers.
	 */
	ArrayList<ArrayList<ArrayList<Integer>>> targetVolume = new ArrayList<ArrayList<ArrayList<Integer>>>(); // [r][r][r]
	/**
	 * Same nesting as targetVolume, but holding the IDs that the background survey's table
	 * returned for the same receivers.
	 */
	ArrayList<ArrayList<ArrayList<Integer>>> backgroundVolume = new ArrayList<ArrayList<ArrayList<Integer>>>(); // [r][r][r]
	/**
	 * The target receivers themselves, resolved from targetVolume's IDs and kept in the same
	 * nesting so exportFields can position its output.
	 */
	ArrayList<ArrayList<ArrayList<GenericReceiver>>> sortedReceivers = new ArrayList<ArrayList<ArrayList<GenericReceiver>>>();
	
	static final int ELECTRIC_DIPOLE = 0;
	static final int MAGNETIC_DIPOLE = 2;
	/**
	 * A one-element int array defaults to {0}, so the loop in execute runs once with
	 * ELECTRIC_DIPOLE.
	 */
	static int TRANSMITTER_TYPE[] = new int[1];
	
	/**
	 * Each transmitter array is one loop level in execute; their lengths multiply, so adding a
	 * value to any array multiplies the number of runs.
	 */
	static double TRANS_X[] = { 0 };
	static double TRANS_Y[] = { 0 };
	static double TRANS_Z[] = { -1400 };
	static double TRANS_AZIMUTH[] = { 0 };
	static double TRANS_DIP[] = { 90 };
	public static double FREQUENCIES[] = { 1000 };
		
	static double EARTH_BACKGROUND_RESISTIVITY = 10.0;
	static double EARTH_LAYER_BACKGROUND_RESISTIVITY = 20.0;
	static double EARTH_LAYER_CO2_RESISTIVITY = 40.0;
	/**
	 * With 30 cells over 440 m, each horizontal cell is about 14.667 m wide; with a start of -1430
	 * and an end of -1445, the vertical step is -3.75, so index k walks downward.
	 */
	static double EARTH_START_X = -220, EARTH_END_X = 220;		static int EARTH_NX = 30;
	static double EARTH_START_Y = -220, EARTH_END_Y = 220;		static int EARTH_NY = 30;
	static double EARTH_START_Z = -1430, EARTH_END_Z = -1445;	static int EARTH_NZ = 4;

	/**
	 * The fault grid starts 30 m above EARTH_START_Z and has 16 layers; EARTH_FAULT_X is the x
	 * limit past which createBodyFault marks no CO2 cells.
	 */
	static double EARTH_START_FAULT_Z = -1400;	static int EARTH_NZ_FAULT = 16;
	static double EARTH_FAULT_X = 200;
	
	public boolean E = true;
	public boolean H = false;
	public boolean S = false;
	
	public boolean TARGET = true;
	public boolean BACKGROUND = false;
	public boolean NORMALISED = false;
	public boolean DIFFERENCE = false;
	
	public boolean AMPLITUDE = true;
	public boolean PHASE = false;
	
	/**
	 * Replaced on every time step in execute; addReceivers and exportFields act on whichever
	 * instances are current.
	 */
	Survey_2 sTarget = new Survey_2();
	Survey_2 sBackground = new Survey_2();
	
	/**
	 * Constructing the object runs the whole modelling pass, which is what main relies on.
	 */
	public TextModelling() {
		//create directories
		File dir = new File(exportDir); dir.mkdirs();
		//execute
		execute();
	}
	
	private void initialiseEarthModels() {
	}

	/**
	 * Reads Paaratte.txt from the working directory: the first line is discarded as a header, and
	 * each later line becomes one row of doubles via Text_2.split. Row n holds the data for time
	 * step n. Any exception is printed and the rows read so far are returned, so a missing file
	 * gives an empty list rather than an error.
	 */
	public static ArrayList<ArrayList<Double>> importPaaratte() {
		ArrayList<ArrayList<Double>> paaratteData = new ArrayList<ArrayList<Double>>();
		File f = new File("Paaratte.txt");
		try {
			BufferedReader in = new BufferedReader(new FileReader(f));
			// skip header
			String line = in.readLine();
			// start reading data
			while((line = in.readLine()) != null ) {
				// split line into Tokens
				ArrayList<Double> values = Text_2.split(line);
				paaratteData.add(values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paaratteData;
	}
	
	/**
	 * Same parsing as importPaaratte but from PaaratteFault.txt; createBodyFault reads zero-based
	 * columns 7, 8 and 9 of a row, so each row needs at least ten values.
	 */
	public static ArrayList<ArrayList<Double>> importPaaratteFault() {
		ArrayList<ArrayList<Double>> paaratteData = new ArrayList<ArrayList<Double>>();
		File f = new File("PaaratteFault.txt");
		try {
			BufferedReader in = new BufferedReader(new FileReader(f));
			// skip header
			String line = in.readLine();
			// start reading data
			while((line = in.readLine()) != null ) {
				// split line into Tokens
				ArrayList<Double> values = Text_2.split(line);
				paaratteData.add(values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paaratteData;
	}
	
	private void export() {
	}

	private void execute() {
		System.out.println("EXECUTING");
		// The row count of this table sets how many time steps the innermost loop runs.
		ArrayList<ArrayList<Double>> paaratteData = importPaaratte();
		
		double tx, ty, tz, theta, phi, frequency;
		int transType;
		for ( double x : TRANS_X ) {
			tx = x;
			for ( double y : TRANS_Y ) {
				ty = y;
				for ( double z : TRANS_Z ) {
					tz = z;
					for ( double azimuth : TRANS_AZIMUTH ) {
						theta = azimuth;
						for ( double dip : TRANS_DIP ) {
							phi = dip;
							for ( double freq : FREQUENCIES ) {
								frequency = freq;
								for ( int transmitterType : TRANSMITTER_TYPE ) {
									transType = transmitterType;
									
									// Each pass builds fresh surveys, so no receivers,
									// transmitters or models carry over between time steps.
									for ( int timeStep = 0; timeStep < paaratteData.size(); timeStep++ ) {
										System.out.println(timeStep);
										System.out.println("TRANSMITTER (" + tx + ", " + ty + ", " + tz + ") [" + theta + ", " + phi + "]" + " at " + freq + "Hz" + ((transType == ELECTRIC_DIPOLE) ? "E Dipole": "H Dipole") + " DAY =" + timeStep);
										
										// set up target and background surveys
										sTarget = new Survey_2();
										sBackground = new Survey_2();

										// add common receivers
										addReceivers();									
										
										// create transmitter and set to survey
										ElectricBipoleTransmitter t = new ElectricBipoleTransmitter(new Point3D(tx,ty,tz), new Orientation2D(theta,phi), 1);
										sTarget.transmitterTable.addItem(t);
										sBackground.transmitterTable.addItem(t);

										// add frequency
										FrequencyAmplitudePair p = new FrequencyAmplitudePair(frequency, 1);
										sTarget.waveformTable.addItem(p);
										sBackground.waveformTable.addItem(p);
										
										// create the CO2 target
										double[][][] bodyBackground = createBody(timeStep,true);
										double[][][] bodyTarget = createBody(timeStep,false);
										
										// create earth models
										EarthModel mTarget = new EarthModel();
										EarthModel mBackground = new EarthModel();
										
										// set earth models
										double dx = (EARTH_END_X - EARTH_START_X) / (double) (EARTH_NX);
										double dy = (EARTH_END_Y - EARTH_START_Y) / (double) (EARTH_NY);
										double dz = (EARTH_END_Z - EARTH_START_Z) / (double) (EARTH_NZ);
										// put body into background
										mTarget.bodies.add(new EarthBody(bodyTarget, EARTH_START_X, EARTH_START_Y, EARTH_START_Z, dx, dy, dz));
										mBackground.bodies.add(new EarthBody(bodyBackground, EARTH_START_X, EARTH_START_Y, EARTH_START_Z, dx, dy, dz));
										// set background resistivity
										mTarget.addLayer(new Layer(EARTH_BACKGROUND_RESISTIVITY, 100));
										mBackground.addLayer(new Layer(EARTH_BACKGROUND_RESISTIVITY, 100));
										
										// add earth model to project
										sTarget.earthTable.addItem(mTarget);
										sBackground.earthTable.addItem(mBackground);
										
										// prepare INTEM3D for the target survey
										Intem3DEXE intem = new Intem3DEXE(null);
										// Target
										intem.setExecutionDirectory(new File("./Execution/Core1Target/"));
										intem.setSurvey(sTarget);
										intem.getExecutionThread();
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
								
			}
	
		}
		
	}
	
	/**
	 * Builds an EARTH_NX × EARTH_NY × EARTH_NZ resistivity grid for one time step. For the target
	 * grid, cells whose horizontal distance from the origin is under half the row's diameter take
	 * a resistivity mixed from the row's cumulative value, so the body is a vertical cylinder
	 * through all layers; the background grid stays uniform. It re-reads the data file on every
	 * call and exports the grid before returning.
	 */
	public static double[][][] createBody(int timeStep, boolean isBackground) {
		ArrayList<ArrayList<Double>> paaratteData = importPaaratte();

		double[][][] resistivities = new double[EARTH_NX][EARTH_NY][EARTH_NZ];
		double x = EARTH_START_X, y = EARTH_START_Y, z = EARTH_START_Z , dx, dy, dz;

		dx = ((EARTH_END_X - EARTH_START_X) / (double) EARTH_NX);
		dy = ((EARTH_END_Y - EARTH_START_Y) / (double) EARTH_NY);
		dz = ((EARTH_END_Z - EARTH_START_Z) / (double) EARTH_NZ);
		
		double nCells = EARTH_NX * EARTH_NY * EARTH_NZ;
		int nB = 0, nC = 0, nT = 0;
		
		// timeStep indexes the rows, and the columns are zero-based (7, 8 and 5); a timeStep
		// beyond the row count throws IndexOutOfBoundsException.
		double temperature = paaratteData.get(timeStep).get(7);
		double diameter = paaratteData.get(timeStep).get(8);
		double cumulative = paaratteData.get(timeStep).get(5);
		double resMin = 100, resMax = 20;
		// Linear mix: cumulative 0 gives 20, cumulative 1 gives 100, and 0.25 gives 0.25·100 +
		// 0.75·20 = 40.
		double resistivity = (cumulative * resMin) + ((1 - cumulative) * resMax);
		System.out.println("DIAMETER = " + diameter + " on day " + timeStep + " is Target Body ? " + !isBackground);
		double distance;
		for ( int i = 0; i < EARTH_NX; i++ ) {
			x = EARTH_START_X + ( i * dx );
			for ( int j = 0; j < EARTH_NY; j++ ) {
				y = EARTH_START_Y + ( j * dy );
				for ( int k = 0; k < EARTH_NZ; k++ ) {
					z = EARTH_START_Z + ( k * dz );							
					
					resistivities[i][j][k] = EARTH_BACKGROUND_RESISTIVITY;

					// This overwrites the previous assignment, so every cell leaves this step at
					// 20 unless the cylinder test below replaces it.
					resistivities[i][j][k] = EARTH_LAYER_BACKGROUND_RESISTIVITY;
					
					// Uses the cell's lower x and y corner, not its centre; for example, i=15
					// gives x = -220 + 15·14.667 = 0, so that column's corner sits on the axis.
					distance = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
					nT++;
					// The test is a strict less-than, so a diameter of 0 marks no cells, and the
					// background call never marks any.
					if ( distance < diameter / 2 && !isBackground) {
						resistivities[i][j][k] = resistivity;
						nC++;
					}
					
				}
			}
		}
		
		// Recounts the finished grid by exact value; cylinder cells whose mixed value equals none
		// of the three constants fall into no tally.
		nT = nC = nB = 0;
		for ( double[][] plane : resistivities ) {
			for ( double[] row : plane ) {
				for ( double res : row ) {
					if ( res == EARTH_BACKGROUND_RESISTIVITY ) {
						nB++;
					} else if ( res == EARTH_LAYER_BACKGROUND_RESISTIVITY ) {
						nT++;
					} else if ( res == EARTH_LAYER_CO2_RESISTIVITY ) {
						nC++;
					}
				}
			}
		}
		
		// Written before returning, so every call, background or target, produces files on disk.
		exportModel(timeStep, dx, dy, dz, resistivities);
		
		return resistivities;
	}
	
	/**
	 * Like createBody, but over EARTH_NZ_FAULT layers from EARTH_START_FAULT_Z, reading
	 * PaaratteFault.txt. CO2 cells get the fixed 40 Ohm.m value and are limited to the top four
	 * layers and to columns with x below EARTH_FAULT_X, so the cylinder is cut off on one side.
	 */
	public static double[][][] createBodyFault(int timeStep, boolean isBackground) {
		ArrayList<ArrayList<Double>> paaratteData = importPaaratteFault();

		double[][][] resistivities = new double[EARTH_NX][EARTH_NY][EARTH_NZ_FAULT];
		double x = EARTH_START_X, y = EARTH_START_Y, z = EARTH_START_Z , dx, dy, dz;

		dx = ((EARTH_END_X - EARTH_START_X) / (double) EARTH_NX);
		dy = ((EARTH_END_Y - EARTH_START_Y) / (double) EARTH_NY);
		// The range is divided by NZ+1 rather than NZ: (-1445 - -1400)/17 ≈ -2.647, so the last of
		// the 16 layers starts near -1439.7, short of -1445.
		dz = ((EARTH_END_Z - EARTH_START_FAULT_Z) / (double) (EARTH_NZ_FAULT+1));
		
		double nCells = EARTH_NX * EARTH_NY * EARTH_START_FAULT_Z;
		int nB = 0, nC = 0, nT = 0;
		
		double temperature = paaratteData.get(timeStep).get(7);
		double diameter = paaratteData.get(timeStep).get(8);
		double pco2 = paaratteData.get(timeStep).get(9);
			
		System.out.println("DIAMETER = " + diameter + " on day " + timeStep + " is Target Body ? " + !isBackground);
		double distance;
		for ( int i = 0; i < EARTH_NX; i++ ) {
			x = EARTH_START_X + ( i * dx );
			for ( int j = 0; j < EARTH_NY; j++ ) {
				y = EARTH_START_Y + ( j * dy );
				for ( int k = 0; k < EARTH_NZ_FAULT; k++ ) {
					z = EARTH_START_FAULT_Z + ( k * dz );							
					
					resistivities[i][j][k] = EARTH_BACKGROUND_RESISTIVITY;

					resistivities[i][j][k] = EARTH_LAYER_BACKGROUND_RESISTIVITY;
					
					distance = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
					nT++;
					// With 14.667 m cells, column i=28 starts at x ≈ 190.7 and passes, while i=29
					// at ≈ 205.3 fails the x < 200 test.
					if ( distance < diameter / 2 && !isBackground && k < 4 && x < EARTH_FAULT_X) {
						resistivities[i][j][k] = EARTH_LAYER_CO2_RESISTIVITY;
						nC++;
					}
					
				}
			}
		}
		
		nT = nC = nB = 0;
		for ( double[][] plane : resistivities ) {
			for ( double[] row : plane ) {
				for ( double res : row ) {
					if ( res == EARTH_BACKGROUND_RESISTIVITY ) {
						nB++;
					} else if ( res == EARTH_LAYER_BACKGROUND_RESISTIVITY ) {
						nT++;
					} else if ( res == EARTH_LAYER_CO2_RESISTIVITY ) {
						nC++;
					}
				}
			}
		}
		
		exportModel(timeStep, dx, dy, dz, resistivities);
		
		return resistivities;
	}

	/**
	 * Writes one resistivity grid as four VTK files named by time step: a structured data file and
	 * three polygon files. It always walks EARTH_NX × EARTH_NY × EARTH_NZ cells from the
	 * EARTH_START values, using the dx, dy and dz it is given, so the array must be at least that
	 * large on each axis, and any deeper layers are not written.
	 */
	private static void exportModel(int timeStep, double dx, double dy,
			double dz, double[][][] resistivities) {
		
		// export complete model, model without background and CO2 only
		new File(exportDir).mkdirs();
		VTKGeoelectricModel model = new VTKGeoelectricModel();
		String fileName = "Earth_Model"; // / Earth_Model_ *Complete* / No_Background / CO2_Only
		
		double xStart=0,yStart=0,zStart=0;
		double xEnd=0,yEnd=0,zEnd=0;
		
		VTKRectanglePolygonTable polygonTableComplete = new VTKRectanglePolygonTable();
		VTKRectanglePolygonTable polygonTableCO2 = new VTKRectanglePolygonTable();
		VTKRectanglePolygonTable polygonTableCO2andBackground = new VTKRectanglePolygonTable();
		ArrayList<ArrayList<Scalar3D>> spaceData = new ArrayList<ArrayList<Scalar3D>>();
		ArrayList<ArrayList<ArrayList<Scalar3D>>> data = new ArrayList<ArrayList<ArrayList<Scalar3D>>>();
		for ( int i = 0; i < EARTH_NX; i++ ) {
			xStart = EARTH_START_X + (i * dx);
			xEnd = xStart + dx;
			ArrayList<ArrayList<Scalar3D>> xData = new ArrayList<ArrayList<Scalar3D>>();
			for ( int j = 0; j < EARTH_NY; j++ ) {
				yStart = EARTH_START_Y + (j * dy);
				yEnd = yStart + dy;
				ArrayList<Scalar3D> yData = new ArrayList<Scalar3D>();
				for ( int k = 0; k < EARTH_NZ; k++ ) {
					zStart = EARTH_START_Z + (k * dz);
					zEnd = zStart + dz;
					// Centred in x and y but placed at zStart rather than at the cell's z
					// midpoint.
					Point3D position = new Point3D((xEnd+xStart)/2.0, (yEnd+yStart)/2.0, zStart);
					double resistivity = resistivities[i][j][k];
					// One polygon object is shared by up to three tables.
					VTKRectangularPolygon polygon = new VTKRectangularPolygon(position, new Scalar3D(dx,dy,dz), new Scalar3D(resistivity,resistivity,resistivity));
					// No_Background drops cells equal to 10, and CO2_Only also drops cells equal
					// to 20; the comparisons are exact, so any other value, including mixed
					// cylinder values, goes into both filtered tables.
					if (resistivity != EARTH_BACKGROUND_RESISTIVITY) {
						polygonTableCO2andBackground.addPolygon(polygon);						
					}
					if (resistivity != EARTH_BACKGROUND_RESISTIVITY && resistivity != EARTH_LAYER_BACKGROUND_RESISTIVITY) {
						polygonTableCO2.addPolygon(polygon);						
					}
					polygonTableComplete.addPolygon(polygon);
					yData.add(new Scalar3D(resistivity, resistivity, resistivity));
				}
				xData.add(yData);
			}
			data.add(xData);
		}
		// This file holds the regular grid; exportData gets the grid origin and spacing rather
		// than per-cell positions.
		fileName = "EarthModels/" + fileName + "_" + timeStep + ".vtk";
		File fData = new File(fileName);
		File f1 = new File("EarthModels/" + "Earth_Model" + "_Complete" + "_" + timeStep + ".vtk");
		File f2 = new File("EarthModels/" + "Earth_Model" + "_No_Background" + "_" + timeStep + ".vtk");
		File f3 = new File("EarthModels/" + "Earth_Model" + "_CO2_Only" + "_" + timeStep + ".vtk");
		VTKData.exportData(fData, EARTH_START_X, EARTH_START_Y, EARTH_START_Z,
				   				   dx, dy, dz, data, "Paaratte", false);
		polygonTableComplete.printVTKFile("Geoelectric_Model_Complete_R_" + timeStep, "Resistivity(Ohm.m)", false, f1);
		polygonTableCO2andBackground.printVTKFile("Geoelectric_No_Background_Model_R_" + timeStep, "Resistivity(Ohm.m)", false, f2);
		polygonTableCO2.printVTKFile("Geoelectric_Model_CO2_Only_R_" + timeStep, "Resistivity(Ohm.m)", false, f3);
	}

	/**
	 * Rebuilds the receiver grid in both current surveys. A single receiver along an axis gives a
	 * step of 0; with the defaults, dz = (-1300 - -1520)/199 ≈ 1.1055.
	 */
	private void addReceivers() {
		receivers = new ArrayList<GenericReceiver>();
		
		// 3D grid -> 3D ArrayList (a single receiver along an axis gets no spacing)
		double xStart, xEnd, dx;
		xStart = REC_START_X; xEnd = REC_END_X;
		dx = ( REC_NX > 1 ) ? ( xEnd - xStart ) / ( REC_NX - 1.0 ) : 0;
		
		double yStart, yEnd, dy;
		yStart = REC_START_Y; yEnd = REC_END_Y;
		dy = ( REC_NY > 1 ) ? ( yEnd - yStart ) / ( REC_NY - 1.0 ) : 0;
		
		double zStart, zEnd, dz;
		zStart = REC_START_Z; zEnd = REC_END_Z;
		dz = ( REC_NZ > 1 ) ? ( zEnd - zStart ) / ( REC_NZ - 1.0 ) : 0;
		
		targetVolume = new ArrayList<ArrayList<ArrayList<Integer>>>();
		backgroundVolume = new ArrayList<ArrayList<ArrayList<Integer>>>();
		
		// Clears the tables, so repeated calls on the same surveys do not stack receivers.
		sTarget.receiverTable.removeAll();
		sBackground.receiverTable.removeAll();
		
		double xPosition, yPosition, zPosition;
		for ( int i = 0; i < REC_NZ; i++ ) {
			// create [x][y][z]
			ArrayList<ArrayList<Integer>> targetGrid = new ArrayList<ArrayList<Integer>>();
			ArrayList<ArrayList<Integer>> backgroundGrid = new ArrayList<ArrayList<Integer>>();
			// create [ID]
			zPosition = zEnd - ( i * dz );
			for ( int j = 0; j < REC_NY; j++ ) {
				ArrayList<Integer> targetProfile = new ArrayList<Integer>();
				ArrayList<Integer> backgroundProfile = new ArrayList<Integer>();
				yPosition = yStart + ( j * dy );
				for ( int k = 0; k < REC_NX; k++ ) {
					xPosition = xStart + ( k * dx );
					GenericReceiver r = new GenericReceiver(new Point3D(xPosition, yPosition, zPosition));
					// The same receiver instance goes into both tables; the IDs each table returns
					// are stored separately because exportFields looks up each survey's data with
					// its own table's ID.
					int targetID = sTarget.receiverTable.addItem(r);
					int backgroundID = sBackground.receiverTable.addItem(r);
					targetProfile.add(targetID);
					backgroundProfile.add(backgroundID);
					
				}
				targetGrid.add(targetProfile);
				backgroundGrid.add(backgroundProfile);
			}
			targetVolume.add(targetGrid);
			backgroundVolume.add(backgroundGrid);
		}
		
		// sort receivers by identifiers
		sortedReceivers = new ArrayList<ArrayList<ArrayList<GenericReceiver>>>();
		// Resolved only from the target table; the cast assumes every item there is a
		// GenericReceiver.
		ReceiverTable table = sTarget.receiverTable;
		for ( ArrayList<ArrayList<Integer>> slice : targetVolume ) {
			ArrayList<ArrayList<GenericReceiver>> recSlice = new ArrayList<ArrayList<GenericReceiver>>();
			for ( ArrayList<Integer> profile : slice ) {
				ArrayList<GenericReceiver> recProfile = new ArrayList<GenericReceiver>();
				for ( Integer id : profile ) {
					recProfile.add((GenericReceiver) table.getItem(id));
				}
				recSlice.add(recProfile);
			}
			sortedReceivers.add(recSlice);
		}
	}

	/**
	 * Construction alone runs the full pass.
	 */
	public static void main(String[] args) {
		new TextModelling();
	}
	
	/**
	 * Writes VTK files of computed fields for every chosen combination of component (target,
	 * background, target/background ratio, target minus background), field (E, H, S) and property.
	 * It reads sTarget, sBackground, the two ID volumes and sortedReceivers, so it needs surveys
	 * built as in execute with filled data tables. Properties 0–3 give one file per combination, 4
	 * and 6 give about nSteps frames over one wave period, and 5 matches neither branch and writes
	 * nothing.
	 */
	private void exportFields(boolean E, boolean H, boolean S, boolean target, boolean background, boolean normalised, boolean difference, boolean amplitude, boolean phase,
			boolean real, boolean imaginary, boolean streamlines, boolean ellipses, boolean timeSeries, int nSteps) {
		String filenameTarget = "/Target";
		String filenameBackground = "/Background";
		// create execution directories
		new File("./Execution/Core1Target/").mkdirs();
		new File("./Execution/Core2Target/").mkdirs();
		double xStart, xEnd, dx;
		xStart = REC_START_X; xEnd = REC_END_X;
		dx = ( xEnd - xStart ) / ( REC_NX - 1.0 );
		
		double yStart, yEnd, dy;
		yStart = REC_START_Y; yEnd = REC_END_Y;
		dy = ( yEnd - yStart ) / ( REC_NY - 1.0 );
		
		double zStart, zEnd, dz;
		zStart = REC_START_Z; zEnd = REC_END_Z;
		dz = ( zEnd - zStart ) / ( REC_NZ - 1.0 );
		
		FDDatatype tD, bD;
		
		System.out.println("Compiling...");
		
		// gather data...
		int tTID = sTarget.transmitterTable.getAllIdentifiers().get(0);
		int bTID = sBackground.transmitterTable.getAllIdentifiers().get(0);
		int tEID = sTarget.earthTable.getAllIdentifiers().get(0);
		int bEID = sBackground.earthTable.getAllIdentifiers().get(0);
		int tWID = sTarget.waveformTable.getAllIdentifiers().get(0);
		int bWID = sBackground.waveformTable.getAllIdentifiers().get(0);
		
		// determine index of data to extract
		ArrayList<Integer> component = new ArrayList<Integer>(); // 0=Target, 1=Background, 2=Normalised, 3=Difference
		if ( target ) component.add(0);
		if ( background ) component.add(1);
		if ( normalised ) component.add(2);
		if ( difference ) component.add(3);
		ArrayList<Integer> field = new ArrayList<Integer>(); // 0=E, 1=H, 2=S
		if ( E ) field.add(0);
		if ( H ) field.add(1);
		if ( S ) field.add(2);
		ArrayList<Integer> property = new ArrayList<Integer>(); // 0=AMP, 1=PHA, 2=Re, 3=Im, 4=Stream, 5=Ellipses, 6=Time Series
		if ( amplitude ) property.add(0);
		if ( phase ) property.add(1);
		if ( real ) property.add(2);
		if ( imaginary ) property.add(3);
		if ( streamlines ) property.add(4);
		if ( ellipses ) property.add(5);
		if ( timeSeries ) property.add(6);

		// precompute
		for ( int i = 0; i < targetVolume.size(); i++ ) {
			for ( int j = 0; j < targetVolume.get(i).size(); j++ ) {
				for ( int k = 0; k < targetVolume.get(i).get(j).size(); k++ ) {
					int targetRID = targetVolume.get(i).get(j).get(k);
					int backgroundRID = backgroundVolume.get(i).get(j).get(k);
					tD = sTarget.dataTable.getDatatype(targetRID,tTID,tWID,tEID);
					bD = sBackground.dataTable.getDatatype(backgroundRID,bTID,bWID,bEID);
				}
			}
		}
		
		String componentName, fieldName, propertyName;
		FDDatatype d;
		File file = null;
		for ( int componentType : component ) {
			componentName = "UnknownComponent";
			switch ( componentType ) {
				case 0 : componentName = "Target"; break;
				case 1 : componentName = "Background"; break;
				case 2 : componentName = "Normalised"; break;
				case 3 : componentName = "Difference"; break;
			}
			
			for ( int fieldType : field ) {
				fieldName = "UnknownField";
				switch ( fieldType ){
					case 0 : fieldName = "E"; break;
					case 1 : fieldName = "H"; break;
					case 2 : fieldName = "S"; break;
				}
				
				for ( int propertyType : property ) {
					propertyName = "UnknownProperty";
					switch ( propertyType ) {
						case 0 : propertyName = "Amp"; break;
						case 1 : propertyName = "Phase"; break;
						case 2 : propertyName = "Re"; break;
						case 3 : propertyName = "Im"; break;
						case 4 : propertyName = "Stream"; break;
						case 5 : propertyName = "Ellipses"; break;
						case 6 : propertyName = "TimeSeries"; break;
					}
					
					// Vector I: Complete data
					String name = componentName + "_" + fieldName + "_" + propertyName;
					
					// Codes 0–3 are single-valued quantities handled by getScalar(v, p).
					if ( propertyType < 4 ) {
					
						file = new File(exportDir + "/" + name + ".vtk");
						ArrayList<ArrayList<ArrayList<Scalar3D>>> data = new ArrayList<ArrayList<ArrayList<Scalar3D>>>();
						Scalar3D vector = null;
						for ( int i = 0; i < targetVolume.size(); i++ ) {
							ArrayList<ArrayList<Scalar3D>> dataSlice = new ArrayList<ArrayList<Scalar3D>>();
							for ( int j = 0; j < targetVolume.get(i).size(); j++ ) {
								ArrayList<Scalar3D> dataProfile = new ArrayList<Scalar3D>();
								for ( int k = 0; k < targetVolume.get(i).get(j).size(); k++ ) {
									int targetRID = targetVolume.get(i).get(j).get(k);
									int backgroundRID = backgroundVolume.get(i).get(j).get(k);
									tD = sTarget.dataTable.getDatatype(targetRID,tTID,tWID,tEID);
									bD = sBackground.dataTable.getDatatype(backgroundRID,bTID,bWID,bEID);
									// get data
									if ( componentType <= 1 ) { // single component
										// extract from field
										d = (componentType == 0) ? tD : bD;
										// extract primary field
										FDVector v = null;
										if ( fieldType == 0 ) v = d.field.primary.E;
										else if ( fieldType == 1 ) v = d.field.primary.H;
										else if ( fieldType == 2 ) v = d.field.primary.getS();
										// extract field property
										vector = getScalar(v, propertyType);
										// add data
										dataProfile.add(vector);
									} else {
										// extract primary field
										FDVector vT = null, vB = null;
										if ( fieldType == 0 ) {
											vT = tD.field.primary.E; vB = bD.field.primary.E; }
										else if ( fieldType == 1 ) {
											vT = tD.field.primary.H; vB = bD.field.primary.H; }
										else if ( fieldType == 2 ) {
											vT = tD.field.primary.getS(); vB = bD.field.primary.getS(); }
										// extract field property
										Scalar3D vectorTarget = getScalar(vT, propertyType);
										Scalar3D vectorBackground = getScalar(vB, propertyType);
										// Ratio and difference are taken component-wise by
										// Scalar3D.
										if ( componentType == 2 ) {
											Scalar3D s = vectorTarget.divide(vectorBackground);
											dataProfile.add(s);
										} else if ( componentType == 3 ) {
											Scalar3D s = vectorTarget.subtract(vectorBackground);
											dataProfile.add(s);
										}
									}
								}
								dataSlice.add(dataProfile);
							}
							data.add(dataSlice);
						}
						// print data
						VTKData.exportData(file, sortedReceivers, dx, dy, dz, data, name);
						
					} else if ( propertyType == 4 || propertyType == 6 ) {
						// Vector II: Motion data
						int nth = 1;
						double freq = ((FrequencyAmplitudePair) sTarget.waveformTable.getAllItems().get(0)).getFrequency();
						double period = 1.0 / freq;
						// For example, freq 1000 gives a period of 0.001, and nSteps 20 gives dt =
						// 0.00005, so t runs 0, 0.00005, …; repeated addition of dt can leave t
						// just under the period and add one extra frame.
						double dt = period / (double) nSteps;
						for ( double t = 0.0; t < period; t += dt ) {
							file = new File(exportDir + "/" + name + "_" + (nth++) + ".vtk");
							// add data 
							ArrayList<ArrayList<ArrayList<Scalar3D>>> data = new ArrayList<ArrayList<ArrayList<Scalar3D>>>();
							// One amplitude per receiver, in the same order as data, passed to
							// exportData alongside the vectors.
							ArrayList<Double> properties = new ArrayList<Double>();
							Scalar3D vector = null;
							for ( int i = 0; i < targetVolume.size(); i++ ) {
								ArrayList<ArrayList<Scalar3D>> dataSlice = new ArrayList<ArrayList<Scalar3D>>();
								for ( int j = 0; j < targetVolume.get(i).size(); j++ ) {
									ArrayList<Scalar3D> dataProfile = new ArrayList<Scalar3D>();
									for ( int k = 0; k < targetVolume.get(i).get(j).size(); k++ ) {
										// extract from field
										int targetRID = targetVolume.get(i).get(j).get(k);
										int backgroundRID = backgroundVolume.get(i).get(j).get(k);
										tD = sTarget.dataTable.getDatatype(targetRID,tTID,tWID,tEID);
										bD = sBackground.dataTable.getDatatype(backgroundRID,bTID,bWID,bEID);
										// get data
										if ( componentType <= 1 ) { // single component
											// extract from field
											d = (componentType == 0) ? tD : bD;
											// extract primary field
											FDVector v = null;
											if ( fieldType == 0 ) v = d.field.primary.E;
											else if ( fieldType == 1 ) v = d.field.primary.H;
											else if ( fieldType == 2 ) v = d.field.primary.getS();
											// extract time series data
											vector = getScalar(v, freq, t);
											properties.add(vector.getAmplitude());
											vector = (propertyType == 4) ? vector.scale(1.0) : vector;
											// add to data
											dataProfile.add(vector);
										} else {
											FDVector vT = null, vB = null;
											if ( fieldType == 0 ) {
												vT = tD.field.primary.E; vB = bD.field.primary.E; }
											else if ( fieldType == 1 ) {
												vT = tD.field.primary.H; vB = bD.field.primary.H; }
											else if ( fieldType == 2 ) {
												vT = tD.field.primary.getS(); vB = bD.field.primary.getS(); }
											Scalar3D vectorTarget = getScalar(vT, freq, t);
											Scalar3D vectorBackground = getScalar(vB, freq, t);
											if ( componentType == 2 ) {
												Scalar3D s = vectorTarget.divide(vectorBackground);
												properties.add(s.getAmplitude());
												dataProfile.add((propertyType == 4) ? s.scale(1.0) : s);
											} else if ( componentType == 3 ) {
												Scalar3D s = vectorTarget.subtract(vectorBackground);
												properties.add(s.getAmplitude());
												dataProfile.add(s);
											}
										}										
									}
									dataSlice.add(dataProfile);
								}
								data.add(dataSlice);
							}
							// print data to file
							VTKData.exportData(file, sortedReceivers, dx, dy, dz, data, properties, name);
						}						
					}
					
				}
				
			}
			
		}
		
	}

	/**
	 * Samples each component of the complex vector at the given time and frequency via
	 * getAmplitudeAtTime.
	 */
	private Scalar3D getScalar(FDVector v, double freq, double time) {
		double x, y, z;
		x = v.x.getAmplitudeAtTime(freq, time);
		y = v.y.getAmplitudeAtTime(freq, time);
		z = v.z.getAmplitudeAtTime(freq, time);
		return new Scalar3D(x,y,z);
	}
	
	/**
	 * Maps codes 0–3 to the amplitude, phase, real part and imaginary part of each component; any
	 * other code returns null, which is why it is only called for propertyType below 4.
	 */
	private Scalar3D getScalar(FDVector v, int p) {
		switch ( p ) {
		case 0 : return new Scalar3D(v.x.getAmplitude(), v.y.getAmplitude(), v.z.getAmplitude());
		case 1 : return new Scalar3D(v.x.getPhase(), v.y.getPhase(), v.z.getPhase());
		case 2 : return new Scalar3D(v.x.getReal(), v.y.getReal(), v.z.getReal());
		case 3 : return new Scalar3D(v.x.getImag(), v.y.getImag(), v.z.getImag());
		}
		return null;		
	}
	
}
