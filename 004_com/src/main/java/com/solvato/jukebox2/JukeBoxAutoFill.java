/*
 * Tops up the jukebox wait-list from an archive group chosen in the preferences, cycling through
 * that group's files in order. The single instance keeps the group id, the loaded group and its
 * file list, and the next position across calls, so each refill continues where the last one
 * stopped. It acts only while the jukebox window is shown and auto-fill is enabled.
 */
package com.solvato.jukebox2;

import com.solvato.id3.TrackGroup;
import com.solvato.id3.Track;
import com.solvato.jukebox.JukeboxManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TM_New;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;

import java.util.ArrayList;

/**
 * Keeps at least two entries in the wait-list, taking the files of the JukeBox auto-fill group
 * configured in the preferences one after another.
 */
public class JukeBoxAutoFill {

    private static JukeBoxAutoFill instance = new JukeBoxAutoFill();

    private SystemPreferences preferences = SystemPreferences.getInstance();

    private String lastFillGroup = "";
    private TrackGroup lastFillFolder = null;

    private ArrayList<? extends Track> fillFiles;
    private int nextFileIndex = 0;

    public static JukeBoxAutoFill getInstance() {
        return instance;
    }

    private JukeBoxAutoFill() {
    }

    public void fillWaitList() {
        if (JukeboxManager.instance != null && JukeboxManager.getInstance().isWindowShown()) {
            if (preferences.fa_isJukeBoxAutoFillEnabled()) {
                PlayListTable_TM_New tableModel = WaitListPanel.instance.getWaitListTable().getTableModel();
                // Each pass adds one file, and the loop relies on addFile raising the row count.
                // With 0 rows, two files are added.
                while (tableModel.getRowCount() < 2) {
                    String aFillGroup = preferences.fa_getJukeBoxAutoFillGroup();
                    // The group and its files are reloaded only when the preference changes or no
                    // group is loaded yet. nextFileIndex is kept across a reload and is wrapped
                    // below.
                    if (!aFillGroup.equals(lastFillGroup) || lastFillFolder == null) {
                        lastFillGroup = aFillGroup;
                        lastFillFolder = FileArchiveDBHSQL.getInstance().getGroupById(lastFillGroup);
                        fillFiles = JukeboxManager.getInstance().getFiles(lastFillFolder);
                    }
                    // Wraps the index, e.g. 3 files and index 3 gives 0. An empty group leaves
                    // index 0 failing the next check, which breaks the loop instead of spinning.
                    if (nextFileIndex >= fillFiles.size()) {
                        nextFileIndex = 0;
                    }
                    if (fillFiles.size() > nextFileIndex) {
                        AutoDJController.getInstance().addFile(fillFiles.get(nextFileIndex));
                        nextFileIndex++;
                    } else {
                        // the group has no files to add
                        break;
                    }
                }
            }
        }
    }
}
