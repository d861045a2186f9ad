/*
 * Builds the table that turns VMS4 controller MIDI strokes into player, mixer and sample-player
 * actions, and rebuilds it when the VMS4 preferences change. createDefaultMap swaps in a fresh map
 * and fills it with fixed strokes through the inherited put. It then adds the mixer strokes only
 * while the disable_mixer_controls preference is false, and that preference defaults to true. The
 * constructor registers each instance with the shared preferences singleton. preferenceChange then
 * reruns createDefaultMap whenever that key changes.
 */
package com.solvato.midi.americanAudio.vms4;

import static com.solvato.midi.MidiActionIds.*;

import com.solvato.midi.ActionCategory;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * Acts both as the keymap and as its own preference listener, so the registration in the
 * constructor is what keeps the map current.
 */
public class MidiInputMap_VMS4 extends MidiKeymap implements PreferenceChangeListener {

	/**
	 * Actions this controller needs that the shared action ids lack; each carries its own id,
	 * display name and category.
	 */
	protected enum MidiInputAction implements MidiAction {

		ACTION_MIXER_EFFECT_SELECT("mixer.effect.select", "effect select", ActionCategory.MIXER),
		ACTION_MIXER_EFFECT_CONTROL("mixer.effect.control", "effect control", ActionCategory.MIXER),
		ACTION_MIXER_EFFECT_ONOFF("mixer.effect.onoff", "effect on/off", ActionCategory.MIXER),
		ACTION_SAMPLEPLAYER_SELECT("sp.select", "slot select", ActionCategory.SAMPLEPLAYER),
		ACTION_SAMPLEPLAYER_ONOFF("sp.onff", "slot on/off", ActionCategory.SAMPLEPLAYER);

		public String id;
		public String name;
		public ActionCategory actionGroup;

		MidiInputAction(String id, String name, ActionCategory actionGroup) {
			this.id = id;
			// An empty name falls back to the id, so a display name is always non-empty; a null
			// name throws a NullPointerException here.
			this.name = name.length() > 0 ? name : id;
			this.actionGroup = actionGroup;
		}
	}
	
	/**
	 * Constructor.
	 * 
	 * @param name a descriptive name for this mapping
	 */
	public MidiInputMap_VMS4(String name) {
		super(name);

		// Registering before any map is built means a later preference change can rebuild the map;
		// each constructed instance adds one more listener to the singleton.
		MidiPreferences_VMS4.getInstance().addPreferencesChangeListener(this);
	}
	
	/**
	 * Creates a default mapping.
	 */
	@Override
	public void createDefaultMap() {
		
		// Starting from a fresh map is what lets a rebuild drop the mixer strokes after they are
		// disabled; filling the old map would leave the stale entries in place.
		map = new HashMap<>();
		MidiStroke stroke;
		
		// pitch fader moves

		stroke = new MidiStroke(0,MIDI_PITCH_BEND);
			// The player id is set after construction because the two-argument constructor takes
			// none; stroke 0 goes to player 1.
			stroke.setPlayerID(1);
		put(stroke,ACTION_SP_PITCH_FADER);

		// Stroke 1 carries player id 2, so both pitch faders map to the same action and differ
		// only by player.
		stroke = new MidiStroke(1,MIDI_PITCH_BEND);
			stroke.setPlayerID(2);
		put(stroke,ACTION_SP_PITCH_FADER);


		// mixer moves
		// mixer fx
		put(new MidiStroke(1,0,MIDI_CC,36),MidiInputAction.ACTION_MIXER_EFFECT_SELECT);
		// Player 1 uses controller numbers 36 to 39 and player 2 uses 41 to 44 for the same four
		// actions.
		put(new MidiStroke(1,0,MIDI_CC,37),MidiInputAction.ACTION_MIXER_EFFECT_CONTROL);
		// sample player
		put(new MidiStroke(1,0,MIDI_CC,38),MidiInputAction.ACTION_SAMPLEPLAYER_SELECT);
		put(new MidiStroke(1,0,MIDI_CC,39),ACTION_SAMPLEPLAYER_VOLUME);

		// mixer fx
		put(new MidiStroke(2,0,MIDI_CC,41),MidiInputAction.ACTION_MIXER_EFFECT_SELECT);
		put(new MidiStroke(2,0,MIDI_CC,42),MidiInputAction.ACTION_MIXER_EFFECT_CONTROL);
		// sample player
		put(new MidiStroke(2,0,MIDI_CC,43),MidiInputAction.ACTION_SAMPLEPLAYER_SELECT);
		put(new MidiStroke(2,0,MIDI_CC,44),ACTION_SAMPLEPLAYER_VOLUME);


		// turn deck main jogwheel
		put(new MidiStroke(1,0,MIDI_CC,48),ACTION_SP_JOGWHEEL);
		// Two controller numbers per deck go to the jogwheel action: 48 and 49 for player 1, and
		// 50 and 51 for player 2.
		put(new MidiStroke(1,0,MIDI_CC,49),ACTION_SP_JOGWHEEL);

		put(new MidiStroke(2,0,MIDI_CC,50),ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2,0,MIDI_CC,51),ACTION_SP_JOGWHEEL);

