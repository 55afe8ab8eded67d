/*
 * Builds the Swing control panel for a viewer: a view selector plus combo boxes and check boxes
 * for profile, grid and ellipse display options. Each combo box's items are just the Integers
 * 0..n-1, and ComboBoxRenderer turns an index into a label and icon taken from the matching name
 * and icon arrays. Only the view combo box is added to this panel; the other controls are held as
 * fields. Every control gets listeners that call back into the Viewer_2 instance: most ask it to
 * redraw, some also ask it to update its structures, and the view selector runs setView. The
 * constructor must store the viewer before building the combo boxes, because building them calls
 * viewer.revalidate(), and it must build them before attaching listeners or fonts.
 */
package Viewer;

import Grid.Grid_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;

@SuppressWarnings({"serial", "deprecation"})
public class ViewerMenu extends JPanel {
	
	// View codes. They are the item indices of the view combo box, so they must keep the order of
	// viewOptions and of the icons in initialiseComboMenus.
	public static final int PROFILE_INLINE		=0;
	public static final int PROFILE_BROADSIDE	=1;
	public static final int PROFILE_BOREHOLE	=2;
	
	public static final int GRID_INLINE	=3;
	public static final int GRID_BROADSIDE	=4;
	public static final int GRID_PLAN		=5;
	public static final int EARTH 			=6;
	
	// Set by setView. It can differ from the requested view when a borehole profile is swapped for
	// an inline one.
	public int currentView = PROFILE_INLINE;


	Viewer_2 viewer;
	
	
	
	// Index i here is view code i above, and viewIcons[i] is its picture.
	public String[] viewOptions = { "Profile Inline", "Profile Broadside", "Profile Borehole", "Grid Inline", "Grid Broadside", "Grid Plan", "Earth"  } ; 
	JComboBox view;
	
	// setMode picks from here by index: 0 is Amplitude, 1 is Phase and 2 is Normalised Amplitude.
	String[] profileViewOptions = { "Amplitude", "Phase", "Normalised Amplitude", "Phase Difference", "Real", "Imaginary", "Amplitude Time Series", "Norm. Amp. Time Series", "Amp. Total and Diff. Time Series"  } ;
	JComboBox profileView;
	
// Profile component on off 	
	public JCheckBox Et 			= new JCheckBox("T", false);
	// Each check box triggers a redraw when toggled. Only X of the electric group starts ticked.
	public JCheckBox Ex 			= new JCheckBox("X", true);
	public JCheckBox Ey 			= new JCheckBox("Y", false);
	public JCheckBox Ez 			= new JCheckBox("Z", false);
	
	public JCheckBox Ht 			= new JCheckBox("T", false);
	public JCheckBox Hx 			= new JCheckBox("X", false);
	public JCheckBox Hy 			= new JCheckBox("Y", false);
	public JCheckBox Hz 			= new JCheckBox("Z", false);
	
	public JCheckBox St 			= new JCheckBox("T", false);
	public JCheckBox Sx 			= new JCheckBox("X", false);
	public JCheckBox Sy 			= new JCheckBox("Y", false);
	public JCheckBox Sz 			= new JCheckBox("Z", false);
	
	// These two entries pair with the two spacer icons in onOffIcons.
	public String[] gridOnOffArray			= { " Grid On", " Grid Off"};			
	public String[] vectorOnOffArray		= { " Vector On", " Vector Off"};
	// setMode(3) selects index 3 here, "Normalised%". The gridModel listener copies only indices 0
	// and 1 into ellipseModel.
	public String[] gridModelArray			= { "Target", "Background", "Normalised", "Normalised%", "Difference" };							
	public String[] gridFieldArray			= { "Electric", "Magnetic", "Poynting", "Current Density" };					
	public String[] gridComponentArray		= { "Amplitude", "Phase", "Real", "Imag", "Time Series" };		
	public String[] gridDirectionArray		= { "Total", "X", "Y", "Z", "ABS(T)", "ABS(X)", "ABS(Y)", "ABS(Z)" };					
	public String[] ellipseModelArray		= { "Target", "Background", "Both", "Difference" };						
	public String[] ellipseFieldArray		= { "Electric", "Magnetic", "Poynting" };							
	public String[] ellipseDirectionArray	= { "xz", "xy", "yz" };						
	
