package com.solvato.widgets.dualsoundplayer.events;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * Immutable event for a removed cue point. All fields are final and are set once in the
 * constructor.
 */
public class CuePointDeletedEvent implements SolvaToEvent_IF {
    
    private final SoundPlayerPanel soundPlayerPanel;
    private final UMFileArchiveFile cuePointFile;
    private final int cuePointNumber;
    
    /**
     * 
     * @param soundPlayerPanel the related SoundPlayer
     * @param faf the file of the cue point
     */
    public CuePointDeletedEvent(SoundPlayerPanel soundPlayerPanel, UMFileArchiveFile faf, int cuepointNumber) {
        this.soundPlayerPanel = soundPlayerPanel;
        this.cuePointFile = faf;
        this.cuePointNumber = cuepointNumber;
    }
    
    /**
     * the related SoundPlayer
     * @return SoundPlayerPanel
     */
    public SoundPlayerPanel getSoundPlayerPanel() {
        return soundPlayerPanel;
    }
    
    /**
     * the file of the cue point
     * @return UMFileArchiveFile
     */
    public UMFileArchiveFile getCuePointFile() {
        return cuePointFile;
    }
    
    /**
     * Number of the deleted cue point, passed through unchanged from the constructor. No range is
     * checked here.
     */
    public int getCuePointNumber() {
        return cuePointNumber;
    }
}
