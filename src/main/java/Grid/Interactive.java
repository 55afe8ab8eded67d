/*
 * Declares mouse callbacks for grid objects: hover, press, click and drag positions arrive as
 * Point2D, and each callback returns a boolean.
 */
package Grid;

import DataStructures.Point2D;

import java.awt.event.MouseEvent;

public interface Interactive
{
	public boolean setMouseOver(Point2D pt);
	public boolean setMousePressed(Point2D pt);
	public boolean setMouseReleased();
	public boolean setMouseClicked(Point2D pt, MouseEvent ev);
	public boolean setMouseDrag(Point2D pt, Point2D pt2);
}
