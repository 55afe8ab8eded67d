/*
 * Builds the survey, earth layering, bodies, viewer and export panels, all sharing one
 * investigation, and stacks them as cards under the names above. setMode switches which one is
 * visible, and the survey card shows first because it is added first.
 */
package Investigation;

import java.awt.CardLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * InvestigationSettings houses all the settings panels. It uses its own card layout.
 */
public class InvestigationSettings extends JPanel
{
	public static final  String SURVEY = "Survey" ;
	public static final  String FINITE_DIFFERENCE = "Finite Difference" ;
	public static final  String LAYERING = "Layering" ;
	public static final  String BODIES = "Body" ;
	public static final  String VIEWER = "Settings" ;
	public static final  String EXPORT = "Export" ;
	public Investigation_2 investigation ;
	public InvestigationSettingsSurvey survey ;
	public InvestigationSettingsEarth earthLayering ;
	public InvestigationSettingsBodies earthBodies ;
	public InvestigationSettingsViewer viewer ;
	public InvestigationExport export ;

	public InvestigationSettings(Investigation_2 investigation)
	{
		this.investigation = investigation ;
		survey = new InvestigationSettingsSurvey(investigation) ;
		earthLayering = new InvestigationSettingsEarth(investigation) ;
		earthBodies = new InvestigationSettingsBodies(investigation) ;
		viewer = new InvestigationSettingsViewer(investigation) ;
		export = new InvestigationExport(investigation) ;

		this.setLayout(new CardLayout()) ;
		// the survey panel is wrapped in a scroll pane so its preferred size is respected
		survey.setPreferredSize(new Dimension(250,700)) ;
		JScrollPane surveyScrollPane = new JScrollPane(survey, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER ) ;
		surveyScrollPane.setPreferredSize(new Dimension(280,700)) ;
		// Scrolls 10 pixels per arrow click or wheel unit instead of the default.
		surveyScrollPane.getVerticalScrollBar().setUnitIncrement(10) ;
		this.add(SURVEY ,surveyScrollPane);
		this.add(InvestigationSettings.LAYERING,earthLayering) ;
		this.add(InvestigationSettings.BODIES,earthBodies) ;
		this.add(VIEWER,viewer) ;
		this.add(EXPORT,export) ;
	}
	/**
	 * Shows the card registered under mode. A name with no matching card leaves the current card
	 * showing.
	 */
	public void setMode(String mode)
	{
		CardLayout cl = (CardLayout)(this.getLayout()) ;
		cl.show(this,mode) ;
	}
}
