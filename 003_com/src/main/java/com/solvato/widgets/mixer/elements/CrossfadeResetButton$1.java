package com.solvato.widgets.mixer.elements;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Right press selects and right release deselects, both with the flag set, so a right click
 * centers the fader at once.
 */
class CrossfadeResetButton$1 extends MouseAdapter {
    private CrossfadeResetButton button;

    CrossfadeResetButton$1(CrossfadeResetButton button) {
        super();
        this.button = button;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {

            button.rightMouseButton = true;

            button.setSelected(true);
        }
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        // Only a left release clears the flag. Until then, selections take the instant-center
        // path.
        if (SwingUtilities.isLeftMouseButton(me)) {
            button.rightMouseButton = false;
        } else if (SwingUtilities.isRightMouseButton(me)) {
            button.rightMouseButton = true;
            button.setSelected(false);
        }
    }
}
