/*
 * Checks that SingleInstanceLock lets only one holder own its lock file at a time.
 */
package com.solvato.main.view;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start's step before the licence check: one instance only. */
class StartupStepsTest {

	@Test
	void onlyOneInstanceHoldsTheLock(@TempDir Path dir) throws Exception {
		// Two locks on the same path stand for two program instances.
		SingleInstanceLock first = new SingleInstanceLock(dir.resolve(SingleInstanceLock.LOCK_FILE_NAME));
		SingleInstanceLock second = new SingleInstanceLock(dir.resolve(SingleInstanceLock.LOCK_FILE_NAME));
		assertTrue(first.acquire(0));
		// Acquiring writes an owner file that records the holder's pid.
		assertTrue(Files.readString(first.getOwnerFile()).contains("pid=" + ProcessHandle.current().pid()));
		// Fails while the first lock is held.
		assertFalse(second.acquire(0));
		first.release();
		// Releasing deletes the owner file, after which the second lock can acquire it.
		assertFalse(Files.exists(first.getOwnerFile()));
		assertTrue(second.acquire(0));
		second.release();
	}
}
