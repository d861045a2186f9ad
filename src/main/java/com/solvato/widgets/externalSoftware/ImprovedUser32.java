package com.solvato.widgets.externalSoftware;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinDef;

/**
 * Contains further native methods of user32.dll.
 */
public interface ImprovedUser32 extends Library {
	
	
	/**
	 * Loaded when the interface is first used; outside Windows loading user32 fails with
	 * UnsatisfiedLinkError.
	 */
	public static ImprovedUser32 user32 = Native.loadLibrary("user32", ImprovedUser32.class);

	/**
	 * Native binding whose result is kept as the previous parent of the embedded window.
	 */
        public WinDef.HWND a();









}
