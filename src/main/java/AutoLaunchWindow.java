/*
 * Modal dialog that edits the autoload choice in the MSETTINGS section: three grouped radio
 * buttons pick the mode, and a combo box picks the save slot used by mode 2. The controls are
 * first set from the stored values, and only then are listeners attached, so each later user
 * change goes straight to settings.setSettings. The OK button only disposes the dialog, so there
 * is no cancel step, and the constructor blocks until then because the dialog is modal.
 */
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/*
 * 0:	None auto launches at all
 * 1:	The last played quest will be launched
 * 2:	The selected save slot will be launched
 */

public class AutoLaunchWindow extends JDialog
{
	/**
	 * Autoload setting "autoplaytype" in MSETTINGS: "0" none, "1" last played quest, "2" the save
	 * slot in "autoplayslot".
	 */
	private Settings settings;
	/**
	 * Shared with the radio listeners, which enable it only while the save-slot mode is selected.
	 */
	JComboBox saveSlots;
		
	public AutoLaunchWindow (JFrame frame, Settings settings)
	{
		super(frame, true);
		this.settings = settings;
		initUI(frame);
	}
	
	private void initUI(JFrame frame)
	{		
		//JPanel
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(4, 1, 5, 5));
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(panel);
		//JPanel
		
		//JRadioButton
		JRadioButton none = new JRadioButton("Don't autoload any quest.");
		// Each button starts selected only if the stored autoplaytype equals its value; the
		// ButtonGroup below then keeps at most one selected as the user clicks.
		none.setSelected(settings.checkSettings(Settings.MSETTINGS,"autoplaytype","0"));
		panel.add(none);
		
		JRadioButton lastQuest = new JRadioButton("Autoload last played quest.");
		lastQuest.setSelected(settings.checkSettings(Settings.MSETTINGS,"autoplaytype","1"));
		panel.add(lastQuest);
		
		
		JPanel slotPanel = new JPanel();
		slotPanel.setLayout(new BoxLayout(slotPanel, BoxLayout.X_AXIS));
		JRadioButton slot = new JRadioButton("Autoload save slot: ");
		slot.setSelected(settings.checkSettings(Settings.MSETTINGS,"autoplaytype","2"));
		slotPanel.add(slot);
		
		String range[] = {"1", "2", "3", "4", "5", "6", "7",
						  "8", "9", "10", "11", "12", "13", "14", "15  "};
		saveSlots = new JComboBox(range);
		saveSlots.setMaximumSize(saveSlots.getPreferredSize());
		saveSlots.setEnabled(settings.checkSettings(Settings.MSETTINGS,"autoplaytype","2"));
		// The stored slot is 1-based while combo indices are 0-based, e.g. autoplayslot "3"
		// selects index 2; a non-numeric value makes parseInt throw. This runs before the listener
		// is attached, so it writes nothing back.
		saveSlots.setSelectedIndex(Integer.parseInt(settings.getSettings(Settings.MSETTINGS,"autoplayslot"))-1);
		slotPanel.add(saveSlots);
		panel.add(slotPanel);
		
		ButtonGroup group = new ButtonGroup();
		group.add(none);
		group.add(lastQuest);
		group.add(slot);
		//JRadioButton
		
		//JPanel
		JPanel OkPanel = new JPanel();
		slotPanel.setLayout(new BoxLayout(slotPanel, BoxLayout.X_AXIS));
		JButton okBtn = new JButton("OK");
		OkPanel.add(Box.createHorizontalGlue());
		OkPanel.add(okBtn);
		OkPanel.add(Box.createHorizontalGlue());
		panel.add(OkPanel);
		//JPanel
		
		//Listeners
		okBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		
		none.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JRadioButton rbtn = (JRadioButton)e.getSource();
				
				if(rbtn.isSelected())
				{
					// Writes mode 0 and greys out the slot box, since a slot only matters in mode
					// 2.
					settings.setSettings(Settings.MSETTINGS,"autoplaytype","0");
					saveSlots.setEnabled(false);
				}
			}	
        }); 
		
		lastQuest.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JRadioButton rbtn = (JRadioButton)e.getSource();
				
				if(rbtn.isSelected())
				{
					settings.setSettings(Settings.MSETTINGS,"autoplaytype","1");
					saveSlots.setEnabled(false);
				}
			}	
        }); 
		
		slot.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JRadioButton rbtn = (JRadioButton)e.getSource();
				
				if(rbtn.isSelected())
				{
					// Mode 2 re-enables the slot box; the slot already shown there stays as stored
					// and is not rewritten here.
					settings.setSettings(Settings.MSETTINGS,"autoplaytype","2");
					saveSlots.setEnabled(true);
				}
			}	
        });
		
		saveSlots.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				JComboBox cb = (JComboBox)e.getSource();
				// Converts back to the 1-based slot number as a string, e.g. index 0 is saved as
				// "1".
				String slotNumber = (cb.getSelectedIndex()+1)+"";
				settings.setSettings(Settings.MSETTINGS,"autoplayslot",slotNumber);
			}
		});
		
		//Listeners
		setTitle("Autoload Options");
		setSize(220, 180);
		setLocationRelativeTo(frame);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		setVisible(true);
	}
}
