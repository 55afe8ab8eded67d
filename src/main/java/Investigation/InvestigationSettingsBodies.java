/*
 * Holds the settings for two box-shaped earth bodies, a target and a background. Each has its own
 * card of ten sliders and its own checkbox to switch it on. Ticking either checkbox enables that
 * body's sliders and sets the investigation's algorithm to MARCO; with both unticked, the
 * algorithm falls back to DIPOLE1D. getBody turns an enabled body's slider values into an
 * EarthBody and returns null for a disabled one. Every slider reports to the investigation's
 * shared change object.
 */
package Investigation;

import Algorithm.Algorithm_2;

import DataStructures.Scalar3D;

import Earth.EarthBody;

import GUI.SliderPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * InvestigationSettingsBodies handles changes to the bodies being modelled.
 */
public class InvestigationSettingsBodies extends JPanel
{
	Investigation_2 investigation ;
	/**
	 * Both checkboxes start unticked, matching the sliders being disabled in the constructor.
	 * getBody checks these boxes, not the sliders' enabled state.
	 */
	public JCheckBox enableTargetBody = new JCheckBox("Enable Target Body (Enable Marco Alg.)",false) ;
	public JCheckBox enableBackgroundBody = new JCheckBox("Enable Background Body (Enable Marco Alg.)",false) ;
	public static final  String TARGET = "Target" ;
	public static final  String BACKGROUND = "Background" ;
	public BodyPropertyPanel target ;
	public BodyPropertyPanel background ;
	ImageIcon targetIcon = new ImageIcon(getClass().getResource("img/background.png")) ;
	ImageIcon backgroundIcon= new ImageIcon(getClass().getResource("img/body.png")) ;
	JButton selectTarget = new JButton("Target Body", targetIcon) ;
	JButton selectBackground = new JButton("Background Body", backgroundIcon) ;
	/**
	 * Cards keyed TARGET and BACKGROUND. The target card is added first, so it is shown at start.
	 */
	JPanel bodyContainer = new JPanel(new CardLayout()) ;


	/**
	 * Returns null when the requested body's checkbox is unticked; otherwise it reads the ten
	 * sliders of that body's panel. The depth slider measures below the ocean floor, so both
	 * depths are subtracted from zero: with oceanDepth 1000 and the default top depth 500, zPos is
	 * -1000 - 500 = -1500. Discretisation values are truncated to int, so 4.9 becomes 4.
	 */
	public EarthBody getBody(boolean isTarget, double oceanDepth)
	{
		if(isTarget && !enableTargetBody.isSelected())
		{
			return null ;
		}
		if(!isTarget && !enableBackgroundBody.isSelected())
		{
			return null ;
		}
		BodyPropertyPanel p = (isTarget) ? target : background ;

		double res = p.resistivity.getValue() ;
		double xPos = p.bodyX.getValue() ;
		double yPos = p.bodyY.getValue() ;
		double zPos = -oceanDepth - p.bodyZ.getValue() ;
		double xLength = p.bodyLengthX.getValue() ;
		double yLength = p.bodyLengthY.getValue() ;
		double zLength = p.bodyLengthZ.getValue() ;
		int xDisc = (int)p.bodyDiscretisationX.getValue() ;
		int yDisc = (int)p.bodyDiscretisationY.getValue() ;
		int zDisc = (int)p.bodyDiscretisationZ.getValue() ;

		return new EarthBody(res,xPos,yPos,zPos, new Scalar3D(xLength, yLength, zLength),xDisc,yDisc,zDisc);
	}

