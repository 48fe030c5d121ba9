import java.awt.event.WindowEvent;
import java.io.File;

/**
 * Runs the program in a JVM of its own for the tests of what ends it: "close" starts it and closes
 * the main window after removing zcm.cfg; "autoclose QUEST" starts it, then builds the one-save quick
 * launch window as the start does on Windows and presses Begin. Exits with 3 when nothing ends it.
 */
public class ExitMain
{
	public static void main(String[] args) throws Exception
	{
		if (args[0].equals("close"))
		{
			MainWindow w = Harness.start();
			// Removed first so the test can tell whether closing wrote the settings again.
			new File(Harness.BASE + "zcm.cfg").delete();
			w.getToolkit().getSystemEventQueue().postEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		}
		else
		{
			Harness.start().dispose();
			Settings settings = new Settings("zcm.cfg", args[1]);
			settings.type = LaunchWindow.TYPE_ZCONESAVE;
			LaunchWindow w = Harness.onEdt(() -> {
				LaunchWindow q = new QuickLaunchWindowZCOneSave(args[1], settings);
				q.setVisible(true);
				return q;
			});
			Harness.press(Harness.button(w, "Begin Quest"));
		}
		// Either path should end the JVM before this wait is over. Exit code 3 tells the test that
		// nothing did.
		Thread.sleep(20000);
		System.exit(3);
	}
}
