/*
 * Turns survey geometry lists into VTK files of small rectangles, one per transmitter or receiver.
 * Each method reads column-oriented lists where rows 0, 1 and 2 hold x, y and z and index i picks
 * one instrument. It builds a VTKRectangularPolygon for each instrument, adds it to a
 * VTKRectanglePolygonTable, then prints that table into a Survey subdirectory. Transmitter
 * rectangles are also rotated by an Orientation2D built from rows 4 and 5, unless it reports east.
 */
package VTK;

import DataStructures.Orientation2D;
import DataStructures.Point3D;
import DataStructures.Scalar3D;

import java.io.File;
import java.util.ArrayList;

public class VTKTransmitterReceiver {
	
	public static void exportTransmittersOnly(String dir, String filename, ArrayList<ArrayList<Double>> data, Scalar3D transmitterSize){
		VTKRectanglePolygonTable table = new VTKRectanglePolygonTable();
		// Row 0's length sets the count, so rows 1, 2, 4 and 5 need at least as many entries.
		for(int i = 0; i < data.get(0).size(); i++){
			double x = data.get(0).get(i);
			double y = data.get(1).get(i);
			double z = data.get(2).get(i);
			Orientation2D rotation = new Orientation2D(data.get(4).get(i), data.get(5).get(i));

			VTKRectangularPolygon poly = new VTKRectangularPolygon(new Point3D(x,y,z), transmitterSize);
			// An east orientation leaves the rectangle as constructed.
			if(!rotation.isEast()){
				poly.rotate(rotation);
			}
			table.addPolygon(poly);
		}
		
		// dir and filename are joined without a separator, so dir needs its own trailing one;
		// mkdirs also creates missing parents.
		File dirS = new File(dir+filename + "Survey/");
		dirS.mkdirs();
		table.printVTKFile("Transmitter_Locations", "Position", false, new File(dir+filename+"Survey/transmitterLocations.vtk"));
	}
	
	public static void exportReceiversOnly(String dir, String filename, ArrayList<ArrayList<Double>> data, Scalar3D receiverSize){
		VTKRectanglePolygonTable table = new VTKRectanglePolygonTable();
		// Receivers are never rotated, and only rows 0 to 2 are read.
		for(int i = 0; i < data.get(0).size(); i++){
			double x = data.get(0).get(i);
			double y = data.get(1).get(i);
			double z = data.get(2).get(i);
			VTKRectangularPolygon poly = new VTKRectangularPolygon(new Point3D(x,y,z), receiverSize);
			table.addPolygon(poly);
		}
		
		File dirS = new File(dir+filename + "Survey/");
		dirS.mkdirs();
		table.printVTKFile("Receiver_Positions", "Position", false, new File(dir+filename+"Survey/receiverLocations.vtk"));
	}


	/**
	 * Transmitters are added before receivers, so they come first in the written table.
	 */
	public static void exportReceiversAndTransmitters(String dir, String filename, ArrayList<ArrayList<Double>> TransmitterData, ArrayList<ArrayList<Double>> ReceverData, Scalar3D transmitterSize, Scalar3D receiverSize){
		VTKRectanglePolygonTable table = new VTKRectanglePolygonTable();
		for(int i = 0; i < TransmitterData.get(0).size(); i++){
			double x = TransmitterData.get(0).get(i);
			double y = TransmitterData.get(1).get(i);
			double z = TransmitterData.get(2).get(i);
			Orientation2D rotation = new Orientation2D(TransmitterData.get(4).get(i), TransmitterData.get(5).get(i));

			VTKRectangularPolygon poly = new VTKRectangularPolygon(new Point3D(x,y,z), transmitterSize);
			if(!rotation.isEast()){
				poly.rotate(rotation);
			}
			table.addPolygon(poly);
		}

		for(int i = 0; i < ReceverData.get(0).size(); i++){
			double x = ReceverData.get(0).get(i);
			double y = ReceverData.get(1).get(i);
			double z = ReceverData.get(2).get(i);
			VTKRectangularPolygon poly = new VTKRectangularPolygon(new Point3D(x,y,z), receiverSize);
			table.addPolygon(poly);
		}

		File dirS = new File(dir+filename + "Survey/");
		// mkdir creates only the final level, so the parent of dir+filename must already exist for
		// the write below to find Survey.
		dirS.mkdir();
		table.printVTKFile("Survey_Geometry", "Position", false, new File(dir+filename+"Survey/SurveyGeometry.vtk"));
	}
	
}
