/*
 * Adds a second paint call, paintPostStructure, which takes the grid and graphics.
 */
package Grid;

import java.awt.Graphics2D;

public interface PostStructure extends Structure
{
	public void paintPostStructure(Grid_2 grid, Graphics2D g2);
}
