/*
 * Any item state change, whether selecting or deselecting, sets the static mixer button mode to 0.
 */
package com.solvato.midi.reloop;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class MidiInfoPanel_Reloop$3 implements ItemListener {

	
	@Override
	public final void itemStateChanged(ItemEvent e) {
		ActionMap_Reloop.setMixerButtonMode(0);
	}
}
