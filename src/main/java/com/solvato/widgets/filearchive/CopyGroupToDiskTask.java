/*
 * Copies a file archive group and its nested subgroups into folders on disk on a separate thread.
 * run sums the sizes of the group's files into a total, then copyGroup creates one folder per
 * group, copies each file in 1 MB chunks through file channels and recurses into subgroups.
 * Progress, per-file errors and completion are reported as "evt.progress", "evt.copy_error" and
 * "evt.task_done" property changes, fired on this thread.
 */
package com.solvato.widgets.filearchive;

import com.bley.profiling.ProfilerX;
import com.solvato.id3.TrackGroup;
import com.solvato.main.controls.DownloadProgress;
import com.solvato.util.MathAverage_HC;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CopyGroupToDiskTask extends Thread {

	private Logger logger = Logger.getLogger(getClass().getName());
	
	private TrackGroup group;
	private File destDir;
	
	private long bytesCopied = 0;
	private long totalBytes = 0;
	
	private long startTime;
	
	PropertyChangeSupport changeSupport;
	
	private MathAverage_HC speedAverage;
	/**
	 * Stop flag read before each file and each chunk; once set, the remaining files are skipped,
	 * though folders for later subgroups are still created and run still fires task_done.
	 */
	boolean cancelled;
	
	public CopyGroupToDiskTask(TrackGroup group, File destDir) {
		this.group = group;
		this.destDir = destDir;
		this.speedAverage = new MathAverage_HC(2);
		this.changeSupport = new PropertyChangeSupport(this);
		
		if(!this.destDir.exists()) this.destDir.mkdirs();
		
	}
	
	private void copyGroup(File dstDirectory, TrackGroup group) {
		List<UMFileArchiveFile> files = FileArchive.getInstance().getGroupFiles(group, false);
		
		File groupDir = new File(dstDirectory, group.getDisplayName());
		groupDir.mkdir();
		
		Set<String> usedNames = new HashSet<String>();
		for (UMFileArchiveFile faf : files) {
			if (cancelled) break;
			File srcFile = faf.getPathFile(false);
			if(srcFile == null) continue;
			
			File destFile = new File(groupDir, uniqueName(srcFile.getName(), usedNames));

			FileInputStream fis = null;
		    FileOutputStream fos = null;
		    FileChannel source = null;
		    FileChannel destination = null;
			try {
				 fis = new FileInputStream(srcFile);
			     fos = new FileOutputStream(destFile);
			     
			     source = fis.getChannel();
			     destination = fos.getChannel();
			     
			     
			     long count = 0;
			     long size = srcFile.length();              
			     long bufferSize = 1 * 1024 * 1024; //MB
			     
			     // transferTo may move fewer bytes than asked, so count advances by the amount
			     // actually transferred until the whole file length is reached.
			     while(count < size && !cancelled) {
            		 long transfered = source.transferTo(count, Math.min(bufferSize, size - count), destination);
            		 bytesCopied += transfered;
            		 count += transfered;
            		 long dt = System.currentTimeMillis() - startTime;
            		 
            		 // speed is the estimated total duration in milliseconds from the share done
            		 // so far: 2000 ms elapsed with 25 MB of 100 MB copied gives 8000 ms, and rem
            		 // is the averaged estimate minus elapsed time, about 6000 ms.
            		 long speed = (dt * totalBytes / bytesCopied);
            		 speedAverage.addNumber(speed);
            		 long rem = (long) (speedAverage.getQuadradicMedian() - dt);
            		 DownloadProgress progress = new DownloadProgress(bytesCopied, totalBytes, rem);
            		 changeSupport.firePropertyChange("evt.progress", null, progress);
            	 }
			     
			} catch (Exception e) {
				// A failing file is reported and the loop moves on to the next one; each channel
				// and stream is closed in its own try so one failing close does not skip the
				// others.
				logger.log(Level.WARNING, "", e);
				changeSupport.firePropertyChange("evt.copy_error", null, e);
			} finally {
				if (source != null) {
					try {
						source.close();
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
	       	 
				if (destination != null) {
					try {
						destination.close();
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
	       	 
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
	       	 
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
			}
		}
		
		// Subgroups are copied into folders nested in this group's folder.
		for (int i = 0; i < group.size(); i++) {
			TrackGroup subGroup = (TrackGroup) group.getItem(i);
			copyGroup(groupDir, subGroup);
		}
	}
	
	/**
	 * Returns name if its lower-cased form is unused, else inserts a counter before the extension:
	 * with "song.mp3" taken, "Song.mp3" becomes "Song (1).mp3", then "Song (2).mp3". A leading-dot
	 * name like ".cfg" counts as having no extension.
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
		// The total comes from the list fetched with true, while copyGroup fetches each group's
		// list with false; null files and files without a path add nothing.
		List<UMFileArchiveFile> files = FileArchive.getInstance().getGroupFiles(group, true);
		
		for (UMFileArchiveFile file : files) {
			if(file != null) {
				File pathFile = file.getPathFile(false);
				if (pathFile != null) {
					totalBytes += pathFile.length();
				}
			}
		}
		
		copyGroup(destDir, group);
		prof.stop(">");
		changeSupport.firePropertyChange("evt.task_done", false, true);
	}
	
}
