/*
 * Checked exception without a message, thrown by Duration's string add and subtract methods when
 * the text matches neither accepted pattern.
 */
package com.melvanor.solvato.remoteapirest.elements;

public final class DurationException extends Exception
{
    public DurationException() {}
}
