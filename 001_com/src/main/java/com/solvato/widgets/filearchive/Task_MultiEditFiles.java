/*
 * Applies one bulk edit dialog's values to many archive files in a background task. For each file,
 * every field whose checkbox is ticked in the EditID3Tag_DL is copied onto the file. Tags are then
 * written to the audio file when requested, and the entry is updated in the file archive. A
 * MultiEditFilesDialog shows the current file and a running count. Cancelling that dialog or the
 * worker stops the loop before the next file. The result is false if any tag write or archive
 * update returns false.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.MeterEnum;
import com.solvato.main.controls.MultiEditFilesDialog;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.EditID3Tag_DL;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_MultiEditFiles extends SwingWorker {
  
  /**
   * Type codes for updateDialog's first argument: TYPE_FILE takes a file to show, TYPE_PROGRESS
   * the number of files finished.
   */
  public static final int TYPE_FILE = 0;
  public static final int TYPE_PROGRESS = 1;
  
  private boolean flagged;
  private EditID3Tag_DL editTagsDL;
  private Logger logger = Logger.getLogger(getClass().getName());
  private FileArchive fileArchive;
  private UMFileArchiveFile files[];
  private int count = 0; //number of files to edit
  private MultiEditFilesDialog dialog;

  public Task_MultiEditFiles(EditID3Tag_DL editDL, UMFileArchiveFile[] files) {
    super();
    editTagsDL = editDL;
    this.files = files;
    // count comes from the array length, so the dialog is sized for every file even if editing
    // stops early.
    this.count = this.files.length;
    dialog = new MultiEditFilesDialog(SolvaTo_GUI.getInstance(), count);
    fileArchive = FileArchive.getInstance();
  }
  
  /**
   * Checked only at the start of each file, so a cancel lets the file in progress finish.
   */
  public boolean shouldStop() {
    return dialog.isCancelled() || isCancelled();
  }

  @Override
  protected Object doInBackground() throws Exception {
    boolean succ = true;
    logger.info("Editing ID3-Tags of " + count + " files...");
    dialog.setVisible(true);
    if (files != null) {
      // Counts from one, so after the last of three files the dialog shows 3.
      int index = 1;
      for (UMFileArchiveFile umSoundFile : files) {
        if (shouldStop()) {
          break;
        }
        updateDialog(Task_MultiEditFiles.TYPE_FILE, umSoundFile);
        
        if (editTagsDL.artistCheckBox.isSelected()) {
          umSoundFile.setArtist(editTagsDL.artistField.getText());
        }
        if (editTagsDL.titleCheckBox.isSelected()) {
          umSoundFile.setTitle(editTagsDL.titleField.getText());
        }
        if (editTagsDL.trackCheckBox.isSelected()) {
          umSoundFile.setTrack(editTagsDL.trackField.getText());
        }
        if (editTagsDL.albumCheckBox.isSelected()) {
          umSoundFile.setAlbum(editTagsDL.albumField.getText());
        }
        if (editTagsDL.versionCheckBox.isSelected()) {
          umSoundFile.setVersion(editTagsDL.versionField.getText());
        }
        if (editTagsDL.yearCheckBox.isSelected()) {
          try {
            umSoundFile.setYear(editTagsDL.yearField.getText());
          } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
          }
        }
        if (editTagsDL.genreCheckBox.isSelected()) {
          String genre = editTagsDL.genreField.getText();
          // A genre not yet in the list is added and the list saved to disk before the file gets
          // it; dance styles below work the same way.
          if (!editTagsDL.genres.contains(genre)) {
            editTagsDL.genres.add(genre);
            editTagsDL.genres.saveToDisk(SystemPreferences.getInstance().g_getGenresListFile());
          }
          umSoundFile.setGenreName(genre);
        }
        if (editTagsDL.danceStyleCheckBox.isSelected()) {
          String danceStyle = editTagsDL.danceStyleField.getText();
          if (!editTagsDL.danceStyles.contains(danceStyle)) {
            editTagsDL.danceStyles.add(danceStyle);
            editTagsDL.danceStyles.saveToDisk(SystemPreferences.getInstance().g_getDanceStyleListFile());
          }
          umSoundFile.setDanceStyle(danceStyle);
        }
        if (editTagsDL.commentCheckBox.isSelected()) {
          umSoundFile.setComments(editTagsDL.commentArea.getText());
        }
        if (editTagsDL.bpmCheckBox.isSelected()) {
          umSoundFile.setBPM(editTagsDL.bpmField.getText());
        }
        if (editTagsDL.meterCheckBox.isSelected()) {
          umSoundFile.setMeter((MeterEnum) editTagsDL.meterComboBox.getSelectedItem());
        }
        if (editTagsDL.ratingCheckBox.isSelected()) {
          umSoundFile.setRating(editTagsDL.ratingPanel.getRating());
        }
        if (editTagsDL.composerCheckBox.isSelected()) {
          umSoundFile.setComposer(editTagsDL.composerField.getText());
        }
        if (editTagsDL.keyCheckBox.isSelected()) {
          umSoundFile.setKey(editTagsDL.keyComboBox.getSelectedItem().toString());
        }
        if (editTagsDL.replayGainCheckBox.isSelected()) {
          try {
            String rg = editTagsDL.replayGainField.getText();
            // An empty field, or text that does not parse as a float, sets 999.0 instead.
            if (rg.length() > 0) {
              umSoundFile.setReplayGain(Float.valueOf(rg).floatValue());
            } else {
              umSoundFile.setReplayGain(999.0);
            }
          } catch (NumberFormatException e) {
            logger.log(Level.INFO, "ReplayGain wrong format", e);
            umSoundFile.setReplayGain(999.0);
          }
        }
        //save ID3 Tag
        if (editTagsDL.saveToFileCheckBox.isSelected()) {
          try { 
            // This &= and the one on the archive update below are not short-circuit, so every file
            // is still written and updated after an earlier failure. A write that throws marks the
            // tag as corrupted but does not clear succ; only a false return does.
            succ &= TagManager.getInstance().writeTags(umSoundFile);
          } catch (Exception e) {
            umSoundFile.setId3TagCorrupted(true);
          }
        }
        //save tag information in the file archive
        succ &=fileArchive.updateFile(umSoundFile);
        if(!succ) {
          logger.info("Couldn't save id3 tag, maybe file is in use. add to queue.");
        }
        updateDialog(TYPE_PROGRESS, index);
        index++;
      }
    }
    // Set to 100 even when the loop was stopped early.
    setProgress(100);
    firePropertyChange("task_done", false, true);
    return succ;
  }
  
  /**
   * Expects an Integer type code followed by its payload; any other code is ignored.
   */
  protected void updateDialog(Object ... objects) {
    int type = (Integer) objects[0];
    switch (type) {
    case TYPE_FILE:
      UMFileArchiveFile faf = (UMFileArchiveFile) objects[1];
      dialog.showAnalyzingFile(faf);
      break;
    case TYPE_PROGRESS:
      int progress = (Integer) objects[1];
      dialog.updateProgress(progress);
      break;
    }
  }
}