	public String[] ellipseTypeArray		= { "Ellipse", "Ellipse Only", "Vector Only",  "Real", "Imag", 
												"Re and Im", "Streamlines/Vec", "Streamlines" };							
	
	public JComboBox gridOnOff;									
	public JComboBox gridModel;									
	public JComboBox gridField;								
	public JComboBox gridComponent;							
	public JComboBox gridDirection;							
	public JComboBox ellipseOnOff;								
	public JComboBox ellipseModel;								
	public JComboBox ellipsesField;							
	public JComboBox ellipseDirection;							
	public JComboBox ellipseTypes;								
	
	// Only TARGET is used in the shown code, where it is compared with the gridModel index; 0 is
	// the first entry of both model arrays.
	public final static int TARGET		= 0;
	public final static int BACKGROUND	= 2;
	public final static int NORMALISED	= 3;
	public final static int DIFFERENCE	= 4;
	
	// ELECTRIC is index 0 in both gridFieldArray and ellipseFieldArray, which is what the
	// gridField listener relies on.
	public final static int ELECTRIC	= 0;
	public final static int MAGNETIC	= 2;
	public final static int POYNTING	= 3;
	
	// AMPLITUDE and PHASE are used as indices into both profileViewOptions and gridComponentArray,
	// where entries 0 and 1 are Amplitude and Phase.
	public final static int AMPLITUDE	= 0;
	public final static int PHASE 		= 1;
	public final static int REAL 		= 2;
	public final static int IMAG		= 3;
	public final static int AMPLITUDE_AT_TIME = 4;
	
	
	public ViewerMenu(Viewer_2 viewer)  { 
		
		this.viewer = viewer;
		
		setLayout(new BorderLayout());
		
		initialiseComboMenus();
		setViewListners();
		setFonts();
		
		
		add(view, BorderLayout.CENTER);
	}
	
	
	
	// Mode 0 selects amplitude and mode 1 selects phase. Mode 3 selects Normalised Amplitude, the
	// Normalised% grid model and amplitude. Any other mode changes nothing. Selecting an index can
	// fire the listeners attached in setViewListners, which causes redraws.
	public void setMode(int mode) { 
		
		if(mode == 0) {
			profileView.setSelectedIndex(AMPLITUDE);
			gridComponent.setSelectedIndex(AMPLITUDE);
		}
		else if(mode == PROFILE_BROADSIDE) {   
			profileView.setSelectedIndex(PHASE);
			gridComponent.setSelectedIndex(PHASE);
		}
		else if(mode == 3) {
			profileView.setSelectedIndex(2);
			gridModel.setSelectedIndex(3); //PERCENTAGE
			gridComponent.setSelectedIndex(AMPLITUDE);
		}
			
		
	}
	
	private void initialiseComboMenus() { 
		
		// Loaded relative to this class with getResource. The order must match viewOptions,
		// because the renderer looks icons up by item index.
		ImageIcon[] viewIcons = {
				new ImageIcon(getClass().getResource("img/Cube_Inline_Profile.png")),
				new ImageIcon(getClass().getResource("img/Cube_Broadside_Profile.png")),
				new ImageIcon(getClass().getResource("img/Cube_Vertical_Profile.png")),
				new ImageIcon(getClass().getResource("img/Cube_Inline_Grid.png")),
				new ImageIcon(getClass().getResource("img/Cube_Broadside_Grid.png")),
				new ImageIcon(getClass().getResource("img/Cube_Plan_Grid.png")),
				new ImageIcon(getClass().getResource("img/Cube_Earth.png"))
		};
		ImageIcon[] onOffIcons = {
				new ImageIcon(getClass().getResource("img/Spacer.png")),
				new ImageIcon(getClass().getResource("img/Spacer.png"))
		};
	
		// The view selector is 80 wide with 10-point text. The two on/off boxes are 30 wide, and
		// all others go through the spacer-icon overload with 9-point text.
		view = 				getRenderedComboBox(viewOptions, viewIcons, true, 80, 10 );
		profileView = 		getRenderedComboBox(profileViewOptions, 9);
		gridOnOff = 		getRenderedComboBox(gridOnOffArray, onOffIcons, true, 30, 9);
		gridModel = 		getRenderedComboBox(gridModelArray, 9);
		gridField = 		getRenderedComboBox(gridFieldArray, 9);
		gridComponent = 	getRenderedComboBox(gridComponentArray, 9);
		gridDirection = 	getRenderedComboBox(gridDirectionArray, 9);
		ellipseOnOff = 		getRenderedComboBox(vectorOnOffArray, onOffIcons, true, 30, 9);
		ellipseModel = 		getRenderedComboBox(ellipseModelArray, 9);
		ellipsesField = 	getRenderedComboBox(ellipseFieldArray, 9);
		ellipseDirection = 	getRenderedComboBox(ellipseDirectionArray, 9);
		ellipseTypes = 		getRenderedComboBox(ellipseTypeArray, 9);
		
		
	}
	
