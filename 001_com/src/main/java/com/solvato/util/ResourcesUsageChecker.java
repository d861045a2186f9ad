/*
 * Command-line tool that finds image resources not named in any source file. It copies
 * resourcesDir's image files, except those whose path matches an ignore regex, into a new work
 * directory. It then searches every .java and .jappo file for the name of each copied png, jpg and
 * gif file. Found names, and names containing "@2x", are deleted from the copy; the rest are
 * deleted from resourcesDir instead. Empty folders are then pruned, leaving the removed files,
 * plus copies of the other image types, in the work directory.
 */
package com.solvato.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.lang3.ArrayUtils;

public class ResourcesUsageChecker {
	
	private Logger logger = Logger.getLogger(this.getClass().getName());

	private File srcDir;

	private File resourcesDir;

	private String[] ignoredResources;

	private File unusedResourcesDir = null;
	
	/**
	 * Extensions accepted when copying, compared in lower case; removeUnusedPics examines only
	 * png, jpg and gif, so copies of the other types are neither searched for nor deleted.
	 */
	private String[] imageExtensions = new String[]{"png", "gif", "bmp", "jpg", "jpeg", "tiff", "ico"};

	public void removeUnusedPics() {
				
		// mkdirs followed by cleanDirectory makes sure the scan starts from an empty work
		// directory.
		unusedResourcesDir.mkdirs();
		
		try {
			FileUtils.cleanDirectory(unusedResourcesDir);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
		
		copyResourcesFiles();
		
		// Extension matching here is case-sensitive, so a file such as LOGO.PNG is not examined.
		Collection<File> srcFiles = FileUtils.listFiles(this.srcDir, new String[] {"java", "jappo"}, true);
		Collection<File> resFiles = FileUtils.listFiles(this.unusedResourcesDir, new String[] {"png", "jpg", "gif"}, true);
		
		int noOfUnusedFiles = 0;
		long unusedFilesLength = 0;
		
		for (File resFile: resFiles){

			resFile = resFile.getAbsoluteFile();

			String searchTerm = resFile.getName();

			boolean resourcesUsed = false;
			
			// Every source file is read again for every resource; a read error counts as no match
			// for that source.
			for (File srcFile : srcFiles){

				try {
					String content = FileUtils.readFileToString(srcFile);
					
					// A plain substring test on the bare file name: icon.png counts as used if any
					// source contains "icon.png", even as part of "myicon.png".
					if (searchTerm.contains("@2x") || content.contains(searchTerm)){
						resourcesUsed = true;
						break;						
					}
					
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);				
				}				
				
				
			}
			
			if (!resourcesUsed) {
				noOfUnusedFiles++;
				System.out.println(String.format("[INFO] Moving unused resource to unused resource directory: %s", resFile));
				unusedFilesLength += FileUtils.sizeOf(resFile);
				
				// Maps the copy back into resourcesDir by cutting off the work directory's
				// absolute path. Example: /w/res_unused_N/pics/a.png leaves /pics/a.png, which
				// File resolves to res/pics/a.png.
				File unusedFileInResDir = new File(this.resourcesDir, resFile.getAbsolutePath().substring(this.unusedResourcesDir.getAbsolutePath().length()));
				boolean unusedFileDeleted = unusedFileInResDir.delete();
		        if (!unusedFileDeleted) {
		            System.out.println(String.format("[ERROR] Couldn't delete unused resource: %s", unusedFileInResDir));
		        }													
			} else {
				//delete file excluded (still used)
				try {
					// Used images are deleted from the copy, so only unused ones remain there.
					FileUtils.forceDelete(resFile);
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
			
		}

		// delete empty directories recursively
		Collection<File> dirs = FileUtils.listFilesAndDirs(this.unusedResourcesDir, DirectoryFileFilter.DIRECTORY, DirectoryFileFilter.DIRECTORY);
		
		for (File dir : dirs){
			// Skips folders that were already removed together with a deleted parent.
			if (!dir.exists()){
				continue;
			}
			// sizeOfDirectory adds up file bytes recursively, so a folder holding only empty files
			// also counts as empty and is deleted.
			long size = FileUtils.sizeOfDirectory(dir);
			if (size <= 0){
				try {
					FileUtils.deleteDirectory(dir);
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
			
		}

		System.out.println(String.format("Unused resources: %d files, %s", noOfUnusedFiles, FileUtils.byteCountToDisplaySize(unusedFilesLength)));
				
	}
	
	private void copyResourcesFiles() {
		
		try {
			
			FileFilter ff = new FileFilter() {				
				
				@Override
				public boolean accept(File file) {
					
					if (file.isDirectory()){
						return true;
					}
					
					String ext = FilenameUtils.getExtension(file.getName());
					if (ext == null){
						return false;
					}					
					ext = ext.toLowerCase();
					// only images
					
					if (ArrayUtils.contains(imageExtensions, ext)){
						
						// Each entry is a regular expression that must match the whole absolute
						// path, hence the leading and trailing .* in main.
						for (String ignoredResource: ignoredResources){
							if (file.getAbsolutePath().matches(ignoredResource))
									return false;
						}
						return true;
					}
					
					return false;
				}
			};
			
			// Directories are always accepted, so the folder layout is kept, and empty folders are
			// pruned later.
			FileUtils.copyDirectory(this.resourcesDir, this.unusedResourcesDir, ff);
			
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
		
	}

	public ResourcesUsageChecker(File srcDir, File resourcesDir, String[] ignoredResources) {
		super();
		this.srcDir= srcDir;
		this.resourcesDir = resourcesDir;
		this.ignoredResources = ignoredResources;
		
		// The work directory is created relative to the current working directory, named like
		// res_unused_<millis>.
		this.unusedResourcesDir = new File(String.format("%s_unused_%d", resourcesDir.getName(), System.currentTimeMillis()));
		
	}

	public static void main(String[] args) {

		String[] ignoredResources = new String[] {

				".*pics\\/icon/app_icon_.*",

		};

		// src and res are resolved against the current working directory; app icon images are
		// excluded.
		ResourcesUsageChecker skinUsageChecker = new ResourcesUsageChecker(new File("src"), new File("res"), ignoredResources);
		skinUsageChecker.removeUnusedPics();

	}

}
