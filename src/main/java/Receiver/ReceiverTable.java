package Receiver;

import DataStructures.Point3D;

import Table.EMItem;
import Table.Table_2;

import java.util.ArrayList;
import java.util.Set;

/**
 * {@link ReceiverTable} is an implementation of {@link Table_2}, designed to collect multiple {@link Receiver_2}
 * objects, though the three fields of each such object. This facilitates sorted retrieval (which can also be reversed) and
 * comparator functionality.
 * <p>
 * {@link ReceiverTable} also extends the capabilities of the parent {@link Table_2} class 
 * by allowing any aggregated {@link Table_2} of {@link Receiver_2}s to be hierarchical.
 * The hierarchy is determined by the ordering of the property list (the list of receiver fields).
 * E.g: assume <code>((i*j)/i)</code> receivers in total for a two-dimensional arrangement. If <code>RECEIVER_X = 1</code> and
 * <code>RECEIVER_Y = 2</code>, then the {@link ReceiverTable}
 * will have 1 x-channel represented and <code>j</code> y-channels. The <code>(j*i)/j</code> x-channels will be aggregated
 * in such a way that each aggregated x-channel will have <code>j</code> y-channels. The result will be a two-dimensional
 * arrangement of receivers and the sorting algorithms will rely on this hierarchical structure.
 * <p>
 * There is no limitation regarding the number of fields used to define a 
 * {@link ReceiverTable} and performance will depend on the
 * implementation of the aggregate tables.
 * <p>
 * This design pattern is desired in order to provide a set architecture for the allocation and manipulation of 
 * large amounts of data. Each {@link Receiver_2} implementation can handle its own calculations separately and
 * in its own way, without compromising the abstract architecture that backbones this design.
 * <p>
 * When implementing this class the following need to be considered:
 * <ul>
 * <li> Field naming conversion is followed by general use of integers (1, 2, etc) to represent specific fields.
 * This conversion must be used throughout the {@link Table_2} class; no other names can be used.
 * <li> The {@link Table_2} has an underlying implementation that is relevant to the {@link Receiver_2} object
 * it is meant to store. Some things to consider:
 * <ul>
 * <li> Does the table need to be structured in some way?
 * <li> Does the table permit duplicate entries?
 * <li> Is straightforward retrieval as a function of <code>ReceiverNumber</code> enough or is
 * dual retrieval (by position and number) required? More?
 * <li> Are the same underlying ideas of translation and combination, on the same receiver objects (of the same 
 * implementation), viable and useful?
 * </ul>
 * <li> The generic form of this {@link Table_2} does not need to correspond to a fixed size system, and
 * can have dynamic size, to dynamically include receivers according to some event processing pipeline.
 * </ul>
 *
 */
public class ReceiverTable extends Table_2 {
	
	/**
	 * Testing purposes. Loads a receiver table of {@link GenericReceiver} objects and times
	 * retrievals.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		ArrayList<Integer> numbers = new ArrayList<Integer>();
		ArrayList<Double> input = new ArrayList<Double>();
		ArrayList<Double> recall = new ArrayList<Double>();
		
		long startInput, endInput, start, end, numRuns = 4;
		double inputTime, recallTime;
		
		// numRuns is the growth factor, not a run count. Sizes go 2, 8, 32, up to 524288, ten in
		// all, and 2097152 ends the loop.
		for(int size=2;size<=1E6;size*=numRuns){
			
			// TIME
			startInput = System.nanoTime();
			ReceiverTable t = new ReceiverTable();
			// Receivers sit along the x axis at x = 0 to size-1, so each has its own x value.
			for(double x = 0; x<size; x++){
				GenericReceiver r = new GenericReceiver(new Point3D(x, 0.0D, 0.0D));
				t.addItem(r);
			} endInput = System.nanoTime();
			// Nanoseconds divided by 1E6 give milliseconds. This time includes creating the table.
			inputTime = ((double) (endInput - startInput)/1E6);
			
			// TIME
			start = System.nanoTime();
		// Items are fetched by indices 1 to size. The result is discarded, because only the
		// elapsed time is measured.
		for(int i=1;i<=size;i++){
			GenericReceiver item = (GenericReceiver) t.getItem(i);
		} end = System.nanoTime();
			recallTime = ((double) (end - start)/1E6);
		
		numbers.add(size);
		input.add(inputTime);
		recall.add(recallTime);
		}
		
		// Each line prints as a space-separated list in brackets, e.g. "t = [2 8 ];".
		String s = "t = [";
		String i = "i = [";
		String r = "r = [";
		
		for(Integer f : numbers) s += f + " ";
		for(Double f : input) i += f + " ";
		for(Double f : recall) r += f + " ";
		
		s += "];";
		i += "];";
		r += "];";
		
		System.out.println(s);
		System.out.println(i);
		System.out.println(r);
	}
	
	/**
	 * By definition this is a dynamically enabled {@link Table_2}.
	 */
	@Override
	public boolean isStructured() { return false; }
	
