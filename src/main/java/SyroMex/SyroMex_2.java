/*
 * Top panel of the grid editor; it owns the edit, view and generator option panels and shows only
 * the generator in its centre. main must be assigned before the sub-panels are built, because
 * their constructors reach through parent.main.editor to add widgets to its toolbar.
 */
package SyroMex;

import FiniteDifference.FiniteDifference_2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class SyroMex_2 extends JPanel{
	String[] view = {"Paint Mode", "Shape Mode","Finite Difference Grid"};
    JComboBox viewType = new JComboBox(view);
    
    public static final int PAINT_MODE = 0;
    public static final int SHAPE_MODE = 1;
    public static final int FINITE_DIFFERENCE_MODE = 2;
        
    public static final String EDIT = "EDIT";
    public static final String VIEW = "VIEW";
    public static final String GENERATE = "GENERATE";
    
    public SyroMexEdit editOptions;
    public SyroMexView viewOptions;
    public SyroMexGenerator generatorOptions;
    
    FiniteDifference_2 main;
    public SyroMex_2(FiniteDifference_2 main){
    	setName("EDITOR");
    	this.main = main;
    	this.setLayout(new BorderLayout());
    	
    	JPanel menuOptions = new JPanel(new GridLayout(0,3));

    	
    	
    	
    	editOptions = new SyroMexEdit(this);
    	viewOptions = new SyroMexView(this);
    	generatorOptions = new SyroMexGenerator(this);
    	
    	this.add(generatorOptions,BorderLayout.CENTER);
    	
    	setMenu(this.GENERATE);

    }

    /**
     * Wires a button so that a click passes its fixed menu key to setMenu.
     */
    private void addMenuListener(JButton b,final String p){
    	final SyroMex_2 t = this;
    	b.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			t.setMenu(p);

    		}
    	});
    }
    private void setMenu(String mode){
    	
    }
    
    
	/**
	 * Maps a mode constant to its setup method; any unknown value falls back to finite difference
	 * mode.
	 */
	public void setMode(int mode){
    	switch(mode){
    	case PAINT_MODE: setPaintMode();break;
    	case SHAPE_MODE: setShapeMode();break;
    	case FINITE_DIFFERENCE_MODE: setFDMode();break;
    	default: setFDMode();
    	}
    }
    private void setFDMode(){
    	
    }
    
    private void setShapeMode(){
    	
    }
    private void setPaintMode(){
    	
    }
}
