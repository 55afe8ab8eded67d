package TouchFrame;

import Text.Text_2;

import javax.swing.JTextArea;

import org.jdesktop.swingx.JXTaskPane;

/**
 * The values the parameter field currently stands for, one a line.
 */
public class TouchFrameDataPreviewPanel extends JXTaskPane
{
	TouchPanel parent;
	JTextArea list = new JTextArea();
	
	public TouchFrameDataPreviewPanel(TouchPanel parent)
	{
		super("Data Preview");
		this.parent = parent;
		list.setEditable(false);
		add(list);
	}
	
	public void update()
	{
		String s = "";
		for(double v : Text_2.getDoubleArray(parent.text.getText()))
			s += v + "\n";
		list.setText(s);
	}
}
