package com.solvato.widgets.dualsoundplayer.events;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * Event about a saved cue point of a file.
 * The {@link #getSoundPlayerPanel()} object is the related {@link SoundPlayerPanel}.
 * The {@link #getCuePointFile()} is the {@link UMFileArchiveFile} the cue point belongs to.
 */
public class CuePointSavedEvent implements SolvaToEvent_IF {
    
    private final SoundPlayerPanel soundPlayerPanel;
    private final UMFileArchiveFile cuePointFile;
    private final int cuePointNumber;
    /**
     * Value stored for the saved cue point, passed through unchanged. This class fixes no unit or
     * range for it.
     */
    private final long cuePoint;
    
    /**
     * 
     * @param soundPlayerPanel the related SoundPlayer
     * @param faf the file of the cue point
     */
    public CuePointSavedEvent(SoundPlayerPanel soundPlayerPanel, UMFileArchiveFile faf, int cuepointNumber, long cuepoint) {
        this.soundPlayerPanel = soundPlayerPanel;
        this.cuePointFile = faf;
        this.cuePointNumber = cuepointNumber;
        this.cuePoint = cuepoint;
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
     * Cue point number as given to the constructor. Neither it nor the position is validated.
     */
    public int getCuePointNumber() {
        return cuePointNumber;
    }
    
    public long getCuePoint() {
        return cuePoint;
    }
}
