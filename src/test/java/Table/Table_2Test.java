package Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import Waveform.FrequencyAmplitudePair;

import org.junit.Test;

public class Table_2Test {
	@Test
	public void equalFrequencyAmplitudePairKeepsItsIdentifier() {
		// data loaders add a pair per data row and use the ID they get back
		Table_2 t = new Table_2();
		int first = t.addItem(new FrequencyAmplitudePair(0.25, 1));
		assertEquals(first, t.addItem(new FrequencyAmplitudePair(0.25, 1)));
		assertNotEquals(first, t.addItem(new FrequencyAmplitudePair(0.5, 1)));
		assertEquals(2, t.getNumberOfItems());
	}
}
