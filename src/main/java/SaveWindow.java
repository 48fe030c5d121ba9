/*
 * Shows a modal list of save files and lets the user pick one, add a new one or delete one. The
 * constructor runs initUI, which fills the list through grabCurrentSaves, preselects the stored
 * choice, wires the listeners and then shows the dialog. With quest null, rows are bare .sav names
 * in saveDir, and picking one writes MSETTINGS "savefile". With a quest, rows come from saveDir +
 * "standalone/" files named with the quest base name plus "_", a "(Default)" row comes first, and
 * picking one writes the SAVESETTINGS entry keyed by that base name. Every selection change writes
 * straight into the shared Settings object, so OK only has to close the dialog.
 */
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Used to view/delete/create saves
 */
public class SaveWindow extends JDialog
{
	/**
	 * Shared with the caller; the selection listener writes the chosen save into it immediately.
	 */
	private Settings settings;
	
	/** Contains the names of the saves */
	public DefaultListModel saves;
	/**
	 * Row indexes match the saves model; each row holds a name without ".sav" and without the
	 * quest prefix.
	 */
	public JList saveList;
	
	/** The quest file path; null for no quest */
	String quest = null;
	
	/** The save file name (also the base name of the quest) */
	private String saveFileName;
	
	/**
	 * Normal-save mode: quest stays null.
	 */
	public SaveWindow(JFrame parent, Settings settings)
	{
		// A modal dialog blocks in setVisible, which initUI calls last, so the constructor returns
		// only after the dialog is closed.
		super(parent, true);
		this.settings = settings;
		// initUI returns false only when the normal save folder is missing.
		if (!initUI(parent))
			dispose();
	}
	
	// Used for when we need to look at the standalone saves
	public SaveWindow(JFrame parent, Settings settings, String quest)
	{
		super(parent, true);
		this.quest = quest;
		if (this.quest != null)
			saveFileName = ZCManager.questBaseName(this.quest);
		this.settings = settings;
		// settings must already be assigned here, because initUI reads it while building the list.
		if (!initUI(parent))
			dispose();
	}
	
