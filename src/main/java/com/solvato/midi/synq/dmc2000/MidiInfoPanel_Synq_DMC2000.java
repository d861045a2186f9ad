/*
 * Panel that keeps ConsoleModePanel's behaviour and only makes itself non-opaque. That call is
 * queued through UMSwingUtilities.invokeLater, so it can take effect after the constructor
 * returns, and the parent's background then shows through.
 */
package com.solvato.midi.synq.dmc2000;

import com.solvato.midi.ConsoleModePanel;
import com.solvato.util.UMSwingUtilities;

/**
 * Info panel for the Synq DMC-2000: the console mode controls, drawn over the middle console's
 * background. The controller's own switches (cue scratch mode, fader start) are kept in
 * MidiPreferences_Synq_DMC2000 and set from the device.
 */
public class MidiInfoPanel_Synq_DMC2000 extends ConsoleModePanel {

	public MidiInfoPanel_Synq_DMC2000() {
		UMSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setOpaque(false);
			}
		});
	}
}
