package com.solvato.tslibraryimport4java;

/**
 * Reads library files via the belonging native library.
 *
 */
public class TSLibraryImport {

	static {
		// Loaded once, when the class is first initialised, so the library is present before any
		// nReadFile call.
		System.loadLibrary("TSLibraryImport4Java");
	}
	
	/**
	 * Delegates to the static native method; this instance holds no state of its own.
	 */
	public void readFile(String file, String target, TSLibraryImportStateListener listener) {
		nReadFile(file, target, listener);
	}

	// **** Native methods **** //
	/**
	 * Reads the library file natively and reports the state to the listener.
	 * 
	 * @param file location of the library file to read
	 * @param target target location passed to the native library
	 * @param listener receives the import state
	 */
	public static native void nReadFile(String file, String target, TSLibraryImportStateListener listener);

}
