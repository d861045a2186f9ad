/*
 * Maps Hercules DJ Console Steel control-change messages to application action ids and rebuilds
 * the whole table in createDefaultMap. Strokes named for player 1 use 1 as the first constructor
 * argument and player 2 strokes use 2; shared mixer and browser controls use the shorter
 * constructor. Two entries depend on preferences read during the build: the swap pitch/volume flag
 * and the scratch-button Auto-DJ flag. A later change only takes effect when the map is rebuilt.
 * The class registers itself as a preference listener so that a change of the Auto-DJ key triggers
 * that rebuild.
 */
package com.solvato.midi.hercules.steel;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class MidiInputMap_HerculesDJConsole_Steel extends MidiKeymap implements PreferenceChangeListener {

    // ---------------------------------------------------------------------------------------------

    private MidiPreferences_HerculesConsole prefs;

    // ---------------------------------------------------------------------------------------------

    public MidiInputMap_HerculesDJConsole_Steel(String name) {
        // The name passed in is the receiver's device id. Registration on the next line happens
        // after super returns, so preference events can reach this object only once the superclass
        // is set up.
        super(name);
        getPrefs().addPreferencesChangeListener(this);
    }

    // ---------------------------------------------------------------------------------------------

    public MidiPreferences_HerculesConsole getPrefs() {
        // Lazily fetches the singleton, so getPrefs can be called from the constructor before any
        // other field setup.
        if (prefs == null)
            prefs = MidiPreferences_HerculesConsole.getInstance();
        return prefs;
    }

	public void createDefaultMap(){
		// A fresh map replaces the old one instead of being cleared. A rebuild after a preference
		// change therefore drops stale assignments, such as the previous action on CC 41.
		map = new HashMap<>();
		
		// //////////////////////////////////////////////////////////////////////////////////
		// Player
		// //////////////////////////////////////////////////////////////////////////////////

		MidiStroke p1_play = new MidiStroke(1, 0, MIDI_CC, 11);
		// Most deck-2 buttons sit 24 above their deck-1 counterparts: play 11→35, cue 12→36,
		// search 10→34, sync 7→31, load 18→22, monitor 20→24. The faders don't follow this pattern
		// (pitch 49→59, volume 50→60).
		put(p1_play, MidiActionIds.ACTION_SP_PLAY);

		MidiStroke p2_play = new MidiStroke(2, 0, MIDI_CC, 35);
		put(p2_play, MidiActionIds.ACTION_SP_PLAY);

		MidiStroke p1_stop = new MidiStroke(1, 0, MIDI_CC, 13);
		// Go by the action, not the name: the stroke called stop triggers ACTION_SP_CUE, and the
		// one called cue triggers the three-button cue action.
		put(p1_stop, MidiActionIds.ACTION_SP_CUE);

		MidiStroke p2_stop = new MidiStroke(2, 0, MIDI_CC, 37);
		put(p2_stop, MidiActionIds.ACTION_SP_CUE);

		MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_CC, 12);
		put(p1_cue, MidiActionIds.ACTION_SP_CUE_VDJ_3BUTTON);

		MidiStroke p2_cue = new MidiStroke(2, 0, MIDI_CC, 36);
		put(p2_cue, MidiActionIds.ACTION_SP_CUE_VDJ_3BUTTON);

		MidiStroke p1_pitch = new MidiStroke(1, 0, MIDI_CC, 49);
		
		MidiStroke p2_pitch = new MidiStroke(2, 0, MIDI_CC, 59);
		
		// With swap on, the pitch faders (CC 49 and 59) drive volume and the volume faders (CC 50
		// and 60) drive the pitch fader action.
		boolean swapPitchVolume = MidiPreferences_HerculesConsole.getInstance().isSwapPitchVolume();
		if (swapPitchVolume) {
			put(p1_pitch, MidiActionIds.ACTION_MIXER_VOLUME);
			put(p2_pitch, MidiActionIds.ACTION_MIXER_VOLUME);
		} else {
			put(p1_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);
			put(p2_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);
		}

		// These strokes carry an explicit value. Pitch bend registers both 127 and 0 under the
		// same action, so the press and release messages both reach it.
		MidiStroke p1_pitchBendUp = new MidiStroke(1, 0, MIDI_CC, 8, 127);
		MidiStroke p1_pitchBendUp2 = new MidiStroke(1, 0, MIDI_CC, 8, 0);
		MidiStroke p1_pitchBendDown = new MidiStroke(1, 0, MIDI_CC, 17, 127);
		MidiStroke p1_pitchBendDown2 = new MidiStroke(1, 0, MIDI_CC, 17, 0);
		
		put(p1_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p1_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p1_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		put(p1_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

		MidiStroke p2_pitchBendUp = new MidiStroke(2, 0, MIDI_CC, 21, 127);
		MidiStroke p2_pitchBendUp2 = new MidiStroke(2, 0, MIDI_CC, 21, 0);
		MidiStroke p2_pitchBendDown = new MidiStroke(2, 0, MIDI_CC, 32, 127);
		MidiStroke p2_pitchBendDown2 = new MidiStroke(2, 0, MIDI_CC, 32, 0);
		
		put(p2_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p2_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p2_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		put(p2_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

		MidiStroke p1_searchForward = new MidiStroke(1, 0, MIDI_CC, 10);
		put(p1_searchForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);

		MidiStroke p2_searchForward = new MidiStroke(2, 0, MIDI_CC, 34);
		put(p2_searchForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);

		MidiStroke p1_searchBackward = new MidiStroke(1, 0, MIDI_CC, 9);
		put(p1_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

		MidiStroke p2_searchBackward = new MidiStroke(2, 0, MIDI_CC, 33);
		put(p2_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

		MidiStroke p1_loadSelectedFile = new MidiStroke(1, 0, MIDI_CC, 18);
		put(p1_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);

		MidiStroke p2_loadSelectedFile = new MidiStroke(2, 0, MIDI_CC, 22);
		put(p2_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);

		// //////////////////////////////////////////////////////////////////////////////////
		// Mixer
		// //////////////////////////////////////////////////////////////////////////////////

		/* EQ for Player 1 and 2 */
		MidiStroke p1_eqHigh = new MidiStroke(1, 0, MIDI_CC, 52);
		put(p1_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);
		MidiStroke p2_eqHigh = new MidiStroke(2, 0, MIDI_CC, 62);
		put(p2_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);
		
		MidiStroke p1_eqMid = new MidiStroke(1, 0, MIDI_CC, 53);
		put(p1_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);
		MidiStroke p2_eqMid = new MidiStroke(2, 0, MIDI_CC, 63);
		put(p2_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);
		
		MidiStroke p1_eqLow = new MidiStroke(1, 0, MIDI_CC, 54);
		put(p1_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);
		MidiStroke p2_eqLow = new MidiStroke(2, 0, MIDI_CC, 64);
		put(p2_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);

		/* Crossfader */
		MidiStroke crossfader = new MidiStroke(0, MIDI_CC, 57);
		put(crossfader, MidiActionIds.ACTION_MIXER_CROSSFADER);

		/* Player volume */
		MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 50);
		// Same swap flag as above, so each deck's pitch and volume CCs always take opposite
		// actions. One fader never ends up with both.
		put(p1_volume, swapPitchVolume ? MidiActionIds.ACTION_SP_PITCH_FADER : MidiActionIds.ACTION_MIXER_VOLUME);
		MidiStroke p2_volume = new MidiStroke(2, 0, MIDI_CC, 60);
		put(p2_volume, swapPitchVolume ? MidiActionIds.ACTION_SP_PITCH_FADER : MidiActionIds.ACTION_MIXER_VOLUME);

		/* Master volume */
		MidiStroke master_volume = new MidiStroke(0, MIDI_CC, 56);
		put(master_volume, MidiActionIds.ACTION_MIXER_MASTER_VOLUME);

		/* Monitor volume */
		MidiStroke monitor_volume = new MidiStroke(0, MIDI_CC, 58);
		// The variable is called monitor volume, but the action is the PFL mix.
		put(monitor_volume, MidiActionIds.ACTION_MIXER_PFL_MIX);

		/* Balance */
		MidiStroke balance = new MidiStroke(0, MIDI_CC, 55);
		put(balance, MidiActionIds.ACTION_MIXER_PAN);

		/* Source */
		MidiStroke bt_source1 = new MidiStroke(1, 0, MIDI_CC, 115);
		put(bt_source1, MidiActionIds.ACTION_MIXER_SOURCE);
		MidiStroke bt_source2 = new MidiStroke(2, 0, MIDI_CC, 116);
		put(bt_source2, MidiActionIds.ACTION_MIXER_SOURCE);
		
		/* Player Gain */
		MidiStroke p1_gain = new MidiStroke(1, 0, MIDI_CC, 51);
		put(p1_gain, MidiActionIds.ACTION_MIXER_GAIN);
		MidiStroke p2_gain = new MidiStroke(2, 0, MIDI_CC, 61);
		put(p2_gain, MidiActionIds.ACTION_MIXER_GAIN);


		/* Player Jogwheel */
		MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 47);
		// The two jog wheels use adjacent CCs (47 and 48) instead of the +24 spacing.
		put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
		MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 48);
		put(p2_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
		
		/* KILL EQ for deck 1 */
		MidiStroke p1_eq_high_kill = new MidiStroke(1, 0, MIDI_CC, 14);
		put(p1_eq_high_kill, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
		MidiStroke p1_eq_mid_kill = new MidiStroke(1, 0, MIDI_CC, 15);
		put(p1_eq_mid_kill, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);
		MidiStroke p1_eq_low_kill = new MidiStroke(1, 0, MIDI_CC, 16);
		put(p1_eq_low_kill, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);
		
		/* KILL EQ for deck 2 */
		MidiStroke p2_eq_high_kill = new MidiStroke(2, 0, MIDI_CC, 38);
		put(p2_eq_high_kill, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
		MidiStroke p2_eq_mid_kill = new MidiStroke(2, 0, MIDI_CC, 39);
		put(p2_eq_mid_kill, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);
		MidiStroke p2_eq_low_kill = new MidiStroke(2, 0, MIDI_CC, 40);
		put(p2_eq_low_kill, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);
		
		/* SYNC button (by bpm calculation) for deck 1 */
		MidiStroke p1_sync = new MidiStroke(1, 0, MIDI_CC, 7);
		put(p1_sync, MidiActionIds.ACTION_SP_SYNC_BPM);
		/* SYNC button (by bpm calculation) for deck 2 */
		MidiStroke p2_sync = new MidiStroke(2, 0, MIDI_CC, 31);
		put(p2_sync, MidiActionIds.ACTION_SP_SYNC_BPM);
		
		/* Sample player slots (on when pressed, off when released) */
		MidiStroke sampleplayerslot1_on = new MidiStroke(1, 0, MIDI_CC, 1, 127);
		put(sampleplayerslot1_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON);
		MidiStroke sampleplayerslot1_off = new MidiStroke(1, 0, MIDI_CC, 1, 0);
		put(sampleplayerslot1_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF);
		
		MidiStroke sampleplayerslot2_on = new MidiStroke(1, 0, MIDI_CC, 2, 127);
		put(sampleplayerslot2_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON);
		MidiStroke sampleplayerslot2_off = new MidiStroke(1, 0, MIDI_CC, 2, 0);
		put(sampleplayerslot2_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF);		
		
		MidiStroke sampleplayerslot3_on = new MidiStroke(1, 0, MIDI_CC, 3, 127);
		put(sampleplayerslot3_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON);
		MidiStroke sampleplayerslot3_off = new MidiStroke(1, 0, MIDI_CC, 3, 0);
		put(sampleplayerslot3_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF);
		
		MidiStroke sampleplayerslot4_on = new MidiStroke(1, 0, MIDI_CC, 4, 127);
		put(sampleplayerslot4_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON);
		MidiStroke sampleplayerslot4_off = new MidiStroke(1, 0, MIDI_CC, 4, 0);
		put(sampleplayerslot4_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF);
		
		MidiStroke sampleplayerslot5_on = new MidiStroke(1, 0, MIDI_CC, 5, 127);
		put(sampleplayerslot5_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON);
		MidiStroke sampleplayerslot5_off = new MidiStroke(1, 0, MIDI_CC, 5, 0);
		put(sampleplayerslot5_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF);
		
		MidiStroke sampleplayerslot6_on = new MidiStroke(1, 0, MIDI_CC, 6, 127);
		put(sampleplayerslot6_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON);
		MidiStroke sampleplayerslot6_off = new MidiStroke(1, 0, MIDI_CC, 6, 0);
		put(sampleplayerslot6_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF);
		
		// Slots 7 to 12 belong to player 2 on CC 25 to 30, which is slots 1 to 6's CC 1 to 6 plus
		// 24.
		MidiStroke sampleplayerslot7_on = new MidiStroke(2, 0, MIDI_CC, 25, 127);
		put(sampleplayerslot7_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON);
		MidiStroke sampleplayerslot7_off = new MidiStroke(2, 0, MIDI_CC, 25, 0);
		put(sampleplayerslot7_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF);
		
		MidiStroke sampleplayerslot8_on = new MidiStroke(2, 0, MIDI_CC, 26, 127);
		put(sampleplayerslot8_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON);
		MidiStroke sampleplayerslot8_off = new MidiStroke(2, 0, MIDI_CC, 26, 0);
		put(sampleplayerslot8_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF);
		
		MidiStroke sampleplayerslot9_on = new MidiStroke(2, 0, MIDI_CC, 27, 127);
		put(sampleplayerslot9_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON);
		MidiStroke sampleplayerslot9_off = new MidiStroke(2, 0, MIDI_CC, 27, 0);
		put(sampleplayerslot9_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_OFF);
		
		MidiStroke sampleplayerslot10_on = new MidiStroke(2, 0, MIDI_CC, 28, 127);
		put(sampleplayerslot10_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON);
		MidiStroke sampleplayerslot10_off = new MidiStroke(2, 0, MIDI_CC, 28, 0);
		put(sampleplayerslot10_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_OFF);
		
		MidiStroke sampleplayerslot11_on = new MidiStroke(2, 0, MIDI_CC, 29, 127);
		put(sampleplayerslot11_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_ON);
		MidiStroke sampleplayerslot11_off = new MidiStroke(2, 0, MIDI_CC, 29, 0);
		put(sampleplayerslot11_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_OFF);
		
		MidiStroke sampleplayerslot12_on = new MidiStroke(2, 0, MIDI_CC, 30, 127);
		put(sampleplayerslot12_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_ON);
		MidiStroke sampleplayerslot12_off = new MidiStroke(2, 0, MIDI_CC, 30, 0);
		put(sampleplayerslot12_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_OFF);
		
		/* Load cue points 1-3 */
		MidiStroke loadcue1_p1 = new MidiStroke(1, 0, MIDI_CC, 103);
		// Cue points use CC 103 to 105 on deck 1 and 109 to 111 on deck 2, an offset of 6.
		put(loadcue1_p1, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);
		MidiStroke loadcue2_p1 = new MidiStroke(1, 0, MIDI_CC, 104);
		put(loadcue2_p1, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2);
		MidiStroke loadcue3_p1 = new MidiStroke(1, 0, MIDI_CC, 105);
		put(loadcue3_p1, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3);
		
		MidiStroke loadcue1_p2 = new MidiStroke(2, 0, MIDI_CC, 109);
		put(loadcue1_p2, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);
		MidiStroke loadcue2_p2 = new MidiStroke(2, 0, MIDI_CC, 110);
		put(loadcue2_p2, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2);
		MidiStroke loadcue3_p2 = new MidiStroke(2, 0, MIDI_CC, 111);
		put(loadcue3_p2, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3);
		
		/* Loop IN - OUT - Activate */
		MidiStroke loadcue4_p1 = new MidiStroke(1, 0, MIDI_CC, 100, 127);
		put(loadcue4_p1, MidiActionIds.ACTION_SP_SET_LOOP_IN);
		MidiStroke loadcue5_p1 = new MidiStroke(1, 0, MIDI_CC, 101, 127);
		put(loadcue5_p1, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		MidiStroke loadcue6_p1 = new MidiStroke(1, 0, MIDI_CC, 102, 127);
		put(loadcue6_p1, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);

		MidiStroke loadcue4_p2 = new MidiStroke(2, 0, MIDI_CC, 106, 127);
		put(loadcue4_p2, MidiActionIds.ACTION_SP_SET_LOOP_IN);
		MidiStroke loadcue5_p2 = new MidiStroke(2, 0, MIDI_CC, 107, 127);
		put(loadcue5_p2, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		MidiStroke loadcue6_p2 = new MidiStroke(2, 0, MIDI_CC, 108, 127);
		put(loadcue6_p2, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
		
		/* Monitor on/off */
		MidiStroke p1_monitoronoff = new MidiStroke(1, 0, MIDI_CC, 20);
		put(p1_monitoronoff, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
		MidiStroke p2_monitoronoff = new MidiStroke(2, 0, MIDI_CC, 24);
		put(p2_monitoronoff, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
		
		/* AutoDJ */
		boolean useScratchButtonForAutoDJ = MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ();
		// CC 41 gets exactly one action per build: Auto-DJ-and-next when the preference is on,
		// otherwise the vinyl/CD mode switch.
		MidiStroke p_scratch = new MidiStroke(0, MIDI_CC, 41);
		if(useScratchButtonForAutoDJ){
		    put(p_scratch, MidiActionIds.ACTION_MIXER_AUTODJ_AND_NEXT);
		}else{
		    put(p_scratch, MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);
		}
		
		MidiStroke p_playlistnext = new MidiStroke(0, MIDI_CC, 42);
		// Go by the action: CC 42, called next, selects the previous row, and CC 43, called prev,
		// selects the next row.
		put(p_playlistnext, MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT);
		
		MidiStroke p_playlistprev = new MidiStroke(0, MIDI_CC, 43);
		put(p_playlistprev, MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT);

		MidiStroke p_playlistfocusplayer1 = new MidiStroke(0, MIDI_CC, 45);
		// CC 45 and CC 44 each move focus to the component named by their action, whatever the
		// playlistfocusplayer names say.
		put(p_playlistfocusplayer1, MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATABLE);
		
		MidiStroke p_playlistfocusplayer2 = new MidiStroke(0, MIDI_CC, 44);
		put(p_playlistfocusplayer2, MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATREE);
		
		/* TOV manual button */
		MidiStroke tovManual = new MidiStroke(0, MIDI_CC, 46);
		put(tovManual, MidiActionIds.ACTION_MIXER_TALKOVER_MANUAL);
	}

	/**
	 * Runs for every key in the watched preferences. Only the exact key string below causes a
	 * rebuild, and all other keys leave the current map in place.
	 */
	public void preferenceChange(PreferenceChangeEvent evt) {
		
	    // The "use scratch button for autodj" setting has been changed, rebuild the midi input map
	    if(evt.getKey().equals("use_scratch_button_for_autodj")){
		createDefaultMap();
	    }
	}
}
