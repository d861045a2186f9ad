/*
 * Wraps one UMSoundFile in a public field so it travels as a single object.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

public class UMMP3FileTransferableCachet2 {
	public UMSoundFile soundFile;

	public UMMP3FileTransferableCachet2(UMSoundFile soundFile) {
		this.soundFile = soundFile;
	}
}
