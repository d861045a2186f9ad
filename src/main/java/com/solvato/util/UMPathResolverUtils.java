package com.solvato.util;

import java.io.File;
import java.util.logging.Logger;

public class UMPathResolverUtils {

	public enum SearchBase {
		INSTALLATION, // The program's installation directory (including internal data)
		USER_DATA     // The user-writable data folder
	}

	private static final Logger logger = Logger.getLogger(UMPathResolverUtils.class.getName());

	/**
	 * Resolves a file path.
	 * Searches internal program folder first, then user data directory as fallback.
	 *
	 * @param filePath           The relative or absolute file path to resolve
	 * @param userDataDirectory  The user's documents/data folder
	 * @param defaultSubDir      The subdirectory within the program folder to search in
	 * @return                   The resolved File object, or null if not found
	 */
	public static File resolveFile(String filePath, File userDataDirectory, File defaultSubDir) {
		// Null or empty input returns null without logging.
		if (filePath == null || filePath.isEmpty()) {
			return null;
		}

		File file = new File(filePath);

		// 1. If absolute & valid -> Return
		if (file.isAbsolute() && file.exists()) {
			return file;
		}

		// Standard UM path logic: relative to program folder or user dir
		String fileName = file.getName();

		// Clean legacy "data/" prefix if present
		String cleanPath = filePath;
		// substring(5) removes exactly "data/" or "data\"; the check ignores case, so
		// "Data/songs/a.mp3" becomes "songs/a.mp3".
		if (cleanPath.toLowerCase().startsWith("data/") || cleanPath.toLowerCase().startsWith("data\\")) {
			cleanPath = cleanPath.substring(5); // Remove "data/" or "data\"
		}

		// 2. Try Internal Program Folder
		File startPath = ApplicationUtils.getApplicationStartPath();
		if (startPath != null) {
			File internalRoot;
			if (HC_OS.isMacOSX()) {
				// Semantic: App/Contents/Java
				internalRoot = new File(startPath, "Contents/Java");
			} else {
				// Parent of the application start path
				internalRoot = startPath.getParentFile();
			}

			if (internalRoot != null && internalRoot.exists()) {
				// If defaultSubDir is set, we check internalRoot/defaultSubDir/fileName, else internalRoot/fileName

				File searchDir = (defaultSubDir != null) ? new File(internalRoot, defaultSubDir.getPath()) : internalRoot;

				// The program folder is checked by bare file name only, e.g. "data/songs/a.mp3"
				// with defaultSubDir "songs" looks for internalRoot/songs/a.mp3; exists() also
				// accepts a directory.
				File internalCandidate = new File(searchDir, fileName);
				if (internalCandidate.exists()) {
					logger.info("PathResolver: Found in program directory: " + internalCandidate.getAbsolutePath());
					return internalCandidate;
				}
			}
		}

		// 3. Try User Data Directory (Fallback)
		if (userDataDirectory != null && userDataDirectory.exists()) {
			// Try relative to user dir
			File userCandidate = new File(userDataDirectory, cleanPath);
			if (userCandidate.exists()) {
				return userCandidate;
			}

			// Try relative to user dir with just filename
			userCandidate = new File(userDataDirectory, fileName);
			if (userCandidate.exists()) {
				return userCandidate;
			}
		}

		// Default: return null
		logger.warning("PathResolver: Could not resolve file for path: " + filePath);
		return null;
	}

	/**
	 * Searches for a file in a specific base directory using the provided relative path.
	 * Handles the logic for finding internal resources (incl. data folder) vs user data.
	 *
	 * @param relativePath The path to search for (e.g. "bin/midi.exe", "data/songs/song.mp3")
	 * @param base         The base directory type to search in
	 * @return             The found file, or null
	 */
	public static File searchFile(String relativePath, SearchBase base) {
		if (relativePath == null || relativePath.isEmpty()) {
			return null;
		}

		if (base == SearchBase.INSTALLATION) {
			File root = getInternalProgramRoot();
			if (root == null) {
				return null;
			}

			// 1. Try relative to root as-is (e.g. "bin/midi.exe")
			File candidate = new File(root, relativePath);
			if (candidate.exists()) {
				return candidate;
			}

			// 2. Try relative to root with "data/" prefix (e.g. "songs/song.mp3" -> "data/songs/song.mp3")
			if (!relativePath.startsWith("data")) {
				candidate = new File(root, "data" + File.separator + relativePath);
				if (candidate.exists()) {
					return candidate;
				}
			}

			// 3. Last Resort: Try stripping "data/" if it is at the start (e.g. "data/songs" -> "songs")
			candidate = new File(root, cleanPath(relativePath));
			if (candidate.exists()) {
				return candidate;
			}

			return null; // Not found in installation
		}
		else if (base == SearchBase.USER_DATA) {
			// Check known User Data directories
			String userHome = System.getProperty("user.home");
			File userRoot;
			if (HC_OS.isMacOSX()) {
				userRoot = new File(userHome, "Library/Application Support/SolvaTo6/data");
			} else {
				// APPDATA is preferred whenever set; otherwise the Windows-style folder under the
				// home directory is used on every non-macOS system.
				String appData = System.getenv("APPDATA");
				if (appData != null) {
					userRoot = new File(appData, "UltraMixer6/data");
				}
				else {
					userRoot = new File(userHome, "AppData/Roaming/UltraMixer6/data");
				}
			}

			// Try the path relative to the user data folder, without a leading "data/"
			File candidate = new File(userRoot, cleanPath(relativePath));
			if (candidate.exists()) {
				return candidate;
			}

			return null;
		}
		// A null base returns null.
		return null;
	}

	/**
	 * Returns the absolute root of the internal program files.
	 * - macOS: App/Contents/Java
	 * - other systems: parent of the application start path
	 */
	private static File getInternalProgramRoot() {
		File startPath = ApplicationUtils.getApplicationStartPath();
		// The working directory is used only when it contains a "data" entry.
		if (startPath == null) {
			// Fallback: try "user.dir" (project root) if it has a 'data' folder
			String userDir = System.getProperty("user.dir");
			if (userDir != null) {
				File dir = new File(userDir);
				if (new File(dir, "data").exists()) {
					return dir;
				}
			}
			return null;
		}

		if (HC_OS.isMacOSX()) {
			// Semantic: App/Contents/Java
			return new File(startPath, "Contents/Java");
		}
		else {
			// Null when the start path has no parent; callers treat null as not found.
			return startPath.getParentFile();
		}
	}

	/**
	 * Same prefix rule as in resolveFile; other casings of the prefix are removed too, other
	 * leading text is kept.
	 */
	private static String cleanPath(String path) {
		if (path.toLowerCase().startsWith("data/") || path.toLowerCase().startsWith("data\\")) {
			return path.substring(5);
		}
		return path;
	}
}
