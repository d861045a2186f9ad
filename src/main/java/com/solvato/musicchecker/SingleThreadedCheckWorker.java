/*
 * Checks files one at a time on one SwingWorker background thread. For each file it publishes a
 * status line, may skip files that ProcessedFileIndex records for musicDir and this position, and
 * logs the line. It then runs each selected test through PlayerFmod4, the dialog's player or
 * TagManager, records the position and sets progress. process shows only the newest line, and done
 * resets the dialog on the event thread.
 */
package com.solvato.musicchecker;

import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.PlayerNativeException;
import com.solvato.util.UMBufferUtils;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.nio.IntBuffer;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingWorker;

final class SingleThreadedCheckWorker extends SwingWorker<Boolean, String>
{
	private MusicCheckerDialog dialog;

	private NativeSwingSetter setter;

	SingleThreadedCheckWorker(final MusicCheckerDialog owner, final NoOpProgressSetter progressSetter)
	{
		super();
		this.setter = progressSetter;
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
			int	i	= 0;
			final IntBuffer	buffer	= UMBufferUtils.newIntBuffer(1);
			buffer.put(0, 0);
			boolean	process	= true;

			String	name	= null;
			for (final File file : this.dialog.files)
			{
				name = file.getAbsolutePath();
				// Cancel is checked before each file, so it takes effect between files. Returning
				// null still leads to done().
				if (this.dialog.cancelLoadingFiles)
				{
					return null;
				}
				i++;
				// Position i is 1-based here, and integer maths truncates; for example, file 3 of
				// 8 gives 300/8 = 37, and the last file gives 100.
				final int	progress	= (i) * 100 / nrOfFiles;
				final String msg = String.format("Processing File %d/%d (%d %%) - %s", i, nrOfFiles, progress, name);
				this.publish(msg);
				if (this.dialog.cb_ignoreAlreadyProcessedFiles.isSelected())
				{
					// The index is keyed by musicDir and the position i, not by the file's name.
					process = ProcessedFileIndex.getInstance().isProcessed(this.dialog.musicDir, i) == false;
				}
				if (process)
				{
					// The message is logged before any test runs, so if the run stops during a
					// test, the log names the file it was on.
					ProcessedFileIndex.getInstance().writeLog(msg);
					if (this.dialog.cb_loadFile.isSelected())
					{
						this.dialog.player.loadFile(file.getAbsoluteFile());
					}
					if (this.dialog.cb_calcSongLength.isSelected())
					{
						PlayerFmod4.calcSongLength(file.getAbsolutePath());
					}
					if (this.dialog.cb_calcSilence.isSelected())
					{
						PlayerFmod4.calcSilenceDB(file.getAbsolutePath(), -42d);
					}
					if (this.dialog.cb_calcBPM.isSelected())
					{
						try
						{
							// A PlayerNativeException from BPM is printed and the remaining tests
							// still run. Any other Throwable in the loop ends the whole run
							// through the outer catch.
							PlayerFmod4.calcBPM(file.getAbsolutePath(), this.setter, buffer);
						}
						catch (PlayerNativeException e)
						{
							e.printStackTrace();
						}
					}
					if (this.dialog.cb_calcRG.isSelected())
					{
						PlayerFmod4.calcReplayGain(file.getAbsolutePath(), this.setter, buffer);
					}
					if (this.dialog.cb_readID3Tags.isSelected())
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

					if (this.dialog.logAlreadyProcessedFiles)
					{
						ProcessedFileIndex.getInstance().storeIndex(i, this.dialog.musicDir);
					}
				}
				// Progress is set for skipped files too, so the bar moves past them.
				this.setProgress(progress);
			}
		}
		catch (final Throwable ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	protected void process(final List<String> chunks)
	{
		if (chunks.size() > 0)
		{
			this.dialog.ta.setText(chunks.get(chunks.size() - 1));
		}
	}

	@Override
	protected void done()
	{
		// The profiler is stopped before its duration is shown. The log file is deleted here after
		// a normal end, a cancel or a caught error.
		this.dialog.profiler.stop();
		this.dialog.cancelLoadingFiles = false;
		this.dialog.setStartAndCancelState("action.start");
		ProcessedFileIndex.getInstance();
		ProcessedFileIndex.deleteLogFile();
		this.dialog.ta.setText("finished: "+this.dialog.profiler.getDurationString());
		this.dialog.pb.setValue(0);
	}
}
