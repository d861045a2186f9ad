/*
 * Base dialog that follows a SwingWorker through property-change events and shows them on a
 * progress bar. A subclass creates pb and its controls in buildUi and calls initialize once its
 * own fields are set. initialize registers this dialog as a listener on the task, builds the UI,
 * makes window closing cancel the task, and starts the bar in indeterminate mode. startTask shows
 * the dialog and then runs the worker. cancelTask only sets taskCanceled and disposes the dialog;
 * it does not call cancel on the worker.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.view.swingcomponents.UMJDialog;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.Timer;

public abstract class GeneralTaskDialog_AC extends UMJDialog implements PropertyChangeListener {

    protected SwingWorker task;
    private Frame frame = null;

    public GeneralTaskDialog_AC(SwingWorker task) throws HeadlessException {
        this(task, Swing_HC.getTopFrame());
    }

    private GeneralTaskDialog_AC(SwingWorker task, Frame frame) {

        super(frame);
        this.task = task;
        this.frame = frame;
    }
    protected boolean taskCanceled = false;
    protected JProgressBar pb;
    private Timer popupTimer;
    private boolean taskDone = false;
    private Runnable[] runnables;
    private boolean closeWhenTaskHasFinished = true;

    protected abstract void buildUi();

    protected final void initialize() {

        if (task != null) {
            task.addPropertyChangeListener(this);
        }
        buildUi();

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                cancelTask();
            }
        });

        setLocationRelativeTo(frame);
        // buildUi must have created pb by this point, because it is used here.
        pb.setIndeterminate(true);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Custom property names drive the bar. progress_max sets the maximum, precalc_done
        // switches the bar to determinate mode, and progress_value sets the value and a text such
        // as "7 / 20 items".
        if ("progress_value".equals(evt.getPropertyName())) {

            int progress = (Integer) evt.getNewValue();
            pb.setValue(progress);
            pb.setString(progress + " / " + pb.getMaximum() + " items");

        } else if ("precalc_done".equals(evt.getPropertyName())) {

            pb.setIndeterminate(false);

        } else if ("progress_max".equals(evt.getPropertyName())) {

            int maxProgress = (Integer) evt.getNewValue();
            pb.setMaximum(maxProgress);

        } else if ("task_done".equals(evt.getPropertyName()) || Swing_HC.isTaskDone(evt)) {

            // The dialog is disposed first when closeWhenTaskHasFinished is set; after that, any
            // follow-up runnables run in order on the thread that delivered the event.
            taskDone = true;
            if (closeWhenTaskHasFinished) {
                dispose();
            }
            if (runnables != null) {
                for (Runnable runnable : runnables) {
                    runnable.run();
                }
            }
        }
    }

    protected final void cancelTask() {

        taskCanceled = true;
        dispose();
    }

    public final boolean isTaskCanceled() {
        return taskCanceled;
    }

    public final void startTask() {

        // The dialog is shown before execute is called. For a modal dialog, setVisible returns
        // only after the dialog closes, so the worker would start at that point.
        setVisible(true);
        task.execute();
    }

}
