/*
 * Writes 3D vector fields to legacy ASCII VTK files through four static exportData overloads, each
 * writing a header followed by POINT_DATA with one VECTORS row per sample. Three overloads also
 * append a SCALARS table: one from a supplied property list, two from the log10 length of each
 * vector. The overloads differ in where grid geometry comes from: a ReceiverTable, a nested
 * receiver list plus spacings, or an explicit origin and spacing. Data arrives as lists of lists
 * of lists of Scalar3D, and the nesting order decides which index varies fastest in the file,
 * which VTK reads as x, then y, then z.
 */
package VTK;

import DataStructures.Scalar3D;

import Receiver.GenericReceiver;
import Receiver.ReceiverTable;
import Receiver.Receiver_2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class VTKData {
    
    
    /**
     * Picks the dataset kind from the table. A structured table gives STRUCTURED_POINTS geometry
     * from the first sorted receiver and the table's spacing; otherwise every receiver position is
     * listed as an unstructured point. Any exception, including index errors from an empty table
     * or empty data, is caught and only printed, so callers get no failure signal.
     */
    public static void exportData(File f,  ReceiverTable r, ArrayList<ArrayList<ArrayList<Scalar3D>>> data, String label) {
        try {
            if (r.isStructured()) {
                ArrayList<ArrayList<ArrayList<Receiver_2>>> sortedReceivers  = r.getSortedReceivers();
                double[] receiverSpacing = r.getReceiverSpacing();
                Receiver_2 firstRec = sortedReceivers.get(0).get(0).get(0);
                BufferedWriter out = new BufferedWriter(new FileWriter(f));
                // The point count assumes every inner list matches the first one's size; for
                // example, 2 outer lists of 3 lists of 4 values give 24.
                int nData = data.size()*data.get(0).size()*data.get(0).get(0).size();
                out.write("# vtk DataFile Version 3.0\n");
                out.write("4D Streamline vector output\n");
                out.write("ASCII\n");
                out.write("DATASET STRUCTURED_POINTS\n");
                // Sizes are written innermost first because VTK reads the first dimension as the
                // fastest-varying one, and the nested loops below emit the innermost list fastest;
                // the 2×3×4 example writes DIMENSIONS 4 3 2.
                out.write("DIMENSIONS " + data.get(0).get(0).size() + "  " + data.get(0).size() + "  " + data.size() +'\n');
                // The grid starts at the position of the receiver at sorted index [0][0][0].
                out.write("ORIGIN " + firstRec.getPosition().getX()+ "  " + firstRec.getPosition().getY() + "  " + firstRec.getPosition().getZ() + '\n');
                out.write("SPACING "+receiverSpacing[0]+ "  "+receiverSpacing[1] + "  "+receiverSpacing[2] + '\n');
                out.write("\n");
                out.write("POINT_DATA  " + nData + '\n');
                out.write("VECTORS  vector1 float\n");
                for (ArrayList<ArrayList<Scalar3D>> xData : data) {
                    for (ArrayList<Scalar3D> yData : xData) {
                        for (Scalar3D d : yData) {
                            // Infinite components become -27, while NaN is not infinite and passes
                            // through unchanged. Values here use Java's default double text rather
                            // than the shared formatter.
                            double x = d.getX(); if (Double.isInfinite(x)) {x = -27;}
                            double y = d.getY(); if (Double.isInfinite(y)) {y = -27;}
                            double z = d.getZ(); if (Double.isInfinite(z)) {z = -27;}
                            out.write("\t" + x + " " + y + " " + z + '\n');
                        }
                    }
                }                
                out.close();
            } else {
                // Receivers are walked twice, once to count points and once to write their
                // positions, in the same nesting order.
                ArrayList<ArrayList<ArrayList<Receiver_2>>> unsortedReceivers  = r.getSortedReceivers();
                System.out.println("UNSTRUCTURED GRID");
                int nData = 0;
                BufferedWriter out = new BufferedWriter(new FileWriter(f));
                for (ArrayList<ArrayList<Receiver_2>> xData : unsortedReceivers) {
                    for (ArrayList<Receiver_2> yData : xData) {
                        for (Receiver_2 rec : yData) {
                            nData++;
                        }
                    }
                }
                out.write("# vtk DataFile Version 3.0\n");
                out.write("4D Streamline vector output\n");
                out.write("ASCII\n");
                out.write("DATASET UNSTRUCTURED_GRID\n");
                out.write("POINTS  " + nData +" float"+ '\n');
                for (ArrayList<ArrayList<Receiver_2>> xData : unsortedReceivers) {
                    for (ArrayList<Receiver_2> yData : xData) {
                        for (Receiver_2 rec : yData) {
                            double x = rec.getPosition().getX();
                            double y = rec.getPosition().getY();
                            double z = rec.getPosition().getZ();
                            out.write("\t" + x + " " + y + " " + z + '\n');
                        }
                    }
                }
                out.write("POINT_DATA " + nData + '\n');
                out.write("VECTORS  vector1 float\n");
                // The i-th vector written here is attached to the i-th point above, so data must
                // hold as many entries as there are receivers, in the same nesting order.
                for (ArrayList<ArrayList<Scalar3D>> xData : data) {
                    for (ArrayList<Scalar3D> yData : xData) {
                        for (Scalar3D d : yData) {
                            double x = d.getX(); if (Double.isInfinite(x)) {x = -27;}
                            double y = d.getY(); if (Double.isInfinite(y)) {y = -27;}
                            double z = d.getZ(); if (Double.isInfinite(z)) {z = -27;}
                            out.write("\t" + x + " " + y + " " + z + '\n');
                        }
                    }
                }                
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
       
    /**
     * Formats with a one-digit mantissa, three decimals and an exponent, for example 1500.0 as
     * 1.500E3 and 0.5 as 5.000E-1. Locale.ROOT symbols keep '.' as the decimal separator whatever
     * the default locale.
     */
    private static DecimalFormat DECIMAL_FORMAT_EXPONENTIAL = new DecimalFormat("0.000E0", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /**
     * Uses the same grid layout as the ReceiverTable overload, but spacing comes from the
     * arguments and a per-point scalar table is added from properties. Exceptions are rethrown
     * wrapped in RuntimeException.
     */
    public static void exportData(File f, ArrayList<ArrayList<ArrayList<GenericReceiver>>> sortedReceivers, double dx, double dy, double dz, ArrayList<ArrayList<ArrayList<Scalar3D>>> data, ArrayList<Double> properties, String label) {
        try {
            // This assignment compiles only because GenericReceiver is assignable to Receiver_2;
            // only its position is used, as the grid origin.
            Receiver_2 firstRec = sortedReceivers.get(0).get(0).get(0);
            
            BufferedWriter out = new BufferedWriter(new FileWriter(f));
            int nx = data.size();
            int ny = data.get(0).size();
            int nz = data.get(0).get(0).size();
            int nData = nx*ny*nz;
            out.write("# vtk DataFile Version 3.0\n");
            out.write("4D Streamline vector output\n");
            out.write("ASCII\n");
            out.write("DATASET STRUCTURED_POINTS\n");
            // nz, the innermost size, comes first since k varies fastest in the loop below.
            out.write("DIMENSIONS " + nz + "  " + ny + "  " + nx +'\n');
            out.write("ORIGIN " + firstRec.getPosition().getX()+ "  " + firstRec.getPosition().getY() + "  " + firstRec.getPosition().getZ() + '\n');
            out.write("SPACING "+dx+ "  "+dy + "  "+dz + '\n');
            out.write("\n");
            out.write("POINT_DATA  " + nData + '\n');
            out.write("VECTORS  vector1 float\n");
            out.write("\n");            
            for (int i = 0 ; i < nx ; i++) {
                ArrayList<ArrayList<Scalar3D>> xData = data.get(i);
                for (int j = 0 ; j < ny ; j++) {
                    ArrayList<Scalar3D> yData = xData.get(j);
                    for (int k = 0 ; k < nz ; k++) {
                        Scalar3D d = yData.get(k);
                        double x = d.getX();
                        if (Double.isInfinite(x)) {x = -27;}
                        double y = d.getY();
                        if (Double.isInfinite(y)) {y = -27;}
                        double z = d.getZ();
                        if (Double.isInfinite(z)) {z = -27;}
                        // The z component is written negated; an infinite z is first replaced by
                        // -27 and so comes out as 2.700E1.
                        out.write("\t" + DECIMAL_FORMAT_EXPONENTIAL.format(x) + " " + DECIMAL_FORMAT_EXPONENTIAL.format(y) + " " + DECIMAL_FORMAT_EXPONENTIAL.format(-z) + '\n');
                    }
                }
            }
            out.write("SCALARS Scalar_Table  float 1\n");
            out.write("LOOKUP_TABLE default\n");
            // Writes one scalar per property in list order, as log10 of its absolute value: -1000
            // gives 3.000E0, while 0 gives negative infinity. The list needs nData values for the
            // scalars to line up with the points.
            for (double p : properties) {
                out.write("\t" + DECIMAL_FORMAT_EXPONENTIAL.format(Math.log10(Math.abs(p))) + "\n");
            }     
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Takes origin and spacing directly and uses label as the title line. isReversed says which
     * list level is x: false means data[x][y][z], true means data[z][y][x]; the middle level is y
     * either way.
     */
    public static void exportData(File f, double startX, double startY, double startZ, double dx, double dy, double dz, ArrayList<ArrayList<ArrayList<Scalar3D>>> data, String label, boolean isReversed) {
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(f));
            // Example: data of 2 outer, 3 middle and 4 inner lists gives nX 2 and nZ 4 when not
            // reversed, and nX 4 and nZ 2 when reversed.
            int nX = (!isReversed) ? data.size() : data.get(0).get(0).size();
            int nY = (!isReversed) ? data.get(0).size() : data.get(0).size();
            int nZ = (!isReversed) ? data.get(0).get(0).size() : data.size();
            int nData = nX*nY*nZ;
            out.write("# vtk DataFile Version 3.0\n");
            out.write(label + '\n');
            out.write("ASCII\n");
            out.write("DATASET STRUCTURED_POINTS\n");
            out.write("DIMENSIONS " + nX + "  " + nY + "  " + nZ +'\n');
            out.write("ORIGIN " + startX + "  " + startY + "  " + startZ + '\n');
            out.write("SPACING "+dx+ "  "+dy + "  "+dz + '\n');
            out.write("\n");
            out.write("POINT_DATA  " + nData + '\n');
            out.write("VECTORS  vector1 float\n");
            out.write("\n");
            // z is the outer loop and x the inner one, so x varies fastest, matching VTK's point
            // order; the ternary maps (k, j, i) back to the list indices for either layout.
            for (int i = 0 ; i < nZ ; i++) {
                for (int j = 0 ; j < nY ; j++) {
                    for (int k = 0 ; k < nX ; k++) {
                        Scalar3D d = (!isReversed) ? data.get(k).get(j).get(i) : data.get(i).get(j).get(k);
                        double x = d.getX();
                        if (Double.isInfinite(x)) {
                            x = -27;
                        }
                        double y = d.getY();
                        if (Double.isInfinite(y)) {
                            y = -27;
                        }
                        double z = d.getZ();
                        if (Double.isInfinite(z)) {
                            z = -27;
                        }
                        out.write("\t" + DECIMAL_FORMAT_EXPONENTIAL.format(x) + " " + DECIMAL_FORMAT_EXPONENTIAL.format(y) + " " + DECIMAL_FORMAT_EXPONENTIAL.format(z) + '\n');
                    }
                }
            }
            out.write("SCALARS Scalar_Table  float 1\n");
            out.write("LOOKUP_TABLE default\n");

            // The second pass repeats the same traversal and -27 substitution, so each scalar
            // belongs to the vector written at the same position.
            for (int i = 0 ; i < nZ ; i++) {
                for (int j = 0 ; j < nY ; j++) {
                    for (int k = 0 ; k < nX ; k++) {
                        Scalar3D d = (!isReversed) ? data.get(k).get(j).get(i) : data.get(i).get(j).get(k);
                        double x = d.getX();
                        if (Double.isInfinite(x)) {
                            x = -27;
                        }
                        double y = d.getY();
                        if (Double.isInfinite(y)) {
                            y = -27;
                        }
                        double z = d.getZ();
                        if (Double.isInfinite(z)) {
                            z = -27;
                        }
                        // The scalar is log10 of the vector length: (3, 4, 0) has length 5 and
                        // gives 6.990E-1, and a zero vector gives negative infinity.
                        out.write("\t" + DECIMAL_FORMAT_EXPONENTIAL.format(Math.log10(Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2)))) + "\n");
                    }
                }
            }
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    
    /**
     * Works like the properties overload, but the scalar table is derived from the vectors
     * themselves as log10 of their length, and the nested lists are read in plain iteration order
     * with the innermost list fastest.
     */
    public static void  exportData(File f, ArrayList<ArrayList<ArrayList<GenericReceiver>>> sortedReceivers, double dx, double dy, double dz, ArrayList<ArrayList<ArrayList<Scalar3D>>> data, String label) {
        try {
            Receiver_2 firstRec = sortedReceivers.get(0).get(0).get(0);
            
            BufferedWriter out = new BufferedWriter(new FileWriter(f));
            int nData = data.size()*data.get(0).size()*data.get(0).get(0).size();
            out.write("# vtk DataFile Version 3.0\n");
            out.write("4D Streamline vector output\n");
            out.write("ASCII\n");
            out.write("DATASET STRUCTURED_POINTS\n");
            out.write("DIMENSIONS " + data.get(0).get(0).size() + "  " + data.get(0).size() + "  " + data.size() +'\n');
            out.write("ORIGIN " + firstRec.getPosition().getX()+ "  " + firstRec.getPosition().getY() + "  " + firstRec.getPosition().getZ() + '\n');
            out.write("SPACING "+dx+ "  "+dy + "  "+dz + '\n');
            out.write("\n");
            out.write("POINT_DATA  " + nData + '\n');
            out.write("VECTORS  vector1 float\n");
            out.write("\n");            
            for (ArrayList<ArrayList<Scalar3D>> xData : data) {
                for (ArrayList<Scalar3D> yData : xData) {
                    for (Scalar3D d : yData) {
                        double x = d.getX(); if (Double.isInfinite(x)) {x = -27;}
                        double y = d.getY(); if (Double.isInfinite(y)) {y = -27;}
                        // z is negated here and again when written, so a finite z keeps its sign
                        // in the file, while an infinite z becomes -27 after the first negation
                        // and is written as 2.700E1.
                        double z = -d.getZ(); if (Double.isInfinite(z)) {z = -27;}
                            out.write("\t" + DECIMAL_FORMAT_EXPONENTIAL.format(x) + " " + DECIMAL_FORMAT_EXPONENTIAL.format(y) + " " + DECIMAL_FORMAT_EXPONENTIAL.format(-z) + '\n'); 
                    }
                }
            }
            out.write("SCALARS Scalar_Table  float 1\n");
            out.write("LOOKUP_TABLE default\n");
            for (ArrayList<ArrayList<Scalar3D>> xData : data) {
                for (ArrayList<Scalar3D> yData : xData) {
                    for (Scalar3D d : yData) {
                        double x = d.getX(); if (Double.isInfinite(x)) {x = -27;}
                        double y = d.getY(); if (Double.isInfinite(y)) {y = -27;}
                        double z = d.getZ(); if (Double.isInfinite(z)) {z = -27;}
                        // The magnitude uses the un-negated z; squaring makes its sign irrelevant
                        // for finite values.
                        out.write("\t" + DECIMAL_FORMAT_EXPONENTIAL.format(Math.log10(Math.sqrt(Math.pow(x, 2)+Math.pow(y, 2)+Math.pow(z, 2)))) + "\n");
                    }
                }
            }            
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
