/*
 * Splits a 2D finite-difference grid into rectangular blocks that each hold one lithology, and
 * draws their outlines. Each constructor clamps the block above the water-column index and, if its
 * cells carry more than one LITHOLOGY_ID, calls quad to build child blocks recursively, so
 * building the root builds the whole tree. In quad, sibling quadrants that are each uniform and
 * share a lithology are merged into one child. Properties are always read from slice 0 of the
 * grid's 3D array. paint keeps the graphics and grid for redraw and draws either plain rectangles
 * or, when an earth model is set, outlines shifted by the bathymetry spline.
 */
package FiniteDifference;

import DataStructures.Point2D;

import ZalsaZo.EarthModel2D;

import Grid.Grid_2;
import Grid.Structure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Properties;

public class FiniteDifferenceBlock2D implements Structure {
	public FiniteDifferenceGrid grid;
	/**
	 * All four bounds are inclusive cell indices, x for left/right and z for top/bottom, as the
	 * loops in isAllSingleLithology run up to and including rightIndex and bottomIndex.
	 */
	public int leftIndex = 0;
	public int rightIndex = 0;
	public int topIndex = 0;
	public int bottomIndex = 0;

	/**
	 * Child blocks; an empty list marks a leaf whose cells share one lithology, since quad only
	 * runs when that check fails.
	 */
	public ArrayList<FiniteDifferenceBlock2D> tree = new ArrayList<FiniteDifferenceBlock2D>();
	EarthModel2D earth;
	Graphics2D g;
	Grid_2 gr;

	public FiniteDifferenceBlock2D(FiniteDifferenceGrid grid, int left, int right, int top,
			int bottom) {
		this.grid = grid;
		this.leftIndex = left;
		this.rightIndex = right;
		this.topIndex = top;
		this.bottomIndex = bottom;

		this.setBlocks();
	}

	/**
	 * Same as the first constructor but keeps the earth model, which quad and merge pass to every
	 * child so the whole tree paints along the bathymetry.
	 */
	public FiniteDifferenceBlock2D(FiniteDifferenceGrid grid, int left, int right, int top,
			int bottom, EarthModel2D earth) {
		this.grid = grid;
		this.leftIndex = left;
		this.rightIndex = right;
		this.topIndex = top;
		this.bottomIndex = bottom;
		this.earth = earth;

		this.setBlocks();
	}

	/**
	 * The top-left cell stands for the block, which only describes the whole block when it is a
	 * uniform leaf.
	 */
	public Properties getProperties() {
		return grid.getProperties()[leftIndex][0][topIndex];
	}

	/**
	 * Indents by one tab per level; leaves print their index ranges and the top-left cell's
	 * lithology, resistivity and anisotropy, while inner nodes print their level and recurse with
	 * level + 1.
	 */
	public void printTree(int level) {
		for (int i = 0; i < level; i++) {
			System.out.print("\t");
		}
		if (tree.size() == 0) {
			System.out.println("Level " + (level + 1));
			for (int i = 0; i < level; i++) {
				System.out.print("\t");
			}
			System.out
					.println(leftIndex + "-" + rightIndex + " " + topIndex + "-" + bottomIndex
							+ " "
							+ grid.getProperties()[leftIndex][0][topIndex].get(FiniteDifferenceGrid3D.LITHOLOGY_ID)
							+ ": "
							+ grid.getProperties()[leftIndex][0][topIndex].get(FiniteDifferenceGrid3D.RESISTIVITY)
							+ " ("
							+ grid.getProperties()[leftIndex][0][topIndex].get(FiniteDifferenceGrid3D.ANISOTROPY) + ")");

		} else {
			System.out.println("Level " + (level + 1));
			for (FiniteDifferenceBlock2D b : tree) {
				b.printTree(level + 1);
			}
		}

	}

	/**
	 * Creates the block list within the block. If there is one block it devolves
	 * into storing leftIndex, rightIndex, etc to indicate the bounds of the
	 * region. Successful computing of this region can halt recursion. If more
	 * depth exists, the decomposition occurs and the definition of "block"
	 * extends to the sublists.
	 */
	void setBlocks() {
		// A bottom below the water-column index is pulled up to one row above it, e.g. index 40
		// and bottom 50 gives 39; a bottom equal to 40 is kept.
		bottomIndex = bottomIndex > grid.getWaterColumnIndex() ? grid
				.getWaterColumnIndex() - 1 : bottomIndex;

		if (!isAllSingleLithology()) {
			quad();
		}
	}

