package Structures;

import DataStructures.Point2D;

import GUI.ChangeListener;

import Grid.Grid_2;
import Grid.Interactive;
import Grid.Structure;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

/**
 * this is a structure that should sit by the controls that allows the user
 * to view a particular moment in time intuitively
 *
 * shows a sine wave and selects a particular point on the sine
 * 
 * this class is event driven... any interactive action with the mouse
 * will update the state of the selector
 */
public class TimeSelector implements Structure, Interactive {

    Graphics2D g;
    Grid_2 grid;
    /**
     * this represent this time measure as a percent
     */
    public double percentage = 0.0;
    /**
     * the frequency is the number of cycles per period...
     */
    public double frequency = 1.0;
    
    /**
     * this will be informed when the slider is moved
     */
    ChangeListener changeListener;
    
    public boolean setMouseOver(Point2D p) {
        Point pos = grid.convertCoordinateToPosition(p) ;
        // The marker's x coordinate is percentage itself. Only the horizontal distance counts,
        // within 3 px, at any height.
        Point pos2 = grid.convertCoordinateToPosition(new Point2D(percentage,0));
        //if the point is with a square pixelRange either direction in the X
        //then we want to trigger a 'move mouse selected' cursor
        if (Math.abs(pos.x - pos2.x) <= PIXEL_INTERACTIVE){
            grid.setCursor(HORIZONTAL_RESIZE_CURSOR);
            return true;
        }
        
        return false;
    }
    public static final Cursor HORIZONTAL_RESIZE_CURSOR = new Cursor(Cursor.E_RESIZE_CURSOR);
    public static final int PIXEL_INTERACTIVE = 3;
    private boolean isActive = false; 
    
    public boolean setMousePressed(Point2D p) {
        Point pos = grid.convertCoordinateToPosition(p) ;
        Point pos2 = grid.convertCoordinateToPosition(new Point2D(percentage,0));
        
        // Only a press near the marker arms the release notification. A press anywhere else clears
        // it.
        if (Math.abs(pos.x - pos2.x) <= PIXEL_INTERACTIVE){
            isActive = true;
            grid.setCursor(HORIZONTAL_RESIZE_CURSOR);
            return true;
        } else {
            isActive = false;
        }
        return false;
    }

    public boolean setMouseReleased() {
        if (isActive){
            isActive = false;
            // changeListener must be set before a release that follows a press on the marker.
            changeListener.setValuesChanged();
            return true;
        }
        return false;
    }

    public boolean setMouseClicked(Point2D p, MouseEvent e) {
        // A click anywhere jumps the marker to the clicked x, clamped to [0,1].
        percentage = Math.max(0,p.getX());
        percentage = Math.min(1.0,percentage);
        changeListener.setValuesChanged();
        grid.setCursor(HORIZONTAL_RESIZE_CURSOR);
        grid.redraw();
        return true;
    }

    public boolean setMouseDrag(Point2D original, Point2D current) {
        //move the current point
        percentage = Math.max(0,current.getX());
        percentage = Math.min(1.0,percentage);
        changeListener.setValuesChanged();
        grid.setCursor(HORIZONTAL_RESIZE_CURSOR);
        grid.redraw();
        return false;
    }

    public void paint(Graphics2D g, Grid_2 grid) {
        // Any drawing exception is swallowed, so a failure leaves the panel partly drawn.
        try {
            this.grid = grid;
            this.g = g;
            drawSine();
            drawCurrentPoint();
        } catch (Exception e){
        }
    }

    private void drawCurrentPoint() {
        DecimalFormat df = new DecimalFormat("0.####");
        Point c = grid.convertCoordinateToPosition(new Point2D(percentage,Math.sin(2 * Math.PI * percentage)));
        g.setColor(Color.black);
        // A black 8 px square overdrawn by a gray 6 px one leaves a 1 px black border.
        g.fillRect(c.x - 4,c.y - 4,8, 8);
        g.drawLine(c.x,0,c.x,grid.getHeight());
        g.drawString("T = " + df.format(getCurrentTime()),10,20);
        g.setColor(Color.gray);
        g.fillRect(c.x - 3,c.y - 3,6, 6);
    }
    
    /**
     * For example, frequency 4 gives T = 0.25, so percentage 0.5 gives 0.125.
     */
    public double getCurrentTime(){
        double T = 1 / frequency;
        return T * percentage;
    }
    
    private void drawSine() {
        //draw one cycle of the sine wave
        Point o = grid.convertCoordinateToPosition(new Point2D(0.0,0.0));
        // The curve is sampled every 0.005 of a cycle. It starts from the origin, which is sin(0),
        // so the first segment has no length.
        for(double t=0;t <= 1.0;t+=0.005){ 
            Point c = grid.convertCoordinateToPosition(new Point2D(t,Math.sin(2 * Math.PI * t)));
            g.setColor(Color.black);
            Grid_2.drawThickLine(o.x,o.y,c.x,c.y,2,g);
            o = new Point(c);
        }
        
       
    }
    public void redraw() {
        paint(g,grid);
    }

    /**
     * This repaints with the stored g and grid, so paint must have run first.
     */
    public void setFrequency(double frequency) {
        this.frequency = frequency;
        paint(g,grid);
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setTime(double time) {
        // now we set the time to the value specified
        double T = 1 / frequency;
        // The time is wrapped into one period. For example, T=0.5 and time 1.2 give percentage
        // 0.4. Negative times take the magnitude of the remainder, so -0.1 gives 0.2.
        this.percentage = Math.abs(time % T) / T;
        // A failed redraw, such as one before a grid is attached, is ignored; the percentage is
        // already stored.
        try { 
            grid.redraw();
        } catch (Exception e){
        }
    }
}
