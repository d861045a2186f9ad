package com.solvato.musiclibraryexchange.events;

/**
 * Base of all exchange events. Subclasses pick the text at construction, and setText may replace
 * it later.
 */
public abstract class Message {

	protected String text;

	/**
	 * @return the message
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setText(String message) {
		this.text = message;
	}

	public Message(final String message) {
		this.text = message;
	}

}
