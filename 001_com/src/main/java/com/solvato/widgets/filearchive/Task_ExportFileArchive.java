/*
 * Exports the whole file archive off the event thread. It saves the archive, exports it to the
 * chosen directory, stores that directory as the last save location and reconnects. Only after the
 * reconnect does it rebuild the table models of both players' playlists, the wait list and the
 * wish list.
 */
package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_ExportFileArchive extends SwingWorker {
  
  private File directory;
  private FileArchive fileArchive;
  private Logger logger = Logger.getLogger(getClass().getName());
  
  public Task_ExportFileArchive(File dir) {
    super();
    directory = dir;
    fileArchive = FileArchive.getInstance();
  }

  @Override
  protected Object doInBackground() throws Exception {
    logger.info("Exporting FileArchive...");
    fileArchive.save();
    FileArchive.exportTo(directory);
    SystemPreferences.getInstance().setLastSaveDirectory(directory);
    fileArchive.reconnect();
    //recreate table models
    DualSoundPlayer.getInstance().getLeftPlayer().getPlayList().getTableModel().recreate();
    DualSoundPlayer.getInstance().getRightPlayer().getPlayList().getTableModel().recreate();
    WidgetManager.getInstance().getWaitListWidget().getListPanel().getFileTableModel().recreate();
    WidgetManager.getInstance().getWishListWidget().getListPanel().getListModel().recreate();
    // Listeners on "task_done" are told here, before doInBackground returns its status message.
    firePropertyChange("task_done", false, true);
    return "FileArchive exported!";
  }

}
