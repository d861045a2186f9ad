/*
 * Stand-in for com.zeddware.jfreedb.FreedbException (jfreedb, a freedb/CDDB client library that
 * no registry serves): a failed exchange with the CDDB server.
 */
package com.zeddware.jfreedb;

public class FreedbException extends Exception {

	public FreedbException(String message) {
		super(message);
	}

	public FreedbException(String message, Throwable cause) {
		super(message, cause);
	}
}
