/*
 * Event object carrying the file archive tree node that was selected as a group.
 */
package com.solvato.widgets.dualsoundplayer.events;

import javax.swing.tree.DefaultMutableTreeNode;

public class FileArchiveGroupSelectionEvent implements SolvaToEvent_IF {
    
    public DefaultMutableTreeNode selectedGroup;
    
    public FileArchiveGroupSelectionEvent(DefaultMutableTreeNode selectedGroup) {

        this.selectedGroup = selectedGroup;
    }
    
    
    
}
