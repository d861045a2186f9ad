/*
 * Callback that receives a resolved service's text when instance limits are exceeded.
 */
package com.solvato.multiinstance;

public interface MultiInstanceListener {
    void multiInstanceDetected(String instanceTag);
}
