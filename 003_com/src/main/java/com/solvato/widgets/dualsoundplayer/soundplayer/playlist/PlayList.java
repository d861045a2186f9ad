/*
 * Implements the PlayList_IF operations with fixed results. The row-based addFile, insertFiles and
 * swapFiles report false without changing anything. setModified, clearAll, placeFile and
 * refreshFile do nothing, and the list queries and removals throw NullPointerException.
 * getCurrentIndex and getPlayCount read two private int fields, while save and loadFromFile route
 * through removeAll and getFiles.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PlayList extends PlayList_IF {

    /**
     * Never assigned, so every method that delegates to it fails.
     */
    private PlayListIO playListIO;

    /**
     * Nothing in this class assigns firstIndex or lastIndex, so getCurrentIndex and getPlayCount
     * both return the int default 0.
     */
    private int firstIndex;
    private int lastIndex;


    @Override
    public final boolean addFile(PlayListFile faf, int rowTo) {


        return (false);
    }

    @Override
    public final boolean insertFiles(List<PlayListFile> id3TrackPlayList, int rowTo) {

        return (false);
    }

    @Override
    public final void setModified(boolean b) {


    }

    @Override
    public final boolean save() {

        // save reports whatever removeAll reports, so it ends with the same NullPointerException
        // that removeAll throws.
        return removeAll();
    }


    @Override
    public final void clearAll() {


    }


    @Override
    public final boolean swapFiles(int rowFrom, int rowTo) {

        return (false);
    }

    @Override
    public final void resetPlayOrder() {

        throw new NullPointerException();
    }

    @Override
    public final void placeFile(PlayListFile fileArchiveFile, int playListInsertPosition) {

    }

    @Override
    public final int getCurrentIndex() {

        return firstIndex;
    }

    @Override
    public final int getPlayCount() {

        return lastIndex;
    }

    @Override
    public final boolean addFile(PlayListFile file) {

        throw new NullPointerException();
    }

    @Override
    public final boolean removeAll() {

        throw new NullPointerException();
    }

    @Override
    public final boolean addArchiveFile(UMFileArchiveFile faf) {

        throw new NullPointerException();
    }

    @Override
    public final List<PlayListFile> getFiles() {

        throw new NullPointerException();
    }

    @Override
    public final int getFileCount() {

        throw new NullPointerException();
    }

    @Override
    public final boolean removeFile(PlayListFile file) {

        throw new NullPointerException();
    }


    @Override
    public final boolean removeArchiveFile(UMFileArchiveFile file) {

        throw new NullPointerException();
    }

    @Override
    public final void refreshFile(PlayListFile faf) {

    }


    @Override
    public final void loadFromFile(File filename) throws IOException {

        // getFiles is evaluated as the argument before writePlaylistFile runs, so its exception is
        // raised before the loader touches the given file.
        PlaylistLoader plIO = new PlaylistLoader();
        plIO.writePlaylistFile(this.getFiles(), filename);


    }
}
