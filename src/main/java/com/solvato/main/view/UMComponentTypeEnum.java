/*
 * Defines the fixed set of user-interface controls (buttons and faders), each pairing a lowercase
 * type id with the Target it acts on. getText looks up a display label through the SwingFactory_HC
 * message lookup using the type id, and falls back to the raw id, and toString returns that label.
 * getObservableUIComponentType joins the target and type into one key string used to build
 * observables, and the two static helpers scan values() to resolve such a key or to collect every
 * target in use. Constants carry no other state besides the shared factory handle obtained when
 * the enum class initialises.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.target.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * Button and Fader with the UM-specific types. Used to construct the observables by the Target + Type.
 * Add every type which is used within the UM gui here.
 * 
 * 
 */
public enum UMComponentTypeEnum {

	/**
	 * Sound player controls, all bound to TARGET_SOUNDPLAYER. The type string, not the constant
	 * name, is what getText and the observable key use, so SP_BUTTON_PLAYER_ACTIVATE is looked up
	 * as "sp_button_player_active", and mixed-case ids such as "sp_button_framesearchForward" must
	 * match the message ids character for character.
	 */
	SP_BUTTON_PLAY("sp_button_play", Target.TARGET_SOUNDPLAYER), SP_BUTTON_PAUSE("sp_button_pause",
			Target.TARGET_SOUNDPLAYER), SP_BUTTON_CUE("sp_button_cue", Target.TARGET_SOUNDPLAYER), SP_BUTTON_CUEPLAY(
			"sp_button_cueplay", Target.TARGET_SOUNDPLAYER), SP_BUTTON_PLAYER_ACTIVATE("sp_button_player_active",
			Target.TARGET_SOUNDPLAYER), SP_BUTTON_FRAMESEARCH_FORWARD("sp_button_framesearchForward",
			Target.TARGET_SOUNDPLAYER), SP_BUTTON_FRAMESEARCH_BACKWARD("sp_button_framesearchBackward",
			Target.TARGET_SOUNDPLAYER), SP_BUTTON_TRACK_FORWARD("sp_button_TrackForward", Target.TARGET_SOUNDPLAYER), SP_BUTTON_TRACK_BACKWARD(
			"sp_button_TrackBackward", Target.TARGET_SOUNDPLAYER), SP_BUTTON_PITCHBEND_UP("sp_button_pitchBendUp",
			Target.TARGET_SOUNDPLAYER), SP_BUTTON_PITCHBEND_DOWN("sp_button_pitchBendDown", Target.TARGET_SOUNDPLAYER), SP_BUTTON_PITCHVALUE_UP(
			"sp_button_pitchValueUp", Target.TARGET_SOUNDPLAYER), SP_BUTTON_PITCHVALUE_DOWN(
			"sp_button_pitchValueDown", Target.TARGET_SOUNDPLAYER), SP_BUTTON_PITCHRESET("sp_button_pitchReset",
			Target.TARGET_SOUNDPLAYER), SP_FADER_PITCH("sp_fader_pitch", Target.TARGET_SOUNDPLAYER), SP_BUTTON_PITCHCONFIG(
			"sp_button_pitchConfig", Target.TARGET_SOUNDPLAYER), SP_BUTTON_SET_LOOP_IN("sp_button_loop_in",
			Target.TARGET_SOUNDPLAYER), SP_BUTTON_SET_LOOP_OUT("sp_button_loop_out", Target.TARGET_SOUNDPLAYER), SP_BUTTON_SET_LOOP_ACTIVATE(
			"sp_button_loop_activate", Target.TARGET_SOUNDPLAYER), SP_BUTTON_LOOP_DECREASE("sp_button_loop_decrease",
			Target.TARGET_SOUNDPLAYER), SP_BUTTON_LOOP_INCREASE("sp_button_loop_increase", Target.TARGET_SOUNDPLAYER), SP_BUTTON_SWITCH_PITCH_TIME(
			"sp_button_switch_pitch_time", Target.TARGET_SOUNDPLAYER), SP_BUTTON_SYNC("sp_button_sync",
			Target.TARGET_SOUNDPLAYER), SP_BUTTON_CUEPOINT_1("sp_button_cuepoint_1", Target.TARGET_SOUNDPLAYER), 
			/**
			 * Cue point buttons 1 to 6 follow the same pattern as the constants above; a new cue
			 * point needs its own constant with the next numbered type string.
			 */
			SP_BUTTON_CUEPOINT_2("sp_button_cuepoint_2", Target.TARGET_SOUNDPLAYER), 
			SP_BUTTON_CUEPOINT_3("sp_button_cuepoint_3", Target.TARGET_SOUNDPLAYER),
			SP_BUTTON_CUEPOINT_4("sp_button_cuepoint_4", Target.TARGET_SOUNDPLAYER),
			SP_BUTTON_CUEPOINT_5("sp_button_cuepoint_5", Target.TARGET_SOUNDPLAYER),
			SP_BUTTON_CUEPOINT_6("sp_button_cuepoint_6", Target.TARGET_SOUNDPLAYER),
	

