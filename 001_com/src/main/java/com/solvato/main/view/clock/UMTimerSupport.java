package com.solvato.main.view.clock;

import com.solvato.objectcache.ObjectAllocator;
import com.solvato.objectcache.ObjectCache;

import java.util.Vector;

/**
 * UMTimerSupport utility object that offers simple delay notification
 * of timer events to implementors needing such timers.
 *
 * Offers registration and event dispatch.
 *
 * @see UMTimer
 */
class UMTimerSupport implements ObjectAllocator {
    private Vector<UMTimerListener> listeners;
    private Object source;
    /**
     * Events are obtained from this cache, with this class as its allocator: alloc creates an
     * event and init prepares it. Here init does nothing.
     */
    private ObjectCache<UMTimerEvent, Object> cache = new ObjectCache<UMTimerEvent, Object>(UMTimerEvent.class);

    public UMTimerSupport(Object source) {
	this.source = source;
	cache.setAllocator(this);
    }

    /**
     * addListener method - add an <code>UMTimerListener</code> to event recipients.
     * @param listener	UMTimerListener to add to list.
     */
    @SuppressWarnings("unchecked")
	public synchronized void addListener(UMTimerListener listener) {
	// A listener that is already registered is ignored, so it is never called twice per tick.
	if (this.listeners == null) {
	    listeners = new Vector();
	} else if (listeners.contains(listener)) {
	    return;
	}
	listeners.addElement(listener);
    }

    /**
     * fireTimerEvent method used to instantiate and dispatch a UMTimerListener
     * event to any registered listeners.
     */
    public void fireTimerEvent() {
	// Runs on the timer thread, not the Swing event thread. Listeners are called in registration
	// order, and the size is re-read on every pass.
	final UMTimerEvent event = cache.get(source);
	for (int index = 0; ; index++) {
	    final UMTimerListener listener;
	    synchronized (this) {
		if (listeners == null || index >= listeners.size()) {
		    break;
		}
		listener = (UMTimerListener) listeners.elementAt(index);
	    }
	    listener.onTimer(event);
	}
    }

    /**
     * removeListener method - remove an <code>UMTimerListener</code> from list of
     * recipients.
     * @param listener	UMTimerListener to remove from recipient list.
     */
    public synchronized void removeListener(UMTimerListener listener) {
	// Removing before any listener was added does nothing.
	if (listeners == null) {
	    return;
	}
	listeners.removeElement(listener);
    }

    public UMTimerEvent createEvent(Object src) {
	return new UMTimerEvent(src);
    }

    public void initEvent(UMTimerEvent event) {
    }

    @Override
    public void init(Object object) {
	initEvent((UMTimerEvent) object);
    }

    @Override
    public Object alloc(Object source) {
	return createEvent(source);
    }
}
