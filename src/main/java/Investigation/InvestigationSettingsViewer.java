/*
 * Builds the settings side panel of the investigation window. A top combo box switches a
 * CardLayout between four pages: view layouts, grid, profile, and streamline/vector settings. The
 * layout page's combo boxes rebuild the host's viewer area with one to three Viewer_2 instances
 * and record them in the shared views list. Each layout method replaces that list, and
 * updateStreamlineOptions walks it to push streamline settings into every viewer. Grid, profile
 * and plan sliders report to the host's change listener, while streamline controls redraw the
 * viewers directly. The host reads the chosen resolutions back through getGridResolution and
 * getProfileResolution, which parse the selected combo strings.
 */
package Investigation;

import GUI.ChangeListener;
import GUI.SliderPanel;

import Viewer.Viewer_2;
import Viewer.ViewerMenu;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

/**
 * Panel containing all the controls to change how the views are displayed in the {@link Investigation_2} GUI.
 *
 */
public class InvestigationSettingsViewer extends JPanel{

	/**
	 * Card names. Each is both the constraint used when a card is added to centrePanel and the key
	 * setMode passes to CardLayout.show, so the two uses must stay identical.
	 */
	public static final String LAYOUT = "Layout";
	public static final String GRID = "Grid";
	public static final String PROFILE = "Profiles";
	public static final String VECTORS = "Streamlines and Vectors";

	/**
	 * Viewers in the current layout. Each setView_ method assigns a new list rather than clearing
	 * this one, so a reference taken before a layout change still holds the removed viewers.
	 */
	public ArrayList<Viewer_2> views = new ArrayList<Viewer_2>();
	
	//Grid settings============================================================================================================================================
	/**
	 * Choices for the resolution of the grid
	 */
	public JComboBox gridResolution;
	/**
	 * Slider panel for the grid limits
	 */
	public SliderPanel gridEast, gridWest, gridNorth, gridSouth, gridTop, gridBottom;
	/**
	 * Options for the plan grid center
	 */
	public String[] gridPlanOptions = new String[] {"Ocean Bottom", "Transmitter Level", "Custom"};
	/**
	 * Drop down list choices for the plan grid center
	 */
	public JComboBox gridPlan = new JComboBox(gridPlanOptions);
	/**
	 * Depth of the plan grid center
	 */
	public SliderPanel gridPlanDepth;
	/**
	 * Options for the streamline start increment selection
	 */
	public String[] streamlineSelectionOptions = new String[] {"Streamline Grid", "Ocean Bottom", "Interfaces", "Custom"};
	/**
	 * Drop down choices for the streamline increment selection
	 */
	public JComboBox streamlineSelection = new JComboBox(streamlineSelectionOptions);
	/**
	 * Chosen thickness controller for the drawn streamlines
	 */
	public SliderPanel streamlinesThickness;
	/**
	 * Chosen value for the number of vertical increments of streamlines
	 */
	public SliderPanel streamlinesVertical;
	/**
	 * Chosen value for the number of horizontal increments of streamlines
	 */
	public SliderPanel streamlinesHorizontal;
	/**
	 * Chosen value for the length of streamlines propagation distance
	 */
	public SliderPanel streamlinesStepLength;
	/**
	 * Chosen value for the number of streamline propagation steps for each streamline
	 */
	public SliderPanel streamlinesNumberOfSteps;
	/**
	 * Restricts streamline propagation to forward steps only
	 */
	public JCheckBox streamlinesForwardOnly = new JCheckBox("Forward Steps Only", false);
	/**
	 * Toggles drawing the outline of the streamlines
	 */
	public JCheckBox streamlinesOutline = new JCheckBox("Show Streamline Outline", true);
	//Profile Settings===========================================================================================================================================
	/**
	 * Sampling resolution
	 */
	public JComboBox profileResolution;
	/**
	 * Slider panels for the profile limits
	 */
	public SliderPanel profileEast, profileWest, profileNorth, profileSouth, profileTop, profileBottom;
	
	//View selections
	ImageIcon view_1_Grid_Icon = new ImageIcon(getClass().getResource("img/View_1_Grid.png"));
	/**
	 * Preview images for the layout combo entries, loaded relative to this class's package.
	 * getResource returns null for a missing image, and the ImageIcon URL constructor then fails
	 * while the panel is being built.
	 */
	ImageIcon view_1_Profile_Icon = new ImageIcon(getClass().getResource("img/View_1_Profile.png"));
	
	ImageIcon view_1_1_Profile_Profile_Icon = new ImageIcon(getClass().getResource("img/View_1_1_Profile_Profile.png"));
	ImageIcon view_1_1_Profile_Grid_Icon = new ImageIcon(getClass().getResource("img/View_1_1_Profile_Grid.png"));
	ImageIcon view_1_1_Grid_Grid_Icon = new ImageIcon(getClass().getResource("img/View_1_1_Grid_Grid.png"));
	
