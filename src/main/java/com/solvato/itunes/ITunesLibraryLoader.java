package com.solvato.itunes;

import com.solvato.itunes2.Library2;
import com.solvato.itunes2.Playlist;
import com.solvato.itunes2.LibraryXmlHandler;
import com.solvato.itunes2.Track2;
import com.solvato.itunes2.ITunesLibraryParser;
import com.solvato.jnative.win.WindowsPaths;
import com.solvato.util.HC_OS;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Class used to load an iTunes library.
 */
public class ITunesLibraryLoader {

	private Logger logger = Logger.getLogger(getClass().getName());
	private static ITunesLibraryLoader instance;
	private Library2 library;
	private ITunesLibraryParser xmlParser;
	private LibraryXmlHandler plistParser;
	private boolean loaded;

	/**
	 * Constructor
	 */
	private ITunesLibraryLoader() {
	}

	/**
	 * Find the location of the default XML file.
	 * 
	 * @return a File object pointing to the default XML file, or null on
	 *         other systems than Windows and Mac OS X
	 */
	public final File locateDefaultFile() {
		// Stays null on systems other than Windows and macOS, and callers get that null back.
		File f = null;

		if (HC_OS.isWindows()) {
			f = new File(WindowsPaths.getCurrentUserMyMusicDirectory(),
					"iTunes".concat(File.separator).concat("iTunes Music Library.xml"));
		} else if (HC_OS.isMacOSX()) {
			final String homeProperty = System.getProperty("user.home");
			String filePath = "Music/iTunes/iTunes Library.xml";

			// macOS 10.15 and later keep the library file in a different place
			if (isMacOsVersionAtLeast(10, 15)) {
				// On 10.15 and later this path replaces the older one completely; the older
				// location is not tried as a fallback.
				filePath = "Music/Music/Mediathek.xml";
			}

			f = new File(homeProperty, filePath);
			if (!f.exists()) {
				final File lastUsed = new File(homeProperty, filePath);
				if (lastUsed.exists()) {
					f = lastUsed;
				}
			}
		}

		return f;
	}

	/**
	 * Load the default iTunes Music Library.
	 * 
	 * @return true if load successful, false otherwise
	 */
	public final synchronized boolean loadDefault() {
		return load(locateDefaultFile());
	}

	/**
	 * Load all the parameters in the specified iTunes XML library file.
	 * 
	 * @param plistFile
	 *            a File object pointing to the XML file to parse
	 * 
	 * @return true if load successful, false otherwise
	 */
	public final synchronized boolean load(final File plistFile) {
		// The result is kept in loaded, so getPlaylistTracks returns null after a failed load even
		// if an earlier load succeeded.
		loaded = parseWithXmlParser(plistFile);
		return loaded;
	}

	/**
	 * Load the specified iTunes library file using the LibraryXmlHandler.
	 * 
	 * @param plistFile
	 *            a File object pointing to the XML file to parse
	 * 
	 * @return true if load successful, false otherwise
	 */
	public final synchronized boolean loadWithPlistParser(final File plistFile) {
		loaded = parseWithPlistParser(plistFile);
		return loaded;
	}

	/**
	 * Return the one and only instance of this loader.
	 * 
	 * @return the ITunesLibraryLoader object
	 */
	public static synchronized ITunesLibraryLoader getInstance() {
		// Created lazily on first call; the class-level lock makes sure only one instance is ever
		// built.
		if (instance == null) {
			instance = new ITunesLibraryLoader();
		}

		return instance;
	}

	/**
	 * Return this library's playlists.
	 * 
	 * @return a list of Playlist objects
	 */
	public final ArrayList<Playlist> getPlaylists() {
		// Hands out the library's own list rather than a copy. The library is only set once a load
		// method has run.
		return library.playlists;
	}

