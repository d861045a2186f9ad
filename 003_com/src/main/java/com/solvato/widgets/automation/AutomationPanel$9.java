/*
 * Replays the panel's recorded MIDI strokes through its receiver on a separate thread and then
 * clears the play button; without a receiver the list is empty, so only the button is reset.
 */
package com.solvato.widgets.automation;

import com.solvato.midi.MidiStroke;
import com.solvato.util.UMSwingUtilities;

import java.util.ArrayList;

class AutomationPanel$9 extends Thread {
	final AutomationPanel panel;

	 AutomationPanel$9(AutomationPanel _automation) {
		this.panel = _automation;
	}

	@Override
	public void run() {
		ArrayList<MidiStroke> recordedMidiStrokes = panel.receiver != null ? panel.receiver.getRecordedMidiStrokes() : new ArrayList<MidiStroke>();
		long time = 0;
		for (MidiStroke ms : recordedMidiStrokes) {
			panel.receiver.send(ms.getShortMessage(), -1);

			if (time != 0) {
				long delta = ms.getTime() - time;
				// Gaps are scaled by speedValue percent, so a 400 ms gap at speedValue 50 becomes
				// 200 ms; an interrupt here only ends the current sleep and the loop goes on.
				long deltaAdapted = delta * panel.speedValue / 100;

				if (deltaAdapted > 0) {
					try {
						Thread.sleep(deltaAdapted);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
			time = ms.getTime();

		}

		// update the play button
		UMSwingUtilities.invokeLater(new Runnable() {

			private AutomationPanel$9 thread;

			{
				this.thread = AutomationPanel$9.this;
			}

			@Override
			public void run() {
				thread.panel.b_play.setSelected(false);
			}
		});

	}
}
