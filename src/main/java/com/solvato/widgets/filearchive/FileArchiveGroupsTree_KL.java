/*
 * Limits keyboard handling in the groups tree. Delete removes the selected group through the
 * panel, Up and Down pass through, and every other key is consumed. With no selection, every key
 * is consumed.
 */
package com.solvato.widgets.filearchive;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class FileArchiveGroupsTree_KL extends KeyAdapter {
        
    private FileArchiveGroupsTree groupsTree;
    private FileArchivePanel panel;
    private FileArchiveGroupsTree_TM model;

    public FileArchiveGroupsTree_KL(FileArchiveGroupsTree fileArchiveTree) {
        this.groupsTree = fileArchiveTree;
        this.panel = fileArchiveTree.fileArchivePanel;
        // The tree's model must be a FileArchiveGroupsTree_TM, or this cast fails at construction.
        this.model = (FileArchiveGroupsTree_TM)this.groupsTree.getModel();
    }
    
    
    @Override
    public void keyPressed(KeyEvent e) {
        if (groupsTree.getSelectionRows() != null) {
            if(e.getKeyCode() == KeyEvent.VK_DELETE) {
                panel.removeSelectedGroup();
            } else if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
                // Example: with selection rows {1}, pressing Up is consumed, so the selection
                // cannot move from row 1 up to row 0.
                if (e.getKeyCode() == KeyEvent.VK_UP && groupsTree.getSelectionRows().length > 0
                        && groupsTree.getSelectionRows()[0] == 1) {
                    e.consume();
                }
            } else {
                e.consume();
            }
        } else {
            e.consume();
        }
    }
}
