/*
 * Callback that receives newly detected beats together with the tempo values computed with them.
 */
package com.solvato.model.licence;

import java.util.ArrayList;

public interface BeatDetectionListener
{
    void onBeatsDetected(ArrayList<BeatEvent> newBeats, double bpm, boolean bpmUpdatedAfterLoad, double firstBeatOfPlayedPart, double finalBpmAfterBeatDetection);
}
