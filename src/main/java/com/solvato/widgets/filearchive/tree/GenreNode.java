/*
 * Leaf node for one genre. It always reports itself explored, and explore does nothing.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.GenreGroup;

public class GenreNode extends FAStructureNode {

    public GenreNode(String name) {
        super(name);
        // GenresNode replaces this GenreGroup with the fetched group right after construction.
        GenreGroup data = new GenreGroup(name);
        setUserObject(data);
    }

    @Override
    public final boolean isExplored() {
        return true;
    }

    @Override
    public final void explore() {
        // nothing to do here (just a leaf)
    }

}
