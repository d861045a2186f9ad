/*
 * Java side of the JNativeMac native library, which the static initializer loads when the class is
 * first used. Most members are native declarations; the Java methods wrap them or supply
 * fallbacks. The k* constants are domain and folder-type codes that FindFolder passes to
 * nFindFolder, as IsSandBoxEnabled and getApplicationsFolder do. RuntimeExecThread and
 * CancelRuntimeExec share one static thread field, so only the most recently started exec can be
 * cancelled. getMacApplicationSupportDirectory uses no native call at all and builds its path from
 * user.home.
 */
package com.solvato.jnative.mac;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;

public class JNativeMac {
	
	/* 
	 * Useful Mac-Constants 
	 */
	public static final int kPreferencesFolderType = 0x70726566; //"pref"
	public static final short kSystemDomain = -32766; //Read-only system hierarchy.
	public static final short kUserDomain = -32763; //User's home directory--where everything user-related goes.
	public static final short kClassicDomain = -32762; //System folder for pre-Mac OS X version.
	public static final int kSystemFolderType = 0x6D616373; //System folder.
	public static final int kMusicFolderType = 0xB5646F63; /* Folder for audio files. */
	public static final int kDesktopFolderType = 0x6465736B; // The Desktop folder; objects in this folder are displayed on the desktop.
	public static final int kTrashFolderType = 0x74727368; // The Trash folder.
	public static final int kChewableItemsFolderType = 0x666C6E74; // Chewable items folder.
	public static final int kTemporaryFolderType = 0x74656D70; // Temporary items.
	public static final int kApplicationSupportFolderType = 0x61737570; //  Supporting items for applications.
	public static final int kCachedDataFolderType = 0x63616368; /*  Location for application cache data. */
	public static final int kApplicationsFolderType = 0x61707073; //  Applications.
	public static final int kDocumentsFolderType = 0x646F6373; /*  Documents folder in the user's home directory. */
	public static final int kHelpFolderType = 0xC4686C70; //  Help folder.
	public static final int kFavoritesFolderType = 0x66617673; //  Favorites folder.

	private static Logger logger = Logger.getLogger(JNativeMac.class.getName());
	/**
	 * Holds the last thread started by RuntimeExecThread. Each new call replaces it.
	 */
	private static Thread runtimeExecThread = null;
	
	static {
		// If the library is not on java.library.path, loadLibrary throws UnsatisfiedLinkError and
		// class initialization fails.
		System.loadLibrary("JNativeMac");
	}
	
	/**
	 * Adds a menu item to the application menu.
	 * @param name
	 * @param keyChar
	 * @param keyCode
	 * @param listener
	 */
	public static native void AddMenuItem(String name, int keyChar, int keyCode, Action listener);

	public static final native void MakeTexturedWindow(Frame frame, boolean makeUtility);

	public static final native void RuntimeExec(String command, String args, boolean wait, RuntimeExecListener listener, PipeListener stdoutListener, PipeListener stderrListener);
	public static final native String nFindFolder(int domain, int type, boolean create);
	public static final native String GetUserHomeDirectory();
	public static final native void HideDock(boolean hideDock);
	public static final native boolean isDockHidden();
	public static final native String GetCurrentFullUserName();
	public static final native String GetComputerName();
	public static final native String GetCFBundleVersion();
	public static native void Open(String filename);
	public static native void OpenURL (String url);
	public static native void RestartApp(String applicationPath);
	public static final native void SetWindowUndecorated(Frame frame, boolean undecorated);
	public static final native void LaunchPrivilegedProcess(String command, String args);
	public static final native void TestTouchBar();
	
	/**
	 * Calls RuntimeExec on a new thread, kept so CancelRuntimeExec can stop it.
	 */
	public static final void RuntimeExecThread (final String command, final String args, final boolean wait, final RuntimeExecListener listener, final PipeListener stdoutListener, final PipeListener stderrListener) {

		// Overwrites the field, so an earlier thread keeps running but can no longer be reached by
		// CancelRuntimeExec.
		runtimeExecThread = new Thread(() -> RuntimeExec(command, args, wait, listener, stdoutListener, stderrListener));
		runtimeExecThread.start();
	}
	
	public static final void CancelRuntimeExec () {
		if (runtimeExecThread != null)  {
			// interrupt only sets the thread's flag; join then waits until RuntimeExec returns,
			// however long that takes. The field is never cleared, so a repeat call joins an
			// already finished thread and returns at once.
			runtimeExecThread.interrupt();
			try {
				runtimeExecThread.join();
			} catch (InterruptedException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}
	
	public static String FindFolder(int domain, int folderType, boolean create) 
	{
		JButton b1 =  new JButton();
		return nFindFolder(domain, folderType, create);
	}
	
	public static final boolean IsSandBoxEnabled () {
		String pathToUserLibrary = null;
		// True only when the user-domain Application Support path is non-null and contains
		// "Containers", e.g. /Users/x/Library/Containers/app/Data/Library/Application Support. A
		// null lookup gives false.
		if ( (pathToUserLibrary = FindFolder(kUserDomain, kApplicationSupportFolderType, false)) != null && pathToUserLibrary.contains("Containers") ) {
			return true;
		}
		return false;
	}	
	
	public static Float getDisplayScaleFactor () {
		Toolkit tk = Toolkit.getDefaultToolkit();

		tk.getClass().getName().equals("apple.awt.CToolkit");
		// When present, the property must hold a Float, or the cast throws ClassCastException.
		Object scale = tk.getDesktopProperty("apple.awt.contentScaleFactor");
		if (scale != null) {
			return (Float) scale;
		}
		logger.info("Currently we can not get scale factor on Java7/8.");
		// Only a resolution of exactly 110 maps to 2.0. Values such as 109 or 220 give 1.0.
		if (Toolkit.getDefaultToolkit().getScreenResolution() == 110) {
			return 2.0f;
		} else {
			return 1.0f;
		}
	}
	
	public static void Open (File file) {
		// Passes the absolute path, so relative files resolve against the working directory first.
		Open (file.getAbsolutePath());
	}
	
	public static void openURL(final String url) {
		OpenURL(url);
	}
	
	public static final File getApplicationsFolder () {
		String applicationSupportDirectory = FindFolder (kSystemDomain, kApplicationsFolderType, false);
		File file = null;
		if (applicationSupportDirectory != null) {
			file = new File (applicationSupportDirectory);
		}
		// Uses /Applications when the native lookup returns null or a path that does not exist.
		if (file == null || !file.exists()) {
			file = new File ("/Applications");
		}
		return file;
	}

	public static File getMacApplicationSupportDirectory() {
		try {
			File businessDirectory = null;
			
			// Builds the path from user.home instead of FindFolder. The result of mkdirs is not
			// checked, so the directory is returned even if it could not be created.
			businessDirectory = new File(System.getProperty("user.home"),"Library/Application Support");
			// wenn er nicht existiert, dann erstellen
			if(!businessDirectory.exists()) {
				businessDirectory.mkdirs();
			}
			
			return businessDirectory;
		} 
		catch (Exception e) {
			logger.log (Level.WARNING, "", e);
		}
		// Reached only when an exception was caught. JNative.getAppDataDirectory then falls back
		// to user.home.
		return null;
	}
}
