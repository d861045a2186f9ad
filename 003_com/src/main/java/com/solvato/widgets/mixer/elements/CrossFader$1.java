package com.solvato.widgets.mixer.elements;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class CrossFader$1 extends MouseAdapter {
    private CrossFader fader;

    CrossFader$1(CrossFader fader) {
        super();
        this.fader = fader;
    }

    /**
     * A right-click release snaps the crossfader back to the center.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            fader.setValueCenter();
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {

        // The flag is cleared before any drag, so the events fired by stateChanged during this
        // gesture count as user-driven.
        fader.setSystemDrivenValueChange(false);

        // Stop Animations while the mouse is used
        if (fader.getMixerPanel().channelMixerMid.isAnimating()) {
            // Grabbing the fader ends a running crossfade, and the four player panels are re-laid
            // out.
            fader.getMixerPanel().channelMixerMid.stopAnimations();
            fader.getMixerPanel().mixerPlayer1.getPanel().validate();
            fader.getMixerPanel().mixerPlayer2.getPanel().validate();
            fader.getMixerPanel().mixerPlayer3.getPanel().validate();
            fader.getMixerPanel().mixerPlayer4.getPanel().validate();
        }

    }
}
