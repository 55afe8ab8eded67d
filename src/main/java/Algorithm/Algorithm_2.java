/*
 * Defines the contract each solver wrapper meets. A caller passes in the survey, its
 * configuration, a data table and an execution directory through the setters. It then writes the
 * input file, runs the thread from getExecutionThread and imports the results into the survey's
 * data table. create returns a new instance of the same kind, so one registered object can stand
 * for its type.
 */
package Algorithm;

import WelriVo.FDDatatable;

import Survey.SurveyConfiguration;
import Survey.Survey_2;

import java.io.File;
import java.util.ArrayList;

public interface Algorithm_2 {
	
	/**
	 * Type codes returned by getType; each is a distinct int, so the numbers, not their order,
	 * identify a solver.
	 */
	public static final int MARCO = 1;
	public static final int MARCO_440_MAG = 8;
	public static final int MARCO_440_ELECTRIC = 9;
	public static final int MARCO_RECIPROCAL = 5;
	public static final int DIPOLE1D = 2;
	public static final int DIPOLE1D_PIPED = 3;
	public static final int DIPOLE1D_RECIPROCAL = 6;
	public static final int DIPOLE1D_VMD = 7;
	public static final int OTZE_CSEMoMatic_LINKED = 21;
	public static final int OTZE_2D = 22;
	public static final int MARCO_440_MAG_SPLIT = 10;
	public static final int MARCO_440_ELECTRIC_SPLIT = 11;
	public static final int INTEM3D = 31;
	public static final int INTEM3DEXE = 32;

	public String getName();

	public int getType();

	public void setSurvey(Survey_2 s);

	public void setConfiguration(SurveyConfiguration c);

	public void setFDDatatable(FDDatatable table);

	public void setExecutionDirectory(File dir);

	public ArrayList<File> getAlgorithmFiles();

	public ArrayList<String> getAlgorithmOutputFilenames();

	/* Writes the input file to the given directory */
	public void writeInputFile(File directory);

	/* Returns a thread that runs the algorithm */
	public Thread getExecutionThread();

	/* Imports the algorithm output into Survey_2's FDDatatable. */
	public void importData(ArrayList<File> dataFilenames);

	public Algorithm_2 create();

}
