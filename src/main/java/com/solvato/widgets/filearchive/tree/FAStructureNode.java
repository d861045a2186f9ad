/*
 * Base for the archive structure nodes. Its label is the display name of its FAStructureGroup_AC
 * user object, plus the track count in brackets when that count is positive.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;

public class FAStructureNode extends FASpecialNode {

    protected transient SwingFactory_HC factory = SwingFactory_HC.getInstance();

    public FAStructureNode(Object o) {
        super(o);
    }

    @Override
    public String toString() {

        // A user object of any other type makes this cast throw ClassCastException.
        FAStructureGroup_AC ag = (FAStructureGroup_AC)getUserObject();
        int count = ag.count;
        String name = ((FAStructureGroup_AC)getUserObject()).getDisplayName();

        String label;
        // E.g. name Rock with count 12 gives Rock (12), and count 0 gives just Rock.
        if (count > 0) {
            label = name.concat(" (" + count + ")");
        }else {
            label = name;
        }

        return label;
    }

}
