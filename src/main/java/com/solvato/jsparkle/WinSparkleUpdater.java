/*
 * Binds the WinSparkle native library through JNA as the WinSparkleLibrary interface and wraps it
 * in instance methods that forward each call. The library loads once, when INSTANCE is first
 * initialized, and every updater shares it. setAppDetails wraps its strings in WString so they are
 * passed as wide strings.
 */
package com.solvato.jsparkle;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.WString;

public class WinSparkleUpdater
{
	private WinSparkleLibrary library = WinSparkleLibrary.INSTANCE;

	public interface WinSparkleLibrary extends Library
	{
		WinSparkleLibrary INSTANCE = Native.loadLibrary("WinSparkle", WinSparkleLibrary.class);

		void setAppcastUrl(String url);

		void init();

		void cleanup();

		void setAppDetails(WString company, WString appName, WString appVersion);

		void setLanguage(String language);

		void checkForUpdates();
	}

	public WinSparkleUpdater()
	{
		System.out.println("winSparkle = " + library);

	}

	public void init()
	{
		library.init();
	}

	public void cleanup()
	{
		library.cleanup();
	}

	public void setAppcastUrl(String url)
	{
		library.setAppcastUrl(url);
	}

	public void setAppDetails(String company, String appName, String appVersion)
	{
		library.setAppDetails(new WString(company), new WString(appName), new WString(appVersion));
	}

	public void setLanguage(String language)
	{
		library.setLanguage(language);
	}

	public void checkForUpdates()
	{
		library.checkForUpdates();
	}
}
