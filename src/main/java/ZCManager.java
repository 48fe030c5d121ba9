import java.awt.Font;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Entry point for the manager: resolves its own directory, starts a fresh log, reads arguments and
 * opens the window chosen by the quicklaunch setting.
 */
public class ZCManager {
	
	public static String version = "0.9.4";
	public static String date = "September 02, 2012";
	
	private static String baseDir;
	
	
	/**
	 * @param args
	 * -c [config file]
	 * [quest file]
	 */
	
	public static void main(String[] args) {
		
		
		// Figure out the base directory we're running from.
		baseDir = ZCManager.class.getProtectionDomain().getCodeSource().getLocation().getPath().substring(1);
		// Keeps everything up to and including the last slash, so the jar or class folder name is
		// dropped and baseDir always ends with "/".
		baseDir = baseDir.substring(0, baseDir.lastIndexOf('/')) + "/";
		baseDir = URLDecoder.decode(baseDir.replace("+", "%2B"), StandardCharsets.UTF_8);	// Filepaths escape spaces as %20, and other characters alike
		String osname = System.getProperty("os.name").toLowerCase();
		// The leading character was cut off above for every platform, so non-Windows, non-Mac
		// paths get their root slash back here.
		if (!(osname.startsWith("windows") || osname.startsWith("mac")))
			baseDir = "/" + baseDir;
		
		
		// Defaults apply when no flags are given: the config is zcm.cfg and there is no quest
		// file.
		String cfgFilename = "zcm.cfg", qstFile = null;
		
		// Let's get a new (and empty) logfile going.
		File logFile = new File(baseDir + "zcm.log");
		// Deleting first means each run starts with an empty log; log() only ever appends.
		if (logFile.exists()) logFile.delete();
		try {logFile.createNewFile();} catch (Exception e) {e.printStackTrace();}
		
		// We start off with a few logging messages to get us going.
		ZCManager.log("Zelda Classic Manager Version " + version);
		ZCManager.log("Released " + date);
		ZCManager.log("");
		ZCManager.log("Arguments:");
		
		// Read in the argument flags.
		for(int i = 0; i < args.length; i++) {
			// Only "-c" and names ending in .qst or .QST are recognised; any other argument is
			// ignored, and a later quest name replaces an earlier one.
			String arg = args[i];
			if (arg.equals("-c")) {
				ZCManager.log("  Manually set the ZCM config file.");
				if (args.length > i+1) {
					cfgFilename = args[i+1];
					ZCManager.log("  Config File: "+cfgFilename);
					// This checks whether or not the config file given is valid.
					// I figure we might as well check all the possible error cases
					// before trying to load it.
					if (!(cfgFilename.endsWith(".cfg") || cfgFilename.endsWith(".CFG"))) {
						JOptionPane.showMessageDialog(null, "Config files must have the .cfg extension.", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					} else if (cfgFilename.indexOf('/') >= 0 || cfgFilename.indexOf('\\') >= 0) {
						JOptionPane.showMessageDialog(null, "Config files in other directories is not supported.", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					} else if (!ZCManager.isFilenameValid(cfgFilename)) {
						JOptionPane.showMessageDialog(null, "You did not provide a valid filename.", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Skips the config name so it is not read again as an argument.
					i++;
				} else {
					JOptionPane.showMessageDialog(null, "You must follow the -c flag with a config file.", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
			} else if (arg.endsWith(".qst") || arg.endsWith(".QST")) {
				qstFile = arg;
				ZCManager.log("  Quest File: "+arg);
			}
		}
		ZCManager.log("");
		// A quest given on other platforms is dropped, which always leads to the regular window
		// below.
		if (!(osname.startsWith("windows") || osname.startsWith("mac")))
			qstFile = null;
		
		// We have all the information we need to spawn a Settings object.
		final Settings settings = new Settings(cfgFilename, qstFile);
		
		// On OSX, use an 11pt sans-serif font for all UI elements.
		if (settings.os == 2){
			FontUIResource largeUIFont = new FontUIResource(new Font("sans-serif", Font.PLAIN, 11));
			ZCManager.setUIFont(largeUIFont);
		}
		
		// The system look and feel is not used on Java 1.5 or on OSX.
		if (!System.getProperty("java.version").startsWith("1.5") && settings.os != 2) {
			try {
			    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch(Exception e) {
				log("ERROR: Unable to set System Look and Feel.");
			}
		}
		
		// If we do have a quick launch number that isn't 3, we go and launch
		// the Quick Launch object:
		// 0- Single Save File Quicklaunch
		// 1- Multiple Save File Quicklaunch
		// 2- ZC & ZQ Quicklaunch
		// 3- No Quicklaunch
		int ql = Integer.parseInt(settings.getSettings(Settings.MSETTINGS, "quicklaunch"));
		
		// A quicklaunch value outside 0 to 3 with a quest file opens no window at all, and a
		// non-numeric value makes parseInt throw before this point.
		if (qstFile == null || ql == 3) {
			settings.type = LaunchWindow.TYPE_REGULAR;
			ZCManager.log("Launching default ZCM Window");
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					new MainWindow(settings).setVisible(true);
				}
			});
		} else {
			if (ql == 0) {
				settings.type = LaunchWindow.TYPE_ZCONESAVE;
				ZCManager.log("Launching Single Save File Quick Launcher");
				final String theQuest = qstFile;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						new QuickLaunchWindowZCOneSave(theQuest, settings).setVisible(true);
					}
				});
			} else if (ql == 1) {
				settings.type = LaunchWindow.TYPE_ZCMULTISAVE;
				ZCManager.log("Launching Multiple Save File Quick Launcher");
				final String theQuest = qstFile;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						new QuickLaunchWindowZCMultiSave(theQuest, settings).setVisible(true);
					}
				});
			} else if (ql == 2) {
				settings.type = LaunchWindow.TYPE_ZCANDZQ;
				ZCManager.log("Launching ZC & ZQ Quick Launcher");
				final String theQuest = qstFile;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						new MainWindow(theQuest, settings).setVisible(true);
					}
				});
			}
			
		}
		
		
	}
	
	/**
	 * Replaces every default font held as a FontUIResource with the given font; non-font entries
	 * are left untouched.
	 */
	private static void setUIFont (FontUIResource f) {
		Enumeration keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			if (value instanceof FontUIResource) UIManager.put(key, f);
		}
	}
	
	/**
	 * Opens, appends one line and closes on each call, so messages survive a crash; a failed write
	 * only goes to standard error.
	 */
	public static void log(String msg) {
		try (FileWriter fstream = new FileWriter(baseDir + "zcm.log", true)) {
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(msg);
			out.newLine();
			out.close();
		} catch (Exception e) {		// Catch exception if any
			System.err.println("Error: " + e.getMessage());
		}
	}
	
	// Deletes the save at the path given without its extension, ".sav" or else ".SAV"; when it
	// stays on disk, says so and returns false.
	public static boolean deleteSave(String path) {
		File save = new File(path + ".sav");
		if (!save.exists()) save = new File(path + ".SAV");
		if (save.exists() && !save.delete()) {
			JOptionPane.showMessageDialog(null, "The save file could not be deleted.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	// A filename is valid if the JVM can resolve it to a canonical path and it names no folder.
	public static boolean isFilenameValid(String filename) {
        File f = new File(filename);
        try {
            f.getCanonicalPath();
            return f.getParent() == null;
        } catch (IOException e) {
            return false;
        }
    }
	
	// Returns the given name with spaces, _, and - removed.
	public static String shortenFilename(String s) {
		// Example: "My Quest_v-2" becomes "MyQuestv2".
		return s.replace(" ", "").replace("_", "").replace("-", "");
	}
	
	// Returns the quest's file name without its directory.
	public static String questName(String qstFile) {
		File file = new File(qstFile);
		return file.getName();
	}
	
	// Strips away the .qst file extension and shortens the remaining name.
	public static String questBaseName(String qstFile) {
		File file = new File(qstFile);
		String qstName = file.getName();
		if (qstName.endsWith(".qst") || qstName.endsWith(".QST"))
			qstName = qstName.substring(0,qstName.lastIndexOf('.'));
		return shortenFilename(qstName);
	}
	
	
}
