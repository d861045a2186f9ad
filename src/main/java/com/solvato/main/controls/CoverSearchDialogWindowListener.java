/*
 * Turns a click on the search dialog's window close box into cancelSearch, so closing the window
 * sets the same flags as the cancel button.
 */
package com.solvato.main.controls;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Objects;

class CoverSearchDialogWindowListener extends WindowAdapter {

    private CoverSearchDialog owner;

    CoverSearchDialogWindowListener(CoverSearchDialog owner) {

        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {

        owner.cancelSearch();
    }
}
