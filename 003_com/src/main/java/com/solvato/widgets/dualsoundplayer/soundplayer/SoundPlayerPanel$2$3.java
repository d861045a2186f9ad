package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.widgets.mixer.MixerPanel;

class SoundPlayerPanel$2$3
implements Runnable {
    private SoundPlayerPanel$2 task;

    SoundPlayerPanel$2$3(SoundPlayerPanel$2 soundPlayerPanel$2) {
        this.task = soundPlayerPanel$2;
    }

    @Override
    public void run() {
        // doClick(0) fires the button's action without a visible press delay.
        this.task.panel.loadActionButton.doClick(0);
        if (this.task.panel.systemPreferences.isResetPitchOnLoad()) {
            this.task.panel.faderPitch.reset(true, false);
        } else {
            // When the pitch is kept, the current fader state is applied again and all four
            // channel mixers are refreshed to match it.
            this.task.panel.faderPitch.stateChanged(null);
            MixerPanel mixerPanel = MixerPanel.getInstance();
            mixerPanel.channelMixerA.refresh();
            mixerPanel.channelMixerB.refresh();
            mixerPanel.channelMixerC.refresh();
            mixerPanel.channelMixerD.refresh();
        }
    }
}
