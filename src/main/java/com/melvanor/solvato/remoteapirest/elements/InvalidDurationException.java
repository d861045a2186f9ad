/*
 * Checked exception thrown when a duration string fits neither accepted pattern.
 */
package com.melvanor.solvato.remoteapirest.elements;

public class InvalidDurationException extends Exception {
	
}
