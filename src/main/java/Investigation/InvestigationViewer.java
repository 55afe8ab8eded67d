/*
 * Keeps a reference to the investigation and sets a border layout, without adding any components
 * itself.
 */
package Investigation;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class InvestigationViewer extends JPanel
{
	Investigation_2 investigation ;
	public InvestigationViewer(Investigation_2 investigation)
	{
		this.investigation = investigation ;
		this.setLayout(new BorderLayout()) ;
	}
}
