/*
 * Thread subclass that keeps the SwingWorker method names. execute() calls run() directly on the
 * caller's thread, and Thread.run does nothing without a Runnable, so doInBackground and done run
 * only if a subclass's run calls them. get() never waits and always returns Boolean.TRUE, whatever
 * doInBackground produced.
 */
package com.solvato.util;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;

import java.util.concurrent.ExecutionException;

/**
 * Thread based replacement for the SwingWorker based LoadIntoPlayerTask,
 * since a SwingWorker can only be executed once.
 * Subclasses return a true/false value from doInBackground(), 
 * so a get() is offered as well; it always returns true.
 */
public abstract class LoadIntoPlayerTask2 extends Thread {

	private PlayListFile soundFile;

	public LoadIntoPlayerTask2(PlayListFile soundFile) {

		this.soundFile = soundFile;

	}

	public PlayListFile getSoundFile() {

		return soundFile;

	}
	
	public abstract Object doInBackground() throws Exception;
	
	public abstract void done();
	
	public Object get() throws InterruptedException, ExecutionException {
		return Boolean.TRUE;
	}
	
	public void execute() {
		this.run();
	}

}
