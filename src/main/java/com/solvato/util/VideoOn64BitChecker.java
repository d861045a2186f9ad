/*
 * Reports whether video features are available; the answer is always true.
 */
package com.solvato.util;

/**
 * Tells whether the video functionality is available.
 */
public class VideoOn64BitChecker {
	
	/**
	 * returns, if video feature is allowed
	 * 
	 * @return always true
	 */
	public static boolean isVideoFunctionAllowed() {
		return true;
	}

}
