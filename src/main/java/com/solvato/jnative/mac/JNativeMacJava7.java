/*
 * Exposes macOS operations as JNI methods, backed by a library loaded in the static initializer,
 * plus Java helpers that wrap them. Folder lookups pass a domain and a folder type to nFindFolder
 * through FindFolder, and IsSandBoxEnabled and getApplicationsFolder build on that; the
 * Application Support helper uses FileManager instead. RuntimeExecThread and CancelRuntimeExec
 * share one static thread field, so a cancel reaches only the most recently started run.
 */
package com.solvato.jnative.mac;

import com.apple.eio.FileManager;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;

public class JNativeMacJava7
{
	/**
	 * These domain and folder type values are passed unchanged to nFindFolder or
	 * FileManager.findFolder.
	 */
	public static final int kPreferencesFolderType = 1886545254;
	public static final short kSystemDomain = -32766;
	public static final short kUserDomain = -32763;
	public static final short kClassicDomain = -32762;
	public static final int kSystemFolderType = 1835098995;
	public static final int kMusicFolderType = -1251709085;
	public static final int kDesktopFolderType = 1684370283;
	public static final int kTrashFolderType = 1953657704;
	public static final int kChewableItemsFolderType = 1718382196;
	public static final int kTemporaryFolderType = 1952804208;
	public static final int kApplicationSupportFolderType = 1634956656;
	public static final int kCachedDataFolderType = 1667326824;
	public static final int kApplicationsFolderType = 1634758771;
	public static final int kDocumentsFolderType = 1685021555;
	public static final int kHelpFolderType = -999789456;
	public static final int kFavoritesFolderType = 1717663347;

	private static Logger logger = Logger.getLogger(JNativeMacJava7.class.getName());

	static
	{
		// The library name is the class's simple name, so renaming the class changes which library
		// loadLibrary looks for.
		System.loadLibrary(JNativeMacJava7.class.getSimpleName()); // Loads the native library
	}

	public final static native void MakeTexturedWindow(Frame window, boolean makeUtility);

	public final static native void RuntimeExec(String command, String arguments, boolean waitUntilExists, RuntimeExecListener listener, PipeListener outputPipeListener, PipeListener errorPipeListener);

	/**
	 * Calls RuntimeExec on a new thread, kept so CancelRuntimeExec can stop it.
	 */
	public static final void RuntimeExecThread(String command, String arguments, boolean waitUntilExists, RuntimeExecListener listener, PipeListener outputPipeListener, PipeListener errorPipeListener)
	{
		// Each call overwrites the stored thread, so an earlier run that is still going can no
		// longer be reached by CancelRuntimeExec.
		runtimeExecThread = new Thread(() -> RuntimeExec(command, arguments, waitUntilExists, listener, outputPipeListener, errorPipeListener));
		runtimeExecThread.start();
	}

	private static Thread runtimeExecThread;

	public final static void CancelRuntimeExec()
	{
		if (runtimeExecThread != null)
		{
			// interrupt only sets the Java thread's flag, and join then blocks the caller until
			// the native RuntimeExec call returns.
			runtimeExecThread.interrupt();

			try
			{
				runtimeExecThread.join();
			}
			catch (InterruptedException e)
			{
				// This runs only if the cancelling thread is itself interrupted while waiting. The
				// field is not cleared afterwards, and a later cancel joining the finished thread
				// returns at once.
				logger.log(Level.WARNING, "", e); //$NON-NLS-1$
			}
		}
	}

	public final static native String nFindFolder(int domain, int folderType, boolean createFolder);

	public static String FindFolder(int domain, int folderType, boolean createFolder)
	{

		JButton b = new JButton();
		b = null;
		return nFindFolder(domain, folderType, createFolder);
	}

	public final static boolean IsSandBoxEnabled()
	{
		String applicationSupportsFolderName = JNativeMacJava7.FindFolder(JNativeMacJava7.kUserDomain, JNativeMacJava7.kApplicationSupportFolderType, false);
		// The result is true only when the user-domain Application Support path contains
		// "Containers" (case-sensitive). A null path gives false.
		if (applicationSupportsFolderName != null && applicationSupportsFolderName.contains("Containers")) //$NON-NLS-1$
			return true;
		return false;
	}

	public static final native boolean isDockHidden();

	public static final native boolean isDarkMode();

	public final static native String GetCurrentFullUserName();

	public final static native String GetComputerName();

	public final static native String GetUserHomeDirectory();

	public final static native String GetCFBundleVersion();

	public final static native void HideDock(boolean hideDock);

	public final static native void SetWindowUndecorated(Frame frame, boolean isUndecorated);

	/**
	 * Get Display scale factor
	 * 
	 * @return the content scale factor, or a value guessed from the screen resolution
	 */
	public static Float getDisplayScaleFactor()
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		if (toolkit.getClass().getName().equals("apple.awt.CToolkit")) //$NON-NLS-1$
			;

		// If the toolkit returns this property as any type other than Float, the cast throws
		// ClassCastException.
		Float scaleFactor = (Float) toolkit.getDesktopProperty("apple.awt.contentScaleFactor"); //$NON-NLS-1$
		if (scaleFactor == null)
		{
			// Fallback: guess the scale factor from the screen resolution
			logger.info("Currently we can not get scale factor on Java7/8."); //$NON-NLS-1$

			// Only a reported resolution of exactly 110 gives 2.0. Any other value, such as 96 or
			// 220, gives 1.0.
			if (Toolkit.getDefaultToolkit().getScreenResolution() == 110)
			{
				scaleFactor = 2.0f;
			}
			else
				scaleFactor = 1.0f;

		}
		return scaleFactor;
	}

	public static void Open(File file)
	{
		// The absolute path resolves a relative File against the working directory before it
		// reaches native code.
		Open(file.getAbsolutePath());
	}

	public static native void Open(String path);

	public static void openURL(String url)
	{
		OpenURL(url);
	}

	public static native void OpenURL(String url);

	public static native void RestartApp(String command);

	public final static native void LaunchPrivilegedProcess(String command, String arguments);

	/**
	 * @return The location of the Applications folder
	 */
	public final static File getApplicationsFolder()
	{
		String folder = FindFolder(JNativeMacJava7.kSystemDomain, JNativeMacJava7.kApplicationsFolderType, false);
		File applicationsFolder = null;
		if (folder != null)
			applicationsFolder = new File(folder);

		// A null lookup result or a folder that does not exist both fall back to /Applications, so
		// this method never returns null.
		if (applicationsFolder == null || !applicationsFolder.exists())
			applicationsFolder = new File("/Applications"); //$NON-NLS-1$

		return applicationsFolder;
	}

	/**
	 * @return The Application Support directory in the user's home directory
	 */
	public static File getMacApplicationSupportDirectory()
	{
		File dir = null;
		try
		{
			// The folder is created if needed. If findFolder throws, or returns null so that new
			// File throws NullPointerException, the warning is logged and null is returned, so
			// callers must handle null.
			String path = FileManager.findFolder(JNativeMacJava7.kUserDomain, JNativeMacJava7.kApplicationSupportFolderType, true);
			dir = new File(path);
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "", e); //$NON-NLS-1$
		}
		return dir;
	}

	public static native void AddMenuItem(String menuLabel, int location, int index, Action action);

	public final static native void TestTouchBar();
	
}
