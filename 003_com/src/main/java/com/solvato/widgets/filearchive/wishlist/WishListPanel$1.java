package com.solvato.widgets.filearchive.wishlist;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.widgets.common.Task_HarddiskScanning;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.Task_AddFilesToPlaylist;
import com.solvato.widgets.filearchive.Dialog_AddFiles;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

/**
 * Scans one directory on a background thread and appends the files found to the end of the wish
 * list.
 */
class WishListPanel$1 implements Runnable {

    private File dir;
    private boolean includeSubDirs;
    final WishListPanel panel;

    WishListPanel$1(WishListPanel panel, File dir, boolean includeSubDirs) {
        this.dir = dir;
        this.includeSubDirs = includeSubDirs;
        Objects.requireNonNull(panel);
        this.panel = panel;
    }

    @Override
    public void run() {
        Task_HarddiskScanning task1;
        int insertPosition;

        List<File> files1 = null;
        task1 = new Task_HarddiskScanning(SolvaTo_GUI.getInstance(), dir,
                includeSubDirs, true);
        try {
            task1.execute();
            // Blocks this thread until the scan ends; on interruption or a scan failure the error
            // is logged, files1 stays null and nothing is added.
            task1.get();
            files1 = task1.files;


        } catch (InterruptedException e1) {
            panel.logger.log(Level.WARNING, "", e1);
        } catch (ExecutionException e1) {
            panel.logger.log(Level.WARNING, "", e1);
        }

        if (files1 != null && files1.size() > 0) {
            // The current entry count puts the new files after all existing entries.
            insertPosition = panel.getWishList().getEntries().size();

            Task_AddFilesToPlaylist task;
            task = new Task_AddFilesToPlaylist(panel.getWishListTable(), files1, insertPosition, false);
            task.addPropertyChangeListener(new PropertyChangeListener() {
                
                private WishListPanel$1 owner;

                {
                    Objects.requireNonNull(WishListPanel$1.this);
                    this.owner = WishListPanel$1.this;
                }
                
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    WishListTable table;

                    // Only the done event clears the table's busy state and refreshes the file
                    // archive panel.
                    if (Swing_HC.isTaskDone(evt)) {
                        table = owner.panel.getWishListTable();
                        ((PlayListTable_AC) table).setBusy(false);
                        SolvaTo_GUI.getInstance().getSolvaToPanel().getFileArchivePanel().refresh();
                    }
                }

              
            });
            // The dialog is built around the task before the task starts.
            new Dialog_AddFiles(task);
            task.execute();
        }
    }

}
