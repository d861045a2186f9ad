/*
 * Branch node for playlists. Right after super(), its user object is replaced by a group whose
 * name comes from a localized message. It always reports itself as a non-leaf, so the tree can
 * offer to expand it.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;

public class PlaylistNode extends FAStructureNode
{

    public PlaylistNode()
    {
        super(new FAStructureGroup_AC("Playlists"));
        explored = false;
        setUserObject(new FAStructureGroup_AC(SwingFactory_HC.getInstance().createMessageNew("filearchive/tree/jlabel[@id='playlists']/text")));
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
        
    }
}
