/*
 * Replaces the file archive's contents from a file off the event thread while keeping four
 * properties of the current archive. It reads the "dk", "ik", "it" and "uc" properties, saves,
 * imports, and reconnects. A server instance in multi-instance mode first shuts its database down
 * before that reconnect. The kept properties are then written back over the imported ones, the
 * archive is saved and reconnected again, and when a GUI exists its table models are rebuilt after
 * each reconnect. Optionally, file and group paths are then rewritten from oldName to newName. The
 * result is true only if the import and every requested rename succeed.
 */
package com.solvato.widgets.filearchive;

import com.bley.profiling.ProfilerX;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_ImportFileArchive extends SwingWorker  {

  /**
   * Must be set, with oldName and newName, before the worker runs, since doInBackground reads them
   * after the import.
   */
  private boolean renamePaths;
  private Logger logger = Logger.getLogger(getClass().getName());
  private FileArchive fileArchive;
  private File file;
  private String newName;
  private String oldName;
  
  public Task_ImportFileArchive(File dir) {
    super();
    file = dir;
  }

  public boolean getRenamePaths() {
    return renamePaths;
  }
  public void setRenamePaths(boolean renameDeviceLetterOrFilePath) {
    renamePaths = renameDeviceLetterOrFilePath;
  }
  public String getOldName() {
    return oldName;
  }
  public void setOldName(String renameOld) {
    oldName = renameOld;
  }
  public String getNewName() {
    return newName;
  }
  public void setNewName(String renameNew) {
    newName = renameNew;
  }
  
  @Override
  protected Object doInBackground() throws Exception {
    boolean succ = true;
    ProfilerX prof = new ProfilerX(true);
    logger.info("Importing FileArchive...");
    fileArchive = FileArchive.getInstance();
    // Captured before the import so these values survive it; a property that was null here keeps
    // whatever the import brought.
    String dk = fileArchive.getProperty("dk", false);
    String ik = fileArchive.getProperty("ik", false);
    String it = fileArchive.getProperty("it", false);
    String uc = fileArchive.getProperty("uc", false);
    prof.start(">Saving FileArchive...");
    fileArchive.save();
    prof.stop("<");
    prof.start(">Importing FileArchive...");
    // An exception from importFrom is logged and marks the import as failed, as does a false
    // return.
    try {
      succ &= fileArchive.importFrom(file);
    } catch (Throwable e) {
      logger.log(Level.WARNING,"",e);
      succ = false;
    }
    prof.stop("<");
    if (!succ) {
      logger.warning("Importing FileArchive failed.");
    }
    if (SystemPreferences.getInstance().fa_isServerInstance() 
        && SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
      prof.start("Shutting down DB...");
      FileArchive.getInstance().shutdownDatabase();
      prof.stop("<");
    }
    prof.start("Reconnecting...");
    fileArchive.reconnect();
    // Models are rebuilt only when SolvaTo_GUI.instance is set. The black list widget may be
    // absent.
    if (SolvaTo_GUI.instance != null) {
      //recreate table models
      DualSoundPlayer.getInstance().getLeftPlayer().getPlayList().getTableModel().recreate();
      DualSoundPlayer.getInstance().getRightPlayer().getPlayList().getTableModel().recreate();
      
      WidgetManager.getInstance().getWaitListWidget().getListPanel().getFileTableModel().recreate();
      WidgetManager.getInstance().getWishListWidget().getListPanel().getListModel().recreate();
      if (WidgetManager.getInstance().getBlackListWidget() != null) {
        WidgetManager.getInstance().getBlackListWidget().getListPanel().getListModel().recreate();
      }
    }
    prof.stop("<");
    // Written back only after the first reconnect, so the values land in the imported archive and
    // are saved with it below.
    if (dk != null) {
      fileArchive.setProperty("dk", dk, false);
    }
    if (ik != null) {
      fileArchive.setProperty("ik", ik, false);
    }
    if (it != null) {
      fileArchive.setProperty("it", it, false);
    }
    if (uc != null) {
      fileArchive.setProperty("uc", uc, false);
    }
    prof.start("Saving FileArchive...");
    // This second save stores the restored properties, and the second reconnect and model rebuild
    // make the views show that final state.
    fileArchive.save();
    prof.stop(">saved.");
    prof.start("Reconnecting2...");
    fileArchive.reconnect();
    if (SolvaTo_GUI.instance != null) {
      //recreate table models
      DualSoundPlayer.getInstance().getLeftPlayer().getPlayList().getTableModel().recreate();
      DualSoundPlayer.getInstance().getRightPlayer().getPlayList().getTableModel().recreate();
      
      WidgetManager.getInstance().getWaitListWidget().getListPanel().getFileTableModel().recreate();
      WidgetManager.getInstance().getWishListWidget().getListPanel().getListModel().recreate();
      if (WidgetManager.getInstance().getBlackListWidget() != null) {
        WidgetManager.getInstance().getBlackListWidget().getListPanel().getListModel().recreate();
      }
    }
    prof.stop("<");
    if (renamePaths) {
      prof.start("Renaming path");
      //rename dev letters/file paths
      boolean renameSucc = fileArchive.renameFilePaths(oldName, newName);
      if (! renameSucc) {
        logger.warning("Failed renaming device letters of file paths after importing filearchive");
      }
      // The group rename still runs when the file rename failed; each failure is logged and clears
      // the result.
      succ &= renameSucc;
      //rename dev letters/group paths
      boolean renameSucc2 = fileArchive.renameGroupPaths(oldName, newName);
      if (! renameSucc2) {
        logger.warning("Failed renaming device letters of group paths after importing filearchive");
      }
      succ &= renameSucc2;
      prof.stop("<");
    }
    return succ;
  }
  
  /**
   * Runs on the event thread once doInBackground has finished, also when it threw, so the panel is
   * reloaded and "task_done" fired in every case.
   */
  @Override
  protected void done() {
     FileArchivePanel.getInstance().getController().reload();
     FileArchivePanel.getInstance().getController().refresh();
     firePropertyChange("task_done", false, true);
  }
}
