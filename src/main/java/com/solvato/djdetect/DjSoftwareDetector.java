package com.solvato.djdetect;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;
import com.solvato.jnative.mac.JNativeMac;
import com.solvato.jnative.win.WindowsPaths;
import com.solvato.util.HC_OS;
import com.solvato.djsoftware.paths.DjSoftwarePath;

import java.io.File;
import java.util.ArrayList;

/**
 * @description DjSoftwareDetector detects installed DJ Software on the current computer using known file path targets
 * and, on Windows, registry keys.
 *
 */
public final class DjSoftwareDetector {
	public DjSoftwareDetector() {
		if (HC_OS.isMacOSX()) {
			applicationsFolder = JNativeMac.getApplicationsFolder();
		}
		if (HC_OS.isWindows()) {
			documentsFolder = WindowsPaths.getCurrentUserMyDocumentsDirectory();
			programFolder = WindowsPaths.getProgramDirectory();
		}
	}

	/**
	 * Find DJ Software installed on this computer.
	 * @return ArrayList<DjSoftwarePath> list of installed DJ Software on this computer.
	 */
	public final ArrayList<DjSoftwarePath> findInstalledSoftware() {
		final ArrayList<DjSoftwarePath> djSoftwareList = new ArrayList<>();
		// A folder the constructor could not resolve stays null, so return an empty list instead
		// of failing on getAbsolutePath below.
		if (HC_OS.isMacOSX() && applicationsFolder == null) {
			return djSoftwareList;
		} else if (HC_OS.isWindows() && (documentsFolder == null || programFolder == null)) {
			return djSoftwareList;
		}
		for (final DjSoftwarePath djs : DjSoftwarePath.values()) {
			if (HC_OS.isMacOSX() && hasPathTemplate(djs.macDiskFile)) {
				final String path = djs.macDiskFile.replace("{applications}", applicationsFolder.getAbsolutePath());
				if (new File(path).exists()) {
					djSoftwareList.add(djs);
				}
			} else if (HC_OS.isWindows()) {
				// A usable disk path wins. The registry is checked only when winDiskFile is null
				// or holds nothing but placeholders and separators.
				if (hasPathTemplate(djs.winDiskFile)) {
					// Replace our file path templates with platform specific OS values.
					String path = djs.winDiskFile;
					path = path.replace("{documents}", documentsFolder.getAbsolutePath());
					// On Windows the {applications} placeholder stands for the program directory.
					path = path.replace("{applications}", programFolder.getAbsolutePath());
					if (new File(path).exists()) {
						djSoftwareList.add(djs);
					}
				} else if (djs.winRegistry != null && !djs.winRegistry.trim().isEmpty()) {
					// Detect app using the current user's registry instead.
					String regCheck = djs.winRegistry;
					// "{registry}/" is stripped before "{registry}" so the separator goes too. For
					// example, "{registry}/Vendor/App" becomes "Vendor\App", then
					// "Software\Vendor\App" under HKEY_CURRENT_USER. The prefix check is
					// case-sensitive.
					regCheck = regCheck.replace("{registry}/", "");
					regCheck = regCheck.replace("{registry}", "");
					regCheck = regCheck.replace('/', '\\').trim();
					if (!regCheck.startsWith("Software")) {
						regCheck = "Software\\" + regCheck;
					}
					if (Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, regCheck)) {
						djSoftwareList.add(djs);
					}
				}
			}
		}
		return djSoftwareList;
	}

	/**
	 * Check if a given path template contains anything besides placeholders and path separators.
	 * @param template String file path to check.
	 * @return boolean True if template has something else than placeholders and separators.
	 */
	private static boolean hasPathTemplate(String template){
		if (template == null) {
			return false;
		}
		template = template.replace("{documents}","");
		template = template.replace("{applications}","");
		template = template.replace("/","");
		template = template.replace("\\","");
		template = template.trim();
		// "{applications}/" reduces to "" and gives false, while "{applications}/App.app" leaves
		// "App.app" and gives true.
		return !template.isEmpty();
	}

	private File applicationsFolder = null; // Check for Mac Applications folder.
	private File documentsFolder = null; // For DJ Software on Windows, check important Windows Documents folder to find app name.
	private File programFolder = null; // For DJ Software on Windows, check which Windows Program folder to find app name.

}
