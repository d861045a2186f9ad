package com.solvato.widgets.filearchive.tree;

/**
 * Leaf node for one album; it never loads any children.
 */
public class AlbumNode extends FAStructureNode {

    public AlbumNode(String name) {
        super(new AlbumGroup(name));
    }

    @Override
    public final boolean isExplored() {
        return true;
    }

    @Override
    public final void explore() {
        // nothing to do here, just a leaf...
    }

}
