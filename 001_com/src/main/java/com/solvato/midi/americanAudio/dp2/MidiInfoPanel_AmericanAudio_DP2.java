/*
 * Provides a transparent console panel plus two factory methods that each build a heading and two
 * grouped radio buttons, one for the effects button mode and one for the pitch slider mode.
 * Selecting a button writes its mode straight into the shared preferences singleton through
 * separate item listener classes. Those listeners read the button fields on this panel, which stay
 * null until the matching factory method runs. The first button of each pair is selected before
 * its listener is attached, so that default is never written to preferences.
 */
package com.solvato.midi.americanAudio.dp2;

import app.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.midi.MidiConsolePanel;

import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class MidiInfoPanel_AmericanAudio_DP2 extends MidiConsolePanel {

	private SwingFactory_HC	sf				= SwingFactory_HC.getInstance();

	/**
	 * Assigned by createEffectsModePanel and read by the effects listeners; left package-private
	 * so those listener classes can reach them.
	 */
	UMJRadioButton				b_fx_mode_fx;
	UMJRadioButton				b_fx_mode_alternative;

	MidiPreferences_AmericanAudio_DP2	prefs			= MidiPreferences_AmericanAudio_DP2.getInstance();

	/**
	 * Assigned by createPitchSliderModePanel and read by the pitch and volume listeners.
	 */
	UMJRadioButton				b_pitchslider_mode_volume;
	UMJRadioButton				b_pitchslider_mode_pitch;

	public MidiInfoPanel_AmericanAudio_DP2() {
		setupUI();
		readState();
	}

	private void setupUI() {
		setOpaque( false );
		// MigLayout constraints: no insets, components stacked vertically and filling the panel,
		// in one growing column.
		setLayout( new MyMigLayout( "ins 0, flowy, fill", "[grow]", "[]" ) );
	}

	public JPanel createEffectsModePanel() {
		JPanel p_playerfocus = new JPanel();
		p_playerfocus.setOpaque( false );
		// Two fill columns (-1) share the width equally; the heading spans both in row 0 and the
		// buttons sit one per column in row 1.
		double[][] size = { { -1, -1 }, { -2, -2 } };
		p_playerfocus.setLayout( new TableLayout( size ) );

		String txtFocus = ( "Effects Button Mode" ).toUpperCase();
		UMJLabel label = new UMJLabel( txtFocus );
		label.setFont( UMUIManager.getInstance().labelFont );
		label.setForeground( UMUIManager.labelForeground );
		p_playerfocus.add( label, "0,0,1,0,c,c" );

		ButtonGroup bg = new ButtonGroup();

		b_fx_mode_fx = new UMJRadioButton( "Effects".toUpperCase() );
		b_fx_mode_fx.setFont( UMUIManager.getInstance().radioButtonFont );
		b_fx_mode_fx.setForeground( Color.white );
		// Selected before the listener is added, so this default does not reach the preferences;
		// calling the method again creates new buttons and replaces the fields.
		b_fx_mode_fx.setSelected( true );

		b_fx_mode_alternative = new UMJRadioButton( "Alternative".toUpperCase() );
		b_fx_mode_alternative.setFont( UMUIManager.getInstance().radioButtonFont );
		b_fx_mode_alternative.setForeground( Color.white );

		bg.add( b_fx_mode_fx );
		bg.add( b_fx_mode_alternative );
		// On a switch, the deselect and select events both arrive, but only the selected button's
		// listener writes: effects stores 0, alternative stores 1.
		b_fx_mode_fx.addItemListener( new MidiInfoPanel_AmericanAudio_DP2$EffectsFxListener( this ) );
		b_fx_mode_alternative.addItemListener( new MidiInfoPanel_AmericanAudio_DP2$EffectsAlternativeListener( this ) );

		p_playerfocus.add( b_fx_mode_fx, "0,1,c,c" );
		p_playerfocus.add( b_fx_mode_alternative, "1,1,c,c" );

		return p_playerfocus;

	}

	public JPanel createPitchSliderModePanel() {

		JPanel p_playerfocus = new JPanel();
		p_playerfocus.setOpaque( false );
		double[][] size = { { -1, -1 }, { -2, -2 } };
		p_playerfocus.setLayout( new TableLayout( size ) );

		UMJLabel label = new UMJLabel( "Pitch Slider Mode".toUpperCase() );
		label.setFont( UMUIManager.getInstance().labelFont );
		label.setForeground( UMUIManager.labelForeground );
		p_playerfocus.add( label, "0,0,1,0,c,c" );

		ButtonGroup bg = new ButtonGroup();

		b_pitchslider_mode_pitch = new UMJRadioButton( "Pitch".toUpperCase() );
		b_pitchslider_mode_pitch.setFont( UMUIManager.getInstance().radioButtonFont );
		b_pitchslider_mode_pitch.setForeground( Color.white );
		// As above, the default pitch selection happens before any listener exists.
		b_pitchslider_mode_pitch.setSelected( true );

		b_pitchslider_mode_volume = new UMJRadioButton( "Volume".toUpperCase() );
		b_pitchslider_mode_volume.setFont( UMUIManager.getInstance().radioButtonFont );
		b_pitchslider_mode_volume.setForeground( Color.white );

		bg.add( b_pitchslider_mode_pitch );
		bg.add( b_pitchslider_mode_volume );
		// Pitch stores slider mode 0, volume stores mode 1.
		b_pitchslider_mode_pitch.addItemListener( new MidiInfoPanel_AmericanAudio_DP2$PitchModeListener( this ) );
		b_pitchslider_mode_volume.addItemListener( new MidiInfoPanel_AmericanAudio_DP2$VolumeModeListener( this ) );

		p_playerfocus.add( b_pitchslider_mode_pitch, "0,1,c,c" );
		p_playerfocus.add( b_pitchslider_mode_volume, "1,1,c,c" );

		return p_playerfocus;

	}

	public void readState() {}

	/**
	 * Shows this panel alone in a 500 by 500 frame; neither factory method is called, so no mode
	 * buttons appear.
	 */
	public static void main( String[] args ) {

		JFrame frame = new JFrame();
		frame.setBackground( Color.red );

		frame.add( new MidiInfoPanel_AmericanAudio_DP2() );

		frame.setVisible( true );
		frame.setSize( 500, 500 );
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

	}

}
