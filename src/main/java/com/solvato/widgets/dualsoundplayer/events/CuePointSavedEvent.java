/*
 * Event object reporting that a cue point was saved for an archive file, carrying the cue point
 * number and its long value.
 */
package com.solvato.widgets.dualsoundplayer.events;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

public class CuePointSavedEvent implements SolvaToEvent_IF {

    /**
     * The panel is kept private with no accessor; only the archive file, the number and the value
     * are readable.
     */
    private final SoundPlayerPanel soundPlayerPanel;
    public final UMFileArchiveFile archiveFile;
    public final int cuePointNumber;
    public final long cuePoint;
    

    public CuePointSavedEvent(SoundPlayerPanel soundPlayerPanel, UMFileArchiveFile archiveFile, int cuePointNumber, long cuePoint) {

        this.soundPlayerPanel = soundPlayerPanel;
        this.archiveFile = archiveFile;
        this.cuePointNumber = cuePointNumber;
        this.cuePoint = cuePoint;
    }
}
