/*
 * Builds the launcher window for a quest that keeps a single save, named after the quest's base
 * name in the standalone folder of the save directory. initUI checks that file once to label the
 * start button Begin or Continue and to enable Restart. Start records the base name under itself
 * in the save settings, persists them and calls launchZC. Restart asks for confirmation, deletes
 * the .sav and .icn files and launches again.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class QuickLaunchWindowZCOneSave extends LaunchWindow
{
	private JButton start;
	private JButton reset;

	public QuickLaunchWindowZCOneSave(String questPath, Settings settings)
	{
		super(questPath, settings);
		type = TYPE_ZCONESAVE;
	}

	public void launchZQ()
	{
		JOptionPane.showMessageDialog(null, "Unable to launch ZQuest in this mode.", "Error", JOptionPane.ERROR_MESSAGE);
	}

	public void initUI()
	{
		JPanel container = new JPanel(new BorderLayout());
		container.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.add(container);

		String itemName = ZCManager.questName(quest);
		JPanel titlePanel = new JPanel();
		titlePanel.add(new JLabel("<html><span style='font-size: 14pt; font-weight: bold;'>"+itemName+"</span></html>"));
		container.add(titlePanel, BorderLayout.NORTH);

		String baseName = ZCManager.questBaseName(quest);
		boolean hasSave = false;
		File savFile = new File(settings.saveDir+"standalone/"+baseName+".sav");
		// Only an existing file larger than 1000 bytes counts as a save; a smaller or missing one
		// leaves Restart disabled.
		if(savFile.exists() && savFile.length()>1000) hasSave = true;

		JPanel buttonPannel = new JPanel();
		buttonPannel.setLayout(new GridLayout(2,1, 5, 5));

		start = new JButton();
		buttonPannel.add(start);

		if(hasSave)
		{
			start.setText("Continue Quest");
		}
		else
		{
			start.setText("Begin Quest");
		}
		start.setIcon(playIcon);

		reset = new JButton("Restart Quest");
		reset.setIcon(restartIcon);
		reset.setEnabled(hasSave);
		buttonPannel.add(reset);

		container.add(buttonPannel, BorderLayout.CENTER);

		JLink config = new JLink("Configure Settings");
		container.add(config, BorderLayout.SOUTH);

		this.setMinimumSize(new Dimension(240,200));
		this.setSize(this.getPreferredSize());

		start.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String baseName = ZCManager.questBaseName(quest);
				// Stores the base name as both key and value, the same pair the multi-save window
				// writes for its default slot, which that window shows as "(Default)".
				settings.setSettings(Settings.SAVESETTINGS, baseName, baseName);
				settings.saveSettings();
				System.out.println("Base Name 2: "+baseName);
				launchZC();
				// The labels switch after launchZC returns, without rechecking the file.
				start.setText("Continue Quest");
				reset.setEnabled(true);
			}
		});

		reset.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int theChoice = JOptionPane.showConfirmDialog(null, "Are you sure you want to restart this quest?\nAll progress will be lost.", "Clear Save File?", JOptionPane.YES_NO_OPTION);
				// Only a Yes answer goes on to delete the save and icon files.
				if (theChoice != JOptionPane.YES_OPTION) return;

				String baseName = ZCManager.questBaseName(quest);
				settings.setSettings(Settings.SAVESETTINGS, baseName, baseName);
				// Deletes the save and its .icn companion so the relaunch starts fresh;
				// File.delete just returns false for a file that is already gone.
				new File(settings.saveDir+"standalone/"+baseName+".sav").delete();
				new File(settings.saveDir+"standalone/"+baseName+".icn").delete();
				launchZC();
			}
		});

		config.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				settingsWindow(e);
			}
		});
	}
}
