/*
 * Keeps a lazily created, synchronized singleton whose one task is logging whether the GL2 profile
 * is available.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GLProfile;

import java.util.logging.Logger;

public class HC_Video {
	private static HC_Video instance = null;
	private Logger logger;

	private HC_Video() {
		logger = Logger.getLogger(getClass().getName());
	}

	public static synchronized HC_Video getInstance() {
		if (instance == null)
			instance = new HC_Video();

		return instance;
	}

	public void checkOpenGL2() {
		logger.info("Checking for OpenGL2...");
		boolean succ = GLProfile.isAvailable("GL2");
		logger.info("OpenGL2 available: " + succ);
	}

}
