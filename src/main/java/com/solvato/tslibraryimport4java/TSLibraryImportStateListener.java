/*
 * Callbacks through which the native import reports its progress and the read result.
 */
package com.solvato.tslibraryimport4java;

public interface TSLibraryImportStateListener {
	public void onProgress(int progressCurrent, float progress);
	public void onFileRead(String result);
}