	private void setViewListners() { 
		
		
		// Changing the view runs setView with the new index. The same box also gets an
		// updateStructures listener further down.
		view.addActionListener(new java.awt.event.ActionListener(){
			  public void actionPerformed(java.awt.event.ActionEvent e){ 
				  setView(view.getSelectedIndex());	  
			  }
		});
		
		
		
		gridModel.addActionListener(new java.awt.event.ActionListener(){
			  public void actionPerformed(java.awt.event.ActionEvent e){ 
				  // Grid model 0 and 1 are copied to the ellipse model. Any other, e.g. 2
				  // "Normalised", falls back to ellipse "Target" (0).
				  if(gridModel.getSelectedIndex() == TARGET) ellipseModel.setSelectedIndex(TARGET);
				  else if(gridModel.getSelectedIndex() == 1) ellipseModel.setSelectedIndex(1);
				  else ellipseModel.setSelectedIndex(TARGET);
				  
			  }
		});
		
		gridField.addActionListener(new java.awt.event.ActionListener(){
			  public void actionPerformed(java.awt.event.ActionEvent e){ 
				  // Field indices 0 to 2 are copied across. Index 3, "Current Density", has no
				  // ellipse entry because ellipseFieldArray has three items, so it falls back to
				  // Electric.
				  if(gridField.getSelectedIndex() == ELECTRIC) ellipsesField.setSelectedIndex(ELECTRIC);
				  else if(gridField.getSelectedIndex() == 1) ellipsesField.setSelectedIndex(1);
				  else if(gridField.getSelectedIndex() == 2) ellipsesField.setSelectedIndex(2);
				  else ellipsesField.setSelectedIndex(ELECTRIC);
			  }
		});
		
		
		// profileView gets both a redraw listener here and an updateStructures listener below.
		addListener(profileView);
		
		addListener(Et); 
		addListener(Ex);
		addListener(Ey);
		addListener(Ez);
		addListener(Ht);
		addListener(Hx);
		addListener(Hy);
		addListener(Hz);
		addListener(St);
		addListener(Sx);
		addListener(Sy);
		addListener(Sz);
		
		
		// These three boxes also make the viewer rebuild its structures. The rest only redraw.
		addChangeListener(view);
		addChangeListener(gridComponent);
		addChangeListener(profileView);
		
		
		addListener(gridModel);
		addListener(gridField);
		addListener(gridComponent);
		addListener(gridDirection);
		addListener(ellipseOnOff);
		addListener(ellipseModel);
		addListener(ellipsesField);
		addListener(ellipseDirection);
		addListener(ellipseTypes);
		addListener(gridOnOff) ;
		 
		
	
	}
	
	// Separate overloads for check boxes and combo boxes; both just request viewer.redraw(true).
	private void addListener(JCheckBox c) {
		
		c.addActionListener(new java.awt.event.ActionListener(){
			  public void actionPerformed(java.awt.event.ActionEvent e){ 
				  viewer.redraw(true);	  
			  }
		});
		
	}

	private void addListener(JComboBox c) { 
		
		c.addActionListener(new java.awt.event.ActionListener(){
			  public void actionPerformed(java.awt.event.ActionEvent e){ 
				  viewer.redraw(true);	  
			  }
		});
		
	}
	
