/*
 * Tests the settings dialog opened from the main window. Each test changes controls, then presses
 * OK, Cancel, Browse or Organize, and checks zcm.cfg in the launcher folder, ag.cfg in the test
 * folder, moved files or the messages shown. Some tests call Settings directly instead: new
 * Settings("zcm.cfg", null) reads the file the started program left, and setSettings followed by
 * organizeScreenshots acts on that copy. tearDown also deletes x.sav, which one test writes into
 * the launcher folder.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.Test;

/** The settings window and its tabs, opened through the main window's link. */
public class SettingsWindowTest
{
	@After
	public void tearDown() throws Exception
	{
		Harness.tearDown();
		new File(Harness.BASE + "x.sav").delete();
	}

	static JCheckBox box(JDialog s, String text)
	{
		// The check box must match the text exactly; null comes back when none does.
		return Harness.onEdt(() -> Harness.find(s, JCheckBox.class, b -> text.equals(b.getText())));
	}

	static void select(JDialog s, String firstItem, int index)
	{
		Harness.onEdt(() -> {
			// The combo boxes are found by their first item, then set by index.
			Harness.find(s, JComboBox.class, c -> firstItem.equals(c.getItemAt(0))).setSelectedIndex(index);
			return null;
		});
	}

	/** The n-th (from 0) button of that text in the Directories tab: rows ZC, quest, save, screenshot. */
	static AbstractButton nth(JDialog s, String text, int n)
	{
		// all() walks the components in order, so Browse index 2 is the save row. The tests below
		// use Organize 1 for saves and Organize 2 for screenshots.
		return Harness.onEdt(() -> Harness.all(s, AbstractButton.class, b -> text.equals(b.getText()))).get(n);
	}

	static FolderSettingsPanel folders(JDialog s)
	{
		return Harness.find(s, FolderSettingsPanel.class, p -> true);
	}

	static MiscSettingsPanel misc(JDialog s)
	{
		return Harness.find(s, MiscSettingsPanel.class, p -> true);
	}

