/*
 * Builds the default table that turns incoming BCD3000 MIDI strokes into action ids for the two
 * players, the mixer and the GUI. Each stroke is created and then registered with put.
 * Four-argument strokes carry 1 or 2 first, matching their p1_/p2_ names, and three-argument
 * strokes serve shared controls such as crossfader, talkover and next. Two MidiPreferences_BCD2000
 * settings are read during the build and change how the pitch-bend buttons and the high/low EQ
 * controls are bound. The ids are the same ones ActionMap_BCD3000 registers actions under.
 */
package com.solvato.midi.behringer.bcd3000;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.behringer.bcd2000.MidiPreferences_BCD2000;

import java.util.HashMap;

public class MidiInputMap_BCD3000 extends MidiKeymap {

	/**
	 * umid goes to MidiKeymap unchanged; MidiReceiver_BCD3000 passes "bcd3000".
	 */
	public MidiInputMap_BCD3000(String umid) {
		super(umid);
	}

	@Override
	public void createDefaultMap() {
		// map is replaced with a new, empty HashMap before anything is registered.
		map = new HashMap<>();
		// Player 1 Play/Pause
		MidiStroke p1_play = new MidiStroke(1, 0, MIDI_NOTE_ON, 18);
		// The two play strokes share ACTION_SP_PLAY and differ only in their leading 1/2 and note
		// (18 vs 26), so the stroke, not the id, identifies the deck; most per-deck pairs below
		// follow this pattern.
		this.put(p1_play, MidiActionIds.ACTION_SP_PLAY);

		// Player 2 Play/Pause
		MidiStroke p2_play = new MidiStroke(2, 0, MIDI_NOTE_ON, 26);
		this.put(p2_play, MidiActionIds.ACTION_SP_PLAY);

		// Player 1 // Cue
		MidiStroke p1_cue = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 19);
		this.put(p1_cue, MidiActionIds.ACTION_SP_CUE);

		// Player 2 // Cue
		MidiStroke p2_cue = new MidiStroke(2, 0, MIDI_NOTE_ON, 27);
		this.put(p2_cue, MidiActionIds.ACTION_SP_CUE);

		// EMPFANGEN Player 1 //Pitch Bend Up
		MidiStroke p1_pitchBendUp = new MidiStroke(1, 0, MIDI_NOTE_ON, 3);

		// EMPFANGEN Player 2 //Pitch Bend Up
		MidiStroke p2_pitchBendUp = new MidiStroke(2, 0, MIDI_NOTE_ON, 9);

		// EMPFANGEN Player 1 //Pitch Bend Down
		MidiStroke p1_pitchBendDown = new MidiStroke(1, 0, MIDI_NOTE_ON, 2);

		// EMPFANGEN Player 2 //Pitch Bend Down
		MidiStroke p2_pitchBendDown = new MidiStroke(2, 0, MIDI_NOTE_ON, 8);

		// usePitchBendButtonsForPitchValue

