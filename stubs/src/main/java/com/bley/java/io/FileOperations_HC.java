/*
 * Stand-in for com.bley.java.io.FileOperations_HC (the maker's private helper library, served by
 * no registry): file copying, listing, reading and writing.
 */
package com.bley.java.io;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileOperations_HC {

	private static final Logger logger = Logger.getLogger("com.bley.java.io");

	private FileOperations_HC() {
	}

	/** Copies the file, replacing the target; missing parent folders are made. */
	public static boolean copyFile(File source, File target) {
		try {
			File parent = target.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.COPY_ATTRIBUTES);
			return true;
		} catch (IOException e) {
			logger.log(Level.WARNING, "Could not copy " + source + " to " + target, e);
			return false;
		}
	}

	/**
	 * Deletes what the filter accepts in the directory, recursing into sub directories (a null
	 * filter accepts everything); with deleteDirectory the emptied directories go too. A file or
	 * directory that can't be deleted throws IOException.
	 */
	public static void deleteDirectoryAndContents(File dir, FilenameFilter filter, boolean deleteDirectory) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteDirectoryAndContents(f, filter, deleteDirectory);
			} else if ((filter == null || filter.accept(dir, f.getName())) && !f.delete()) {
				throw new IOException("Could not delete " + f);
			}
		}
		if (deleteDirectory && !dir.delete()) {
			throw new IOException("Could not delete " + dir);
		}
	}

	/**
	 * All files below dir that the filter accepts (null accepts all), sub directories walked
	 * through; directories themselves are listed only with includeDirectories.
	 */
	public static ArrayList<File> getDirFilesRecursive(File dir, FileFilter filter, boolean includeDirectories) {
		ArrayList<File> result = new ArrayList<File>();
		collect(dir, filter, includeDirectories, result);
		return result;
	}

	private static void collect(File dir, FileFilter filter, boolean includeDirectories, List<File> result) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				if (includeDirectories && (filter == null || filter.accept(f))) {
					result.add(f);
				}
				collect(f, filter, includeDirectories, result);
			} else if (filter == null || filter.accept(f)) {
				result.add(f);
			}
		}
	}

	/** As getDirFilesRecursive, with each top level sub directory walked on its own thread. */
	public static ArrayList<File> getDirFilesRecursiveMultiThreaded(final File dir, final FileFilter filter,
			final boolean includeDirectories) {
		File[] top = dir.listFiles();
		ArrayList<File> result = new ArrayList<File>();
		if (top == null) {
			return result;
		}
		ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, Runtime.getRuntime().availableProcessors()));
		try {
			List<Future<ArrayList<File>>> parts = new ArrayList<Future<ArrayList<File>>>();
			for (final File f : top) {
				if (f.isDirectory()) {
					if (includeDirectories && (filter == null || filter.accept(f))) {
						result.add(f);
					}
					parts.add(pool.submit(() -> getDirFilesRecursive(f, filter, includeDirectories)));
				} else if (filter == null || filter.accept(f)) {
					result.add(f);
				}
			}
			for (Future<ArrayList<File>> part : parts) {
				result.addAll(part.get());
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Could not list " + dir, e);
		} finally {
			pool.shutdown();
		}
		return result;
	}

	/** The file's text (UTF-8), or null when it can't be read. */
	public static String readTextFromFile(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			logger.log(Level.WARNING, "Could not read " + file, e);
			return null;
		}
	}

	/** The stream's text (UTF-8), or null when it can't be read; the stream is closed. */
	public static String readTextFromInputStream(InputStream in) {
		if (in == null) {
			return null;
		}
		try (InputStream input = in) {
			return new String(input.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			logger.log(Level.WARNING, "Could not read stream", e);
			return null;
		}
	}

	/** Writes the text (UTF-8), replacing the file. */
	public static boolean saveText(File file, String text) {
		try {
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			logger.log(Level.WARNING, "Could not write " + file, e);
			return false;
		}
	}

	/**
	 * Renames the file inside its folder, keeping its extension when the new name has none.
	 * Returns the renamed file, or the original file when renaming fails.
	 */
	public static File renameFile(File file, String newName) {
		String name = newName;
		String ext = HC_Persistence.getExtension(file.getName());
		if (ext != null && HC_Persistence.getExtension(newName) == null) {
			name = newName + "." + ext;
		}
		File target = new File(file.getParentFile(), name);
		if (file.renameTo(target)) {
			return target;
		}
		return file;
	}

	/**
	 * A Windows shortcut (.lnk) is followed to the file it points to; any other file is returned
	 * as it is.
	 */
	public static File resolveWindowsShortcutFiles(File file) {
		if (file == null || !file.getName().toLowerCase().endsWith(".lnk") || !file.isFile()) {
			return file;
		}
		try {
			mslinks.ShellLink link = new mslinks.ShellLink(file.toPath());
			String target = link.resolveTarget();
			if (target != null) {
				return new File(target);
			}
		} catch (Exception e) {
			logger.log(Level.FINE, "Not a readable shortcut: " + file, e);
		}
		return file;
	}

}
