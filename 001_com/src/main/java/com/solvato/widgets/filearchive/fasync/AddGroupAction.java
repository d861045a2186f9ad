package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.FileArchiveGroup;

/**
 * AddGroupAction tells the system to add a new sub-group to the hierarchy.
 *
 * 
 */
public class AddGroupAction implements FASyncItem_IF{
	public FileArchiveGroup group;
	
	/**
	 * Only the new group is stored; its parent is read from the group itself.
	 */
	public AddGroupAction(FileArchiveGroup newGroup){
		this.group = newGroup;
	}
	
	@Override
	public String toString(){
		return "AddGroupAction: Parent-Group:"+this.group.getParentGroup() + " - Group:" + this.group;
	}
}
