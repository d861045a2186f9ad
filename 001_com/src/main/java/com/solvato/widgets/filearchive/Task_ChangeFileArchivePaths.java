/*
 * SwingWorker that rewrites the stored paths of the shared FileArchive, replacing renameOld with
 * renameNew in both file paths and group paths. The three properties must be set before execute.
 * With the rename flag false the task changes nothing and reports true. When it finishes it
 * refreshes the group tree and fires task_done.
 */
package com.solvato.widgets.filearchive;

import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_ChangeFileArchivePaths extends SwingWorker{

    private Logger logger = Logger.getLogger(this.getClass().getName());    
    private boolean renameDeviceLetterOrFilePath;
    private String renameOld;
    private String renameNew;
    private FileArchive fileArchive;
    
    public boolean isRenameDeviceLetterOrFilePath() {
        return renameDeviceLetterOrFilePath;
    }

    public void setRenameDeviceLetterOrFilePath(boolean renameDeviceLetterOrFilePath) {
        this.renameDeviceLetterOrFilePath = renameDeviceLetterOrFilePath;
    }

    public String getRenameOld() {
        return renameOld;
    }

    public void setRenameOld(String renameOld) {
        this.renameOld = renameOld;
    }

    public String getRenameNew() {
        return renameNew;
    }

    public void setRenameNew(String renameNew) {
        this.renameNew = renameNew;
    }
    
    @Override
    protected Object doInBackground() throws Exception {
        // Both renames are attempted even if the first fails. The result is true only if both
        // succeed.
        boolean succ = true;
        logger.info("Changing FileArchive Paths...");
        
        fileArchive = FileArchive.getInstance();
        if (renameDeviceLetterOrFilePath) {
            boolean renameSucc = fileArchive.renameDeviceLetters(renameOld, renameNew);
            if (!renameSucc) {
                logger.warning("Failed renaming device letters of file paths after importing filearchive");
            }
            succ &= renameSucc;
            renameSucc = fileArchive.renameGroupPaths(renameOld, renameNew);
            if (!renameSucc) {
                logger.warning("Failed renaming device letters of group paths after importing filearchive");
            }
            succ &= renameSucc;

        }
        return succ;

    }
    
    /**
     * Called on the Swing event thread after doInBackground ends, even if it threw, so the tree is
     * refreshed in every case.
     */
    @Override
    protected void done() {
        FileArchivePanel.getInstance().getGroupTree().refresh();
        FileArchivePanel.getInstance().getGroupTree().updateView();
        firePropertyChange("task_done", false, true);
    }
}
