/*
 * Settings panel where the user picks how the pitch buttons behave, pitch value or pitch bend,
 * with texts looked up by path through SwingFactory_HC. readState copies the stored mode into the
 * radio buttons and saveState writes it back. apply saves and then signals a change, while init
 * and cancel only reload from the preferences. The constructor runs setupUI first because
 * readState needs the buttons it creates.
 */
package com.solvato.midi.denon.hc4500;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.ConfigurablePanel;

import app.layout.TableLayout;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class MidiConfigDialog_DenonHC4500
extends ConfigurablePanel {

	private SwingFactory_HC sf = SwingFactory_HC.getInstance();
	private MidiPreferences_DenonHC4500 prefs = MidiPreferences_DenonHC4500.getInstance();
	
	public MidiConfigDialog_DenonHC4500() {
		setupUI();
	}
	
	protected void setupUI() {
		// -2.0: preferred size
		double[][] size = {{-2.0},{-2.0,-2.0}};
		// One column and two rows, each at preferred size.
		setLayout(new TableLayout(size));

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		UMJLabel label = new UMJLabel();
		SwingFactory_HC.getInstance().updateJLabelNew(label, "setup/control/midi/device[@id='denon']/jlabel[@id='pitch_buttons_behaviour']");
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		// The panel goes into column 0, row 1; nothing is placed in row 0.
		add(panel, "0,1");
		
		panel.add(label);
		
		rb_pitchValue = new UMJRadioButton(" Pitch Value");
		rb_pitchValue.setOpaque(false);
		SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchValue, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_value']");
		panel.add(rb_pitchValue);
		
		rb_pitchBend = new UMJRadioButton(" Pitch Bend");
		rb_pitchBend.setOpaque(false);
		SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchBend, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_bend']");
		panel.add(rb_pitchBend);
		
		/* RadioButton Group */
		ButtonGroup bg = new ButtonGroup();
		// The group keeps the two buttons exclusive, so selecting one in readState deselects the
		// other.
		bg.add(rb_pitchBend);
		bg.add(rb_pitchValue);
	}
	
	/**
	 * These are assigned in setupUI and stay null until the constructor has run it.
	 */
	private UMJRadioButton rb_pitchValue;
	private UMJRadioButton rb_pitchBend;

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
		saveState();
		// Saving comes first, so whatever reacts to the change already sees the new mode.
		prefs.preferencesChanged();
	}

	@Override
	public void readState() {
		// 0: pitch bend, 1: pitch value
		switch (prefs.getPitchButtonMode()) {
			case 0: {
				rb_pitchBend.setSelected(true);
				break;
			}
			case 1: {
				rb_pitchValue.setSelected(true);
				break;
			}
			// Any other stored value is shown as pitch value.
			default: {
				rb_pitchValue.setSelected(true);
				break;
			}
		}
	}

	@Override
	public void saveState() {
		if (rb_pitchBend.isSelected()) {
			prefs.setPitchButtonMode(0);
		}
		else if (rb_pitchValue.isSelected()) {
			prefs.setPitchButtonMode(1);
		}
		else {
			// If neither button is selected, mode 0 (pitch bend) is stored.
			prefs.setPitchButtonMode(0);
		}
	}
	
	}
