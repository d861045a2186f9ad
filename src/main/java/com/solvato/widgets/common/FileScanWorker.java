package com.solvato.widgets.common;

import com.bley.java.io.FileOperations_HC;
import com.bley.java.util.Collections_HC;
import com.solvato.main.controls.HarddiskScanDialog;
import com.solvato.main.model.io.ExtensionFileFilter;
import com.solvato.main.view.MainFrame;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Collects media files from one folder, either directly or recursively. A scan dialog shows the
 * directories scanned and the files found so far.
 */
public final class FileScanWorker extends SwingWorker {

	private Logger logger = Logger.getLogger(getClass().getName());

	// parameter
	private File folder;
	private boolean recursive;

	private HarddiskScanDialog dialog;

	// daten
	private ArrayList results = null;
	private int fileCount = 0;
	private int dirCount = 0;

	/**
	 * Dialog mit Progressanzeige beim Scannen der Festplatte
	 * @param folder
	 * @param recursive Rekursiv suchen
	 */
	public FileScanWorker(File folder, boolean recursive) {

		this.folder = folder;
		this.recursive = recursive;
		

		// Wait-Progress-Dialog
		dialog = new HarddiskScanDialog(MainFrame.getInstance());

	}

	/* (non-Javadoc)
	 * @see org.jdesktop.swingworker.SwingWorker#doInBackground()
	 */
	@Override
	protected Object doInBackground() throws Exception {

		logger.info("Scanning harddisk for media files...");

		// Set initial Progress so that we can give visual feedback to the user.
		setProgress(1);

		// With a null folder nothing is scanned, no dialog appears and getResults stays null.
		if(folder != null) {

			dialog.setVisible(true);
			// Prüfe auf Windows-Shortcuts
			folder = FileOperations_HC.resolveWindowsShortcutFiles(folder);

			if(recursive) { // rekursiv

				ExtensionFileFilter filter = new ExtensionFileFilter(true);
				results = new ArrayList();
				scanDirectory(results,folder,filter,false);

			} else { // nicht rekursiv, nur das aktuelle Verzeichnis

				ExtensionFileFilter filter = new ExtensionFileFilter(false);
				System.out.println("nicht rekursv!");
				File[] fileArray = folder.listFiles(filter);
				// listFiles returns null when the folder cannot be listed.
				if (fileArray == null) fileArray = new File[0];
				Collections_HC.toString("a_f nicht rek.", fileArray);
				results = new ArrayList(fileArray.length);
				for(File file:fileArray) {
					results.add(file);
				}
				
				
			}

			dialog.dispose();

		}
		return "Scanning harddisk done.";
	}

	/* (non-Javadoc)
	 * @see org.jdesktop.swingworker.SwingWorker#process(java.util.List)
	 */
	@Override
	protected void process(List chunks) {
		// The chunks come in published pairs: a first value of 0 reports the directory count and
		// any other value the file count; the second value holds the count.
		for (int i = 0; i + 1 < chunks.size(); i += 2) {
			int count = (Integer)chunks.get(i + 1);
			if((Integer)chunks.get(i) == 0) {
				dialog.setDirsScanned(count);
			} else {			
				dialog.setFilesFound(count);
			}
		}
	}
	
	/**
	 * Null before the scan has run, when the folder was null, or after an aborted recursive scan.
	 */
	public final ArrayList getResults() {
		return results;
	}
	
	/**
	 * Sammelt rekursiv alle vom Filter akzeptierten Dateien und zählt dabei Dateien und Verzeichnisse.
	 * @param list
	 * @param dir
	 * @param filter
	 * @param subdirs Einträge eines Verzeichnisses sortieren
	 */
	private void scanDirectory(ArrayList list, File dir, FileFilter filter, boolean subdirs) {

		// An abort throws away everything collected by setting results to null. Every nested call
		// that follows returns at once, so the remaining entries are not scanned.
		if(isAborted()) {
			results = null;
			return;
		}

		if( dir.isDirectory() && dir.canRead() && dir.exists() ) {


			dirCount++;
			// Fortschritt melden
			publish(new Object[] {0, dirCount});


			File[] files = dir.listFiles(filter);
			// listFiles returns null when the directory cannot be listed.
			if (files == null) return;
			// subdirs only controls sorting; the recursive scan passes false, so entries keep the
			// order listFiles gives.
			if(subdirs)
				Arrays.sort(files);

			loop:
				for (int i=0;i<files.length;i++) {
					// Any accepted entry that is not a regular file is scanned as a directory.
					// Entries that are not directories fail the check at the top and add nothing.
					if (files[i].isFile()) {

						try {
							list.add(files[i]);
							fileCount++;
							// Fortschritt melden
							publish(new Object[] {1, fileCount});
						} catch (Exception e) {
							continue loop;
						}
					}
					else {
						scanDirectory(list, files[i],filter,subdirs);
					}
				}
		}
	}
	
	private boolean isAborted() {
		if(dialog.isCancelled() || isCancelled())
			return true;
		else
			return false;
	}

}
