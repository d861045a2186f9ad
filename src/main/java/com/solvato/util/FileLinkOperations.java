package com.solvato.util;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import mslinks.ShellLink;
import mslinks.ShellLinkException;

public class FileLinkOperations {

	private static final Logger logger = Logger.getLogger(FileLinkOperations.class.getName());

	/**
	 * Resolves Windows Shortcut files (.lnk)
	 * 
	 * @param f the file to resolve
	 * @return the shortcut target, or the given file if it is no shortcut or cannot be resolved
	 */
	public static File resolveWindowsShortcutFiles(File f) {

		// null or not a .lnk file
		if (f == null || !f.getName().toLowerCase().endsWith(".lnk")) {
			// The suffix check ignores case, so ".LNK" is resolved too.
			return f;
		} 

		try {

			// Both CLSIDs are registered again before every shortcut is read.
			Registry.registerClsid("59031A47-3F72-44A7-89C5-5595FE6B30EE");
			Registry.registerClsid("DFD50261-23A3-0253-0400-000000004F02");

			ShellLink sl = new ShellLink(f.getAbsolutePath());
			String resolvePath = sl.resolveTarget();

			if (resolvePath != null) {

				File resolvedFile = new File(resolvePath);

				// A target that does not exist leaves the shortcut itself as the result.
				if (resolvedFile.exists()) {
					logger.info("Resolved shortcut: " + f.getAbsolutePath() + " -> " + resolvedFile.getAbsolutePath());
					return resolvedFile; // Return the resolved file
				} else {
					logger.warning("Resolved path does not exist: " + resolvePath);
				}
			}

		} catch (ShellLinkException e) {
			logger.severe("ShellLinkException while reading shortcut: " + f.getAbsolutePath() + " - " + e.getMessage());
		} catch (IOException e) {
			logger.severe("IOException while resolving shortcut: " + f.getAbsolutePath() + " - " + e.getMessage());
		}

		// if we reach here, resolution failed -> return original File
		logger.info("Returning original file (could not resolve shortcut): " + f.getAbsolutePath());
		return f;
	}

	/**
	 * Works in place: resolved entries replace the shortcuts in the given array, which is also
	 * returned. Null entries, non-shortcuts and failures stay as they are. Only a null array gives
	 * a new empty one.
	 */
	public static File[] resolveWindowsShortcutFiles(File[] files) {
		if (files == null) {
			return new File[0];
		}

		for (int i = 0; i < files.length; i++) {
			File f = files[i];

			// skip null entries
			if (f == null) {
				continue;
			}

			// only resolve Windows shortcuts
			if (f.getName().toLowerCase().endsWith(".lnk")) {
				// Only ShellLinkException and IOException are handled here. Any other exception
				// propagates to the caller, with earlier entries already replaced.
				try {

					Registry.registerClsid("59031A47-3F72-44A7-89C5-5595FE6B30EE");
					Registry.registerClsid("DFD50261-23A3-0253-0400-000000004F02");

					ShellLink sl = new ShellLink(f.getAbsolutePath());
					String resolvePath = sl.resolveTarget();

					if (resolvePath != null) {
						File resolvedFile = new File(resolvePath);

						if (resolvedFile.exists()) {
							logger.info(
									"Resolved shortcut: " + f.getAbsolutePath() + " -> " + resolvedFile.getAbsolutePath());
							files[i] = resolvedFile; // replace in array
						} else {
							logger.warning("Resolved path does not exist: " + resolvePath);
						}
					}
				} catch (ShellLinkException | IOException e) {
					logger.severe("Error resolving shortcut for file: " + f.getAbsolutePath() + " - " + e.getMessage());
					// keep original
				}
			}
		}

		return files;
	}
}
