/*
 * Builds the Folders tab of the settings window, where screenshot-organizing switches and four
 * directories (ZC, quest, save, screenshot) are edited, and moves quest and save files when those
 * directories change. initUI creates every component and wires each one to an anonymous listener
 * that writes straight into the shared Settings object, so there is no separate apply step.
 * Directories are kept in one of two forms chosen by settings.relativePaths: relative to
 * settings.baseDir, or absolute with forward slashes and a trailing "/". The Browse handlers
 * produce paths in that form, and the Verify and Organize handlers rebuild full paths from them.
 * refresh clears the panel and runs initUI again, rebuilding everything from the current settings.
 */
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileSystemView;

/**
 * Folder settings panel for the Settings Window.
 */
public class FolderSettingsPanel extends JPanel
{
	/**
	 * Settings window that owns this tab; the only call made on it is reloadSettings, after an
	 * ag.cfg is found in a newly chosen ZC directory.
	 */
	SettingsWindow parent;
	/**
	 * Shared settings object, read while building the UI and written directly by every listener
	 * below.
	 */
	Settings settings;
	/**
	 * One chooser is shared by all four Browse buttons; each handler sets its current directory
	 * before showing it, so no earlier choice carries over.
	 */
	JFileChooser fileChooser;
	FileSystemView fsv;
	/**
	 * The directory fields are disabled, so users cannot type paths; only the Browse handlers
	 * change their text, and they always save the same value to the settings.
	 */
	JTextField zcDir;
	JTextField questDir;
	JTextField saveDir;
	JTextField screenDir;
	/**
	 * The five dependent checkboxes are fields rather than locals because the "Constantly Organize
	 * Screenshots" listener must enable and disable them.
	 */
	JCheckBox resizescreenshots;
	JCheckBox dividescreenshots;
	JCheckBox datescreenshots;
	JCheckBox screensavesubfolder;
	JCheckBox screenquestsubfolder;
	
	/**
	 * Creates a new folder settings panel.
	 * 
	 * @param parent
	 *            - The parent settings window
	 * @param settings
	 *            - The settings
	 */
	FolderSettingsPanel(SettingsWindow parent, Settings settings)
	{
		this.parent = parent;
		this.settings = settings;
		
		// initUI reads this.settings, so it must run only after both fields are assigned.
		initUI();
	}
	
