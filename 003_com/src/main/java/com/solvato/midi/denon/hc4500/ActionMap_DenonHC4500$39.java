/*
 * Tells a short press of the pitch button from a long hold, per player. A press schedules a 500 ms
 * task. The release checks spPitchTimeRangeLock, which that task sets when it fires, to decide
 * whether the short-press action still runs.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

final class ActionMap_DenonHC4500$39 extends MidiStrokeAction {
  // Held for 500 ms: toggle pitch range; released earlier: switch pitch/time
  @Override
  public final void actOnStroke(MidiStroke ms, int playerID) {
    MidiStrokeAction action;
    if (ms.getComand() == MidiKeymap.MIDI_NOTE_ON) {
      TimerTask tt = new ActionMap_DenonHC4500$39$1(this, playerID, ms);
      Timer timer = new Timer();
      // Timers are kept per player in pitchTimers, while spPitchTimeRangeTimer in the action map
      // holds only the latest one.
      this.pitchTimers.put(playerID, timer);
      this.actionMap.spPitchTimeRangeTimer = timer;
      timer.schedule(tt, 500L);
    }
    else if (ms.getComand() == MidiKeymap.MIDI_NOTE_OFF) {
    	Timer timer = this.pitchTimers.remove(playerID);
    	if (!this.actionMap.spPitchTimeRangeLock[playerID - 1]) {
          if (timer != null) {
            timer.cancel();
            timer.purge();
          }
          (action = (MidiStrokeAction)this.actionMap.getActionMap().get(MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME)).actOnStroke(ms, playerID);
        }
    	// Cleared on every release so that the next press starts unlocked.
    	this.actionMap.spPitchTimeRangeLock[playerID - 1] = false;
    }
  }
  final ActionMap_DenonHC4500 actionMap;
  private final Map<Integer, Timer> pitchTimers = new HashMap<Integer, Timer>();

  ActionMap_DenonHC4500$39(ActionMap_DenonHC4500 activeDenonMidiActionMap) {
	this.actionMap = activeDenonMidiActionMap;
  }
}
