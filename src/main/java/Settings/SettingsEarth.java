package Settings;

import Earth.EarthBody;
import Earth.EarthModel;

/**
 * Data only class defining the model, bodies and layering, to be serialized.
 * 
 *
 */
public class SettingsEarth {
	/**
	 * All four fields start null until assigned. Target and background are kept as separate pairs.
	 */
	public EarthModel targetLayering;
	public EarthModel backgroundLayering;
	public EarthBody targetBody;
	public EarthBody backgroundBody;
}
