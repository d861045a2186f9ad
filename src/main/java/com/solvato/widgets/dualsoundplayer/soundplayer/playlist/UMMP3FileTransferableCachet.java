/*
 * Pairs a playlist with a file-archive file in one holder of public fields. The playlist field is
 * marked transient, so default Java serialization would not write it.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

public class UMMP3FileTransferableCachet {
	public transient PlayList_IF playList;
	public UMFileArchiveFile fileArchiveFile;

	public UMMP3FileTransferableCachet(PlayList_IF playList, UMFileArchiveFile fileArchiveFile) {
		this.playList = playList;
		this.fileArchiveFile = fileArchiveFile;
	}

}
