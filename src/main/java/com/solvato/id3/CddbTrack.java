/*
 * A Track2 with a selected flag that starts as true.
 */
package com.solvato.id3;

public final class CddbTrack extends Track2 {
	
	private boolean selected = true;
}
