/*
 * Plots a series of values against offsets on a Grid_2 as small square markers, then joins
 * neighbouring points with half-transparent segments taken from a cubic spline. setData must run
 * before paint: it keeps the raw lists for the markers and builds the spline from copies in which
 * infinite or NaN values become 1.0. paint stores the Graphics2D and grid it was given so redraw
 * can repeat the last paint. isRotateAxis swaps the axes, putting values on x and offsets on y.
 */
package Structures;

import DataStructures.Point2D;

import Grid.Grid_2;
import Grid.Structure;

import flanagan.interpolation.CubicSpline;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;

/**
 * this will allow us to paint a profile within the schematic
 */
public class Profile implements Structure {

    public static final Color EtColor = new Color(0,0,100);
    public static final Color ExColor = Color.blue;
    public static final Color EyColor = Color.green;
    public static final Color EzColor = Color.cyan;
    
    public static final Color HtColor = new Color(100,0,0);
    public static final Color HxColor = Color.red;
    public static final Color HyColor = Color.orange; 
    public static final Color HzColor = Color.yellow;
    
    public static final Color StColor = new Color(0,0,0);
    public static final Color SxColor = new Color(20,20,20);
    public static final Color SyColor = new Color(100,100,100);
    public static final Color SzColor = new Color(200,200,200);
    
    Color background = Color.blue;
    Color foreground = Color.blue;
    
    /**
     * Set on each paint call so redraw can repeat the last paint; both stay null until paint has
     * run once.
     */
    Graphics2D g;
    Grid_2 grid;
    ArrayList<Double> offset;
    ArrayList<Double> data;
    CubicSpline dataSpline;
    int markerSize = 4;
    boolean isTarget;
    public boolean isRotateAxis = false;
    
    public Profile(boolean isTarget, Color c, boolean isRotate){
        this.isRotateAxis = isRotate;
        this.isTarget = isTarget;
        this.foreground = getColour(c);
    }
    
    /**
     * Non-target profiles get a darker, channel-rotated colour: red takes half of blue, green half
     * of red and blue half of green, so Color.blue (0,0,255) becomes (127,0,0); target profiles
     * keep the colour as given.
     */
    public Color getColour(Color c){
        if (!isTarget){
            int r = (int)(c.getBlue() / 2.0);
            int g = (int)(c.getRed() / 2.0);
            int b = (int)(c.getGreen() / 2.0);
            return new Color(r,g,b);
        } else {
            return c;
        }
    }
    
    /**
     * sets the data to draw as a series of points along the offset
     */
    public void setData(ArrayList<Double> offset, ArrayList<Double> data){
        // The raw lists feed the markers, so only the spline copies have non-finite values
        // replaced.
        this.offset = offset;
        this.data = data;
        double[] offsets = new double[offset.size()];
        double[] datas = new double[data.size()];
        for(int i=0;i<data.size();i++){ 
            offsets[i] = offset.get(i);
            datas[i] = data.get(i);
            if (Double.isInfinite(datas[i])){
                datas[i] = 1.0;
            } else if (Double.isNaN(datas[i])){
                datas[i] = 1.0;
            }
        }
        // If the spline cannot be built the exception is swallowed and dataSpline keeps its
        // earlier value, which is null on first use.
        try {
            dataSpline = new CubicSpline(offsets, datas);
        } catch (Exception e){
        }
    
    }
    
    public void paint(Graphics2D g, Grid_2 grid) {
        g.setColor(foreground);
        this.g = g;
        this.grid = grid;
        try {
            if (offset == null || data == null){ return; }
            if (offset.size() != data.size()){
                System.out.println("We hava a problem here!");
            }
            for(int i=0;i<data.size();i++){ //plot the <size> points that we have in the arrays
                double offset = this.offset.get(i);
                double value = data.get(i);
                Point p = isRotateAxis ? 
                    grid.convertCoordinateToPosition(new Point2D(value, offset)) :
                    grid.convertCoordinateToPosition(new Point2D(offset, value));
                // A 4-pixel square shifted by half its size so it is centred on the converted
                // point.
                g.fillRect(p.x - markerSize/2, p.y - markerSize/2, markerSize, markerSize);
            }
            /*
             * now interpolate between the points
             */
            double min = Math.max(grid.getLeftExtent(), dataSpline.getXmin());
            double max = Math.min(grid.getRightExtent(), dataSpline.getXmax());
            double step = ((max - min)/250.0);
            // Same colour at alpha 128, so the joining segments are half-transparent.
            g.setColor(new Color(foreground.getRed(), foreground.getGreen(), foreground.getBlue(), 128));
            for(int i=0;i<this.offset.size()-1;i++){
                // The spline is evaluated only at the stored offsets, so each segment is a
                // straight line between neighbouring knots, not a sampled curve.
                double current = dataSpline.interpolate(this.offset.get(i));
                double next = dataSpline.interpolate(this.offset.get(i+1));

                Point p1 = grid.convertCoordinateToPosition(new Point2D(isRotateAxis ? current : offset.get(i),isRotateAxis ? offset.get(i) : current));
                Point p2 = grid.convertCoordinateToPosition(new Point2D(isRotateAxis ? next : offset.get(i+1),isRotateAxis ? offset.get(i+1) : next));
                
                // Screen y grows downward, so a segment is drawn only when both ends lie below the
                // grid's top inset.
                if (p1.y > grid.getInsetTop() && p2.y > grid.getInsetTop()) {
                    g.drawLine(p1.x, p1.y, p2.x, p2.y);
                }
                
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void redraw() {
        paint(g,grid);
    }
}