	/**
	 * Mixer controls for EQ, effects, monitor, mute, crossfader and per-player gain, all bound to
	 * TARGET_MIXER.
	 */
	MIXER_BUTTON_EQ_HIGH_PLAYER_KILL("eq_button_high_player_kill", Target.TARGET_MIXER), MIXER_BUTTON_EQ_MID_PLAYER_KILL(
			"eq_button_mid_player_kill", Target.TARGET_MIXER), MIXER_BUTTON_EQ_LOW_PLAYER_KILL(
			"eq_button_low_player_kill", Target.TARGET_MIXER), MIXER_FADER_EQ_HIGH("mixer_fader_eq_high",
			Target.TARGET_MIXER), MIXER_FADER_EQ_MID("mixer_fader_eq_mid", Target.TARGET_MIXER), MIXER_FADER_EQ_LOW(
			"mixer_fader_eq_low", Target.TARGET_MIXER), MIXER_BUTTON_FX_FLANGER_PLAYER("fx_button_flanger_player",
			Target.TARGET_MIXER), MIXER_BUTTON_FX_CUTOFF_PLAYER("fx_button_cutoff_player", Target.TARGET_MIXER), MIXER_BUTTON_FX_RESONANCE_PLAYER(
			"fx_button_resonance_player", Target.TARGET_MIXER), MIXER_FADER_FX_FLANGER_PLAYER("fx_fader_flanger_player",
			Target.TARGET_MIXER), MIXER_FADER_FX_CUTOFF_PLAYER("fx_fader_cutoff_player", Target.TARGET_MIXER), MIXER_FADER_FX_RESONANCE_PLAYER(
			"fx_fader_resonance_player", Target.TARGET_MIXER), MIXER_FADER_FX_PAN_PLAYER("fx_fader_pan_player",
			Target.TARGET_MIXER), MIXER_BUTTON_MONITORBUTTON_PLAYER("mixer_button_monitor_player", Target.TARGET_MIXER), MIXER_BUTTON_MUTEBUTTON_PLAYER(
			"mixer_button_mute_player", Target.TARGET_MIXER), MIXER_BUTTON_TALK_OVER("mixer_button_talk_over",
			Target.TARGET_MIXER), MIXER_BUTTON_AUTODJ("mixer_button_autodj", Target.TARGET_MIXER), MIXER_BUTTON_FADE_NEXT_BUTTON(
			"mixer_button_next_button", Target.TARGET_MIXER), MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT(
			"mixer_button_crossfader_left", Target.TARGET_MIXER), MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER(
			"mixer_button_crossfader_center", Target.TARGET_MIXER), MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT(
			"mixer_button_crossfader_right", Target.TARGET_MIXER), MIXER_BUTTON_MASTER_SYNC("mixer_button_master_sync",
			Target.TARGET_MIXER), MIXER_FADER_CROSSFADER("mixer_fader_crossfader", Target.TARGET_MIXER), MIXER_FADER_FADINGDURATION(
			"mixer_fader_fadingduration", Target.TARGET_MIXER), MIXER_FADER_VOLUME("mixer_fader_volume",
			Target.TARGET_MIXER), MIXER_FADER_MONITOR("mixer_fader_monitor", Target.TARGET_MIXER), MIXER_FADER_GAIN_PLAYER(
			"mixer_fader_gain_player", Target.TARGET_MIXER), 
	