	/**
	 * Only called if isAllSingleLithology fails;
	 */
	private void quad() {

		// Integer division truncates the half span, e.g. left 0 and right 5 gives cx 2, so the
		// halves are 0-2 and 3-5 with no overlap or gap.
		int cx = leftIndex + (int) Math.floor(rightIndex - leftIndex) / 2;
		int cy = topIndex + (int) Math.floor(bottomIndex - topIndex) / 2;

		// A one-column block can only be halved vertically and a one-row block only horizontally;
		// a single cell never reaches here because isAllSingleLithology returns true for it.
		if (leftIndex == rightIndex) {

			tree.add(new FiniteDifferenceBlock2D(this.grid, leftIndex, rightIndex,
					topIndex, cy, this.earth));
			tree.add(new FiniteDifferenceBlock2D(this.grid, leftIndex, rightIndex,
					cy + 1, bottomIndex, this.earth));

		} else if (topIndex == bottomIndex) {

			tree.add(new FiniteDifferenceBlock2D(this.grid, leftIndex, cx,
					topIndex, bottomIndex, this.earth));
			tree.add(new FiniteDifferenceBlock2D(this.grid, cx + 1,
					rightIndex, topIndex, bottomIndex, this.earth));

		} else {
			// Each quadrant's constructor runs setBlocks at once, so all four subtrees are
			// complete before any merge test reads their state.
			FiniteDifferenceBlock2D topLeft = new FiniteDifferenceBlock2D(this.grid,
					leftIndex, cx, topIndex, cy, this.earth);
			FiniteDifferenceBlock2D topRight = new FiniteDifferenceBlock2D(this.grid,
					cx + 1, rightIndex, topIndex, cy, this.earth);
			FiniteDifferenceBlock2D bottomLeft = new FiniteDifferenceBlock2D(this.grid,
					leftIndex, cx, cy + 1, bottomIndex, this.earth);
			FiniteDifferenceBlock2D bottomRight = new FiniteDifferenceBlock2D(this.grid,
					cx + 1, rightIndex, cy + 1, bottomIndex, this.earth);

			boolean topLeftRightMerged = false;
			boolean bottomLeftRightMerged = false;
			boolean leftTopBottomMerged = false;
			boolean rightTopBottomMerged = false;

			// Row pairs are tried first and column pairs only when neither row merge happened;
			// together with the add checks below, each quadrant ends up in tree exactly once,
			// either inside a merged block or on its own.
			if (isMergeable(topLeft, topRight)) {
				tree.add(merge(topLeft, topRight));
				topLeftRightMerged = true;
			}
			if (isMergeable(bottomLeft, bottomRight)) {
				tree.add(merge(bottomLeft, bottomRight));
				bottomLeftRightMerged = true;
			}

			if (!topLeftRightMerged && !bottomLeftRightMerged) {
				if (isMergeable(topLeft, bottomLeft)) {
					tree.add(merge(topLeft, bottomLeft));
					leftTopBottomMerged = true;
				}
				if (isMergeable(topRight, bottomRight)) {
					tree.add(merge(topRight, bottomRight));
					rightTopBottomMerged = true;
				}
			}
			// Quadrants that were not merged are added on their own
			if (!topLeftRightMerged && !leftTopBottomMerged) {
				tree.add(topLeft);
			}
			if (!topLeftRightMerged && !rightTopBottomMerged) {
				tree.add(topRight);
			}
			if (!bottomLeftRightMerged && !leftTopBottomMerged) {
				tree.add(bottomLeft);
			}
			if (!bottomLeftRightMerged && !rightTopBottomMerged) {
				tree.add(bottomRight);
			}
		}
	}

	/**
	 * Returns the bounding block of two blocks sharing a row span or a column span, or null
	 * otherwise; here it is only called after isMergeable found such a shared span, so the result
	 * is not null. The new block re-runs setBlocks, and since both parts are uniform with the same
	 * lithology it becomes a leaf.
	 */
	private FiniteDifferenceBlock2D merge(FiniteDifferenceBlock2D b1,
			FiniteDifferenceBlock2D b2) {
		if (b1.topIndex == b2.topIndex && b1.bottomIndex == b2.bottomIndex) {
			return new FiniteDifferenceBlock2D(this.grid, Math.min(b1.leftIndex,
					b2.leftIndex), Math.max(b1.rightIndex, b2.rightIndex),
					b1.topIndex, b1.bottomIndex, this.earth);
		} else if (b1.leftIndex == b2.leftIndex && b1.rightIndex == b2.rightIndex) {
			return new FiniteDifferenceBlock2D(this.grid, b1.leftIndex,
					b1.rightIndex, Math.min(b1.topIndex, b2.topIndex),
					Math.max(b1.bottomIndex, b2.bottomIndex), this.earth);
		} else {
			return null;
		}
	}

