/*
 * Models an electric bipole source as a centre point, a 2D orientation, and a length, and exposes
 * these as six numbered properties (position X/Y/Z, inclination, declination, length). Each
 * property has a display name, a unit, and a value, looked up by the same integer id through a
 * switch. getTransmitterEnds turns the centre, length, and orientation into the two end points.
 * Ordering, hashing, and equality are based on the geometry, and the ID is left out of all three.
 */
package Transmitter;

import DataStructures.Orientation2D;
import DataStructures.Point3D;

import Table.EMItem;

import java.util.ArrayList;
import java.util.Comparator;

public class ElectricBipoleTransmitter implements Transmitter_2
{
	/**
	 * Stays -1 until setID is called; it is not copied by translate.
	 */
	private int ID = -1;
	
	private Point3D position;
	private Orientation2D orientation;
	private double length;
	
	private double waterDepth = 0.0f;
	
	/**
	 * Property ids shared by getEMpropertyList and the name, unit, and value lookups; they must
	 * stay distinct and in step across all four.
	 */
	public static final int TRANSMITTER_X      = 1;
	public static final int TRANSMITTER_Y      = 2;
	public static final int TRANSMITTER_Z      = 3;
	public static final int BIPOLE_INCLINATION = 4;
	public static final int BIPOLE_DECLINATION = 5;
	public static final int BIPOLE_LENGTH      = 6;
	
	
	
	public ElectricBipoleTransmitter(Point3D position, Orientation2D orientation, double length)
	{
		this.position = position;
		this.orientation = orientation;
		this.length = length;
	}
	
	@Override
	public Point3D getPosition()
	{
		// Returns the stored point itself, so changes a caller makes to it move this transmitter.
		return position;
	}

	@Override
	public Transmitter_2 translate(Point3D position)
	{
		// The result is a new object with cloned position and orientation, so it shares no mutable
		// state with this one; its ID goes back to -1 and its water depth to 0.
		return new ElectricBipoleTransmitter((Point3D)position.clone(), (Orientation2D)orientation.clone(), new Double(length));
	}
	
	/**
	 * Lays the bipole along the X axis around its centre and then rotates both ends about the
	 * centre by the orientation. For example, a centre with x = 10 and length 4 gives x = 8 and x
	 * = 12 before rotation. The start end is always first in the list.
	 */
	public ArrayList<Point3D> getTransmitterEnds()
	{
		Point3D start = new Point3D(new Double(position.getX() - length / 2).doubleValue(), new Double(position.getY()).doubleValue(), new Double(position.getZ()).doubleValue());
		Point3D end   = new Point3D(new Double(position.getX() + length / 2).doubleValue(), new Double(position.getY()).doubleValue(), new Double(position.getZ()).doubleValue());
		
		start = start.rotateAroundPoint(position, orientation);
		end = end.rotateAroundPoint(position, orientation);
		
		ArrayList<Point3D> ends = new ArrayList<Point3D>(); 
		ends.add(start);
		ends.add(end);
		
		return ends;
	}

	@Override
	public ArrayList<Integer> getEMpropertyList()
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(TRANSMITTER_X);
		list.add(TRANSMITTER_Y);
		list.add(TRANSMITTER_Z);
		list.add(BIPOLE_INCLINATION);
		list.add(BIPOLE_DECLINATION);
		list.add(BIPOLE_LENGTH);
		return list;
	}

	@Override
	public int getID()
	{
		return ID;
	}

	@Override
	public String getPropertyName(int propertyID)
	{
		switch(propertyID)
		{
			case TRANSMITTER_X:      return "Transmitter X";
			case TRANSMITTER_Y:      return "Transmitter Y";
			case TRANSMITTER_Z:      return "Transmitter Z";
			case BIPOLE_INCLINATION: return "Bipole Inclination";
			case BIPOLE_DECLINATION: return "Bipole Declination";
			case BIPOLE_LENGTH :     return "Bipole Length";
			default:            return "UNKNOWN";
		}
	}

	@Override
	public String getPropertyUnits(int propertyID)
	{
		switch(propertyID)
		{
			case TRANSMITTER_X:      return "m";
			case TRANSMITTER_Y:      return "m";
			case TRANSMITTER_Z:      return "m";
			case BIPOLE_INCLINATION: return "Rad";
			case BIPOLE_DECLINATION: return "Rad";
			case BIPOLE_LENGTH :     return "m";
			default:            return "UNKNOWN";
		}
	}

	@Override
	public Double getPropertyValue(int propertyID)
	{
		switch(propertyID)
		{
			case TRANSMITTER_X:      return position.getX();
			case TRANSMITTER_Y:      return position.getY();
			case TRANSMITTER_Z:      return position.getZ();
			case BIPOLE_INCLINATION: return orientation.inclination;
			case BIPOLE_DECLINATION: return orientation.declination;
			case BIPOLE_LENGTH :     return length;
			// -1.0 for an unknown id cannot be told apart from a real property value of -1.
			default:            return -1.0;
		}
	}

	@Override
	public void setID(int ID)
	{
		this.ID = ID;
	}

	@Override
	public Comparator<EMItem> getComparator(int Property)
	{
		// Orders by position through compareTo for any Property argument; a non-bipole item causes
		// a ClassCastException.
		return new Comparator<EMItem>()
		{
			@Override
			public int compare(EMItem o1, EMItem o2)
			{
				ElectricBipoleTransmitter t1 = (ElectricBipoleTransmitter)o1;
				ElectricBipoleTransmitter t2 = (ElectricBipoleTransmitter)o2;
				
				return t1.compareTo(t2);
			}
		};
	}

	@Override
	public int compareTo(EMItem arg0)
	{
		return position.compareTo(((ElectricBipoleTransmitter)arg0).getPosition());
	}
	
	public String toString()
	{
		return getID() + ": Position " + position.toString() + " Orientation " + orientation.toString();
	}
	
	public int hashCode()
	{
		// Length is added to the orientation hash before truncation to int; for example, 2.7 plus
		// 5 gives 7.
		return position.hashCode() + (int)(length + orientation.hashCode());
	}
	
	public boolean equals(Object arg0)
	{
		if(arg0 instanceof ElectricBipoleTransmitter)
		{
			ElectricBipoleTransmitter t = (ElectricBipoleTransmitter)arg0;
			boolean equals = t.getPosition().equals(getPosition());
			equals = equals && t.getOrientation().equals(getOrientation());
			// Lengths are compared with exact double equality, so values that differ only by
			// rounding are not equal.
			equals = equals && t.getLength() == getLength();
			return equals;
		}else{
			return false;
		}
		
	}
	
	public Orientation2D getOrientation()
	{
		return orientation;
	}
	public double getLength()
	{
		return length;
	}

	public void setWaterDepth(double waterDepth)
	{
		this.waterDepth = waterDepth;
		
	}
	
	public double getWaterDepth()
	{
		return this.waterDepth;
	}
}
