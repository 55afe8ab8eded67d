/*
 * Mutable 3D point with exact and tolerance-based equality, lexicographic ordering, truncation to
 * integers and rotation about a pivot. rotateAroundPoint turns the point about a y-parallel axis
 * through the pivot by the declination, then about a z-parallel axis by the inclination. Each step
 * returns a new point, so the original point is never changed.
 */
package DataStructures;

import Math.Approximate;

import java.text.DecimalFormat;

public class Point3D {
	public static final Point3D ORIGIN = new Point3D(0,0,0);
	private double x;
	private double y;
	private double z;
	
	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	public Point3D(Point3D p) {
		// Copies the three coordinates by value, so a later setX, setY or setZ on either point
		// leaves the other unchanged.
		this.x = new Double(p.getX());
		this.y = new Double(p.getY());
		this.z = new Double(p.getZ());
	}
	public double getX() {
		return x;
	}
	public double getY() {
		return y;
	}
	public double getZ() {
		return z;
	}
	public void setX(double x) {
		this.x = x;
	}
	public void setY(double y) {
		this.y = y;
	}
	public void setZ(double z) {
		this.z = z;
	}
	public String toString() {
		DecimalFormat df = new DecimalFormat("###.##");
		return "("+df.format(x)+", "+df.format(y)+", "+df.format(z)+")";
	}
	public int hashCode() {
		return ((int)(x*1))+((int)(y*10))+((int)(z*1000));
	}
	/**
	 * Uses == on each coordinate, so a point with a NaN coordinate never compares equal, and 0.0
	 * equals -0.0.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Point3D) {
			Point3D p = (Point3D) obj;
			if (p.getX() != this.getX()) return false;
			if (p.getY() != this.getY()) return false;
			if (p.getZ() != this.getZ()) return false;
			return true;
		}
		return false;
	}
	/**
	 * significantFigures is passed straight to Approximate, and all three axes must pass.
	 */
	public boolean equals(Point3D p, int significantFigures) {
		boolean equals = Approximate.isApproimatelyEquals(p.getX(), this.getX(), significantFigures);
		equals = equals && Approximate.isApproimatelyEquals(p.getY(), this.getY(), significantFigures);
		equals = equals && Approximate.isApproimatelyEquals(p.getZ(), this.getZ(), significantFigures);
		return equals;
 	}
	/**
	 * e.g. (1,0,0) rotated about the origin with declination 0 and inclination π/2 ends at
	 * (0,1,0).
	 */
	public Point3D rotateAroundPoint(Point3D p2, Orientation2D rotationAngles) {
		if (Double.isNaN(rotationAngles.declination) || Double.isNaN(rotationAngles.inclination)) return p2;
		Point3D point1 = this.yAxisRotationAroundPoint((Point3D) p2.clone(), rotationAngles.declination);
		return point1.zAxisRotationAroundPoint((Point3D)p2.clone(), rotationAngles.inclination);
	}
	private Point3D xAxisRotationAroundPoint(Point3D p2, double theta) {
		double yo = this.y - p2.y;
		double zo = this.z - p2.z;
		double yd = yo*Math.cos(theta) - zo*Math.sin(theta);
		double zd = yo*Math.sin(theta) + zo*Math.cos(theta);
		return new Point3D(this.x, yd+p2.y, zd+p2.z);
	}
	/**
	 * Takes the offset from p2, rotates it in the x–z plane and adds p2 back; with θ=π/2, (1,0,0)
	 * about the origin goes to (0,0,-1).
	 */
	private Point3D yAxisRotationAroundPoint(Point3D p2, double theta) {
		double xo = this.x - p2.x;
		double zo = this.z - p2.z;
		double xd = zo*Math.sin(theta) + xo*Math.cos(theta);
		double zd = zo*Math.cos(theta) - xo*Math.sin(theta);
		return new Point3D(xd+p2.x, this.y, zd+p2.z);
	}
	/**
	 * Same pattern in the x–y plane; with θ=π/2, (1,0,0) about the origin goes to (0,1,0).
	 */
	private Point3D zAxisRotationAroundPoint(Point3D p2, double theta) {
		double xo = this.x - p2.x;
		double yo = this.y - p2.y;
		double xd = xo*Math.cos(theta) - yo*Math.sin(theta);
		double yd = xo*Math.sin(theta) + yo*Math.cos(theta);
		return new Point3D(xd+p2.x, yd+p2.y, this.z);
	}
	public Object clone() {
		return new Point3D(this);
	}
	/**
	 * Compares x, then y, then z, and returns 1 when this point is the greater.
	 */
	public int compareTo(Point3D position) {
		if (position.x < this.x) return  1;
		if (position.x > this.x) return -1;
		if (position.y < this.y) return	1;
		if (position.y > this.y) return -1;
		if (position.z < this.z) return 1;
		if (position.z > this.z) return -1;
		return 0;
	}
	/**
	 * Fixed tolerance of 1E-3 on each axis, passed to Approximate.
	 */
	public boolean approximatelyEquals(Point3D p) {
		if (!Approximate.isApproimatelyEquals(p.x, this.x, 1E-3)) return false;
		if (!Approximate.isApproimatelyEquals(p.y, this.y, 1E-3)) return false;
		if (!Approximate.isApproimatelyEquals(p.z, this.z, 1E-3)) return false;
		return true;
		
	}
	/**
	 * Casting truncates toward zero, so (1.7, -1.7, 2.2) gives (1, -1, 2).
	 */
	public Point3D round() {
		return new Point3D((int)this.x,(int)this.y,(int)this.z);
	}
}
