package com.solvato.main.controls;

import javax.swing.SwingWorker;

public abstract class UMTask2<T,V> extends SwingWorker<T, V> {
	
	// Task properties
	public static final String STATE_UPDATE_PROPERTY = "state_update";
	/**
	 * Only PROGRESS_PROPERTY is SwingWorker's own. The other names are custom events listened for
	 * by UMGeneralTaskDialog_AC.
	 */
	public static final String PROGRESS_PROPERTY = "progress";		// swing workers internal. 
	public static final String PROGRESS_VALUE_PROPERTY = "progress_value";
	public static final String PROGRESS_MAX_PROPERTY = "progress_max";
	public static final String TASK_DONE_PROPERTY = "task_done";
	public static final String PRECALC_DONE_PROPERTY = "precalc_done";

	private Boolean cancelled = false;
	
	protected UMTask2() {
		super();
	}
	
	/**
	 * Maximum value that the task reports for its progress.
	 */
	public abstract int getProgressMax();
	
	/**
	 * True if the task's own flag is set or the worker has been cancelled.
	 */
	public boolean isTaskCancelled() {
		synchronized (cancelled) {
			return cancelled || isCancelled();
		}
	}
	
	/**
	 * sets the task's own cancel flag, which isTaskCancelled() checks
	 * together with the swingworker's isCancelled().
	 * @param taskCanceled
	 */
	public void setTaskCanceled(boolean taskCanceled) {
		// Sets only the flag. The worker is not interrupted, so doInBackground has to poll
		// isTaskCancelled().
		synchronized (cancelled) {
			cancelled = taskCanceled;
		}
	}
}
