/*
 * Rewrites the drive part of stored file paths and group paths in the shared archive on a worker
 * thread, then reloads the groups tree and the panel when done. The package-private fields must be
 * set by a caller before execution; with renamePaths unset the task changes nothing and returns
 * true.
 */
package com.solvato.widgets.filearchive;

import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_ChangeFileArchivePaths extends SwingWorker {
  private final Logger logger = Logger.getLogger(getClass().getName());
  boolean renamePaths;

  String oldDrive;
  String newDrive;
  boolean updateFilePaths = true;

  private FileArchive archive;

  @Override
  protected void done() {
    FileArchivePanel.getInstance().getGroupsTree().reloadModel();
    FileArchivePanel.getInstance().refresh();

    firePropertyChange("task_done", Boolean.FALSE, Boolean.TRUE);
  }

  @Override
  public Object doInBackground () throws Exception {
    boolean succ = true;

    logger.info("Changing FileArchive Paths...");
    archive = FileArchive.getInstance();

    if (renamePaths) {
      boolean renameSucc = archive.replaceDeviceLetter(oldDrive, newDrive, updateFilePaths);
      if (!renameSucc) {
        logger.warning("Failed renaming device letters of file paths after importing filearchive");
      }
      // The group-path update runs even when the file-path rename failed, and the result is true
      // only if both calls succeed.
      succ &= renameSucc;
      renameSucc = archive.updateDeviceLetter(oldDrive, newDrive);
      if (!renameSucc) {
        logger.warning("Failed renaming device letters of group paths after importing filearchive");
      }
      succ &= renameSucc;
    }

    return succ;
  }

}
