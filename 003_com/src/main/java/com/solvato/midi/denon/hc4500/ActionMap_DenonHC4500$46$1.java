/*
 * Timer task run 500 ms after a knob press in knob mode 0. If tree mode is off when it fires, it
 * flags the press as long, so the release runs nothing, and it loads the selected playlist file.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;

import java.util.TimerTask;

final class ActionMap_DenonHC4500$46$1 extends TimerTask {
  private int playerID;
  private MidiStroke ms;

  ActionMap_DenonHC4500$46$1(ActionMap_DenonHC4500$46 outer, int playerID, MidiStroke ms) {
  	this.playerID = playerID;
	this.ms = ms;
	this.owner	= outer;
  }
  private ActionMap_DenonHC4500$46 owner;
 
  @Override
  public final void run() {
	if (!this.owner.actionMap.prefs.isEnableFATreeMode()) {
	  owner.actionMap.lastKnobClick[playerID - 1] = true;
	  MidiStrokeAction ms2;
	  (ms2 = (MidiStrokeAction) owner.actionMap.getActionMap().get(HC4500ActionIds.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE)).actOnStroke(ms, playerID);
	}
  }
}
