/*
 * Box given by two corner points, from which its centre, per-axis lengths and size are derived.
 * Lengths use absolute differences, so the corners may be given in either order. Any infinite
 * coordinate makes that axis length 0. sanitise replaces infinite coordinates with 0 in place on
 * the corner objects, so any other holder of those Point3D references sees the change.
 */
package DataStructures;

public class Extents3D {
	public Point3D topLeft;
	public Point3D bottomRight;
	public Extents3D(Point3D topLeft, Point3D bottomRight) {
		this.topLeft = topLeft;
		this.bottomRight = bottomRight;
	}
	/**
	 * Two extents are equal only when both corners match by Point3D.equals, which compares
	 * coordinates exactly.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Extents3D) {
			Extents3D extents = (Extents3D) obj;
			if (!extents.topLeft.equals(this.topLeft)) return false;
			if (!extents.bottomRight.equals(this.bottomRight)) return false;
			return true;
		}
		return false;
	}
	/**
	 * Midpoint on each axis, e.g. corners (0,0,0) and (4,2,-6) give (2,1,-3).
	 */
	public Point3D getCentre() {
		return new Point3D((topLeft.getX()+bottomRight.getX())/2.,(topLeft.getY()+bottomRight.getY())/2,(topLeft.getZ()+bottomRight.getZ())/2);
	}
	public Scalar3D getSize() {
		return new Scalar3D(getXLength(),getYLength(),getZLength());
	}
	public String toString() {
		return "<"+topLeft.toString()+", "+bottomRight.toString()+">";
	}
	/**
	 * Copies both corners, so edits to the clone's points leave this object unchanged.
	 */
	public Object clone() {
		return new Extents3D((Point3D)topLeft.clone(), (Point3D)bottomRight.clone());
	}
	public double getXLength() {
		// e.g. x values of 5 and -3 give 8; if either x is infinite the length is 0.
		if (Double.isInfinite(topLeft.getX()) || Double.isInfinite(bottomRight.getX())) return 0.0;
		return Math.abs(topLeft.getX() - bottomRight.getX());
	}
	public double getYLength() {
		if (Double.isInfinite(topLeft.getY()) || Double.isInfinite(bottomRight.getY())) return 0.0;
		return Math.abs(topLeft.getY() - bottomRight.getY());
	}
	public double getZLength() {
		if (Double.isInfinite(topLeft.getZ()) || Double.isInfinite(bottomRight.getZ())) return 0.0;
		return Math.abs(topLeft.getZ() - bottomRight.getZ());
	}
	public void sanitise() {
		if (Double.isInfinite(topLeft.getX())) topLeft.setX(0.0);
		if (Double.isInfinite(bottomRight.getX())) bottomRight.setX(0.0);
		if (Double.isInfinite(topLeft.getY())) topLeft.setY(0.0);
		if (Double.isInfinite(bottomRight.getY())) bottomRight.setY(0.0);
		if (Double.isInfinite(topLeft.getZ())) topLeft.setZ(0.0);
		if (Double.isInfinite(bottomRight.getZ())) bottomRight.setZ(0.0);
	}
}
