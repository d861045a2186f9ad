/*
 * Callback with one method that receives the track whose cover now exists.
 */
package com.solvato.jukebox.library.covercreator;

import com.solvato.id3.Track2;

/**
 * Told by FileArchiveFileCoverService when the cover of a track has been created.
 */
public interface CoverCreatedListener {

	public void coverCreated(Track2 fileArchiveFile);
}
