/*
 * Holds the settings of the 3D visualiser as plain public fields with no behaviour. The grid and
 * profile groups each carry a resolution index and six directional extents, and the streamline
 * group carries a type index and its drawing parameters.
 */
package Settings;

/**
 * Data only class defining <code>em3d</code> visualizer fields, to be serialized.
 * 
 *
 */
public class SettingsViewer {
	public int gridResolutionIndex;
	public double gridEastExtents;
	public double gridWestExtents;
	public double gridNorthExtents;
	public double gridSouthExtents;
	public double gridTopExtents;
	public double gridDepthExtents;
	public int gridPlanSliceIndex;
	public double gridPlaneSlice;
	public int profileResolutionIndex;
	public double profileEastExtents;
	public double profileWestExtents;
	public double profileNorthExtents;
	public double profileSouthExtents;
	public double profileTopExtents;
	public double profileDepthExtents;
	/**
	 * All streamline fields are integers except the forward-only flag, so step length and
	 * thickness hold whole numbers only.
	 */
	public int streamlineTypeIndex;
	public boolean streamlineForwardOnly;
	public int streamlineHorizontal;
	public int streamlineVertical;
	public int streamlineSteps;
	public int streamlineStepLength;
	public int streamlineThickness;
}
