/*
 * Builds a Swing panel that pairs a slider with a text field for choosing a double between min and
 * max. The value maps onto integer slider positions 0..nSteps, either linearly or through log10.
 * The constructors set the bounds, attach listeners, build a label table from getAverageStepSize
 * and getStart, and place a preset-value menu beside the slider. Moving the slider writes the
 * formatted value into the text field, and pressing Enter in the field moves the slider. The
 * slider handler, the text handler and each menu pick call listener.setValuesChanged(). For
 * vertical sliders, each resize rebuilds the labels.
 */
package GUI;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

public class SliderPanel extends JPanel 
{
	public static final int LINEAR = 1;
	public static final int LOG10  = 2;
	public static final int LOG2 = 3;
	/**
	 * Selects the mapping used by valueToSlider, sliderToValue and setLabels. A position's
	 * fraction of the log range is the same in any log base, so LOG2 shares the base-10 formulas.
	 */
	public int mode = LINEAR;
	
	/**
	 * True only while the text field's own action moves the slider, so the slider's change handler
	 * leaves the typed text alone.
	 */
	private boolean textInput = false;
	
	/**
	 * Formats with up to three decimals and a '.' separator whatever the default locale, so the
	 * text parses back with Double.valueOf.
	 */
	private DecimalFormat df = new DecimalFormat("###.###", DecimalFormatSymbols.getInstance(Locale.US));
	public JSlider slider = new JSlider();
	public JTextField textField = new JTextField();
	public double min = 0;
	public double max = 1;
	private boolean linearLabels = true;
	public int orientation;
	/**
	 * Sets the slider resolution: positions run 0..nSteps, so in LINEAR mode one position step is
	 * (max-min)/nSteps. The eight-argument constructor keeps 1000.
	 */
	private int nSteps = 1000; 
	public ChangeListener listener;
	
	private String extension = "";
	
	/**
	 * Offers a menu of presets: 1, 1.5, 2.5 and 5 times each power of ten from 10^-2 to 10^4, 28
	 * items in all. Picking one calls setValue and then notifies listener.
	 */
	public class SliderOptions extends JMenuBar
	{
		JMenu menu = new JMenu(">");
	
		@SuppressWarnings("serial")
		public void initialise()
		{
			setLayout(new GridLayout(0,1));
			
			add(menu);
			setBorderPainted(true);
			setBorder(new TitledBorder(""));
			double[] values = {1,1.5,2.5,5};
			int ncomponents = 0;
			for (int scale = -2; scale <= 4; scale++)
			{
				double scaler = Math.pow(10,scale);
				for (double v: values)
				{
					// Truncates toward zero at three decimals to keep the item text short. n is
					// final so that each anonymous listener captures its own preset.
					final double n = (int)(scaler*v * 1000) / 1000.;
					JMenuItem item = new JMenuItem(n+"");
					item.addActionListener(new ActionListener() 
					{
						public void actionPerformed(ActionEvent event) 
						{
							setValue(n);
							listener.setValuesChanged();
						}
					});
					menu.add(item);
					ncomponents++;
				}
			}
		}
	}
	
	/**
	 * Puts the preset menu east of a horizontal slider and south of a vertical one. It needs
	 * orientation set and a BorderLayout already installed.
	 */
	private void initialiseMenu()
	{
		SliderOptions o = new SliderOptions();
		o.initialise();
		if (orientation == JSlider.HORIZONTAL)
			add(o,BorderLayout.EAST);
		else
			add(o,BorderLayout.SOUTH);
	}
	
