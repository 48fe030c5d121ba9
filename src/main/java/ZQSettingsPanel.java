/*
 * Builds a Swing settings panel whose checkboxes, combo boxes and text fields start from values
 * read out of a shared Settings object, and which writes each change back through setSettings as
 * soon as the user makes it. The constructor stores the Settings and calls initUI. initUI stacks
 * three titled groups (general, backup and advanced) in a vertical box, then attaches one listener
 * per control. Values are stored as strings, mostly "1"/"0" flags or combo indexes. A few keys map
 * differently: the windowed box is the inverse of "fullscreen", the resolution index doubles as
 * "scale", and the auto-save amount is stored one above its index.
 */
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ZQSettingsPanel extends JPanel
{
    /**
     * Shared store that every initial value comes from and that every listener writes into; it is
     * only assigned in the constructor.
     */
    Settings settings;
    /**
     * Kept as a field rather than a local because its document listener reads the current text on
     * each edit.
     */
    JTextField extAppText;
    JTextField cmndsText;
    /**
     * Kept as a field because its listener must reach auto_save_retention to enable or disable it,
     * and the retention box reads its selection when it is built.
     */
    JComboBox auto_save_interval;
    JComboBox auto_save_retention;
    
    /**
     * settings must already hold the auto_backup_retention, auto_save_interval and
     * auto_save_retention keys as integer strings, and "scale" too when "small" is set; otherwise
     * Integer.parseInt or setSelectedIndex throws while the panel is being built.
     */
    ZQSettingsPanel(Settings settings)
    {
        this.settings = settings;
        initUI();
    }
    
    /**
     * All controls get their initial values before any listener is attached, so the
     * setSelectedIndex and setText calls made while loading do not write the same values straight
     * back into settings.
     */
    private void initUI()
    {
        // this
        setLayout(new GridLayout(1,1,0,0));
        
            // mainPanel
            JPanel mainPanel = new JPanel();
            // A single-cell GridLayout on this panel lets mainPanel fill it, while the vertical
            // BoxLayout stacks the groups top to bottom.
            mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
            mainPanel.setBorder(new EmptyBorder(5,5,5,5));
            add(mainPanel);
            
                // generalPanel
                JPanel generalPanel = new JPanel();
                generalPanel.setBorder(BorderFactory.createTitledBorder("General ZQuest Settings"));
                // A 4x2 grid fills row by row in add order, so the eight controls below land two
                // per row in the order they are added.
                generalPanel.setLayout(new GridLayout(4,2,0,0));
                // fullscreen checkbox
                JCheckBox chkFullScreen = new JCheckBox("Windowed", !settings.checkSettings(Settings.ZQSETTINGS, "fullscreen")); // Inverse
                // The box is checked when "fullscreen" is not set, and its listener stores the
                // inverse, so a checked box means windowed.
                chkFullScreen.setFocusable(false);
                chkFullScreen.setToolTipText("Open ZQuest in windowed mode.");
                generalPanel.add(chkFullScreen);
                // small/big mode panel
                JPanel resolutionPanel = new JPanel();
                resolutionPanel.setLayout(new BoxLayout(resolutionPanel,BoxLayout.X_AXIS));
                resolutionPanel.add(new JLabel("Resolution: "));
                resolutionPanel.add(Box.createHorizontalStrut(5));
                    // small/big mode combobox
                    String[] resolution_combobox = {"Large Mode","Small (Original)","Small (Scale x2)","Small (Scale x3)"};
                    JComboBox resolution = new JComboBox(resolution_combobox);
                    // Capping the maximum at the preferred size stops the horizontal BoxLayout
                    // from stretching the combo, and the glue added after it takes up the rest of
                    // the row.
                    resolution.setMaximumSize(resolution.getPreferredSize());
                    // Index 0 is large mode whatever "scale" holds; otherwise the stored scale
                    // string becomes the index directly. For example, small set and scale "2"
                    // selects "Small (Scale x2)". A scale outside 0 to 3 makes setSelectedIndex
                    // throw, and "0" shows large mode even though small is set.
                    if(!settings.checkSettings(Settings.ZQSETTINGS, "small")) resolution.setSelectedIndex(0);
                    else resolution.setSelectedIndex(Integer.parseInt(settings.getSettings(Settings.ZQSETTINGS, "scale")));
                    resolutionPanel.add(resolution);
                    resolutionPanel.add(Box.createHorizontalGlue());
                generalPanel.add(resolutionPanel);
                // Mute checkbox
                JCheckBox chkMute = new JCheckBox("Mute ZQuest",settings.checkSettings(Settings.MSETTINGS, "zqmute"));
                // Mute is read from and written to MSETTINGS, unlike most of this group, which
                // uses ZQSETTINGS.
                chkMute.setFocusable(false);
                chkMute.setToolTipText("Disable all sound within ZQuest.");
                generalPanel.add(chkMute);
                // Mouse combo scrolling ON/OFF
                JCheckBox mouseCmboSBox = new JCheckBox("Mouse Combo Scrolling",settings.checkSettings(Settings.ZQSETTINGS, "mouse_scroll"));
                mouseCmboSBox.setFocusable(false);
                mouseCmboSBox.setToolTipText("Allow the mouse to scroll up and down the combo lists.");
                generalPanel.add(mouseCmboSBox);
                // Overwrite Prevention ON/OFF
                JCheckBox overwritePrevention = new JCheckBox("Overwrite Prevention",settings.checkSettings(Settings.ZQSETTINGS, "overwrite_prevention"));
                overwritePrevention.setFocusable(false);
                overwritePrevention.setToolTipText("Prevents overwriting quests by forcing you to use the Save As option.");
                generalPanel.add(overwritePrevention);
                // Open last quest on start ON/OFF
                JCheckBox reopenLastQuest = new JCheckBox("Reopen Last quest",settings.checkSettings(Settings.ZQSETTINGS, "open_last_quest"));
                reopenLastQuest.setFocusable(false);
                reopenLastQuest.setToolTipText("Opens the quest you last worked on when opening ZQuest.");
                generalPanel.add(reopenLastQuest);
                // Save paths
                JCheckBox savePaths = new JCheckBox("Save file paths",settings.checkSettings(Settings.ZQSETTINGS, "save_paths"));
                savePaths.setFocusable(false);
                savePaths.setToolTipText("Saves file paths used in ZQuest.");
                generalPanel.add(savePaths);
                // Invalid Static
                JCheckBox invalidStatic = new JCheckBox("Show static for invalid data",settings.checkSettings(Settings.ZQSETTINGS, "invalid_static"));
                invalidStatic.setFocusable(false);
                invalidStatic.setToolTipText("This option shows static/snow in place of combos, screens, tiles, etc. that have not been created.");
                generalPanel.add(invalidStatic);
                // compile pack
                mainPanel.add(generalPanel);
                // Called after all eight controls are added, so the preferred height covers every
                // row. Capping the height stops the vertical BoxLayout from stretching this group
                // when the window grows.
                generalPanel.setMaximumSize(new Dimension(600,(int)generalPanel.getPreferredSize().getHeight()));
                
                // backupPanel
                JPanel backupPanel = new JPanel();
                backupPanel.setBorder(BorderFactory.createTitledBorder("Backup Settings"));
                // The 2x2 grid fills in add order: backup amount, placeholder, save interval, save
                // amount. The empty placeholder pushes the interval box onto the second row.
                backupPanel.setLayout(new GridLayout(2,2,5,5));
                    // auto_backup_retention
                    JPanel auto_backup_retention_panel = new JPanel();
                    auto_backup_retention_panel.setLayout(new BoxLayout(auto_backup_retention_panel, BoxLayout.X_AXIS));
                    auto_backup_retention_panel.add(new JLabel("Auto-Backup Amount: "));
                    auto_backup_retention_panel.add(Box.createHorizontalStrut(5));
                        // auto_backup_retention combobox
                        String[] auto_backup_amount_list = {"None","1","2","3","4","5","6","7","8","9","10  "};
                        JComboBox auto_backup_amount = new JComboBox(auto_backup_amount_list);
                        auto_backup_amount.setMaximumSize(auto_backup_amount.getPreferredSize());
                        // The stored count is used as the index as it stands, so "0" selects
                        // "None" and "3" selects "3".
                        auto_backup_amount.setSelectedIndex(Integer.parseInt(settings.getSettings(Settings.ZQSETTINGS, "auto_backup_retention")));
                        auto_backup_retention_panel.add(auto_backup_amount);
                    backupPanel.add(auto_backup_retention_panel);
                    JPanel placeholderPanel = new JPanel(); //placeholder pane
                    backupPanel.add(placeholderPanel);
                    // auto_save_interval
                    JPanel auto_save_interval_panel = new JPanel();
                    auto_save_interval_panel.setLayout(new BoxLayout(auto_save_interval_panel, BoxLayout.X_AXIS));
                    auto_save_interval_panel.add(new JLabel("Auto-Save Interval: "));
                    auto_save_interval_panel.add(Box.createHorizontalStrut(5));
                        // auto_save_interval combobox
                        String[] auto_save_interval_list = {"None","1 Minute","2 Minutes","3 Minutes","4 Minutes","5 Minutes","6 Minutes","7 Minutes","8 Minutes","9 Minutes","10 Minutes  "};
                        auto_save_interval = new JComboBox(auto_save_interval_list);
                        auto_save_interval.setMaximumSize(auto_save_interval.getPreferredSize());
                        // The index equals the interval in minutes, and 0 means auto-save is off.
                        auto_save_interval.setSelectedIndex(Integer.parseInt(settings.getSettings(Settings.ZQSETTINGS, "auto_save_interval")));
                        auto_save_interval_panel.add(auto_save_interval);
                    backupPanel.add(auto_save_interval_panel);
                    // Compile backup
                    mainPanel.add(backupPanel);
                    backupPanel.setMaximumSize(new Dimension(600,(int)backupPanel.getPreferredSize().getHeight()));
                    // auto_save_retention
                    JPanel auto_save_retention_panel = new JPanel();
                    auto_save_retention_panel.setLayout(new BoxLayout(auto_save_retention_panel, BoxLayout.X_AXIS));
                    auto_save_retention_panel.add(new JLabel("Auto-Save Amount: "));
                    auto_save_retention_panel.add(Box.createHorizontalStrut(5));
                        // auto_save_retention combobox
                        String[] auto_save_retention_list = {"1","2","3","4","5","6","7","8","9","10  "};
                        auto_save_retention = new JComboBox(auto_save_retention_list);
                        auto_save_retention.setMaximumSize(auto_save_retention.getPreferredSize());
                        auto_save_retention.setEnabled(auto_save_interval.getSelectedIndex()>=1);
                        // The stored amount is one-based while the list is zero-based. A stored
                        // "3" selects index 2, which shows "3", and a stored "0" gives -1, which
                        // leaves nothing selected.
                        auto_save_retention.setSelectedIndex(Integer.parseInt(settings.getSettings(Settings.ZQSETTINGS, "auto_save_retention"))-1);
                        auto_save_retention_panel.add(auto_save_retention);
                    backupPanel.add(auto_save_retention_panel);
                
                // advanced
                JPanel advancedPanel = new JPanel();
                advancedPanel.setBorder(BorderFactory.createTitledBorder("Advanced Settings"));
                // The four rows hold, in add order, a label, the external command field, a label
                // and the argument field.
                advancedPanel.setLayout(new GridLayout(4,1,5,0));
                advancedPanel.setMaximumSize(new Dimension(600,100));
                advancedPanel.add(new JLabel("External Command:"));
                // fill panel stuff
                extAppText = new JTextField();
                // Filled before the document listener is attached, so loading the text does not
                // count as an edit.
                extAppText.setText(settings.getSettings(Settings.MSETTINGS, "zqext"));
                advancedPanel.add(extAppText);
                advancedPanel.add(new JLabel("Commandline Arguments:"));
                cmndsText = new JTextField();
                cmndsText.setText(settings.getSettings(Settings.MSETTINGS, "zqflags"));
                advancedPanel.add(cmndsText);
                // compile advanced
                advancedPanel.setMaximumSize(new Dimension(600,(int)advancedPanel.getPreferredSize().getHeight()));
                // glue
                mainPanel.add(Box.createVerticalGlue());
                // compile pack
                mainPanel.add(advancedPanel);
        // Listeners
        //mute
        chkMute.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                JCheckBox chk = (JCheckBox)ev.getSource();
                // Stored as "1" when checked and "0" when not.
                settings.setSettings(Settings.MSETTINGS, "zqmute", (chk.isSelected()) ? "1" : "0");
            }
        });
        //fullscreen
        chkFullScreen.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                JCheckBox chk = (JCheckBox)ev.getSource();
                // Inverted mapping: a checked windowed box writes "0" for fullscreen, and an
                // unchecked one writes "1".
                settings.setSettings(Settings.ZQSETTINGS, "fullscreen", (chk.isSelected()) ? "0" : "1");
            }
        });
        //combo scrolling
        mouseCmboSBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                JCheckBox chk = (JCheckBox)ev.getSource();
                settings.setSettings(Settings.ZQSETTINGS, "mouse_scroll", (chk.isSelected()) ? "1" : "0");
            }
        });
        //small/big mode
        resolution.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                JComboBox cb = (JComboBox)ev.getSource();
                int i = cb.getSelectedIndex();
                settings.setSettings(Settings.ZQSETTINGS, "small", (i!=0) ? "1" : "0");
                settings.setSettings(Settings.ZQSETTINGS, "scale", i+"");
            }
        });
        //overwrite prevention
        overwritePrevention.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                JCheckBox chk = (JCheckBox) ev.getSource();
                settings.setSettings(Settings.ZQSETTINGS, "overwrite_prevention", (chk.isSelected()) ? "1" : "0");
            }
        });
        //reopen last
        reopenLastQuest.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                JCheckBox chk = (JCheckBox) ev.getSource();
                settings.setSettings(Settings.ZQSETTINGS, "open_last_quest", (chk.isSelected()) ? "1" : "0");
            }
        });
        //save paths
        savePaths.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                JCheckBox chk = (JCheckBox) ev.getSource();
                settings.setSettings(Settings.ZQSETTINGS, "save_paths", (chk.isSelected()) ? "1" : "0");
            }
        });
        //show static for invalid data
        invalidStatic.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                JCheckBox chk = (JCheckBox) ev.getSource();
                settings.setSettings(Settings.ZQSETTINGS, "invalid_static", (chk.isSelected()) ? "1" : "0");
            }
        });
        //auto_backup_amount
        auto_backup_amount.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                JComboBox cb = (JComboBox) ev.getSource();
                // The index is written back unchanged, so "None" stores "0" and "7" stores "7".
                settings.setSettings(Settings.ZQSETTINGS, "auto_backup_retention", cb.getSelectedIndex()+"");
            }
        });
        //auto_save_interval
        auto_save_interval.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                JComboBox cb = (JComboBox) ev.getSource();
                // The interval is stored as its index, which is also the number of minutes.
                settings.setSettings(Settings.ZQSETTINGS, "auto_save_interval", cb.getSelectedIndex()+"");
                auto_save_retention.setEnabled(cb.getSelectedIndex()>=1);
            }
        });
        //auto_save_retention
        auto_save_retention.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                JComboBox cb = (JComboBox) ev.getSource();
                // Adds one to undo the one-based offset used when loading. For example, index 4
                // (shown as "5") writes "5".
                settings.setSettings(Settings.ZQSETTINGS, "auto_save_retention", (cb.getSelectedIndex()+1)+"");
            }
        });
        //ext app
        extAppText.getDocument().addDocumentListener(new DocumentListener() {
                // Every insert or removal writes the whole current text, so settings follows each
                // keystroke. All three callbacks do the same thing, so any kind of document change
                // is caught.
                public void changedUpdate(DocumentEvent e) {settings.setSettings(Settings.MSETTINGS, "zqext", extAppText.getText());}
                public void removeUpdate(DocumentEvent e) {settings.setSettings(Settings.MSETTINGS, "zqext", extAppText.getText());}
                public void insertUpdate(DocumentEvent e) {settings.setSettings(Settings.MSETTINGS, "zqext", extAppText.getText());}
                    
            });
        //cmnds
        cmndsText.getDocument().addDocumentListener(new DocumentListener() 
            {
                // Same pattern as the external command field, writing the full argument text to
                // "zqflags" in MSETTINGS on every change.
                public void changedUpdate(DocumentEvent e) {settings.setSettings(Settings.MSETTINGS, "zqflags", cmndsText.getText());}
                public void removeUpdate(DocumentEvent e) {settings.setSettings(Settings.MSETTINGS, "zqflags", cmndsText.getText());}
                public void insertUpdate(DocumentEvent e) {settings.setSettings(Settings.MSETTINGS, "zqflags", cmndsText.getText());}
            });
    }
}
