/*
 * Checked exception, so callers building a browser panel must handle it. It carries only a
 * message.
 */
package com.solvato.umjbrowser;

/**
 * Thrown when no embedded browser can be created, because the web layer is switched off or JCEF
 * did not start.
 */
public class NoBrowserAvailableException extends Exception {

	public NoBrowserAvailableException(String message) {
		super(message);
	}
}
