package com.solvato.multiinstance;

/**
 * The interface all listeners to MultiInstanceDetector instances must implement.
 */
public interface MultiInstanceListener {


    /**
     * Called with the text string of the service whose resolution triggered the check.
     */
    public void multiInstanceDetected(String text);

}