	/**
	 * Unlike the shorter constructor, this one sorts min and max, so reversed bounds still give
	 * min < max, and it takes nSteps from the caller. All fields must be set before setLabels,
	 * because label positions come from valueToSlider.
	 */
	public SliderPanel(ChangeListener listener, double min, double max, 
			int mode, boolean linearLabels, String title, String extension, int orientation, int nSteps)
	{
		this.nSteps = nSteps;
		this.listener = listener;
		this.orientation = orientation;
		// Replaces the slider created by the field initialiser so that it has the chosen
		// orientation. initialiseListeners must run after this so its change and resize handlers
		// attach to this slider.
		slider = new JSlider(orientation);
		initialiseListeners();
		this.linearLabels = linearLabels;
		this.min = Math.min(min, max);
		this.max = Math.max(min,  max);
		this.mode = mode;
		this.extension = extension;
		
		slider.setMinimum(0);
		slider.setMaximum(nSteps);
		
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		
		// The label table has to exist before setLabelFonts, which walks getLabelTable().
		setLabels(mode, extension);
		setLabelFonts(slider);
		setLayout(new BorderLayout());
		initialiseMenu();
			
		Font f = new Font("Dialog",Font.BOLD,9);
		
		if (title != null)
		{
			TitledBorder border = new TitledBorder(title);
			border.setTitleFont(f);
			setBorder(border);
		}
		
		textField.setFont(f);
		
		JPanel main = new JPanel(new BorderLayout());
		main.add(slider, BorderLayout.CENTER);
		main.add(textField, orientation == JSlider.HORIZONTAL?BorderLayout.SOUTH:BorderLayout.NORTH);
		add(main,BorderLayout.CENTER);
	}
	
	/**
	 * Keeps min and max as given and nSteps at 1000. Vertical sliders get a 12-point text field,
	 * horizontal ones 9-point.
	 */
	public SliderPanel(ChangeListener listener, double min, double max, 
		int mode, boolean linearLabels, String title, String extension,
		int orientation)
	{
		this.listener = listener;
		this.orientation = orientation;
		slider = new JSlider(orientation);
		initialiseListeners();
		this.linearLabels = linearLabels;
		this.min = min;
		this.max = max;
		this.mode = mode;
		this.extension = extension;
		
		slider.setMinimum(0);
		slider.setMaximum(nSteps);
		
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		
		setLabels(mode, extension);
		setLabelFonts(slider);
		setLayout(new BorderLayout());
		initialiseMenu();
			
		Font f = new Font("Dialog",Font.BOLD,9);
		Font f2 = new Font("Dialog",Font.BOLD,12);
		
		if (title != null)
		{
			TitledBorder border = new TitledBorder(title);
			border.setTitleFont(f);
			setBorder(border);
		}
		
		textField.setFont(orientation == JSlider.HORIZONTAL?f:f2);
		
		JPanel main = new JPanel(new BorderLayout());
		main.add(slider, BorderLayout.CENTER);
		main.add(textField, orientation == JSlider.HORIZONTAL?BorderLayout.SOUTH:BorderLayout.NORTH);
		add(main,BorderLayout.CENTER);
	}

	/**
	 * Overrides JPanel's version without calling super, so it toggles only the slider and the text
	 * field.
	 */
	public void setEnabled(boolean enabled)
	{
		slider.setEnabled(enabled);
		textField.setEnabled(enabled);
	}
	/**
	 * Bounds the number of labels for getAverageStepSize. For vertical sliders, the resize handler
	 * sets both to the slider height / 20.
	 */
	int maxLabels = 5, minLabels = 5;
	int[] list = {1,2,5};
	
	// Picks a power-of-ten label spacing, halved until at least minLabels fit
	// and, for horizontal sliders, doubled until at most maxLabels fit.
	public double getAverageStepSize(double start, double end)
	{
		double difference = (end-start);
		int basis  = (int)Math.floor(Math.log10(difference));
		double step = Math.pow(10, basis);
		
		// For 0..1: step starts at 1 (one label) and halves to 0.125 (eight labels); a horizontal
		// slider then doubles it to 0.25 (four labels).
		int nSteps = (int)((end-start)/step);
		while (nSteps < minLabels)
		{
			step /= 2;
			nSteps = (int)((end-start)/step);
		}
		int n = 0;
		if (orientation == JSlider.HORIZONTAL)
			while (nSteps > maxLabels)
			{
				step *= 2;
				nSteps = (int)((end-start)/step);
				if (n > 1000)
					return step;
				n++;
			}
		return step;
	}

