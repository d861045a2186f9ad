/*
 * Keeps the jukebox waitlist topped up to at least two entries by appending files from a group
 * chosen in preferences, in round-robin order. A single eagerly created instance holds the cached
 * group name, the group, its file list and a cursor, so each call continues where the previous one
 * stopped. refillIfNeeded does nothing unless the jukebox exists and is visible and auto-fill is
 * enabled in preferences.
 */
package com.solvato.jukebox;

import com.solvato.id3.ArchiveFile;
import com.solvato.id3.FileArchiveGroup;
import com.solvato.jukebox.main.controller.JukeboxManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TM_New;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;

import java.util.ArrayList;

public class AutoFillManager {
    private static AutoFillManager ourInstance = new AutoFillManager();

    private SystemPreferences prefs;

    private String sAutoFillGroup = "";
    private FileArchiveGroup autoFillGroup = null;
    /**
     * Index of the next file to append; it wraps to 0 past the end, so with 3 files successive
     * appends take items 0, 1, 2, 0.
     */
    private int currentAutoFillItem = 0;
    private ArrayList<? extends ArchiveFile> autoFillFiles;

    public static AutoFillManager getInstance() {
        return ourInstance;
    }

    private AutoFillManager() {
        prefs = SystemPreferences.getInstance();
    }

    public void refillIfNeeded() {
        if (JukeboxManager.instance != null && JukeboxManager.getInstance().isJukeBoxVisible()) {
            if (prefs.fa_isJukeBoxAutoFillEnabled()) {
                PlayListTable_TM_New tableModel = WaitListPanel.instance.getTable().getTableModel();
                while (tableModel.getRowCount() < 2) { //fill if there are less than 2 songs in the list
                    String aFillGroup = prefs.fa_getJukeBoxAutoFillGroup();
                    // The file list is reloaded only when the preferred group name changes or no
                    // group is cached yet, and the cursor is kept across reloads.
                    if (!aFillGroup.equals(sAutoFillGroup) || autoFillGroup == null) {
                        sAutoFillGroup = aFillGroup;
                        autoFillGroup = FileArchiveDBHSQL.getInstance().getGroup(sAutoFillGroup);
                        autoFillFiles = JukeboxManager.getInstance().getFilesForGroup(autoFillGroup);
                    }
                    // Resets a cursor left beyond a shorter reloaded list. With an empty list it
                    // becomes 0 and the check below breaks out.
                    if (currentAutoFillItem >= autoFillFiles.size()) {
                        currentAutoFillItem = 0;
                    }
                    if (autoFillFiles.size() > currentAutoFillItem) {
                        JukeboxManagerSolvaToSwing.getInstance().addToWaitlistEnd(autoFillFiles.get(currentAutoFillItem));
                        currentAutoFillItem++;
                    } else {
                        break; //no files in that group
                    }
                }
            }
        }
    }
}
