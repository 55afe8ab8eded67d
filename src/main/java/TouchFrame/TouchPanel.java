/*
 * Puts one shared parameter editor in front of several external text fields and keeps them in
 * sync. addFocusListeners binds an external field and a count field: on focus or key release the
 * bound field's text is copied into the editor `text`, whose document listener calls
 * updateParameters. updateParameters runs a Parameter job that parses the text into the shared
 * `values` list, shows the count, and writes the editor text back to the bound field. Below the
 * editor, four collapsible task panes (preset, custom, basic, preview) are switched by setMenu
 * when one of them is clicked.
 */
package TouchFrame;

import Text.Text_2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.JXTaskPaneContainer;

public class TouchPanel extends JPanel
{
	/**
	 * Shared editor shown under the "Parameter" title; every change to its document triggers
	 * updateParameters.
	 */
	public JTextField text = new JTextField();
	
	public static final int WIDTH = 300;
	public static final int HEIGHT = 575;
	
	/**
	 * Currently bound external field and its count field, replaced by setTextField; they start as
	 * unattached fields, so Parameter.run can write to them before any binding exists.
	 */
	private JTextField textField = new JTextField();
	private JTextField textFieldCount = new JTextField();

	private JXTaskPaneContainer container = new JXTaskPaneContainer();
	
	private TouchFrameBasicPanel basic;
	private TouchFrameCustomPanel custom;
	private TouchFramePresetPanel preset;
	private TouchFrameDataPreviewPanel preview;
	
	private JTextField nValues = new JTextField();
	/**
	 * Parsed numbers for the current editor text; Parameter receives this same list and clears and
	 * refills it in place, so anyone holding the list sees each update.
	 */
	public ArrayList<Double> values = new ArrayList<Double>();

	JButton select = new JButton("OK");

	public JPanel mainPanel = new JPanel(new BorderLayout());
	
	/**
	 * Caret offset of the bound field, saved before its text is rewritten and restored afterwards.
	 */
	int lastPosition = 0;
	
	/**
	 * Menu identifiers passed to setMenu by each pane's mouse listener.
	 */
	private static final int CUSTOM = 1;
	private static final int BASIC = 2;
	private static final int PRESET = 3;
	private static final int PREVIEW = 4;
	
