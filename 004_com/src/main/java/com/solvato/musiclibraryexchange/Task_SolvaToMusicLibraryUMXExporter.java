/*
 * Builds one .umx ZIP exchange file from the music library as a background task, reporting each
 * stage through progress events. It first writes a temporary .ufa archive of the whole file
 * archive as one entry. It then copies each listed file under the music root into a content
 * folder, and last writes an umx-metainfo.xml entry naming every listed file ID. A minor export
 * skips files whose IDs appear in the meta info of the newest existing .umx file. Every failure or
 * cancellation path goes through cancelExport, which shares the zout and umxFile fields with
 * doInBackground.
 */
package com.solvato.musiclibraryexchange;

import com.solvato.id3.Track;
import com.solvato.musiclibraryexchange.events.ArchiveCreatedEvent;
import com.solvato.musiclibraryexchange.events.ExportCancelledEvent;
import com.solvato.musiclibraryexchange.events.ExportCompleteEvent;
import com.solvato.musiclibraryexchange.events.ExportErrorEvent;
import com.solvato.musiclibraryexchange.events.ExportStartedEvent;
import com.solvato.musiclibraryexchange.events.FileProgressEvent;
import com.solvato.preferences.AppVersionInfo;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.IOUtils;

public class Task_SolvaToMusicLibraryUMXExporter extends Task_SolvaToMusicLibraryExchange {

	/**
	 * Tears down a failed or cancelled run: closes the ZIP stream if open, deletes the partial
	 * .umx file, then fires a cancelled event if the task was cancelled, otherwise an error event
	 * carrying e, which is null when called through the no-argument form.
	 */
	private void cancelExport(Exception e) {
		if (zout != null) {
			IOUtils.closeQuietly(zout);

		}
		if (umxFile != null) {
			umxFile.delete();
		}

		if (isCancelled())
			fireProgressChanged(new ExportCancelledEvent());
		else
			fireProgressChanged(new ExportErrorEvent(e));

	}

	private void cancelExport() {
		cancelExport(null);
	}

	/**
	 * Size of the shared copy buffer, so each read and ZIP write moves at most 64 KiB.
	 */
	public static final int BUFFER_SIZE = 65536;
	private File umxDirectory;
	private String exportName;
	private File musicRootDir;
	/**
	 * Set before the output stream is opened, so cancelExport can delete the partial output at any
	 * later failure.
	 */
	private File umxFile;
	private boolean minorExport;
	/**
	 * Null until the output file is open; cancelExport closes it only when it has been set.
	 */
	private ZipArchiveOutputStream zout;
	public static final String CONTENT_SUB_DIRECTORY = "content";

	public Task_SolvaToMusicLibraryUMXExporter(File umxDirectory, String exportName, File musicRootDir,
			boolean minorExport) {
		this.umxDirectory = umxDirectory;
		this.exportName = exportName;
		this.musicRootDir = musicRootDir;
		this.minorExport = minorExport;
	}