	public InvestigationSettingsBodies(Investigation_2 investigation)
	{
		this.investigation = investigation ;
		target = new BodyPropertyPanel(investigation) ;
		background = new BodyPropertyPanel(investigation) ;

		this.setLayout(new BorderLayout()) ;

		JPanel north = new JPanel(new GridLayout(0,2)) ;

		north.add(selectTarget) ;
		north.add(selectBackground) ;

		selectTarget.setBorder(null) ;
		selectTarget.setBorderPainted(false) ;
		selectBackground.setBorder(null) ;
		selectBackground.setBorderPainted(false) ;

		selectTarget.setVerticalTextPosition(SwingConstants.BOTTOM) ;
		selectBackground.setVerticalTextPosition(SwingConstants.BOTTOM) ;
		selectTarget.setHorizontalTextPosition(SwingConstants.CENTER) ;
		selectBackground.setHorizontalTextPosition(SwingConstants.CENTER) ;

		JPanel targetPanel = new JPanel(new BorderLayout()) ;
		JPanel backgroundPanel = new JPanel(new BorderLayout()) ;

		JScrollPane scrollPaneTarget = new JScrollPane(target,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		targetPanel.add(scrollPaneTarget,BorderLayout.CENTER) ;
		targetPanel.add(this.enableTargetBody,BorderLayout.NORTH) ;

		JScrollPane scrollPaneBackground = new JScrollPane(background,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		backgroundPanel.add(scrollPaneBackground,BorderLayout.CENTER) ;
		backgroundPanel.add(this.enableBackgroundBody,BorderLayout.NORTH) ;

		targetPanel.setBorder(new TitledBorder("Target Body")) ;
		backgroundPanel.setBorder(new TitledBorder("Background Body")) ;

		this.bodyContainer.add(TARGET, targetPanel) ;
		this.bodyContainer.add(BACKGROUND, backgroundPanel) ;

		// Disabled to match the unticked checkboxes.
		target.setEnabled(false) ;
		background.setEnabled(false) ;

		// Both checkbox listeners apply the same rule: DIPOLE1D only when neither box is ticked,
		// MARCO otherwise. For example, target ticked and background unticked gives MARCO. Each
		// listener enables or disables only its own panel's sliders.
		enableTargetBody.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				enableTarget(enableTargetBody.isSelected()) ;
				investigation.selectedAlgorithm = (!enableTargetBody.isSelected() && !enableBackgroundBody.isSelected() ) ? Algorithm_2.DIPOLE1D : Algorithm_2.MARCO ;

			}

		});