	// Attaches a listener that calls viewer.updateStructures() on every action event of the box.
	public void addChangeListener(JComboBox c) { 
		
		c.addActionListener(new java.awt.event.ActionListener(){
			  public void actionPerformed(java.awt.event.ActionEvent e){ 
				  viewer.updateStructures();
			  }
		});
		
	}
	
	
	
	
	
	
	
	
	// Both fonts are the same 9-point Dialog face.
	Font font 		= new Font("Dialog", Font.PLAIN, 9);
	Font font_large = new Font("Dialog", Font.PLAIN, 9);
	
	
	// view and profileView get no font here; their cell text size comes from the fontSize given to
	// their renderer.
	public void setFonts() { 
		
		gridModel.setFont(font);
		gridField.setFont(font);
		gridComponent.setFont(font);
		gridDirection.setFont(font);
		ellipseOnOff.setFont(font);
		ellipseModel.setFont(font);
		ellipsesField.setFont(font);
		ellipseDirection.setFont(font);
		ellipseTypes.setFont(font);
		gridOnOff.setFont(font);
		
		
		Et.setFont(font_large);
		Ex.setFont(font_large);
		Ey.setFont(font_large);
		Ez.setFont(font_large);
		Ht.setFont(font_large);
		Hx.setFont(font_large);
		Hy.setFont(font_large);
		Hz.setFont(font_large);
		St.setFont(font_large);
		Sx.setFont(font_large);
		Sy.setFont(font_large);
		Sz.setFont(font_large);
		
		
		setSize(Et);
		setSize(Ex);
		setSize(Ey);
		setSize(Ez);
		setSize(Ht);
		setSize(Hx);
		setSize(Hy);
		setSize(Hz);
		setSize(St);
		setSize(Sx);
		setSize(Sy);
		setSize(Sz);
		
		
	}
	
	public void setSize(JComponent c) {
		
		
		// Sets the current bounds size only, which a parent layout manager may change when it lays
		// out.
		c.setSize(40, 40);
		
	}
	
	public void setViewEnabled(boolean isEnabled) {  
		
		// Any exception from enabling the box is swallowed, so the call returns quietly, e.g. if
		// it runs before the box exists.
		try { view.setEnabled(isEnabled); } catch (Exception e) { }
		
		
		
	}
	
	public void setView(int view)  {
		
		// Recorded first, then overwritten if a borehole profile is not allowed.
		currentView = view;
		
		if(view == PROFILE_BOREHOLE) { 
			if(viewer.isAnalytical) currentView = view = PROFILE_INLINE;
		}
		else if (view == GRID_INLINE) { 
			// Each grid view sets the grid orientation and a default ellipse plane: inline uses
			// "xz" (0), broadside uses "yz" (2) with the Magnetic field (1), and plan uses "xy"
			// (1).
			viewer.grid.orientation = Grid_2.INLINE;
			ellipseDirection.setSelectedIndex(0);
		}
		else if (view == GRID_BROADSIDE) { 
			viewer.grid.orientation = Grid_2.BROADSIDE;
			ellipsesField.setSelectedIndex(1);
			ellipseDirection.setSelectedIndex(2);
		}
		else if (view == GRID_PLAN) {
			viewer.grid.orientation = Grid_2.PLAN;
			ellipseDirection.setSelectedIndex(1);
		}
			
		// Runs for every view: it resets the viewer data, flags the view change and shows the
		// legend.
		viewer.resetData();
		viewer.hasViewChanged = true;
		viewer.legend.setVisible(true);
		
		
		// Keeps the combo box in step with the possibly rewritten view value.
		this.view.setSelectedIndex(view);
		// Hiding and reshowing the panel makes Swing lay it out and repaint it again.
		setVisible(false);
		setVisible(true);
		
		viewer.setPropertiesPanel();
		
		// Arrow removal is applied again after the view change, replacing each box's UI.
		setNoArrows();
		viewer.investigation.change.setValuesChanged();
	}
	
	
	
	
	
	private JComboBox getRenderedComboBox(String[] names, ImageIcon[] icons, boolean isRight, int width, int fontSize ) { 
		
		// The model holds Integers 0..n-1, not the names. The renderer maps each one to names[i]
		// and icons[i], so both arrays need at least n entries.
		JComboBox view = new JComboBox(getIntegerArray(names.length));
		ComboBoxRenderer renderer = new ComboBoxRenderer(names, icons, isRight, width, fontSize);
		// Applies only until the first cell is painted, since getListCellRendererComponent resets
		// the size to width x 54.
		renderer.setPreferredSize(new Dimension(width, 45));
		view.setRenderer(renderer);
		view.setMaximumRowCount(names.length);
		
		viewer.revalidate();
		return view;
		
	}
	
	
	// A single panel instance paints every cell. Each call clears it and adds a fresh icon label
	// and text label.
	public class ComboBoxRenderer extends JPanel implements ListCellRenderer
    {

