/*
 * Thread that copies a set of files, by name, into one destination directory and reports progress
 * to property-change listeners. It first sums all source sizes, so each "evt.progress" event
 * carries bytes copied, total bytes and an estimated time left. A closing "evt.task_done" event
 * follows whether the copy finished, was cancelled or hit errors. Listeners must be added to
 * changeSupport before start, and setting cancelled stops the copy at the next chunk or file.
 */
package com.solvato.main.controls;

import com.bley.profiling.ProfilerX;
import com.solvato.util.MathAverage_HC;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CopyTask extends Thread {
	private File[] sourceFiles;
	private File destDir;
	
	public PropertyChangeSupport changeSupport;

	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	public CopyTask(File[] files, File dest){
		sourceFiles = files;
		destDir = dest;
		speedAverage = new MathAverage_HC(2);
		changeSupport = new PropertyChangeSupport(this);
		// The destination directory is created here, before the thread starts.
		if (!destDir.exists())
			destDir.mkdirs();
	}
	
	private long totalBytes = 0;
	private long bytesCopied = 0;
	public boolean cancelled;
	private long startTime;
	
	private MathAverage_HC speedAverage;

	@Override
	public void run() {
		for (File s: sourceFiles) {
			if (s != null)
				totalBytes += s.length();
		}
		startTime = System.currentTimeMillis();
		
		ProfilerX prof = new ProfilerX(false);
		prof.start();
		for (File s: sourceFiles) {
			if (cancelled)
				break;
			if (s == null)
				continue;
			
			File f = new File(destDir, s.getName());
			FileChannel in = null, out = null;
			try {
				FileInputStream fis = new FileInputStream(s);
				FileOutputStream fos = new FileOutputStream(f);
				
				in = fis.getChannel();
				out = fos.getChannel();
				
				long size = s.length();
				// Copies in steps of at most 1 MiB so cancellation and progress happen between
				// steps; a 2.5 MiB file needs transfers of 1, 1 and 0.5 MiB, and a shorter
				// transfer simply advances pos less.
				long maxStep = 1024*1024;
				
				long pos = 0;
				while (pos < size) {
					if (cancelled)
						break;
					
					long transfered = in.transferTo(pos, Math.min(maxStep, size - pos), out);
					bytesCopied += transfered;
					pos += transfered;
					
					long duration = System.currentTimeMillis() - startTime;
					// estimated total duration of the whole copy job
					long estimatedDuration = duration * totalBytes / bytesCopied;
					
					// Projects the whole job's duration from elapsed time: 4 s for 25 MB of 100 MB
					// gives 16 s. The time left is the value smoothed by speedAverage minus the
					// elapsed time.
					speedAverage.addNumber(estimatedDuration);
					long timeLeft = (long) (speedAverage.getQuadradicMedian() - duration);
					
					DownloadProgress newProgress = new DownloadProgress(bytesCopied, totalBytes, timeLeft);
					
					// A null old value means PropertyChangeSupport delivers every event, even when
					// two progress objects look alike.
					changeSupport.firePropertyChange("evt.progress", null, newProgress);
				}
			} catch (Exception e) {
				// A failing file is logged and skipped; bytes it already copied stay counted in
				// bytesCopied.
				logger.log(Level.WARNING, "", e);
			} finally {
				if (in != null)
					try { in.close(); } catch (IOException e) { logger.log(Level.WARNING, "", e); }
				if (out != null)
					try { out.close(); } catch (IOException e) { logger.log(Level.WARNING, "", e); }
			}
		}
		prof.stop(">");
		
		// Old false and new true differ, so this final event is always delivered.
		changeSupport.firePropertyChange("evt.task_done", false, true);
	}
}
