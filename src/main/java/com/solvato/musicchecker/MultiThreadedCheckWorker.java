/*
 * Runs the file checks on a fixed thread pool with one WorkerTask per available processor. All
 * tasks share one iterator over the dialog's files, a one-element counter and flag array, a
 * one-int buffer and a separate JProgressBar that is not the dialog's pb. doInBackground blocks on
 * a CountDownLatch until every task has counted down, then shuts the pool down. Tasks report
 * through publishMessage and updateProgress. done() resets the cancel flag, the button, the log
 * file, the profiler and the bar on the event thread.
 */
package com.solvato.musicchecker;

import com.solvato.util.UMBufferUtils;

import java.nio.IntBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

final class MultiThreadedCheckWorker extends SwingWorker<Boolean, String>
{
	final MusicCheckerDialog	dialog;

	MultiThreadedCheckWorker(final MusicCheckerDialog owner)
	{
		super();
		this.dialog = Objects.requireNonNull(owner);
	}

	@Override
	protected Boolean doInBackground() throws Exception
	{
		if (this.dialog.files == null)
		{
			return Boolean.TRUE;
		}
		ProcessedFileIndex.getInstance();
		try
		{
			final int	nrOfFiles	= this.dialog.files.size();
			final int[]	counter	= { 0 };
			final JProgressBar	bar	= new JProgressBar();
			final IntBuffer	buffer	= UMBufferUtils.newIntBuffer(1);
			buffer.put(0, 0);
			final boolean[]	process	= new boolean[1];
			process[0] = true;

			final Iterator	it	= this.dialog.files.iterator();

			final int	nrOfProcessors	= Runtime.getRuntime().availableProcessors();
			System.out.println("cpus = " + nrOfProcessors);
			// The latch count must equal the number of submitted tasks. Each task counts down in a
			// finally block, so await returns after all of them stop, including on cancel, break
			// or exception.
			final CountDownLatch	doneSignal	= new CountDownLatch(nrOfProcessors);
			final ExecutorService	workers	= Executors.newFixedThreadPool(nrOfProcessors);
			for (int i = 0; i < nrOfProcessors; i++)
			{
				final Runnable	worker	= new WorkerTask(this, bar, it, counter, nrOfFiles, process, buffer, doneSignal);
				workers.execute(worker);
			}
			try
			{
				doneSignal.await();
				workers.shutdown();
			}
			catch (final InterruptedException ie)
			{
				this.dialog.logger.log(Level.WARNING, "", ie);
			}
		}
		catch (final Throwable ex)
		{
			this.dialog.logger.log(Level.WARNING, "", ex);
		}
		return null;
	}

	// lets the worker tasks reach SwingWorker's protected methods
	void publishMessage(final String msg)
	{
		this.publish(msg);
	}

	void updateProgress(final int progress)
	{
		this.setProgress(progress);
	}

	@Override
	protected void process(final List<String> chunks)
	{
		// publish can coalesce several messages into one chunk list, so only the newest line is
		// shown.
		if (chunks.size() > 0)
		{
			this.dialog.ta.setText(chunks.get(chunks.size() - 1));
		}
	}

	@Override
	protected void done()
	{
		this.dialog.cancelLoadingFiles = false;
		this.dialog.setStartAndCancelState("action.start");
		ProcessedFileIndex.getInstance();
		ProcessedFileIndex.deleteLogFile();
		this.dialog.profiler.stop();
		this.dialog.ta.setText("finished: "+this.dialog.profiler.getDurationString());
		this.dialog.pb.setValue(0);
	}

}
