/*
 * Defines the fixed set of actions the program can trigger, each pairing a lookup id, an i18n key
 * and a Target that groups it. While the enum class initializes, each constant's constructor asks
 * SwingFactory_HC for its display text, using a path built from the target id and the i18n key. If
 * that lookup gives nothing, it retries with the generic soundplayer target id, but only for
 * targets whose id begins with "soundplayer"; otherwise it uses the raw key. fromId maps a stored
 * id string back to its constant, and toString returns the resolved text, so anything printing an
 * Action2 shows the localized wording. Per-player variants share one i18n key and differ only by a
 * p1 to p4 id prefix, so one translation serves all four players.
 */
package com.solvato.target;

import com.bley.javax.swing.SwingFactory_HC;

/**
 * This enumeration collects all actions. Each action has an id, an i18n key for its displayed text and a target.
 */
public enum Action2 {

//	action_id			i18n key of the text displayed in GUI		target
	ACTION_P1_SYNC_BPM("p1_sync_bpm", "sync_bpm", Target.TARGET_SOUNDPLAYER_1),
	/**
	 * Each row is id, i18n key, target in that order, matching the constructor's parameters; the
	 * id must be distinct per player because fromId matches on it, while the key is shared so all
	 * players show the same text.
	 */
	ACTION_P2_SYNC_BPM("p2_sync_bpm", "sync_bpm", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_SYNC_BPM("p3_sync_bpm", "sync_bpm", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_SYNC_BPM("p4_sync_bpm", "sync_bpm", Target.TARGET_SOUNDPLAYER_4),
	/**
	 * The pitch reset rows share the key pitch_reset across players; only their ids tell them
	 * apart, and fromId compares those ids character for character exactly as written here.
	 */
	ACTION_P1_PITCH_RESET("p1_pitch_reset", "pitch_reset", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_PITCH_RESET("p2_pitch reset", "pitch_reset", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_PITCH_RESET("p3_pitch reset", "pitch_reset", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_PITCH_RESET("p4_pitch reset", "pitch_reset", Target.TARGET_SOUNDPLAYER_4),

	/**
	 * Play and cue follow the common four-player pattern: ids p1_ to p4_, one shared key, and the
	 * numbered soundplayer target that matches the prefix.
	 */
	ACTION_P1_PLAY("p1_play", "play", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_PLAY("p2_play", "play", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_PLAY("p3_play", "play", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_PLAY("p4_play", "play", Target.TARGET_SOUNDPLAYER_4),
	ACTION_P1_CUE("p1_cue", "cue", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_CUE("p2_cue", "cue", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_CUE("p3_cue", "cue", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_CUE("p4_cue", "cue", Target.TARGET_SOUNDPLAYER_4),

	/**
	 * The player number appears three times per row (constant name, id prefix, target), and the
	 * three are kept in step by hand; nothing in the constructor checks that they agree.
	 */
	ACTION_P1_EMPTY_PLAYER("p1_empty_player", "empty_player", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_EMPTY_PLAYER("p2_empty_player", "empty_player", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_EMPTY_PLAYER("p3_empty_player", "empty_player", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_EMPTY_PLAYER("p4_empty_player", "empty_player", Target.TARGET_SOUNDPLAYER_4),

	/**
	 * Pressed and released are separate constants with separate keys, so both edges of one button
	 * reach the handler as two distinct actions rather than one action carrying a state.
	 */
	ACTION_P1_CUE_PRESSED("p1_cue_pressed", "cue_pressed", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_CUE_PRESSED("p2_cue_pressed", "cue_pressed", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_CUE_PRESSED("p3_cue_pressed", "cue_pressed", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_CUE_PRESSED("p4_cue_pressed", "cue_pressed", Target.TARGET_SOUNDPLAYER_4),
	ACTION_P1_CUE_RELEASED("p1_cue_released", "cue_released", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_CUE_RELEASED("p2_cue_released", "cue_released", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_CUE_RELEASED("p3_cue_released", "cue_released", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_CUE_RELEASED("p4_cue_released", "cue_released", Target.TARGET_SOUNDPLAYER_4),

	/**
	 * Track backward and forward use camelCase ids and keys, unlike the snake_case rows above;
	 * lookups in both fromId and the text path are case-sensitive, so the casing here is part of
	 * the key.
	 */
	ACTION_P1_TRACK_BACKWARD("p1_trackBackward", "trackBackward", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_TRACK_BACKWARD("p2_trackBackward", "trackBackward", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_TRACK_BACKWARD("p3_trackBackward", "trackBackward", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_TRACK_BACKWARD("p4_trackBackward", "trackBackward", Target.TARGET_SOUNDPLAYER_4),

	ACTION_P1_TRACK_FORWARD("p1_trackForward", "trackForward", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_TRACK_FORWARD("p2_trackForward", "trackForward", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_TRACK_FORWARD("p3_trackForward", "trackForward", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_TRACK_FORWARD("p4_trackForward", "trackForward", Target.TARGET_SOUNDPLAYER_4),

	/**
	 * The id and key read loadSelectedFile while the constant name says TRACK; fromId and the text
	 * lookup use only the strings in parentheses, never the constant name.
	 */
	ACTION_P1_LOAD_SELECTED_TRACK("p1_loadSelectedFile", "loadSelectedFile", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_LOAD_SELECTED_TRACK("p2_loadSelectedFile", "loadSelectedFile", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_LOAD_SELECTED_TRACK("p3_loadSelectedFile", "loadSelectedFile", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_LOAD_SELECTED_TRACK("p4_loadSelectedFile", "loadSelectedFile", Target.TARGET_SOUNDPLAYER_4),

	/**
	 * Search forward and backward are listed as separate groups of four, one group per direction.
	 */
	ACTION_P1_SEARCH_FORWARD("p1_searchForward", "searchForward", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_SEARCH_FORWARD("p2_searchForward", "searchForward", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_SEARCH_FORWARD("p3_searchForward", "searchForward", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_SEARCH_FORWARD("p4_searchForward", "searchForward", Target.TARGET_SOUNDPLAYER_4),

	ACTION_P1_SEARCH_BACKWARD("p1_searchBackward", "searchBackward", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_SEARCH_BACKWARD("p2_searchBackward", "searchBackward", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_SEARCH_BACKWARD("p3_searchBackward", "searchBackward", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_SEARCH_BACKWARD("p4_searchBackward", "searchBackward", Target.TARGET_SOUNDPLAYER_4),


	/**
	 * Pitch bend up and down each come as a pressed/released pair, giving four constants per
	 * player across the groups here and below.
	 */
	ACTION_P1_PITCHBEND_UP_PRESSED("p1_pitchBendUp_pressed", "pitchBendUp_pressed", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_PITCHBEND_UP_PRESSED("p2_pitchBendUp_pressed", "pitchBendUp_pressed", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_PITCHBEND_UP_PRESSED("p3_pitchBendUp_pressed", "pitchBendUp_pressed", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_PITCHBEND_UP_PRESSED("p4_pitchBendUp_pressed", "pitchBendUp_pressed", Target.TARGET_SOUNDPLAYER_4),

	ACTION_P1_PITCHBEND_UP_RELEASED("p1_pitchBendUp_released", "pitchBendUp_released", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_PITCHBEND_UP_RELEASED("p2_pitchBendUp_released", "pitchBendUp_released", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_PITCHBEND_UP_RELEASED("p3_pitchBendUp_released", "pitchBendUp_released", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_PITCHBEND_UP_RELEASED("p4_pitchBendUp_released", "pitchBendUp_released", Target.TARGET_SOUNDPLAYER_4),

	ACTION_P1_PITCHBEND_DOWN_PRESSED("p1_pitchBendDown_pressed", "pitchBendDown_pressed", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_PITCHBEND_DOWN_PRESSED("p2_pitchBendDown_pressed", "pitchBendDown_pressed", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_PITCHBEND_DOWN_PRESSED("p3_pitchBendDown_pressed", "pitchBendDown_pressed", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_PITCHBEND_DOWN_PRESSED("p4_pitchBendDown_pressed", "pitchBendDown_pressed", Target.TARGET_SOUNDPLAYER_4),

	ACTION_P1_PITCHBEND_DOWN_RELEASED("p1_pitchBendDown_released", "pitchBendDown_released", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_PITCHBEND_DOWN_RELEASED("p2_pitchBendDown_released", "pitchBendDown_released", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_PITCHBEND_DOWN_RELEASED("p3_pitchBendDown_released", "pitchBendDown_released", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_PITCHBEND_DOWN_RELEASED("p4_pitchBendDown_released", "pitchBendDown_released", Target.TARGET_SOUNDPLAYER_4),


	/**
	 * The pitch value keys are pitch_down and pitch_up, distinct from the pitchBend keys above, so
	 * they resolve to separate text entries.
	 */
	ACTION_P1_PITCHVALUE_DOWN("p1_pitch_down", "pitch_down", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_PITCHVALUE_DOWN("p2_pitch_down", "pitch_down", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_PITCHVALUE_DOWN("p3_pitch_down", "pitch_down", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_PITCHVALUE_DOWN("p4_pitch_down", "pitch_down", Target.TARGET_SOUNDPLAYER_4),

	ACTION_P1_PITCHVALUE_UP("p1_pitch_up", "pitch_up", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_PITCHVALUE_UP("p2_pitch_up", "pitch_up", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_PITCHVALUE_UP("p3_pitch_up", "pitch_up", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_PITCHVALUE_UP("p4_pitch_up", "pitch_up", Target.TARGET_SOUNDPLAYER_4),

	/**
	 * Frame search entries keep all four players of one direction together before the other
	 * direction.
	 */
	ACTION_P1_FRAMESEARCH_BACKWARD("p1_frameSearchBackward", "frameSearchBackward", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_FRAMESEARCH_BACKWARD("p2_frameSearchBackward", "frameSearchBackward", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_FRAMESEARCH_BACKWARD("p3_frameSearchBackward", "frameSearchBackward", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_FRAMESEARCH_BACKWARD("p4_frameSearchBackward", "frameSearchBackward", Target.TARGET_SOUNDPLAYER_4),
	ACTION_P1_FRAMESEARCH_FORWARD("p1_frameSearchForward", "frameSearchForward", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_FRAMESEARCH_FORWARD("p2_frameSearchForward", "frameSearchForward", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_FRAMESEARCH_FORWARD("p3_frameSearchForward", "frameSearchForward", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_FRAMESEARCH_FORWARD("p4_frameSearchForward", "frameSearchForward", Target.TARGET_SOUNDPLAYER_4),


	/**
	 * From here the per-player entries target the mixer rather than a numbered soundplayer, so the
	 * target no longer tells which player is meant; only the p1 to p4 prefix in the id and
	 * constant name carries it.
	 */
	ACTION_P1_MUTE_ON("p1_mute_on", "mute_on", Target.TARGET_MIXER),
	ACTION_P2_MUTE_ON("p2_mute_on", "mute_on", Target.TARGET_MIXER),
	ACTION_P3_MUTE_ON("p3_mute_on", "mute_on", Target.TARGET_MIXER),
	ACTION_P4_MUTE_ON("p4_mute_on", "mute_on", Target.TARGET_MIXER),
	ACTION_P1_MUTE_OFF("p1_mute_off", "mute_off", Target.TARGET_MIXER),
	ACTION_P2_MUTE_OFF("p2_mute_off", "mute_off", Target.TARGET_MIXER),
	ACTION_P3_MUTE_OFF("p3_mute_off", "mute_off", Target.TARGET_MIXER),
	ACTION_P4_MUTE_OFF("p4_mute_off", "mute_off", Target.TARGET_MIXER),

	/**
	 * Volume rows pair down and up per player, all aimed at the mixer target.
	 */
	ACTION_P1_VOLUME_DOWN("p1_volume_down", "volume_down", Target.TARGET_MIXER),
	ACTION_P2_VOLUME_DOWN("p2_volume_down", "volume_down", Target.TARGET_MIXER),
	ACTION_P3_VOLUME_DOWN("p3_volume_down", "volume_down", Target.TARGET_MIXER),
	ACTION_P4_VOLUME_DOWN("p4_volume_down", "volume_down", Target.TARGET_MIXER),
	ACTION_P1_VOLUME_UP("p1_volume_up", "volume_up", Target.TARGET_MIXER),
	ACTION_P2_VOLUME_UP("p2_volume_up", "volume_up", Target.TARGET_MIXER),
	ACTION_P3_VOLUME_UP("p3_volume_up", "volume_up", Target.TARGET_MIXER),
	ACTION_P4_VOLUME_UP("p4_volume_up", "volume_up", Target.TARGET_MIXER),

	/**
	 * The three EQ bands each get an up group and a down group of four players, high first, then
	 * mid, then low.
	 */
	ACTION_P1_EQ_HIGH_UP("p1_eq_high_up", "eq_high_up", Target.TARGET_MIXER),
	ACTION_P2_EQ_HIGH_UP("p2_eq_high_up", "eq_high_up", Target.TARGET_MIXER),
	ACTION_P3_EQ_HIGH_UP("p3_eq_high_up", "eq_high_up", Target.TARGET_MIXER),
	ACTION_P4_EQ_HIGH_UP("p4_eq_high_up", "eq_high_up", Target.TARGET_MIXER),

	ACTION_P1_EQ_HIGH_DOWN("p1_eq_high_down", "eq_high_down", Target.TARGET_MIXER),
	ACTION_P2_EQ_HIGH_DOWN("p2_eq_high_down", "eq_high_down", Target.TARGET_MIXER),
	ACTION_P3_EQ_HIGH_DOWN("p3_eq_high_down", "eq_high_down", Target.TARGET_MIXER),
	ACTION_P4_EQ_HIGH_DOWN("p4_eq_high_down", "eq_high_down", Target.TARGET_MIXER),

	ACTION_P1_EQ_MID_UP("p1_eq_mid_up", "eq_mid_up", Target.TARGET_MIXER),
	ACTION_P2_EQ_MID_UP("p2_eq_mid_up", "eq_mid_up", Target.TARGET_MIXER),
	ACTION_P3_EQ_MID_UP("p3_eq_mid_up", "eq_mid_up", Target.TARGET_MIXER),
	ACTION_P4_EQ_MID_UP("p4_eq_mid_up", "eq_mid_up", Target.TARGET_MIXER),

	ACTION_P1_EQ_MID_DOWN("p1_eq_mid_down", "eq_mid_down", Target.TARGET_MIXER),
	ACTION_P2_EQ_MID_DOWN("p2_eq_mid_down", "eq_mid_down", Target.TARGET_MIXER),
	ACTION_P3_EQ_MID_DOWN("p3_eq_mid_down", "eq_mid_down", Target.TARGET_MIXER),
	ACTION_P4_EQ_MID_DOWN("p4_eq_mid_down", "eq_mid_down", Target.TARGET_MIXER),

	ACTION_P1_EQ_LOW_UP("p1_eq_low_up", "eq_low_up", Target.TARGET_MIXER),
	ACTION_P2_EQ_LOW_UP("p2_eq_low_up", "eq_low_up", Target.TARGET_MIXER),
	ACTION_P3_EQ_LOW_UP("p3_eq_low_up", "eq_low_up", Target.TARGET_MIXER),
	ACTION_P4_EQ_LOW_UP("p4_eq_low_up", "eq_low_up", Target.TARGET_MIXER),

	ACTION_P1_EQ_LOW_DOWN("p1_eq_low_down", "eq_low_down", Target.TARGET_MIXER),
	ACTION_P2_EQ_LOW_DOWN("p2_eq_low_down", "eq_low_down", Target.TARGET_MIXER),
	ACTION_P3_EQ_LOW_DOWN("p3_eq_low_down", "eq_low_down", Target.TARGET_MIXER),
	ACTION_P4_EQ_LOW_DOWN("p4_eq_low_down", "eq_low_down", Target.TARGET_MIXER),




	/**
	 * Kill switches are grouped by player, with on and off for the high, mid and low bands in
	 * turn, unlike the earlier groups which are grouped by control across all players.
	 */
	ACTION_P1_EQ_HIGH_KILL_ON("p1_eq_high_kill_on", "eq_high_kill_on", Target.TARGET_MIXER),
	ACTION_P1_EQ_HIGH_KILL_OFF("p1_eq_high_kill_off", "eq_high_kill_off", Target.TARGET_MIXER),
	ACTION_P1_EQ_MID_KILL_ON("p1_eq_mid_kill_on", "eq_mid_kill_on", Target.TARGET_MIXER),
	ACTION_P1_EQ_MID_KILL_OFF("p1_eq_mid_kill_off", "eq_mid_kill_off", Target.TARGET_MIXER),
	ACTION_P1_EQ_LOW_KILL_ON("p1_eq_low_kill_on", "eq_low_kill_on", Target.TARGET_MIXER),
	ACTION_P1_EQ_LOW_KILL_OFF("p1_eq_low_kill_off", "eq_low_kill_off", Target.TARGET_MIXER),

	ACTION_P2_EQ_HIGH_KILL_ON("p2_eq_high_kill_on", "eq_high_kill_on", Target.TARGET_MIXER),
	ACTION_P2_EQ_HIGH_KILL_OFF("p2_eq_high_kill_off", "eq_high_kill_off", Target.TARGET_MIXER),
	ACTION_P2_EQ_MID_KILL_ON("p2_eq_mid_kill_on", "eq_mid_kill_on", Target.TARGET_MIXER),
	ACTION_P2_EQ_MID_KILL_OFF("p2_eq_mid_kill_off", "eq_mid_kill_off", Target.TARGET_MIXER),
	ACTION_P2_EQ_LOW_KILL_ON("p2_eq_low_kill_on", "eq_low_kill_on", Target.TARGET_MIXER),
	ACTION_P2_EQ_LOW_KILL_OFF("p2_eq_low_kill_off", "eq_low_kill_off", Target.TARGET_MIXER),

	ACTION_P3_EQ_HIGH_KILL_ON("p3_eq_high_kill_on", "eq_high_kill_on", Target.TARGET_MIXER),
	ACTION_P3_EQ_HIGH_KILL_OFF("p3_eq_high_kill_off", "eq_high_kill_off", Target.TARGET_MIXER),
	ACTION_P3_EQ_MID_KILL_ON("p3_eq_mid_kill_on", "eq_mid_kill_on", Target.TARGET_MIXER),
	ACTION_P3_EQ_MID_KILL_OFF("p3_eq_mid_kill_off", "eq_mid_kill_off", Target.TARGET_MIXER),
	ACTION_P3_EQ_LOW_KILL_ON("p3_eq_low_kill_on", "eq_low_kill_on", Target.TARGET_MIXER),
	ACTION_P3_EQ_LOW_KILL_OFF("p3_eq_low_kill_off", "eq_low_kill_off", Target.TARGET_MIXER),

	ACTION_P4_EQ_HIGH_KILL_ON("p4_eq_high_kill_on", "eq_high_kill_on", Target.TARGET_MIXER),
	ACTION_P4_EQ_HIGH_KILL_OFF("p4_eq_high_kill_off", "eq_high_kill_off", Target.TARGET_MIXER),
	ACTION_P4_EQ_MID_KILL_ON("p4_eq_mid_kill_on", "eq_mid_kill_on", Target.TARGET_MIXER),
	ACTION_P4_EQ_MID_KILL_OFF("p4_eq_mid_kill_off", "eq_mid_kill_off", Target.TARGET_MIXER),
	ACTION_P4_EQ_LOW_KILL_ON("p4_eq_low_kill_on", "eq_low_kill_on", Target.TARGET_MIXER),
	ACTION_P4_EQ_LOW_KILL_OFF("p4_eq_low_kill_off", "eq_low_kill_off", Target.TARGET_MIXER),

	/**
	 * Effects are likewise grouped by player: flanger, cutoff and resonance, each as an on/off
	 * pair.
	 */
	ACTION_P1_FX_FLANGER_ON("p1_fx_flanger_on", "fx_flanger_on", Target.TARGET_MIXER),
	ACTION_P1_FX_FLANGER_OFF("p1_fx_flanger_off", "fx_flanger_off", Target.TARGET_MIXER),
	ACTION_P1_FX_CUTOFF_ON("p1_fx_cutoff_on", "fx_cutoff_on", Target.TARGET_MIXER),
	ACTION_P1_FX_CUTOFF_OFF("p1_fx_cutoff_off", "fx_cutoff_off", Target.TARGET_MIXER),
	/**
	 * Resonance rows use the efx_ prefix in both id and key while the constant names say FX, so
	 * fromId must be given p1_efx_resonance_on, not p1_fx_resonance_on.
	 */
	ACTION_P1_FX_RESONANCE_ON("p1_efx_resonance_on", "efx_resonance_on", Target.TARGET_MIXER),
	ACTION_P1_FX_RESONANCE_OFF("p1_efx_resonance_off", "efx_resonance_off", Target.TARGET_MIXER),

	ACTION_P2_FX_FLANGER_ON("p2_fx_flanger_on", "fx_flanger_on", Target.TARGET_MIXER),
	ACTION_P2_FX_FLANGER_OFF("p2_fx_flanger_off", "fx_flanger_off", Target.TARGET_MIXER),
	ACTION_P2_FX_CUTOFF_ON("p2_fx_cutoff_on", "fx_cutoff_on", Target.TARGET_MIXER),
	ACTION_P2_FX_CUTOFF_OFF("p2_fx_cutoff_off", "fx_cutoff_off", Target.TARGET_MIXER),
	ACTION_P2_FX_RESONANCE_ON("p2_efx_resonance_on", "efx_resonance_on", Target.TARGET_MIXER),
	ACTION_P2_FX_RESONANCE_OFF("p2_efx_resonance_off", "efx_resonance_off", Target.TARGET_MIXER),

	ACTION_P3_FX_FLANGER_ON("p3_fx_flanger_on", "fx_flanger_on", Target.TARGET_MIXER),
	ACTION_P3_FX_FLANGER_OFF("p3_fx_flanger_off", "fx_flanger_off", Target.TARGET_MIXER),
	ACTION_P3_FX_CUTOFF_ON("p3_fx_cutoff_on", "fx_cutoff_on", Target.TARGET_MIXER),
	ACTION_P3_FX_CUTOFF_OFF("p3_fx_cutoff_off", "fx_cutoff_off", Target.TARGET_MIXER),
	ACTION_P3_FX_RESONANCE_ON("p3_efx_resonance_on", "efx_resonance_on", Target.TARGET_MIXER),
	ACTION_P3_FX_RESONANCE_OFF("p3_efx_resonance_off", "efx_resonance_off", Target.TARGET_MIXER),

	ACTION_P4_FX_FLANGER_ON("p4_fx_flanger_on", "fx_flanger_on", Target.TARGET_MIXER),
	ACTION_P4_FX_FLANGER_OFF("p4_fx_flanger_off", "fx_flanger_off", Target.TARGET_MIXER),
	ACTION_P4_FX_CUTOFF_ON("p4_fx_cutoff_on", "fx_cutoff_on", Target.TARGET_MIXER),
	ACTION_P4_FX_CUTOFF_OFF("p4_fx_cutoff_off", "fx_cutoff_off", Target.TARGET_MIXER),
	ACTION_P4_FX_RESONANCE_ON("p4_efx_resonance_on", "efx_resonance_on", Target.TARGET_MIXER),
	ACTION_P4_FX_RESONANCE_OFF("p4_efx_resonance_off", "efx_resonance_off", Target.TARGET_MIXER),

	/**
	 * Time entries return to the numbered soundplayer targets.
	 */
	ACTION_P1_TIME("p1_time", "time", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_TIME("p2_time", "time", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_TIME("p3_time", "time", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_TIME("p4_time", "time", Target.TARGET_SOUNDPLAYER_4),

	/**
	 * Monitor has one constant per player whose id and key say onoff, rather than a separate on
	 * and off pair like mute.
	 */
	ACTION_P1_MONITOR_ONOFF("p1_monitor_onoff", "monitor_onoff", Target.TARGET_MIXER),
	ACTION_P2_MONITOR_ONOFF("p2_monitor_onoff", "monitor_onoff", Target.TARGET_MIXER),
	ACTION_P3_MONITOR_ONOFF("p3_monitor_onoff", "monitor_onoff", Target.TARGET_MIXER),
	ACTION_P4_MONITOR_ONOFF("p4_monitor_onoff", "monitor_onoff", Target.TARGET_MIXER),

	/**
	 * Loop entries target the numbered soundplayers; beat, beat left, beat right, loop in and loop
	 * out each form their own group of four.
	 */
	ACTION_P1_LOOP_BEAT("p1_loop_beat", "loop_beat", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_LOOP_BEAT("p2_loop_beat", "loop_beat", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_LOOP_BEAT("p3_loop_beat", "loop_beat", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_LOOP_BEAT("p4_loop_beat", "loop_beat", Target.TARGET_SOUNDPLAYER_4),

	ACTION_P1_LOOP_BEAT_LEFT("p1_loop_beat_left", "loop_beat_left", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_LOOP_BEAT_LEFT("p2_loop_beat_left", "loop_beat_left", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_LOOP_BEAT_LEFT("p3_loop_beat_left", "loop_beat_left", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_LOOP_BEAT_LEFT("p4_loop_beat_left", "loop_beat_left", Target.TARGET_SOUNDPLAYER_4),

	ACTION_P1_LOOP_BEAT_RIGHT("p1_loop_beat_right", "loop_beat_right", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_LOOP_BEAT_RIGHT("p2_loop_beat_right", "loop_beat_right", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_LOOP_BEAT_RIGHT("p3_loop_beat_right", "loop_beat_right", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_LOOP_BEAT_RIGHT("p4_loop_beat_right", "loop_beat_right", Target.TARGET_SOUNDPLAYER_4),

	ACTION_P1_LOOP_IN("p1_loop_in", "loop_in", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_LOOP_IN("p2_loop_in", "loop_in", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_LOOP_IN("p3_loop_in", "loop_in", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_LOOP_IN("p4_loop_in", "loop_in", Target.TARGET_SOUNDPLAYER_4),

	ACTION_P1_LOOP_OUT("p1_loop_out", "loop_out", Target.TARGET_SOUNDPLAYER_1),
	ACTION_P2_LOOP_OUT("p2_loop_out", "loop_out", Target.TARGET_SOUNDPLAYER_2),
	ACTION_P3_LOOP_OUT("p3_loop_out", "loop_out", Target.TARGET_SOUNDPLAYER_3),
	ACTION_P4_LOOP_OUT("p4_loop_out", "loop_out", Target.TARGET_SOUNDPLAYER_4),

	/**
	 * This is the only entry aimed at the unnumbered TARGET_SOUNDPLAYER, and its id carries no
	 * player prefix.
	 */
	ACTION_GUI_SHOW_TAPPER("gui_show_tapper", "gui_show_tapper", Target.TARGET_SOUNDPLAYER),

	/**
	 * Crossfader and manual talkover rows carry no player prefix; id and key are identical, so a
	 * failed text lookup for a non-soundplayer target shows the id itself.
	 */
	ACTION_CROSSFADER_LEFT("crossfader_left", "crossfader_left", Target.TARGET_MIXER),
	ACTION_CROSSFADER_RIGHT("crossfader_right", "crossfader_right", Target.TARGET_MIXER),
	ACTION_CROSSFADER_MOVE_TO_RIGHT("crossfader_move2right", "crossfader_move2right", Target.TARGET_MIXER),
	ACTION_CROSSFADER_MOVE_TO_LEFT("crossfader_move2left", "crossfader_move2left", Target.TARGET_MIXER),
	ACTION_TALKOVER_MANUAL("tov_manual", "tov_manual", Target.TARGET_MIXER),

	/**
	 * Sample player slots 1 to 32 each have an on and off constant aimed at the widget target,
	 * with id and key identical.
	 */
	ACTION_SAMPLEPLAYER_SLOT1_ON("sampleplayer_slot1_on", "sampleplayer_slot1_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT1_OFF("sampleplayer_slot1_off", "sampleplayer_slot1_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT2_ON("sampleplayer_slot2_on", "sampleplayer_slot2_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT2_OFF("sampleplayer_slot2_off", "sampleplayer_slot2_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT3_ON("sampleplayer_slot3_on", "sampleplayer_slot3_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT3_OFF("sampleplayer_slot3_off", "sampleplayer_slot3_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT4_ON("sampleplayer_slot4_on", "sampleplayer_slot4_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT4_OFF("sampleplayer_slot4_off", "sampleplayer_slot4_off", Target.TARGET_WIDGET),

	ACTION_SAMPLEPLAYER_SLOT5_ON("sampleplayer_slot5_on", "sampleplayer_slot5_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT5_OFF("sampleplayer_slot5_off", "sampleplayer_slot5_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT6_ON("sampleplayer_slot6_on", "sampleplayer_slot6_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT6_OFF("sampleplayer_slot6_off", "sampleplayer_slot6_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT7_ON("sampleplayer_slot7_on", "sampleplayer_slot7_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT7_OFF("sampleplayer_slot7_off", "sampleplayer_slot7_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT8_ON("sampleplayer_slot8_on", "sampleplayer_slot8_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT8_OFF("sampleplayer_slot8_off", "sampleplayer_slot8_off", Target.TARGET_WIDGET),

	ACTION_SAMPLEPLAYER_SLOT9_ON("sampleplayer_slot9_on", "sampleplayer_slot9_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT9_OFF("sampleplayer_slot9_off", "sampleplayer_slot9_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT10_ON("sampleplayer_slot10_on", "sampleplayer_slot10_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT10_OFF("sampleplayer_slot10_off", "sampleplayer_slot10_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT11_ON("sampleplayer_slot11_on", "sampleplayer_slot11_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT11_OFF("sampleplayer_slot11_off", "sampleplayer_slot11_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT12_ON("sampleplayer_slot12_on", "sampleplayer_slot12_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT12_OFF("sampleplayer_slot12_off", "sampleplayer_slot12_off", Target.TARGET_WIDGET),

	ACTION_SAMPLEPLAYER_SLOT13_ON("sampleplayer_slot13_on", "sampleplayer_slot13_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT13_OFF("sampleplayer_slot13_off", "sampleplayer_slot13_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT14_ON("sampleplayer_slot14_on", "sampleplayer_slot14_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT14_OFF("sampleplayer_slot14_off", "sampleplayer_slot14_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT15_ON("sampleplayer_slot15_on", "sampleplayer_slot15_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT15_OFF("sampleplayer_slot15_off", "sampleplayer_slot15_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT16_ON("sampleplayer_slot16_on", "sampleplayer_slot16_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT16_OFF("sampleplayer_slot16_off", "sampleplayer_slot16_off", Target.TARGET_WIDGET),

	ACTION_SAMPLEPLAYER_SLOT17_ON("sampleplayer_slot17_on", "sampleplayer_slot17_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT17_OFF("sampleplayer_slot17_off", "sampleplayer_slot17_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT18_ON("sampleplayer_slot18_on", "sampleplayer_slot18_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT18_OFF("sampleplayer_slot18_off", "sampleplayer_slot18_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT19_ON("sampleplayer_slot19_on", "sampleplayer_slot19_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT19_OFF("sampleplayer_slot19_off", "sampleplayer_slot19_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT20_ON("sampleplayer_slot20_on", "sampleplayer_slot20_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT20_OFF("sampleplayer_slot20_off", "sampleplayer_slot20_off", Target.TARGET_WIDGET),

	ACTION_SAMPLEPLAYER_SLOT21_ON("sampleplayer_slot21_on", "sampleplayer_slot21_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT21_OFF("sampleplayer_slot21_off", "sampleplayer_slot21_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT22_ON("sampleplayer_slot22_on", "sampleplayer_slot22_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT22_OFF("sampleplayer_slot22_off", "sampleplayer_slot22_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT23_ON("sampleplayer_slot23_on", "sampleplayer_slot23_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT23_OFF("sampleplayer_slot23_off", "sampleplayer_slot23_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT24_ON("sampleplayer_slot24_on", "sampleplayer_slot24_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT24_OFF("sampleplayer_slot24_off", "sampleplayer_slot24_off", Target.TARGET_WIDGET),

	ACTION_SAMPLEPLAYER_SLOT25_ON("sampleplayer_slot25_on", "sampleplayer_slot25_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT25_OFF("sampleplayer_slot25_off", "sampleplayer_slot25_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT26_ON("sampleplayer_slot26_on", "sampleplayer_slot26_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT26_OFF("sampleplayer_slot26_off", "sampleplayer_slot26_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT27_ON("sampleplayer_slot27_on", "sampleplayer_slot27_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT27_OFF("sampleplayer_slot27_off", "sampleplayer_slot27_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT28_ON("sampleplayer_slot28_on", "sampleplayer_slot28_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT28_OFF("sampleplayer_slot28_off", "sampleplayer_slot28_off", Target.TARGET_WIDGET),

	ACTION_SAMPLEPLAYER_SLOT29_ON("sampleplayer_slot29_on", "sampleplayer_slot29_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT29_OFF("sampleplayer_slot29_off", "sampleplayer_slot29_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT30_ON("sampleplayer_slot30_on", "sampleplayer_slot30_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT30_OFF("sampleplayer_slot30_off", "sampleplayer_slot30_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT31_ON("sampleplayer_slot31_on", "sampleplayer_slot31_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT31_OFF("sampleplayer_slot31_off", "sampleplayer_slot31_off", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT32_ON("sampleplayer_slot32_on", "sampleplayer_slot32_on", Target.TARGET_WIDGET),
	ACTION_SAMPLEPLAYER_SLOT32_OFF("sampleplayer_slot32_off", "sampleplayer_slot32_off", Target.TARGET_WIDGET),

	/**
	 * File archive actions; the quick search focus and search rows have no player prefix.
	 */
	ACTION_FA_FOCUS_QUICKSEARCH("fa_focus_quicksearch", "fa_focus_quicksearch", Target.TARGET_FILEARCHIVE),

	ACTION_SEARCH_FILEARCHIVE("search", "search", Target.TARGET_FILEARCHIVE),

	/**
	 * General GUI actions target TARGET_GENERAL; id and key are identical for each of these rows.
	 */
	ACTION_GUI_SET_FOCUS_TO_PLAYLIST("set_focus_to_playlist", "set_focus_to_playlist", Target.TARGET_GENERAL),
	ACTION_GUI_SHOW_UM_MENU("gui_show_um_menu", "gui_show_um_menu", Target.TARGET_GENERAL),
	ACTION_GUI_SHOW_MIXER("gui_show_mixer", "gui_show_mixer", Target.TARGET_GENERAL),
	ACTION_GUI_SHOW_FILEARCHIVE("gui_show_filearchive", "gui_show_filearchive", Target.TARGET_GENERAL),
	ACTION_GUI_SHOW_MASTER("gui_show_master", "gui_show_master", Target.TARGET_GENERAL),
	ACTION_GUI_SWITCHMODE("gui_switch_mode", "gui_switch_mode", Target.TARGET_GENERAL),
	ACTION_FULLSCREEN("fullscreen", "fullscreen", Target.TARGET_GENERAL),

	/**
	 * Further general actions, including the pressed/released pair for tov, which is separate from
	 * the mixer-targeted tov_manual above.
	 */
	ACTION_NEXT_TRACK("next_track", "next_track", Target.TARGET_GENERAL),
	ACTION_AUTOMIX("automix", "automix", Target.TARGET_GENERAL),
	ACTION_TOV_PRESSED("tov_pressed", "tov_pressed", Target.TARGET_GENERAL),
	ACTION_TOV_RELEASED("tov_released", "tov_released", Target.TARGET_GENERAL),
	ACTION_PREFERENCES("preferences", "preferences", Target.TARGET_GENERAL),
	ACTION_MINIMIZE_TO_TRAY("minimize_to_tray", "minimize_to_tray", Target.TARGET_GENERAL),
	ACTION_GENERAL_QUIT("quit", "quit", Target.TARGET_GENERAL),

	/**
	 * This key contains spaces and capitals and is inserted unchanged into the quoted attribute of
	 * the lookup path; if no text is found, the menu shows the key itself, "edit ID3 tags".
	 */
	ACTION_EDIT_ID3_TAGS("edit_id3_tags", "edit ID3 tags", Target.TARGET_TABLES),

	/**
	 * The only entry aimed at the waitlist target.
	 */
	ACTION_ADD_TO_WAITLIST("add_to_waitlist", "add to waitlist", Target.TARGET_WAITLIST),

	/**
	 * Here the ids (add_to_playlist1) and keys (add_to_playlist_1) differ by an underscore, so
	 * fromId needs the id form while the text file needs the key form.
	 */
	ACTION_P1_ADD_TO_PLAYLIST("add_to_playlist1", "add_to_playlist_1", Target.TARGET_TABLES),
	ACTION_P2_ADD_TO_PLAYLIST("add_to_playlist2", "add_to_playlist_2", Target.TARGET_TABLES),
	ACTION_P3_ADD_TO_PLAYLIST("add_to_playlist3", "add_to_playlist_3", Target.TARGET_TABLES),
	ACTION_P4_ADD_TO_PLAYLIST("add_to_playlist4", "add_to_playlist_4", Target.TARGET_TABLES),

	/**
	 * Undock and close entries use keys with spaces and capitals, so their fallback text reads
	 * like a label, for example "undock FileArchive".
	 */
	ACTION_UNDOCK_FILEARCHIVE("undock_filearchive", "undock FileArchive", Target.TARGET_FILEARCHIVE),
	ACTION_CLOSE_UNDOCKED_FILEARCHIVE("close_undocked_filearchive", "close undocked FileArchive", Target.TARGET_FILEARCHIVE),

	/**
	 * The lone semicolon ends the constant list, letting new constants be appended above with a
	 * trailing comma without touching this line.
	 */
	;





	/**
	 * Matched by fromId; it is the external name of an action, so changing one here breaks any
	 * lookup that uses the old string.
	 */
	public String id;
	/**
	 * The field is not read after construction: the constructor works from its parameter, and only
	 * text keeps the result of the lookup.
	 */
	@SuppressWarnings("unused")
	private String i18nID;
	/**
	 * Decides which text path is queried and, by its id prefix, whether the soundplayer fallback
	 * is tried.
	 */
	public Target target;
	/**
	 * Computed once in the constructor and returned by toString; nothing in this file recomputes
	 * it, so it keeps whatever the first lookup produced.
	 */
	public String text;
	/**
	 * Field initializers run before the constructor body, so sf is already set when the
	 * constructor calls createMessageNew; each constant stores the reference returned by
	 * getInstance.
	 */
	private SwingFactory_HC sf = SwingFactory_HC.getInstance();


	/**
	 * Runs once per constant during class initialization, so any failure inside createMessageNew
	 * surfaces as a failure to load Action2 itself.
	 */
	Action2(String id, String i18nID, Target target) {

		this.id = id;
		this.i18nID = i18nID;		
		this.target = target;
		// For a target with id T and key K the path is
		// actions/target[@id='T']/action[@id='K']/text; for ACTION_P1_PLAY, K is play and T is
		// TARGET_SOUNDPLAYER_1's id.
		this.text = sf.createMessageNew(String.format("actions/target[@id='%s']/action[@id='%s']/text",target.id,i18nID));
		// The null test comes first so the length call is reached only for a non-null string;
		// either a missing or an empty result leads to the fallback branch.
		if ((this.text==null)||(this.text.length()<=0))
		{
			// numbered soundplayer targets fall back to the generic soundplayer texts
			if (target.id.startsWith("soundplayer"))
			{
				// Retries under the generic soundplayer target id, for example turning a miss for
				// K=play under a numbered player into a query under soundplayer with K=play.
				String strtarget = "soundplayer";
				// The retry's result is assigned without a further check, so if it is also null or
				// empty, text keeps that value; only targets not starting with soundplayer reach
				// the raw-key fallback.
				this.text = sf.createMessageNew(String.format("actions/target[@id='%s']/action[@id='%s']/text",strtarget,i18nID));
			}			
			else
				this.text=i18nID;
		}	
		
	}

	/**
	 * Returns the constant whose id equals the argument, or null when none does; a null argument
	 * also yields null, since equals on a non-null id with null is false.
	 */
	public static Action2 fromId(String id)
	{
		// Scans constants in declaration order, so the cost grows with the list and if two rows
		// ever shared an id, the one declared first would be returned.
		for (Action2 a : values())
		{
			// Exact, case-sensitive comparison: p1_Play or a trailing space would not match
			// p1_play.
			if (a.id.equals(id))
				return a;
		}
		// Callers must handle null here, for example when a stored id no longer matches any row.
		return null;

	}

	/**
	 * Returns the resolved display text, not the constant name, so string conversion and
	 * concatenation show localized wording; name() still gives the constant name, and the result
	 * can be null when the text lookup failed in the soundplayer branch.
	 */
	@Override
	final public String toString()
	{			
		return text;		
	}

}
