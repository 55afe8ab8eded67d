/*
 * Runs an external one-dimensional dipole modelling executable for a single survey configuration,
 * with the roles of sources and sensors swapped. Each configured receiver becomes three unit
 * sources in the input file: east, north and vertical. Each configured transmitter position
 * becomes a sensing point. The runnable copies the executable for the current platform into the
 * execution directory, writes RUNFILE, runs the program and parses dipole1Doutput.csem into a new
 * datatable on the survey. The configuration, survey and execution directory must be set before
 * the thread starts, and the identifier lists fix the line order for both writing and reading.
 */
package Algorithm;

import DataStructures.Complex;
import DataStructures.Orientation2D;
import DataStructures.Point3D;

import Earth.EarthModel;
import Earth.Layer;

import Execution.FileExecution;

import WelriVo.EHVector;
import WelriVo.FDDatatable;
import WelriVo.FDDatatype;
import WelriVo.FDField;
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

public class Dipole1D_Reciprocal implements Algorithm_2
{

    /**
     * Its receiver, frequency and transmitter identifier lists decide what goes into the input
     * file and the nesting order used when reading results back.
     */
    public SurveyConfiguration c;
    /**
     * Supplies the receiver, transmitter, waveform and earth tables; importData replaces its
     * dataTable.
     */
    public Survey_2 s;
    public FDDatatable table;

    /**
     * Both the copied executable and the input and output files live here, so it must be set
     * before the runnable starts.
     */
    public File executionDirectory;

    @Override
    public Algorithm_2 create()
    {
        // The new instance has no configuration, survey or directory set and starts with its
        // running flag false.
        return new Dipole1D_Reciprocal();
    }

    @Override
    public ArrayList<File> getAlgorithmFiles()
    {

        ArrayList<File> files = new ArrayList<File>();
        // A relative path resolved against the working directory; it is the same folder
        // initialiseExecutionDirectory copies from.
        files.add(new File("./Algorithms/DIPOLE1D"));
        return files;

    }

    /**
     * An operating system that matches none of the three constants falls back to the Linux build.
     */
    public String getAlgorithmFilename()
    {
        // OS types: 1 = Linux, 2 = Mac, 0 = Windows.
        if (IxriFen_2.getOSType() == IxriFen_2.LINUX)
        {
            return "DIPOLE1D_LINUX";
        } else if (IxriFen_2.getOSType() == IxriFen_2.MAC)
        {
            return "DIPOLE1D_MAC";
        } else if (IxriFen_2.getOSType() == IxriFen_2.WINDOWS)
        {
            return "DIPOLE1D_WINDOWS.EXE";
        } else
        {
            return "DIPOLE1D_LINUX";
        }
    }

    @Override
    public ArrayList<String> getAlgorithmOutputFilenames()
    {
        return null;
    }

    @Override
    public Thread getExecutionThread()
    {
        // Each call wraps a new runnable, but all of them share this instance's isRunning flag, so
        // only the first run on an instance does any work.
        return new Thread(new Dipole1DRuntime());
    }

    @Override
    public void setConfiguration(SurveyConfiguration c)
    {
        this.c = c;
    }

    @Override
    public void setFDDatatable(FDDatatable table)
    {
        this.table = table;
    }

    @Override
    public void setSurvey(Survey_2 s)
    {
        this.s = s;
    }

