/*
 * Maps a 0..1 controller value onto the player's pitch fader around a center of 0.5. Above the
 * center the fader moves linearly toward its maximum, below it toward its minimum, and exactly 0.5
 * gives 0. Example: 0.75 becomes 7500, which gives half the maximum.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;

import java.awt.event.ActionEvent;

public class PitchFaderAction extends SimpleAction {

    public PitchFaderAction(String id) {
        super(id);
    }

    public void setAbsoluteValue(double value, boolean bottomToTop) {
        value *= 10000.0;
        final FaderPitch pitchfader = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getPitchFader();
        double d = 0;
        double center = 5000.0;
        if (value > center) {
            d = (value - center) * pitchfader.getMaximumDouble()
                    / (10000.0 - center);
        } else if (value < center) {
            d = (center - value) * pitchfader.getMinimumDouble() / center;
        }

        // With bottomToTop false the result is negated, so the same input moves the fader the
        // opposite way.
        if (!bottomToTop) {
            d = -d;
        }
        final double finalD = d;
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                pitchfader.setValue(finalD);
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
