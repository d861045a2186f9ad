/*
 * Abstract SwingWorker base that only holds the playlist file to load; subclasses do the loading
 * and read the file through getSoundFile.
 */
package com.solvato.util;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;

import javax.swing.SwingWorker;

public abstract class LoadIntoPlayerTask extends SwingWorker {

	private PlayListFile soundFile;

	public LoadIntoPlayerTask(PlayListFile soundFile){
		
		this.soundFile = soundFile;
		
	}
	
	public PlayListFile getSoundFile(){
		
		return soundFile;
		
	}
	

}
