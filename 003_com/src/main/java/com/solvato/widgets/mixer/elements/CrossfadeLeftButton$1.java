package com.solvato.widgets.mixer.elements;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Sets rightMouseButton before changing the selection, so itemStateChanged picks the nudge path
 * for right clicks.
 */
class CrossfadeLeftButton$1 extends MouseAdapter {
    private CrossfadeLeftButton button;

    CrossfadeLeftButton$1(CrossfadeLeftButton button) {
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
        // Only a left release clears the flag. Until then, selection changes are treated as
        // right-click nudges.
        if (SwingUtilities.isLeftMouseButton(me)) {
            button.rightMouseButton = false;
        } else if (SwingUtilities.isRightMouseButton(me)) {
            button.rightMouseButton = true;
            button.setSelected(false);
        }
    }
}
