/*
 * Runs the file checks in parallel: doInBackground starts one ProcessFilesTask per available
 * processor on a fixed thread pool, all sharing one iterator, counter, buffer and latch, and waits
 * on the latch until every task has stopped. Tasks report through publishMessage and
 * updateProgress because publish and setProgress are protected in SwingWorker; process shows the
 * newest message and done resets the dialog, deletes the index log and shows the elapsed time.
 */
package com.solvato.musicchecker;

import com.solvato.util.UMBufferUtils;

import java.io.File;
import java.nio.IntBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

final class ProcessFilesWorker extends SwingWorker
{
    final MusicCheckerDialog musicChecker;
    
    ProcessFilesWorker(MusicCheckerDialog mcd)
    {
        this.musicChecker = mcd;
    }

    @Override
    protected final Object doInBackground() throws Exception
    {
        if (this.musicChecker.files == null)
            return Boolean.TRUE;
        
        ProcessedFileIndex.getInstance();

        try
        {
            final int nrOfFiles = this.musicChecker.files.size();

            // One-element arrays let every task share and update the same value.
            int[] counter = new int[]
            {
                0
            };
            JProgressBar jProgressBar = new JProgressBar();
            
            IntBuffer intBuffer = UMBufferUtils.newIntBuffer(1);
            
            intBuffer.put(0, 0);

            boolean[] process = new boolean[]
            {
                true
            };
            
            Iterator<File> iterator = this.musicChecker.files.iterator();

            int nrOfCPUs = Runtime.getRuntime().availableProcessors();
            
            System.out.println("cpus = " + nrOfCPUs);
            
            // The count equals the number of tasks, so await returns only after each task's
            // finally block has run.
            CountDownLatch doneSignal = new CountDownLatch(nrOfCPUs);

            ExecutorService executor = Executors.newFixedThreadPool(nrOfCPUs);

            for (int i = 0; i < nrOfCPUs; i++)
            {
                java.lang.Runnable worker = 
                    new ProcessFilesTask(this, jProgressBar, iterator, counter, nrOfFiles, process, intBuffer, doneSignal);

                // With fewer files than processors, the extra tasks find the iterator empty and
                // count down at once.
                executor.execute(worker);
            }

            try
            {
              doneSignal.await();
              // Shutdown follows await, so the pool is released only after all tasks are done.
              executor.shutdown();
            }
            catch (InterruptedException e)
            {
              musicChecker.logger.log(Level.WARNING, "", e);
            }                
        }
        catch (Throwable ex)
        {
            musicChecker.logger.log(Level.WARNING, "", ex);
        }
        return null;
    }

    // lets the file tasks publish messages through this worker
    void publishMessage(String msg)
    {
        publish(msg);
    }

    // lets the file tasks report progress through this worker
    void updateProgress(int percent)
    {
        setProgress(percent);
    }

    @Override
    protected final void process(List chunks)
    {
        if(chunks.size() > 0)
            this.musicChecker.ta.setText((String)chunks.get(chunks.size()-1));
    }

    @Override
    protected final void done()
    {
        this.musicChecker.cancelLoadingFiles = false;

        this.musicChecker.setStartAndCancelState("action.start");

        ProcessedFileIndex.getInstance();

        ProcessedFileIndex.deleteLogFile();
        
        // Stopped here so its duration can be read on the next line.
        this.musicChecker.profiler.stop();

        this.musicChecker.ta.setText("finished: " + musicChecker.profiler.getDurationString());
        this.musicChecker.pb.setValue(0);
    }
    
}
