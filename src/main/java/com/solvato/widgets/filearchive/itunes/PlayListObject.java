/*
 * Wraps a Playlist for the import list, and the monitor sets selected once the import reaches it.
 */
package com.solvato.widgets.filearchive.itunes;

import com.solvato.itunes2.Playlist;

public class PlayListObject {

    boolean processed=false;
    boolean selected=false;
    Playlist playList;

    public PlayListObject(Playlist playList) {
        this.playList=playList;
    }

    @Override
    public String toString() {
        return playList.toString();
    }

}
