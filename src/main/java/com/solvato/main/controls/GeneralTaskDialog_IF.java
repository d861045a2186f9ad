package com.solvato.main.controls;

import javax.swing.SwingWorker;

/**
 * A dialog that runs a SwingWorker task.
 *
 */
public interface GeneralTaskDialog_IF {

  /**
   * sets a new message
   * @param message
   */
  public void setMessage(String message);

  /**
   * The abstract task dialogs in this package implement neither ok, cancel nor setMessage, so each
   * concrete subclass must.
   */
  public void ok();

  /**
   * Closing the window goes through onCancel in the abstract dialogs, not through this method.
   */
  public void cancel();

  /**
   * assess whether this dialog should be disposed upon task completion
   * @return
   */
  public boolean isCloseWhenFinished();

  /**
   * set whether this dialog should be disposed upon task completion or not
   * @param closeWhenFinished bool that indicates the desired value
   */
  public void setCloseWhenFinished(boolean closeWhenFinished);

  /**
   * set the task that should be executed.
   * Use this method if you didn't know the task when instantiating the dialog.
   * @param task task that should be executed
   */
  public void setTask(SwingWorker task);

  /**
   * shows this dialog and starts the task.
   */
  public void showAndRun();

  /**
   * shows this dialog depending on a timer and starts the task.
   * The timer is fed with the "showDelay" value.
   * If the task is done before the timer fires, the dialog is not shown.
   */
  public SwingWorker startTask(Runnable... runnables);

}
