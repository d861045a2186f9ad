/*
 * Adds to the inherited Hercules MIDI info panel a checkbox for touchable jogwheels, configured by
 * SwingFactory_HC from a settings path. The box starts from the value in
 * MidiPreferences_Hercules_DJ4Set. Each toggle writes the new state back to those preferences and
 * to AbstractMidiController.
 */
package com.solvato.midi.hercules.dj4set;

import com.bley.javax.swing.SwingFactory_HC;
import com.explodingpixels.macwidgets.plaf.HudCheckBoxUI;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.midi.hercules.mk1.MidiInfoPanel_Hercules;
import com.solvato.midi.AbstractMidiController;
import com.solvato.util.HC_OS;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class MidiInfoPanel_Hercules_DJ4Set extends MidiInfoPanel_Hercules {

	public MidiInfoPanel_Hercules_DJ4Set() {
		add(createJogwheelTouchableCheckbox(), "");
	}

	protected UMJCheckBox createJogwheelTouchableCheckbox() {
		UMJCheckBox cb_jogwheelTouchable = new UMJCheckBox() {
			@Override
			public final void updateUI() {
				// updateUI is overridden on the anonymous subclass, so every look-and-feel refresh
				// on Mac OS X puts HudCheckBoxUI back instead of the default checkbox UI.
				if (HC_OS.isMacOSX()) {
					setUI(new HudCheckBoxUI());
				} else
					super.updateUI();
			}
		};
		SwingFactory_HC.getInstance().updateJCheckBoxNew(
				cb_jogwheelTouchable,
				"middleconsole/midipanel/device[@id='general']/jcheckbox[@id='jogwheel_touchable']");
		cb_jogwheelTouchable.setSelected(MidiPreferences_Hercules_DJ4Set.getInstance().isTouchableJogwheel(), true);
		cb_jogwheelTouchable.addItemListener(new ItemListener() {
			@Override
			public final void itemStateChanged(ItemEvent e) {
				// Both calls read the box's current selection, not the event's state change. The
				// preference is written first and the controller flag second.
				MidiPreferences_Hercules_DJ4Set.getInstance().setTouchableJogwheel(cb_jogwheelTouchable.isSelected());
				AbstractMidiController.setJogwheelTouchable(cb_jogwheelTouchable.isSelected());
			}
		});
		return cb_jogwheelTouchable;
	}
}
