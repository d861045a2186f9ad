/*
 * Status event whose text is the exception's localized message, possibly null.
 */
package com.solvato.musiclibraryexchange.events;

public final class ExceptionMessage extends StatusMessage {
	
	public ExceptionMessage( Exception e ) {
		super( e.getLocalizedMessage() );
	}
}
