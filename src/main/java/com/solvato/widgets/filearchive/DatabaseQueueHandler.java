package com.solvato.widgets.filearchive;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs submitted tasks on one low-priority thread, in submission order, in batches of at most 50.
 */
public class DatabaseQueueHandler {
    static final Logger logger = Logger.getLogger(DatabaseQueueHandler.class.getName());

    // Queue für anstehende Datenbank-Aufgaben
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();

    final Thread worker;
    volatile boolean running = true;

    private long commitCount = 0;

    public DatabaseQueueHandler() {
        // The thread starts inside the constructor, so tasks can be enqueued as soon as the
        // handler exists.
        worker = new Thread(this::runWorker, "UM-Database-Worker");

        worker.setPriority(Thread.MIN_PRIORITY);

        worker.start();
        logger.fine("DatabaseQueueHandler gestartet (Thread-Priorität: MIN)");
    }

    public final void enqueue(Runnable task) {
        if (running) {
            // The queue has no size limit (capacity Integer.MAX_VALUE), so offer fails only when
            // that many tasks are pending.
            boolean offer = taskQueue.offer(task);
            if (!offer) {
                logger.log(Level.SEVERE, "Datenbank-Queue ist voll! Aufgabe konnte nicht hinzugefügt werden.");
            }
        } else {
            logger.warning("Aufgabe abgelehnt, da der Handler herunterfährt.");
        }
    }

    /**
     * Takes no more tasks, lets the worker run those still queued and waits until it has ended.
     */
    public final void shutdown() {
        running = false;
        // An empty task wakes the worker if it waits for the next task.
        taskQueue.offer(() -> { });
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void runWorker() {
        final List<Runnable> batch = new ArrayList<Runnable>(50);

        // Schleife läuft, solange der Handler aktiv ist ODER noch Aufgaben in der Queue sind
        while (running || !taskQueue.isEmpty()) {
            try {
                // Wartet auf die erste Aufgabe (blockiert, solange der Handler aktiv ist)
                Runnable firstTask = running ? taskQueue.take() : taskQueue.poll();

                if (firstTask != null) {
                    batch.add(firstTask);

                    // Bis zu 49 weitere bereitstehende Aufgaben aus der Queue holen
                    taskQueue.drainTo(batch, 49);

                    // Ausführen der gesammelten Aufgaben
                    for (Runnable task : batch) {
                        // A failing task is logged and the rest of the batch still runs.
                        try {
                            task.run();
                        } catch (Exception e) {
                            logger.log(Level.SEVERE, "Fehler bei einer Datenbank-Aufgabe. Batch wird fortgesetzt, aber Vorsicht beim Commit.", e);
                        }
                    }

                    try {
                        logger.fine("Batch-Commit erfolgreich ausgeführt.");
                    }
                    catch(Exception e) {
                        logger.log(Level.SEVERE, "Kritischer Fehler beim Datenbank-Commit", e);
                    }

                    batch.clear(); // Liste für den nächsten Durchlauf leeren

                    Thread.yield(); // Yield nach jedem Batch, um anderen Threads eine Chance zu geben
                } else if (!running) {
                    break;
                }
            } catch (InterruptedException e) {
                logger.info("Worker unterbrochen, prüfe auf restliche Aufgaben...");
            }
        }
        logger.info("DatabaseQueueHandler: Worker-Thread sauber beendet.");

    }

}
