/*
 * A class with no members and a private constructor, so nothing outside can create an instance.
 */
package com.solvato.window;

/**
 * Anchor of the jukebox's resources (fonts, layouts, styles): they are looked up through this
 * class.
 */
public final class JukeboxResources {

	private JukeboxResources() {
	}
}