    @Override
    public void importData(ArrayList<File> outputFiles)
    {
        // Get output files.
        String line = "";
        // Starting from an empty table discards data from any earlier import, while entries with
        // the same key inside this call are merged.
        s.dataTable = new FDDatatable();
        for (File f : outputFiles)
        {
            if (f.getPath().contains("*.csem"))
            {
            }
            try
            {
                // Start reading in outputfile.
                BufferedReader in = new BufferedReader(new FileReader(f));
                // Reading expects one leading line, then four sections, each opened by a count
                // line (spaces are stripped before parsing) and followed by that many lines, which
                // are skipped.
                in.readLine(); // Dummy line.
                // Transmitters
                int nTransmitters = Integer.valueOf(in.readLine().replaceAll(" ", ""));
                for (int i = 0; i < nTransmitters; i++)
                {
                    in.readLine(); // More dummy lines.
                }
                // Waveform table
                int nFreqencies = Integer.valueOf(in.readLine().replaceAll(" ", ""));
                for (int i = 0; i < nFreqencies; i++)
                {
                    in.readLine(); // More dummy lines.
                }
                // Layers
                int nLayers = Integer.valueOf(in.readLine().replaceAll(" ", ""));
                for (int i = 0; i < nLayers; i++)
                {
                    in.readLine(); // More dummy lines.
                }
                // Receivers info
                int nReceivers = Integer.valueOf(in.readLine().replaceAll(" ", ""));
                for (int i = 0; i < nReceivers; i++)
                {
                    in.readLine(); // More dummy lines.
                }
                // Now for all receivers, get all transmitters, get all waveforms, get all components.
                // Number of data points = nTransmitters * nReceivers * nWaveforms.
                // Read in each line in order.

                int X = 0;
                int Y = 1;
                int Z = 2;

                int[] directions = {X, Y, Z};

                // The nesting must match the output line order: receiver, then source direction,
                // then frequency, then transmitter, with one line each; for example, 2 receivers,
                // 2 frequencies and 3 transmitters consume 2*3*2*3 = 36 lines.
                for (int recID : c.receiverIdentifiers)
                {
                    for (int direction : directions)
                    {
                        for (int freqAmpPair : c.frequencyAmplitudePairIdentifiers)
                        {
                            for (int transID : c.transmitterIdentifiers)
                            {
                                // If the file runs short, line is null; should the split fail,
                                // values stays empty, and the get(0) below throws to the outer
                                // catch, which ends this file's import and keeps the entries
                                // already added.
                                line = in.readLine();
                                ArrayList<Double> values = new ArrayList<Double>();
                                try
                                {
                                    values = Text_2.split(line);
                                } catch (Exception e)
                                {
                                    System.out.println("NO LINE " + line);
                                }
                                // Create complex numbers.
                                double ExRe = Double.valueOf(values.get(0));
                                double ExIm = Double.valueOf(values.get(1));

                                double EyRe = Double.valueOf(values.get(2));
                                double EyIm = Double.valueOf(values.get(3));

                                double EzRe = Double.valueOf(values.get(4));
                                double EzIm = Double.valueOf(values.get(5));

                                double HxRe = Double.valueOf(values.get(6));
                                double HxIm = Double.valueOf(values.get(7));

                                double HyRe = Double.valueOf(values.get(8));
                                double HyIm = Double.valueOf(values.get(9));

                                double HzRe = Double.valueOf(values.get(10));
                                double HzIm = Double.valueOf(values.get(11));

                                Complex Ex = new Complex(ExRe, ExIm);
                                Complex Ey = new Complex(EyRe, EyIm);
                                Complex Ez = new Complex(EzRe, EzIm);
                                Complex Hx = new Complex(HxRe, HxIm);
                                Complex Hy = new Complex(HyRe, HyIm);
                                Complex Hz = new Complex(HzRe, HzIm);

                                // Only the axis matching the current source direction survives: X
                                // keeps Ex and Hx, Y keeps Ey and Hy, and Z keeps Ez and Hz. Each
                                // of the three lines for one receiver, frequency and transmitter
                                // therefore adds one axis.
                                if (direction == Z)
                                {
                                    Ex = Complex.blank();
                                    Ey = Complex.blank();
                                    Hx = Complex.blank();
                                    Hy = Complex.blank();
                                } else if (direction == Y)
                                {
                                    Ex = Complex.blank();
                                    Ez = Complex.blank();
                                    Hx = Complex.blank();
                                    Hz = Complex.blank();
                                } else if (direction == X)
                                {
                                    Ez = Complex.blank();
                                    Ey = Complex.blank();
                                    Hz = Complex.blank();
                                    Hy = Complex.blank();
                                }

                                FDVector E = new FDVector(Ex, Ey, Ez);
                                FDVector H = new FDVector(Hx, Hy, Hz);

                                EHVector v = new EHVector(E, H);
                                FDField field = new FDField(v);

                                // First check the datatable doesn't already contain this data.
                                // If it does, then create a new datatype with all of the other independents.
                                FDDatatype d = new FDDatatype(recID, transID, freqAmpPair, c.earthModelID);
                                d.field = field;
                                try
                                {
                                    FDDatatype d2 = s.dataTable.getDatatype(recID, transID, freqAmpPair, c.earthModelID);
                                    // The three direction passes produce the same key, so the
                                    // first one adds the datatype and the other two are handed to
                                    // merge on the stored entry.
                                    if (d2 == null)
                                    {
                                        s.dataTable.addItem(d);
                                    } else
                                    {
                                        d2.merge(d);
                                    }
                                } catch (Exception e)
                                {
                                    // A failure while storing one line is printed, and reading
                                    // carries on with the next line.
                                    e.printStackTrace();
                                }
                            }
                            // Array will be ordered by transmitter index as that is the order it appears in the file.
                            // Therefore the lines will be in the order: Tx, Tx, Tx, Tx, Tx, Tx, Ty, Ty, Ty, Ty, Ty, Ty...
                            // So, cycle through each direction first, then frequency/amplitude pairs then tranmitters.
                            // If the datatable keys already exist, instead of a new datatype, create a copy of the old one and modify it.
                        }
                    }
                }
            } catch (Exception e)
            {
                // Prints the last line read, which shows where parsing stopped.
                System.out.println(line);
                e.printStackTrace();

            }
        }
    }

