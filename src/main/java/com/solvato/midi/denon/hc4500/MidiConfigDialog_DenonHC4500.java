/*
 * Settings panel with one pair of radio buttons that chooses how the pitch buttons behave, stored
 * in MidiPreferences_DenonHC4500 as the pitch button mode. The constructor builds the panel once
 * through setupUI. init and cancel copy the stored mode into the buttons, and apply writes the
 * buttons back and then notifies the preferences.
 */
package com.solvato.midi.denon.hc4500;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.MidiSettingsPanel;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import info.clearthought.layout.TableLayout;

public class MidiConfigDialog_DenonHC4500 extends MidiSettingsPanel
{
	private				SwingFactory_HC 		sf							= SwingFactory_HC.getInstance();
	private				MidiPreferences_DenonHC4500	prefs						= MidiPreferences_DenonHC4500.getInstance();
	private 			UMJRadioButton				rb_pitchValue;
	private 			UMJRadioButton				rb_pitchBend;
	
	public MidiConfigDialog_DenonHC4500()
	{
		setupUI();
	}

	protected void setupUI()
	{
		// One column and two rows, all at TableLayout's preferred size (-2.0). The panel below
		// goes into column 0, row 1, which leaves row 0 empty.
		double[][] size = {{ -2.0},{-2.0, -2.0}};
		setLayout(new TableLayout(size));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		UMJLabel myLabel = new UMJLabel();
		SwingFactory_HC.getInstance().updateJLabelNew(myLabel, "setup/control/midi/device[@id='denon']/jlabel[@id='pitch_buttons_behaviour']");
		Font myFont = myLabel.getFont();
		myFont = myFont.deriveFont(Font.BOLD);
		myLabel.setFont(myFont);

		JPanel panel = new JPanel();
		panel.setOpaque(false);

		add(panel, "0,"+"1");
		panel.add(myLabel);
		rb_pitchValue = new UMJRadioButton(" Pitch Value");
		rb_pitchValue.setOpaque(false);
		SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchValue, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_value']");
		panel.add(rb_pitchValue);
		rb_pitchBend = new UMJRadioButton(" Pitch Bend");
		rb_pitchBend.setOpaque(false);
		SwingFactory_HC.getInstance().updateJRadioButton(rb_pitchBend, "setup/control/midi/device[@id='denon']/jradiobutton[@id='pitch_bend']");
		panel.add(rb_pitchBend);

		// The group lets at most one of the two buttons be selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(rb_pitchBend);
		group.add(rb_pitchValue);
	}
		
	@Override
	public void init()
	{
		readState();
	}

	@Override
	public void cancel()
	{
		readState();
	}

	@Override
	public void apply()
	{
		saveState();
		prefs.preferencesChanged();
	}

	// Pitch button mode: 0 = pitch bend, 1 = pitch value
	@Override
	public void readState()
	{
	 	switch(prefs.getPitchButtonMode())
		{
		case 0:
			rb_pitchBend.setSelected(true);
			break;
		case 1:
			rb_pitchValue.setSelected(true);
			break;
		// Any unknown stored mode shows as pitch value.
		default:
			rb_pitchValue.setSelected(true);
		}
	}

	@Override
	public void saveState()
	{
		// Example: a stored mode of 7 reads back as pitch value selected, so saving writes 1. If
		// neither button is selected, 0 is written.
		if( !rb_pitchBend.isSelected() && rb_pitchValue.isSelected() )
		{
			prefs.setPitchButtonMode(1);
		}
		else
		{
			prefs.setPitchButtonMode(0);
		}
	}
}
