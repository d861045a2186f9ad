package com.solvato.id3;

/**
 * Checked exception. The two-argument constructor keeps the underlying cause.
 */
public final class Id3Exception extends Exception {

    public Id3Exception() {
    }

    /**
     * @param string message
     * @param e cause
     */
    public Id3Exception(String string, Throwable e) {
        super(string, e);
    }
    
}
