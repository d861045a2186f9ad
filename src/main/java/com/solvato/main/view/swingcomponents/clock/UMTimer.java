/*
 * Runs a background thread that sleeps for the delay and then notifies its listeners through
 * UMTimerSupport, repeating until the thread is stopped. The thread and the listener support are
 * created on first use. start launches the thread, and stop2 ends it; a later start on the same
 * instance reuses that thread and only logs the resulting error.
 */
package com.solvato.main.view.swingcomponents.clock;

import java.util.logging.Logger;

class UMTimer implements Runnable {

	   public static final long DEFAULT_DELAY_MILLIS = 1000L;
	   private static final boolean ENABLED = true;
	   /**
	    * run reads this value before each sleep, so a setDelay call takes effect from the next
	    * cycle. setDelay keeps it positive.
	    */
	   private long delayMillis = DEFAULT_DELAY_MILLIS;
	   private UMTimerSupport listenerSupport;
	   private Thread thread;

	   synchronized long getDelay() {
	      return delayMillis;
	   }

	   synchronized void setDelay(long delay) {
	      if (delay <= 0L) {
	         throw new IllegalArgumentException();
	      } else {
	         delayMillis = delay;
	         return;
	      }
	   }

	   private UMTimerSupport getListenerSupport() {
	      if (listenerSupport == null) {
	         listenerSupport = new UMTimerSupport(this);
	      }
	      return listenerSupport;
	   }

	   private Thread getThread() {
	      if (thread == null) {
	         thread = new Thread(this);
	      }
	      return thread;
	   }

	   /**
	    * An interrupt only ends the current sleep early, and the tick still fires.
	    */
	   public void run() {
	      while (ENABLED) {
	         try {
	            Thread.sleep(getDelay());
	         } catch (InterruptedException interruptedexception) {
	         }
	         getListenerSupport().fireTick();
	      }
	   }

	   public void addTimerListener(final UMTimerListener timerlistener) {
	      getListenerSupport().addListener(timerlistener);
	   }

	   public void removeTimerListener(final UMTimerListener timerlistener) {
	      getListenerSupport().removeListener(timerlistener);
	   }

	   /**
	    * Starting a thread twice throws IllegalThreadStateException, which is logged here instead
	    * of being passed on.
	    */
	   public synchronized void start() {
	      try {
	         Thread thread = getThread();
	         thread.start();
	      } catch (IllegalThreadStateException illegalThreadStateException) {
	         logMessage(illegalThreadStateException.toString());
	      }
	   }

	   private static final void logMessage(String s) {
		   Logger.getLogger("um").info("Timer::" + s);
	   }

	   public synchronized void stop2() throws SecurityException {
	      getThread().stop();
	   }
}