	private boolean initUI(JFrame parent)
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setBorder(new EmptyBorder(5,5,5,5)); 
		add(mainPanel);
		
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new GridLayout(1, 1, 0, 0)); 
		labelPanel.add(new JLabel("Select the save file to use:"));
		mainPanel.add(labelPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		
		saves = new DefaultListModel();
		saveList = new JList(saves);
		saveList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane saveScroll = new JScrollPane();
		// The list goes into the viewport so a long list scrolls inside the fixed 200x200 dialog.
		saveScroll.getViewport().add(saveList);
		mainPanel.add(saveScroll);
		mainPanel.add(Box.createVerticalStrut(5));
		
		
		// Grab all current saves:
		if (!grabCurrentSaves(saves))
			return false;
		
		// Select the current save:
		if (quest == null)
			saveList.setSelectedValue(settings.getSettings(Settings.MSETTINGS, "savefile"), true);
		else
		{
			// Highlight the "last selected" file for this standalone,
			// or the "(Default)" option if no "last selected" option
			if (settings.hasSettings(Settings.SAVESETTINGS, saveFileName) && 
				!settings.checkSettings(Settings.SAVESETTINGS, saveFileName, saveFileName) &&
				!settings.checkSettings(Settings.SAVESETTINGS, saveFileName, ""))
			{
				// Just highlight the save name, not the whole path!
				String standaloneSave = settings.getSettings(Settings.SAVESETTINGS, saveFileName).replace(saveFileName + "_", "");
				// A stored value equal to the base name means "(Default)", and an empty one means
				// none, so both fall through to index 0. Otherwise the prefix is stripped: base
				// "q" and stored "q_a" select "a".
				saveList.setSelectedValue(standaloneSave, true);
			}
			// Select the default one
			else
				saveList.setSelectedIndex(0);
		}
		
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		JButton okButton = new JButton("OK");
		JButton addButton = new JButton("+");
		addButton.setMargin(new Insets(0, 0, 0, 0));
		addButton.setPreferredSize(new Dimension(25, 25));
		addButton.setMaximumSize(new Dimension(25, 25));
		// The HTML label enlarges the "-" glyph so it matches "+" on the same 25x25 button.
		JButton rmvButton = new JButton("<html><span style=\"font-size: 15pt;\">-</span></html>");
		rmvButton.setMargin(new Insets(0, 0, 3, 0));
		rmvButton.setPreferredSize(new Dimension(25, 25));
		rmvButton.setMaximumSize(new Dimension(25, 25));
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(addButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(rmvButton);
		mainPanel.add(buttonPanel);
		
		// The listener is added after the initial selection, so preselecting a row does not write
		// back to settings.
		saveList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips the intermediate events fired while a selection is still changing, such as
				// during a mouse drag.
				if (!e.getValueIsAdjusting())
				{

					String select = (String) saveList.getSelectedValue();
					if (select != null && quest == null)
					{
						settings.lastScreenshots[0] = 1; 
						settings.lastScreenshots[1] = 1;
						// The bare save name is stored, with no folder or extension.
						settings.setSettings(Settings.MSETTINGS, "savefile", select);
					}
					else if (select != null)
					{
						// Set which standalone save is linked to which quest /
						// for standalones, so that the right save is
						// launched when quick launch is used
						
						// If there is no selected name, default to the normal 
						// quest ones
						if (select.equals("(Default)"))
							settings.setSettings(Settings.SAVESETTINGS, saveFileName, saveFileName);
						else
						{
							// Prefix the quest base name
							settings.setSettings(Settings.SAVESETTINGS, saveFileName, saveFileName + "_" + select);
						}
					}
				}
			}
			
		});
		
		// Nothing to commit here; the selection listener has already stored the choice.
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
			
		});
			
		rmvButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
				
					// With single selection, the value and index always refer to the same row, or
					// null and -1 when nothing is selected, and then there is nothing to delete.
					String select = (String) saveList.getSelectedValue();
					int index = saveList.getSelectedIndex();
					if (index == -1)
						return;
					// At least one row must remain. In standalone mode "(Default)" counts as a
					// row, so a list holding only it gets the "last save file" error.
					if (saves.getSize() > 1)
					{
						int confirm = JOptionPane.showConfirmDialog(
							null, "Are you sure you want to delete \"" + select + "\"?\nDeleting the save file is irreversible.", "Delete Save File?", JOptionPane.YES_NO_OPTION);
						if (confirm == JOptionPane.YES_OPTION && quest == null)
						{
							String tempName = settings.saveDir;
							// If the delete fails, the method returns before the icon or the list
							// are touched.
							if (!ZCManager.deleteSave(tempName + select))
								return;
							// Delete its icon
							File tempFile = new File(tempName + select + ".icn");
							if (tempFile.exists())
								tempFile.delete();
							// select the next one
							if (index == saves.getSize() - 1)
								saveList.setSelectedIndex(saves.getSize() - 2);
							else
								saveList.setSelectedIndex(index + 1);
							// The selection moves before the row is removed, so the listener
							// stores the neighbour as the current save. With 3 rows, deleting
							// index 2 selects 1; deleting index 0 selects 1, which becomes index 0
							// after removal. Because size > 1, size - 2 is never negative.
							saves.remove(index);
						}
						else if (confirm == JOptionPane.YES_OPTION && quest != null)
						{
							// Standalone quest!
							
							// Can't delete the default save file
							if (index == 0)
							{
								// Row 0 is always "(Default)" in standalone mode: grabCurrentSaves
								// inserts it first, and additions only append.
								JOptionPane.showMessageDialog(
									null, "You can't delete the default save file.", "Error", JOptionPane.ERROR_MESSAGE);
								return;
							}
							else
							{
								String tempName = settings.saveDir + "standalone/";
								// The deleted path carries the quest prefix but no extension, the
								// same form as in normal mode.
								if (!ZCManager.deleteSave(tempName + saveFileName + "_" + select))
									return;
								// Delete its icon
								File tempFile = new File(tempName + saveFileName + "_" + select + ".icn");
								if (tempFile.exists())
									tempFile.delete();
								
								// select the next one
								if (index == saves.getSize() - 1)
									saveList.setSelectedIndex(saves.getSize() - 2);
								else
									saveList.setSelectedIndex(index + 1);
								saves.remove(index);
							}
						}
					}
					else
						JOptionPane.showMessageDialog(
								null, "You can't delete the last save file.", "Error", JOptionPane.ERROR_MESSAGE);
				}
				});
			addButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
				
					// A null result means the user cancelled the input dialog.
					String save = JOptionPane.showInputDialog("Enter the save name:");
					if (save == null)
						return;
					// Every ".sav" in the text is removed, so "a.sav" becomes "a". ".SAV" is left
					// as typed.
					save = save.replace(".sav", "");
					
					// The 10-character limit applies only to standalone (quick launch) saves.
					if (quest != null && save.length() > 10)
					{
						JOptionPane.showMessageDialog(
								null, "Quick launch saves can't have names longer than 10 characters.", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					// Validity is checked on the full file name including the extension.
					if (ZCManager.isFilenameValid(save + ".sav"))
					{
						if (quest == null)
						{
							String tempName = settings.saveDir;
							// 0 means the name is free, 1 means it is taken on disk or already in
							// the list, and 3 means the existence check threw. Any non-zero value
							// is refused, but only 1 gets the specific message.
							int fileExists = 0;
							File tempFile = new File(tempName + save + ".sav");
							try
							{
								if (tempFile.exists() || saves.contains(save))
									fileExists = 1;
							}
							catch (Exception e)
							{
								fileExists = 3;
							}
							if (fileExists == 0)
							{
								// The row is appended and selected before the file exists, so the
								// listener already stores it as the current save. A failed
								// createNewFile is only logged, and the row stays.
								saves.add(saves.getSize(), save);
								saveList.setSelectedValue(save, true);
								
								// create the file
								tempFile = new File(tempName + save + ".sav");
								try
								{
									tempFile.createNewFile();
								}
								catch (Exception e)
								{
									ZCManager.log("There was an error creating the file " + tempFile.getName());
								}
							}
							else
							{
								String errorMessage = "Could not create that save file.";
								if (fileExists == 1)
									errorMessage = "That save file already exists.";
								JOptionPane.showMessageDialog(
										null, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);		
							}
						}
						else
						{
							String tempName = settings.saveDir + "standalone/";
							int fileExists = 0;
							// On disk the name carries the quest prefix, while the list row holds
							// the bare name.
							File tempFile = new File(tempName + saveFileName + "_" + save + ".sav");
							try
							{
								if (tempFile.exists() || saves.contains(save))
									fileExists = 1;
							}
							catch (Exception e)
							{
								fileExists = 3;
							}
							if (fileExists == 0)
							{
								saves.add(saves.getSize(), save);
								saveList.setSelectedValue(save, true);
								
								// create the file
								try
								{
									tempFile.createNewFile();
								}
								catch (Exception e)
								{
									ZCManager.log("There was an error creating the file " + tempFile.getName());
								}
							}
							else
							{
								String errorMessage = "Could not create that save file.";
								if (fileExists == 1)
									errorMessage = "That save file already exists.";
								JOptionPane.showMessageDialog(
										null, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);		
							}
						}
					}
					else
					{
						JOptionPane.showMessageDialog(
								null, "The save file name you entered is invalid.", "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		
		

		setTitle("Manage Save Files");
		setSize(200,200);
		setLocationRelativeTo(parent);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		setVisible(true);
		return true;
	}
	
	// Folder check of all .sav files
	private boolean grabCurrentSaves(DefaultListModel saves)
	{
		// Prints the save directory to standard output on each load.
		System.out.println(settings.saveDir);
		String saveFolder = settings.saveDir;
		
		// Normal quests:
		if (quest == null)
		{
			File tempFolder = new File(saveFolder);
			if (tempFolder.exists())
			{
				File[] listFiles = tempFolder.listFiles();
				String name;
				for (int i = 0; i < listFiles.length; ++i)
				{
					if (listFiles[i].isFile())
					{
						name = listFiles[i].getName();
						// Only exact ".sav" or ".SAV" endings count. The last 4 characters are
						// cut, so "zelda.sav" lists as "zelda".
						if (name.endsWith(".sav") || name.endsWith(".SAV"))
							saves.add(saves.getSize(), name.substring(0, name.length() - 4));
					}
				}
				// If the current save no longer exists, add it in
				if (!saves.contains(settings.getSettings(Settings.MSETTINGS, "savefile")))
				{
					// A stored save whose file is gone is re-added and an empty file is created,
					// so initUI can still preselect it.
					saves.add(saves.getSize(), settings.getSettings(Settings.MSETTINGS, "savefile"));
					
					// Create the file
					File tempFile = new File(saveFolder + settings.getSettings(Settings.MSETTINGS, "savefile") + ".sav");
					try
					{
						tempFile.createNewFile();
					}
					catch (Exception e)
					{
						ZCManager.log("There was an error creating the file " + tempFile.getName());
					}
				}
				// If there are no saves, create a default one
				else if (saves.getSize() == 0)
				{
					saves.add(0, "zelda");
					
					// Create the file
					File tempFile = new File(saveFolder + "zelda.sav");
					try
					{
						tempFile.createNewFile();
					}
					catch (Exception e)
					{
						ZCManager.log("There was an error creating the file " + tempFile.getName());
					}
				}
			}
			else
			{
				// Returning false makes the constructor dispose the dialog without showing it.
				JOptionPane.showMessageDialog(
						null, "The save folder could not be found.", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		else
		{
			// only standalone quests get this far
			saves.add(0, "(Default)");
			File tempFolder = new File(saveFolder + "standalone/");
			if (!tempFolder.exists())
			{
				// A newly created folder is empty, so only "(Default)" is listed.
				tempFolder.mkdir();
			}
			else
			{
				File[] listFiles = tempFolder.listFiles();
				String name;
				for (int i = 0; i < listFiles.length; ++i)
				{
					if (listFiles[i].isFile())
					{
						name = listFiles[i].getName();
						// The prefix and the extension are cut off: with base "q", "q_a.sav" lists
						// as "a". Files of other quests are skipped.
						if (name.startsWith(saveFileName + "_") && (name.endsWith(".sav") || name.endsWith(".SAV")))
							saves.add(saves.getSize(), name.substring(saveFileName.length() + 1, name.length() - 4));
					}
				}
				
				// Ensure the current selected file doesn't get erased
				System.out.println(saveFileName + " -- " + settings.getSettings(Settings.SAVESETTINGS, saveFileName));
				// Strip the quest prefix to get the save name
				String standalonePath = settings.getSettings(Settings.SAVESETTINGS, saveFileName).replace(saveFileName + "_", "");
				// The stored standalone save is re-added with a fresh empty file unless it is
				// empty, already listed, or equal to the base name (which means "(Default)").
				if (!standalonePath.equals("") && !saves.contains(standalonePath) 
					&& !settings.checkSettings(Settings.SAVESETTINGS, saveFileName, saveFileName))
				{
					saves.add(saves.getSize(), standalonePath);
					
					// Create the file
					File tempFile = new File(saveFolder + "standalone/" + saveFileName + "_" + standalonePath + ".sav");
					try
					{
						tempFile.createNewFile();
					}
					catch (Exception e)
					{
						ZCManager.log("There was an error creating the file " + tempFile.getName());
					}
				}
			}
		}
		// Standalone mode always succeeds, since a missing folder is created rather than reported.
		return true;
	}
}