	ImageIcon view_1_2_Profile_Grid_Grid_Icon = new ImageIcon(getClass().getResource("img/View_1_2_Profile_Grid_Grid.png"));
	ImageIcon view_1_2_Grid_Grid_Grid_Icon = new ImageIcon(getClass().getResource("img/View_1_2_Grid_Grid_Grid.png"));
	
	ImageIcon view_1_1_1_Profile_Profile_Profile_Icon = new ImageIcon(getClass().getResource("img/View_1_1_1_Profile_Profile_Profile.png"));
	ImageIcon view_1_1_1_Grid_Grid_Grid_Icon = new ImageIcon(getClass().getResource("img/View_1_1_1_Grid_Grid_Grid.png"));
	
	//Available view combo box 
	JComboBox viewCombo_1_0_0, viewCombo_1_1_0, viewCombo_1_2_0, viewCombo_1_1_1;
	
	/**
	 * Host window. It supplies the change listener given to most sliders, the viewer container
	 * that each layout fills, and the time-manager toggle.
	 */
	Investigation_2 investigation;
	/**
	 * Check box enabling the time manager
	 */
	JCheckBox includeTimeManager = new JCheckBox("Time Manager", false);
	/**
	 * Construction of the investigation settings panel. 
	 * @param investigation
	 */
	public InvestigationSettingsViewer(Investigation_2 investigation){
		// The host must be stored before initialise runs, because the slider constructors read
		// investigation.change and setView_1_0_0 fills investigation.viewer.
		this.investigation = investigation;		
		initialise();
	}
	/**
	 * These fields are declared after the constructor but are still initialised before its body
	 * runs, so the panels exist when initialise fills them. centrePanel holds one card per
	 * settings page.
	 */
	JPanel centrePanel = new JPanel(new CardLayout());
	JPanel viewLayouts = new JPanel(new GridLayout(0, 1));
	
	JPanel gridPanel = new JPanel(new BorderLayout());
	JPanel streamlinePanel = new JPanel(new BorderLayout());
	JPanel gridPlanPanel = new JPanel(new BorderLayout());
	JPanel profilePanel = new JPanel(new BorderLayout());
	
