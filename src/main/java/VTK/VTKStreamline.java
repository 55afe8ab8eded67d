/*
 * Writes three-dimensional grids of Scalar3D samples as legacy ASCII VTK structured-points files.
 * Both overloads share one layout: a fixed header, grid dimensions, origin and spacing, a
 * POINT_DATA count, one scaled and rounded vector per sample, then a scalar section chosen by
 * isVector. The first overload takes origin and spacing from a ReceiverTable, the second from
 * explicit start and increment values, and it writes log-transformed scalars. Samples are visited
 * outer list first, then middle, then innermost, in every section.
 */
package VTK;

import DataStructures.Point3D;
import DataStructures.Scalar3D;

import Receiver.ReceiverTable;
import Receiver.Receiver_2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class VTKStreamline {

	/**
	 * Rounds to at most three decimals, for example 1.23456 becomes 1.235; the root locale keeps
	 * '.' as the decimal separator so Double.valueOf can parse the text back.
	 */
	public static final DecimalFormat df = new DecimalFormat("###.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
	
	
	public VTKStreamline(){
		
	}
	
	/**
	 * Origin comes from the first receiver of the sorted table and spacing from
	 * getReceiverSpacing, so the table's grid must line up with data's outer, middle and inner
	 * lists.
	 */
	public static void exportVTKStreamlines(File f, double scaled, ReceiverTable table, ArrayList<ArrayList<ArrayList<Scalar3D>>> data, boolean isVector){
		try{
			ArrayList<ArrayList<ArrayList<Receiver_2>>> sortedReceivers = table.getSortedReceivers();
			double[] spacing = table.getReceiverSpacing();
			Receiver_2 firstRec = sortedReceivers.get(0).get(0).get(0);
			BufferedWriter out = new BufferedWriter(new FileWriter(f));
			System.out.println(f.getAbsolutePath());
			// Uses only the first middle and inner lists, so data must be rectangular; a 4 by 3 by
			// 2 grid gives 24, and an empty list throws, which the catch below prints.
			int nData = data.size() * data.get(0).size() * data.get(0).get(0).size(); 

			//# vtk DataFile Version 3.0
			out.write("# vtk DataFile Version 3.0\n");
			//4D Streamline vector output
			out.write("4D Streamline vector output\n");
			//ASCII
			out.write("ASCII\n");
			out.write("DATASET STRUCTURED_POINTS\n");
			//DIMENSIONS    363    123     70
			out.write("DIMENSIONS "+data.size()+"  "+data.get(0).size()+"  "+data.get(0).get(0).size()+"\n");
			
			//ORIGIN -121.000000 -100.000000 -5.000000
			out.write("ORIGIN "+firstRec.getPosition().getX()+"  "+firstRec.getPosition().getY()+"  "+firstRec.getPosition().getZ()+"\n");
			
			//SPACING 0.5 0.5 0.5
			out.write("SPACING "+spacing[0]+"  "+spacing[1]+"  "+spacing[2]+"\n");
			
			out.write("\n");
			
			//POINT_DATA   3069090
			out.write("POINT_DATA  "+nData+"\n");
			
			out.write("VECTORS "+" vector1"+" "+"float\n");
			
			out.write("\n");

			for (ArrayList<ArrayList<Scalar3D>> xData : data) {
            	for (ArrayList<Scalar3D> yData : xData) {
            		for(Scalar3D d : yData ){
            			Scalar3D s = d.scale(scaled);
            			// Each component is scaled, rounded through df, then parsed back so it
            			// prints as a plain double such as 1.235.
            			out.write("\t"+Double.valueOf(df.format(s.getX()))+" "+Double.valueOf(df.format(s.getY()))+" "+Double.valueOf(df.format(s.getZ()))+"\n");
            		}
            	}
            }
			
			// true writes the raw, unscaled three components; false writes one amplitude per
			// sample.
			if (isVector){
				//SCALARS cell_scalars float 3 
				out.write("SCALARS cell_scalars float 3 \n");

				//LOOKUP_TABLE default 
				out.write("LOOKUP_TABLE default \n");

				for (ArrayList<ArrayList<Scalar3D>> xData : data) {
	            	for (ArrayList<Scalar3D> yData : xData) {
	            		for(Scalar3D d : yData ){
	            			out.write("\t"+d.getX()+" "+d.getY()+" "+d.getZ()+"\n");
	            		}
	            	}
	            }
			}else{
			
			
			//SCALARS cell_scalars float 1 
				out.write("SCALARS cell_scalars float 1 \n");

				//LOOKUP_TABLE default 
				out.write("LOOKUP_TABLE default \n");

				for (ArrayList<ArrayList<Scalar3D>> xData : data) {
	            	for (ArrayList<Scalar3D> yData : xData) {
	            		for(Scalar3D d : yData ){
	            			// Truncates downward to a multiple of 1e-30, so 2.5e-31 becomes 0.0.
	            			out.write("\t"+Math.floor(d.getAmplitude()*1E30)/1E30+"\n");
	            		}
	            	}
	            }
			}
			
			table.isStructured();
			
			
			out.close();
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Unlike the first overload, failures are rethrown wrapped in a RuntimeException rather than
	 * printed.
	 */
	public static void exportVTKStreamlines(File f, double scaled, Point3D start, Scalar3D increment, ArrayList<ArrayList<ArrayList<Scalar3D>>> data, boolean isVector){
		try{
			BufferedWriter out = new BufferedWriter(new FileWriter(f));
			int nData = data.size() * data.get(0).size() * data.get(0).get(0).size(); 

			//# vtk DataFile Version 3.0
			out.write("# vtk DataFile Version 3.0\n");
			//4D Streamline vector output
			out.write("4D Streamline vector output\n");
			//ASCII
			out.write("ASCII\n");
			out.write("DATASET STRUCTURED_POINTS\n");
			//DIMENSIONS    363    123     70
			out.write("DIMENSIONS "+data.get(0).get(0).size()+"  "+data.get(0).size()+"  "+data.size()+"\n");
			
			//ORIGIN -121.000000 -100.000000 -5.000000
			out.write("ORIGIN "+start.getX()+"  "+start.getY()+"  "+start.getZ()+"\n");
			
			//SPACING 0.5 0.5 0.5
			out.write("SPACING "+increment.getX()+"  "+increment.getY()+"  "+increment.getZ()+"\n");
			
			out.write("\n");
			
			//POINT_DATA   3069090
			out.write("POINT_DATA  "+nData+"\n");
			
			out.write("VECTORS "+" vector1"+" "+"float\n");
			
			out.write("\n");

			// z component is written with its sign flipped
			for (ArrayList<ArrayList<Scalar3D>> xData : data) {
            	for (ArrayList<Scalar3D> yData : xData) {
            		for(Scalar3D d : yData ){
            			Scalar3D s = d.scale(scaled);
            			out.write("\t"+Double.valueOf(df.format(s.getX()))+" "+Double.valueOf(df.format(s.getY()))+" "+(-1*Double.valueOf(df.format(s.getZ())))+"\n");
            		}
            	}
            }
			
			if (isVector)
			{
				//SCALARS cell_scalars float 3 
				out.write("SCALARS cell_scalars float 3 \n");

				//LOOKUP_TABLE default 
				out.write("LOOKUP_TABLE default \n");

				for (ArrayList<ArrayList<Scalar3D>> xData : data) {
	            	for (ArrayList<Scalar3D> yData : xData) {
	            		for(Scalar3D d : yData ){
	            			// Each component is written as log10 of its magnitude; a zero
	            			// component gives -Infinity in the file.
	            			out.write("\t"+Math.log10(Math.abs(d.getX()))+" "+Math.log10(Math.abs(d.getY()))+" "+Math.log10(Math.abs(d.getZ()))+"\n");
	            		}
	            	}
	            }
			}
			else
			{
				//SCALARS cell_scalars float 1 
				out.write("SCALARS cell_scalars float 1 \n");

				//LOOKUP_TABLE default 
				out.write("LOOKUP_TABLE default \n");

				for (ArrayList<ArrayList<Scalar3D>> xData : data) {
	            	for (ArrayList<Scalar3D> yData : xData) {
	            		for(Scalar3D d : yData ){
	            			// The int cast truncates toward zero: amplitude 250 gives 2, amplitude
	            			// 0.05 gives -1, and amplitude 0 gives Integer.MIN_VALUE.
	            			out.write("\t"+(int)Math.log10(d.getAmplitude())+"\n");
	            		}
	            	}
	            }
			}
			
			
			out.close();
		}catch(Exception e){throw new RuntimeException(e);}
	}
	
}
