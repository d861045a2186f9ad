package com.solvato.musiclibraryexchange;

import com.solvato.musiclibraryexchange.events.DeleteFileProgressEvent;
import com.solvato.musiclibraryexchange.events.ExportErrorEvent;
import com.solvato.musiclibraryexchange.events.ImportCancelledEvent;
import com.solvato.musiclibraryexchange.events.ImportCompletedEvent;
import com.solvato.musiclibraryexchange.events.ImportFileProgressEvent;
import com.solvato.musiclibraryexchange.events.ImportRollbackStartedEvent;
import com.solvato.musiclibraryexchange.events.ImportStartedEvent;
import com.solvato.musiclibraryexchange.events.NotEnoughDiskSpaceEvent;
import com.solvato.preferences.SystemPreferences;
import com.solvato.umjbrowser.HC_OS;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.Task_ImportFileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.FileUtils;

/**
 * This class is a swing worker which imports an UMX file from the export directory to the local or shared music
 * library.
 */
public class Task_SolvaToMusicLibraryImporter extends Task_SolvaToMusicLibraryExchange {

	/**
	 * Buffer size for reading big binary files
	 */
	public static final int BUFFER_SIZE = 65536;

	/**
	 * Additional space buffer needed on the target disk during import
	 */
	public static final long IMPORT_DISK_SPACE_BUFFER = 10 * 1024 * 1024;

	/**
	 * Indicates whether an import is currently running or not
	 */
	private static Boolean importing = new Boolean(false);

	/**
	 * Lock guarding a running import
	 */
	private static final Object importLock = new Object();

	/**
	 * UMX file
	 */
	private File umxFile;

	/**
	 * The music directory path stored in the export file
	 */
	private String exportMusicRootDir;

	/**
	 * The root directory where all the imported files are to be imported
	 */
	private File importMusicRootDir;

	/**
	 * Delete local music files which are not part of the import?
	 */
	private boolean deleteLocalMusic;

	/**
	 * The DB MetaInfo (UFA format) file to be imported (will be deleted on failure)
	 */
	private File ufaFile;

	/**
	 * List of imported files in order of the import (required for rollback on failure)
	 */
	private ArrayList<File> importedFiles = new ArrayList<File>();

	/**
	 * 
	 * @param umxFile
	 *            UMX files
	 * @param importMusicRootDir
	 *            Directory where all files are to be imported
	 * @param deleteLocalMusic
	 *            Delete local music files which are not part of the import?
	 */
	public Task_SolvaToMusicLibraryImporter(File umxFile, File importMusicRootDir, boolean deleteLocalMusic) {
		this.umxFile = umxFile;
		this.importMusicRootDir = importMusicRootDir;
		this.deleteLocalMusic = deleteLocalMusic;

		// The UMX file's modification time is stored in the system preferences when the task is
		// created, before any import runs.
		SystemPreferences.getInstance().fa_autoUpdate_setCurrentAutoUpdateFileTime(umxFile.lastModified());
	}

	/**
	 * Indicates whether an import is currently running or not
	 * 
	 * @return Indicates whether an import is currently running or not
	 */
	public static boolean isImporting() {
		return Task_SolvaToMusicLibraryImporter.importing;
	}

	private void cancelImport() {
		cancelImport(null);
	}

	/**
	 * Checks whether the given file resolves to a location inside the import directory
	 * 
	 * @param file
	 *            File to check
	 * @return true if the file lies inside the import directory
	 * @throws IOException
	 *             if a path cannot be resolved
	 */
	private boolean isInsideImportDir(File file) throws IOException {
		// Canonical paths resolve ".." and links. The separator is appended so that a sibling does
		// not match: with base /music, /music2/a.mp3 is outside.
		String base = importMusicRootDir.getCanonicalPath();
		String target = file.getCanonicalPath();
		String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(basePrefix);
	}

	/**
	 * Cancel, rollback and depending on given exception or cancellation info fire info or error
	 * 
	 * @param e
	 *            Exception
	 */
	private void cancelImport(Exception e) {
		logger.info("Cancelling import...");

		if (importedFiles != null) {
			// remaining counts down for the progress events. For example, 3 files report 2, 1 and
			// 0.
			int remaining = importedFiles.size() - 1;

			if (importedFiles.size() > 0) {
				fireProgressChanged(new ImportRollbackStartedEvent());
			}

			for (File file : importedFiles) {
				file.delete();
				fireProgressChanged(new DeleteFileProgressEvent(file, remaining, importedFiles.size()));
				remaining--;
			}
		}

		if (ufaFile != null) {
			ufaFile.delete();
		}

		// isCancelled tells a user cancel from an error. e is null on the user-cancel path.
		if (isCancelled()) {
			// Info if user cancelled import
			fireProgressChanged(new ImportCancelledEvent());
		} else {
			// Error if something failed during import process
			fireProgressChanged(new ExportErrorEvent(e));
		}
	}		

