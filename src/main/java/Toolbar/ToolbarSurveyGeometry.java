/*
 * Toolbar page that loads survey data from a typed file path into the public Survey_2 field s,
 * which other panels read. Loading runs on a new thread. showPositions opens a separate window
 * whose structure walks the receivers of that survey.
 */
package Toolbar;

import DrameLix.EMGS;

import QuateRel.ColourMappings;

import Grid.Grid_2;
import Grid.Structure;

import Receiver.GenericReceiver;

import Survey.Survey_2;

import Table.EMItem;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ToolbarSurveyGeometry extends JPanel{

	JTextField dataPath = new JTextField("ExampleData.txt");
	JCheckBox project2D = new JCheckBox("Project 2D",true);
    public JButton loadData = new JButton("Load Data");
    public Survey_2 s = new Survey_2();
	public ToolbarSurveyGeometry(){
		this.setName("Survey");
		this.setLayout(new BorderLayout());
		JPanel north = new JPanel(new GridLayout(0,2));
		north.add(dataPath);
		north.add(loadData);
		this.add(north,BorderLayout.NORTH);
		loadData.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				loadData();
			}
		});
	}
	public void showPositions(){
		JFrame f = new JFrame();
		// Closing this window exits the whole JVM.
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setSize(1024,768);
		f.setLayout(new BorderLayout());
		ColourMappings map = new ColourMappings();
		final Grid_2 g = new Grid_2(map);
		g.structures.add(new Structure(){
			public void paint(Graphics2D g2, Grid_2 g) {
				for(EMItem i:s.receiverTable.getAllItems()){
					GenericReceiver receiver = (GenericReceiver)i;
					
				}
			}
			public void redraw() {
				
			}
		});
		
	
		f.setVisible(true);
	}
    public void loadData(){
    	// The worker first swaps in a fresh Survey_2, so each load starts from an empty survey. It
    	// then fills that survey from the file named in the text field, projected to 2D when the
    	// box is ticked.
    	Thread t = new Thread(new Runnable(){
    		public void run(){
    			s = new Survey_2();
    			EMGS.loadData(dataPath.getText(),s,project2D.isSelected());

    		}
    	});
		try{
			loadData.setEnabled(false);
			// start returns without waiting, so the button is enabled again at once rather than
			// when loading ends.
			t.start();
			loadData.setEnabled(true);
		}catch(Exception e){
			e.printStackTrace();
			loadData.setEnabled(true);
		}
		
	}
    /**
     * Loads the default example file without showing any window.
     */
    public static void main(String args[]){
    	ToolbarSurveyGeometry g = new ToolbarSurveyGeometry();
    	g.loadData();
    }
}
