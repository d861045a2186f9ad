/*
 * Handles key presses on the archive folder tree. Delete asks the owning panel to remove the
 * selected group, unless the selected folder's guid is "0" or "1". Up and Down pass through to the
 * tree. Every other key is consumed, as is Up from the first selectable row, a blocked Delete, and
 * any key pressed with nothing selected.
 */
package com.solvato.widgets.filearchive;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class ArchiveKeyListener extends KeyAdapter {
    
    private FileArchiveTree table;
    private FileArchivePanel controller;
    
    //------------------------------------------------------------------------------------------
    public ArchiveKeyListener(FileArchiveTree table) {
        this.table = table;
        this.controller = table.getOwner();
        table.getModel();
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        // getSelectionRows returns null when nothing is selected, so the [0] index below is only
        // reached with a selection.
        if (table.getSelectionRows() != null) {
            if (event.getKeyCode() == event.VK_DELETE) {
                ArchiveFolder folder = table.getSelectedNode();
                if (folder.getGuid().equals("0") || folder.getGuid().equals("1")) {
                    event.consume();
                    return;
                }
                controller.removeSelectedGroup();
                return;
            }
            if (event.getKeyCode() == event.VK_UP || event.getKeyCode() == event.VK_DOWN) {
                // arrow keys pass through, except moving up from the first selectable row
                if (event.getKeyCode() == event.VK_UP && table.getSelectionRows()[0] == 1) {
                    
                } else {
                    return;
                }
            }
        }
        event.consume();
    }
}
