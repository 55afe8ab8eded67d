/*
 * Builds the editing tool picker: a combo box whose items are the integers 0 to 6, each drawn by
 * an inner renderer as an icon plus a name taken from two parallel vectors at that index. The
 * picker goes into the north toolbar of the parent's editor, not into this panel. Each selection
 * stores its index in currentTool, which the tool constants decode.
 */
package SyroMex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class SyroMexEdit extends JPanel{

	/**
	 * Tool codes equal item positions in the picker, because currentTool is set straight from the
	 * selected index; position 6, the quad tree entry, has no constant.
	 */
	public static final int TOOL_PAINT = 0;
	public static final int TOOL_EDIT_HORIZONTAL = 1;
	public static final int TOOL_EDIT_VERTICAL = 2;
	public static final int TOOL_ADD_HORIZONTAL = 3;
	public static final int TOOL_ADD_VERTICAL = 4;
	public static final int ZOOM_RECEIVER = 5;

	/**
	 * Public so other code can read the active tool; it holds a picker index from 0 to 6.
	 */
	public int currentTool = TOOL_PAINT;
	
	SyroMex_2 parent;
	public JPanel editTools = new JPanel(new BorderLayout());
	public JPanel west = new JPanel(new GridLayout(1,0));
	public SyroMexEdit(SyroMex_2 parent){
		this.parent = parent;

		// icons and toolnames are parallel: entry i of each describes picker item i, so both must
		// keep the same order and the same length, seven here.
		Vector<ImageIcon> icons = new Vector<ImageIcon>();
		Vector<String> toolnames = new Vector<String>();

		icons.add(new ImageIcon(getClass().getResource("img/paint.png")));
		icons.add(new ImageIcon(getClass().getResource("img/editHorizontal.png")));
		icons.add(new ImageIcon(getClass().getResource("img/editVertical.png")));
		icons.add(new ImageIcon(getClass().getResource("img/addHorizontal.png")));
		icons.add(new ImageIcon(getClass().getResource("img/addVertical.png")));
		// The zoom entry reuses the horizontal edit image.
		icons.add(new ImageIcon(getClass().getResource("img/editHorizontal.png")));
		icons.add(new ImageIcon(getClass().getResource("img/quadtree.png")));

		toolnames.add("Paint");
		toolnames.add("Edit Horizontal Grid");
		toolnames.add("Edit Vertical Grid");
		toolnames.add("Add Horizontal");
		toolnames.add("Add Vertical");
		toolnames.add("Zoom Into Receiver");
		toolnames.add("Quad Tree Block Model");
		
		JPanel toolPanel = new JPanel(new GridLayout(0,1));
		
		// Items are the Integers 0 to n-1, so an item's value is also its index into icons and
		// toolnames.
		JComboBox tools = new JComboBox(getIntegerArray(toolnames.size()));
		
		toolPanel.setBorder(new TitledBorder("Tool"));
        tools.setRenderer(new ComboBoxRenderer(icons,toolnames));
        // Seven visible rows fit every entry without a scroll bar.
        tools.setMaximumRowCount(7);
		toolPanel.add(tools);
        // Needs parent.main.editor to exist before this constructor runs.
        parent.main.editor.northToolbar.add(toolPanel);
        
        
		this.setLayout(new BorderLayout());
		
		currentTool=TOOL_PAINT;
		// Set before the listener is attached, so this initial selection does not reach the
		// handler.
		tools.setSelectedIndex(TOOL_PAINT);
		tools.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
        		currentTool=tools.getSelectedIndex();

        		// Index 6 is the Quad Tree Block Model entry.
        		if(currentTool==6){
        			quad();
        		}
        	}
		});
	}
	
	public void quad(){
		
	}
	
	/**
	 * Returns 0, 1, ..., n-1 in order; n = 7 gives seven items, and n of zero or less gives an
	 * empty vector.
	 */
	public Vector<Integer> getIntegerArray(int n){
    	Vector<Integer> integers = new Vector<Integer>();
    	for(int i=0;i<n;i++){
    		integers.add(i);
    	}
    	return integers;
    }
	/**
	 * Draws one picker row by looking up the item's Integer in the shared icon and name vectors;
	 * the same label object is reused for every row.
	 */
	class ComboBoxRenderer extends JLabel
    implements ListCellRenderer {

		Vector<ImageIcon> icons;
		Vector<String> strings;
		
		public ComboBoxRenderer(Vector<ImageIcon> icons,Vector<String> strings){
			this.icons = icons;
			this.strings = strings;
			setOpaque(true); 
			setHorizontalAlignment(LEFT); 
			setVerticalAlignment(CENTER); 
		}
		
    public Component getListCellRendererComponent(
       JList list,
       Object value,
       int index,
       boolean isSelected,
       boolean cellHasFocus)
    {
    	// The cast holds because every item comes from getIntegerArray and is an Integer index.
    	int selectedIndex = ((Integer)value).intValue();

    	// Copies the list's selection or normal colours so the highlight matches the list.
    	if (isSelected) {
    		setBackground(list.getSelectionBackground());
    		setForeground(list.getSelectionForeground());
    	} else {
    		setBackground(list.getBackground());
    		setForeground(list.getForeground());
    	}

    	ImageIcon icon = icons.get(selectedIndex);
    	String t = strings.get(selectedIndex);

    	setIcon(icon);
    	if (icon != null) {
    		setText(t);
    		setFont(list.getFont());
    	}
    	

    	return this;
    }
	}
	/**
	 * Sizes a button to 100 by 85 with no border and puts its text centred under its icon.
	 */
	private void setImageButton(JButton b){
		b.setPreferredSize(new Dimension(100,85));
		b.setBorder(null);
		b.setBorderPainted(false);
		b.setVerticalTextPosition(SwingConstants.BOTTOM);
		b.setHorizontalTextPosition(SwingConstants.CENTER);
	}
	private void setTool(int tool){
		currentTool=tool;
	}


}
