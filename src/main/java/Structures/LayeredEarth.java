package Structures;

import ColorScheme.ColorSchemeLegend;

import DataStructures.Point2D;

import GUI.ChangeListener;

import Grid.Grid_2;
import Grid.Interactive;
import Grid.PostStructure;
import Grid.Structure;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Layered-earth model drawn on a Grid_2 and edited with the mouse. Depth is 0 at the surface and
 * grows more negative going down. The last entry in layering is the halfspace: its thickness is
 * never used for drawing, extents or the depth array.
 */
public class LayeredEarth implements Structure, Interactive, PostStructure {

	/**
	 * Kept from the last paint so that redraw can repaint without arguments.
	 */
	private Graphics2D g;
	public Grid_2 grid;
	public Grid_2 linkedScale;
	public boolean FILL_COLOURS = true;//boolean option for using fill colours rather than lines
	public boolean LINE_MODE = true;//boolean option for showing resistivity on x-axis as well as just depth
	public boolean IS_INTERACTIVE = true;
	public boolean SEMI_INTERACTIVE = false;
	public double startX = Double.NEGATIVE_INFINITY;
	public double endX = Double.POSITIVE_INFINITY;
	ColorSchemeLegend colorScheme;
	ChangeListener changeListener;
	boolean valuesChanged = false;
	public ArrayList<GraphicsLayer> layering = new ArrayList<GraphicsLayer>();
	public LayeredEarth gridLinkedEarth;
	public ArrayList<LayeredEarth> linked = new ArrayList<LayeredEarth>();
	
	/**
	 * tell this earth to link its grid limits to this other earth, so when the extents of this earth are reset
	 * the depth extents of the linked earth's grid are set as well.
	 * This is important particularly in printing since depths can change rapidly and the extents change
	 * @param l
	 */
	public void gridLinkEarth(LayeredEarth l)
	{
		this.gridLinkedEarth = l;
	}
	
	/**
	 * Up to two decimals with no trailing zeros: 12.5 prints "12.5" and 3.0 prints "3".
	 */
	DecimalFormat df = new DecimalFormat("0.##");
	
