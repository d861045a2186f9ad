/*
 * Event2 that reports progress on one FileEntry as a byte count and as a fraction of that entry's
 * fileLength.
 */
package com.solvato.event;

import com.solvato.sharebox.server.FileEntry;

public final class ProgressEvent extends Event2
{
	public FileEntry peer;
	public double ratio;
	public long bytesDone;
	
	public ProgressEvent(FileEntry peer, long bytesDone)
	{
		this.peer=peer;
		// Casting to double forces floating division, so 512 of 2048 gives 0.25. A zero fileLength
		// yields Infinity or NaN rather than an exception.
		this.ratio = (bytesDone)/((double)peer.fileLength);
		this.bytesDone=bytesDone;
	}
	@Override
	public final String toString()
	{
		return String.format("%s (%f)", this.peer.filename, this.ratio);
	}
}
