/*
 * Progress message whose text is the exception's localized message, which may be null.
 */
package com.solvato.musiclibraryexchange.events;

public class ExceptionMessage extends Message {

	/**
	 * @param exception
	 */
	public ExceptionMessage(final Exception exception) {
		super(exception.getLocalizedMessage());
	}

}
