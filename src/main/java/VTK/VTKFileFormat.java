/*
 * Defines integer codes for VTK legacy file encodings, dataset kinds and data types, with private
 * lookups that turn each code into its keyword and a helper that assembles header lines. The code
 * groups reuse small values, so the same int means different things depending on which lookup
 * reads it.
 */
package VTK;

import java.util.ArrayList;

public class VTKFileFormat {

	public static final int BINARY = 0;
	public static final int ASCII = 1;
	
	public static final int POLYDATA = 0;
	public static final int STRUCTURED_POINTS = 1;
	public static final int STRUCTURED_GRID = 2;
	public static final int UNSTRUCTURED_GRID = 3;
	public static final int RECTILINEAR_GRID = 4;
	public static final int FIELD = 5;
	
	public static final int BIT = 0;
	public static final int UNSIGNED_CHAR = 1;
	public static final int UNSIGNED_SHORT = 2;
	public static final int SHORT = 3;
	public static final int UNSIGNED_INT = 4;
	public static final int INT = 5;
	public static final int UNSIGNED_LONG = 6;
	public static final int LONG = 7;
	public static final int FLOAT = 8;
	public static final int DOUBLE = 9;
	
	public static final String VERSION = "# vtk DataFile Version 2.0";
	
	
	public static final String STRUCTURE_HEADER = "DATASET ";
	
	
	/**
	 * Any code other than BINARY, including negatives, falls back to ASCII.
	 */
	private static final String getFileFormat(int fileFormat) {
		switch(fileFormat) {
		case BINARY: return "BINARY";
		case ASCII: return "ASCII";		
		default: return "ASCII";
		}
	}
	
	/**
	 * Unknown codes fall back to POLYDATA.
	 */
	private static final String getDataStructure(int dataStructure) {
		switch(dataStructure) {
		case POLYDATA: return "POLYDATA";
		case STRUCTURED_POINTS: return "STRUCTURED_POINTS";
		case STRUCTURED_GRID: return "STRUCTURED_GRID";
		case UNSTRUCTURED_GRID: return "UNSTRUCTURED_GRID";
		case RECTILINEAR_GRID: return "RECTILINEAR_GRID";
		case FIELD: return "FIELD";
		default: return "POLYDATA";
		}
	}
	
	/**
	 * Unknown codes fall back to FLOAT.
	 */
	private static final String getDatatype(int datatype) {
		switch(datatype) {
		case BIT								:				 return "BIT";
		case UNSIGNED_CHAR					:					 return "UNSIGNED_CHAR";
		case UNSIGNED_SHORT								:		 return "UNSIGNED_SHORT";
		case SHORT									:			 return "SHORT";
		case UNSIGNED_INT						:				 return "UNSIGNED_INT";
		case INT								:				 return "INT";
		case UNSIGNED_LONG							:			 return "UNSIGNED_LONG";
		case LONG						:						 return "LONG";
		case FLOAT						:						 return "FLOAT";
		case DOUBLE							:					 return "DOUBLE";
		default							:					 return "FLOAT";
		}
	}
	
	/**
	 * Returns three lines: the version string, the title, and DATASET followed by the file-format
	 * keyword, so the ASCII code gives DATASET ASCII as the third line.
	 */
	private static ArrayList<String> getHeader(String title, int fileFormat) {
		ArrayList<String> header = new ArrayList<String>(); 
		header.add(VERSION);
		header.add(title);
		header.add(STRUCTURE_HEADER + getFileFormat(fileFormat));
		return header;
	}
}
