package com.solvato.util;

import com.sun.jna.Library;

/**
 * The kernel32 function the program calls through JNA (Windows only).
 */
public interface UMKernel32 extends Library {

	/** Adds the folder to the search path for DLLs. */
	boolean SetDllDirectoryW(String pathName);
}
