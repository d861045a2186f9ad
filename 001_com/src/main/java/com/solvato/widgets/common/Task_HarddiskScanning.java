/*
 * Collects the files in a chosen directory, optionally with all its sub directories, in a
 * SwingWorker while a scanning dialog shows how many directories and files have been seen. The
 * recursive scan counts as it goes and publishes both counts at most every 100 ms; process shows
 * the newest pair, and done disposes the dialog. getFoundFiles is read after the work ends and
 * gives null when no directory was given or when the recursive scan was cancelled.
 */
package com.solvato.widgets.common;

import com.bley.java.io.FileOperations_HC;
import com.solvato.main.controls.ScanningHarddiskDialog;
import com.solvato.main.model.io.FileFilterAllAccepted;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

public class Task_HarddiskScanning extends SwingWorker {
	private Logger logger = Logger.getLogger(getClass().getName());
	private File rootDir;
	private boolean recursive;
	private boolean includeM3U;
	private ScanningHarddiskDialog dialog;
	private ArrayList<File> foundFiles = null;
	private int fileCount = 0;
	private int dirCount = 0;
	private long lastPublishTime;

	public Task_HarddiskScanning(JFrame parentWindow, File dir, boolean recursive, boolean includeM3U) {
		this.rootDir = dir;
		this.recursive = recursive;
		this.includeM3U = includeM3U;
		
		
		dialog = new ScanningHarddiskDialog(parentWindow,null);		
	}

	@Override
	protected Object doInBackground() throws Exception {
		logger.info("Scanning harddisk for media files...");
		setProgress(1);
		if (rootDir != null) {
			dialog.setVisible(true);
			
			// The directory is resolved through Windows shortcut files before it is listed.
			rootDir = FileOperations_HC.resolveWindowsShortcutFiles(rootDir);
			
			// Shortcut files are accepted unless the directory is one of the filesystem roots
			// returned by File.listRoots.
			@SuppressWarnings("cast")
			boolean includeLNK = Arrays.asList((File[]) File.listRoots()).contains(rootDir) ? false : true;
			
			if (recursive) {
				FileFilterAllAccepted ff = new FileFilterAllAccepted(true, includeM3U, includeLNK);
				foundFiles = new ArrayList<File>();
				scanDirectory(foundFiles, rootDir, ff, false);
			} else {
				FileFilterAllAccepted ff = new FileFilterAllAccepted(false, includeM3U, includeLNK);
				// A non-recursive listing takes only the direct children the filter accepts and
				// publishes no progress updates.
				File[] listedFiles = rootDir.listFiles(ff);
				// the directory may not be listable
				if (listedFiles == null)
					listedFiles = new File[0];
				foundFiles = new ArrayList<File>(listedFiles.length);
				for (File file : listedFiles)
					foundFiles.add(file);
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
		// Several publish calls can arrive in one chunk list, each adding a directory count and
		// then a file count, so the last two items are the newest pair: [3, 10, 5, 20] shows 5
		// directories and 20 files.
		int n = chunks.size();
		if (n >= 2)
			handleProgress(chunks.get(n - 2), chunks.get(n - 1));
	}

	protected void handleProgress(Object...objects) {		
		if (objects.length > 0 && objects[0] instanceof Integer)
			dialog.setDirsScanned((Integer) objects[0]);
		if (objects.length > 1 && objects[1] instanceof Integer)
			dialog.setFilesFound((Integer) objects[1]);
	}

	public ArrayList<File> getFoundFiles() {
		return foundFiles;
	}

	/**
	 * A recursive method to scan a directory (and all sub directories)
	 * for files accepted by the given filter.
	 * 
	 * @param recFiles - the files found
	 * @param dir - the directory to scan
	 * @param fileFilter - the file filter to only accept supported types
	 * @param sort - whether the files of each directory are sorted before adding
	 */
	@SuppressWarnings("unchecked")
	private void scanDirectory(ArrayList recFiles, File dir, FileFilter fileFilter, boolean sort) {
		// A stop clears the result, and every deeper call then returns here at once, so
		// getFoundFiles gives null after a cancelled scan.
		if (isStopRequested()) {
			foundFiles = null;
			return;
        }
		
		if (dir.isDirectory() && dir.canRead() && dir.exists()) {
			dirCount++;
			// A null listing, for example after an I/O error, ends this directory without further
			// counts.
			File[] files = dir.listFiles(fileFilter);
			if (files == null)
				return;
			
			if (sort)
				Arrays.sort(files);
			
			for (int i = 0; i < files.length; i++) {
			    // Anything accepted that is not a regular file is scanned as a directory; the
			    // recursive call ignores entries that are not readable directories.
			    if (files[i].isFile()) {
			        try {
			            recFiles.add(files[i]);
			            fileCount++;
			            publishProgress();
			        } catch (Exception e) {}
			    } else
			        scanDirectory(recFiles, files[i], fileFilter, sort);
			}
			// Publishes once more after each directory, still subject to the 100 ms limit.
			publishProgress();
		}
		
	}

	/**
	 * Sends at most one update per 100 ms since the last one sent, so the dialog is not flooded;
	 * the first call always publishes, because lastPublishTime starts at 0.
	 */
	private void publishProgress() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastPublishTime > 100) {
			publish(dirCount, fileCount);
			lastPublishTime = currentTime;
		} 
	}

	public boolean isStopRequested() {
		return dialog.isCancelled() || isCancelled();
	}
}
