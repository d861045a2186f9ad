/*
 * Callback that receives the detected beat events together with beat length and tempo estimates.
 */
package com.solvato.model.pn;

import com.solvato.model.licence.BeatEvent;

import java.util.ArrayList;

public interface BeatTrackListener
{
    void setBeatEvents(ArrayList<BeatEvent> beatEvents, double secondsOfBeat, boolean baseBeatLocked, double estimatedTempo, double averageTempo);
}
