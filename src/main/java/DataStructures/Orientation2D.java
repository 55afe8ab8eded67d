/*
 * Direction held as two angles in radians: inclination is the angle in the x–y plane measured from
 * the x-axis, and declination is the elevation above that plane. Directions can be built from the
 * two angles or from a vector. They are compared within a tolerance through Approximate and
 * ordered by inclination, then declination.
 */
package DataStructures;

import Math.Approximate;

public class Orientation2D {
	public double inclination;
	public double declination;
	/**
	 * These constants come from the (inclination, declination) constructor, and the vector
	 * constructor maps (1,0,0) to EAST, (0,1,0) to NORTH and (0,0,1) to VERTICAL.
	 */
	public static Orientation2D EAST_ORIENTATION = new Orientation2D(0, 0);
	public static Orientation2D NORTH_ORIENTATION = new Orientation2D(Math.PI/2, 0);
	public static Orientation2D VERTICAL_ORIENTATION = new Orientation2D(0, Math.PI/2);
	
	/**
	 * Converts to degrees before rounding, e.g. π/2 converts to 90.
	 */
	public double getInclinationInDegrees() {
		return Approximate.round(inclination*180/Math.PI);
	}
	public double getDeclinationInDegrees() {
		return Approximate.round(declination*180/Math.PI);
	}
	/**
	 * The vector's length does not matter: (2,2,0) gives inclination π/4 and declination 0.
	 */
	public Orientation2D(double x, double y, double z) {
		inclination = Math.atan2(y, x);
		declination = Math.atan2(z, Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)));
	}
	public Orientation2D(Scalar3D s) {
		inclination = Math.atan2(s.getY(), s.getX());
		declination = Math.atan2(s.getZ(), Math.sqrt(Math.pow(s.getX(), 2) + Math.pow(s.getY(), 2)));
	}
	public Orientation2D(double inclination, double declination) {
		this.inclination = inclination;
		this.declination = declination;
	}
	public boolean isEast() {
		return this.equals(EAST_ORIENTATION);
	}
	public boolean isNorth() {
		return this.equals(NORTH_ORIENTATION);
	}
	public boolean isVertical() {
		return this.equals(VERTICAL_ORIENTATION);
	}
	public Object clone() {
		return new Orientation2D(new Double(inclination), new Double(declination));
	}
	/**
	 * An orientation with NaN inclination prints as an empty string.
	 */
	public String toString() {
		if (Double.isNaN(inclination)) return "";
		return "inc="+inclination+", "+"dec="+declination;
	}
	public boolean equals(Object obj) {
		if (obj instanceof Orientation2D) {
			Orientation2D o = (Orientation2D) obj;
			if (!(Approximate.isApproimatelyEquals(inclination, o.inclination, 1E-32))) return false;
			if (!(Approximate.isApproimatelyEquals(declination, o.declination, 1E-32))) return false;
			return true;
		}
		return false;
	}
	public int hashCode() {
		return (int)(inclination*1000000000+declination*1000);
	}
	/**
	 * Orders by inclination first; declination only breaks ties.
	 */
	public int compareTo(Orientation2D orientation) {
		if (orientation.inclination < this.inclination) return  1;
		if (orientation.inclination > this.inclination) return -1;
		if (orientation.declination< this.declination) return	1;
		if (orientation.declination > this.declination) return -1;
		return 0;
	}
}
