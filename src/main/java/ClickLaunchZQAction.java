/*
 * Swing action that clicks the main window's launchZQ button, running its attached listeners.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClickLaunchZQAction extends AbstractAction {
	final MainWindow window;

	ClickLaunchZQAction(MainWindow w) {
		this.window = w;
	}

	public void actionPerformed(ActionEvent ae) {
		window.launchZQ.doClick();
	}

}
