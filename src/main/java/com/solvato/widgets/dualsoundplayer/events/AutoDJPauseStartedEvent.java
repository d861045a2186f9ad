/*
 * Event object announcing that an Auto-DJ pause has started on a sound player panel, with its
 * length given in pauseInMS.
 */
package com.solvato.widgets.dualsoundplayer.events;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

public class AutoDJPauseStartedEvent implements SolvaToEvent_IF {

    public SoundPlayerPanel soundPlayerPanel;
    public int pauseInMS;

    public AutoDJPauseStartedEvent(SoundPlayerPanel soundPlayerPanel, int pauseInMS) {

        this.soundPlayerPanel = soundPlayerPanel;
        this.pauseInMS = pauseInMS;

    }
}
