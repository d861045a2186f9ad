package com.solvato.widgets.filearchive.fasync;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Ein Taskpool fasst Tasks zusammen und fuehrt sie in einem Thread aus. Die Tasks werden in der Reihenfolge
 * abgearbeitet, in der sie hinzugefuegt wurden.
 */
public class TaskPool extends Thread {

    private boolean running = false;
    private LinkedList<SwingWorker> tasks;
    private Logger logger = Logger.getLogger(this.getClass().getName());

    /*
     * Erstellt einen leeren Taskpool.
     */
    protected TaskPool() {
        tasks = new LinkedList<SwingWorker>();
        running = true;
        // The thread starts at construction, so tasks can be added right away.
        this.start();
    }

    /*
     * Haupt-Thread des Taskpools.
     */
    @Override
    public void run() {
        SwingWorker t = null;
        while (running) {
            synchronized (tasks) {
                if (tasks.isEmpty()) {
                    try {
                        tasks.wait();
                    } catch (InterruptedException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }
                }
                t = tasks.poll();
            }
            try {
                // get blocks until the worker finishes, so tasks run one at a time in the order
                // they were added.
                t.execute();
                t.get();
            } catch (Exception ex) {
                // Failures are logged and the loop moves on to the next task.
                logger.log(Level.WARNING, "", ex);
            } catch (Throwable ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
    }

    /**
     * Setzt einen Task auf die operationen Liste.
     */
    public final void addTask(Task_FASync_CalcActions worker) {
        synchronized (tasks) {
            tasks.offer(worker);
            // Wakes the run loop if it is waiting on an empty queue.
            tasks.notify();
        }
    }
}
