/*
 * Builds a settings panel for jogwheel pitch-bend offsets and a scratch-button Auto-DJ switch,
 * backed by the MidiPreferences_HerculesConsole preferences. The constructor lays out the widgets
 * and seeds them from the preferences. readState copies preference values into the widgets, and
 * saveState writes the widget values back. init and cancel both call readState, so cancelling
 * drops any edits made since the last apply, while apply commits them through saveState.
 */
package com.solvato.midi.djconsolermx;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.midi.MidiSettingsPanel;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;

import java.awt.Point;

import javax.swing.SpinnerNumberModel;

public class MidiConfigDialog_HerculesConsoleRmx extends MidiSettingsPanel {
	private SwingFactory_HC sf = SwingFactory_HC.getInstance();

	/**
	 * Cached preferences object, used here only for the Auto-DJ flag; the other settings call
	 * getInstance() directly.
	 */
	private MidiPreferences_HerculesConsole prefs = MidiPreferences_HerculesConsole.getInstance();

	public static MidiConfigDialog_HerculesConsoleRmx instance;
	private UMJCheckBox cb_changePitchAndVolume;
	private UMJSpinner sp_joghweelPitchingOffset;
	private UMJSpinner sp_joghweelPitchingSpeedOffset;
	private UMJCheckBox cb_useJogwheelPitchingSpeedOffset;
	private UMJRadioButton rb_scratch_autodj;

	public MidiConfigDialog_HerculesConsoleRmx() {
		setupUI();
	}

	protected void setupUI() {
		setLayout(new MyMigLayout("flowx", "", ""));

		UMJLabel l_jpo = new UMJLabel("Jogwheel Pitch Bend Offset (%)");
		add(l_jpo);
		// The spinner is limited to 0..100 in steps of 1, and a stored offset outside that range
		// makes the SpinnerNumberModel constructor throw IllegalArgumentException.
		sp_joghweelPitchingOffset = new UMJSpinner(new SpinnerNumberModel(
				MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset(), 0, 100, 1));
		add(sp_joghweelPitchingOffset, "wrap");
		cb_useJogwheelPitchingSpeedOffset = new UMJCheckBox("Use Speed Offset");
		cb_useJogwheelPitchingSpeedOffset.setSelected(MidiPreferences_HerculesConsole.getInstance()
				.isUseJogwheelPitchingSpeedOffset());
		// The checkbox spans both columns and ends the row, so it sits on its own line above the
		// speed-offset label.
		add(cb_useJogwheelPitchingSpeedOffset, "wrap,span 2 0");
		UMJLabel l_jpso = new UMJLabel("Jogwheel Pitch Bend Speed Offset (%)");
		add(l_jpso, "");
		sp_joghweelPitchingSpeedOffset = new UMJSpinner(new SpinnerNumberModel(
				MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset(), 0, 100, 1));
		add(sp_joghweelPitchingSpeedOffset, "wrap");

		// No ButtonGroup holds this radio button, so clicking it toggles it on and off like a
		// checkbox.
		rb_scratch_autodj = new UMJRadioButton("use Scratchbutton to control the Auto-DJ");
		SwingFactory_HC.getInstance().updateJRadioButton(rb_scratch_autodj,
				"setup/control/midi/device[@id='hercules']/device[@id='rmx']/jradiobutton[@id='scratch_autoDJ']");
		rb_scratch_autodj.setOpaque(false);
		add(rb_scratch_autodj, "");
	}

	@Override
	public void init() {
		readState();
	}

	@Override
	public void cancel() {
		// Reloading from the preferences discards unsaved widget changes.
		readState();
	}

	@Override
	public void apply() {
		saveState();
	}

	@Override
	public void readState() {
		sp_joghweelPitchingOffset.setValue(MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset());
		sp_joghweelPitchingSpeedOffset.setValue(MidiPreferences_HerculesConsole.getInstance()
				.getJogwheelPitchingSpeedOffset());
		cb_useJogwheelPitchingSpeedOffset.setSelected(MidiPreferences_HerculesConsole.getInstance()
				.isUseJogwheelPitchingSpeedOffset());
		rb_scratch_autodj.setSelected(prefs.isUseScratchButtonForAutoDJ());
	}

	@Override
	public void saveState() {
		MidiPreferences_HerculesConsole.getInstance().setJogwheelPitchingOffset(sp_joghweelPitchingOffset.getIntegerValue());
		MidiPreferences_HerculesConsole.getInstance().setJogwheelPitchingSpeedOffset(
				sp_joghweelPitchingSpeedOffset.getIntegerValue());
		MidiPreferences_HerculesConsole.getInstance().setUseJogwheelPitchingSpeedOffset(
				cb_useJogwheelPitchingSpeedOffset.isSelected());
		prefs.useScratchButtonForAutoDJ(rb_scratch_autodj.isSelected());
	}

	/**
	 * Standalone launch that opens the FaderPitchConfig window at screen point (100, 100); it does
	 * not create this panel.
	 */
	public static void main(String[] args) {
		FaderPitchConfig.getInstance().show(true, new Point(100, 100));
	}

}
