/*
 * Adds saving to AudioTag; saveID3Tag reports success as a boolean.
 */
package com.solvato.id3;

public interface WritableAudioTag extends AudioTag {

	public boolean saveID3Tag();

}
