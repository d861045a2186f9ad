/*
 * Adapts the Hercules console mapping to the MK1 by changing the jogwheel tuning and the output
 * strokes used for feedback. The constructor reads the jogwheel pitching offsets from the console
 * preferences, turns off time-based speed offset calculation, and sets the wheel direction and
 * rotary range once the parent constructor has finished. initListeners runs from the parent
 * constructor through this override and again at the end of this constructor. It assigns the MK1
 * output strokes, sets the rest to null, then calls the parent version.
 */
package com.solvato.midi.hercules.mk1;

import com.solvato.midi.MidiStroke;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;

import javax.sound.midi.Receiver;

public class ActionMap_HerculesDJConsole_MK1 extends ActionMap_HerculesDJConsole {

	public ActionMap_HerculesDJConsole_MK1(Receiver r, int playerID) {
		super(r, playerID);
		jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
		jogwheelPitchingOffset = MidiPreferences_HerculesConsole
				.getInstance().getJogwheelPitchingOffset();
		// Replaces the true set by the parent constructor.
		calcJogwheelPitchingSpeedOffsetByTime = false;
		jogwheelDirectionValue = -1;
		rotaryMaxValue = 45;
		setJogwheelTouchable(Boolean.FALSE);
		setScratchSensitivityValue(0.3);
		// Runs initListeners again now that the fields above hold their MK1 values.
		initListeners();
	}

	@Override
	protected void initListeners() {
		this.mo_p1_play = new MidiStroke(0, 144, 15);
		this.mo_p2_play = new MidiStroke(0, 144, 35);
		this.mo_p1_cue = new MidiStroke(0, 144, 14);
		this.mo_p2_cue = new MidiStroke(0, 144, 34);

		// Outputs set to null get no stroke on this model.
		this.mo_p1_cue_start = null;
		this.mo_p2_cue_start = null;
		this.mo_p1_pause = null;
		this.mo_p2_pause = null;

		this.mo_p1_pitchbend_up = new MidiStroke(0, 144, 11);
		this.mo_p2_pitchbend_up = new MidiStroke(0, 144, 31);
		this.mo_p1_pitchbend_down = new MidiStroke(0, 144, 10);
		this.mo_p2_pitchbend_down = new MidiStroke(0, 144, 30);
		this.mo_p1_pitch_reset = null;
		this.mo_p2_pitch_reset = null;

		this.mo_p1_loop_beat = null;
		this.mo_p2_loop_beat = null;
		this.mo_p1_loop_in = null;
		this.mo_p2_loop_in = null;
		this.mo_p1_loop_out = null;
		this.mo_p2_loop_out = null;
		this.mo_p1_loop_beat_led = null;
		this.mo_p2_loop_beat_led = null;

		this.mo_p1_sync = new MidiStroke(0, 144, 18);
		this.mo_p2_sync = new MidiStroke(0, 144, 38);
		this.mo_p1_key = new MidiStroke(0, 144, 19);
		this.mo_p2_key = new MidiStroke(0, 144, 39);

		this.mo_p1_knob_on = null;
		this.mo_p1_knob_off = null;

		this.mo_p2_knob_on = null;
		this.mo_p2_knob_off = null;

		this.mo_p1_encue = null;
		this.mo_p2_encue = null;
		this.mo_p1_source = null;
		this.mo_p2_source = null;
		this.mo_p1_mon = new MidiStroke(0, 144, 16);
		this.mo_p2_mon = new MidiStroke(0, 144, 36);

		this.mo_p1_isVinyl = null;
		this.mo_p2_isVinyl = null;

		this.mo_autoDJ = new MidiStroke(0, 144, 46);
		this.mo_next = new MidiStroke(0, 144, 45);

		this.mo_talkover = null;

		// Eight sample player buttons get strokes, and buttons 9 to 16 are cleared.
		this.mo_samplePlayerButton_1 = new MidiStroke(0, 144, 1);
		this.mo_samplePlayerButton_2 = new MidiStroke(0, 144, 2);
		this.mo_samplePlayerButton_3 = new MidiStroke(0, 144, 3);
		this.mo_samplePlayerButton_4 = new MidiStroke(0, 144, 4);
		this.mo_samplePlayerButton_5 = new MidiStroke(0, 144, 21);
		this.mo_samplePlayerButton_6 = new MidiStroke(0, 144, 22);
		this.mo_samplePlayerButton_7 = new MidiStroke(0, 144, 23);
		this.mo_samplePlayerButton_8 = new MidiStroke(0, 144, 24);
		this.mo_samplePlayerButton_9 = null;
		this.mo_samplePlayerButton_10 = null;
		this.mo_samplePlayerButton_11 = null;
		this.mo_samplePlayerButton_12 = null;
		this.mo_samplePlayerButton_13 = null;
		this.mo_samplePlayerButton_14 = null;
		this.mo_samplePlayerButton_15 = null;
		this.mo_samplePlayerButton_16 = null;

		// Hands on to the parent's initListeners once all MK1 fields are assigned.
		super.initListeners();
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}
}
