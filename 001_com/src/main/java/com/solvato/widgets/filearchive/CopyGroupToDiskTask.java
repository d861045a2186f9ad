package com.solvato.widgets.filearchive;

import com.bley.profiling.ProfilerX;
import com.solvato.id3.FileArchiveGroup;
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

/**
 * Thread that copies a group into a directory tree mirroring the group names, subgroups included.
 * It reports progress and completion as property change events.
 */
public class CopyGroupToDiskTask extends Thread {

    private File destDir;
    /**
     * Change event when progress of a file xfer has changed. New Value is a
     * DownloadProgress object.
     */
    public static final String PROGRESS_EVENT = "evt.progress";
    /**
     * Fired once when run ends, also after a cancel.
     */
    public static final String TASK_DONE_EVENT = "evt.task_done";
    /**
     * Fired when copying a file fails. New Value is the exception.
     */
    public static final String COPY_ERROR_EVENT = "evt.copy_error";

    private PropertyChangeSupport changeSupport;

    private Logger logger = Logger.getLogger(this.getClass().getName());
    private long bytesDone = 0;
    private long totalBytes = 0;
    private boolean cancelled;
    private long startTime;
    private MathAverage_HC timeAverage;

    private FileArchiveGroup group;

    /**
     * @param group group to copy, including its subgroups.
     * @param dest destination directory, created if missing.
     */
    public CopyGroupToDiskTask(FileArchiveGroup group, File dest) {
        this.group = group;
        this.destDir = dest;
        this.timeAverage = new MathAverage_HC(2);
        
        changeSupport = new PropertyChangeSupport(this);

        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    public void addProgressListener(PropertyChangeListener propertyChangeListener) {
        changeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    /**
     * Copies only this group's own files, then recurses into each subgroup. Entries without a File
     * are skipped. After a cancel, the remaining subgroup directories are still created but
     * receive no files.
     */
    private void copyGroup(File parentDir, FileArchiveGroup group) {
       
        ArrayList<UMFileArchiveFile> files = FileArchive.getInstance().getFiles(group, false);

        
        //create this dir
        File groupDir = new File(parentDir, group.getName());
        groupDir.mkdir();
        
        //copy files
        Set<String> usedNames = new HashSet<String>();
        for (UMFileArchiveFile faf : files) {
            if (cancelled) {
                break;
            }
            File file = faf.getFile();
            if (file==null) continue;

            //copy 1 file:
            File destFile = new File(groupDir, uniqueName(file.getName(), usedNames));
            copyFile(file, destFile);
        }

        //copy subgroups
        for (int i = 0; i < group.getChildCount(); i++) {
            FileArchiveGroup subGroup = (FileArchiveGroup) group.getChild(i);
            copyGroup(groupDir, subGroup);
        }
    }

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
       
        // Start time for the remaining-time estimate in transferChannel.
        startTime = System.currentTimeMillis();
        ProfilerX prof = new ProfilerX(false);
        prof.start();

        //calc total bytes
        ArrayList<UMFileArchiveFile> files = FileArchive.getInstance().getFiles(group, true);
        for (UMFileArchiveFile file : files) {
            if (file != null && file.getFile() != null) {
                totalBytes += file.getFile().length();
            }
        }
        files=null;
        
        //finally copy all files in groups
        copyGroup(destDir, group);
        
        prof.stop(">");
        changeSupport.firePropertyChange(TASK_DONE_EVENT, false, true);
    }

    /**
     * Transfer data from the given file channel to the given byte channel using
     * the given chunk size, firing a progress event after each chunk.
     *
     * @param fileChannel the channel to copy from
     * @param byteChannel the channel to copy to
     * @param lengthInBytes the length of the file to copy
     * @param chunckSizeInBytes the buffer size in Bytes to copy per loop
     * @throws IOException
     */
    public void transferChannel(FileChannel fileChannel, ByteChannel byteChannel, long lengthInBytes, long chunckSizeInBytes) throws IOException {

        long fileBytesTransfered = 0;
        // Loop till file transfer is complete
        while (fileBytesTransfered < lengthInBytes) {
            if (cancelled) {
                return;
            }

            long bytesTransfered = 0;
            // transferTo may move fewer bytes than requested. The position therefore advances by
            // the actual count, and each call is capped at one chunk so progress fires at least
            // once per chunk.
            bytesTransfered = fileChannel.transferTo(fileBytesTransfered, Math.min(chunckSizeInBytes, lengthInBytes - fileBytesTransfered), byteChannel);
            bytesDone += bytesTransfered;
            fileBytesTransfered += bytesTransfered;

            //calc time stuff:
            long diff = (System.currentTimeMillis() - startTime);
            // Projects the total duration from the rate so far. For example, 10 s elapsed with 25
            // MB of 100 MB done gives 40 s total.
            long totalTime = (diff * totalBytes / bytesDone);
            timeAverage.addNumber(totalTime);
            // Remaining time is the smoothed total minus the elapsed time; in the example, 40 s -
            // 10 s = 30 s.
            long timeRemain2 = (long) (timeAverage.getQuadradicMedian() - diff);

            DownloadProgress p = new DownloadProgress(bytesDone, totalBytes, timeRemain2);
            changeSupport.firePropertyChange(PROGRESS_EVENT, null, p);

        }
    }

    /**
     * Copies from a file source to a file destination using java.nio.
     *
     * @param src the source of the file transfer
     * @param dest the destination of the file transfer
     */
    public void copyFile(File src, File dest) {
        FileChannel in = null, out = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dest);
            in = fis.getChannel();
            out = fos.getChannel();

            // 1024 * 1024 = 1,048,576 bytes per transfer call.
            long CHUNK_SIZE = 1024 * 1024;
            // Prepare the java.nio copy
            transferChannel(in, out, src.length(), CHUNK_SIZE);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "", ex);
            changeSupport.firePropertyChange(COPY_ERROR_EVENT, null, ex);
        } finally {
            // Channels, then streams, are closed in separate try blocks, so a failure closing one
            // does not keep the others open.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (out != null) {
                try {
                    out.close();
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
     * Checked between files and between chunks; the chunk in progress finishes first. The file
     * being copied keeps only the chunks written so far.
     */
    public void cancel(){
        cancelled=true;
    }

}
