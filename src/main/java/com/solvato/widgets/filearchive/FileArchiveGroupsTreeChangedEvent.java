/*
 * Event for SolvaToEvent_IF consumers that holds one TrackGroup, supplied when it is constructed.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.TrackGroup;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;

public class FileArchiveGroupsTreeChangedEvent implements SolvaToEvent_IF
{
	private TrackGroup		group;

	public FileArchiveGroupsTreeChangedEvent(TrackGroup fileArchiveGroup)
	{
		this.group = fileArchiveGroup;
	}
}
