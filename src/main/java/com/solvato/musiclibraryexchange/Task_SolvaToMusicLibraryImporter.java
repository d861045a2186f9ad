/*
 * Imports a UMX archive (a zip) into a local music directory, then loads the archive's embedded
 * file-archive data with its paths rewritten from the exporting root to the local root.
 * doInBackground runs importUMXFile first and calls importUFAFile only if that succeeds. Both run
 * under a static lock, and the static importing flag is set for the whole run. importUMXFile reads
 * umx-metainfo.xml through ZipFile to get the export root, the entry count and the needed size. It
 * then streams every entry through ZipArchiveInputStream. Each directory or file it creates is
 * recorded in importedFiles, so cancelImport can delete it again on cancellation or error.
 */
package com.solvato.musiclibraryexchange;

import com.solvato.musiclibraryexchange.events.DiskFullOnImportMessage;
import com.solvato.musiclibraryexchange.events.ExceptionMessage;
import com.solvato.musiclibraryexchange.events.ImportCanceledMessage;
import com.solvato.musiclibraryexchange.events.ImportFinishedMessage;
import com.solvato.musiclibraryexchange.events.ImportingFilesMessage;
import com.solvato.musiclibraryexchange.events.ImportingStartedMessage;
import com.solvato.musiclibraryexchange.events.UndoingImportMessage;
import com.solvato.musiclibraryexchange.events.UndoStartedMessage;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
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
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.FileUtils;

public class Task_SolvaToMusicLibraryImporter extends Task_SolvaToMusicLibraryExchange {

    /**
     * Size of the single copy buffer that importUMXFile reuses for every entry; 65536 bytes is 64
     * KiB per read.
     */
    public static final int BUFFER_SIZE = 65536;
    /**
     * Headroom added to the metainfo's uncompressed size in the free-space check; for example,
     * 500,000,000 bytes of content needs 510,485,760 bytes free.
     */
    public static final long IMPORT_DISK_SPACE_BUFFER = 10485760L; // 10 MB
    
    /**
     * Static so isImporting reports on any running instance; it is only set and cleared inside the
     * synchronized block of doInBackground.
     */
    private static Boolean importing = false;

    private File umxFile;
    private String exportMusicRootDir;
    private File importMusicRootDir;
    private boolean deleteLocalMusic;
    
    private File ufaFile;
    
    /**
     * Holds the directories and files this import created, in creation order. Files that already
     * existed are overwritten but not added, so an undo leaves them in place with the new content.
     */
    private ArrayList<File> importedFiles = new ArrayList();
    /**
     * Shared by all instances, so at most one import runs at a time.
     */
    private static final Object lock = new Object();
    
    public Task_SolvaToMusicLibraryImporter(File umxFile, File importMusicRootDir, boolean deleteLocalMusic) {
        this.umxFile = umxFile;
        this.importMusicRootDir = importMusicRootDir;
        this.deleteLocalMusic = deleteLocalMusic;
        
        // Stores the UMX file's modification time in the preferences at construction, before the
        // import runs and whatever its outcome.
        SystemPreferences.getInstance().fa_autoUpdate_setCurrentAutoUpdateFileTime(umxFile.lastModified());
    }
    
    public static boolean isImporting() {
        return importing;
    }

    private void cancelImport(){
        cancelImport(null);
    }
    
    /**
     * Undoes the import and reports it. e is null when the undo comes from a user cancellation,
     * and it is only passed on when isCancelled is false.
     */
    private void cancelImport(Exception e){
        logger.info("Cancelling import...");

        if (importedFiles != null) {
            // The counter starts at size - 1 and counts down, so three recorded files report 2, 1
            // and 0 out of 3.
            int noDone = importedFiles.size() - 1;
            if (importedFiles.size() > 0)
                fireProgressChanged(new UndoStartedMessage());
            for (File importedFile : importedFiles) {
                // The result of delete is ignored, and deletion follows creation order.
                importedFile.delete();
                fireProgressChanged(new UndoingImportMessage(importedFile, noDone, importedFiles.size()));
                noDone--;
            }
        }
        if (ufaFile != null) {
            ufaFile.delete();
        }
        
        // A cancelled task gets ImportCanceledMessage; any other cause is reported as an
        // ExceptionMessage carrying e.
        if(isCancelled()){
            fireProgressChanged(new ImportCanceledMessage());
        } else {
            fireProgressChanged(new ExceptionMessage(e));
        }
    }

