/*
 * Marks transmitter and receiver positions on a Grid_2 as small outlined squares and lets a
 * receiver be picked with the mouse to zoom onto it. paint must run first, since it stores the
 * graphics and grid that redraw and the mouse handlers use. Hit tests convert both the mouse and
 * each receiver to pixels, so the pick area keeps the same screen size at any zoom.
 * setMousePressed records the chosen receiver's index and setMouseReleased consumes it, so a zoom
 * happens only on a release that follows a successful press.
 */
package Structures;

import DataStructures.Point2D;

import Grid.Grid_2;
import Grid.Interactive;
import Grid.Structure;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * this class will show the position of the Receiving and the transmitting points
 * as specified in the experiment
 * 
 * mouse over a receiver -> hand cursor
 *
 * press and release on a receiver -> zoom the grid around that receiver
 * 
 */
public class ReceiverAndTransmitterPositions implements Structure, Interactive {

    public static final int SQUARE_SIZE = 6;
    public final Color RECEIVER_COLOR = Color.YELLOW;
    public final Color TRANSMITTER_COLOR = Color.gray;
    
    Graphics2D g;
    Grid_2 grid;
    
    public ArrayList<Point2D> receiverPositions = new ArrayList();
    public ArrayList<Point2D> transmitterPositions = new ArrayList();
    
    /**
     * Transmitters are drawn before receivers, so a receiver overlapping a transmitter ends on
     * top; each square is filled, then outlined in black.
     */
    public void paint(Graphics2D g, Grid_2 grid) {
        this.g = g;
        this.grid = grid;
        
        //draw the transmitter positions
        for(Point2D p : transmitterPositions){
            Point pos = grid.convertCoordinateToPosition(p) ;
            // Shifting by half of SQUARE_SIZE (3 pixels) centres the square on the converted
            // position.
            pos.x -= SQUARE_SIZE / 2;
            pos.y -= SQUARE_SIZE / 2;
            g.setColor(TRANSMITTER_COLOR);
            g.fillRect(pos.x,pos.y,SQUARE_SIZE, SQUARE_SIZE);
            g.setColor(Color.black);
            g.drawRect(pos.x, pos.y, SQUARE_SIZE, SQUARE_SIZE);
        }
        
        //draw the reciever positions
        for(Point2D p : receiverPositions){
            Point pos = grid.convertCoordinateToPosition(p) ;
            pos.x -= SQUARE_SIZE / 2;
            pos.y -= SQUARE_SIZE / 2;
            g.setColor(RECEIVER_COLOR);
            g.fillRect(pos.x,pos.y,SQUARE_SIZE, SQUARE_SIZE);
            g.setColor(Color.black);
            g.drawRect(pos.x, pos.y, SQUARE_SIZE, SQUARE_SIZE);
        }
    }

    public void redraw() {
        paint(g, grid);
    }

    /**
     * Clicks and drags are reported as not handled.
     */
    public boolean setMouseClicked(Point2D p, MouseEvent e) {
        return false;
    }

    public boolean setMouseDrag(Point2D original, Point2D current) {
        return false;
    }
    /**
     * Hit tolerance in pixels; the comparisons are strict, so a receiver counts when it is at most
     * 9 pixels from the mouse on both axes.
     */
    int pixelRange = 10;

    public static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
    
    public boolean setMouseOver(Point2D p) {
        // With receivers present but no grid stored yet, the conversion throws and the catch path
        // reports no hover.
        try {
        for(Point2D rp : receiverPositions){
            Point pM = grid.convertCoordinateToPosition(p);
            Point pT = grid.convertCoordinateToPosition(new Point2D(rp));
            if (pT.x < pM.x + pixelRange && pT.x > pM.x - pixelRange){ 
                if (pT.y < pM.y + pixelRange && pT.y > pM.y - pixelRange){
                    grid.setCursor(HAND_CURSOR);
                    return true;
                }
            }
        }
        return false;
        } catch (Exception e){
        }
        return false;
    }

    /**
     * Index of the receiver chosen by the last press, or -1 when none is pending.
     */
    int recNumber = -1;
    
    public boolean setMousePressed(Point2D p) {
        try {
        // When several receivers are in range, the first in list order is chosen.
        for(int i=0;i < receiverPositions.size();i++){
            Point2D rp = receiverPositions.get(i);
            Point pM = grid.convertCoordinateToPosition(p);
            Point pT = grid.convertCoordinateToPosition(new Point2D(rp));
            if (pT.x < pM.x + pixelRange && pT.x > pM.x - pixelRange){ 
                if (pT.y < pM.y + pixelRange && pT.y > pM.y - pixelRange){
                    System.out.println("SELECTED " + pT);
                    grid.setCursor(HAND_CURSOR);
                    recNumber = i;
                    return true;
                }
            }
        }
        return false;
        } catch (Exception e) {
        }
        return false;
    }

    public boolean setMouseReleased() {
        if (recNumber != -1) {
            Point2D rp = receiverPositions.get(recNumber);
            // Centres a window 200 units wide and 100 tall on the receiver, e.g. a receiver at
            // (500, 20) gives x from 400 to 600 and y arguments 70 then -30.
            grid.setExtents(rp.getX() - 100, rp.getX() + 100, rp.getY() + 50, rp.getY() - 50);
            // Clearing the index stops a later release without a press from zooming again.
            recNumber = -1;
        }
        // The release is reported as not handled even after a zoom.
        return false;
    }

}
