/*
 * Queues a pitch reset for the stroke's player only when the second data byte equals the map's
 * center value exactly.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.util.UMSwingUtilities;

final class ActionMap_Pioneer_CDJ_400$15 extends MidiStrokeAction {
    
	final ActionMap_Pioneer_CDJ_400 actionMap;
	
    
	ActionMap_Pioneer_CDJ_400$15(ActionMap_Pioneer_CDJ_400 actionMap) {
		this.actionMap = actionMap;
	}

	
	@Override
	public final void perform(MidiStroke ms, int playerID) {

        if (ms.getData2() == actionMap.data2CenterValue) { 

			// playerID is stored in the task so the reset targets the player that received the
			// stroke.
			UMSwingUtilities.invokeLater(new ActionMap_Pioneer_CDJ_400$15$1(this, playerID));
        }
	}
}
