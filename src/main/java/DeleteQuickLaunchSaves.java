/*
 * Modal dialog that lists the save files in the standalone folder under settings.saveDir and lets
 * the user delete them one at a time. grabCurrentSaves turns file names into display entries, and
 * the delete listener parses those entries back into a base file path, so the two formats must
 * stay in step. When the list comes out empty, an error is shown and the constructor disposes the
 * dialog without showing it; otherwise the constructor blocks until it is closed.
 */
import java.awt.Component;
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
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

public class DeleteQuickLaunchSaves extends JDialog
{
	private Settings settings;
	public DefaultListModel saves;
	public JList saveList;
	
	public DeleteQuickLaunchSaves (JDialog frame, Settings settings)
	{
		super(frame, true);
		this.settings = settings;
		// initUI returns false only before setVisible is reached, so this disposes a dialog that
		// was never shown.
		if(!initUI(frame)) dispose();
	}
	
	private boolean initUI(JDialog frame)
	{
		//JPanel
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(panel);
		//JPanel
		
		//JPanel
		JPanel dirPanel = new JPanel();
		dirPanel.setLayout(new GridLayout(1, 1, 0, 0));
		dirPanel.add(new JLabel("Select the save file to use:"));
		dirPanel.setMaximumSize(new Dimension(600, (int)dirPanel.getPreferredSize().getHeight()));
		panel.add(dirPanel);
		//JPanel
		
		//Spacer
		Component verticalStrut = Box.createVerticalStrut(5);
		panel.add(verticalStrut);
		//Spacer
		
		//JList
		saves = new DefaultListModel();
		saveList = new JList(saves);
        saveList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
		
		JScrollPane scrollerSave = new JScrollPane();
		scrollerSave.getViewport().add(saveList);
		panel.add(scrollerSave);
		//JList
		
		//Spacer
		verticalStrut = Box.createVerticalStrut(5);
		panel.add(verticalStrut);
		//Spacer
		
		//Data
		if(!grabCurrentSaves(saves)) return false;
		// A missing folder is created and yields an empty list, so that case also ends here.
		if(saves.getSize() == 0) 
		{
			JOptionPane.showMessageDialog(null, "You do not have any quicklaunch save files.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		saveList.setSelectedIndex(0);
		//Data
		
		//Buttons
		
		//JPanel
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
		JButton okBtn = new JButton("OK");
		JButton deleteBtn = new JButton("<html><span style=\"font-size: 15pt;\">-</span></html>");
		deleteBtn.setMargin(new Insets(0, 0, 3, 0));
		deleteBtn.setPreferredSize(new Dimension(25, 25));
		deleteBtn.setMaximumSize(new Dimension(25, 25));
		btnPanel.add(okBtn);
		btnPanel.add(Box.createHorizontalGlue());
		btnPanel.add(Box.createHorizontalStrut(5));
		btnPanel.add(deleteBtn);
		btnPanel.setMaximumSize(new Dimension(600, (int)btnPanel.getPreferredSize().getHeight()));
		panel.add(btnPanel);
		//JPanel
		
		//Listeners
		okBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		
		deleteBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String toBeTrashed = (String)saveList.getSelectedValue();
				int saveIndex = saveList.getSelectedIndex();
				if(JOptionPane.showConfirmDialog(null, "Are you sure you want to delete \""+toBeTrashed+"\"?\n" + 
													   "Deleting the save file is irreversible.", 
												 "Delete Save File?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					String qlPath = settings.saveDir+"standalone/";
					// Splits an entry such as "quest.qst 2" into "quest" and "2", giving the base
					// path qlPath+"quest_2"; "quest.qst (Default)" maps to qlPath+"quest". The
					// matching .icn file beside it is removed if present.
					String saveSlot[] = toBeTrashed.split(".qst ", 2);
					if(saveSlot[1].equals("(Default)"))
					{
						// If ZCManager.deleteSave reports failure, the list and the icon are left
						// untouched.
						if(!ZCManager.deleteSave(qlPath+saveSlot[0])) return;
						File icon = new File(qlPath+saveSlot[0]+".icn");
						if(icon.exists()) icon.delete();
					}
					else
					{
						if(!ZCManager.deleteSave(qlPath+saveSlot[0]+"_"+saveSlot[1])) return;
						File icon = new File(qlPath+saveSlot[0]+"_"+saveSlot[1]+".icn");
						if(icon.exists()) icon.delete();
					}
					// Moves the selection to a neighbour before removing the row, so something
					// stays selected: deleting the last of three rows selects index 1, and
					// deleting index 0 selects index 1, which becomes index 0 after removal. With
					// one row left the index becomes -1, which clears the selection.
					if(saveIndex == saves.getSize()-1) saveList.setSelectedIndex(saves.getSize()-2);
					else saveList.setSelectedIndex(saveIndex+1);
					saves.remove(saveIndex);
				}
				// Also reached when the user answers No; the dialog closes once nothing is left to
				// delete.
				if(saves.getSize() == 0) 
				{
					dispose();
				}
			}
		});
		//Listeners
		//Buttons
		
		setTitle("Manage Save Files");
		setSize(250, 300);
		setLocationRelativeTo(frame);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		setVisible(true);
		
		return true;
	}
	
	/**
	 * Appends one display entry per .sav or .SAV file, in listFiles order, dropping the
	 * four-character extension.
	 */
	private boolean grabCurrentSaves(DefaultListModel saves)
	{
		System.out.println(settings.saveDir);
		String locationDirectory = settings.saveDir;
		
		File saveDir = new File(locationDirectory+"standalone/");
		if(!saveDir.exists()) 
		{
			saveDir.mkdir();
			return true;
		}
		
		File[] files = saveDir.listFiles();
		for(int i = 0; i < files.length; i++)
		{
			if(files[i].isFile())
			{
				String fileName = files[i].getName();
				if((fileName.endsWith(".sav")) || (fileName.endsWith(".SAV")))
				{
					// "quest.sav" is the default slot, "quest_slot.sav" a named one
					String[] sl = fileName.split("_", 2);
					// With no underscore, "quest.sav" becomes "quest.qst (Default)"; otherwise the
					// name splits at the first underscore, so "quest_2.sav" becomes "quest.qst 2".
					if(sl.length == 1) saves.add(saves.getSize(), sl[0].substring(0, sl[0].length()-4)+".qst (Default)");
					else saves.add(saves.getSize(), sl[0]+".qst "+ sl[1].substring(0, sl[1].length()-4));
				}
			}
		}
		
		return true;
	}
}
