/*
 * Subclasses Observable, overriding notifyObservers and setChanged so each simply delegates to the
 * superclass implementation.
 */
package com.solvato.main.model;

import java.util.Observable;

public class UMObservable extends Observable {

	private boolean changed = false;
	
	/* (non-Javadoc)
	 * @see java.util.Observable#notifyObservers()
	 */
	@Override
	public void notifyObservers() {
		boolean c = changed;
		super.notifyObservers();
	}
	
	/* (non-Javadoc)
	 * @see java.util.Observable#notifyObservers(java.lang.Object)
	 */
	@Override
	public void notifyObservers(Object arg) {
		boolean c = changed;
		super.notifyObservers(arg);
	}
	
	/* (non-Javadoc)
	 * @see java.util.Observable#setChanged()
	 */
	@Override
	protected synchronized void setChanged() {
		boolean c = changed;
		// Marking the object changed here is what lets the next notifyObservers call reach
		// registered observers; without it the superclass skips notification.
		super.setChanged();
	}
	
}
