import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class KillZQAction extends AbstractAction {
	final MainWindow window;

	KillZQAction(MainWindow w) {
		this.window = w;
	}

	public void actionPerformed(ActionEvent ae) {

		Runtime rt = Runtime.getRuntime();

		String cmd;
		// An os value of 0 uses taskkill; any other value uses killall, and both end every process
		// with the ZQuest file name.
		if (window.settings.os == 0)
			cmd = "taskkill /f /im " + Settings.zqFilenames[window.settings.os];
		else
			cmd = "killall  " + Settings.zqFilenames[window.settings.os];

		try {
			rt.exec(cmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
