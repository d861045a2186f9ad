/*
 * Connects the Stanton SCS.1d controller to the dual sound player. It sets tuning values inherited
 * from the base action map and builds the outgoing play, pause and cue strokes for player 1. It
 * then registers listeners that send state back to the device. Changes on two FaderPitch sliders
 * are rescaled to 0..127 and sent on controller 45, and play-button mode changes are sent as note
 * strokes. The constructor's order matters: the strokes must be assigned before initListeners
 * runs, because that method registers the play listener only when one of them is non-null.
 */
package com.solvato.midi.stanton;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ButtonModeListener;
import com.solvato.gui.components.ButtonMode;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.BaseActionMap;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import javax.sound.midi.Receiver;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ActionMap_StantonSCS1d extends BaseActionMap implements PlayerListener {
	/**
	 * LED strokes for the fx, cue and loop lamps of each side; 176 is the MIDI control-change
	 * status value, and the third argument picks the lamp.
	 */
	public static final MidiStroke mo_p1_led_fx = new MidiStroke(0, 176, 15);
	public static final MidiStroke mo_p2_led_fx = new MidiStroke(0, 176, 16);
	public static final MidiStroke mo_p1_led_cue = new MidiStroke(0, 176, 14);
	public static final MidiStroke mo_p2_led_cue = new MidiStroke(0, 176, 17);
	public static final MidiStroke mo_p1_led_loop = new MidiStroke(0, 176, 13);
	public static final MidiStroke mo_p2_led_loop = new MidiStroke(0, 176, 18);

	public ActionMap_StantonSCS1d(Receiver receiver,int playerID) {
		super(receiver,playerID);
		System.out.println("actionmap");
		// 64 is the midpoint of the 0..127 MIDI data range, so it serves as the base class's
		// centre value.
		data2CenterValue =64;
		data2CenterValue = 64;
		rotaryMaxValue = 800;
		normDuration = 1818;
		setJogwheelTouchable(true);
		// Play and pause use the same note 64 on status 144 (note-on), with velocity 127 and 0;
		// cue is built identically to pause.
		mo_p1_play = new MidiStroke(1, getMidiChannelByPlayerID(1), 144, 64,127);
		mo_p1_pause = new MidiStroke(1, getMidiChannelByPlayerID(1), 144,64,0);
		mo_p1_cue = new MidiStroke(1, getMidiChannelByPlayerID(1), 144, 64,0);
		// Runs after the strokes are assigned, so the listeners see non-null strokes.
		reactionPitchMotorFader();
		initListeners();
		initConsoleButtons();
	}

	/**
	 * Player 1 maps to channel 7 and player 2 to channel 8; any other id falls back to 7.
	 */
	int getMidiChannelByPlayerID(int playerID){
		switch (playerID){
			case 1: return 7;
			case 2: return 8;
		}
		return 7;
	}


	// Sends the pitch fader positions of both players to the controller, scaled to 0..127.
	private void reactionPitchMotorFader() {
		FaderPitch speedslider1 = DualSoundPlayer.a().g().H();
		speedslider1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Maps value -max..max onto 0..127, e.g. with max 100: value -100 gives 0, value 0
				// gives 100/200*127 = 63.5, truncated to 63, and value 100 gives 127.
				int midival = (int) (((double) speedslider1.getMaximum() + speedslider1.getValue()) / ((double) speedslider1.getMaximum() * 2) * 127);
				System.out.println("midival = " + midival);
				System.out.println("speedslider.getValueDouble() = " + speedslider1.getValue());
				System.out.println("(double)speedslider.getMaximum() = " + (double) speedslider1.getMaximum());

				MidiStroke midiStroke = new MidiStroke(
						0, getMidiChannelByPlayerID(1), 176, 45,
						midival);
				ActionMap_StantonSCS1d.this.sendMidiOut(midiStroke);
			}
		});

		FaderPitch speedslider2 = DualSoundPlayer.a().h().H();
		speedslider2.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int midival = (int) (((double) speedslider2.getMaximum() + speedslider2.getValue()) / ((double) speedslider2.getMaximum() * 2) * 127);
				System.out.println("speedslider.getValueDouble() = " + speedslider2.getValue());
				System.out.println("(double)speedslider.getMaximum() = " + (double) speedslider2.getMaximum());

				// Uses player 2's channel (8) but the same controller 45 as the first slider, so
				// the device tells the two sides apart by channel.
				MidiStroke midiStroke = new MidiStroke(
						0, getMidiChannelByPlayerID(2), 176, 45,
						midival);
				ActionMap_StantonSCS1d.this.sendMidiOut(midiStroke);
			}
		});
	}


	/**
	 * Adds nothing to the base class's default actions.
	 */
	protected void createDefaultActions() {
		super.createDefaultActions();

	}

	protected void initListeners() {

		System.out.println("initListeners");

		SoundPlayerPanel sp1 = getSoundPlayerPanel1();
		SoundPlayerPanel sp2 = getSoundPlayerPanel2();
		// b_play1 is an inherited field; the mode listener below is attached to it.
		b_play1 = sp1.D();
		System.out.println("sp2 = "+sp2);



		if (mo_p1_play != null || mo_p1_pause != null) {
			b_play1.addObservableButtonListener(new ButtonModeListener() {
				public void buttonModeChanged(ObservableButton observableButton,
						ButtonMode buttonState) {
					System.out.println("buttonState = " + buttonState);
					// ON and OFF send the play stroke true or false. PAUSE sends play as true only
					// when there is no pause stroke, then sends pause. Here the pause stroke is
					// set, so play goes false. Any other mode sends nothing.
					if (buttonState.equals(ButtonMode.STATE_ON)) {
						sendMidiOut(mo_p1_play, true);
					} else if (buttonState.equals(ButtonMode.STATE_OFF)) {
						sendMidiOut(mo_p1_play, false);
					} else if (buttonState.equals(ButtonMode.STATE_PAUSE)) {
						sendMidiOut(mo_p1_play, mo_p1_pause == null);
						sendMidiOut(mo_p1_pause, true);
					}
				}
			});
		}




	}

	/**
	 * Player events are ignored here; device feedback comes only from the fader and button
	 * listeners registered above.
	 */
	public void playerStateChanged(SolvaToEvent solvaToEvent) {

	}

	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

	}

}
