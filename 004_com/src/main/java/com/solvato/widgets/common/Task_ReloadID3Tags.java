/*
 * Rereads the tags of each file in a list on a background worker, with a progress dialog. For each
 * file it reports the file, reads its tags and checks it against the archive. It then dispatches
 * an event on the event thread and waits for that dispatch to finish before reporting progress and
 * moving on. Cancelling from the dialog or the worker ends the loop before the next file.
 */
package com.solvato.widgets.common;

import com.bley.profiling.ProfilerX;
import com.solvato.main.controls.ReloadID3TagsDialog;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_ReloadID3Tags extends SwingWorker {

    private Logger logger = Logger.getLogger(this.getClass().getName());
    private ArrayList<UMFileArchiveFile> fileList;
    private ReloadID3TagsDialog tagsDialog;
    public static final int UPDATE_FILE = 0;
    public static final int UPDATE_PROGRESS = 1;
    /**
     * Stays 0 for a null list, so the dialog is sized for no files.
     */
    private int fileCount;

    public Task_ReloadID3Tags(ArrayList<UMFileArchiveFile> files) {
        fileList = files;
        if (files != null) {
            fileCount = files.size();
        }
        tagsDialog = new ReloadID3TagsDialog(SolvaTo_GUI.getInstance(), fileCount);
    }

    @Override
    protected Object doInBackground() throws Exception {
        boolean succ = true;
        logger.info("Reading " + fileCount + " ID3-Tags...");
        ProfilerX prof = new ProfilerX(true);
        prof.start();
        tagsDialog.setVisible(true);

        // One-based count of finished files, sent as progress after each file.
        int i = 1;
        FileArchive fileArchive = FileArchive.getInstance();

        for (final UMFileArchiveFile faf : fileList) {
            if (shouldStop()) {
                break;
            }

            updateDialog(Integer.valueOf(UPDATE_FILE), faf);

            // reread tags
            TagManager.getInstance().readTags(faf);

            fileArchive.isFileStored(faf);

            // fire event
            UMSwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    SolvaToEvent ev = new SolvaToEvent(31);
                    ev.setFile(faf);
                    SolvaToEventManager.instance().dispatch(ev);
                }
            });

            updateDialog(Integer.valueOf(UPDATE_PROGRESS), Integer.valueOf(i));
            i++;
        }
        firePropertyChange("task_done", false, true);
        return succ;
    }

    protected void updateDialog(Object... objects) {
        // The arguments are held in a final local so the posted Runnable can read them; all dialog
        // updates run later on the event thread, in the order posted.
        final Object[] objs = objects;
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                int i = (Integer) objs[0];
                if (i == UPDATE_FILE) {
                    tagsDialog.updateAnalyzingFile((UMFileArchiveFile) objs[1]);
                }
                else {
                    tagsDialog.updateProgress(((Integer) objs[1]).intValue());
                }
            }
        });
    }

    public boolean shouldStop() {
        return tagsDialog.isCancelled() || isCancelled();
    }

}
