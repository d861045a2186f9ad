/*
 * Stand-in for com.bley.nativeX.Native_HC (the maker's private helper library, served by no
 * registry): the operating system's folders, browser, file manager and trash, through AWT's
 * Desktop and the usual folder conventions of Windows, macOS and Linux.
 */
package com.bley.nativeX;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Native_HC {

	private static final Logger logger = Logger.getLogger("com.bley.nativeX");

	private Native_HC() {
	}

	private static String os() {
		return System.getProperty("os.name", "").toLowerCase();
	}

	private static boolean isWindows() {
		return os().startsWith("windows");
	}

	private static boolean isMac() {
		return os().startsWith("mac");
	}

	public static File getUserHomeDirectory() {
		return new File(System.getProperty("user.home"));
	}

	/** The user's music folder ("Music" in the home folder, or XDG_MUSIC_DIR on Linux). */
	public static File getMusicDirectory() {
		String xdg = System.getenv("XDG_MUSIC_DIR");
		if (xdg != null && !xdg.isEmpty() && !isWindows() && !isMac()) {
			return new File(xdg);
		}
		return new File(getUserHomeDirectory(), "Music");
	}

	/**
	 * Where applications keep their data: %APPDATA% on Windows, ~/Library/Application Support on
	 * macOS, $XDG_CONFIG_HOME or ~/.config elsewhere.
	 */
	public static File getPreferencesDirectory() {
		if (isWindows()) {
			String appData = System.getenv("APPDATA");
			if (appData != null) {
				return new File(appData);
			}
		} else if (isMac()) {
			return new File(getUserHomeDirectory(), "Library/Application Support");
		} else {
			String xdg = System.getenv("XDG_CONFIG_HOME");
			if (xdg != null && !xdg.isEmpty()) {
				return new File(xdg);
			}
		}
		return new File(getUserHomeDirectory(), ".config");
	}

	public static boolean openURIInBrowser(URI uri) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(uri);
				return true;
			}
			String[] cmd = isWindows() ? new String[] { "rundll32", "url.dll,FileProtocolHandler", uri.toString() }
					: isMac() ? new String[] { "open", uri.toString() } : new String[] { "xdg-open", uri.toString() };
			new ProcessBuilder(cmd).start();
			return true;
		} catch (IOException | RuntimeException e) {
			logger.log(Level.WARNING, "Could not open " + uri, e);
			return false;
		}
	}

	public static boolean openURLInBrowser(URL url) {
		try {
			return openURIInBrowser(url.toURI());
		} catch (URISyntaxException e) {
			logger.log(Level.WARNING, "Could not open " + url, e);
			return false;
		}
	}

	/** Shows the file in the file manager (its folder, with the file selected where possible). */
	public static boolean openFileInExplorer(File file) {
		try {
			if (isWindows()) {
				new ProcessBuilder("explorer", file.isDirectory() ? file.getAbsolutePath() : "/select," + file.getAbsolutePath()).start();
			} else if (isMac()) {
				new ProcessBuilder("open", "-R", file.getAbsolutePath()).start();
			} else {
				File dir = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
				Desktop.getDesktop().open(dir);
			}
			return true;
		} catch (IOException | RuntimeException e) {
			logger.log(Level.WARNING, "Could not show " + file, e);
			return false;
		}
	}

	/** Moves the file to the trash when asked and possible, else deletes it. */
	public static boolean deleteFileFromHarddisk(File file, boolean toTrash) {
		if (toTrash && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH)) {
			if (Desktop.getDesktop().moveToTrash(file)) {
				return true;
			}
		}
		return file.delete();
	}
}
