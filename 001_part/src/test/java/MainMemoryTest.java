/*
 * Each test runs MainMemory.main inside this JVM. The manager installed before each test and
 * removed after it turns any exit into an ExitException that carries the status. The last test
 * sets the static fields k and CoV by reflection, then calls the private areWeDone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs MainMemory.main as it is, catching its System.exit with a SecurityManager.
 */
public class MainMemoryTest {
	
	/**
	 * SecurityException is unchecked, so this passes out of main without a throws clause.
	 */
	private static class ExitException extends SecurityException {
		final int status;
		
		ExitException(int status) {
			this.status = status;
		}
	}
	
	@Before
	public void catchExit() {
		System.setSecurityManager(new SecurityManager() {
			// This empty override allows every other permission check, including the one that
			// setSecurityManager(null) in allowExit must pass.
			@Override
			public void checkPermission(Permission perm) {
			}
			
			@Override
			public void checkExit(int status) {
				// System.exit consults the manager before exiting, so throwing here cancels the
				// exit and carries the status up through main.
				throw new ExitException(status);
			}
		});
	}
	
	@After
	public void allowExit() {
		System.setSecurityManager(null);
	}
	
	private static int exitStatus(String... args) throws InterruptedException {
		try {
			MainMemory.main(args);
		} catch (ExitException e) {
			return e.status;
		}
		fail("MainMemory did not exit");
		// This return is reached only if main returns; the compiler needs it because it does not
		// know that fail always throws.
		return 0;
	}
	
	@Test
	public void oneRunExitsWithPeakBytes() throws InterruptedException {
		int status = exitStatus("10");
		// A JVM peaks above a megabyte, and VmHWM is counted in whole kB.
		assertTrue(status > 1 << 20);
		assertEquals(0, status % 1024);
	}
	
	@Test
	public void repeatedRunsExitWithMeanPeakBytes() throws InterruptedException {
		// Only the lower bound is checked, since a mean of whole-kB peaks need not be a whole
		// number of kB.
		assertTrue(exitStatus("10", "5", "2", "0.5") > 1 << 20);
	}
	
	@Test
	public void wrongArgumentsRunNothing() throws InterruptedException {
		try {
			MainMemory.main(new String[0]);
			fail("no argument must throw");
		} catch (RuntimeException e) {
			assertEquals("Pass me the number of the iterations to be run", e.getMessage());
		}
		// With two arguments main must return normally; an exit here would throw ExitException and
		// fail the test.
		MainMemory.main(new String[] {"10", "5"});
	}
	
	@Test
	public void widelyVaryingPeaksAreNotDone() throws Exception {
		Field k = MainMemory.class.getDeclaredField("k");
		k.setAccessible(true);
		k.setInt(null, 2);
		Field coV = MainMemory.class.getDeclaredField("CoV");
		coV.setAccessible(true);
		coV.setFloat(null, 0.1f);
		Method areWeDone = MainMemory.class.getDeclaredMethod("areWeDone", java.util.List.class);
		areWeDone.setAccessible(true);
		// 1 MB and 2 MB deviate 0.5 MB from their mean: a CoV of a third.
		assertEquals(false, areWeDone.invoke(null, Arrays.asList(1000000L, 2000000L)));
		assertEquals(true, areWeDone.invoke(null, Arrays.asList(1000000L, 1000000L)));
	}
}
