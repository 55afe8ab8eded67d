/*
 * Stores EMItem objects in buckets keyed by their hashCode, hands out integer IDs, and keeps a
 * per-property index from each property value to the IDs of the items carrying it. addItem drops
 * duplicates by equals within a bucket, assigns an ID when needed, records ID to hash in indexing
 * and feeds every property value through addProperty. getItem reverses that path: it reads the
 * hash from indexing, then scans the bucket. The three maps must stay in step: addItem fills them
 * together and removeAll replaces all three at once, while the query methods resolve IDs from the
 * property index back to items through getItem.
 */
package Table;

import DataStructures.Point3D;
import DataStructures.SortedIntegerLinkedList;

import Receiver.GenericReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Table_2 {

    /**
     * Last ID handed out by nextID; removeAll does not reset it, so IDs are not reused after a
     * clear.
     */
    private int currentID = 0;

    /**
     * Bucket per hashCode; items with equal hashes share a list and are told apart by equals.
     */
    public HashMap<Integer, ArrayList<EMItem>> objectTable = new HashMap<Integer, ArrayList<EMItem>>();
    /**
     * Item ID to the hashCode of that item, i.e. the objectTable key of the bucket holding it.
     */
    public HashMap<Integer, Integer> indexing = new HashMap<Integer, Integer>();
    /**
     * Property ID, then property value, then the sorted IDs of items having that value. Values are
     * Double keys, so matching uses Double.equals: 0.0 and -0.0 are different keys, and NaN
     * matches NaN.
     */
    public HashMap<Integer, HashMap<Double, SortedIntegerLinkedList>> properties = new HashMap<Integer, HashMap<Double, SortedIntegerLinkedList>>();

    private EMItem datatype;

    /**
     * Returns the ID under which the item is stored. If an equal item already exists, that item's
     * ID is returned and the new object is neither stored nor indexed.
     */
    public int addItem(EMItem i) {
        int hashcode = i.hashCode();

        ArrayList<EMItem> list = objectTable.get(hashcode);

        if (list == null) {
            list = new ArrayList<EMItem>();
            // Items arriving with ID -1 get a fresh ID; any other ID is kept as given.
            if (i.getID() == -1) {
                i.setID(nextID());
            }
            list.add(i);
            objectTable.put(hashcode, list);
            indexing.put(i.getID(), hashcode);
            // Index the item's property values
            for (int pID : i.getEMpropertyList()) {
                double d = i.getPropertyValue(pID);
                addProperty(pID, d, i.getID());
            }
            return i.getID();

        }
        else {
            // A bucket this large means many items share one hashCode, so every add and lookup in
            // it becomes a linear scan.
            if (list.size() > 100) {
                System.err.println("HASHMAP LIST GETTING BIG! " + list.size() + " " + i.getClass());
            }
            // Equality check: for example, adding a second receiver equal to one stored as ID 7
            // returns 7.
            for (EMItem i2 : list) {
                if (i2.equals(i)) {
                    return i2.getID();
                }
            }
            if (i.getID() == -1) {
                i.setID(nextID());
            }
            list.add(i);
            // Same key as the bucket, since i.hashCode() is what located this list.
            indexing.put(i.getID(), i.hashCode());
            for (int pID : i.getEMpropertyList()) {
                double d = i.getPropertyValue(pID);
                addProperty(pID, d, i.getID());
            }
            return i.getID();
        }
    }

    /**
     * Returns null for an ID that was never added: indexing.get yields null, the hashCode call
     * throws, and the catch returns null.
     */
    public EMItem getItem(Integer ID) {

        try {
            // Integer.hashCode is the int value itself, so this is the stored bucket key.
            int hashcode = indexing.get(ID).hashCode();

            ArrayList<EMItem> list = objectTable.get(hashcode);

            if (list == null) {
                return null;
            }

            for (EMItem i : list) {
                if (i.getID() == ID) {
                    return i;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates the value map and the ID list on first use. When the list exists and findIndex gives
     * a non-negative result, ID is added only if it is not already contained; otherwise it is
     * added with position argument 0.
     */
    public void addProperty(Integer property, Double value, Integer ID) {
        HashMap<Double, SortedIntegerLinkedList> propertyMap = properties.get(property);
        if (propertyMap != null) {
            SortedIntegerLinkedList indexing = propertyMap.get(value);
            if (indexing != null) {
                int identifier = indexing.findIndex(ID);
                if (identifier >= 0) {
                    if (!indexing.containsInteger(ID)) {
                        indexing.add(ID);
                    }
                }
                else {
                    indexing.add(ID, 0);
                }

            }
            else {
                indexing = new SortedIntegerLinkedList();
                indexing.add(ID);
                propertyMap.put(value, indexing);
            }
        }
        else {
            propertyMap = new HashMap<Double, SortedIntegerLinkedList>();
            SortedIntegerLinkedList list = new SortedIntegerLinkedList();
            list.add(ID);
            propertyMap.put(value, list);
            properties.put(property, propertyMap);
        }
    }

    public void removeAll() {
        objectTable = new HashMap<Integer, ArrayList<EMItem>>();
        indexing = new HashMap<Integer, Integer>();
        properties = new HashMap<Integer, HashMap<Double, SortedIntegerLinkedList>>();
    }

    /**
     * Sums bucket sizes, so it counts stored items, not distinct hashes.
     */
    public int getNumberOfItems() {
        int n = 0;
        for (ArrayList<EMItem> list : objectTable.values()) {
            n += list.size();
        }
        return n;
    }

    public boolean contains(EMItem i) {
        int hashcode = i.hashCode();

        ArrayList<EMItem> list = objectTable.get(hashcode);

        if (list == null) {
            return false;
        }

        for (EMItem i2 : list) {
            if (i2.equals(i)) {
                return true;
            }
        }
        return false;

    }

    public void setDatatype(EMItem datatype) {
        this.datatype = datatype;
    }

    public EMItem getDatatype() {
        return datatype;
    }

    /**
     * Throws NullPointerException when no stored item has propertyID, because properties.get
     * returns null.
     */
    public Set<Double> getPropertyValues(int propertyID) {
        return properties.get(propertyID).keySet();
    }

    /**
     * Items come back in the order of the ID list. An unknown property or value makes the catch
     * return the empty list.
     */
    public ArrayList<EMItem> getPropertyItems(int propertyID, double propertyValue) {
        ArrayList<EMItem> items = new ArrayList<EMItem>();
        try {
            HashMap<Double, SortedIntegerLinkedList> propertyMap = properties.get(propertyID);
            SortedIntegerLinkedList identifiers = propertyMap.get(propertyValue);
            for (int id : identifiers) {
                items.add(getItem(id));
            }
            return items;
        } catch (Exception e) {
            return items;
        }
    }

    /**
     * subset.contains scans the list for each ID, so the cost grows with the ID list size times
     * the subset size.
     */
    public ArrayList<EMItem> getPropertyItemsFromIdentifierSubset(int propertyID, double propertyValue, ArrayList<Integer> subset) {
        ArrayList<EMItem> items = new ArrayList<EMItem>();
        try {
            HashMap<Double, SortedIntegerLinkedList> propertyMap = properties.get(propertyID);
            SortedIntegerLinkedList identifiers = propertyMap.get(propertyValue);
            for (int id : identifiers) {
                if (subset.contains(id)) {
                    items.add(getItem(id));
                }
            }
            return items;
        } catch (Exception e) {
            return items;
        }
    }

    /**
     * Matches by ID only and returns the table's own object from getItem, not the subset's. An ID
     * appears once for each subset entry carrying it.
     */
    public ArrayList<EMItem> getPropertyItemsFromItemSubset(int propertyID, double propertyValue, ArrayList<EMItem> subset) {
        ArrayList<EMItem> items = new ArrayList<EMItem>();
        try {
            HashMap<Double, SortedIntegerLinkedList> propertyMap = properties.get(propertyID);
            SortedIntegerLinkedList identifiers = propertyMap.get(propertyValue);
            for (int id : identifiers) {
                for (EMItem item : subset) {
                    if (item.getID() == id) {
                        items.add(getItem(id));
                    }
                }
            }
            return items;
        } catch (Exception e) {
            return items;
        }
    }

    /**
     * Keeps properties that take more than one distinct value among indexed items; for example,
     * values {0.0, 5.0} qualify, while {2.0} alone does not.
     */
    public ArrayList<Integer> getVaryingProperties() {
        ArrayList<Integer> varyingProperties = new ArrayList<Integer>();
        for (Integer propertyIndex : properties.keySet()) {
            if (properties.get(propertyIndex).keySet().size() > 1) {
                varyingProperties.add(propertyIndex);
            }
        }
        return varyingProperties;

    }

    public ArrayList<EMItem> getAllItems() {
        ArrayList<EMItem> allItems = new ArrayList<EMItem>();
        for (ArrayList<EMItem> list : objectTable.values()) {
            allItems.addAll(list);
        }
        return allItems;
    }

    /**
     * Order follows HashMap iteration of indexing, so it is not sorted by ID.
     */
    public ArrayList<Integer> getAllIdentifiers() {
        ArrayList<Integer> allItems = new ArrayList<Integer>();
        for (Integer ID : indexing.keySet()) {
            allItems.add(ID);
        }
        return allItems;
    }

    // an unstructured table has no grid of items (see ReceiverTable)
    public boolean isStructured() {
        return false;
    }

    // item spacing of a structured table; null when unstructured
    public double[] getReceiverSpacing() {
        return null;
    }

    /**
     * Pre-increment, so the first ID is 1.
     */
    private int nextID() {
        return ++currentID;
    }

    /**
     * Timing run: the same table keeps growing across sizes, so each round adds to the items
     * already stored. It prints size, lookup seconds and add seconds, separated by tabs. IDs start
     * at 1, so getItem(0) returns null.
     */
    public static void main(String[] args) {
        Table_2 t = new Table_2();
        int[] sizes = {1, 10, 100, 1000, 10000, 100000, 250000};
        for (int size : sizes) {
            long startAdd = System.nanoTime();
            for (int i = 0; i < size; i++) {
                GenericReceiver r = new GenericReceiver(new Point3D(Math.random() * 100000, 0, 0));
                t.addItem(r);

            }
            long endAdd = System.nanoTime();

            long startRetreive = System.nanoTime();
            for (int i = 0; i < size; i++) {
                t.getItem(i);
            }
            long endRetreive = System.nanoTime();
            System.out.println(size + "\t" + ((double) (endRetreive - startRetreive)) / 1000000000d + "\t" + ((double) (endAdd - startAdd)) / 1000000000d);
        }
    }
}
