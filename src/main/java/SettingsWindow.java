/*
 * Lets the user edit settings across four tab panels that all write into a working copy; OK
 * commits it and Cancel or closing throws it away. The working copy is loaded from the config file
 * when "forcesettings" is off, or copied from the primary settings otherwise. OK checks the ZC
 * install, the save and screenshot folders and the four built-in quest files before copying the
 * working values into the primary settings and saving them. The misc panel calls setDefaults or
 * reloadSettings, which set a flag on the primary settings and close the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Brings up a dialog to allow the player to change settings
 */
public class SettingsWindow extends JDialog
{
	/* Any changes made in the settings window is reflected in the newSettings until
	 * the OK button is hit, at which point they are transfered to the oldSettings. */
	
	/** The primary settings */
	private Settings oldSettings;
	/** Working settings */
	private Settings newSettings;
	
	/**
	 * Inside the anonymous listeners "this" is the listener, so this field gives them the dialog
	 * as the parent for message boxes.
	 */
	JDialog theWindow = this;
	
	/** The folder settings panel; save it here to refresh it, as it can change between loads */
	FolderSettingsPanel folderTab;
	
	/**
	 * Modal: setVisible at the end of initUI blocks until the dialog is closed.
	 */
	public SettingsWindow(JFrame parent, Settings oldSettings)
	{
		super(parent, true);
		
		this.oldSettings = oldSettings;
		// forcesettings is off: start from the config file
		if (!this.oldSettings.checkSettings(Settings.MSETTINGS, "forcesettings"))
		{
			// Working copy read fresh from the config file, not from the in-memory settings.
			newSettings = new Settings(this.oldSettings.zcmCfg, this.oldSettings.quicklaunchQuest);
		}
		// Use the settings in ZCManager
		else
		{
			// Working copy cloned from the in-memory settings.
			newSettings = new Settings(this.oldSettings);
		}
		
		initUI(parent);
	}
	
	// Set up the config window
	private void initUI(JFrame parent)
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setBorder(new EmptyBorder(5,5,5,5)); 
		add(mainPanel);
		
		
		// Main Config Box
		JPanel configPanel = new JPanel(new BorderLayout());
		
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setFocusable(false);
		
		// The panels
		folderTab = new FolderSettingsPanel(this, newSettings);
		JPanel zelda = new ZCSettingsPanel(newSettings);
		JPanel zquest = new ZQSettingsPanel(newSettings);
		JPanel misc = new MiscSettingsPanel(this, newSettings);
		
		tabbedPane.addTab("Zelda Classic", null, zelda, "ZC-Specific Settings");
		tabbedPane.addTab("ZQuest Editor", null, zquest, "ZQuest-Specific Settings");
		tabbedPane.addTab("Directories", null, folderTab, "Adjust Settings For Tidying the ZC Folder");
		tabbedPane.addTab("Misc Settings", null, misc, "Settings that affect both ZC and ZQ");

		configPanel.add(tabbedPane);
		mainPanel.add(configPanel);
		
		
		// Dismiss
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		JButton okButton = new JButton("OK");
		okButton.setPreferredSize(new Dimension(80,25));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(new Dimension(80,25));

		
		// Refreshes only the Directories tab, each time it becomes the selected tab.
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				JPanel srcPanel = (JPanel)((JTabbedPane)event.getSource()).getSelectedComponent();
				if (srcPanel == folderTab)
				{
					((FolderSettingsPanel)srcPanel).refresh();
				}
			}
		});

		
		okButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event)
			{
				
				// A failed check keeps the dialog open with the working values intact, and the
				// later checks are skipped.
				if (!newSettings.verifyZCDir(true, true))
				{
					JOptionPane.showMessageDialog(
							theWindow, "Either ZC or ZQuest was not found.\nPlease check the ZC Directory in the folders tab.", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// The folders must already exist; they are not created here.
				File tempDir = new File(newSettings.saveDir);
				if (!tempDir.exists())
				{
					JOptionPane.showMessageDialog(
							theWindow, "The save directory you entered does not exist.\nPlease check the save directory in the folders tab", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				tempDir = new File(newSettings.screenDir);
				if (!tempDir.exists())
				{
					JOptionPane.showMessageDialog(
							theWindow, "The screenshot directory you entered does not exist.\nPlease check the screenshot directory in the folders tab", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				
				String qDir = "";
				// The directory and the file name are joined with no separator, so the stored
				// quest directory must end with one.
				if (newSettings.relativePaths)
					qDir = newSettings.baseDir + newSettings.getSettings(Settings.MSETTINGS, "questdirectory");
				else
					qDir = newSettings.getSettings(Settings.MSETTINGS, "questdirectory");
				
				// The four quest files are checked in order, and only the first missing one is
				// reported.
				File check = new File(qDir + "1st.qst");
				if (!check.exists())
				{
					JOptionPane.showMessageDialog(
							null, "1st.qst was not found in the quest directory.", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				check = new File(qDir + "2nd.qst");
				if (!check.exists())
				{
					JOptionPane.showMessageDialog(
							null, "2nd.qst was not found in the quest directory.", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				check = new File(qDir + "3rd.qst");
				if (!check.exists())
				{
					JOptionPane.showMessageDialog(
							null, "3rd.qst was not found in the quest directory.", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				check = new File(qDir + "4th.qst");
				if (!check.exists())
				{
					JOptionPane.showMessageDialog(
							null, "4th.qst was not found in the quest directory.", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// If everything checks out, change the settings
				oldSettings.copySettings(newSettings);
				oldSettings.lastScreenshots[0] = 1; 
				oldSettings.lastScreenshots[1] = 1;
				// Writes the committed values to storage before closing.
				oldSettings.saveSettings();
				
				dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Dropping the working copy discards every edit.
				dispose();
			}
		});
		
		bottomPanel.add(Box.createHorizontalGlue());
		bottomPanel.add(okButton);
		bottomPanel.add(Box.createRigidArea(new Dimension(10,0)));
		bottomPanel.add(cancelButton);
		bottomPanel.add(Box.createRigidArea(new Dimension(10,0)));
			
		mainPanel.add(Box.createRigidArea(new Dimension(0,5)));	
		mainPanel.add(bottomPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(0,5)));
			
		setTitle("Configure Settings");
		setSize(500,440);
		setLocationRelativeTo(parent);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		setVisible(true);
	}
	
	/** Called by the Misc settings panel */
	public void setDefaults()
	{
		// Working changes are not copied; only the reset flag reaches the primary settings.
		oldSettings.resetToDefault = true;
		dispose();
	}
	
	/* Called by misc. settings panel */
	public void reloadSettings()
	{
		// Save the ZCManager settings first
		oldSettings.copySettings(newSettings);
		// Unlike setDefaults, the working values are copied into the primary settings and saved
		// before the reload flag is set, so they are not lost.
		oldSettings.saveManagerSettings();
		oldSettings.reloadSettings = true;
		dispose();
	}
}
