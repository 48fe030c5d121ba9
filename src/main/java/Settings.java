import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class Settings
{
    /**
     * DIR SETTINGS
     */
    // Base directory that ZCManager runs in
    public String baseDir;
    // ZC directory
    public String zcDir;
    // Directory where save files are stored
    public String saveDir;
    // Directory where screenshots are stored
    public String screenDir;
    /**
     * IMPORTANT STUFF
     */
    // Whether all settings should be reset to default
    public boolean resetToDefault = false;
    // Whether the manager config file should be reloaded
    public boolean reloadSettings = false;
    // Array to keep track of last used screenshot numbers (0: zc screens, 1: zq screens)
    public int[] lastScreenshots = new int[] {1, 1};
    // Used to tell ZCManager to launch a quest immediately (quest base name without .qst extension)
    public String quicklaunchQuest = null;
    /**
     * OTHER STUFF
     */
    // Whether the user's OS is Windows Vista or later
    public boolean ifVista;
    // The user's OS (see below)
    public int os;
    // Whether to use relative paths
    public boolean relativePaths = false;
    // The name of the manager configuration file to use
    public String zcmCfg = "";
    // The type of this Settings object
    public int type;
    // Settings
    public Hashtable<String,Object> managerSettings = new Hashtable<String, Object>();
    public Hashtable<String,Object> saveSettings = new Hashtable<String, Object>();
    public Hashtable<String,Object> zcSettings = new Hashtable<String, Object>();
    public Hashtable<String,Object> zqSettings = new Hashtable<String, Object>();
    public static final int ZCSETTINGS = 0, ZQSETTINGS = 1, MSETTINGS = 2, SAVESETTINGS = 3;
    // OS values
    public static final int OS_WINDOWS = 0, OS_APPLE = 1, OS_LINUX = 2;
    // Executable/binary names
    public static final String[] zcFilenames = {"zelda-w.exe","","zelda-l"};
    public static final String[] zqFilenames = {"zquest-w.exe","","zquest-l"};
    // Screenshot extensions
    public static final String[] screenFormatsLower = {"bmp","gif","jpg","png"};
    public static final String[] screenFormatsUpper = {"BMP","GIF","JPG","PNG"};
    // ag.cfg options
    public static final String[] questDirCfg = {"win_qst_dir","","linux_qst_dir"};
    public static final String[] lastQuestCfg = {"win_last_quest","","linux_last_quest"};

    private void defaultSettings()
    {
        // Directories
        zcDir = baseDir;
        saveDir = baseDir;
        screenDir = baseDir;

        // ZCManager settings
        managerSettings.put("forcesettings","0");
        managerSettings.put("autoplaytype","0");
        managerSettings.put("autoplayslot","1");
        managerSettings.put("detectresolution","1");
        managerSettings.put("portablemode","0");
        managerSettings.put("cleanscreenshots","0");
        managerSettings.put("dividescreenshots","0");
        managerSettings.put("screensavesubfolder","0");
        managerSettings.put("resizescreenshots","0");
        managerSettings.put("datescreenshots","0");
        managerSettings.put("zcmute","0");
        managerSettings.put("zqmute","0");
        managerSettings.put("disable_direct_updating","1");
        // Paths (the base directory by default)
        managerSettings.put("zcdir",baseDir);
        managerSettings.put("questdirectory",baseDir);
        managerSettings.put("savedirectory",baseDir);
        managerSettings.put("screendirectory",baseDir);
        managerSettings.put("skiplogo","0");
        // Launch flags
        managerSettings.put("zcflags","");
        managerSettings.put("zqflags","");
        // Quick launch
        managerSettings.put("quickload","0");
        managerSettings.put("zcext","");
        managerSettings.put("zqext","");
        managerSettings.put("lastzqquest","");
        managerSettings.put("savefile","zelda");
        // Keyboard shortcuts
        managerSettings.put("startzcbinding","");
        managerSettings.put("startzctext","");
        managerSettings.put("startzqbinding","");
        managerSettings.put("startzqtext","");
        managerSettings.put("stopzcbinding","");
        managerSettings.put("stopzctext","");
        managerSettings.put("stopzqbinding","");
        managerSettings.put("stopzqtext","");
        // Other manager settings
        managerSettings.put("quicklaunch","0");
        managerSettings.put("autoclosezcm","1");
        managerSettings.put("screensavesubfolder","0");
        managerSettings.put("screenquestsubfolder","0");
        // Resolution gui text boxes
        managerSettings.put("resx", "800");
        managerSettings.put("resy", "600");

        // ZC settings
        zcSettings.put("throttlefps","1");
        zcSettings.put("fastquit","0");
        zcSettings.put("heart_beep","1");
        zcSettings.put("fullscreen","0");
        zcSettings.put("snapshot_format","3");
        zcSettings.put("name_entry_mode","0");
        zcSettings.put("zc_win_proc_fix","0");
        zcSettings.put("use_sfx_dat","0");
        zcSettings.put("clicktofreeze","1");
        zcSettings.put("gui_colorset","0");
        // ZQ settings
        zqSettings.put("fullscreen","0");
        zqSettings.put("snapshot_format","3");
        zqSettings.put("mouse_scroll","1");
        zqSettings.put("small","0");
        zqSettings.put("overwrite_prevention","0");
        zqSettings.put("zq_win_proc_fix","0");
        zqSettings.put("open_last_quest","1");
        zqSettings.put("save_paths","1");
        zqSettings.put("auto_backup_retention","2");
        zqSettings.put("auto_save_retention","2");
        zqSettings.put("auto_save_interval","10");
        zqSettings.put("uncompressed_auto_saves","1");
        zqSettings.put("gui_colorset","0");
        zqSettings.put("scale","1");
        zqSettings.put("invalid_static","1");
    }

    private void forcedSettings()
    {
        zcSettings.put("zc_win_proc_fix","0");
        zqSettings.put("zq_win_proc_fix","0");
    }

    public Settings(String cfg, String q)
    {
        if(q != null) quicklaunchQuest = ZCManager.questBaseName(q);
        zcmCfg = cfg;
        detectOS();
        // Get the path of ZCManager and remove the preceeding file: bit and filename
        baseDir = ZCManager.class.getProtectionDomain().getCodeSource().getLocation().getPath().substring(1);
        // Cut after the last '/' to drop the jar or class name, keeping a trailing slash so file
        // names can be appended directly.
        baseDir = baseDir.substring(0, baseDir.lastIndexOf('/'))+"/";
        // Every URL escape is decoded, such as %20 for a space; a plain '+' is kept.
        baseDir = URLDecoder.decode(baseDir.replace("+","%2B"), StandardCharsets.UTF_8);
        // Non-Windows paths are absolute from root, so the slash removed above is put back.
        if(os != OS_WINDOWS) baseDir = "/" + baseDir;
        // If ZCManager config exists, load settings from there. Otherwise, use the
        // defaults and check ag.cfg.
        if((new File(baseDir+zcmCfg)).exists())
        {
            loadSettings();
            // In portable mode the stored last quest is relative to baseDir; it is made absolute
            // here so it can be written into ag.cfg.
            if(checkSettings(MSETTINGS,"portablemode"))
            {
                String s = getSettings(MSETTINGS,"lastzqquest");
                setSettings(ZQSETTINGS,lastQuestCfg[os],baseDir+s);
            }
        }
        else
        {
            defaultSettings();
            // If settings don't exist, check ag.cfg
            File f = new File(baseDir+"ag.cfg");
            if(f.exists())
            {
                loadZCSettings();
            }
        }
        // Always writes both config files at startup, creating them on a first run.
        saveSettings();
    }
    
    public Settings(Settings s)
    {
        copySettings(s);
    }
    
    // Directly access one of the settings
    public String getSettings(int type, String name)
    {
        String s;
        Hashtable toUse;
        if(type == ZCSETTINGS) toUse = zcSettings;
        else if(type == ZQSETTINGS) toUse = zqSettings;
        else if(type == MSETTINGS) toUse = managerSettings;
        else if(type == SAVESETTINGS) toUse = saveSettings;
        else return "";
        s = (String)toUse.get(name);
        if(s != null) return s;
        else return "";
    }

    // Directly modify one of the settings
    public void setSettings(int type, String name, String val)
    {
        Hashtable toUse;
        if(type == ZCSETTINGS) toUse = zcSettings;
        else if(type == ZQSETTINGS) toUse = zqSettings;
        else if(type == MSETTINGS) toUse = managerSettings;
        else if(type == SAVESETTINGS) toUse = saveSettings;
        else return;
        toUse.put(name,val);
    }
    
    // Return true if a setting exists, false if not
    public boolean hasSettings(int type, String name)
    {
        Hashtable t;
        if(type == ZCSETTINGS)
            t = zcSettings;
        else if(type == ZQSETTINGS)
            t = zqSettings;
        else if(type == MSETTINGS)
            t = managerSettings;
        else if(type == SAVESETTINGS)
            t = saveSettings;
        else
            return false;
        return (t.containsKey(name));
    }
    
    // Quickly check whether a setting is 1
    public boolean checkSettings(int type, String name)
    {
        return checkSettings(type, name, "1");
    }
    
    // Quickly check whether a setting matches a given string
    public boolean checkSettings(int type, String name, String check)
    {
        Hashtable t;
        if(type == ZCSETTINGS)
            t = zcSettings;
        else if(type == ZQSETTINGS)
            t = zqSettings;
        else if(type == MSETTINGS)
            t = managerSettings;
        else if(type == SAVESETTINGS)
            t = saveSettings;
        else
            return false;
        String s = (String)t.get(name);
        if((s != null) && (s.equals(check)))
        {
            return true;
        }
        return false;
    }
    
    // Sets all the settings to another object's
    public void copySettings(Settings copy)
    {
        managerSettings = (Hashtable)copy.managerSettings.clone();
        zcSettings = (Hashtable)copy.zcSettings.clone();
        zqSettings = (Hashtable)copy.zqSettings.clone();
        saveSettings = (Hashtable)copy.saveSettings.clone();
        baseDir = copy.baseDir;
        quicklaunchQuest = copy.quicklaunchQuest;
        zcDir = copy.zcDir;
        screenDir = copy.screenDir;
        saveDir = copy.saveDir;
        zcmCfg = copy.zcmCfg;
        os = copy.os;
        ifVista = copy.ifVista;
        type = copy.type;
        lastScreenshots[0] = copy.lastScreenshots[0];
        lastScreenshots[1] = copy.lastScreenshots[1];
        relativePaths = copy.relativePaths;
    }

    public void saveSettings()
    {
        // Forced values are applied before every save so they always land in ag.cfg, whatever was
        // loaded.
        forcedSettings();
        saveManagerSettings();
        // A hack to allow portable mode to work without updating lastZQQuest and questDirectory
        if(checkSettings(MSETTINGS,"portablemode"))
        {
            String s;
            s = baseDir + getSettings(MSETTINGS,"questdirectory");
            // Lowercases the drive letter and switches to backslashes so the written path matches
            // the form ZC itself writes, e.g. "C:/zc/quests" -> "c:\zc\quests".
            if(os == OS_WINDOWS) s = s.substring(0,1).toLowerCase()+s.replace('/','\\').substring(1); //< Because zc writes windows paths in the config.
            setSettings(ZCSETTINGS,questDirCfg[os],s);
            s = baseDir + getSettings(MSETTINGS,"lastzqquest");
            if(os == OS_WINDOWS) s = s.replace('/','\\');
            setSettings(ZQSETTINGS,lastQuestCfg[os],s);
        }
        // Transfer resx and resy from manager settings
        zcSettings.put("resx", managerSettings.get("resx"));
        zcSettings.put("resy", managerSettings.get("resy"));
        // Rebuild ag.cfg (if it exists). This could create problems if settings
        // used in one version of ZC are deprecated in another, but it keeps up
        // with changes to the way settings are stored.
        try
        {
            if((new File(zcDir+"ag.cfg")).exists())
            {
                // Old version of ag.cfg
                DataInputStream input = new DataInputStream (new FileInputStream (zcDir+"ag.cfg"));
                BufferedReader inputBuffer = new BufferedReader(new InputStreamReader(input));
                // New, to-be-saved-as version
                FileWriter output = new FileWriter(zcDir+"ag.tmp");
                BufferedWriter outputBuffer = new BufferedWriter(output);
                // Temp string
                String str;
                // null acts as a flag to output anything, so that previously
                // commented out settings, for example, aren't deleted.
                Hashtable toUse = null;
                while((str = inputBuffer.readLine()) != null)
                {
                    // Write the current ZC settings
                    if(str.equals("[zeldadx]"))
                    {
                        toUse = zcSettings;
                        outputBuffer.write(str+"\n");
                        Enumeration keys = zcSettings.keys();
                        while(keys.hasMoreElements())
                        {
                            String key = (String)keys.nextElement();
                            String val = (String)zcSettings.get(key);
                            outputBuffer.write(key + " = " + val + "\n");
                        }
                    }
                    // Write the current ZQ settings
                    else if(str.equals("[zquest]"))
                    {
                        toUse = zqSettings;
                        outputBuffer.write(str+"\n");
                        Enumeration keys = zqSettings.keys();
                        while(keys.hasMoreElements())
                        {
                            String key = (String)keys.nextElement();
                            String val = (String)zqSettings.get(key);
                            outputBuffer.write(key + " = " + val + "\n");
                        }
                    }
                    // Keep graphics as a hack to support disable_direct_updating
                    else if(str.equals("[graphics]"))
                    {
                        toUse = managerSettings;
                        outputBuffer.write(str+"\n");
                        outputBuffer.write("disable_direct_updating = " + managerSettings.get("disable_direct_updating") + "\n");
                    }
                    else
                    {
                        // Split the key from the value.
                        String[] parts = str.split("[ =]+", 2);
                        // Output settings that aren't in the current section's settings.
                        // If no section is open, output everything.
                        if(toUse == null || !toUse.containsKey(parts[0]))
                        {
                            outputBuffer.write(str+"\n");
                        }
                    }
                }
                outputBuffer.close();
                inputBuffer.close();
                // Delete the old ag.cfg
                File toDelete = new File(zcDir+"ag.cfg");
                // The old file is deleted before the rename; if the rename then fails, ag.cfg is
                // missing until the next save.
                toDelete.delete();
                // Rename the tmp file
                File toRename = new File(zcDir+"ag.tmp");
                toRename.renameTo(toDelete);
            }
            // Otherwise, rewrite from scratch
            else
            {
                FileWriter file = new FileWriter(zcDir+"ag.cfg");
                BufferedWriter out = new BufferedWriter(file);
                out.write("[zeldadx]\n");
                Enumeration keys = zcSettings.keys();
                while(keys.hasMoreElements())
                {
                    String key = (String)keys.nextElement();
                    String val = (String)zcSettings.get(key);
                    out.write(key + " = " + val + "\n");
                }
                out.write("\n[zquest]\n");
                keys = zqSettings.keys();
                while(keys.hasMoreElements())
                {
                    String key = (String)keys.nextElement();
                    String val = (String)zqSettings.get(key);
                    out.write(key + " = " + val + "\n");
                }
                out.write("\n[graphics]\n");
                out.write("disable_direct_updating = " + managerSettings.get("disable_direct_updating"));
                out.close();
            }
        }
        catch(Exception e)
        {
            System.out.println(zcDir+"ag.cfg");
            ZCManager.log("There was an error saving the ZC settings to ag.cfg.");
            System.out.println("There was a problem saving the settings to ag.cfg.");
        }
        // These were only added for writing ag.cfg; removing them keeps ZC and ZQ maps free of
        // derived values, and loadZCSettings will not accept them back as known keys.
        zcSettings.remove("resx");
        zcSettings.remove("resy");
        zcSettings.remove(questDirCfg[os]);
        zqSettings.remove(lastQuestCfg[os]);
        // relativePaths follows portablemode only after a save, so toggling the setting takes
        // effect for paths from here on.
        relativePaths = checkSettings(MSETTINGS,"portablemode");
    }
    
    public void saveManagerSettings()
    {
        // Update the resolution, if autodetect is on
        if(checkSettings(MSETTINGS,"detectresolution"))
        {
            autoDetectResolution();
        }
        // Rewrite ZCM's config file
        try
        {
            // The manager file is always fully rewritten; key order follows Hashtable enumeration,
            // not insertion order.
            FileWriter file = new FileWriter(baseDir+zcmCfg);
            BufferedWriter out = new BufferedWriter(file);
            // Write general manager settings
            out.write("[ZCM Settings]\n");
            Enumeration keys = managerSettings.keys();
            while(keys.hasMoreElements())
            {
                String key = (String)keys.nextElement();
                String val = (String)managerSettings.get(key);
                out.write(key + " = " + val + "\n");
            }
            out.write("\n");
            
            // Write the last save file settings
            out.write("[Last Saves]\n");
            keys = saveSettings.keys();
            while(keys.hasMoreElements())
            {
                String key = (String)keys.nextElement();
                String val = (String)saveSettings.get(key);
                out.write(key + " = " + val + "\n");
            }
            out.close();
        }
        catch(Exception e)
        {
            ZCManager.log("There was an error saving the settings to "+zcmCfg);
            System.out.println("There was a problem saving the settings to "+zcmCfg);
        }
    }
    
    // Load manager-specific settings from ZCM config file, then load ZC/ZQ settings
    public void loadSettings()
    {
        // Default all the settings
        defaultSettings();
        // Load ZCM settings
        loadManagerSettings();
        // relativePaths must be set before loadZCSettings, which uses it to resolve zcdir and the
        // quest paths.
        relativePaths = checkSettings(MSETTINGS,"portablemode");
        // Load ZC/ZQ settings from ag.cfg
        loadZCSettings();
        // Set the save and screenshot directories
        if(relativePaths)
        {
            saveDir = baseDir + getSettings(MSETTINGS,"savedirectory");
            screenDir = baseDir + getSettings(MSETTINGS,"screendirectory");
        }
        else
        {
            saveDir = getSettings(MSETTINGS,"savedirectory");
            screenDir = getSettings(MSETTINGS,"screendirectory");
        }
    }
    
    // Load manager-specific settings from ZCM config file
    public void loadManagerSettings()
    {
        try
        {
            // Use one pointer to switch between manager settings and save settings
            Hashtable toUse = managerSettings;
            // Read stuff
            DataInputStream input = new DataInputStream (new FileInputStream (baseDir+zcmCfg));
            BufferedReader inputBuffer = new BufferedReader(new InputStreamReader(input));
            String str;
            while((str = inputBuffer.readLine()) != null)
            {
                // Lines before any section header go to the manager settings.
                if(str.equals("[ZCM Settings]")) toUse = managerSettings;
                else if(str.equals("[Last Saves]")) toUse = saveSettings;
                else if(!str.equals(""))
                {
                    String[] parts = str.split("[ =]+", 2);
                    // Lines with no separator are ignored; a key with an empty value after "key ="
                    // still yields two parts.
                    if(parts.length == 2)
                    {
                        toUse.put(parts[0],parts[1]);
                    }
                }
            }
            inputBuffer.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            ZCManager.log("ERROR: There was an error reading "+zcmCfg);
            ZCManager.log("\t"+e.toString());
            System.out.println("There was an error reading "+zcmCfg);
        }
    }

    public void loadZCSettings()
    {
        // Set the ZC directory
        if(checkSettings(MSETTINGS,"zcdir",""))
        {
            zcDir = baseDir;
        }
        else
        {
            if(relativePaths)
                zcDir = baseDir+(String)managerSettings.get("zcdir");
            else
                zcDir = (String)managerSettings.get("zcdir");
        }
        // Now load ag.cfg
        try
        {
            DataInputStream input = new DataInputStream (new FileInputStream (zcDir+"ag.cfg"));
            BufferedReader inputBuffer = new BufferedReader(new InputStreamReader(input));
            String str;
            // Use one Hashtable as a pointer for everything in the section we're looking at
            Hashtable toUse = null;
            while((str = inputBuffer.readLine()) != null)
            {
                if(str.equals("[zeldadx]"))
                {
                    toUse = zcSettings;
                }
                else if(str.equals("[zquest]"))
                {
                    toUse = zqSettings;
                }
                else
                {
                    String[] parts = str.split("[ =]+", 2);
                    // Only keys already present in defaults are loaded, so unknown ag.cfg keys
                    // never enter the maps; that is why the defaults must exist before this runs.
                    if(toUse != null && toUse.containsKey(parts[0]))
                    {
                        // A known key on a line with no separator would have a single part and
                        // throw, ending the read into the catch below.
                        toUse.put(parts[0],parts[1]);
                    }
                    else if(parts[0].equals(lastQuestCfg[os]))
                    {
                        setLastZQQuest(parts[1]);
                    }
                    else if(!relativePaths && parts[0].equals(questDirCfg[os]))
                    {
                        setLastQuestDir(parts[1]);
                    }
                }
            }
            inputBuffer.close();
        }
        catch(Exception e)
        {
            // If this happens, chances are it's a new install
            ZCManager.log("There was an error reading the ZC Settings from ag.cfg.");
            System.out.println("There was an error reading ag.cfg");
        }
        // Values above 3 would index past the four screenshot formats; both ZC and ZQ are reset to
        // 3 (png) together. A non-numeric value throws here.
        if(Integer.parseInt(getSettings(ZCSETTINGS,
                "snapshot_format")) > 3)
        {
            setSettings(ZCSETTINGS,"snapshot_format","3");
            setSettings(ZQSETTINGS,"snapshot_format","3");
        }
    }

    /*
     * Maps resolution/aspect ratio autodetection here
     */
    private void autoDetectResolution()
    {
        Dimension res = Toolkit.getDefaultToolkit().getScreenSize();
        // Throws if fullscreen has been removed from zcSettings; the defaults always provide it.
        if(zcSettings.get("fullscreen").equals("0"))
        {
            // Windowed mode picks the largest 4:3 size strictly smaller than the screen on both
            // axes, so a 1600x1200 screen gets 1280x960, not 1600x1200.
            if(res.getWidth() > 1600 && res.getHeight() > 1200)
            {
                managerSettings.put("resx","1600");
                managerSettings.put("resy","1200");
            }
            else if(res.getWidth() > 1280 && res.getHeight() > 960)
            {
                managerSettings.put("resx","1280");
                managerSettings.put("resy","960");
            }
            else if(res.getWidth() > 960 && res.getHeight() > 720)
            {
                managerSettings.put("resx","960");
                managerSettings.put("resy","720");
            }
            else
            {
                managerSettings.put("resx","640");
                managerSettings.put("resy","480");
            }
        }
        else
        {
            // Integer aspect ratio times ten, rounded: 1920x1080 gives 17.8 -> 18, 1280x800 gives
            // 16, 1024x768 gives 13.3 -> 13. The branches below match on these rounded values.
            long aspect = Math.round((res.getWidth()/res.getHeight())*10.0);
            // On Linux fullscreen always uses the native screen size, whatever the aspect.
            if(os == OS_LINUX)
            {
                managerSettings.put("resx", ((int)res.getWidth())+"");
                managerSettings.put("resy", ((int)res.getHeight())+"");
            }
            else if(aspect == 18 && res.getWidth() >= 1280 && res.getHeight() >= 720)
            {
                managerSettings.put("resx","1280");
                managerSettings.put("resy","720");
            }
            else if(aspect == 16 && res.getWidth() >= 1280 && res.getHeight() >= 800)
            {
                managerSettings.put("resx","1280");
                managerSettings.put("resy","800");
            }
            else if(aspect == 13)
            {
                managerSettings.put("resx","640");
                managerSettings.put("resy","480");
            }
            else
            {
                managerSettings.put("resx", ((int)res.getWidth())+"");
                managerSettings.put("resy", ((int)res.getHeight())+"");
            }
        }
    }
    
    // Delete the current settings
    public void deleteSettings()
    {
        (new File(zcDir+"ag.cfg")).delete();
        (new File(baseDir+zcmCfg)).delete();
    }
    
    // Print all the settings
    public void printSettings()
    {
        System.out.println("Manager Settings");
        System.out.println(managerSettings.toString());
        System.out.println();
        System.out.println("ZC Settings");
        System.out.println(zcSettings.toString());
        System.out.println();
        System.out.println("ZQ Settings");
        System.out.println(zqSettings.toString());
    }
    
    private void detectOS()
    {
        String osName = System.getProperty("os.name").toLowerCase();
        if(osName.startsWith("windows"))
        {
            os = OS_WINDOWS;
        }
        else if(osName.startsWith("mac"))
        {
            os = OS_APPLE;
        }
        else
        {
            os = OS_LINUX;
        }
        if(os == OS_WINDOWS)
        {
            // os.version 6.0 and above counts as Vista or later; a version string with more than
            // one dot, such as "6.1.1", would fail to parse.
            if(Double.parseDouble(System.getProperty("os.version")) >= 6)
                ifVista = true;
            else
                ifVista = false;
        }
        else
            ifVista = false;
    }

    public boolean verifyZCDir(boolean allowZC, boolean allowZQ)
    {
        boolean ok = true;
        if(allowZC && !(new File(zcDir+zcFilenames[os])).exists())
            ok = false;
        if(allowZQ && !(new File(zcDir+zqFilenames[os])).exists())
            ok = false;
        return ok;
    }
    
    public void setLastZQQuest(String f)
    {
        // Ensure forward slashes are used.
        f = f.replace('\\','/');
        // If portable, we need to strip out the absolute ZCdir/ , and if this fails,
        // just leave it alone.
        if(relativePaths && f.toLowerCase().contains(baseDir.toLowerCase()))
        {
            setSettings(MSETTINGS,"lastzqquest",f.substring(baseDir.length()));
        }
    }
    
    public void setLastQuestDir(String d)
    {
        // Ensure forward slashes are used.
        d = d.replace('\\','/');
        // A quest directory outside baseDir becomes "" and so resolves to baseDir itself.
        if(relativePaths) // This might set it to ""...
        {
            if(d.toLowerCase().startsWith(baseDir.toLowerCase()))
            {
                setSettings(MSETTINGS,"questdirectory",d.substring(baseDir.length()));
            }
            else
            {
                // Otherwise, use the base directory itself
                setSettings(MSETTINGS,"questdirectory","");
            }
        }
        else
        {
            // If not portable, use whatever ag.cfg says.
            setSettings(MSETTINGS,"questdirectory",d);
        }
    }

    // Function to copy screenshots into different folder
    public void organizeScreenshots() throws Exception
    {
        // Verify that the ZC directory and ScreenShot directory exist
        File zcScreens, targetDir;

        zcScreens = new File(zcDir);
        targetDir = new File(screenDir);

        if(zcScreens.exists() && targetDir.exists())
        {
            String zcTarget = "";
            String zqTarget = "";
            String prefix = "";
            System.out.println(screenDir);
            int snapType = Integer.parseInt(getSettings(ZCSETTINGS,"snapshot_format"));
            boolean separate, resize, date;
            separate = checkSettings(MSETTINGS,"dividescreenshots");
            resize = checkSettings(MSETTINGS,"resizescreenshots");
            date = checkSettings(MSETTINGS,"datescreenshots");
            // Check if we need to save to sub directories
            zcTarget = zqTarget = screenDir;
            if(separate)
            {
                zcTarget = zcTarget + "zcscreens/";
                File f = new File(screenDir + "zcscreens/");
                if(!f.exists())
                {
                    f.mkdir();
                }
                zqTarget = zqTarget + "zqscreens/";
                f = new File(screenDir + "zqscreens/");
                if(!f.exists())
                {
                    f.mkdir();
                }
            }
            // The save-file subfolder applies only when no quest was quick-launched; a
            // quick-launched quest uses its own folder for both ZC and ZQ.
            if(quicklaunchQuest == null && checkSettings(MSETTINGS,"screensavesubfolder"))
            {
                zcTarget = zcTarget + getSettings(MSETTINGS,"savefile")+"/";
                File f = new File(zcTarget);
                if(!f.exists())
                {
                    f.mkdir();
                }
            }
            else if(quicklaunchQuest != null && checkSettings(MSETTINGS,"screenquestsubfolder"))
            {
                zcTarget = zcTarget + quicklaunchQuest+"/";
                zqTarget = zqTarget + quicklaunchQuest+"/";
                File f = new File(zcTarget);
                if(!f.exists())
                {
                    f.mkdir();
                }
                f = new File(zqTarget);
                if(!f.exists())
                {
                    f.mkdir();
                }
            }
            // Add the date in, if necessary
            // Set up the file name prefix
            prefix = "zc";
            if(date)
            {
                Date now = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                prefix = prefix+"-"+format.format(now)+"-";
            }
            // Read all files from the ZC folder and move the appropriate to the appropriate folder.
            // NOTE: Maybe change this so it looks at which screenshots are new, rather than at
            // which have zelda as the base file name...
            File[] files = (new File(zcDir)).listFiles();
            for(int i = 0; i < files.length; i++)
            {
                if(files[i].isFile())
                {
                    String file = files[i].getName();
                    // Only files named zelda* with the extension of the current snapshot format
                    // are moved.
                    if(file.startsWith("zelda") && (file.endsWith(screenFormatsLower[snapType]) || file.endsWith(screenFormatsUpper[snapType])))
                    {
                        // If this is a ZQ screenshot, we will use the expanded prefix and
                        // set the ZQ directory... otherwise, we won't even notice the modified
                        // prefix.
                        String target = zqTarget;
                        int index = 0;
                        BufferedImage img = ImageIO.read(files[i]);
                        // A ZC snapshot is 256 pixels wide; any other width counts as a ZQ
                        // screenshot. ImageIO.read returns null for unreadable images, which
                        // throws here.
                        if(img.getWidth() == 256)
                        {
                            // A ZC snapshot should always be 256 pixels wide
                            target = zcTarget;
                            target += prefix;
                            index = 0;
                        }
                        else if(separate)
                        {
                            // Only split screens if requested
                            target += prefix.replace("zc","zq");
                            index = 1;
                        }
                        else
                        {
                            // Use just the date, if present
                            target += prefix;
                            index = 0;
                        }
                        // Set up the file, and find one with an unused number
                        File f;
                        // The counter is advanced even for taken names, so numbers only grow; e.g.
                        // with 001 and 002 present and the counter at 1, the file becomes 003 and
                        // the counter ends at 4.
                        do
                        {
                            int n = lastScreenshots[index];
                            // Numbers are padded to three digits, so 1000 and above simply get
                            // longer.
                            String t = target+String.format("%03d",n)+"."+screenFormatsLower[snapType];
                            f = new File(t);
                            lastScreenshots[index]++;
                        }
                        while(f.exists());
                        // Save the filename for later use, then:
                        target = f.getAbsolutePath();
                        // Move, copy, whatever, our image...
                        if(!separate && !resize)
                        {
                            // Either do we want a renamed file in the same directory...
                            files[i].renameTo( new File(target) );
                        }
                        else
                        {
                            // Or a copy in a new directory
                            // Which could also be resized...
                            if(resize && img.getWidth() == 256)
                            {
                                // What size do we want?
                                int w, h;
                                // Resizing doubles only ZC screens, e.g. 256x224 becomes 512x448.
                                w = img.getWidth()*2;
                                h = img.getHeight()*2;
                                // Create the new image
                                BufferedImage scaledImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                                // Scale the new one
                                Graphics2D newG = scaledImg.createGraphics();
                                newG.drawImage(img, 0, 0, w, h, null);
                                newG.dispose();
                                // Write the image to the output file
                                ImageIO.write(scaledImg, screenFormatsLower[snapType], new File(target));
                                // The original is deleted only after the scaled copy is written.
                                files[i].delete();
                            }
                            else
                            {
                                // If appropriate, skip to normal rename.
                                files[i].renameTo( new File(target) );
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // If one of the paths was invalid, turn off this feature
            setSettings(MSETTINGS,"cleanscreenshots","0");
            JOptionPane.showMessageDialog(null, "Either the ZC or Screenshot could not be located.\nAutomatic screenshot organization is temporarily disabled.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
