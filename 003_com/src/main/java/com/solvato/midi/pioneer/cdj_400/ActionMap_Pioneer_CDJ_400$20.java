/*
 * Queues an active-player switch when the stroke's second data byte is above the map's center
 * value.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.util.UMSwingUtilities;

final class ActionMap_Pioneer_CDJ_400$20 extends MidiStrokeAction {
    
	final ActionMap_Pioneer_CDJ_400 actionMap;
	
    
	ActionMap_Pioneer_CDJ_400$20(ActionMap_Pioneer_CDJ_400 actionMap) {
		this.actionMap = actionMap;
	}

	
	@Override
	public final void perform(MidiStroke ms, int playerID) {
		
        // Strictly greater, so a value equal to or below the center is ignored and only the upper
        // part of the range switches.
        if (ms.getData2() > actionMap.data2CenterValue) { 

			UMSwingUtilities.invokeLater(new ActionMap_Pioneer_CDJ_400$20$1(this));
        }
	}
}