	/**
	 * Returns true on success and false after any failure or cancellation, with the matching event
	 * already fired. Steps run in a fixed order: output file, .ufa entry, content entries, meta
	 * info entry, then finish and close.
	 */
	@Override
	protected Object doInBackground() throws Exception {

		fireProgressChanged(new ExportStartedEvent());

		boolean success;

		byte[] buffer = new byte[BUFFER_SIZE]; // holds bytes to read and write
												// at a time
		int len = 0;

		FileOutputStream fout = null;
		FileInputStream in;
		ZipArchiveEntry metaInfoZipEntry;
		ZipArchiveEntry contentZipEntry;
		ZipArchiveEntry ufaFileEntry;

		long uncompressedFileLength = 0;

		File lastUpdateFile = null;
		// The name carries the export name, the current time in milliseconds and major or minor,
		// e.g. "<exportName>-<millis>-minor.umx".
		if (!minorExport)
			umxFile = new File(umxDirectory,
					String.format("%s-%s-major-.umx", exportName, System.currentTimeMillis()));
		else {
			umxFile = new File(umxDirectory, String.format("%s-%s-minor.umx", exportName, System.currentTimeMillis()));
			// The newest .umx is looked up before the FileOutputStream below creates the new file,
			// so the export being written can never be chosen as its own baseline.
			lastUpdateFile = getLastUpdateFile(umxDirectory);
			logger.info("lastUpdateFile = " + lastUpdateFile);
		}

		logger.info("umxFile = " + umxFile);

		try {
			fout = new FileOutputStream(umxFile);
		}

		catch (FileNotFoundException e) {
			logger.log(Level.WARNING, "Couldn't create zip file", e);
			cancelExport(e);
			return false;
		}

		zout = new ZipArchiveOutputStream(fout);
		// Level zero writes entry data without compression.
		zout.setLevel(Deflater.NO_COMPRESSION);

		// first things first. zip up the entire UFA-file

		File ufaFile = null;

		try {
			ufaFile = File.createTempFile("SolvaTo-Archive-", ".ufa");
		}

		catch (IOException e) {
			logger.log(Level.WARNING, "Couldn't create temp file for UFA-export", e);
			cancelExport(e);
			return false;
		}

		logger.info("ufaFile = " + ufaFile);

		// Writes the whole file archive into the temp file; both the cancel flag and this result
		// are checked before the entry is added.
		success = FileArchive.zipFileArchiveTo(ufaFile);

		logger.info("ufaSucc = " + success);

		if (isCancelled()) {
			cancelExport();
			return false;
		}

		if (!success) {
			cancelExport(new IOException("Couldn't zip file archive to " + ufaFile));
			return false;
		}

		ufaFileEntry = new ZipArchiveEntry(ufaFile.getName());

		try {
			zout.putArchiveEntry(ufaFileEntry);
		} catch (IOException e) {
			logger.log(Level.WARNING, String.format("Couldn't create zip entry for *.ufa file %s", ufaFile.getName(), e));
			cancelExport(e);
			return false;
		}

		FileInputStream ufaFileIS;

		try {
			ufaFileIS = new FileInputStream(ufaFile.getPath());
		} catch (FileNotFoundException e) {
			logger.log(Level.WARNING, String.format("Couldn't open *.ufa FileInputStream: %s", ufaFile.getName(), e));
			cancelExport(e);
			return false;
		}

		try {
			// Copies the .ufa file into the open entry in buffer-sized chunks until read reports
			// end of stream.
			while ((len = ufaFileIS.read(buffer)) > 0) {
				zout.write(buffer, 0, len);
			}
		}

		catch (IOException e) {
			logger.log(Level.WARNING, String.format("Couldn't read from *.ufa-file or write to ZIP file", e));
			cancelExport(e);
			return false;
		}

		try {
			zout.closeArchiveEntry();
		}

		catch (IOException e) {
			logger.log(Level.WARNING, String.format("Couldn't close *.ufa ZipEntry", e));
			cancelExport(e);
			return false;
		}

		try {
			ufaFileIS.close();
		}

		catch (IOException e) {
			logger.log(Level.WARNING, String.format("Couldn't close *.ufa FileInputStream", e));
		}

		// After closeArchiveEntry the entry carries the number of uncompressed bytes written,
		// which is summed into the size stored in the meta info.
		uncompressedFileLength += ufaFileEntry.getSize();

		fireProgressChanged(new ArchiveCreatedEvent());

		ArrayList<UMFileArchiveFile> files = FileArchive.getInstance().getFilesInDirectory(true, musicRootDir
				.getAbsolutePath());

		// when doing minor export of affected files, lastUpdateFile
		// should be != null
		SolvaToMusicLibraryExchangeMetaInfo lastUpdateExchangeMetaInfo = null;
		ArrayList<String> lastUpdateFileArchiveFileIDs = null;
		// With no earlier .umx file the ID list stays null, so a minor export then treats every
		// file as affected.
		if (minorExport && lastUpdateFile != null) {
			try {
				lastUpdateExchangeMetaInfo = getExchangeMetaInfo(lastUpdateFile);
			} catch (Exception e) {
				logger.log(Level.WARNING, String.format("Couldn't read meta info of last update file %s", lastUpdateFile), e);
				cancelExport(e);
				return false;
			}
			lastUpdateFileArchiveFileIDs = lastUpdateExchangeMetaInfo.getFileArchiveFileIDs();
		}

		int noFiles = files.size();
		int i = 0;
		for (UMFileArchiveFile file : files) {

			if (isCancelled()) {
				cancelExport();
				return false;
			}

			i++;

			// Progress counts every listed file, including those skipped below, so i reaches
			// noFiles on the last pass.
			fireProgressChanged(new FileProgressEvent(file.getFileOnDisk(), i, noFiles));

			if (file.getPath2() == null)

			{
				logger.info(String.format("FileArchiveFile has no file path. ID: %s", file.getGuid()));
				continue;
			}

			// Files missing on disk, and those whose path does not contain the music root path,
			// are skipped without a log entry.
			if (file.getFileOnDisk().exists() == false)
				continue;

			// only files below the music root directory are exported

			if (!file.getPath2().contains(musicRootDir.getAbsolutePath()))
				continue;

			// when doing minor export of affected files

			if (minorExport) {
				// A file counts as affected unless its ID was in the previous export's list, so
				// only files new since then are copied.
				boolean affected = true;
				if (lastUpdateFileArchiveFileIDs != null)
					if (file != null
							&& lastUpdateFileArchiveFileIDs.contains(file.getGuid()))
						affected = false;

				if (affected == false)
					continue;
			}

			// A file that can't be opened is logged and skipped; the export carries on.
			try {
				in = new FileInputStream(file.getFileOnDisk());
			}

			catch (FileNotFoundException e) {
				logger.log(Level.WARNING, String.format("Couldn't open FileInputStream for %s", file.getFileOnDisk(),
						e));
				continue;
			}

			// Strips the music root and one separator to get the path inside the archive, e.g.
			// root /music and path /music/a/b.mp3 give entry content/a/b.mp3 with the platform
			// separator.
			String baseName = file.getPath2().replace(musicRootDir.getAbsolutePath() + File.separator, "");

			contentZipEntry = new ZipArchiveEntry(CONTENT_SUB_DIRECTORY + File.separator + baseName);

			try {
				zout.putArchiveEntry(contentZipEntry);
			} catch (IOException e) {
				logger.log(Level.WARNING, String.format("Couldn't create ZipEntry for basename %s", baseName, e));
				continue;
			}

			try {
				// A read or write failure aborts the whole export, unlike open or entry failures,
				// which only skip the file.
				while ((len = in.read(buffer)) > 0) {
					zout.write(buffer, 0, len);
				}

			}

			catch (IOException e) {
				logger.log(Level.WARNING, String.format("Couldn't read from File %s or write to zip file", file
						.getPath2()), e);
				cancelExport(e);
				return false;
			}

			finally {
				// Runs on success and on failure, closing the entry and adding its written size to
				// the total before closing the input.
				try {
					zout.closeArchiveEntry();
					uncompressedFileLength += contentZipEntry.getSize();
				} catch (IOException e) {
					logger.log(Level.WARNING, String.format("Couldn't close ZipEntry %s", baseName), e);
				}
				try {
					in.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, String.format("Couldn't close FileInputStream for %s", file.getPath2()),
							e);
				}

			}
		}

