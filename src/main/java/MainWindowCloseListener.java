/*
 * On window closing, saves settings only when forcesettings is set, then exits the whole JVM.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseListener extends WindowAdapter {
	final MainWindow window;

	MainWindowCloseListener(MainWindow w) {
		this.window = w;
	}

	public void windowClosing(WindowEvent e) {
		if (window.settings.checkSettings(Settings.MSETTINGS, "forcesettings"))
			window.settings.saveSettings();
		System.exit(0);
	}
}
