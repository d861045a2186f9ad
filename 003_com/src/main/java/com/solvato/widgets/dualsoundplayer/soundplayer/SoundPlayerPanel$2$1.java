package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.UMStateFlag;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;

class SoundPlayerPanel$2$1
implements Runnable {
    private SoundPlayerPanel$2 task;

    SoundPlayerPanel$2$1(SoundPlayerPanel$2 soundPlayerPanel$2) {
        this.task = soundPlayerPanel$2;
    }

    /**
     * The load task calls this through invokeAndWait, so the flag is set and the event fired
     * before the player is paused or loaded.
     */
    @Override
    public void run() {
        this.task.panel.setStateFlags(new UMStateFlag(3, true));
        SoundPlayerPanel.fireEvent(new SolvaToEvent(this.task.panel, 13, this.task.file));
    }
}