	/**
	 * Holds the page selector combo above the cards.
	 */
	JPanel north = new JPanel(new GridLayout(0, 1));
	/**
	 * Profile resolution items are plain numbers, so the default index 4 returns 100 and the last
	 * item returns 1000.
	 */
	public int getProfileResolution(){
		String selected = (String) profileResolution.getSelectedItem();
		return Integer.valueOf(selected);
	}
	/**
	 * Order matters here. initialiseLayoutPanel creates viewCombo_1_0_0, which setView_1_0_0 reads
	 * at the end. The grid and profile builders fill gridPanel, gridPlanPanel, streamlinePanel and
	 * profilePanel before those panels are wrapped below.
	 */
	private void initialise() {
		initialiseTopPanel();
		initialiseLayoutPanel();
		initialiseGridPanel();
		initialiseProfilePanel();
		
		// Placing each settings panel at NORTH of a BorderLayout wrapper keeps it at its preferred
		// height instead of stretching it to fill the scroll pane.
		JPanel viewLayoutPanel = new JPanel(new BorderLayout());
		viewLayoutPanel.add(viewLayouts, BorderLayout.NORTH);
		
		JPanel gridPropertiesPanel = new JPanel(new BorderLayout());
		gridPropertiesPanel.add(gridPanel, BorderLayout.NORTH);
		gridPropertiesPanel.add(gridPlanPanel, BorderLayout.CENTER);
		
		gridPanel.setBorder(new TitledBorder("Grid Properties"));
		gridPlanPanel.setBorder(new TitledBorder("Cut Plan Grid Properties"));
		
		JPanel profilePropertiesPanel = new JPanel(new BorderLayout());
		profilePropertiesPanel.add(profilePanel, BorderLayout.NORTH);
		
		// Horizontal scrolling is turned off, so the content takes the width of the side panel and
		// only tall pages scroll vertically.
		JScrollPane viewLayoutPane = new JScrollPane(viewLayoutPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		viewLayoutPane.setBorder(new TitledBorder("View Layouts"));
		
		JPanel vectorPropertiesPanel = new JPanel(new BorderLayout());
		vectorPropertiesPanel.add(streamlinePanel, BorderLayout.NORTH);
		// The time-manager box sits on the vector page, but its listener is attached in
		// initialiseLayoutPanel.
		vectorPropertiesPanel.add(includeTimeManager, BorderLayout.SOUTH);
		streamlinePanel.setBorder(new TitledBorder("Streamline Properties"));
		
		JScrollPane gridScrollPane = new JScrollPane(gridPropertiesPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		JScrollPane profileScrollPane = new JScrollPane(profilePropertiesPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		JScrollPane vectorScrollPane = new JScrollPane(vectorPropertiesPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		profileScrollPane.setBorder(new TitledBorder("Profile Properties"));
		// CardLayout shows the first card added, the layout page, until setMode switches it. This
		// matches the top selector's initial index 0.
		centrePanel.add(LAYOUT, viewLayoutPane);
		centrePanel.add(GRID, gridScrollPane);
		centrePanel.add(PROFILE, profileScrollPane);
		centrePanel.add(VECTORS, vectorScrollPane);
		
		setLayout(new BorderLayout());
		add(centrePanel, BorderLayout.CENTER);
		add (north, BorderLayout.NORTH);
		
		// Builds the default single-viewer layout so the host has a viewer as soon as this panel
		// exists. views stays empty until this call.
		setView_1_0_0();
		
	}
	/**
	 * construct the grid panel
	 */
	private void initialiseGridPanel() {
		// getGridResolution parses these entries as horizontal and vertical counts, so each must
		// keep the exact " x " separator. The last entry is the only non-square one, giving 160 by
		// 120.
		Vector<String> resolutions = new Vector<String>();
		resolutions.add("10 x 10");
		resolutions.add("15 x 15");
		resolutions.add("20 x 20");
		resolutions.add("25 x 25");
		resolutions.add("30 x 30");
		resolutions.add("35 x 35");
		resolutions.add("40 x 40");
		resolutions.add("50 x 50");
		resolutions.add("60 x 60");
		resolutions.add("70 x 70");
		resolutions.add("80 x 80");
		resolutions.add("90 x 90");
		resolutions.add("100 x 100");
		resolutions.add("110 x 110");
		resolutions.add("120 x 120");
		resolutions.add("160 x 120");
		gridResolution = new JComboBox(resolutions);
		gridResolution.setPreferredSize(new Dimension(30, 45));

		// Extents are in metres. East, west, north and south each run from 0 to 15000 and start at
		// 10000. Top runs from -1000 to 1000 and starts at 0. Depth runs from 0 to 5000 and starts
		// at 2500.
		gridEast = new SliderPanel(investigation.change, 0, 15000, SliderPanel.LINEAR, true, "East Extents (m)", "", JSlider.HORIZONTAL);
		gridWest = new SliderPanel(investigation.change, 0, 15000, SliderPanel.LINEAR, true, "West Extents (m)", "", JSlider.HORIZONTAL);
		gridNorth = new SliderPanel(investigation.change, 0, 15000, SliderPanel.LINEAR, true, "North Extents (m)", "", JSlider.HORIZONTAL);
		gridSouth = new SliderPanel(investigation.change, 0, 15000, SliderPanel.LINEAR, true, "South Extents (m)", "", JSlider.HORIZONTAL);
		gridTop = new SliderPanel(investigation.change, -1000, 1000, SliderPanel.LINEAR, true, "Top Extents (m)", "", JSlider.HORIZONTAL);
		gridBottom = new SliderPanel(investigation.change, 0, 5000, SliderPanel.LINEAR, true, "Depth Extents (m)", "", JSlider.HORIZONTAL);
		gridEast.setValue(10000);
		gridWest.setValue(10000);
		gridNorth.setValue(10000);
		gridSouth.setValue(10000);
		gridTop.setValue(0);
		gridBottom.setValue(2500);
		// Index 4 selects "30 x 30", the default grid.
		gridResolution.setSelectedIndex(4);
		JPanel resolutionPanel = new JPanel(new GridLayout(0, 2));
		resolutionPanel.add(new JLabel("Grid Resolution"));
		resolutionPanel.add(gridResolution);
		JPanel propertyPanel = new JPanel(new GridLayout(0, 1));
		propertyPanel.add(gridEast);
		propertyPanel.add(gridWest);
		propertyPanel.add(gridNorth);
		propertyPanel.add(gridSouth);
		propertyPanel.add(gridTop);
		propertyPanel.add(gridBottom);
		gridPanel.add(resolutionPanel, BorderLayout.NORTH);
		gridPanel.add(propertyPanel, BorderLayout.CENTER);
		
		
		// The streamline sliders are given this local listener instead of investigation.change.
		// The swing listener l is registered on it and calls updateStreamlineOptions(false).
		final ChangeListener changeListener = new ChangeListener();
		javax.swing.event.ChangeListener l = new javax.swing.event.ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				updateStreamlineOptions(false);
			}
		};
		changeListener.addChangeListener(l);
		// Seed type and outline changes pass reset=true, which makes each viewer do a full redraw.
		// The forward-only box and the slider listener pass false, which uses redrawWithoutRefresh
		// instead.
		streamlineSelection.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				updateStreamlineOptions(true);
			}
		});
		streamlinesOutline.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				updateStreamlineOptions(true);
			}	
		});
		streamlinesForwardOnly.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				updateStreamlineOptions(false);
				
			}	
		});
		// Thickness runs from 1 to 10 and starts at 3. The horizontal and vertical seed counts run
		// from 1 to 31 and start at 20 and 5. Steps run from 0 to 500 and start at 50. Step length
		// runs from 10 to 500 m and starts at 20. These setValue calls come after the listeners
		// are attached, so any update they fire loops over a still-empty views list.
		streamlinesThickness = new SliderPanel(changeListener, 1, 10, SliderPanel.LINEAR, true, "Streamline Thickness", "", JSlider.HORIZONTAL);
		streamlinesHorizontal = new SliderPanel(changeListener, 1, 31, SliderPanel.LINEAR, true, "N. Horizontal Streamlines", "", JSlider.HORIZONTAL);
		streamlinesVertical = new SliderPanel(changeListener, 1, 31, SliderPanel.LINEAR, true, "N. Vertical Streamlines", "", JSlider.HORIZONTAL);
		streamlinesNumberOfSteps = new SliderPanel(changeListener, 0, 500, SliderPanel.LINEAR, true, "Number of Steps", "", JSlider.HORIZONTAL);
		streamlinesStepLength = new SliderPanel(changeListener, 10, 500, SliderPanel.LINEAR, true, "Step Length (m)", "", JSlider.HORIZONTAL);
		streamlinesThickness.setValue(3);
		streamlinesHorizontal.setValue(20);
		streamlinesVertical.setValue(5);
		streamlinesNumberOfSteps.setValue(50);
		streamlinesStepLength.setValue(20);
		streamlineSelection.setPreferredSize(new Dimension(30, 45));

		JPanel streamlineSelectionPanel = new JPanel(new GridLayout(0, 2));
		streamlineSelectionPanel.add(new JLabel("Seed Type"));
		streamlineSelectionPanel.add(streamlineSelection);
		streamlineSelectionPanel.add(streamlinesForwardOnly);
		JPanel streamlinePropertyPanel = new JPanel(new GridLayout(0, 1));
		streamlinePropertyPanel.add(streamlinesHorizontal);
		streamlinePropertyPanel.add(streamlinesVertical);
		streamlinePropertyPanel.add(streamlinesNumberOfSteps);
		streamlinePropertyPanel.add(streamlinesStepLength);
		streamlinePropertyPanel.add(streamlinesThickness);
		streamlinePropertyPanel.add(streamlinesOutline);
		
		
		// Plan slice depth runs from -3000 to 1000. Like the grid extents, it reports to
		// investigation.change.
		gridPlanDepth = new SliderPanel(investigation.change, -3000, 1000, SliderPanel.LINEAR, true, "Grid Plan Slice", "", JSlider.HORIZONTAL);
		
		gridPlanPanel.add(gridPlan, BorderLayout.NORTH);
		gridPlanPanel.add(gridPlanDepth, BorderLayout.CENTER);
		gridPlanPanel.add(new JLabel(" "), BorderLayout.SOUTH);
		// Only index 0, Ocean Bottom, disables the depth slider. Transmitter Level and Custom both
		// enable it.
		gridPlan.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				boolean isOceanBottom = gridPlan.getSelectedIndex()==0;
				gridPlanDepth.setEnabled(!isOceanBottom);
			}		
		});
		// The slider starts disabled to match the combo's initial index 0, because the listener
		// only runs on later selections.
		gridPlanDepth.setEnabled(false);
		streamlinePanel.add(streamlineSelectionPanel, BorderLayout.NORTH);
		streamlinePanel.add(streamlinePropertyPanel, BorderLayout.CENTER);
		
	}
	/**
	 * Update the streamline seed/spacing option
	 * @param reset
	 */
	private void updateStreamlineOptions(boolean reset){
		// Pushes the same settings into every viewer in the current layout. The seed type is
		// passed as its combo index (0 Streamline Grid through 3 Custom). The counts, steps and
		// thickness are cast to int, while the step length is passed as returned.
		for (Viewer_2 v:views){
			v.setEllipseOptions(streamlineSelection.getSelectedIndex(), (int)streamlinesHorizontal.getValue(), (int)streamlinesVertical.getValue(),  (int)streamlinesNumberOfSteps.getValue(), streamlinesStepLength.getValue(), streamlinesForwardOnly.isSelected(),
					(int)streamlinesThickness.getValue(), streamlinesOutline.isSelected());		
			// The reset flag is written to streamlineCustomReset after the redraw call, not before
			// it.
			if (!reset){
				v.redrawWithoutRefresh(true);
			}else{
				v.redraw(true);
			}
			
			v.streamlineCustomReset = reset;
		}
	}
	/**
	 * construct profile panel
	 */
	private void initialiseProfilePanel() {
		// getProfileResolution parses these entries with Integer.valueOf, so each must stay a
		// plain integer string.
		Vector<String> resolutions = new Vector<String>();
		resolutions.add("10");
		resolutions.add("20");
		resolutions.add("50");
		resolutions.add("75");
		resolutions.add("100");
		resolutions.add("200");
		resolutions.add("250");
		resolutions.add("500");
		resolutions.add("1000");
		profileResolution = new JComboBox(resolutions);
		profileResolution.setPreferredSize(new Dimension(30, 45));
		
		// Profile extents use a smaller range, 0 to 10000 m, starting at 5000. Top and depth use
		// the same ranges and defaults as the grid.
		profileEast = new SliderPanel(investigation.change, 0, 10000, SliderPanel.LINEAR, true, "East Extents (m)", "", JSlider.HORIZONTAL);
		profileWest = new SliderPanel(investigation.change, 0, 10000, SliderPanel.LINEAR, true, "West Extents (m)", "", JSlider.HORIZONTAL);
		profileNorth = new SliderPanel(investigation.change, 0, 10000, SliderPanel.LINEAR, true, "North Extents (m)", "", JSlider.HORIZONTAL);
		profileSouth = new SliderPanel(investigation.change, 0, 10000, SliderPanel.LINEAR, true, "South Extents (m)", "", JSlider.HORIZONTAL);
		profileTop = new SliderPanel(investigation.change, -1000, 1000, SliderPanel.LINEAR, true, "Top Extents (m)", "", JSlider.HORIZONTAL);
		profileBottom = new SliderPanel(investigation.change, 0, 5000, SliderPanel.LINEAR, true, "Depth Extents (m)", "", JSlider.HORIZONTAL);
		profileEast.setValue(5000);
		profileWest.setValue(5000);
		profileNorth.setValue(5000);
		profileSouth.setValue(5000);
		profileTop.setValue(0);
		profileBottom.setValue(2500);
		// Index 4 selects 100 receivers.
		profileResolution.setSelectedIndex(4);
		JPanel resolutionPanel = new JPanel(new GridLayout(0, 2));
		resolutionPanel.add(new JLabel("N Receivers"));
		resolutionPanel.add(profileResolution);
		JPanel propertyPanel = new JPanel(new GridLayout(0, 1));
		propertyPanel.add(profileEast);
		propertyPanel.add(profileWest);
		propertyPanel.add(profileNorth);
		propertyPanel.add(profileSouth);
		propertyPanel.add(profileTop);
		propertyPanel.add(profileBottom);
		profilePanel.add(resolutionPanel, BorderLayout.NORTH);
		profilePanel.add(propertyPanel, BorderLayout.CENTER);
		
		
		
		
	}
	/**
	 * Show the desired settings panel
	 * @param mode
	 */
	public void setMode(String mode){
		// mode should be one of the four card names. CardLayout.show does nothing for a name it
		// does not hold, leaving the current card visible.
		CardLayout cl = (CardLayout) centrePanel.getLayout();
		cl.show(centrePanel, mode);
	}
	
	/**
	 * Construction of viewer layout combo boxes
	 */
	private void initialiseLayoutPanel(){
		// The four combos are stacked in this order: one viewer, two stacked, one over two, and
		// three stacked. Each combo's listener rebuilds its own layout family using that combo's
		// current entry.
		initialise_1_0_0();
		initialise_1_1_0();
		initialise_1_2_0();
		initialise_1_1_1();
		viewLayouts.add(viewCombo_1_0_0);
		viewLayouts.add(viewCombo_1_1_0);
		viewLayouts.add(viewCombo_1_2_0);
		viewLayouts.add(viewCombo_1_1_1);
		viewCombo_1_0_0.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setView_1_0_0();
			}	
		});
		viewCombo_1_1_0.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setView_1_1_0();
			}	
		});
		viewCombo_1_2_0.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {				
				setView_1_2_0();
			}			
		});
		viewCombo_1_1_1.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {			
				setView_1_1_1();
			}	
		});
		// Delegates the time-manager toggle to the host with the box's new state.
		includeTimeManager.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {			
				setTimeManager(includeTimeManager.isSelected());
			}	
		});
	}
	/**
	 * Include or remove time manager
	 * @param selected
	 */
	private void setTimeManager(boolean selected){
		investigation.setTimeManager(selected);
	}
	
	/**
	 * Change to single viewer layout
	 */
	public void setView_1_0_0(){
		// Starts a fresh views list, builds one viewer, and installs it as the only child of the
		// host's viewer container.
		views = new ArrayList<Viewer_2>();
		Viewer_2 c_1_0_0 = new Viewer_2(investigation);
		
		JPanel viewPanel = new JPanel(new GridLayout(0, 1));
		viewPanel.add(c_1_0_0);
		views.add(c_1_0_0);
		// removeAll drops the previous layout's viewers. The container's new GridLayout ignores
		// the CENTER constraint used below, so the scroller fills the single grid cell.
		investigation.viewer.removeAll();
		investigation.viewer.setLayout(new GridLayout(0, 1));
		JScrollPane scroller = new JScrollPane(viewPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Sets each wheel or arrow step of the vertical scroll bar to ten pixels.
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		investigation.viewer.add(scroller,BorderLayout.CENTER);
		// Hiding and then showing the container again makes Swing lay it out and repaint it after
		// its children were replaced.
		investigation.viewer.setVisible(false);
		investigation.viewer.setVisible(true);
		// Index 0 gives an inline profile and index 1 an inline grid. The combo holds only those
		// two entries.
		int selectedIndex = viewCombo_1_0_0.getSelectedIndex();
		if (selectedIndex==0){			
			c_1_0_0.menu.setView(ViewerMenu.PROFILE_INLINE);
		}else if (selectedIndex==1){
			c_1_0_0.menu.setView(ViewerMenu.GRID_INLINE);
		}
		
		c_1_0_0.menu.setNoArrows();
	}

	/**
	 * Two viewers stacked vertically. The three entries give profile over profile (modes 0 and 1),
	 * profile over grid (both mode 0), and grid over grid (modes 0 and 3).
	 */
	private void setView_1_1_0() {
		views = new ArrayList<Viewer_2>();
		Viewer_2 c_1_0_0 = new Viewer_2(investigation);
		Viewer_2 c_0_1_0 = new Viewer_2(investigation);
		JPanel viewPanel = new JPanel(new GridLayout(0, 1));
		viewPanel.add(c_1_0_0);
		viewPanel.add(c_0_1_0);
		views.add(c_1_0_0);
		views.add(c_0_1_0);
		
		// Replaces the host container's contents in the same way as the single-viewer layout.
		investigation.viewer.removeAll();
		investigation.viewer.setLayout(new GridLayout(0, 1));
		JScrollPane scroller = new JScrollPane(viewPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		investigation.viewer.add(scroller,BorderLayout.CENTER);
		investigation.viewer.setVisible(false);
		investigation.viewer.setVisible(true);
		int selectedIndex = viewCombo_1_1_0.getSelectedIndex();
		if (selectedIndex==0){			
			c_1_0_0.menu.setView(ViewerMenu.PROFILE_INLINE);
			c_1_0_0.menu.setMode(0);
			c_0_1_0.menu.setView(ViewerMenu.PROFILE_INLINE);
			c_0_1_0.menu.setMode(1);
		}else if (selectedIndex==1){
			c_1_0_0.menu.setView(ViewerMenu.PROFILE_INLINE);
			c_1_0_0.menu.setMode(0);
			c_0_1_0.menu.setView(ViewerMenu.GRID_INLINE);
			c_0_1_0.menu.setMode(0);
		}else if (selectedIndex==2){
			c_1_0_0.menu.setView(ViewerMenu.GRID_INLINE);
			c_1_0_0.menu.setMode(0);
			c_0_1_0.menu.setView(ViewerMenu.GRID_INLINE);
			c_0_1_0.menu.setMode(3);
		}
		
		c_1_0_0.menu.setNoArrows();
		c_0_1_0.menu.setNoArrows();
	}

	/**
	 * One viewer on top with a two-column row beneath it. The views order is top, bottom-left,
	 * bottom-right, and updateStreamlineOptions follows that order. Entry 0 puts an inline profile
	 * over two inline grids in modes 0 and 3. Entry 1 puts an inline grid over broadside and plan
	 * grids.
	 */
	private void setView_1_2_0() {
		views = new ArrayList<Viewer_2>();
		Viewer_2 c_1_0_0 = new Viewer_2(investigation);
		Viewer_2 c_0_1_0 = new Viewer_2(investigation);
		Viewer_2 c_0_2_0 = new Viewer_2(investigation);
		JPanel viewPanel = new JPanel(new GridLayout(0, 1));
		JPanel bottomPanel = new JPanel(new GridLayout(0, 2));
		viewPanel.add(c_1_0_0);
		bottomPanel.add(c_0_1_0);
		bottomPanel.add(c_0_2_0);
		views.add(c_1_0_0);
		views.add(c_0_1_0);
		views.add(c_0_2_0);
		viewPanel.add(bottomPanel);
		
		investigation.viewer.removeAll();
		investigation.viewer.setLayout(new GridLayout(0, 1));
		JScrollPane scroller = new JScrollPane(viewPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		investigation.viewer.add(scroller,BorderLayout.CENTER);
		
		investigation.viewer.setVisible(false);
		investigation.viewer.setVisible(true);
		int selectedIndex = viewCombo_1_2_0.getSelectedIndex();
		if (selectedIndex==0){
			c_1_0_0.menu.setView(ViewerMenu.PROFILE_INLINE);
			c_1_0_0.menu.setMode(0);
			c_0_1_0.menu.setView(ViewerMenu.GRID_INLINE);
			c_0_1_0.menu.setMode(0);
			c_0_2_0.menu.setView(ViewerMenu.GRID_INLINE);
			c_0_2_0.menu.setMode(3);
		}else if (selectedIndex==1){
			c_1_0_0.menu.setView(ViewerMenu.GRID_INLINE);
			c_1_0_0.menu.setMode(0);
			c_0_1_0.menu.setView(ViewerMenu.GRID_BROADSIDE);
			c_0_1_0.menu.setMode(0);
			c_0_2_0.menu.setView(ViewerMenu.GRID_PLAN);
			c_0_2_0.menu.setMode(0);
		}
		
		c_1_0_0.menu.setNoArrows();
		c_0_1_0.menu.setNoArrows();
		c_0_2_0.menu.setNoArrows();
	
	}

	/**
	 * Three viewers stacked in a single column, added to views from top to bottom.
	 */
	private void setView_1_1_1() {
		views = new ArrayList<Viewer_2>();
		Viewer_2 c_1_0_0 = new Viewer_2(investigation);
		Viewer_2 c_0_1_0 = new Viewer_2(investigation);
		Viewer_2 c_0_0_1 = new Viewer_2(investigation);
		JPanel viewPanel = new JPanel(new GridLayout(0, 1));
		viewPanel.add(c_1_0_0);
		viewPanel.add(c_0_1_0);
		viewPanel.add(c_0_0_1);
		views.add(c_1_0_0);
		views.add(c_0_1_0);
		views.add(c_0_0_1);
		
		investigation.viewer.removeAll();
		investigation.viewer.setLayout(new GridLayout(0, 1));
		JScrollPane scroller = new JScrollPane(viewPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		investigation.viewer.add(scroller,BorderLayout.CENTER);
		
		investigation.viewer.setVisible(false);
		investigation.viewer.setVisible(true);		
		//Inline, broadside and vertical profiles, or inline, broadside and plan grids
		int first = (viewCombo_1_1_1.getSelectedIndex()==1) ? ViewerMenu.GRID_INLINE : ViewerMenu.PROFILE_INLINE;
		c_1_0_0.menu.setView(first);
		c_0_1_0.menu.setView(first+1);
		c_0_0_1.menu.setView(first+2);

		c_1_0_0.menu.setNoArrows();
		c_0_1_0.menu.setNoArrows();
		c_0_0_1.menu.setNoArrows();
	}

	/**
	 * The selector's items are just the integers 0 to 3. ComboBoxRenderer maps each index to an
	 * icon and a label, and the listener maps the same index to a card name. The label order, the
	 * icon order and the switch cases must therefore agree.
	 */
	private void initialiseTopPanel(){
		ImageIcon layoutIcon = new ImageIcon(getClass().getResource("img/layout_64.png"));
		ImageIcon gridIcon = new ImageIcon(getClass().getResource("img/grid_properties_64.png"));
		ImageIcon profileIcon = new ImageIcon(getClass().getResource("img/profile_properties_64.png"));
		ImageIcon vectorIcon = new ImageIcon(getClass().getResource("img/vector_64.png"));
		Vector<String> combinationStrings = new Vector<String>();
		Vector<ImageIcon> combinationImages = new Vector<ImageIcon>();
		combinationStrings.add("Viewer Settings");
		combinationStrings.add("Grid Settings");
		combinationStrings.add("Profile Settings");
		combinationStrings.add("Vector and Streamline Settings");
		combinationImages.add(layoutIcon);
		combinationImages.add(gridIcon);
		combinationImages.add(profileIcon);	
		combinationImages.add(vectorIcon);
		final JComboBox selection = new JComboBox(getIntegerArray(combinationStrings.size()));
		selection.setBorder(new TitledBorder("Options"));
		selection.setRenderer(new ComboBoxRenderer(combinationImages, combinationStrings));
		// Four rows match the four entries, so the popup needs no scrolling.
		selection.setMaximumRowCount(4);
		north.add(selection);
		selection.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				int selectedIndex = selection.getSelectedIndex();
				switch (selectedIndex){
				case 0:
					setMode(LAYOUT);
					break;
				case 1:
					setMode(GRID);
					break;
				case 2:
					setMode(PROFILE);
					break;
				case 3:
					setMode(VECTORS);
					break;
				}				
			}
		});
	
		
	}
	
	/**
	 * The entry order, profile then grid, must match the index tests in setView_1_0_0. A row count
	 * of 3 covers both entries.
	 */
	private void initialise_1_0_0(){
		Vector<String> combinationStrings = new Vector<String>();
		Vector<ImageIcon> combinationImages = new Vector<ImageIcon>();
		combinationStrings.add("Profile");
		combinationStrings.add("Grid");
		combinationImages.add(view_1_Profile_Icon);
		combinationImages.add(view_1_Grid_Icon);
		viewCombo_1_0_0 = new JComboBox(getIntegerArray(combinationStrings.size()));
		viewCombo_1_0_0.setBorder(new TitledBorder("1-0-0 Views"));
		viewCombo_1_0_0.setRenderer(new ComboBoxRenderer(combinationImages, combinationStrings));
		viewCombo_1_0_0.setMaximumRowCount(3);
	}
	/**
	 * Loads its own copies of the two icons into locals of the same names instead of using the
	 * fields.
	 */
	private void initialise_1_2_0(){
		ImageIcon view_1_2_Profile_Grid_Grid_Icon = new ImageIcon(getClass().getResource("img/View_1_2_Profile_Grid_Grid.png"));
		ImageIcon view_1_2_Grid_Grid_Grid_Icon = new ImageIcon(getClass().getResource("img/View_1_2_Grid_Grid_Grid.png"));
		Vector<String> combinationStrings = new Vector<String>();
		Vector<ImageIcon> combinationImages = new Vector<ImageIcon>();
		// Entry 0 and entry 1 correspond to the two branches tested in setView_1_2_0.
		combinationStrings.add("Profile-Grid:Grid");
		combinationStrings.add("Grid-Grid:Grid");
		combinationImages.add(view_1_2_Profile_Grid_Grid_Icon);
		combinationImages.add(view_1_2_Grid_Grid_Grid_Icon);
		viewCombo_1_2_0 = new JComboBox(getIntegerArray(combinationStrings.size()));
		viewCombo_1_2_0.setBorder(new TitledBorder("1-2-0 Views"));
		viewCombo_1_2_0.setRenderer(new ComboBoxRenderer(combinationImages, combinationStrings));
		viewCombo_1_2_0.setMaximumRowCount(3);
		
	}
	/**
	 * Index 1 here is what setView_1_1_1 tests to choose grids over profiles.
	 */
	private void initialise_1_1_1(){
		Vector<String> combinationStrings = new Vector<String>();
		Vector<ImageIcon> combinationImages = new Vector<ImageIcon>();
		combinationStrings.add("Profile-Profile-Profile");
		combinationStrings.add("Grid-Grid-Grid");
		combinationImages.add(view_1_1_1_Profile_Profile_Profile_Icon);
		combinationImages.add(view_1_1_1_Grid_Grid_Grid_Icon);
		viewCombo_1_1_1 = new JComboBox(getIntegerArray(combinationStrings.size()));
		viewCombo_1_1_1.setBorder(new TitledBorder("1-1-1 Views"));
		viewCombo_1_1_1.setRenderer(new ComboBoxRenderer(combinationImages, combinationStrings));
		viewCombo_1_1_1.setMaximumRowCount(3);
	}
	
	/**
	 * Three entries, indexed 0 to 2 as tested in setView_1_1_0. A row count of 3 shows them all.
	 */
	private void initialise_1_1_0() {
		Vector<String> combinationStrings = new Vector<String>();		
		Vector<ImageIcon> combinationImages = new Vector<ImageIcon>();
		combinationStrings.add("Profile-Profile");
		combinationStrings.add("Profile-Grid");
		combinationStrings.add("Grid-Grid");
		combinationImages.add(view_1_1_Profile_Profile_Icon);
		combinationImages.add(view_1_1_Profile_Grid_Icon);
		combinationImages.add(view_1_1_Grid_Grid_Icon);
		viewCombo_1_1_0 = new JComboBox(getIntegerArray(combinationStrings.size()));
		viewCombo_1_1_0.setBorder(new TitledBorder("1-1-0 Views"));
		viewCombo_1_1_0.setRenderer(new ComboBoxRenderer(combinationImages, combinationStrings));
		viewCombo_1_1_0.setMaximumRowCount(3);		
	}

	/**
	 * Builds a label with its text placed below the icon, both centred horizontally.
	 */
	public JLabel getImageLabel(String text, ImageIcon icon){
		JLabel label = new JLabel(text,icon,JLabel.CENTER); 
		label.setVerticalTextPosition(JLabel.BOTTOM);  
		return label;
	}
	
	/**
	 * Returns 0 to n-1 in order, and an empty vector for n of 0. These integers serve as combo
	 * items so the renderer can index its parallel icon and string vectors.
	 */
	public Vector<Integer> getIntegerArray(int n){
		Vector<Integer> integers = new Vector<Integer>();
		for (int i=0;i<n;i++){
			integers.add(i);
		}
		return integers;
	}
	/**
	 * Renderer for the icon combos. It is a single label reused for every cell: each call
	 * reconfigures and returns this same component.
	 */
	class ComboBoxRenderer extends JLabel implements ListCellRenderer {
		Vector<ImageIcon> icons;
		Vector<String> strings;	
		public ComboBoxRenderer(Vector<ImageIcon> icons, Vector<String> strings){
			this.icons = icons;
			this.strings = strings;
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}
		/*
		 * This method finds the image and text corresponding
		 * to the selected value and returns the label, set up
		 * to display the text and image.
		 */
		@Override
		public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {
			//Get the selected index from the value.
			int selectedIndex = (Integer)value;		
			// Colours follow the list's selection state, so the highlighted popup row is drawn as
			// selected.
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			//Set the icon, and the text only when there is an icon.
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
	 * Selection of the grid horizontal resolution and vertical resolution
	 * @return
	 */
	public int[] getGridResolution(){
		String selected = (String) gridResolution.getSelectedItem();

		// Splitting "160 x 120" on " x " gives {160, 120}, and the default "30 x 30" gives {30,
		// 30}. The first number is returned as the horizontal count, following the comment above.
		String[] split = selected.split(" x ");
		int n1 = Integer.valueOf(split[0]);
		int n2 = Integer.valueOf(split[1]);
		return new int[] {n1,n2};
		
	}



}
