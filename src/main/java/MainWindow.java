/*
 * Main launcher frame: two icon buttons start the player and the editor, and a row of links opens
 * save, autoload or settings windows. Without a quest it shows Autoload Options and Manage Save
 * Files; with a standalone quest it shows Manage Save Files and Clear Current Save instead.
 * Configure Settings is the last link in both layouts.
 */
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class MainWindow extends LaunchWindow {

	/* GUI Elements */
	JButton launchZC;
	/**
	 * Both launch buttons are package-visible so the ClickLaunch actions can fire them with
	 * doClick.
	 */
	JButton launchZQ;
	JTextField saveFileField;

	/*********************/
	/**** Constructor ****/
	/*********************/

	public MainWindow(Settings s) {
		// A null quest selects the shared-save layout in initUI and TYPE_REGULAR; type is set only
		// after super returns, once initUI has already run.
		super(null, s);
		type = LaunchWindow.TYPE_REGULAR;
	}

	public MainWindow(String quest, Settings s) {
		super(quest, s);
		type = LaunchWindow.TYPE_ZCANDZQ;
		// Replaces the generic title set in the base constructor with the quest's name.
		setTitle("ZCManager - " + ZCManager.questName(quest));
	}

	/******************************/
	/**** Initialize GUI Items ****/
	/******************************/

	public void initUI() {
		JPanel buttonsPane = new JPanel();
		buttonsPane.setLayout(new BoxLayout(buttonsPane, BoxLayout.Y_AXIS));
		buttonsPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(buttonsPane);

		/*** Set Up Buttons ***/

		JPanel items = new JPanel();
		items.setLayout(new GridLayout(1, 2, 5, 5));

		launchZC = new JButton(zcIcon);
		launchZC.setFocusPainted(false);
		launchZC.setToolTipText("Launch the Zelda Classic Player");
		items.add(launchZC);

		launchZQ = new JButton(zqIcon);
		launchZQ.setFocusPainted(false);
		launchZQ.setToolTipText("Launch the ZQuest Editor");
		items.add(launchZQ);

		buttonsPane.add(items);

		/*** Set up the hyperlinks ***/

		JPanel links = new JPanel();
		links.setLayout(new GridLayout(1, 3, 0, 0));

		// Both links start as unattached placeholders so the listeners below can be added in
		// either layout; with a quest, hy_autoload stays a placeholder and its listener never
		// fires.
		JLink hy_autoload = new JLink();

		JLink hy_saves = new JLink();

		if (quest == null) {//ZCM only

			hy_autoload = new JLink("Autoload Options");
			hy_autoload.setHorizontalAlignment(SwingConstants.LEFT);

			links.add(hy_autoload);

			hy_saves = new JLink("Manage Save Files");
			links.add(hy_saves);


		} else { //standalone only
			hy_saves = new JLink("Manage Save Files");
			hy_saves.setHorizontalAlignment(SwingConstants.LEFT);
			links.add(hy_saves);


			JLink hy_clear = new JLink("Clear Current Save");
			links.add(hy_clear);

			hy_clear.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					int n = JOptionPane.showConfirmDialog(
							null,
							"Are you sure you want to clear your save file?\n" +
									"All progress will be lost.",
							"Clear Save File?",
							JOptionPane.YES_NO_OPTION);
					// Clearing deletes the .sav and recreates it empty, then deletes the .icn
					// beside it; for example, name "myquest" touches standalone/myquest.sav and
					// standalone/myquest.icn.
					if (n == JOptionPane.YES_OPTION) {
						String dirPath = settings.saveDir + "standalone/";
						// The save name is read from SAVESETTINGS, which launchZC fills the first
						// time it launches this quest.
						String name = settings.getSettings(Settings.SAVESETTINGS, ZCManager.questBaseName(quest));
						System.out.println(dirPath + " " + name);
						File file = new File(dirPath + name + ".sav");
						if (file.exists())
							file.delete();
						try {
							file.createNewFile();
						} catch (Exception e) {
							e.printStackTrace();
						}//make a new save
						file = new File(dirPath + name + ".icn");
						if (file.exists())
							file.delete();


					}
				}

			});
		}
		JLink hy_settings = new JLink("Configure Settings");
		hy_settings.setHorizontalAlignment(SwingConstants.RIGHT);
		links.add(hy_settings);

		buttonsPane.add(links);

		launchZC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				launchZC();
			}
		});
		launchZQ.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				launchZQ();
			}
		});

		hy_settings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				settingsWindow(ae);
			}
		});
		hy_saves.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Settings are saved right after the window's constructor returns, persisting any
				// change made through it.
				new SaveWindow(thisWindow, settings, quest);
				settings.saveSettings();
			}
		});
		hy_autoload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new AutoLaunchWindow(thisWindow, settings);
				settings.saveSettings();
			}
		});

		// This size is set inside the base constructor, before it centres the frame on screen.
		setSize(400, 130);
	}

}
