/*
 * Settings panel with two checkboxes for the Hercules console, both backed by the shared
 * MidiPreferences_HerculesConsole singleton. The constructor builds the widgets. init and cancel
 * copy the stored preferences into the checkboxes through readState, and apply writes the checkbox
 * states back through saveState.
 */
package com.solvato.midi.hercules.steel;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.midi.MidiSettingsPanel;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;

public class MidiConfigDialog_HerculesDJConsole_Steel extends MidiSettingsPanel {

	private SwingFactory_HC sf = SwingFactory_HC.getInstance();
	private MidiPreferences_HerculesConsole prefs = MidiPreferences_HerculesConsole.getInstance();

	// ---------------------------------------------------------------------------------------------

	private UMJCheckBox rb_scratch_autodj;
	private UMJCheckBox cb_changePitchAndVolume;

	// ---------------------------------------------------------------------------------------------

	public MidiConfigDialog_HerculesDJConsole_Steel() {

		// Must run here: readState and saveState dereference both checkboxes without null checks,
		// so they need the widgets that setupUI creates.
		setupUI();

	}

	// ---------------------------------------------------------------------------------------------

	public void init() {
		if (cb_changePitchAndVolume != null)
			cb_changePitchAndVolume.setSelected(prefs.isSwapPitchVolume());
		// readState sets the swap checkbox again, along with the scratch/Auto-DJ checkbox.
		readState();
	}

	public void apply() {
		// Writes both checkbox states to the shared preferences, where the input map reads them
		// the next time it rebuilds.
		saveState();
	}

	public void cancel() {
		// Throws away unsaved checkbox changes by reloading the stored values.
		readState();
	}

	public void readState() {
		rb_scratch_autodj.setSelected(prefs.isUseScratchButtonForAutoDJ());
		cb_changePitchAndVolume.setSelected(prefs.isSwapPitchVolume());
	}

	public void saveState() {

		// Both preferences are written on every apply, even when neither checkbox changed.
		prefs.useScratchButtonForAutoDJ(rb_scratch_autodj.isSelected());
		prefs.setSwapPitchVolume(cb_changePitchAndVolume.isSelected());

	}

	protected void setupUI() {
		/* Layout für das MIDI-Panel */
		setLayout(new MyMigLayout("flowx", "", ""));

		/* CheckBox Swap Pitch and Volume */
		cb_changePitchAndVolume = new UMJCheckBox("Swap pitch/volume");
		sf.updateJCheckBoxNew(cb_changePitchAndVolume, "setup/control/midi/device[@id='hercules']/jlabel[@id='swap_pitch_volume']");
		add(cb_changePitchAndVolume, "");

		/* Scratch button for autoDJ */
		rb_scratch_autodj = new UMJCheckBox("use Scratchbutton to control the Auto-DJ");
		sf.updateJCheckBoxNew(rb_scratch_autodj,"setup/control/midi/device[@id='hercules']/device[@id='rmx']/jradiobutton[@id='scratch_autoDJ']");
		rb_scratch_autodj.setOpaque(false);
		add(rb_scratch_autodj, "newline");

	}

}
