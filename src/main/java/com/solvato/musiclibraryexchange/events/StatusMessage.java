/*
 * Base of the status events: it holds one text, set in the constructor, which subclasses may
 * replace later through setMessage.
 */
package com.solvato.musiclibraryexchange.events;

public abstract class StatusMessage {
	
	private String message;
	
	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}
	
	public StatusMessage( String message ) {
		this.message = message;
	}
}
