package com.solvato.jnative.win;

import com.sun.jna.platform.win32.Shell32Util;

import java.io.File;

/**
 * Every getter may return null when no path comes back, so callers must check.
 */
public class SpecialFolders
{
	// csidl.h	-- Constant Special Item ID List definitions

	private static File getSpecialFolder(int CSIDL)
	{
		String specialFolderPath = Shell32Util.getSpecialFolderPath(CSIDL, false);
		if (specialFolderPath != null)
			return new File(specialFolderPath);
		return null;
	}

	/*
	 * Path: C:\Users\<username>\Desktop Volatility: Virtual Type: System Default: %USERPROFILE%\Desktop Windows XP: %SystemDrive%\Documents and Settings\Default User\Desktop Example: C:\Users\Public\Desktop
	 */
	public static File getDesktopFolder()
	{
		return getSpecialFolder(0); // CSIDL_DESKTOP
	}

	public static File getMusicFolder()
	{
		return getSpecialFolder(13); // CSIDL_MYMUSIC
	}

	public static File getVideosFolder()
	{
		return getSpecialFolder(14); // CSIDL_MYVIDEO
	}

	public static File getDocumentsFolder()
	{
		return getSpecialFolder(5); // CSIDL_PERSONAL
	}

	public static File getPicturesFolder()
	{
		return getSpecialFolder(39); // CSIDL_MYPICTURES
	}

	/**
	 * %SystemDrive%\Users\<username>\AppData\Local"
	 */
	public static File getLocalAppDataFolder()
	{
		return getSpecialFolder(28); // CSIDL_LOCAL_APPDATA
	}

	/**
	 * @return %SystemDrive%\Users\<username>\AppData\Roaming"
	 */
	public static File getAppDataFolder()
	{
		return getSpecialFolder(26); // CSIDL_APPDATA
	}

	public static File getFavoritesFolder()
	{
		return getSpecialFolder(6); // CSIDL_FAVORITES
	}

	/**
	 * @return "\\Program Files\\"
	 */
	public static File getProgramFilesFolder()
	{
		return getSpecialFolder(38); // CSIDL_PROGRAM_FILES
	}
}
