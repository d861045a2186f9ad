/*
 * Callback interface that MultiInstanceDetector notifies with another instance's text record.
 */
package com.solvato.multiinstance;

public interface MultiInstanceListener {
	void multiInstanceDetected(String instanceName);
}
