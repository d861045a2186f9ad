package com.solvato.main.model;

import java.util.Observable;

/**
 * Notifications and the change flag are switched off together. A setChanged call made while
 * suspended is dropped, so after resuming, observers hear of those changes only if setChanged is
 * called again.
 */
public class UMObservable extends Observable {

	/** Indicates if notifications are suspended */
	protected boolean suspended = false;

	/**
	 * Allows to suspend all future notification until further notice.
	 *
	 * Might be useful with clients who want to control the notification by themselves and use
	 * setChanged in combination with notifyObservers manually. With this setChanged can be suspended
	 * while working on a bulk of changes until the observers are to be notified
	 *
	 * @param state true to suspend notifications
	 */
	public void setSuspended(boolean state) {
		this.suspended = state;
	}

	/**
	 * Notifies the observers only while not suspended.
	 */
	@Override
	public void notifyObservers() {
		if (!this.suspended)
			super.notifyObservers();
	}

	/**
	 * Notifies the observers only while not suspended.
	 */
	@Override
	public void notifyObservers(Object arg) {
		if (!this.suspended)
			super.notifyObservers(arg);
	}

	@Override
	protected synchronized void setChanged() {
		if (!this.suspended)
			super.setChanged();
	}
}
