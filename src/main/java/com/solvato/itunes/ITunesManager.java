package com.solvato.itunes;

import com.solvato.itunes2.LibraryXmlHandler;
import com.solvato.itunes2.ITunesLibraryParser;
import com.solvato.itunes2.Library2;
import com.solvato.itunes2.Playlist;
import com.solvato.itunes2.Track2;
import com.solvato.jnative.win.WindowsPaths;
import com.solvato.util.HC_OS;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * The {@link ITunesManager} is responsible for provide a {@link Library2} object.
 */
public class ITunesManager {

	private Logger log = Logger.getLogger(getClass().getName());
	/**
	 * The importer object.
	 */
	private ITunesLibraryParser loader;

	private LibraryXmlHandler plistLoader;
	/**
	 * The loaded library object or null if library was not yet loaded.
	 */
	private Library2 library;

	/**
	 * The manager instance.
	 */
	private static ITunesManager instance;

	/**
	 * Private Constructor
	 */
	private ITunesManager() {
	}

	/**
	 * Get default library file by OS.
	 * @return The library file object, or null on other systems.
	 */
	public final File getDefaultLibraryFile() {
		// Stays null on systems that are neither Windows nor macOS.
		File file = null;

		if (HC_OS.isWindows()) {

			// Resolves to <My Music>/iTunes/iTunes Music Library.xml.
			file = new File(
					WindowsPaths.getCurrentUserMyMusicDirectory(), "iTunes"
							.concat(File.separator).concat(
									"iTunes Music Library.xml"));

		} else if (HC_OS.isMacOSX()) {

			String userPath = System.getProperty("user.home");

			String filename = "Music/iTunes/iTunes Library.xml";

			// From macOS 10.15 on, a different library file under Music/Music is used.
			if (isMacOSVersionAtLeast(10, 15)) {
				filename = "Music/Music/Mediathek.xml";
			}

			file = new File(userPath, filename);

			if (!file.exists()) {
				File fallbackFile = new File(userPath, "Music/iTunes/iTunes Library.xml");
				if (fallbackFile.exists()) {
					file = fallbackFile;
				}
			}
		}

		return file;
	}

	/**
	 * Parses the default iTunes library file.
	 * @return True if the parsing and the import where successful.
	 */
	public final synchronized boolean loadDefaultLibrary() {

		return loadLibrary(getDefaultLibraryFile());
	}

	/**
	 * Loads the given iTunes library XML file.
	 *
	 * @param xmlFile The selected XML file object or null for default.
	 * @return True if the file was imported and
	 *  all data is loaded successfully.
	 */
	public final synchronized boolean loadLibrary(File xmlFile) {

		// loaded reflects only the latest attempt; a failed load resets it and getPlaylistTracks
		// then returns null.
		loaded = parseLibrary(xmlFile);
		return loaded;
	}

	public final synchronized boolean loadLibraryFromPlist(File xmlFile) {

		loaded = parsePlistLibrary(xmlFile);
		return loaded;
	}

	/**
	 * Returns the singleton instance.
	 * @return Instance.
	 */
	public static synchronized ITunesManager getInstance() {

		// Synchronized, so concurrent first calls create only one instance.
		if (instance == null) { instance = new ITunesManager(); }
		return instance;
	}

	/**
	 * Returns a list of all loaded iTunes playlists.
	 *
	 * @return A list of loaded playlists.
	 */
	public final ArrayList<Playlist> getPlaylists() {

		// Each load replaces library, so this list belongs to the most recent load.
		return library.playlists;
	}

	/**
	 * Returns a list of the songs that is contained within a single
	 * iTunes playlist.
	 *
	 * @param playlistID The id. This value does not fit the index in
	 * Library.playlists.
	 * @return A list of songs.
	 */
	public final ArrayList<Track2> getPlaylistTracks(int playlistID) {

		/*
		 *  Check if aborted.
		 */
		if (!loaded) { return null; }
		/*
		 * Look for the playlist.
		 */
		Playlist selectedPlaylist = null;
		if (loaded && getPlaylists() != null) {

			for (Playlist playlist : getPlaylists()) {
				if (playlist.id == playlistID) {
					selectedPlaylist = playlist;
					break;
				}
			}
		}

		/*
		 * Return null if playlist was not found.
		 */
		if (selectedPlaylist == null) { return null; }
		/*
		 * Copy all tracks for each entry in the playlist.
		 */
		final ArrayList<Integer> trackIds =
						selectedPlaylist.trackIds;
		// Order follows the playlist's trackIds, and repeated ids give repeated tracks.
		final ArrayList<Track2> tracks =
				new ArrayList<Track2>(trackIds.size());

		ArrayList<Track2> tList = library.tracks;

		// Each id is matched by a linear scan over all tracks, so cost is playlist size times
		// library size. Ids with no match are dropped, and a non-numeric trackId throws
		// NumberFormatException.
		if (isMacOSVersionAtLeast(10, 15)) {
			for (Integer integer : trackIds) {
				/*
				 * Look up the track by its id instead of using the id
				 * as list index.
				 */
				Track2 currentTrack = null;
					for (Track2 track : library.tracks) {
						if (Integer.parseInt(track.trackId) == integer) {
							currentTrack = track;
							break;
						}
				}

				if(currentTrack != null) {
					tracks.add(currentTrack);
				}
			}
		}
		else {
			// Here ids are used directly as list positions; an id at or above tList.size() throws
			// IndexOutOfBoundsException.
			for (Integer integer : trackIds) {
				tracks.add(tList.get(integer));
			}
		}

		return tracks;
	}

	/**
	 * Loading iTunes library data from file.
	 *
	 * @param libraryFile The XML file or null for default.
	 * @return True if operation was successful.
	 */
	private synchronized boolean parseLibrary(File libraryFile) {

		/*
		 * Use default if no file is given.
		 */
		if (libraryFile == null) { libraryFile = getDefaultLibraryFile(); }
		/*
		 * Start loading.
		 */
		library = new Library2();
		loader = new ITunesLibraryParser(library, libraryFile);
		return loader.parse();
	}

	private synchronized boolean parsePlistLibrary(File libraryFile) {

	/*
		 * Use default if no file is given.
		 */
		if (libraryFile == null) { libraryFile = getDefaultLibraryFile(); }
		/*
		 * Start loading.
		 */
		library = new Library2();
		plistLoader = new LibraryXmlHandler(library, libraryFile);
		return plistLoader.parse();
	}

	/**
	 * Tells whether the running system is macOS 10.15 or later.
	 *
	 * @return True if running on macOS 10.15 or later.
	 */
	private static boolean isMacOSVersionAtLeast(int compareMacOSMajorVersion, int compareMacOSMinorVersion) {

		if (HC_OS.isMacOSX()) {

			String versionNumber = System.getProperty("os.version").toLowerCase();

			System.out.println("VersionNumber: " + versionNumber);

			// For example, "10.15.7" gives major 10 and minor 15, which is true for (10, 15).
			// "11.2" is true because major exceeds 10.
			String[] fullVersionNumberSplitted = versionNumber.split("\\.");

			// A version without a dot, such as "11", returns false.
			if (fullVersionNumberSplitted.length < 2) {
				return false;
			}

			// A non-numeric component throws NumberFormatException.
			int majorVersion = Integer.parseInt(fullVersionNumberSplitted[0]);
			int minorVersion = Integer.parseInt(fullVersionNumberSplitted[1]);

			if (majorVersion > 10)
			{
				return true;
			} else if (majorVersion == 10) {
				if (minorVersion >= compareMacOSMinorVersion) {
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * Tells if the file was previously loaded.
	 */
	private boolean loaded;


}
