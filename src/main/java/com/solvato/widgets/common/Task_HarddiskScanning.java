/*
 * Collects files from a folder on a SwingWorker thread while a ScanningHarddiskDialog shows
 * running counts. A recursive scan goes depth-first through scanDirectory, counting folders and
 * files and publishing the pair at most every 100 ms, and process shows the newest pair. A
 * non-recursive scan takes only the direct children the filter accepts. Callers read files or
 * getFiles after the worker ends, and done closes the dialog.
 */
package com.solvato.widgets.common;

import com.solvato.main.controls.ScanningHarddiskDialog;
import com.solvato.main.model.io.FileFilterAllAccepted;
import com.solvato.util.FileLinkOperations;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

public class Task_HarddiskScanning extends SwingWorker {

    private Logger logger = Logger.getLogger(this.getClass().getName());
    private File dir;
    private boolean recursive;
    private boolean includeM3U;
    private ScanningHarddiskDialog dialog;
    /**
     * Stays null when dir is null, because the scan then returns before any list is created.
     */
    public List<File> files = null;
    private int fileCount = 0;
    private int dirCount = 0;
    private long lastPublishTime;

    /** The files found, null before the scan has run or after a cancelled recursive scan. */
    public List<File> getFiles() {
        return files;
    }

    public Task_HarddiskScanning(JFrame parentWindow, File dir, boolean recursive, boolean includeM3U) {
        this.dir = dir;
        this.recursive = recursive;
        this.includeM3U = includeM3U;

        dialog = new ScanningHarddiskDialog(parentWindow, null);
    }

    @Override
    protected Object doInBackground() throws Exception {
        logger.info("Scanning harddisk for media files...");

        setProgress(1);

        if (dir == null) {
            return "Scanning harddisk done.";
        }

        this.dialog.setVisible(true);

        boolean includeLNK;

        // A shortcut file is replaced by its target first, so a shortcut to a folder is scanned as
        // that folder.
        dir = FileLinkOperations.resolveWindowsShortcutFiles(dir);

        // check File.listRoots to get only real roots
        includeLNK = (Arrays.asList(File.listRoots()).contains(dir) == false);

        if (recursive) {
            FileFilterAllAccepted ff = new FileFilterAllAccepted(true, includeM3U, includeLNK);
            files = new ArrayList<File>();

            // Sorting is off, so children are visited in the order listFiles returns them.
            scanDirectory(files, dir, ff, false);

        } else {

            FileFilterAllAccepted ff = new FileFilterAllAccepted(false, includeM3U, includeLNK);
            File[] listedFiles = dir.listFiles(ff);

            // listFiles returns null for unreadable paths or non-directories
            if (listedFiles == null) {
                listedFiles = new File[0];
            }

            // scan child files
            this.files = new ArrayList<File>(listedFiles.length);

            for (File file : listedFiles) {
                files.add(file);
            }
        }

        return "Scanning harddisk done.";
    }

    @Override
    protected void done() {
        dialog.dispose();
    }

    @Override
    protected void process(List chunks) {
        int n = chunks.size();
        if (n >= 2) {
            // Each publish adds dirCount and then fileCount, so the last two chunks are the newest
            // folder and file counts; with fewer than two chunks the labels stay unchanged.
            dialog.lDirsFoundValue.setText(String.valueOf(chunks.get(n - 2)));
            dialog.lFilesFoundValue.setText(String.valueOf(chunks.get(n - 1)));
        }
    }

    private void scanDirectory(List recFiles, File dir, FileFilter fileFilter, boolean sort) {
        // Checked on entry to each folder; once cancelled, every further call nulls files and
        // returns, so a cancelled recursive scan reports null.
        if (shouldStop()) {
            files = null;
            return;
        }
        if (!dir.isDirectory() || !dir.canRead() || !dir.exists()) {
            return;
        }

        // Counts only folders that pass the checks, the start folder included.
        dirCount++;

        File[] children = dir.listFiles(fileFilter);

        if (children == null) {
            return;
        }

        if (sort) {
            Arrays.sort(children);
        }

        for (int i = 0; i < children.length; i++) {
            if (children[i].isFile()) {
                // If adding or reporting throws, the exception is swallowed and the scan goes on
                // with the next child.
                try {
                    recFiles.add(children[i]);
                    fileCount++;
                    reportProgress();
                } catch (Exception e) {
                }
            } else {
                scanDirectory(recFiles, children[i], fileFilter, sort);
            }
        }
        // Reported again after each folder, so the counts move even for folders that hold no
        // files.
        reportProgress();
    }

    private void reportProgress() {
        long currentTime = System.currentTimeMillis();
        // lastPublishTime starts at 0, so the first call always publishes; after that, at least
        // 100 ms must pass between publishes.
        if (currentTime - lastPublishTime > 100) {
            publish(dirCount, fileCount);
            lastPublishTime = currentTime;
        }
    }

    private boolean shouldStop() {
        return dialog.taskCanceled || this.isCancelled();
    }
}
