package com.solvato.itunes;

import com.solvato.itunes.library.ITunesLibrary;
import com.solvato.itunes.library.ITunesPlaylist;
import com.solvato.itunes.library.ITunesTrack;
import com.solvato.itunes.library.ITunesXmlParser;
import com.solvato.jnative.win.SpecialFolders;
import com.solvato.util.HC_OS;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * Singleton giving access to the tracks and playlists of the iTunes library.
 */
public class ITunesManager {

    private Logger logger = Logger.getLogger(this.getClass().getName());
    private ITunesXmlParser parser;
    private ITunesLibrary library;
    /**
     * Created lazily in the synchronized getInstance, so there is at most one instance.
     */
    private static ITunesManager instance = null;
    private boolean loaded = false;

    private ITunesManager() {
    }

    /**
     * This is a utility method for getting the default iTunes library.
     *
     * @return The default ITunes XML file or null if none is found.
     */
    public File getDefaultLibraryFile() {
        // Returns null on platforms other than Windows and macOS. On macOS "iTunes Library.xml" is
        // tried first, and the other name is used only if it exists. The Windows path is not
        // checked for existence.
        File defaultFile = null;
        if ( HC_OS.isWindows() == true ) {
            defaultFile = new File(SpecialFolders.getMusicFolder(),
                    "iTunes".concat(File.separator).concat("iTunes Music Library.xml"));
        }
        else if ( HC_OS.isMacOSX() == true ) {
            String home = System.getProperty("user.home");
            String oldPath = "Music/iTunes/iTunes Library.xml";
            String newPath = "Music/iTunes/iTunes Music Library.xml";
            defaultFile = new File(home, oldPath);
            if ( defaultFile.exists() == false ) {
                File defaultLocationIterative = new File(home, newPath);
                if ( defaultLocationIterative.exists() ) {
                    defaultFile = defaultLocationIterative;
                }
            }
        }

        return defaultFile;
    }

    /**
     * Loads the library from the default library file.
     * @return true if the library could be loaded
     */
    public synchronized boolean loadDefaultLibrary() {
        return loadLibrary(getDefaultLibraryFile());
    }

    public synchronized boolean loadLibrary(File libraryFile) {
        // Reflects the latest attempt, so a failed reload sets loaded to false.
        loaded = readLibrary(libraryFile);
        return loaded;
    }

    /**
     * This method retrieves a playlist by its identifier
     * @param id The playlist identifier.
     * @return The playlist object or null of none could be retrieved.
     */
    public ITunesPlaylist getPlaylistById(int id) {
        // Searches in order; with duplicate ids the first match wins.
        if ( isLoaded() == false ) {
            return null;
        }
        ArrayList<ITunesPlaylist> playlists = getPlaylists();
        if ( playlists == null ) {
            return null;
        }

        Iterator<ITunesPlaylist> it = playlists.iterator();

        while (it.hasNext()) {
            ITunesPlaylist playlist = it.next();

            if ( playlist.getId() == id ) {
                return playlist;
            }
        }
        return null;
    }

    /**
     * Returns the tracks of a playlist.
     * @param playlistId The playlist identifier.
     * @return The tracks or null if the library is not loaded or the playlist is unknown.
     */
    public ArrayList<ITunesTrack> getPlaylistTracks(int playlistId) {
        if ( isLoaded() == false ) {
            return null;
        }
        ITunesPlaylist playlist = getPlaylistById(playlistId);
        if ( playlist == null ) {
            return null;
        }
        // The values are used as positions in getTracks(). An out-of-range value throws
        // IndexOutOfBoundsException.
        ArrayList<Integer> trackIds = playlist.getTrackIndices();
        ArrayList<ITunesTrack> trackList = new ArrayList<ITunesTrack>(trackIds.size());
        ArrayList<ITunesTrack> tracks = getTracks();
        Iterator<Integer> it = trackIds.iterator();

        while (it.hasNext()) {
            int index = it.next().intValue();
            trackList.add(tracks.get(index));
        }
        return trackList;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public synchronized static ITunesManager getInstance() {
        if ( instance == null ) {
            instance = new ITunesManager();
        }
        return instance;
    }

    /**
     * library is null until the first load, so calling this earlier throws NullPointerException.
     */
    public ArrayList<ITunesPlaylist> getPlaylists() {
        return fetchPlaylists();
    }

    private ArrayList<ITunesPlaylist> fetchPlaylists() {
        return library.getPlaylists();
    }

    public ArrayList<ITunesTrack> getTracks() {
        return library.getTracks();
    }

    /** Parses the given library file, or the default one if null */
    private synchronized boolean readLibrary(File libraryFile) {
        // Falls back to the default file, which can itself be null.
        if ( libraryFile == null ) {
            libraryFile = getDefaultLibraryFile();
        }
        // Uses a fresh library and parser each time, so a reload replaces the old data rather than
        // merging into it.
        library = new ITunesLibrary();
        parser = new ITunesXmlParser(library, libraryFile);
        return parser.parse();
    }
}
