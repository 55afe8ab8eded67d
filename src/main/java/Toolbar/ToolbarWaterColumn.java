/*
 * Toolbar page that reads a water-column resistivity file into waterColumnResistivity, one list of
 * numbers per line, and shows the layers in a scrolling list below its controls.
 */
package Toolbar;

import Text.Text_2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ToolbarWaterColumn extends JPanel{
	public JCheckBox enableWaterColumnResistivity = new JCheckBox("Enable Water Column Resistivity", true);
	public JTextField waterColumnResistivityPath = new JTextField("ExampleWaterColumnResistivity.txt");
	public JButton load = new JButton("Load Water Column");
	public ArrayList<ArrayList<Double>> waterColumnResistivity = new ArrayList<ArrayList<Double>>();

	JPanel mainPanel = new JPanel(new BorderLayout());
	
	public ToolbarWaterColumn(){
		this.setName("Water Column");
		this.setLayout(new BorderLayout());
		JPanel north = new JPanel(new GridLayout(0,1));
		JPanel main = new JPanel(new BorderLayout());
		north.add(enableWaterColumnResistivity);
		JPanel p = new JPanel(new GridLayout(0,2));
		p.add(waterColumnResistivityPath);
		p.add(load);
		waterColumnResistivityPath.setColumns(9);
		north.add(p);
		main.add(north,BorderLayout.NORTH);
		main.add(mainPanel,BorderLayout.CENTER);
		add(main,BorderLayout.CENTER);
		
		load.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				loadWaterColumnRes();
			}
		});
	}
	private DecimalFormat df = new DecimalFormat("###.###");
	/**
	 * Each line is split into numbers, the first read as layer thickness and the second as
	 * resistivity. The list entry shows the layer's top depth, thickness and resistivity, and
	 * depth then falls by the thickness. If the lines yield [100, 0.3] and [200, 0.32], the
	 * entries read "0.0m (100m)   0.3" and "-100.0m (200m)   0.32".
	 */
	public void loadWaterColumnRes(){
		// The list is replaced rather than cleared, so holders of the old list keep the old
		// layers.
		waterColumnResistivity = new ArrayList<ArrayList<Double>>();
		Vector<String> wcRes = new Vector<String>();
		// Any exception, such as a missing file, ends reading, and the layers read before it stay
		// and are shown. A line with fewer than two numbers is kept in waterColumnResistivity but
		// not listed, because the error comes after it was added.
		try{
			BufferedReader in = new BufferedReader(new FileReader(waterColumnResistivityPath.getText()));
			String line = "";
			double depth = 0;
			while((line = in.readLine())!=null){
				ArrayList<Double> waterLayer = Text_2.split(line);
				waterColumnResistivity.add(waterLayer);
				wcRes.add(depth+"m ("+df.format(waterLayer.get(0))+"m)   "+df.format(waterLayer.get(1)));
				depth = depth-waterLayer.get(0);
			}

		}catch(Exception e){
			
		}
		
		JList l = new JList(wcRes);
		JScrollPane sp = new JScrollPane (l);
		
		// Swaps the old list view for the new one; hiding and then showing mainPanel makes Swing
		// lay out and repaint it.
		mainPanel.removeAll();
		mainPanel.add(sp,BorderLayout.CENTER);
		this.mainPanel.setVisible(false);
		this.mainPanel.setVisible(true);
	}
	
}
