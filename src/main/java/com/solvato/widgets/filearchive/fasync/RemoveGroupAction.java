package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.TrackGroup;

/**
 * RemoveGroupAction tells the system to delete a complete group and its sub-groups.
 *
 * 
 */
public class RemoveGroupAction implements FASyncItem_IF{
	public TrackGroup group;
	
	/**
	 * Only the top group is stored; sub-groups are reached through it.
	 */
	public RemoveGroupAction(TrackGroup fileArchiveGroup){
		this.group = fileArchiveGroup;
	}
	
	@Override
	public String toString(){
		return "RemoveGroupAction: " + this.group;
	}
}