		if (MidiPreferences_BCD2000.getInstance().isUsePitchBendButtonsForPitchValue()) {
			// With the preference on, the bend buttons map to the pitch value ids, for example
			// player 1's note 3 to ACTION_SP_PITCH_VALUE_UP and note 2 to
			// ACTION_SP_PITCH_VALUE_DOWN.
			put(p1_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
			put(p2_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
			put(p1_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
			put(p2_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
		} else {
			// With the preference off, the same four strokes map to the pitch-bend ids. The
			// strokes are built once above, so both branches bind identical keys.
			put(p1_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
			put(p2_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);

			put(p1_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
			put(p2_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		}

		// EMPFANGEN Fader 1
		MidiStroke p1_pitch = new MidiStroke(1, 0, MIDI_CC, 11);
		// The pitch faders are CC 11 for player 1 and CC 12 for player 2.
		this.put(p1_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);

		// EMPFANGEN Fader 2
		MidiStroke p2_pitch = new MidiStroke(2, 0, MIDI_CC, 12);
		this.put(p2_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);

		// EMPFANGEN Manual TalkOver

		MidiStroke tovManual = new MidiStroke(0, MIDI_NOTE_ON, 30);
		// Talkover and next belong to neither deck, so they use the three-argument form without a
		// leading player number.
		this.put(tovManual, MidiActionIds.ACTION_MIXER_TALKOVER_MANUAL);

		// EMPFANGEN Next

		MidiStroke next = new MidiStroke(0, MIDI_NOTE_ON, 29);
		this.put(next, MidiActionIds.ACTION_MIXER_NEXT);

		// EMPFANGEN Loop IN P1

		MidiStroke p1_loopIn = new MidiStroke(1, 0, MIDI_NOTE_ON, 15);
		this.put(p1_loopIn, MidiActionIds.ACTION_SP_SET_LOOP_IN);

		// EMPFANGEN Loop IN P2
		MidiStroke p2_loopIn = new MidiStroke(2, 0, MIDI_NOTE_ON, 23);
		this.put(p2_loopIn, MidiActionIds.ACTION_SP_SET_LOOP_IN);

		// EMPFANGEN Loop OUT P1

		MidiStroke p1_loopOut = new MidiStroke(1, 0, MIDI_NOTE_ON, 5);
		this.put(p1_loopOut, MidiActionIds.ACTION_SP_SET_LOOP_OUT);

		// EMPFANGEN Loop OUT P2

		MidiStroke p2_loopOut = new MidiStroke(2, 0, MIDI_NOTE_ON, 11);
		this.put(p2_loopOut, MidiActionIds.ACTION_SP_SET_LOOP_OUT);

		// EMPFANGEN Sync TO Player 2

		MidiStroke p1_syncToPlayer2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 16);
		// The same values, leading 1 with note 16, are created again as syncP1 near the end with
		// the same id, so that binding is written twice with the same result.
		this.put(p1_syncToPlayer2, MidiActionIds.ACTION_SP_SYNC_BPM);

		// EMPFANGEN Sync TO Player 1

		MidiStroke p2_syncToPlayer1 = new MidiStroke(2, 0, MIDI_NOTE_ON, 35);
		// Player 2 gets sync from note 35 here and from note 24 through syncP2 below, both bound
		// to ACTION_SP_SYNC_BPM.
		this.put(p2_syncToPlayer1, MidiActionIds.ACTION_SP_SYNC_BPM);

		// EMPFANGEN Search forward Player 1

		MidiStroke p1_searchForward = new MidiStroke(1, 0, MIDI_NOTE_ON, 1);
		this.put(p1_searchForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);

		// EMPFANGEN Search forward Player 2

		MidiStroke p2_searchForward = new MidiStroke(2, 0, MIDI_NOTE_ON, 7);
		this.put(p2_searchForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);

		// EMPFANGEN Search Backward Player 1

		MidiStroke p1_searchBackward = new MidiStroke(1, 0, MIDI_NOTE_ON, 0);
		this.put(p1_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

		// EMPFANGEN Search Backward Player 2

		MidiStroke p2_searchBackward = new MidiStroke(2, 0, MIDI_NOTE_ON, 6);
		this.put(p2_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

		// EMPFANGEN PFL-Mix

		MidiStroke pflMix = new MidiStroke(0, MIDI_CC, 17);
		// The PFL mix knob, CC 17, is a shared control.
		this.put(pflMix, MidiActionIds.ACTION_MIXER_PFL_MIX);

		// EMPFANGEN EQ Low Player 1

		MidiStroke p1_eqLow = new MidiStroke(1, 0, MIDI_CC, 5);

		// EMPFANGEN EQ Low Player 2

		MidiStroke p2_eqLow = new MidiStroke(2, 0, MIDI_CC, 9);

		// EMPFANGEN EQ Low Player 1 KILL
		MidiStroke p1_eqLow_kill_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 14);

		// EMPFANGEN EQ Low Player 2 KILL ON
		MidiStroke p2_eqLow_kill_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 22);

		// EMPFANGEN EQ MID Player 1

		MidiStroke p1_eqMid = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 4);

		// EMPFANGEN EQ MID Player 2

		MidiStroke p2_eqMid = new MidiStroke(2, 0, MIDI_CC, 8);

		// EMPFANGEN EQ MID Player 1 Kill ON

		MidiStroke p1_eqMid_kill_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 13);

		// EMPFANGEN EQ MID Player 2 Kill ON

		MidiStroke p2_eqMid_kill_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 21);

		// EMPFANGEN EQ HIGH Player 1

		MidiStroke p1_eqHigh = new MidiStroke(1, 0, MIDI_CC, 3);

		// EMPFANGEN EQ HIGH Player 2

		MidiStroke p2_eqHigh = new MidiStroke(2, 0, MIDI_CC, 7);

		// EMPFANGEN EQ HIGH Player 1 Kill ON

		MidiStroke p1_eqHigh_kill_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 12);

		// EMPFANGEN EQ HIGH Player 2 Kill ON

		MidiStroke p2_eqHigh_kill_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 20);

		// The EQ strokes are all created first and bound afterwards because the high and low
		// bindings depend on a preference. Mid knobs (CC 4/8) and mid kill notes (13/21) are bound
		// the same way in every case.
		this.put(p1_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);
		this.put(p2_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);

		this.put(p1_eqMid_kill_on, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);
		this.put(p2_eqMid_kill_on, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);

		if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder()) {
			// With isUseSolvaToEQOrder on, CC 3/7 and kill notes 12/20 go to the high band, and CC
			// 5/9 with kill notes 14/22 go to the low band.
			this.put(p1_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);
			this.put(p2_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);

			this.put(p1_eqHigh_kill_on, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
			this.put(p2_eqHigh_kill_on, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);

			this.put(p1_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);
			this.put(p2_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);

			this.put(p1_eqLow_kill_on, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);
			this.put(p2_eqLow_kill_on, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);

		} else {
			// Otherwise high and low swap. Player 1's CC 3 then drives ACTION_MIXER_EQ_LOW and its
			// CC 5 drives ACTION_MIXER_EQ_HIGH, and each kill note follows its knob.
			this.put(p1_eqHigh, MidiActionIds.ACTION_MIXER_EQ_LOW);
			this.put(p2_eqHigh, MidiActionIds.ACTION_MIXER_EQ_LOW);

			this.put(p1_eqHigh_kill_on, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);
			this.put(p2_eqHigh_kill_on, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);

			this.put(p1_eqLow, MidiActionIds.ACTION_MIXER_EQ_HIGH);
			this.put(p2_eqLow, MidiActionIds.ACTION_MIXER_EQ_HIGH);

			this.put(p1_eqLow_kill_on, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
			this.put(p2_eqLow_kill_on, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
		}

		// Player 1 VolumeFader
		MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 0);
		// The volume faders are CC 0 for player 1 and CC 2 for player 2; the crossfader between
		// them is the shared CC 1.
		this.put(p1_volume, MidiActionIds.ACTION_MIXER_VOLUME);
		// Player 2 VolumeFader

		MidiStroke p2_volume = new MidiStroke(2, 0, MIDI_CC, 2);
		this.put(p2_volume, MidiActionIds.ACTION_MIXER_VOLUME);

		// Crossfader

		MidiStroke crossfader = new MidiStroke(0, MIDI_CC, 1);
		this.put(crossfader, MidiActionIds.ACTION_MIXER_CROSSFADER);

		// Player 1 Jogwheel

		MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 19);
		// The jogwheel numbers run in the opposite order to the decks: CC 19 for player 1 and CC
		// 18 for player 2.
		this.put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);

