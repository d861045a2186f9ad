/*
 * Builds a settings panel where the user picks how the pitch buttons behave, using a bold label
 * and two mutually exclusive radio buttons backed by an integer mode in the shared preferences
 * singleton. init and cancel both reload the buttons from the stored mode, which discards any
 * unsaved choice. apply writes the selection back and only then notifies the preferences of the
 * change. Mode 0 maps to pitch bend and mode 1 to pitch value.
 */
package com.solvato.midi.americanAudio.dp2;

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

public class MidiConfigDialog_AmericanAudio_DP2 extends ConfigurablePanel {

	private SwingFactory_HC		sf				= SwingFactory_HC.getInstance();
	private MidiPreferences_AmericanAudio_DP2	prefs			= MidiPreferences_AmericanAudio_DP2.getInstance();
	public static MidiPreferences_AmericanAudio_DP2	instance;

	private UMJRadioButton		rb_pitchValue;
	private UMJRadioButton		rb_pitchBend;
	private UMJRadioButton		rb_search;

	public MidiConfigDialog_AmericanAudio_DP2() {
		setupUI();
	}

	public static void main(String[] args) {
		FaderPitchConfig.getInstance().showAt( true, new Point( 100, 100 ) );
	}

	protected void setupUI() {
		// TableLayout with one preferred-size column and two preferred-size rows (-2 is
		// preferred); the label panel goes into row 1, leaving row 0 empty.
		double[][] size = { { -2 }, { -2, -2 } };
		setLayout( new TableLayout( size ) );
		setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

		UMJLabel l = new UMJLabel( "pitch_buttons_behaviour" );
		SwingFactory_HC.getInstance().updateJLabelNew(
				l,
				"setup/control/midi/device[@id='american_audio_dp2']/jlabel[@id='pitch_buttons_behaviour']" );
		l.setFont( l.getFont().deriveFont( Font.BOLD ) );
		JPanel p = new JPanel();
		p.setOpaque( false );
		add( p, "0,1" );
		p.add( l );

		rb_pitchValue = new UMJRadioButton( " Pitch Value" );
		rb_pitchValue.setOpaque( false );
		SwingFactory_HC.getInstance().updateJRadioButton(
				rb_pitchValue,
				"setup/control/midi/device[@id='american_audio_dp2']/jradiobutton[@id='pitch_value']" );
		p.add( rb_pitchValue );

		rb_pitchBend = new UMJRadioButton( " Pitch Bend" );
		rb_pitchBend.setOpaque( false );
		SwingFactory_HC.getInstance().updateJRadioButton(
				rb_pitchBend,
				"setup/control/midi/device[@id='american_audio_dp2']/jradiobutton[@id='pitch_bend']" );
		p.add( rb_pitchBend );

		// Grouping makes selecting one button deselect the other, so saveState normally finds
		// exactly one selected.
		ButtonGroup bg = new ButtonGroup();
		bg.add( rb_pitchBend );
		bg.add( rb_pitchValue );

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
		// Saving first means anything reacting to preferencesChanged already sees the new mode.
		saveState();

		prefs.getInstance().preferencesChanged();
	}

	@Override
	public void readState() {

		// 0 = pitch bend, 1 = pitch value
		switch ( prefs.getPitchButtonMode() ) {
			// Any stored value other than 0 or 1 falls through to default and selects pitch value;
			// for example a stored 2 shows as pitch value.
			case 0:
				rb_pitchBend.setSelected( true );
				break;
			case 1:
				rb_pitchValue.setSelected( true );
				break;
			default:
				rb_pitchValue.setSelected( true );

		}

	}

	@Override
	public void saveState() {
		// If neither button is selected, mode 0 (pitch bend) is stored.
		if ( rb_pitchBend.isSelected() ) {
			prefs.setPitchButtonMode( 0 );
		} else if ( rb_pitchValue.isSelected() ) {
			prefs.setPitchButtonMode( 1 );
		} else {
			prefs.setPitchButtonMode( 0 );
		}
	}

}
