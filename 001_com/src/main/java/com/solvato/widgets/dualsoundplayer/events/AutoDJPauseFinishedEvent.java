/*
 * Event holding only a reference to a SoundPlayerPanel, set once in the constructor. As a
 * SolvaToEvent_IF it can be passed to SolvaToEventManager.fireNewEvent, which hands it to each
 * registered listener's playerStateChangedNew.
 */
package com.solvato.widgets.dualsoundplayer.events;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

public class AutoDJPauseFinishedEvent implements SolvaToEvent_IF {
    
    private SoundPlayerPanel soundPlayerPanel;
    
    /**
     * 
     * @param soundPlayerPanel the related SoundPlayer
     */
    public AutoDJPauseFinishedEvent(SoundPlayerPanel soundPlayerPanel) {
        this.soundPlayerPanel = soundPlayerPanel;
    }
    
    /**
     * the related SoundPlayer
     * @return SoundPlayerPanel
     */
    public SoundPlayerPanel getSoundPlayerPanel() {
        return soundPlayerPanel;
    }
    
}
