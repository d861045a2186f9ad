package com.solvato.id3;

public interface WritableAudioTag extends ID3Tag {

	/**
	 * Returns whether writing succeeded. DelegatingTag always answers false.
	 */
	public boolean saveID3Tag();

}
