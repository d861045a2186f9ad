/*
 * Timer task run 500 ms after a time button press. It sets the player's spTimeButtonLock, so the
 * release skips the time-mode switch, then runs the show-BPM action with the press stroke.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;

import java.util.TimerTask;

final class ActionMap_DenonHC4500$50$1 extends TimerTask {
  private int playerID;
  private MidiStroke ms;

  ActionMap_DenonHC4500$50$1(ActionMap_DenonHC4500$50 dummySoundPlayerAction, int playerID, MidiStroke ms) {
	this.playerID = playerID;
	this.ms = ms;
	this.owner	= dummySoundPlayerAction;
  }
  
  private ActionMap_DenonHC4500$50 owner;

  @Override
  public final void run() {
	owner.actionMap.spTimeButtonLock[playerID - 1] = true;
	MidiStrokeAction action;
	(action = (MidiStrokeAction) owner.actionMap.getActionMap().get(HC4500ActionIds.ACTION_SP_SHOW_BPM_IN_DISPLAY)).actOnStroke(ms, playerID);
  }
}
