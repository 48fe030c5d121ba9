/*
 * Tests the quick launch windows opened for one quest. open() starts the program, disposes its
 * main window, then builds the requested window type on the event thread with a Settings read from
 * zcm.cfg for the quest. Quick launch saves are kept in the test folder's standalone subfolder as
 * myquest_slot.sav, with myquest.sav as the default slot. The chosen save for each quest is
 * written under [Last Saves] in zcm.cfg.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The quick launch windows, built as the start builds them on Windows and Mac for each quicklaunch
 * value (the start drops the quest elsewhere).
 */
public class QuickLaunchTest
{
	/**
	 * Set by open and read by playerArgs and by the tests.
	 */
	File quest;

	@After
	public void tearDown() throws Exception
	{
		Harness.tearDown();
	}

	/** Starts the program, then builds the window for the quest as the start does for that type. */
	LaunchWindow open(int type) throws Exception
	{
		quest = Harness.write(new File(Harness.dir, "myquest.qst"), "");
		Harness.start().dispose();
		Settings settings = new Settings("zcm.cfg", quest.getPath());
		settings.type = type;
		return Harness.onEdt(() -> {
			// Any type other than the one-save and multi-save types gets a MainWindow that is
			// given the quest.
			LaunchWindow w = type == LaunchWindow.TYPE_ZCONESAVE ? new QuickLaunchWindowZCOneSave(quest.getPath(), settings)
					: type == LaunchWindow.TYPE_ZCMULTISAVE ? new QuickLaunchWindowZCMultiSave(quest.getPath(), settings)
					: new MainWindow(quest.getPath(), settings);
			w.setVisible(true);
			return w;
		});
	}

	static File save(String name, int size) throws Exception
	{
		// The file holds size NUL characters, so each test sets its length: the Continue Quest
		// cases write 1001.
		return Harness.write(new File(Harness.dir, "standalone/" + name), new String(new char[size]));
	}

	List<String> playerArgs(String save)
	{
		// The arguments expected for a quick launch: the working folder, -standalone, the quest
		// path, then -savefile with the slot's file under standalone/.
		return Arrays.asList("start: " + Harness.dir.getAbsolutePath(), "-standalone", quest.getPath(), "-savefile", Harness.path + "standalone/" + save);
	}

	static String lastSaves() throws Exception
	{
		// Each line of [Last Saves] maps a quest's name to its chosen save's base name; the lines
		// are joined with newlines.
		return String.join("\n", Harness.section(new File(Harness.BASE + "zcm.cfg"), "[Last Saves]"));
	}

	@Test
	public void oneSaveWindowBeginsTheQuest() throws Exception
	{
		Harness.setUp();
		LaunchWindow w = open(LaunchWindow.TYPE_ZCONESAVE);
		AbstractButton start = Harness.button(w, "Begin Quest");
		// No save exists yet, so Restart Quest is disabled.
		assertFalse(Harness.button(w, "Restart Quest").isEnabled());
		Harness.press(start);
		assertEquals(playerArgs("myquest.sav"), Harness.started("zelda-l", 1));
		// After the launch, the slot is recorded and the same button reads Continue Quest.
		assertEquals("myquest = myquest", lastSaves());
		assertEquals("Continue Quest", start.getText());
	}

	@Test
	public void oneSaveWindowRestartsAnOldSaveAndRefusesTheEditor() throws Exception
	{
		Harness.setUp();
		save("myquest.sav", 1001);
		save("myquest.icn", 1);
		LaunchWindow w = open(LaunchWindow.TYPE_ZCONESAVE);
		// button() throws when no label matches, so this checks that an existing save shows
		// Continue Quest.
		Harness.button(w, "Continue Quest");
		AbstractButton restart = Harness.button(w, "Restart Quest");
		assertTrue(restart.isEnabled());
		Harness.click(restart);
		Harness.answer("Yes");
		assertEquals(playerArgs("myquest.sav"), Harness.started("zelda-l", 1));
		// After Yes, neither the .sav nor the .icn is left, and the player still gets the same
		// save path.
		assertFalse(new File(Harness.dir, "standalone/myquest.sav").exists() || new File(Harness.dir, "standalone/myquest.icn").exists());

		// The editor action is taken from the root pane's action map and run later on the event
		// thread, because its refusal is a modal message.
		Action editor = w.getRootPane().getActionMap().get("launchZQ");
		SwingUtilities.invokeLater(() -> editor.actionPerformed(null));
		assertEquals("Unable to launch ZQuest in this mode.", Harness.answer("OK"));
		assertFalse(Harness.everStarted("zquest-l"));
	}

	@Test
	public void multiSaveWindowBeginsTheTypedSlot() throws Exception
	{
		Harness.setUp();
		save("myquest_a.sav", 1);
		LaunchWindow w = open(LaunchWindow.TYPE_ZCMULTISAVE);
		JTextField field = Harness.find(w, JTextField.class, f -> true);
		assertEquals("(Default)", field.getText());
		JComboBox<?> old = Harness.find(w, JComboBox.class, c -> true);
		// The combo begins with the Old Saves heading, then (Default), then each slot found; here
		// that is a, from myquest_a.sav.
		assertEquals(Arrays.asList("Old Saves", "(Default)", "a"), Arrays.asList(old.getItemAt(0), old.getItemAt(1), old.getItemAt(2)));
		Harness.onEdt(() -> { old.setSelectedIndex(2); return null; });
		// Choosing an old slot copies its name into the field.
		assertEquals("a", field.getText());
		Harness.onEdt(() -> { field.setText("run2"); return null; });
		Harness.press(Harness.button(w, "Begin Quest"));
		// The typed name becomes myquest_run2.sav even though no such file exists.
		assertEquals(playerArgs("myquest_run2.sav"), Harness.started("zelda-l", 1));
		assertEquals("myquest = myquest_run2", lastSaves());
	}