	void initUI()
	{
		// Both modes build the same restricted view rooted at baseDir and open the chooser at its
		// home directory, but only the relative mode also uses that view as the chooser's file
		// system view.
		if (settings.relativePaths)
		{
			fsv = new DirectoryRestrictedFileSystemView(new File(settings.baseDir));
			fileChooser = new JFileChooser(fsv.getHomeDirectory(), fsv);
		}
		else
		{
			fsv = new DirectoryRestrictedFileSystemView(new File(settings.baseDir));
			fileChooser = new JFileChooser(fsv.getHomeDirectory());
		}
		// Every Browse handler expects a directory from getSelectedFile, so files cannot be
		// picked.
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		
		// A 1x1 grid makes the single content panel fill the whole tab; inside it, BoxLayout
		// stacks the two titled panels vertically.
		setLayout(new GridLayout(1, 1, 0, 0));
		
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(contentPanel);
		
		JPanel screenshotPanel = new JPanel();
		screenshotPanel.setBorder(BorderFactory.createTitledBorder("Screenshot Organization"));
		// A 3x2 grid holds the six screenshot checkboxes, filled row by row in the order they are
		// added.
		screenshotPanel.setLayout(new GridLayout(3, 2, 0, 0));
		
		// Every checkbox reads and writes settings in MSETTINGS using "1" for on and "0" for off,
		// matching the listeners below.
		JCheckBox organizeScreenshotsBox = new JCheckBox("Constantly Organize Screenshots", settings.checkSettings(Settings.MSETTINGS, "cleanscreenshots"));
		organizeScreenshotsBox.setFocusable(false);
		organizeScreenshotsBox.setToolTipText("Constantly check screenshots and place them into the screenshot folder.");
		screenshotPanel.add(organizeScreenshotsBox);
		
		datescreenshots = new JCheckBox("Put date in screenshot filenames", settings.checkSettings(Settings.MSETTINGS, "datescreenshots"));
		datescreenshots.setFocusable(false);
		datescreenshots.setToolTipText("Adds the date to screenshots. (zc-20120130-001.png)");
		// Each dependent option starts enabled only when cleanscreenshots is on; the listener on
		// organizeScreenshotsBox keeps this in step afterwards.
		datescreenshots.setEnabled(settings.checkSettings(Settings.MSETTINGS, "cleanscreenshots"));
		screenshotPanel.add(datescreenshots);
		
		dividescreenshots = new JCheckBox("Divide ZC and ZQ Screenshots", settings.checkSettings(Settings.MSETTINGS, "dividescreenshots"));
		dividescreenshots.setFocusable(false);
		dividescreenshots.setToolTipText("Rename ZC and ZQ screenshots differently when organizing them.");
		dividescreenshots.setEnabled(settings.checkSettings(Settings.MSETTINGS, "cleanscreenshots"));
		screenshotPanel.add(dividescreenshots);
		
		resizescreenshots = new JCheckBox("Resize ZC Screenshots", settings.checkSettings(Settings.MSETTINGS, "resizescreenshots"));
		resizescreenshots.setFocusable(false);
		resizescreenshots.setToolTipText("Enlarge ZC screenshots when organizing them.");
		resizescreenshots.setEnabled(settings.checkSettings(Settings.MSETTINGS, "cleanscreenshots"));
		screenshotPanel.add(resizescreenshots);
		
		screensavesubfolder = new JCheckBox("Sort ZC screens by save file", settings.checkSettings(Settings.MSETTINGS, "screensavesubfolder"));
		screensavesubfolder.setFocusable(false);
		screensavesubfolder.setToolTipText("Put screenshots under folders based on the save file used. (When not quick launching a quest.)");
		screensavesubfolder.setEnabled(settings.checkSettings(Settings.MSETTINGS, "cleanscreenshots"));
		screenshotPanel.add(screensavesubfolder);
				
		screenquestsubfolder = new JCheckBox("Divide by quicklaunch quest", settings.checkSettings(Settings.MSETTINGS, "screenquestsubfolder"));
		screenquestsubfolder.setFocusable(false);
		screenquestsubfolder.setToolTipText("Put screenshots under folders on the quest being launched. (When quick launching a quest.)");
		screenquestsubfolder.setEnabled(settings.checkSettings(Settings.MSETTINGS, "cleanscreenshots"));
		screenshotPanel.add(screenquestsubfolder);
		
		// Capping the width at 600 and the height at the preferred height stops BoxLayout from
		// stretching the panel to fill the window.
		screenshotPanel.setMaximumSize(new Dimension(600, (int)screenshotPanel.getPreferredSize().getHeight()));
		contentPanel.add(screenshotPanel);
		
		JPanel directoriesPanel = new JPanel();
		directoriesPanel.setBorder(BorderFactory.createTitledBorder("Directories"));
		// Eight rows hold four label-and-row pairs, one pair per directory, in the order they are
		// added.
		directoriesPanel.setLayout(new GridLayout(8, 1, 5, 0));
		
		directoriesPanel.add(new JLabel("Zelda Classic Directory:"));
		JPanel zcDirRow = new JPanel();
		zcDirRow.setLayout(new BoxLayout(zcDirRow, BoxLayout.X_AXIS));
		
		zcDir = new JTextField();
		zcDir.setEnabled(false);
		zcDir.setText(settings.getSettings(Settings.MSETTINGS, "zcdir"));
		zcDirRow.add(zcDir);
		zcDirRow.add(Box.createHorizontalStrut(5));
		
		JButton zcBrowseButton = new JButton("Browse");
		zcDirRow.add(zcBrowseButton);
		zcDirRow.add(Box.createHorizontalStrut(5));
		
		JButton zcVerifyButton = new JButton("Verify");
		// Setting both preferred and minimum size keeps the Verify and Organize buttons at 100x25
		// in their BoxLayout rows, so the rows line up.
		zcVerifyButton.setPreferredSize(new Dimension(100, 25));
		zcVerifyButton.setMinimumSize(new Dimension(100, 25));
		zcDirRow.add(zcVerifyButton);
		
		directoriesPanel.add(zcDirRow);
		
		directoriesPanel.add(new JLabel("Quest Directory:"));
		JPanel questDirRow = new JPanel();
		questDirRow.setLayout(new BoxLayout(questDirRow, BoxLayout.X_AXIS));
		
		questDir = new JTextField();
		questDir.setEnabled(false);
		questDir.setText(settings.getSettings(Settings.MSETTINGS, "questdirectory"));
		questDirRow.add(questDir);
		questDirRow.add(Box.createHorizontalStrut(5));
		
		JButton questBrowseButton = new JButton("Browse");
		questDirRow.add(questBrowseButton);
		questDirRow.add(Box.createHorizontalStrut(5));
		
		JButton questOrganizeButton = new JButton("Organize");
		questOrganizeButton.setPreferredSize(new Dimension(100, 25));
		questOrganizeButton.setMinimumSize(new Dimension(100, 25));
		questDirRow.add(questOrganizeButton);
		
		directoriesPanel.add(questDirRow);
		
		directoriesPanel.add(new JLabel("Save File Directory:"));
		JPanel saveDirRow = new JPanel();
		saveDirRow.setLayout(new BoxLayout(saveDirRow, BoxLayout.X_AXIS));
		
		saveDir = new JTextField();
		saveDir.setEnabled(false);
		saveDir.setText(settings.getSettings(Settings.MSETTINGS, "savedirectory"));
		saveDirRow.add(saveDir);
		saveDirRow.add(Box.createHorizontalStrut(5));
		
		JButton saveBrowseButton = new JButton("Browse");
		saveDirRow.add(saveBrowseButton);
		saveDirRow.add(Box.createHorizontalStrut(5));
		
		JButton saveOrganizeButton = new JButton("Organize");
		saveOrganizeButton.setPreferredSize(new Dimension(100, 25));
		saveOrganizeButton.setMinimumSize(new Dimension(100, 25));
		saveDirRow.add(saveOrganizeButton);
		
		directoriesPanel.add(saveDirRow);
		
		directoriesPanel.add(new JLabel("Screenshot Directory:"));
		JPanel screenDirRow = new JPanel();
		screenDirRow.setLayout(new BoxLayout(screenDirRow, BoxLayout.X_AXIS));
		
		screenDir = new JTextField();
		screenDir.setEnabled(false);
		screenDir.setText(settings.getSettings(Settings.MSETTINGS, "screendirectory"));
		screenDirRow.add(screenDir);
		screenDirRow.add(Box.createHorizontalStrut(5));
		
		JButton screenBrowseButton = new JButton("Browse");
		screenDirRow.add(screenBrowseButton);
		screenDirRow.add(Box.createHorizontalStrut(5));
		
		JButton screenOrganizeButton = new JButton("Organize");
		screenOrganizeButton.setPreferredSize(new Dimension(100, 25));
		screenOrganizeButton.setMinimumSize(new Dimension(100, 25));
		screenDirRow.add(screenOrganizeButton);
		
		directoriesPanel.add(screenDirRow);
		
		directoriesPanel.setMaximumSize(new Dimension(600, (int)directoriesPanel.getPreferredSize().getHeight()));
		contentPanel.add(directoriesPanel);
		
		// Turning the master switch off only disables the five dependent boxes; their own stored
		// values stay as they were.
		organizeScreenshotsBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				JCheckBox source = (JCheckBox)arg0.getSource();
				settings.setSettings(Settings.MSETTINGS, "cleanscreenshots", source.isSelected() ? "1" : "0");
				
				resizescreenshots.setEnabled(source.isSelected());
				dividescreenshots.setEnabled(source.isSelected());
				datescreenshots.setEnabled(source.isSelected());
				screensavesubfolder.setEnabled(source.isSelected());
				screenquestsubfolder.setEnabled(source.isSelected());
			}
		});
		
		datescreenshots.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				JCheckBox source = (JCheckBox)arg0.getSource();
				settings.setSettings(Settings.MSETTINGS, "datescreenshots", source.isSelected() ? "1" : "0");
			}
		});
		
		dividescreenshots.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				JCheckBox source = (JCheckBox)arg0.getSource();
				settings.setSettings(Settings.MSETTINGS, "dividescreenshots", source.isSelected() ? "1" : "0");
			}
		});
		
		resizescreenshots.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				JCheckBox source = (JCheckBox)arg0.getSource();
				settings.setSettings(Settings.MSETTINGS, "resizescreenshots", source.isSelected() ? "1" : "0");
			}
		});
		
		screensavesubfolder.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				JCheckBox source = (JCheckBox)arg0.getSource();
				settings.setSettings(Settings.MSETTINGS, "screensavesubfolder", source.isSelected() ? "1" : "0");
			}
		});
		
		screenquestsubfolder.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				JCheckBox source = (JCheckBox)arg0.getSource();
				settings.setSettings(Settings.MSETTINGS, "screenquestsubfolder", source.isSelected() ? "1" : "0");
			}
		});
		
		zcBrowseButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				// The current value is kept so the ag.cfg check at the end runs only after a new
				// ZC directory was assigned.
				String oldZCDir = settings.zcDir;
				
				if (settings.relativePaths)
				{
					// settings.zcDir holds the full path in both modes, while the stored zcdir
					// setting is relative in this mode, so the chooser starts from the in-memory
					// value.
					fileChooser.setCurrentDirectory(new File(settings.zcDir));
					if (fileChooser.showOpenDialog(FolderSettingsPanel.this) == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null)
					{
						String str = fileChooser.getSelectedFile().getAbsolutePath().replace("\\", "/");
						// The last character of baseDir, its trailing slash, is dropped before
						// matching, so choosing the base folder itself (for example "C:/zcm" with
						// baseDir "C:/zcm/") also passes; the check looks for the base path
						// anywhere in the chosen path, not only at its start.
						if (!str.contains(settings.baseDir.substring(0, settings.baseDir.length() - 1)))
						{
							JOptionPane.showMessageDialog(null, "The ZC directory must be in a subfolder of ZCM.", "Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						File file1 = new File(settings.baseDir);
						File file2 = new File(str);
						// File.toURI gives directory URIs a trailing slash, so with baseDir
						// "C:/zcm/" and a chosen "C:/zcm/zc" the relative path is "zc/"; choosing
						// baseDir itself gives "".
						str = file1.toURI().relativize(file2.toURI()).getPath();
						// Every stored directory ends in "/" so other code can append file names
						// by plain string concatenation, as the Verify handler does.
						if (str.length() > 0 && str.charAt(str.length() - 1) != '/')
							str += "/";
						zcDir.setText(str);
						// An empty relative path means the base folder itself, so the full path is
						// just baseDir; the stored setting stays "".
						if (str.equals(""))
							settings.zcDir = settings.baseDir;
						else
							settings.zcDir = settings.baseDir + str;
						settings.setSettings(Settings.MSETTINGS, "zcdir", str);
					}
				
				}
				else
				{
					// In absolute mode the stored zcdir setting is already a full path, so the
					// chooser starts from it.
					fileChooser.setCurrentDirectory(new File(settings.getSettings(Settings.MSETTINGS, "zcdir")));
					if (fileChooser.showOpenDialog(FolderSettingsPanel.this) == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null)
					{
						String str = fileChooser.getSelectedFile().getAbsolutePath().replace("\\", "/");
						if (str.length() > 0 && str.charAt(str.length() - 1) != '/')
							str += "/";
						zcDir.setText(str);
						settings.zcDir = str;
						settings.setSettings(Settings.MSETTINGS, "zcdir", settings.zcDir);
					}
				}
				
				// != compares references: cancelling the chooser leaves settings.zcDir as the same
				// object and skips the scan, while picking a directory normally assigns a newly
				// built string and runs it, even when its text matches the old path.
				if (oldZCDir != settings.zcDir)
				{
					File zcDir = new File(settings.zcDir);
					File[] filesInDir = null;

					if (zcDir.exists())
					{
						filesInDir = zcDir.listFiles();
					}

					// filesInDir stays null when the directory does not exist or cannot be listed,
					// and then there is no ag.cfg to offer.
					for (int i = 0; filesInDir != null && i < filesInDir.length; i++)
					{
						if (filesInDir[i].isFile())
						{
							// Only an exact, case-sensitive "ag.cfg" among plain files triggers
							// the prompt; since a directory holds at most one file with that name,
							// the user is asked at most once.
							if (filesInDir[i].getName().equals("ag.cfg"))
							{
								if (JOptionPane.showConfirmDialog(null, "A ZC config file was located in the new ZC directory.\nWould you like to load the settings from that file?  You may lose some changed settings.", "Load settings?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
									parent.reloadSettings();
							}
						}
					}
				}
			}
		});
		
		zcVerifyButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				// Settings.verifyZCDir decides whether the ZC directory passes; on a false result
				// the quest files are not checked.
				if (!settings.verifyZCDir(true, true))
				{
					JOptionPane.showMessageDialog(null, "Either ZC or ZQuest was not found in the ZC Directory.", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Check the quest files for existence.
				File file;
				String dirStr = "";
				// The full quest path is rebuilt from the stored setting: baseDir plus the
				// relative value, or the stored value as is in absolute mode. A relative value of
				// "" gives baseDir.
				if (settings.relativePaths)
					dirStr = settings.baseDir + settings.getSettings(Settings.MSETTINGS, "questdirectory");
				else
					dirStr = settings.getSettings(Settings.MSETTINGS, "questdirectory");
				
				// The file name is appended directly, so this relies on the stored quest directory
				// ending in "/", as the Browse handler guarantees. The four checks run in order
				// and the first missing file ends the handler with its own message.
				file = new File(dirStr + "1st.qst");
				if (!file.exists())
				{
					JOptionPane.showMessageDialog(null, "1st.qst was not found in the quest directory.", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				file = new File(dirStr + "2nd.qst");
				if (!file.exists())
				{
					JOptionPane.showMessageDialog(null, "2nd.qst was not found in the quest directory.", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				file = new File(dirStr + "3rd.qst");
				if (!file.exists())
				{
					JOptionPane.showMessageDialog(null, "3rd.qst was not found in the quest directory.", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}

				file = new File(dirStr + "4th.qst");
				if (!file.exists())
				{
					JOptionPane.showMessageDialog(null, "4th.qst was not found in the quest directory.", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// The success message appears only when the verifyZCDir check and all four
				// quest-file checks have passed.
				JOptionPane.showMessageDialog(null, "ZC and ZQuest were successfully found in the ZC Directory.", "Success", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		});
		
		questBrowseButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				if (settings.relativePaths)
				{
					// The stored quest directory is relative here, so the chooser starts at
					// baseDir plus that value.
					fileChooser.setCurrentDirectory(new File(settings.baseDir + settings.getSettings(Settings.MSETTINGS, "questdirectory")));
					if (fileChooser.showOpenDialog(FolderSettingsPanel.this) == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null)
					{
						String str = fileChooser.getSelectedFile().getAbsolutePath().replace("\\", "/");
						if (!str.contains(settings.baseDir.substring(0, settings.baseDir.length() - 1)))
						{
							JOptionPane.showMessageDialog(null, "The quest directory must be in a subfolder of ZCM.", "Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						File file1 = new File(settings.baseDir);
						File file2 = new File(str);
						str = file1.toURI().relativize(file2.toURI()).getPath();
						if (str.length() > 0 && str.charAt(str.length() - 1) != '/')
							str += "/";
						
						// Move files.
						String oldQuestDir = settings.baseDir + settings.getSettings(Settings.MSETTINGS, "questdirectory");
						String newQuestDir = settings.baseDir + str;
						
						System.out.println("Old Dir: " + oldQuestDir);
						System.out.println("New Dir: " + newQuestDir);
						
						// Old and new locations are compared as full path strings, so the move
						// offer appears only when the text differs; the settings below are updated
						// whether or not the user agrees to the move.
						if (!oldQuestDir.equals(newQuestDir))
						{
							if (JOptionPane.showConfirmDialog(null, "Would you like to move all quests from your old\nquest directory to the new quest directory?", "Move Quests?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
							{
								File newQuestFolder = new File(newQuestDir);
								File oldQuestFolder = new File(oldQuestDir);
								File[] filesInDir = null;

								if (oldQuestFolder.exists())
								{
									filesInDir = oldQuestFolder.listFiles();
								}
								
								System.out.println(filesInDir);

								if (filesInDir != null)
								{
									for (int i = 0; filesInDir != null && i < filesInDir.length; i++)
									{
										if (filesInDir[i].isFile())
										{
											// Only names ending in lowercase ".qst" are moved
											// here. renameTo's result is not checked, so a file it
											// cannot move stays in the old folder with no message.
											if (filesInDir[i].getName().endsWith(".qst"))
												filesInDir[i].renameTo(new File(newQuestFolder, filesInDir[i].getName()));
										}
									}
								}
							}
						}
						
						questDir.setText(str);
						settings.setSettings(Settings.MSETTINGS, "questdirectory", str);
						String newdir = settings.baseDir + str;
						// Windows gets a lowercase first character (the drive letter) and backslashes
						// before the path goes into ZCSETTINGS under the OS-specific key.
						// For example "C:/zcm/q/" becomes "c:\zcm\q\".
						if (settings.os == Settings.OS_WINDOWS)
							newdir = newdir.substring(0, 1).toLowerCase() + newdir.replace('/', '\\').substring(1);
						// Besides the relative value kept in MSETTINGS, the full path is written
						// to ZCSETTINGS under the key that questDirCfg holds at index settings.os,
						// so settings.os must be a valid index into that array.
						settings.setSettings(Settings.ZCSETTINGS, Settings.questDirCfg[settings.os], newdir);
					}
				}
				else
				{
					System.out.println("Option 1");
					// In absolute mode the stored quest directory is a full path and is used
					// unchanged to start the chooser and as the old location.
					fileChooser.setCurrentDirectory(new File(settings.getSettings(Settings.MSETTINGS, "questdirectory")));
					if (fileChooser.showOpenDialog(FolderSettingsPanel.this) == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null)
					{
						String str = fileChooser.getSelectedFile().getAbsolutePath().replace("\\", "/");
						if (str.length() > 0 && str.charAt(str.length() - 1) != '/')
							str += "/";
						
						// Move files.
						{
							String oldQuestDir = settings.getSettings(Settings.MSETTINGS, "questdirectory");
							String newQuestDir = str;
							
							System.out.println("Old:" + oldQuestDir);
							System.out.println("New:" + newQuestDir);
							
							// The comparison is on exact text, so "C:/q" and "C:/q/" count as
							// different folders and would trigger the move offer.
							if (!oldQuestDir.equals(newQuestDir))
							{
								if (JOptionPane.showConfirmDialog(null, "Would you like to move all quests from your old\nquest directory to the new quest directory?", "Move Quests?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
								{
									File oldQuestFolder = new File(oldQuestDir);
									File[] filesInDir = null;

									if (oldQuestFolder.exists())
									{
										filesInDir = oldQuestFolder.listFiles();
									}

									if (filesInDir != null)
									{
										for (int i = 0; i < filesInDir.length; i++)
										{
											if (filesInDir[i].isFile())
											{
												// As in the relative branch, only lowercase ".qst"
												// files are moved, and each target is the new folder
												// path joined with the file's own name.
												if (filesInDir[i].getName().endsWith(".qst"))
													filesInDir[i].renameTo(new File(newQuestDir, filesInDir[i].getName()));
											}
										}
									}
								}
							}
						}
						
						questDir.setText(str);
						// MSETTINGS keeps the forward-slash form; only the ZCSETTINGS copy gets
						// the Windows conversion below.
						settings.setSettings(Settings.MSETTINGS, "questdirectory", str);
						String newdir = str;
						if (settings.os == Settings.OS_WINDOWS)
							newdir = newdir.substring(0, 1).toLowerCase() + newdir.replace('/', '\\').substring(1);
						// In absolute mode the chosen path is written to ZCSETTINGS
						// unchanged, apart from the Windows conversion above.
						settings.setSettings(Settings.ZCSETTINGS, Settings.questDirCfg[settings.os], newdir);
					}
				}
			}
		});
		
		questOrganizeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				// Nothing moves unless the user confirms; the handler then gathers quests from
				// baseDir and from the ZC directory into the configured quest folder.
				if (JOptionPane.showConfirmDialog(null, "This will move all quests in the ZCM and ZC folders to the quest folder.\nDo you want to continue?", "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					String zcDir = settings.zcDir;
					String questDir = "";
					// The quest folder is rebuilt the same way as in the Verify handler, so it
					// ends in "/" and can be compared as text with baseDir and zcDir.
					if (settings.relativePaths)
						questDir = settings.baseDir + settings.getSettings(Settings.MSETTINGS, "questdirectory");
					else
						questDir = settings.getSettings(Settings.MSETTINGS, "questdirectory");
					
					File newQuestFolder = new File(questDir);
					
					// Files from the main folder.
					if (!settings.baseDir.equals(questDir))
					{
						// This pass runs only when the quest folder is not baseDir itself, since
						// moving files onto themselves would achieve nothing.
						String oldQuestDir = settings.baseDir;
						File oldQuestFolder = new File(oldQuestDir);
						File[] filesInDir = null;

						if (oldQuestFolder.exists())
						{
							filesInDir = oldQuestFolder.listFiles();
						}

						for (int i = 0; i < filesInDir.length; i++)
						{
							if (filesInDir[i].isFile())
							{
								String name = filesInDir[i].getName();
								// This pass matches both ".qst" and ".QST"; the ZC-folder pass
								// below matches only lowercase.
								if (name.endsWith(".qst") || name.endsWith(".QST"))
									filesInDir[i].renameTo(new File(newQuestFolder, filesInDir[i].getName()));
							}
						}
					}
					
					// The ZC folder is skipped when it equals baseDir, already emptied by the pass
					// above, or when it is the quest folder itself, so no file is renamed onto
					// itself.
					if (!settings.baseDir.equals(zcDir) && !zcDir.equals(questDir))
					{
						// Files from the ZC folder.
						{
							File oldQuestFolder = new File(zcDir);
							File[] filesInDir = null;

							if (oldQuestFolder.exists())
							{
								filesInDir = oldQuestFolder.listFiles();
							}

							// A missing or unreadable ZC directory leaves filesInDir null, and the
							// loop condition then ends the loop before it starts.
							for (int i = 0; filesInDir != null && i < filesInDir.length; i++)
							{
								if (filesInDir[i].isFile())
								{
									if (filesInDir[i].getName().endsWith(".qst"))
										filesInDir[i].renameTo(new File(newQuestFolder, filesInDir[i].getName()));
								}
							}
						}
						
						{
							// Each of the four named quest files is moved on its own, and only
							// when the quest folder has no file of that name, so an existing copy
							// there is never overwritten.
							File file1 = new File(zcDir, "1st.qst");
							File file2 = new File(questDir, "1st.qst");
							if (file1.exists() && !file2.exists())
								file1.renameTo(file2);
						}
						
						{
							File file1 = new File(zcDir, "2nd.qst");
							File file2 = new File(questDir, "2nd.qst");
							if (file1.exists() && !file2.exists())
								file1.renameTo(file2);
						}
						
						{
							File file1 = new File(zcDir, "3rd.qst");
							File file2 = new File(questDir, "3rd.qst");
							if (file1.exists() && !file2.exists())
								file1.renameTo(file2);
						}
						
						{
							File file1 = new File(zcDir, "4th.qst");
							File file2 = new File(questDir, "4th.qst");
							if (file1.exists() && !file2.exists())
								file1.renameTo(file2);
						}
						
					}
				}
			}
		});
		
		saveBrowseButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				if (settings.relativePaths)
				{
					// settings.saveDir holds the full save path, while the stored savedirectory
					// setting is relative in this mode.
					fileChooser.setCurrentDirectory(new File(settings.saveDir));
					if (fileChooser.showOpenDialog(FolderSettingsPanel.this) == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null)
					{
						String str = fileChooser.getSelectedFile().getAbsolutePath().replace("\\", "/");
						if (!str.contains(settings.baseDir.substring(0, settings.baseDir.length() - 1)))
						{
							JOptionPane.showMessageDialog(null, "The save directory must be in a subfolder of ZCM.", "Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						File file1 = new File(settings.baseDir);
						File file2 = new File(str);
						str = file1.toURI().relativize(file2.toURI()).getPath();
						if (str.length() > 0 && str.charAt(str.length() - 1) != '/')
							str += "/";
						
						// Move files.
						String oldSaveDir = settings.baseDir + settings.getSettings(Settings.MSETTINGS, "savedirectory");
						String newSaveDir = settings.baseDir + str;
						
						// Old and new save locations are both built as baseDir plus a relative
						// value, so they compare as text; with stored "saves/" and a new choice
						// "data/saves/" the move is offered.
						if (!oldSaveDir.equals(newSaveDir))
						{
							if (JOptionPane.showConfirmDialog(null, "Would you like to move all saves from your old\nsave directory to the new save directory?", "Move Saves?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
							{
								File newSaveFolder = new File(newSaveDir);
								File oldSaveFolder = new File(oldSaveDir);
								File[] filesInDir = null;

								if (oldSaveFolder.exists())
								{
									filesInDir = oldSaveFolder.listFiles();
								}

								for (int i = 0; filesInDir != null && i < filesInDir.length; i++)
								{
									if (filesInDir[i].isFile())
									{
										String name = filesInDir[i].getName();
										// Save files ending in ".sav" or ".SAV" are moved; other
										// files stay in the old folder.
										if (name.endsWith(".sav") || name.endsWith(".SAV"))
											filesInDir[i].renameTo(new File(newSaveFolder, filesInDir[i].getName()));
									}
								}
							}
						}
						
						saveDir.setText(str);
						settings.setSettings(Settings.MSETTINGS, "savedirectory", str);
						// Both the stored relative value and the full in-memory path are updated,
						// so later Organize presses use the new folder.
						settings.saveDir = settings.baseDir + str;
					}
				}
				else
				{
					fileChooser.setCurrentDirectory(new File(settings.saveDir));
					if (fileChooser.showOpenDialog(FolderSettingsPanel.this) == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null)
					{
						String str = fileChooser.getSelectedFile().getAbsolutePath().replace("\\", "/");
						if (str.length() > 0 && str.charAt(str.length() - 1) != '/')
							str += "/";
						
						// Move files.
						{
							// In absolute mode the old location is the in-memory full path rather
							// than the stored setting; both should hold the same text after any
							// earlier Browse.
							String oldSaveDir = settings.saveDir;
							String newSaveDir = str;
							
							if (!oldSaveDir.equals(newSaveDir))
							{
								if (JOptionPane.showConfirmDialog(null, "Would you like to move all saves from your old\nsave directory to the new save directory?", "Move Saves?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
								{
									File newSaveFolder = new File(newSaveDir);
									File oldSaveFolder = new File(oldSaveDir);
									File[] filesInDir = null;

									if (oldSaveFolder.exists())
									{
										filesInDir = oldSaveFolder.listFiles();
									}

									for (int i = 0; filesInDir != null && i < filesInDir.length; i++)
									{
										if (filesInDir[i].isFile())
										{
											String name = filesInDir[i].getName();
											if (name.endsWith(".sav") || name.endsWith(".SAV"))
												filesInDir[i].renameTo(new File(newSaveFolder, filesInDir[i].getName()));
										}
									}
								}
							}
						}
						
						saveDir.setText(str);
						settings.setSettings(Settings.MSETTINGS, "savedirectory", str);
						settings.saveDir = str;
					}
				}
			}
		});
		
		saveOrganizeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				// Save organizing works like quest organizing but targets settings.saveDir and has
				// no separately named files to check.
				if (JOptionPane.showConfirmDialog(null, "This will move all saves in the ZCM and ZC folders to the save folder.\nDo you want to continue?", "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					String zcDir = settings.zcDir;
					String saveDir = settings.saveDir;
					
					File newSaveFolder = new File(saveDir);
					
					// Files from the main folder.
					if (!settings.baseDir.equals(saveDir))
					{
						// This pass runs only when the save folder differs from baseDir as text,
						// so "C:/zcm/" and "C:/zcm" count as different folders.
						String oldSaveDir = settings.baseDir;
						File oldSaveFolder = new File(oldSaveDir);
						File[] filesInDir = null;

						if (oldSaveFolder.exists())
						{
							filesInDir = oldSaveFolder.listFiles();
						}

						for (int i = 0; i < filesInDir.length; i++)
						{
							if (filesInDir[i].isFile())
							{
								String name = filesInDir[i].getName();
								if (name.endsWith(".sav") || name.endsWith(".SAV"))
									filesInDir[i].renameTo(new File(newSaveFolder, filesInDir[i].getName()));
							}
						}
					}
					
					// As with quests, the ZC folder pass is skipped when it is baseDir or the save
					// folder itself.
					if (!settings.baseDir.equals(zcDir) && !zcDir.equals(saveDir))
					{
						// Files from the ZC folder.
						{
							File oldSaveFolder = new File(zcDir);
							File[] filesInDir = null;

							if (oldSaveFolder.exists())
							{
								filesInDir = oldSaveFolder.listFiles();
							}

							// filesInDir is null if the ZC directory does not exist, and then there is
							// nothing to move.
							for (int i = 0; filesInDir != null && i < filesInDir.length; i++)
							{
								if (filesInDir[i].isFile())
								{
									String name = filesInDir[i].getName();
									if (name.endsWith(".sav") || name.endsWith(".SAV"))
										filesInDir[i].renameTo(new File(newSaveFolder, filesInDir[i].getName()));
								}
							}
						}
					}
				}
			}
		});
		
		screenBrowseButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				if (settings.relativePaths)
				{
					// The chooser starts from the full in-memory screenshot path in both modes.
					fileChooser.setCurrentDirectory(new File(settings.screenDir));
					if (fileChooser.showOpenDialog(FolderSettingsPanel.this) == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null)
					{
						String str = fileChooser.getSelectedFile().getAbsolutePath().replace("\\", "/");
						
						System.out.println(str);
						System.out.println(settings.baseDir);
						
						// The same base-folder check as the other relative Browse handlers:
						// baseDir without its trailing slash must appear somewhere in the chosen
						// path.
						if (!str.contains(settings.baseDir.substring(0, settings.baseDir.length() - 1)))
						{
							JOptionPane.showMessageDialog(null, "The screenshot directory must be in a subfolder of ZCM.", "Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						
						File file1 = new File(settings.baseDir);
						File file2 = new File(str);
						str = file1.toURI().relativize(file2.toURI()).getPath();
						if (str.length() > 0 && str.charAt(str.length() - 1) != '/')
							str += "/";
						screenDir.setText(str);
						settings.setSettings(Settings.MSETTINGS, "screendirectory", str);
						// No screenshots are moved on a directory change; only the stored relative
						// value and the full in-memory path change.
						settings.screenDir = settings.baseDir + str;
					}
				}
				else
				{
					fileChooser.setCurrentDirectory(new File(settings.screenDir));
					if (fileChooser.showOpenDialog(FolderSettingsPanel.this) == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null)
					{
						String str = fileChooser.getSelectedFile().getAbsolutePath().replace("\\", "/");
						if (str.length() > 0 && str.charAt(str.length() - 1) != '/')
							str += "/";
						screenDir.setText(str);
						settings.setSettings(Settings.MSETTINGS, "screendirectory", str);
						// In absolute mode the stored setting and the in-memory path get the same
						// forward-slash string with a trailing "/".
						settings.screenDir = str;
					}
				}
			}
		});
		
		screenOrganizeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				if (JOptionPane.showConfirmDialog(null, "This will move all screenshots in the ZC folder to the save folder.\nDo you want to continue?", "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					try
					{
						// The actual work is done by Settings.organizeScreenshots; any exception
						// it throws is only printed to the console, so the user gets no error
						// dialog.
						settings.organizeScreenshots();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		});
	}
	
	public void refresh()
	{
		// Clearing and rebuilding creates new components, listeners and a new file chooser, so
		// every field and checkbox shows the current settings and earlier references to old
		// components are no longer shown.
		removeAll();
		initUI();
		
		System.out.println("Refreshed folders tab.");
	}
	
	/**
	 * Copies oldfile to newfile byte for byte through a 1024-byte buffer; any exception is caught
	 * and ignored, so the caller cannot tell whether the copy finished.
	 */
	private void copyFile(File oldfile, File newfile){
	  try{
	   InputStream in = new FileInputStream(oldfile);
	   OutputStream out = new FileOutputStream(newfile);
	   byte[] buffer = new byte[1024];
	   int len;

	// read returns -1 at end of file; with a non-empty buffer it never returns 0, so the loop ends
	// only at end of file or on an exception.
	while ((len = in.read(buffer)) > 0){
	   out.write(buffer, 0, len);
	}
	   // The streams are closed only when the copy finishes without an exception; an exception
	   // jumps straight to the empty catch.
	   in.close();
	   out.close();
	  }catch(Exception e){}
	}
}
