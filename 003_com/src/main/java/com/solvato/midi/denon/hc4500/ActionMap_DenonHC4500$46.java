/*
 * Dispatches a knob stroke by the player's knob mode from the preferences. Mode 0 tells a short
 * press from a 500 ms hold, mode 1 loads or moves playlist files on press, and mode 2 toggles
 * mixer effects on press. Each case only picks an action, and the single call at the end runs it.
 * Other modes and strokes leave it null.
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

final class ActionMap_DenonHC4500$46 extends MidiStrokeAction {
  @Override
  public final void actOnStroke(MidiStroke ms, int playerID) {
    MidiStrokeAction action = null;
    switch (this.actionMap.prefs.getKnobMode(playerID)) {
    case 0:
      // Held for 500 ms: load selected playlist file; released earlier: add to playlist or open/close group
      if (ms.getComand() == MidiKeymap.MIDI_NOTE_ON) {
        // The new timer replaces faLoadSelectedPlayListFileTimer in the action map; knobTimers
        // keeps one per player for the release to cancel.
        TimerTask tt = new ActionMap_DenonHC4500$46$1(this, playerID, ms);
        this.actionMap.faLoadSelectedPlayListFileTimer = new Timer();
        this.knobTimers.put(playerID, this.actionMap.faLoadSelectedPlayListFileTimer);
        this.actionMap.faLoadSelectedPlayListFileTimer.schedule(tt, 500L);
      }
      else if (ms.getComand() == MidiKeymap.MIDI_NOTE_OFF) {
        // Example with tree mode off: a release at 300 ms finds the flag false, cancels the timer
        // and adds the file to the playlist. A release at 700 ms finds the flag set by the timer
        // task and runs nothing.
        if (!this.actionMap.lastKnobClick[playerID - 1]) {
          Timer knobTimer = this.knobTimers.remove(playerID);
          if (knobTimer != null) {
            knobTimer.cancel();
            knobTimer.purge();
          }
          if (this.actionMap.prefs.isEnableFATreeMode())
            action = (MidiStrokeAction)this.actionMap.getActionMap().get(MidiActionIds.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP);
          else
            action = (MidiStrokeAction)this.actionMap.getActionMap().get(MidiActionIds.ACTION_FA_ADD_TO_PLAYLIST);
        }
        // Reset on every release, also when the short-press action was skipped.
        this.actionMap.lastKnobClick[playerID - 1] = false;
      }
      break;
    case 1:
      if (ms.getComand() == MidiKeymap.MIDI_NOTE_ON)
        if (this.actionMap.prefs.isBackKeyPressed(playerID))
          action = (MidiStrokeAction)this.actionMap.getActionMap().get(MidiActionIds.ACTION_PL_MOVE_SELECTED_FILES_TO_OTHER_PLAYLIST);
        else
          action = (MidiStrokeAction)this.actionMap.getActionMap().get(MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
      break;
    case 2:
      if (ms.getComand() == MidiKeymap.MIDI_NOTE_ON) {
        action = (MidiStrokeAction)this.actionMap.getActionMap().get(MidiActionIds.ACTION_MIXER_EFFECTS_ONOFF);
      }
      break;
    default:
      break;
    }
    if (action != null) {
      action.actOnStroke(ms, playerID);
    }
  }
  final ActionMap_DenonHC4500 actionMap;
  private final Map<Integer, Timer> knobTimers = new HashMap<Integer, Timer>();

  ActionMap_DenonHC4500$46(ActionMap_DenonHC4500 outer) {
  	this.actionMap = outer;
  }
}