		// Player 2 Jogwheel

		MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 18);
		this.put(p2_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);

		// Player 1 MuteButton

		MidiStroke p1_mute = new MidiStroke(1, 0, MIDI_NOTE_ON, 17);
		// Although labelled as mute buttons, notes 17 and 25 are bound to ACTION_MIDI_JOG_MODE,
		// not to a mute action.
		this.put(p1_mute, MidiActionIds.ACTION_MIDI_JOG_MODE);

		// Player 2 MuteButton

		MidiStroke p2_mute = new MidiStroke(2, 0, MIDI_NOTE_ON, 25);
		this.put(p2_mute, MidiActionIds.ACTION_MIDI_JOG_MODE);

		// Player 1 Monitor Button

		MidiStroke p1_mon_onoff = new MidiStroke(1, 0, MIDI_NOTE_ON, 35);
		// The monitor buttons use notes 35 and 36, each with its deck's leading number.
		this.put(p1_mon_onoff, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

		// Player 2 Monitor Button

		MidiStroke p2_mon_onoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 36);
		this.put(p2_mon_onoff, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

		// Player 1 Gain Knob

		MidiStroke p1_gain = new MidiStroke(1, 0, MIDI_CC, 6);
		this.put(p1_gain, MidiActionIds.ACTION_MIXER_GAIN);

		// Player 2 Gain Knob

		MidiStroke p2_gain = new MidiStroke(2, 0, MIDI_CC, 10);
		this.put(p2_gain, MidiActionIds.ACTION_MIXER_GAIN);

		// FX1:

		MidiStroke fx1 = new MidiStroke(1, 0, MIDI_CC, 13);
		// Each deck gets one flanger knob and one cutoff knob: CC 13/14 with leading 1 and CC
		// 15/16 with leading 2. The two effect ids are therefore shared across the decks.
		this.put(fx1, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);

		// FX2:

		MidiStroke fx2 = new MidiStroke(1, 0, MIDI_CC, 14);
		this.put(fx2, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);

		// FX 3:

		MidiStroke fx3 = new MidiStroke(2, 0, MIDI_CC, 15);
		this.put(fx3, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);

		// fx 4:

		MidiStroke fx4 = new MidiStroke(2, 0, MIDI_CC, 16);
		this.put(fx4, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);

		// EFFEKTE ON/OFF:

		// FX1:

		MidiStroke fx1_onff = new MidiStroke(1, 0, MIDI_NOTE_ON, 31);
		// The on/off switches follow the same layout, notes 31/32 for player 1 and 33/34 for
		// player 2.
		this.put(fx1_onff, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);

		// FX2:

		MidiStroke fx2_onff = new MidiStroke(1, 0, MIDI_NOTE_ON, 32);
		this.put(fx2_onff, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

		// FX3:

		MidiStroke fx3_onoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 33);
		this.put(fx3_onoff, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);

		// FX4:

		MidiStroke fx4_onoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 34);
		this.put(fx4_onoff, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

		// Switch Tool Panel:
		MidiStroke changeToolSwitchPanel = new MidiStroke(0, MIDI_NOTE_ON, 4);
		// The tool panel, console mode and pitch/time controls are deck-independent, so they use
		// the three-argument form.
		this.put(changeToolSwitchPanel, MidiActionIds.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);

		// Change Console Mode:
		MidiStroke changeConsoleMode1 = new MidiStroke(0, MIDI_NOTE_ON, 10);
		this.put(changeConsoleMode1, MidiActionIds.ACTION_MIDI_CHANGE_CONSOLE_MODE);

		// Switch BPM Mode Button:
		MidiStroke switchPitchMode1 = new MidiStroke(0, MIDI_NOTE_ON, 28);
		// Note 28 triggers the action ActionMap_BCD3000 installs under
		// ACTION_SP_SWITCH_PITCH_TIME, which toggles both players at once.
		this.put(switchPitchMode1, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);

		// Syncro Player 1
		MidiStroke syncP1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 16);
		this.put(syncP1, MidiActionIds.ACTION_SP_SYNC_BPM);

		// Syncro Player 2
		MidiStroke syncP2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 24);
		this.put(syncP2, MidiActionIds.ACTION_SP_SYNC_BPM);


	}

}
