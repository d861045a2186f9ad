/*
 * Timer task run 500 ms after a pitch button press; it marks the press as a long hold and runs the
 * pitch-range toggle action.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;

import java.util.TimerTask;

final class ActionMap_DenonHC4500$39$1 extends TimerTask {
  private int playerID;
  private MidiStroke ms;

  ActionMap_DenonHC4500$39$1(ActionMap_DenonHC4500$39 activeDenonMidiActionMap, int playerID, MidiStroke ms) {
	this.playerID = playerID;
	this.ms = ms;
	this.owner = activeDenonMidiActionMap;
  }
  
  private ActionMap_DenonHC4500$39 owner;

  @Override
  public final void run() {
	// The lock makes the release skip its short-press action; players count from 1, so player 1
	// uses index 0.
	owner.actionMap.spPitchTimeRangeLock[playerID - 1] = true;
	MidiStrokeAction action = (MidiStrokeAction) owner.actionMap.getActionMap().get(MidiActionIds.ACTION_SP_TOGGLE_PITCHRANGE);
	// The press stroke object itself is changed here, before the toggle action reads it.
	ms.setData2(owner.actionMap.data2CenterValue);
	action.actOnStroke(ms, playerID);
  }
}
