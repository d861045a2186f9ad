/*
 * Re-reads the tags of each given archive file on a SwingWorker thread, saves the file to the
 * archive and announces the change, while a ReloadID3TagsDialog shows progress. Files are handled
 * in list order. Dialog updates are queued to the Swing thread, but each change event uses
 * invokeAndWait, so listeners finish with one file before the next is read. Cancelling from the
 * dialog or the worker stops the loop before the next file.
 */
package com.solvato.widgets.common;

import com.solvato.main.controls.ReloadID3TagsDialog;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_ReloadID3Tags extends SwingWorker<Object, Void> {

    private final Logger logger = Logger.getLogger(getClass().getName());
    private final List<UMFileArchiveFile> files;
    final ReloadID3TagsDialog dialog;
    /**
     * Zero when no list is given; the dialog receives it as the total.
     */
    private int fileCount;

    public Task_ReloadID3Tags(List<UMFileArchiveFile> files) {
        this.files = files;
        if (files != null) {
            this.fileCount = files.size();
        }
        this.dialog = new ReloadID3TagsDialog(SolvaTo_GUI.getInstance(), fileCount);
    }

    @Override
    protected Object doInBackground() throws Exception {
        Thread.currentThread().setName("Task_ReloadID3Tags");

        logger.info(() -> "Reading " + fileCount + " ID3-Tags...");

        dialog.setVisible(true);

        FileArchive fileArchive = FileArchive.getInstance();

        // A 1-based count of finished files, sent to the dialog after each one.
        int c = 1;
        for (final UMFileArchiveFile faf : files) {
            if (dialog.taskCanceled || this.isCancelled()) {
                break;
            }

            updateDialog(0, faf);

            try {
                // A failed tag read is printed, and the file is still saved and announced with
                // whatever values it holds.
                TagManager.getInstance().readTags(faf);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // update File in Database
            fileArchive.updateFile(faf);

            // notify rest.
            UMSwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    SolvaToEvent ev = new SolvaToEvent(31);
                    ev.file = faf;
                    SolvaToEventManager.getInstance().fireEvent(ev);
                }
            });


            updateDialog(1, c++);

        }

        // Also fired after a cancelled run.
        firePropertyChange("task_done", Boolean.FALSE, Boolean.TRUE);

        return Boolean.TRUE;
    }

    /**
     * Mode 0 with a file fills the folder and file labels; any other mode takes objects[1] as the
     * progress count. Updates run later on the Swing thread, so the labels can lag behind the
     * worker.
     */
    private void updateDialog(Object... objects) {

        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                int mode = (int) objects[0];
                if (mode == 0) {
                    UMFileArchiveFile pathFile = (UMFileArchiveFile) objects[1];
                    // Both labels are cleared when the file has no path or parent; the folder
                    // label is set only when the parent is an existing directory.
                    if (pathFile != null && pathFile.getPathFile(false) != null && pathFile.getPathFile(false).getParentFile() != null) {
                        File f = pathFile.getPathFile(false).getParentFile();
                        if (f.isDirectory()) {
                            dialog.l_analyzingDir.setText(dialog.txtAnalyzingDir.concat(" ").concat(f.getAbsolutePath()));
                            dialog.l_analyzingDir.setToolTipText(dialog.l_analyzingDir.getText());
                        }
                        dialog.l_analyzingFile.setText(dialog.txtAnalyzingFile.concat(" ").concat(pathFile.getPathFile(false).getName()));
                        dialog.l_analyzingFile.setToolTipText(dialog.l_analyzingFile.getText());
                    } else {
                        dialog.l_analyzingDir.setText("");
                        dialog.l_analyzingFile.setText("");
                    }
                } else {
                    dialog.updateProgress((int) objects[1]);
                }
            }
        });
    }
}
