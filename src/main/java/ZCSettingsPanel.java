/*
 * Builds a settings tab that shows Zelda Classic and manager options read from a Settings object
 * and writes each edit straight back to it. The constructor stores the Settings, then initUI
 * stacks three titled groups in a vertical box: general checkboxes, display resolution, and the
 * external command fields. Each control is first seeded from checkSettings or getSettings and then
 * given a listener that calls setSettings on every toggle, selection or keystroke, so the panel
 * holds no pending copy of its own. Options go to one of two tables, ZCSETTINGS or MSETTINGS, and
 * the automatic-resolution checkbox also turns the manual resolution controls on or off.
 */
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ZCSettingsPanel extends JPanel {
	
	/**
	 * Shared by every listener created in initUI, which reads and writes it long after initUI
	 * returns.
	 */
	Settings settings;
	/**
	 * Held as fields rather than locals because the automatic-resolution and preset listeners must
	 * reach them from outside the block that builds them.
	 */
	JFormattedTextField resx, resy;
	JTextField extAppText,cmndsText;
	JComboBox resolutionDropdown;
	
	/**
	 * The settings must be set before initUI runs, because initUI reads it at once to seed every
	 * control.
	 */
	ZCSettingsPanel (Settings settings) {
		this.settings = settings;
		initUI();
	}
	
	
	void initUI() {
		this.setLayout(new GridLayout(1,1,0,0));
		
		JPanel qleft = new JPanel();
		qleft.setLayout(new BoxLayout(qleft,BoxLayout.Y_AXIS));
		qleft.setBorder(new EmptyBorder(5,5,5,5));
		this.add(qleft);
		
		JPanel qzcgeneraloptions = new JPanel();
		qzcgeneraloptions.setBorder(BorderFactory.createTitledBorder("General ZC Settings"));
		qzcgeneraloptions.setLayout(new GridLayout(4,2,0,0));
		JCheckBox zccbHeartBeep = new JCheckBox ("Constant Low Heart Beep", settings.checkSettings(Settings.ZCSETTINGS, "heart_beep"));
		zccbHeartBeep.setFocusable(false);
		zccbHeartBeep.setToolTipText("Enable a consistent beep alarm when you are low on health.");
		qzcgeneraloptions.add(zccbHeartBeep);
		JCheckBox zccbSkipLogos = new JCheckBox ("Skip AGN and ZC Logos", settings.checkSettings(Settings.MSETTINGS, "skiplogo"));
		zccbSkipLogos.setFocusable(false);
		zccbSkipLogos.setToolTipText("Skip the Armageddon Games logo and Zelda Classic title screens.");
		qzcgeneraloptions.add(zccbSkipLogos);
		JCheckBox zccbZCMute = new JCheckBox ("Mute ZC", settings.checkSettings(Settings.MSETTINGS, "zcmute"));
		zccbZCMute.setFocusable(false);
		zccbZCMute.setToolTipText("Mute all sound within Zelda Classic.");
		qzcgeneraloptions.add(zccbZCMute);
		JCheckBox fpsLimit = new JCheckBox("Limit frames per second", settings.checkSettings(Settings.ZCSETTINGS, "throttlefps"));
		fpsLimit.setFocusable(false);
		fpsLimit.setToolTipText("Limit the FPS of ZC to 60.");
		qzcgeneraloptions.add(fpsLimit);
		JCheckBox fastQuit = new JCheckBox("Fast quit from quests", settings.checkSettings(Settings.ZCSETTINGS, "fastquit"));
		fastQuit.setFocusable(false);
		fastQuit.setToolTipText("Exit quests by going to the start subscreen and pressing Up+A+B.");
		qzcgeneraloptions.add(fastQuit);
		JCheckBox zccbQuick = new JCheckBox ("No quest icons on startup", settings.checkSettings(Settings.MSETTINGS, "quickload"));
		zccbQuick.setFocusable(false);
		zccbQuick.setToolTipText("Makes loading ZC faster by skipping quest icons (recommended if running off of USB).");
		qzcgeneraloptions.add(zccbQuick);
		JCheckBox clickPause = new JCheckBox("Click to pause", settings.checkSettings(Settings.ZCSETTINGS, "clicktofreeze"));
		clickPause.setFocusable(false);
		clickPause.setToolTipText("Pause quests by clicking a mouse button");
		qzcgeneraloptions.add(clickPause);
		// BoxLayout stretches children up to their maximum size; pinning the height to the
		// preferred height keeps the group from growing taller when the window is resized.
		qzcgeneraloptions.setMaximumSize(new Dimension(600,(int) qzcgeneraloptions.getPreferredSize().getHeight()));
		qleft.add(qzcgeneraloptions);
		
		JPanel qdisplay = new JPanel();
		qdisplay.setBorder(BorderFactory.createTitledBorder("Display Settings"));
		qdisplay.setLayout(new GridLayout(2,1,5,0));
		JPanel qzepresets = new JPanel();
		qzepresets.setLayout(new GridLayout(1,2,5,5));
		JCheckBox qzeCAR = new JCheckBox ("Automatically set resolution", settings.checkSettings(Settings.MSETTINGS, "detectresolution"));
		qzeCAR.setFocusable(false);
		qzeCAR.setToolTipText("Let the manager figure out what resolution for ZC to use.");
		qzepresets.add(qzeCAR);
		// Shown inverted: the box is checked when the stored fullscreen flag is off, and its
		// listener writes "0" when checked.
		JCheckBox qzeWindowed = new JCheckBox ("Windowed", !settings.checkSettings(Settings.ZCSETTINGS, "fullscreen"));
		qzeWindowed.setFocusable(false);
		qzeWindowed.setToolTipText("Open ZC in Windowed mode.");
		qzepresets.add(qzeWindowed);
		qdisplay.add(qzepresets);
		JPanel qzeres = new JPanel();
		qzeres.setLayout(new BoxLayout(qzeres,BoxLayout.X_AXIS));
		qzeres.add(Box.createHorizontalStrut(5));
		qzeres.add(new JLabel ("Resolution: "));
		
  		// NumberFormat is locale-dependent and may insert grouping separators, such as "1,024" or
  		// "1.024"; the listeners strip the locale's separator before storing.
  		final String grouping = String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator());
  		resx = new JFormattedTextField(NumberFormat.getInstance());
  		resx.setColumns(4);
  		resx.setMaximumSize(resx.getPreferredSize());
  		qzeres.add(resx);
  		// Manual width, height and presets are disabled while detectresolution is on; the
  		// automatic-resolution listener keeps all three in step afterwards.
  		resx.setEnabled(!settings.checkSettings(Settings.MSETTINGS, "detectresolution"));
  		// Seeded before the document listener below is attached, so loading the stored value does
  		// not write it back to settings.
  		resx.setText(settings.getSettings(Settings.MSETTINGS, "resx"));
  		qzeres.add(Box.createHorizontalStrut(5));
  		resy = new JFormattedTextField(NumberFormat.getInstance());
  		resy.setColumns(4);
  		resy.setMaximumSize(resy.getPreferredSize());
  		qzeres.add(resy);
  		resy.setText(settings.getSettings(Settings.MSETTINGS, "resy"));
  		resy.setEnabled(!settings.checkSettings(Settings.MSETTINGS, "detectresolution"));
		qzeres.add(Box.createHorizontalGlue());
		// The first entry is a placeholder that the dropdown listener ignores; every other entry
		// must end in "(WIDTHxHEIGHT)" because the listener parses the size out of the
		// parentheses.
		String[] resPresets = { "Preset Resolutions", "Original (320x240)", "Scaled x2 (640x480)", "Scaled x3 (960x720)" };
		resolutionDropdown = new JComboBox (resPresets);
		resolutionDropdown.setMaximumSize(resolutionDropdown.getPreferredSize());
		resolutionDropdown.setEnabled(!settings.checkSettings(Settings.MSETTINGS, "detectresolution"));
		qzeres.add(resolutionDropdown);
		qdisplay.add(qzeres);
		qdisplay.setMaximumSize(new Dimension(600,(int) qdisplay.getPreferredSize().getHeight()));
		qleft.add(qdisplay);
		
		JPanel qadvanced = new JPanel();
		qadvanced.setBorder(BorderFactory.createTitledBorder("Advanced Settings"));
		qadvanced.setLayout(new GridLayout(4,1,5,0));
		qadvanced.add(new JLabel("External Command:"));
		extAppText = new JTextField();
		extAppText.setText(settings.getSettings(Settings.MSETTINGS, "zcext"));
		qadvanced.add(extAppText);
		qadvanced.add(new JLabel("Commandline Arguments:"));
		cmndsText = new JTextField();
		cmndsText.setText(settings.getSettings(Settings.MSETTINGS, "zcflags"));
		qadvanced.add(cmndsText);
		qadvanced.setMaximumSize(new Dimension(600,(int) qadvanced.getPreferredSize().getHeight()));
		// Glue takes up the spare height, pushing the advanced group to the bottom of the column.
		qleft.add(Box.createVerticalGlue());
		qleft.add(qadvanced);
		
		// Each checkbox listener stores "1" when selected and "0" when cleared.
		zccbHeartBeep.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				JCheckBox cb = (JCheckBox) evt.getSource();
				settings.setSettings(Settings.ZCSETTINGS, "heart_beep", cb.isSelected() ? "1" : "0");
			}
		});
		
		zccbSkipLogos.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				JCheckBox cb = (JCheckBox) evt.getSource();
				settings.setSettings(Settings.MSETTINGS, "skiplogo", cb.isSelected() ? "1" : "0");
			}
		});
		
		zccbZCMute.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				JCheckBox cb = (JCheckBox) evt.getSource();
				settings.setSettings(Settings.MSETTINGS, "zcmute", cb.isSelected() ? "1" : "0");
			}
		});
		
		fpsLimit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				JCheckBox cb = (JCheckBox) evt.getSource();
				settings.setSettings(Settings.ZCSETTINGS, "throttlefps", cb.isSelected() ? "1" : "0");
			}
		});
		
		fastQuit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				JCheckBox cb = (JCheckBox) evt.getSource();
				settings.setSettings(Settings.ZCSETTINGS, "fastquit", cb.isSelected() ? "1" : "0");
			}
		});
		
		zccbQuick.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				JCheckBox cb = (JCheckBox) evt.getSource();
				settings.setSettings(Settings.MSETTINGS, "quickload", cb.isSelected() ? "1" : "0");
			}
		});
		
		clickPause.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				JCheckBox cb = (JCheckBox) evt.getSource();
				settings.setSettings(Settings.ZCSETTINGS, "clicktofreeze", cb.isSelected() ? "1" : "0");
			}
		});
		
		qzeWindowed.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				JCheckBox cb = (JCheckBox) evt.getSource();
				// Inverted to match the Windowed label: checked means fullscreen "0".
				settings.setSettings(Settings.ZCSETTINGS, "fullscreen", cb.isSelected() ? "0" : "1");
			}
		});
		
		// Saves the flag and enables the manual resolution controls only when automatic detection
		// is off.
		qzeCAR.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				JCheckBox cb = (JCheckBox) evt.getSource();
				settings.setSettings(Settings.MSETTINGS, "detectresolution", cb.isSelected() ? "1" : "0");
				resx.setEnabled(!cb.isSelected());
				resy.setEnabled(!cb.isSelected());
				resolutionDropdown.setEnabled(!cb.isSelected());
			}
		});
		
		// Fires on every insert or removal, so each keystroke stores the whole current text with
		// the locale's grouping separator removed; in a locale that groups with a comma, "1,024"
		// is stored as "1024". Replacing the text through setText fires a removal then an
		// insertion, so an empty value is stored briefly before the new one.
		resx.getDocument().addDocumentListener(new DocumentListener() {
			public void settingchange() {
				settings.setSettings(Settings.MSETTINGS, "resx", resx.getText().replace(grouping, ""));
			}
			public void changedUpdate(javax.swing.event.DocumentEvent arg0) {
				settingchange();
			}
			public void removeUpdate(javax.swing.event.DocumentEvent arg0) {
				settingchange();
			}
			public void insertUpdate(javax.swing.event.DocumentEvent arg0) {
				settingchange();
			}
	    });
		
		// Same handling as the width field, writing resy.
		resy.getDocument().addDocumentListener(new DocumentListener() {
			public void settingchange() {
				settings.setSettings(Settings.MSETTINGS, "resy", resy.getText().replace(grouping, ""));
			}
			public void changedUpdate(javax.swing.event.DocumentEvent arg0) {
				settingchange();
			}
			public void removeUpdate(javax.swing.event.DocumentEvent arg0) {
				settingchange();
			}
			public void insertUpdate(javax.swing.event.DocumentEvent arg0) {
				settingchange();
			}
	    });
		
		// Copies a chosen preset into both text fields and settings; choosing the placeholder
		// changes nothing.
		resolutionDropdown.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				@SuppressWarnings("unchecked")
				JComboBox<String> cb = (JComboBox<String>) evt.getSource();
		        String preset = (String) cb.getSelectedItem();
		        if (!preset.equals("Preset Resolutions")) {
			        // For "Scaled x2 (640x480)" the substring runs from after '(' to before the
			        // last character, giving "640x480", which splits on "x" into "640" and "480".
			        // The "x" in "Scaled x2" lies before the parenthesis, so it is not part of the
			        // split text.
			        String resx = preset.substring(preset.indexOf('(')+1, preset.length()-1).split("x")[0];
			        String resy = preset.substring(preset.indexOf('(')+1, preset.length()-1).split("x")[1];
			        // The locals resx and resy shadow the fields, so the outer instance is named
			        // explicitly. Setting the text also fires that field's document listener,
			        // which stores the same value before the explicit setSettings call repeats it.
			        ZCSettingsPanel.this.resx.setText(resx);
			        settings.setSettings(Settings.MSETTINGS, "resx", resx);
			        ZCSettingsPanel.this.resy.setText(resy);
			        settings.setSettings(Settings.MSETTINGS, "resy", resy);
		        }
			}
		});
		
		// Stored verbatim on every change, with no trimming or checking of the command text.
		extAppText.getDocument().addDocumentListener(new DocumentListener() {
			public void settingchange() {
				settings.setSettings(Settings.MSETTINGS, "zcext", extAppText.getText());
			}
			public void changedUpdate(javax.swing.event.DocumentEvent arg0) {
				settingchange();
			}
			public void removeUpdate(javax.swing.event.DocumentEvent arg0) {
				settingchange();
			}
			public void insertUpdate(javax.swing.event.DocumentEvent arg0) {
				settingchange();
			}
	    });
		
		// The argument string is likewise stored as typed, on every insert or removal.
		cmndsText.getDocument().addDocumentListener(new DocumentListener() {
			public void settingchange() {
				settings.setSettings(Settings.MSETTINGS, "zcflags", cmndsText.getText());
			}
			public void changedUpdate(javax.swing.event.DocumentEvent arg0) {
				settingchange();
			}
			public void removeUpdate(javax.swing.event.DocumentEvent arg0) {
				settingchange();
			}
			public void insertUpdate(javax.swing.event.DocumentEvent arg0) {
				settingchange();
			}
	    });
		
	}
	
}
