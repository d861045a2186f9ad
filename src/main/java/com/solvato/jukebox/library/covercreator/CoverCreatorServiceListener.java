package com.solvato.jukebox.library.covercreator;

import com.solvato.id3.TrackGroup;

/**
 * services which use the cover creator service implement this listener to
 * know when some of their covers have been updated
 */
public interface CoverCreatorServiceListener {

	/**
	 * @param fileArchiveGroup
	 *            the group for which the cover has been updated
	 */
	public void coverCreated(final TrackGroup fileArchiveGroup);

}