		String[] names;
		ImageIcon[] icons;
		boolean isRight;
		int width;
		int fontSize;
		

		public ComboBoxRenderer(String[] names, ImageIcon[] icons, boolean isRight, int width, int fontSize ) {
			this.names = names;
			this.icons = icons;
			this.isRight= isRight; 
			this.width = width;
			this.fontSize = fontSize;
			
		}
		public Component getListCellRendererComponent(JList list, 
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
    	{
			
			// value is one of the Integer items from getIntegerArray, used directly as an array
			// index.
			int selectedIndex = ((Integer)value).intValue();

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} 
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			
			ImageIcon icon = icons[selectedIndex];
			ImageIcon rightDownArrow = new ImageIcon(getClass().getResource("img/arrowDown.png"));

			String view = names[selectedIndex];
			
			// When isRight is set, text and icon are left-aligned. Otherwise they are centred,
			// with the text placed above.
			JLabel l = new JLabel(view, isRight ? JLabel.LEFT : JLabel.CENTER); 
			JLabel i = new JLabel(icon, isRight ? JLabel.LEFT : JLabel.CENTER); 
			JLabel r = new JLabel(icon, isRight ? JLabel.LEFT : JLabel.CENTER); 
			JLabel arrow = new JLabel(rightDownArrow, isRight ? JLabel.LEFT : JLabel.CENTER); 
			
			l.setFont(new Font("Dialog", Font.PLAIN, fontSize));
			if(!isRight) l.setVerticalTextPosition(JLabel.TOP);
			
			setLayout(new BorderLayout());
			// Required because the panel is reused: without removeAll, labels from earlier cells
			// would pile up.
			removeAll();
			add(i, isRight ? BorderLayout.WEST : BorderLayout.WEST);
			add(l, isRight ? BorderLayout.CENTER : BorderLayout.CENTER);
			setPreferredSize(new Dimension(width, 54));
			return this;
    	}
    }
	
	
	
	
	// Builds the combo box items, e.g. length 3 gives {0, 1, 2}.
	private Integer[] getIntegerArray(int length) {
		
		Integer[] intArray = new Integer[length];
		
		for(int i=0; i<length; i++)
			intArray[i] = new Integer(i);
		
		return intArray;
	}



	// Every entry gets the same transparent spacer icon, so text-only menus keep the
	// icon-plus-label layout. The renderer width is 100 and the box is non-opaque.
	private JComboBox getRenderedComboBox(String[] names, int fontSize) {
		
		JComboBox view = new JComboBox(getIntegerArray(names.length));
		
		ImageIcon[] icons = new ImageIcon[names.length];
		for(int i=0; i<names.length; i++)
			icons[i] = new ImageIcon(getClass().getResource("img/TransparentSpacer.png"));
		
		ComboBoxRenderer renderer = new ComboBoxRenderer(names, icons, true, 100, fontSize);
		renderer.setPreferredSize(new Dimension(50, 45));
		view.setRenderer(renderer);
		view.setMaximumRowCount(names.length);
		view.setOpaque(false);
		
		viewer.revalidate();
		return view;
	}
	
	
	
	
	// Covers all twelve combo boxes, including view and profileView.
	public void setNoArrows() {
		setNoArrowComboBox(profileView);
		setNoArrowComboBox(view);
		setNoArrowComboBox(gridOnOff);
		setNoArrowComboBox(ellipseOnOff);
		setNoArrowComboBox(gridModel);
		setNoArrowComboBox(gridField);
		setNoArrowComboBox(gridComponent);
		setNoArrowComboBox(gridDirection);
		setNoArrowComboBox(ellipseModel);
		setNoArrowComboBox(ellipsesField);
		setNoArrowComboBox(ellipseDirection);
		setNoArrowComboBox(ellipseTypes);
		
	}
	
	
	// Installs a fresh BasicComboBoxUI, so any earlier UI delegate on the box is replaced.
	public void setNoArrowComboBox(JComboBox box) { 
		
		// Replaces the arrow button with one of zero width
		box.setUI(new BasicComboBoxUI() {
			protected JButton createArrowButton() {
				return new JButton() {
					public int getWidth() {
						return 0;
					}
				};
			}
		});
		
	}
	
	
	
	
}
