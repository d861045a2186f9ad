/*
 * Wraps an exception raised while reading a map and turns it into a readable message. When an
 * UnmarshalException has a SAXParseException linked to it, the message includes that exception's
 * line and column.
 */
package com.solvato.midi.midi_learn;

import jakarta.xml.bind.UnmarshalException;

import org.xml.sax.SAXParseException;

public class MidiMapException extends Exception 
{
    /**
     * Held separately, because the superclass constructor receives only text and no cause.
     */
    private Exception exception;
    public MidiMapException(Exception e) 
    {
        // The message embeds e.toString(), so e must not be null.
        super("Midi Map format is corrupt. Exception: " +  e.toString());
        this.exception = e;
    }
    
    public Exception getException() 
    {
        return exception;
    }
    /**
     * Erstellt eine aussagekräftige String-Fehlerausgabe
     * @return String, der die Fehler beschreibt
     */
    public String getErrorMessage() 
    {
        // Stays empty for an UnmarshalException whose linked exception is not a SAXParseException.
        String msg = "";
        if (this.getException() instanceof UnmarshalException) 
        {
            UnmarshalException ue = (UnmarshalException)getException();
            if (ue.getLinkedException() instanceof SAXParseException) 
            {
                var exp = (SAXParseException)ue.getLinkedException();
                msg = "XML format not correct. Line: %s, Column: %s Error: %s";
                msg = String.format("XML format not correct. Line: %s, Column: %s Error: %s", exp.getLineNumber(), exp.getColumnNumber(), exp.getMessage());
            }
        } else
        {
            // For any other exception its message is appended; a null message appears as the text
            // null.
            msg = "XML format not correct. " + this.getException().getMessage();
        }
        return msg;
    }
}