		// Checked again because a cancel during the last file is only seen here.
		if (isCancelled()) {
			cancelExport();
			return false;
		}

		SolvaToMusicLibraryExchangeMetaInfo metaInfo = new SolvaToMusicLibraryExchangeMetaInfo();
		metaInfo.setSolvatoVersion(AppVersionInfo.getInstance().getReleaseWithBuild());
		metaInfo.setFileArchiveVersion("6.0.0");
		metaInfo.setExportDate(new Date());
		metaInfo.setExportMusicDirectory(musicRootDir.getAbsolutePath());
		metaInfo.setUncompressedFileSize(uncompressedFileLength);

		// IDs come from all listed files, not only those copied, so a later minor export skips
		// every one of them.
		ArrayList<String> fileArchiveFileIDs = new ArrayList<String>(files.size());
		for (Track faf : files)
			fileArchiveFileIDs.add(faf.getGuid());
		metaInfo.setFileArchiveFileIDs(fileArchiveFileIDs);

		try {
			// The meta info entry goes in last, after all content; finish then writes the ZIP
			// central directory with the comment.
			metaInfoZipEntry = new ZipArchiveEntry("umx-metainfo.xml");
			zout.putArchiveEntry(metaInfoZipEntry);
			metaInfo.toXML(zout);
			zout.closeArchiveEntry();
			zout.setComment("SolvaTo UMX exchange file");
			zout.finish();

		}

		catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			cancelExport(e);
			return false;

		}

		try {
			zout.close();
		}

		catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			cancelExport(e);
			return false;
		}

		// Only reached after close succeeds, so the event points at a complete file.
		fireProgressChanged(new ExportCompleteEvent(umxFile));

		return true;
	}

	/**
	 * Returns the newest .umx entry by modification time. Returns null when the directory has no
	 * .umx file, cannot be listed, or every time is 0.
	 */
	private File getLastUpdateFile(File umxDirectory) {
		File[] files = umxDirectory.listFiles();
		// Ties keep the first file met in listFiles order, since only a strictly later time
		// replaces the choice.
		long lastModified = 0;
		File file = null;
		if (files == null)
			return null;
		for (File f : files) {
			if (!f.getName().endsWith(".umx"))
				continue;
			if (f.lastModified() > lastModified) {
				lastModified = f.lastModified();
				file = f;
			}
		}
		return file;
	}

	/**
	 * 
	 * @return - info about the UMX file
	 * @throws Exception
	 *             if the file is not a valid umx file
	 */
	public SolvaToMusicLibraryExchangeMetaInfo getExchangeMetaInfo(File umxFile) throws FileNotFoundException,
			Exception {

		// Reads umx-metainfo.xml through ZipFile; a missing entry or a null load result is raised
		// as a plain Exception, while I/O failures are logged and rethrown.
		SolvaToMusicLibraryExchangeMetaInfo exchangeMetaInfo = null;

		FileInputStream fin = null;

		try {
			fin = new FileInputStream(umxFile);
		} catch (FileNotFoundException e) {
			logger.log(Level.WARNING, "", e);
			throw e;
		}

		// Closed quietly in the finally block, which also closes fin.
		ZipInputStream zin = new ZipInputStream(fin);

		ZipFile zp = null;
		try {
			zp = new ZipFile(umxFile);

			ZipEntry exchangeMetaInfoZipEntry = zp.getEntry("umx-metainfo.xml");
			if (exchangeMetaInfoZipEntry == null) {
				throw new Exception(String.format("%s not found", "umx-metainfo.xml"));
			}

			exchangeMetaInfo = SolvaToMusicLibraryExchangeMetaInfo.load(zp.getInputStream(exchangeMetaInfoZipEntry));

			if (exchangeMetaInfo == null) {
				throw new Exception(String.format("Could not found or load %s",
						"umx-metainfo.xml"));
			}

		}

		catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			throw e;
		}

		finally {
			if (zp != null)
				zp.close();
			if (zin != null)
				IOUtils.closeQuietly(zin);
		}

		return exchangeMetaInfo;
	}

}