	/**
	 * @param g
	 * @param grid
	 */
	public void paint(Graphics2D g, Grid_2 grid)
	{
		this.g = g;
		this.grid = grid;
		//get the start x and end x values
		int startX = Double.isInfinite(this.startX) ? (grid.insetLeft ? grid.insetLeftSize : 0) : grid.convertCoordinateToPosition(new Point2D(this.startX, 0)).x;
		int endX = Double.isInfinite(this.endX) ? grid.getWidth() - (grid.insetRight ? grid.insetRightSize : 0): grid.convertCoordinateToPosition(new Point2D(this.endX, 0)).x;
		double depth = 0;
		// Throws if layering is empty, so paint needs at least one layer.
		double startRes = layering.get(0).resistivity;//start with the first layer
		for(int i =0; i < layering.size(); i++)
		{
			GraphicsLayer layer = layering.get(i);
			int d1 = grid.convertCoordinateToPosition(new Point2D(0, depth)).y;
			int d2 = grid.convertCoordinateToPosition(new Point2D(0, depth - layer.thickness)).y;
			// The halfspace is drawn down to the bottom inset and does not use its thickness.
			d2 = (i==layering.size()-1) ? grid.getHeight() - (grid.insetBottom ? grid.insetBottomSize : 0) : d2;
			if(FILL_COLOURS){
				Color c = colorScheme.scheme.getColorOfValue(layer.resistivity);//get the color
				g.setColor(c);
				g.fillRect(startX,d1, endX - startX, d2-d1);//fill up the color
				
				//if there are any sublayers, paint these over the layer
				if(layer.subLayering.size() > 0)
				{
					// Sublayers stack down from the top of their parent layer, each by its own
					// thickness.
					double depth2 = new Double(depth);					
					//do the sublayers now
					for(GraphicsLayer layer2: layer.subLayering)
					{
						int d1S = grid.convertCoordinateToPosition(new Point2D(0, depth2)).y;
						int d2S = grid.convertCoordinateToPosition(new Point2D(0, depth2 - layer2.thickness)).y;
						if(FILL_COLOURS){
							Color c2 = colorScheme.scheme.getColorOfValue(layer2.resistivity);//get the color
							g.setColor(c2);
							g.fillRect(startX,d1S, endX - startX, d2S-d1S);//fill up the color
						}
						depth2-=layer2.thickness;
					}
				}
			}
			//Draw the air/water interface line and the bottom line of this layer
			int airWater = grid.convertCoordinateToPosition(new Point2D(0,0)).y;//get the  position
			// The wide white line is drawn first and the narrower navy line over it, which leaves
			// a white border.
			g.setColor(Color.white);

			grid.drawThickLine(startX,airWater,endX,airWater,6,g);
			g.setColor(new Color(0,0,128));
			grid.drawThickLine(startX,airWater,endX,airWater,3,g);
			
			g.setColor(grid.colourMap.getColor("Grid Fore Secondary"));
			grid.drawThickLine(startX,d2,endX,d2,2,g);
		
			//Draw the transparent lines (if the line option is enabled)
			if(LINE_MODE){
				// startRes begins at the first layer's value, so the first top segment has no
				// length. Each later layer draws a step: across at its top from the previous
				// resistivity, then down its side.
				int r1 = grid.convertCoordinateToPosition(new Point2D(startRes, 0)).x;
				int r2 = grid.convertCoordinateToPosition(new Point2D(layer.resistivity, 0)).x;
				g.setColor(new Color(255, 255, 255, 128));
				grid.drawThickLine(r1, d1, r2, d1, 6, g);
				grid.drawThickLine(r2, d1, r2, d2, 6, g);
				g.setColor(new Color(0,0,0,200));		
				grid.drawThickLine(r1, d1, r2, d1, 1, g);
				grid.drawThickLine(r2, d1, r2, d2, 1, g);
				//set the starting res in the previous layering for the next layer
				startRes = layer.resistivity;
				
				//if there are any sublayers, draw their lines as well
				if(layer.subLayering.size() > 0)
				{
					double depth2 = new Double(depth);	
					//do the sublayers now
					for(GraphicsLayer layer2: layer.subLayering)
					{
						int d1S = grid.convertCoordinateToPosition(new Point2D(0, depth2)).y;
						int d2S = grid.convertCoordinateToPosition(new Point2D(0, depth2 - layer2.thickness)).y;
						
						g.setColor(grid.colourMap.getColor("Grid Fore Primary"));
						int r1S = grid.convertCoordinateToPosition(new Point2D(startRes, 0)).x;
						int r2S = grid.convertCoordinateToPosition(new Point2D(layer2.resistivity, 0)).x;
						grid.drawThickLine(r1S, d1S, r2S, d1S, 2, g);
						grid.drawThickLine(r2S, d1S, r2S, d2S, 2, g);
						startRes = layer2.resistivity;
						depth2-=layer2.thickness;
					}
				}
				
			}
			depth -= layer.thickness;
		}
	}
	public void paintPostStructure(Grid_2 grid, Graphics2D g)
	{
		//move up a few pixels for drawing after the structure has been painted
		int offset = 25;
		// -1 means there is no hover value to show.
		if(currentResistivity != -1)
		{
			int x = currentMouse.x + 5;
			int y = currentMouse.y - offset;
			// If the label would be above the panel, it is moved to 10 pixels below the cursor.
			y = y < 0 ? y + offset + 10 : y;
			//centre between the insets
			x = (grid.getInsetRight() - grid.getInsetLeft()) / 2;
			//fill up a rectangle
			g.setColor(grid.colourMap.getColor("Grid Fore Primary"));
			g.fillRect(grid.getInsetLeft(), y-15, grid.getInsetRight() - grid.getInsetLeft(), 15);
			//draw the boundary line
			g.setColor(grid.colourMap.getColor("Grid Back"));
			g.drawRect(grid.getInsetLeft(), y-15, grid.getInsetRight() - grid.getInsetLeft(), 15);
			Font font = new Font("Dialog",Font.BOLD, 10); 
			g.setFont(font);
			g.drawString(df.format(currentResistivity) + "Ωm", x + 5, y - 4);	
		}
		
		//now do the depth
		if(currentInterfaceDepth != -1)
		{
			int x = currentMouse.x + 5;
			int y = currentMouse.y - offset;
			y = y < 0 ? y + offset + 10 : y;
			
			//centre between the insets
			x = (grid.getInsetRight() - grid.getInsetLeft()) / 2;
			
			//fill up a rectangle
			g.setColor(grid.colourMap.getColor("Grid Fore Primary"));
			g.fillRect(grid.getInsetLeft(), y-15, grid.getInsetRight() - grid.getInsetLeft(), 15);
			//draw the boundary line
			g.setColor(grid.colourMap.getColor("Grid Back"));
			g.drawRect(grid.getInsetLeft(), y-15, grid.getInsetRight() - grid.getInsetLeft(), 15);
			Font font = new Font("Dialog",Font.BOLD, 10); 
			g.setFont(font);
			g.drawString(df.format(currentInterfaceDepth) + "m", x , y - 4);	
		}
	}
	/**
	 * Repaints with the Graphics2D and grid from the last paint, so paint must have run first.
	 */
	public void redraw()
	{
		paint(this.g, this.grid);
		paintPostStructure(this.grid, this.g);
	}
	
