/*
 * Wraps the canvas's display call so it runs only once a native context exists, and on a
 * GLException turns off context sharing in the owner's preferences, hiding the canvas if sharing
 * was already off.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GLCapabilitiesImmutable;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.awt.GLCanvas;

import java.util.logging.Level;

/**
 * Interner hilfskonstrukt, der Fehler mit dem Graphics-Kontext abfängt.
 */
class SafeGLCanvas extends GLCanvas {

	final VideoMixGLCanvas outer;
	
	SafeGLCanvas(VideoMixGLCanvas outer, GLCapabilitiesImmutable capsRequested) {
		super(capsRequested);
		this.outer = outer;
	}


	@Override
	public void display() {
		try {
			// Without a displayable peer and a context, the call does nothing.
			if (super.isDisplayable() && super.getContext() != null) {
				super.display();
			}
		} catch(GLException ex) {
			// Sharing already off means the error has no other fallback.
			if (!outer.prefs.isContextSharing()) {
				setVisible(false);
				outer.logger.log(Level.SEVERE, "Can not display video", ex);

			}
			// Runs in both branches, so sharing ends disabled after any GLException.
			outer.prefs.setContextSharing(false);
			outer.logger.log(Level.SEVERE, "ContextSharing was automatically deactivated", ex);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
