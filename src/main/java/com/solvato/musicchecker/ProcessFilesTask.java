/*
 * Runs one of several parallel loops started by ProcessFilesWorker, all pulling files from one
 * shared iterator. Each task takes the next file and its number under a lock on the iterator, runs
 * the checks selected in the dialog, and reports status and progress through the worker. The
 * iterator, counter, process flag, int buffer and latch are the same objects in every task, with
 * one-element arrays where a value is shared. The loop ends on cancel, an empty iterator or a BPM
 * error, and the finally block counts the latch down so the worker's await can return.
 */
package com.solvato.musicchecker;

import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.PlayerNativeException;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.nio.IntBuffer;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import javax.swing.JProgressBar;

final class ProcessFilesTask implements Runnable 
{
    /**
     * Shared by all tasks; each ProgressSetter writes native progress values into it.
     */
    final JProgressBar progressBar;
    private Iterator iterator;
    /**
     * Next file number shared by all tasks; read and incremented only inside the iterator lock.
     */
    private int[] counter;
    private int nrOfFiles;
    /**
     * Shared starting value for the per-file decision; tasks read element 0 but never write it.
     */
    private boolean[] process;
    private IntBuffer intBuffer;
    private CountDownLatch doneSignal;
    private ProcessFilesWorker worker;
    
    ProcessFilesTask(ProcessFilesWorker pfw, JProgressBar jProgressBar, Iterator iterator, int[] counter, int nrOfFiles, boolean[] process, IntBuffer intBuffer,  CountDownLatch doneSignal)
    {
        this.progressBar = jProgressBar;
        this.iterator = iterator;
        this.counter = counter;
        this.nrOfFiles = nrOfFiles;
        this.process = process;
        this.intBuffer = intBuffer;
        this.doneSignal = doneSignal;
        this.worker = pfw;
    }

    @Override
    public final void run()
    {
        // Each task has its own setter, but all of them write to the same shared bar.
        final NativeSwingSetter progressSetter = new ProgressSetter(this);
        
        try
        {
        while(this.worker.musicChecker.cancelLoadingFiles == false)
        {
            final int myI;
            final Object next;
            
            // hasNext, the increment and next must happen under one lock so no two tasks take the
            // same file or number; every task holds this same iterator, so it serves as the lock.
            synchronized (this.iterator)
            {
                if (this.iterator.hasNext() == false)
                    break;
                // Numbers start at 0, so with 4 files the messages run 0/4 to 3/4 and progress
                // peaks at 300/4 = 75; numbers follow take order, not finish order.
                myI = this.counter[0]++;
                next = this.iterator.next();
            }
            
            final int percent = myI * 100 / this.nrOfFiles;
            
            final File file = (File) next;

            final String msg = String.format("Processing File %d/%d (%d %%) - %s", myI, this.nrOfFiles, percent, file.getAbsolutePath());

            worker.publishMessage(msg);

            // A per-file local, so one file's index check does not affect the others.
            boolean processFile = this.process[0];
            if (worker.musicChecker.cb_ignoreAlreadyProcessedFiles.isSelected())
                processFile = ProcessedFileIndex.getInstance().isProcessed(worker.musicChecker.musicDir, myI) == false;

            if (processFile)
            {
                ProcessedFileIndex.getInstance().writeLog(msg);

                if (worker.musicChecker.cb_loadFile.isSelected())
                    worker.musicChecker.player.loadFile(file.getAbsoluteFile());

                if (worker.musicChecker.cb_calcSongLength.isSelected())
                    PlayerFmod4.calcSongLength(file.getAbsolutePath());

                if (worker.musicChecker.cb_calcSilence.isSelected())
                {
                    try
                    {
                        PlayerFmod4.calcSilenceDB(file.getAbsolutePath(), -42d);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                if (worker.musicChecker.cb_calcBPM.isSelected())
                {
                    try
                    {
                        // A BPM failure stops this task for good; the other tasks keep draining
                        // the iterator.
                        PlayerFmod4.calcBPM(file.getAbsolutePath(), progressSetter, this.intBuffer);
                    }
                    catch (PlayerNativeException ex)
                    {
                        ex.printStackTrace();
                        // leave the loop so the done signal is still counted down
                        break;
                    }
                }
                if (worker.musicChecker.cb_calcRG.isSelected())
                {
                    // Not wrapped; an exception here leaves run, and the finally block still
                    // counts the latch down.
                    PlayerFmod4.calcReplayGain(file.getAbsolutePath(), progressSetter, this.intBuffer);
                }
                if(worker.musicChecker.cb_readID3Tags.isSelected())
                {
                    TagManager tm = TagManager.getInstance();
                    UMFileArchiveFile faf = new UMFileArchiveFile(file);
                    try
                    {
                        tm.readTags(faf);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                if(worker.musicChecker.logAlreadyProcessedFiles == true)
                    ProcessedFileIndex.getInstance().storeIndex(myI, worker.musicChecker.musicDir);
            }
            // Tasks finish in any order, so progress values from different tasks can arrive out of
            // sequence.
            worker.updateProgress(percent);
        }
        }
        finally
        {
        // Counted down once per task however run ends.
        this.doneSignal.countDown();
        }
    }
    
}