	public LayeredEarth(JPanel settingsPanel, ColorSchemeLegend colorScheme, ChangeListener changeListener)
	{
		this.colorScheme = colorScheme;
		this.changeListener = changeListener;
	}
	
	/**
	 * Add a new sublayer to a layer of the layered earth model
	 * @param layer
	 * @param thickness
	 * @param resistivity
	 * @param anisotropy
	 */
	public void addSubLayer(int layer, double thickness, double resistivity, double anisotropy)
	{
		// The layer index must exist. Sublayers are only painted; hit testing and the depth array
		// ignore them.
		layering.get(layer).subLayering.add(new GraphicsLayer(new Double(thickness), new Double(resistivity), new Double(anisotropy)));
	}
	
	/**
	 * Add a new layer to the layered earth model
	 * @param thickness
	 * @param resistivity
	 * @param anisotropy
	 */
	public void addLayer(double thickness, double resistivity, double anisotropy)
	{
		layering.add(new GraphicsLayer(new Double(thickness), new Double(resistivity), new Double(anisotropy)));
	}
	
	public class GraphicsLayer {
		public double thickness, resistivity, anisotropy;
		public ArrayList<GraphicsLayer> subLayering = new ArrayList<GraphicsLayer>();
		
		public GraphicsLayer(double thickness, double resistivity, double anisotropy)
		{
			this.thickness = thickness;
			this.resistivity = resistivity;
			this.anisotropy = anisotropy;
		}

	}
	
	//interactivity 
	public final static Cursor VERTICAL_RESIZE_CURSOR = new Cursor(Cursor.N_RESIZE_CURSOR);
	public final static Cursor HORIZONTAL_RESIZE_CURSOR = new Cursor(Cursor.E_RESIZE_CURSOR);
	
	/*
	 * amount of pixels each layer is interactive from
	 */
	public final static int PIXEL_INTERACTIVE = 3;

	/**
	 * returns true if the position p lies between the top and bottom interface of the given layer
	 * @param p
	 * @return
	 */
	public boolean isWithinLayer(Point2D p, int layerNumber)
	{
		// Points exactly on an interface belong to neither layer. Every point below the top of the
		// halfspace is inside it.
		ArrayList<Double> depths = this.getDepthArray();
		double depth1 = depths.get(layerNumber);
		double depth2 = depths.get(layerNumber+1);
		
		if(p.getY() < depth1 && p.getY() > depth2)
			return true;
		return false;
	}