	/**
	 * First sample player widget: slots 1 to 16 plus the preview button and its faders, all bound
	 * to TARGET_WIDGET.
	 */
	SAMPLEPLAYER_BUTTON_SLOT1("sampleplayer_button_slot1", Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_SLOT2(
			"sampleplayer_button_slot2", Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_SLOT3("sampleplayer_button_slot3",
			Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_SLOT4("sampleplayer_button_slot4", Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_SLOT5(
			"sampleplayer_button_slot5", Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_SLOT6("sampleplayer_button_slot6",
			Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_SLOT7("sampleplayer_button_slot7", Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_SLOT8(
			"sampleplayer_button_slot8", Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_SLOT9("sampleplayer_button_slot9",
			Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_SLOT10("sampleplayer_button_slot10", Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_SLOT11(
			"sampleplayer_button_slot11", Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_SLOT12("sampleplayer_button_slot12",
			Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_SLOT13("sampleplayer_button_slot13", Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_SLOT14(
			"sampleplayer_button_slot14", Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_SLOT15(
			"sampleplayer_button_slot15", Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_SLOT16(
			"sampleplayer_button_slot16", Target.TARGET_WIDGET), SAMPLEPLAYER_BUTTON_PREVIEWBUTTON(
			"sampleplayer_button_previewbutton", Target.TARGET_WIDGET), SAMPLEPLAYER_FADER_VOLUME(
			"sampleplayer_fader_volume", Target.TARGET_WIDGET), SAMPLEPLAYER_FADER_SPEED("sampleplayer_fader_speed",
			Target.TARGET_WIDGET), SAMPLEPLAYER_FADER_VOLUME_PLAYOVER("sampleplayer_fader_volume_playover",
			Target.TARGET_WIDGET), 
			/**
			 * Slots 17 to 32 are declared after the sample player faders, so ordinal() and
			 * values() order do not follow slot number. Code that walks values() sees slot 16,
			 * then the preview and fader entries, then slot 17.
			 */
			SAMPLEPLAYER_BUTTON_SLOT17("sampleplayer_button_slot17", Target.TARGET_WIDGET), 
			SAMPLEPLAYER_BUTTON_SLOT18("sampleplayer_button_slot18", Target.TARGET_WIDGET),
			SAMPLEPLAYER_BUTTON_SLOT19("sampleplayer_button_slot19", Target.TARGET_WIDGET), 
			SAMPLEPLAYER_BUTTON_SLOT20("sampleplayer_button_slot20", Target.TARGET_WIDGET),
			SAMPLEPLAYER_BUTTON_SLOT21("sampleplayer_button_slot21", Target.TARGET_WIDGET), 
			SAMPLEPLAYER_BUTTON_SLOT22("sampleplayer_button_slot22", Target.TARGET_WIDGET), 
			SAMPLEPLAYER_BUTTON_SLOT23("sampleplayer_button_slot23", Target.TARGET_WIDGET), 
			SAMPLEPLAYER_BUTTON_SLOT24("sampleplayer_button_slot24", Target.TARGET_WIDGET), 
			SAMPLEPLAYER_BUTTON_SLOT25("sampleplayer_button_slot25", Target.TARGET_WIDGET),
			SAMPLEPLAYER_BUTTON_SLOT26("sampleplayer_button_slot26", Target.TARGET_WIDGET),
			SAMPLEPLAYER_BUTTON_SLOT27("sampleplayer_button_slot27", Target.TARGET_WIDGET), 
			SAMPLEPLAYER_BUTTON_SLOT28("sampleplayer_button_slot28", Target.TARGET_WIDGET), 
			SAMPLEPLAYER_BUTTON_SLOT29("sampleplayer_button_slot29", Target.TARGET_WIDGET),
			SAMPLEPLAYER_BUTTON_SLOT30("sampleplayer_button_slot30", Target.TARGET_WIDGET),
			SAMPLEPLAYER_BUTTON_SLOT31("sampleplayer_button_slot31", Target.TARGET_WIDGET),
			SAMPLEPLAYER_BUTTON_SLOT32("sampleplayer_button_slot32", Target.TARGET_WIDGET),
			
	/**
	 * Second sample player, special effects, master section, tables, general mode and view
	 * switches, preview player and widget header buttons. Each constant carries its own target, so
	 * neighbouring entries in this run belong to different targets.
	 */
	SAMPLEPLAYER2_BUTTON_PREVIEWBUTTON(
			"sampleplayer2_button_previewbutton", Target.TARGET_WIDGET), SAMPLEPLAYER2_FADER_VOLUME(
			"sampleplayer2_fader_volume", Target.TARGET_WIDGET), SAMPLEPLAYER2_FADER_SPEED("sampleplayer2_fader_speed",
			Target.TARGET_WIDGET), SAMPLEPLAYER2_FADER_VOLUME_PLAYOVER("sampleplayer2_fader_volume_playover",
			Target.TARGET_WIDGET), SPECIAL_FX_BUTTON_BRAKE("special_fx_button_brake", Target.TARGET_WIDGET), SPECIAL_FX_BUTTON_SPIN_FORWARD(
			"special_fx_button_spin_forward", Target.TARGET_WIDGET), SPECIAL_FX_BUTTON_SPIN_BACKWARD(
			"special_fx_button_spin_backward", Target.TARGET_WIDGET), SPECIAL_FX_BUTTON_REVERSE(
			"special_fx_button_reverse", Target.TARGET_WIDGET), SPECIAL_FX_BUTTON_BEATGRID(
			"special_fx_button_beat_grid", Target.TARGET_WIDGET), SPECIAL_FX_BUTTON_SPEED_UP(
			"special_fx_button_speed_up", Target.TARGET_WIDGET), MASTER_BUTTON_MUTE("master_button_mute",
			Target.TARGET_MASTER), MASTER_BUTTON_EQ("master_button_eq", Target.TARGET_MASTER), MASTER_BUTTON_EQ_MENU(
			"master_button_eq_menu", Target.TARGET_MASTER), MASTER_BUTTON_AGC_ON_OFF("master_button_agc",
			Target.TARGET_MASTER), MASTER_BUTTON_RECORDING_ON_OFF("master_button_recording", Target.TARGET_MASTER), MASTER_BUTTON_RECORDING_CONFIG(
			"master_button_recording_config", Target.TARGET_MASTER), MASTER_FADER_GAIN("master_fader_gain",
			Target.TARGET_MASTER), MASTER_FADER_VOLUME("master_fader_volume", Target.TARGET_MASTER), MASTER_FADER_AGC_COMPRESSOR(
			"master_fader_agc_compressor", Target.TARGET_MASTER), MASTER_FADER_AGC_DELAY("master_fader_agc_delay",
			Target.TARGET_MASTER), MASTER_FADER_AGC_THRESHOLD("master_fader_agc_threshold", Target.TARGET_MASTER), MASTER_FADER_RECORDING_GAIN(
			"master_fader_recording_gain", Target.TARGET_MASTER), TABLES_BUTTON_SWITCH_SINGLE_TRACKS(
			"tables_button_switch_single_tracks", Target.TARGET_TABLES), TABLES_BUTTON_SWITCH_PARTY_DJ_MODE(
			"tables_button_switch_party_dj_mode", Target.TARGET_TABLES), TABLES_BUTTON_SWITCH_KARAOKE_MODE(
			"tables_button_switch_karaoke_mode", Target.TARGET_TABLES), GENERAL_BUTTON_MODE_ARCHIVE(
			"general_button_mode_archive", Target.TARGET_GENERAL), GENERAL_BUTTON_MODE_MIXER(
			"general_button_mode_mixer", Target.TARGET_GENERAL), GENERAL_BUTTON_MODE_MASTER(
			"general_button_mode_master", Target.TARGET_GENERAL), GENERAL_BUTTON_MODE_INPUTS(
			"general_button_mode_inputs", Target.TARGET_GENERAL), GENERAL_BUTTON_VIEW_2PLAYLIST(
			"general_button_view_2playlist", Target.TARGET_GENERAL), GENERAL_BUTTON_VIEW_WAITLIST(
			"general_button_view_waitlist", Target.TARGET_GENERAL), GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD(
			"general_button_previewplayer_search_backward", Target.TARGET_GENERAL), GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD(
			"general_button_previewplayer_search_forward", Target.TARGET_GENERAL), GENERAL_BUTTON_PREVIEWPLAYER_TRACK_BACKWARD(
			"general_button_previewplayer_track_backward", Target.TARGET_GENERAL), GENERAL_BUTTON_PREVIEWPLAYER_TRACK_FORWARD(
			"general_button_previewplayer_track_forward", Target.TARGET_GENERAL), GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP(
			"general_button_previewplayer_play_stop", Target.TARGET_GENERAL), WIDGET_BUTTON_EXPAND("widget_button_expand", Target.TARGET_WIDGET),
	/**
	 * The generic widget remove and menu buttons share TARGET_WIDGET with the widget-specific
	 * variants that follow.
	 */
	WIDGET_BUTTON_REMOVE("widget_button_remove", Target.TARGET_WIDGET),
	/**
	 * PLAYLIST_BUTTON_SINGLE_TRACKS at the end of this run is bound to TARGET_TABLES, not
	 * TARGET_WIDGET, so it falls under the tables target in getUsedUMActionTargets and in its
	 * observable key.
	 */
	WIDGET_BUTTON_MENU("widget_button_menu", Target.TARGET_WIDGET), WIDGET_BUTTON_EXPAND_SPECIAL_FX(
			"widget_button_expand_special_fx", Target.TARGET_WIDGET), WIDGET_BUTTON_EXPAND_SAMPLEPLAYER(
			"widget_button_expand_sampleplayer", Target.TARGET_WIDGET), WIDGET_BUTTON_MENU_SAMPLEPLAYER(
			"widget_button_menu_sampleplayer", Target.TARGET_WIDGET), WIDGET_BUTTON_EXPAND_WISHLIST(
			"widget_button_expand_wishlist", Target.TARGET_WIDGET), WIDGET_BUTTON_REMOVE_WISHLIST(
			"widget_button_remove_wishlist", Target.TARGET_WIDGET), WIDGET_BUTTON_MENU_WISHLIST(
			"widget_button_menu_wishlist", Target.TARGET_WIDGET), WIDGET_BUTTON_ADD_WISHLIST(
			"widget_button_add_wishlist", Target.TARGET_WIDGET), WIDGET_BUTTON_EXPAND_VIDEO(
			"widget_button_expand_video", Target.TARGET_WIDGET), WIDGET_BUTTON_MENU_VIDEO("widget_button_menu_video",
			Target.TARGET_WIDGET), WIDGET_BUTTON_LOCK_VIDEO("widget_button_lock_video", Target.TARGET_WIDGET), WIDGET_BUTTON_UNDOCK_VIDEO(
			"widget_button_undock_video", Target.TARGET_WIDGET), WIDGET_FADER_CROSSFADER_VIDEO(
			"widget_fader_crossfader_video", Target.TARGET_WIDGET), WIDGET_BUTTON_EXPAND_HOTCUE(
			"widget_button_expand_hotcue", Target.TARGET_WIDGET), WIDGET_BUTTON_MENU_HOTCUE(
			"widget_button_menu_hotcue", Target.TARGET_WIDGET), WIDGET_BUTTON_EXPAND_NOTEBLOCK(
			"widget_button_expand_noteblock", Target.TARGET_WIDGET), WIDGET_BUTTON_MENU_NOTEBLOCK(
			"widget_button_menu_noteblock", Target.TARGET_WIDGET), WIDGET_MENU_SPECIAL_FX(
			"widget_button_menu_special_fx", Target.TARGET_WIDGET), PLAYLIST_BUTTON_SINGLE_TRACKS(
			"playlist_button_single_tracks", Target.TARGET_TABLES),

	/**
	 * Input controls end the constant list; the semicolon after INPUTS_BUTTON_ONOFF separates the
	 * constants from the fields and methods.
	 */
	INPUTS_BUTTON_CONFIG("inputs_button_config", Target.TARGET_INPUTS), INPUTS_BUTTON_ONOFF("inputs_button_onoff",
			Target.TARGET_INPUTS);

	/**
	 * Lowercase id that serves both as the message lookup key in getText and as the second half of
	 * the observable key.
	 */
	public String type;
	/**
	 * Target this control acts on; it forms the first half of the observable key and is what
	 * getUsedUMActionTargets collects.
	 */
	public Target target;

	/**
	 * Instance field initialiser, so it runs once per constant as each constant is constructed
	 * during enum class initialisation; getInstance is therefore called before any constant can be
	 * used.
	 */
	private SwingFactory_HC sf = SwingFactory_HC.getInstance();

	/**
	 * Enum constructors are implicitly private and run only for the constants declared above, so
	 * type and target are set exactly once per constant here.
	 */
	private UMComponentTypeEnum(String type, Target target) {
		this.type = type;
		this.target = target;
	}

	/**
	 * Get the text to display for the component. Falls back to the type if no text is set.
	 * 
	 * @return the text to display
	 */
	public final String getText() {
		// Builds a lookup path from the type id, e.g. SP_BUTTON_PLAY queries
		// "actions/action[@id='sp_button_play']/text". The label is looked up again on every call,
		// not cached.
		String msg = sf.createMessageNew(String.format("actions/action[@id='%s']/text", this.type));

		// Both a null result and an empty string fall back to the id, so a missing or blank entry
		// shows "sp_button_play" instead of nothing.
		if (msg == null || msg.length() <= 0) {
			msg = this.type;
		}

		return msg;
	}

	/**
	 * Overridden so that string conversion, concatenation and renderers show the looked-up label,
	 * not the constant name; name() still returns the constant name, and valueOf relies on that,
	 * so it is unaffected.
	 */
	@Override
	public final String toString() {
		return getText();
	}

	/**
	 * Returns the raw id, never the label; use this instead of toString wherever a stable key is
	 * needed.
	 */
	public final String getType() {
		return this.type;
	}

	public final Target getTarget() {
		return this.target;
	}

	/**
	 * Get a single string which is constructed by the target and the type, e.g. "target_value"(without the ")
	 * 
	 * @return constructed string
	 */
	public final String getObservableUIComponentType() {
		// Concatenates the target's toString with an underscore and the id, e.g. SP_BUTTON_PLAY
		// gives the soundplayer target's string followed by "_sp_button_play". The result
		// therefore depends on how Target renders itself as text.
		return this.getTarget().toString() + "_" + this.getType();
	}

	/**
	 * Get the corresponding observable UI component type string for a given UMComponentTypeEnum.
	 * 
	 * @return the observable UI component type string
	 */
	public static String getObservableUIComponentTypeByComponent(UMComponentTypeEnum comp) {

		// A null argument yields null immediately, before comp is dereferenced in the loop below.
		if (comp == null) {
			return null;
		}

		// Linear scan over all constants, recomputing each key on every call; the first constant
		// in declaration order whose key equals comp's key wins.
		for (UMComponentTypeEnum entry : UMComponentTypeEnum.values()) {
			// getObservableUIComponentType always concatenates strings, so this check passes for
			// every entry.
			if (entry.getObservableUIComponentType() != null) {
				// Compared by string value, so two constants sharing the same target string and id
				// would match each other; since comp itself is among values(), a match is always
				// found and the returned string equals comp's own key.
				if (comp.getObservableUIComponentType().equals(entry.getObservableUIComponentType())) {
					return entry.getObservableUIComponentType();
				}
			}
		}

		// Reached only if no constant's key equals comp's key.
		return null;
	}

	/**
	 * Get all targets used by the UMComponentTypeEnum elements.
	 * 
	 * @return the set of used targets
	 */
	public static Set<Target> getUsedUMActionTargets() {
		// A HashSet, so the returned set has no defined iteration order and is a fresh mutable set
		// on each call.
		Set<Target> targets = new HashSet<Target>();

		for (UMComponentTypeEnum entry : UMComponentTypeEnum.values()) {
			// The contains check is redundant with Set.add, which ignores duplicates itself;
			// either way each distinct target appears once no matter how many constants share it.
			if (!targets.contains(entry.getTarget())) {
				targets.add(entry.getTarget());
			}
		}

		// Holds only targets referenced by at least one constant; a Target value with no constant
		// here never appears.
		return targets;
	}
}
