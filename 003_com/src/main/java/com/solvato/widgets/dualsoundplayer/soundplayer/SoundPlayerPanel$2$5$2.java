package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;

class SoundPlayerPanel$2$5$2
implements Runnable {
    private SoundPlayerPanel$2$5 task;

    SoundPlayerPanel$2$5$2(SoundPlayerPanel$2$5 soundPlayerPanel$2$5) {
        this.task = soundPlayerPanel$2$5;
    }

    @Override
    public void run() {
        // Queued after the start-point seek, so on the event thread it runs once silence bounds
        // and any start point are set.
        SolvaToEvent solvaToEvent = new SolvaToEvent(this.task.task.panel, 12, this.task.task.file);
        SolvaToEventManager.getInstance().fireEvent(solvaToEvent);
    }
}
