/*
 * Builds the table that turns incoming MIDI strokes from a two-deck controller into action names,
 * and rebuilds it when certain preferences change. createDefaultMap replaces the whole map with a
 * fresh HashMap, then fills it. Most controls exist once per deck, marked by a leading 1 or 2 in
 * the stroke, while shared controls use the three-argument stroke. Three preference values shape
 * the result: the pitch-button mode picks the action for four note buttons, the auto-DJ flag picks
 * the Next button's action, and the crossfader flag decides whether the crossfader is mapped at
 * all. The constructor registers the object as a preference listener, and preferenceChange calls
 * createDefaultMap again for the auto-DJ and crossfader keys.
 */
package com.solvato.midi.totalcontrol;

import com.solvato.midi.ActionConstants;
import com.solvato.midi.MidiInputMap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * This class defines the Action map for the TotalControl controller. The map is recreated on relevant "preferenceChange"-Events.
 * 
 */
public class MidiInputMap_TotalControl extends MidiInputMap implements PreferenceChangeListener{
	

    /**
     * Filled lazily by getPrefs; createDefaultMap does not use this field and calls getInstance
     * directly.
     */
    private MidiPreferences_TotalControl prefs;	
	
	/**
	 * Creates new MidiInputMap_TotalControl
	 */
	public MidiInputMap_TotalControl(String name) {
		super(name);
		// Registering here lets preferenceChange rebuild the map when the auto-DJ or crossfader
		// preference is written, for example by the TotalControl config panel's apply.
		getPrefs().addPreferencesChangeListener(this);
	}
	
	/**
	 * Fetches the singleton on first call and caches it, so later calls return the same object
	 * without another lookup.
	 */
	public MidiPreferences_TotalControl getPrefs(){
		if (prefs==null){
			prefs = MidiPreferences_TotalControl.getInstance();
		}
		return prefs;
	}

