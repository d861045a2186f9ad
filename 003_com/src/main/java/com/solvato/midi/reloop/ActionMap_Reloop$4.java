/*
 * Combines a stroke's two data bytes into one pitch value and queues it for the stroke's player.
 */
package com.solvato.midi.reloop;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.util.UMSwingUtilities;

final class ActionMap_Reloop$4 extends MidiStrokeAction {
    
	final ActionMap_Reloop actionMap;
	
    
	ActionMap_Reloop$4(ActionMap_Reloop actionMap) {
		this.actionMap = actionMap;
	}

	
	@Override
	public final void perform(MidiStroke stroke, int playerID) {
        
		int midiV;
		// With data1 zero the result is data2/127, so only a data2 of 127 gives 1 and anything
		// lower gives 0.
		if (stroke.getData1()==0) {
			midiV = stroke.getData2() / 127;           
		} else {
			// For data1 2 and data2 10 this is (254+10+1)/127 = 265/127 = 2 in integer division.
			midiV = (stroke.getData1()*127+stroke.getData2()+1)/127;                   
		}
		final int midiV1 = midiV;
		UMSwingUtilities.invokeLater(new ActionMap_Reloop$4$1(this, playerID, midiV1));
	}
}
