/*
 * Draws a colour bar for a colour scheme along a grid's vertical or horizontal axis, and lets the
 * mouse edit the scheme's value range. paint colours each pixel row (or column) with the scheme's
 * colour at that row's coordinate, and takes min and max back from the scheme. A press records the
 * start value and pixel position, which a later drag uses to move one end of the range; clicks
 * highlight or centre a value or toggle the legend hold. Range edits push the new min and max to
 * the scheme, the grid extents and the legend text.
 */
package Structures;

import ColorScheme.ColorSchemeLegend;
import ColorScheme.ColorScheme_2;

import DataStructures.Point2D;

import Grid.Grid_2;
import Grid.Interactive;
import Grid.Structure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ColourScale implements Structure, Interactive {
	ColorScheme_2 scheme;
	double min, max;
	Graphics2D g;
	public Grid_2 grid;
	public boolean isVerticalColourScale = true;
	public ColorSchemeLegend legend;
	/**
	 * Keeps the range from having zero span: min 3 and max 3 becomes 3 to 4. The next paint
	 * replaces both with the scheme's own range.
	 */
	public void setMinMax(double min, double max){
		this.min = min;
		this.max = max;
		if (min == max) this.max = min + 1;
		redraw();
	}
	public void setLegend(ColorSchemeLegend legend){
		this.legend = legend;
	}
	public ColourScale(ColorScheme_2 scheme, double min, double max, boolean isVertical){
		this.scheme = scheme;
		this.isVerticalColourScale = isVertical;
		this.min = min;
		this.max = max;
	}
	@Override
	public void paint(Graphics2D g, Grid_2 grid) {
		this.g = g;
		this.grid = grid;
		
		// The scheme is the source of the range here, so range changes made elsewhere show on the
		// next paint.
		min = scheme.getMin();
		max = scheme.getMax();
		if (isVerticalColourScale){
			// One line per pixel row, each coloured by the y coordinate that row maps to, so the
			// bar follows the grid's own value axis.
			for(int i = 0; i < grid.getHeight(); i++){
				Point2D p = grid.convertPositionToCoordinate(new Point(0,i));
				Color c = scheme.getColorOfValue(p.getY());
				g.setColor(c);
				g.drawLine(0,i,grid.getWidth(),i);
			}
		} 
		else{
			for(int i = 0; i < grid.getWidth(); i++){
				Point2D p = grid.convertPositionToCoordinate(new Point(i,0));
				Color c = scheme.getColorOfValue(p.getX());
				g.setColor(c);
				g.drawLine(i,0,i,grid.getHeight());
			}
		}
	}
	@Override
	public void redraw() {
		// Does nothing until paint has stored a graphics context and grid.
		if (g != null) paint(g, grid);
	}
	@Override
	public boolean setMouseOver(Point2D p) {
		return false;
	}
	
	/**
	 * Both stay -1 until the first press; setMouseDrag reads them to know where the drag began.
	 */
	double valuePressed = -1;
	int originalValuePosition = -1;
	ActionListener mouseClickedListener;
	
	@Override
	public boolean setMousePressed(Point2D p) {
		valuePressed = ((isVerticalColourScale)? p.getY():p.getX());
		originalValuePosition = ((isVerticalColourScale)? grid.convertCoordinateToPosition(p).y : grid.convertCoordinateToPosition(p).x);
		return true;
	}
	
	@Override
	public boolean setMouseClicked(Point2D p, MouseEvent e){
		// A double click centres the range on the value when the scheme does not accept it as a
		// highlight; a single left click only highlights, and a right click flips the legend's
		// hold flag.
		if(e.getClickCount() == 2){
			boolean b = highlightValue((isVerticalColourScale)? p.getY():p.getX());
			if (!b) centreValue((isVerticalColourScale)? p.getY():p.getX());
		} else {
			if (e.getButton() == MouseEvent.BUTTON1){
				highlightValue((isVerticalColourScale)? p.getY():p.getX());
			} if (e.getButton() == MouseEvent.BUTTON3){
				if (legend.isHold) legend.isHold = false;
				else legend.isHold = true;
			}
		} return true;
	}
	
	public void setHighlightFunctionListener(ActionListener l){ mouseClickedListener = l; }
	
	double highlightValue = 0;
	public double getHightlightValue(){ return highlightValue; }
	/**
	 * Stores the value, lets the scheme highlight it, repaints the grid and legend, then tells any
	 * registered listener, passing the value as the event's command string. Returns what the
	 * scheme returned.
	 */
	public boolean highlightValue(double y){
		highlightValue = y;
		boolean b = scheme.setHighlightValue(y);
		grid.redraw();
		legend.setColours();
		scheme.updateStructures();
		if (mouseClickedListener != null){
			mouseClickedListener.actionPerformed(new ActionEvent(this, 0,y + ""));
		} return b;
	}
	private void centreValue(double y){
		scheme.resetHighlightValue();
		// Keeps the current span and moves it so y sits in the middle. Linear, min 0 and max 10
		// with y 7 gives half span 5, so 2 to 12. Log, min 1 and max 100 with y 1000 gives half a
		// span of 1 decade, so 100 to 10000.
		double halfSpan = ((scheme.isLog10())?
				Math.log10(max) - Math.log10(min)
				: max - min)
				/ 2.0;
				
		min = ((scheme.isLog10())?
				Math.pow(10.0, Math.log10(y) - halfSpan)
				: y - halfSpan);
		
		max = ((scheme.isLog10())?
				Math.pow(10.0, Math.log10(y) + halfSpan)
				: y + halfSpan);
		
		scheme.setMaxMinValues(min, max);
		grid.setTopExtent(max);
		grid.setBottomExtent(min);
		grid.redraw();
		scheme.updateStructures();
		
		// The bounds are formatted with at most two fraction digits in the mantissa, then parsed
		// back with Double.valueOf, so the legend shows a plain number string.
		DecimalFormat df = new DecimalFormat("00.##E0", DecimalFormatSymbols.getInstance(Locale.US));
		scheme.setMaxMinValues(min, max);
		legend.max.setText(Double.valueOf(df.format(max)) + "");
		legend.min.setText(Double.valueOf(df.format(min)) + "");
		legend.setColours();
		scheme.updateStructures();
	}
	/**
	 * Divides the dragged distance, so the moved end shifts by a quarter of how far the mouse
	 * travelled.
	 */
	private static final int DRAG_RIGIDITY = 4;
	@Override
	public boolean setMouseDrag(Point2D original, Point2D current) {
		scheme.resetHighlightValue();
		if (legend != null){
			// diff is measured from the press point, not the previous drag event, so every drag
			// event adds diff/4 again. In log mode it is in decades: pressing at 100 and dragging
			// to 10 gives 1, so the end is multiplied by 10^0.25, about 1.78.
			double d, currentValue = ((isVerticalColourScale)? current.getY():current.getX()),
					diff = ((scheme.isLog10())?
							Math.log10(valuePressed)-Math.log10(currentValue)
							: valuePressed-currentValue);
			
			if (isVerticalColourScale){
				// Pressing in the upper half of the bar moves max, the lower half moves min.
				// Linear example: pressing at 10 and dragging to 6 gives diff 4, so max grows by
				// 1.
				if (originalValuePosition < grid.getHeight()/2){
					if(scheme.isLog10()){
						d = Math.log10(max);
						d += (diff/DRAG_RIGIDITY);
						max = Math.pow(10, d);
					} else {
						max += (diff/DRAG_RIGIDITY);
					}
				} else {
					if (scheme.isLog10()){
						d = Math.log10(min);
						d += (diff/DRAG_RIGIDITY);
						min = Math.pow(10, d);
					} else {
						min += (diff/DRAG_RIGIDITY);
					}
				} if (scheme.isLog10()){
					// Log mode keeps min above zero at 1E-40 so log10 stays finite; both modes cap
					// max at 1E40.
					min = Math.max(min, 1E-40);
					max = Math.min(max, 1E40);
				} else {
					min = Math.max(min, -1E40);
					max = Math.min(max, 1E40);
				}
			} else {
				// On a horizontal bar the right half moves max and the left half moves min.
				if (originalValuePosition > grid.getWidth()/2){
					if(scheme.isLog10()){
						d = Math.log10(max);
						d += (diff/DRAG_RIGIDITY);
						max = Math.pow(10, d);
					} else {
						max += (diff/DRAG_RIGIDITY);
					}
				} else {
					if (scheme.isLog10()){
						d = Math.log10(min);
						d += (diff/DRAG_RIGIDITY);
						min = Math.pow(10, d);
					} else {
						min += (diff/DRAG_RIGIDITY);
					}
				} if (scheme.isLog10()){
					min = Math.max(min, 1E-40);
					max = Math.min(max, 1E40);
				} else {
					min = Math.max(min, -1E40);
					max = Math.min(max, 1E40);
				}
			}
			scheme.setMaxMinValues(min, max);
			grid.setTopExtent(max);
			grid.setBottomExtent(min);
			grid.redraw();
			scheme.updateStructures();
			
			DecimalFormat df = new DecimalFormat("00.##E0", DecimalFormatSymbols.getInstance(Locale.US));
			scheme.setMaxMinValues(min, max);
			legend.max.setText(Double.valueOf(df.format(max)) + "");
			legend.min.setText(Double.valueOf(df.format(min)) + "");
			legend.setColours();
			scheme.updateStructures();
			return true;
		}
		// Without a legend the range is left alone, though any highlight has already been cleared.
		return false;
	}
	@Override
	public boolean setMouseReleased() {
		return false;
	}
}
