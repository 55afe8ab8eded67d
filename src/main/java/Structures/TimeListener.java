package Structures;

import DataStructures.Point2D;

import Grid.Grid_2;
import Grid.Interactive;
import Grid.Structure;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * this will have two modes 
 * 1) TimeSeries where dragging side to side alters the number of time points
 * 2) TimePoint where dragging side to side alters the current time
 */
public class TimeListener implements Structure, Interactive {

    /**
     * time is in seconds, since a drag adds fractions of the period 1/freq.
     */
    public double time = 0;
    /**
     * the frequency in cycles per second, ie 1.0 will indicate 1/s
     */
    public double freq = 1.0; 
    
    /**
     * this indicates (during Time Series mode) how many timesteps will be used 
     * to visualise the length of the simulation
     */
    public Integer nSteps;
    /**
     * this is the current timestep in a time point mode
     */
    public int step;
    
    Graphics2D g;
    Grid_2 grid;
    
    public TimeListener(Integer nSteps, int step, double freq){
        this.nSteps = nSteps;
        this.step = step;
        this.freq = freq;
    }
    public boolean setMouseOver(Point2D p) {
        return false;
    }

    public boolean setMousePressed(Point2D p) {
        return false;
    }

    public boolean setMouseReleased() {
        return false;
    }

    public boolean setMouseClicked(Point2D p, MouseEvent e) {
        return false;
    }

    public boolean setMouseDrag(Point2D original, Point2D current) {
        // The drag is measured in pixels along x from the original point, as a fraction of the
        // grid width. grid is only available after paint.
        if (isTimeSeries){
            Point start = grid.convertCoordinateToPosition(original);
            Point end = grid.convertCoordinateToPosition(current);
            double diff = (end.x - start.x);
            double width = grid.getWidth();
            double percentage = (diff/width);
            // now we have the percentage to increase the time series by
            boolean isNegative = percentage < 0;
            // A log-scaled extra step is added to the linear one. For example, with nSteps 100 and
            // a drag of half the width: log10(1+500)=2.70 gives 2, the linear part gives 5, and
            // nSteps becomes 107. nSteps must be non-null in this mode.
            double ammount = (isNegative ? -1 : 1) * Math.log10(1 + Math.abs(percentage * nSteps * 10.0));
            
            // nSteps never drops below 20.
            nSteps = Math.max(20, nSteps + (int)( 10 * diff / width) + (int)(ammount));
        } else {
            Point start = grid.convertCoordinateToPosition(original);
            Point end = grid.convertCoordinateToPosition(current);
            double diff = (end.x - start.x);
            double width = grid.getWidth();
            // For example, at freq 2 and a drag of a quarter width, time grows by 0.125.
            double percentage = (diff/width);
            // shift the time by the dragged fraction of one period
            time = time + (percentage * (1.0/freq));
            
        }
        // Drags are always reported as handled, in both modes.
        return true;
    }
    
    //false means we are in the timePoint mode
    public boolean isTimeSeries = false;
    
    /**
     * Nothing is drawn here; only g and grid are stored for the drag handlers.
     */
    public void paint(Graphics2D g, Grid_2 grid) {
        this.g = g;
        this.grid = grid;
    }

    public void redraw() {
        
    }
}
