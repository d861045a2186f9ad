/*
 * Wraps any exception from handling a MIDI map file and turns it into a readable message, giving
 * the line and column when an XML parse error lies underneath.
 */
package com.solvato.midi.midi_learn;

import javax.xml.bind.UnmarshalException;

import org.xml.sax.SAXParseException;

public class MidiMapException extends Exception {

    private Exception exception;

    public MidiMapException(Exception e) {
	super("Midi Map format is corrupt. Exception: " + e.toString());
	this.exception = e;
    }

    public Exception getException() {
	return exception;
    }

    public String getErrorMessage() {
	String msg = "";
	if (getException() instanceof UnmarshalException) {
	    UnmarshalException ue = (UnmarshalException) getException();

	    if (ue.getLinkedException() instanceof SAXParseException) {
		SAXParseException saxParseException =
			(SAXParseException) ue.getLinkedException();

		msg = "XML format not correct. Line: %s, Column: %s Error: %s";
		msg =
			String.format(msg,
				saxParseException.getLineNumber(),
				saxParseException.getColumnNumber(),
				saxParseException.getMessage());
	    }
	} else {
	    msg = "XML format not correct. " + getException().getMessage();
	}
	return msg;
    }

}
