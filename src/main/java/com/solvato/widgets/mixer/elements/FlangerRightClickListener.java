/*
 * Makes the right mouse button a momentary switch for a flanger button: pressing selects it and
 * releasing deselects it, so the effect stays on only while the right button is held.
 */
package com.solvato.widgets.mixer.elements;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.SwingUtilities;

class FlangerRightClickListener
        extends MouseAdapter {

    private FlangerOnOffButton button;

    FlangerRightClickListener(FlangerOnOffButton button) {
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
