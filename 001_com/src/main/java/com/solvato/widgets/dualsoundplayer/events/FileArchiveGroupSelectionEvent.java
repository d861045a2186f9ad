/*
 * Wraps one Swing tree node, the selected group, as a SolvaToEvent_IF for fireNewEvent. Unlike a
 * final field, the node can be replaced after construction through the setter.
 */
package com.solvato.widgets.dualsoundplayer.events;

import javax.swing.tree.DefaultMutableTreeNode;

public class FileArchiveGroupSelectionEvent implements SolvaToEvent_IF {
    
    private DefaultMutableTreeNode selectedGroup;
    
    public FileArchiveGroupSelectionEvent(DefaultMutableTreeNode selectedGroup) {
        this.selectedGroup = selectedGroup;
    }
    
    public DefaultMutableTreeNode getSelectedGroup() {
        return selectedGroup;
    }
    
    public void setSelectedGroup(DefaultMutableTreeNode selectedGroup) {
        this.selectedGroup = selectedGroup;
    }
}
