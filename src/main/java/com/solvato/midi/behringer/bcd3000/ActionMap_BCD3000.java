/*
 * Adapts the BCD2000 action map to the BCD3000. The constructor retunes inherited jogwheel
 * settings, and initListeners assigns the controller's output strokes and sends each deck's
 * jog-mode state before the inherited setup runs. A replacement pitch/time action toggles both
 * players together and reports the resulting mode back to the device.
 */
package com.solvato.midi.behringer.bcd3000;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.behringer.bcd2000.ActionMap_BCD2000;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoop;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.mixer.elements.ButtonTalkOver;
import com.solvato.widgets.mixer.elements.MuteButton;

import javax.sound.midi.Receiver;
import javax.swing.Action;

public class ActionMap_BCD3000 extends ActionMap_BCD2000 {

	/**
	 * Output stroke sent by the pitch/time action: true when player 1 ends in mode 1, false
	 * otherwise.
	 */
	public final static MidiStroke mo_key_decka_b;
	static {
		mo_key_decka_b = new MidiStroke(0, MidiKeymap.MIDI_CC, 25);
	}
	private ButtonTalkOver b_tov;
	private MuteButton b_mute1;

	private MuteButton b_mute2;
	private ButtonLoop b_loop1;
	private ButtonLoop b_loop2;
	/**
	 * The settings are written after super(r, id), so they override anything the BCD2000
	 * constructor set; the jogwheel is made untouchable and scratch sensitivity is halved to 0.5.
	 */
	public ActionMap_BCD3000(Receiver r, int id) {
		super(r, id);
		calcJogwheelPitchingSpeedOffsetByTime = true;
		jogwheelPitchingSpeedOffset = 20;
		rotaryMaxValue = 100;
		setJogwheelTouchable(false);
		setScratchSensitivityValue(0.5);
		joghwheelTouchDelay = 100;
	}

	@Override
	public void initListeners() {
		mo_p1_play = new MidiStroke(0, MidiKeymap.MIDI_CC, 18);
		mo_p1_cue = new MidiStroke(0, MidiKeymap.MIDI_CC, 17);
		mo_p2_play = new MidiStroke(0, MidiKeymap.MIDI_CC, 10);
		mo_p2_cue = new MidiStroke(0, MidiKeymap.MIDI_CC, 9);

		mo_p1_loop_out = new MidiStroke(0, MidiKeymap.MIDI_CC, 21);

		mo_p2_loop_out = new MidiStroke(0, MidiKeymap.MIDI_CC, 13);

		mo_p1_sync = new MidiStroke(0, MidiKeymap.MIDI_CC, 20);
		mo_p2_sync = new MidiStroke(0, MidiKeymap.MIDI_CC, 12);

		mo_p1_isVinyl = new MidiStroke(0, MidiKeymap.MIDI_CC, 19);
		mo_p2_isVinyl = new MidiStroke(0, MidiKeymap.MIDI_CC, 11);
		mo_talkover = new MidiStroke(0, MidiKeymap.MIDI_CC, 7);
		mo_next = new MidiStroke(0, MidiKeymap.MIDI_CC, 8);

		// Each deck's vinyl stroke is sent as true only when that deck's jog mode is 2. The
		// strokes are assigned before super.initListeners(), so the inherited setup that runs
		// afterwards sees the BCD3000 values.
		sendMidiOut(mo_p1_isVinyl, getJogwheelMode(1) == 2);
		sendMidiOut(mo_p2_isVinyl, getJogwheelMode(2) == 2);
		super.initListeners();

	}

	@Override
	public void _switchPitchTimeBothPlayers() {

		// switch Between Timemode (0) and Pitchmode (1)
		Action switchPitchAction = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int deck) {
				// Only values above 64 act, so a press sending 127 toggles and a release sending 0
				// is ignored. MidiInputMap_BCD3000 binds note 28 to this action's id.
				if (ms.getData2() > 64) {
					SoundPlayerPanel pp1 = getSoundPlayerPanel1();
					ButtonPitchSwitch bps = pp1.buttonPitchSwitch;
					bps.doClick();
					SoundPlayerPanel pp2 = getSoundPlayerPanel2();
					ButtonPitchSwitch bps2 = pp2.buttonPitchSwitch;
					bps2.doClick();
					// Both panels are clicked, but only player 1's mode is read back: mode 1 sends
					// true, any other mode sends false.
					ActionMap_BCD3000.this.sendMidiOut(
							mo_key_decka_b, bps.getMode() == 1);
				}

			}
		};
		am.put(MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME,
				switchPitchAction);
	}

	/**
	 * The empty override means player state events trigger nothing for this device.
	 */
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF evt) {

	}

}
