/*
 * Extends an archive track with playlist state: the player it belongs to, its table row, its play
 * order, standby times and a numbered singer label. Static helpers build new entries from archive
 * files by copying track data. A class-wide equalityMode switches how equals and hashCode compare
 * entries.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.Track2;
import com.solvato.main.model.io.FileFilterMusicFilesAccepted;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class PlayListFile extends UMFileArchiveFile {


    private static String singerLabel = SwingFactory_HC.getInstance().createMessageNew("video/karaoke/message[@id='singer']");
    /**
     * Shared by all instances: 0 compares identity, 2 adds the table position, 3 (the default)
     * adds randomID, and any other value uses the inherited comparison.
     */
    public static int equalityMode = 3;
    private static int singerCounter = 0;

    public int playerID = -1;
    public int positionTable = -1;
    float positionDB = 0;

    private long randomID = 0;


    public long playlistDuration;

    public int playOrderPosition = -1;


    private String playlistStandbyTimeString;
    private long playlistStandbyStartTime;
    private long playlistStandbyTime;


    public int loadedPlayerID = -1;

    /**
     * Each new instance takes the next counter value, so the first reads the label followed by 0,
     * the next the label followed by 1.
     */
    public String singer = String.format("%s %d", singerLabel, singerCounter++);

    public transient SoundPlayerPanel soundPlayerPanel;

    public PlayListFile() {

        super();
        // randomID comes from System.nanoTime, so under mode 3 two entries for the same track
        // normally differ.
        randomID = System.nanoTime();
    }

    public PlayListFile(String strPath) throws FileNotFoundException {

        super(strPath);
        randomID = System.nanoTime();
    }

    public PlayListFile(File aFile) throws FileNotFoundException {

        super(aFile);
        randomID = System.nanoTime();
    }

    public PlayListFile(int playerID) {

        this.playerID = playerID;
        randomID = System.nanoTime();
    }

    /**
     * Tells whether the file is of an audio type the player supports.
     */
    public boolean isAudioFile() {
        return new FileFilterMusicFilesAccepted(false, false).accept(getPathFile(false));
    }




    // Convert a UMFileArchiveFile object to a PlaylistFile object
    // To avoid modifying information in ArchiveFile
    public static PlayListFile fromArchiveFile(UMFileArchiveFile faf) {

        // Returns a fresh entry carrying copied track data; the cast needs faf to be a Track2 at
        // run time, and null gives null.
        if (faf == null) {

            return null;
        }

        PlayListFile pfile = new PlayListFile();
        pfile.copyFrom((Track2) faf);

        return pfile;
    }

    // Create a list of PlaylistFiles

    public static List<PlayListFile> fromArchiveFiles(List<? extends UMFileArchiveFile> filearchiveTrackPlayList) {

        // The output keeps the input's size and order; null entries stay null.
        List<PlayListFile> plFiles = new ArrayList<PlayListFile>();

        for (UMFileArchiveFile faf : filearchiveTrackPlayList) {

            plFiles.add(fromArchiveFile(faf));
        }

        return plFiles;
    }


    /**
     * Each copy is built through fromArchiveFile, so it gets its own randomID and singer number
     * and, in mode 3, normally does not equal its source.
     */
    public static List<PlayListFile> copyAll(List<PlayListFile> playListTrackPlayList) {

        List<PlayListFile> plFiles = new ArrayList<PlayListFile>();

        for (PlayListFile plf : playListTrackPlayList) {

            plFiles.add(fromArchiveFile(plf));
        }

        return plFiles;
    }


    @Override
    public int hashCode() {

        switch (equalityMode) {

            case 0:
                return super.hashCode();

            case 1:
                return super.hashCode();

            case 2:
                return super.hashCode() ^ positionTable;

            case 3:
                // Mixes in randomID so the hash agrees with mode-3 equals.
                return super.hashCode() ^ Long.valueOf(randomID).hashCode();

            default:
                return super.hashCode();
        }
    }


    public long getPlaylistStandbyStartTime() {
        return playlistStandbyStartTime;
    }

    public void setPlaylistStandbyStartTime(long playlistStandbyStartTime) {
        this.playlistStandbyStartTime = playlistStandbyStartTime;
    }

    /**
     * Stores only the text form; the numeric standby fields are untouched.
     */
    public void setPlaylistStandbyTime(String playlistStandbyTimeString) {
        this.playlistStandbyTimeString = playlistStandbyTimeString;
    }

    @Override
    public boolean equals(Object o) {

        // Non-playlist objects, and modes without a case here such as 1, fall back to the
        // inherited equals.
        if (o instanceof PlayListFile) {

            PlayListFile pfile = (PlayListFile) o;

            switch (equalityMode) {
                case 0:
                    return this == o;

                case 2:
                    return super.equals(o) && positionTable == pfile.positionTable;

                case 3:
                    return super.equals(o) && randomID == pfile.randomID;

                default:
                    break;
            }
        }

        return super.equals(o);
    }


}
