/*
 * Shows three check boxes for global MIDI behaviour: crossfader off, reversed crossfader, and
 * jogwheels off. Each box is bound to one boolean in the shared MidiPreferences singleton. The
 * constructor builds and labels the boxes, stacks them vertically, and then calls initController.
 * initController loads each box's stored value and registers a listener that writes later changes
 * straight back to the preferences. The panel does not cache any state, so the preferences object
 * stays the single source of truth.
 */
package com.solvato.options.control;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

public class GeneralMidiSettingsPanel extends JPanel {

	private final UMJCheckBox cbDisableCrossfader;
	private final UMJCheckBox cbDisableJogwheels;
	private final UMJCheckBox cbCrossfaderHamsterSwitch;
	
	public GeneralMidiSettingsPanel() {
		setLayout(new MyMigLayout("ins 0, flowy", "[]", "[]"));
		cbDisableCrossfader = new UMJCheckBox("Disable Crossfader");
		// The factory is passed the box together with a path-style key; every box gets its own key
		// under the same generalmidisettings node.
		SwingFactory_HC.getInstance().updateJCheckBoxNew(cbDisableCrossfader,
				"setup/control/midimap/generalmidisettings/jcheckbox[@id='disable_crossfader']");
		cbCrossfaderHamsterSwitch = new UMJCheckBox("Crossfader Hamster Switch (Reverse)");
		SwingFactory_HC.getInstance().updateJCheckBoxNew(cbCrossfaderHamsterSwitch,
				"setup/control/midimap/generalmidisettings/jcheckbox[@id='crossfader_hamster_switch']");
		cbDisableJogwheels = new UMJCheckBox("Disable Jogwheels");
		SwingFactory_HC.getInstance().updateJCheckBoxNew(cbDisableJogwheels,
				"setup/control/midimap/generalmidisettings/jcheckbox[@id='disable_jogwheels']");

		add(cbDisableCrossfader, "");
		add(cbCrossfaderHamsterSwitch, "");
		add(cbDisableJogwheels, "");

		// Must run after all three boxes exist, because it reads and wires each of them.
		initController();
	}

	private void initController() {
		// The stored values are set before the listeners are added. If the order were reversed,
		// these setSelected calls would fire item events that write the same values straight back
		// to the preferences.
		cbDisableCrossfader.setSelected(MidiPreferences.getInstance().isDisableCrossfader());
		cbCrossfaderHamsterSwitch.setSelected(MidiPreferences.getInstance().isCrossfaderHamsterSwitch());
		cbDisableJogwheels.setSelected(MidiPreferences.getInstance().isDisableJogwheels());

		// Fires on both select and deselect and stores the box's current state, so the preference
		// always matches the box after any toggle.
		cbDisableCrossfader.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				MidiPreferences.getInstance().setDisableCrossfader(
						cbDisableCrossfader.isSelected());
			}
		});
		cbCrossfaderHamsterSwitch.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				MidiPreferences.getInstance().setCrossfaderHamsterSwitch(
						cbCrossfaderHamsterSwitch.isSelected());
			}
		});
		cbDisableJogwheels.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				MidiPreferences.getInstance().setDisableJogwheels(
						cbDisableJogwheels.isSelected());
			}
		});
	}
}
