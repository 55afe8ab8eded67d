package GUI;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;

/**
 * Forwards a change of values to the registered Swing ChangeListeners
 */
public class ChangeListener 
{
	private ArrayList<javax.swing.event.ChangeListener> listeners = new ArrayList<javax.swing.event.ChangeListener>();
	private boolean enabled = true;
	
	public ChangeListener()
	{
	}
	
	/**
	 * @param enabled whether setValuesChanged notifies the listeners
	 */
	public ChangeListener(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public void addChangeListener(javax.swing.event.ChangeListener l)
	{
		listeners.add(l);
	}
	
	/**
	 * Calls stateChanged on every registered listener
	 */
	public void setValuesChanged()
	{
		if (!enabled) return;
		ChangeEvent e = new ChangeEvent(this);
		for (javax.swing.event.ChangeListener l : listeners)
		{
			l.stateChanged(e);
		}
	}
}