    /**
     * Relies on importUMXFile having set exportMusicRootDir from the metainfo and ufaFile from the
     * extracted .ufa entry. The archive paths that start with the old root are rewritten to the
     * absolute import root.
     */
    private boolean importUFAFile(){
        
        logger.info(String.format("Rename file paths from %s to %s", exportMusicRootDir, importMusicRootDir.getAbsolutePath()));
        
        Task_ImportFileArchive importTask = new Task_ImportFileArchive(ufaFile);
        importTask.renamePaths = true;
        importTask.oldDrive = exportMusicRootDir;
        importTask.newDrive = importMusicRootDir.getAbsolutePath();
        // run is called directly on this thread. get then surfaces a failure as
        // InterruptedException or ExecutionException, and both undo the whole import.
        importTask.run();
        
        try {
            importTask.get();
        } catch (InterruptedException ex) {
            logger.log(Level.WARNING, "", ex);
            cancelImport(ex);
            return false;
        } catch (ExecutionException ex) {
            logger.log(Level.WARNING, "", ex);
            cancelImport(ex);
            return false;
        }
        
        // On macOS, backslashes in stored paths become forward slashes. A failure here is only
        // logged and the import still counts as successful.
        if(HC_OS.isMacOSX()){
            boolean result = FileArchive.getInstance().replaceDeviceLetter("\\", "/", false);
            if(!result){
                logger.warning("Failed renameing file path from \\ to /");
            }
        }
        
        // The temp .ufa is removed here on success; on the failure paths above, cancelImport
        // removes it.
        ufaFile.delete();
 
        return true;
    }
    
    /**
     * Returns false after calling cancelImport on each failure. The exception is a lack of disk
     * space, which only fires DiskFullOnImportMessage.
     */
    private boolean importUMXFile(){

        fireProgressChanged(new ImportingStartedMessage());

        byte[] buffer = new byte[BUFFER_SIZE];
        
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(umxFile);
        } catch (FileNotFoundException ex) {
            logger.log(Level.WARNING, "", ex);
            cancelImport(ex);
            return false;
        }

        // This streaming reader does the extraction; the ZipFile opened below is a separate
        // random-access read used only for the metainfo and the entry count.
        ZipArchiveInputStream zin = new ZipArchiveInputStream (fin);
        
        ZipArchiveEntry exchangeMetaInfoZipEntry = null;
        
        SolvaToMusicLibraryExchangeMetaInfo exchangeMetaInfo = null;
        
        // Counts every entry, including the metainfo and directory entries. Those never advance
        // noIterations, so an archive with 10 entries, one of them the metainfo, reports at most 9
        // of 10.
        int noEntries = 0;
        ZipFile zp = null;
        try {
            zp = new ZipFile(umxFile);
            exchangeMetaInfoZipEntry = zp.getEntry("umx-metainfo.xml");
            if(exchangeMetaInfoZipEntry == null){
                cancelImport(new Exception(String.format("%s not found", "umx-metainfo.xml")));
                return false;
            }
            
            exchangeMetaInfo = SolvaToMusicLibraryExchangeMetaInfo.load(zp.getInputStream(exchangeMetaInfoZipEntry));
            if(exchangeMetaInfo == null){
                cancelImport(new Exception(String.format("Could not find or load %s", "umx-metainfo.xml")));
                return false;
            }
            
            // The root directory on the exporting machine; importUFAFile uses it as the old path
            // prefix.
            exportMusicRootDir = exchangeMetaInfo.getExportMusicDirectory();

            Enumeration<ZipArchiveEntry> entries = zp.getEntries();
            while(entries.hasMoreElements()){
                entries.nextElement();
                noEntries++;
            }

            zp.close();
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            cancelImport(ex);
            return false;
        }
        
        // Creating the root is recorded so that an undo removes it again.
        if(!importMusicRootDir.exists()){
            importMusicRootDir.mkdirs();
            importedFiles.add(importMusicRootDir);
        }
        
        // Deletes local archive files under the import root whose IDs are missing from the
        // metainfo list. This happens before the space check, and cancelImport does not restore
        // these files. A failed deletion is logged and the loop continues.
        if (deleteLocalMusic) {
            List<UMFileArchiveFile> localMusicFiles = FileArchive.getInstance().getFilesInDirectory(true, importMusicRootDir.getAbsolutePath());
            List<String> importMusicFiles = exchangeMetaInfo.getFileArchiveFileIDs();

            for (UMFileArchiveFile localMusicFile : localMusicFiles) {
                if (importMusicFiles.contains(localMusicFile.getId()) == false) {
                    logger.info(String.format("Delete file %s which is not part of the update but in the local import directory", localMusicFile.getPath()));
                    try {
                        FileUtils.forceDelete(localMusicFile.getPathFile(false));
                    } catch (IOException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }
                }
            }
        }
        
