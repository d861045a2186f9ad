/*
 * Builds a UMX file: a zip at deflate level 0 holding a temp .ufa export of the file archive, the
 * music files under the root stored under "content", and a final umx-metainfo.xml entry.
 * doInBackground runs these steps in order and checks isCancelled before each file. Most failures,
 * and any cancellation, go through cancelExport, which closes zout and deletes the partial UMX
 * file. A minor export finds the newest .umx in the target directory, reads its metainfo through
 * getExchangeMetaInfo, and skips files whose IDs that metainfo lists. The metainfo written here
 * supplies the importer's export root, file ID list and needed disk size.
 */
package com.solvato.musiclibraryexchange;

import com.solvato.musiclibraryexchange.events.CalculatingNoFilesMessage;
import com.solvato.musiclibraryexchange.events.ExceptionMessage;
import com.solvato.musiclibraryexchange.events.ExportCanceledMessage;
import com.solvato.musiclibraryexchange.events.AddingFilesMessage;
import com.solvato.musiclibraryexchange.events.ExportFinishedMessage;
import com.solvato.musiclibraryexchange.events.ExportStartedMessage;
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
import java.util.List;
import java.util.logging.Level;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.IOUtils;

public class Task_SolvaToMusicLibraryUMXExporter extends Task_SolvaToMusicLibraryExchange{

    public static final int BUFFER_SIZE = 65536;
    /**
     * Entry-name prefix that the importer strips to rebuild paths. It is joined with
     * File.separator, so entry names use the separator of the exporting platform.
     */
    public static final String CONTENT_SUB_DIRECTORY = "content";
    
    private File umxDirectory;
    private String exportName;
    private File musicRootDir;
    private File umxFile;
    private boolean minorExport;
    
    /**
     * Kept as a field so cancelExport can close the stream from any failure point.
     */
    private ZipArchiveOutputStream zout;
    
    public Task_SolvaToMusicLibraryUMXExporter(File umxDirectory, String exportName, File musicRootDir, boolean minorExport){
        
        this.umxDirectory = umxDirectory;
        this.exportName = exportName;
        this.musicRootDir = musicRootDir;
        this.minorExport = minorExport;
    }

    private void cancelExport() {
        cancelExport(null);
    }
    
    /**
     * Closes the archive stream quietly and deletes the partial UMX file. A cancelled task gets
     * ExportCanceledMessage; otherwise ex is sent in an ExceptionMessage, and it is null only on
     * the cancelled paths.
     */
    private void cancelExport(Exception ex){

        if(zout != null){
            IOUtils.closeQuietly(zout);
        }
        if (umxFile != null) {
            umxFile.delete();
        }
        
        if(isCancelled()){
            fireProgressChanged(new ExportCanceledMessage());
        } else {
            fireProgressChanged(new ExceptionMessage(ex));
        }
    }
    
