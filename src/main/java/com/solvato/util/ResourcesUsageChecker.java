package com.solvato.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Finds image resources whose file names never appear as text in any java or jappo file below
 * srcDir, and deletes those from resourcesDir while keeping a copy.
 */
public class ResourcesUsageChecker {

	private Logger logger = Logger.getLogger(getClass().getName());

	private File srcDir;

	private File resourcesDir;

	/**
	 * Each entry is a regular expression matched against the whole absolute path with
	 * String.matches, so a partial pattern needs ".*" on both ends; matching files are never
	 * copied, so they are never checked or deleted.
	 */
	String[] ignoredResources;

	private File unusedResourcesDir = null;

	/**
	 * Copying compares extensions in lower case, but the scan in removeUnusedPics lists only png,
	 * jpg and gif, so copies of the other types stay in the unused directory and their originals
	 * are kept.
	 */
	String[] imageExtensions = { "png", "gif", "bmp", "jpg", "jpeg", "tiff", "ico" };
	

	/**
	 * remove pic resources that are not used, by comparing strings in the given src dir (recursively searching
	 * java and jappo files) and the filenames in the given resources directory. All pics are first copied to a new
	 * directory named with the name of the resources directory and an "_unused_(timestamp)" suffix.
	 * If a pic is not used anywhere in the source code, it is deleted from the resources directory, so only its copy
	 * remains. Copies of used pics are deleted again.
	 * 
	 * This is a best effort to find unused pics, and the result has to be checked - maybe some images are also used
	 * in xml definitions of menus or skins.
	 * 
	 */
	public void removeUnusedPics()
	{
		// Create the destination directory if it doesn't already exist.
		this.unusedResourcesDir.mkdirs();
		// Clean the (existing) directory:
		try {
			FileUtils.cleanDirectory(unusedResourcesDir);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}

		// step 1: copy all res files to an unused directory
		copyResourcesFiles();

		// Every source file is read again for each resource, so the work grows with resources
		// times source files; a file that fails to read is logged and counts as not containing the
		// name.
		Collection<File> srcFiles = FileUtils.listFiles(srcDir, new String[] { "java", "jappo" }, true);
		Collection<File> resFiles = FileUtils.listFiles(unusedResourcesDir, new String[] { "png", "jpg", "gif" }, true);

		int noOfUnusedFiles = 0;
		long unusedFilesLength = 0;
		File resFile;
		// Only the bare file name is searched, so same-named images in different folders are all
		// kept if any source text contains that name, even as part of a longer string.
		for (Iterator iterator = resFiles.iterator(); iterator.hasNext();) {
			resFile = ((File)iterator.next()).getAbsoluteFile();
			String searchTerm = resFile.getName();
			boolean resourcesUsed = false;
			String content;
			for (Iterator iterator2 = srcFiles.iterator(); iterator2.hasNext();) {
				File srcFile = (File) iterator2.next();
				try {
					content = FileUtils.readFileToString(srcFile);
					// "@2x" images are always treated as used
					if (searchTerm.contains("@2x") || content.contains(searchTerm)) {
						resourcesUsed = true;
						break;
					}
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
			if (!resourcesUsed)
			{
				// move the file to the unused resources directory:
				noOfUnusedFiles++;
				System.out.println(String.format("[INFO] Moving unused resource to unused resource directory: %s", resFile));
				unusedFilesLength += FileUtils.sizeOf(resFile);
				// Maps the copy back to its original by resolving its path relative to the copy
				// directory against resourcesDir, e.g. "/w/res_unused_1700/pics/a.png" becomes
				// "pics/a.png" below resourcesDir, wherever resourcesDir lies.
				String relativePath = resFile.getAbsolutePath().substring(this.unusedResourcesDir.getAbsolutePath().length());
				File unusedFileInResDir = new File(resourcesDir, relativePath);
				// remove (move) the file from the resources directory:
				if (!unusedFileInResDir.delete()) {
					System.out.println(String.format("[ERROR] Couldn't delete unused resource: %s", unusedFileInResDir));
				}
			} else {
				// Deleting the copy of a used image leaves only unused images in the copy
				// directory.
				try {
					FileUtils.forceDelete(resFile);
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}

		// delete empty directories:
		Collection files = FileUtils.listFilesAndDirs(this.unusedResourcesDir, DirectoryFileFilter.DIRECTORY, DirectoryFileFilter.DIRECTORY);
		// sizeOfDirectory counts file bytes only, so a directory holding just empty folders or
		// zero-byte files reports 0 and is deleted whole; exists() skips folders already removed
		// with their parent, and the copy root itself goes when nothing is unused.
		for (Iterator iterator = files.iterator(); iterator.hasNext();) {
			File dir = (File) iterator.next();
			if(dir.exists())
			{
				long size = FileUtils.sizeOfDirectory(dir);
				if(size <= 0L)
				{
					try {
						FileUtils.deleteDirectory(dir);
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
			}
		}

		System.out.println(String.format("Unused resources: %d files, %s", noOfUnusedFiles, FileUtils.byteCountToDisplaySize(unusedFilesLength)));
	}

	/*
	 * copy all *picture files* (except ignored ones) from the given resources directory to the target directory (which
	 * is created if it doesn't already exist)
	 */
	private void copyResourcesFiles() {

		try
		{
			// Define ImageFilter.
			FileFilter fileFilter = new FileFilter()
			{
				@Override
				public boolean accept(File file)
				{
					// Accepting directories lets copyDirectory descend into subfolders; folders
					// left without images are removed by the empty-directory pass.
					if (file.isDirectory())
					{
						return true;
					}
					String extension = FilenameUtils.getExtension(file.getName());
					if(extension == null)
					{
						return false;
					}
					extension = extension.toLowerCase();
					if (ArrayUtils.contains(imageExtensions, extension))
					{
						for (String ignoredResource : ignoredResources)
						{
							if(file.getAbsolutePath().matches(ignoredResource))
							{
								return false;
							}
						}

						return true;
					}

					return false;
				}
			};

			FileUtils.copyDirectory(resourcesDir, unusedResourcesDir, fileFilter);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public ResourcesUsageChecker(File srcDir, File resourcesDir, String[] ignoredResources) {
		super();
		this.srcDir = srcDir;
		this.resourcesDir = resourcesDir;
		this.ignoredResources = ignoredResources;
		// The copy directory is relative to the working directory and unique per run, e.g.
		// "res_unused_1700000000000" for a resources directory named "res".
		this.unusedResourcesDir = new File(String.format("%s_unused_%d", resourcesDir.getName(), System.currentTimeMillis()));
	}

	public static void main(String[] args) {
		// source code involved to search for unused pics in the given resources directory
		File srcDir = new File("src");
		// resources directory to get the pics, from
		File resourcesDir = new File("res");
		// ignored resources: any resource not to be removed, (each String is interpreted as a regular expression)
		String[] ignoredResources = { ".*pics\\/icon/app_icon_.*" };
		ResourcesUsageChecker resourcesUsageChecker = new ResourcesUsageChecker(srcDir, resourcesDir, ignoredResources );
		// remove unused pics
		resourcesUsageChecker.removeUnusedPics();
	}
}