	/**
	 * Imports the extracted UFA (SolvaTo File Archive) file in the {@link Task_ImportFileArchive}
	 * 
	 * @return Success or not
	 */
	private boolean importUFAFile() {
		logger.info(String.format("Rename file paths from %s to %s", exportMusicRootDir, importMusicRootDir.getAbsolutePath()));

		Task_ImportFileArchive task = new Task_ImportFileArchive(ufaFile);
		// Paths in the archive are rewritten from the export root stored in the metainfo to the
		// local import directory.
		task.setRenamePaths(true);
		task.setOldPath(exportMusicRootDir);
		task.setNewPath(importMusicRootDir.getAbsolutePath());
		task.run();

		try {
			task.get();

			if (HC_OS.isMacOSX()) {
				// On Mac OS X replace all "\" with "/" in the file paths
				boolean renamed = FileArchive.getInstance().replaceDeviceLetter("\\", "/");

				if (!renamed) {
					logger.warning("Failed renameing file path from \\ to /");
				}
			}
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
			cancelImport(e);
			return false;
		} catch (ExecutionException e) {
			logger.log(Level.WARNING, "", e);
			cancelImport(e);
			return false;
		}

		// The UFA temp file is deleted here only on success. On failure, cancelImport removes it.
		ufaFile.delete();
		return true;
	}

