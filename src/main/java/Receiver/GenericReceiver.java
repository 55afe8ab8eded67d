package Receiver;

import DataStructures.Point3D;

import Table.EMItem;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 
 * Simple class representing the simplest form of receiver implementation. 
 * <code>GenericReceiver</code> sits side by side with any receiver implementation
 * in order to comply with the {@link Table_2} design pattern.
 * <p>
 * 
 * 
 *
 */
public class GenericReceiver implements Receiver_2 {
	/** {@link Table_2} field specifier */
	public static final int RECEIVER_X = 1;
	
	/** {@link Table_2} field specifier */
	public static final int RECEIVER_Y = 2;
	
	/** {@link Table_2} field specifier */
	public static final int RECEIVER_Z = 3;
	
	 /** Identifier of the receiver; -1 until set. */
	private int ID = -1;
	
	/** Three dimensional position of the receiver. */
	private Point3D position;
	
	/**
	 * Explicit constructor.
	 * 
	 * @param position Three dimensional position
	 */
	public GenericReceiver(Point3D position) {
		// Rounding here means equals, hashCode and compareTo all work on the rounded position. A
		// null position fails at this call.
		this.position = position.round();
	}
	
	/**
	 * Equality checker.
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality depends on position only and ignores the ID, which matches hashCode.
		if (obj instanceof GenericReceiver) {
			GenericReceiver r = (GenericReceiver) obj;
			return r.getPosition().equals(position);
		} return false;
	}
	
	/**
	 * Return the three dimensional location of the receiver (the rounded one).
	 */ 
	@Override
	public Point3D getPosition() { return position; }

	/**
	 * Translates to a new location (returns the new object).
	 */
	@Override
	public Receiver_2 translate(Point3D position) { return new GenericReceiver(position); }

	/**
	 * Hash on the position. 
	 */
	@Override
	public int hashCode() { return position.hashCode(); }
	
	@Override
	public int getID() { return ID; }

	/**
	 * Changing the ID alters neither equality nor hash. A receiver made by translate starts again
	 * at -1.
	 */
	@Override
	public void setID(int ID) { this.ID = ID; }

	/**
	 * Required implementation of {@link Table_2}. Returns {@link #RECEIVER_X}, {@link #RECEIVER_Y} or
	 * {@link #RECEIVER_Z} as values corresponding to the x, y and z locations. 
	 */
	@Override
	public ArrayList<Integer> getEMpropertyList() {
		ArrayList<Integer> propertyList = new ArrayList<Integer>();
		propertyList.add(RECEIVER_X);
		propertyList.add(RECEIVER_Y);
		propertyList.add(RECEIVER_Z);
		return propertyList;
	}

	/**
	 * Returns "Receiver X", "Receiver Y", "Receiver Z" according to the parameter input ({@link #RECEIVER_X}, {@link #RECEIVER_Y} and
	 * {@link #RECEIVER_Z}).
	 */
	@Override
	public String getPropertyName(int propertyID) {
		switch(propertyID){
			case RECEIVER_X: return"Receiver X";
			case RECEIVER_Y: return"Receiver Y";
			case RECEIVER_Z: return"Receiver Z";
		} return "UNKNOWN";
	}

	/**
	 * Returns meters ("m") all the way.
	 */
	@Override
	public String getPropertyUnits(int propertyID) {
		switch(propertyID){
			case RECEIVER_X: return"m";
			case RECEIVER_Y: return"m";
			case RECEIVER_Z: return"m";
		} return "UNKNOWN";
	}

	/**
	 * Any other property ID yields -1.0, which cannot be told apart from a real coordinate of
	 * -1.0.
	 */
	@Override
	public Double getPropertyValue(int propertyID) {
		switch(propertyID){
			case RECEIVER_X: return position.getX();
			case RECEIVER_Y: return position.getY();
			case RECEIVER_Z: return position.getZ();
		} return -1.0;
	}

	/**
	 * Concatenates together ID and position.toString().
	 */
	@Override
	public String toString() { return "" + getID() + ": " + position.toString(); }

	/**
	 * Compares receivers by position; the property is not used.
	 */
	@Override
	public Comparator<EMItem> getComparator(
			final int Property) {
		
		// The property argument is ignored. Both items are cast to GenericReceiver, so other
		// EMItem types throw ClassCastException.
		Comparator<EMItem> comparator = new Comparator<EMItem>() {

			@Override
			public int compare(EMItem o1, EMItem o2) {
				GenericReceiver r1 = (GenericReceiver) o1;
				GenericReceiver r2 = (GenericReceiver) o2;
				return r1.position.compareTo(r2.position);
			}
		}; return comparator;
	}
	
	/** Orders receivers by position. */
	@Override
	public int compareTo(EMItem arg0) { return position.compareTo(((GenericReceiver) arg0).getPosition()); }

}
