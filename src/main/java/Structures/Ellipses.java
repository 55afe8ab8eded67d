/*
 * Draws particle-motion ellipses, time-snapshot arrows, real/imaginary arrows and streamlines for
 * a 2-D field of harmonic oscillations sampled on a rectilinear grid of points. setData stores the
 * axes and the per-point amplitude and phase values, and builds amplitude and phase splines.
 * setTime builds splines of the displacement at one instant. paint sizes the glyphs from the
 * grid's pixel scale, then draws streamlines and after them the ellipses and arrows. setData has
 * to run before setTime or paint, because both read its arrays. With streamlines on, mouse clicks
 * and drags seed extra streamlines on the grid's back buffer; otherwise a drag previews an
 * interpolated ellipse.
 */
package Structures;

import ColorScheme.ColorScheme_2;

import DataStructures.Orientation2D;
import DataStructures.Point2D;
import DataStructures.Point3D;

import Grid.Grid_2;
import Grid.Interactive;
import Grid.Structure;

import flanagan.integration.RungeKutta;
import flanagan.interpolation.BiCubicSpline;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 *
 * @usage:
 *
 * Ellipses ellipses = new Ellipses(); ellipses.setEllipseSize(35);
 * ellipses.setData(coordinatesX, coordinatesY, data, frequency);
 * ellipses.setTime(0);
 */
public class Ellipses implements Structure, Interactive {

    // Colours
    public Color foreground, background;
    // properties
    public Graphics2D g;
    /**
     * Graphics and grid from the last paint call; redraw reuses both, so paint must have run once
     * before redraw is called.
     */
    public Grid_2 grid;
    /**
     * Glyph size in pixels; paint recomputes it from the grid scale on every call, so a value
     * given to setEllipseSize(int) lasts only until the next paint.
     */
    public int ellipseSize;
    
    public void setEllipseSize(int ellipseSize) {
        this.ellipseSize = Math.max(10, ellipseSize);
    }
    /**
     * Samples per period, used to derive the time step nT = T / nTimesteps handed to the ellipse
     * tracer.
     */
    public int nTimesteps;
    /**
     * Streamline walk limits: the maximum number of accepted steps and the length of each step in
     * data units; mouse-seeded lines use five times this step count.
     */
    public int streamlineNumberOfSteps;
    public double streamlineStepLength;
    /**
     * Half-width in pixels of a drawn streamline; when the outline is enabled it adds two more
     * pixel rings just outside the fill.
     */
    public int streamlineThickness = 3;
    public boolean streamlineOutline = true;
    // 2-D image data
    double xx[], xy[];
    /**
     * data[i][j] holds x amplitude, x phase, z amplitude and z phase (phases in radians, fed to
     * sin) for the point (xx[i], xy[j]).
     */
    double data[][][];
    /**
     * Oscillation frequency; the period used throughout is T = 1 / freq.
     */
    double freq;
    public double time;
    /**
     * Nominal glyph counts across and down; setEllipseSize() divides the drawing area by these
     * plus 3 to leave spacing.
     */
    int nX, nY;
    /**
     * Setting realVector or imagVector replaces the ellipse and time arrow with arrows for the
     * real and imaginary parts.
     */
    public boolean enableStreamlines, enableEllipses, realVector, imagVector, enableVectors;
    /**
     * negate flips only the x amplitude, and only when samples are read afterwards.
     */
    public boolean negate;
    
    /**
     * Last point clicked or dragged on the grid.
     */
    public Point2D streamlinePoint;
    public boolean streamlinePointActive;
    // colorscheme
    public ColorScheme_2 colourScheme;
    /**
     * splineX and splineY interpolate the displacement at the current time and steer the
     * streamlines; the amplitude and phase splines feed the interactive preview ellipse.
     */
    BiCubicSpline splineX;
    BiCubicSpline splineY;
    BiCubicSpline splineAmpX;
    BiCubicSpline splineAmpY;
    BiCubicSpline splinePhaseX;
    BiCubicSpline splinePhaseY;

    public Ellipses() {
        super();

        foreground = new Color(180, 180, 180);
        background = new Color(50, 50, 50);

        nTimesteps = 15;
        streamlineNumberOfSteps = 30;
        streamlineStepLength = 30;

        time = 0;
        nX = 10;
        nY = 10;

        enableStreamlines = false;
        enableEllipses = true;
        realVector = false;
        imagVector = false;
        enableVectors = true;
        negate = false;
        streamlinePoint = new Point2D(0, -1500);
        streamlinePointActive = false;
        colourScheme = new ColorScheme_2();
    }

    /**
     * Stores the time and rebuilds splineX and splineY from the displacement at that instant, x =
     * xAmp sin(2π f t + xPhase), with the negated z displacement for y. Example: xAmp 2, xPhase 0,
     * f 1 and t 0.25 give x = 2 sin(π/2) = 2. setData must have run first.
     */
    public void setTime(double time) {
        this.time = time;

        double splineDataX[][] = new double[xx.length][xy.length];
        double splineDataY[][] = new double[xx.length][xy.length];

        // create splines
        for (int i = 0; i < xx.length; i++) {
            for (int j = 0; j < xy.length; j++) {

                double xAmp = (negate ? -1 : 1) * data[i][j][0];
                double xPhase = data[i][j][1];
                double zAmp = data[i][j][2];
                double zPhase = data[i][j][3];

                double xT = xAmp * Math.sin(2 * Math.PI * freq * time + xPhase);
                double zT = zAmp * Math.sin(2 * Math.PI * freq * time + zPhase);

                splineDataX[i][j] = xT;
                splineDataY[i][j] = -zT;
            }
        }


        // BiCubicSpline takes both axes and a value matrix of xx.length by xy.length, matching the
        // loop indices.
        splineX = new BiCubicSpline(xx, xy, splineDataX);
        splineY = new BiCubicSpline(xx, xy, splineDataY);
    }

