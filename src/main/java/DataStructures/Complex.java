/*
 * Mutable complex number in which NaN in either part marks a blank value; the amplitude, phase and
 * time-sample methods return fixed fallbacks for blanks instead of propagating NaN.
 */
package DataStructures;

public class Complex {
	private double real;
	private double imag;
	
	public static Complex blank() {
		return new Complex(Double.NaN, Double.NaN);
	}
	
	public boolean isBlank() {
		if (Double.isNaN(real) || Double.isNaN(imag)) return true;
		return false;
	}
	
	public Complex(double real, double imag) {
		this.real = real;
		this.imag = imag;
	}
	
	public void setComplex(double real, double imag) {
		this.real = real;
		this.imag = imag;
	}
	
	/**
	 * Modulus, e.g. (3, 4) gives 5; a blank gives 1E-15 rather than 0 or NaN.
	 */
	public double getAmplitude() {
		if (Double.isNaN(real) || Double.isNaN(imag)) return 1E-15;
		return Math.sqrt(Math.pow(real, 2)+Math.pow(imag, 2));
	}
	/**
	 * Samples A·sin(2πft + φ) using getAmplitude and getPhase; for f=1, t=0 and the value (0, 1),
	 * φ is π/2 and the result is 1.
	 */
	public double getAmplitudeAtTime(double f, double t) {
		if (Double.isNaN(real) || Double.isNaN(imag)) return 1E-15;
		return getAmplitude()*Math.sin(2*Math.PI*f*t+getPhase());
	}
	/**
	 * atan2 gives (-π, π], and negatives are shifted by 2π so the result lies in [0, 2π), e.g. (0,
	 * -1) gives 3π/2.
	 */
	public double getPhase() {
		if (Double.isNaN(real) || Double.isNaN(imag)) return 0;
		double p = Math.atan2(imag, real);
		p = (p<0)?(p+2*Math.PI):p;
		return p;
	}
	public double getReal() {
		return real;
	}
	public double getImag() {
		return imag;
	}
	/**
	 * Fills only the parts of this value that are NaN, taking them from c, and leaves parts
	 * already set untouched.
	 */
	public void merge(Complex c) {
		if (Double.isNaN(real)) {
			real = c.real;
		}
		if (Double.isNaN(imag)) {
			imag = c.imag;
		}
	}
	public String toString() {
		return getReal()+" "+getImag();
	}
	/**
	 * Returns this minus c, component by component, as a new object.
	 */
	public Complex getDifferenceComplex(Complex c) {
		return new Complex(getReal()-c.getReal(), getImag()-c.getImag());
	}
	public void negate() {
		this.real = this.real;
		this.imag = -this.imag;
	}
}
