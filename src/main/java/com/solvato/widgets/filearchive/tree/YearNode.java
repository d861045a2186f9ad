/*
 * Leaf node for one year. It always reports itself explored, and explore does nothing.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.YearGroup;

public class YearNode extends FAStructureNode {

    public YearNode(String name) {
        super(name);
        // YearsNode replaces this YearGroup with the fetched group right after construction.
        YearGroup data = new YearGroup(name);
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
