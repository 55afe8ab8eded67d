package Settings;

/**
 * Data class to be serialized for quick 3D EM settings to be retrieved.
 *
 */
public class Settings_2 {
	/**
	 * Both parts start null, so a reader must check each before use.
	 */
	public SettingsSurvey survey;
	public SettingsEarth earth;
}
