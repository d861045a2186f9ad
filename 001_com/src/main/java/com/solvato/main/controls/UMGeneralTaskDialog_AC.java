package com.solvato.main.controls;

import com.solvato.main.view.swingcomponents.UMJDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Timer;

/**
	 * dialog that shows the progress of a background task and closes itself
	 * when the task is done
	 */
	public abstract class UMGeneralTaskDialog_AC extends UMJDialog implements PropertyChangeListener
	{
		protected javax.swing.SwingWorker task;
		private java.awt.Window parentFrame;
		protected boolean cancelled = false;
		protected javax.swing.JProgressBar progressBar;

		// delay in ms before the dialog is shown
		public static int DELAY = 300;
		
		private Timer delayTimer;
		private boolean done = false;
		private Runnable[] postTasks;

		/**
		 * Constructs a new <code>TaskDialog</code> that is initially invisible.
		 *
		 * @throws java.awt.HeadlessException if <code>GraphicsEnvironment.isHeadless()</code> returns <code>true</code>.
		 */
		public UMGeneralTaskDialog_AC(javax.swing.SwingWorker task) throws java.awt.HeadlessException {
			// Without a parent, setLocationRelativeTo(null) centres the dialog on the screen.
			this.task = task;
		}

		/**
		 * Construct a new <code>TaskDialog</code> with the specified parent frame.
		 */
		public UMGeneralTaskDialog_AC(javax.swing.SwingWorker task, java.awt.Window frame) {
			super(frame);
			this.task = task;
			this.parentFrame = frame;
		}

		/**
		 * creates the components (progress bar, cancel button, message label(s)
		 */
		protected abstract void buildUI();

		/**
		 * must be called at the end of the derived class' constructor in order to
		 * finish the dialog's startup process
		 */
		protected void initDialog() {
			// buildUI() must assign progressBar, because it is used a few lines later.
			buildUI();

	        addWindowListener(new java.awt.event.WindowAdapter() {
	            public void windowClosing(java.awt.event.WindowEvent e) {
	                onCancel();
	            }
	        });
			setLocationRelativeTo(parentFrame);
			
			task.addPropertyChangeListener(this);
			
			progressBar.setIndeterminate(true);
		}

		/**
		 * starts the heavy-weight task and the delay timer for showing the dialog
		 */
		public javax.swing.SwingWorker startTask() {
			// The task starts first. The one-shot timer then shows the dialog only if onTaskDone
			// has not set done by the time it fires.
			task.execute();

			delayTimer = new Timer(DELAY, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(!done) setVisible(true);
				}
			});
			delayTimer.setInitialDelay(DELAY);
			delayTimer.setRepeats(false);
			delayTimer.start();
			
			return task;
		}
		
		/**
		 * react to property changes fired by the task
		 * automatically close the dialog if the task is done
		 *
		 * The swingworker has built in progress() property!!!
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			
			// These names match the constants in UMTask and UMTask2. SwingWorker delivers the
			// events on the event dispatch thread. The new value must be an Integer.
			if("progress_value".equals(evt.getPropertyName())) {
				int progress = (Integer) evt.getNewValue();
				updateProgress(progress);
			} else if("precalc_done".equals(evt.getPropertyName())) {
				progressBar.setIndeterminate(false);
			} else if("progress_max".equals(evt.getPropertyName())) {
				int max = (Integer) evt.getNewValue();
				setProgressMax(max);
			} else if("task_done".equals(evt.getPropertyName())) {
				onTaskDone();
			}
			
			else if(evt.getPropertyName().equals("state")) {
				javax.swing.SwingWorker.StateValue state = (javax.swing.SwingWorker.StateValue) evt.getNewValue();
				if(state.equals(javax.swing.SwingWorker.StateValue.DONE))
					onTaskDone();
			}
		}

		/**
		 * if a task completes successfully, dispose the dialog
		 */
		protected void onTaskDone() {
			
			// done is set first so that a pending delay timer no longer shows the dialog.
			if(done) return;
			done = true;
			// execute post tasks
			
			if(postTasks != null) {
				for(Runnable tasks:postTasks)
					tasks.run();
			}
			
			dispose();
		}
		
		/**
		 * this method is called when the user presses the cancel button
		 * subclasses may override this to stop the task that the user has cancelled
		 */
		protected void onCancel() {
			// Only the flag is set and the dialog closed. The task itself keeps running unless an
			// override stops it.
			cancelled = true;
			dispose();
		}

		public boolean isCancelled() {
			return cancelled;
		}

		/**
		 * sets the maximum value of the progress bar
		 */
		public void setProgressMax(int maximumValue) {
			progressBar.setMaximum(maximumValue);
		}
		
		/**
		 * updates the progress bar by setting its current value
		 */
		protected void updateProgress(int progress) {
			progressBar.setValue(progress);
			// Progress 3 with maximum 10 gives "3 / 10 items".
			progressBar.setString(progress+" / "+progressBar.getMaximum()+" items");					
			
		}
		
		/**
		 * Unlike startTask(), the dialog is shown at once, before the task starts.
		 */
		public void startWithPostTasks(Runnable...runnables) {
			this.postTasks = runnables;
			setVisible(true);
			task.execute();
		}
	}
