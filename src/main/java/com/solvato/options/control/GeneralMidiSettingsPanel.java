/*
 * Panel of three checkboxes that mirror MIDI preference flags, stacked vertically in one column.
 * initController first copies each flag from MidiPreferences into its box. It then attaches
 * listeners, so every later toggle writes that box's new state straight back to the same
 * preference.
 */
package com.solvato.options.control;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class GeneralMidiSettingsPanel extends JPanel {
	
	final UMJCheckBox cbDisableCrossfader;
	final UMJCheckBox cbDisableJogwheels;
	final UMJCheckBox cbCrossfaderHamsterSwitch;

	public GeneralMidiSettingsPanel() {
		setLayout(new MyMigLayout("ins 0, flowy", "[]", "[]"));

		cbDisableCrossfader = new UMJCheckBox("Disable Crossfader");
		// Each box is handed to the shared factory with a path string naming its own id, one per
		// checkbox, before it is added to the panel.
		SwingFactory_HC.getInstance().updateJCheckBoxNew(cbDisableCrossfader, "setup/control/midimap/generalmidisettings/jcheckbox[@id='disable_crossfader']");
		cbCrossfaderHamsterSwitch = new UMJCheckBox("Crossfader Hamster Switch (Reverse)");
		SwingFactory_HC.getInstance().updateJCheckBoxNew(cbCrossfaderHamsterSwitch, "setup/control/midimap/generalmidisettings/jcheckbox[@id='crossfader_hamster_switch']");
		cbDisableJogwheels = new UMJCheckBox("Disable Jogwheels");
		SwingFactory_HC.getInstance().updateJCheckBoxNew(cbDisableJogwheels, "setup/control/midimap/generalmidisettings/jcheckbox[@id='disable_jogwheels']");

		this.add(cbDisableCrossfader, "");
		this.add(cbCrossfaderHamsterSwitch, "");
		this.add(cbDisableJogwheels, "");

		// Runs last, after all three boxes exist, since it reads and wires each of them.
		initController();
	}

	private void initController() {
		// States are set before any listener is added, so loading the stored values does not fire
		// writes back into the preferences.
		cbDisableCrossfader.setSelected(MidiPreferences.getInstance().isDisableCrossfader());
		cbCrossfaderHamsterSwitch.setSelected(MidiPreferences.getInstance().isCrossfaderHamsterSwitch());
		cbDisableJogwheels.setSelected(MidiPreferences.getInstance().isDisableJogwheels());
		cbDisableCrossfader.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Item events arrive on both selection and deselection; reading isSelected stores
				// the current state either way.
				MidiPreferences.getInstance().setDisableCrossfader(cbDisableCrossfader.isSelected());
			}
		});
		cbCrossfaderHamsterSwitch.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				MidiPreferences.getInstance().setCrossfaderHamsterSwitch(cbCrossfaderHamsterSwitch.isSelected());
			}
		});
		cbDisableJogwheels.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				MidiPreferences.getInstance().setDisableJogwheels(cbDisableJogwheels.isSelected());
			}
		});
	}

}
