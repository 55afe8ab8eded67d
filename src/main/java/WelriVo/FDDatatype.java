package WelriVo;

import DataStructures.Complex;

import Table.EMItem;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * EM datatype containing a FD response
 *
 */
public class FDDatatype implements EMItem{
    
    // the ID of this datatype
    private int ID = -1;

    // IDs for merging and key fields for the table
    public int recID;
    public int transID;
    public int freqAmpID;
    public int earthID;
    
    // FD response
    public FDField field;
    
    // FD global property types
    public static final int RECEIVER_ID = 1;
    public static final int TRANSMITTER_ID = 2;
    public static final int FREQUENCY_AMPLITUDE_ID = 3;
    public static final int EARTH_ID = 4;
    
    // FD global value types
    public static final int TARGET = 0;
    public static final int BACKGROUND = 1;
    public static final int NORMALISED = 2;
    public static final int DIFFERENCE = 3;
    
    // FD field types
    public static final int ELECTRIC = 0;
    public static final int MAGNETIC = 1;
    public static final int POYNTING = 2;
    public static final int CURRENT = 3;
    
    // FD component types
    public static final int AMPLITUDE = EHVector.EX -1;
    public static final int PHASE = EHVector.EY -1;
    public static final int REAL = EHVector.EZ -1;
    public static final int IMAG = EHVector.HX -1;
    public static final int AMPLITUDE_AT_TIME = EHVector.HY -1;
    public static final int NORMALISED_AMPLITUDE_AT_TIME = EHVector.HZ -1;
    /**
     * Value 6 has no EHVector counterpart, and getPropertyType returns 0 for it.
     */
    public static final int AMPLITUDE_AT_TIME_BOTH = 6;
    
    // value field
    public static final int T = 0;
    public static final int X = 2;
    public static final int Y = 3;
    public static final int Z = 4;
    
    // merge - just call response data merge
    public void merge(FDDatatype d) {
        field.merge(d.field);
    }
    
    @Override
    public String toString() {
        return ID+": R="+recID+", T="+transID+", FAP="+freqAmpID+", E="+earthID;
    }
    
    /**
     * The field starts blank, and ID stays -1 until setID is called.
     */
    public FDDatatype(int recID, int transID, int freqAmpID, int earthID) {
        this.recID = recID;
        this.freqAmpID = freqAmpID;
        this.transID = transID;
        this.earthID = earthID;
        this.field = FDField.blank();
    }

    // hashcode determined by datatypes of ID's (each ID the same type!)
    @Override
    public int hashCode() {
        return FDDatatype.getHashcode(recID, transID, freqAmpID, earthID);
    }
    
    // calculate hashcode from IDs (the earth ID is not used)
    public static int getHashcode(int recID, int transID, int freqAmpID, int earthID) {
        int hashcode = 0;
        hashcode += (recID)*3;
        hashcode += (transID)*5;
        hashcode += (freqAmpID)*7;
        return hashcode;        
    }
    
    // generate the 'sort field' comparator for the type specifed by Property
    @Override
    public Comparator<EMItem> getComparator(int Property) {
        // Property is ignored; this comparator always uses the full compareTo order.
        Comparator<EMItem> comparator = new Comparator<EMItem>() {
            @Override
            // compare by receiver, transmitter, frequency and earth IDs
            public int compare(EMItem o1, EMItem o2) {
                FDDatatype f1 = (FDDatatype)o1;
                FDDatatype f2 = (FDDatatype)o2;
                return f1.compareTo(f2);
            }
        };
        return comparator;
    }
    
    // get a list of EM property IDs
    @Override
    public ArrayList<Integer> getEMpropertyList() {        
        ArrayList<Integer> properties = new ArrayList<>();
        properties.add(RECEIVER_ID);
        properties.add(TRANSMITTER_ID);
        properties.add(FREQUENCY_AMPLITUDE_ID);
        properties.add(EARTH_ID);
        return properties;
    }
    
    @Override
    public int getID() {
        return ID;
    }

    @Override
    public String getPropertyName(int propertyID) {
        switch(propertyID) {
            case RECEIVER_ID: return "Receiver ID";
            case TRANSMITTER_ID: return "Transmitter ID";
            case FREQUENCY_AMPLITUDE_ID: return "Frequency Pair ID";
            case EARTH_ID: return "Earth Model ID";
            default: return "UNKNOWN";
        }
    }

    @Override
    public String getPropertyUnits(int propertyID) {
        switch(propertyID) {
            case RECEIVER_ID: return "ID";
            case TRANSMITTER_ID: return "ID";
            case FREQUENCY_AMPLITUDE_ID: return "ID";
            case EARTH_ID: return "ID";
            default: return "UNKNOWN";
        }    
    }

