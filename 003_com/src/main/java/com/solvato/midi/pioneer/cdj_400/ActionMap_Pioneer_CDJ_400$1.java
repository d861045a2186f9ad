/*
 * Reacts to a MIDI stroke by queuing an effects-mode toggle when the stroke's second data byte is
 * above the map's center value; the playerID argument is not used.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.util.UMSwingUtilities;

final class ActionMap_Pioneer_CDJ_400$1 extends MidiStrokeAction {
    
	final ActionMap_Pioneer_CDJ_400 actionMap;
	
    
	ActionMap_Pioneer_CDJ_400$1(ActionMap_Pioneer_CDJ_400 actionMap) {
		this.actionMap = actionMap;
	}

	
	@Override
	public final void perform(MidiStroke ms, int playerID) {
		
        // Strictly greater, so if the center were 64, a value of 127 toggles while 64 or 0 does
        // nothing.
        if (ms.getData2() > actionMap.data2CenterValue) { 

			// The toggle is handed to UMSwingUtilities.invokeLater instead of running inside
			// perform.
			UMSwingUtilities.invokeLater(new ActionMap_Pioneer_CDJ_400$1$1(this));
        }
	}
}
