/*
 * Settings panel for this device that lets the user choose how its pitch buttons behave: pitch
 * bend or pitch value. setupUI builds two mutually exclusive radio buttons whose text comes from
 * SwingFactory_HC. readState copies the stored mode from the device preferences into the buttons,
 * and saveState writes the selection back as 0 or 1. init and cancel reload from preferences,
 * while apply saves and then signals a change.
 */
package com.solvato.midi.americanAudio.dp2;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.MidiSettingsPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import info.clearthought.layout.TableLayout;

import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class MidiConfigDialog_AmericanAudio_DP2 extends MidiSettingsPanel {

	private SwingFactory_HC sf = SwingFactory_HC.getInstance();



	private MidiPreferences_AmericanAudio_DP2 prefs = MidiPreferences_AmericanAudio_DP2.getInstance();

	public static MidiPreferences_AmericanAudio_DP2 instance;
	
	private UMJRadioButton rb_pitchValue;
	private UMJRadioButton rb_pitchBend;
	private UMJRadioButton rb_search;

	public MidiConfigDialog_AmericanAudio_DP2() {
		setupUI();
	}

	/**
	 * Opens the pitch fader configuration at screen point (100, 100) rather than this panel.
	 */
	public static void main(String args[]) {
		FaderPitchConfig.getInstance().show(true, new Point(100, 100));
	}

	protected void setupUI() {

		// In TableLayout, -2.0 means preferred size: one column and two rows, with the content
		// placed in the second row.
		double[][] size = {
				{-2.0},
				{-2.0, -2.0}
		};
		setLayout(new TableLayout(size));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		UMJLabel l = new UMJLabel("pitch_buttons_behaviour");
		// The label text is set by SwingFactory_HC using this path key.
		SwingFactory_HC.getInstance().updateJLabelNew(l, "setup/control/midi/device[@id='american_audio_dp2']/jlabel[@id='pitch_buttons_behaviour']");
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		
		JPanel p = new JPanel();
		p.setOpaque(false);
		add(p,"0,1");
		p.add(l);

		rb_pitchValue = new UMJRadioButton(" Pitch Value");
		rb_pitchValue.setOpaque(false);
		SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchValue, "setup/control/midi/device[@id='american_audio_dp2']/jradiobutton[@id='pitch_value']");
		p.add(rb_pitchValue);

		rb_pitchBend = new UMJRadioButton(" Pitch Bend");
		rb_pitchBend.setOpaque(false);
		SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchBend, "setup/control/midi/device[@id='american_audio_dp2']/jradiobutton[@id='pitch_bend']");
		p.add(rb_pitchBend);
		
		// The group makes the two buttons mutually exclusive; neither is selected until readState
		// runs.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rb_pitchBend); 
		bg.add(rb_pitchValue);

	}



	@Override
	public void init() {
		readState();
	}

	/**
	 * Discards unapplied selections by reloading the stored mode.
	 */
	@Override
	public void cancel() {
		readState();
	}

	@Override
	public void apply() {
		saveState();
		// Listeners see the change only after saveState has stored the new mode.
		prefs.getInstance().preferencesChanged();

	}


	@Override
	public void readState() {
		// Mode 0 selects pitch bend; mode 1 and any unknown value fall back to pitch value.
		switch(prefs.getPitchButtonMode()){
		case 0:
			rb_pitchBend.setSelected(true);
			break;
		case 1:
			rb_pitchValue.setSelected(true);	
			break;
		default:
			rb_pitchValue.setSelected(true);
			break;
		}

	}

	@Override
	public void saveState() {
		// With neither button selected, mode 0 (pitch bend) is stored, unlike readState's fallback
		// to pitch value.
		if(rb_pitchBend.isSelected()){
			prefs.setPitchButtonMode(0);
		}else if(rb_pitchValue.isSelected()){
			prefs.setPitchButtonMode(1);
		}else{
			prefs.setPitchButtonMode(0);
		}

	}


}
