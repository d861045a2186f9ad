/*
 * Lazily fills a genre branch of the archive tree. Until explore() runs it has no children, yet it
 * still reports itself as a non-leaf so the tree offers expansion. explore() then adds one
 * GenreNode per group of type "genre" from FileArchive, using that group as the node's user
 * object.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;

public class GenresNode extends FAStructureNode
{

    public GenresNode()
    {
        super("Genres");
        explored = false;
        
        setUserObject(new FAStructureGroup_AC(swingFactory.createMessageNew("filearchive/tree/systemgroups/jlabel[@id='genres']/text")));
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
        // Without this guard, a second expansion would add every genre again as duplicate
        // children.
        if(isExplored()) return;
        
        ArrayList<FAStructureGroup_AC> genres = FileArchive.getInstance().getGroupsByType("genre");
        for(FAStructureGroup_AC group : genres)
        {
            GenreNode genreNode = new GenreNode(group.getName());
            genreNode.setUserObject(group);
            add(genreNode);
        }
        
        explored = true;
    }
}