	static File png(String name, int width) throws Exception
	{
		File f = new File(Harness.dir, name);
		// With dividescreenshots on, the width tells them apart: zelda001 at 256 goes to
		// zcscreens/zc001.png and zelda002 at 320 goes to zqscreens/zq001.png.
		ImageIO.write(new BufferedImage(width, 224, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	static File folder(String name)
	{
		File f = new File(Harness.dir, name);
		f.mkdirs();
		return f;
	}

	static void changeSomeOptions(JDialog s)
	{
		Harness.press(box(s, "Constant Low Heart Beep"));
		Harness.press(box(s, "Mute ZC"));
		Harness.press(box(s, "Mouse Combo Scrolling"));
		// The OK test expects these changes to appear as heart_beep = 0, zcmute = 1, mouse_scroll
		// = 0, small = 1 and scale = 2.
		select(s, "Large Mode", 2);
	}

	@Test
	public void okWritesTheTabsOptionsToBothFiles() throws Exception
	{
		Harness.setUp();
		MainWindow w = Harness.start();
		JDialog s = Harness.settingsWindow(w);
		changeSomeOptions(s);
		Harness.press(Harness.button(s, "OK"));
		// ag.cfg is in the ZC folder, which setUp points at the test folder, and it has [zeldadx]
		// and [zquest] sections.
		File ag = new File(Harness.dir, "ag.cfg");
		assertTrue(Harness.section(ag, "[zeldadx]").contains("heart_beep = 0"));
		assertTrue(Harness.section(ag, "[zquest]").containsAll(Arrays.asList("mouse_scroll = 0", "small = 1", "scale = 2")));
		assertTrue(Harness.read(new File(Harness.BASE + "zcm.cfg")).contains("zcmute = 1"));
		Harness.press(w.launchZC);
		// The new zcmute reaches the next launch as -s.
		assertTrue(Harness.started("zelda-l", 1).contains("-s"));
	}

	@Test
	public void cancelLeavesBothFilesAsTheyWere() throws Exception
	{
		Harness.setUp();
		MainWindow w = Harness.start();
		String cfg = Harness.read(new File(Harness.BASE + "zcm.cfg"));
		// Both files are read before the dialog opens, so after Cancel they are compared with what
		// was on disk.
		List<String> ag = Files.readAllLines(new File(Harness.dir, "ag.cfg").toPath());
		JDialog s = Harness.settingsWindow(w);
		changeSomeOptions(s);
		Harness.press(Harness.button(s, "Cancel"));
		assertFalse(s.isShowing());
		assertEquals(cfg, Harness.read(new File(Harness.BASE + "zcm.cfg")));
		assertEquals(ag, Files.readAllLines(new File(Harness.dir, "ag.cfg").toPath()));
	}

	@Test
	public void okRefusesAMissingSaveFolderOrQuest() throws Exception
	{
		Harness.setUp();
		// The save folder doesn't exist and 4th.qst is gone, so OK reports the save folder first.
		Harness.config("savedirectory = " + Harness.path + "missing/");
		new File(Harness.dir, "4th.qst").delete();
		JDialog s = Harness.settingsWindow(Harness.start());
		Harness.click(Harness.button(s, "OK"));
		assertTrue(Harness.answer("OK").startsWith("The save directory you entered does not exist."));
		assertTrue(s.isShowing());
		Harness.click(nth(s, "Browse", 2));
		Harness.choose(Harness.dir);
		// Browsing the save row to the test folder clears the first problem, and No declines
		// moving the saves.
		Harness.answer("No");
		Harness.click(Harness.button(s, "OK"));
		// Only the quest problem is left now, and each refusal keeps the dialog open.
		assertEquals("4th.qst was not found in the quest directory.", Harness.answer("OK"));
		assertTrue(s.isShowing());
	}

	@Test
	public void verifySaysWhetherThePlayerEditorAndQuestsAreThere() throws Exception
	{
		Harness.setUp();
		JDialog s = Harness.settingsWindow(Harness.start());
		Harness.click(Harness.button(s, "Verify"));
		assertEquals("ZC and ZQuest were successfully found in the ZC Directory.", Harness.answer("OK"));
		// With only the editor removed, the message cannot say which of the two is missing.
		new File(Harness.dir, "zquest-l").delete();
		Harness.click(Harness.button(s, "Verify"));
		assertEquals("Either ZC or ZQuest was not found in the ZC Directory.", Harness.answer("OK"));
	}

	@Test
	public void browsingToAFolderWithAgCfgReloadsItsSettings() throws Exception
	{
		Harness.setUp();
		File other = folder("other");
		Harness.copyStandIns(other);
		// The other folder's ag.cfg turns heart_beep off, while the test folder's copy leaves the
		// box on.
		Harness.write(new File(other, "ag.cfg"), "[zeldadx]\nheart_beep = 0\n");
		JDialog s = Harness.settingsWindow(Harness.start());
		assertTrue(box(s, "Constant Low Heart Beep").isSelected());
		Harness.click(nth(s, "Browse", 0));
		Harness.choose(other);
		assertTrue(Harness.answer("Yes").startsWith("A ZC config file was located in the new ZC directory."));
		// Yes closes this dialog and opens a new Configure Settings dialog with the other ag.cfg's
		// values, found by being a different dialog.
		JDialog again = Harness.await(() -> Harness.showing(JDialog.class, d -> d != s && "Configure Settings".equals(d.getTitle())));
		assertFalse(s.isShowing());
		assertFalse(box(again, "Constant Low Heart Beep").isSelected());
	}

	@Test
	public void saveFolderBrowseMovesSavesAndOrganizeGathersThem() throws Exception
	{
		Harness.setUp();
		Harness.write(new File(Harness.dir, "a.sav"), "");
		File saves = folder("saves");
		JDialog s = Harness.settingsWindow(Harness.start());
		Harness.click(nth(s, "Browse", 2));
		Harness.choose(saves);
		// Yes moves the existing .sav files into the new save folder.
		Harness.answer("Yes");
		assertTrue(Harness.await(() -> new File(saves, "a.sav").exists()));

		Harness.write(new File(Harness.BASE + "x.sav"), "");
		Harness.write(new File(Harness.dir, "y.sav"), "");
		// Organize on the save row gathers .sav files from the launcher folder and the ZC folder
		// into the save folder.
		Harness.click(nth(s, "Organize", 1));
		Harness.answer("Yes");
		assertTrue(Harness.await(() -> new File(saves, "x.sav").exists() && new File(saves, "y.sav").exists()));
		assertFalse(new File(Harness.BASE + "x.sav").exists());
	}

	@Test
	public void questFolderBrowseMovesTheQuests() throws Exception
	{
		Harness.setUp();
		File old = folder("q");
		File moved = folder("q2");
		for (String n : new String[] {"a.qst", "b.qst", "notes.txt"})
			Harness.write(new File(old, n), "");
		Harness.config("questdirectory = " + old.getPath() + "/");
		JDialog s = Harness.settingsWindow(Harness.start());
		Harness.click(nth(s, "Browse", 1));
		Harness.choose(moved);
		Harness.answer("Yes");
		assertTrue(Harness.await(() -> new File(moved, "a.qst").exists() && new File(moved, "b.qst").exists()));
		// Only the .qst files move, and other files stay behind.
		assertTrue(new File(old, "notes.txt").exists());
		// The field shows the new path with a trailing slash.
		assertEquals(moved.getPath() + "/", folders(s).questDir.getText());
	}

	@Test
	public void portableChooserStaysInTheLauncherFolder() throws Exception
	{
		// In portable mode the folders are relative to the launcher folder, here its ptest
		// subfolder, which tearDown deletes.
		Harness.setUp("portablemode = 1", "zcdir = ptest/", "questdirectory = ptest/", "savedirectory = ptest/", "screendirectory = ptest/");
		File base = new File(Harness.BASE);
		File inside = new File(base, "ptest");
		Harness.copyStandIns(inside);
		JDialog s = Harness.settingsWindow(Harness.start());
		JFileChooser c = folders(s).fileChooser;
		// The chooser's view has the launcher folder as its only root.
		assertEquals(Arrays.asList(base), Arrays.asList(c.getFileSystemView().getRoots()));
		Harness.onEdt(() -> { c.setCurrentDirectory(inside); c.changeToParentDirectory(); c.changeToParentDirectory(); return null; });
		// Two steps up from ptest stop at the launcher folder instead of going above it.
		assertEquals(base, c.getCurrentDirectory());

		Harness.click(nth(s, "Browse", 2));
		Harness.choose(Harness.dir);
		// A folder outside the launcher folder is refused.
		assertEquals("The save directory must be in a subfolder of ZCM.", Harness.answer("OK"));
		File sub = new File(inside, "s2");
		sub.mkdir();
		Harness.click(nth(s, "Browse", 2));
		Harness.choose(sub);
		Harness.answer("No");
		// A subfolder is accepted, and the field shows it relative, as ptest/s2/.
		assertEquals("ptest/s2/", folders(s).saveDir.getText());
	}

	@Test
	public void organizeScreenshotsMovesThemIntoTheScreenshotFolder() throws Exception
	{
		File shots = shotsSetUp();
		png("zelda001.png", 256);
		png("zelda002.png", 320);
		JDialog s = Harness.settingsWindow(Harness.start());
		Harness.click(nth(s, "Organize", 2));
		Harness.answer("Yes");
		// Without dividing, both screenshots share one count, becoming zc001 and zc002, and the
		// originals are removed.
		assertTrue(Harness.await(() -> new File(shots, "zc001.png").exists() && new File(shots, "zc002.png").exists()));
		assertFalse(new File(Harness.dir, "zelda001.png").exists());
	}

	/** Organizes with one option on, as the settings hold it. */
	static void organize(String option) throws Exception
	{
		// The option is set only in this copy, and organizeScreenshots is called directly rather
		// than through the dialog.
		Settings settings = new Settings("zcm.cfg", null);
		settings.setSettings(Settings.MSETTINGS, option, "1");
		settings.organizeScreenshots();
	}

	/** The folder of the current test's screenshots, set in zcm.cfg. */
	static File shotsSetUp() throws Exception
	{
		Harness.setUp();
		File shots = folder("shots");
		// This line comes after setUp's screendirectory line, and the test relies on the later
		// value being used.
		Harness.config("screendirectory = " + shots.getPath() + "/");
		return shots;
	}

	static String dated(int n)
	{
		// The expected name of the n-th dated screenshot: today's date as yyyyMMdd and a
		// three-digit count, for example 1 gives ...-001.png.
		return String.format("zc-%s-%03d.png", new SimpleDateFormat("yyyyMMdd").format(new Date()), n);
	}

	@Test
	public void screenshotsAreDividedDatedAndEnlargedAsSet() throws Exception
	{
		File shots = shotsSetUp();
		png("zelda001.png", 256);
		png("zelda002.png", 320);
		Harness.start().dispose();
		organize("dividescreenshots");
		assertTrue(new File(shots, "zcscreens/zc001.png").exists() && new File(shots, "zqscreens/zq001.png").exists());

		png("zelda003.png", 256);
		organize("datescreenshots");
		assertTrue(new File(shots, dated(1)).exists());

		png("zelda004.png", 256);
		organize("resizescreenshots");
		// The enlarged screenshot is twice as wide: 256 becomes 512.
		assertEquals(512, ImageIO.read(new File(shots, "zc001.png")).getWidth());
	}

	@Test
	public void constantOrganizingMovesNewScreenshotsByItself() throws Exception
	{
		File shots = shotsSetUp();
		png("zelda001.png", 256);
		MainWindow w = Harness.start();
		JDialog s = Harness.settingsWindow(w);
		Harness.press(box(s, "Constantly Organize Screenshots"));
		Harness.click(nth(s, "Organize", 2));
		// Constant organizing is on, and one Organize moves zelda001 to zc001 before dates are
		// switched on.
		Harness.answer("Yes");
		Harness.press(box(s, "Put date in screenshot filenames"));
		Harness.press(Harness.button(s, "OK"));
		// Written after OK, zelda003 is picked up without another Organize.
		png("zelda003.png", 256);
		// OK starts the numbers again at 1.
		assertTrue(Harness.await(() -> new File(shots, dated(1)).exists()));
		assertTrue(new File(shots, "zc001.png").exists());
		// cleanscreenshots is switched back to 0 in the main window's settings.
		w.settings.setSettings(Settings.MSETTINGS, "cleanscreenshots", "0");
	}

	@Test
	public void missingScreenshotFolderTurnsConstantOrganizingOff() throws Exception
	{
		Harness.setUp();
		Harness.config("screendirectory = " + Harness.path + "nowhere/");
		Harness.start().dispose();
		Settings settings = new Settings("zcm.cfg", null);
		settings.setSettings(Settings.MSETTINGS, "cleanscreenshots", "1");
		// organizeScreenshots shows a modal message here, so it runs off the test thread while
		// answer() dismisses the message; join then waits for the call to return.
		Thread t = new Thread(() -> { try { settings.organizeScreenshots(); } catch (Exception e) { throw new RuntimeException(e); } });
		t.start();
		assertTrue(Harness.answer("OK").startsWith("Either the ZC or Screenshot could not be located."));
		t.join();
		// The failure switches cleanscreenshots off in that Settings.
		assertFalse(settings.checkSettings(Settings.MSETTINGS, "cleanscreenshots"));
	}

	@Test
	public void portableModeMakesTheFoldersRelativeAndBack() throws Exception
	{
		Harness.setUp();
		String inside = Harness.BASE + "ptest/";
		Harness.copyStandIns(new File(inside));
		// All four folders are absolute paths inside the launcher folder.
		Harness.config("zcdir = " + inside, "questdirectory = " + inside, "savedirectory = " + inside, "screendirectory = " + inside);
		JDialog s = Harness.settingsWindow(Harness.start());
		Settings settings = misc(s).settings;
		String[] keys = {"zcdir", "questdirectory", "savedirectory", "screendirectory"};
		Harness.press(box(s, "Portable mode"));
		// Turning portable mode on rewrites all four as ptest/, and turning it off restores the
		// absolute paths.
		for (String k : keys)
			assertEquals("ptest/", settings.getSettings(Settings.MSETTINGS, k));
		Harness.press(box(s, "Portable mode"));
		for (String k : keys)
			assertEquals(inside, settings.getSettings(Settings.MSETTINGS, k));
	}

	@Test
	public void formatColourAndQuickLaunchTypeAreWritten() throws Exception
	{
		Harness.setUp();
		JDialog s = Harness.settingsWindow(Harness.start());
		select(s, "BMP", 1);
		// The format combo's index 1 becomes snapshot_format = 1, the colour combo's index 2
		// becomes gui_colorset = 687, and quick launch index 3 becomes quicklaunch = 3.
		select(s, "Default", 2);
		select(s, "ZC Only (Single Save File)", 3);
		// This quick launch type disables the auto-close option.
		assertFalse(misc(s).autoclosezcm.isEnabled());
		Harness.press(Harness.button(s, "OK"));
		File ag = new File(Harness.dir, "ag.cfg");
		for (String section : new String[] {"[zeldadx]", "[zquest]"})
			assertTrue(Harness.section(ag, section).containsAll(Arrays.asList("snapshot_format = 1", "gui_colorset = 687")));
		assertTrue(Harness.read(new File(Harness.BASE + "zcm.cfg")).contains("quicklaunch = 3"));
	}

	@Test
	public void anUnlistedInterfaceColourShowsAsDefault() throws Exception
	{
		Harness.setUp();
		Harness.write(new File(Harness.dir, "ag.cfg"), "[zeldadx]\ngui_colorset = 5\n");
		JDialog s = Harness.settingsWindow(Harness.start());
		// 5 is not among the colour combo's values, so the combo shows Default.
		assertEquals("Default", Harness.onEdt(() -> Harness.find(s, JComboBox.class, c -> "Default".equals(c.getItemAt(0))).getSelectedItem()));
	}

	@Test
	public void aWidthCommittedInAnotherLocaleIsStoredAsDigits() throws Exception
	{
		Harness.setUp();
		Locale was = Locale.getDefault();
		// The dialog is built under a German default locale, where 1024 can be formatted with a
		// '.' separator. The default locale is restored at once, yet the stored value must still
		// be plain digits.
		Locale.setDefault(Locale.GERMANY);
		JDialog s = Harness.settingsWindow(Harness.start());
		Locale.setDefault(was);
		ZCSettingsPanel zc = Harness.find(s, ZCSettingsPanel.class, p -> true);
		// What leaving the field does: commit the typed text, then show it formatted.
		Harness.onEdt(() -> { zc.resx.setText("1024"); zc.resx.commitEdit(); zc.resx.setValue(zc.resx.getValue()); return null; });
		assertEquals("1024", zc.settings.getSettings(Settings.MSETTINGS, "resx"));
	}

	@Test
	public void theForcedSettingsCopyKeepsTheLastSaves() throws Exception
	{
		Harness.setUp();
		Harness.start().dispose();
		Settings settings = new Settings("zcm.cfg", null);
		settings.setSettings(Settings.SAVESETTINGS, "myquest", "myquest_s2");
		// The copy made from settings still writes the [Last Saves] entry when saved.
		new Settings(settings).saveSettings();
		assertTrue(Harness.section(new File(Harness.BASE + "zcm.cfg"), "[Last Saves]").contains("myquest = myquest_s2"));
	}

	@Test
	public void resetToDefaultsRewritesBothFilesAndReopens() throws Exception
	{
		Harness.setUp("quicklaunch = 2");
		JDialog s = Harness.settingsWindow(Harness.start());
		Harness.click(Harness.button(s, "Reset to Defaults"));
		Harness.answer("Yes");
		// Yes closes this dialog and opens a new Configure Settings dialog.
		Harness.await(() -> Harness.showing(JDialog.class, d -> d != s && "Configure Settings".equals(d.getTitle())));
		assertTrue(Harness.read(new File(Harness.BASE + "zcm.cfg")).contains("quicklaunch = 0"));
		// The reset writes quicklaunch = 0 and removes ag.cfg from the ZC folder, leaving one in
		// the launcher folder.
		assertFalse(new File(Harness.dir, "ag.cfg").exists());
		assertTrue(new File(Harness.BASE + "ag.cfg").exists());
	}

	@Test
	public void aboutBoxShowsVersionAndDate() throws Exception
	{
		Harness.setUp();
		JDialog s = Harness.settingsWindow(Harness.start());
		Harness.click(Harness.button(s, "About ZC Manager"));
		JDialog about = Harness.dialog("About ZC Manager");
		String text = Harness.onEdt(() -> Harness.find(about, JEditorPane.class, p -> true).getText());
		assertTrue(text.contains(ZCManager.version) && text.contains(ZCManager.date));
	}

	@Test
	public void quickLaunchSavesAreListedAndDeleted() throws Exception
	{
		Harness.setUp();
		for (String n : new String[] {"myquest.sav", "myquest_s2.sav", "myquest_s2.icn"})
			Harness.write(new File(Harness.dir, "standalone/" + n), "");
		JDialog s = Harness.settingsWindow(Harness.start());
		Harness.click(Harness.button(s, "Delete quick launch saves"));
		DeleteQuickLaunchSaves d = Harness.await(() -> Harness.showing(DeleteQuickLaunchSaves.class, x -> true));
		// Each entry is the quest's file name followed by the slot, with (Default) for
		// myquest.sav; the .icn gives no entry of its own.
		assertEquals(new HashSet<Object>(Arrays.asList("myquest.qst (Default)", "myquest.qst s2")), new HashSet<Object>(Arrays.asList(d.saves.toArray())));
		Harness.onEdt(() -> { d.saveList.setSelectedValue("myquest.qst s2", true); return null; });
		Harness.click(Harness.button(d, "-"));
		Harness.answer("Yes");
		// Deleting s2 removes its .sav and .icn and leaves the default save.
		assertFalse(new File(Harness.dir, "standalone/myquest_s2.sav").exists() || new File(Harness.dir, "standalone/myquest_s2.icn").exists());
		assertTrue(new File(Harness.dir, "standalone/myquest.sav").exists());
	}

	@Test
	public void noQuickLaunchSavesIsSaid() throws Exception
	{
		Harness.setUp();
		JDialog s = Harness.settingsWindow(Harness.start());
		Harness.click(Harness.button(s, "Delete quick launch saves"));
		assertEquals("You do not have any quicklaunch save files.", Harness.answer("OK"));
		// With no quick launch saves, only the message shows and the list window never opens.
		assertNull(Harness.onEdt(() -> Harness.showing(DeleteQuickLaunchSaves.class, x -> true)));
	}
}
