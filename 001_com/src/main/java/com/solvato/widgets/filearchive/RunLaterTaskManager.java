/*
 * Runs a subclass-supplied task later and in the background. Each schedule() call restarts a
 * single non-repeating Swing Timer. When the timer fires, actionPerformed starts the task on a new
 * thread. If the previous run is still active, a helper thread first joins it, so the new run only
 * starts after the earlier one ends. Subclasses provide the delay and the task.
 */
package com.solvato.widgets.filearchive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

/**
 * RunLaterTaskManager
 * <p>
 * Diese Klasse verwaltet einen Task, der nich sofort sondern nach einer gewissen Zeit ausgeführt werden soll.<br>
 * Bei jedem neuen aufruf der {@link #schedule()} Methode wird eine Zeit von {@link #getInitialDelay()} Millisekunden
 * gewartet, bevor {@link #getTask()} ausgeführt wird
 */
public abstract class RunLaterTaskManager implements ActionListener {

    private final Timer timer;
    private Thread taskThread;
    /**
     * Set to true and false inside the task thread itself, so just after start() it can still read
     * false.
     */
    private Boolean running = false;
    private Logger logger = Logger.getLogger(this.getClass().getName());

    protected RunLaterTaskManager() {
        // The repeat delay is 0 but unused because the timer does not repeat. The initial delay is
        // read from the subclass here, before that subclass's fields are initialized.
        timer = new Timer(0, this);
        timer.setInitialDelay(getInitialDelay());
        timer.setRepeats(false);
    }

    public synchronized boolean isRunning() {
        synchronized (running) {
            return running;
        }
    }

    private synchronized void setRunning(boolean taskIsRunning) {
        synchronized (running) {
            running = taskIsRunning;
        }
    }

    protected abstract int getInitialDelay();

    protected abstract Runnable getTask();

    private void startTask() {
        taskThread = new Thread() {
            @Override
            public void run() {
                // Marks the run as active only for the duration of the task body.
                setRunning(true);
                getTask().run();
                setRunning(false);
            }
        };
        taskThread.start();
    }

    /**
     * Restarting cancels a pending fire, so a burst of calls within the delay gives one run, timed
     * from the last call.
     */
    public void schedule() {
        timer.restart();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The join happens on a helper thread so the event dispatch thread is not blocked while
        // the earlier run finishes.
        if (this.isRunning()) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        if (taskThread != null) {
                            taskThread.join();
                        }
                    } catch (InterruptedException e1) {
                        logger.log(Level.WARNING, "", e1);
                    }
                    startTask();
                }
            };
            t.start();
        } else {
            startTask();
        }
    }

    /**
     * Blocks the caller until the most recently started task thread ends. It returns at once if no
     * task thread has been started yet.
     */
    public void waitForTask() {
        if (taskThread != null) {
            try {
                taskThread.join();
            } catch (InterruptedException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

}
