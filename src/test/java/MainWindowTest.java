/*
 * Drives the main window through Harness: each test writes zcm.cfg with Harness.setUp, starts the
 * program, presses or clicks its controls, then checks the arguments that zelda-l and zquest-l
 * logged, the messages shown, or files on disk. Harness.press waits for the listeners to finish.
 * Harness.click is used where a modal message follows, which Harness.answer then reads and
 * dismisses.
 */
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Test;

/** The main window's buttons, hotkeys and links. */
public class MainWindowTest
{
	@After
	public void tearDown() throws Exception
	{
		Harness.tearDown();
	}

	/**
	 * The event is dispatched on the event thread, so the component's key bindings process it,
	 * including WHEN_IN_FOCUSED_WINDOW bindings on a root pane.
	 */
	static void key(JComponent c, int modifiers, int code)
	{
		Harness.onEdt(() -> {
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
	}

	static void key(JFrame w, int modifiers, int code)
	{
		// The main window's hotkeys live in its root pane's input map, so the event goes there.
		key(w.getRootPane(), modifiers, code);
	}

	/** A key pressed in a field, as its key listeners get it. */
	static void type(JComponent c, int modifiers, int code)
	{
		// The listeners are called directly instead of dispatching the event, so the field's
		// recording listener gets the key without focus or key bindings being involved.
		Harness.onEdt(() -> {
			for (KeyListener l : c.getKeyListeners())
				l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
	}

	static boolean running(String program)
	{
		// Matches any live descendant process whose command line holds the program's full path in
		// the test folder. If the command line is unavailable, it becomes "" and counts as not
		// running.
		return ProcessHandle.current().descendants().anyMatch(h -> h.isAlive()
				&& h.info().commandLine().orElse("").contains(Harness.path + program));
	}

	@Test
	public void leftButtonLaunchesThePlayerWithItsOptions() throws Exception
	{
		Harness.setUp("zcmute = 1", "skiplogo = 1", "quickload = 1", "zcflags = -a -b", "autoplaytype = 2", "autoplayslot = 3");
		MainWindow w = Harness.start();
		Harness.press(w.launchZC);
		// The first element is the working folder the program logged. The options follow in a
		// fixed order: zcmute gives -s, autoplayslot 3 gives -load 3, and "-a -b" is split into
		// two arguments. The default save, zelda.sav, comes last after -savefile.
		assertEquals(Arrays.asList("start: " + Harness.dir.getAbsolutePath(), "-s", "-fast", "-quickload", "-load", "3",
				"-a", "-b", "-savefile", Harness.path + "zelda.sav"), Harness.started("zelda-l", 1));
	}

	@Test
	public void playerLaunchRefusesWhatIsMissingAndRunsTheExternalCommand() throws Exception
	{
		Harness.setUp();
		// The command touches a marker file, so the file's existence shows whether the command
		// ran.
		Harness.config("zcext = touch " + Harness.path + "ext-ran");
		MainWindow w = Harness.start();
		// Deleting this quest from the test folder makes the first launch report it as missing.
		new File(Harness.dir, "3rd.qst").delete();
		Harness.click(w.launchZC);
		assertEquals("3rd.qst was not found in the quest directory.", Harness.answer("OK"));
		// 3rd.qst is still gone, yet the message now names the player, so the player's presence is
		// checked before the quest's.
		new File(Harness.dir, "zelda-l").delete();
		Harness.click(w.launchZC);
		assertEquals("Zelda Classic could not be found at\n\"" + Harness.path + "zelda-l\"", Harness.answer("OK"));
		// Neither refused launch started the player or ran the external command.
		assertFalse(Harness.everStarted("zelda-l"));
		assertFalse(new File(Harness.dir, "ext-ran").exists());

		// Copying the stub folder again restores both zelda-l and 3rd.qst, so this launch goes
		// through.
		Harness.copyStandIns(Harness.dir);
		Harness.press(w.launchZC);
		Harness.started("zelda-l", 1);
		// The marker is polled for, since it can appear after the player's log does.
		assertTrue(Harness.await(() -> new File(Harness.dir, "ext-ran").exists()));
	}

	@Test
	public void rightButtonLaunchesTheEditorOrSaysItIsMissing() throws Exception
	{
		Harness.setUp("zqmute = 1", "zqflags = -x");
		MainWindow w = Harness.start();
		Harness.press(w.launchZQ);
		// zqmute gives -s and the zqflags follow; the editor gets no save file argument.
		assertEquals(Arrays.asList("start: " + Harness.dir.getAbsolutePath(), "-s", "-x"), Harness.started("zquest-l", 1));

		new File(Harness.dir, "zquest-l").delete();
		// The log is removed too, so everStarted would notice any new start.
		new File(Harness.dir, "zquest-l.log").delete();
		Harness.click(w.launchZQ);
		assertEquals("ZQuest could not be found at\n\"" + Harness.path + "zquest-l\"", Harness.answer("OK"));
		assertFalse(Harness.everStarted("zquest-l"));
	}

	@Test
	public void stopHotkeysEndThePrograms() throws Exception
	{
		Harness.setUp("stopzcbinding = ctrl pressed F6", "stopzqbinding = ctrl pressed F7");
		MainWindow w = Harness.start();
		Harness.press(w.launchZC);
		Harness.press(w.launchZQ);
		Harness.started("zelda-l", 1);
		Harness.started("zquest-l", 1);
		// Both programs stay running until a hotkey stops them.
		assertTrue(running("zelda-l") && running("zquest-l"));
		key(w, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F6);
		Harness.await(() -> !running("zelda-l"));
		// Stopping the player leaves the editor running.
		assertTrue(running("zquest-l"));
		key(w, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F7);
		Harness.await(() -> !running("zquest-l"));
	}

	@Test
	public void hotkeysAreRecordedInTheMiscTabAndLaunch() throws Exception
	{
		Harness.setUp();
		MainWindow w = Harness.start();
		JDialog s = Harness.settingsWindow(w);
		MiscSettingsPanel misc = Harness.find(s, MiscSettingsPanel.class, p -> true);
		// Ctrl+F5 shows as "Ctrl F5" and is stored, in the dialog's own Settings, as the KeyStroke
		// text "ctrl pressed F5".
		type(misc.startzckeys, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F5);
		assertEquals("Ctrl F5", misc.startzckeys.getText());
		assertEquals("ctrl pressed F5", misc.settings.getSettings(Settings.MSETTINGS, "startzcbinding"));
		// Backspace clears the shown text, the stored text and the binding.
		type(misc.startzckeys, 0, KeyEvent.VK_BACK_SPACE);
		assertEquals("", misc.startzckeys.getText());
		assertEquals("", misc.settings.getSettings(Settings.MSETTINGS, "startzctext"));
		assertEquals("", misc.settings.getSettings(Settings.MSETTINGS, "startzcbinding"));
		// A modifier key pressed on its own records no binding.
		type(misc.startzckeys, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_SHIFT);
		assertEquals("", misc.settings.getSettings(Settings.MSETTINGS, "startzcbinding"));
		type(misc.startzckeys, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F5);
		// OK writes the recorded hotkey to zcm.cfg.
		Harness.press(Harness.button(s, "OK"));
		assertTrue(Harness.read(new File(Harness.BASE + "zcm.cfg")).contains("startzctext = Ctrl F5"));

		// Waits until the main window's root pane maps ctrl F5 to the launchZC action, then
		// presses the key there.
		Harness.await(() -> "launchZC".equals(w.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.get(KeyStroke.getKeyStroke("ctrl pressed F5"))));
		key(w, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F5);
		Harness.started("zelda-l", 1);
	}

	@Test
	public void autoloadOptionsFeedThePlayerLaunch() throws Exception
	{
		Harness.setUp();
		MainWindow w = Harness.start();
		String[] choices = {"Autoload last played quest.", "Autoload save slot: ", "Don't autoload any quest."};
		// Each pass picks one option, then launches, so pass i's arguments are the player's start
		// number i + 1 in its log.
		for (int i = 0; i < choices.length; i++)
		{
			Harness.click(Harness.button(w, "Autoload Options"));
			JDialog d = Harness.dialog("Autoload Options");
			Harness.press(Harness.button(d, choices[i]));
			if (i == 1)
				Harness.onEdt(() -> { Harness.find(d, JComboBox.class, c -> true).setSelectedIndex(4); return null; });
			Harness.press(Harness.button(d, "OK"));
			Harness.press(w.launchZC);
			List<String> args = Harness.started("zelda-l", i + 1);
			// Only the first option adds -loadlast and only the second adds -load; the third adds
			// neither.
			assertEquals(i == 0, args.contains("-loadlast"));
			assertEquals(i == 1, args.contains("-load"));
			if (i == 1)
				assertEquals("5", args.get(args.indexOf("-load") + 1));
		}
	}

	@Test
	public void chosenSaveFileIsTheOneThePlayerGets() throws Exception
	{
		Harness.setUp();
		Harness.write(new File(Harness.dir, "a.sav"), "");
		Harness.write(new File(Harness.dir, "b.sav"), "");
		MainWindow w = Harness.start();
		Harness.click(Harness.button(w, "Manage Save Files"));
		SaveWindow d = (SaveWindow) Harness.dialog("Manage Save Files");
		// The save window lists saves by name, without .sav.
		assertTrue(d.saves.contains("a") && d.saves.contains("b"));
		Harness.onEdt(() -> { d.saveList.setSelectedValue("b", true); return null; });
		Harness.press(Harness.button(d, "OK"));
		Harness.press(w.launchZC);
		List<String> args = Harness.started("zelda-l", 1);
		// The chosen save's full path is the player's last argument.
		assertEquals(Harness.path + "b.sav", args.get(args.size() - 1));
	}

	@Test
	public void saveFilesAreAddedAndDeletedByTheRules() throws Exception
	{
		Harness.setUp("savefile = a");
		Harness.write(new File(Harness.dir, "a.sav"), "");
		MainWindow w = Harness.start();
		Harness.click(Harness.button(w, "Manage Save Files"));
		SaveWindow d = (SaveWindow) Harness.dialog("Manage Save Files");
		Harness.click(Harness.button(d, "-"));
		// With only a.sav present, the delete button refuses.
		assertEquals("You can't delete the last save file.", Harness.answer("OK"));
		Harness.press(Harness.button(d, "OK"));

		Harness.write(new File(Harness.dir, "b.sav"), "");
		Harness.write(new File(Harness.dir, "b.icn"), "");
		Harness.click(Harness.button(w, "Manage Save Files"));
		// d is excluded in case it is still listed as showing, so the newly opened window is the
		// one found.
		SaveWindow e = (SaveWindow) Harness.await(() -> Harness.showing(SaveWindow.class, x -> x != d));
		Harness.click(Harness.button(e, "+"));
		Harness.input("hero");
		// Adding creates hero.sav at once and selects it in the list.
		assertTrue(new File(Harness.dir, "hero.sav").exists());
		assertEquals("hero", Harness.onEdt(() -> e.saveList.getSelectedValue()));
		Harness.click(Harness.button(e, "+"));
		Harness.input("a");
		// A name that already has a .sav is refused.
		assertEquals("That save file already exists.", Harness.answer("OK"));
		Harness.onEdt(() -> { e.saveList.setSelectedValue("b", true); return null; });
		Harness.click(Harness.button(e, "-"));
		Harness.answer("Yes");
		// Deleting b removes both b.sav and b.icn and drops b from the list.
		assertFalse(new File(Harness.dir, "b.sav").exists() || new File(Harness.dir, "b.icn").exists());
		assertFalse(e.saves.contains("b"));
	}
}
