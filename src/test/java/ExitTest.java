/*
 * Closing the main window and the quick launch auto-close both end the JVM, so each case runs
 * ExitMain in a child JVM and checks its exit code. The program's own exit gives 0, while ExitMain
 * exits with 3 if nothing ends it within 20 seconds.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** The close, and quick launch's auto-close: both end the JVM, so each runs in one of its own. */
public class ExitTest
{
	@After
	public void tearDown() throws Exception
	{
		Harness.tearDown();
	}

	/**
	 * The child uses java.home's java binary and this JVM's class path, with the mode and any
	 * quest path appended. waitFor's 60-second limit is longer than ExitMain's 20-second wait, so
	 * a hang shows as exit 3 rather than a timeout.
	 */
	static int run(String... args) throws Exception
	{
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "ExitMain");
		for (String a : args)
			pb.command().add(a);
		pb.environment().put("ZC_STAND_IN_SECONDS", "1");
		Process p = pb.inheritIO().start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return p.exitValue();
	}

	@Test
	public void closingWritesTheSettingsOnlyWhenForced() throws Exception
	{
		Harness.setUp("forcesettings = 1");
		assertEquals(0, run("close"));
		assertTrue(Harness.read(new File(Harness.BASE + "zcm.cfg")).contains("forcesettings = 1"));

		Harness.tearDown();
		Harness.setUp();
		// ExitMain deletes zcm.cfg before closing, so the file's absence shows that without
		// forcesettings the close wrote nothing.
		assertEquals(0, run("close"));
		assertFalse(new File(Harness.BASE + "zcm.cfg").exists());
	}

	@Test
	public void oneSaveWindowClosesWhenThePlayerDoes() throws Exception
	{
		Harness.setUp("autoclosezcm = 1");
		File quest = Harness.write(new File(Harness.dir, "myquest.qst"), "");
		assertEquals(0, run("autoclose", quest.getPath()));
		assertTrue(Harness.started("zelda-l", 1).contains("-standalone"));
	}
}
