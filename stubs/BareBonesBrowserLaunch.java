import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

/**
 * Stand-in for the outside browser-launch utility, which no package registry serves: hands the URL
 * to the desktop's browser through java.awt.Desktop, and shows an error when that can't be done.
 */
public class BareBonesBrowserLaunch
{
	public static void openURL(String url)
	{
		try
		{
			Desktop.getDesktop().browse(new URI(url));
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Error attempting to launch web browser:\n" + e.getLocalizedMessage());
		}
	}
}
