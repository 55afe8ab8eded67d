/*
 * Panel of discretisation sliders that turns the loaded survey model into a finite-difference
 * grid. Every slider change and every press of Generate Grid runs generateGrid. That method
 * gathers bathymetry, horizons, lithologies and water-column resistivity from the parent's toolbar
 * into an EarthModel2D. It then builds a regular or irregular grid from the slider values and the
 * survey, shows the grid's cell counts, and hands it to the editor through refreshGrid.
 */
package SyroMex;

import DataStructures.Point3D;

import ZalsaZo.EarthModel2D;

import FiniteDifference.FiniteDifferenceGrid;
import FiniteDifference.FiniteDifferenceGrid3D;
import FiniteDifference.IrregularFiniteDifferenceGrid3D;

import GUI.ChangeListener;
import GUI.SliderPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

public class SyroMexGenerator extends JPanel{
	ChangeListener listener = new ChangeListener(false);
	/**
	 * The four discretisation sliders span 1 to 5000 and the depth growth slider spans 1 to 2.5;
	 * all of them are passed SliderPanel.LOG10.
	 */
	SliderPanel xDiscretisation = new SliderPanel(listener,1,5000,SliderPanel.LOG10,true,"X Discretisation","",JSlider.HORIZONTAL);
	SliderPanel zDiscretisation = new SliderPanel(listener,1,5000,SliderPanel.LOG10,true,"Z Discretisation","",JSlider.HORIZONTAL);
	SliderPanel logIncreaseWithDepth = new SliderPanel(listener,1,2.5,SliderPanel.LOG10,true,"Log Increase With Depth","",JSlider.HORIZONTAL);
	SliderPanel zDiscretisationBathymetry = new SliderPanel(listener,1,5000,SliderPanel.LOG10,true,"Z Bathymetry Discretisation","",JSlider.HORIZONTAL);
	SliderPanel zDiscretisationWater = new SliderPanel(listener,1,5000,SliderPanel.LOG10,true,"Z Water Column Discretisation","",JSlider.HORIZONTAL);
	
	JButton generateGrid = new JButton("Generate Grid");
	
	JTextField numberOfCells = new JTextField("0");
	JTextField numberXCells = new JTextField("0");
	JTextField numberZCells = new JTextField("0");
	
	SyroMex_2 parent;
	
	/**
	 * Compared with gridType's selected index, so they must match the order of gridTypeOptions.
	 */
	public int REGULAR_FINITE_DIFFERENCE = 0;
	public int IRREGULAR_FINITE_DIFFERENCE = 1;
	
	public String[] gridTypeOptions = {"Regular Finite Difference", "Irregular Finite Difference"};
	
