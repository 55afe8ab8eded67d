/*
 * EarthBody models a rectangular block below ground, set by its plan centre, the depth to its top,
 * three dimensions, a resistivity and a cell count per axis, and draws it on a Grid_2. paint
 * stores the graphics and grid it receives; getProjectedPosition, getProjectedSize and redraw read
 * those stored fields, so paint must run first. The grid orientation, or the profile mode set
 * through setProfileMode, picks which pair of dimensions is projected: x with depth, y with depth,
 * or x with y in plan.
 */
package Structures;

import DataStructures.Point2D;

import Grid.Grid_2;
import Grid.Structure;

import java.awt.Graphics2D;
import java.awt.Point;

public class EarthBody implements Structure {

  // Geometry of the body
  double x;
  double y;
  double z; // x and y are the centre of the structure
            // in plan view. z is the depth to the top
  double length;
  double width;
  double height;
  double resistivity;

  int discretisationX;
  int discretisationY;
  int discretisationZ;

  public boolean drawDiscretisation = true;
  /**
   * When true, only the outline is skipped; the discretisation lines are still drawn.
   */
  public boolean fillBody = false;

  boolean isProfileView;
  /**
   * Holds one of the PROFILE_ constants and is consulted only while isProfileView is true.
   */
  int view;

  public final static int PROFILE_INLINE = 0;
  public final static int PROFILE_BROADSIDE = 1;
  public final static int PROFILE_BOREHOLE = 2;

  // Display parameters
  Graphics2D g;
  Grid_2 grid;