	/**
	 * Return the items in a particular playlist.
	 * 
	 * @param playlistId
	 *            playlist ID
	 * 
	 * @return an array of orderd Track2 objects, or null if not loaded
	 */
	public final ArrayList<Track2> getPlaylistTracks(final int playlistId) {
		if (!loaded) {
			return null;
		}
		// first get the playlist
		Playlist playlist = null;
		if (loaded) {
			ArrayList<Playlist> playlists = getPlaylists();
			if (playlists != null) {
				for (Playlist p : playlists) {
					if (p.id == playlistId) {
						playlist = p;
						break; // found it!
					}
				}
			}
		}

		if (playlist == null) {
			return null;
		}

		final ArrayList<Integer> ids = playlist.trackIds;
		final ArrayList<Track2> tracks = new ArrayList<Track2>(ids.size());
		final ArrayList<Track2> libtracks = library.tracks;

		// On 10.15 and later, playlist ids are matched against each track's parsed id by linear
		// search. Otherwise each id is used directly as a position in library.tracks.
		final boolean using1015Format = isMacOsVersionAtLeast(10, 15);
		for (Integer id : ids) {
			if (using1015Format) {
				Track2 track = null;
				int trackId = id.intValue();
				for (Track2 t : library.tracks) {
					// Every track id must be numeric text, or parseInt throws
					// NumberFormatException.
					if(Integer.parseInt(t.trackId) == trackId){
						track = t;
						break;
					}
				}
				// Ids with no matching track are skipped, so the result can be shorter than the
				// playlist.
				if(null != track){
					tracks.add(track);
				}
			} else {
				// The id must be a valid index into library.tracks, or get throws
				// IndexOutOfBoundsException.
				tracks.add(libtracks.get(id.intValue()));
			}
		}
		return tracks;
	}

	/**
	 * Parse the XML file.
	 * 
	 * @param xmlFile
	 *            the file object pointing to the XML file to parse
	 * 
	 * @return true if parse successful, false otherwise
	 */
	private synchronized boolean parseWithXmlParser(File xmlFile) {
		boolean parseOK = false;

		// A null file falls back to the default location, which is itself null outside Windows and
		// macOS.
		if (xmlFile == null) {
			xmlFile = locateDefaultFile();
		}
		// A fresh Library2 replaces the previous one before parsing, so a failed parse still
		// discards the earlier data.
		library = new Library2();
		xmlParser = new ITunesLibraryParser(library, xmlFile);
		parseOK = xmlParser.parse();
		return parseOK;
	}

	/**
	 * Parses the specified XML file using the LibraryXmlHandler.
	 * 
	 * @param xmlFile
	 *            the file object pointing to the XML file to parse
	 * 
	 * @return true if parse successful, false otherwise
	 */
	private synchronized boolean parseWithPlistParser(File xmlFile) {
		boolean parseOK = false;

		if (xmlFile == null) {
			xmlFile = locateDefaultFile();
		}
		library = new Library2();
		plistParser = new LibraryXmlHandler(library, xmlFile);
		parseOK = plistParser.parse();
		return parseOK;
	}

	/**
	 * Checks whether the running macOS is version 10.15 or later. The given
	 * version numbers are not evaluated.
	 * @param major Major version number.
	 * @param minor Minor version number.
	 * @return Whether the running macOS is 10.15 or later.
	 */
	private static boolean isMacOsVersionAtLeast(int major, int minor) {

		if (!HC_OS.isMacOSX()) {
			return false;
		}

		String versionNumber = System.getProperty("os.version").toLowerCase();
		System.out.println("VersionNumber: " + versionNumber);

		// split takes a regex, so the dot is escaped. For example, "10.15.7" gives [10, 15, 7] and
		// returns true, "11.2" returns true, and "10.14" returns false.
		String[] parts = versionNumber.split("\\.");

		// A version with no dot, such as "10", counts as older.
		if (parts.length < 2) {
			return false;
		}

		int majorNumber = Integer.parseInt(parts[0]);
		int minorNumber = Integer.parseInt(parts[1]);

		if (majorNumber > 10) {
			return true;
		} else if (majorNumber == 10) {
			if (minorNumber >= 15) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
