/*
 * Builds a one-cell panel holding a checkbox whose text is looked up by path through the shared
 * SwingFactory_HC, and keeps that checkbox in step with the shared VMS4 preferences. init and
 * cancel both reload the checkbox from the stored value, so cancelling drops unsaved clicks. apply
 * writes the checkbox back and then calls preferencesChanged.
 */
package com.solvato.midi.americanAudio.vms4;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.midi.MidiSettingsPanel;

import javax.swing.BorderFactory;

/**
 * Settings panel for the VMS4 with a single checkbox that mirrors the disable_mixer_controls
 * preference.
 */
public class MidiConfigDialog_VMS4 extends MidiSettingsPanel {

	private SwingFactory_HC sf = SwingFactory_HC.getInstance();
	private MidiPreferences_VMS4 prefs = MidiPreferences_VMS4.getInstance();

	private UMJCheckBox cb_disableMixerControls;

	public MidiConfigDialog_VMS4() {
		super();

		setupUI();
	}

	protected void setupUI() {
		// -2.0 is TableLayout's preferred-size constant, giving one row and one column sized to
		// the checkbox.
		double size[][] = {{-2.0}, {-2.0}};
      setLayout(new TableLayout(size));

		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		// readState and saveState dereference this field, so it must exist before they run; the
		// constructor ensures this by calling setupUI first.
		cb_disableMixerControls = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_disableMixerControls,"setup/control/midi/device[@id='vms4']/jlabel[@id='disable_mixer_controls']");
		add(cb_disableMixerControls,"0,0");
	}
	
	@Override
	public void init() {
		readState();
	}

	@Override
	public void cancel() {
		readState();
	}

	@Override
	public void apply() {
		// Saving first means the stored value is already updated when preferencesChanged is
		// called.
		saveState();
		prefs.preferencesChanged();
	}

	@Override
	public void readState() {
		cb_disableMixerControls.setSelected(prefs.isDisableMixerControls());
	}

	@Override
	public void saveState() {
		prefs.setDisableMixerControls(cb_disableMixerControls.isSelected());
	}	
}
