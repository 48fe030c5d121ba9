import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class KillZCAction extends AbstractAction {
	final MainWindow window;

	KillZCAction(MainWindow w) {
		this.window = w;
	}

	public void actionPerformed(ActionEvent ae) {
		Runtime rt = Runtime.getRuntime();

		String cmd;
		// Windows uses taskkill; any other OS uses killall, and both end every process
		// with the ZC file name.
		if (window.settings.os == Settings.OS_WINDOWS)
			cmd = "taskkill /f /im " + Settings.zcFilenames[window.settings.os];
		else
			cmd = "killall  " + Settings.zcFilenames[window.settings.os];

		try {
			rt.exec(cmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
