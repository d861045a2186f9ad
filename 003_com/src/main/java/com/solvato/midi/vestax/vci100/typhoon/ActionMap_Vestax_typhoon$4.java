package com.solvato.midi.vestax.vci100.typhoon;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.util.UMSwingUtilities;

/**
 * Pitch fader action, handled on the Swing thread.
 */
final class ActionMap_Vestax_typhoon$4 extends MidiStrokeAction {
	
	final ActionMap_Vestax_typhoon typhoonActionMap;
	
	ActionMap_Vestax_typhoon$4(ActionMap_Vestax_typhoon typhoonActionMap){
		this.typhoonActionMap = typhoonActionMap;
	}
	
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		
		// The slider is changed later on the Swing thread, so the stroke and player ID are handed
		// to the runnable.
		UMSwingUtilities.invokeLater(new ActionMap_Vestax_typhoon$4$1(this, ms, playerID));
	}
}
