/*
 * Shows a fixed-size modal About dialog centered on the parent, with the version and date from
 * ZCManager's static fields and some credit lines rendered as HTML. The constructor returns only
 * once the dialog is closed, because setVisible(true) on a modal dialog blocks.
 */
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class AboutWindow extends JDialog
{
	public AboutWindow (JDialog frame)
	{
		super(frame, true);
		initUI(frame);
	}
	
	private void initUI(JDialog frame)
	{
		//JPanel
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 1, 0, 0));
		panel.setBorder(new EmptyBorder(5, 10, 5, 10));
		//JPanel
		
		//Text
		String text = "<html><h3 style=\"text-align: center; margin-bottom: 0px;\">ZC Manager v."+ZCManager.version+"</h3>";
		text += "<div style=\"text-align: center;\">"+ZCManager.date+"</div>";
		text += "<br>";
		text += "<span style=\"font-size: 12pt;\">ZC Manager Coded by SampleCoder";
		text += "<br>";
		text += "Zelda Classic &copy; Armageddon Games";
		text += "<br>";
		text += "The Legend of Zelda &copy; Nintendo Inc.</span></html>";
		
		JEditorPane pane = new JEditorPane("text/html", text);
		// Read-only, transparent and unfocusable, so the HTML pane looks like a plain label on the
		// panel background; the null cursor makes it inherit its parent's cursor.
		pane.setEditable(false);
		pane.setCursor(null);
		pane.setOpaque(false);
		pane.setFocusable(false);
		//Text
		
		panel.add(pane);
		add(panel);
		
		setTitle("About ZC Manager");
		setSize(300, 165);
		setLocationRelativeTo(frame);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		setVisible(true);
	}
}
