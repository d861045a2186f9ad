/*
 * Listens on the effects button and stores effects mode 0 in the preferences. The listener fires
 * on both select and deselect, so it writes only when the button is selected.
 */
package com.solvato.midi.americanAudio.dp2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class MidiInfoPanel_AmericanAudio_DP2$EffectsFxListener implements ItemListener {
	final MidiInfoPanel_AmericanAudio_DP2 panel;
	
	MidiInfoPanel_AmericanAudio_DP2$EffectsFxListener(MidiInfoPanel_AmericanAudio_DP2 panel) {
		this.panel = panel;
	}
	
	@Override
	public void itemStateChanged( ItemEvent e ) {
		if ( panel.b_fx_mode_fx.isSelected() ) {
			panel.prefs.setEffectsMode( 0 );
		}
	}
}
