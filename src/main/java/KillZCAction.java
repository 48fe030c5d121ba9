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
		// An os value of 0 uses taskkill; any other value uses killall, and both end every process
		// with the ZC file name.
		if (window.settings.os == 0)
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