    /**
     * Affects only glyph sizing through nX and nY; the sampled data stay unchanged.
     */
    public void setDimensions(int nX, int nY) {
        this.nX = nX;
        this.nY = nY;
    }

    /**
     * Stores the arrays by reference, so later changes by the caller show up at the next paint.
     * Also builds four splines of the raw amplitudes and phases for the drag preview. negate is
     * applied here, so toggling it later leaves splineAmpX unchanged until setData runs again.
     */
    public void setData(double xx[], double xy[], double data[][][], double freq) {
        this.xx = xx;
        this.xy = xy;
        this.data = data;
        this.freq = freq;

        double splineDataAmpX[][] = new double[xx.length][xy.length];
        double splineDataAmpY[][] = new double[xx.length][xy.length];
        double splineDataPhaseX[][] = new double[xx.length][xy.length];
        double splineDataPhaseY[][] = new double[xx.length][xy.length];

        // create splines
        for (int i = 0; i < xx.length; i++) {
            for (int j = 0; j < xy.length; j++) {

                double xAmp = (negate ? -1 : 1) * data[i][j][0];
                double xPhase = data[i][j][1];
                double zAmp = data[i][j][2];
                double zPhase = data[i][j][3];

                splineDataAmpX[i][j] = xAmp;
                splineDataAmpY[i][j] = zAmp;
                splineDataPhaseX[i][j] = xPhase;
                splineDataPhaseY[i][j] = zPhase;
            }
        }


        splineAmpX = new BiCubicSpline(xx, xy, splineDataAmpX);
        splineAmpY = new BiCubicSpline(xx, xy, splineDataAmpY);
        splinePhaseX = new BiCubicSpline(xx, xy, splineDataPhaseX);
        splinePhaseY = new BiCubicSpline(xx, xy, splineDataPhaseY);
    }

    @Override
    public void redraw() {
        paint(g, grid);
    }

    @Override
    public void paint(Graphics2D g, Grid_2 grid) {
        this.g = g;
        this.grid = grid;
        // Size is recomputed before drawing so glyphs follow the current zoom; streamlines are
        // drawn first so ellipses and arrows end up on top.
        setEllipseSize();
        paintStreamlines(); // Arrows
        paintEllipsesAndVectors(); // Ellipses
    }

    /**
     * Converts the data extent to pixels and picks the glyph size that fits nX+3 by nY+3 cells.
     * Example: an extent of 600 by 300 pixels with nX = nY = 10 gives min(600/13, 300/13) =
     * min(46, 23) = 23. Taking min and max of the first and last axis values also handles
     * descending axes.
     */
    public void setEllipseSize() {
        try {
            double xMin = Math.min(xx[0], xx[xx.length - 1]);
            double xMax = Math.max(xx[0], xx[xx.length - 1]);
            double yMin = Math.min(xy[0], xy[xy.length - 1]);
            double yMax = Math.max(xy[0], xy[xy.length - 1]);

            Point p1 = grid.convertCoordinateToPosition(new Point2D(xMin, yMin));
            Point p2 = grid.convertCoordinateToPosition(new Point2D(xMax, yMax));
            int width = Math.abs(p2.x - p1.x);
            int height = Math.abs(p2.y - p1.y);

            this.ellipseSize = Math.min(width / (nX + 3), height / (nY + 3));

        } catch (Exception e) {

            // Any exception in the data-extent path, such as before setData has stored axes, falls
            // back to the whole grid size in pixels.
            int width = grid.getWidth();
            int height = grid.getHeight();

            this.ellipseSize = Math.min(width / (nX + 3), height / (nY + 3));

        }


    }