    @Override
    public Double getPropertyValue(int propertyID) {
        switch(propertyID) {
            case RECEIVER_ID: return (double)recID;
            case TRANSMITTER_ID: return (double)transID;
            case FREQUENCY_AMPLITUDE_ID: return (double)freqAmpID;
            case EARTH_ID: return (double)earthID;
            default: return -1D;
        }    
    }

    @Override
    public void setID(int ID) {
        this.ID = ID;
    }

    @Override
    public boolean equals(Object arg0) {
        // All four IDs are compared, and earthID must match exactly here, unlike the -1 wildcard
        // in FDDatatable. ID is not compared.
        if (arg0 instanceof FDDatatype) {
            FDDatatype d = (FDDatatype)arg0;
            if (recID==d.recID && transID==d.transID && freqAmpID==d.freqAmpID && earthID==d.earthID) {
                return true;
            } else {
                return false;
            }    
        } else {
            return false;
        }            
    }

    @Override
    public int compareTo(EMItem arg0) {
        // Ascending order by receiver, then transmitter, then frequency, then earth. Any other
        // EMItem throws ClassCastException.
        FDDatatype d = (FDDatatype)arg0;
        if (d.recID<recID) {
            return 1;
        } else if (d.recID>recID) {
            return -1;
        } else if (d.transID<transID) {
            return 1;
        } else if (d.transID>transID) {
            return -1;
        } else if (d.freqAmpID<freqAmpID) {
            return 1;
        } else if (d.freqAmpID>freqAmpID) {
            return -1;
        } else if (d.earthID<earthID) {
            return 1;
        } else if (d.earthID>earthID) {
            return -1;
        } else {
            return 0;
        }
    }
    
    /**
     * Get the desired property
     * @param type global value type (see static ids)
     * @param field global field type (see static ids)
     * @param property global component type(see static ids)
     * @param direction global direction type (see static ids)
     * @param time time value if global property specified as time
     * @param freq freq value if global property specified as freq
     * @param target target FD datatype
     * @param background back ground FD datatype
     */
    public static double getProperty(int type, int field, int property, int direction, double time, double freq, FDDatatype target, FDDatatype background) {
        // if only target or background, only want target or background!
        if (type == TARGET || type == BACKGROUND) {
            // Only the selected datatype is read, so the other may be null.
            FDDatatype d = (type==TARGET) ? target : background;
            return getPropertyType(d, field, property, direction, time, freq);
        }
        // get the target and background
        double targetValue = getPropertyType(target, field, property, direction, time, freq);
        double backgroundValue = getPropertyType(background, field, property, direction, time, freq);
        // normalise or return difference
        if (type==NORMALISED || type==NORMALISED_AMPLITUDE_AT_TIME) return targetValue/backgroundValue;
        if (type==DIFFERENCE) return targetValue-backgroundValue;
        // Any other type returns 0.
        return 0;
    }
    
    /**
     * Get a value using direction value types specified...
     */
    private static double getPropertyType(FDDatatype d, int field, int property, int direction, double time, double freq) {
        // Only the primary response is read. Any field other than ELECTRIC or MAGNETIC, CURRENT
        // included, reads the Poynting vector.
        FDVector v = (field == ELECTRIC) ? d.field.primary.E : (field==MAGNETIC) ? d.field.primary.H : d.field.primary.getS();
        if (direction == T) {
            // Totals are the root-sum-square of the x, y and z values; for example, amplitudes 3,
            // 4 and 0 give 5.
            if (property == AMPLITUDE) return v.getTotalAmplitude();
            if (property == PHASE) return v.getTotalPhase();
            if (property == REAL) return v.getTotalReal();
            if (property == IMAG) return v.getTotalImag();
            if (property == AMPLITUDE_AT_TIME || property == NORMALISED_AMPLITUDE_AT_TIME) {
                return v.getTotalAmplitudeAtTime(freq, time);
            }
            // not valid specification
        } else {
            Complex c = (direction == X) ? v.x : (direction == Y) ? v.y : v.z;
            if (property == AMPLITUDE) return c.getAmplitude();
            if (property == PHASE) return c.getPhase();
            if (property == REAL) return c.getReal();
            if (property == IMAG) return c.getImag();
            if (property == AMPLITUDE_AT_TIME || property == NORMALISED_AMPLITUDE_AT_TIME) {
                return c.getAmplitudeAtTime(freq, time);
            }
        }
        // Unrecognised properties return 0 in both branches.
        return 0;
    }
}
