/*
 * Replaces the shared file archive with a backup from a directory on a worker thread, carrying
 * four settings of the current archive across the swap. The archive is shut down, restored and
 * reopened, the saved settings are written back, and it is shut down and reopened once more before
 * an optional rename of drive letters in file and group paths. A failed restore is logged, but the
 * remaining steps still run. The result is false if the restore or either rename failed. When the
 * task ends, the groups tree and panel are reloaded.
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

public class Task_ImportFileArchive extends SwingWorker {
  private Logger logger = Logger.getLogger(getClass().getName());
  private File dir;
  private FileArchive archive;
  public boolean renamePaths;
  public String oldDrive;
  public String newDrive;

  public Task_ImportFileArchive(File dir) {
    this.dir = dir;
  }

  @Override
  protected Object doInBackground () throws Exception {
    boolean succ = true;
    ProfilerX prof = new ProfilerX(true);

    logger.info("Importing FileArchive...");
    archive = FileArchive.getInstance();

    // Read from the current archive before the restore so they can be written into the restored
    // one; a null value is not written back.
    String dk = archive.getSetting("dk", false);
    String ik = archive.getSetting("ik", false);
    String it = archive.getSetting("it", false);
    String uc = archive.getSetting("uc", false);

    // save old archive
    prof.start(">Saving FileArchive...");
    archive.shutdown();
    prof.stop("<");

    // import new archive
    prof.start(">Importing FileArchive...");

    try {
      // An exception here is logged and clears succ, as a false return does.
      succ &= FileArchive.restoreBackup(dir);
    } catch (Throwable t) {
      logger.log(Level.WARNING,"", t);
      succ = false;
    }

    prof.stop("<");

    if (!succ) {
      logger.warning("Importing FileArchive failed.");
    }

    // Only a server instance in multi-instance mode also stops the queue handler, if one exists,
    // and compacts the database before reconnecting.
    if (SystemPreferences.getInstance().fa_isServerInstance() && SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
      prof.start("Shutting down DB...");
      FileArchive fileArchive = FileArchive.getInstance();
      if (fileArchive.queueHandler != null) {
        fileArchive.queueHandler.shutdown();
      }
      fileArchive.database.shutdownCompact();
      prof.stop("<");
    }

    prof.start("Reconnecting...");
    archive.reopenDatabase();
    // Saving and reloading the playlists is skipped when no main window instance exists; only the
    // database is reopened then.
    if (SolvaTo_GUI.instance != null) {
      DualSoundPlayer.getInstance().soundPlayerPanel1.playListPanel.playList.save();
      DualSoundPlayer.getInstance().soundPlayerPanel2.playListPanel.playList.save();
      WidgetManager.getInstance().waitListWidget.waitListPanel.waitList.reloadFromIo();
      DualSoundPlayer.getInstance().soundPlayerPanel1.playListPanel.getPlayList().reloadFromIo();
      if (DualSoundPlayer.getInstance().soundPlayerPanel2 != null) {
        DualSoundPlayer.getInstance().soundPlayerPanel2.playListPanel.getPlayList().reloadFromIo();
      }
    }
    prof.stop("<");


    // write everything again
    if (dk != null) {archive.setSetting("dk", dk, false);}
    if (ik != null) {archive.setSetting("ik", ik, false);}
    if (it != null) {archive.setSetting("it", it, false);}
    if (uc != null) {archive.setSetting("uc", uc, false);}

    prof.start("Saving FileArchive...");
    // This second shutdown and reopen happen after the settings are rewritten, so the archive is
    // closed and reopened with them in place before the rename step.
    archive.shutdown();
    prof.stop(">saved.");

    prof.start("Reconnecting2...");
    archive.reopenDatabase();
    if (SolvaTo_GUI.instance != null) {
      DualSoundPlayer.getInstance().soundPlayerPanel1.playListPanel.playList.save();
      DualSoundPlayer.getInstance().soundPlayerPanel2.playListPanel.playList.save();
      WidgetManager.getInstance().waitListWidget.waitListPanel.waitList.reloadFromIo();
      DualSoundPlayer.getInstance().soundPlayerPanel1.playListPanel.getPlayList().reloadFromIo();
      if (DualSoundPlayer.getInstance().soundPlayerPanel2 != null) {
        DualSoundPlayer.getInstance().soundPlayerPanel2.playListPanel.getPlayList().reloadFromIo();
      }
    }
    prof.stop("<");


    if (renamePaths) {
      prof.start("Renaming path");

      // File paths are renamed here with false as the third argument. Both rename calls run even
      // if the first one fails.
      boolean renameSucc = archive.replaceDeviceLetter(oldDrive, newDrive, false);
      if (!renameSucc) {
        logger.warning("Failed renaming device letters of file paths after importing filearchive");
      }
      succ &= renameSucc;
      renameSucc = archive.updateDeviceLetter(oldDrive, newDrive);
      if (!renameSucc) {
        logger.warning("Failed renaming device letters of group paths after importing filearchive");
      }
      succ &= renameSucc;

      prof.stop("<");
    }

    // True only if the restore succeeded and, when renamePaths is set, both renames succeeded too.
    return succ;
  }

  @Override
  protected void done() {
    FileArchivePanel.getInstance().getGroupsTree().reloadModel();
    FileArchivePanel.getInstance().refresh();

    firePropertyChange("task_done", Boolean.FALSE, Boolean.TRUE);
  }


}
