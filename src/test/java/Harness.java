import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test support: a temporary folder holding the stand-ins, the settings files in the launcher's
 * folder (the classes' folder), and ways to find, read and press the windows.
 */
public class Harness
{
	/** The launcher's folder, where Settings keeps zcm.cfg. */
	public static final String BASE = new File(ZCManager.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath() + "/";
	/** The ZC, quest, save and screenshot folder of the current test. */
	public static File dir;
	/**
	 * The test folder with a trailing slash, the form the settings hold folders in.
	 */
	public static String path;

	/** Makes a new folder with the stand-ins and writes a zcm.cfg that points every folder at it, then the given lines. */
	public static void setUp(String... lines) throws IOException
	{
		// A fresh folder for each test, so no test sees another's files.
		dir = Files.createTempDirectory("zcm").toFile();
		path = dir.getAbsolutePath() + "/";
		copyStandIns(dir);
		// Deleted first so that config writes the file anew, with its header.
		new File(BASE + "zcm.cfg").delete();
		config("zcdir = " + path, "questdirectory = " + path, "savedirectory = " + path, "screendirectory = " + path);
		config(lines);
	}

	public static void copyStandIns(File to) throws IOException
	{
		to.mkdirs();
		// Read relative to the working directory, so the tests must run from the project folder.
		for (File f : new File("stubs/zc").listFiles())
			Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
	}

	/** Adds lines to zcm.cfg, after a "[ZCM Settings]" header when the file is new. */
	public static void config(String... lines) throws IOException
	{
		File cfg = new File(BASE + "zcm.cfg");
		// The header is written only once, when the file is new; later calls append below whatever
		// is there.
		String text = cfg.exists() ? read(cfg) : "[ZCM Settings]\n";
		write(cfg, text + String.join("\n", lines) + "\n");
	}

	public static void tearDown() throws Exception
	{
		// Windows are disposed on the event thread, as Swing requires.
		onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); return null; });
		// What a closed modal window's caller does next (such as saving the settings) is done first.
		pause(200);
		// An empty call returns only after every event queued before it has run.
		onEdt(() -> null);
		// These files live in the shared launcher folder rather than the temporary one, so each
		// test removes them.
		new File(BASE + "zcm.cfg").delete();
		new File(BASE + "ag.cfg").delete();
		delete(new File(BASE + "ptest"));
		if (dir != null)
			delete(dir);
	}

	public static void delete(File f)
	{
		// listFiles is null for a plain file or a missing path, which ends the recursion.
		File[] in = f.listFiles();
		if (in != null)
			for (File c : in)
				delete(c);
		f.delete();
	}

	public static String read(File f) throws IOException
	{
		// Decoded with the platform's default charset, the same one write uses.
		return new String(Files.readAllBytes(f.toPath()));
	}

	public static File write(File f, String text) throws IOException
	{
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	/** The lines of one [section] of a settings file. */
	public static List<String> section(File f, String name) throws IOException
	{
		List<String> out = new ArrayList<String>();
		boolean in = false;
		// A header line opens its section or closes the one before. Lines before any header belong
		// to none. The name includes the brackets.
		for (String l : Files.readAllLines(f.toPath()))
		{
			if (l.startsWith("["))
				in = l.equals(name);
			else if (in)
				out.add(l);
		}
		return out;
	}

	/** Starts the program as a user does, with no arguments, and returns its main window. */
	public static MainWindow start()
	{
		ZCManager.main(new String[0]);
		return await(() -> showing(MainWindow.class, w -> true));
	}

	public static <T> T onEdt(Callable<T> c)
	{
		AtomicReference<T> out = new AtomicReference<T>();
		AtomicReference<Exception> err = new AtomicReference<Exception>();
		try
		{
			SwingUtilities.invokeAndWait(() -> {
				// An exception thrown inside the call is caught on the event thread and rethrown
				// here, wrapped, so the test fails on its own thread.
				try { out.set(c.call()); } catch (Exception e) { err.set(e); }
			});
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		if (err.get() != null)
			throw new RuntimeException(err.get());
		return out.get();
	}

	/** Polls, on the event thread, until the call gives something other than null or false. */
	public static <T> T await(Callable<T> c)
	{
		// Gives up after 20 seconds, checking every 50 ms.
		long end = System.currentTimeMillis() + 20000;
		while (true)
		{
			T t = onEdt(c);
			// Boolean false counts as not yet, so conditions can be awaited as well as lookups.
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			pause(50);
		}
	}

	public static void pause(long ms)
	{
		try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
	}

	/** A showing window of the class that passes the test, or null. */
	public static <T extends Window> T showing(Class<T> cls, Predicate<T> test)
	{
		for (Window w : Window.getWindows())
			if (w.isShowing() && cls.isInstance(w) && test.test(cls.cast(w)))
				return cls.cast(w);
		return null;
	}

	public static JDialog dialog(String title)
	{
		return await(() -> showing(JDialog.class, d -> title.equals(d.getTitle())));
	}

	/** The JOptionPane that shows, once it does. */
	public static JOptionPane pane()
	{
		return await(() -> {
			// The option pane's dialog is found by what it holds, since its title changes from
			// message to message.
			JDialog d = showing(JDialog.class, w -> find(w, JOptionPane.class, p -> true) != null);
			return d == null ? null : find(d, JOptionPane.class, p -> true);
		});
	}

	/** Reads the message that shows, then presses the button. */
	public static String answer(String button)
	{
		JOptionPane p = pane();
		String message = String.valueOf(p.getMessage());
		click(find(p, AbstractButton.class, b -> button.equals(b.getText())));
		// Waiting until it is hidden keeps the next pane() from finding this same pane again.
		await(() -> !p.isShowing());
		return message;
	}

	/** Types into the input field of the showing JOptionPane, then presses OK. */
	public static void input(String text)
	{
		JOptionPane p = pane();
		onEdt(() -> { find(p, JTextField.class, f -> true).setText(text); return null; });
		answer("OK");
	}

	/** Picks the folder in the showing file chooser and approves it. */
	public static void choose(File folder)
	{
		JFileChooser c = await(() -> {
			JDialog d = showing(JDialog.class, w -> find(w, JFileChooser.class, p -> true) != null);
			return d == null ? null : find(d, JFileChooser.class, p -> true);
		});
		// Acts as the user picking the folder and approving it. The chooser then returns to
		// whoever opened it.
		onEdt(() -> { c.setSelectedFile(folder); c.approveSelection(); return null; });
	}

	/** The first component below c of the class that passes the test, or null. */
	public static <T extends Component> T find(Component c, Class<T> cls, Predicate<T> test)
	{
		List<T> found = all(c, cls, test);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Every component below c of the class that passes the test, in order. */
	public static <T extends Component> List<T> all(Component c, Class<T> cls, Predicate<T> test)
	{
		List<T> out = new ArrayList<T>();
		if (cls.isInstance(c) && test.test(cls.cast(c)))
			out.add(cls.cast(c));
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				out.addAll(all(k, cls, test));
		return out;
	}

	/** The button whose text holds the given words (links show theirs inside HTML). */
	public static AbstractButton button(Component c, String text)
	{
		AbstractButton b = onEdt(() -> find(c, AbstractButton.class, x -> x.getText() != null && x.getText().contains(text)));
		if (b == null)
			throw new AssertionError("no button " + text);
		return b;
	}

	/** Presses the button on the event thread without waiting: it may open a modal window. */
	public static void click(AbstractButton b)
	{
		// invokeAndWait would block here until a modal window opened by the press was closed.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Presses the button and waits until its listeners are done. */
	public static void press(AbstractButton b)
	{
		onEdt(() -> { b.doClick(); return null; });
	}

	/** Opens the settings window through the main window's link. */
	public static JDialog settingsWindow(LaunchWindow w)
	{
		click(button(w, "Configure Settings"));
		return dialog("Configure Settings");
	}

	/** The arguments of the n-th start (from 1) of a stand-in, after its working folder. */
	public static List<String> started(String program, int n)
	{
		File log = new File(dir, program + ".log");
		return await(() -> {
			if (!log.exists())
				return null;
			// Splitting on the marker leaves the text before the first start at index 0, so n
			// counts from 1 directly. For example, "start: /t\n-s\n" splits into "" and
			// "/t\n-s\n".
			String[] starts = read(log).split("start: ");
			if (starts.length <= n)
				return null;
			List<String> lines = new ArrayList<String>(Arrays.asList(starts[n].split("\n")));
			// The split removed the marker, so it is put back on the working-folder line.
			lines.set(0, "start: " + lines.get(0));
			return lines;
		});
	}

	/** Whether a stand-in has been started at all, after a moment to let it write. */
	public static boolean everStarted(String program)
	{
		pause(500);
		return new File(dir, program + ".log").exists();
	}
}