	@Test
	public void multiSaveLabelFollowsTheSlotAndItsNameIsTenCharactersAtMost() throws Exception
	{
		Harness.setUp();
		save("myquest_big.sav", 1001);
		LaunchWindow w = open(LaunchWindow.TYPE_ZCMULTISAVE);
		JTextField field = Harness.find(w, JTextField.class, f -> true);
		AbstractButton start = Harness.button(w, "Begin Quest");
		Harness.onEdt(() -> { field.setText("big"); return null; });
		// The button label follows the field's text as it changes: the existing save big reads
		// Continue, and the unknown name new reads Begin.
		assertEquals("Continue Quest", start.getText());
		assertTrue(Harness.button(w, "Restart Quest").isEnabled());
		Harness.onEdt(() -> { field.setText("new"); return null; });
		assertEquals("Begin Quest", start.getText());
		// The document refuses an eleventh character, so a typed slot name stays at most 10
		// characters.
		Harness.onEdt(() -> { field.setText("abcdefghij"); field.getDocument().insertString(10, "k", null); return null; });
		assertEquals("abcdefghij", field.getText());
	}

	@Test
	public void playerAndEditorWindowLaunchesBothWithTheQuest() throws Exception
	{
		Harness.setUp();
		MainWindow w = (MainWindow) open(LaunchWindow.TYPE_ZCANDZQ);
		// The window's title ends with the quest's file name.
		assertTrue(w.getTitle().endsWith("myquest.qst"));
		Harness.press(w.launchZC);
		assertEquals(playerArgs("myquest.sav"), Harness.started("zelda-l", 1));
		Harness.press(w.launchZQ);
		// Element 1, after the working-folder line, is the quest path given to the editor.
		assertEquals(quest.getPath(), Harness.started("zquest-l", 1).get(1));
	}

	@Test
	public void questSaveFilesAreAddedChosenAndCleared() throws Exception
	{
		Harness.setUp();
		save("myquest_s1.sav", 1);
		MainWindow w = (MainWindow) open(LaunchWindow.TYPE_ZCANDZQ);
		Harness.click(Harness.button(w, "Manage Save Files"));
		SaveWindow d = Harness.await(() -> Harness.showing(SaveWindow.class, x -> true));
		assertEquals(Arrays.asList("(Default)", "s1"), Arrays.asList(d.saves.toArray()));
		Harness.click(Harness.button(d, "+"));
		Harness.input("abcdefghijk");
		// Eleven characters is one over the 10-character limit.
		assertEquals("Quick launch saves can't have names longer than 10 characters.", Harness.answer("OK"));
		Harness.click(Harness.button(d, "+"));
		Harness.input("s3");
		// Adding s3 creates its file under standalone at once.
		assertTrue(new File(Harness.dir, "standalone/myquest_s3.sav").exists());
		Harness.press(Harness.button(d, "OK"));
		// OK records s3 as the quest's save in [Last Saves]; the file is polled until the entry
		// appears.
		assertTrue(Harness.await(() -> lastSaves().equals("myquest = myquest_s3")));

		save("myquest_s3.sav", 1001);
		save("myquest_s3.icn", 1);
		Harness.click(Harness.button(w, "Clear Current Save"));
		Harness.answer("Yes");
		// Clearing empties the .sav to length 0 instead of deleting it, and deletes the .icn.
		assertEquals(0, new File(Harness.dir, "standalone/myquest_s3.sav").length());
		assertFalse(new File(Harness.dir, "standalone/myquest_s3.icn").exists());
	}

	@Test
	public void chosenSaveWithNoFileIsMadeWhereTheListReadsIt() throws Exception
	{
		// The two lines go after setUp's header, so the [Last Saves] section names slot1, whose
		// file doesn't exist yet.
		Harness.setUp("[Last Saves]", "myquest = myquest_slot1");
		new File(Harness.dir, "standalone").mkdir();
		MainWindow w = (MainWindow) open(LaunchWindow.TYPE_ZCANDZQ);
		Harness.click(Harness.button(w, "Manage Save Files"));
		SaveWindow d = Harness.await(() -> Harness.showing(SaveWindow.class, x -> true));
		assertEquals(Arrays.asList("(Default)", "slot1"), Arrays.asList(d.saves.toArray()));
		// Opening the list makes the missing file under standalone, not in the save folder itself.
		assertTrue(new File(Harness.dir, "standalone/myquest_slot1.sav").exists());
		assertFalse(new File(Harness.dir, "slot1.sav").exists());
	}

	@Test
	public void aQuestThatIsGoneIsNotLaunched() throws Exception
	{
		Harness.setUp();
		MainWindow w = (MainWindow) open(LaunchWindow.TYPE_ZCANDZQ);
		// The quest is deleted after the window opens, so only the check made at launch can catch
		// it.
		quest.delete();
		Harness.click(w.launchZC);
		assertEquals("The quest provided does not exist.", Harness.answer("OK"));
		assertFalse(Harness.everStarted("zelda-l"));
	}
}
