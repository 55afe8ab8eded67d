/*
 * Builds the export tab. A row of three icon buttons switches a card deck between automatic text
 * and image export, auto documentation, and a VTK export panel. The investigation calls export()
 * with its current viewers and iteration, which are stored. When automatic export is ticked they
 * are written at once through exportCurrent(), which the manual button also uses. A parameter
 * sweep runs on its own thread: for each value it writes one survey or target setting, flags the
 * change, and polls the investigation's count of executing threads until that run ends. Auto
 * documentation also runs on a background thread and disables its button until it is done.
 */
package Investigation;

import Documentation.Documentation_2;

import Export.ImageExport;
import Export.TextExport;
import Export.VTKExportPanel;

import Text.Text_2;

import Viewer.Viewer_2;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * InvestigationExport handles the control of exporting data from the model
 */
public class InvestigationExport extends JPanel
{
	/**
	 * Card names for centrePanel. setMode takes one of these three, and initialiseLayout registers
	 * a card under each.
	 */
	public static final  String AUTOMATIC = "Automatic" ;
	public static final  String CUSTOM = "Custom";
	public static final  String VTK = "VTK";
	/**
	 * Viewers and iteration from the last export() call. They are an empty list and 0 until the
	 * first call, so a manual export before then passes an empty list.
	 */
	private ArrayList<Viewer_2> currentViewers = new ArrayList<Viewer_2>() ;
	private int currentIteration = 0 ;
	Investigation_2 investigation ;
	/**
	 * The position of each label is the index tested in exportParameter: 0 is frequency, 1 is
	 * transmitter X offset, 2 is transmitter height, and 3 is both target body X and Y length.
	 * Reordering the labels changes which setting a sweep writes.
	 */
	public String[] parameters ={"Frequency", "Tx", "Tz", "Target Body Size"};
	public JComboBox parameterBox = new JComboBox(parameters);
	public JTextField parameterText = new JTextField("10^(2:0.5:3)");
	public JButton parameterExecute = new JButton("Execute Paramters");
	/**
	 * Card deck holding the three scroll panes. Automatic is added first, so it is the card shown
	 * at start.
	 */
	JPanel centrePanel = new JPanel(new CardLayout()) ;
	JPanel automaticPanel = new JPanel(new GridLayout(0,1)) ;
	JPanel customPanel = new JPanel( new BorderLayout()) ;
	JPanel VTKPanel = new JPanel( new BorderLayout()) ;


	/**
	 * Holds the three mode buttons built in initialiseTopPanel, in one row of three columns.
	 */
	JPanel north = new JPanel(new GridLayout(0,3)) ;


	/**
	 * Field initialisers run before this body, including those declared below it, so exportDir,
	 * autoField and the checkboxes already exist when the initialise methods use them. The cards
	 * are placed in initialiseLayout before their contents are filled in; this works because
	 * panels are added by reference.
	 */
	public InvestigationExport(Investigation_2 investigation)
	{
		this.investigation = investigation ;
		initialiseLayout() ;
		initialiseAutomaticExport() ;
		initialiseCustomExport() ;
		autoField.setColumns(10) ;
		exportDir.setColumns(10);
	}

