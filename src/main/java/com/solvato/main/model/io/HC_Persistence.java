/*
 * Collects files under a directory recursively, first resolving a Windows shortcut to its target,
 * then filtering with folders, playlists and shortcuts enabled, so files must match supported
 * types and exceed 8000 bytes.
 */
package com.solvato.main.model.io;

import com.bley.java.io.FileOperations_HC;
import com.solvato.util.FileLinkOperations;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

public class HC_Persistence{
	private static Logger logger = Logger.getLogger(HC_Persistence.class.getName());

	public static ArrayList<File> getFilesRecursive(File dir, boolean absolutePaths){
		FileFilterAllAccepted ff = new FileFilterAllAccepted(true, true, true);
		
		dir = FileLinkOperations.resolveWindowsShortcutFiles(dir);
		
		return FileOperations_HC.getDirFilesRecursive(dir, ff, false);
	}
	
	
}
