package com.solvato.widgets.dualsoundplayer.events;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

/**
 * Event for the start of an AutoDJ pause. It carries the player panel and the pause length in
 * milliseconds.
 */
public class AutoDJPauseStartedEvent implements SolvaToEvent_IF {
    
    private SoundPlayerPanel soundPlayerPanel;
    private int pauseInMS = 0;
    
    /**
     * 
     * @param soundPlayerPanel the related SoundPlayer
     */
    public AutoDJPauseStartedEvent(SoundPlayerPanel soundPlayerPanel, int pauseInMS) {
        this.soundPlayerPanel = soundPlayerPanel;
        this.pauseInMS = pauseInMS;
    }
    
    /**
     * the related SoundPlayer
     * @return SoundPlayerPanel
     */
    public SoundPlayerPanel getSoundPlayerPanel() {
        return soundPlayerPanel;
    }
    
    /**
     * get the pauze time in milliseconds
     * @return pauseInMS
     */
    public int getPauseInMS() {
        return pauseInMS;
    }
    
    /**
     * get the pauze time in seconds without milliseconds
     * @return pauseInSeconds
     */
    public int getPauseInSeconds() {
        // Truncates toward zero, so 2999 ms gives 2 and any pause under 1000 ms gives 0.
        return (int)((double)(getPauseInMS())/1000.0);
    }
}
