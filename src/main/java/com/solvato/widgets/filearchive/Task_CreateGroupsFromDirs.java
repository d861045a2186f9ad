/*
 * Mirrors a directory tree as nested track groups under a given parent group and adds the files in
 * each folder to that folder's group. A hard disk scan runs first and is awaited only to learn the
 * file count. That count becomes both the progress maximum and a cap on how many files are
 * processed. The tree is then walked again recursively, and each group is added to the panel
 * before its contents. A group that ends up with no added files is removed again unless empty
 * groups are to be kept.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.io.HC_Persistence;
import com.solvato.id3.TrackGroup;
import com.solvato.main.controls.UMTask2;
import com.solvato.main.model.io.FileFilterAllAccepted;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.util.FileLinkOperations;
import com.solvato.widgets.common.Task_HarddiskScanning;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Task_CreateGroupsFromDirs extends UMTask2 {

  private FileArchivePanel panel;
  private TrackGroup group;
  private File dir;
  private Logger logger = java.util.logging.Logger.getLogger(getClass().getName());
  private int processedCount = 0;
  private int totalCount;
  private List<File> scannedFiles;
  private FileArchive archive;
  private boolean recursive;
  private FileFilter dirFilter;
  /**
   * Set when processedCount reaches totalCount; it stops every level of the recursion, not only
   * the current folder.
   */
  private boolean cancelled;
  private final boolean keepEmptyGroups;

  public Task_CreateGroupsFromDirs(FileArchivePanel panel, TrackGroup group, File dir, boolean recursive, boolean keepEmptyGroups) {
    this.keepEmptyGroups = keepEmptyGroups;
    this.panel = panel;
    this.group = group;
    this.dir = dir;
    this.recursive = recursive;
    this.archive = FileArchive.getInstance();

    dirFilter = new FileFilter() {
      @Override
      public boolean accept(File pathname) {
        return pathname.isDirectory();
      }
    };
  }

  @Override
  protected Object doInBackground () throws Exception {

    long startTime = System.currentTimeMillis();

    Task_HarddiskScanning scanftask = new Task_HarddiskScanning(SolvaTo_GUI.getInstance(), dir, recursive, true);
    try {
      scanftask.execute();
      // Blocks this worker until the scan ends. If the scan is interrupted or fails, scannedFiles
      // stays null and the task returns the canceled message.
      scanftask.get();
      this.scannedFiles = scanftask.files;
    } catch (InterruptedException | ExecutionException ex) {
      logger.log(Level.WARNING, "", ex);
    }

    if (scannedFiles == null) {
      return "Adding Files canceled";
    }

    totalCount = scannedFiles != null ? scannedFiles.size() : 0;
    firePropertyChange("progress_max", 0, totalCount);

    // With no scanned files the tree is still walked when empty groups are kept, so bare folder
    // groups get created.
    if (totalCount > 0 || keepEmptyGroups) {
      // Shortcut files are included unless the chosen folder is itself a file system root; picking
      // a root drive sets this to false.
      boolean includeLNK = !Arrays.asList(File.listRoots()).contains(dir);
      FileFilterAllAccepted accepted = new FileFilterAllAccepted(recursive, true, includeLNK); // get all files (for windows lnk)
      addDirectoryGroup(group, dir, accepted);

      int filesAdded = -1;
      logger.info("Adding " + filesAdded + " files in " + (System.currentTimeMillis() - startTime) + " ms");
    }

    return "Adding Files done.";
  }

  private int addDirectoryGroup(TrackGroup parent, File dir, FileFilter fileFilter) {
    int filesAdded = 0;

    if (!dir.isDirectory() || !dir.canRead() || !dir.exists()) {
      return filesAdded;
    }

    // A file system root has an empty name, so in that case its absolute path becomes the group
    // name.
    TrackGroup grp = dir.getName().length() > 0
            ? new TrackGroup(dir.getName())
            : new TrackGroup(dir.getAbsolutePath());
    grp.path = dir.getAbsolutePath();
    grp.setParent(parent);
    dir = FileLinkOperations.resolveWindowsShortcutFiles(dir);    // read folder links

    File[] files = dir.listFiles(fileFilter);   // all files and directories
    // A null listing always drops the folder before it reaches the panel; an empty listing drops
    // it unless empty groups are kept.
    if (!isKeepable(files, keepEmptyGroups)) {
      return 0;
    }

    // Taken from the parent's size before the panel adds the group.
    grp.group_pos = parent.size();

    panel.addGroup(parent, grp);
    File file;
    for (File file1 : files) {
      file = file1;
      // Checked before each entry, so once the cap is hit the remaining siblings and subfolders
      // are skipped at every level.
      if (cancelled || isTaskCancelled()) {
        break;
      }
      if (file.isDirectory()) {
        filesAdded += addDirectoryGroup(grp, file, fileFilter);

      } else {
        this.notifyFileProgress(file);

        // m3u files are never added here but still count toward processedCount. Other entries
        // count as added only if they still resolve to a regular file and the archive accepts
        // them.
        String ext = HC_Persistence.getExtension(file.getAbsolutePath()).toLowerCase();
        if (!ext.toLowerCase().equals("m3u")) {
          UMFileArchiveFile arch = new UMFileArchiveFile(file);
          if (arch.getPath() != null && arch.getPathFile(false).isFile()) {
            if (archive.addFile(grp, arch)) {
              filesAdded++;
            }
          }
        }
        processedCount++;
        // With totalCount 3, the third processed file sets cancelled; a totalCount of 0 never
        // triggers the cap.
        if (totalCount > 0 && processedCount >= totalCount) {
          cancelled = true;
        }
      }
    }

    // filesAdded includes files added in subfolders, so a folder holding only filled subfolders
    // keeps its group.
    if (isEmptyGroupDiscardable(filesAdded, keepEmptyGroups)) {
      archive.database.removeGroup(grp, true);
    }
    return filesAdded;
  }

  private static boolean isKeepable(File[] files, boolean keepEmptyGroups) {
    if (files == null) {
      return false;
    }
    if (files.length <= 0 && !keepEmptyGroups) {
      return false;
    }
    return true;
  }

  private static boolean isEmptyGroupDiscardable(int filesAdded, boolean keepEmptyGroups) {
    if (filesAdded <= 0 && !keepEmptyGroups) {
      return true;
    }
    return false;
  }

  @Override
  public final int getProgressMax() {
    return totalCount;
  }

  private long lastNotifyTime;

  private void notifyFileProgress(File file) {
    long time = System.currentTimeMillis();
    long diffMS = time - lastNotifyTime;
    // Fires at most one state_update per 100 ms. Because lastNotifyTime starts at 0, the first
    // file always fires.
    if (diffMS > 100) {
      firePropertyChange("state_update", null, new Task_AddingFilesStateObject(file, processedCount));
      lastNotifyTime = time;
    }
  }


}