	public JComboBox gridType = new JComboBox(gridTypeOptions);
	public SyroMexGenerator(SyroMex_2 parent){
		this.parent = parent;

		JPanel discretisationTools = new JPanel(new BorderLayout());
		JPanel discretisationOptions = new JPanel(new GridLayout(0,1));
		
	    
		
		JPanel stretchTools = new JPanel(new BorderLayout());
		

		
		// Starting values are set before addListeners runs, so they do not trigger a grid build.
		xDiscretisation.setValue(50);
		zDiscretisation.setValue(20);
		zDiscretisationBathymetry.setValue(10);
		zDiscretisationWater.setValue(15);
		logIncreaseWithDepth.setValue(1.02);
		
		discretisationOptions.add(xDiscretisation);
		discretisationOptions.add(zDiscretisation);
		discretisationOptions.add(zDiscretisationBathymetry);
		discretisationOptions.add(zDiscretisationWater);
		discretisationOptions.add(logIncreaseWithDepth);
		
		discretisationTools.add(discretisationOptions,BorderLayout.CENTER);
		
		
		JPanel south = new JPanel(new GridLayout(0,1));
		JPanel cellCountPanel = new JPanel(new GridLayout(0,2));
		cellCountPanel.add(new JLabel("Number of Cells"));
		cellCountPanel.add(this.numberOfCells);
		cellCountPanel.add(new JLabel("Number of X Cells"));
		cellCountPanel.add(this.numberXCells);
		cellCountPanel.add(new JLabel("Number of Z Cells"));
		cellCountPanel.add(this.numberZCells);
		south.add(gridType);
		south.add(this.generateGrid);
		south.add(cellCountPanel);
		
		discretisationTools.add(south,BorderLayout.SOUTH);
		
		
		this.setLayout(new BorderLayout());
		this.add(discretisationTools,BorderLayout.NORTH);
		
		
		// Attached last, after the sliders hold their starting values.
		addListeners();
		
		
	}
	/**
	 * Rebuilds the grid on every change event of the slider, including each step while it is
	 * dragged.
	 */
	private void addSliderListener(SliderPanel s){
		final SliderPanel s2 = s;
		s2.slider.addChangeListener(new javax.swing.event.ChangeListener(){
			
			public void stateChanged(ChangeEvent e) {
				generateGrid();
			}
			
		});
		
	}
	private void addListeners(){
		addSliderListener(xDiscretisation);
		addSliderListener(zDiscretisation);
		addSliderListener(zDiscretisationBathymetry);
		addSliderListener(zDiscretisationWater);
		addSliderListener(logIncreaseWithDepth);
		setGenerateGridButton();
	}
	private void setGenerateGridButton(){
		generateGrid.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				generateGrid();
			}
		});
	}
	/**
	 * Reads the toolbar state afresh on each call, so the grid reflects whatever was loaded most
	 * recently; bathymetry must hold at least one point, and its first and last x bound the grid.
	 */
	private void generateGrid(){
		ArrayList<Point3D> bathymetry = parent.main.toolbar.bathymetry.bathymetry;
		ArrayList<ArrayList<Point3D>> horizons = parent.main.toolbar.horizons.horizons;
		ArrayList<ArrayList<Double>> waterColumnResistivity = parent.main.toolbar.waterColumn.waterColumnResistivity;
		ArrayList<Properties> lithologies = new ArrayList<Properties>();
		// One lithology per horizon; lithology numbers start at 1, so horizon 0 takes lithology 1.
		for(int i=0;i<horizons.size();i++){
			lithologies.add(parent.main.toolbar.lithology.getLithology(i + 1));
		}
		EarthModel2D earth = new EarthModel2D();
		earth.setBathymetry(bathymetry);
		earth.setHorizons(horizons,lithologies);
		earth.setWaterColumnResistivity(waterColumnResistivity);
		FiniteDifferenceGrid grid = null;
		double minX = bathymetry.get(0).getX();
		double maxX = bathymetry.get(bathymetry.size()-1).getX();
		System.out.println(maxX);
		// The depth window is fixed: z runs from -500 at the top to -2500 at the bottom.
		double minZ = -2500;
		double maxZ = -500;
		// The box corners are (minX+1, 0, -500) and (maxX-1, 0, -2500); with bathymetry x from 0
		// to 32500 that gives x from 1 to 32499. With the two listed options, one of the two
		// branches runs.
		if(this.gridType.getSelectedIndex()==this.REGULAR_FINITE_DIFFERENCE)
		grid = FiniteDifferenceGrid3D.generateGrid(parent.main, logIncreaseWithDepth.getValue(), xDiscretisation.getValue(),zDiscretisation.getValue(),zDiscretisationBathymetry.getValue(),zDiscretisationWater.getValue(),earth,parent.main.toolbar.surveyGeometry.s,new Point3D(minX+1,0,maxZ),new Point3D(maxX-1,0,minZ));
		else
		if(this.gridType.getSelectedIndex()==this.IRREGULAR_FINITE_DIFFERENCE)
		grid = IrregularFiniteDifferenceGrid3D.generateGrid(parent.main, logIncreaseWithDepth.getValue(), xDiscretisation.getValue(),zDiscretisation.getValue(),zDiscretisationBathymetry.getValue(),zDiscretisationWater.getValue(),earth,parent.main.toolbar.surveyGeometry.s,new Point3D(minX+1,0,maxZ),new Point3D(maxX-1,0,minZ));
		numberOfCells.setText(""+grid.getNumberOfCells());
		numberXCells.setText(""+grid.getNX());
		numberZCells.setText(""+grid.getNZ());
		// Hands the new grid to the editor.
		parent.main.editor.refreshGrid(grid);
		
	}

}
