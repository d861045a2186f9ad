/*
 * Event object telling listeners which sound player panel's Auto-DJ pause has ended; it carries
 * only that panel reference.
 */
package com.solvato.widgets.dualsoundplayer.events;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

public class AutoDJPauseFinishedEvent implements SolvaToEvent_IF {

    public SoundPlayerPanel soundPlayerPanel;

    public AutoDJPauseFinishedEvent(SoundPlayerPanel soundPlayerPanel) {

        this.soundPlayerPanel = soundPlayerPanel;

    }
}
