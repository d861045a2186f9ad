/*
 * Forwards every stroke, unfiltered, to a queued pitch task, passing the whole stroke so the task
 * reads its data byte when it runs; playerID is not passed on.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.util.UMSwingUtilities;

final class ActionMap_Pioneer_CDJ_400$19 extends MidiStrokeAction {
    
	final ActionMap_Pioneer_CDJ_400 actionMap;
	
    
	ActionMap_Pioneer_CDJ_400$19(ActionMap_Pioneer_CDJ_400 actionMap) {
		this.actionMap = actionMap;
	}

	
	@Override
	public final void perform(MidiStroke ms, int playerID) {

    	UMSwingUtilities.invokeLater(new ActionMap_Pioneer_CDJ_400$19$1(this, ms));
	}
}
