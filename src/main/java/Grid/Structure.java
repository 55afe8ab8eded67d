/*
 * Declares a drawable element: paint renders it onto a Graphics2D for a Grid_2, and redraw takes
 * no arguments.
 */
package Grid;

import java.awt.Graphics2D;

public interface Structure
{
	public void paint(Graphics2D g2, Grid_2 grid);
	public void redraw();
}