        long availableDiskSpace = importMusicRootDir.getFreeSpace();
        long neededDiskSpace = exchangeMetaInfo.getUncompressedFileSize() + IMPORT_DISK_SPACE_BUFFER;
        // Returns without cancelImport, so nothing is undone, and doInBackground then skips
        // importUFAFile and the finish message.
        if(availableDiskSpace < neededDiskSpace){
            DiskFullOnImportMessage evt = new DiskFullOnImportMessage(neededDiskSpace);
            fireProgressChanged(evt);
            return false;
        }
        
        ZipEntry next;
        int noIterations = 0;

        while (true) {
            // Cancellation is checked once per entry, before the next one is read.
            if(isCancelled()){
                cancelImport();
                return false;
            }

            try {
                next = zin.getNextZipEntry();
            } catch (IOException ex) {
                logger.log(Level.WARNING, "", ex);
                cancelImport(ex);
                return false;
            }
            
            if(next == null){
                break;
            }

            File targetFile = null;
            
            // Any name ending in "ufa", in any case, is extracted to a new temp file. If there are
            // several, ufaFile points to the last one.
            if(next.getName().toLowerCase().endsWith("ufa")){
                try {
                    targetFile = File.createTempFile("UM-UFA-", ".ufa");
                    ufaFile = targetFile;
                } catch (IOException ex) {
                    logger.log(Level.WARNING, String.format("Couldn't create *.ufa temp file", ex));
                    cancelImport(ex);
                    return false;
                } 
            } else if(next.getName().toLowerCase().equals("umx-metainfo.xml")){
                // we have already this one so we skip it
                continue;
            } else {
                // Keeps the part of the name after "content" plus the platform separator; with "/"
                // as separator, "content/Artist/a.mp3" becomes "Artist/a.mp3" below the import
                // root.
                int startIx = next.getName().indexOf(Task_SolvaToMusicLibraryUMXExporter.CONTENT_SUB_DIRECTORY + File.separator) + 
                        (Task_SolvaToMusicLibraryUMXExporter.CONTENT_SUB_DIRECTORY + File.separator).length();
                String targetFilePath = next.getName().substring(startIx);
                targetFile = new File(importMusicRootDir, targetFilePath);
                try {
                    // An entry whose canonical target lies outside the root, such as one
                    // containing "..", cancels the whole import instead of being skipped.
                    if(!isInsideDirectory(importMusicRootDir, targetFile)){
                        cancelImport(new Exception(String.format("Entry %s points outside of %s", next.getName(), importMusicRootDir.getAbsolutePath())));
                        return false;
                    }
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                    cancelImport(ex);
                    return false;
                }
                // Directory entries only create missing directories and write no data.
                if(next.isDirectory()){
                    if(!targetFile.exists()){
                        targetFile.mkdirs();
                        importedFiles.add(targetFile);
                    }
                    continue;
                }
            }
            
            // Only the immediate parent is recorded, even when mkdirs creates several levels.
            if(targetFile.getParentFile() != null
                    && !targetFile.getParentFile().exists()
                    && !targetFile.getParentFile().exists()
                    ){
                targetFile.getParentFile().mkdirs();
                importedFiles.add(targetFile.getParentFile());
            }
            
            FileOutputStream output = null;
            try {
                
                // Recorded before opening, only if the file is new, so an undo never deletes a
                // file that existed before the import.
                if(!targetFile.exists()){
                    importedFiles.add(targetFile);
                }
                output = new FileOutputStream(targetFile);
                
                int len = 0;
                try {
                    // zin.read stops at the end of the current entry, so this loop copies exactly
                    // one entry.
                    while ((len = zin.read(buffer)) > 0) {
                        output.write(buffer, 0, len);
                    }
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                    cancelImport(ex);
                    return false;
                }
            } catch (FileNotFoundException ex) {
                logger.log(Level.WARNING, "", ex);
                cancelImport(ex);
                return false;
            } finally{
                if(output != null){
                    try {
                        output.close();
                    } catch (IOException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }
                }
            }
            
            noIterations++;
            
            // Sent after each written file, including the temp .ufa file.
            fireProgressChanged(new ImportingFilesMessage(targetFile, noIterations, noEntries));
        }
        
        try {
            zin.close();
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            cancelImport(ex);
        }
        
        return true;
    }
    
    /**
     * Canonical paths resolve ".." and symbolic links. The separator suffix stops a sibling from
     * matching: with base /music, /music2/a does not start with /music/ and is rejected.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
    
    @Override
    protected Object doInBackground() {
        // The flag stays true across both steps, and the static lock makes other instances wait.
        synchronized(lock) {
        	importing = true;
        	boolean success = importUMXFile();

        	if (success) {
        		success = importUFAFile();
        	}

        	if(success){
        		fireProgressChanged(new ImportFinishedMessage());
        	}
        	importing = false;
        }
        // The outcome is reported only through the fired messages; the return value is always
        // true.
        return true;
    }
}
