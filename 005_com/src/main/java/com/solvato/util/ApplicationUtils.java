/*
 * Finds the launcher of the installed application from the location of the code that holds
 * SolvaTo6. On macOS this is the enclosing .app bundle, and on every other system it is the
 * nearest matching executable found by walking up the directories. Each failure, including an IDE
 * launch on macOS, yields null.
 */
package com.solvato.util;

import com.solvato.main.view.SolvaTo6;

import java.io.File;
import java.net.URISyntaxException;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class ApplicationUtils {

	private static final Logger logger = Logger.getLogger(ApplicationUtils.class.getName());

	private ApplicationUtils() {
	}

	/**
	 * Any exception, such as a URISyntaxException or a missing code source, is logged and turns
	 * into null.
	 */
	public static File getApplicationStartPath() {
		try {
			File appFile = getApplicationFile();
			
			if (HC_OS.isMacOSX()) {
				return getMacApplicationStartPath(appFile);
			} else {
				return getWindowsApplicationStartPath(appFile);
			}
		} catch (Exception e) {
			logger.severe("Error determining application start path: " + e.getMessage());
			return null;
		}
	}

	private static File getApplicationFile() throws URISyntaxException {
		// Location of the jar or class directory that holds SolvaTo6.
		return new File(SolvaTo6.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsoluteFile();
	}

	private static File getMacApplicationStartPath(File appFile) {
		String pathLower = appFile.getAbsolutePath().toLowerCase();
		// A path containing /main or /classes counts as an IDE launch, which shows a warning
		// dialog and returns null.
		if (pathLower.contains("/main") || pathLower.contains("/classes")) {
			logger.warning("Detected IDE launch - Restart not working");
			JOptionPane.showMessageDialog(null, 
				"Restart is not possible when running from the IDE!", 
				"Warning", JOptionPane.WARNING_MESSAGE);
			return null;
		}

		File parentDir = appFile;
		// Checks the file itself and then each ancestor, so
		// /Applications/Foo.app/Contents/Java/app.jar stops at /Applications/Foo.app; reaching the
		// root gives null.
		while (parentDir != null && !parentDir.getName().endsWith(".app")) {
			parentDir = parentDir.getParentFile();
		}

		if (parentDir != null) {
			File finalAppFile = parentDir;
			logger.fine(() -> String.format("MacOS AppPath: %s", finalAppFile.getAbsolutePath()));
		} else {
			logger.warning("MacOS AppPath: Not found");
		}

		return parentDir;
	}

	private static File getWindowsApplicationStartPath(File appFile) {
		// Starts at the jar's directory, so the nearest ancestor holding a match wins.
		File parentDir = appFile.getParentFile();
		while (parentDir != null) {
			File matchingExe = findWindowsExecutable(parentDir);
			if (matchingExe != null) {
				logger.fine("Windows EXE Path: " + matchingExe.getAbsolutePath());
				return matchingExe;
			}
			parentDir = parentDir.getParentFile();
		}

		logger.fine("Windows AppPath (fallback): Not found");
		return null;
	}

	private static File findWindowsExecutable(File directory) {
		File[] matchingFiles = directory.listFiles((dir, name) -> {
			// Matches case-insensitively, e.g. "SolvaTo.exe"; with several matches the one
			// listFiles returns first wins.
			return name.toLowerCase().startsWith("ultra") && 
				   name.toLowerCase().endsWith(".exe");
		});

		// listFiles gives null when the directory can't be read.
		return matchingFiles != null && matchingFiles.length > 0 ? matchingFiles[0] : null;
	}
}
