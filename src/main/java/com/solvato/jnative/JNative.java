/*
 * Dispatches native helpers by platform. The static initializer records once whether the OS is
 * Mac, Linux or Windows, and most methods branch on those flags to call the Mac or Windows
 * classes. Elsewhere they return a fixed default: scale 1.0, the name "unknown", or false.
 * killProcess and getAppDataDirectory ask HC_OS directly instead of reading the flags.
 * getAppDataDirectory caches its result in a static field, and it falls back to user.home when no
 * platform directory is found.
 */
package com.solvato.jnative;

import com.bley.nativeX.windows.SpecialFoldersWin;
import com.sun.jna.platform.win32.Shell32Util;
import com.solvato.jnative.mac.JNativeMac;
import com.solvato.jnative.win.JNativeWindows;
import com.solvato.jnative.win.JNativeWindows_old;
import com.solvato.util.HC_OS;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JNative {
	static boolean isMac = false;
	static boolean isWindows = false;
	static boolean isLinux = false;
	/**
	 * The logger is named after JNativeWindows, so records from this class appear under that
	 * logger's name.
	 */
	private static Logger logger = Logger.getLogger (JNativeWindows.class.getName ( ));


	static {
		// Runs once at class load, so later calls read these flags instead of querying the OS
		// again.
		isMac = HC_OS.isMacOSX();
		isLinux = HC_OS.isLinux();
		isWindows = HC_OS.isWindows();
	}

	public static float getDisplayScaleFactor () {
		if (isMac)
			return JNativeMac.getDisplayScaleFactor();
		else if (isWindows)
			return JNativeWindows_old.getDisplayScaleFactor();

		return 1.f;
	}

	public static String getImagePathForHiDPI (final String imagePath) {
		float scaleFactor = 1.f;
		// Only an exact 1.0 keeps the path unchanged. Any other factor takes the suffix branch.
		if ( (scaleFactor = JNative.getDisplayScaleFactor()) == 1.0) {
			return imagePath;
		} else {
			// The path must contain a dot: with none, lastIndexOf returns -1 and substring throws.
			int extensionPointIndex = imagePath.lastIndexOf(".");
			String extension = imagePath.substring(extensionPointIndex);
			String prefix = imagePath.substring(0, extensionPointIndex);
			return prefix + String.format("@%dx%s", (int) scaleFactor, extension);
		}
	}

	/**
	 * Beendet den Prozess mit der übergebenen Process-ID. 
	 * 
	 * @param processID - ID des zu beendenden Prozesses
	 * @return erfolgreich beendet?
	 */
	public static boolean killProcess(int processID) {
		if ( HC_OS.isWindows() ) {
			return JNativeWindows.killProcess(processID);
		} 
		else if ( HC_OS.isLinux() || HC_OS.isMacOSX() ) {
			try {
				// The command is passed as an argument array, so the pid reaches kill without
				// shell parsing.
				Process p = Runtime.getRuntime().exec(new String[] { "kill", "-9", String.valueOf(processID) });
				if (p == null) {
					return false;
				}
				
				int code;
				try {
					// Blocks until kill exits. A nonzero exit code falls through to the final
					// false.
					code = p.waitFor();

					// kill liefert 0, wenn das Signal zugestellt wurde
					if (code == 0) {
						return true;
					}
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "Error while executing process killing", e);
				}
			} catch (IOException e) {
				logger.log(Level.WARNING, "Error while executing process killing", e);
			}
		}
		return false;
	}

	/**
	 * Setzt die Priorität für einen Prozess.  
	 * 
	 * @param pid - Process-ID auf die die Priorität angewendet wird
	 * @param processPriority - Die Priorität.
	 */
	public static boolean setProcessPriority (final int pid, ProcessPriorityEnum processPriority) {
		if ( isWindows ) {
			return JNativeWindows.setProcessPriority(pid, processPriority);
		} else if ( isMac ) {
			String cmd = "/usr/bin/renice";
			// Joins the priority value and the pid with a comma into one argument string, e.g.
			// unixValue 10 and pid 4321 give "10,4321".
			String args = String.format("%d,%d", processPriority.unixValue, pid);
	
			JNativeMac.LaunchPrivilegedProcess(cmd, args);
			
			 // The Mac branch reports true as soon as the launch call returns, without reading
			 // back any result.
			 return true;
		}
		return false;
	}

	public static String GetComputerName () {
		if ( isWindows ) {
			return JNativeWindows.getComputerName();
		} else if ( isMac ) {
			return JNativeMac.GetComputerName();
		}
		// Linux and any other platform get this placeholder.
		return "unknown";
	}

	public static Integer getCurrentProcessID () {
		String name = ManagementFactory.getRuntimeMXBean().getName();
		// Takes the text before the first '@' in the runtime name, e.g. "4321@host" gives 4321. A
		// non-numeric prefix makes the method return null.
		String pid = name.substring(0, name.indexOf("@"));
		try {
			return Integer.parseInt(pid);
		} catch (NumberFormatException e) {
			return null;
		}

	}
	


	/**
	 * Caches the directory from the first successful lookup. It stays null until some branch
	 * assigns it.
	 */
	private static File appDataDirectory = null;

	/**
	 * Returns App Data Directory. 
	 * 
	 * Windows: Users\[username]\AppData\Roaming\
	 * Mac: Users/[username]/Library/Application Support/
	 * Android: the data directory of the application
	 * Otherwise, or if not found: the user's home directory
	 */
	public static File getAppDataDirectory () {
		// Only a non-null cache short-circuits. The Android branch returns without caching, so its
		// reflection runs on every call.
		if (appDataDirectory != null)
			return appDataDirectory;

		// Mac StorageDirectory
		if ( HC_OS.isMacOSX() ) {
			appDataDirectory = JNativeMac.getMacApplicationSupportDirectory();

		} else if (HC_OS.isAndroid() ) {
			try {
				// Walks FXActivity.getInstance(), then getApplicationContext(), then
				// getApplicationInfo().dataDir, all through reflection, so no Android types are
				// needed at compile time. Any failure falls through to the user.home fallback.
				Class<?> fxactivityclass = Class.forName("javafxports.android.FXActivity");
				Method currentactivity =  fxactivityclass.getDeclaredMethod("getInstance");
				Object activity = currentactivity.invoke(null);
				Method appcontext = fxactivityclass.getMethod("getApplicationContext");
				Object applicationContext = appcontext.invoke(activity);
				Class<?> contextclass = Class.forName("android.content.Context");
				Method getappinfo =  contextclass.getMethod("getApplicationInfo");
				Object applicationInfo = getappinfo.invoke(applicationContext);
				Class<?> applicationinfoclass = Class.forName("android.content.pm.ApplicationInfo");
				Field datadir =  applicationinfoclass.getDeclaredField("dataDir");
				String datadirpath = (String) datadir.get(applicationInfo);
				return new File(datadirpath);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		} else if ( HC_OS.isWindows() ) {
			try {
				// UnsatisfiedLinkError gets its own catch because it is an Error, which the
				// Exception handler below would not catch.
				String applicationSupportDirectory = Shell32Util.getFolderPath ( SpecialFoldersWin.CSIDL_APPDATA.code );
				if (applicationSupportDirectory != null)
					appDataDirectory = new File (applicationSupportDirectory);
			} catch (UnsatisfiedLinkError e) {
				logger.log (Level.WARNING, "", e);
			} catch (Exception e) {
				logger.log (Level.WARNING, "", e);
			}
		}

		// falls immer noch nicht geklappt, dann System properties
		if ( appDataDirectory == null || !appDataDirectory.exists()) {
			// Covers an unsupported OS, a failed lookup, a null result from the Mac helper, and a
			// path that does not exist.
			String path = System.getProperty("user.home");
			appDataDirectory = new File(path);
		}

		return appDataDirectory;
	}
}
