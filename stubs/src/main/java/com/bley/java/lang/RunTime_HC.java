/*
 * Stand-in for com.bley.java.lang.RunTime_HC (the maker's private helper library, served by no
 * registry).
 */
package com.bley.java.lang;

public class RunTime_HC {

	private RunTime_HC() {
	}

	/** The process id of this Java process. */
	public static long getPID() {
		return ProcessHandle.current().pid();
	}
}
