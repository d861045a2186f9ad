/*
 * Configuration panel with a single checkbox bound to the console's swap pitch/volume preference,
 * which the volume knob action reads on every stroke. init and readState copy the stored
 * preference into the checkbox, while apply and saveState write the checkbox back. cancel discards
 * edits by reading the preference again.
 */
package com.solvato.midi.hercules.mk1;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.midi.ConfigurablePanel;

public class MidiConfigDialog_HerculesConsole extends ConfigurablePanel {

	private SwingFactory_HC sf = SwingFactory_HC.getInstance();
	private MidiPreferences_HerculesConsole prefs = MidiPreferences_HerculesConsole
			.getInstance();

	public static MidiConfigDialog_HerculesConsole instance = null;

	private UMJCheckBox cb_changePitchAndVolume;

	public MidiConfigDialog_HerculesConsole() {
		setupUI();
	}

	protected void setupUI() {
		this.setLayout(new MyMigLayout("ins 5, fill", "[]", "[]"));

		cb_changePitchAndVolume = new UMJCheckBox("Swap pitch/volume");
		// The checkbox label comes from the hercules device entry under the setup path.
		sf.updateJCheckBoxNew(
				cb_changePitchAndVolume,
				"setup/control/midi/device[@id='hercules']/jlabel[@id='swap_pitch_volume']");
		this.add(cb_changePitchAndVolume, "");
	}

	@Override
	public void init() {
		// Does nothing if the checkbox has not been created.
		if (cb_changePitchAndVolume != null) {
			cb_changePitchAndVolume.setSelected(prefs.isSwapPitchVolume());
		}
	}

	@Override
	public void cancel() {
		readState();
	}

	@Override
	public void apply() {
		saveState();
	}

	@Override
	public void readState() {
		cb_changePitchAndVolume.setSelected(prefs.isSwapPitchVolume());
	}

	@Override
	public void saveState() {
		prefs.setSwapPitchVolume(cb_changePitchAndVolume.isSelected());
	}

}