	/**
	 * Must be called once per external field that should drive the editor; parametersEnabled
	 * decides whether the task panes are shown when that field gains focus.
	 */
	public void addFocusListeners(final JTextField textField, final JTextField textFieldCount, final boolean parametersEnabled)
	{
		textField.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent arg0)
			{
			}
			public void focusGained(FocusEvent arg0)
			{
				// Selects the first tab when the parent is a JTabbedPane; if the parent is some
				// other container or null, the resulting cast or null error is swallowed and
				// nothing changes.
				try
				{
					((JTabbedPane)TouchPanel.this.getParent()).setSelectedIndex(0);
				}
				catch(Exception e)
				{
				}
				if(parametersEnabled)
					setEnabled();
				else
					setDisabled();
				
				// Setting the editor text here fires the document listener, so the focused field's
				// value is parsed right away.
				setTextField(textField, textFieldCount);
				
				Runnable r = new Runnable()
				{
					public void run()
					{
						// Deferred with invokeLater so the look-and-feel refresh and repaint
						// happen after the focus event has been fully handled.
						SwingUtilities.updateComponentTreeUI(TouchPanel.this);
						TouchPanel.this.getParent().repaint();
					}
				};
				
				try
				{
					SwingUtilities.invokeLater(r);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		textField.addKeyListener(new KeyListener()
		{
			@Override
			public void keyReleased(KeyEvent arg0)
			{
				setEnabled();
				// Parameter.run writes the editor text back into this field with setText, which
				// moves the caret; saving it first and restoring it afterwards keeps the cursor
				// where the user was typing.
				lastPosition = textField.getCaretPosition();
				setTextField(textField, textFieldCount);
				textField.setCaretPosition(lastPosition);
			}
			
			@Override
			public void keyTyped(KeyEvent arg0) {}
			@Override
			public void keyPressed(KeyEvent arg0) {}
		});
		
	}
	
	private void setDisabled()
	{
		mainPanel.setVisible(false);
	}

	public void setEnabled()
	{
		mainPanel.setVisible(true);
	}
	
	/**
	 * Builds the four panes with this panel as their owner, stacks them in the task-pane
	 * container, and places the editor and the read-only count field above them. addListeners must
	 * run after the panes exist, since it calls methods on them. The main panel starts hidden
	 * until a field bound with parametersEnabled gains focus.
	 */
	private void initialise()
	{
		basic = new TouchFrameBasicPanel(this);
		custom = new TouchFrameCustomPanel(this);
		preset = new TouchFramePresetPanel(this);
		preview = new TouchFrameDataPreviewPanel(this);
		
		container.add(preset);
		container.add(custom);
		container.add(basic);
		container.add(preview);
		
		setOpaque(false);
		basic.setOpaque(false);
		custom.setOpaque(false);
		preset.setOpaque(false);
		preview.setOpaque(false);
		container.setOpaque(false);
		mainPanel.setOpaque(false);
		
		mainPanel.add(container, BorderLayout.CENTER);
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(text,BorderLayout.CENTER);
		text.setBorder(new TitledBorder("Parameter"));
		nValues.setEditable(false);
		text.setEditable(true);
		nValues.setBorder(new TitledBorder("N ="));
		topPanel.add(nValues, BorderLayout.EAST);
		nValues.setColumns(5);
		text.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent arg0)
			{
				updateParameters();
			}
			@Override
			public void insertUpdate(DocumentEvent arg0)
			{
				updateParameters();
			}
			@Override
			public void changedUpdate(DocumentEvent arg0)
			{
				updateParameters();
			}
		});
		addListeners();
		
		mainPanel.add(topPanel, BorderLayout.NORTH);
		
		// A single-column grid makes mainPanel fill the whole panel.
		setLayout(new GridLayout(0,1));
		setSize(WIDTH, HEIGHT);
		add(mainPanel);
		setDisabled();
	}

	/**
	 * Rebinds the panel to the given pair of fields before copying, so the write-back in
	 * Parameter.run targets the field that just supplied the text.
	 */
	private void setTextField(JTextField textField, JTextField textFieldCount)
	{
		this.textField = textField;
		this.textFieldCount = textFieldCount;
		text.setText(textField.getText());
	}
	
	public TouchPanel()
	{
		initialise();
	}
	
	/**
	 * Treats a pane 30 pixels or shorter as collapsed. If the clicked pane is collapsed, every
	 * other pane taller than 30 has its collapsed flag flipped; if the clicked pane is already
	 * open, every pane taller than 30 is flipped, including the clicked one. For example, with
	 * preset open and custom clicked while collapsed, preset is flipped. The preview pane also
	 * refreshes its data when it is opened.
	 */
	public void setMenu(int menu)
	{
		setVisible(true);
		
		boolean advancedIsCollapsed = custom.size().height <= 30;
		boolean simpleIsCollapsed = basic.size().height <= 30;
		boolean presetIsCollapsed = preset.size().height <= 30;
		boolean dataIsCollapsed = preview.size().height <= 30;
		
		if(menu == CUSTOM && advancedIsCollapsed)
		{
			custom.setCollapsed(custom.isCollapsed());
			
			if(!simpleIsCollapsed)
			{
				basic.setCollapsed(!basic.isCollapsed());
			}
			if(!presetIsCollapsed)
			{
				preset.setCollapsed(!preset.isCollapsed());
			}
			if(!dataIsCollapsed)
			{
				preview.setCollapsed(!preview.isCollapsed());
			}
		}
		else
		{
			if(menu == BASIC && simpleIsCollapsed)
			{
				basic.setCollapsed(basic.isCollapsed());
				
				if(!advancedIsCollapsed)
				{
					custom.setCollapsed(!custom.isCollapsed());
				}
				if(!presetIsCollapsed)
				{
					preset.setCollapsed(!preset.isCollapsed());
				}
				if(!dataIsCollapsed)
				{
					preview.setCollapsed(!preview.isCollapsed());
				}

				
			}
			else
			{
				if(menu == PRESET && presetIsCollapsed)
				{
					preset.setCollapsed(preset.isCollapsed());
					
					if(!advancedIsCollapsed)
					{
						custom.setCollapsed(!custom.isCollapsed());
					}
					if(!simpleIsCollapsed)
					{
						basic.setCollapsed(!basic.isCollapsed());
					}
					if(!dataIsCollapsed)
					{
						preview.setCollapsed(!preview.isCollapsed());
					}
					
				}
				else
				{
					if(menu == PREVIEW && dataIsCollapsed)
					{
						preview.setCollapsed(preview.isCollapsed());
						
						if(dataIsCollapsed)
							preview.update();
						
						if(!advancedIsCollapsed)
						{
							custom.setCollapsed(!custom.isCollapsed());
						}
						if(!simpleIsCollapsed)
						{
							basic.setCollapsed(!basic.isCollapsed());
						}
						if(!presetIsCollapsed)
						{
							preset.setCollapsed(!preset.isCollapsed());
						}
					}
					else
					{
						if(!advancedIsCollapsed)
						{
							custom.setCollapsed(!custom.isCollapsed());
						}
						if(!simpleIsCollapsed)
						{
							basic.setCollapsed(!basic.isCollapsed());
						}
						if(!presetIsCollapsed)
						{
							preset.setCollapsed(!preset.isCollapsed());
						}
						if(!dataIsCollapsed)
						{
							preview.setCollapsed(!preview.isCollapsed());
						}
					}
				}
			}
		}
		
		// Refreshes the container's UI delegates and repaints the parent after the panes change
		// state; a parentless panel would fail here.
		SwingUtilities.updateComponentTreeUI(container);
		getParent().repaint();
	}
	
	/**
	 * Sets the starting state so that only the preset pane is expanded, then routes each pane's
	 * mouse release to setMenu with that pane's identifier.
	 */
	public void addListeners()
	{
		custom.setCollapsed(true);
		custom.addMouseListener(new MouseListener()
		{
			@Override
			public void mouseReleased(MouseEvent arg0)
			{
				setMenu(CUSTOM);
			}
			@Override
			public void mousePressed(MouseEvent arg0){}
			@Override
			public void mouseExited(MouseEvent arg0){}
			@Override
			public void mouseEntered(MouseEvent arg0){}
			@Override
			public void mouseClicked(MouseEvent arg0){}
		});
		basic.setCollapsed(true);
		basic.addMouseListener(new MouseListener()
		{
			@Override
			public void mouseReleased(MouseEvent arg0)
			{
				setMenu(BASIC);
			}
			@Override
			public void mousePressed(MouseEvent arg0){}
			@Override
			public void mouseExited(MouseEvent arg0){}
			@Override
			public void mouseEntered(MouseEvent arg0){}
			@Override
			public void mouseClicked(MouseEvent arg0){}
		});
		preset.setCollapsed(false);
		preset.addMouseListener(new MouseListener()
		{
			@Override
			public void mouseReleased(MouseEvent arg0)
			{
				setMenu(PRESET);
			}
			@Override
			public void mousePressed(MouseEvent arg0){}
			@Override
			public void mouseExited(MouseEvent arg0){}
			@Override
			public void mouseEntered(MouseEvent arg0){}
			@Override
			public void mouseClicked(MouseEvent arg0){}
		});
		preview.setCollapsed(true);
		preview.addMouseListener(new MouseListener()
		{
			@Override
			public void mouseReleased(MouseEvent arg0)
			{
				setMenu(PREVIEW);
			}
			@Override
			public void mousePressed(MouseEvent arg0){}
			@Override
			public void mouseExited(MouseEvent arg0){}
			@Override
			public void mouseEntered(MouseEvent arg0){}
			@Override
			public void mouseClicked(MouseEvent arg0){}
		});
	}
	
	public void exit() {}
	
	public void save()
	{
		
	}

	Parameter p;
	
	/**
	 * Clears the count, then runs a fresh Parameter on a new thread and waits in 10 ms steps until
	 * it finishes, so the values and counts are updated when this method returns.
	 */
	public void updateParameters()
	{
		nValues.setText("");
		
		if(p != null)
		{
			Thread t = new Thread(p);
			if(t.isAlive())
				t.stop();
		}
		
		p = new Parameter(nValues, text, values);
		Thread t = new Thread(p);
		try
		{
			t.start();
			while(t.isAlive())
				Thread.sleep(10);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the editor text and publishes the results: the shared list, the count field, the
	 * bound count field, and the bound text field.
	 */
	public class Parameter implements Runnable
	{
		JTextField nVariables;
		JTextField textField;
		public ArrayList<Double> values;
		
		
		public Parameter(JTextField nVariables, JTextField textField, ArrayList<Double> values)
		{
			this.nVariables = nVariables;
			this.textField = textField;
			this.values = values;
		}
		
		@Override
		public void run()
		{
			values.clear();
			// Clearing before addAll makes the list hold only the numbers from the current text,
			// never an accumulation of earlier parses.
			values.addAll(Text_2.getDoubleArray(textField.getText()));
			nVariables.setText("");
			nVariables.setText(values.size() + "");
			// Reads the outer panel's current binding when it runs, not when it was created.
			textFieldCount.setText(nVariables.getText());
			TouchPanel.this.textField.setText(textField.getText());
			
		}
		
	}
	
	
}
