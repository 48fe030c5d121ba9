/*
 * Builds a launcher window for one quest that lets the player keep several save slots, each stored
 * as a .sav file in the standalone folder under the save directory. initUI lays out the title, a
 * Begin/Continue button, a Restart button, a ten-character slot name field and a drop-down of
 * slots found on disk. It then wires listeners that each turn the field's text into a base name:
 * the quest's base name alone for an empty or "(Default)" field, otherwise that name, an
 * underscore and the slot. Start and Restart record that base name in the save settings, keyed by
 * the quest's base name, before calling launchZC. Every edit to the field rechecks the matching
 * file and relabels the buttons.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class QuickLaunchWindowZCMultiSave extends LaunchWindow
{
	private JButton start;
	private JButton reset;
	/**
	 * Holds the slot suffix typed or picked by the user; each listener reads its text afresh when
	 * it runs.
	 */
	private JTextField saveFileField;

	private String saveFileName;

	public QuickLaunchWindowZCMultiSave(String questPath, Settings settings)
	{
		super(questPath, settings);
		type = TYPE_ZCMULTISAVE;
	}

	/**
	 * This mode only launches the player, so a ZQuest request just shows an error dialog.
	 */
	public void launchZQ()
	{
		JOptionPane.showMessageDialog(null, "Unable to launch ZQuest in this mode.", "Error", JOptionPane.ERROR_MESSAGE);
	}

	public void initUI()
	{
		// Key under which the chosen slot's full base name is stored in SAVESETTINGS.
		saveFileName = ZCManager.questBaseName(quest);

		JPanel container = new JPanel(new BorderLayout());
		container.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.add(container);

		String itemName = ZCManager.questName(quest);
		JPanel titlePanel = new JPanel();
		titlePanel.add(new JLabel("<html><span style='font-size: 14pt; font-weight: bold;'>"+itemName+"</span></html>"));
		container.add(titlePanel, BorderLayout.NORTH);

		// Full base name last recorded for this quest, compared below with the empty string and
		// with the quest's own base name to pick the field's starting text.
		String saveFile = settings.getSettings(Settings.SAVESETTINGS, saveFileName);
		boolean hasSave = false;
		File savFile = new File(settings.saveDir+"standalone/"+saveFile+".sav");
		// A save counts only if the file exists and is over 1000 bytes, so a file of 1000 bytes or
		// less leaves the window in Begin mode with Restart disabled.
		if(savFile.exists() && savFile.length()>1000) hasSave = true;

		// Launch buttons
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
		reset.setEnabled(hasSave);
		reset.setIcon(restartIcon);
		buttonPannel.add(reset);
		container.add(buttonPannel, BorderLayout.CENTER);


		JPanel buttonPannel2 = new JPanel();
		buttonPannel2.setLayout(new BoxLayout(buttonPannel2, BoxLayout.Y_AXIS));
		buttonPannel2.setBorder(new EmptyBorder(5, 0, 0, 0));

		JPanel choosePannel = new JPanel();
		choosePannel.setLayout(new BoxLayout(choosePannel, BoxLayout.X_AXIS));

		choosePannel.add(new JLabel("Save File: "));

		saveFileField = new JTextField();
		// Caps the slot name at 10 characters; the document drops any insert that would go past
		// that.
		saveFileField.setDocument(new JTextFieldLimit(10));
		choosePannel.add(saveFileField);

		choosePannel.add(Box.createHorizontalStrut(5));

		// Pick a save
		System.out.println(saveFileName);
		// The stored value is the full base name, so the prefix and underscore are stripped for
		// display: with base name "quest" and stored "quest_slot1", substring(6) shows "slot1".
		if(saveFile.equals("") || saveFile.equals(saveFileName)) saveFileField.setText("(Default)");
		else saveFileField.setText(saveFile.substring(saveFileName.length()+1));
		String[] sNames = getSaveList();
		// Entry 0 is the "Old Saves" heading and entry 1 is "(Default)", followed by the slots
		// found on disk.
		JComboBox<String> saveBox = new JComboBox<String>(sNames);
		// Pins the combo's maximum to its preferred size so the horizontal BoxLayout does not
		// stretch it across the row.
		saveBox.setMaximumSize(saveBox.getPreferredSize());
		choosePannel.add(saveBox);

		buttonPannel2.add(choosePannel);

		JPanel linksPanel = new JPanel();
		linksPanel.setBorder(new EmptyBorder(0,0,0,0));

		JLink config = new JLink("Configure Settings");
		linksPanel.add(config);

		buttonPannel2.add(linksPanel);
		container.add(buttonPannel2, BorderLayout.SOUTH);

		this.setMinimumSize(new Dimension(260,220));
		this.setSize(this.getPreferredSize());

		start.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String saveFile = saveFileField.getText();

				String baseName = "";
				// Empty or "(Default)" means the quest's own slot; any other text such as "slot1"
				// gives "quest_slot1" when the base name is "quest".
				if (saveFile.equals("(Default)") || saveFile.equals("")) baseName = saveFileName;
				else baseName = saveFileName + "_" + saveFile;

				if(ZCManager.isFilenameValid(baseName))
				{
					// Persists the choice before launching so the next opening of this window
					// reads it back in initUI. After launchZC returns, the buttons switch to
					// Continue and Restart without rechecking the file.
					settings.setSettings(Settings.SAVESETTINGS, saveFileName, baseName);
					settings.saveSettings();
					System.out.println("Base Name 2: "+baseName);
					launchZC();
					start.setText("Continue Quest");
					reset.setEnabled(true);
				}
				else
				{
					JOptionPane.showMessageDialog(null, "You entered an invalid save file.", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		});

		reset.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int theChoice = JOptionPane.showConfirmDialog(null, "Are you sure you want to restart this quest?\nAll progress will be lost.", "Clear Save File?", JOptionPane.YES_NO_OPTION);
				if (theChoice != JOptionPane.YES_OPTION) return;

				String saveFile = saveFileField.getText();

				String baseName = "";
				if (saveFile.equals("(Default)") || saveFile.equals("")) baseName = saveFileName;
				else baseName = saveFileName + "_" + saveFile;
				if(!ZCManager.isFilenameValid(baseName))
				{
					JOptionPane.showMessageDialog(null, "You entered an invalid save file.", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}

				settings.setSettings(Settings.SAVESETTINGS, saveFileName, baseName);

				// Removes both the .sav and .icn files for the chosen slot so launchZC starts the
				// quest fresh; File.delete simply returns false for a file that is not there.
				new File(settings.saveDir+"standalone/"+baseName+".sav").delete();
				new File(settings.saveDir+"standalone/"+baseName+".icn").delete();
				launchZC();
			}
		});

		saveBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JComboBox cb = (JComboBox) e.getSource();
				int i = cb.getSelectedIndex();
				// Index 0 is the "Old Saves" heading, so picking it leaves the field alone; any
				// other pick copies the name into the field, which fires the document listener
				// that relabels the buttons.
				if(i > 0)
				{
					String sName = (String)cb.getSelectedItem();
					saveFileField.setText(sName);
				}
			}
		});

		// Each callback rebuilds the base name and repeats the startup over-1000-byte check, so
		// the labels follow whatever the field holds; typing fires insertUpdate and deleting fires
		// removeUpdate.
		saveFileField.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent arg0)
			{
				String saveFile = saveFileField.getText();
				String baseName = "";
				if (saveFile.equals("(Default)") || saveFile.equals("")) baseName = saveFileName;
				else baseName = saveFileName + "_" + saveFile;

				boolean hasSave = false;
				File savFile = new File(settings.saveDir+"standalone/"+baseName+".sav");
				if(savFile.exists() && savFile.length()>1000) hasSave = true;

				if(hasSave)
				{
					start.setText("Continue Quest");
				}
				else
				{
					start.setText("Begin Quest");
				}
				reset.setEnabled(hasSave);
			}

			public void removeUpdate(DocumentEvent arg0)
			{
				String saveFile = saveFileField.getText();
				String baseName = "";
				if (saveFile.equals("(Default)") || saveFile.equals("")) baseName = saveFileName;
				else baseName = saveFileName + "_" + saveFile;

				boolean hasSave = false;
				File savFile = new File(settings.saveDir+"standalone/"+baseName+".sav");
				if(savFile.exists() && savFile.length()>1000) hasSave = true;

				if(hasSave)
				{
					start.setText("Continue Quest");
				}
				else
				{
					start.setText("Begin Quest");
				}
				reset.setEnabled(hasSave);
			}

			public void insertUpdate(DocumentEvent arg0)
			{
				String saveFile = saveFileField.getText();
				String baseName = "";
				if (saveFile.equals("(Default)") || saveFile.equals("")) baseName = saveFileName;
				else baseName = saveFileName + "_" + saveFile;

				boolean hasSave = false;
				File savFile = new File(settings.saveDir+"standalone/"+baseName+".sav");
				if(savFile.exists() && savFile.length()>1000) hasSave = true;

				if(hasSave)
				{
					start.setText("Continue Quest");
				}
				else
				{
					start.setText("Begin Quest");
				}
				reset.setEnabled(hasSave);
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

	public String[] getSaveList()
	{
		List<String> sNames = new ArrayList<String>();
		// Only files starting with the quest's base name plus an underscore count as slots, so the
		// default slot's own file is covered by the fixed "(Default)" entry instead.
		String sTest = ZCManager.questBaseName(quest)+"_";

		sNames.add("Old Saves");
		sNames.add("(Default)");

		String sDir = settings.saveDir+"standalone/";
		File folder = new File(sDir);
		// With no standalone folder the list holds just the two fixed entries.
		if(folder.exists())
		{
			File[] listOfFiles = folder.listFiles();

			for (int i = 0; i < listOfFiles.length; i++)
			{
				if (listOfFiles[i].isFile())
				{
					String fileName = listOfFiles[i].getName();
					// Lower- and upper-case extensions are both accepted; each is four characters,
					// so cutting the last four strips either, e.g. "quest_slot1.SAV" gives
					// "slot1".
					if (fileName.startsWith(sTest) && (fileName.endsWith(".sav") || fileName.endsWith(".SAV")))
					{
						String sName = fileName.substring(sTest.length(),fileName.length()-4);
						sNames.add(sName);
					}
				}
			}
		}

		return sNames.toArray(new String[sNames.size()]);
	}

	// Document that ignores inserts which would exceed a character limit
	class JTextFieldLimit extends PlainDocument
	{
		private int limit;

		JTextFieldLimit(int limit)
		{
			super();
			this.limit = limit;
		}

		JTextFieldLimit(int limit, boolean upper)
		{
			super();
			this.limit = limit;
		}

		/**
		 * An insert that would push the length past the limit is dropped whole rather than
		 * trimmed: with 8 characters held and a limit of 10, pasting 3 adds nothing. A null string
		 * is ignored.
		 */
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
		{
			if(str == null) return;

			if((getLength() + str.length()) <= limit)
			{
				super.insertString(offset, str, attr);
			}
		}
	}
}