		// touch deck main jogwheel

		put(new MidiStroke(1,0,MIDI_NOTE_ON,79),ACTION_SP_JOGWHEEL_TOUCH_ON);
		// Touch and release of the same note go to separate actions, so the pair must stay in step
		// when the note number changes.
		put(new MidiStroke(1,0,MIDI_NOTE_OFF,79),ACTION_SP_JOGWHEEL_TOUCH_OFF);

		put(new MidiStroke(2,0,MIDI_NOTE_ON,80),ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(2,0,MIDI_NOTE_OFF,80),ACTION_SP_JOGWHEEL_TOUCH_OFF);

		
		// --------- mapping slot controls ------------

		// note on/off of buttons on vms4 board
		// 1-8 for deck 1
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,18,127),ACTION_SAMPLEPLAYER_SLOT1_ON);
		// The on and off strokes for a slot share a note number but pass different last arguments,
		// 127 and 64.
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,18,64),ACTION_SAMPLEPLAYER_SLOT1_OFF);
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,19,127),ACTION_SAMPLEPLAYER_SLOT2_ON);
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,19,64),ACTION_SAMPLEPLAYER_SLOT2_OFF);
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,20,127),ACTION_SAMPLEPLAYER_SLOT3_ON);
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,20,64),ACTION_SAMPLEPLAYER_SLOT3_OFF);
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,21,127),ACTION_SAMPLEPLAYER_SLOT4_ON);
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,21,64),ACTION_SAMPLEPLAYER_SLOT4_OFF);
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,52,127),ACTION_SAMPLEPLAYER_SLOT5_ON);
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,52,64),ACTION_SAMPLEPLAYER_SLOT5_OFF);
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,53,127),ACTION_SAMPLEPLAYER_SLOT6_ON);
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,53,64),ACTION_SAMPLEPLAYER_SLOT6_OFF);
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,54,127),ACTION_SAMPLEPLAYER_SLOT7_ON);
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,54,64),ACTION_SAMPLEPLAYER_SLOT7_OFF);
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,55,127),ACTION_SAMPLEPLAYER_SLOT8_ON);
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,55,64),ACTION_SAMPLEPLAYER_SLOT8_OFF);
		// 9-16 for deck 2
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,23,127),ACTION_SAMPLEPLAYER_SLOT9_ON);
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,23,64),ACTION_SAMPLEPLAYER_SLOT9_OFF);
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,24,127),ACTION_SAMPLEPLAYER_SLOT10_ON);
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,24,64),ACTION_SAMPLEPLAYER_SLOT10_OFF);
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,25,127),ACTION_SAMPLEPLAYER_SLOT11_ON);
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,25,64),ACTION_SAMPLEPLAYER_SLOT11_OFF);
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,26,127),ACTION_SAMPLEPLAYER_SLOT12_ON);
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,26,64),ACTION_SAMPLEPLAYER_SLOT12_OFF);
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,57,127),ACTION_SAMPLEPLAYER_SLOT13_ON);
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,57,64),ACTION_SAMPLEPLAYER_SLOT13_OFF);
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,58,127),ACTION_SAMPLEPLAYER_SLOT14_ON);
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,58,64),ACTION_SAMPLEPLAYER_SLOT14_OFF);
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,59,127),ACTION_SAMPLEPLAYER_SLOT15_ON);
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,59,64),ACTION_SAMPLEPLAYER_SLOT15_OFF);
		put(new MidiStroke(-1,0,MIDI_NOTE_ON,60,127),ACTION_SAMPLEPLAYER_SLOT16_ON);
		put(new MidiStroke(-1,0,MIDI_NOTE_OFF,60,64),ACTION_SAMPLEPLAYER_SLOT16_OFF);

		// Both players share one button layout, shifted by the offset below.
		for (int playerID : new int[] {1,2})
		{
			// offset activity by player : 0 for player 1, 34 for player 2 
			int offset = ( (playerID==1) ? 0 : 34);
			
			// Every button in this block is mapped for both the on and off commands, so the action
			// sees release as well as press.
			for (int midiCommand : new int[] {MIDI_NOTE_ON,MIDI_NOTE_OFF})
			{
				// For example, player 2's cue button is note 34 + 12 = 46 and player 1's is note
				// 12.
				put(new MidiStroke(playerID,0,midiCommand,offset + 12),ACTION_SP_CUE);
				put(new MidiStroke(playerID,0,midiCommand,offset + 13),ACTION_SP_PLAY);
				put(new MidiStroke(playerID,0,midiCommand,offset + 14),ACTION_SP_DIRECT_PLAY);
				put(new MidiStroke(playerID,0,midiCommand,offset + 15),ACTION_SP_PITCH_BEND_DOWN);
				put(new MidiStroke(playerID,0,midiCommand,offset + 16),ACTION_SP_PITCH_BEND_UP);
				put(new MidiStroke(playerID,0,midiCommand,offset + 17),ACTION_SP_SYNC_BPM);
				put(new MidiStroke(playerID,0,midiCommand,offset + 27),MidiInputAction.ACTION_MIXER_EFFECT_ONOFF);
				put(new MidiStroke(playerID,0,midiCommand,offset + 29),MidiInputAction.ACTION_SAMPLEPLAYER_ONOFF);

				put(new MidiStroke(playerID,0,midiCommand,offset + 31),ACTION_SP_SET_LOOP_IN);
				put(new MidiStroke(playerID,0,midiCommand,offset + 32),ACTION_SP_SET_LOOP_OUT);
				put(new MidiStroke(playerID,0,midiCommand,offset + 34),ACTION_SP_SET_LOOP_ACTIVATE);
				put(new MidiStroke(playerID,0,midiCommand,offset + 39),ACTION_SP_SWITCH_VINYL_CD_MODE);
				// This stroke differs from the one above only in its second argument, 1 instead of
				// 0, which lets one button carry two actions.
				put(new MidiStroke(playerID,1,midiCommand,offset + 39),ACTION_SP_SWITCH_PITCH_TIME);
				put(new MidiStroke(playerID,0,midiCommand,offset + 40),ACTION_SP_SEARCH_BACKWARD);
				put(new MidiStroke(playerID,1,midiCommand,offset + 40),ACTION_SP_SET_LOOP_RANGE_DECREASE);
				put(new MidiStroke(playerID,0,midiCommand,offset + 41),ACTION_SP_SEARCH_FORWARD);
				put(new MidiStroke(playerID,1,midiCommand,offset + 41),ACTION_SP_SET_LOOP_RANGE_INCREASE);

				// effect buttons
				put(new MidiStroke(playerID,0,midiCommand,(playerID == 1 ? 84 : 86)),MidiInputAction.ACTION_SAMPLEPLAYER_ONOFF);
				
			}

			// mapped for note on only
			put(new MidiStroke(playerID,0,MIDI_NOTE_ON,offset + 22),ACTION_SP_TOGGLE_PITCHRANGE);
			// These two buttons, like the pitch-range toggle above, are mapped for note on only,
			// so a release does nothing.
			put(new MidiStroke(playerID,0,MIDI_NOTE_ON,(playerID == 1 ? 83 : 85)),MidiInputAction.ACTION_MIXER_EFFECT_ONOFF);
		}

		// now create MIDI map for Mixer controls if not disabled in preferences
		if (!MidiPreferences_VMS4.getInstance().isDisableMixerControls())
			createDefaultMapForMixerControls();		
	}
	
	/**
	 * Creates MIDI map for mixer controls.
	 */
	private void createDefaultMapForMixerControls() {
		
		// Player 1 has effects on 1 to 3 and channel controls on 5 to 9. Player 2 has channel
		// controls on 10 to 14 and effects on 16 to 18.
		put(new MidiStroke(1,0,MIDI_CC, 1),ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(1,0,MIDI_CC, 2),ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(1,0,MIDI_CC, 3),ACTION_MIXER_EFFECTS_RESONANCE);
		put(new MidiStroke(1,0,MIDI_CC, 5),ACTION_MIXER_GAIN);
		put(new MidiStroke(1,0,MIDI_CC, 6),ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(1,0,MIDI_CC, 7),ACTION_MIXER_EQ_MID);
		put(new MidiStroke(1,0,MIDI_CC, 8),ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(1,0,MIDI_CC, 9),ACTION_MIXER_VOLUME);

		put(new MidiStroke(2,0,MIDI_CC,10),ACTION_MIXER_GAIN);
		put(new MidiStroke(2,0,MIDI_CC,11),ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2,0,MIDI_CC,12),ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2,0,MIDI_CC,13),ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2,0,MIDI_CC,14),ACTION_MIXER_VOLUME);
		put(new MidiStroke(2,0,MIDI_CC,16),ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(2,0,MIDI_CC,17),ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(2,0,MIDI_CC,18),ACTION_MIXER_EFFECTS_RESONANCE);
		
		// These shared controls use -1 in the first argument like the slot buttons, not a player
		// id.
		put(new MidiStroke(-1,0,MIDI_CC,28),ACTION_MIXER_MASTER_VOLUME);
		put(new MidiStroke(-1,0,MIDI_CC,29),ACTION_MIXER_PAN);

		put(new MidiStroke(-1,0,MIDI_CC,31),ACTION_MIXER_CROSSFADER);

		put(new MidiStroke(-1,0,MIDI_CC,34),ACTION_MIXER_PFL_MIX);
		
		// The monitor button is mapped for note on only, at note 43 for player 1 and 44 for player
		// 2.
		for (int playerID : new int[] {1,2})
		{
			// monitor button: note 43 for player 1, 44 for player 2
			put(new MidiStroke(playerID,0,MIDI_NOTE_ON,(playerID == 1 ? 43 : 44)),ACTION_MIXER_MONITOR_ONOFF);
		}

	}

	/**
	 * Notification upon change of VMS4 preferences; rebuilds the map when the mixer controls setting changes.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent event) {

		// The literal equals MidiPreferences_VMS4.DISABLE_MIXER_CONTROLS; changes to any other key
		// leave the map untouched.
		if (event.getKey().equals("disable_mixer_controls")) {
			// The rebuild reads the current preference again rather than the event's value, so the
			// new setting decides whether mixer strokes are added.
			createDefaultMap();
		}
	}
}
