/*
 * Takes a one-time snapshot of data useful in debug logs, all read in the constructor. It gets JVM
 * memory figures from Runtime and OS name, user name and VM version from system properties. It
 * also gets the application version, audio engine version, locale language and licence state from
 * application classes. Fields start as "?" or -1 and are then overwritten, and the getters return
 * the stored values, so a new instance is needed for current memory numbers.
 */
package com.solvato.main.debug;

import com.solvato.model.PlayerManager;
import com.solvato.preferences.AppPreferences;
import com.solvato.util.LicenceChecker;

/** Loads some system properties the could be interesting for debugging.
 */
public final class SystemInfo {

	private String osName;
	private String userName;
	private String javaVersion;
	private String umVersion;
	private String audioEngine;
	private String language;
	/**
	 * The memory values are in bytes, and -1 means the value was not read.
	 */
	private long maxMemory;
	private long totalMemory;
	private long freeMemory;
	private String licence;

	public SystemInfo() {
      
		osName = "?";
		userName = "?";
		javaVersion = "?";
		umVersion = "?";
		audioEngine = "?";
		language = "?";
		maxMemory = -1;
		totalMemory = -1;
		freeMemory = -1;
		licence = "?";

		// Only the memory reads are guarded: from a failing call onward those fields keep -1,
		// while the lines below still run.
		final Runtime appRuntime = Runtime.getRuntime();
		try {
			maxMemory = appRuntime.maxMemory();
			totalMemory = appRuntime.totalMemory();
			freeMemory = appRuntime.freeMemory();
		} catch (final Exception e) {
         ;
      }
		// System.getProperty returns null for an unset key, and that null replaces the "?"
		// default.
		osName = System.getProperty("os.name");
		userName = System.getProperty("user.name");
		javaVersion = System.getProperty("java.vm.version");
		umVersion = AppPreferences.getInstance().getVersion();
		audioEngine = PlayerManager.getVersion();
		language = AppPreferences.getInstance().getLocale().getLanguage();
      // Reduces the licence check to one of two fixed words.
      licence = LicenceChecker.isLicensed() ? "licenced" : "unregistered";   
	}  // end constr

	public final String getAudioEngine() {
		return audioEngine;
	}  // end getAudioEngine()

	public final long getFreeMemory() {
		return freeMemory;
	}  // end getFreeMemory()

	public final String getJavaVersion() {
		return javaVersion;
	}  // end getJavaVersion()

	public final String getLanguage2() {
		return language;
	}  // end getLanguage2()

	public final long getMaxMemory() {
		return maxMemory;
	}  // end getMaxMemory()

	public final long getTotalMemory() {
		return totalMemory;
	}  // end getTotalMemory()

	public final String getUmVersion() {
		return umVersion;
	}  // end getUmVersion()

	public final String getUserName() {
		return userName;
	}  // end getUserName()

	public final String getOsName() {
		return osName;
	}  // end getOsName()

	public final String getLicence() {
		return licence;
	}  // end getLicence()
}  // end class