	/**
	 * Creates the default controller mapping.
	 */
	@Override
	protected void createDefaultMap() {
		// controller mapping:

		map = new HashMap<MidiStroke,String>();
		

		//Play/Stop Buttons
		MidiStroke p1_play = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 67);
		// Deck 1 Play is note 67 and deck 2 Play is note 76, both mapped to the same action; the
		// deck number in the stroke tells them apart.
		put(p1_play, ActionConstants.ACTION_SP_PLAY);
		MidiStroke p2_play = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 76);
		put(p2_play, ActionConstants.ACTION_SP_PLAY);

		//Cue
		MidiStroke p1_cue = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 51);
		put(p1_cue, ActionConstants.ACTION_SP_CUE);
		MidiStroke p2_cue = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 60);
		put(p2_cue, ActionConstants.ACTION_SP_CUE);

		//Pitch
		MidiStroke p1_pitch = new MidiStroke(1, 0, MidiInputMap.MIDI_CC, 11);
		// Pitch faders are continuous controllers, CC 11 on deck 1 and CC 12 on deck 2.
		put(p1_pitch, ActionConstants.ACTION_SP_PITCH_FADER);
		MidiStroke p2_pitch = new MidiStroke(2, 0, MidiInputMap.MIDI_CC, 12);
		put(p2_pitch, ActionConstants.ACTION_SP_PITCH_FADER);
		

		//PITCH VALUE Up
		MidiStroke p1_pitchValueUp = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 66);
		// Notes 66/65 on deck 1 and 70/69 on deck 2 are put again in the pitch-button switches
		// below with the action for the stored mode. For a stored mode outside 0 to 3, no switch
		// case matches, so only these pitch-value up and down assignments are made for those four
		// buttons.
		put(p1_pitchValueUp, ActionConstants.ACTION_SP_PITCH_VALUE_UP);
		MidiStroke p2_pitchValueUp = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 70);
		put(p2_pitchValueUp, ActionConstants.ACTION_SP_PITCH_VALUE_UP);
		
		//PITCH VALUE Down
		MidiStroke p1_pitchValueDown = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 65);
		put(p1_pitchValueDown, ActionConstants.ACTION_SP_PITCH_VALUE_DOWN);
		MidiStroke p2_pitchValueDown = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 69);
		put(p2_pitchValueDown, ActionConstants.ACTION_SP_PITCH_VALUE_DOWN);
		
		//Next
		MidiStroke next = new MidiStroke(0, MidiInputMap.MIDI_NOTE_ON, 72);
        //If auto DJ control is enabled, this button controls auto DJ
        if(MidiPreferences_TotalControl.getInstance().isControlAutoDJ()){
            // Note 72 is shared by both decks: with auto-DJ control on it triggers
            // auto-DJ-and-next, otherwise it switches vinyl/CD mode; the flag defaults to false.
            put(next, ActionConstants.ACTION_MIXER_AUTODJ_AND_NEXT);
        }
        //else use this button for switching Vinyl/CD mode
        else{
		    put(next, ActionConstants.ACTION_SP_SWITCH_VINYL_CD_MODE);
        }

		//-------------------------------------
		//Pitch buttons 
		//-------------------------------------
		int pitchButtonMode = MidiPreferences_TotalControl.getInstance().getPitchButtonMode();
	
		// PLAYER 1
		MidiStroke p1_loopPrev = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 65);
		// The mode is read once above and drives all four switches, so the four buttons always
		// follow one mode. Example: mode 3 (loop) maps deck 1 note 65 to loop-range decrease and
		// note 66 to loop activate. Mode 0, the default, maps them to pitch bend down and up.
		switch (pitchButtonMode) {

			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND :
				put(p1_loopPrev, ActionConstants.ACTION_SP_PITCH_BEND_DOWN);
				break;
			
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE :
				put(p1_loopPrev, ActionConstants.ACTION_SP_PITCH_VALUE_DOWN);
				break;

			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH :
				// Back Search
				put(p1_loopPrev, ActionConstants.ACTION_SP_SEARCH_BACKWARD);
				break;

			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP :
				// Loop -/Beats
				put(p1_loopPrev, ActionConstants.ACTION_SP_SET_LOOP_RANGE_DECREASE);
				break;
		}

		// PLAYER 2
		MidiStroke p2_loopPrev = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 69);
		// Same mode choice for deck 2's down-side button, note 69.
		switch (pitchButtonMode) {
			
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND :
		
				put(p2_loopPrev, ActionConstants.ACTION_SP_PITCH_BEND_DOWN);
				break;
		
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE :
			
				put(p2_loopPrev, ActionConstants.ACTION_SP_PITCH_VALUE_DOWN);
				break;

			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH :

				// Back Search
				put(p2_loopPrev, ActionConstants.ACTION_SP_SEARCH_BACKWARD);
				break;

			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP :
				// Loop -/Beats
				put(p2_loopPrev, ActionConstants.ACTION_SP_SET_LOOP_RANGE_DECREASE);
				break;
		}


		//-------------------------
		//Loop Forward / Next
		//-------------------------

		// PLAYER 1
		MidiStroke p1_loopForward = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 66);
		// Up-side buttons (note 66 on deck 1, 70 on deck 2) get the counterpart of the down-side
		// action; in loop mode the counterpart is loop activate rather than an increase.
		switch (pitchButtonMode) {
		
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND :
	
				put(p1_loopForward, ActionConstants.ACTION_SP_PITCH_BEND_UP);
				break;
	
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE :
					
				put(p1_loopForward, ActionConstants.ACTION_SP_PITCH_VALUE_UP);
				break;

			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH :
	
				put(p1_loopForward, ActionConstants.ACTION_SP_SEARCH_FORWARD);
				break;
				
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP :
				// toggle Loop
				put(p1_loopForward, ActionConstants.ACTION_SP_SET_LOOP_ACTIVATE);
				break;
		}

		// Player 2
		MidiStroke p2_loopForward = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 70);
		switch (pitchButtonMode) {

			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND :
	
				put(p2_loopForward, ActionConstants.ACTION_SP_PITCH_BEND_UP);
				break;
	
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE :
					
				put(p2_loopForward, ActionConstants.ACTION_SP_PITCH_VALUE_UP);
				break;

			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH :
	
				put(p2_loopForward, ActionConstants.ACTION_SP_SEARCH_FORWARD);
				break;
				
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP :
				// toggle Loop
				put(p2_loopForward, ActionConstants.ACTION_SP_SET_LOOP_ACTIVATE);
				break;
		}
		
		//Set Loop IN
		
		// PLAYER 1
		MidiStroke p1_loopIn = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 73);
		// Loop in is note 73 on deck 1 and 77 on deck 2; loop out below is 74 and 78.
		put(p1_loopIn, ActionConstants.ACTION_SP_SET_LOOP_IN);

		// PLAYER 2
		MidiStroke p2_loopIn = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 77);
		put(p2_loopIn, ActionConstants.ACTION_SP_SET_LOOP_IN);
		
		//Set Loop OUT
		
		// PLAYER 1
		MidiStroke p1_loopOut = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 74);
		put(p1_loopOut, ActionConstants.ACTION_SP_SET_LOOP_OUT);
		
		// PLAYER 2
		MidiStroke p2_loopOut = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 78);
		put(p2_loopOut, ActionConstants.ACTION_SP_SET_LOOP_OUT);

		// Sync
		// PLAYER 1
		MidiStroke p1_syncToPlayer2 = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 64);
		// Deck 1 uses note 64 and deck 2 note 71, both mapped to the same BPM sync action.
		put(p1_syncToPlayer2, ActionConstants.ACTION_SP_SYNC_BPM);
		
		// PLAYER 2
		MidiStroke p2_syncToPlayer1 = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 71);
		put(p2_syncToPlayer1, ActionConstants.ACTION_SP_SYNC_BPM);

		//CUE MIX
		MidiStroke pflMix = new MidiStroke(0, MidiInputMap.MIDI_CC, 22);
		// Cue mix has no deck number, a single CC 22 for the whole mixer.
		put(pflMix, ActionConstants.ACTION_MIXER_PFL_MIX);

		//eq
		//LOW
		// PLAYER 1
		MidiStroke p1_eqLow = new MidiStroke(1, 0, MidiInputMap.MIDI_CC, 20);
		// EQ knobs are CCs (low 20/21, mid 18/19, high 16/17 for deck 1/2); the matching kill
		// buttons are notes (low 83/84, mid 85/81, high 80/82).
		put(p1_eqLow, ActionConstants.ACTION_MIXER_EQ_LOW);

		// PLAYER 2
		MidiStroke p2_eqLow = new MidiStroke(2, 0, MidiInputMap.MIDI_CC, 21);
		put(p2_eqLow, ActionConstants.ACTION_MIXER_EQ_LOW);
		
		//kill low
		// PLAYER 1
		MidiStroke p1_eqLow_kill_on = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 83);
		put(p1_eqLow_kill_on, ActionConstants.ACTION_MIXER_EQ_LOW_KILL);
		
		// PLAYER 2
		MidiStroke p2_eqLow_kill_on = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 84);
		put(p2_eqLow_kill_on, ActionConstants.ACTION_MIXER_EQ_LOW_KILL);
		
		//MID
		// PLAYER 1
		MidiStroke p1_eqMid = new MidiStroke(1, 0, MidiInputMap.MIDI_CC, 18);
		put(p1_eqMid, ActionConstants.ACTION_MIXER_EQ_MID);

		// PLAYER 2
		MidiStroke p2_eqMid = new MidiStroke(2, 0, MidiInputMap.MIDI_CC, 19);
		put(p2_eqMid, ActionConstants.ACTION_MIXER_EQ_MID);
		
		//kill mid
		// PLAYER 1
		MidiStroke p1_eqMid_kill_on = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 85);
		put(p1_eqMid_kill_on, ActionConstants.ACTION_MIXER_EQ_MID_KILL);
		
		// PLAYER 2
		MidiStroke p2_eqMid_kill_on = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 81);
		put(p2_eqMid_kill_on, ActionConstants.ACTION_MIXER_EQ_MID_KILL);
		
		//HIGH
		// PLAYER 1
		MidiStroke p1_eqHigh = new MidiStroke(1, 0, MidiInputMap.MIDI_CC, 16);
		put(p1_eqHigh, ActionConstants.ACTION_MIXER_EQ_HIGH);

		// PLAYER 2
		MidiStroke p2_eqHigh = new MidiStroke(2, 0, MidiInputMap.MIDI_CC, 17);
		put(p2_eqHigh, ActionConstants.ACTION_MIXER_EQ_HIGH);

		//kill high
		// PLAYER 1
		MidiStroke p1_eqHigh_kill_on = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 80);
		put(p1_eqHigh_kill_on, ActionConstants.ACTION_MIXER_EQ_HIGH_KILL);
		
		// PLAYER 2
		MidiStroke p2_eqHigh_kill_on = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 82);
		put(p2_eqHigh_kill_on, ActionConstants.ACTION_MIXER_EQ_HIGH_KILL);

		//Volume
		// PLAYER 1
		MidiStroke p1_volume = new MidiStroke(1, 0, MidiInputMap.MIDI_CC, 8);
		// Channel volumes are CC 8 for deck 1 and CC 9 for deck 2.
		put(p1_volume, ActionConstants.ACTION_MIXER_VOLUME);

		// PLAYER 2
		MidiStroke p2_volume = new MidiStroke(2, 0, MidiInputMap.MIDI_CC, 9);
		put(p2_volume, ActionConstants.ACTION_MIXER_VOLUME);

		//Crossfader
        if(!MidiPreferences_TotalControl.getInstance().isDisableCrossfader()){
	        // Because the map starts from a fresh HashMap on each rebuild, turning the crossfader
	        // preference on removes the CC 10 entry entirely and turning it off brings it back.
	        MidiStroke crossfader = new MidiStroke(0, MidiInputMap.MIDI_CC, 10);
	        put(crossfader, ActionConstants.ACTION_MIXER_CROSSFADER);
        }

		//Jog a. Platter
		//JogA absolut
		MidiStroke p1_jogwheel = new MidiStroke(1, 0, MidiInputMap.MIDI_CC, 25);
		// The jog wheels are CC 25 for deck 1 and CC 24 for deck 2.
		put(p1_jogwheel, ActionConstants.ACTION_SP_JOGWHEEL);
		
		MidiStroke p2_jogwheel = new MidiStroke(2, 0, MidiInputMap.MIDI_CC, 24);
		put(p2_jogwheel, ActionConstants.ACTION_SP_JOGWHEEL);

		//GAIN
		// PLAYER 1
		MidiStroke p1_gain = new MidiStroke(1, 0, MidiInputMap.MIDI_CC, 13);
		// Gain uses CC 13 for deck 1 and CC 14 for deck 2.
		put(p1_gain, ActionConstants.ACTION_MIXER_GAIN);

		// PLAYER 2
		MidiStroke p2_gain = new MidiStroke(2, 0, MidiInputMap.MIDI_CC, 14);
		put(p2_gain, ActionConstants.ACTION_MIXER_GAIN);

		//EFFEKTE
		//Player A1-A3
		MidiStroke fx1 = new MidiStroke(1, 0, MidiInputMap.MIDI_CC, 0);
		// Deck 1 effects use CC 0 to 2 for flanger, cutoff and resonance, with on/off notes 49, 50
		// and 57; deck 2 uses CC 4 to 6 and notes 53, 54 and 61.
		put(fx1, ActionConstants.ACTION_MIXER_EFFECTS_FLANGER);
		MidiStroke fx2 = new MidiStroke(1, 0, MidiInputMap.MIDI_CC, 1);
		put(fx2, ActionConstants.ACTION_MIXER_EFFECTS_CUTOFF);
		MidiStroke fx3 = new MidiStroke(1, 0, MidiInputMap.MIDI_CC, 2);
		put(fx3, ActionConstants.ACTION_MIXER_EFFECTS_RESONANCE);

		//Player A1-A3 On/Off
		MidiStroke fx1_onff = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 49);
		put(fx1_onff, ActionConstants.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);

		MidiStroke fx2_onff = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 50);
		put(fx2_onff, ActionConstants.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

		MidiStroke fx3_onoff = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 57);
		put(fx3_onoff, ActionConstants.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

		//Player B1-B3
		MidiStroke fxB1 = new MidiStroke(2, 0, MidiInputMap.MIDI_CC, 4);
		put(fxB1, ActionConstants.ACTION_MIXER_EFFECTS_FLANGER);
		MidiStroke fxB2 = new MidiStroke(2, 0, MidiInputMap.MIDI_CC, 5);
		put(fxB2, ActionConstants.ACTION_MIXER_EFFECTS_CUTOFF);
		MidiStroke fxB3 = new MidiStroke(2, 0, MidiInputMap.MIDI_CC, 6);
		put(fxB3, ActionConstants.ACTION_MIXER_EFFECTS_RESONANCE);

		//Player B1-B3 On/Off
		MidiStroke fxB1_onff = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 53);
		put(fxB1_onff, ActionConstants.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);

		MidiStroke fxB2_onff = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 54);
		put(fxB2_onff, ActionConstants.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

		MidiStroke fxB3_onoff = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 61);
		put(fxB3_onoff, ActionConstants.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		
		// Change ToolSwitchPanel
        MidiStroke changeToolSwitchPanel = new MidiStroke(0, MidiInputMap.MIDI_NOTE_ON, 4);
        // Notes 4 and 10 are deck-independent and drive the GUI tool panel and the console mode.
        put(changeToolSwitchPanel, ActionConstants.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);

        // Change Mixer Mode
        MidiStroke changeConsoleMode = new MidiStroke(0, MidiInputMap.MIDI_NOTE_ON, 10);
        put(changeConsoleMode, ActionConstants.ACTION_MIDI_CHANGE_CONSOLE_MODE);

		// SWITCH TIME/PITCH Mode
		// PLAYER 1
		MidiStroke switchPitchMode1 = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 56);
		// Time/pitch switch is note 56 on deck 1 and 63 on deck 2.
		put(switchPitchMode1, ActionConstants.ACTION_SP_SWITCH_PITCH_TIME);
		
		// PLAYER 2
		MidiStroke switchPitchMode2 = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 63);
		put(switchPitchMode2, ActionConstants.ACTION_SP_SWITCH_PITCH_TIME);
				
		//VOLUME MASTER
		MidiStroke master = new MidiStroke(0, MidiInputMap.MIDI_CC, 23);
		put(master, ActionConstants.ACTION_MIXER_MASTER_VOLUME);
	
		//PLAYLIST		
        MidiStroke trackKnob = new MidiStroke(0, MidiInputMap.MIDI_CC, 26);
        // Master volume (CC 23), playlist scroll (CC 26) and load-selected (note 79) are shared
        // controls without a deck number.
        put(trackKnob, ActionConstants.ACTION_PL_SCROLL);
		
        MidiStroke trackKnobClick = new MidiStroke(0, MidiInputMap.MIDI_NOTE_ON, 79);
        put(trackKnobClick, ActionConstants.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);

        //Direct Focus to Deck
        MidiStroke cueSourceA = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 75);
        // Note 75 on deck 1 focuses player 1 and note 52 on deck 2 focuses player 2.
        put(cueSourceA, ActionConstants.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1);

        MidiStroke cueSourceB = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 52);
        put(cueSourceB, ActionConstants.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2);

        //Monitor on/off
        MidiStroke loadTrackA = new MidiStroke(1, 0, MidiInputMap.MIDI_NOTE_ON, 48);
        // Monitor toggle is note 48 on deck 1 and 55 on deck 2.
        put(loadTrackA, ActionConstants.ACTION_MIXER_MONITOR_ONOFF);

        MidiStroke loadTrackB = new MidiStroke(2, 0, MidiInputMap.MIDI_NOTE_ON, 55);
        put(loadTrackB, ActionConstants.ACTION_MIXER_MONITOR_ONOFF);
	}
	
	// Methods that handle preference changed events
	@Override
	public void preferenceChange(PreferenceChangeEvent evt){
		// Only the auto-DJ key and the literal "disable_crossfader" key trigger a rebuild; events
		// for any other key, including the pitch-button mode, leave the current map unchanged.
		if (evt.getKey().equals(MidiPreferences_TotalControl.CONTROL_AUTO_DJ) || evt.getKey().equals("disable_crossfader")){
			createDefaultMap();
		}
	}	

}
