/*
 * Holds echo settings for one player and pushes them to that player's AbstractPlayer through
 * setFilter. The full setEcho clamps delay to at least 0 and clamps decay and mix to 0..1, then
 * applies them. The shorter overloads reuse the stored values. The plain setters only store
 * values, which take effect on the next setEcho call.
 */
package com.solvato.midi.midi_learn.actions.effect_actions;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.model.AbstractPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

public class EchoAction extends SimpleAction {
    double delay = 1000;
    double decay = 0.1;
    double dryWetMix = 0.5;
    private boolean enable = false;


    public EchoAction(String id) {
        super(id);
    }


    public void setEcho(boolean enable, double delay, double decay, double dryWetMix) {
        this.enable = enable;
        // Example: a decay of 1.5 becomes 1, and -0.2 becomes 0.
        this.delay = Math.max(0, delay);
        this.decay = Math.max(0, Math.min(1, decay));
        this.dryWetMix = Math.max(0, Math.min(1, dryWetMix));
        SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        if (sp != null && sp.getPlayer() != null) {
            AbstractPlayer player = sp.getPlayer();
            player.setFilter(enable, this.delay, this.decay, this.dryWetMix);
        }
    }

    public void setEcho(boolean enable) {
        setEcho(enable, delay, decay, dryWetMix);
    }

    public void setEcho(boolean enable, double delay) {
        setEcho(enable, delay, decay, dryWetMix);
    }

    public void setEcho(boolean enable, double delay, double decay) {
        setEcho(enable, delay, decay, dryWetMix);
    }

    public void setDecay(double decay) {
        // Input is scaled down by 10000, so 5000 is stored as 0.5; no clamping happens until
        // setEcho.
        this.decay = decay / 10000.0;
    }

    public void setDelay(double delay) {
        this.delay = delay;
    }

    public void setDryWetMix(double dryWetMix) {
        this.dryWetMix = dryWetMix / 10000.0;
    }

    public void setDelayInBeats(double delayInBeats) {
        long oneBeatLength = UMActionMap_New_V2.getBeatRange(playerID);
        // The beat count is truncated before multiplying, so 2.9 beats counts as 2.
        long delay = oneBeatLength * (long) delayInBeats;
        setDelay(delay);
    }

    public boolean isEnable() {
        return enable;
    }
}
