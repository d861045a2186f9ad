/*
 * SwingWorker base that names the property keys task dialogs listen for, and reports the task as
 * cancelled when the worker is cancelled or an optional progress monitor is.
 */
package com.solvato.main.controls;

import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

public abstract class UMTask<T,V> extends SwingWorker<T, V>
{
	// Task properties
	public static final String PROGRESS_PROPERTY = "progress";		// swing workers internal. 
	public static final String PROGRESS_VALUE_PROPERTY = "progress_value";
	public static final String PROGRESS_MAX_PROPERTY = "progress_max";
	public static final String TASK_DONE_PROPERTY = "task_done";
	public static final String PRECALC_DONE_PROPERTY = "precalc_done";
	protected ProgressMonitor progressMonitor;
	
	protected UMTask(ProgressMonitor progressMonitor) {
		super();
		this.progressMonitor = progressMonitor;
	}
	
	public boolean isTaskCancelled() {
		// Without a monitor, only the worker's own cancel state counts.
		if(progressMonitor != null)
			return isCancelled() || progressMonitor.isCanceled();
		return isCancelled();
	}
}
