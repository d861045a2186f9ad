/*
 * Lazily fills the years branch. It reports itself as a non-leaf so it can be expanded before it
 * has children. explore() then adds one YearNode per group of type "year" from FileArchive,
 * replacing each node's initial YearGroup user object with that group, and marks itself explored
 * so repeated expansions add nothing.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;

public class YearsNode extends FAStructureNode
{

    public YearsNode()
    {
        super("Years");
        explored = false;
        setUserObject(new FAStructureGroup_AC(swingFactory.createMessageNew("filearchive/tree/systemgroups/jlabel[@id='years']/text")));
        
    }

    @Override
    public boolean isExplored()
    {
        return explored;
    }

    @Override
    public boolean isLeaf()
    {
        return false;
    }

    @Override
    public void explore()
    {
        
        if(isExplored()) return;
        
        ArrayList<FAStructureGroup_AC> years = FileArchive.getInstance().getGroupsByType("year");
        
        for(FAStructureGroup_AC group : years)
        {
            YearNode yearNode = new YearNode(group.getName());
            yearNode.setUserObject(group);
            add(yearNode);
        }
        
        explored = true;
    }
}
