/*
 * Keeps the jukebox wait list holding at least two entries by cycling through the tracks of a
 * group chosen in preferences. The singleton caches the group, its filtered track list and a
 * cursor between calls, so successive refills continue where the last one stopped. Tracks are
 * appended through JukeboxManagerSolvaToSwing, whose table-model listener forwards the changed
 * wait list to JukeboxManager.
 */
package com.solvato.jukebox;

import com.solvato.id3.Track2;
import com.solvato.id3.TrackGroup;
import com.solvato.jukebox.main.controller.JukeboxManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TM_New;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;

import java.util.ArrayList;

public class AutoFillManager {

    /**
     * Tracks of the cached group, as returned by the backend with blacklisted files already
     * removed.
     */
    private ArrayList<? extends Track2> autoFillFiles;
    private static AutoFillManager ourInstance = new AutoFillManager();
    private SystemPreferences prefs = SystemPreferences.getInstance();
    /**
     * Group ID the cache was built for; an empty start value plus a null group forces a load on
     * the first refill.
     */
    private String sAutoFillGroup = "";
    private TrackGroup autoFillGroup = null;
    /**
     * Index of the next track to append; it persists across refills and is wrapped to 0 once it
     * passes the end of the list.
     */
    private int currentAutoFillItem = 0;

    public static AutoFillManager getInstance() {
        return ourInstance;
    }

    private AutoFillManager() {
    }

    public void refillIfNeeded() {
        if (JukeboxManager.instance != null && JukeboxManager.getInstance().isJukeBoxVisible()) {
            if (prefs.fa_isJukeBoxAutoFillEnabled()) {
                WaitListPanel waitListPanel = WaitListPanel.instance;
                WaitListTable waitListTable = waitListPanel.waitListTable;
                PlayListTable_TM_New tableModel = (PlayListTable_TM_New) waitListTable.getModel();
                // Reads the row count afresh on each pass, so the loop ends once appends bring the
                // wait list to two rows; for example an empty list gets two tracks.
                while (tableModel.getRowCount() < 2) {
                    String aFillGroup = prefs.fa_getJukeBoxAutoFillGroup();
                    // The preference is reread on each pass, so a changed group ID reloads the
                    // group and its tracks; the cursor is kept and only the wrap check below
                    // bounds it.
                    if (!aFillGroup.equals(sAutoFillGroup) || autoFillGroup == null) {
                        sAutoFillGroup = aFillGroup;
                        autoFillGroup = FileArchiveDBHSQL.getInstance().getGroupById(sAutoFillGroup);
                        autoFillFiles = JukeboxManager.getInstance().getFilesForGroup(autoFillGroup);
                    }
                    // Wraps the cursor: with 3 tracks, a cursor of 3 becomes 0, so the fourth
                    // append repeats the first track.
                    if (currentAutoFillItem >= autoFillFiles.size()) {
                        currentAutoFillItem = 0;
                    }
                    // Only false when the group has no tracks; breaking out then stops the while
                    // loop from spinning on an empty group.
                    if (autoFillFiles.size() > currentAutoFillItem) {
                        JukeboxManagerSolvaToSwing.getInstance().addToWaitlistEnd(autoFillFiles.get(currentAutoFillItem));
                        currentAutoFillItem++;
                    } else {
                        // nothing to fill from
                        break;
                    }
                }

            }
        }
    }
}