  public EarthBody(double x, double y, double z, double length, double width, double height, double resistivity, int discretisationX, int discretisationY, int discretisationZ) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.length = length;
    this.width = width;
    this.height = height;
    this.resistivity = resistivity;
    this.height = height;
    this.discretisationX = discretisationX;
    this.discretisationY = discretisationY;
    this.discretisationZ = discretisationZ;
  }

  /**
   * Returns the corner where drawing starts in the active view; for example, inline with x = 10
   * and length = 4 gives (8, z). If no branch matches, it returns (0, 0).
   */
  public Point2D getProjectedPosition() {
    double x = 0;
    double y = 0;

    // This branch is tested first, so an inline or borehole profile takes it whatever the grid
    // orientation.
    if (grid.orientation == Grid_2.INLINE ||
      (isProfileView && view == PROFILE_INLINE) ||
      (isProfileView && view == PROFILE_BOREHOLE)) {
      x = this.x - length / 2;
      y = this.z;
    } else if (grid.orientation == Grid_2.BROADSIDE ||
      (isProfileView && view == PROFILE_BROADSIDE)) {
      x = this.y - width / 2;
      y = this.z;
    } else if (grid.orientation == Grid_2.PLAN) {
      x = this.x - length / 2;
      y = this.y - width / 2;
    }
    return new Point2D(x, y);
  }

  public Point2D getProjectedSize() {
    // These 100s are returned only when no view branch matches.
    double dx = 100;
    double dy = 100;
    if (grid.orientation == Grid_2.INLINE ||
      (isProfileView && view == PROFILE_INLINE) ||
      (isProfileView && view == PROFILE_BOREHOLE)) {
      dx = length;
      dy = height;
    } else if (grid.orientation == Grid_2.BROADSIDE ||
      (isProfileView && view == PROFILE_BROADSIDE)) {
      dx = width;
      dy = height;
    } else if (grid.orientation == Grid_2.PLAN) {
      dx = length;
      // Negative so that paint's y - dy becomes this.y + width / 2, the far plan edge.
      dy = -width;
    }
    return new Point2D(dx, dy);
  }


  public void paint(Graphics2D g, Grid_2 grid) {

    this.g = g;
    this.grid = grid;
    double x = 0;
    double y = 0;
    double dx = 0;
    double dy = 0;
    int nx = 0;
    int ny = 0;

    // -------------------------------
    // Define dimenions according to view
    // -------------------------------

    if (grid.orientation == Grid_2.INLINE ||
      (isProfileView && view == PROFILE_INLINE) ||
      (isProfileView && view == PROFILE_BOREHOLE)) {
      x = this.x - length / 2;
      y = this.z;
      dx = length;
      dy = height;
      // Grid lines are one more than cells: discretisationX = 4 gives 5 lines, length / 4 apart.
      nx = discretisationX + 1;
      ny = discretisationZ + 1;
    } else if (grid.orientation == Grid_2.BROADSIDE ||
      (isProfileView && view == PROFILE_BROADSIDE)) {
      x = this.y - width / 2;
      y = this.z;
      dx = width;
      dy = height;
      nx = discretisationY + 1;
      ny = discretisationZ + 1;
    } else if (grid.orientation == Grid_2.PLAN) {
      x = this.x - length / 2;
      y = this.y - width / 2;
      dx = length;
      dy = -width;
      nx = discretisationX + 1;
      ny = discretisationY + 1;
    }

    // ---------------------------------------
    // Body
    // ---------------------------------------
    Point p1 = grid.convertCoordinateToPosition(new Point2D(x, y));
    Point p2 = grid.convertCoordinateToPosition(new Point2D(x + dx, y - dy));

    // Sorting the corners keeps the rectangle's width and height positive whichever way the grid
    // maps its axes to pixels.
    int left = Math.min(p1.x, p2.x);
    int right = Math.max(p1.x, p2.x);
    int top = Math.min(p1.y, p2.y);
    int bottom = Math.max(p1.y, p2.y);

    if (!isProfileView) {

      if (!fillBody) {
        g.setColor(grid.colourMap.getColor("Axis Text"));
        g.drawRect(left, top, right - left, bottom - top);
        // A second rectangle one pixel outside the first gives a two-pixel outline.
        g.drawRect(left - 1, top - 1, right - left + 2, bottom - top + 2);
      }
      // ---------------------------------------
      // Discretisation
      // ---------------------------------------
      if (drawDiscretisation) {

        int xInt;
        int yInt;

        int ndx = (p2.x - p1.x) / nx;
        int ndy = Math.abs((p2.y - p1.y) / ny);

        // nx - 1 equals the cell count, so the last line falls on the far edge x + dx.
        double widthStep = dx / (nx - 1);
        double heightStep = dy / (ny - 1);

        double xPos;
        double yPos;

        for (int i = 0; i < nx; i++) {
          xPos = x + i * widthStep;
          // Only the pixel column is used; each line spans the body from top to bottom.
          xInt = grid.convertCoordinateToPosition(new Point2D(xPos, 0)).x;
          g.setColor(grid.colourMap.getColor("Axis Text"));
          g.drawLine(xInt, top, xInt, bottom);
          // This leaves the graphics colour set to the primary grid colour after each line.
          g.setColor(grid.colourMap.getColor("Grid Fore Primary"));
        }

        for (int i = 0; i < ny; i++) {
          // Steps run from y toward y - dy, matching the p2 corner; in plan, dy is negative, so y
          // increases.
          yPos = y - i * heightStep;
          yInt = grid.convertCoordinateToPosition(new Point2D(0, yPos)).y;
          g.setColor(grid.colourMap.getColor("Axis Text"));
          g.drawLine(left, yInt, right, yInt);
          g.setColor(grid.colourMap.getColor("Grid Fore Primary"));
        }
      }
    } else {
      // Draw the earth body as two vertical lines
      if (view == PROFILE_INLINE) {
        g.setColor(grid.colourMap.getColor("Axis Text"));
        // In profile mode, the edges span the whole grid height between its insets, not just the
        // body's depth range.
        g.drawLine(left, grid.getInsetTop(), left, grid.getInsetBottom());
        g.drawLine(right, grid.getInsetTop(), right, grid.getInsetBottom());
      } else if (view == PROFILE_BROADSIDE) {
        g.setColor(grid.colourMap.getColor("Axis Text"));
        g.drawLine(left, grid.getInsetTop(), left, grid.getInsetBottom());
        g.drawLine(right, grid.getInsetTop(), right, grid.getInsetBottom());
      } else if (view == PROFILE_BOREHOLE) {
        g.setColor(grid.colourMap.getColor("Axis Text"));
        // The body's top and bottom pixel rows serve as the x positions of these two vertical
        // lines.
        g.drawLine(top, grid.getInsetTop(), top, grid.getInsetBottom());
        g.drawLine(bottom, grid.getInsetTop(), bottom, grid.getInsetBottom());
      }
    }


  }

  /**
   * Repaints with the graphics and grid stored by the last paint call.
   */
  public void redraw() {
    paint(g, grid);
  }

  /**
   * Takes effect at the next paint; the projection getters also read these values straight away.
   */
  public void setProfileMode(boolean isProfileView, int view) {
    this.isProfileView = isProfileView;
    this.view = view;
  }
}
