/*
 * Mutable pair of a progress value and a message in public fields.
 */
package com.solvato.main.view;

public class ProgressObject {
	public int progress;
	public String message;

	public ProgressObject(int progress, String message) {
		this.progress = progress;
		this.message = message;
	}
}
