/*
 * Builds a settings panel whose controls each read their starting value from the shared Settings
 * store and write back to it as soon as the user changes them, with no separate apply step. initUI
 * lays out four titled groups in a vertical box: global options, quick launch, key bindings, and
 * reset/about buttons. It then attaches listeners, after all initial values are set. The
 * portable-mode listener converts four stored directories between full paths and paths relative to
 * settings.baseDir. Four key listeners turn a pressed key combination into a readable text and a
 * KeyStroke string and store both.
 */
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Is built once per SettingsWindow. All of its state lives in the Settings object, and the fields
 * here only hold the controls that listeners must reach after initUI returns.
 */
public class MiscSettingsPanel extends JPanel {

    /**
     * Owner for the reset confirmation dialog; it is also handed to the delete-saves and about
     * windows and does the reset itself.
     */
    SettingsWindow parent;
    /**
     * Shared store; every listener writes straight into it, and the panel keeps no copy of the
     * values.
     */
    Settings settings;
    /**
     * Each of the four binding fields shows the readable text of one binding; only its key
     * listener changes it.
     */
    JTextField startzckeys;
    JTextField startzqkeys;
    JTextField stopzckeys;
    JTextField stopzqkeys;
    // gui_colorset values, in the order of the "Interface Color" list
    int[] guiColors = {0x0000,0x0001,0x02AF,0x0003,0x1008};
    // Keys ignored when recording a key binding
    int[] illegalKeys = {
     KeyEvent.VK_ALT, KeyEvent.VK_CAPS_LOCK, KeyEvent.VK_NUM_LOCK,
     KeyEvent.VK_SCROLL_LOCK, KeyEvent.VK_CONTROL, KeyEvent.VK_WINDOWS, 
     KeyEvent.VK_SPACE, KeyEvent.VK_CONTEXT_MENU, KeyEvent.VK_SHIFT, KeyEvent.VK_ENTER,
     KeyEvent.VK_TAB, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_DOWN
    };
    /**
     * A field rather than a local because the quick-launch listener enables and disables it after
     * construction.
     */
    JCheckBox autoclosezcm;

    /**
     * The fields must be assigned before initUI, since initUI reads settings at once and the
     * listeners capture both fields.
     */
    MiscSettingsPanel(SettingsWindow parent, Settings settings) {
        this.parent = parent;
        this.settings = settings;
        initUI();
    }