	/**
	 * Needs to run after every setLabels, since the newly made JLabels carry the default font.
	 */
	public void setLabelFonts(JSlider s)
	{
		Font f = new Font("Dialog",Font.BOLD,10);
		Enumeration<JLabel> labels = s.getLabelTable().elements();
		while (labels.hasMoreElements())
		{
			JLabel l = labels.nextElement();
			l.setFont(f);
		}
	}

	/**
	 * Opens a demo window with a vertical LOG10 slider over 0.1..1.
	 */
	public static void main(String[] args)
	{
		SliderPanel p = new SliderPanel(new ChangeListener(),0.1, 1, SliderPanel.LOG10, true, "STUFF", "",
			JSlider.VERTICAL);
		JFrame f = new JFrame();
		f.setSize(400,300);
		
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setLayout(new BorderLayout());
		f.add(p, BorderLayout.CENTER);
		f.setVisible(true);
	}
	
	/**
	 * Truncates start toward zero to get the first label value. For 2.37..15, the difference 12.63
	 * gives basis 1, so 2.37*10 = 23.7 truncates to 23 and the method returns 2.3.
	 */
	public double getStart(double start, double end)
	{
		getAverageStepSize(start,end);
		double difference = (end-start);
		int basis  = (int)Math.floor(Math.log10(difference));
		
		int value = (int)(start*Math.pow(10,basis));
		return ((double)value)/Math.pow(10, basis);
	}
	
	/**
	 * Inverts sliderToValue and truncates the result to an int position. Log modes place v by its
	 * fraction of the way from log10(min) to log10(max): for 0.1..1 with 1000 steps, v = 0.316
	 * lands near position 500.
	 */
	public int valueToSlider(double v)
	{
		switch (mode)
		{
		case LINEAR:
			return (int)((v-min)/((max-min)/nSteps));
		case LOG10:
			return (int)((Math.log10(v)-Math.log10(min))/((Math.log10(max) - Math.log10(min))/nSteps));
		case LOG2:
			return (int)((Math.log10(v)-Math.log10(min))/((Math.log10(max) - Math.log10(min))/nSteps));
		default:
			return 0;
		}
	}
	
