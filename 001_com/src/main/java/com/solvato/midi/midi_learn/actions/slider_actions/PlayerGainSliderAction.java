/*
 * Routes slider control to the gain knob of the mixer channel that the shared getMixerChannel
 * lookup selects for playerID.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.mixer.elements.PotiAbstract;

public class PlayerGainSliderAction extends UMSliderAction_new {
    
    public PlayerGainSliderAction(String id) {
        super(id);
    }
    
    @Override
    public PotiAbstract getPoti() {
        return getMixerChannel(playerID).getGainPoti();
    }
}
