/*
 * Imports files into an archive folder on a background thread while a ProgressMonitor shows
 * progress. A worker is built from either a File array or a list of File objects, and
 * doInBackground uses the array when it is non-empty, otherwise the list. Each loop turns every
 * file that is neither a directory nor an m3u playlist into a TrackEntry, and turns each entry an
 * m3u playlist yields into one too, adding all of them to the group through the shared
 * FileArchive. After each input item the loop sets a percentage and publishes the 1-based count,
 * which process maps back to that item's path for the monitor's note. Either the worker's cancel
 * or the monitor's Cancel button stops the loop between items.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.model.io.FileUtils;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlaylistFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ProgressMonitor;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Dateien importieren
 *
 */
public final class FileAddingWorker extends SwingWorker {
    
    private ProgressMonitor progressMonitor;
    /**
     * Number of input items and the divisor for progress; set once in the constructor.
     */
    private int total = 0;
    private File[] files;
    private ArrayList fileList;
    
    private ArchiveFolder group;
    
    private FileArchive archive;
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Set when addFileArray has handled the last array index, which ends its loop.
     */
    private boolean finished;
    
    //------------------------------------------------------------------------------------------
    public FileAddingWorker(
            ProgressMonitor progressMonitor,
            ArchiveFolder group,
            ArrayList files)
    {
        this.progressMonitor = progressMonitor;
        this.group = group;
        this.fileList = files;
        this.total = fileList.size();
        archive = FileArchive.getInstance();
    }


    //------------------------------------------------------------------------------------------
    public FileAddingWorker(ProgressMonitor progressMonitor,
            ArchiveFolder group,
            File[] files)
    {
        this.progressMonitor = progressMonitor;
        this.group = group;
        this.files = files;
        total = files.length;
        archive = FileArchive.getInstance();
    }

    //------------------------------------------------------------------------------------------
    protected final Object doInBackground() throws Exception {
        
        long start = System.currentTimeMillis();
        
        // An empty array falls to the list branch, whose list is null for the array constructor,
        // so nothing is added and progress goes straight to 100.
        if (files != null && files.length > 0) {
            logger.info("add " + files.length + " files to Group:" + group.getQuery());
            
            addFileArray();
            
            logger.info(files.length + " files added in " + (System.currentTimeMillis() - start) + " ms");
        } else if (fileList != null) {
            logger.info("add " + fileList.size() + " files to Group:" + group.getQuery());
            
            addFileList();
            
            logger.info(fileList.size() + " files added in " + (System.currentTimeMillis() - start) + " ms");
        }
        // Reported as 100 even when the loop stopped early on cancel.
        setProgress(100);
        return "Adding Files done.";
    }

    private void addFileList() {
        PlaylistFile m3u = new PlaylistFile();
        Iterator it = fileList.iterator();
        int p = 0;
        while (it.hasNext()) {
            File currentFile = (File) it.next();
            System.out.println("extes = " + FileUtils.getFileExtension(currentFile));
            // Cancellation is checked before the current item is handled, so a cancelled item is
            // neither added nor counted.
            if (isCancelled() || progressMonitor.isCanceled()) {
                break;
            }
            // Directories fall through to the playlist test; unless that matches, they only
            // advance the counter.
            if (!currentFile.isDirectory()
                    && !currentFile.getAbsolutePath().endsWith("m3u")) {
                try {
                    TrackEntry trackEntry = new TrackEntry(currentFile);
                    archive.addFileToGroup(group, trackEntry);
                    
                } catch (FileNotFoundException e) {
                    logger.log(Level.WARNING, "", e);
                }
            } else if (FileUtils.getFileExtension(currentFile).equals("m3u")
                    && currentFile.exists()) {
                // A read failure is logged and leaves entries null, so the playlist adds nothing
                // but still counts as one processed item.
                Vector entries = null;
                try {
                    entries = m3u.read(currentFile);
                } catch (IOException e) {
                    logger.log(Level.WARNING, "Error while load m3u-file " + currentFile, e);
                }
                if (entries != null) {
                    Iterator entryit = entries.iterator();
                    TrackEntry entry = null;
                    while (entryit.hasNext()) {
                        String title = (String) entryit.next();
                        // Each entry string becomes a TrackEntry; an entry whose file cannot be
                        // found is logged and skipped, and the rest of the playlist continues.
                        try {
                            entry = new TrackEntry(title);
                            archive.addFileToGroup(group, entry);
                        } catch (FileNotFoundException e) {
                            logger.log(Level.WARNING, "", e);
                        }
                    }
                }
            }
            p++;
            // Progress counts input items, not playlist entries: with total 4, after the second
            // item p is 2 and progress is 200 / 4 = 50.
            setProgress((int) ((p * 100) / total));
            // Publishes the 1-based count; process uses it to look up the item's path.
            publish(new Object[] {p});
        }
    }

    //------------------------------------------------------------------------------------------
    private void addFileArray() {
        PlaylistFile m3u = new PlaylistFile();
        int p = 0;
        // The array is non-empty here, so the first pass can index files[0]; finished stops the
        // loop once p reaches total.
        while ((!finished) && !isCancelled() && !progressMonitor.isCanceled()) {
            System.out.println("extes = " + FileUtils.getFileExtension(files[p]));
            if (!files[p].isDirectory()
                    && !FileUtils.getFileExtension(files[p]).equals("m3u")) {
                try {
                    TrackEntry trackEntry = new TrackEntry(files[p]);
                    archive.addFileToGroup(group, trackEntry);
                } catch (FileNotFoundException e) {
                    logger.log(Level.WARNING, "", e);
                }
            } else if (FileUtils.getFileExtension(files[p]).equals("m3u")
                    && files[p].exists()) {
                Vector entries = null;
                try {
                    entries = m3u.read(files[p]);
                } catch (IOException e) {
                    logger.log(Level.WARNING, "Error while load m3u-file " + files[p], e);
                }
                if (entries != null) {
                    Iterator entryit = entries.iterator();
                    TrackEntry entry = null;
                    while (entryit.hasNext()) {
                        String title = (String) entryit.next();
                        try {
                            entry = new TrackEntry(title);
                            archive.addFileToGroup(group, entry);
                        } catch (FileNotFoundException e) {
                            logger.log(Level.WARNING, "", e);
                        }
                    }
                }
            }

            p++;
            setProgress((int) ((p * 100) / total));
            publish(new Object[] {p});
            
            // With total 3, the third pass leaves p at 3, sets finished and ends the loop without
            // reading files[3].
            if (p >= total) {
                finished = true;
            }
        }
    }

    //------------------------------------------------------------------------------------------
    /**
     * Zeigt die gerade hinzugefuegte Datei im Fortschrittsdialog an
     *
     * @param chunks
     */
    protected final void process(Object... chunks) {
        // SwingWorker may merge several published counts into one call and only the first is
        // shown: chunks 3 and 4 with total 10 show "File 3/10: " plus the path of files[2].
        int p = ((Integer) chunks[0]).intValue();
        File file = null;
        // files is non-null only for the array constructor, which tells which source p indexes.
        if (files != null) {
            file = files[p - 1];
        } else {
            file = (File) fileList.get(p - 1);
            
        }
        progressMonitor.setNote("File " + p + "/" + total + ": " + file.getAbsolutePath());
    }
}
