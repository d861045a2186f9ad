/*
 * Exports the shared archive to a directory after shutting the archive down. Whether or not the
 * export succeeds, it then reopens the database and saves and reloads the player and wait lists.
 */
package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_ExportFileArchive extends SwingWorker {
  private Logger logger = Logger.getLogger(getClass().getName());
  private File dir;
  private FileArchive archive;

  public Task_ExportFileArchive(File dir) {
    this.dir = dir;
    archive = FileArchive.getInstance();
  }

  @Override
  protected Object doInBackground () throws Exception {
    logger.info("Exporting FileArchive...");

    archive.shutdown();

    try {
      FileArchive.exportArchive(dir);

      // Reached only if the export did not throw, so a failed export leaves the last save
      // directory unchanged.
      SystemPreferences.getInstance().setLastSaveDirectory(dir);
    } finally {
      archive.reopenDatabase();
      DualSoundPlayer.getInstance().soundPlayerPanel1.playListPanel.playList.save();
      DualSoundPlayer.getInstance().soundPlayerPanel2.playListPanel.playList.save();
      WidgetManager.getInstance().waitListWidget.waitListPanel.waitList.reloadFromIo();
      DualSoundPlayer.getInstance().soundPlayerPanel1.playListPanel.getPlayList().reloadFromIo();
    }

    // An exception from the export propagates once the finally block has run, so task_done fires
    // only after a successful export.
    firePropertyChange("task_done", Boolean.FALSE, Boolean.TRUE);
    return "FileArchive exported!";
  }

}
