/*
 * Base for tasks that carry a blocking flag fixed at construction and a mutable user object, which
 * the code running the task may set beforehand; subclasses supply run.
 */
package com.solvato.util;

/**
 * A task handed to a dialog, which passes the user's answer in as the user object before it runs
 * the task. A blocking task is run while the dialog waits for it.
 */
public abstract class UMRunnable implements Runnable {

	/**
	 * The no-argument constructor leaves it false.
	 */
	private final boolean blocking;
	private Object userObject;

	public UMRunnable() {
		this(false);
	}

	public UMRunnable(boolean blocking) {
		this.blocking = blocking;
	}

	public boolean isBlocking() {
		return blocking;
	}

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}
}
