/*
 * Background task that mirrors a directory tree as nested FileArchiveGroups under a given group
 * and adds the files it finds. It first runs Task_HarddiskScanning to completion to count the
 * files, and that count sets the progress maximum. createGroupsFromDir then walks the tree: it
 * creates a subgroup for each readable directory, adds non-m3u files to it and drops subgroups
 * that end up with no files. processedFiles and cancelled2 are shared across the recursion, so
 * once the processed count reaches the scanned total the rest of the walk stops. Progress events
 * are throttled to one per 100 ms.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.io.FileOperations_HC;
import com.bley.java.io.HC_Persistence;
import com.solvato.id3.FileArchiveGroup;
import com.solvato.main.controls.UMTask2;
import com.solvato.main.model.io.FileFilterAllAccepted;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.widgets.common.Task_HarddiskScanning;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Task_CreateGroupsFromDirs extends UMTask2 {

    private FileArchivePanel fileArchivePanel;
    private FileArchiveGroup group;
    private File dir;
    /**
     * Set when processedFiles reaches totalFiles, and checked at every level of the recursion to
     * stop the walk.
     */
    private boolean cancelled2;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private FileArchive fileArchive;
    private boolean recursive;
    private FileFilter directoryFilter;
    /**
     * Counts every non-directory entry visited, including m3u files and files that weren't added.
     */
    private int processedFiles = 0;
    private int totalFiles;
    private long lastProgressTime;
    private ArrayList<File> scannedFiles;

    public Task_CreateGroupsFromDirs(FileArchivePanel fileArchivePanel, FileArchiveGroup group, File dir, boolean recursive) {
        this.fileArchivePanel = fileArchivePanel;
        this.group = group;
        this.dir = dir;
        this.recursive = recursive;
        this.fileArchive = FileArchive.getInstance();
        this.directoryFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        };
    }

    @Override
    protected Object doInBackground() throws Exception {
        long startTime = System.currentTimeMillis();

        Task_HarddiskScanning task = new Task_HarddiskScanning(SolvaTo_GUI.getInstance(), 
                dir, recursive, true);
        try {
            // Calling execute and then get runs the scan to completion before anything is added.
            task.execute();
            task.get();
            scannedFiles = task.getFoundFiles();
            
        } catch (InterruptedException ex) {
            logger.log(Level.WARNING, "", ex);
        } catch (ExecutionException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        // A scan that failed or was interrupted leaves scannedFiles null and ends the task without
        // touching the archive.
        if(scannedFiles == null) {
            return "Adding Files canceled";
        }
        totalFiles = scannedFiles != null ? scannedFiles.size() : 0;
        firePropertyChange("progress_max", 0, totalFiles);

        if (totalFiles > 0) {
            int i = 0;
            //Import .lnk-Files only if the folder is not a root drive
            boolean includeLNK = Arrays.asList(File.listRoots()).contains(dir) ? false : true;
            FileFilterAllAccepted fileFilter = new FileFilterAllAccepted(recursive, true, includeLNK);

            createGroupsFromDir(group, dir, fileFilter);

            logger.info("Adding " + (i - 1) + " files in " + (System.currentTimeMillis() - startTime) + " ms");

        }
        return "Adding Files done.";
    }

    @Override
    public int getProgressMax() {
        return totalFiles;
    }
    
    
    /**
     * Returns the number of files added in this directory and all its subdirectories, so a group
     * is kept if any descendant has a file. For example, a folder with no files of its own but a
     * subfolder with 3 added files returns 3, and both groups stay.
     */
    private int createGroupsFromDir(FileArchiveGroup parent, File dir, FileFilter fileFilter) {
        int filesInGroup = 0;

        if (dir.isDirectory() && dir.canRead() && dir.exists()) {
            FileArchiveGroup subGroup;
            // A root such as "C:\" has an empty getName, so the group is named by its absolute
            // path instead.
            if (dir.getName().length() > 0) {
                subGroup = new FileArchiveGroup(dir.getName());
            } else {
                subGroup = new FileArchiveGroup(dir.getAbsolutePath());
            }            
            subGroup.setPath(dir.getAbsolutePath());
            subGroup.setParent(parent);

            // The group's path is set before shortcut resolution, so it keeps the unresolved path.
            dir = FileOperations_HC.resolveWindowsShortcutFiles(dir);

            File files[] = dir.listFiles(fileFilter);

            // A directory that can't be listed, or is empty, returns before its group is added to
            // the panel.
            if (files == null || files.length <= 0) {
                return filesInGroup;
            }

            subGroup.setGroupType(parent.getGroupType());
            fileArchivePanel.addGroup(parent, subGroup);


            for (File f1 : files) {
                if (cancelled2 || isTaskCancelled()) {
                    break;
                }
                if (f1.isDirectory()) {
                    filesInGroup += createGroupsFromDir(subGroup, f1, fileFilter);
                } else {
                    
                    reportFileProgress(f1);

                    String ext = HC_Persistence.getExtension(f1.getAbsolutePath()).toLowerCase();
                    if (!ext.toLowerCase().equals("m3u")) {
                        UMFileArchiveFile faf = new UMFileArchiveFile(f1);
                        if (faf.getFilePath() != null) {
                            if(faf.getAudioFile().isFile() && fileArchive.addFile(subGroup, faf)) {
                                filesInGroup++;
                            } 
                        }
                    }
                    processedFiles++;
                    // Once every scanned file is processed, cancelled2 stops the loop here and in
                    // all callers.
                    if (totalFiles > 0 && processedFiles >= totalFiles) {
                        cancelled2 = true;
                    }
                }
            }

            // Groups with no added files, descendants included, are removed from the archive even
            // though they were already added to the panel.
            if (filesInGroup <= 0) {
                fileArchive.removeGroup(subGroup);
            }
        }

        return filesInGroup;
    }

    private void reportFileProgress(File file) {
        long currentTime = System.currentTimeMillis();
        // lastProgressTime starts at 0, so the first file always reports. After that there is at
        // most one event per 100 ms.
        if(currentTime - lastProgressTime > 100) {
            firePropertyChange("state_update", null, new Task_AddingFilesStateObject(file, this.processedFiles));
            lastProgressTime = currentTime;
        } 
    }
}