    @Override
    public void writeInputFile(File directory)
    {
        // A fixed name, and mkdirs creates the directory first if it does not exist.
        String filename = "RUNFILE";
        directory.mkdirs();
        File inputFile = new File(directory.getPath() + "/" + filename);
        try
        {

            BufferedWriter out = new BufferedWriter(new FileWriter(inputFile));

            ArrayList<Integer> receiverIdentifiers = c.receiverIdentifiers;
            ArrayList<Integer> transmitterIdentifiers = c.transmitterIdentifiers;
            ArrayList<Integer> frequencyAmplitudePairs = c.frequencyAmplitudePairIdentifiers;
            // FileWriter has already created RUNFILE at this point, so a failed cast or lookup
            // from here on is caught below and leaves the file without content.
            EarthModel earth = (EarthModel) s.earthTable.getItem(c.earthModelID);

            System.out.println(c.receiverIdentifiers.size() * 3);
            // Input File Information.
            String header = "VERSION:          DIPOLE1D" + "\n";
            // Three sources per receiver, matching the three direction lines the loop below writes
            // for each one.
            String transmitterHeader = "# TRANSMITTERS:   " + c.receiverIdentifiers.size() * 3 + "\n";
            String transmitterHeaderInfo = "#         X       Y        Z   AZIMUTH     DIP " + "\n";
            String transmitterParameters = "";
            String frequencyHeader = "# FREQUENCIES:     " + frequencyAmplitudePairs.size() + "\n";
            String frequencyParameters = "";
            // The sensing points are the configured transmitters, so this count is the size of the
            // transmitter list.
            String receiverHeader = "# RECEIVERS: " + transmitterIdentifiers.size() + "\n";
            String receiverParameters = "";
            // This value is replaced after the layer loop by a count that gives the same total:
            // the earth layers plus the fixed top entry.
            String earthHeader = "# LAYERS: " + (earth.getAllLayering().size() + 1) + "\n";
            String earthParameters = "";

            // Get all transmitter in different mode for each electrode.
            // Get string values for each transmitter item.

            int X = 0;
            int Y = 1;
            int Z = 2;

            int[] directions = {X, Y, Z};

            // The receiver-then-direction order here must match the reading loop in importData.
            for (int recID : receiverIdentifiers)
            {
                for (int direction : directions)
                {
                    // The receiver table item must be a GenericReceiver; it is looked up again on
                    // each of the three directions.
                    GenericReceiver t = (GenericReceiver) s.receiverTable.getItem(recID);
                    double moment = 1.0d;
                    Orientation2D orientation;
                    if (direction == X)
                    {
                        orientation = Orientation2D.EAST_ORIENTATION;
                    } else if (direction == Y)
                    {
                        orientation = Orientation2D.NORTH_ORIENTATION;
                    } else
                    {
                        orientation = Orientation2D.VERTICAL_ORIENTATION;
                    }
                    Point3D position = t.getPosition();

                    // The X and Y coordinates are written as stored, and the Z coordinate is
                    // written with its sign flipped.
                    transmitterParameters = transmitterParameters + position.getX() + "    " + position.getY() + "    " + (-position.getZ()) + "    ";
                    // Converts radians to degrees; for example, an inclination of pi/2 is written
                    // as 90.0.
                    transmitterParameters = transmitterParameters + (360 * orientation.inclination / (2 * Math.PI)) + "    ";
                    // A NaN declination is written as the literal text "0    0"; otherwise the
                    // declination is converted to degrees like the inclination.
                    transmitterParameters = transmitterParameters + (Double.isNaN(orientation.declination) ? "0    0" : (360 * orientation.declination / (2 * Math.PI)));
                    transmitterParameters = transmitterParameters + "\n";
                }
            }

            for (int freqAmpID : frequencyAmplitudePairs)
            {
                // Get frequency/amplitude pair.
                FrequencyAmplitudePair p = (FrequencyAmplitudePair) s.waveformTable.getItem(freqAmpID);
                double frequency = p.getFrequency();
                double amplitude = p.getAmplitude();

                // Add text to string.
                frequencyParameters = frequencyParameters + frequency + "     " + amplitude;
                frequencyParameters = frequencyParameters + "\n";
            }

            for (int transID : transmitterIdentifiers)
            {
                // Get transmitter.
                Point3D p = ((ElectricBipoleTransmitter) s.transmitterTable.getItem(transID)).getPosition();
                // Add text to string.
                receiverParameters = receiverParameters + p.getX() + "     " + p.getY() + "     " + (-p.getZ());
                receiverParameters = receiverParameters + "\n";
            }

            // Add half space.
            earthParameters = earthParameters + "-100000 1d12" + "\n";
            // Each layer writes its top depth before its thickness is added. For thicknesses 100
            // and 250 the depths written are 0.0 and 100.0, and nLayers ends at 3.
            double depth = 0;
            int nLayers = 1;
            for (Layer l : earth.getAllLayering())
            {
                // Add text to string.
                earthParameters = earthParameters + depth + "     " + l.getResistivity();
                earthParameters = earthParameters + "\n";
                depth += l.getThickness();
                nLayers++;
            }

            earthHeader = "# LAYERS: " + nLayers + "\n";

            // The sections are written in the same order that importData skips them: sources,
            // frequencies, receivers, then layers.
            out.write(header);
            out.write(transmitterHeader);
            out.write(transmitterHeaderInfo);
            out.write(transmitterParameters);
            out.write(frequencyHeader);
            out.write(frequencyParameters);
            out.write(receiverHeader);
            out.write(receiverParameters);
            out.write(earthHeader);
            out.write(earthParameters);

            // Closing flushes the buffered text; an exception earlier in the method skips this
            // step.
            out.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    int i = 0;
    /**
     * Set when a run starts and never cleared in this class, so later runs on the same instance
     * return at once.
     */
    boolean isRunning = false;

    public class Dipole1DRuntime implements Runnable
    {

        @Override
        public void run()
        {
            if (!isRunning)
            {

                isRunning = true;
                // The executable has to be in place before the program is started.
                initialiseExecutionDirectory();

                writeInputFile(executionDirectory);
                String executionFile = getAlgorithmFilename();
                // Runs with the execution directory as the working directory. The import that
                // follows reads the output straight away, so it relies on runProcess returning
                // only after the program has written it.
                executeProgram(new File(executionDirectory.getPath() + "/" + executionFile), executionDirectory);
                ArrayList<File> outputFiles = new ArrayList<File>();
                // The output name is fixed, and it is the only file passed to importData.
                outputFiles.add(new File(executionDirectory.getPath() + "/" + "dipole1Doutput.csem"));
                importData(outputFiles);

            }
        }
    }

    /**
     * Captured once when the object is built, while getAlgorithmFilename queries the platform
     * again on each call.
     */
    public int OS = IxriFen_2.getOSType();

    private void executeProgram(File exe, File cwd)
    {

        FileExecution.runProcess(exe, cwd);
    }

    public void initialiseExecutionDirectory()
    {
        try
        {
            // The copy happens only when the file is absent, so an existing file of that name in
            // the directory is reused as it is.
            if (!(new File(executionDirectory.getPath() + "/" + getAlgorithmFilename()).exists()))
            {
                CopyUtils.copyFile(new File("./Algorithms/DIPOLE1D/" + getAlgorithmFilename()), new File(executionDirectory.getPath() + "/" + getAlgorithmFilename()));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setExecutionDirectory(File dir)
    {
        this.executionDirectory = dir;
    }

    @Override
    public String getName()
    {
        return "Dipole1D Reciprocal(Alex Morgan)";
    }

    @Override
    public int getType()
    {
        return DIPOLE1D_RECIPROCAL;
    }
}