	/**
	 * Maps position s linearly, or along a straight line in log10 space for the log modes.
	 * Position 500 of 1000 over 0.1..1 gives 10^(-0.5), about 0.316.
	 */
	public double sliderToValue(int s)
	{
		switch (mode)
		{
		case LINEAR:
			return s*((max-min)/nSteps) + min;
		case LOG10:
			return Math.pow(10, s*((Math.log10(max) - Math.log10(min))/nSteps)+Math.log10(min));
		case LOG2:
			return Math.pow(10, s*((Math.log10(max) - Math.log10(min))/nSteps)+Math.log10(min));
		default:
			return 0;
		}
	}
	/**
	 * Builds a label table keyed by slider position, one label every avgStep from getStart up to
	 * max. The log modes step through exponents, so 0.1..1 is labelled from exponent -1 upward.
	 * linearLabels chooses between plain values and HTML powers of ten.
	 */
	private void setLabels(int mode, String extension)
	{
		switch (mode)
		{
		case LINEAR:
		{
			double avgStep = getAverageStepSize(min,max);
			double start = getStart(min,max);
			Hashtable<Integer, JLabel> h = new Hashtable<Integer, JLabel>();
			if (avgStep <= 0)
				System.err.println("AVG Step = " + avgStep);
			// Values that truncate to the same position share a key, so a later label replaces the
			// earlier one in the Hashtable.
			for (double i = start; i <= max; i += avgStep)
			{
				int sliderValue = valueToSlider(i);
				h.put(sliderValue, new JLabel(df.format(i) + extension));
			}
			slider.setLabelTable(h);
			break;
		}
		case LOG10:
		case LOG2:
		{
			double avgStep = getAverageStepSize(Math.log10(min),Math.log10(max));
			double start = getStart(Math.log10(min),Math.log10(max));
			Hashtable<Integer, JLabel> h = new Hashtable<Integer, JLabel>();
			for (double i = start; i <= Math.log10(max); i += avgStep)
			{	
				int sliderValue = valueToSlider(Math.pow(10,i));
				if (linearLabels)
					h.put(sliderValue, new JLabel(df.format(Math.pow(10,i))+extension));
				else
					h.put(sliderValue, new JLabel("<html>10<sup>"+df.format(i)+"</sup></html>"+ extension));
			}
			slider.setLabelTable(h);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Each slider handler reads the slider field, and each listener is added to the current
	 * slider, so this must be called after every new JSlider.
	 */
	private void initialiseListeners()
	{
		textField.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Stops the change handler from replacing the typed text with the slider's coarser
				// value while the slider follows it.
				textInput = true;
				slider.setValue(valueToSlider(Double.valueOf(textField.getText())));
				textInput = false;
				listener.setValuesChanged();
			}
		});
		slider.addChangeListener(new javax.swing.event.ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent arg0)
			{
				double value = sliderToValue(slider.getValue());
				if (!textInput)
					textField.setText(df.format(value)+"");
				listener.setValuesChanged();
			}
		});
		slider.addComponentListener(new ComponentListener()
		{

			@Override
			public void componentHidden(ComponentEvent arg0) {
				
			}

			@Override
			public void componentMoved(ComponentEvent arg0) {
				
			}

			@Override
			public void componentResized(ComponentEvent arg0) 
			{
				// Only vertical sliders adapt: height / 20 gives about one label per 20 pixels and
				// is used as both bounds, then the table and its fonts are rebuilt.
				if (orientation == JSlider.VERTICAL)
				{
					maxLabels = (int)(slider.getSize().getHeight() / 20);
					minLabels = (int)(slider.getSize().getHeight() / 20);
					setLabels(mode, extension);
					setLabelFonts(slider);	
				}
			}

			@Override
			public void componentShown(ComponentEvent arg0) {
				
			}
		});
	}

	/**
	 * Prefers the typed text, which can be finer than any slider position. It falls back to the
	 * slider's value when the text does not parse.
	 */
	public double getValue() 
	{
		try
		{
			return Double.valueOf(textField.getText());
		}
		catch (Exception e)
		{
			return sliderToValue(slider.getValue());
		}
	}

	public void setValue(double v)
	{	
		int s = valueToSlider(v);
		slider.setValue(s);
		textField.setText(df.format(v)+"");
	}

	/**
	 * Shows a message instead of a number. enable() restores editing but leaves this text, so
	 * getValue uses the slider until a number is entered.
	 */
	public void setDisabled(String text)
	{
		textField.setEditable(false);
		slider.setEnabled(false);
		textField.setText(text);
	}

	public void enable()
	{
		slider.setEnabled(true);
		textField.setEditable(true);
	}
	
	/**
	 * Rebuilds the panel for new integer bounds: removes every child, then wires a fresh JSlider,
	 * regenerates the labels and the preset menu, and re-adds the same textField. Unlike the
	 * longer constructor, it does not sort the bounds. The new slider starts at JSlider's default
	 * value, and the field keeps its old text.
	 */
	public void setMinMax(int min, int max)
	{
		removeAll();
		slider = new JSlider(orientation);
		initialiseListeners();
		
		this.min = min;
		this.max = max;
		
		slider.setMinimum(0);
		slider.setMaximum(nSteps);
		
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		
		setLabels(mode, extension);
		setLabelFonts(slider);
		setLayout(new BorderLayout());
		initialiseMenu();
		
		JPanel main = new JPanel(new BorderLayout());
		main.add(slider, BorderLayout.CENTER);
		main.add(textField, orientation == JSlider.HORIZONTAL?BorderLayout.SOUTH:BorderLayout.NORTH);
		add(main,BorderLayout.CENTER);
	}
}
