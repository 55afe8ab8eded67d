package Settings;

/**
 * Data only class defining the survey fields, to be serialized.
 * 
 *
 */
public class SettingsSurvey {
	/**
	 * Numeric fields default to 0.0; units are not fixed by this class.
	 */
	public double frequency;
	public double transmitterDip;
	public double transmitterAzimuth;
	public double transmitterDipoleLength;
	public double transmitterInlineOffset;
	public double transmitterBroadsideOffset;
	public double transmitterHeightAboveSeafloor;
}