	public boolean setMouseOver(Point2D p) {
		//should re-draw this layer as mouse is over it
		if(IS_INTERACTIVE && grid != null){
			double currentDepth = 0;
			//as we move vertically down the graph, increase the depth
			double x = p.getX();
			// startX and endX are in coordinate units, and the test is strict. With the default
			// infinite limits every x passes.
			if(x > this.startX && x < this.endX)
			{
				double y = p.getY();
				Point mousePoint = grid.convertCoordinateToPosition(new Point2D(x,y));
				int mouseY = mousePoint.y;
				int mouseX = mousePoint.x;			
				for(int i =0; i < layering.size(); i++)
				{
					GraphicsLayer l = layering.get(i);
					currentDepth -= l.thickness;
					Point layerPoint = grid.convertCoordinateToPosition(new Point2D(l.resistivity, currentDepth));
					int depthY = layerPoint.y;
					int verticalDistance = mouseY - depthY;
					//if we are close to this depth y value...
					if(Math.abs(verticalDistance) <= PIXEL_INTERACTIVE)
					{
						//change the cursor
						grid.setCursor(VERTICAL_RESIZE_CURSOR);
						//set currents for repainting
						if(selectedLayer == -1)//only do these if not resizing...
						{
							this.currentInterfaceDepth = grid.convertPositionToCoordinate(new Point(0, layerPoint.y)).getY();
							currentMouse = mousePoint;
							grid.redraw();
						}
						return true; //exit or else we have to wait until the user also hovers over the previous or next layer
					}
					//now do LINE_MODE horizontal movement
					if(LINE_MODE)
					{
						int layerX = layerPoint.x;
						int horizontalDistance = mouseX - layerX;
						if(Math.abs(horizontalDistance) <= PIXEL_INTERACTIVE && isWithinLayer(p,i))
						{
							grid.setCursor(HORIZONTAL_RESIZE_CURSOR);
							//set currents for repainting
							if(selectedLayer == -1)//only do these if not resizing...
							{
								this.currentResistivity = grid.convertPositionToCoordinate(new Point(layerPoint.x, 0)).getX();
								currentMouse = mousePoint;
								grid.redraw();
							}
							return true;
						}
					}
				}
			}
		}
		//redraw to remove the hover values
		if(selectedLayer == -1 && grid != null)
			grid.redraw();
		// Cleared so that the next paint hides the readouts.
		this.currentResistivity = -1;
		this.currentInterfaceDepth = -1;
		return false;
	}
	
	/**
	 * Holds the temporary value of the selected layer
	 */
	public int selectedLayer =  0;
	
	/**
	 * Are we dragging the border, so that we are selecting the top surface of the layer
	 */
	public boolean selectedBorder = false;
	/**
	 * Are we dragging the thickness, or resistivity?
	 */
	public boolean selectedLayerThickness = false, selectedLayerResistivity = false;
	
	/**
	 * Top of the halfspace. For thicknesses 10, 20 and a halfspace this gives -30.
	 */
	public double getHalfspaceDepth()
	{
		double depth = 0;
		for(int i = 0; i < layering.size()-1; i++)
		{
			//don't include the last value in thickness...
			depth -= layering.get(i).thickness;
		}
		return depth;
	}

