/*
 * Imports a file or folder into the archive as a tree of new ArchiveFolders, running on a
 * SwingWorker thread with a ProgressMonitor. doInBackground first runs a FileScanWorker and blocks
 * on its result to learn how many files to expect. importFolder then walks the source recursively,
 * mirroring each directory as a child folder and adding each file as a TrackEntry. After each
 * file, the worker sets progress and publishes the running count; process turns that count into a
 * monitor note using the scanned list. Cancelling the monitor or the worker, or reaching the
 * scanned count, stops the walk at the next entry.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.io.FileOperations_HC;
import com.solvato.main.model.io.ExtensionFileFilter;
import com.solvato.widgets.common.FileScanWorker;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ProgressMonitor;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Saves all imported sound files or sound file folders to the selected table.
 * Should run as a separate thread to give visual feedback to the user while reading.
 */
public final class FileArchiveImportWorker extends SwingWorker {

	/**
	 * Number of files the scan found; it is the divisor for progress and the limit that ends the
	 * import.
	 */
	private int totalCount;
	/**
	 * Files handled so far, including skipped m3u files.
	 */
	private int processedCount = 0;
	private File source;
	private FileArchivePanel view;
	private ArrayList scannedFiles;
	private ArchiveFolder folder;
	private ProgressMonitor progressMonitor;
	/**
	 * Set once processedCount reaches totalCount. It is checked at each entry, so it also ends the
	 * outer levels of the recursion.
	 */
	private boolean cancelled;
	private boolean includeSubfolders;
	private FileArchive archive;
        private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 *
	 * @param view
	 * @param progMonitor
	 * @param fileQueryFolder
	 * @param fileOrFolder
	 * @param addSubFolders
	 */
	public FileArchiveImportWorker(final FileArchivePanel view, ProgressMonitor progMonitor, ArchiveFolder fileQueryFolder, File fileOrFolder, boolean addSubFolders) {
		super();
		this.view = view;
		this.progressMonitor = progMonitor;
		this.folder = fileQueryFolder;
		this.source = fileOrFolder;
		this.includeSubfolders = addSubFolders;
		this.archive = FileArchive.getInstance();
	}

	/**
	 * Accepts directories only.
	 */
	private FileFilter directoryFilter = new FileFilter() {

		@Override
		public boolean accept(File file) {
			if (file.isDirectory()) {
				return true;
			}
			return false;
		}
	};

	/**
	 * Save every single sound file inside the given source. This is invoked
	 * automatically when you call execute().
	 *
	 * @return The finished message.
	 */
	@Override
	protected Object doInBackground() throws Exception {
            long dtTime1 = System.currentTimeMillis();
            // The scan runs first, and get() waits on it here, off the event thread, so totalCount
            // is known before any file is imported.
            FileScanWorker scanWorker = new FileScanWorker(source, includeSubfolders);
            try {
                scanWorker.execute();
                scanWorker.get();
                scannedFiles = scanWorker.getResults();
            } catch (InterruptedException ex) {
                logger.log(Level.WARNING, "", ex);
            } catch (ExecutionException ex) {
                logger.log(Level.WARNING, "", ex);
            }
            // The scan was interrupted or failed, so nothing is imported.
            if (scannedFiles == null) {
                return "Adding Files canceled";
            }
            totalCount = scannedFiles.size();
            // With an empty scan no folder is created, but the result still reports done.
            if (totalCount > 0) {
                int errorCount = 0;
                importFolder(folder, source);
                setProgress(100);
                logger.info("Adding "+(-1)+" files in " + (System.currentTimeMillis() - dtTime1) + " ms");
            }
            return "Adding Files done.";
	}

	private void importFolder(ArchiveFolder group, File folderSong) {
            // Each directory becomes a new folder named after it, linked to its parent group and
            // added to the view before its contents.
            ArchiveFolder newFolder = new ArchiveFolder(folderSong.getName());
            newFolder.setCriteria(group);
            view.addGroupSilently(group, newFolder);
            ExtensionFileFilter extensionFileFilter = new ExtensionFileFilter(true);
            folderSong = FileOperations_HC.resolveWindowsShortcutFiles(folderSong);
            // Only entries accepted by ExtensionFileFilter(true) are visited, and subdirectories
            // recurse into the new folder.
            for (File file : folderSong.listFiles(extensionFileFilter)) {

                if (cancelled || isCancelled() || progressMonitor.isCanceled()) {
                    return;
                }
                if (!file.isDirectory()) {
                    // m3u files are skipped
                    if (!file.getAbsolutePath().endsWith("m3u")) {
                        try {
                            TrackEntry userSessionSong = new TrackEntry(file);
                            archive.addFileToGroup(newFolder, userSessionSong);
                        } catch (FileNotFoundException ex) {
                            logger.log(Level.WARNING, "", ex);
                        }
                    }
                    // Every file counts toward progress, even one skipped as m3u or one that
                    // failed to load.
                    processedCount++;
                    // Multiplying before dividing keeps the integer result: with totalCount 40,
                    // the 10th file gives 100 * 10 / 40 = 25, where 10 / 40 * 100 would give 0.
                    setProgress(100 * processedCount / totalCount);
                    publish(processedCount);
                    if (processedCount >= totalCount) {
                        cancelled = true;
                    }
                } else {
                    importFolder(newFolder, file);
                }
            }
    }

	/**
	 * Updates the user about the progress.
	 *
	 * @param chunks
	 */
	@Override
	protected void process(Object... chunks) {
		
		// SwingWorker may merge several publish calls into one process call, and only the first
		// count in the batch is shown. Counts start at one, so count 1 shows the first scanned
		// file.
		int number = (Integer) chunks[0];
		File file = (File) (scannedFiles.get(number - 1));
		String dateiname = file.getAbsolutePath();
		progressMonitor.setNote("File " + number + "/" + totalCount + ": " + dateiname);
	}
}