    /**
     * Dispatches on streamlineType: 0 a lattice, 1 a row along the first layer's base, 2 seeds
     * around earth structures, 3 user seeds; any other value draws no streamlines.
     */
    private void paintStreamlines() {
        double T = 1 / freq;
        double nT = T / nTimesteps;
        int width = grid.getWidth();
        int height = grid.getHeight();

        
        // STREAMLINES
        if (enableStreamlines) {
            if (streamlineType == 0) {
                paintStreamlineGrid(T, nT, width, height, ellipseSize);
            } else if (streamlineType==1){
                paintStreamlineOceanBottom(T, nT, width, height, ellipseSize);
            } else if (streamlineType==2){
                paintStreamlineInterfaces(T, nT, width, height, ellipseSize);
            } else if (streamlineType==3){
                paintStreamlineCustom(T, nT, width, height, ellipseSize);
            }
        }
    }
    /**
     * Seeds collected from mouse clicks and drags and replayed by streamline type 3; only
     * resetSeedLocations clears them.
     */
    private ArrayList<Point2D> customSeedLocations =  new ArrayList<Point2D>();
    public void resetSeedLocations() {
        customSeedLocations = new ArrayList<Point2D>();
    }
    /**
     * Same computation as setTime without changing the time: rebuilds the displacement splines for
     * the current time and negate setting, which is why each streamline painter calls it first.
     */
    public void setSpline() {
        double splineDataX[][] = new double[xx.length][xy.length];
        double splineDataY[][] = new double[xx.length][xy.length];

        // create splines
        for (int i = 0; i < xx.length; i++) {
            for (int j = 0; j < xy.length; j++) {

                double xAmp = (negate ? -1 : 1) * data[i][j][0];
                double xPhase = data[i][j][1];
                double zAmp = data[i][j][2];
                double zPhase = data[i][j][3];

                double xT = xAmp * Math.sin(2 * Math.PI * freq * time + xPhase);
                double zT = zAmp * Math.sin(2 * Math.PI * freq * time + zPhase);

                splineDataX[i][j] = xT;
                splineDataY[i][j] = -zT;
            }
        }


        splineX = new BiCubicSpline(xx, xy, splineDataX);
        splineY = new BiCubicSpline(xx, xy, splineDataY);
    }
    /**
     * Replays every stored seed in both directions with the normal step count; the mouse handlers
     * drew them with five times as many steps.
     */
    private void paintStreamlineCustom(double t, double nT, int width, int height, int ellipseSize){
 
        
        setSpline();
        
        for (Point2D p : customSeedLocations) {
            paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, false, Color.gray, g);
            paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, true, Color.gray, g);
        }
        
    }
    /**
     * Seeds streamlines around EarthBody and LayeredEarth structures found on the grid, then
     * traces each seed both ways.
     */
    private void paintStreamlineInterfaces(double t, double nT, int width, int height, int ellipseSize){
        
        setSpline();
        
        ArrayList<Point2D> seedLocations = new ArrayList<Point2D>();

        double xMin = Math.min(xx[0], xx[xx.length - 1]);
        double xMax = Math.max(xx[0], xx[xx.length - 1]);
        double yMin = Math.min(xy[0], xy[xy.length - 1]);
        double yMax = Math.max(xy[0], xy[xy.length - 1]);
        double widthArea = Math.abs(xx[xx.length - 1] - xx[0]);
        double heightArea = Math.abs(xy[xy.length - 1] - xy[0]);

        // Lattice spacing: streamlineNx intervals across and streamlineNy down. Example: the
        // default 20 across a 4000-unit-wide area gives xStep = 200.
        double xStep = widthArea / streamlineNx;
        double yStep = heightArea / streamlineNy;

        // Only EarthBody and LayeredEarth structures contribute seeds; with neither present
        // nothing is drawn.
        for (Structure s : grid.structures) {
            if (s instanceof EarthBody || s instanceof LayeredEarth) {
                if (s instanceof EarthBody) {
                    EarthBody b = (EarthBody) s;
                    // The body needs the grid before its projected position and size can be
                    // computed.
                    b.grid = grid;

                    Point2D pos = b.getProjectedPosition();
                    Point2D size = b.getProjectedSize();
                    // Seeds start 500 units left of the body's left edge, and step divides the
                    // span to 500 past its right edge into nX parts. The loop runs to nX*1.5, so
                    // nX = 10 gives 16 columns ending at start + 15 steps.
                    double start = pos.getX() - size.getX() / 2 - 500;
                    double end = pos.getX() + size.getX() / 2+500;
                    double step = (end-start)/nX;
                    double x = start;
                    for (int i = 0; i<=nX*1.5; i++){
                        
                        // Each column gets one seed 10 units beyond pos.y + height and one 10
                        // units beyond pos.y - height.
                        seedLocations.add(new Point2D(
                                x,
                                pos.getY() +b.height+ 10
                                ));
                        
                        seedLocations.add(new Point2D(
                                x,
                                pos.getY() -b.height- 10
                                ));
                        x+=step;
                    }
                    
                    
                    
                } else {

                    LayeredEarth l = (LayeredEarth) s;

                    double depth = 0f;

                    // Stacks of up to four layers get seeds along each layer; larger stacks fall
                    // back to a regular lattice.
                    boolean simpleLayering = l.layering.size()<=4;

                    if (simpleLayering){

                        for (int i = 0; i < l.layering.size(); i++) {
                            LayeredEarth.GraphicsLayer layer = l.layering.get(i);

                            // depth walks downward (more negative) by each layer's thickness; for
                            // the last layer it moves only 50 units.
                            if (i != l.layering.size() - 1) {
                                depth -= layer.thickness;
                            } else {
                                depth -= 50;
                            }

                            double x = xMin;
                            for (int j = 0; j <= streamlineNx; j++) {
                                // One seed in the layer middle, shifted half a column, and one 10
                                // units above the layer's lower boundary. Example: a top layer
                                // 1000 thick gives depth -1000 and seeds at y = -500 and y = -990.
                                seedLocations.add(
                                        new Point2D(
                                        x+xStep/2,
                                        depth+layer.thickness/2.0));
                                seedLocations.add(
                                        new Point2D(
                                        x,
                                        depth + 10));

                                x += xStep;
                            }
                        }

                    } else {
                        // (streamlineNx+1) by (streamlineNy+1) lattice over the whole data extent,
                        // with y reset for each column.
                        double x = xMin;
                        double y = yMin;

                        for (int j = 0; j <= streamlineNx; j++) {
                            for (int k = 0; k <= streamlineNy; k++) {
                                seedLocations.add(new Point2D(x, y));
                                y += yStep;
                            }

                            y = yMin;
                            x += xStep;
                        }

                    }

                }

            }
        }


        // Each seed is traced forwards and backwards so the line extends on both sides of it.
        for (Point2D p : seedLocations) {
            paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, false, Color.gray, g);
            paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, true, Color.gray, g);
        }
        
    }
    /**
     * Seeds one row of streamlineNx+1 points from xMin, one unit above the base of the first layer
     * of each LayeredEarth. Example: a first layer 1000 thick gives waterDepth -1000 and seeds at
     * y = -999.
     */
    private void paintStreamlineOceanBottom(double t, double nT, int width, int height, int ellipseSize){
        
        setSpline();
        
        double waterDepth = 1000f;
        ArrayList<Point2D> seedLocations = new ArrayList<Point2D>();

        double xMin = Math.min(xx[0], xx[xx.length - 1]);

        double widthArea = Math.abs(xx[xx.length - 1] - xx[0]);

        double xStep = widthArea / streamlineNx;

        for (Structure s : grid.structures) {
            if (s instanceof LayeredEarth) {

                LayeredEarth l = (LayeredEarth) s;
                waterDepth = -l.layering.get(0).thickness;


                double x = xMin;
                double y = waterDepth + 1;



                for (int j = 0; j <= streamlineNx; j++) {
                    seedLocations.add(new Point2D(x, y));
                    x += xStep;
                }

            }
        }


        for (Point2D p : seedLocations) {
            paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, false, Color.gray, g);
            paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, true, Color.gray, g);
        }
    }
    
    /**
     * Lattice of streamlineNx columns with streamlineNy+1 seeds each, spaced by the data extent;
     * it is built once per LayeredEarth on the grid, so without one nothing is drawn.
     */
    private void paintStreamlineGrid(double t, double nT, int width, int height, int ellipseSize){
      
        setSpline();
        double waterDepth = 1000f;
        ArrayList<Point2D> seedLocations = new ArrayList<Point2D>();

        double xMin = Math.min(xx[0], xx[xx.length - 1]);
        double xMax = Math.max(xx[0], xx[xx.length - 1]);
        double yMin = Math.min(xy[0], xy[xy.length - 1]);
        double yMax = Math.max(xy[0], xy[xy.length - 1]);
        double widthArea = Math.abs(xx[xx.length - 1] - xx[0]);
        double heightArea = Math.abs(xy[xy.length - 1] - xy[0]);

        double widthStep = widthArea / streamlineNx;
        double heightStep = heightArea / streamlineNy;

        for (Structure s : grid.structures) {
            if (s instanceof LayeredEarth) {

                LayeredEarth l = (LayeredEarth) s;
                waterDepth = -l.layering.get(0).thickness;


                double x = xMin;
                double y = waterDepth - 50;


                for (int i = 0; i < streamlineNx; i++) {
                    for (int j = 0; j <= streamlineNy; j++) {
                        seedLocations.add(new Point2D(x, y));
                        y += heightStep;
                    }

                    y = yMin;
                    x += widthStep;
                }

            }
        }


        for (Point2D p : seedLocations) {
            paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, false, Color.gray, g);
            paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, true, Color.gray, g);
        }

    }

    // Domain sampling of streamlines
    public int streamlineNx = 20;
    public int streamlineNy = 5;
    /**
     * Selects the seeding used by paintStreamlines (0 to 3).
     */
    public int streamlineType = 0;
    /**
     * When true, backward traces return at once, so lines grow only along the field direction.
     */
    public boolean streamlineForwardOnly = false;

    /**
     * Walks from the seed in fixed steps of stepLength data units along the interpolated
     * displacement direction, reversed by π for backward traces; the magnitude only picks the
     * colour. The walk ends after nSteps accepted steps, when the colour scheme highlights the
     * magnitude, after more than three consecutive flips of the y trend, or on any exception. The
     * collected pixel points are then drawn as thick coloured segments on the given graphics.
     */
    public void paintStreamline(Point2D seedPoint, double stepLength, int nSteps, boolean streamBackwards, Color c, Graphics2D g) {
        if (streamBackwards && streamlineForwardOnly){
            return;
        }
        double currentX = seedPoint.getX();
        double currentY = seedPoint.getY();

        int nChanges = 0;
        boolean lastDirectionPositive = true;

        int nAlpha = 255 / nSteps;


        int n = 0;

        RungeKutta solver = new RungeKutta();

        ArrayList<Point> positions = new ArrayList<Point>();
        ArrayList<Color> colours = new ArrayList<Color>();


        // The seed's own pixel position opens the list, so positions always holds one entry more
        // than colours.
        Point p1 = grid.convertCoordinateToPosition(new Point2D(currentX, currentY));

        positions.add(p1);

        int counter = 0;

        // Because tracking starts at lastY = 0 and not increasing, a first sample with positive y
        // already counts as one flip.
        double lastY = 0;
        boolean lastIncreasing = false;

        while (n <= nSteps) {
            try {
                double x = splineX.interpolate(currentX, currentY);
                double y = splineY.interpolate(currentX, currentY);

                boolean isIncreasing = (lastY < y);
                // True when the y trend differs from the previous sample's trend, which is the
                // same as isIncreasing != lastIncreasing.
                boolean hasSwapped = isIncreasing && !lastIncreasing || (!isIncreasing && lastIncreasing);

                // stop after more than three consecutive direction changes in y
                if (hasSwapped) {
                    counter++;
                } else {
                    counter = 0;
                }

                lastY = y;
                lastIncreasing = isIncreasing;

                // atan2 gives the field direction, and adding π walks against it. Example: x = 1
                // and y = 1 give 45°, so a stepLength of 30 moves about 21.2 in both x and y.
                double angle = Math.atan2(y, x) + (streamBackwards ? Math.PI : 0);
                double dx = stepLength * Math.cos(angle);
                double dy = stepLength * Math.sin(angle);

                if (counter <= 3) {

                    Point p2 = grid.convertCoordinateToPosition(new Point2D(currentX + dx, currentY + dy));

                    currentX += dx;
                    currentY += dy;

                    // Colour comes from the displacement magnitude at the point before the step.
                    double amp = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));


                    // A highlighted magnitude stops the line before its colour or point is stored.
                    if (!colourScheme.isHighlighted(amp)) {
                        Color col = colourScheme.getColorOfValue(amp);

                        colours.add(col);
                        positions.add(p2);
                        n++;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                // Ends the loop after an exception; points gathered so far are still drawn.
                n = nSteps + 1;
            }
        }

        // draw streamline segments
        if (positions.size() > 0) {

            Point point1 = positions.get(0);

            // colours[i-1] belongs to the segment from positions[i-1] to positions[i].
            for (int i = 1; i < positions.size() - 1; i++) {
                Point point2 = positions.get(i);
                Color col = colours.get(i - 1);

                // Paint outline
                if (streamlineOutline) {

                    // The outline darkens each channel by 80, clamped at 0; for example (200, 100,
                    // 50) becomes (120, 20, 0).
                    int red = Math.max(0, col.getRed() - 80);
                    int green = Math.max(0, col.getGreen() - 80);
                    int blue = Math.max(0, col.getBlue() - 80);

                    // set color
                    g.setColor(new Color(red, green, blue));

                    // Thickness is built from copies of the segment shifted horizontally and
                    // vertically; the outline uses the two offsets just beyond the fill,
                    // streamlineThickness and streamlineThickness + 1.
                    for (int offset = streamlineThickness; offset < streamlineThickness + 2; offset++) {
                        g.drawLine(point1.x - offset, point1.y, point2.x - offset, point2.y);
                        g.drawLine(point1.x + offset, point1.y, point2.x + offset, point2.y);
                        g.drawLine(point1.x, point1.y + offset, point2.x, point2.y + offset);
                        g.drawLine(point1.x, point1.y - offset, point2.x, point2.y - offset);
                    }
                }

                g.setColor(col);

                // Fill copies use offsets 0 to streamlineThickness - 1 on both sides in x and y.
                for (int offset = 0; offset < streamlineThickness; offset++) {
                    g.drawLine(point1.x - offset, point1.y, point2.x - offset, point2.y);
                    g.drawLine(point1.x + offset, point1.y, point2.x + offset, point2.y);
                    g.drawLine(point1.x, point1.y + offset, point2.x, point2.y + offset);
                    g.drawLine(point1.x, point1.y - offset, point2.x, point2.y - offset);
                }

                point1 = point2;

            }
        }
    }

    // Properties for the ellipses
    double xEllipseSize = 1;
    /**
     * Glyph radius in data units along x and along z, converted from the pixel ellipseSize at each
     * paint; ellipse and arrow offsets are scaled by these.
     */
    double zEllipseSize = 1;

    /**
     * Draws one glyph per data point (xx[i], xy[j]). ellipseSize is first clamped to at least 8
     * pixels and converted to data distances, so glyphs keep their pixel size at any zoom.
     */
    private void paintEllipsesAndVectors() {
        double T = 1 / freq;
        double nT = T / nTimesteps;
        int width = grid.getWidth();
        int height = grid.getHeight();

        ellipseSize = Math.max(8, ellipseSize);
        xEllipseSize = grid.convertToHorizontalDistance(ellipseSize);
        zEllipseSize = grid.convertToVerticalDistance(ellipseSize);

        for (int i = 0; i < xx.length; i++) {
            for (int j = 0; j < xy.length; j++) {

                Point2D p = new Point2D(xx[i], xy[j]);



                double xAmp = (negate ? -1 : 1) * data[i][j][0];
                double xPhase = data[i][j][1];
                double zAmp = data[i][j][2];
                double zPhase = data[i][j][3];


                Point centre = grid.convertCoordinateToPosition(p);

                paintEllipseVector(xAmp, xPhase, zAmp, zPhase, p, centre, T, nT);

            }

        }
    }

    /**
     * The ellipse is drawn before the time arrow so the arrow lies on top; when real or imaginary
     * arrows are enabled, neither the ellipse nor the time arrow is drawn.
     */
    private void paintEllipseVector(
            double xAmp,
            double xPhase,
            double zAmp,
            double zPhase,
            Point2D p,
            Point centre,
            double T,
            double nT) {
        double maxAmp = Math.sqrt(xAmp * xAmp + zAmp * zAmp);
        if (!realVector && !imagVector) {
            // Paint ellipses first
            if (enableEllipses) {
                paintEllipse(xAmp, xPhase, zAmp, zPhase, p, centre, T, nT, maxAmp);
            }
            if (enableVectors) {
                paintTimeVector(xAmp, xPhase, zAmp, zPhase, p, centre, T, nT, maxAmp);
            }
        } else {
            paintRealImagVector(xAmp, xPhase, zAmp, zPhase, p, centre, T, nT, maxAmp);
        }
    }

    /**
     * The real part is amplitude times cos of phase and the imaginary part amplitude times sin,
     * per component. Each arrow is divided by its own magnitude, so it reaches the full glyph
     * radius and only its direction varies; a zero magnitude makes the offsets NaN.
     */
    private void paintRealImagVector(
            double xAmp,
            double xPhase,
            double zAmp,
            double zPhase,
            Point2D p,
            Point centre,
            double t,
            double nT,
            double maxAmp) {
        // real component
        if (realVector) {
            double xReal = xAmp * Math.cos(xPhase);
            double zReal = zAmp * Math.cos(zPhase);
            double amp = Math.sqrt(Math.pow(xReal, 2) + Math.pow(zReal, 2));

            g.setColor(foreground);
            double xT = xReal;
            double zT = zReal;
            double dx = (xT / amp) * xEllipseSize;
            double dy = (zT / amp) * zEllipseSize;
            double xPos = dx + p.getX();
            double yPos = dy + p.getY();
            Point2D currentOffset = new Point2D(xPos, yPos);
            Point currentPoint = grid.convertCoordinateToPosition(currentOffset);

            double phase = Math.atan2(zT, xT);
            double xPosEnd = p.getX() + xEllipseSize * Math.cos(phase);
            double zPosEnd = p.getY() + -zEllipseSize * Math.sin(phase);

            // The real arrow uses the background colour when ellipses are enabled, and a faint
            // black (alpha 20) otherwise.
            Color streamColor = new Color(0, 0, 0, 20);
            // Stem
            drawThickLine(centre.x, centre.y, currentPoint.x, currentPoint.y, 2, !enableEllipses ? streamColor : background, g);
            // Head
            drawTriangle(ellipseSize / 5, ellipseSize / 3, currentPoint.x, currentPoint.y, Math.atan2(zT / amp, xT / amp) - Math.PI / 2, !enableEllipses ? streamColor : background, g);
        }
        // imaginary component
        if (imagVector) {
            double xImag = xAmp * Math.sin(xPhase);
            double zImag = zAmp * Math.sin(zPhase);
            double amp = Math.sqrt(Math.pow(xImag, 2) + Math.pow(zImag, 2));

            g.setColor(foreground);
            double xT = xImag;
            double zT = zImag;
            double dx = (xT / amp) * xEllipseSize;
            double dy = (zT / amp) * zEllipseSize;
            double xPos = dx + p.getX();
            double yPos = dy + p.getY();
            Point2D currentOffset = new Point2D(xPos, yPos);
            Point currentPoint = grid.convertCoordinateToPosition(currentOffset);

            double phase = Math.atan2(zT, xT);
            double xPosEnd = p.getX() + xEllipseSize * Math.cos(phase);
            double zPosEnd = p.getY() + -zEllipseSize * Math.sin(phase);


            // The imaginary arrow uses the foreground colour when the real arrow is also shown,
            // and a faint black otherwise.
            Color streamColor = new Color(0, 0, 0, 20);
            // Stem
            drawThickLine(centre.x, centre.y, currentPoint.x, currentPoint.y, 2, realVector ? foreground : streamColor, g);
            // Head
            drawTriangle(ellipseSize / 5, ellipseSize / 3, currentPoint.x, currentPoint.y, Math.atan2(zT / amp, xT / amp) - Math.PI / 2, realVector ? foreground : streamColor, g);
        }
    }

    /**
     * Preview for a drag point that need not be a grid sample. Amplitudes and phases come from the
     * splines built by setData, the period is sampled in 20 steps, and the ellipse is drawn
     * through getEllipse and paintEllipse on the graphics from the last paint.
     */
    private void paintInteractiveEllipse(double x, double y, boolean showVector, boolean showEllipse, double sizeMultiplier) {
        double xAmp = splineAmpX.interpolate(x, y);
        double yAmp = splineAmpY.interpolate(x, y);
        double xPhase = splinePhaseX.interpolate(x, y);
        double yPhase = splinePhaseY.interpolate(x, y);
        double T = 1 / freq;
        double nT = T / 20f;

        double xTS = xAmp * Math.sin(2 * Math.PI * freq * 0 + xPhase);
        double zTS = yAmp * Math.sin(2 * Math.PI * freq * 0 + yPhase);
        double phaseS = Math.atan2(zTS, xTS);
        double xPosS = sizeMultiplier * xEllipseSize * Math.cos(phaseS);
        double yPosS = sizeMultiplier * zEllipseSize * Math.sin(phaseS);
        Point2D lastOffset = new Point2D(xPosS + x, yPosS + y);
        Point lastPoint = grid.convertCoordinateToPosition(lastOffset);

        Point centre = grid.convertCoordinateToPosition(new Point2D(x, y));

        grid.gb.setColor(Color.black);



        ArrayList<Point> e = getEllipse(xAmp, xPhase, yAmp, yPhase, new Point2D(x, y), centre, T, nT, Math.sqrt(xAmp * xAmp + yAmp * yAmp));

        paintEllipse(e);


    }

    /**
     * Traces one period of the point's motion as pixel points: the start at t = 0, then a sample
     * every nT up to T + 1.5 nT, then the start again to close the loop. Each displacement is
     * divided by the combined amplitude and scaled by the glyph radius, so the curve stays within
     * the glyph whatever the amplitude. Example: nT = T/15 gives samples at nT through 16 nT, and
     * the half-step margin keeps the last one despite rounding in the summed t.
     */
    private ArrayList<Point> getEllipse(
            double xAmp,
            double xPhase,
            double zAmp,
            double zPhase,
            Point2D p,
            Point centre,
            double T,
            double nT,
            double maxAmp) {

        ArrayList<Point> ellipse = new ArrayList<Point>();

        // If both amplitudes are zero, amp is 0 and every offset becomes NaN.
        double amp = Math.sqrt(Math.pow(xAmp, 2) + Math.pow(zAmp, 2));

        double xT0 = xAmp * Math.sin(xPhase);
        double zT0 = zAmp * Math.sin(zPhase);

        double xPos0 = (xT0 / amp) * xEllipseSize + p.getX();
        double yPos0 = (zT0 / amp) * zEllipseSize + p.getY();

        Point start = grid.convertCoordinateToPosition(new Point2D(xPos0, yPos0));
        ellipse.add(start);

        // Paint ellipse
        for (double t = nT; t <= T + 3 * nT / 2; t += nT) {
            double xT = xAmp * Math.sin(2 * Math.PI * freq * t + xPhase);
            double zT = zAmp * Math.sin(2 * Math.PI * freq * t + zPhase);
            double xPos = (xT / amp) * xEllipseSize + p.getX();
            double yPos = (zT / amp) * zEllipseSize + p.getY();
            Point2D currentOffset = new Point2D(xPos, yPos);

            Point currentPoint = grid.convertCoordinateToPosition(currentOffset);

            ellipse.add(currentPoint);


        }
        ellipse.add(start);

        return ellipse;
    }

    /**
     * Joins consecutive points with one-pixel lines in the background colour.
     */
    private void paintEllipse(ArrayList<Point> e) {
        g.setColor(background);
        for (int i = 0; i < e.size() - 1; i++) {
            Point currentPoint = e.get(i);
            Point lastPoint = e.get(i + 1);
            g.drawLine(currentPoint.x, currentPoint.y, lastPoint.x, lastPoint.y);
        }
    }

    /**
     * Builds and draws the ellipse for one grid sample.
     */
    private void paintEllipse(
            double xAmp,
            double xPhase,
            double zAmp,
            double zPhase,
            Point2D p,
            Point centre,
            double T,
            double nT,
            double maxAmp) {
        ArrayList<Point> e = getEllipse(xAmp, xPhase, zAmp, zPhase, p, centre, T, nT, maxAmp);
        paintEllipse(e);
    }

    /**
     * Arrow from the point's centre to its displacement at the current time, scaled as in
     * getEllipse so the tip lies on the ellipse. Colour is faint black (alpha 60) with streamlines
     * on, opaque black with ellipses on, and the background colour otherwise.
     */
    private void paintTimeVector(
            double xAmp,
            double xPhase,
            double zAmp,
            double zPhase,
            Point2D p,
            Point centre,
            double T,
            double nT,
            double maxAmp) {

        // time snapshot

        double amp = Math.sqrt(Math.pow(xAmp, 2) + Math.pow(zAmp, 2));
        g.setColor(background);

        double xT = xAmp * Math.sin(2 * Math.PI * freq * time + xPhase);
        double zT = zAmp * Math.sin(2 * Math.PI * freq * time + zPhase);


        double dx = (xT / amp) * xEllipseSize;
        double dy = (zT / amp) * zEllipseSize;
        double xPos = dx + p.getX();
        double yPos = dy + p.getY();

        double maxEllipseSize = Math.sqrt(Math.pow(xEllipseSize, 2) + Math.pow(zEllipseSize, 2)) + 10;

        Point2D currentOffset = new Point2D(xPos, yPos);

        double currentSize = Math.sqrt(Math.pow(currentOffset.getX(), 2) + Math.pow(currentOffset.getY(), 2));
        Point currentPoint = grid.convertCoordinateToPosition(currentOffset);

        double phase = Math.atan2(zT, xT);





        // currentSize serves only as a NaN check: with both amplitudes zero, 0/0 makes the offset
        // NaN and the arrow is skipped.
        if (!Double.isNaN(currentSize)) {
            Color streamColor = new Color(0, 0, 0, 60);
            Color ellipseColor = new Color(0, 0, 0);

            Color c = enableStreamlines ? streamColor : (enableEllipses ? ellipseColor : background);
            // Stem
            drawThickLine(centre.x, centre.y, currentPoint.x, currentPoint.y, 2, c, g);
            // Head
            drawTriangle(ellipseSize / 5, ellipseSize / 3, currentPoint.x, currentPoint.y, Math.atan2(zT / amp, xT / amp) - Math.PI / 2, c, g);
        }
    }

    // Utility functions
    public void drawTriangle(int width, int height, int x, int y, double rotationAngle, Color c, Graphics2D g) {

        // Builds an isosceles triangle with its base along y = 0 and its apex at y = height, at
        // least 6 by 8 pixels. It is rotated about pc = (width/2, height/2) and shifted so pc
        // lands on (x, y). Example: ellipseSize 30 gives width 6, height 10 and pc = (3, 5).
        width = Math.max(6, width);
        height = Math.max(8, height);

        int x1 = 0;
        int x2 = width;
        int x3 = (x1 + x2) / 2;

        int y1 = 0;
        int y2 = 0;
        int y3 = height;

        Point3D pc = new Point3D(x3, y3 / 2, 0);

        Point3D p1 = new Point3D(x1, y1, 0);
        Point3D p2 = new Point3D(x2, y2, 0);
        Point3D p3 = new Point3D(x3, y3, 0);


        Orientation2D o = new Orientation2D(rotationAngle, 0);

        p1 = p1.rotateAroundPoint(pc, o);
        p2 = p2.rotateAroundPoint(pc, o);
        p3 = p3.rotateAroundPoint(pc, o);

        // Subtracting pc before adding the rotated offsets centres the rotated triangle on the
        // requested point.
        x -= (int) (pc.getX());
        y -= (int) (pc.getY());

        Polygon p = new Polygon();

        p.addPoint((int) (x + p1.getX()), (int) (y + p1.getY()));
        p.addPoint((int) (x + p2.getX()), (int) (y + p2.getY()));
        p.addPoint((int) (x + p3.getX()), (int) (y + p3.getY()));

        g.setColor(c);
        g.fillPolygon(p);

    }

    /**
     * Offsets both endpoints perpendicular to the line by half the thickness, rounded, and fills
     * the resulting quadrilateral. Example: (0,0) to (10,0) with thickness 2 gives scale 0.1; ddx
     * = -0.0 becomes -0.5 and truncates to 0, and ddy = 1.0 becomes 1.5 and truncates to 1. The
     * corners are (0,1), (0,-1), (10,-1) and (10,1).
     */
    public void drawThickLine(int x1, int y1, int x2, int y2, int thickness, Color c, Graphics2D g) {
        // The thick line is in fact a filled polygon
        g.setColor(c);
        int dX = x2 - x1;
        int dY = y2 - y1;
        // line length
        double lineLength = Math.sqrt(dX * dX + dY * dY);

        double scale = (double) (thickness) / (2 * lineLength);

        // The x,y increments from an endpoint needed to create a rectangle...
        double ddx = -scale * (double) dY;
        double ddy = scale * (double) dX;
        // Adding ±0.5 before the int cast rounds to nearest, since the cast truncates toward zero.
        ddx += (ddx > 0) ? 0.5 : -0.5;
        ddy += (ddy > 0) ? 0.5 : -0.5;
        int dx = (int) ddx;
        int dy = (int) ddy;

        // Now we can compute the corner points...
        int xPoints[] = new int[4];
        int yPoints[] = new int[4];

        xPoints[0] = x1 + dx;
        yPoints[0] = y1 + dy;
        xPoints[1] = x1 - dx;
        yPoints[1] = y1 - dy;
        xPoints[2] = x2 - dx;
        yPoints[2] = y2 - dy;
        xPoints[3] = x2 + dx;
        yPoints[3] = y2 + dy;

        g.fillPolygon(xPoints, yPoints, 4);
    }
    // Cursors
    public final static Cursor HAND_CURSOR =
            new Cursor(Cursor.HAND_CURSOR);

    /**
     * Hover, press and release report false and act on nothing; only click and drag do anything.
     */
    @Override
    public boolean setMouseOver(Point2D p) {
        return false;
    }

    @Override
    public boolean setMousePressed(Point2D p) {
        return false;

    }

    @Override
    public boolean setMouseReleased() {
        return false;
    }

    /**
     * With streamlines on, stores the click as a custom seed and draws it both ways with five
     * times the usual step count straight onto grid.gb. It then repaints earth structures over the
     * lines and refreshes the screen. Returns true only in that case.
     */
    @Override
    public boolean setMouseClicked(Point2D original, MouseEvent e) {

        if (enableStreamlines) {
            // When grid is clicked, render streamlines here.
            streamlinePoint = original;
          
            customSeedLocations.add(streamlinePoint);
            paintStreamline(streamlinePoint, streamlineStepLength, streamlineNumberOfSteps*5, false, Color.gray, grid.gb);
            paintStreamline(streamlinePoint, streamlineStepLength, streamlineNumberOfSteps*5, true, Color.gray, grid.gb);
            for (Structure s : grid.structures) {
                if (s instanceof EarthBody || s instanceof LayeredEarth) {
                    if (s instanceof EarthBody) {
                        EarthBody b = (EarthBody) s;
                        // The EarthBody is repainted filled, then its previous fillBody value is
                        // restored.
                        Boolean fill = new Boolean(b.fillBody);
                        b.fillBody = true;

                        s.paint(grid.gb, grid);

                        b.fillBody = new Boolean(fill);
                    } else {


                        s.paint(grid.gb, grid);
                    }
                }
            }
            
            // refreshOnScreenImage followed by repaint brings the back-buffer changes on screen.
            grid.refreshOnScreenImage();
            grid.repaint();

            return true;
        }
        return false;
    }

    @Override
    public boolean setMouseDrag(Point2D original, Point2D currentPoint) {

        // streamlinePoint follows the drag even when streamlines are off.
        streamlinePoint = currentPoint;

        if (enableStreamlines) {
            // When grid is dragged, render streamlines here.
            customSeedLocations.add(streamlinePoint);
            
            paintStreamline(streamlinePoint, streamlineStepLength, streamlineNumberOfSteps*5, false, Color.gray, grid.gb);
            paintStreamline(streamlinePoint, streamlineStepLength, streamlineNumberOfSteps*5, true, Color.gray, grid.gb);
            for (Structure s : grid.structures) {
                if (s instanceof EarthBody || s instanceof LayeredEarth) {
                    if (s instanceof EarthBody) {
                        EarthBody b = (EarthBody) s;
                        Boolean fill = new Boolean(b.fillBody);
                        b.fillBody = true;

                        s.paint(grid.gb, grid);

                        b.fillBody = new Boolean(fill);
                    } else {

                        s.paint(grid.gb, grid);
                    }
                }
                // Unlike a click, a drag also repaints Transmitter_2 structures over the new
                // lines.
                if (s instanceof Transmitter_2) {
                    s.paint(grid.gb, grid);
                }
            }

            grid.refreshOnScreenImage();
            grid.repaint();
           

            return enableStreamlines;
        } else {
            // With streamlines off, the drag instead shows an interpolated ellipse at the pointer;
            // this needs the splines from setData and the glyph radii from an earlier paint.
            paintInteractiveEllipse(currentPoint.getX(), currentPoint.getY(), true, false, 2f);
            grid.refreshOnScreenImage();
            return false;
        }

    }
}
