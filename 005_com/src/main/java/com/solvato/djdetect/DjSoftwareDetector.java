/*
 * Reports which entries of the DjSoftware enum appear installed on the current machine. The
 * constructor resolves the platform folders once; on macOS only the Applications folder is
 * resolved, and on Windows two shell folders are resolved. getInstalledSoftware then tests each
 * entry's path template against the file system after filling in the folder placeholders. On
 * Windows, an entry whose file template holds only placeholders is tested through a registry key
 * instead. If a needed folder could not be resolved, the result is an empty list.
 */
package com.solvato.djdetect;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;
import com.solvato.djsoftware.model.DjSoftware;
import com.solvato.jnative.mac.JNativeMac;
import com.solvato.jnative.win.WindowsFolders;
import com.solvato.util.HC_OS;

import java.io.File;
import java.util.ArrayList;

public final class DjSoftwareDetector
{

	/**
	 * These stay null on other systems or when the lookup yields nothing, which makes
	 * getInstalledSoftware return an empty list.
	 */
	private File macApplicationsFolder = null;
	private File winDocumentsFolder = null;
	private File winApplicationsFolder = null;

	public DjSoftwareDetector()
	{
		if (HC_OS.isMacOSX()) {
			this.macApplicationsFolder = JNativeMac.getApplicationsFolder();
		}
		if (HC_OS.isWindows()) {
			this.winDocumentsFolder = WindowsFolders.getFolder(5);
			this.winApplicationsFolder = WindowsFolders.getFolder(38);
		}
	}

	/**
	 * Builds a new list each call, in DjSoftware.values() order; on a system that is neither macOS
	 * nor Windows the loop adds nothing, so the list is empty.
	 */
	public final ArrayList<DjSoftware> getInstalledSoftware()
	{
		ArrayList<DjSoftware> djSoftwareList = new ArrayList<>();
		if (HC_OS.isMacOSX())
		{
			if (this.macApplicationsFolder == null) {
				return djSoftwareList;
			}
		}
		else if ((HC_OS.isWindows()) && 
		((this.winDocumentsFolder == null) || (this.winApplicationsFolder == null))) {
			return djSoftwareList;
		}
		for (DjSoftware djs : DjSoftware.values()) {
			if (HC_OS.isMacOSX())
			{
				DjSoftware entry = djs;
				// On macOS only the file template is consulted; entries without a named path are
				// skipped and the registry is never checked.
				if (hasNamedPath(djs.macDiskFile))
				{
					DjSoftware entry1 = djs;
					String path = djs.macDiskFile.replace("{applications}", this.macApplicationsFolder.getAbsolutePath());
					if (new File(path).exists()) {
						djSoftwareList.add(djs);
					}
				}
			}
			else if (HC_OS.isWindows())
			{
				DjSoftware entry = djs;
				if (hasNamedPath(djs.winDiskFile))
				{
					DjSoftware entry1 = djs;
					// Every occurrence of each placeholder is replaced; File.exists accepts either
					// a file or a folder at the resulting path.
					String path = djs.winDiskFile.replace("{documents}", this.winDocumentsFolder.getAbsolutePath()).replace("{applications}", this.winApplicationsFolder.getAbsolutePath());
					if (new File(path).exists()) {
						djSoftwareList.add(djs);
					}
				}
				else
				{
					// The registry test is reached only when the Windows file template is null or
					// holds nothing but placeholders and separators.
					DjSoftware entry1 = djs;
					String winRegistry;
					if (((winRegistry = djs.winRegistry) != null) && (!winRegistry.trim().isEmpty()))
					{
						DjSoftware entry3 = djs;
						String winRegistry1;
						String s;
						// registry keys are looked up below HKEY_CURRENT_USER\Software
						if (!(s = (winRegistry1 = djs.winRegistry).replace("{registry}/", "").replace("{registry}", "").replace('/', '\\').trim()).startsWith("Software")) {
							s = "Software\\" + s;
						}
						// Only the key's existence counts; none of its values are read.
						if (Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, s)) {
							djSoftwareList.add(djs);
						}
					}
				}
			}
		}
		return djSoftwareList;
	}

	// true if the template has more than folder placeholders and separators
	private static boolean hasNamedPath(String template)
	{
		if (template == null) {
			return false;
		}
		String s;
		// Example: "{applications}/" reduces to an empty string and gives false, while
		// "{applications}/X.app" leaves "X.app" and gives true.
		if (!(s = template.replace("{documents}", "").replace("{applications}", "").replace("/", "").replace("\\", "").trim()).isEmpty()) {
			return true;
		}
		return false;
	}
}
