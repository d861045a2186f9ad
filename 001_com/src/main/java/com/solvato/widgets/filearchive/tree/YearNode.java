/*
 * Tree entry for one year, whose user object starts as a YearGroup for its name. It always reports
 * itself as explored, so explore() is never needed to load anything.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.YearGroup;

public class YearNode extends FAStructureNode
{

    public YearNode(String name)
    {
        super(name);
        
        // UserObject (the description of this Group)
        setUserObject(new YearGroup(name));
        
    }
    

    @Override
    public boolean isExplored()
    {
        return true;
    }

    @Override
    public void explore()
    {
        
    }
}
