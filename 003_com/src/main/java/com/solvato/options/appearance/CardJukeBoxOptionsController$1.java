/*
 * Handles an action event by letting the user pick a FileArchiveGroup and handing that pick to the
 * controller supplied at construction.
 */
package com.solvato.options.appearance;

import com.solvato.id3.FileArchiveGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CardJukeBoxOptionsController$1 implements ActionListener {
    private CardJukeBoxOptionsController controller;

    CardJukeBoxOptionsController$1(CardJukeBoxOptionsController controller) {
        this.controller = controller;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        FileArchiveGroup file;
        // A null result leaves the controller's group unchanged.
        if ((file = FileArchiveGroupChooser.chooseGroup()) != null)
            controller.setFileArchiveGroup(file);
    }
}
