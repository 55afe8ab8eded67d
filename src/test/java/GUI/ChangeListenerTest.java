package GUI;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;

import org.junit.Test;

public class ChangeListenerTest {
	@Test
	public void setValuesChangedNotifiesEveryListener() {
		final ArrayList<Object> sources = new ArrayList<Object>();
		javax.swing.event.ChangeListener l = new javax.swing.event.ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				sources.add(e.getSource());
			}
		};
		ChangeListener hub = new ChangeListener();
		hub.addChangeListener(l);
		hub.addChangeListener(l);
		hub.setValuesChanged();
		assertEquals(2, sources.size());
		assertEquals(hub, sources.get(0));
	}
}
