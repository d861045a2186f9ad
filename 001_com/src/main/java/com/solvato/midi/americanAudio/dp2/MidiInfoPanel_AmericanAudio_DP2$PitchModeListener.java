/*
 * Listens on the pitch button and stores pitch slider mode 0 in the preferences. The listener
 * fires on both select and deselect, so it writes only when the button is now selected.
 */
package com.solvato.midi.americanAudio.dp2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class MidiInfoPanel_AmericanAudio_DP2$PitchModeListener implements ItemListener {
	final MidiInfoPanel_AmericanAudio_DP2 panel;
	
	MidiInfoPanel_AmericanAudio_DP2$PitchModeListener(MidiInfoPanel_AmericanAudio_DP2 panel) {
		this.panel = panel;
	}
	
	@Override
	public void itemStateChanged( ItemEvent e ) {
		if ( panel.b_pitchslider_mode_pitch.isSelected() ) {
			panel.prefs.setPitchSliderMode( 0 );
		}
	}
}
