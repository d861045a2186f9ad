package com.solvato.main.controls;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.view.swingcomponents.UMJDialog;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/**
 * This code renders us able to display any work in progress on an indeterminate progressbar, before we know how many steps are to finish all the work.
 * This same code will be responsible to close the dialog window on task completion.
 */
public abstract class GeneralTaskDialog_AC extends UMJDialog implements GeneralTaskDialog_IF, PropertyChangeListener {

  protected SwingWorker task;
  private Frame parentFrame;
  protected boolean cancelled = false;
  protected JProgressBar progressBar;
  /**
   * Shared by all dialogs of this class. The value is in milliseconds; with 0 the dialog shows at
   * the timer's first tick unless the task has already finished.
   */
  public static int showDelay = 0;
  private Timer showTimer;
  /**
   * Set in onTaskDone. The show timer checks it, so a task that ends before the delay never makes
   * the dialog visible.
   */
  private boolean finished = false;
  private Runnable[] completionActions;
  private boolean closeWhenFinished = true;//this value determines if this dialog should be disposed on task completion. May also be accessed from the listener
																							 // for
																							 // completion
																							 //actions

  @Override
  public boolean isCloseWhenFinished() {
    return closeWhenFinished;
  }

  @Override
  public void setCloseWhenFinished(boolean closeWhenTaskHasFinished) {
    this.closeWhenFinished = closeWhenTaskHasFinished;
  }

  /**
   * Create a new progress bar dialog for task
   * @param task
   * @throws java.awt.HeadlessException
   */
  public GeneralTaskDialog_AC(SwingWorker task) throws HeadlessException {
    this(task, Swing_HC.getTopFrame());
  }

  public GeneralTaskDialog_AC(SwingWorker task, Frame frame) {
    super(frame);
    this.task = task;
    //the SwingWorker might not be known yet and will be set and started later.
    //But we already know the parent frame here.
    this.parentFrame = frame;
  }

  public SwingWorker getTask() {
    return task;
  }

  @Override
  public void setTask(final SwingWorker task) {
    // The task must be non-null. setUpDialog also registers a task passed to the constructor, so
    // giving the same task both ways registers this listener twice.
    this.task = task;
    this.task.addPropertyChangeListener(this);
  }

  protected abstract void createContent();

  /**
   * createContent must assign progressBar, because it is used at the end of this method.
   */
  protected void setUpDialog() {
    if (task != null) {
      task.addPropertyChangeListener(this);
    }
    createContent();
    this.addWindowListener(new WindowAdapter() {

      @Override
      public void windowClosing(WindowEvent e) {
        GeneralTaskDialog_AC.this.onCancel();
      }
    });
    setLocationRelativeTo(parentFrame);
    // The bar stays indeterminate until the task fires "precalc_done".
    progressBar.setIndeterminate(true);
  }

  @Override
  public SwingWorker startTask(final Runnable... runnables) {
    this.completionActions = runnables;
    // A one-shot timer: with repeats off it fires once after showDelay.
    showTimer = new Timer(showDelay, new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        if (!GeneralTaskDialog_AC.this.finished) {
          GeneralTaskDialog_AC.this.setVisible(true);
        }
      }
    });
    showTimer.setInitialDelay(showDelay);
    showTimer.setRepeats(false);

    // The task is started before the timer. If it finishes first, finished is already true when
    // the timer fires and the dialog stays hidden.
    task.execute();
    showTimer.start();
    return task;
  }

  /**
   * Invoked when task's progress property changes or it is done
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only these custom property names are handled. The values of "progress_value" and
    // "progress_max" must be Integer, or the cast fails.
    if ("progress_value".equals(evt.getPropertyName())) {
      int progress = (Integer) evt.getNewValue();
      updateProgress(progress);
    } else if ("precalc_done".equals(evt.getPropertyName())) {
      progressBar.setIndeterminate(false);
    } else if ("progress_max".equals(evt.getPropertyName())) {
      int max = (Integer) evt.getNewValue();
      setProgressMaximum(max);
    } else if ("task_done".equals(evt.getPropertyName()) || Swing_HC.isTaskDone(evt)) {
      this.onTaskDone();
    }
  }

  /**
   * Disposal, when enabled, happens before the completion actions. The actions run in the order
   * given, whether or not the dialog closed.
   */
  protected void onTaskDone() {
    finished = true;
    if (closeWhenFinished) {
      this.dispose();
    }
    if (this.completionActions != null) {
      for (Runnable r : completionActions) {
        r.run();
      }
    }
  }

  /**
   * This only marks the dialog and disposes it. The SwingWorker is not cancelled here and keeps
   * running unless it checks isCancelled().
   */
  protected void onCancel() {
    cancelled = true;
    this.dispose();
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setProgressMaximum(final int maximumValue) {
    progressBar.setMaximum(maximumValue);
  }

  protected void updateProgress(int progress) {
    progressBar.setValue(progress);
    // For example, "3 / 10 items".
    progressBar.setString(progress + " / " + progressBar.getMaximum() + " items");
  }

  @Override
  public void showAndRun() {
    // No show timer is used here and no completion actions are set, so onTaskDone only disposes.
    this.setVisible(true);
    task.execute();
  }
}
