package FiniteDifference;

import ColorScheme.ColorScheme_2;

import Grid.Grid_2;

import flanagan.interpolation.CubicSpline;

import java.util.Properties;

/**
 * Blocks index getProperties() as [x][0][z] and treat getX()[i + 1] as the far edge of cell i.
 */
public interface FiniteDifferenceGrid {

	/**
	 * Sets the color scheme used to draw the grid. Can be any existing color
	 * scheme or a new one.
	 */
	public void setColorScheme(ColorScheme_2 s);

	/**
	 * Gets the total number of cells in the grid: nx*nz*ny
	 */
	public int getNumberOfCells();

	/**
	 * Gets nx.
	 */
	public int getNX();

	/**
	 * Gets nz.
	 */
	public int getNZ();

	/**
	 * Updates the volume areas and other physical properties of the grid. Sets
	 * each cell's Properties variables then colors the grid based on the current
	 * coloring scheme.
	 */
	public void updateLitholgies();

	/**
	 * Gets the "superclass" grid.
	 */
	public Grid_2 getGrid();

	/**
	 * Returns a reference to this grid's Properties array.
	 */
	public Properties[][][] getProperties();

	/**
	 * Returns the x vector
	 */
	public Double[] getX();

	/**
	 * Returns the z vector
	 */
	public Double[] getZ();

	/**
	 * Returns the color scheme
	 */
	public ColorScheme_2 getScheme();

	/**
	 * Performs quadtree decomposition
	 */
	public void quad();

	/**
	 * Returns the bathymetry
	 */
	public CubicSpline getBathymetry();

	/**
	 * A block bottom index above this value is clamped to one less than it.
	 */
	public int getWaterColumnIndex();
}
