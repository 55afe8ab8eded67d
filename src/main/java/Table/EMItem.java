package Table;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * An item stored in a {@link Table_2}: it has an ID (-1 until the table sets one)
 * and numbered numeric properties that the table indexes by value.
 * Implementations need value equality and a matching hashCode, as the table
 * merges equal items.
 */
public interface EMItem {

    public int getID();

    public void setID(int ID);

    // the property IDs of this item
    public ArrayList<Integer> getEMpropertyList();

    public String getPropertyName(int propertyID);

    public String getPropertyUnits(int propertyID);

    public Double getPropertyValue(int propertyID);

    // comparator for sorting items of this type by the given property
    public Comparator<EMItem> getComparator(int property);

    public int compareTo(EMItem o);
}
