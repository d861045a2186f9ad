/*
 * Root of the dance styles branch. Its label is a translated message. Its first explore call adds
 * one DanceStyleNode per dance style group from the archive and marks the node explored.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.FileArchive;

public class DanceStylesNode extends FAStructureNode {

    public DanceStylesNode() {
        // The untranslated group given to super is replaced two lines below by the translated one.
        super(new FAStructureGroup_AC("DanceStyle"));
        explored = false;
        FAStructureGroup_AC data = new FAStructureGroup_AC(factory.createMessageNew("filearchive/tree/systemgroups/jlabel[@id='dancestyles']/text"));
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

        // Later calls return here, so the children are never added twice.
        if (explored) return;

        for(FAStructureGroup_AC group: FileArchive.getInstance().getGroupsOfType("dancestyle")) {
            DanceStyleNode node = new DanceStyleNode(group.getDisplayName());
            // The fetched group carries the count that the inherited toString shows in brackets.
            node.setUserObject(group);
            add(node);
        }

        explored = true;
    }

}
