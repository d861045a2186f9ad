package com.solvato.util.io;

/**
 * A file filter that names the extension of its files, which save dialogs add to a file name
 * typed without one.
 */
public interface UMFileFilter {

	/** The extension without the dot, e.g. "xml". */
	String getExtension();
}
