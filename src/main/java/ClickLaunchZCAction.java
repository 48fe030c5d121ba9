/*
 * Swing action that clicks the main window's launchZC button, running its attached listeners.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClickLaunchZCAction extends AbstractAction {
	final MainWindow window;

	ClickLaunchZCAction(MainWindow w) {
		this.window = w;
	}

	public void actionPerformed(ActionEvent ae) {
		window.launchZC.doClick();
	}
}
