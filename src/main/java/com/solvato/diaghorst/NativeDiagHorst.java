/*
 * Loads the NativeDiagHorst native library when the class initializes, and runDiagnostics then
 * calls its native CheckThisOutNow entry point.
 */
package com.solvato.diaghorst;

import com.solvato.util.HC_System;

public class NativeDiagHorst {


	static {
		HC_System.loadLibrary("NativeDiagHorst");
	}

	

	
	public static final native void CheckThisOutNow();
	
	public static void runDiagnostics(String[] args) {
		new NativeDiagHorst();
		NativeDiagHorst.CheckThisOutNow();
	}

}
