/*
 * Makes the right mouse button a momentary switch for a monitor button: pressing selects it and
 * releasing deselects it, so the player is heard on the monitor only while the right button is
 * held down.
 */
package com.solvato.widgets.mixer.elements;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.SwingUtilities;

class MonitorMuteRightClickListener
        extends MouseAdapter {

    private MonitorMuteButton button;

    MonitorMuteRightClickListener(MonitorMuteButton button) {
        super();
       Objects.requireNonNull(button);
        this.button = button;
    }

    @Override
    public void mouseReleased(final MouseEvent me) {
        if (SwingUtilities.isRightMouseButton(me)) {
            button.setSelected(false);
        }
    }

    @Override
    public void mousePressed(final MouseEvent me) {
        if (SwingUtilities.isRightMouseButton(me)) {
            button.setSelected(true);
        }
    }
}
