/*
 * Handles both selection and deselection of the record button by fetching the receiver anew,
 * starting or stopping recording to match b_record, and enabling export only when a stroke exists;
 * with no receiver nothing changes.
 */
package com.solvato.widgets.automation;

import com.solvato.midi.MidiControllerOldWay;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class AutomationPanel$4 implements ItemListener {
	private AutomationPanel automation;

	public AutomationPanel$4(AutomationPanel _automation) {
		automation = _automation;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		automation.receiver = MidiControllerOldWay.getInstance().getMidiReceiverAC();
		if (automation.receiver != null) {
			if (automation.b_record.isSelected()) {
				automation.receiver.startRecording();
			} else {
				automation.receiver.stopRecording();
			}

			automation.b_export.setEnabled(automation.receiver.getRecordedMidiStrokes().size() > 0);

		}

	}

}
