/*
 * Checks that CrashDetector reports a session that ended without a clean exit the next time the
 * program starts. Before each test, a short-lived process is run so that its pid is known to be
 * dead. A detector built for that pid plays the crashed session; a detector for this JVM's live
 * pid plays the next start. onStartup writes a marker for its own session and reports earlier
 * sessions whose markers remain. An hs_err log for the dead pid turns the report into a JVM crash.
 */
package com.solvato.main.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvato.main.debug.CrashDetector.CrashType;
import com.solvato.main.debug.CrashDetector.DetectedCrash;

/** Crash detection at the next start: a session that ends without a clean exit is reported. */
class CrashDetectorTest {

	@TempDir
	Path dir;

	private Path crashDir;
	private long deadPid;

	@BeforeEach
	void deadProcess() throws Exception {
		crashDir = dir.resolve("crashes");
		// Runs the "true" command and waits for it to end, so its pid belongs to a process that
		// has already exited.
		Process p = new ProcessBuilder("true").start();
		p.waitFor();
		deadPid = p.pid();
	}

	private CrashDetector detector(long pid) {
		// Crash files are searched for only in crashDir, and the version supplier always answers
		// "6.0".
		return new CrashDetector(crashDir, dir.resolve("log.txt"), List.of(crashDir), List.of(), pid, Instant.now(), () -> "6.0");
	}

	private List<DetectedCrash> nextStart() {
		// The next start uses this JVM's own pid, which is alive, so the next start does not count
		// itself as a crash.
		return detector(ProcessHandle.current().pid()).onStartup();
	}

	@Test
	void aSessionThatDiedIsReportedAtTheNextStart() throws Exception {
		CrashDetector crashed = detector(deadPid);
		// The first start finds no earlier session; its only effect is to write a marker for its
		// pid.
		assertTrue(crashed.onStartup().isEmpty());
		assertTrue(Files.exists(crashed.markerFile(deadPid)));

		List<DetectedCrash> crashes = nextStart();
		assertEquals(1, crashes.size());
		assertEquals(CrashType.UNEXPECTED_EXIT, crashes.get(0).type());
		assertEquals(deadPid, crashes.get(0).pid());
		assertTrue(Files.isRegularFile(crashes.get(0).folder().resolve(CrashDetector.CRASH_PROPERTIES)));
		// The report folder holds the crash properties file, and the dead session's marker is
		// deleted, so the same crash is not reported again.
		assertFalse(Files.exists(crashed.markerFile(deadPid)));
	}

	@Test
	void aCleanExitIsNoCrash() {
		CrashDetector session = detector(deadPid);
		session.onStartup();
		// markCleanExit lets the next start treat the session as ended cleanly, so nothing is
		// reported.
		session.markCleanExit();
		assertTrue(nextStart().isEmpty());
	}

	@Test
	void aJvmErrorReportOfTheSessionMakesItAJvmCrash() throws Exception {
		detector(deadPid).onStartup();
		// A JVM error log named after the dead pid changes the type to JVM_CRASH, and that file
		// name appears among the collected files.
		Files.writeString(crashDir.resolve("hs_err_pid" + deadPid + ".log"), "# A fatal error, SolvaTo");
		List<DetectedCrash> crashes = nextStart();
		assertEquals(CrashType.JVM_CRASH, crashes.get(0).type());
		assertEquals(List.of("hs_err_pid" + deadPid + ".log"), crashes.get(0).collectedFiles());
	}
}