    @Override
    protected Object doInBackground() throws Exception {

        fireProgressChanged(new ExportStartedMessage());
        byte[] buffer = new byte[BUFFER_SIZE];

        File lastUpdateFile = null;
        // File names combine exportName with the current milliseconds, so repeated exports do not
        // collide.
        if (minorExport == false) {
        	this.umxFile = new File(umxDirectory, String.format("%s-%s-major-.umx", exportName, System.currentTimeMillis()));
        } else {
        	this.umxFile = new File(umxDirectory, String.format("%s-%s-minor.umx", exportName, System.currentTimeMillis()));
        	
        	// The lookup happens before the new UMX file is opened below, so it cannot return the
        	// file being written.
        	lastUpdateFile = this.getLastUpdateFile(umxDirectory);
        	logger.info("lastUpdateFile = " + lastUpdateFile);
        }
        logger.info("umxFile = " + umxFile);

        FileOutputStream stream;
        try {
            stream = new FileOutputStream(umxFile);
        } catch (FileNotFoundException ex) {
            logger.log(Level.WARNING, "Couldn't create zip file", ex);
            cancelExport(ex);
            return false;
        }
        zout = new ZipArchiveOutputStream(stream);
        // Sets the deflate level to none, so stored entries stay about the size of their source
        // files.
        zout.setLevel(Deflater.NO_COMPRESSION);
        
        File ufaFile = null;
        try {
            ufaFile = File.createTempFile("SolvaTo-Archive-" , ".ufa");
        } catch (IOException ex) {
            logger.log(Level.WARNING, "Couldn't create temp file for UFA-export", ex);
            cancelExport(ex);
            return false;
        }
        logger.info("ufaFile = " + ufaFile);
        // Writes the whole file archive to the temp file; a false result cancels the export.
        boolean ufaSucc = FileArchive.exportArchive(ufaFile);
        logger.info("ufaSucc = " + ufaSucc);
        if (!ufaSucc) {
            cancelExport(new IOException("Couldn't export the file archive"));
            return false;
        }
        if(isCancelled()){
            cancelExport();
            return false;
        }
        
        // Named after the temp file, for example SolvaTo-Archive-<random>.ufa. The importer
        // recognises it by the "ufa" ending.
        ZipArchiveEntry ufaFileEntry = new ZipArchiveEntry(ufaFile.getName());
        try {
            zout.putArchiveEntry(ufaFileEntry);
        } catch (IOException ex) {
            logger.log(Level.WARNING, String.format("Couldn't create zip entry for *.ufa file %s", ufaFile.getName(), ex));
            cancelExport(ex);
            return false;
        }
        FileInputStream ufaFileIS;
        try {
            ufaFileIS = new FileInputStream(ufaFile.getPath());
        } catch (FileNotFoundException ex) {
            logger.log(Level.WARNING, String.format("Couldn't open *.ufa FileInputStream: %s", ufaFile.getName(), ex));
            cancelExport(ex);
            return false;
        }
        
        try {
            int len = 0;
            // Copies the .ufa in 64 KiB chunks; a read or write error cancels the export.
            while ((len = ufaFileIS.read(buffer)) > 0) {
                zout.write(buffer, 0, len);
            }
        } catch (IOException ex) {
            logger.log(Level.WARNING, String.format("Couldn't read from *.ufa-file or write to ZIP file", ex));
            cancelExport(ex);
            return false;
        }
        
        try {
            zout.closeArchiveEntry();
        } catch (IOException ex) {
            logger.log(Level.WARNING, String.format("Couldn't close *.ufa ZipEntry", ex));
            cancelExport(ex);
            return false;
        }
        
        try {
            ufaFileIS.close();
        } catch (IOException ex) {
            logger.log(Level.WARNING, String.format("Couldn't close *.ufa FileInputStream", ex));
        }
        
        // After closeArchiveEntry the entry reports the bytes written, which starts the
        // uncompressed total.
        long uncompressedFileLength = ufaFileEntry.getSize();
        
        fireProgressChanged(new CalculatingNoFilesMessage());
        List<UMFileArchiveFile> files = FileArchive.getInstance().getFilesInDirectory(true, musicRootDir.getAbsolutePath());
        int i = 0;
        int noFiles = files.size();

        List<String> lastUpdateFileArchiveFileIDs = null;
        // If there is no earlier .umx file, the ID list stays null and a minor export includes
        // every file.
        if (minorExport == true && lastUpdateFile != null) {
        	SolvaToMusicLibraryExchangeMetaInfo exchangeMetaInfo;
        	try {
        		exchangeMetaInfo = this.getExchangeMetaInfo(lastUpdateFile);
        	} catch (Exception ex) {
        		logger.log(Level.WARNING, String.format("Couldn't read meta info of last update file %s", lastUpdateFile), ex);
        		cancelExport(ex);
        		return false;
        	}
        	lastUpdateFileArchiveFileIDs = exchangeMetaInfo.getFileArchiveFileIDs();
        }

        for(UMFileArchiveFile file : files){
            if(isCancelled()){
                cancelExport();
                return false;
            }
            // The counter advances for skipped files as well, so progress always reaches noFiles.
            i++;
            
            fireProgressChanged(new AddingFilesMessage(file.getPathFile(false), i, noFiles));
              
            if(file.getPath() == null) {
                logger.info(String.format("FileArchiveFile has no file path. ID: %s", file.getId()));
                continue;
            }
            
            // Skips files missing on disk and files whose path does not contain the root path
            // string.
            if (!file.getPathFile(false).exists() 
                    || !file.getPath().contains(musicRootDir.getAbsolutePath()) ){
                continue;
            }
            
            // a minor export only adds files that were not part of the last update
            if ((minorExport == false) || (lastUpdateFileArchiveFileIDs == null) || (file == null)
            		|| (lastUpdateFileArchiveFileIDs.contains(file.getId()) == false)){
            	
                FileInputStream in;
                try {
                    in = new FileInputStream(file.getPathFile(false));
                } catch (FileNotFoundException ex) {
                    // An unreadable file is skipped without cancelling, and no entry has been
                    // opened yet, so the zip stays consistent.
                    logger.log(Level.WARNING, String.format("Couldn't open FileInputStream for %s", file.getPathFile(false), ex));
                    continue;
                }

                // Makes the path relative to the root: with root /music, /music/Artist/a.mp3
                // becomes the entry content/Artist/a.mp3.
                String baseName = file.getPath().replace(musicRootDir.getAbsolutePath()+ File.separator, "");
                ZipArchiveEntry contentZipEntry = new ZipArchiveEntry(CONTENT_SUB_DIRECTORY + File.separator + baseName);
                try {
                    zout.putArchiveEntry(contentZipEntry);
                } catch (IOException ex) {
                    logger.log(Level.WARNING, String.format("Couldn't create ZipEntry for basename %s", baseName, ex));
                    continue;
                }
                
                try {
                    int len = 0;
                    while ((len = in.read(buffer)) > 0) {
                        zout.write(buffer, 0, len);
                    }
                } catch (IOException ex) {
                    // A failure during copying cancels the export; the finally block below still
                    // runs before that return.
                    logger.log(Level.WARNING, String.format("Couldn't read from File %s or write to zip file", file.getPath()), ex);
                    cancelExport(ex);
                    return false;
                }
                finally{
                    try {
                        // Closing the entry here, also on the failure path, keeps the stream in a
                        // valid state; its size is then added to the total.
                        zout.closeArchiveEntry();
                        // the entry's size is known once it is closed
                        uncompressedFileLength += contentZipEntry.getSize();
                    } catch (IOException ex) {
                        logger.log(Level.WARNING, String.format("Couldn't close ZipEntry %s", baseName), ex);
                    }

                    try {
                        in.close();
                    } catch (IOException ex) {
                        logger.log(Level.WARNING, String.format("Couldn't close FileInputStream for %s", file.getPath()), ex);
                    }
                }
            }
        }
        
        if(isCancelled()){
            cancelExport();
            return false;
        }
        
        SolvaToMusicLibraryExchangeMetaInfo metaInfo = new SolvaToMusicLibraryExchangeMetaInfo();
        metaInfo.setSolvatoVersion(AppVersionInfo.getInstance().getDisplayVersion());
        metaInfo.setFileArchiveVersion("6.2.0");
        metaInfo.setExportDate(new Date());
        metaInfo.setExportMusicDirectory(musicRootDir.getAbsolutePath());
        metaInfo.setUncompressedFileSize(uncompressedFileLength);
        // Lists the IDs of every file found under the root, including files left out by a minor
        // export or missing on disk. The importer keeps local files whose IDs are in this list
        // when deleteLocalMusic is set.
        List<String> fileArchiveFileIDs = new ArrayList(files.size());
        for(com.solvato.id3.Track2 faf : files){
            fileArchiveFileIDs.add(faf.getId());
        }
        metaInfo.setFileArchiveFileIDs(new ArrayList<>(fileArchiveFileIDs));
        
        // The metainfo is written last so the uncompressed size covers every entry. The importer
        // reads it through ZipFile's central directory, so its position in the archive does not
        // matter.
        try {
            ZipArchiveEntry metaInfoZipEntry = new ZipArchiveEntry("umx-metainfo.xml");
            zout.putArchiveEntry(metaInfoZipEntry);
            metaInfo.toXML(zout);
            zout.closeArchiveEntry();
            zout.setComment("SolvaTo UMX exchange file");
            // finish writes the central directory; close below then releases the underlying file
            // stream.
            zout.finish();
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            cancelExport(ex);
            return false;
        }
        
        try {
            zout.close();
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            cancelExport(ex);
            return false;
        }
        
        // Reports success together with the finished UMX file.
        fireProgressChanged(new ExportFinishedMessage(umxFile));
        
        return true;
    }
    
