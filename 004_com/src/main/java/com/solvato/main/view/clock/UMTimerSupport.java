package com.solvato.main.view.clock;

import com.solvato.cache2.ObjectAllocator;
import com.solvato.cache2.ObjectCache;

import java.util.Vector;

/**
 * Keeps a list of timer listeners without duplicates and hands them pooled events whose source is
 * the object given at construction.
 */
class UMTimerSupport implements ObjectAllocator {

	// Vector of event listeners

	private Vector listeners;

	// Source object of the fired events

	private Object source;

	private ObjectCache<UMTimerEvent, Object> eventPool = new ObjectCache<UMTimerEvent, Object>(UMTimerEvent.class);

	public UMTimerSupport(Object source) {
		this.source = source;
		// The cache calls back into alloc and init, so events are built by createTimerEvent and
		// passed to processTimerEvent.
		eventPool.setAllocator(this);
	}

	/**
	 * Adds a timer listener to the class, so the listener will be invoked
	 * 
	 * @param listener
	 *            the timer listener to add
	 */
	public synchronized void addTimerListener(UMTimerListener listener) {
		// The list is created on the first add; until then firing notifies nobody and removing
		// does nothing.
		if (listeners == null) {
			listeners = new Vector();

		} else if (listeners.contains(listener))
			return;
		listeners.addElement(listener);

	}

	/**
	 * Fires a timer event to all of the listeners
	 */
	public void fireTimerEvent() {

		// An event is taken from the pool even when no listener is registered.
		UMTimerEvent e = eventPool.get(source);
		if (listeners == null)
			return;
		for (int i = 0; i < listeners.size(); i++) {
			UMTimerListener l = (UMTimerListener) listeners.elementAt(i);
			l.timerFired(e);
		}
	}

	/**
	 * Removes a timer listener from the class
	 * 
	 * @param listener
	 *            the timer listener to remove
	 */
	public synchronized void removeTimerListener(UMTimerListener listener) {
		if (listeners == null)
			return;
		listeners.removeElement(listener);
	}

	/**
	 * Creates and returns a UMTimerEvent with the specified (reference) source
	 * object.
	 * 
	 * @param source
	 *            the (reference) source object
	 * @return the new event object
	 */
	public UMTimerEvent createTimerEvent(Object source) {
		return new UMTimerEvent(source);
	}

	/**
	 * Called when the object cache initializes an event; does nothing by
	 * default
	 * 
	 * @param event
	 *            the event to initialize
	 */
	public void processTimerEvent(UMTimerEvent event) {

	}

	// callback for the object cache

	@Override
	public void init(Object obj) {
		processTimerEvent((UMTimerEvent) obj);
	}

	@Override
	public Object alloc(Object key) {
		return createTimerEvent(key);
	}

}
