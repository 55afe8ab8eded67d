package WelriVo;

import DataStructures.Complex;

import java.util.ArrayList;

/**
 * EH vector: contains the Electric field and Magnetic field vectors for a given primary or secondary response
 *
 */

public class EHVector {
    
    // values for component specifcation
    public static final int EX = 1;
    public static final int EY = 2;
    public static final int EZ = 3;
    public static final int HX = 4;
    public static final int HY = 5;
    public static final int HZ = 6;

    /**
     * Each call builds new FDVectors, so two blank vectors never share component objects.
     */
    public static EHVector blank() {
        return new EHVector(FDVector.blank(), FDVector.blank());
    }

    public FDVector E = FDVector.blank();
    public FDVector H = FDVector.blank();
    
    /**
     * get a specified E or H vector component
     * @param component see static fields for valid specifications
     */
    public Complex getComponent(int component) {
        switch(component) {
            case EX: return E.x;
            case EY: return E.y;
            case EZ: return E.z;
            case HX: return H.x;
            case HY: return H.y;
            case HZ: return H.z; 
            // Any unrecognised component code returns E.x rather than throwing.
            default: return E.x;
        }
    }
    
    /**
     * get list of electric component specifications valid in this vector
     * (i.e. not blank)
     */
    public ArrayList<Integer> getValidComponents() {
        ArrayList<Integer> validComponents = new ArrayList<>();        
        // Only the E components are checked; H components are never reported here.
        if (!E.x.isBlank()) validComponents.add(EX);
        if (!E.y.isBlank()) validComponents.add(EY);
        if (!E.z.isBlank()) validComponents.add(EZ);
        return validComponents;
    }
    
    /**
     * get list of all electric component specifications
     */
    public static ArrayList<Integer> getAllComponents() {
        ArrayList<Integer> validComponents = new ArrayList<>();        
        validComponents.add(EX);
        validComponents.add(EY);
        validComponents.add(EZ);
        return validComponents;
    }
    
    /**
     * Stores the given vectors as they are, so a later merge changes the caller's objects too.
     */
    public EHVector(FDVector E, FDVector H) {
        this.E = E;
        this.H = H;
    }
    
    public void merge(EHVector v) {
        E.merge(v.E);
        H.merge(v.H);
    }

    // Poynting vector: cross product of the E and H vectors
    public FDVector getS() {
        // Uses the complex cross product with no conjugate and returns a new vector.
        return E.cross(H);
    }
}
