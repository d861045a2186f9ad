package com.solvato.widgets.dualsoundplayer.soundplayer.waitlist;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTableModelEvent;

import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class WaitListTableModelListener implements TableModelListener {
  private Logger logger = Logger.getLogger(this.getClass().getName());
  
  private WaitListTable waitListTable;
  
  public WaitListTableModelListener(WaitListTable jTable) {
    waitListTable = jTable;
  }
  
  /**
   * Reacts to changes of the wait list table model.
   *
   * DELETE - handles the deleted files and loads tracks into free players
   * INSERT - loads the first added file(s), if fewer than two files are loaded
   * UPDATE - reorders the rows in AutoDJ mode with DJ play order
   */
  public void tableChanged(TableModelEvent e) {
    // Everything below, including the final change notification, is skipped unless wait list mode
    // is on.
    if (!SystemPreferences.getInstance().isWaitlistMode()) return;
    
    // Assumes the model only fires PlayListTableModelEvent; any other TableModelEvent throws
    // ClassCastException here.
    PlayListTableModelEvent pe = (PlayListTableModelEvent) e;
    
    waitListTable.waitListPanel.waitList.reloadFromIo();
    
    if (pe.getType() == PlayListTableModelEvent.DELETE) {
      WaitListTable.handleRemovedFiles(pe.files);
      
      // A deletion may free a player, so refilling starts from the first deleted row.
      waitListTable.removeRow(pe.getFirstRow());
     
      //if the last waitlist file was deleted and AutoDJ mode is active
      if (AutoDJManager.getInstance().isActive() && waitListTable.getRowCount() == 0 &&
          SystemPreferences.getInstance().isWaitlistMode()) {
        AutoDJManager.getInstance().stop(false);
      }

      SolvaToEvent ev = new SolvaToEvent(33, pe);
      SolvaToEventManager.getInstance().fireEvent(ev);


    } else if (e.getType() == PlayListTableModelEvent.INSERT) {
      if (AutoDJManager.getInstance().isActive() && SystemPreferences.getInstance().isPlayOrder_DJ_Mode()) {
        waitListTable.onRowsMoved(pe.updatedRows);
      }


      final PlayListTableModelEvent event = pe;

      // Counts files loaded before this insert; with two already loaded, nothing is loaded here.
      final int size = DualSoundPlayer.getInstance().getLoadedFiles().size();
      if (size < 2) {
        // Assumes an insert event carries at least one file; an empty list throws here.
        final PlayListFile file = event.files.get(0);

        // Runs after the first file is loaded. Only when no player held a file is a second one
        // loaded, e.g. 0 loaded and 3 inserted loads files 0 and 1.
        Runnable r = new Runnable() {
          public void run() {
            if (size == 0 && event.files.size() > 1) {
              PlayListFile pFile = event.files.get(1);
              if (!DualSoundPlayer.getInstance().containsLoadedFile(pFile)) {
                loadFile(pFile);
              }
            }
          }
        };

        // A file already in a player is not loaded again, and then the follow-up task is skipped
        // too.
        if (!DualSoundPlayer.getInstance().containsLoadedFile(file)) {
          loadFile(file, r);
        }
      }


      SolvaToEvent ev = new SolvaToEvent(33, pe);
      SolvaToEventManager.getInstance().fireEvent(ev);


    } else if (e.getType() == PlayListTableModelEvent.UPDATE) {
      if (AutoDJManager.getInstance().isActive() && SystemPreferences.getInstance().isPlayOrder_DJ_Mode()) {
        waitListTable.onRowsMoved(pe.updatedRows);
      }
    }

    //inform listeners that the waitListTable model has been changed
    if (!waitListTable.blockPlaylistTableChangeEvent) {
      SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(waitListTable, 17, e));
    }
  }
  
  /**
   * Loads a file into a SoundPlayerPanel of the DualSoundPlayer
   * @param pFile the file to be loaded
   * @param postTasks array of Runnables, that shall be executed after Track is loaded
   */
  void loadFile(PlayListFile pFile, Runnable... postTasks) {
    SoundPlayerPanel sp;
    
    //a given SoundPlayerPanel instance should load a File
    if ((sp = pFile.soundPlayerPanel) != null) {
      sp.loadFile(pFile, false, postTasks);
      postTasks = null;
      // Cleared so a later load of the same file goes through selectPanelForLoad instead.
      pFile.soundPlayerPanel = null; //forget the dedicated SoundPlayer for this File
      return;
    } else if ((sp = DualSoundPlayer.getInstance().selectPanelForLoad(pFile)) != null) {
      sp.loadFile(pFile, false, postTasks);
    } else {
      // With no free panel the file stays unloaded and the post tasks never run.
      logger.warning("no soundplayer to load!");
    }    
  }
  


}
