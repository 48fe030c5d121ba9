/*
 * Tests program startup through the shared Harness in three cases: a default start, rejected -c
 * config arguments, and a launch from a copied folder whose name has a space and brackets. After
 * every test, tearDown calls Harness.tearDown and then deletes zcm.log from Harness.BASE.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;

/** The start. */
public class StartTest
{
	@After
	public void tearDown() throws Exception
	{
		Harness.tearDown();
		new File(Harness.BASE + "zcm.log").delete();
	}

	@Test
	public void startOpensTheMainWindowAndWritesTheDefaults() throws Exception
	{
		MainWindow w = Harness.start();
		// Looks up each of the three labelled buttons on the opened window.
		for (String b : new String[] {"Autoload Options", "Manage Save Files", "Configure Settings"})
			Harness.button(w, b);
		assertNotNull(w.launchZC);
		assertNotNull(w.launchZQ);
		String cfg = Harness.read(new File(Harness.BASE + "zcm.cfg"));
		assertTrue(cfg.startsWith("[ZCM Settings]"));
		assertTrue(cfg.contains("quicklaunch = 0"));
		String ag = Harness.read(new File(Harness.BASE + "ag.cfg"));
		assertTrue(ag.contains("[zeldadx]") && ag.contains("[zquest]") && ag.contains("[graphics]"));
		assertTrue(Harness.read(new File(Harness.BASE + "zcm.log")).contains("Launching default ZCM Window"));
	}

	@Test
	public void badConfigNamesShowAnErrorAndOpenNothing() throws Exception
	{
		String[][] cases = {
			{"-c", "other.txt"}, {"-c"}, {"-c", "sub/other.cfg"}};
		String[] messages = {
			"Config files must have the .cfg extension.",
			"You must follow the -c flag with a config file.",
			"Config files in other directories is not supported."};
		for (int i = 0; i < cases.length; i++)
		{
			String[] args = cases[i];
			// main runs on its own thread so this thread can answer the dialog it shows;
			// Harness.answer returns that dialog's message for comparison.
			Thread t = new Thread(() -> ZCManager.main(args));
			t.start();
			assertEquals(messages[i], Harness.answer("OK"));
			t.join(5000);
			// After a short wait, no LaunchWindow may be showing and zcm.cfg must not have been
			// written.
			Harness.pause(300);
			assertNull(Harness.onEdt(() -> Harness.showing(LaunchWindow.class, x -> true)));
			assertFalse(new File(Harness.BASE + "zcm.cfg").exists());
		}
	}

	@Test
	public void startWritesIntoAFolderWhoseNameIsEscapedInItsUrl() throws Exception
	{
		Path from = new File(Harness.BASE).toPath();
		File temp = Files.createTempDirectory("zcm").toFile();
		// The space and brackets get escaped in a URL, yet startup must still write into this real
		// folder.
		Path to = new File(temp, "my games[1]").toPath();
		try (Stream<Path> files = Files.walk(from))
		{
			for (Path f : (Iterable<Path>) files::iterator)
				Files.copy(f, to.resolve(from.relativize(f).toString()));
		}
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", to.toString(), "ZCManager").inheritIO().start();
		try
		{
			assertTrue(Harness.await(() -> to.resolve("zcm.cfg").toFile().exists() && to.resolve("zcm.log").toFile().exists()));
		}
		finally
		{
			// Waiting for the process to exit keeps it from holding files while temp is deleted.
			p.destroyForcibly().waitFor();
			Harness.delete(temp);
		}
	}
}
