/*
 * Lazily fills a tree node with one child YearNode per "year" structure group from the
 * FileArchive, each carrying that group as its user object; loadChildren does the work once, and
 * the loaded flag turns later calls into no-ops.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;

public class YearsNode extends FAStructureNode
{	
	public YearsNode()
	{
		super("Years");
		loaded = false;
		
		this.setUserObject(new FAStructureGroup_AC(swingFactory
				.createMessageNew("filearchive/tree/systemgroups/jlabel[@id='years']/text")));
	}
	

	@Override
	public boolean isLoaded()
	{
		return loaded;
	}

	@Override
	public boolean isLeaf()
	{
		return false;
	}
	
	@Override
	public void loadChildren()
	{		
		if (isLoaded())
		{
			return;
		}
		
		ArrayList<FAStructureGroup_AC> years = FileArchive.getInstance().getStructureGroups("year");
		for (FAStructureGroup_AC group : years)
		{
			YearNode yearNode = new YearNode(group.getDisplayName());
			yearNode.setUserObject(group);
			this.add(yearNode);
		}
		// Set only after every child is added, so expanding the node again does not append a
		// second copy of the year children.
		loaded = true;
	}
}