	/**
	 * Selects the layer, interface or resistivity line under the pressed position, for dragging in setMouseDrag
	 */
	public boolean setMousePressed(Point2D p) {
		//check if it is resizing
		//as we move vertically down the graph, increase the depth
		//TODO check for when we need to select a sublayer object
		try{
			// Stored so that the first body drag measures its movement from the press.
			this.last = p;
			if(IS_INTERACTIVE)
			{
				double currentDepth = 0;
				double x = p.getX();
				if(x > this.startX && x < this.endX)
				{

					double y = p.getY();
					Point mousePoint = grid.convertCoordinateToPosition(new Point2D(x,y));
					int mouseY = mousePoint.y;
					int mouseX = mousePoint.x;
					for(int i =0; i < layering.size(); i++)
					{
						GraphicsLayer l = layering.get(i);
						//halfspace
						boolean isHalfspaceLayer = i == layering.size()-1;
						//increment the current depth
						currentDepth -= l.thickness;
						Point layerPoint = grid.convertCoordinateToPosition(new Point2D(l.resistivity, currentDepth));
						int depthY = layerPoint.y;
						int layerX = layerPoint.x;
	
						int horizontalDistance = mouseX - layerX;
						int verticalDistance = mouseY - depthY;
						// Reset on every layer so that the flags only ever describe the layer that
						// was hit.
						selectedLayerThickness = false;
						selectedLayerResistivity = false;//set the default...
						//if we can resize horizontally, so change selected layer to this layer number
						if(LINE_MODE && Math.abs(horizontalDistance) <= PIXEL_INTERACTIVE && isWithinLayer(p,i))
						{
							grid.setCursor(HORIZONTAL_RESIZE_CURSOR);
							selectedLayer = i;
							selectedLayerThickness = false;
							selectedLayerResistivity = true;//we are choosing resistivity
							return true;
						}
						//if we are close -enough in the vertical direction, also lock this layer
						if(Math.abs(verticalDistance) <= PIXEL_INTERACTIVE)
						{
							grid.setCursor(VERTICAL_RESIZE_CURSOR);
							selectedLayer = i;
							selectedLayerThickness = true;
							selectedLayerResistivity = false;//we are selecting thickness
							return true;
						}					
						//if we didn't click on the border, but they are within the layer itself, then we want to change the layer...
						if(isHalfspaceLayer)
						{
							selectedLayer = i;
							//also need to set the thickness and resistivity bool,
							//as we don't drag thickness of halfspace
							selectedLayerThickness = false;
							selectedLayerResistivity = false;
							
							return true;
						}
						if(isWithinLayer(p,i) && FILL_COLOURS)
						{
							selectedLayer = i;
							return true;
						}
	
					}
				}
			}
			// Nothing was hit. setMouseDrag returns early on -1.
			selectedLayer = -1;
			selectedLayerThickness = true;//check favours the selection of thickness
			return false;
		}
		catch(Exception e)
		{
			//catch array out of bounds exception
			return false;
		}
	}

	/**
	 * If the right mouse button is clicked, this will delete a layer.
	 * 
	 * If a double click occurs on a layer, it will create an extra layer, resistivity 
	 * is increased slightly from the original layer 
	 * 
	 * @param p
	 * @param e
	 * @return
	 */
	public boolean setMouseClicked(Point2D p, MouseEvent e) {
		if(e.getButton() == MouseEvent.BUTTON3){
			//remove the layer, and then repaint...
			for(int i = 0; i < layering.size(); i++)
			{
				if(isWithinLayer(p,i) && layering.size() > 1)
				{
					//increase the thickness of the layer above (if this is not the 1st layer)
					if(i > 0)
					{
						//increase the upper layer thickness
						double previous = layering.get(i-1).thickness;
						previous += layering.get(i).thickness;
						layering.get(i-1).thickness = previous;
					}
					//remove this layer
					layering.remove(i);
					grid.redraw();
					break;
				}
			}
			return false;
		}		
		if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount()==2)
		{
			double depth = 0;
			for(int i = 0; i < layering.size(); i++)
			{
				depth -= layering.get(i).thickness;
				if(isWithinLayer(p,i) && layering.size() > 1)
				{
					//find how much left at bottom of layer after x
					double bottomToPointDifference = p.getY() - depth;
					//decrease this layer by thickness bottomToPointDifference
					layering.get(i).thickness -= bottomToPointDifference;
					//new layer below the point, with resistivity 10% higher than layer i
					GraphicsLayer l = new GraphicsLayer(bottomToPointDifference , layering.get(i).resistivity * 1.1, layering.get(i).anisotropy);
					layering.add(i+1,l);
					grid.redraw();
					break;
				}
			}
			return false;
		}

