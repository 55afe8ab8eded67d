/*
 * Plots electromagnetic field components against offset as small filled squares on a grid. setData
 * supplies one offset list and a list of value series; paint draws each enabled component from a
 * fixed series index, using that component's colour. A background mode swaps and halves the colour
 * channels, so a second plot can be told apart. redraw reuses the graphics context and grid saved
 * by the last paint.
 */
package Structures;

import DataStructures.Complex;
import DataStructures.Point2D;

import Grid.Grid_2;
import Grid.Structure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;

public class EMField implements Structure {
	public boolean EtEnabled = false;
	public boolean ExEnabled = false;
	public boolean EyEnabled = false;
	public boolean EzEnabled = false;
	public boolean HtEnabled = false;
	public boolean HxEnabled = false;
	public boolean HyEnabled = false;
	public boolean HzEnabled = false;
	public boolean StEnabled = false;
	public boolean SxEnabled = false;
	public boolean SyEnabled = false;
	public boolean SzEnabled = false;
	
	public Color EtColor = new Color(0, 0, 100);
	public Color ExColor = new Color(0, 0, 255);
	public Color EyColor = new Color(0, 255, 0);
	public Color EzColor = new Color(0, 255, 255);
	public Color HtColor = new Color(100, 0, 0);
	public Color HxColor = new Color(255, 0, 0);
	public Color HyColor = new Color(255, 200, 0);
	public Color HzColor = new Color(255, 255, 0);
	public Color StColor = new Color(0, 0, 0);
	public Color SxColor = new Color(20, 20, 20);
	public Color SyColor = new Color(100, 100, 100);
	public Color SzColor = new Color(200, 200, 200);
	
	public boolean isBackgroundColouring = false;
	/**
	 * In background mode the channels rotate and halve: red takes blue/2, green takes red/2, blue
	 * takes green/2. ExColor (0, 0, 255) thus becomes (127, 0, 0).
	 */
	public Color getColour(Color c){
		if (isBackgroundColouring){
			int r = (int) (c.getBlue()/2.0);
			int g = (int) (c.getRed()/2.0);
			int b = (int) (c.getGreen()/2.0);
			return new Color(r, g, b);
		}
		else return c;
	}
	public void setData(ArrayList<Double> offset, ArrayList<ArrayList<Complex>> target, ArrayList<ArrayList<Complex>> background){}
	public ArrayList<Double> offset = new ArrayList<Double>();
	/**
	 * Each inner list is one component's series, indexed like offset: 0 to 2 are Ex, Ey, Ez, 3 to
	 * 5 are Hx, Hy, Hz, 6 to 8 are Sx, Sy, Sz.
	 */
	public ArrayList<ArrayList<Double>> values = new ArrayList<ArrayList<Double>>();
	public void setData(ArrayList<Double> offset, ArrayList<ArrayList<Double>> values){
		this.offset = offset;
		this.values = values;
	}
	
	/**
	 * Side of each plotted square in pixels; paint shifts each square by 2 so it is centred on its
	 * point.
	 */
	public static final int SQUARE_SIZE = 4;
	Grid_2 grid;
	Graphics2D g;
	
	@Override
	public void paint(Graphics2D g, Grid_2 grid) {
		this.g = g;
		this.grid = grid;
		double offset, value;
		Point p;
		if(ExEnabled){
			// The grid's foreground colour is set as well, so the grid carries the colour of the
			// last component drawn.
			grid.setForeground(getColour(ExColor));
			g.setColor(getColour(ExColor));
			// The loop runs over offset's length, so every enabled series needs at least that many
			// values.
			for (int i = 0; i < this.offset.size(); i++){
				offset = this.offset.get(i);
				value = values.get(0).get(i);
				p = grid.convertCoordinateToPosition(new Point2D(offset, value));
				g.fillRect(p.x-2, p.y-2, SQUARE_SIZE, SQUARE_SIZE);
			}
		} if(EyEnabled){
			grid.setForeground(getColour(EyColor));
			g.setColor(getColour(EyColor));
			for (int i = 0; i < this.offset.size(); i++){
				offset = this.offset.get(i);
				value = values.get(1).get(i);
				p = grid.convertCoordinateToPosition(new Point2D(offset, value));
				g.fillRect(p.x-2, p.y-2, SQUARE_SIZE, SQUARE_SIZE);
			}
		} if(EzEnabled){
			grid.setForeground(getColour(EzColor));
			g.setColor(getColour(EzColor));
			for (int i = 0; i < this.offset.size(); i++){
				offset = this.offset.get(i);
				value = values.get(2).get(i);
				p = grid.convertCoordinateToPosition(new Point2D(offset, value));
				g.fillRect(p.x-2, p.y-2, SQUARE_SIZE, SQUARE_SIZE);
			}
		} if(HxEnabled){
			grid.setForeground(getColour(HxColor));
			g.setColor(getColour(HxColor));
			for (int i = 0; i < this.offset.size(); i++){
				offset = this.offset.get(i);
				value = values.get(3).get(i);
				p = grid.convertCoordinateToPosition(new Point2D(offset, value));
				g.fillRect(p.x-2, p.y-2, SQUARE_SIZE, SQUARE_SIZE);
			}
		} if(HyEnabled){
			grid.setForeground(getColour(HyColor));
			g.setColor(getColour(HyColor));
			for (int i = 0; i < this.offset.size(); i++){
				offset = this.offset.get(i);
				value = values.get(4).get(i);
				p = grid.convertCoordinateToPosition(new Point2D(offset, value));
				g.fillRect(p.x-2, p.y-2, SQUARE_SIZE, SQUARE_SIZE);
			}
		} if(HzEnabled){
			grid.setForeground(getColour(HzColor));
			g.setColor(getColour(HzColor));
			for (int i = 0; i < this.offset.size(); i++){
				offset = this.offset.get(i);
				value = values.get(5).get(i);
				p = grid.convertCoordinateToPosition(new Point2D(offset, value));
				g.fillRect(p.x-2, p.y-2, SQUARE_SIZE, SQUARE_SIZE);
			}
		} if(SxEnabled){
			grid.setForeground(getColour(SxColor));
			g.setColor(getColour(SxColor));
			for (int i = 0; i < this.offset.size(); i++){
				offset = this.offset.get(i);
				value = values.get(6).get(i);
				p = grid.convertCoordinateToPosition(new Point2D(offset, value));
				g.fillRect(p.x-2, p.y-2, SQUARE_SIZE, SQUARE_SIZE);
			}
		} if(SyEnabled){
			grid.setForeground(getColour(SyColor));
			g.setColor(getColour(SyColor));
			for (int i = 0; i < this.offset.size(); i++){
				offset = this.offset.get(i);
				value = values.get(7).get(i);
				p = grid.convertCoordinateToPosition(new Point2D(offset, value));
				g.fillRect(p.x-2, p.y-2, SQUARE_SIZE, SQUARE_SIZE);
			}
		} if(SzEnabled){
			grid.setForeground(getColour(SzColor));
			g.setColor(getColour(SzColor));
			for (int i = 0; i < this.offset.size(); i++){
				offset = this.offset.get(i);
				value = values.get(8).get(i);
				p = grid.convertCoordinateToPosition(new Point2D(offset, value));
				g.fillRect(p.x-2, p.y-2, SQUARE_SIZE, SQUARE_SIZE);
			}
		}
	}
	@Override
	public void redraw() {
		// Must follow at least one paint call, since it repaints with the graphics context and
		// grid saved then.
		paint(g, grid);
	}

}
