/*
 * Grid display controls placed in the editor's north toolbar: a colour view selector, toggles for
 * the horizontal, vertical and quad tree grids, a quad tree button and a view reset. Each control
 * acts on parent.main.editor.grid and then redraws its drawing surface, so a grid must be set on
 * the editor before any of them is used.
 */
package SyroMex;

import FiniteDifference.FiniteDifferenceGrid;
import FiniteDifference.FiniteDifferenceGrid3D;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class SyroMexView extends JPanel{

	public JCheckBox showHorizontalGrid = new JCheckBox("Show Horizontal Grid",true);
	public JCheckBox showVerticalGrid = new JCheckBox("Show Vertical Grid",true);
	public JCheckBox showQuadTreeGrid = new JCheckBox("Show Quad Tree Grid",false);
	public JButton quad = new JButton("Create Quad Tree");
	/**
	 * Position 4, Number of Cells, also builds the quad tree before redrawing.
	 */
	String[] views = { "Resistivity", "Anisotropy", "Width to Height Aspect", "Height to Width Aspect", "Number of Cells" };
    public JComboBox colourView = new JComboBox(views);
    SyroMex_2 parent;
	public SyroMexView(SyroMex_2 parent){
		this.parent = parent;

		JPanel viewTools = new JPanel(new GridLayout(0,1));
		
		JPanel gridOptions = new JPanel(new GridLayout(0,2));
		gridOptions.add(showHorizontalGrid);
		gridOptions.add(showVerticalGrid);
		gridOptions.add(quad);
		gridOptions.add(showQuadTreeGrid);
		// reset is a field declared further down, but field initialisers run before the
		// constructor body, so it is already built here.
		gridOptions.add(reset);
		
		JPanel viewPanel = new JPanel(new GridLayout(0,1));
		viewPanel.add(colourView);
		viewPanel.setBorder(new TitledBorder("Grid View"));
        parent.main.editor.northToolbar.add(viewPanel);
		
		parent.main.editor.northToolbar.add(gridOptions);
		
		colourView.setPreferredSize(new Dimension(60,60));
		this.setLayout(new BorderLayout());
		

		
		setListeners();
		
	}

	private void setListeners(){
		setViewButton(showHorizontalGrid);
		setViewButton(showVerticalGrid);
		setViewButton(showQuadTreeGrid);
		// Builds the quad tree on whatever grid type the editor holds, then repaints.
		quad.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				FiniteDifferenceGrid grid = parent.main.editor.grid;
				grid.quad();
				parent.main.editor.grid.getGrid().redraw();
			}
		});
		colourView.addActionListener(new ActionListener(){
	        public void actionPerformed(ActionEvent e) {
	        	// Only the FiniteDifferenceGrid3D class gets quad here; other grid types are just
	        	// redrawn.
	        	if(colourView.getSelectedIndex()==4){
	        		FiniteDifferenceGrid grid = parent.main.editor.grid;
	        		if(grid instanceof FiniteDifferenceGrid3D){
	        			FiniteDifferenceGrid3D g = (FiniteDifferenceGrid3D)grid;
	        			g.quad();
	        		}
	        	}

        		parent.main.editor.grid.getGrid().redraw();
        	}
		});
		reset.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Sets the drawing extents to x from 0 to 32500 and z from 0 to -1800.
				parent.main.editor.grid.getGrid().setExtents(0,32500,0,-1800);
			}
		});
		
	}
	JButton reset = new JButton("Reset View");
	/**
	 * Every toggle change repaints the current grid.
	 */
	private void setViewButton(JCheckBox b){
		b.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				parent.main.editor.grid.getGrid().redraw();
			}
		});
	}
	private void setViewButton(JComboBox b){
		b.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				parent.main.editor.grid.getGrid().redraw();
			}
		});
	}

}
