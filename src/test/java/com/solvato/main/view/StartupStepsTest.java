package com.solvato.main.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvato.monitor.ConfigProperties;
import com.solvato.util.HC_System;

/** The start's steps before the licence check: one instance only, and the static settings of lib/config.ini. */
class StartupStepsTest {

	@Test
	void onlyOneInstanceHoldsTheLock(@TempDir Path dir) throws Exception {
		SingleInstanceLock first = new SingleInstanceLock(dir.resolve(SingleInstanceLock.LOCK_FILE_NAME));
		SingleInstanceLock second = new SingleInstanceLock(dir.resolve(SingleInstanceLock.LOCK_FILE_NAME));
		assertTrue(first.acquire(0));
		assertTrue(Files.readString(first.getOwnerFile()).contains("pid=" + ProcessHandle.current().pid()));
		assertFalse(second.acquire(0));
		first.release();
		assertFalse(Files.exists(first.getOwnerFile()));
		assertTrue(second.acquire(0));
		second.release();
	}

	@Test
	void configIniSetsTheStaticSettingsButTheCommandLineWins() {
		String fromFile = "settings.simon.keepalive_timeout";
		String fromCommandLine = "settings.simon.connection_timeout";
		System.clearProperty(fromFile);
		System.setProperty(fromCommandLine, "7");
		try {
			HC_System.loadProperties(new File("lib/config.ini")); // as Start.main does
			assertEquals(5, ConfigProperties.getInt(fromFile, 0));
			assertEquals(7, ConfigProperties.getInt(fromCommandLine, 0));
		} finally {
			System.clearProperty(fromCommandLine);
			HC_System.loadProperties(new File("lib/config.ini"));
		}
	}
}
