/*
 * Background task that copies a directory tree into the archive as nested playlist groups. It
 * first runs a disk scan and waits for it to finish, to learn the file count for progress; a null
 * scan result cancels the task. addGroupsFromDir then walks the tree depth first. It makes one
 * group per readable directory, adds the non-playlist files, and removes groups that end up with
 * no added files. processedCount, stopRequested and lastUpdateTime are shared by every level of
 * the recursion.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.io.FileOperations_HC;
import com.bley.java.io.HC_Persistence;
import com.solvato.id3.PlaylistNode2;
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

	private FileArchivePanel panel;
	private PlaylistNode2 rootGroup;
	private File rootDir;

	private boolean stopRequested;
	private Logger logger = Logger.getLogger(getClass().getName());
	private FileArchive fileArchive;

	private boolean recursive;
	private FileFilter directoryFilter;
	private int processedCount = 0;
	private int totalFiles;
	private long lastUpdateTime;
	private ArrayList<File> scannedFiles;




	public Task_CreateGroupsFromDirs(FileArchivePanel panel, PlaylistNode2 group, File dir, boolean recursive) {
		this.panel = panel;
		this.rootGroup = group;
		this.rootDir = dir;
		this.recursive = recursive;
		this.fileArchive = FileArchive.getInstance();
		directoryFilter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		};
	}

	@Override
	protected Object doInBackground() throws Exception {
		long startTime = System.currentTimeMillis();
		
		// get() blocks until the scan finishes; an interrupted or failed scan leaves scannedFiles
		// null.
		Task_HarddiskScanning task1 = new Task_HarddiskScanning(SolvaTo_GUI.getInstance(), rootDir, recursive, true);
		try {
			task1.execute();
			task1.get();
			scannedFiles = task1.getScannedFiles();
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
		} catch (ExecutionException e) {
			logger.log(Level.WARNING, "", e);
		}
		
		if( scannedFiles == null ) return "Adding Files canceled";
		
		totalFiles = scannedFiles != null ? scannedFiles.size() : 0;
		
		firePropertyChange("progress_max", 0, totalFiles);
		
		if( totalFiles > 0 ) {
			int i = 0;
			// no LNK files when the directory is a drive root
			boolean includeLNK = !Arrays.asList(File.listRoots()).contains( rootDir );
			
			FileFilterAllAccepted fileFilter = new FileFilterAllAccepted(recursive, true, includeLNK);
			
			addGroupsFromDir( rootGroup, rootDir, fileFilter);
			
			long endTime = System.currentTimeMillis();
			logger.info("Adding " + (i-1) + " files in " + (endTime-startTime) + " ms");
		}
		return "Adding Files done.";
	}

	@Override

	public int getProgressMax(){
		return totalFiles;
	}

	/**
	 * Returns the number of files added from dir and all its subdirectories, so a parent keeps its
	 * group when only nested folders hold files.
	 */
	private int addGroupsFromDir( PlaylistNode2 parent, File dir, FileFilter fileFilter) {
		int filesInGroup = 0;
		PlaylistNode2 subGroup;
		if( dir.isDirectory() && dir.canRead() && dir.exists()) {
			// A drive root such as "C:\" has an empty name, so its absolute path names the group
			// instead.
			if( dir.getName().length() > 0) {
				subGroup = new PlaylistNode2(dir.getName());
			}else {
				subGroup = new PlaylistNode2(dir.getAbsolutePath());
			}
			subGroup.setColorName(dir.getAbsolutePath());
			subGroup.setParent(parent);
			dir = FileOperations_HC.resolveWindowsShortcutFiles(dir);
			File files[] = dir.listFiles(fileFilter);
			if( files != null && files.length > 0) {
				// The group is added to the panel only when the directory lists at least one
				// entry, and it is placed after the parent's current children.
				subGroup.setSourceIndex( parent.getChildCount() );
				panel.addSubGroup(parent, subGroup);
				for( File f : files) {
					// stopRequested is set once processedCount reaches the scanned total, and it
					// ends the loop at every level of the recursion.
					if( stopRequested || isAborted()) break;
					if( f.isDirectory()) {
						filesInGroup += addGroupsFromDir(subGroup, f, fileFilter);
					} else {
						reportProgress(f);
						String ext = HC_Persistence.getExtension(f.getAbsolutePath()).toLowerCase();
						// Playlist files count as processed but are never added.
						if(!ext.toLowerCase().equals("m3u")) {
							UMFileArchiveFile faf = new UMFileArchiveFile(f);
							if( faf.getPath2() != null && faf.getFileOnDisk().isFile() ) {
								if( fileArchive.addFile(subGroup, faf)) {
									filesInGroup++;
								}
							}
						}
						processedCount++;
						if( totalFiles > 0 && processedCount >= totalFiles) {
							stopRequested = true;
						}
					}
				}
				// A group with no added files, its subgroups included, is removed again.
				if( filesInGroup <= 0) {
					fileArchive.deleteGroup(subGroup);
				}
			}
		}
		return filesInGroup;
	}

	/**
	 * Limits state updates to one per 100 ms so that large folders don't flood listeners.
	 */
	private void reportProgress( File file) {
		long currentTime = System.currentTimeMillis();
		if( (currentTime - lastUpdateTime) > 100) {
			firePropertyChange("state_update", null, new Task_AddingFilesStateObject(file, processedCount));
			lastUpdateTime = currentTime;
		}
	}
}
