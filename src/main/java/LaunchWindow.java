/*
 * Base frame for the launcher windows: it loads icons, has a subclass build its widgets, binds
 * configurable keystrokes, and starts the ZC player or ZQ editor as child processes from the
 * shared settings. Both launch methods check that the executable exists, run an optional external
 * command, build an argument list from MSETTINGS, call loadZCSettings unless forcesettings is set,
 * save settings and only then start the process in zcDir. A ten-second timer tidies screenshots
 * while the window lives, and a one-second timer can end the whole program once a launched player
 * exits. The settings field may be replaced by settingsWindow, so listeners read the field afresh
 * each time rather than keeping a copy.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;

abstract public class LaunchWindow extends JFrame {
	public String quest;
	public Settings settings;

	public ImageIcon zcmIcon;
	public ImageIcon zcIcon;
	public ImageIcon zqIcon;
	public ImageIcon playIcon;
	public ImageIcon restartIcon;
	JFrame thisWindow;

	/**
	 * Picks the autoclose behaviour in launchZC; subclasses assign it after super returns, so it
	 * is still 0 (TYPE_ZCONESAVE) while initUI runs.
	 */
	public int type;
	public static int TYPE_ZCONESAVE = 0;
	public static int TYPE_ZCMULTISAVE = 1;
	public static int TYPE_ZCANDZQ = 2;
	public static int TYPE_REGULAR = 3;

	/**
	 * Most recent player process started by launchZC; the autoclose timer polls this field, not a
	 * captured copy.
	 */
	private Process ZCProcess = null;
	private Timer ZCTimer = null;

	/**
	 * Order matters: icons load before initUI uses them, initUI sizes the frame before
	 * setLocationRelativeTo centres it, and the action map is filled before setKeyBindings points
	 * keystrokes at those action names.
	 */
	public LaunchWindow(String quest, Settings settings) {
		super();
		this.quest = quest;
		this.settings = settings;
		loadIcons();
		// initUI runs inside this constructor, before subclass field initializers and constructor
		// bodies, so it can rely on quest and settings but not on subclass state.
		initUI();
		setIconImage(zcmIcon.getImage());
		setTitle("ZC Manager");
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setResizable(false);
		// Listeners here are anonymous classes, where this means the listener, so they use
		// thisWindow as the dialog parent.
		thisWindow = this;
		screenshotTimer();

		setKeyActions();
		setKeyBindings();

		// Closing saves settings only when forcesettings is set, then ends the JVM; the launch
		// paths save on their own before starting a process.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (LaunchWindow.this.settings.checkSettings(Settings.MSETTINGS, "forcesettings"))
					LaunchWindow.this.settings.saveSettings();
				System.exit(0);
			}
		});
	}


	abstract public void initUI();

	/**
	 * Returns early, after an error dialog, at the first failed check: executable, the four
	 * numbered quest files, external command, then a standalone quest file.
	 */
	public void launchZC() {
		ArrayList<String> params = new ArrayList<String>();

		String zcDir = settings.zcDir;
		String saveDir = settings.saveDir;
		String questPath = "";

		// Paths are joined as plain strings, so the directory settings must end in a separator;
		// for example baseDir "/games/" plus "quests/" gives "/games/quests/1st.qst".
		if (settings.relativePaths)
			questPath = settings.baseDir + settings.getSettings(Settings.MSETTINGS, "questdirectory");
		else
			questPath = settings.getSettings(Settings.MSETTINGS, "questdirectory");

		String zcPath = zcDir + Settings.zcFilenames[settings.os];

		if (!(new File(zcPath).exists())) {
			JOptionPane.showMessageDialog(null, "Zelda Classic could not be found at\n\"" +
					zcPath + "\"", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// These four files are required even when a standalone quest is being launched.
		if (!(new File(questPath + "1st.qst").exists())) {
			JOptionPane.showMessageDialog(null, "1st.qst was not found in the quest directory.",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!(new File(questPath + "2nd.qst").exists())) {
			JOptionPane.showMessageDialog(null, "2nd.qst was not found in the quest directory.",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!(new File(questPath + "3rd.qst").exists())) {
			JOptionPane.showMessageDialog(null, "3rd.qst was not found in the quest directory.",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!(new File(questPath + "4th.qst").exists())) {
			JOptionPane.showMessageDialog(null, "4th.qst was not found in the quest directory.",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// External Command
		try {
			// The external command is only started, not awaited, so it runs alongside the player;
			// an exception while starting it aborts the launch.
			if (!(settings.checkSettings(Settings.MSETTINGS, "zcext", "")))
				Runtime.getRuntime().exec(settings.getSettings(Settings.MSETTINGS, "zcext"));
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, "External command \"" +
					settings.getSettings(Settings.MSETTINGS, "zcext") + "\"\n" +
					"could not be properly executed.", "Error", JOptionPane.ERROR_MESSAGE);
			ZCManager.log("ERROR: External command \"" +
					settings.getSettings(Settings.MSETTINGS, "zcext") + "\" could not be properly executed.");
			ZCManager.log("\t" + ex.toString());
			return;
		}


		// Argument order: executable, then -s, -fast, -quickload, the autoplay option, the raw
		// zcflags, and last the standalone quest followed by the -savefile pair.
		params.add(zcPath);

		if (settings.checkSettings(Settings.MSETTINGS, "zcmute"))
			params.add("-s");
		if (settings.checkSettings(Settings.MSETTINGS, "skiplogo"))
			params.add("-fast");
		if (settings.checkSettings(Settings.MSETTINGS, "quickload"))
			params.add("-quickload");
		// autoplaytype "1" resumes with -loadlast; "2" passes -load with autoplayslot, so slot "3"
		// gives "-load 3"; any other value adds nothing.
		if (settings.checkSettings(Settings.MSETTINGS, "autoplaytype", "1"))
			params.add("-loadlast");
		else if (settings.checkSettings(Settings.MSETTINGS, "autoplaytype", "2")) {
			params.add("-load");
			params.add(settings.getSettings(Settings.MSETTINGS, "autoplayslot"));
		}
		if (!(settings.checkSettings(Settings.MSETTINGS, "zcflags", ""))) {
			// Flags are separated by any run of whitespace, so no argument is empty.
			String[] temp = settings.getSettings(Settings.MSETTINGS, "zcflags").split("\\s+");

			for (int ix = 0; ix < temp.length; ix++)
				params.add(temp[ix]);
		}

		if (quest != null) {
			if (!(new File(quest).exists())) {
				JOptionPane.showMessageDialog(null, "The quest provided does not exist.",
						"Error", JOptionPane.ERROR_MESSAGE);
				ZCManager.log("ERROR: Unabled to find \"" + quest + "\"");
				return;
			}
			params.add("-standalone");
			params.add(quest);
		}

		// Non-standalone runs use one save named by savefile, with an empty name replaced by
		// "zelda", so saveDir "saves/" gives "saves/zelda.sav".
		if (quest == null){
			if (settings.checkSettings(Settings.MSETTINGS, "savefile", "")) {
				settings.setSettings(Settings.MSETTINGS, "savefile", "zelda");
			}

			params.add("-savefile");
			params.add("" + saveDir + settings.getSettings(Settings.MSETTINGS, "savefile") + ".sav");
		} else {
			String dirPath = saveDir + "standalone/";
			File dir = new File(dirPath);
			// mkdir creates only the last directory level, so saveDir itself must already exist
			// for standalone saves to go there.
			if (!dir.exists()) {
				dir.mkdir();
			}

			String name = ZCManager.questBaseName(quest);
			System.out.println("Base Name 1: " + name);
			// Standalone quests keep their save name in SAVESETTINGS under the quest's base name,
			// which defaults to the base name itself; for example, base name "myquest" gives
			// "standalone/myquest.sav".
			if (settings.checkSettings(Settings.SAVESETTINGS, name, "") || !settings.hasSettings(Settings.SAVESETTINGS, name))
				settings.setSettings(Settings.SAVESETTINGS, name, name);
			params.add("-savefile");
			params.add("" + dirPath + settings.getSettings(Settings.SAVESETTINGS, name) + ".sav");

		}

		// Both calls happen before the process starts, so saveSettings also persists a save name
		// defaulted above.
		if (!settings.checkSettings(Settings.MSETTINGS, "forcesettings"))
			settings.loadZCSettings();

		settings.saveSettings();

		try {
			System.out.println(params.toString());
			// ProcessBuilder receives each argument separately, so paths containing spaces need no
			// quoting; the player runs with zcDir as its working directory.
			ProcessBuilder pb = new ProcessBuilder(params);
			pb.directory(new File(zcDir));

			Process p = pb.start();
			ZCProcess = p;

			// Only the save-window types with autoclosezcm set get the autoclose timer;
			// MainWindow's two types keep the launcher open.
			if (type == TYPE_REGULAR || type == TYPE_ZCANDZQ || !settings.checkSettings(Settings.MSETTINGS, "autoclosezcm")) {
				//Do nothing, keep the ZCManager window open
			} else {
				autocloseTimer(p);
			}

		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null, "Unable to launch Zelda Classic.",
					"Error", JOptionPane.ERROR_MESSAGE);
			ZCManager.log("ERROR: Unabled to launch \"" + params.toString() + "\"");
			ZCManager.log("\t" + ex.toString());
			ex.printStackTrace();
		}
	}
	/**
	 * Unlike launchZC, no quest files are checked, the quest goes straight after the executable
	 * and before -s and zqflags, and a start failure is only logged, with no dialog or autoclose.
	 */
	public void launchZQ() {
		ArrayList<String> params = new ArrayList<String>();

		String zcDir = settings.zcDir;
		String zqPath = zcDir + Settings.zqFilenames[settings.os];

		if (!(new File(zqPath).exists())) {
			JOptionPane.showMessageDialog(null, "ZQuest could not be found at\n\"" +
					zqPath + "\"", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// External Command
		try {
			if (!(settings.checkSettings(Settings.MSETTINGS, "zqext", "")))
				Runtime.getRuntime().exec(settings.getSettings(Settings.MSETTINGS, "zqext"));
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, "External command \"" +
					settings.getSettings(Settings.MSETTINGS, "zqext") + "\"\n" +
					"could not be properly executed.", "Error", JOptionPane.ERROR_MESSAGE);
			ZCManager.log("ERROR: External command \"" +
					settings.getSettings(Settings.MSETTINGS, "zqext") + "\" could not be properly executed.");
			ZCManager.log("\t" + ex.toString());
			return;
		}


		params.add(zqPath);

		if (quest != null) {
			if (!(new File(quest).exists())) {
				JOptionPane.showMessageDialog(null, "The quest provided does not exist.",
						"Error", JOptionPane.ERROR_MESSAGE);
				ZCManager.log("ERROR: Unabled to find \"" + quest + "\"");
				return;
			}
			params.add(quest);
		}
		if (settings.checkSettings(Settings.MSETTINGS, "zqmute"))
			params.add("-s");
		if (!(settings.checkSettings(Settings.MSETTINGS, "zqflags", ""))) {
			String[] temp = settings.getSettings(Settings.MSETTINGS, "zqflags").split("\\s+");

			for (int ix = 0; ix < temp.length; ix++)
				params.add(temp[ix]);
		}

		if (!settings.checkSettings(Settings.MSETTINGS, "forcesettings"))
			settings.loadZCSettings();
		settings.saveSettings();

		try {
			System.out.println(params.toString());
			ProcessBuilder pb = new ProcessBuilder(params);
			pb.directory(new File(zcDir));

			pb.start();
		} catch (IOException ex) {
			ex.printStackTrace();
			ZCManager.log("ERROR: Unabled to launch \"" + params.toString() + "\"");
			ZCManager.log("\t" + ex.toString());
		}
	}

	/**
	 * The names registered here are the strings setKeyBindings maps keystrokes to; if the two
	 * sides differ, that shortcut finds no action and does nothing.
	 */
	public void setKeyActions() {
		//Step 1: Assign the action to an action name
		AbstractAction a;
		a = new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				launchZC();
			}
		};
		getRootPane().getActionMap().put("launchZC", a);

		a = new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				launchZQ();
			}
		};
		getRootPane().getActionMap().put("launchZQ", a);

		a = new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				Runtime rt = Runtime.getRuntime();

				String cmd;
				// Windows uses taskkill; any other OS uses killall, and both end every
				// process with that file name, not just the one started here.
				if (settings.os == Settings.OS_WINDOWS)
					cmd = "taskkill /f /im " + Settings.zcFilenames[settings.os];
				else
					cmd = "killall  " + Settings.zcFilenames[settings.os];

				// exec failures are printed and logged; the kill command's own exit status is not
				// checked.
				try {
					rt.exec(cmd);
				} catch (Exception e) {
					e.printStackTrace();
					ZCManager.log("Unable to terminate ZC.");
					ZCManager.log(e.toString());
				}
			}
		};
		getRootPane().getActionMap().put("killZC", a);

		a = new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				Runtime rt = Runtime.getRuntime();

				String cmd;
				if (settings.os == Settings.OS_WINDOWS)
					cmd = "taskkill /f /im " + Settings.zqFilenames[settings.os];
				else
					cmd = "killall  " + Settings.zqFilenames[settings.os];

				try {
					rt.exec(cmd);
				} catch (Exception e) {
					e.printStackTrace();
					ZCManager.log("Unable to terminate ZC.");
					ZCManager.log(e.toString());
				}
			}
		};
		getRootPane().getActionMap().put("killZQ", a);
	}

	/**
	 * Clearing first lets settingsWindow call this again after edits without leaving old
	 * keystrokes; each binding string is parsed by KeyStroke.getKeyStroke, in a form such as "ctrl
	 * F5".
	 */
	public void setKeyBindings() {
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).clear();
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
				(KeyStroke.getKeyStroke(settings.getSettings(Settings.MSETTINGS, "startzcbinding")), "launchZC");
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
				(KeyStroke.getKeyStroke(settings.getSettings(Settings.MSETTINGS, "startzqbinding")), "launchZQ");
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
				(KeyStroke.getKeyStroke(settings.getSettings(Settings.MSETTINGS, "stopzcbinding")), "killZC");
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
				(KeyStroke.getKeyStroke(settings.getSettings(Settings.MSETTINGS, "stopzqbinding")), "killZQ");
	}

	/**
	 * A Swing Timer repeats and fires on the event thread, so organizeScreenshots runs every ten
	 * seconds for the window's life and holds the UI while it works; the flag is re-read each
	 * tick, so toggling cleanscreenshots applies without a restart.
	 */
	public void screenshotTimer() {
		int delay = 10; //10 sec timer

		ActionListener taskPerformer = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (settings != null) {
					if (settings.checkSettings(Settings.MSETTINGS, "cleanscreenshots")) {
						try {
							settings.organizeScreenshots();
						} catch (Exception ex) {
							ZCManager.log("ERROR: Unable to organize the screenshots.");
						}
					}
				}
			}
		};
		// delay is in seconds, so 10 * 1000 gives the 10000 ms period Timer expects.
		new Timer(delay * 1000, taskPerformer).start();
	}

	/**
	 * Polls once a second rather than blocking on the process, keeping the event thread free;
	 * turning autoclosezcm off stops and drops this timer at its next tick.
	 */
	public void autocloseTimer(Process p) {
		ZCProcess = p;
		int delay = 1; //seconds
		ActionListener taskPerformer = new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				if (settings.checkSettings(Settings.MSETTINGS, "autoclosezcm")) {
					try {
						// throws while the process is still running
						ZCProcess.exitValue();
						// Once the player has exited, the launcher disposes its frame and ends the
						// JVM without the forcesettings save that windowClosing does.
						dispose();
						System.exit(0);
					} catch (Exception ex) {
					}
				} else {
					ZCTimer.stop();
					ZCTimer = null;
				}
			}

		};
		ZCTimer = new Timer(delay * 1000, taskPerformer);
		ZCTimer.start();
	}

	/**
	 * Each icon is read from the working directory first, so a file placed there overrides the
	 * bundled one; ImageIcon reports width -1 when that load fails, and the copy on the classpath
	 * beside ZCManager is used instead.
	 */
	public void loadIcons() {
		zcmIcon = new ImageIcon("zcmMIcon.png");
		if (zcmIcon.getIconWidth() == -1) {
			URL url = ZCManager.class.getResource("zcmMIcon.png");
			zcmIcon = new ImageIcon(url);
		}
		zcIcon = new ImageIcon("zcmZCIcon.png");
		if (zcIcon.getIconWidth() == -1) {
			URL url = ZCManager.class.getResource("zcmZCIcon.png");
			zcIcon = new ImageIcon(url);
		}
		zqIcon = new ImageIcon("zcmZQIcon.png");
		if (zqIcon.getIconWidth() == -1) {
			URL url = ZCManager.class.getResource("zcmZQIcon.png");
			zqIcon = new ImageIcon(url);
		}
		playIcon = new ImageIcon("zcmPlay.png");
		if (playIcon.getIconWidth() == -1) {
			URL url = ZCManager.class.getResource("zcmPlay.png");
			playIcon = new ImageIcon(url);
		}
		restartIcon = new ImageIcon("zcmRestart.png");
		if (restartIcon.getIconWidth() == -1) {
			URL url = ZCManager.class.getResource("zcmRestart.png");
			restartIcon = new ImageIcon(url);
		}
	}

	/**
	 * ae must come from a JLink: clicking its source again reruns this method, reopening the
	 * settings window with the new state.
	 */
	public void settingsWindow(ActionEvent ae) {
		new SettingsWindow(thisWindow, settings);

		// A reset deletes the stored settings and builds a fresh Settings from the same config
		// path and quicklaunch quest, replacing the shared field that the other listeners read.
		if (settings.resetToDefault) { //clear settings
			settings.deleteSettings();

			settings = new Settings(settings.zcmCfg, settings.quicklaunchQuest);
			((JLink) ae.getSource()).doClick();
		}

		if (settings.reloadSettings) {
			// The flag is cleared before the reopening click; otherwise the nested call would find
			// it still set and reload and reopen again.
			settings.reloadSettings = false;
			settings.loadZCSettings();
			((JLink) ae.getSource()).doClick();
		}
		// Runs after any nested reopen has returned, so the bindings come from the final settings
		// object.
		setKeyBindings();
	}

}
