/*
 * A borderless, transparent button that looks like a text hyperlink. The plain text is kept in
 * linkText, and every state change calls style(), which wraps it in HTML whose colour and
 * underline follow the enabled, hover and pressed flags set by the mouse listener and setEnabled.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class JLink extends JButton
{
	String linkText;
	boolean hover = false;
	boolean clicked = false;
	boolean enabled = true;
	
	public JLink(String text)
	{
		super();
		linkText = text;
		style();
		setMargin(new Insets(0, 0, 0, 0));
		setBorderPainted(false);
		setOpaque(false);
		setContentAreaFilled(false);
		setBackground(Color.WHITE);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		setFocusPainted(false);
		addMouseListener(new MouseAdapter() 
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				hover = true;
				style();
			}
			
			@Override
			public void mouseExited(MouseEvent e)
			{
				hover = false;
				style();
			}
			
			@Override
			public void mousePressed(MouseEvent e)
			{
				clicked = true;
				hover = true;
				style();
			}
			
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// Release clears hover as well, so the link shows underlined again even if the
				// pointer is still over it.
				clicked = false;
				hover = false;
				style();
			}
		});
	}
	
	@Override
	public void setEnabled(boolean value)
	{
		super.setEnabled(value);
		enabled = value;
		style();
	}
	
	public JLink()
	{
		this("");
	}
	
	/**
	 * Overridden so callers pass plain text; style() applies the HTML wrapper through
	 * super.setText.
	 */
	@Override
	public void setText (String text)
	{
		linkText = text;
		style();
	}
	
	/**
	 * When disabled, the text is grey and underlined whatever the mouse state; when enabled, it is
	 * red while pressed and blue otherwise, and the underline is dropped while hovering.
	 */
	public void style()
	{
		if(enabled)
		{
			if(!hover)
			{
				if(clicked)
				{
					super.setText("<html><span style='color: #ff0000; text-decoration: underline; font-size: 11pt;'>"+linkText+"</span></html>");
				}
				else
				{
					super.setText("<html><span style='color: #2244ff; text-decoration: underline; font-size: 11pt;'>"+linkText+"</span></html>");
				}
			}
			else
			{
				if(clicked)
				{
					super.setText("<html><span style='color: #ff0000; text-decoration: none; font-size: 11pt;'>"+linkText+"</span></html>");
				}
				else
				{
					super.setText("<html><span style='color: #2244ff; text-decoration: none; font-size: 11pt;'>"+linkText+"</span></html>");
				}
			}
		}
		else
		{
			super.setText("<html><span style='color: #777; text-decoration: underline; font-size: 11pt;'>"+linkText+"</span></html>");
		}
	}
}
