package com.solvato.widgets.mixer.elements;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Manual mode makes the button push-to-talk while the left button is held. Auto mode and right
 * clicks latch it on or off per press.
 */
class ButtonTalkOver$2 extends MouseAdapter {
    private ButtonTalkOver talkOver;

    ButtonTalkOver$2(ButtonTalkOver talkOver) {
        super();
        this.talkOver = talkOver;
    }

    /**
     * left click: select the button in manual mode, toggle it in auto mode;
     * right click: toggle it
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            if (talkOver.prefs.isTOVAutoMode() == false) {
                talkOver.setSelected(true);
            } else {
                talkOver.toggle();
            }
        } else if (SwingUtilities.isRightMouseButton(e)) {
            talkOver.toggle();
        }

    }

    /**
     * left release: deselect the button in manual mode; right release: nothing
     * to do
     */
    @Override
    public void mouseReleased(MouseEvent e) {

        // Pairs with mousePressed: in manual mode releasing the left button ends talk-over. Right
        // release leaves the toggled state alone.
        if (SwingUtilities.isLeftMouseButton(e)) {
            if (talkOver.prefs.isTOVAutoMode() == false) {
                talkOver.setSelected(false);
            }
        }
    }
}