    /**
     * Returns the .umx file with the newest modification time, or null when the directory cannot be
     * listed or no .umx file has a time above 0.
     */
    private File getLastUpdateFile(File umxDirectory) {
    	// The time starts at 0, so files whose lastModified is 0 are never picked.
    	long lastModifiedFileTime = 0l;
    	File lastModifiedFile = null;

    	File[] files = umxDirectory.listFiles();
    	// listFiles returns null when the directory cannot be listed.
    	if (files == null) {
    		return null;
    	}
    	for (File f : files) {
    		// The strict comparison keeps the first file seen on a tie, and listFiles gives no
    		// ordering guarantee.
    		if (f.getName().endsWith(".umx") && f.lastModified() > lastModifiedFileTime) {
    			lastModifiedFileTime = f.lastModified();
    			lastModifiedFile = f;
    		}
    	}

    	return lastModifiedFile;
    }
  
    /**
     * Reads and parses umx-metainfo.xml from a UMX file through ZipFile. It throws if the file
     * cannot be opened, the entry is missing or parsing returns null, and it closes both readers
     * in the finally block.
     */
    public SolvaToMusicLibraryExchangeMetaInfo getExchangeMetaInfo(File umxFile) throws FileNotFoundException, Exception{
        
        FileInputStream fin;
        try {
            fin = new FileInputStream(umxFile);
        } catch (FileNotFoundException ex) {
            logger.log(Level.WARNING, "", ex);
            throw ex;
        }

        ZipInputStream zin = new ZipInputStream (fin);

        ZipEntry exchangeMetaInfoZipEntry = null;
        SolvaToMusicLibraryExchangeMetaInfo exchangeMetaInfo = null;
        
        ZipFile zp = null;
        try {
            zp = new ZipFile(umxFile);
            exchangeMetaInfoZipEntry = zp.getEntry("umx-metainfo.xml");
            if(exchangeMetaInfoZipEntry == null){
                throw new Exception(String.format("%s not found", "umx-metainfo.xml"));
            }
            
            exchangeMetaInfo = SolvaToMusicLibraryExchangeMetaInfo.load(zp.getInputStream(exchangeMetaInfoZipEntry));
            if(exchangeMetaInfo == null){
                throw new Exception(String.format("Could not found or load %s", "umx-metainfo.xml"));
            }
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            throw ex;
        } finally{
            if(zp != null){
                zp.close();
            }
            // Closing the ZipInputStream also closes the FileInputStream it wraps.
            zin.close();
        }
        
        return exchangeMetaInfo;
    }
}