    /**
     * Builds the controls in display order, then registers the listeners.
     */
    private void initUI() {

        int selected = 0;

        // A 1x1 grid makes the single inner panel fill the whole area.
        setLayout(new GridLayout(1,1,0,0));
        JPanel main = new JPanel();
        main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
        main.setBorder(new EmptyBorder(5,5,5,5));

        add(main);

        JPanel globalsettings = new JPanel();
        // Cells fill row by row: force and portable, then Aero and screenshot format, then
        // interface color and one empty cell.
        globalsettings.setLayout(new GridLayout(3,2,0,0));
        globalsettings.setBorder(BorderFactory.createTitledBorder("Global Settings"));

        JCheckBox forcesettings = new JCheckBox("Force ZCM settings", settings.checkSettings(Settings.MSETTINGS, "forcesettings"));
        forcesettings.setFocusable(false);
        forcesettings.setToolTipText("This forces all settings set in ZCM when launching ZC/ZQ. This is good if you have both ZC and ZQ open at once.");
        globalsettings.add(forcesettings);

        JCheckBox portablemode = new JCheckBox("Portable mode", settings.checkSettings(Settings.MSETTINGS, "portablemode"));
        portablemode.setFocusable(false);
        portablemode.setToolTipText("This makes ZCM automatically update quest paths when opening ZC.");
        globalsettings.add(portablemode);

        // The box is inverted against its key: it starts checked when disable_direct_updating is
        // off, and its listener writes "0" when checked.
        JCheckBox directupdating = new JCheckBox("Disable Windows Aero", !settings.checkSettings(Settings.MSETTINGS, "disable_direct_updating"));
        directupdating.setFocusable(false);
        directupdating.setToolTipText("This options disables Aero, which makes ZC/ZQ run better in windowed mode. (This option is only enabled for Windows users.)");
        // Uses settings.ifVista. When that is false the box still shows its stored state but
        // cannot be changed.
        directupdating.setEnabled(settings.ifVista);
        globalsettings.add(directupdating);

        JPanel snapshots = new JPanel();
            snapshots.setLayout(new BoxLayout(snapshots, BoxLayout.X_AXIS));
            snapshots.add(new JLabel("Screenshot Format: "));
            snapshots.add(Box.createHorizontalStrut(5));
            String[] snapshotlist = {"BMP", "GIF", "JPG", "PNG"};
            JComboBox snapshotformat = new JComboBox(snapshotlist);
            snapshotformat.setMaximumSize(snapshotformat.getPreferredSize());
            // The stored value is the list index. A non-numeric value makes parseInt throw
            // NumberFormatException, and an index outside 0..3 makes setSelectedIndex throw
            // IllegalArgumentException, so the panel fails to build.
            snapshotformat.setSelectedIndex(Integer.parseInt(settings.getSettings(Settings.ZCSETTINGS, "snapshot_format")));
            snapshots.add(snapshotformat);
            snapshots.add(Box.createHorizontalGlue());
        globalsettings.add(snapshots);

        JPanel colorset = new JPanel();
            colorset.setLayout(new BoxLayout(colorset, BoxLayout.X_AXIS));
            colorset.add(new JLabel("Interface Color: "));
            colorset.add(Box.createHorizontalStrut(5));
            String[] colorlist = {"Default", "Windows 98", "Gold", "Blue", "Pink"};
            JComboBox colorformat = new JComboBox(colorlist);
            colorformat.setMaximumSize(colorformat.getPreferredSize());
            // Unlike the screenshot format, this value is a gui_colorset code, not an index, so it
            // is looked up in guiColors below.
            int storedColor = Integer.parseInt(settings.getSettings(Settings.ZCSETTINGS, "gui_colorset"));
            // This finds the list position whose guiColors value equals the stored gui_colorset;
            // a value not in the list shows as Default.
            for(selected = 0; selected < guiColors.length; ++selected)
            {
                // Example: a stored value equal to guiColors[2] stops the loop with selected 2,
                // and "Gold" is shown.
                if(guiColors[selected] == storedColor)
                    break;
            }
            colorformat.setSelectedIndex(selected < guiColors.length ? selected : 0);
            colorset.add(colorformat);
            colorset.add(Box.createHorizontalGlue());
        globalsettings.add(colorset);

        // A width cap of 600 and a height fixed at the preferred height keep the vertical
        // BoxLayout from stretching this group.
        globalsettings.setMaximumSize(new Dimension(600, (int) globalsettings.getPreferredSize().getHeight()));

        main.add(globalsettings);

        JPanel quicklaunch = new JPanel();
        // Cells fill row by row: type list, then the open-with cell, then the auto-close box, then
        // the delete link.
        quicklaunch.setLayout(new GridLayout(2, 2, 0,0));
        quicklaunch.setBorder(BorderFactory.createTitledBorder("Quick Launch Settings"));

        JPanel quicklaunchtype = new JPanel();
        quicklaunchtype.setLayout(new BoxLayout(quicklaunchtype, BoxLayout.X_AXIS));
        quicklaunchtype.add(new JLabel("Type: "));
        quicklaunchtype.add(Box.createHorizontalStrut(5));
        String[] quicklaunchtypes = {"ZC Only (Single Save File)", "ZC Only (Multiple Save Files)", "ZC and ZQuest", "None"};
        JComboBox quicklaunchbox = new JComboBox(quicklaunchtypes);
        quicklaunchbox.setMaximumSize(quicklaunchbox.getPreferredSize());
        // As with the screenshot format, the list index is the stored value, with the same
        // exceptions for bad or out-of-range input.
        quicklaunchbox.setSelectedIndex(Integer.parseInt(settings.getSettings(Settings.MSETTINGS, "quicklaunch")));
        quicklaunchtype.add(quicklaunchbox);
        quicklaunch.add(quicklaunchtype);

        // On Windows, the second quick-launch cell holds the open-with link. Otherwise
        // an empty Panel fills it, so the 2x2 grid keeps its cells in place.
        if(settings.os == Settings.OS_WINDOWS)
        {
            JLink openwith = new JLink("Set as default application for qst files");
            openwith.setHorizontalAlignment(JLink.RIGHT);
            quicklaunch.add(openwith);
                openwith.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        BareBonesBrowserLaunch.openURL("http://zcm.example/openwith/");
                    }
                });
        }
        else
        {
            quicklaunch.add(new Panel());
        }

        autoclosezcm = new JCheckBox("Close ZCM after ZC Closes", settings.checkSettings(Settings.MSETTINGS, "autoclosezcm"));
        autoclosezcm.setFocusable(false);
        autoclosezcm.setToolTipText("This closes ZCM automatically after ZC exits.");
        // Follows the same rule as the quick-launch listener: indices 0 and 1, the two ZC-only
        // types, enable the box. Example: a stored "2" gives 2 <= 1 false, so the box starts
        // disabled.
        autoclosezcm.setEnabled((Integer.parseInt(settings.getSettings(Settings.MSETTINGS, "quicklaunch")) <= 1));
        quicklaunch.add(autoclosezcm);

        // Its listener opens a separate DeleteQuickLaunchSaves window; this panel changes nothing
        // itself.
        JLink deletequicklaunch = new JLink("Delete quick launch saves");
        deletequicklaunch.setHorizontalAlignment(JLink.RIGHT);
        quicklaunch.add(deletequicklaunch);

        main.add(quicklaunch);

        JPanel keybindings = new JPanel();
        // Cells fill row by row, so ZC controls sit in the left column and ZQ controls in the
        // right, each label above its field.
        keybindings.setLayout(new GridLayout(4,2,10,0));
        keybindings.setBorder(BorderFactory.createTitledBorder("ZCM Key Bindings"));

        JLabel zcrun = new JLabel("Run Zelda Classic:");
        JLabel zqrun = new JLabel("Run ZQuest Editor:");

        keybindings.add(zcrun);
        keybindings.add(zqrun);

        startzckeys = new JTextField();
        // The field shows the stored readable text (startzctext), not the KeyStroke string kept
        // under startzcbinding.
        startzckeys.setText(settings.getSettings(Settings.MSETTINGS, "startzctext"));
        keybindings.add(startzckeys);

        startzqkeys = new JTextField();
        startzqkeys.setText(settings.getSettings(Settings.MSETTINGS, "startzqtext"));
        keybindings.add(startzqkeys);
        
        JLabel zcstop = new JLabel("Stop Zelda Classic:");
        JLabel zqstop = new JLabel("Stop ZQuest Editor:");

        keybindings.add(zcstop);
        keybindings.add(zqstop);

        stopzckeys = new JTextField();
        stopzckeys.setText(settings.getSettings(Settings.MSETTINGS, "stopzctext"));
        keybindings.add(stopzckeys);

        stopzqkeys = new JTextField();
        stopzqkeys.setText(settings.getSettings(Settings.MSETTINGS, "stopzqtext"));
        keybindings.add(stopzqkeys);


        // Same width cap and height limit as the other groups.
        keybindings.setMaximumSize(new Dimension(600, (int) keybindings.getPreferredSize().getHeight()));

        main.add(keybindings);

        JPanel manager = new JPanel();
            manager.setLayout(new GridLayout(1,1,0,0));
            manager.setBorder(BorderFactory.createTitledBorder("ZC Manager"));

            JPanel buttons = new JPanel();
            buttons.setBorder(new EmptyBorder(5,5,5,5));
            buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));

            JButton reset = new JButton("Reset to Defaults");
            buttons.add(reset);

            buttons.add(Box.createHorizontalGlue());

            JButton about = new JButton("About ZC Manager");
            buttons.add(about);

            manager.add(buttons);

        manager.setMaximumSize(new Dimension(600, (int) manager.getPreferredSize().getHeight()));

        // The glue takes up spare height, so the button group always sits at the bottom of the
        // panel.
        main.add(Box.createVerticalGlue());
        main.add(manager);


        // Listeners
            forcesettings.addActionListener(new ActionListener() {
                // Every listener is added only after its control has its stored value. So the
                // setSelected and setSelectedIndex calls above fire no events and write nothing
                // back.
                @Override
                public void actionPerformed(ActionEvent e) {
                    JCheckBox thisbox = (JCheckBox) e.getSource();
                    // Booleans are stored as "1" or "0".
                    settings.setSettings(Settings.MSETTINGS, "forcesettings", (thisbox.isSelected() ? "1" : "0"));
                }
            });

            portablemode.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Collects failures so that one dialog covers any number of directories that
                    // could not be converted.
                    boolean errors = false;
                    JCheckBox thisbox = (JCheckBox) e.getSource();
                    settings.setSettings(Settings.MSETTINGS, "portablemode", (thisbox.isSelected() ? "1" : "0"));
                    // relativePaths is set before any path is converted, and the branch below
                    // depends on it.
                    settings.relativePaths = thisbox.isSelected();
                    if(settings.relativePaths)
                    {
                        System.out.println("Portable mode enabled.");

                        String value;
                        // ZC Directory
                            value = settings.zcDir;
                            // The check ignores case. It then drops the first baseDir.length()
                            // characters, so the stored value becomes relative. Example: baseDir
                            // "/home/app/" and zcDir "/home/app/bin" give "bin".
                            if(value.toLowerCase().contains(settings.baseDir.toLowerCase()))
                            {
                                value = value.substring(settings.baseDir.length());
                                settings.setSettings(Settings.MSETTINGS, "zcdir", value);
                            }
                            else
                            {
                                System.out.println("Error for getting ZC Dir.");
                                errors = true;
                                settings.setSettings(Settings.MSETTINGS, "zcdir", ""); // Somehow the directory isn't there.
                                // The stored key is emptied and the in-memory directory falls back
                                // to baseDir, so later full paths built from it still resolve.
                                settings.zcDir = settings.baseDir;
                            }
                        // Quest Directory
                            value = settings.getSettings(Settings.MSETTINGS, "questdirectory");
                            if(value.toLowerCase().contains(settings.baseDir.toLowerCase()))
                            {
                                value = value.substring(settings.baseDir.length());
                                settings.setSettings(Settings.MSETTINGS, "questdirectory", value);
                            }
                            else
                            {
                                System.out.println("Error for getting quest Dir.");
                                errors = true;
                                settings.setSettings(Settings.MSETTINGS, "questdirectory", ""); // Somehow the directory isn't there.
                                // Here the unconverted quest path is kept in ZCSETTINGS under
                                // win_qst_dir, while the MSETTINGS entry is emptied.
                                settings.setSettings(Settings.ZCSETTINGS, "win_qst_dir", value);
                            }
                        // Save Directory
                            value = settings.saveDir;
                            // Same conversion and fallback as for the ZC directory, using saveDir
                            // and savedirectory.
                            if(value.toLowerCase().contains(settings.baseDir.toLowerCase()))
                            {
                                value = value.substring(settings.baseDir.length());
                                settings.setSettings(Settings.MSETTINGS, "savedirectory", value);
                            }
                            else
                            {
                                System.out.println("Error for getting save Dir.");
                                errors = true;
                                settings.setSettings(Settings.MSETTINGS, "savedirectory", ""); // Somehow the directory isn't there.
                                settings.saveDir = settings.baseDir;
                            }
                        // Screen shot Directory
                            value = settings.screenDir;
                            // Same conversion and fallback, using screenDir and screendirectory.
                            if(value.toLowerCase().contains(settings.baseDir.toLowerCase()))
                            {
                                value = value.substring(settings.baseDir.length());
                                settings.setSettings(Settings.MSETTINGS, "screendirectory", value);
                            }
                            else
                            {
                                System.out.println("Error for getting screen Dir.");
                                errors = true;
                                settings.setSettings(Settings.MSETTINGS, "screendirectory", ""); // Somehow the directory isn't there.
                                settings.screenDir = settings.baseDir;
                            }
                            // Shown once after all four directories, even if several failed; the
                            // successful conversions stay stored.
                            if(errors)
                            {
                                JOptionPane.showMessageDialog(null,
                                    "There was an converting one of the directories.",
                                    "Error", JOptionPane.ERROR_MESSAGE);
                            }
                    }
                    else
                    {
                        // The reverse step: each stored relative value is prefixed with baseDir.
                        // Example: "bin" with baseDir "/home/app/" becomes "/home/app/bin". A key
                        // emptied on an earlier failure becomes baseDir itself.
                        System.out.println("Portable mode disabled.");
                        String value;
                        // ZC Directory
                            value = settings.baseDir + settings.getSettings(Settings.MSETTINGS, "zcdir");
                            settings.setSettings(Settings.MSETTINGS, "zcdir", value);
                        // Quest Directory
                            value = settings.baseDir + settings.getSettings(Settings.MSETTINGS, "questdirectory");
                            settings.setSettings(Settings.MSETTINGS, "questdirectory", value);
                        // Save Directory
                            value = settings.baseDir + settings.getSettings(Settings.MSETTINGS, "savedirectory");
                            settings.setSettings(Settings.MSETTINGS, "savedirectory", value);
                        // Screen shot Directory
                            value = settings.baseDir + settings.getSettings(Settings.MSETTINGS, "screendirectory");
                            settings.setSettings(Settings.MSETTINGS, "screendirectory", value);
                    }
                }
            });

            directupdating.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    JCheckBox thisbox = (JCheckBox) e.getSource();
                    // Checked writes "0" and unchecked writes "1", matching the inverted starting
                    // state.
                    settings.setSettings(Settings.MSETTINGS, "disable_direct_updating", (thisbox.isSelected() ? "0" : "1"));
                }
            });

            snapshotformat.addActionListener (new ActionListener () {
                @Override
                public void actionPerformed(ActionEvent e) {
                    JComboBox form = (JComboBox) e.getSource();
                    // The list index itself is the stored value. It is written to both ZCSETTINGS
                    // and ZQSETTINGS, so the list order must not change.
                    settings.setSettings(Settings.ZCSETTINGS, "snapshot_format", form.getSelectedIndex()+"");
                    // The index-based value here is the same one read back by parseInt when the
                    // panel is built.
                    settings.setSettings(Settings.ZQSETTINGS, "snapshot_format", form.getSelectedIndex()+"");
                }
            });

            colorformat.addActionListener (new ActionListener () {
                @Override
                public void actionPerformed(ActionEvent e) {
                    JComboBox form = (JComboBox) e.getSource();
                    // The list index picks the code from guiColors, so list entries and array
                    // entries must stay in the same order. Example: choosing "Pink", index 4,
                    // stores guiColors[4] for both ZC and ZQ.
                    settings.setSettings(Settings.ZCSETTINGS, "gui_colorset", guiColors[form.getSelectedIndex()]+"");
                    settings.setSettings(Settings.ZQSETTINGS, "gui_colorset", guiColors[form.getSelectedIndex()]+"");
                }
            });

            quicklaunchbox.addActionListener (new ActionListener () {
                @Override
                public void actionPerformed(ActionEvent e) {
                    JComboBox form = (JComboBox) e.getSource();
                    // Stores the index 0 to 3 as text.
                    settings.setSettings(Settings.MSETTINGS, "quicklaunch", form.getSelectedIndex()+"");
                    // Only enables or disables the auto-close box; its stored autoclosezcm value
                    // stays as it was.
                    if(form.getSelectedIndex() <= 1) //A single quick launch ZC
                    {
                        autoclosezcm.setEnabled(true);
                    }
                    else
                    {
                        autoclosezcm.setEnabled(false);
                    }
                }
            });

            autoclosezcm.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    JCheckBox thisbox = (JCheckBox) e.getSource();
                    // Can only fire while the box is enabled, that is, while quick launch is a
                    // ZC-only type.
                    settings.setSettings(Settings.MSETTINGS, "autoclosezcm", (thisbox.isSelected() ? "1" : "0"));

                }
            });

            deletequicklaunch.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The window gets this panel's parent and the shared settings.
                    new DeleteQuickLaunchSaves(parent,settings);
                }
            });

            reset.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Only YES resets; NO or closing the dialog leaves every setting untouched.
                    if(JOptionPane.showConfirmDialog(parent,
                            "This will clear out all settings.\n" +
                            "Do you want to continue?",
                            "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    {
                        // The values shown in this panel are not reread here.
                        parent.setDefaults();
                    }

                }
            });

            about.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Opens the about window owned by the settings window.
                    new AboutWindow(parent);
                }
            });

        //Keyboard Bindings Listeners
            KeyListener zcrunkey = new KeyListener() {

                @Override
                public void keyTyped(KeyEvent e) {
                    // Consuming typed keys stops characters from entering the field, so it only
                    // ever shows text set by keyPressed.
                    e.consume();
                }

                @Override
                public void keyPressed(KeyEvent e) {
                    // Backspace clears the binding: both stored keys become empty strings and the
                    // field is blanked.
                    if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
                    {
                        settings.setSettings(Settings.MSETTINGS, "startzctext", "");
                        settings.setSettings(Settings.MSETTINGS, "startzcbinding", "");
                        startzckeys.setText("");
                        return;
                    }
                    else
                    {
                        // Keys in illegalKeys leave the current binding unchanged. Modifiers alone
                        // are listed, so holding Ctrl records nothing, and Ctrl+F5 is recorded
                        // when F5 goes down.
                        for(int i = 0; i < illegalKeys.length; ++i)
                        {
                            if(e.getKeyCode() == illegalKeys[i])
                            {
                                return;
                            }
                        }
                        // Example: Ctrl+F5 gives "Ctrl" + " " + "F5" = "Ctrl F5". With no modifier
                        // the modifier text is empty, giving " F5" with a leading space.
                        String value = KeyEvent.getKeyModifiersText(e.getModifiers()) + " " + KeyEvent.getKeyText(e.getKeyCode());
                        settings.setSettings(Settings.MSETTINGS, "startzctext", value);
                        // The KeyStroke string, for example "ctrl pressed F5", is what gets stored
                        // as the binding; the readable text above is only for display.
                        settings.setSettings(Settings.MSETTINGS, "startzcbinding", KeyStroke.getKeyStrokeForEvent(e).toString());
                        startzckeys.setText(value);
                    }
                }

                @Override
                public void keyReleased(KeyEvent e) {
                    // Release events are consumed as well, so only keyPressed acts on the field.
                    e.consume();
                }
            };
            // The listener is attached to the field directly, so it only hears keys while the
            // field has focus.
            startzckeys.addKeyListener(zcrunkey);

            // Same steps as the ZC run listener, but for the startzqtext and startzqbinding keys
            // and the startzqkeys field.
            KeyListener zqrunkey = new KeyListener() {

                @Override
                public void keyTyped(KeyEvent e) {
                    e.consume();
                }

                @Override
                public void keyPressed(KeyEvent e) {
                    if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
                    {
                        settings.setSettings(Settings.MSETTINGS, "startzqtext", "");
                        settings.setSettings(Settings.MSETTINGS, "startzqbinding", "");
                        startzqkeys.setText("");
                        return;
                    }
                    else
                    {
                        for(int i = 0; i < illegalKeys.length; ++i)
                        {
                            if(e.getKeyCode() == illegalKeys[i])
                            {
                                return;
                            }
                        }
                        String value = KeyEvent.getKeyModifiersText(e.getModifiers()) + " " + KeyEvent.getKeyText(e.getKeyCode());
                        settings.setSettings(Settings.MSETTINGS, "startzqtext", value);
                        settings.setSettings(Settings.MSETTINGS, "startzqbinding", KeyStroke.getKeyStrokeForEvent(e).toString());
                        startzqkeys.setText(value);
                    }
                }

                @Override
                public void keyReleased(KeyEvent e) {
                    e.consume();
                }
            };
            startzqkeys.addKeyListener(zqrunkey);

            // Same steps again, for the stopzctext and stopzcbinding keys and the stopzckeys
            // field.
            KeyListener zcstopkey = new KeyListener() {

                @Override
                public void keyTyped(KeyEvent e) {
                    e.consume();
                }

                @Override
                public void keyPressed(KeyEvent e) {
                    if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
                    {
                        settings.setSettings(Settings.MSETTINGS, "stopzctext", "");
                        settings.setSettings(Settings.MSETTINGS, "stopzcbinding", "");
                        stopzckeys.setText("");
                        return;
                    }
                    else
                    {
                        for(int i = 0; i < illegalKeys.length; ++i)
                        {
                            if(e.getKeyCode() == illegalKeys[i])
                            {
                                return;
                            }
                        }
                        String value = KeyEvent.getKeyModifiersText(e.getModifiers()) + " " + KeyEvent.getKeyText(e.getKeyCode());
                        settings.setSettings(Settings.MSETTINGS, "stopzctext", value);
                        settings.setSettings(Settings.MSETTINGS, "stopzcbinding", KeyStroke.getKeyStrokeForEvent(e).toString());
                        stopzckeys.setText(value);
                    }
                }

                @Override
                public void keyReleased(KeyEvent e) {
                    e.consume();
                }
            };
            stopzckeys.addKeyListener(zcstopkey);

            // Same steps again, for the stopzqtext and stopzqbinding keys and the stopzqkeys
            // field.
            KeyListener zqstopkey = new KeyListener() {

                @Override
                public void keyTyped(KeyEvent e) {
                    e.consume();
                }

                @Override
                public void keyPressed(KeyEvent e) {
                    if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
                    {
                        settings.setSettings(Settings.MSETTINGS, "stopzqtext", "");
                        settings.setSettings(Settings.MSETTINGS, "stopzqbinding", "");
                        stopzqkeys.setText("");
                        return;
                    }
                    else
                    {
                        for(int i = 0; i < illegalKeys.length; ++i)
                        {
                            if(e.getKeyCode() == illegalKeys[i])
                            {
                                return;
                            }
                        }
                        String value = KeyEvent.getKeyModifiersText(e.getModifiers()) + " " + KeyEvent.getKeyText(e.getKeyCode());
                        settings.setSettings(Settings.MSETTINGS, "stopzqtext", value);
                        settings.setSettings(Settings.MSETTINGS, "stopzqbinding", KeyStroke.getKeyStrokeForEvent(e).toString());
                        stopzqkeys.setText(value);
                    }
                }

                @Override
                public void keyReleased(KeyEvent e) {
                    e.consume();
                }
            };
            stopzqkeys.addKeyListener(zqstopkey);
    }

    /**
     * Shows the event's paramString in the ZC run field, replacing the readable binding text;
     * nothing is written to settings.
     */
    public void startzckeyevent(KeyEvent e)
    {
        startzckeys.setText(e.paramString());
    }

    private void createDefaultVBS() {}
}