		return false;
	}
	/**
	 * returns a double array with the position of all interfaces
	 * @return
	 */
	public ArrayList<Double> getDepthArray()
	{
		// Gives layering.size()+1 interface depths, with negative infinity as the halfspace
		// bottom. For thicknesses 10, 20 and a halfspace the result is [0, -10, -30, -inf].
		ArrayList<Double> depths = new ArrayList<Double>();
		double depth = 0;
		depths.add(new Double(depth));
		for(int i =0; i < layering.size(); i++)
		{
			//increment the current depth
			depth -= layering.get(i).thickness;
			//if this is the last one...
			if(i==layering.size()-1)
			{
				//set depth to infinity
				depths.add(Double.NEGATIVE_INFINITY);
				continue;
			}
			depths.add(new Double(depth));
		}
		return depths;
	}
	//store temporary variables, for use in mouseReleased and for painting the hover values
	public double currentInterfaceDepth = -1;
	public double currentResistivity = -1;
	public Point currentMouse;
	public Point2D last;
	public boolean setMouseDrag(Point2D original, Point2D current) {

		this.currentMouse = grid.convertCoordinateToPosition(current);
		valuesChanged = false;
		if(IS_INTERACTIVE){
			//enforce the minimum layer thickness of 3 pixels
			//find the equivalent of 3 pixels in depth
			double minThickness = Math.abs(grid.convertPositionToCoordinate(new Point(0,PIXEL_INTERACTIVE)).getY());
			if(selectedLayer == -1)
				return true;
			GraphicsLayer l = layering.get(selectedLayer);
			if(selectedLayerThickness)
			{
				//do the drag in the y-direction and we are not dragging the resistivity
				//we need only decrease the layer below by the same amount depth that we increase the top layer
				ArrayList<Double> depths = getDepthArray();
				// Both reads need selectedLayer to be below the last layer, since the array has
				// only layering.size()+1 entries. For the second last layer l2l3 is negative
				// infinity, so bottomThick is infinite and there is no lower limit against the
				// halfspace.
				double l1l2 = depths.get(selectedLayer+1);
				double l2l3 = depths.get(selectedLayer+2);
				double y = current.getY();//
				this.currentInterfaceDepth = y;
				// Positive scalar moves the interface down. For example, with the interface at -30
				// and the drag at -34, scalar is 4: the upper layer grows by 4 and the next
				// shrinks by 4. Their sum is kept, so deeper interfaces stay put.
				double scalar = l1l2 - y; 	//the scalar by which to add to l1l2
				double topThick = l.thickness;
				double bottomThick = Math.abs(l2l3 - l1l2);
				if(scalar < 0)//limit the scalar so the top layer keeps the minimum thickness
				{
					if(Math.abs(scalar) > topThick - minThickness)
						scalar = -(topThick - minThickness);
				}
				else//scalar >= 0
				{
					if(scalar > bottomThick - minThickness)
						scalar = bottomThick - minThickness;
				}
				//decrease the l2 layer by y
				//increase the l1 layer by y
				l.thickness += scalar;
				GraphicsLayer l2 = layering.get(selectedLayer+1);
				l2.thickness -= scalar;
				this.valuesChanged = true;
				//change the paint of this panel so that they can see the change
				grid.redraw();
				//change the linked widgets
				if(linked != null)
					for(LayeredEarth link : linked)
					{
						//TODO only do link the repainting without the listeners... this is too slow...
						link.layering = this.layering;
						link.grid.redraw();
					}
				//call the change listener to notify that the values changed, if needed
				if(!SEMI_INTERACTIVE)
					changeListener.setValuesChanged();
				return true;
			}
			else if(selectedLayerResistivity)
			{
				//clamp the resistivity between 0.1 and 100
				l.resistivity = Math.min(100, current.getX());
				l.resistivity = Math.max(0.1, l.resistivity);
				currentResistivity = l.resistivity;
				valuesChanged = true;
				if(!SEMI_INTERACTIVE)
					changeListener.setValuesChanged();						
				grid.redraw();
				
				//change the linked widgets
				if(linked != null)
				{
					for(LayeredEarth link : linked)
					{
						//TODO only do link the repainting without the listeners... this is too slow...
						link.layering = this.layering;
						link.grid.redraw();
					}
				}
				return true;
			}
			//TODO this last selected layer resizing is freaky weird, best left for later.
			//don't doing resizing of the last layer...
			else if(!(selectedLayer == layering.size()-1))
			{
				ArrayList<GraphicsLayer> currentLayering = layering;
				GraphicsLayer selected = currentLayering.get(this.selectedLayer);
				//find the depth of the top of the selected layer
				double d = 0;
				for(int n = 0; n < this.selectedLayer; n++)
				{
					d+=layering.get(n).thickness;
				}
				double difference = 0;
				if(last!= null)
				{
					//find the difference in vertical location since the last drag...
					difference = current.getY() - last.getY();
				}
				this.last = current;
				if(selectedLayer > 0)
				{
					GraphicsLayer above = layering.get(selectedLayer-1);
					GraphicsLayer currentLayer = layering.get(selectedLayer);
					// When the next layer is the halfspace its thickness is left out, so only the
					// layer above changes and the halfspace takes up the rest.
					double belowThickness = selectedLayer == layering.size()-2 ? 0 : (layering.get(selectedLayer+1).thickness);
					double sum = currentLayer.thickness + above.thickness + belowThickness;
					double originalThickness = new Double(above.thickness);
					above.thickness -= difference;
					// 10 is in the grid's depth units and is applied before the layer below is
					// worked out.
					above.thickness = Math.max(10, above.thickness);//minimum of 10 metres thickness
					//if this is not the second last layer
					if(selectedLayer < layering.size() - 2)
					{
						GraphicsLayer below = layering.get(selectedLayer+1);
						below.thickness = sum - currentLayer.thickness - above.thickness;
						//if too small
						if(below.thickness < 10)
						{
							//reset the upper to original thickness
							above.thickness = originalThickness;
							//calculate the change in the bottom
							below.thickness = sum - originalThickness - currentLayer.thickness;
						}
					}
					
				}
				//add the change to the listener
				changeListener.setValuesChanged();				
				grid.redraw();
				return true;
			}
			else
			{
				//resizing of the halfspace layer
				resize(original, current);
			}
		}
		return false;
	}
	//does nothing
	private void resize(Point2D original, Point2D current)
	{
	}

	/**
	 * sets the grid extents so the earth is bound appropriate for the whole lot
	 */
	public void resetEarthExtents()
	{
		//determine the extents by grid depth of the top surface to the bottom surface...(ignore some small folding issues)
		double depth = 0;
		for(int i = 0; i < layering.size()-1; i++)
		{
			//don't include the last value in thickness...
			GraphicsLayer l = layering.get(i);
			//add on the thickness of this layer (as up out of the ground is 0, thicknesses are going down)
			depth -= l.thickness;
		}
		// Adds a margin of depth/layer count below. For 10, 20 and a halfspace: -30 + -10 gives a
		// bottom of -40.
		double additional = depth/layering.size();
		//set grid extents
		depth+=additional;//add on a bit of slush space at the bottom...
		grid.setExtents(grid.getLeftExtent(), grid.getRightExtent(), 0, depth);
		// The linked grid gets this grid's horizontal extents as well as the depths.
		if(this.gridLinkedEarth != null)
			this.gridLinkedEarth.grid.setExtents(grid.getLeftExtent(), grid.getRightExtent(), 0, depth);
	}
	/**
	 * link this with another layered earth
	 * @param e
	 */
	public void link(LayeredEarth e)
	{
		// Duplicates are allowed. unlink removes only the first match.
		this.linked.add(e);
	}
	/**
	 * unlink this with another layered earth
	 * @param e
	 */
	public void unlink(LayeredEarth e)
	{
		this.linked.remove(e);
	}
	public boolean setMouseReleased() {
		// The drag state is only cleared here in semi-interactive mode after a change. Otherwise
		// it stays until the next press or hover.
		if(SEMI_INTERACTIVE && valuesChanged)
		{
			//call the listener!!! as it wasn't called during dragging...
			changeListener.setValuesChanged();
			valuesChanged = false;
			currentInterfaceDepth = -1;
			currentResistivity = -1;
			selectedLayer = -1;
			last = null;
			currentMouse = null;
			grid.redraw();//redraw to get rid of the lines...
		}
		return true;
	}
	
	//change the values
	public void setLayerThickness(int selectedIndex, double thickness)
	{
		//should add an event if anyone listens for it...
		layering.get(selectedIndex).thickness = thickness;
	}
	
	//change the values
	public void setLayerResistivity(int selectedIndex, double resistivity)
	{
		//should add an event if anyone listens for it...
		layering.get(selectedIndex).resistivity = resistivity;
	}
	
	public void setLayerAnisotropy(int selectedIndex, double anisotropy)
	{
		//should add an event if anyone listens for it...
		layering.get(selectedIndex).anisotropy = anisotropy;
	}


	
}
