/*
 * Keeps one shared instance that finds the platform's iTunes or Music library XML file, parses it
 * into an ITunesLibraryData, and answers playlist and track queries from that data. Each load call
 * creates fresh library data and hands it, with the file, to either the plist parser or the SAX
 * parser. The parser's result becomes the loaded flag. Playlist queries read the data from the
 * latest load, so a load must come first. Track ids in a playlist are resolved by id on macOS
 * 10.15 or later and by list index everywhere else.
 */
package com.solvato.itunes;

import com.solvato.itunes.library.ITunesLibraryData;
import com.solvato.itunes.library.ITunesPlaylist;
import com.solvato.itunes.library.ITunesPlistParser;
import com.solvato.itunes.library.ITunesSaxParser;
import com.solvato.itunes.library.ITunesTrack;
import com.solvato.jnative.win.WindowsFolders;
import com.solvato.util.HC_OS;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

public class ITunesLibrary
{
    private Logger log = Logger.getLogger(getClass().getName());

    private ITunesPlistParser plistParser;
    private ITunesSaxParser saxParser;
    private ITunesLibraryData library;
    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static ITunesLibrary instance;
	
    /**
     * Reflects only the most recent load attempt.
     */
    private boolean loaded;

    private ITunesLibrary() {}

    /**
     * Returns null on systems other than Windows and macOS; the file is not checked for existence
     * before being returned.
     */
    public final File getDefaultLibraryFile()
	{
        File localFile = null;

        if (HC_OS.isWindows()) {
            localFile = new File(WindowsFolders.getMusicFolder(), "iTunes".concat(File.separator).concat("iTunes Music Library.xml"));
        } else if (HC_OS.isMacOSX()) {
            String userHome = System.getProperty("user.home");
            String libraryPath = "Music/iTunes/iTunes Library.xml";

            if (isMacOSXVersionAtLeast(10, 15)) {
                libraryPath = "Music/Music/Mediathek.xml";
            }

            localFile = new File(userHome, libraryPath);

            if (!localFile.exists()) {
                File alternateFile = new File(userHome, libraryPath);

                if(alternateFile.exists()) {
                    localFile = alternateFile;
                }
            }
        }
        return (localFile);
    }

    public final synchronized boolean loadDefaultLibrary() {
        return loadLibrary(getDefaultLibraryFile());
    }

    /**
     * The library data is replaced before parsing, so a failed load also discards the previously
     * loaded playlists.
     */
    public final synchronized boolean loadLibrary(File xmlFile) {
        this.loaded = parseLibrary(xmlFile);
        return this.loaded;
    }

    /**
     * Same as loadLibrary but fills the data through the SAX parser.
     */
    public final synchronized boolean loadLibraryAlternate(File xmlFile) {
        this.loaded = parseLibraryAlternate(xmlFile);
        return this.loaded;
    }

    public static synchronized ITunesLibrary getInstance() {
        if (instance == null) {
            instance = new ITunesLibrary();
        }
        return instance;
    }

    /**
     * Returns the data's own list; the library is null until a load has run, so a load must come
     * first.
     */
    public final ArrayList<ITunesPlaylist> getPlaylists() {
        return (this.library.playlists);
    }

    /**
     * Returns null when nothing is loaded or no playlist has this id; the first playlist with a
     * matching id is used.
     */
    public final ArrayList<ITunesTrack> getPlaylistTracks(int playlistID)
	{
        if (!this.loaded)
            return null;

        ITunesPlaylist playlist = null;
        if (this.loaded)
		{
            ArrayList<ITunesPlaylist> playlists = getPlaylists();
            if(playlists != null)
            {
                for (ITunesPlaylist p : playlists)
                {
                    if (p.playlistId == playlistID)
                    {
                        playlist = p;
                        break;
                    }
                }
            }
        }

        if (playlist == null)
            return null;

        ArrayList<Integer> ids = playlist.trackIds;
        ArrayList<ITunesTrack> tracks = new ArrayList<>(ids.size());
        ArrayList<ITunesTrack> libraryTracks = this.library.tracks;
        // newer libraries are matched by track id, older ones by list index
        if(isMacOSXVersionAtLeast(10, 15)) {
            // Each id scans the whole track list, so cost grows with ids times tracks; ids with no
            // matching track are dropped, and a non-numeric trackId makes Integer.parseInt throw.
            for (Integer id : ids) {
                int trackId = id;

                ITunesTrack track = null;
                for (ITunesTrack t : this.library.tracks) {
                    if (Integer.parseInt(t.trackId) == trackId) {
                        track = t;
                        break;
                    }
                }

                if (track != null) {
                    tracks.add(track);
                }
            }
        } else {
            for (Integer id : ids) {
                // Here the id is taken as a zero-based index, e.g. id 3 picks the fourth track; an
                // id outside the list throws IndexOutOfBoundsException.
                tracks.add(libraryTracks.get(id.intValue()));
            }
        }

        return tracks;
    }

    /**
     * A null file falls back to the default library location, which itself may be null.
     */
    private synchronized boolean parseLibrary(File xmlFile) {
        if (xmlFile == null) {
            xmlFile = getDefaultLibraryFile();
        }

        this.library = new ITunesLibraryData();
        this.plistParser = new ITunesPlistParser(this.library, xmlFile);
        return (this.plistParser.parse());
    }

    private synchronized boolean parseLibraryAlternate(File xmlFile) {
        if (xmlFile == null) {
            xmlFile = getDefaultLibraryFile();
        }

        this.library = new ITunesLibraryData();
        this.saxParser = new ITunesSaxParser(this.library, xmlFile);
        return (this.saxParser.parse());
    }

    // always checks for macOS 10.15 or later, whatever the arguments
    private static boolean isMacOSXVersionAtLeast(int majorversion, int minorversion) {
        if (!HC_OS.isMacOSX())
            return false;

        String versionNumber = System.getProperty("os.version").toLowerCase();
        System.out.println("VersionNumber: " + versionNumber);

        // Example: "10.15.7" gives major 10 and minor 15, so true; "11.2" gives true; "10.14.6"
        // gives false; a single component such as "11" gives false through the length check.
        String[] vers = versionNumber.split("\\.");

        if(vers.length < 2)
            return false;

        int major = Integer.parseInt(vers[0]);
        int minor = Integer.parseInt(vers[1]);

        if(major > 10) {
            return true;
        } else if(major == 10) {
            if(minor >= 15)
                return true;
            else
                return false;
        } else
            return false;
    }
}
