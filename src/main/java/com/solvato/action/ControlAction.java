/*
 * Defines the fixed set of control actions that can be looked up by a string id, each bound to a
 * ControlTarget and carrying a display label. Every constant is built once, during enum class
 * initialization, by the private constructor. The constructor asks SwingFactory_HC for a localized
 * message keyed by the target's id and the constant's i18n id, and falls back to the raw i18n id
 * when no message comes back. Callers turn an id string into a constant with fromId, read the
 * routing target from the public target field, and get the label from getText or toString, which
 * return the same string.
 */
package com.solvato.action;

import com.bley.javax.swing.SwingFactory_HC;

/**
 * Declaration order is the order values() returns, and fromId scans in that order. If two
 * constants ever shared an actionId, the earlier one would always win and the later one could
 * never be reached by id.
 */
public enum ControlAction {

	/**
	 * Per-player actions come in blocks of four, one constant per player. In the soundplayer
	 * blocks the player shows up both as the p1..p4 prefix of the actionId and as the matching
	 * TARGET_SOUNDPLAYER_n. The i18n id is shared by all four, so their message keys differ only
	 * in the target id.
	 */
	ACTION_P1_SYNC_BPM( "p1_sync_bpm", "sync_bpm", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_SYNC_BPM( "p2_sync_bpm", "sync_bpm", ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_SYNC_BPM( "p3_sync_bpm", "sync_bpm", ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_SYNC_BPM( "p4_sync_bpm", "sync_bpm", ControlTarget.TARGET_SOUNDPLAYER_4 ),

	/**
	 * All four share the i18n id pitch_reset, so the text lookup for each uses that key under its
	 * own soundplayer target. fromId, however, matches the actionId strings exactly as written in
	 * each constant.
	 */
	ACTION_P1_PITCH_RESET( "p1_pitch_reset", "pitch_reset", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_PITCH_RESET( "p2_pitch reset", "pitch_reset", ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_PITCH_RESET( "p3_pitch reset", "pitch_reset", ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_PITCH_RESET( "p4_pitch reset", "pitch_reset", ControlTarget.TARGET_SOUNDPLAYER_4 ),

	/**
	 * Nothing here links an action to any state: play and cue are single constants, so whatever
	 * handles them decides what repeated calls mean.
	 */
	ACTION_P1_PLAY( "p1_play", "play", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_PLAY( "p2_play", "play", ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_PLAY( "p3_play", "play", ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_PLAY( "p4_play", "play", ControlTarget.TARGET_SOUNDPLAYER_4 ),

	ACTION_P1_CUE( "p1_cue", "cue", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_CUE( "p2_cue", "cue", ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_CUE( "p3_cue", "cue", ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_CUE( "p4_cue", "cue", ControlTarget.TARGET_SOUNDPLAYER_4 ),

	/**
	 * Pressed and released are separate constants with separate ids, and nothing in this enum
	 * pairs them. Whatever sends the pressed id is responsible for also sending the matching
	 * released id.
	 */
	ACTION_P1_CUE_PRESSED( "p1_cue_pressed", "cue_pressed", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_CUE_PRESSED( "p2_cue_pressed", "cue_pressed", ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_CUE_PRESSED( "p3_cue_pressed", "cue_pressed", ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_CUE_PRESSED( "p4_cue_pressed", "cue_pressed", ControlTarget.TARGET_SOUNDPLAYER_4 ),

	ACTION_P1_CUE_RELEASED( "p1_cue_released", "cue_released", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_CUE_RELEASED( "p2_cue_released", "cue_released", ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_CUE_RELEASED( "p3_cue_released", "cue_released", ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_CUE_RELEASED( "p4_cue_released", "cue_released", ControlTarget.TARGET_SOUNDPLAYER_4 ),

	/**
	 * Track and search blocks follow the same pattern as above: a camelCase i18n id shared by four
	 * constants, with the actionId formed as the player prefix plus an underscore plus that i18n
	 * id.
	 */
	ACTION_P1_TRACK_BACKWARD( "p1_trackBackward", "trackBackward", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_TRACK_BACKWARD( "p2_trackBackward", "trackBackward",ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_TRACK_BACKWARD( "p3_trackBackward", "trackBackward",ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_TRACK_BACKWARD( "p4_trackBackward", "trackBackward",ControlTarget.TARGET_SOUNDPLAYER_4 ),

	ACTION_P1_TRACK_FORWARD( "p1_trackForward", "trackForward", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_TRACK_FORWARD( "p2_trackForward", "trackForward",ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_TRACK_FORWARD( "p3_trackForward", "trackForward",ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_TRACK_FORWARD( "p4_trackForward", "trackForward",ControlTarget.TARGET_SOUNDPLAYER_4 ),

	/**
	 * The constant names say TRACK while both ids say loadSelectedFile. fromId and the message
	 * lookup use only the ids, never the constant name.
	 */
	ACTION_P1_LOAD_SELECTED_TRACK( "p1_loadSelectedFile", "loadSelectedFile", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_LOAD_SELECTED_TRACK( "p2_loadSelectedFile", "loadSelectedFile",ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_LOAD_SELECTED_TRACK( "p3_loadSelectedFile", "loadSelectedFile",ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_LOAD_SELECTED_TRACK( "p4_loadSelectedFile", "loadSelectedFile",ControlTarget.TARGET_SOUNDPLAYER_4 ),

	ACTION_P1_SEARCH_FORWARD( "p1_searchForward", "searchForward", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_SEARCH_FORWARD( "p2_searchForward", "searchForward",ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_SEARCH_FORWARD( "p3_searchForward", "searchForward",ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_SEARCH_FORWARD( "p4_searchForward", "searchForward",ControlTarget.TARGET_SOUNDPLAYER_4 ),

	ACTION_P1_SEARCH_BACKWARD( "p1_searchBackward", "searchBackward", ControlTarget.TARGET_SOUNDPLAYER_1),
	ACTION_P2_SEARCH_BACKWARD( "p2_searchBackward", "searchBackward", ControlTarget.TARGET_SOUNDPLAYER_2),
	ACTION_P3_SEARCH_BACKWARD( "p3_searchBackward", "searchBackward", ControlTarget.TARGET_SOUNDPLAYER_3),
	ACTION_P4_SEARCH_BACKWARD( "p4_searchBackward", "searchBackward", ControlTarget.TARGET_SOUNDPLAYER_4),

	/**
	 * The four pitch-bend blocks form two pressed/released pairs, up and down, for each player.
	 * They follow the same rule as the cue pair: separate ids and no linkage inside this enum.
	 */
	ACTION_P1_PITCHBEND_UP_PRESSED( "p1_pitchBendUp_pressed", "pitchBendUp_pressed", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_PITCHBEND_UP_PRESSED( "p2_pitchBendUp_pressed", "pitchBendUp_pressed",ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_PITCHBEND_UP_PRESSED( "p3_pitchBendUp_pressed", "pitchBendUp_pressed",ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_PITCHBEND_UP_PRESSED( "p4_pitchBendUp_pressed", "pitchBendUp_pressed",ControlTarget.TARGET_SOUNDPLAYER_4 ),

	ACTION_P1_PITCHBEND_UP_RELEASED( "p1_pitchBendUp_released", "pitchBendUp_released", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_PITCHBEND_UP_RELEASED( "p2_pitchBendUp_released", "pitchBendUp_released",ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_PITCHBEND_UP_RELEASED( "p3_pitchBendUp_released", "pitchBendUp_released",ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_PITCHBEND_UP_RELEASED( "p4_pitchBendUp_released", "pitchBendUp_released",ControlTarget.TARGET_SOUNDPLAYER_4 ),

	ACTION_P1_PITCHBEND_DOWN_PRESSED( "p1_pitchBendDown_pressed", "pitchBendDown_pressed", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_PITCHBEND_DOWN_PRESSED( "p2_pitchBendDown_pressed", "pitchBendDown_pressed",ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_PITCHBEND_DOWN_PRESSED( "p3_pitchBendDown_pressed", "pitchBendDown_pressed",ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_PITCHBEND_DOWN_PRESSED( "p4_pitchBendDown_pressed", "pitchBendDown_pressed",ControlTarget.TARGET_SOUNDPLAYER_4 ),

	ACTION_P1_PITCHBEND_DOWN_RELEASED( "p1_pitchBendDown_released", "pitchBendDown_released", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_PITCHBEND_DOWN_RELEASED( "p2_pitchBendDown_released", "pitchBendDown_released",ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_PITCHBEND_DOWN_RELEASED( "p3_pitchBendDown_released", "pitchBendDown_released",ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_PITCHBEND_DOWN_RELEASED( "p4_pitchBendDown_released", "pitchBendDown_released",ControlTarget.TARGET_SOUNDPLAYER_4 ),

	/**
	 * Constant names say PITCHVALUE while the ids say pitch_down and pitch_up. Lookup by id must
	 * use the id strings.
	 */
	ACTION_P1_PITCHVALUE_DOWN( "p1_pitch_down", "pitch_down", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_PITCHVALUE_DOWN( "p2_pitch_down", "pitch_down",ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_PITCHVALUE_DOWN( "p3_pitch_down", "pitch_down",ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_PITCHVALUE_DOWN( "p4_pitch_down", "pitch_down",ControlTarget.TARGET_SOUNDPLAYER_4 ),

	ACTION_P1_PITCHVALUE_UP( "p1_pitch_up", "pitch_up", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_PITCHVALUE_UP( "p2_pitch_up", "pitch_up",ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_PITCHVALUE_UP( "p3_pitch_up", "pitch_up",ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_PITCHVALUE_UP( "p4_pitch_up", "pitch_up",ControlTarget.TARGET_SOUNDPLAYER_4 ),
	
	/**
	 * These are the last per-player blocks routed to soundplayer targets before the mixer blocks
	 * begin.
	 */
	ACTION_P1_FRAMESEARCH_BACKWARD( "p1_frameSearchBackward", "frameSearchBackward", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_FRAMESEARCH_BACKWARD( "p2_frameSearchBackward", "frameSearchBackward", ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_FRAMESEARCH_BACKWARD( "p3_frameSearchBackward", "frameSearchBackward", ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_FRAMESEARCH_BACKWARD( "p4_frameSearchBackward", "frameSearchBackward", ControlTarget.TARGET_SOUNDPLAYER_4 ),

	ACTION_P1_FRAMESEARCH_FORWARD( "p1_frameSearchForward", "frameSearchForward", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_FRAMESEARCH_FORWARD( "p2_frameSearchForward", "frameSearchForward", ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_FRAMESEARCH_FORWARD( "p3_frameSearchForward", "frameSearchForward", ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_FRAMESEARCH_FORWARD( "p4_frameSearchForward", "frameSearchForward", ControlTarget.TARGET_SOUNDPLAYER_4 ),	

	ACTION_P1_MUTE_ON( "p1_mute_on", "mute_on", ControlTarget.TARGET_MIXER ),
	ACTION_P2_MUTE_ON( "p2_mute_on", "mute_on",ControlTarget.TARGET_MIXER ),
	ACTION_P3_MUTE_ON( "p3_mute_on", "mute_on",ControlTarget.TARGET_MIXER ),
	ACTION_P4_MUTE_ON( "p4_mute_on", "mute_on",ControlTarget.TARGET_MIXER ),

	ACTION_P1_MUTE_OFF( "p1_mute_off", "mute_off", ControlTarget.TARGET_MIXER ),
	ACTION_P2_MUTE_OFF( "p2_mute_off", "mute_off",ControlTarget.TARGET_MIXER ),
	ACTION_P3_MUTE_OFF( "p3_mute_off", "mute_off",ControlTarget.TARGET_MIXER ),
	ACTION_P4_MUTE_OFF( "p4_mute_off", "mute_off",ControlTarget.TARGET_MIXER ),

	/**
	 * Volume and the EQ up/down blocks are paired by direction, and each pair is repeated for
	 * players 1 to 4 with identical i18n ids.
	 */
	ACTION_P1_VOLUME_DOWN( "p1_volume_down", "volume_down", ControlTarget.TARGET_MIXER ),
	ACTION_P2_VOLUME_DOWN( "p2_volume_down", "volume_down",ControlTarget.TARGET_MIXER ),
	ACTION_P3_VOLUME_DOWN( "p3_volume_down", "volume_down",ControlTarget.TARGET_MIXER ),
	ACTION_P4_VOLUME_DOWN( "p4_volume_down", "volume_down",ControlTarget.TARGET_MIXER ),

	ACTION_P1_VOLUME_UP( "p1_volume_up", "volume_up", ControlTarget.TARGET_MIXER ),
	ACTION_P2_VOLUME_UP( "p2_volume_up", "volume_up", ControlTarget.TARGET_MIXER ),
	ACTION_P3_VOLUME_UP( "p3_volume_up", "volume_up", ControlTarget.TARGET_MIXER ),
	ACTION_P4_VOLUME_UP( "p4_volume_up", "volume_up", ControlTarget.TARGET_MIXER ),

	ACTION_P1_EQ_HIGH_UP( "p1_eq_high_up", "eq_high_up", ControlTarget.TARGET_MIXER ),
	ACTION_P2_EQ_HIGH_UP( "p2_eq_high_up", "eq_high_up",ControlTarget.TARGET_MIXER ),
	ACTION_P3_EQ_HIGH_UP( "p3_eq_high_up", "eq_high_up",ControlTarget.TARGET_MIXER ),
	ACTION_P4_EQ_HIGH_UP( "p4_eq_high_up", "eq_high_up",ControlTarget.TARGET_MIXER ),

	ACTION_P1_EQ_HIGH_DOWN( "p1_eq_high_down", "eq_high_down", ControlTarget.TARGET_MIXER ),
	ACTION_P2_EQ_HIGH_DOWN( "p2_eq_high_down", "eq_high_down",ControlTarget.TARGET_MIXER ),
	ACTION_P3_EQ_HIGH_DOWN( "p3_eq_high_down", "eq_high_down",ControlTarget.TARGET_MIXER ),
	ACTION_P4_EQ_HIGH_DOWN( "p4_eq_high_down", "eq_high_down",ControlTarget.TARGET_MIXER ),

	ACTION_P1_EQ_MID_UP( "p1_eq_mid_up", "eq_mid_up", ControlTarget.TARGET_MIXER ),
	ACTION_P2_EQ_MID_UP( "p2_eq_mid_up", "eq_mid_up", ControlTarget.TARGET_MIXER ),
	ACTION_P3_EQ_MID_UP( "p3_eq_mid_up", "eq_mid_up", ControlTarget.TARGET_MIXER ),
	ACTION_P4_EQ_MID_UP( "p4_eq_mid_up", "eq_mid_up", ControlTarget.TARGET_MIXER ),

	ACTION_P1_EQ_MID_DOWN( "p1_eq_mid_down", "eq_mid_down", ControlTarget.TARGET_MIXER ),
	ACTION_P2_EQ_MID_DOWN( "p2_eq_mid_down", "eq_mid_down", ControlTarget.TARGET_MIXER ),
	ACTION_P3_EQ_MID_DOWN( "p3_eq_mid_down", "eq_mid_down", ControlTarget.TARGET_MIXER ),
	ACTION_P4_EQ_MID_DOWN( "p4_eq_mid_down", "eq_mid_down", ControlTarget.TARGET_MIXER ),

	ACTION_P1_EQ_LOW_UP( "p1_eq_low_up", "eq_low_up", ControlTarget.TARGET_MIXER ),
	ACTION_P2_EQ_LOW_UP( "p2_eq_low_up", "eq_low_up", ControlTarget.TARGET_MIXER ),
	ACTION_P3_EQ_LOW_UP( "p3_eq_low_up", "eq_low_up", ControlTarget.TARGET_MIXER ),
	ACTION_P4_EQ_LOW_UP( "p4_eq_low_up", "eq_low_up", ControlTarget.TARGET_MIXER ),

	ACTION_P1_EQ_LOW_DOWN( "p1_eq_low_down", "eq_low_down", ControlTarget.TARGET_MIXER ),
	ACTION_P2_EQ_LOW_DOWN( "p2_eq_low_down", "eq_low_down", ControlTarget.TARGET_MIXER ),
	ACTION_P3_EQ_LOW_DOWN( "p3_eq_low_down", "eq_low_down", ControlTarget.TARGET_MIXER ),
	ACTION_P4_EQ_LOW_DOWN( "p4_eq_low_down", "eq_low_down", ControlTarget.TARGET_MIXER ),

	/**
	 * Kill switches are grouped by player rather than by band. Each player gets six constants:
	 * on/off pairs for high, mid and low. This grouping changes only declaration order, not
	 * lookup.
	 */
	ACTION_P1_EQ_HIGH_KILL_ON( "p1_eq_high_kill_on", "eq_high_kill_on", ControlTarget.TARGET_MIXER ),
	ACTION_P1_EQ_HIGH_KILL_OFF( "p1_eq_high_kill_off", "eq_high_kill_off", ControlTarget.TARGET_MIXER ),
	ACTION_P1_EQ_MID_KILL_ON( "p1_eq_mid_kill_on", "eq_mid_kill_on", ControlTarget.TARGET_MIXER ),
	ACTION_P1_EQ_MID_KILL_OFF( "p1_eq_mid_kill_off", "eq_mid_kill_off", ControlTarget.TARGET_MIXER ),
	ACTION_P1_EQ_LOW_KILL_ON( "p1_eq_low_kill_on", "eq_low_kill_on", ControlTarget.TARGET_MIXER ),
	ACTION_P1_EQ_LOW_KILL_OFF( "p1_eq_low_kill_off", "eq_low_kill_off", ControlTarget.TARGET_MIXER ),

	ACTION_P2_EQ_HIGH_KILL_ON( "p2_eq_high_kill_on", "eq_high_kill_on", ControlTarget.TARGET_MIXER ),
	ACTION_P2_EQ_HIGH_KILL_OFF( "p2_eq_high_kill_off", "eq_high_kill_off", ControlTarget.TARGET_MIXER ),
	ACTION_P2_EQ_MID_KILL_ON( "p2_eq_mid_kill_on", "eq_mid_kill_on", ControlTarget.TARGET_MIXER ),
	ACTION_P2_EQ_MID_KILL_OFF( "p2_eq_mid_kill_off", "eq_mid_kill_off", ControlTarget.TARGET_MIXER ),
	ACTION_P2_EQ_LOW_KILL_ON( "p2_eq_low_kill_on", "eq_low_kill_on", ControlTarget.TARGET_MIXER ),
	ACTION_P2_EQ_LOW_KILL_OFF( "p2_eq_low_kill_off", "eq_low_kill_off", ControlTarget.TARGET_MIXER ),

	ACTION_P3_EQ_HIGH_KILL_ON( "p3_eq_high_kill_on", "eq_high_kill_on", ControlTarget.TARGET_MIXER ),
	ACTION_P3_EQ_HIGH_KILL_OFF( "p3_eq_high_kill_off", "eq_high_kill_off", ControlTarget.TARGET_MIXER ),
	ACTION_P3_EQ_MID_KILL_ON( "p3_eq_mid_kill_on", "eq_mid_kill_on", ControlTarget.TARGET_MIXER ),
	ACTION_P3_EQ_MID_KILL_OFF( "p3_eq_mid_kill_off", "eq_mid_kill_off", ControlTarget.TARGET_MIXER ),
	ACTION_P3_EQ_LOW_KILL_ON( "p3_eq_low_kill_on", "eq_low_kill_on", ControlTarget.TARGET_MIXER ),
	ACTION_P3_EQ_LOW_KILL_OFF( "p3_eq_low_kill_off", "eq_low_kill_off", ControlTarget.TARGET_MIXER ),

	ACTION_P4_EQ_HIGH_KILL_ON( "p4_eq_high_kill_on", "eq_high_kill_on", ControlTarget.TARGET_MIXER ),
	ACTION_P4_EQ_HIGH_KILL_OFF( "p4_eq_high_kill_off", "eq_high_kill_off", ControlTarget.TARGET_MIXER ),
	ACTION_P4_EQ_MID_KILL_ON( "p4_eq_mid_kill_on", "eq_mid_kill_on", ControlTarget.TARGET_MIXER ),
	ACTION_P4_EQ_MID_KILL_OFF( "p4_eq_mid_kill_off", "eq_mid_kill_off", ControlTarget.TARGET_MIXER ),
	ACTION_P4_EQ_LOW_KILL_ON( "p4_eq_low_kill_on", "eq_low_kill_on", ControlTarget.TARGET_MIXER ),
	ACTION_P4_EQ_LOW_KILL_OFF( "p4_eq_low_kill_off", "eq_low_kill_off", ControlTarget.TARGET_MIXER ),

	/**
	 * The resonance constants use the efx_ prefix in both ids, while flanger and cutoff use fx_.
	 * Ids are compared literally, so code that builds ids from a pattern must follow each constant
	 * exactly as written.
	 */
	ACTION_P1_FX_FLANGER_ON( "p1_fx_flanger_on", "fx_flanger_on", ControlTarget.TARGET_MIXER ),
	ACTION_P1_FX_FLANGER_OFF( "p1_fx_flanger_off", "fx_flanger_off", ControlTarget.TARGET_MIXER ),
	ACTION_P1_FX_CUTOFF_ON( "p1_fx_cutoff_on", "fx_cutoff_on", ControlTarget.TARGET_MIXER ),
	ACTION_P1_FX_CUTOFF_OFF( "p1_fx_cutoff_off", "fx_cutoff_off", ControlTarget.TARGET_MIXER ),
	ACTION_P1_FX_RESONANCE_ON( "p1_efx_resonance_on", "efx_resonance_on", ControlTarget.TARGET_MIXER ),
	ACTION_P1_FX_RESONANCE_OFF( "p1_efx_resonance_off", "efx_resonance_off", ControlTarget.TARGET_MIXER ),

	ACTION_P2_FX_FLANGER_ON( "p2_fx_flanger_on", "fx_flanger_on", ControlTarget.TARGET_MIXER ),
	ACTION_P2_FX_FLANGER_OFF( "p2_fx_flanger_off", "fx_flanger_off", ControlTarget.TARGET_MIXER ),
	ACTION_P2_FX_CUTOFF_ON( "p2_fx_cutoff_on", "fx_cutoff_on", ControlTarget.TARGET_MIXER ),
	ACTION_P2_FX_CUTOFF_OFF( "p2_fx_cutoff_off", "fx_cutoff_off", ControlTarget.TARGET_MIXER ),
	ACTION_P2_FX_RESONANCE_ON( "p2_efx_resonance_on", "efx_resonance_on", ControlTarget.TARGET_MIXER ),
	ACTION_P2_FX_RESONANCE_OFF( "p2_efx_resonance_off", "efx_resonance_off", ControlTarget.TARGET_MIXER ),

	ACTION_P3_FX_FLANGER_ON( "p3_fx_flanger_on", "fx_flanger_on", ControlTarget.TARGET_MIXER ),
	ACTION_P3_FX_FLANGER_OFF( "p3_fx_flanger_off", "fx_flanger_off", ControlTarget.TARGET_MIXER ),
	ACTION_P3_FX_CUTOFF_ON( "p3_fx_cutoff_on", "fx_cutoff_on", ControlTarget.TARGET_MIXER ),
	ACTION_P3_FX_CUTOFF_OFF( "p3_fx_cutoff_off", "fx_cutoff_off", ControlTarget.TARGET_MIXER ),
	ACTION_P3_FX_RESONANCE_ON( "p3_efx_resonance_on", "efx_resonance_on", ControlTarget.TARGET_MIXER ),
	ACTION_P3_FX_RESONANCE_OFF( "p3_efx_resonance_off", "efx_resonance_off", ControlTarget.TARGET_MIXER ),

	ACTION_P4_FX_FLANGER_ON( "p4_fx_flanger_on", "fx_flanger_on", ControlTarget.TARGET_MIXER ),
	ACTION_P4_FX_FLANGER_OFF( "p4_fx_flanger_off", "fx_flanger_off", ControlTarget.TARGET_MIXER ),
	ACTION_P4_FX_CUTOFF_ON( "p4_fx_cutoff_on", "fx_cutoff_on", ControlTarget.TARGET_MIXER ),
	ACTION_P4_FX_CUTOFF_OFF( "p4_fx_cutoff_off", "fx_cutoff_off", ControlTarget.TARGET_MIXER ),
	ACTION_P4_FX_RESONANCE_ON( "p4_efx_resonance_on", "efx_resonance_on", ControlTarget.TARGET_MIXER ),
	ACTION_P4_FX_RESONANCE_OFF( "p4_efx_resonance_off", "efx_resonance_off", ControlTarget.TARGET_MIXER ),

	/**
	 * The time actions return to per-player soundplayer targets, so each of the four builds its
	 * message path under a different target id.
	 */
	ACTION_P1_TIME( "p1_time", "time", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_TIME( "p2_time", "time", ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_TIME( "p3_time", "time", ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_TIME( "p4_time", "time", ControlTarget.TARGET_SOUNDPLAYER_4 ),

	/**
	 * Monitor has one onoff constant per player, not an on/off pair, and all four are routed to
	 * the mixer target.
	 */
	ACTION_P1_MONITOR_ONOFF( "p1_monitor_onoff", "monitor_onoff", ControlTarget.TARGET_MIXER ),
	ACTION_P2_MONITOR_ONOFF( "p2_monitor_onoff", "monitor_onoff", ControlTarget.TARGET_MIXER ),
	ACTION_P3_MONITOR_ONOFF( "p3_monitor_onoff", "monitor_onoff", ControlTarget.TARGET_MIXER ),
	ACTION_P4_MONITOR_ONOFF( "p4_monitor_onoff", "monitor_onoff", ControlTarget.TARGET_MIXER ),
	
	/**
	 * The loop blocks are soundplayer-routed like the transport blocks. Left and right variants of
	 * loop_beat are distinct ids, not a parameter of one action.
	 */
	ACTION_P1_LOOP_BEAT( "p1_loop_beat", "loop_beat", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_LOOP_BEAT( "p2_loop_beat", "loop_beat", ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_LOOP_BEAT( "p3_loop_beat", "loop_beat", ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_LOOP_BEAT( "p4_loop_beat", "loop_beat", ControlTarget.TARGET_SOUNDPLAYER_4 ),

	ACTION_P1_LOOP_BEAT_LEFT( "p1_loop_beat_left", "loop_beat_left", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_LOOP_BEAT_LEFT( "p2_loop_beat_left", "loop_beat_left", ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_LOOP_BEAT_LEFT( "p3_loop_beat_left", "loop_beat_left", ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_LOOP_BEAT_LEFT( "p4_loop_beat_left", "loop_beat_left", ControlTarget.TARGET_SOUNDPLAYER_4 ),

	ACTION_P1_LOOP_BEAT_RIGHT( "p1_loop_beat_right", "loop_beat_right", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_LOOP_BEAT_RIGHT( "p2_loop_beat_right", "loop_beat_right", ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_LOOP_BEAT_RIGHT( "p3_loop_beat_right", "loop_beat_right", ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_LOOP_BEAT_RIGHT( "p4_loop_beat_right", "loop_beat_right", ControlTarget.TARGET_SOUNDPLAYER_4 ),
	
	/**
	 * loop_in and loop_out are separate ids per player. Nothing here enforces that one is sent
	 * before the other.
	 */
	ACTION_P1_LOOP_IN( "p1_loop_in", "loop_in", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_LOOP_IN( "p2_loop_in", "loop_in", ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_LOOP_IN( "p3_loop_in", "loop_in", ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_LOOP_IN( "p4_loop_in", "loop_in", ControlTarget.TARGET_SOUNDPLAYER_4 ),
	
	ACTION_P1_LOOP_OUT( "p1_loop_out", "loop_out", ControlTarget.TARGET_SOUNDPLAYER_1 ),
	ACTION_P2_LOOP_OUT( "p2_loop_out", "loop_out", ControlTarget.TARGET_SOUNDPLAYER_2 ),
	ACTION_P3_LOOP_OUT( "p3_loop_out", "loop_out", ControlTarget.TARGET_SOUNDPLAYER_3 ),
	ACTION_P4_LOOP_OUT( "p4_loop_out", "loop_out", ControlTarget.TARGET_SOUNDPLAYER_4 ),
	
	/**
	 * Crossfader and talkover actions carry no player prefix, and their actionId and i18n id are
	 * the same string. When no message is found, the label is therefore the id itself, for example
	 * crossfader_left.
	 */
	ACTION_CROSSFADER_LEFT( "crossfader_left", "crossfader_left", ControlTarget.TARGET_MIXER ),
	ACTION_CROSSFADER_RIGHT( "crossfader_right", "crossfader_right", ControlTarget.TARGET_MIXER ),	
	
	/**
	 * These ids spell the direction with a digit, move2right and move2left. fromId requires that
	 * exact spelling.
	 */
	ACTION_CROSSFADER_MOVE_TO_RIGHT( "crossfader_move2right", "crossfader_move2right", ControlTarget.TARGET_MIXER ),
	ACTION_CROSSFADER_MOVE_TO_LEFT( "crossfader_move2left", "crossfader_move2left", ControlTarget.TARGET_MIXER ),
	
	ACTION_TALKOVER_MANUAL( "tov_manual", "tov_manual", ControlTarget.TARGET_MIXER ),	
	
	/**
	 * Sixteen sample slots each have an _on and an _off constant, all routed to TARGET_WIDGET.
	 * Adding a slot means adding both constants, with ids that stay unique across the whole enum.
	 */
	ACTION_SAMPLEPLAYER_SLOT1_ON( "sampleplayer_slot1_on", "sampleplayer_slot1_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT1_OFF( "sampleplayer_slot1_off", "sampleplayer_slot1_off", ControlTarget.TARGET_WIDGET ),
	ACTION_SAMPLEPLAYER_SLOT2_ON( "sampleplayer_slot2_on", "sampleplayer_slot2_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT2_OFF( "sampleplayer_slot2_off", "sampleplayer_slot2_off", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT3_ON( "sampleplayer_slot3_on", "sampleplayer_slot3_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT3_OFF( "sampleplayer_slot3_off", "sampleplayer_slot3_off", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT4_ON( "sampleplayer_slot4_on", "sampleplayer_slot4_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT4_OFF( "sampleplayer_slot4_off", "sampleplayer_slot4_off", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT5_ON( "sampleplayer_slot5_on", "sampleplayer_slot5_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT5_OFF( "sampleplayer_slot5_off", "sampleplayer_slot5_off", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT6_ON( "sampleplayer_slot6_on", "sampleplayer_slot6_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT6_OFF( "sampleplayer_slot6_off", "sampleplayer_slot6_off", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT7_ON( "sampleplayer_slot7_on", "sampleplayer_slot7_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT7_OFF( "sampleplayer_slot7_off", "sampleplayer_slot7_off", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT8_ON( "sampleplayer_slot8_on", "sampleplayer_slot8_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT8_OFF( "sampleplayer_slot8_off", "sampleplayer_slot8_off", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT9_ON( "sampleplayer_slot9_on", "sampleplayer_slot9_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT9_OFF( "sampleplayer_slot9_off", "sampleplayer_slot9_off", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT10_ON( "sampleplayer_slot10_on", "sampleplayer_slot10_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT10_OFF( "sampleplayer_slot10_off", "sampleplayer_slot10_off", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT11_ON( "sampleplayer_slot11_on", "sampleplayer_slot11_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT11_OFF( "sampleplayer_slot11_off", "sampleplayer_slot11_off", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT12_ON( "sampleplayer_slot12_on", "sampleplayer_slot12_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT12_OFF( "sampleplayer_slot12_off", "sampleplayer_slot12_off", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT13_ON( "sampleplayer_slot13_on", "sampleplayer_slot13_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT13_OFF( "sampleplayer_slot13_off", "sampleplayer_slot13_off", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT14_ON( "sampleplayer_slot14_on", "sampleplayer_slot14_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT14_OFF( "sampleplayer_slot14_off", "sampleplayer_slot14_off", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT15_ON( "sampleplayer_slot15_on", "sampleplayer_slot15_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT15_OFF( "sampleplayer_slot15_off", "sampleplayer_slot15_off", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT16_ON( "sampleplayer_slot16_on", "sampleplayer_slot16_on", ControlTarget.TARGET_WIDGET ),	
	ACTION_SAMPLEPLAYER_SLOT16_OFF( "sampleplayer_slot16_off", "sampleplayer_slot16_off", ControlTarget.TARGET_WIDGET ),	
	
	/**
	 * File archive actions share TARGET_FILEARCHIVE with the undock constants at the end of the
	 * list.
	 */
	ACTION_FA_FOCUS_QUICKSEARCH( "fa_focus_quicksearch", "fa_focus_quicksearch", ControlTarget.TARGET_FILEARCHIVE ),
	/**
	 * The id search is short and generic. Because fromId compares whole strings, only the exact
	 * string search matches, not an id that merely contains it.
	 */
	ACTION_SEARCH_FILEARCHIVE( "search", "search", ControlTarget.TARGET_FILEARCHIVE ),

	/**
	 * General GUI actions carry no player and use one string for both ids, so their fallback label
	 * equals their id.
	 */
	ACTION_GUI_SET_FOCUS_TO_PLAYLIST( "set_focus_to_playlist", "set_focus_to_playlist", ControlTarget.TARGET_GENERAL ),

	ACTION_GUI_SHOW_UM_MENU( "gui_show_um_menu", "gui_show_um_menu", ControlTarget.TARGET_GENERAL ),
	ACTION_GUI_SHOW_MIXER( "gui_show_mixer", "gui_show_mixer", ControlTarget.TARGET_GENERAL ),
	ACTION_GUI_SHOW_FILEARCHIVE( "gui_show_filearchive", "gui_show_filearchive", ControlTarget.TARGET_GENERAL ),
	ACTION_GUI_SHOW_MASTER( "gui_show_master", "gui_show_master", ControlTarget.TARGET_GENERAL ),
	ACTION_GUI_SWITCHMODE( "gui_switch_mode", "gui_switch_mode", ControlTarget.TARGET_GENERAL ),
	
	/**
	 * Talkover appears twice: as tov_manual under the mixer target and as the tov_pressed and
	 * tov_released pair under the general target. Each is a distinct id reached only by its own
	 * string.
	 */
	ACTION_FULLSCREEN( "fullscreen", "fullscreen", ControlTarget.TARGET_GENERAL ),
	ACTION_NEXT_TRACK( "next_track", "next_track", ControlTarget.TARGET_GENERAL ),
	ACTION_AUTOMIX( "automix", "automix", ControlTarget.TARGET_GENERAL ),
	ACTION_TOV_PRESSED( "tov_pressed", "tov_pressed", ControlTarget.TARGET_GENERAL ),
	ACTION_TOV_RELEASED( "tov_released", "tov_released", ControlTarget.TARGET_GENERAL ),

	/**
	 * quit is another bare, generic id, matched only as the whole string.
	 */
	ACTION_PREFERENCES( "preferences", "preferences", ControlTarget.TARGET_GENERAL ),
	ACTION_MINIMIZE_TO_TRAY( "minimize_to_tray", "minimize_to_tray", ControlTarget.TARGET_GENERAL ),
	ACTION_GENERAL_QUIT( "quit", "quit", ControlTarget.TARGET_GENERAL ),

	/**
	 * Unlike the other constants, these use a readable phrase with spaces as the i18n id. When no
	 * localized message exists, the fallback label is already fit for display, for example add to
	 * playlist 3. Here the player number sits at the end of the actionId instead of in a p-prefix.
	 */
	ACTION_EDIT_ID3_TAGS( "edit_id3_tags", "edit ID3 tags", ControlTarget.TARGET_TABLES ),
	ACTION_ADD_TO_WAITLIST( "add_to_waitlist", "add to waitlist", ControlTarget.TARGET_WAITLIST ),
	ACTION_P1_ADD_TO_PLAYLIST( "add_to_playlist1", "add to playlist 1", ControlTarget.TARGET_TABLES ),
	ACTION_P2_ADD_TO_PLAYLIST( "add_to_playlist2", "add to playlist 2", ControlTarget.TARGET_TABLES ),
	ACTION_P3_ADD_TO_PLAYLIST( "add_to_playlist3", "add to playlist 3", ControlTarget.TARGET_TABLES ),
	ACTION_P4_ADD_TO_PLAYLIST( "add_to_playlist4", "add to playlist 4", ControlTarget.TARGET_TABLES ),

	/**
	 * The last constant ends with the semicolon that closes the constant list. New constants must
	 * go before it, or this one must be switched back to a comma.
	 */
	ACTION_UNDOCK_FILEARCHIVE( "undock_filearchive", "undock FileArchive", ControlTarget.TARGET_FILEARCHIVE ),
	ACTION_CLOSE_UNDOCKED_FILEARCHIVE( "close_undocked_filearchive", "close undocked FileArchive", ControlTarget.TARGET_FILEARCHIVE );

	/**
	 * fromId compares against this field with equals. It must be unique across all constants for a
	 * lookup to be unambiguous.
	 */
	public String actionId;
	/**
	 * Routing target for the action. Mixer, general, widget and file archive targets are shared by
	 * many constants, so the target alone does not identify the player or the action.
	 */
	public ControlTarget target;
	/**
	 * The label is resolved once in the constructor and never recomputed. It reflects the messages
	 * available when the enum class was first initialized.
	 */
	private String text;
	private String i18nId;
	/**
	 * Field initializers run before the constructor body for each constant, so factory is already
	 * set when the constructor builds the text. getInstance is called once per constant.
	 */
	private SwingFactory_HC factory = SwingFactory_HC.getInstance();

	/**
	 * Runs once per constant during enum class initialization, in declaration order. If
	 * createMessageNew throws, the exception escapes class initialization. Java then reports
	 * ExceptionInInitializerError, and any later use of the enum fails with NoClassDefFoundError.
	 */
	private ControlAction( String id, String i18nID, ControlTarget target ) {
		this.actionId = id;
		this.i18nId = i18nID;
		this.target = target;
		// Builds an XPath-style path from the target id and the i18n id. For ACTION_P1_PLAY it is
		// actions/target[@id='<id of TARGET_SOUNDPLAYER_1>']/action[@id='play']/text. Both ids sit
		// inside single quotes, so an id containing a single quote would end the quoted value
		// early and change the path.
		this.text = factory.createMessageNew( String.format( "actions/target[@id='%s']/action[@id='%s']/text", target.getId(), i18nID ) );
		// A null and an empty result both fall back to the i18n id. For example, with no message
		// for mute_on the label becomes mute_on. Since every i18n id declared here is a non-empty
		// literal, the label is never null or empty.
		if ( text == null || text.length() <= 0 ) {
			this.text = i18nID;
		}
	}

	/**
	 * Performs a linear, case-sensitive scan over all constants and returns the first whose
	 * actionId equals id. It returns null when none matches, so callers must check the result.
	 * values() returns a fresh array on each call, so every lookup copies the constant array and
	 * an unknown id scans all of it.
	 */
	public static ControlAction fromId( String id ) {
		for( ControlAction action : values() ) {
			// action.actionId is the receiver of equals, so a null id arrives as the argument. It
			// simply fails to match, with no NullPointerException, and the method ends up
			// returning null.
			if ( action.actionId.equals( id ) ) {
				return action;
			}
		}

		// Reached for an unknown, misspelled, wrongly cased or null id. There is no default
		// constant.
		return null;
	}

	/**
	 * Returns the label fixed in the constructor, either the localized message or the i18n id
	 * fallback.
	 */
	public String getText() {
		return text;
	}

	/**
	 * toString is overridden so that anything rendering the constant through toString, such as a
	 * default Swing list or combo box renderer, shows the label instead of the constant name.
	 * name() still returns the constant name, and valueOf still expects that name, not this text.
	 */
	@Override
	public String toString() {
		return getText();
	}
}
