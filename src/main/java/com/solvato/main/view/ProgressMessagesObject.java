/*
 * An immutable value: both fields are final and are set once by the constructor, which takes them
 * as given.
 */
package com.solvato.main.view;

/**
 * One startup step for the splash window: the progress (0 to 100) and the text to show.
 */
public class ProgressMessagesObject {

	public final int progress;
	public final String message;

	public ProgressMessagesObject(int progress, String message) {
		this.progress = progress;
		this.message = message;
	}
}
