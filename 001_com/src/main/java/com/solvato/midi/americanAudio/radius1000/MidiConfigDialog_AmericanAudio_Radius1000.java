/*
 * Panel for choosing how the Radius1000's pitch buttons behave, offering Pitch Bend or Pitch Value
 * as two mutually exclusive radio buttons. The buttons are set from the shared preferences on init
 * and cancel. apply writes the choice back and then calls preferencesChanged on the preferences
 * singleton.
 */
package com.solvato.midi.americanAudio.radius1000;

import app.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.ConfigurablePanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;

import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class MidiConfigDialog_AmericanAudio_Radius1000 extends ConfigurablePanel {

	private SwingFactory_HC sf = SwingFactory_HC.getInstance();
	private MidiPreferences_AmericanAudio_Radius1000 prefs = MidiPreferences_AmericanAudio_Radius1000.getInstance();
	public static MidiPreferences_AmericanAudio_Radius1000 instance;

	private UMJRadioButton rb_pitchValue;
	private UMJRadioButton rb_pitchBend;
	private UMJRadioButton rb_search;

	public MidiConfigDialog_AmericanAudio_Radius1000() {
		setupUI();
	}

	/**
	 * Opens the FaderPitchConfig window at screen point (100, 100) rather than this panel.
	 */
	public static void main(String[] args) {
		FaderPitchConfig.getInstance().showAt(true, new Point(100, 100));
	}

	protected void setupUI() {
		// -2.0: preferred size
		double[][] size = { { -2.0 }, { -2.0, -2.0 } };
		// One column and two rows, all at preferred size; the controls go in row 1, so row 0 stays
		// empty.
		this.setLayout(new TableLayout(size));
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		UMJLabel label = new UMJLabel("pitch_buttons_behaviour");
		SwingFactory_HC.getInstance().updateJLabelNew(label, "setup/control/midi/device[@id='denon']/jlabel[@id='pitch_buttons_behaviour']");
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		this.add(panel, "0,1");
		panel.add(label);
		
		rb_pitchValue = new UMJRadioButton(" Pitch Value");
		SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchValue, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_value']");
		panel.add(rb_pitchValue);

		rb_pitchBend = new UMJRadioButton(" Pitch Bend");
		SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchBend, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_bend']");
		panel.add(rb_pitchBend);

		// Grouping the buttons makes selecting one clear the other.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rb_pitchBend);
		bg.add(rb_pitchValue);
	}

	@Override
	public void init() {
		readState();
	}

	@Override
	public void cancel() {
		// Rereads the stored mode, which discards any selection that was not applied.
		readState();
	}

	@Override
	public void apply() {
		saveState();
		MidiPreferences_AmericanAudio_Radius1000.getInstance().preferencesChanged();
	}

	@Override
	public void readState() {
		// A stored 0 selects Pitch Bend, and 1 or any other value selects Pitch Value. For
		// example, a stored 5 shows as Pitch Value and is saved as 1 on the next apply.
		switch (prefs.getPitchButtonMode()) {
		case 0: // pitch bend
			rb_pitchBend.setSelected(true);
			break;
		case 1: // pitch value
			rb_pitchValue.setSelected(true);
			break;

		default:
			rb_pitchValue.setSelected(true);
			break;
		}
	}

	@Override
	public void saveState() {
		// 0 = pitch bend, 1 = pitch value
		if (rb_pitchBend.isSelected()) {
			prefs.setPitchButtonMode(0);
		} else if (rb_pitchValue.isSelected()) {
			prefs.setPitchButtonMode(1);
		} else {
			// Reached only when neither button is selected; Pitch Bend (0) is stored in that case.
			prefs.setPitchButtonMode(0);
		}
	}
}
