/*
 * Root of the artists branch. Its label is a translated message. Its first explore call adds one
 * ArtistNode per artist group from the archive and marks the node explored.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.FileArchive;

public class ArtistsNode extends FAStructureNode {

    public ArtistsNode() {
        // The untranslated group given to super is replaced two lines below by the translated one.
        super(new FAStructureGroup_AC("Artists"));
        explored = false;
        FAStructureGroup_AC data = new FAStructureGroup_AC(factory.createMessageNew("filearchive/tree/systemgroups/jlabel[@id='artists']/text"));
        setUserObject(data);
    }

    @Override
    public final boolean isExplored() {
        return explored;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public final void explore() {

        if (explored) return;

        for(FAStructureGroup_AC group: FileArchive.getInstance().getGroupsOfType("artist")) {
            ArtistNode node = new ArtistNode(group.getDisplayName());
            // The fetched group carries the count that FAStructureNode.toString shows in brackets.
            node.setUserObject(group);
            add(node);
        }

        explored = true;
    }

}
