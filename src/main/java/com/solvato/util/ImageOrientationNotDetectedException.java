/*
 * Checked exception that HC_Image raises when an image's orientation cannot be read; each
 * constructor passes its message and cause straight to Exception.
 */
package com.solvato.util;

public class ImageOrientationNotDetectedException extends Exception {

    public ImageOrientationNotDetectedException() {
    }

    public ImageOrientationNotDetectedException(String message) {
        super(message);
    }

    public ImageOrientationNotDetectedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ImageOrientationNotDetectedException(Throwable cause) {
        super(cause);
    }

}
