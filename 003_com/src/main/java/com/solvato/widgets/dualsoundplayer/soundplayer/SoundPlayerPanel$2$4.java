package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.widgets.mixer.ChannelMixerPart_AC;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.ui.Knob;

class SoundPlayerPanel$2$4
implements Runnable {
    private int replayGainPotiValue;
    private SoundPlayerPanel$2 task;

    SoundPlayerPanel$2$4(SoundPlayerPanel$2 soundPlayerPanel$2, int replayGainPotiValue) {
        this.task = soundPlayerPanel$2;
        this.replayGainPotiValue = replayGainPotiValue;
    }

    @Override
    public void run() {
        // Works on the channel mixer that belongs to this panel's player.
        MixerPanel mixerPanel = MixerPanel.getInstance();
        ChannelMixerPart_AC channelMixerPart_AC = mixerPanel.getChannelMixer(this.task.panel.player.getPlayerID());
        if (this.task.panel.systemPreferences.isResetEQOnLoad()) {
            channelMixerPart_AC.resetEQ();
        }
        if (this.task.panel.systemPreferences.isVolumeNormalization()) {
            // A value not above the knob minimum centers the knob instead. This includes 0, which
            // the task passes when normalization was off.
            if (this.replayGainPotiValue > channelMixerPart_AC.getGainKnob().getMinimum()) {
                channelMixerPart_AC.getGainKnob().setValue(this.replayGainPotiValue);
            } else {
                ((Knob)channelMixerPart_AC.getGainKnob()).setValueCenter();
            }
        }
    }
}
