/*
 * Handles a time button press and release per player. It uses one timer stored in the action map's
 * spTimeButtonTimer and the per-player spTimeButtonLock, which the timer's task sets after 500 ms.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;

import java.util.Timer;
import java.util.TimerTask;

final class ActionMap_DenonHC4500$50 extends MidiStrokeAction {
  // Held for 500 ms: show BPM in display; released earlier: switch time mode
  @Override
  public final void actOnStroke(MidiStroke ms, int playerID) {
    MidiStrokeAction action;
    if (ms.getComand() == MidiKeymap.MIDI_NOTE_ON) {
      TimerTask tt = new ActionMap_DenonHC4500$50$1(this, playerID, ms);
      this.actionMap.spTimeButtonTimer = new Timer();
      this.actionMap.spTimeButtonTimer.schedule(tt, 500L);
    }
    else if (ms.getComand() == MidiKeymap.MIDI_NOTE_OFF) {
      // Example: released at 200 ms, the lock is still false, so the timer is cancelled and time
      // mode switches. Released at 800 ms, only the lock is reset.
      if (!this.actionMap.spTimeButtonLock[playerID - 1]) {
        this.actionMap.spTimeButtonTimer.cancel();
        this.actionMap.spTimeButtonTimer.purge();
        (action = (MidiStrokeAction)this.actionMap.getActionMap().get(HC4500ActionIds.ACTION_SP_TIME_MODE)).actOnStroke(ms, playerID);
      }
      this.actionMap.spTimeButtonLock[playerID - 1] = false;
    }
  }

  
  final ActionMap_DenonHC4500 actionMap;
  ActionMap_DenonHC4500$50(ActionMap_DenonHC4500 outer) {
  	this.actionMap = outer;
  }
}
