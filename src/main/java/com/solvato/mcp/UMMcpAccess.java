/*
 * Gives the MCP tools two blocking ways to run a Callable on another thread and get its result
 * back. onDb submits to one daemon thread, so archive tasks run one after another in submit order.
 * onEdt runs on the AWT event thread, directly if the caller is already on it. Both turn a task
 * failure into an unchecked exception through rethrow, and turn interruption of the waiting caller
 * into UMMcpToolException.
 */
package com.solvato.mcp;

import java.awt.EventQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the reads of the MCP tools where the program keeps its state: archive queries one at a
 * time on a database thread, deck, mixer and AutoDJ state on the Swing event thread.
 * An unchecked failure of the task reaches the caller unchanged, a checked one wrapped.
 */
final class UMMcpAccess {

  /**
   * The thread is a daemon, so a query still running does not keep the JVM from exiting.
   */
  private static final ExecutorService DB = Executors.newSingleThreadExecutor(r -> {
    final Thread thread = new Thread(r, "um-mcp-db");
    thread.setDaemon(true);
    return thread;
  });

  private UMMcpAccess() {
  }

  static <T> T onDb(final Callable<T> task) {
    final Future<T> result = DB.submit(task);
    try {
      // Blocks the calling thread until the task has finished.
      return result.get();
    } catch (final ExecutionException e) {
      throw rethrow(e.getCause());
    } catch (final InterruptedException e) {
      // The interrupt flag is restored before throwing so callers further up can still see it. The
      // submitted task is not cancelled and keeps running.
      Thread.currentThread().interrupt();
      throw new UMMcpToolException("Interrupted while reading the archive.", e);
    }
  }

  static <T> T onEdt(final Callable<T> task) {
    // On the event thread itself, invokeAndWait would throw, so the task runs inline instead.
    if (EventQueue.isDispatchThread()) {
      try {
        return task.call();
      } catch (final Exception e) {
        throw rethrow(e);
      }
    }
    final AtomicReference<T> value = new AtomicReference<>();
    final AtomicReference<Exception> failure = new AtomicReference<>();
    try {
      // Exceptions from the task are caught inside the runnable and carried out through failure,
      // so the InvocationTargetException below only arises from an Error.
      EventQueue.invokeAndWait(() -> {
        try {
          value.set(task.call());
        } catch (final Exception e) {
          failure.set(e);
        }
      });
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new UMMcpToolException("Interrupted while reading the player state.", e);
    } catch (final java.lang.reflect.InvocationTargetException e) {
      throw rethrow(e.getCause());
    }
    if (failure.get() != null) {
      throw rethrow(failure.get());
    }
    return value.get();
  }

  private static RuntimeException rethrow(final Throwable cause) {
    // Example: an IllegalArgumentException comes back as it is, and an IOException comes back as
    // an IllegalStateException with the same message. An Error is thrown from here rather than
    // returned.
    if (cause instanceof RuntimeException unchecked) {
      return unchecked;
    }
    if (cause instanceof Error error) {
      throw error;
    }
    return new IllegalStateException(cause.getMessage(), cause);
  }
}