	/**
	 * Import ZIP file
	 * 
	 * @return Success of this import
	 */
	private boolean importUMXFile() {
		fireProgressChanged(new ImportStartedEvent());

		byte[] buffer = new byte[BUFFER_SIZE];
		ZipArchiveInputStream zin = null;

		FileInputStream fin = null;
		try {
			// Two readers are used. ZipFile reads the metainfo and counts entries.
			// ZipArchiveInputStream extracts the entries sequentially.
			fin = new FileInputStream(umxFile);
		} catch (FileNotFoundException e) {
			logger.log(Level.WARNING, "", e);
			cancelImport(e);
			return false;
		}

		int noEntries = 0;
		zin = new ZipArchiveInputStream(fin);

		SolvaToMusicLibraryExchangeMetaInfo exchangeMetaInfo;

		try {
			ZipFile zp = new ZipFile(umxFile);

			// Get MetaInfo ZIP entry
			ZipArchiveEntry exchangeMetaInfoZipEntry = zp.getEntry("umx-metainfo.xml");

			if (exchangeMetaInfoZipEntry == null) {
				cancelImport(new Exception(String.format("%s not found", "umx-metainfo.xml")));
				return false;
			}

			// Load MetaInfo XML file
			exchangeMetaInfo = SolvaToMusicLibraryExchangeMetaInfo.load(zp.getInputStream(exchangeMetaInfoZipEntry));

			if (exchangeMetaInfo == null) {
				cancelImport(new Exception(String.format("Could not find or load %s", "umx-metainfo.xml")));
				return false;
			}

			// Store export drive path, for example X:/local
			exportMusicRootDir = exchangeMetaInfo.getExportMusicDirectory();

			// Count the ZIP entries for the progress
			Enumeration<ZipArchiveEntry> entries = zp.getEntries();
			while (entries.hasMoreElements()) {
				entries.nextElement();
				noEntries++;
			}

			zp.close();
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			cancelImport(e);
			return false;
		}

		// Create import directory if it doesn't exist
		if (!importMusicRootDir.exists()) {
			importMusicRootDir.mkdirs();
			// The newly created root is recorded first so that a rollback also covers it.
			importedFiles.add(importMusicRootDir);
		}

		// If required delete local music files which are *NOT* part of the update
		if (deleteLocalMusic) {
			// Files deleted here are not in importedFiles, so a later rollback does not bring them
			// back.
			ArrayList<UMFileArchiveFile> localMusicFiles = FileArchive.getInstance().getFilesInDirectory(true, importMusicRootDir.getAbsolutePath());
			ArrayList<String> importMusicFiles = exchangeMetaInfo.getFileArchiveFileIDs();

			for (UMFileArchiveFile localMusicFile : localMusicFiles) {
				// Here the only interesting thing is whether the file is part of the update (even if the file is already
				// imported) or not
				if (!importMusicFiles.contains(localMusicFile.getFileId())) {
					logger.info(String.format("Delete file %s which is not part of the update but in the local import directory", localMusicFile.getPath2()));

					try {
						FileUtils.forceDelete(localMusicFile.getFileOnDisk());
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
			}
		}

		// Check available disk space first
		long availableDiskSpace = importMusicRootDir.getFreeSpace();
		// The space needed is the uncompressed size plus 10 * 1024 * 1024 = 10,485,760 bytes. A
		// shortfall fires only NotEnoughDiskSpaceEvent, without calling cancelImport.
		long neededDiskSpace = exchangeMetaInfo.getUncompressedFileSize() + IMPORT_DISK_SPACE_BUFFER;

		if (availableDiskSpace < neededDiskSpace) {
			NotEnoughDiskSpaceEvent evt = new NotEnoughDiskSpaceEvent(neededDiskSpace);
			fireProgressChanged(evt);

			return false;
		}

		// Start with actual file import
		ZipEntry entry = null;
		File fileOut = null;

		FileOutputStream output = null;

		int len = 0;
		int processed = 0;

		while (true) {
			// Cancellation is checked once per entry. An entry already being copied is written
			// completely first.
			if (this.isCancelled()) {
				cancelImport();
				return false;
			}

			try {
				entry = zin.getNextZipEntry();
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
				cancelImport(e);
				return false;
			}

			if (entry == null) {
				// no more entries found. Finished processing of ZIP's!
				break;
			}

			fileOut = null;

			// UFA files are not extracted to the import folder but to a temp file which is imported afterwards
			// using the Task_ImportFileArchive importer. Otherwise it is any audio file or subdirectory which needs
			// to be imported.
			if (entry.getName().toLowerCase().endsWith("ufa")) {
				try {
					fileOut = File.createTempFile("UM-UFA-", ".ufa");
					ufaFile = fileOut;
				} catch (IOException e) {
					logger.log(Level.WARNING, "Couldn't create *.ufa temp file", e);
					cancelImport(e);
					return false;
				}
			} else if (entry.getName().toLowerCase().equals("umx-metainfo.xml")) {
				// Ignore MetaInfo XML file
				// This is already loaded above.
				continue;
			} else {
				// Subdirectory, audio file etc.

				// The zipEntry contains a filename like i.e. "/content/xyz.mp3"
				// So here we remove the prefix /content/ so the file is later
				// stored for example at "G:/local/xyz.mp3".

				String name = entry.getName();
				// The text up to and including "content" plus the separator is removed. For
				// example, "/content/xyz.mp3" gives 1 + 8 = 9, leaving "xyz.mp3".
				int lastIndex = name.indexOf("content" + File.separator) + ("content" + File.separator).length();
				String targetFilePath = name.substring(lastIndex);

				fileOut = new File(importMusicRootDir, targetFilePath);

				try {
					// Entries that resolve outside the import directory, such as ones using "..",
					// cancel the whole import.
					if (!isInsideImportDir(fileOut)) {
						cancelImport(new Exception(String.format("Entry %s lies outside of the import directory", name)));
						return false;
					}
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
					cancelImport(e);
					return false;
				}

				if (entry.isDirectory()) {
					if (!fileOut.exists()) {
						fileOut.mkdirs();
						importedFiles.add(fileOut);
					}
					continue;
				}
			}

			// mkdirs may create several levels, but only the immediate parent is recorded for
			// rollback.
			if (fileOut.getParentFile() != null && !fileOut.getParentFile().exists()) {
				if (!fileOut.getParentFile().exists()) {
					// If parent directories don't exist create them before and delete them on failure.
					fileOut.getParentFile().mkdirs();

					importedFiles.add(fileOut.getParentFile());
				}
			}

			try {
				// Existence must be checked before FileOutputStream creates the file. Otherwise
				// files that existed before the import would be deleted on rollback.
				if (!fileOut.exists()) {
					// Files which already exist are not deleted if import fails. These files which already existed before aren't
					// kept track of, so they don't get deleted on failure.
					importedFiles.add(fileOut);
				}

				output = new FileOutputStream(fileOut);
			} catch (FileNotFoundException e) {
				logger.log(Level.WARNING, "", e);
				cancelImport(e);
				return false;
			}

			try {
				// read returns -1 at the end of the current entry, so this loop copies only this
				// entry.
				while ((len = zin.read(buffer)) > 0) {
					output.write(buffer, 0, len);
				}
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
				cancelImport(e);
				return false;
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
			}

			// ###############################################################################
			// fire event imported file
			// ###############################################################################
			++processed;
			fireProgressChanged(new ImportFileProgressEvent(fileOut, processed, noEntries));
		}

		// finished import, close stream
		try {
			zin.close();
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			cancelImport(e);
		}

		return true;
	}

	@Override
	protected Object doInBackground() {
		synchronized (importLock) {
			importing = true;
			// The UFA archive is imported only after extraction succeeded. ImportCompletedEvent
			// fires only when both steps succeed.
			boolean succImportUMXFile = importUMXFile();

			if (succImportUMXFile) {
				boolean succ = importUFAFile();
				if (succ) {
					fireProgressChanged(new ImportCompletedEvent());
				}
			}
			
			importing = false;
		}

		// The result is always true. Success or failure is reported only through progress events.
		return true;
	}

}
