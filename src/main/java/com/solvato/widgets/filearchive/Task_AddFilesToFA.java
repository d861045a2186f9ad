/*
 * Adds a batch of files to one track group of the shared file archive on a background task, taking
 * the batch as an array or as a list depending on the constructor used. Each entry first fires a
 * state_update event with its index. Plain files are then wrapped as archive files and added
 * directly. Directories and m3u entries are instead read through a playlist loader, and every path
 * it returns is added. The progress maximum is the entry count fixed at construction, and both
 * loops stop early when the task is cancelled.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.io.HC_Persistence;
import com.solvato.id3.TrackGroup;
import com.solvato.main.controls.UMTask2;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlaylistLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Task_AddFilesToFA extends UMTask2 {

  private TrackGroup group;
  private File[] files;
  private List<File> fileList;
  private Logger logger = java.util.logging.Logger.getLogger(getClass().getName());
  private int totalCount;
  private FileArchive archive;
  /**
   * Copied into the loader's verbose flag; nothing in this class sets it, so it stays false.
   */
  private boolean keepExisting = false;
  /**
   * Set once the index reaches totalCount, which ends the array loop; it is never reset, so the
   * array branch runs only once per instance.
   */
  private boolean finished;

  public Task_AddFilesToFA(TrackGroup group, List<File> files) {
    this.group = group;
    this.fileList = files;
    this.totalCount = fileList.size();
    this.archive = FileArchive.getInstance();
  }

  @Override
  public final int getProgressMax() {
    return totalCount;
  }

  public Task_AddFilesToFA(TrackGroup group, File[] files) {
    this.group = group;
    this.files = files;
    this.totalCount = files.length;
    this.archive = FileArchive.getInstance();
  }

  @Override
  protected Object doInBackground () throws Exception {

    firePropertyChange("progress_max", 0, totalCount);

    long startTime = System.currentTimeMillis();

    // Only the array constructor fills files. An empty array falls through to the list branch,
    // which is skipped because fileList is null, so nothing is added.
    if (files != null && files.length > 0) {

      logger.info("add " + files.length + " files to Group:" + group.getDisplayName());

      int currentFile = 0;
      PlaylistLoader playlistLoader = new PlaylistLoader();
      playlistLoader.verbose = keepExisting;
      List<String> playlist;

      while (!finished && !isTaskCancelled()) {
        File file = files[currentFile];
        firePropertyChange("state_update", null, new Task_AddingFilesStateObject(files[currentFile], currentFile));
        String ext = HC_Persistence.getExtension(file).toLowerCase();
        // A directory or .m3u entry is read as a playlist only if the loader accepts it. A failed
        // read is logged and the entry adds nothing, but the index still advances.
        if (file.isDirectory() || ext.equals("m3u")) {
          if (PlaylistLoader.isPlaylistFile(file)) {
            playlist = null;
            try {
              playlist = playlistLoader.readPlaylistFile(file, -1);
            } catch (IOException ex) {
              logger.log(Level.WARNING, "Error while parsing playlist " + file, ex);
            }
            if (playlist != null) {
              for (String p: playlist) {
                UMFileArchiveFile arch = new UMFileArchiveFile(p);
                archive.addFile(group, arch);
              }
            }
          }
        } else {
          UMFileArchiveFile arch = new UMFileArchiveFile(file);
          archive.addFile(group, arch);
        }
        // With three entries, currentFile goes 1, 2, 3, and the third increment sets finished, so
        // files[3] is never read.
        currentFile++;
        if (currentFile >= totalCount) {
          finished = true;
        }
      }
      logger.info(files.length + " files added in " + (System.currentTimeMillis() - startTime) + " ms");

    } else if (fileList != null) {

      logger.info("add " + fileList.size() + " files to Group:" + group.getDisplayName());

      int currentFile = 0;
      PlaylistLoader playlistLoader = new PlaylistLoader();
      playlistLoader.verbose = keepExisting;

      for (File file : fileList) {
        if (isTaskCancelled()) {
          break;
        }
        firePropertyChange("state_update", null, new Task_AddingFilesStateObject(file, currentFile));
        // An entry passing this test is read only if its extension is m3u and it exists; any other
        // entry here is skipped without adding anything.
        if (file.isDirectory() || file.getAbsolutePath().toLowerCase().endsWith("m3u")) {
          String ext = HC_Persistence.getExtension(file).toLowerCase();
          if (ext.equals("m3u") && file.exists()) {
            List<String> playlist = null;
            try {
              playlist = playlistLoader.readPlaylistFile(file, 0);
            } catch (IOException ex) {
              logger.log(Level.WARNING, "Error while load m3u-file " + file, ex);
            }
            if (playlist != null) {
              for (String p: playlist) {
                UMFileArchiveFile arch = new UMFileArchiveFile(p);
                archive.addFile(group, arch);
              }
            }
          }
        } else {
          UMFileArchiveFile arch = new UMFileArchiveFile(file);
          archive.addFile(group, arch);
        }
        // Used only as the index in state_update events; a cancelled entry breaks out before its
        // event, so it fires nothing.
        currentFile++;
      }

      logger.info(fileList.size() + " files added in " + (System.currentTimeMillis() - startTime) + " ms");

      return "Adding Files done.";
    }

    return "Adding Files done.";
  }
}
