/*
 * Copies a set of files into one destination directory on its own thread and reports progress
 * through PropertyChangeSupport. run first sums the sizes of all non-null sources. It then copies
 * each file under its own name in 1 MiB chunks, firing PROGRESS_EVENT with a DownloadProgress
 * after every chunk. TASK_DONE_EVENT fires once at the end. cancel sets a flag that is checked
 * between files and between chunks, so a copy stops at the next chunk boundary.
 */
package com.solvato.main.controls;

import com.bley.profiling.ProfilerX;
import com.solvato.util.MathAverage_HC;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.ByteChannel;
import java.nio.channels.FileChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CopyTask extends Thread
{

    private File[] sources;

    private File destination;
    public static final String PROGRESS_EVENT = "evt.progress";
    public static final String TASK_DONE_EVENT = "evt.task_done";
    private PropertyChangeSupport changeSupport;
    private Logger logger = Logger.getLogger(getClass().getName());
    private long totalBytes = 0;
    private boolean cancelled;
    private long startTime;
    private MathAverage_HC timeAverage;
    private long bytesCopied = 0;

    public CopyTask(File[] files, File dest)
    {
        sources = files;
        destination = dest;

        timeAverage = new MathAverage_HC(2);

        changeSupport = new PropertyChangeSupport(this);

        // The directory is created in the constructor, so it exists even if the thread is never
        // started.
        if (!destination.exists())
        {
            destination.mkdirs();
        }

    }

    /**
     * Events fire synchronously on the thread doing the copy, so a Swing listener must hand its UI
     * work to the event thread itself.
     */
    public void addProgressListener(PropertyChangeListener propertyChangeListener)
    {
        changeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    public void run()
    {
        for (File file : sources)
        {
            if (file != null)
            {
                totalBytes += file.length();
            }
        }

        startTime = System.currentTimeMillis();

        ProfilerX prof = new ProfilerX(false);
        prof.start();

        // A file that fails to copy is logged in copyFile and skipped, and the loop continues with
        // the next one.
        for (File file : sources)
        {
            if (cancelled)
            {
                break;
            }

            if (file != null)
            {
                // Sources with the same name overwrite each other in the destination, and the
                // later one wins.
                File destFile = new File(destination, file.getName());
                copyFile(file, destFile);
            }
        }

        prof.stop(">");
        // Fired after the loop whether it finished or broke on cancel, so this event alone does
        // not tell listeners which happened.
        changeSupport.firePropertyChange(TASK_DONE_EVENT, false, true);


    }

    /**
     * Copy data from a source to destination. Uses {@link FileChannel}
     *
     * @throws IOException
     * @param chunckSizeInBytes Transfer data block wise to check the cancel state more often
     */
    public void copyChannel(FileChannel fileChannel, ByteChannel byteChannel, long lengthInBytes, long chunckSizeInBytes) throws IOException
    {

        // This is the read offset in the source. transferTo may move fewer bytes than asked, so
        // the loop repeats until the whole length has been moved.
        long fileBytesTransfered = 0;

        while (fileBytesTransfered < lengthInBytes)
        {
            if (cancelled)
            {
                return;
            }

            long bytesTransfered = 0L;

            bytesTransfered = fileChannel.transferTo(fileBytesTransfered,
                    Math.min(chunckSizeInBytes, lengthInBytes - fileBytesTransfered), byteChannel);

            bytesCopied += bytesTransfered;
            fileBytesTransfered += bytesTransfered;

            // The elapsed time is scaled by total bytes over copied bytes. After 2000 ms with 50
            // of 200 MB copied, the projected total is 8000 ms. The averaged projection minus the
            // elapsed time gives the remaining time, here about 6000 ms.
            long diff = System.currentTimeMillis() - startTime;
            long totalTime = diff * totalBytes / bytesCopied;
            timeAverage.addNumber(totalTime);
            long timeRemain2 = (long) (timeAverage.getQuadradicMedian() - diff);


            DownloadProgress p = new DownloadProgress(bytesCopied, totalBytes, timeRemain2);
            changeSupport.firePropertyChange(PROGRESS_EVENT, null, p);


        }

    }

    /**
     * Copy from src to dest. Uses {@link FileChannel}.
     */
    public void copyFile(File source, File destination)
    {

        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try
        {
            FileInputStream fileInputStream = new FileInputStream(source);
            FileOutputStream fileOutputStream = new FileOutputStream(destination);
            inputChannel = fileInputStream.getChannel();
            outputChannel = fileOutputStream.getChannel();

            // Copying in 1024 * 1024 byte chunks limits how long a cancel request waits to be
            // noticed.
            copyChannel(inputChannel, outputChannel, source.length(), 1024 * 1024L);

        } catch (Exception e)
        {
            logger.log(Level.WARNING, "", e);
            return;
        } finally
        {
            // Both channels are closed in finally, even after an exception or a cancel. A failed
            // close is logged and does not prevent the other close.
            if (inputChannel != null)
            {
                try
                {
                    inputChannel.close();
                } catch (IOException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }

            if (outputChannel != null)
            {
                try
                {
                    outputChannel.close();
                } catch (IOException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

    }

    public void cancel()
    {
        cancelled = true;

    }
}
