/*
 * One of several Runnables that drain a shared iterator for MultiThreadedCheckWorker. Each pass
 * takes the next file and its position under a lock on the iterator. Outside the lock it publishes
 * a status line, decides through ProcessedFileIndex whether to skip the file, runs the selected
 * tests and stores the position. Tasks share the counter, buffer and the dialog's player, and each
 * builds its own SwingProgressSetter for native progress. The finally block counts the latch down
 * however the loop ends.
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
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import javax.swing.JProgressBar;

final class WorkerTask implements Runnable
{
	private JProgressBar bar;
	private Iterator iterator;
	private int[] counter;
	private int nrOfFiles;
	private boolean[] process;
	private IntBuffer buffer;
	private CountDownLatch doneSignal;
	private MultiThreadedCheckWorker owner;

	WorkerTask(final MultiThreadedCheckWorker owner, final JProgressBar bar, final Iterator iterator, final int[] counter, final int nrOfFiles, final boolean[] process, final IntBuffer buffer, final CountDownLatch doneSignal)
	{
		this.bar = bar;
		this.iterator = iterator;
		this.counter = counter;
		this.nrOfFiles = nrOfFiles;
		this.process = process;
		this.buffer = buffer;
		this.doneSignal = doneSignal;
		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	public void run()
	{
		final NativeSwingSetter	progSetter	= new SwingProgressSetter(this, this.bar);
		String	name	= null;
		File	file;
		try
		{
		// Cancel is checked once per file, so a file already taken is finished first.
		while (this.owner.dialog.cancelLoadingFiles == false)
		{
			final int	myI;
			// hasNext, the counter step and next must happen together under this one lock, or two
			// tasks could take the same file or get a position that does not match it. Every task
			// locks the same iterator object.
			synchronized (this.iterator)
			{
				if (!this.iterator.hasNext())
				{
					break;
				}
				// Position myI is 0-based: the first file shows as 0/nrOfFiles at 0 %.
				myI = this.counter[0]++;
				file = (File) this.iterator.next();
			}
			// Integer maths truncates; for example, position 3 of 8 files gives 300/8 = 37.
			final int	progress	= myI * 100 / this.nrOfFiles;
			name = file.getAbsolutePath();

			final String msg = String.format("Processing File %d/%d (%d %%) - %s", myI, this.nrOfFiles, progress, name);
			this.owner.publishMessage(msg);

			// The shared flag only gives the default; each task decides for its own file.
			boolean	doProcess	= this.process[0];
			if (this.owner.dialog.cb_ignoreAlreadyProcessedFiles.isSelected())
			{
				doProcess = ProcessedFileIndex.getInstance().isProcessed(this.owner.dialog.musicDir, myI) == false;
			}
			if (doProcess)
			{
				ProcessedFileIndex.getInstance().writeLog(msg);
				if (this.owner.dialog.cb_loadFile.isSelected())
				{
					this.owner.dialog.player.loadFile(file.getAbsoluteFile());
				}
				if (this.owner.dialog.cb_calcSongLength.isSelected())
				{
					PlayerFmod4.calcSongLength(file.getAbsolutePath());
				}
				if (this.owner.dialog.cb_calcSilence.isSelected())
				{
					try
					{
						PlayerFmod4.calcSilenceDB(file.getAbsolutePath(), -42d);
					}
					catch (final Exception e)
					{
						e.printStackTrace();
					}
				}
				if (this.owner.dialog.cb_calcBPM.isSelected())
				{
					try
					{
						PlayerFmod4.calcBPM(file.getAbsolutePath(), progSetter, this.buffer);
					}
					catch (PlayerNativeException e)
					{
						e.printStackTrace();
						// A PlayerNativeException from BPM ends this task's loop, skipping this
						// file's remaining tests and any later files it would have taken. The
						// other tasks go on.
						break;
					}
				}
				if (this.owner.dialog.cb_calcRG.isSelected())
				{
					// Exceptions here are not caught inside the loop. They end this task through
					// the finally block, which still counts the latch down.
					PlayerFmod4.calcReplayGain(file.getAbsolutePath(), progSetter, this.buffer);
				}
				if (this.owner.dialog.cb_readID3Tags.isSelected())
				{
					final TagManager	tm	= TagManager.getInstance();
					final UMFileArchiveFile	faf	= new UMFileArchiveFile(file);
					try
					{
						tm.readTags(faf);
					}
					catch (final Exception e)
					{
						e.printStackTrace();
					}
				}

				if (this.owner.dialog.logAlreadyProcessedFiles)
				{
					ProcessedFileIndex.getInstance().storeIndex(myI, this.owner.dialog.musicDir);
				}
			}
			// Progress is sent for skipped files too. With several tasks, values can arrive out of
			// order, and SwingWorker may coalesce them.
			this.owner.updateProgress(progress);
		}
		}
		finally
		{
			// Counting down in finally keeps the await in MultiThreadedCheckWorker from blocking
			// forever when a task breaks or throws.
			this.doneSignal.countDown();
		}
	}

}
