/*
 * Sends MIDI back to a Stanton SCS.1d controller whenever the dual sound player's GUI changes. The
 * constructor sets the jog and fader scaling inherited from AbstractMidiController and builds the
 * player 1 play and pause strokes. It then hooks listeners onto both pitch faders and onto player
 * 1's play button. Each listener builds a stroke and passes it to sendMidiOut. The DualSoundPlayer
 * singleton and its panels must exist before construction, because the listeners attach to them at
 * once.
 */
package com.solvato.midi.stanton;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.util.Objects;

import javax.sound.midi.Receiver;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ActionMap_StantonSCS1d extends AbstractMidiController implements PlayerListener {

	/**
	 * LED strokes are control changes on channel 0. Player 1 uses controllers 0xF, 0xE and 0xD for
	 * fx, cue and loop, and player 2 uses 0x10, 0x11 and 0x12.
	 */
	public static final MidiStroke mo_p1_led_fx = new MidiStroke(0, MidiKeymap.MIDI_CC, 0xF);
	public static final MidiStroke mo_p2_led_fx = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x10);
	public static final MidiStroke mo_p1_led_cue = new MidiStroke(0, MidiKeymap.MIDI_CC, 0xE);
	public static final MidiStroke mo_p2_led_cue = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x11);
	public static final MidiStroke mo_p1_led_loop = new MidiStroke(0, MidiKeymap.MIDI_CC, 0xD);
	public static final MidiStroke mo_p2_led_loop = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x12);

	public ActionMap_StantonSCS1d(Receiver receiver, int playerID) {
		super(receiver, playerID);

		System.out.println("actionmap");

		data2CenterValue = 64;
		data2CenterValue = 64;
		rotaryMaxValue = 800.0d;
		// Jog touch is enabled here, and the input map supplies the matching touch-on and
		// touch-off strokes on note 0x77.
		normDuration = 1818.0d; setJogwheelTouchable(true);

		// Status 144 is a note-on, and note 0x40 is the note the input map reads as play; velocity
		// 127 means play and 0 means pause or cue. These must be set before initListeners runs,
		// because it checks them for null and the listener reads them.
		mo_p1_play = new MidiStroke(1, getMidiChannelByPlayerID(1), 144, 0x40, 127);
		mo_p1_pause = new MidiStroke(1,getMidiChannelByPlayerID(1), 144, 0x40,  0);
		mo_p1_cue = new MidiStroke(1, getMidiChannelByPlayerID(1), 144, 0x40,  0);

		// reactions
		reactionPitchMotorFader();
		initListeners();
		initConsoleButtons();
	}

	//todo: umbauen, id != midichannel; 

	int getMidiChannelByPlayerID(int player_id) {
		// Player 1 maps to channel 7, the channel the input map listens on, and player 2 maps to
		// channel 8.
		switch (player_id) {
			case 1:
				return 7;
			case 2:
				return 8;
			default:
				return 7;
		}
	}

	private void reactionPitchMotorFader() {

		SoundPlayerPanel soundPlayerPanel1 = DualSoundPlayer.getInstance().soundPlayerPanel1;
		FaderPitch speedslider = soundPlayerPanel1.faderPitch;
		speedslider.addChangeListener(
				new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						// This maps a fader value in -max..max onto 0..127 and truncates. With max
						// 100, value 0 gives 100/200*127 = 63.5, stored as 63; value 100 gives 127
						// and value -100 gives 0.
						int midival = (int) (((double) speedslider.getMaximum() + speedslider.getValue()) / (speedslider.getMaximum() * 2.0) * 127.0);
						System.out.println("midival = " + midival);
						System.out.println("speedslider.getValueDouble() = " + speedslider.getValue());
						System.out.println("(double)speedslider.getMaximum() = " + (double) speedslider.getMaximum());
						// Status 176 is a control change, and controller 45 (0x2D) is the one the
						// input map reads as the pitch fader.
						MidiStroke midiStroke = new MidiStroke(0, getMidiChannelByPlayerID(1), 176, 45, midival);
						sendMidiOut(midiStroke);
					}
				}
		);

		SoundPlayerPanel soundPlayerPanel2 = DualSoundPlayer.getInstance().soundPlayerPanel2;
		FaderPitch speedslider2 = soundPlayerPanel2.faderPitch;
		speedslider2.addChangeListener(
				new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						int midival = (int) (((double) speedslider2.getMaximum() + speedslider2.getValue()) / (speedslider2.getMaximum() * 2.0) * 127.0);
						System.out.println("speedslider.getValueDouble() = " + speedslider2.getValue());
						System.out.println("(double)speedslider.getMaximum() = " + (double) speedslider2.getMaximum());
						MidiStroke midiStroke = new MidiStroke(0, getMidiChannelByPlayerID(2), 176, 45, midival);
						sendMidiOut(midiStroke);
					}
				}
		);
	}

	//
	// CONSOLE BUTTONS
	//

	@Override
	public void createDefaultActions() {

		super.createDefaultActions();

	}

	/**
	 * This wires only panel 1's play button to outgoing MIDI.
	 */
	@Override
	public void initListeners() {

		System.out.println("initListeners");

		SoundPlayerPanel sp1,sp2;
		sp1 = getSoundPlayerPanel1();
		sp2 = getSoundPlayerPanel2();

		SoundPlayerPanel soundPlayerPanel = sp1;
		b_play1 = soundPlayerPanel.buttonPlay;

		System.out.println("sp2 = " + sp2);

		// play
		if (mo_p1_play != null || mo_p1_pause != null) {
			b_play1.addObservableButtonListener(new ObservableButtonListener() {
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates tristate) {
					System.out.println("buttonState = " + tristate);
					if (tristate.equals(ObservableButtonStates.STATE_ON)) {
						sendMidiOut(mo_p1_play, true);
					} else if (tristate.equals(ObservableButtonStates.STATE_OFF)) {
						sendMidiOut(mo_p1_play, false);
					} else if (tristate.equals(ObservableButtonStates.STATE_PAUSE)) {
						// In pause, the play stroke gets true only when no pause stroke exists;
						// with both strokes set, play is sent with false and pause with true.
						sendMidiOut(mo_p1_play, (mo_p1_pause == null));
						sendMidiOut(mo_p1_pause, true);
					}
				}
			});
		}
	}

	//
	// PLAYER EVENTS
	//

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {




	}
}
