/*
 * Runs on its own thread to copy a file-archive group, with all its subgroups, into a matching
 * folder tree on disk. run first adds up the on-disk size of every file in the group to get a
 * total. copyGroup then recurses: it creates a folder named after each group, copies its files
 * with collision-free names and descends into child groups. Each file is copied through
 * FileChannel in chunks, and after each chunk a PROGRESS_EVENT carries a DownloadProgress with
 * bytes done, the total and an estimated remaining time. TASK_DONE_EVENT is fired at the end, also
 * after cancel, which stops copying at the next chunk or file boundary.
 */
package com.solvato.widgets.filearchive;

import com.bley.profiling.ProfilerX;
import com.solvato.id3.PlaylistNode2;
import com.solvato.main.controls.DownloadProgress;
import com.solvato.util.MathAverage_HC;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.ByteChannel;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CopyGroupToDiskTask extends Thread {

    /**
     * Property names for changeSupport events: PROGRESS_EVENT carries a DownloadProgress as its
     * new value, and TASK_DONE_EVENT goes from false to true.
     */
    public static final String PROGRESS_EVENT = "evt.progress";
    public static final String TASK_DONE_EVENT = "evt.task_done";

    private PropertyChangeSupport changeSupport;

    private Logger logger;

    private PlaylistNode2 group;
    
    private File destDir;

    /**
     * Accumulated across all files rather than per file, so progress and time estimates cover the
     * whole group.
     */
    private long bytesDone;

    private long totalBytes;
    
    private long startTime;
    
    /**
     * Set from another thread through cancel; read before every file and every chunk.
     */
    private boolean cancelled;

    private MathAverage_HC transferRateAverage;

    public CopyGroupToDiskTask(PlaylistNode2 group, File dest) {
        logger = Logger.getLogger(getClass().getName());
        this.group = group;
        destDir = dest;
        bytesDone = 0;
        totalBytes = 0;
        this.transferRateAverage = new MathAverage_HC(2);
        changeSupport = new PropertyChangeSupport(this);

        // The destination is created on the constructing thread, before run starts.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    /**
     * Events are fired from the task's own thread, so Swing listeners must move their UI updates
     * onto the event dispatch thread themselves.
     */
    public void addProgressListener(PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
    }

    private void copyGroup(File parentDir, PlaylistNode2 group) {

        ArrayList<UMFileArchiveFile> files = FileArchive.getInstance().getFilesInGroupWithSubs(group, false);

        // create folder
        File groupDir = new File(parentDir, group.getDisplayName());
        // The result is ignored, so an existing folder with the same name is reused.
        groupDir.mkdir();

        // copy files
        Set<String> usedNames = new HashSet<String>();
        for (UMFileArchiveFile faf : files) {
            if (cancelled) {
                break;
            }
            File file = faf.getFileOnDisk();
            // Archive entries without a file on disk are skipped and add nothing to the copy.
            if (file == null) {
                // no file on disk
                continue;
            }
            File destFile = new File(groupDir, uniqueName(file.getName(), usedNames));
            copyFile(file, destFile);
        }

        // call method for all subgroups
        for (int i = 0; i < group.getChildCount(); i++) {
            PlaylistNode2 subGroup = (PlaylistNode2) group.getChildAt(i);
            copyGroup(groupDir, subGroup);
        }
    }

    /**
     * Case-insensitive deduplication via the set: with "song.mp3" already used, "Song.MP3" becomes
     * "Song (1).MP3", then "Song (2).MP3". A leading dot such as ".cfg" counts as no extension,
     * giving ".cfg (1)".
     */
    private static String uniqueName(String name, Set<String> used) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        String candidate = name;
        for (int n = 1; !used.add(candidate.toLowerCase(Locale.ROOT)); n++) {
            candidate = base + " (" + n + ")" + ext;
        }
        return candidate;
    }

    @Override
    public void run() {
        
        startTime = System.currentTimeMillis();
        
        ProfilerX prof = new ProfilerX(false);
        prof.start();
        
        // Sizes are summed before copying so every progress event has a fixed total as its
        // denominator.
        ArrayList<UMFileArchiveFile> files = FileArchive.getInstance().getFilesInGroupWithSubs(group, true);
        for (UMFileArchiveFile file : files) {
            if(file != null && file.getFileOnDisk() != null) {
                this.totalBytes += file.getFileOnDisk().length();
            }
        }
        // Drops the reference to the list before the long copy starts.
        files = null;
        
        copyGroup(destDir, group);
        
        prof.stop(">");
        // Fired whether the copy finished or was cancelled; listeners cannot tell which from this
        // event.
        changeSupport.firePropertyChange(TASK_DONE_EVENT, false, true);
    }

    // Copies 'length' bytes in chunks and fires a progress event after each chunk
    public void transferChannel(FileChannel source, ByteChannel target,
                                long length, long chunkSize) throws IOException {
        long i = 0;
        long t = 0;

        // transfer until 'length' bytes are copied
        while (i < length) {
            // if we have been canceled, break copy loop
            if(cancelled) {
                break;
            }
            t = 0;
            // try to tranfer at most 'chunkSize' bytes each time
            t = source.transferTo(i, Math.min(chunkSize, length - i), target);

            // update bytes done
            bytesDone += t;

            // update index of source file
            i += t;

            // update transfer counter
            long diff = System.currentTimeMillis() - startTime;
            // Extrapolates the total time from the rate so far: 4000 ms elapsed with 10 MB of 40
            // MB done predicts 16000 ms.
            long predTotalTime = (diff * totalBytes) / bytesDone;

            transferRateAverage.addNumber(predTotalTime);

            // Remaining time is the averaged prediction minus elapsed time; in the example above
            // that is about 12000 ms.
            long timeRemain = (long) (transferRateAverage.getQuadradicMedian() - diff);

            DownloadProgress p = new DownloadProgress(bytesDone, totalBytes, timeRemain);
            changeSupport.firePropertyChange(PROGRESS_EVENT, null, p);
        }
    }

    public void copyFile(File from, File to) {

        FileChannel src = null;
        FileChannel dest = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(from);
            fos = new FileOutputStream(to);
            src = fis.getChannel();
            dest = fos.getChannel();

            long length = from.length();
            // 1 MiB per chunk, so at most one progress event per mebibyte copied.
            long chunckSize = 1048576L;
            transferChannel(src, dest, length, chunckSize);

        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            // Each close is wrapped separately so a failing close does not skip the others.
            if (src != null) {
                try {
                    src.close();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (dest != null) {
                try {
                    dest.close();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
    }

    /**
     * Only sets the flag; a chunk already being transferred finishes first.
     */
    public void cancel() {
        cancelled = true;
    }
}