	/**
	 * Relative to the working directory. Only its absolute path is used, as the starting text of
	 * both folder fields; the folder is not created here.
	 */
	public File outputDir = new File("./OutputDir/") ;
	public JTextField exportDir = new JTextField(outputDir.getAbsolutePath()) ;
	JCheckBox enableAutomaticExport = new JCheckBox("Enable Automatic Export",false) ;
	JButton exportCurrent = new JButton("Export With Current Settings") ;
	JCheckBox enableTextExport = new JCheckBox("Enable Text Export",false) ;
	JCheckBox enableImageExport = new JCheckBox("Enable Image Export",false) ;
	public JButton autoDocument = new JButton("Auto Documentation") ;
	JTextField autoField = new JTextField( outputDir.getAbsolutePath()) ;
	/**
	 * Fills the Custom card with a folder field and the Auto Documentation button along its
	 * bottom.
	 */
	private void initialiseCustomExport()
	{
		JPanel documentPanel  = new JPanel(new GridLayout(0,2)) ;
		documentPanel.add(autoField) ;
		documentPanel.add(autoDocument) ;
		autoField.setColumns(10) ;
		customPanel.add(documentPanel,BorderLayout.SOUTH) ;
		autoDocument.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Runs off the event thread so the interface keeps responding while documentation
				// is produced.
				Thread t = new Thread( new Runnable()
				{
				@Override
				public void run()
				{
					try
					{
						autoDocument.setEnabled(false) ;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					// An exception from document() is caught and dropped, so the button is
					// re-enabled whatever that call does.
					try
					{
						document() ;
					}
					catch(Exception e)
					{}
					autoDocument.setEnabled(true) ;

				}});

				t.start() ;
			}


		});
	}
	/**
	 * Passes the investigation and the folder text, with a "/" appended, to a new Documentation_2.
	 * The instance is not kept, so its constructor does all the work. For example, a field holding
	 * out gives out/.
	 */
	private void document()
	{
		new Documentation_2(investigation, autoField.getText()+"/") ;
	}

	/**
	 * Lays out the Automatic card. The folder field, the auto export checkbox and the manual
	 * export button go on top, followed by the text and image checkboxes and the sweep controls.
	 */
	private void initialiseAutomaticExport()
	{
		exportDir.setColumns(10) ;
		// Replaces the grid layout given in the field declaration.
		automaticPanel.setLayout(new BorderLayout()) ;
		// These local centrePanel and north panels hide the fields of the same name. The fields
		// still serve the card deck and the mode buttons.
		JPanel centrePanel = new JPanel(new BorderLayout()) ;
		JPanel north = new JPanel(new GridLayout(0,1)) ;
		north.add(exportDir) ;
		north.add(enableAutomaticExport) ;
		north.add(exportCurrent) ;
		exportCurrent.setPreferredSize(new Dimension(100,50)) ;
		automaticPanel.add(north,BorderLayout.NORTH) ;

		JPanel parameterTest = new JPanel(new BorderLayout()) ;
		JPanel parameters = new JPanel(new GridLayout(0,2)) ;
		parameters.add(parameterBox) ;
		parameters.add(parameterText) ;
		parameterTest.add(parameters,BorderLayout.NORTH) ;
		parameterTest.add(parameterExecute) ;

		JPanel exportTextPanel = new JPanel(new BorderLayout()) ;
		JPanel exportImagePanel = new JPanel(new BorderLayout()) ;
		exportTextPanel.add(enableTextExport,BorderLayout.NORTH) ;
		exportImagePanel.add(enableImageExport,BorderLayout.NORTH) ;

		JPanel northCentre = new JPanel(new BorderLayout()) ;
		northCentre.add(exportTextPanel,BorderLayout.NORTH) ;
		northCentre.add(exportImagePanel,BorderLayout.CENTER) ;
		northCentre.add(parameterTest,BorderLayout.SOUTH) ;
		centrePanel.add(northCentre,BorderLayout.NORTH) ;

		automaticPanel.add(centrePanel,BorderLayout.CENTER) ;

		parameterExecute.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				//The sweep waits for each run, so it runs beside the event thread, which keeps drawing
				new Thread(new Runnable()
				{
				@Override
				public void run()
				{
					exportParameter() ;
				}}).start() ;
			}

		});
		// Manual export runs on the event thread with whatever viewers export() last stored.
		exportCurrent.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				exportCurrent() ;

			}

		}) ;
	}
	/**
	 * Parses the text field into a list of values with Text_2 and applies them one at a time, in
	 * list order, to the setting picked in the combo box. For each value, the hold flag is raised
	 * while the setter runs and cleared before setValuesChanged. waitForExecution then blocks
	 * until the run for that value finishes. An empty list does nothing, and an index outside 0 to
	 * 3 matches no branch.
	 */
	private void exportParameter()
	{
		int parameter = parameterBox.getSelectedIndex() ;
		ArrayList<Double> parameters = Text_2.getDoubleArray(parameterText.getText());
		System.out.println("NUMBER OF PARAMETERS = " + parameters.size());
		if (parameter == 0)
		{
			for (double freq : parameters)
			{
				investigation.isHold = true ;
				investigation.settings.survey.frequency.setValue(freq);
				investigation.isHold = false ;
				investigation.change.setValuesChanged() ;
				waitForExecution() ;
			}
		}
		else if (parameter == 1)
		{
			for (double p : parameters)
			{
				investigation.isHold = true ;
				investigation.settings.survey.transmitterOffsetX.setValue(p);
				investigation.isHold = false ;
				investigation.change.setValuesChanged() ;
				waitForExecution() ;
			}
		}
		else if (parameter == 2)
		{
			for (double p : parameters)
			{
				investigation.isHold = true ;
				investigation.settings.survey.transmitterHeight.setValue(p);
				investigation.isHold = false ;
				investigation.change.setValuesChanged() ;
				waitForExecution() ;
			}
		}
		else if (parameter == 3)
		{

			// Both horizontal lengths get the same value, so each step gives a square footprint;
			// for example, 500 gives a 500 m by 500 m target body. Both writes happen under one
			// hold, followed by a single setValuesChanged.
			for (double p : parameters)
			{
				investigation.isHold = true ;
				investigation.settings.earthBodies.target.bodyLengthX.setValue(p);
				investigation.settings.earthBodies.target.bodyLengthY.setValue(p);

				investigation.isHold = false ;
				investigation.change.setValuesChanged() ;

				waitForExecution() ;
			}

		}
	}

	/**
	 * Blocks the calling thread, so it must not be called on the event thread. It sleeps 100 ms
	 * before reading the count, then checks numberOfExecutingThreads every 10 ms until it reads
	 * zero. Without the first pause, a run that has not yet started could read as already
	 * finished. If the count never returns to zero, the loop does not end.
	 */
	private void waitForExecution()
	{
		try
		{
			Thread.sleep(100) ;
		}
		catch (Exception e)
		{
		}
		while(investigation.numberOfExecutingThreads != 0)
		{
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Builds the three cards. Each content panel sits in the NORTH of a BorderLayout wrapper so it
	 * keeps its preferred height inside a vertical-only scroll pane with a titled border.
	 */
	private void initialiseLayout()
	{
		initialiseTopPanel() ;

		JPanel viewLayoutPanel = new JPanel(new BorderLayout()) ;

		viewLayoutPanel.add(automaticPanel,BorderLayout.NORTH) ;

		JPanel gridPropertiesPanel = new JPanel(new BorderLayout()) ;
		gridPropertiesPanel.add(customPanel,BorderLayout.NORTH) ;

		JPanel profilePropertiesPanel = new JPanel(new BorderLayout()) ;
		profilePropertiesPanel.add(VTKPanel,BorderLayout.NORTH) ;

		JScrollPane automaticPane = new JScrollPane(viewLayoutPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) ;

		automaticPane.setBorder(new TitledBorder("Automatic Export")) ;
		JScrollPane customPane = new JScrollPane(gridPropertiesPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) ;
		customPane.setBorder(new TitledBorder("Custom Export")) ;
		JScrollPane VTKPane = new JScrollPane(profilePropertiesPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) ;
		VTKPane.setBorder(new TitledBorder("3D VTK Export")) ;

		// The VTK card's content comes wholly from VTKExportPanel, built with the same
		// investigation.
		VTKExportPanel vtkExport = new VTKExportPanel(investigation) ;
		this.VTKPanel.add(vtkExport,BorderLayout.NORTH) ;


		// Cards are keyed by the mode constants so that setMode can find them.
		centrePanel.add(AUTOMATIC, automaticPane) ;
		centrePanel.add(CUSTOM, customPane) ;
		centrePanel.add(VTK, VTKPane) ;
		this.setLayout(new BorderLayout()) ;
		this.add(centrePanel,BorderLayout.CENTER) ;
		this.add(north,BorderLayout.NORTH) ;

	}


	/**
	 * Icons are looked up relative to this class's package through getResource. Each button shows
	 * its icon above two lines of centred HTML text, has no border, and switches the card deck
	 * through setMode.
	 */
	private void initialiseTopPanel()
	{
		ImageIcon automaticIcon = new ImageIcon(getClass().getResource("img/export_auto_64.png")) ;
		ImageIcon customIcon = new ImageIcon(getClass().getResource("img/export_custom_64.png")) ;
		ImageIcon VTKIcon = new ImageIcon(getClass().getResource("img/export_vtk_64.png")) ;



		JButton automatic = new JButton("<html><center>Automatic<br>Export</center></html>", automaticIcon) ;
		JButton custom = new JButton("<html><center>Custom<br>Export</center></html>",customIcon) ;
		JButton vtk = new JButton("<html><center>3D Export<br>(VTK)</center></html>",VTKIcon) ;



		north.add(automatic) ;
		north.add(custom) ;
		north.add(vtk) ;

		automatic.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setMode(AUTOMATIC) ;
			}
		}) ;

		custom.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setMode(CUSTOM) ;
			}
		}) ;

		vtk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setMode(VTK) ;
			}
		}) ;


		automatic.setVerticalTextPosition(SwingConstants.BOTTOM) ;
		automatic.setHorizontalTextPosition(SwingConstants.CENTER) ;
		automatic.setBorder(null) ;
		automatic.setBorderPainted(false) ;


		custom.setVerticalTextPosition(SwingConstants.BOTTOM) ;
		custom.setHorizontalTextPosition(SwingConstants.CENTER) ;
		custom.setBorder(null) ;
		custom.setBorderPainted(false) ;

		vtk.setVerticalTextPosition(SwingConstants.BOTTOM) ;
		vtk.setHorizontalTextPosition(SwingConstants.CENTER) ;
		vtk.setBorder(null) ;
		vtk.setBorderPainted(false) ;
	}

	/**
	 * Shows the card named mode in centrePanel. CardLayout ignores a name that has no card, so
	 * only AUTOMATIC, CUSTOM and VTK have an effect.
	 */
	public void setMode(String mode)
	{
		CardLayout cl = (CardLayout)(this.centrePanel.getLayout()) ;
		cl.show(this.centrePanel,mode) ;
	}


	/**
	 * Always stores the viewers and iteration, even when automatic export is off, so a later
	 * manual export uses the latest ones. It writes them immediately only when the checkbox is
	 * ticked.
	 */
	public void export(ArrayList<Viewer_2> currentViewers, int currentIteration)
	{
		this.currentViewers = currentViewers ;
		this.currentIteration = currentIteration ;
		if(this.enableAutomaticExport.isSelected())
		{
			exportCurrent() ;
		}

	}

	/**
	 * Writes the stored viewers to the folder typed in exportDir, with the prefix "Export_" and
	 * the stored iteration. Text and image export are independent, so both, one or neither happen
	 * depending on the two checkboxes.
	 */
	private void exportCurrent()
	{
		String name = "Export_"  ;
		String path = exportDir.getText() ;
		if(enableTextExport.isSelected())
		{
			TextExport.export(currentViewers,name,path,currentIteration) ;
		}
		if(enableImageExport.isSelected())
		{
			ImageExport.export(currentViewers,name,path,currentIteration) ;
		}
	}
}