	/**
	 * The list is three dimensional and follows the <code>(x, (y, (z)))</code> convention (left to right, from less
	 * deep to deeper) for the hierarchical structuring.
	 */
	public ArrayList<ArrayList<ArrayList<Receiver_2>>> getSortedReceivers(){
		
		// GET STRUCTURING PROPERTIES
		Set<Double> xPos = getPropertyValues(GenericReceiver.RECEIVER_X),
				yPos = getPropertyValues(GenericReceiver.RECEIVER_Y),
				zPos = getPropertyValues(GenericReceiver.RECEIVER_Z);
		
		// The result is indexed [x][y][z]. Each level follows the iteration order of the sets from
		// getPropertyValues, so any sorting comes from those sets. Work grows with the product of
		// the three set sizes.
		ArrayList<ArrayList<ArrayList<Receiver_2>>> sortedReceivers = new ArrayList<ArrayList<ArrayList<Receiver_2>>>();
		
		ArrayList<ArrayList<Receiver_2>> receiverSlice;
		ArrayList<Receiver_2> receiverProfile;
		
		System.out.println(xPos.size() + " " + yPos.size() + " " + zPos.size());	
		
		// FOR EACH X AXIS SLICE
		for (double x : xPos){
			// CREATE X AXIS SLICE 
			
			receiverSlice = new ArrayList<ArrayList<Receiver_2>>();
			
			// GET RECEIVERS THAT LIE ON THIS X CHANNEL (SLICE)
			ArrayList<EMItem> recX = getPropertyItems(GenericReceiver.RECEIVER_X, x);
			
			System.out.println(recX.size());
			
			// FOR EACH Y CHANNEL (SLICE)
			for (double y : yPos){
				
				// Every y value gets a profile, even an empty one, so each slice holds yPos.size()
				// lists. A profile holds only the occupied z positions, so it can be shorter than
				// zPos.size().
				receiverProfile = new ArrayList<Receiver_2>();
			
				// GET RECEIVERS THAT LIE (BOTH) ON THIS AND THE CURRENT X CHANNEL (SLICE)
				ArrayList<EMItem> recY = getPropertyItemsFromItemSubset(GenericReceiver.RECEIVER_Y, y, recX);
				
				// FOR EACH Z CHANNEL (SLICE)
				for(double z : zPos){
					// GET RECEIVERS THAT LIE (ALL-WISE) ON THIS AND THE CURRENT Y CHANNEL (SLICE)
					ArrayList<EMItem> recZ = getPropertyItemsFromItemSubset(GenericReceiver.RECEIVER_Z, z, recY);
					// Only a single match is kept, so no receiver or two at one position adds
					// nothing. The cast requires every stored item to be a GenericReceiver.
					if (recZ.size() == 1) {
						// THERE CAN ONLY BE ONE... (OR ZERO)
						receiverProfile.add((GenericReceiver) recZ.get(0));
					}
				}
				receiverSlice.add(receiverProfile);
			}
			sortedReceivers.add(receiverSlice);
		}
		
		return sortedReceivers;
	}

	@Override
	public double[] getReceiverSpacing() {
		return null;
	}
}