	/**
	 * Requires a shared row span or column span, both blocks uniform, and equal lithology at their
	 * top-left cells; the cast assumes LITHOLOGY_ID is stored as an Integer and fails on unboxing
	 * if it is absent.
	 */
	private boolean isMergeable(FiniteDifferenceBlock2D b1, FiniteDifferenceBlock2D b2) {
		/*
		 * They have to be spatially adjacent to be merged
		 */
		if (b1.topIndex == b2.topIndex && b1.bottomIndex == b2.bottomIndex) {
			boolean b1Same = b1.isAllSingleLithology();
			boolean b2Same = b2.isAllSingleLithology();
			int lithology1 = (Integer) b1.grid.getProperties()[b1.leftIndex][0][b1.topIndex]
					.get(FiniteDifferenceGrid3D.LITHOLOGY_ID);
			int lithology2 = (Integer) b2.grid.getProperties()[b2.leftIndex][0][b2.topIndex]
					.get(FiniteDifferenceGrid3D.LITHOLOGY_ID);
			if (lithology1 == lithology2 && b1Same && b2Same) {
				return true;
			} else {
				return false;
			}
		} else if (b1.leftIndex == b2.leftIndex && b1.rightIndex == b2.rightIndex) {
			boolean b1Same = b1.isAllSingleLithology();
			boolean b2Same = b2.isAllSingleLithology();
			int lithology1 = (Integer) b1.grid.getProperties()[b1.leftIndex][0][b1.topIndex]
					.get(FiniteDifferenceGrid3D.LITHOLOGY_ID);
			int lithology2 = (Integer) b2.grid.getProperties()[b2.leftIndex][0][b2.topIndex]
					.get(FiniteDifferenceGrid3D.LITHOLOGY_ID);
			if (lithology1 == lithology2 && b1Same && b2Same) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Checks if the current volume has only one lithology.
	 */
	private boolean isAllSingleLithology() {

		// A single cell is uniform by definition; otherwise every cell is compared with the
		// top-left cell and the first mismatch returns false.
		if (leftIndex == rightIndex && topIndex == bottomIndex) {

			return true;
		} else {
			Properties lastProperties = grid.getProperties()[leftIndex][0][topIndex];

			int lastLithologyID = (Integer) lastProperties.get(FiniteDifferenceGrid3D.LITHOLOGY_ID);
			for (int i = leftIndex; i <= rightIndex; i++) {
				for (int j = topIndex; j <= bottomIndex; j++) {

					Properties p = grid.getProperties()[i][0][j];
					int lithologyID = (Integer) p.get(FiniteDifferenceGrid3D.LITHOLOGY_ID);

					if (lastLithologyID != lithologyID) {
						return false;
					}
				}
			}
			for (int i = leftIndex; i <= rightIndex; i++) {
				for (int j = 0; j <= bottomIndex; j++) {

					Properties p1 = grid.getProperties()[i][0][j];

				}
			}
			return true;
		}

	}

	/**
	 * Stores the graphics and grid so redraw can repeat the call.
	 */
	@Override
	public void paint(Graphics2D g, Grid_2 grid) {

		this.gr = grid;
		this.g = g;
		if (this.earth == null) {
			double left = this.grid.getX()[this.leftIndex];
			// The right edge is x at rightIndex + 1, the far side of the last cell, clamped to the
			// last entry, e.g. 11 x values and rightIndex 10 give index 10.
			double right = this.grid.getX()[Math.min(
					this.leftIndex == this.rightIndex ? this.rightIndex + 1
							: this.rightIndex + 1, this.grid.getX().length - 1)];
			double top = this.grid.getZ()[this.topIndex];
			// The bottom edge is z at bottomIndex + 1, clamped to the last z entry in the same
			// way.
			double bottom = this.grid.getZ()[Math.min(
					this.bottomIndex == this.topIndex ? this.bottomIndex + 1
							: this.bottomIndex + 1, this.grid.getZ().length - 1)];

			Point p1 = (grid.convertCoordinateToPosition(new Point2D(left, top)));
			Point p2 = (grid.convertCoordinateToPosition(new Point2D(right, bottom)));

			int x = Math.min(p1.x, p2.x);
			int y = Math.min(p1.y, p2.y);
			int width = Math.abs(p2.x - p1.x);
			int height = Math.abs(p2.y - p1.y);

			int nCells = Math.abs((this.rightIndex - this.leftIndex + 1)
					* (this.bottomIndex - this.topIndex + 1));

			g.setColor(this.grid.getScheme().getColorOfValue(nCells));
			g.setColor(Color.BLACK);

			if (this.tree.size() != 0) {

			} else {

			}
			
			// Only leaves draw, and only when the top-left lithology id is above -1; inner nodes
			// leave drawing to their children below.
			if ((Integer) this.grid.getProperties()[leftIndex][0][topIndex].get(FiniteDifferenceGrid3D.LITHOLOGY_ID) > -1
					&& this.tree.size() == 0) {
				g.drawRect(x, y, width, height);

			}
			for (FiniteDifferenceBlock2D b : this.tree) {
				b.paint(g, this.gr);
			}
		} else {
			// With an earth model, inner nodes only recurse and leaves draw their own outline.
			if (this.tree.size() != 0) {
				for (FiniteDifferenceBlock2D b : this.tree) {
					b.paint(g, this.gr);
				}
			} else {
				try {
					// Draws the bottom row boundary first, then the top one, for cells from max(1,
					// leftIndex) up to rightIndex - 1.
					int[] bottomTop= {this.bottomIndex, this.topIndex};				
					ArrayList<Integer> x = new ArrayList<Integer>();
					ArrayList<Integer> y = new ArrayList<Integer>();
					System.out.println(leftIndex + " "+rightIndex);

					for (int v : bottomTop) {
						for (int h = Math.max(1, this.leftIndex); h < this.rightIndex; h++) {
							double xPos = this.grid.getX()[h + 1];
							double xPos2 = this.grid.getX()[h];
							// The screen y is the bathymetry spline at that x minus the row's z
							// value, so each boundary follows the seafloor shape.
							double yPos = (-this.grid.getZ()[v] + this.earth.bathymetry.spline
									.interpolate(xPos));
							double yPos2 = (-this.grid.getZ()[v] + this.earth.bathymetry.spline
									.interpolate(xPos2));

							Point p1 = grid.convertCoordinateToPosition(new Point2D(xPos,
									yPos));
							Point p2 = grid.convertCoordinateToPosition(new Point2D(xPos2,
									yPos2));
							g.setColor(Color.BLACK);
							// A horizontal segment at p1's height and then a vertical step to p2's
							// height form a staircase along the curved boundary.
							g.drawLine(p1.x, p1.y, p2.x, p1.y);
							g.drawLine(p2.x, p1.y, p2.x, p2.y);
							x.add(p1.x);
							x.add(p2.x);
							y.add(p1.y);
							y.add(p2.y);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// left and right edges
				
				double xPos1 = this.grid.getX()[Math.max(this.leftIndex - 1, 1)];
				double xPos2 = this.grid.getX()[this.rightIndex];

				// Left and right edges are vertical lines at xPos1 and xPos2 from the bottom row
				// depth to the top row depth, each offset by the bathymetry at its own x.
				double yPos1 = (-this.grid.getZ()[this.bottomIndex] + this.earth.bathymetry.spline
						.interpolate(xPos1));
				double yPos2 = (-this.grid.getZ()[this.topIndex] + this.earth.bathymetry.spline
						.interpolate(xPos1));

				double yPos3 = (-this.grid.getZ()[this.bottomIndex] + this.earth.bathymetry.spline
						.interpolate(xPos2));
				double yPos4 = (-this.grid.getZ()[this.topIndex] + this.earth.bathymetry.spline
						.interpolate(xPos2));

				Point p1 = grid.convertCoordinateToPosition(new Point2D(xPos1, yPos1));
				Point p2 = grid.convertCoordinateToPosition(new Point2D(xPos1, yPos2));
				Point p3 = grid.convertCoordinateToPosition(new Point2D(xPos2, yPos3));
				Point p4 = grid.convertCoordinateToPosition(new Point2D(xPos2, yPos4));

				g.setColor(Color.BLACK);
				System.out.println(p1+" "+p2+" "+p3+" "+p4);
				g.drawLine(p1.x, p1.y, p2.x, p2.y);
				g.drawLine(p3.x, p3.y, p4.x, p4.y);

			}
		}

	}

	/**
	 * Reuses the graphics and grid kept by the last paint call, so paint must run at least once
	 * before redraw.
	 */
	@Override
	public void redraw() {
		this.paint(g, this.gr);

	}

}
