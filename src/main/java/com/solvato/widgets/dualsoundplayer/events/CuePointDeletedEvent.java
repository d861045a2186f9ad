/*
 * Event object reporting that a cue point, identified by its number, was deleted from an archive
 * file.
 */
package com.solvato.widgets.dualsoundplayer.events;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

public class CuePointDeletedEvent implements SolvaToEvent_IF {

    /**
     * The panel is private and has no getter, so listeners can read only archiveFile and
     * cuePointNumber.
     */
    private final SoundPlayerPanel soundPlayerPanel;
    public final UMFileArchiveFile archiveFile;
    public final int cuePointNumber;

    public CuePointDeletedEvent(SoundPlayerPanel soundPlayerPanel, UMFileArchiveFile archiveFile, int cuePointNumber) {

        this.soundPlayerPanel = soundPlayerPanel;
        this.archiveFile = archiveFile;
        this.cuePointNumber = cuePointNumber;

    }
}
