/*
 * Checked exception raised by the Mixlr client, carrying only a message.
 */
package com.solvato.mixlr;

public class MixlrException extends Exception {

	public MixlrException(String message) {
		super(message);
	}
	
	

}
