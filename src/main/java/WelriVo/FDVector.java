/*
 * Holds the three complex components of a frequency-domain vector and derives combined real values
 * from them. The constructor keeps the given Complex objects rather than building new ones, and
 * merge hands each component to that component's own merge.
 */
package WelriVo;

import DataStructures.Complex;
import DataStructures.Scalar3D;

/**
 * Vector of frequency domain response
 *
 */

public class FDVector {
    
    // X component
    public Complex x;
    // Y component
    public Complex y;
    // Z component
    public Complex z;

    public static FDVector blank() {
        return new FDVector(Complex.blank(), Complex.blank(), Complex.blank());
    }
    
    public FDVector(Complex x, Complex y, Complex z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    public void merge(FDVector v) {
        x.merge(v.x);
        y.merge(v.y);
        z.merge(v.z);
    }
    
    /**
     * Complex cross product written out part by part: each product a*b has real part ar*br - ai*bi
     * and imaginary part ar*bi + ai*br. Each output component subtracts the swapped pair, so x =
     * y*v.z - z*v.y. No conjugate is taken. For example, real unit y crossed with real unit z
     * gives real unit x.
     */
    public FDVector cross(FDVector v) {

        // real part of vector product
        double xReal = y.getReal()*v.z.getReal() - y.getImag()*v.z.getImag() - (z.getReal()*v.y.getReal() - z.getImag()*v.y.getImag());
        double yReal = z.getReal()*v.x.getReal() - z.getImag()*v.x.getImag() - (x.getReal()*v.z.getReal() - x.getImag()*v.z.getImag());
        double zReal = x.getReal()*v.y.getReal() - x.getImag()*v.y.getImag() - (y.getReal()*v.x.getReal() - y.getImag()*v.x.getImag());
        
        // imaginary part of vector produnct
        double xImag = y.getReal()*v.z.getImag() + y.getImag()*v.z.getReal() - (z.getReal()*v.y.getImag() + z.getImag()*v.y.getReal());
        double yImag = z.getReal()*v.x.getImag() + z.getImag()*v.x.getReal() - (x.getReal()*v.z.getImag() + x.getImag()*v.z.getReal());
        double zImag = x.getReal()*v.y.getImag() + x.getImag()*v.y.getReal() - (y.getReal()*v.x.getImag() + y.getImag()*v.x.getReal());
        
        return new FDVector(new Complex(xReal, xImag), new Complex(yReal, yImag), new Complex(zReal, zImag));
    }
    
    /**
     * Root of the summed squares of the component amplitudes, so amplitudes 3, 4 and 0 give 5.
     */
    public double getTotalAmplitude() {
        return Math.sqrt(Math.pow(x.getAmplitude(),2)+Math.pow(y.getAmplitude(),2)+Math.pow(z.getAmplitude(),2));
    }

    /**
     * Combines phases the same way, so the result is never negative and loses each component's
     * sign.
     */
    public double getTotalPhase() {
        return Math.sqrt(Math.pow(x.getPhase(),2)+Math.pow(y.getPhase(),2)+Math.pow(z.getPhase(),2));
    }

    public double getTotalAmplitudeAtTime(double freq, double time) {
        return Math.sqrt(Math.pow(x.getAmplitudeAtTime(freq, time),2)+Math.pow(y.getAmplitudeAtTime(freq, time),2)+Math.pow(z.getAmplitudeAtTime(freq, time),2));
    }

    public double getTotalReal() {
        return Math.sqrt(Math.pow(x.getReal(),2)+Math.pow(y.getReal(),2)+Math.pow(z.getReal(),2));
    }

    public double getTotalImag() {
        return Math.sqrt(Math.pow(x.getImag(),2)+Math.pow(y.getImag(),2)+Math.pow(z.getImag(),2));
    }

    /**
     * Keeps the three per-component values separate instead of combining them.
     */
    public Scalar3D getAmplitudeAtTime(double f, double t) {
        return new Scalar3D(x.getAmplitudeAtTime(f, t), y.getAmplitudeAtTime(f, t), z.getAmplitudeAtTime(f, t));
    }

    /**
     * Negates both parts of each component, which shifts its phase by half a cycle.
     */
    public void reversePhase() {
        x.setComplex(-x.getReal(), -x.getImag());
        y.setComplex(-y.getReal(), -y.getImag());
        z.setComplex(-z.getReal(), -z.getImag());
    }
}