		enableBackgroundBody.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				enableBackground(enableBackgroundBody.isSelected()) ;
				investigation.selectedAlgorithm = (!enableTargetBody.isSelected() && !enableBackgroundBody.isSelected() ) ? Algorithm_2.DIPOLE1D : Algorithm_2.MARCO ;
			}

		});

		this.add(north,BorderLayout.NORTH) ;
		this.add(bodyContainer,BorderLayout.CENTER) ;


		selectTarget.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				setTargetMode() ;
			}
		}) ;
		selectBackground.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				setBackgroundMode() ;
			}
		}) ;
	}

	/**
	 * Switches the card shown in bodyContainer. The public setTargetMode and setBackgroundMode are
	 * its only callers.
	 */
	private void setMode(String mode)
	{
		CardLayout cl = (CardLayout)(this.bodyContainer.getLayout()) ;
		cl.show(this.bodyContainer,mode) ;

	}

	public void setTargetMode()
	{
		 setMode(InvestigationSettingsBodies.TARGET) ;
	}
	public void setBackgroundMode()
	{
		 setMode(InvestigationSettingsBodies.BACKGROUND) ;
	}

	public void enableTarget(boolean isEnabled)
	{
		this.target.setEnabled(isEnabled);
	}
	public void enableBackground(boolean isEnabled)
	{
		this.background.setEnabled(isEnabled) ;
	}

	/**
	 * Hides or shows the property panel inside its scroll pane. The enable checkbox and the titled
	 * border stay visible.
	 */
	public void showTarget(boolean show)
	{
		target.setVisible(show);
	}
	public void showBackground(boolean show)
	{
		background.setVisible(show);
	}

	/**
	 * Inner class, so each instance belongs to an enclosing settings panel. It builds ten sliders
	 * wired to the investigation's change object, sets their defaults, and stacks them in one
	 * column at the top.
	 */
	public class BodyPropertyPanel extends JPanel
	{
		public  SliderPanel resistivity ;
		public  SliderPanel bodyX ;
		public  SliderPanel bodyY ;
		public  SliderPanel bodyZ ;
		public  SliderPanel bodyLengthX ;
		public  SliderPanel bodyLengthY ;
		public  SliderPanel bodyLengthZ ;
		public  SliderPanel bodyDiscretisationX ;
		public  SliderPanel bodyDiscretisationY ;
		public  SliderPanel bodyDiscretisationZ ;
		Investigation_2 investigation ;
		public BodyPropertyPanel(Investigation_2 investigation)
		{
			this.investigation = investigation ;
			initialise() ;

		}

		private void initialise()
		{
			// Resistivity and the three lengths use log10 sliders; position, depth and
			// discretisation are linear. Ranges are: resistivity 0.01 to 100, centre X and Y
			// ±10000 m, top depth -1000 to 5000 m, lengths 1 to 10000 m, and discretisation 1 to
			// 20.
			resistivity = new SliderPanel(investigation.change,0.01, 100.0, SliderPanel.LOG10, true, "Resistivity (Ohm m)","",JSlider.HORIZONTAL) ;
			bodyX = new SliderPanel(this.investigation.change,-10000.0, 10000.0,SliderPanel.LINEAR,true ,"Centre X (m)","",JSlider.HORIZONTAL) ;
			bodyY = new SliderPanel(this.investigation.change,-10000.0, 10000.0,SliderPanel.LINEAR,true ,"Centre Y (m)","",JSlider.HORIZONTAL) ;
			bodyZ = new SliderPanel(this.investigation.change,-1000.0, 5000.0, SliderPanel.LINEAR, true,"Top Z Depth below ocean floor (m)","",JSlider.HORIZONTAL) ;
			bodyLengthX  = new SliderPanel(this.investigation.change,1.0, 10000.0, SliderPanel.LOG10, true,"Body Length X (m)","",JSlider.HORIZONTAL) ;
			bodyLengthY  = new SliderPanel(this.investigation.change,1.0, 10000.0, SliderPanel.LOG10, true,"Body Length Y (m)","",JSlider.HORIZONTAL) ;
			bodyLengthZ  = new SliderPanel(this.investigation.change,1.0, 10000.0, SliderPanel.LOG10, true,"Body Length Z (m)","",JSlider.HORIZONTAL) ;

			bodyDiscretisationX = new SliderPanel(this.investigation.change,1.0, 20.0, SliderPanel.LINEAR, true ,"Discretisation X (m)","",JSlider.HORIZONTAL,19) ;
			bodyDiscretisationY = new SliderPanel(this.investigation.change,1.0, 20.0, SliderPanel.LINEAR, true ,"Discretisation Y (m)","",JSlider.HORIZONTAL,19) ;
			bodyDiscretisationZ = new SliderPanel(this.investigation.change,1.0, 20.0, SliderPanel.LINEAR, true,"Discretisation Z (m)","",JSlider.HORIZONTAL,19) ;
			// Defaults describe a 100 Ohm m body centred at (3000, 0), with its top 500 m below
			// the floor, measuring 2000 by 2000 by 100 m and discretised 5 by 5 by 4. Target and
			// background both start with these values.
			bodyDiscretisationX.setValue(5.0) ;
			bodyDiscretisationY.setValue(5.0) ;
			bodyDiscretisationZ.setValue(4.0) ;
			resistivity.setValue(100.0) ;
			bodyX.setValue(3000.0) ;
			bodyY.setValue(0.0) ;
			bodyZ.setValue(500.0) ;
			bodyLengthX.setValue(2000.0) ;
			bodyLengthY.setValue(2000.0) ;
			bodyLengthZ.setValue(100.0) ;

			JPanel p = new JPanel(new GridLayout(0,1)) ;
			this.setLayout(new BorderLayout()) ;
			p.add(resistivity) ;
			p.add(bodyX) ;
			p.add(bodyY) ;
			p.add(bodyZ) ;
			p.add(bodyLengthX) ;
			p.add(bodyLengthY) ;
			p.add(bodyLengthZ) ;
			p.add(bodyDiscretisationX) ;
			p.add(bodyDiscretisationY) ;
			p.add(bodyDiscretisationZ) ;

			this.add(p,BorderLayout.NORTH) ;

		}

		/**
		 * Passes the flag to each of the ten sliders. super.setEnabled is not called, so
		 * isEnabled() on this panel keeps its previous value.
		 */
		@Override
		public void setEnabled(boolean e)
		{
			resistivity.setEnabled(e) ;
			bodyX.setEnabled(e) ;
			bodyY.setEnabled(e) ;
			bodyZ.setEnabled(e) ;

			bodyLengthX.setEnabled(e) ;
			bodyLengthY.setEnabled(e) ;
			bodyLengthZ.setEnabled(e) ;
			bodyDiscretisationX.setEnabled(e) ;
			bodyDiscretisationY.setEnabled(e) ;
			bodyDiscretisationZ.setEnabled(e) ;
		}
	}
}
