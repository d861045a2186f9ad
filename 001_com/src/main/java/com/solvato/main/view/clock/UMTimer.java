package com.solvato.main.view.clock;

import java.util.logging.Logger;

/**
 * UMTimer utility class offers an API to provide timed events to predetermined listeners.
 *
 * While this class is minimal, its existence permits the divorce of a functional timer class
 * from any one component - here UMIClock.
 *
 * @see UMIClock
 */
class UMTimer implements Runnable {
    
    private static final boolean enabled = true;
    
    /**
     * DEFAULT_DELAY public value represents a reasonable default delay between calls to event
     * listeners.
     * @see UMTimer#setDelay(long) - set the current delay.
     */
    public static final long DEFAULT_DELAY = 1000;
    /**
     * Milliseconds to sleep between events; 1000 gives one tick per second.
     */
    private long delay = DEFAULT_DELAY;
    private UMTimerSupport support;
    // delegate thread
    private Thread thread;

    /**
     * Initialize delay with a default value of 1 second.
     */
    UMTimer() {
	super();
    }

    /**
     * Get delay between event calls
     * @return Long - returns long value of currently set delay.
     */
    synchronized long getDelay() {
	return delay;
    }

    /**
     * Set delay between event calls
     * @param delay Long - new delay between subsequent event calls to listeners.
     * @see start - method to start the timer.
     */
    synchronized void setDelay(long delay) {
	// Zero or negative delays are rejected, so the loop in run() always sleeps.
	if (delay <= 0) {
	    throw new IllegalArgumentException();
	}
	this.delay = delay;
    }

    /**
     * UMTimerSupport is the class portion which permits event listener add/remove and fires events to
     * registered listeners.
     * @return Returns UMTimerSupport instance for this object.
     * @see UMTimerSupport#fireTimerEvent() - to fire event to registered listeners.
     */
    private UMTimerSupport getSupport() {
	if (support == null) {
	    support = new UMTimerSupport(this);
	}
	return support;
    }

    /**
     * UMTimer's delegate class Thread needs to exist on it's own thread in order to continue
     * to generate repetitive event calls in sequence without blocking - this method provides access
     * to current reference to our delegate if required in restart or stop methods.
     *
     * @return Returns the delegate instance reference.
     */
    private Thread getThread() {
	// One thread per timer, created lazily. A thread can be started only once.
	if (thread == null) {
	    thread = new Thread(this);
	}
	return thread;
    }

    /**
     * Thread requires us implement run method - from Runnable interface.  Run() is essentially
     * our timer event callback, and separates our different processing directives between  event fire
     * delay sleeps and event firing via the fireTimerEvent method.
     */
    @Override
    public void run() {
	// The loop never ends on its own; only stop() ends the thread.
	while (true) {
	    try {
		// The first event fires one delay after start. An interrupt only cuts the current sleep
		// short and the loop continues.
		Thread.sleep(getDelay());
	    } catch (InterruptedException ie) {}
	    if(enabled) {
	    	getSupport().fireTimerEvent();
	    }
	}
    }

    /**
     * addListener offers to register an listener implementing UMTimerListener to this instance.
     * @param listener UMTimerListener to recieve onTimer() calls.
     */
    public void addListener(UMTimerListener listener) {
	getSupport().addListener(listener);
    }

    /** 
     * Remove listener implementing UMTimerListener from this instance.
     * @param listener UMTimerListener to be removed from list of notifications.
     */
    public void removeListener(UMTimerListener listener) {
	getSupport().removeListener(listener);
    }

    /**
     * Start method starts the timers delegate thread that sends timer events to
     * our listeners, and is the primary use case for this class.
     */
    public synchronized void start() {
	// A second start() on the same timer throws IllegalThreadStateException, which is logged and
	// otherwise ignored.
	try {
		Thread thread = getThread();
		thread.start();
	} catch (IllegalThreadStateException itse) {
		log(itse.toString());
	}
    }

    private static final void log(String message) {
		Logger.getLogger("um").info("Timer::" + message);
	}
    
    /**
     * Stops the delegate thread.
     */
    public synchronized void stop() throws SecurityException {
	// The thread field is kept, so start() on this instance afterwards only logs. UMIClock
	// discards the timer after stopping it.
	getThread().stop();
    }
}
