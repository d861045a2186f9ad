/*
 * Defines a fixed table of output message constants, each holding a string id and a Target, plus
 * static helpers that scan that table. Every helper walks values() in declaration order.
 * getActionsByID returns the first constant whose id matches exactly, and getLEDComponentsByTarget
 * and getSimpleOutMessageList filter on Target. getUsedUMActionTargets gathers the distinct
 * targets into a HashSet. getSimpleOutMessageList wraps each selected constant in a new
 * SimpleOutputMessage, so it is the step from this table to message objects. Calls share no state
 * beyond the constants and the fields the constructor sets while the class loads.
 */
package com.solvato.midi.midi_learn;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.midi.midi_learn.messages.SimpleOutputMessage;
import com.solvato.target.Target;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Each constant is one output message, looked up by its string id and grouped by Target.
 * Declaration order is the order every list built here returns, so moving a constant reorders
 * those lists. Most entries come in _ON/_OFF pairs that share a target and a component type.
 */
public enum LEDComponentsEnum 
{
	// soundplayer
	OUT_SP_PLAY_ON("sp_play_on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAY),
	/**
	 * The OFF partner of each pair repeats the ON entry's target and component type. Only the id
	 * and the suffix differ.
	 */
	OUT_SP_PLAY_OFF("sp_play_off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAY),

	/**
	 * Pause uses the same component type as play, so two pairs point at SP_BUTTON_PLAY.
	 */
	OUT_SP_PAUSE_ON("sp_pause_on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAY),
	/**
	 * Because the constructor does not keep the component type, only the id "sp_pause_off" tells
	 * this constant apart from OUT_SP_PLAY_OFF in any lookup shown here.
	 */
	OUT_SP_PAUSE_OFF("sp_pause_off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAY),

	/**
	 * Cue has its own component type, SP_BUTTON_CUE, rather than sharing one with play as pause
	 * does.
	 */
	OUT_SP_CUE_ON("sp_cue_on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_CUE),
	OUT_SP_CUE_OFF("sp_cue_off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_CUE),

	/**
	 * Cueplay and the flasching pair below both point at SP_BUTTON_CUEPLAY, so two id pairs share
	 * one component type.
	 */
	OUT_SP_CUEPLAY_ON("sp_cueplay_on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_CUEPLAY),
	OUT_SP_CUEPLAY_OFF("sp_cueplay_off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_CUEPLAY),
	
	/**
	 * The FLASCHING spelling is part of the id string too. Lookups must use it exactly as written.
	 */
	OUT_SP_CUEPLAY_FLASCHING_ON("sp_cueplay_flasching_on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_CUEPLAY),
	/**
	 * As in this pair, the OFF id is the ON id with its final "on" replaced by "off". Both forms
	 * must be declared for a lookup of either to succeed.
	 */
	OUT_SP_CUEPLAY_FLASCHING_OFF("sp_cueplay_flasching_off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_CUEPLAY),

	/**
	 * The id says "active" while the constant says ACTIVATE. Only the id string takes part in
	 * lookups.
	 */
	OUT_SP_PLAYER_ACTIVATE_ON("sp_player_active_on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAYER_ACTIVATE),
	/**
	 * A lookup with "sp_player_activate_off" returns null. Only "sp_player_active_off" matches
	 * this constant.
	 */
	OUT_SP_PLAYER_ACTIVATE_OFF("sp_player_active_off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAYER_ACTIVATE),
	
	/**
	 * These ids use spaces instead of underscores. getActionsByID compares with String.equals, so
	 * a lookup must match the spaces and case exactly.
	 */
	OUT_SP_SEARCH_FORWARD_ON("sp searchForward on", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * Search forward and backward pass null as the component type, unlike the frame-search and
	 * track pairs that follow, which each name one.
	 */
	OUT_SP_SEARCH_FORWARD_OFF("sp searchForward off", Target.TARGET_SOUNDPLAYER, null),

	/**
	 * The constant name is spelled BackWARD, and Java code must use that exact spelling. The id
	 * itself uses "searchBackward".
	 */
	OUT_SP_SEARCH_BackWARD_ON("sp searchBackward on", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * The id contains two spaces, so trimming or splitting a string on whitespace before the
	 * lookup breaks the match.
	 */
	OUT_SP_SEARCH_BackWARD_OFF("sp searchBackward off", Target.TARGET_SOUNDPLAYER, null),
	
	/**
	 * The frame-search and track entries also use spaced ids, unlike the pitch and loop entries
	 * below.
	 */
	OUT_SP_FRAMESEARCH_FORWARD_ON("sp framesearchForward on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_FORWARD),
	/**
	 * Frame-search forward has its own component type, SP_BUTTON_FRAMESEARCH_FORWARD, shared only
	 * by this ON and OFF pair.
	 */
	OUT_SP_FRAMESEARCH_FORWARD_OFF("sp framesearchForward off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_FORWARD),

	/**
	 * These constant names also use the BackWARD spelling, while the component type is spelled
	 * SP_BUTTON_FRAMESEARCH_BACKWARD.
	 */
	OUT_SP_FRAMESEARCH_BackWARD_ON("sp framesearchBackward on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_BACKWARD),
	OUT_SP_FRAMESEARCH_BackWARD_OFF("sp framesearchBackward off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_BACKWARD),
	
	/**
	 * The track ids start the second word with a capital T, as in "sp TrackForward on", unlike the
	 * lower-case "framesearchForward" above. A lookup needs the exact case.
	 */
	OUT_SP_TRACK_FORWARD_ON("sp TrackForward on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_FORWARD),
	OUT_SP_TRACK_FORWARD_OFF("sp TrackForward off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_FORWARD),

	/**
	 * Track backward uses the all-caps BACKWARD in its constant names, unlike the search and
	 * frame-search entries above.
	 */
	OUT_SP_TRACK_BACKWARD_ON("sp TrackBackward on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_BACKWARD),
	OUT_SP_TRACK_BACKWARD_OFF("sp TrackBackward off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_BACKWARD),
	
	/**
	 * From here the soundplayer ids go back to underscores with camel-case words, for example
	 * "sp_pitchBendUp_on".
	 */
	OUT_SP_PITCHBEND_UP_ON("sp_pitchBendUp_on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHBEND_UP),
	OUT_SP_PITCHBEND_UP_OFF("sp_pitchBendUp_off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHBEND_UP),

	OUT_SP_PITCHBEND_DOWN_ON("sp_pitchBendDown_on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHBEND_DOWN),
	OUT_SP_PITCHBEND_DOWN_OFF("sp_pitchBendDown_off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHBEND_DOWN),
	
	/**
	 * The pitch value pairs are separate from the pitch bend pairs. They have distinct ids and
	 * component types, so each is looked up on its own.
	 */
	OUT_SP_PITCHVALUE_UP_ON("sp_pitchValueUp_on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_UP),
	OUT_SP_PITCHVALUE_UP_OFF("sp_pitchValueUp_off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_UP),

	OUT_SP_PITCHVALUE_DOWN_ON("sp_pitchValueDown_on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_DOWN),
	OUT_SP_PITCHVALUE_DOWN_OFF("sp_pitchValueDown_off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_DOWN),
	
	/**
	 * The loop ids drop the word SET that appears in the constant names. For example,
	 * OUT_SP_SET_LOOP_IN_ON has the id "sp_loop_in_on".
	 */
	OUT_SP_SET_LOOP_IN_ON("sp_loop_in_on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_IN),
	OUT_SP_SET_LOOP_IN_OFF("sp_loop_in_off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_IN),

	/**
	 * Loop out sits between loop in and loop activate, and each of the three has a distinct
	 * component type.
	 */
	OUT_SP_SET_LOOP_OUT_ON("sp_loop_out_on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_OUT),
	OUT_SP_SET_LOOP_OUT_OFF("sp_loop_out_off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_OUT),
	
	OUT_SP_SET_LOOP_ACTIVATE_ON("sp_loop_activate_on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_ACTIVATE),
	OUT_SP_SET_LOOP_ACTIVATE_OFF("sp_loop_activate_off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_ACTIVATE),

	/**
	 * With this pair, every soundplayer entry from play down to here names a component type,
	 * except the two search pairs.
	 */
	OUT_SP_SWITCH_PITCH_TIME_ON("sp_switch_pitch_time_on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SWITCH_PITCH_TIME),
	OUT_SP_SWITCH_PITCH_TIME_OFF("sp_switch_pitch_time_off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SWITCH_PITCH_TIME),
	
	// LEVEL SLIDER
	OUT_SP_LEVEL_0("sp_player_level_0", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * Level entries run from 0 to 100 in steps of 10, eleven constants in all, and have no ON/OFF
	 * split.
	 */
	OUT_SP_LEVEL_10("sp_player_level_10", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * The number in the id equals the number in the constant name, so OUT_SP_LEVEL_20 has the id
	 * "sp_player_level_20".
	 */
	OUT_SP_LEVEL_20("sp_player_level_20", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_LEVEL_30("sp_player_level_30", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_LEVEL_40("sp_player_level_40", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * Level 40 maps to "sp_player_level_40". A value between steps, such as 45, has no constant,
	 * and getActionsByID returns null for it.
	 */
	OUT_SP_LEVEL_50("sp_player_level_50", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_LEVEL_60("sp_player_level_60", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_LEVEL_70("sp_player_level_70", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_LEVEL_80("sp_player_level_80", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_LEVEL_90("sp_player_level_90", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * The level ids have no "_on" or "_off" suffix, so swapping that suffix to derive a partner id
	 * does not apply to them.
	 */
	OUT_SP_LEVEL_100("sp_player_level_100", Target.TARGET_SOUNDPLAYER, null),
	
	// Loops
	OUT_SP_LOOPRANGE_1_ON("sp_looprange_1_on", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * Loop ranges are numbered 1 to 8. Each number has one ON and one OFF constant, so 16 entries
	 * in all.
	 */
	OUT_SP_LOOPRANGE_1_OFF("sp_looprange_1_off", Target.TARGET_SOUNDPLAYER, null),
	
	/**
	 * Loop range ids follow "sp_looprange_" plus the number plus "_on" or "_off". Range 2 gives
	 * "sp_looprange_2_on".
	 */
	OUT_SP_LOOPRANGE_2_ON("sp_looprange_2_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_LOOPRANGE_2_OFF("sp_looprange_2_off", Target.TARGET_SOUNDPLAYER, null),

	OUT_SP_LOOPRANGE_3_ON("sp_looprange_3_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_LOOPRANGE_3_OFF("sp_looprange_3_off", Target.TARGET_SOUNDPLAYER, null),

	OUT_SP_LOOPRANGE_4_ON("sp_looprange_4_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_LOOPRANGE_4_OFF("sp_looprange_4_off", Target.TARGET_SOUNDPLAYER, null),

	OUT_SP_LOOPRANGE_5_ON("sp_looprange_5_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_LOOPRANGE_5_OFF("sp_looprange_5_off", Target.TARGET_SOUNDPLAYER, null),
	
	OUT_SP_LOOPRANGE_6_ON("sp_looprange_6_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_LOOPRANGE_6_OFF("sp_looprange_6_off", Target.TARGET_SOUNDPLAYER, null),

	OUT_SP_LOOPRANGE_7_ON("sp_looprange_7_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_LOOPRANGE_7_OFF("sp_looprange_7_off", Target.TARGET_SOUNDPLAYER, null),

	OUT_SP_LOOPRANGE_8_ON("sp_looprange_8_on", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * Range 8 is the highest, so a lookup for "sp_looprange_9_on" returns null.
	 */
	OUT_SP_LOOPRANGE_8_OFF("sp_looprange_8_off", Target.TARGET_SOUNDPLAYER, null),
	
	// Cuepoints
	OUT_SP_CUEPOINT_1_ON("sp_cuepoint_1_on", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * Cuepoints are numbered 1 to 8 in the same ON/OFF pattern as the loop ranges.
	 */
	OUT_SP_CUEPOINT_1_OFF("sp_cuepoint_1_off", Target.TARGET_SOUNDPLAYER, null),
	
	/**
	 * Cuepoint ids follow "sp_cuepoint_" plus the number plus the suffix, so cuepoint 2 is
	 * "sp_cuepoint_2_on".
	 */
	OUT_SP_CUEPOINT_2_ON("sp_cuepoint_2_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_CUEPOINT_2_OFF("sp_cuepoint_2_off", Target.TARGET_SOUNDPLAYER, null),

	OUT_SP_CUEPOINT_3_ON("sp_cuepoint_3_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_CUEPOINT_3_OFF("sp_cuepoint_3_off", Target.TARGET_SOUNDPLAYER, null),

	OUT_SP_CUEPOINT_4_ON("sp_cuepoint_4_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_CUEPOINT_4_OFF("sp_cuepoint_4_off", Target.TARGET_SOUNDPLAYER, null),

	OUT_SP_CUEPOINT_5_ON("sp_cuepoint_5_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_CUEPOINT_5_OFF("sp_cuepoint_5_off", Target.TARGET_SOUNDPLAYER, null),
	
	OUT_SP_CUEPOINT_6_ON("sp_cuepoint_6_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_CUEPOINT_6_OFF("sp_cuepoint_6_off", Target.TARGET_SOUNDPLAYER, null),

	OUT_SP_CUEPOINT_7_ON("sp_cuepoint_7_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_CUEPOINT_7_OFF("sp_cuepoint_7_off", Target.TARGET_SOUNDPLAYER, null),

	OUT_SP_CUEPOINT_8_ON("sp_cuepoint_8_on", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * Cuepoint 8 is the highest defined, and there is no cuepoint 0.
	 */
	OUT_SP_CUEPOINT_8_OFF("sp_cuepoint_8_off", Target.TARGET_SOUNDPLAYER, null),
	
	/**
	 * This unnumbered beattick pair is separate from the numbered 1 to 4 pairs below.
	 */
	OUT_SP_BEATTICK_ON("sp_beattick_on", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * Its id carries no number, "sp_beattick_off", so it cannot collide with "sp_beattick_1_off"
	 * and the rest.
	 */
	OUT_SP_BEATTICK_OFF("sp_beattick_off", Target.TARGET_SOUNDPLAYER, null),

	/**
	 * Numbered beat ticks run from 1 to 4, each with an ON and an OFF constant, eight entries in
	 * all.
	 */
	OUT_SP_BEATTICK_1_ON("sp_beattick_1_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_BEATTICK_1_OFF("sp_beattick_1_off", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_BEATTICK_2_ON("sp_beattick_2_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_BEATTICK_2_OFF("sp_beattick_2_off", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_BEATTICK_3_ON("sp_beattick_3_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_BEATTICK_3_OFF("sp_beattick_3_off", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_BEATTICK_4_ON("sp_beattick_4_on", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * Tick 4 ends this group, so getActionsByID returns null for "sp_beattick_5_on". A fifth tick
	 * needs both an _ON and an _OFF constant.
	 */
	OUT_SP_BEATTICK_4_OFF("sp_beattick_4_off", Target.TARGET_SOUNDPLAYER, null),
	
	/**
	 * The pad refresh pair targets the soundplayer and passes no component type.
	 */
	OUT_SP_PAD_REFRESH_ON("sp_pad_refresh_on", Target.TARGET_SOUNDPLAYER,null),
	OUT_SP_PAD_REFRESH_OFF("sp_pad_refresh_off", Target.TARGET_SOUNDPLAYER,null),
	
	/**
	 * The constant is named SONGEND, but its id carries the "ledring" wording.
	 */
	OUT_SP_SONGEND_ON("sp_songend_ledring_on", Target.TARGET_SOUNDPLAYER,null),
	/**
	 * A lookup with "sp_songend_off" returns null. Only the full "sp_songend_ledring_off" matches.
	 */
	OUT_SP_SONGEND_OFF("sp_songend_ledring_off", Target.TARGET_SOUNDPLAYER,null),
	
	/**
	 * The constants say BEATRINGTICK while the ids say jogwheel_ledring. Ticks run from 1 to 99,
	 * giving 99 pairs and 198 constants. Adding a tick means adding both constants and keeping the
	 * id pattern.
	 */
	OUT_SP_BEATRINGTICK_1_ON ("sp_jogwheel_ledring_1_on", Target.TARGET_SOUNDPLAYER , null),
	/**
	 * Tick n maps to "sp_jogwheel_ledring_" + n + "_on" or "_off", with no zero padding. Tick 7 is
	 * therefore "sp_jogwheel_ledring_7_on", not "sp_jogwheel_ledring_07_on".
	 */
	OUT_SP_BEATRINGTICK_1_OFF("sp_jogwheel_ledring_1_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_2_ON ("sp_jogwheel_ledring_2_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_2_OFF("sp_jogwheel_ledring_2_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_3_ON ("sp_jogwheel_ledring_3_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_3_OFF("sp_jogwheel_ledring_3_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_4_ON ("sp_jogwheel_ledring_4_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_4_OFF("sp_jogwheel_ledring_4_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_5_ON ("sp_jogwheel_ledring_5_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_5_OFF("sp_jogwheel_ledring_5_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_6_ON ("sp_jogwheel_ledring_6_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_6_OFF("sp_jogwheel_ledring_6_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_7_ON ("sp_jogwheel_ledring_7_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_7_OFF("sp_jogwheel_ledring_7_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_8_ON ("sp_jogwheel_ledring_8_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_8_OFF("sp_jogwheel_ledring_8_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_9_ON ("sp_jogwheel_ledring_9_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_9_OFF("sp_jogwheel_ledring_9_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_10_ON ("sp_jogwheel_ledring_10_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_10_OFF("sp_jogwheel_ledring_10_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_11_ON ("sp_jogwheel_ledring_11_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_11_OFF("sp_jogwheel_ledring_11_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_12_ON ("sp_jogwheel_ledring_12_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_12_OFF("sp_jogwheel_ledring_12_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_13_ON ("sp_jogwheel_ledring_13_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_13_OFF("sp_jogwheel_ledring_13_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_14_ON ("sp_jogwheel_ledring_14_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_14_OFF("sp_jogwheel_ledring_14_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_15_ON ("sp_jogwheel_ledring_15_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_15_OFF("sp_jogwheel_ledring_15_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_16_ON ("sp_jogwheel_ledring_16_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_16_OFF("sp_jogwheel_ledring_16_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_17_ON ("sp_jogwheel_ledring_17_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_17_OFF("sp_jogwheel_ledring_17_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_18_ON ("sp_jogwheel_ledring_18_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_18_OFF("sp_jogwheel_ledring_18_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_19_ON ("sp_jogwheel_ledring_19_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_19_OFF("sp_jogwheel_ledring_19_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_20_ON ("sp_jogwheel_ledring_20_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_20_OFF("sp_jogwheel_ledring_20_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_21_ON ("sp_jogwheel_ledring_21_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_21_OFF("sp_jogwheel_ledring_21_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_22_ON ("sp_jogwheel_ledring_22_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_22_OFF("sp_jogwheel_ledring_22_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_23_ON ("sp_jogwheel_ledring_23_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_23_OFF("sp_jogwheel_ledring_23_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_24_ON ("sp_jogwheel_ledring_24_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_24_OFF("sp_jogwheel_ledring_24_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_25_ON ("sp_jogwheel_ledring_25_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_25_OFF("sp_jogwheel_ledring_25_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_26_ON ("sp_jogwheel_ledring_26_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_26_OFF("sp_jogwheel_ledring_26_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_27_ON ("sp_jogwheel_ledring_27_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_27_OFF("sp_jogwheel_ledring_27_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_28_ON ("sp_jogwheel_ledring_28_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_28_OFF("sp_jogwheel_ledring_28_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_29_ON ("sp_jogwheel_ledring_29_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_29_OFF("sp_jogwheel_ledring_29_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_30_ON ("sp_jogwheel_ledring_30_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_30_OFF("sp_jogwheel_ledring_30_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_31_ON ("sp_jogwheel_ledring_31_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_31_OFF("sp_jogwheel_ledring_31_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_32_ON ("sp_jogwheel_ledring_32_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_32_OFF("sp_jogwheel_ledring_32_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_33_ON ("sp_jogwheel_ledring_33_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_33_OFF("sp_jogwheel_ledring_33_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_34_ON ("sp_jogwheel_ledring_34_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_34_OFF("sp_jogwheel_ledring_34_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_35_ON ("sp_jogwheel_ledring_35_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_35_OFF("sp_jogwheel_ledring_35_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_36_ON ("sp_jogwheel_ledring_36_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_36_OFF("sp_jogwheel_ledring_36_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_37_ON ("sp_jogwheel_ledring_37_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_37_OFF("sp_jogwheel_ledring_37_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_38_ON ("sp_jogwheel_ledring_38_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_38_OFF("sp_jogwheel_ledring_38_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_39_ON ("sp_jogwheel_ledring_39_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_39_OFF("sp_jogwheel_ledring_39_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_40_ON ("sp_jogwheel_ledring_40_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_40_OFF("sp_jogwheel_ledring_40_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_41_ON ("sp_jogwheel_ledring_41_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_41_OFF("sp_jogwheel_ledring_41_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_42_ON ("sp_jogwheel_ledring_42_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_42_OFF("sp_jogwheel_ledring_42_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_43_ON ("sp_jogwheel_ledring_43_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_43_OFF("sp_jogwheel_ledring_43_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_44_ON ("sp_jogwheel_ledring_44_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_44_OFF("sp_jogwheel_ledring_44_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_45_ON ("sp_jogwheel_ledring_45_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_45_OFF("sp_jogwheel_ledring_45_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_46_ON ("sp_jogwheel_ledring_46_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_46_OFF("sp_jogwheel_ledring_46_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_47_ON ("sp_jogwheel_ledring_47_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_47_OFF("sp_jogwheel_ledring_47_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_48_ON ("sp_jogwheel_ledring_48_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_48_OFF("sp_jogwheel_ledring_48_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_49_ON ("sp_jogwheel_ledring_49_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_49_OFF("sp_jogwheel_ledring_49_off", Target.TARGET_SOUNDPLAYER ,null),
	/**
	 * Tick 50 gives "sp_jogwheel_ledring_50_on". Building the id from the plain decimal tick
	 * number reproduces the pattern exactly.
	 */
	OUT_SP_BEATRINGTICK_50_ON ("sp_jogwheel_ledring_50_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_50_OFF("sp_jogwheel_ledring_50_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_51_ON ("sp_jogwheel_ledring_51_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_51_OFF("sp_jogwheel_ledring_51_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_52_ON ("sp_jogwheel_ledring_52_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_52_OFF("sp_jogwheel_ledring_52_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_53_ON ("sp_jogwheel_ledring_53_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_53_OFF("sp_jogwheel_ledring_53_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_54_ON ("sp_jogwheel_ledring_54_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_54_OFF("sp_jogwheel_ledring_54_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_55_ON ("sp_jogwheel_ledring_55_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_55_OFF("sp_jogwheel_ledring_55_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_56_ON ("sp_jogwheel_ledring_56_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_56_OFF("sp_jogwheel_ledring_56_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_57_ON ("sp_jogwheel_ledring_57_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_57_OFF("sp_jogwheel_ledring_57_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_58_ON ("sp_jogwheel_ledring_58_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_58_OFF("sp_jogwheel_ledring_58_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_59_ON ("sp_jogwheel_ledring_59_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_59_OFF("sp_jogwheel_ledring_59_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_60_ON ("sp_jogwheel_ledring_60_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_60_OFF("sp_jogwheel_ledring_60_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_61_ON ("sp_jogwheel_ledring_61_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_61_OFF("sp_jogwheel_ledring_61_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_62_ON ("sp_jogwheel_ledring_62_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_62_OFF("sp_jogwheel_ledring_62_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_63_ON ("sp_jogwheel_ledring_63_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_63_OFF("sp_jogwheel_ledring_63_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_64_ON ("sp_jogwheel_ledring_64_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_64_OFF("sp_jogwheel_ledring_64_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_65_ON ("sp_jogwheel_ledring_65_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_65_OFF("sp_jogwheel_ledring_65_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_66_ON ("sp_jogwheel_ledring_66_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_66_OFF("sp_jogwheel_ledring_66_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_67_ON ("sp_jogwheel_ledring_67_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_67_OFF("sp_jogwheel_ledring_67_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_68_ON ("sp_jogwheel_ledring_68_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_68_OFF("sp_jogwheel_ledring_68_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_69_ON ("sp_jogwheel_ledring_69_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_69_OFF("sp_jogwheel_ledring_69_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_70_ON ("sp_jogwheel_ledring_70_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_70_OFF("sp_jogwheel_ledring_70_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_71_ON ("sp_jogwheel_ledring_71_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_71_OFF("sp_jogwheel_ledring_71_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_72_ON ("sp_jogwheel_ledring_72_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_72_OFF("sp_jogwheel_ledring_72_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_73_ON ("sp_jogwheel_ledring_73_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_73_OFF("sp_jogwheel_ledring_73_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_74_ON ("sp_jogwheel_ledring_74_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_74_OFF("sp_jogwheel_ledring_74_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_75_ON ("sp_jogwheel_ledring_75_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_75_OFF("sp_jogwheel_ledring_75_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_76_ON ("sp_jogwheel_ledring_76_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_76_OFF("sp_jogwheel_ledring_76_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_77_ON ("sp_jogwheel_ledring_77_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_77_OFF("sp_jogwheel_ledring_77_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_78_ON ("sp_jogwheel_ledring_78_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_78_OFF("sp_jogwheel_ledring_78_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_79_ON ("sp_jogwheel_ledring_79_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_79_OFF("sp_jogwheel_ledring_79_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_80_ON ("sp_jogwheel_ledring_80_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_80_OFF("sp_jogwheel_ledring_80_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_81_ON ("sp_jogwheel_ledring_81_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_81_OFF("sp_jogwheel_ledring_81_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_82_ON ("sp_jogwheel_ledring_82_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_82_OFF("sp_jogwheel_ledring_82_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_83_ON ("sp_jogwheel_ledring_83_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_83_OFF("sp_jogwheel_ledring_83_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_84_ON ("sp_jogwheel_ledring_84_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_84_OFF("sp_jogwheel_ledring_84_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_85_ON ("sp_jogwheel_ledring_85_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_85_OFF("sp_jogwheel_ledring_85_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_86_ON ("sp_jogwheel_ledring_86_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_86_OFF("sp_jogwheel_ledring_86_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_87_ON ("sp_jogwheel_ledring_87_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_87_OFF("sp_jogwheel_ledring_87_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_88_ON ("sp_jogwheel_ledring_88_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_88_OFF("sp_jogwheel_ledring_88_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_89_ON ("sp_jogwheel_ledring_89_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_89_OFF("sp_jogwheel_ledring_89_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_90_ON ("sp_jogwheel_ledring_90_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_90_OFF("sp_jogwheel_ledring_90_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_91_ON ("sp_jogwheel_ledring_91_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_91_OFF("sp_jogwheel_ledring_91_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_92_ON ("sp_jogwheel_ledring_92_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_92_OFF("sp_jogwheel_ledring_92_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_93_ON ("sp_jogwheel_ledring_93_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_93_OFF("sp_jogwheel_ledring_93_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_94_ON ("sp_jogwheel_ledring_94_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_94_OFF("sp_jogwheel_ledring_94_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_95_ON ("sp_jogwheel_ledring_95_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_95_OFF("sp_jogwheel_ledring_95_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_96_ON ("sp_jogwheel_ledring_96_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_96_OFF("sp_jogwheel_ledring_96_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_97_ON ("sp_jogwheel_ledring_97_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_97_OFF("sp_jogwheel_ledring_97_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_98_ON ("sp_jogwheel_ledring_98_on", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_BEATRINGTICK_98_OFF("sp_jogwheel_ledring_98_off", Target.TARGET_SOUNDPLAYER ,null),
	OUT_SP_BEATRINGTICK_99_ON ("sp_jogwheel_ledring_99_on", Target.TARGET_SOUNDPLAYER , null),
	/**
	 * Tick 99 is the last. A lookup for tick 100 or tick 0 returns null, because no such id is
	 * declared.
	 */
	OUT_SP_BEATRINGTICK_99_OFF("sp_jogwheel_ledring_99_off", Target.TARGET_SOUNDPLAYER ,null),
	
	// PITCHRANGE
	OUT_SP_PITCHRANGE_8_ON("sp_pitch_range_8_on", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * Pitch range steps are 8, 16, 32, 64 and 100, each with an ON/OFF pair.
	 */
	OUT_SP_PITCHRANGE_8_OFF("sp_pitch_range_8_off", Target.TARGET_SOUNDPLAYER , null),
	
	/**
	 * The steps double from 8 to 64 and then jump to 100, so a lookup for "sp_pitch_range_128_on"
	 * returns null.
	 */
	OUT_SP_PITCHRANGE_16_ON("sp_pitch_range_16_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_PITCHRANGE_16_OFF("sp_pitch_range_16_off", Target.TARGET_SOUNDPLAYER , null),

	OUT_SP_PITCHRANGE_32_ON("sp_pitch_range_32_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_PITCHRANGE_32_OFF("sp_pitch_range_32_off", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_PITCHRANGE_64_ON("sp_pitch_range_64_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_PITCHRANGE_64_OFF("sp_pitch_range_64_off", Target.TARGET_SOUNDPLAYER , null),
	OUT_SP_PITCHRANGE_100_ON("sp_pitch_range_100_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_SP_PITCHRANGE_100_OFF("sp_pitch_range_100_off", Target.TARGET_SOUNDPLAYER , null),

	// TEMPOSYNC
	OUT_SP_SYNC_ON("sp_sync_on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SYNC),
	/**
	 * The sync pair is the last soundplayer group with a component type. The pitch range, loop,
	 * cuepoint, level and tick entries above all pass null.
	 */
	OUT_SP_SYNC_OFF("sp_sync_off", Target.TARGET_SOUNDPLAYER , UMComponentTypeEnum.SP_BUTTON_SYNC),

	//MIXER
	OUT_MIXER_EQ_HIGH_PLAYER_KILL_ON("eq_high_player_kill_on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL),
	/**
	 * Mixer kill entries go high, mid, low. Each band has its own component type.
	 */
	OUT_MIXER_EQ_HIGH_PLAYER_KILL_OFF("eq_high_player_kill_off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL),
	/**
	 * The mid and low pairs follow the high pair's id pattern, for example
	 * "eq_mid_player_kill_on", with no "mixer_" prefix.
	 */
	OUT_MIXER_EQ_MID_PLAYER_KILL_ON("eq_mid_player_kill_on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_MID_PLAYER_KILL),
	OUT_MIXER_EQ_MID_PLAYER_KILL_OFF("eq_mid_player_kill_off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_MID_PLAYER_KILL),
	OUT_MIXER_EQ_LOW_PLAYER_KILL_ON("eq_low_player_kill_on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_LOW_PLAYER_KILL),
	OUT_MIXER_EQ_LOW_PLAYER_KILL_OFF("eq_low_player_kill_off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_LOW_PLAYER_KILL),

	/**
	 * The three fx ids carry "onoff" before the final suffix, as in "fx_flanger_player_onoff_on".
	 * Only the last "_on" or "_off" separates the two constants of a pair.
	 */
	OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_ON("fx_flanger_player_onoff_on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER),
	OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF("fx_flanger_player_onoff_off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER),
	OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_ON("fx_cutoff_player_onoff_on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_CUTOFF_PLAYER),
	OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF("fx_cutoff_player_onoff_off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_CUTOFF_PLAYER),
	OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_ON("fx_resonance_player_onoff_on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_RESONANCE_PLAYER),
	OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF("fx_resonance_player_onoff_off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_RESONANCE_PLAYER),

	/**
	 * The monitor and mute ids also lack a "mixer_" prefix. A search by prefix would miss them,
	 * even though their target is TARGET_MIXER.
	 */
	OUT_MIXER_MONITORBUTTON_PLAYER_ON("monitorbutton_player_on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MONITORBUTTON_PLAYER),
	OUT_MIXER_MONITORBUTTON_PLAYER_OFF("monitorbutton_player_off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MONITORBUTTON_PLAYER),
	OUT_MIXER_MUTEBUTTON_PLAYER_ON("mutebutton_player_on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MUTEBUTTON_PLAYER),
	OUT_MIXER_MUTEBUTTON_PLAYER_OFF("mutebutton_player_off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MUTEBUTTON_PLAYER),
	
	/**
	 * Left, center and right each have their own pair and component type.
	 */
	OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_ON("mixer_crossfader_left_on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT),
	/**
	 * The crossfader ids drop the MOVE and TO words of the constant names, so
	 * "mixer_crossfader_left_off" is the key for this constant.
	 */
	OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_OFF("mixer_crossfader_left_off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT),

	OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_ON("mixer_crossfader_center_on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER),
	OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_OFF("mixer_crossfader_center_off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER),

	OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_ON("mixer_crossfader_right_on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT),
	OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_OFF("mixer_crossfader_right_off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT),

	/**
	 * The talk over and master sync ids do carry the "mixer_" prefix, unlike the eq, fx, monitor
	 * and mute ids above.
	 */
	OUT_MIXER_TALK_OVER_ON("mixer_talk_over_on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_TALK_OVER),
	OUT_MIXER_TALK_OVER_OFF("mixer_talk_over_off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_TALK_OVER),

	OUT_MIXER_MASTER_SYNC_ON("mixer_master_sync_on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MASTER_SYNC),
	OUT_MIXER_MASTER_SYNC_OFF("mixer_master_sync_off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MASTER_SYNC),
	
	// SampleTriggerPlayer
	OUT_SAMPLEPLAYER_SLOT1_ON("sampleplayer_slot1_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT1),
	/**
	 * Sample slots run from 1 to 32. They use TARGET_WIDGET, so getLEDComponentsByTarget returns
	 * them under the widget target, not under the soundplayer target.
	 */
	OUT_SAMPLEPLAYER_SLOT1_OFF("sampleplayer_slot1_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT1),
	/**
	 * Slot ids have no underscore between "slot" and the number, so slot 2 is
	 * "sampleplayer_slot2_on", not "sampleplayer_slot_2_on".
	 */
	OUT_SAMPLEPLAYER_SLOT2_ON("sampleplayer_slot2_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT2),
	OUT_SAMPLEPLAYER_SLOT2_OFF("sampleplayer_slot2_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT2),
	OUT_SAMPLEPLAYER_SLOT3_ON("sampleplayer_slot3_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT3),
	OUT_SAMPLEPLAYER_SLOT3_OFF("sampleplayer_slot3_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT3),
	OUT_SAMPLEPLAYER_SLOT4_ON("sampleplayer_slot4_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT4),
	OUT_SAMPLEPLAYER_SLOT4_OFF("sampleplayer_slot4_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT4),
	OUT_SAMPLEPLAYER_SLOT5_ON("sampleplayer_slot5_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT5),
	OUT_SAMPLEPLAYER_SLOT5_OFF("sampleplayer_slot5_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT5),
	OUT_SAMPLEPLAYER_SLOT6_ON("sampleplayer_slot6_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT6),
	OUT_SAMPLEPLAYER_SLOT6_OFF("sampleplayer_slot6_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT6),
	OUT_SAMPLEPLAYER_SLOT7_ON("sampleplayer_slot7_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT7),
	OUT_SAMPLEPLAYER_SLOT7_OFF("sampleplayer_slot7_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT7),
	OUT_SAMPLEPLAYER_SLOT8_ON("sampleplayer_slot8_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT8),
	/**
	 * Slots 1 to 8 form the first block of eight. Slots 9 to 32 follow in three more blocks of
	 * eight, separated only by blank lines.
	 */
	OUT_SAMPLEPLAYER_SLOT8_OFF("sampleplayer_slot8_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT8),
	
	/**
	 * Slot 9 begins the second block. Nothing in the ids or targets marks where one block ends and
	 * the next begins.
	 */
	OUT_SAMPLEPLAYER_SLOT9_ON("sampleplayer_slot9_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT9),
	OUT_SAMPLEPLAYER_SLOT9_OFF("sampleplayer_slot9_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT9),
	OUT_SAMPLEPLAYER_SLOT10_ON("sampleplayer_slot10_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT10),
	OUT_SAMPLEPLAYER_SLOT10_OFF("sampleplayer_slot10_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT10),
	OUT_SAMPLEPLAYER_SLOT11_ON("sampleplayer_slot11_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT11),
	OUT_SAMPLEPLAYER_SLOT11_OFF("sampleplayer_slot11_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT11),
	OUT_SAMPLEPLAYER_SLOT12_ON("sampleplayer_slot12_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT12),
	OUT_SAMPLEPLAYER_SLOT12_OFF("sampleplayer_slot12_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT12),
	OUT_SAMPLEPLAYER_SLOT13_ON("sampleplayer_slot13_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT13),
	OUT_SAMPLEPLAYER_SLOT13_OFF("sampleplayer_slot13_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT13),
	OUT_SAMPLEPLAYER_SLOT14_ON("sampleplayer_slot14_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT14),
	OUT_SAMPLEPLAYER_SLOT14_OFF("sampleplayer_slot14_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT14),
	OUT_SAMPLEPLAYER_SLOT15_ON("sampleplayer_slot15_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT15),
	OUT_SAMPLEPLAYER_SLOT15_OFF("sampleplayer_slot15_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT15),
	OUT_SAMPLEPLAYER_SLOT16_ON("sampleplayer_slot16_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT16),
	OUT_SAMPLEPLAYER_SLOT16_OFF("sampleplayer_slot16_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT16),
	
	OUT_SAMPLEPLAYER_SLOT17_ON("sampleplayer_slot17_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT17),
	OUT_SAMPLEPLAYER_SLOT17_OFF("sampleplayer_slot17_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT17),
	OUT_SAMPLEPLAYER_SLOT18_ON("sampleplayer_slot18_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT18),
	OUT_SAMPLEPLAYER_SLOT18_OFF("sampleplayer_slot18_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT18),
	OUT_SAMPLEPLAYER_SLOT19_ON("sampleplayer_slot19_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT19),
	OUT_SAMPLEPLAYER_SLOT19_OFF("sampleplayer_slot19_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT19),
	OUT_SAMPLEPLAYER_SLOT20_ON("sampleplayer_slot20_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT20),
	OUT_SAMPLEPLAYER_SLOT20_OFF("sampleplayer_slot20_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT20),
	OUT_SAMPLEPLAYER_SLOT21_ON("sampleplayer_slot21_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT21),
	OUT_SAMPLEPLAYER_SLOT21_OFF("sampleplayer_slot21_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT21),
	OUT_SAMPLEPLAYER_SLOT22_ON("sampleplayer_slot22_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT22),
	OUT_SAMPLEPLAYER_SLOT22_OFF("sampleplayer_slot22_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT22),
	OUT_SAMPLEPLAYER_SLOT23_ON("sampleplayer_slot23_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT23),
	OUT_SAMPLEPLAYER_SLOT23_OFF("sampleplayer_slot23_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT23),
	OUT_SAMPLEPLAYER_SLOT24_ON("sampleplayer_slot24_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT24),
	OUT_SAMPLEPLAYER_SLOT24_OFF("sampleplayer_slot24_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT24),

	OUT_SAMPLEPLAYER_SLOT25_ON("sampleplayer_slot25_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT25),
	OUT_SAMPLEPLAYER_SLOT25_OFF("sampleplayer_slot25_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT25),
	OUT_SAMPLEPLAYER_SLOT26_ON("sampleplayer_slot26_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT26),
	OUT_SAMPLEPLAYER_SLOT26_OFF("sampleplayer_slot26_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT26),
	OUT_SAMPLEPLAYER_SLOT27_ON("sampleplayer_slot27_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT27),
	OUT_SAMPLEPLAYER_SLOT27_OFF("sampleplayer_slot27_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT27),
	OUT_SAMPLEPLAYER_SLOT28_ON("sampleplayer_slot28_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT28),
	OUT_SAMPLEPLAYER_SLOT28_OFF("sampleplayer_slot28_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT28),
	OUT_SAMPLEPLAYER_SLOT29_ON("sampleplayer_slot29_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT29),
	OUT_SAMPLEPLAYER_SLOT29_OFF("sampleplayer_slot29_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT29),
	OUT_SAMPLEPLAYER_SLOT30_ON("sampleplayer_slot30_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT30),
	OUT_SAMPLEPLAYER_SLOT30_OFF("sampleplayer_slot30_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT30),
	OUT_SAMPLEPLAYER_SLOT31_ON("sampleplayer_slot31_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT31),
	OUT_SAMPLEPLAYER_SLOT31_OFF("sampleplayer_slot31_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT31),
	OUT_SAMPLEPLAYER_SLOT32_ON("sampleplayer_slot32_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT32),
	/**
	 * Slot 32 is the highest. Each slot number from 1 to 32 has its own component type, from
	 * SAMPLEPLAYER_BUTTON_SLOT1 to SAMPLEPLAYER_BUTTON_SLOT32.
	 */
	OUT_SAMPLEPLAYER_SLOT32_OFF("sampleplayer_slot32_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT32),
	
	/**
	 * The preview button belongs to the sample player group and also uses TARGET_WIDGET.
	 */
	OUT_SAMPLEPLAYER_PREVIEWBUTTON_ON("sampleplayer_previewbutton_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON),
	OUT_SAMPLEPLAYER_PREVIEWBUTTON_OFF("sampleplayer_previewbutton_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON),
	
	// SpecialFx
	OUT_SPECIAL_FX_BRAKE_ON("special_fx_brake_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SPECIAL_FX_BUTTON_BRAKE),
	/**
	 * Special effects use TARGET_WIDGET as well, so a widget query returns these together with the
	 * sample slots and Auto-DJ entries.
	 */
	OUT_SPECIAL_FX_BRAKE_OFF("special_fx_brake_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SPECIAL_FX_BUTTON_BRAKE),
	/**
	 * Each special fx action has its own component type, shared only by its ON and OFF constants.
	 */
	OUT_SPECIAL_FX_SPIN_FORWARD_ON("special_fx_spin_forward_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SPECIAL_FX_BUTTON_SPIN_FORWARD),
	OUT_SPECIAL_FX_SPIN_FORWARD_OFF("special_fx_spin_forward_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SPECIAL_FX_BUTTON_SPIN_FORWARD),
	OUT_SPECIAL_FX_SPIN_BACKWARD_ON("special_fx_spin_backward_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SPECIAL_FX_BUTTON_SPIN_BACKWARD),
	OUT_SPECIAL_FX_SPIN_BACKWARD_OFF("special_fx_spin_backward_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SPECIAL_FX_BUTTON_SPIN_BACKWARD),
	OUT_SPECIAL_FX_REVERSE_ON("special_fx_reverse_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SPECIAL_FX_BUTTON_REVERSE),
	OUT_SPECIAL_FX_REVERSE_OFF("special_fx_reverse_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SPECIAL_FX_BUTTON_REVERSE),
	/**
	 * The id splits beat and grid with an underscore, "special_fx_beat_grid_on", while the
	 * constant and the component type say BEATGRID.
	 */
	OUT_SPECIAL_FX_BEATGRID_ON("special_fx_beat_grid_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SPECIAL_FX_BUTTON_BEATGRID),
	OUT_SPECIAL_FX_BEATGRID_OFF("special_fx_beat_grid_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SPECIAL_FX_BUTTON_BEATGRID),
	/**
	 * Speed up is the last special fx pair. The Auto-DJ entries that follow use the same widget
	 * target.
	 */
	OUT_SPECIAL_FX_SPEED_UP_ON("special_fx_speed_up_on", Target.TARGET_WIDGET , UMComponentTypeEnum.SPECIAL_FX_BUTTON_SPEED_UP),
	OUT_SPECIAL_FX_SPEED_UP_OFF("special_fx_speed_up_off", Target.TARGET_WIDGET , UMComponentTypeEnum.SPECIAL_FX_BUTTON_SPEED_UP),

	// Auto-DJ
	OUT_AUTODJ_ON("fadingwidget_autodj_on", Target.TARGET_WIDGET , UMComponentTypeEnum.MIXER_BUTTON_AUTODJ),
	/**
	 * These ids start with "fadingwidget" but pass MIXER_ component types while the target is
	 * TARGET_WIDGET. Grouping by target puts them with the widgets.
	 */
	OUT_AUTODJ_OFF("fadingwidget_autodj_off", Target.TARGET_WIDGET ,UMComponentTypeEnum.MIXER_BUTTON_AUTODJ),
	/**
	 * The fade next pair follows the Auto-DJ pattern: widget target, a MIXER_ component type and
	 * the "fadingwidget" id prefix.
	 */
	OUT_FADE_NEXT_BUTTON_ON("fadingwidget_next_button_on", Target.TARGET_WIDGET , UMComponentTypeEnum.MIXER_BUTTON_FADE_NEXT_BUTTON),
	OUT_FADE_NEXT_BUTTON_OFF("fadingwidget_next_button_off", Target.TARGET_WIDGET , UMComponentTypeEnum.MIXER_BUTTON_FADE_NEXT_BUTTON),

	// Master
	OUT_MASTER_MUTE_ON("master_mute_on", Target.TARGET_MASTER , UMComponentTypeEnum.MASTER_BUTTON_MUTE),
	/**
	 * Master entries are the only ones using TARGET_MASTER.
	 */
	OUT_MASTER_MUTE_OFF("master_mute_off", Target.TARGET_MASTER , UMComponentTypeEnum.MASTER_BUTTON_MUTE),
	/**
	 * The eq constant names end in ON_OFF_ON or ON_OFF_OFF, and the ids match, as in
	 * "master_eq_on_off_on". Only the final word tells ON from OFF.
	 */
	OUT_MASTER_EQ_ON_OFF_ON("master_eq_on_off_on", Target.TARGET_MASTER , UMComponentTypeEnum.MASTER_BUTTON_EQ),
	OUT_MASTER_EQ_ON_OFF_OFF("master_eq_on_off_off", Target.TARGET_MASTER , UMComponentTypeEnum.MASTER_BUTTON_EQ),
	/**
	 * AGC and recording use the same ON_OFF naming as eq. The mute pair above is the only master
	 * pair without it.
	 */
	OUT_MASTER_AGC_ON_OFF_ON("master_agc_on_off_on", Target.TARGET_MASTER , UMComponentTypeEnum.MASTER_BUTTON_AGC_ON_OFF),
	OUT_MASTER_AGC_ON_OFF_OFF("master_agc_on_off_off", Target.TARGET_MASTER , UMComponentTypeEnum.MASTER_BUTTON_AGC_ON_OFF),
	OUT_MASTER_RECORDING_ON_OFF_ON("master_recording_on_off_on", Target.TARGET_MASTER , UMComponentTypeEnum.MASTER_BUTTON_RECORDING_ON_OFF),
	OUT_MASTER_RECORDING_ON_OFF_OFF("master_recording_on_off_off", Target.TARGET_MASTER , UMComponentTypeEnum.MASTER_BUTTON_RECORDING_ON_OFF),

	// Tables
	OUT_TABLES_SWITCH_SINGLE_TRACKS_ON("tables_switch_single_tracks_on", Target.TARGET_TABLES , UMComponentTypeEnum.TABLES_BUTTON_SWITCH_SINGLE_TRACKS),
	/**
	 * Each table switch has an ON/OFF pair and its own component type.
	 */
	OUT_TABLES_SWITCH_SINGLE_TRACKS_OFF("tables_switch_single_tracks_off", Target.TARGET_TABLES , UMComponentTypeEnum.TABLES_BUTTON_SWITCH_SINGLE_TRACKS),
	OUT_TABLES_SWITCH_PARTY_DJ_MODE_ON("tables_switch_party_dj_mode_on", Target.TARGET_TABLES , UMComponentTypeEnum.TABLES_BUTTON_SWITCH_PARTY_DJ_MODE),
	OUT_TABLES_SWITCH_PARTY_DJ_MODE_OFF("tables_switch_party_dj_mode_off", Target.TARGET_TABLES , UMComponentTypeEnum.TABLES_BUTTON_SWITCH_PARTY_DJ_MODE),

	// GENERAL
	OUT_TABLES_PREVIEWPLAYER_PLAY("tables_previewplayer_start", Target.TARGET_TABLES , UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP),
	/**
	 * This pair uses start/stop ids instead of on/off. Both share one PLAY_STOP component type
	 * under TARGET_TABLES, although the section header reads GENERAL.
	 */
	OUT_TABLES_PREVIEWPLAYER_STOP("tables_previewplayer_stop", Target.TARGET_TABLES , UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP),

	/**
	 * The archive pair is the first of four mode pairs, archive, mixer, master and inputs, all
	 * under TARGET_GENERAL.
	 */
	OUT_GENERAL_MODE_ARCHIVE_ON("general_mode_archive on", Target.TARGET_GENERAL , UMComponentTypeEnum.GENERAL_BUTTON_MODE_ARCHIVE),
	/**
	 * The archive ids end in " on" and " off" with a space, while the other mode ids use an
	 * underscore. A lookup must match the exact form.
	 */
	OUT_GENERAL_MODE_ARCHIVE_OFF("general_mode_archive off", Target.TARGET_GENERAL , UMComponentTypeEnum.GENERAL_BUTTON_MODE_ARCHIVE),
	/**
	 * From the mixer mode on, the mode ids use the usual "_on" and "_off" suffix.
	 */
	OUT_GENERAL_MODE_MIXER_ON("general_mode_mixer_on", Target.TARGET_GENERAL , UMComponentTypeEnum.GENERAL_BUTTON_MODE_MIXER),
	OUT_GENERAL_MODE_MIXER_OFF("general_mode_mixer_off", Target.TARGET_GENERAL , UMComponentTypeEnum.GENERAL_BUTTON_MODE_MIXER),
	OUT_GENERAL_MODE_MASTER_ON("general_mode_master_on", Target.TARGET_GENERAL , UMComponentTypeEnum.GENERAL_BUTTON_MODE_MASTER),
	OUT_GENERAL_MODE_MASTER_OFF("general_mode_master_off", Target.TARGET_GENERAL , UMComponentTypeEnum.GENERAL_BUTTON_MODE_MASTER),
	OUT_GENERAL_MODE_INPUTS_ON("general_mode_inputs_on", Target.TARGET_GENERAL , UMComponentTypeEnum.GENERAL_BUTTON_MODE_INPUTS),
	/**
	 * Inputs is the last mode pair, and each mode pair has its own component type.
	 */
	OUT_GENERAL_MODE_INPUTS_OFF("general_mode_inputs_off", Target.TARGET_GENERAL , UMComponentTypeEnum.GENERAL_BUTTON_MODE_INPUTS),

	OUT_GENERAL_VIEW_2PLAYLIST_ON("general_view_2playlist_on", Target.TARGET_GENERAL , UMComponentTypeEnum.GENERAL_BUTTON_VIEW_2PLAYLIST),
	/**
	 * The view entries are ON/OFF pairs under TARGET_GENERAL.
	 */
	OUT_GENERAL_VIEW_2PLAYLIST_OFF("general_view_2playlist_off", Target.TARGET_GENERAL , UMComponentTypeEnum.GENERAL_BUTTON_VIEW_2PLAYLIST),
	/**
	 * Waitlist is the second of the two view pairs.
	 */
	OUT_GENERAL_VIEW_WAITLIST_ON("general_view_waitlist_on", Target.TARGET_GENERAL , UMComponentTypeEnum.GENERAL_BUTTON_VIEW_WAITLIST),
	OUT_GENERAL_VIEW_WAITLIST_OFF("general_view_waitlist_off", Target.TARGET_GENERAL , UMComponentTypeEnum.GENERAL_BUTTON_VIEW_WAITLIST),

	/**
	 * The display entries have no OFF partner. They exist only as _ON ids under the soundplayer
	 * target.
	 */
	OUT_DISPLAY_ACTIVE_ON("sp_display_active_on", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * BPM, tempo and position bar each come as an MSB/LSB pair of separate constants, each with
	 * its own id.
	 */
	OUT_DISPLAY_BPM_MSB_ON("sp_display_bpm_msb_on", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * The LSB constant is looked up separately from the MSB one. getActionsByID with one of the
	 * two ids never returns the other.
	 */
	OUT_DISPLAY_BPM_LSB_ON("sp_display_bpm_lsb_on", Target.TARGET_SOUNDPLAYER, null),

	/**
	 * Tempo follows the BPM pattern: one MSB and one LSB constant, both ending in "_on".
	 */
	OUT_DISPLAY_TEMPO_MSB_ON("sp_display_tempo_msb_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_DISPLAY_TEMPO_LSB_ON("sp_display_tempo_lsb_on", Target.TARGET_SOUNDPLAYER, null),

	OUT_DISPLAY_POSITION_BAR_MSB_ON("sp_display_positionbar_msb_on", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * The position bar id writes "positionbar" as one word, while the constant name splits it as
	 * POSITION_BAR.
	 */
	OUT_DISPLAY_POSITION_BAR_LSB_ON("sp_display_positionbar_lsb_on", Target.TARGET_SOUNDPLAYER, null),

	/**
	 * The key value id writes "keyvalue" as one word, but key variation keeps an underscore,
	 * "key_variation".
	 */
	OUT_DISPLAY_KEY_VALUE_ON("sp_display_keyvalue_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_DISPLAY_KEY_VARIATION_ON("sp_display_key_variation_on", Target.TARGET_SOUNDPLAYER, null),

	/**
	 * The four time entries, minute, second, elapsed and remain, are separate constants with
	 * separate ids.
	 */
	OUT_DISPLAY_TIME_MINUTE_ON("sp_display_time_minute_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_DISPLAY_TIME_SECOND_ON("sp_display_time_second_on", Target.TARGET_SOUNDPLAYER, null),
	OUT_DISPLAY_TIME_ELAPSED_ON("sp_display_time_elapsed_on", Target.TARGET_SOUNDPLAYER, null),
	/**
	 * This is the last constant. The semicolon ends the constant list, and fields and methods
	 * follow.
	 */
	OUT_DISPLAY_TIME_REMAIN_ON("sp_display_time_remain_on", Target.TARGET_SOUNDPLAYER, null);

	/**
	 * The id is the lookup key for getActionsByID and the value returned by getText. It must stay
	 * unique across all constants, because lookup returns the first match.
	 */
	public String id;
	private String i18nID;
	/**
	 * Every list and set method below filters on this field with equals, or adds it to a HashSet.
	 * Target's equality therefore decides the grouping.
	 */
	public Target target;
	private boolean glows;
	/**
	 * This initializer runs once per constant while the enum class loads.
	 * SwingFactory_HC.getInstance() is therefore called before any constant can be used.
	 */
	private SwingFactory_HC sf = SwingFactory_HC.getInstance();

	/**
	 * The constructor stores only the id and the target. Nothing else passed here is readable from
	 * the constant through the methods shown.
	 */
	private LEDComponentsEnum(String id, Target target,
			UMComponentTypeEnum umComponentTypeEnum) {
		// No check runs here, so a null or duplicate id is accepted when the class loads. The
		// problem shows only later, when a lookup misses or returns the earlier constant.
		this.id = id;
		// Every constant above passes a non-null target. The filters call
		// entry.target.equals(...), so a new constant with a null target would throw
		// NullPointerException there whenever a non-null target is queried.
		this.target = target;
	}

	/**
	 * Printing a constant, or joining it into a string, gives its id, such as "sp_play_on", not
	 * the Java name. name() still returns "OUT_SP_PLAY_ON". Because the method is final, no
	 * constant can change this.
	 */
	public final String toString() {
		return this.id;
	}

	/**
	 * This returns the raw id, for example "sp_cue_on", not a translated label.
	 */
	public final String getId() {
		// getId, getText and toString return the same field. Any of them can feed a later
		// getActionsByID call and find this constant again, provided ids stay unique.
		return this.id;
	}

	/**
	 * Builds one new SimpleOutputMessage per matching constant, in declaration order. A null
	 * target means no filter, so every constant is included. This differs from
	 * getLEDComponentsByTarget, where null gives an empty list.
	 */
	public static ArrayList<SimpleOutputMessage> getSimpleOutMessageList( Target target )
	{
		// A fresh list is built on each call, so callers may change it without affecting later
		// calls.
		ArrayList<SimpleOutputMessage> messagelist = new ArrayList<SimpleOutputMessage>();

		// values() returns a new array of all constants in declaration order on each call, so the
		// list follows the order of the constant list above.
		for (LEDComponentsEnum entry : LEDComponentsEnum.values()) 
		{
			// The null check comes first, so entry.target.equals is reached only when a target was
			// given. The filter compares entry.target against the argument, not the other way
			// round.
			if( target == null || entry.target.equals(target))
			{
				// Each message is created from the constant itself. Two calls with the same target
				// therefore yield distinct message objects for the same constants.
				SimpleOutputMessage message = new SimpleOutputMessage( entry );
				// Example: with TARGET_MASTER the loop matches the eight master constants, from
				// OUT_MASTER_MUTE_ON to OUT_MASTER_RECORDING_ON_OFF_OFF. The list then holds eight
				// messages in that order.
				messagelist.add ( message );
			}
		}
		// A target that no constant uses yields an empty list, never null.
		return messagelist;
	}

	/**
	 * Collects the distinct targets used by at least one constant. With the entries above that
	 * includes soundplayer, mixer, widget, master, tables and general. HashSet gives no order.
	 */
	public static Set<Target> getUsedUMActionTargets() {
		// A new set is built on each call, so the caller owns it and may change it without
		// affecting later calls.
		Set<Target> set = new HashSet<Target>();

		// Every constant has a non-null target, so the set never holds null. For example, the
		// first constant adds TARGET_SOUNDPLAYER, and every later soundplayer constant finds it
		// already present.
		for (LEDComponentsEnum action : LEDComponentsEnum.values()) {
			// The contains test only guards the add. HashSet.add already ignores an element that
			// is present, so the result is the same with or without it.
			if (!set.contains(action.target)) {
				set.add(action.target);
			}
		}
		// HashSet keeps no order, so a caller that needs a stable order must sort the targets or
		// copy them into an ordered collection.
		return set;
	}

	/**
	 * Returns the constants whose target equals the given one, in declaration order. A null target
	 * returns an empty list rather than all constants, unlike getSimpleOutMessageList.
	 */
	public static ArrayList<LEDComponentsEnum> getLEDComponentsByTarget(Target target) {
		// The list is created before the null check so that the null case still returns a list and
		// never null.
		ArrayList<LEDComponentsEnum> actions = new ArrayList<LEDComponentsEnum>();

		if (target == null)
			return actions;

		// This is a linear pass over all constants, a few hundred of them because of the 99
		// jogwheel pairs, on every call.
		for (LEDComponentsEnum action : LEDComponentsEnum.values()) {
			// Example: TARGET_TABLES matches the two switch pairs and the previewplayer start/stop
			// pair, six constants in declaration order.
			if (action.target.equals(target))
				actions.add(action);
		}
		// The list holds the constants themselves, not message wrappers. getSimpleOutMessageList
		// is the method that builds SimpleOutputMessage objects.
		return actions;
	}

	/**
	 * The text shown is the id itself, so it carries the same underscores and spaces as the id
	 * string.
	 */
	public final String getText() {
		// Delegating to getId keeps getText, getId and toString in step, since all three read the
		// same field.
		return getId();
	}

	/**
	 * Returns the first constant whose id equals the argument, or null when none matches. A null
	 * argument also yields null, because String.equals returns false for null.
	 */
	public static LEDComponentsEnum getActionsByID(String id) {
		// The scan stops at the first match, so its cost depends on where the id sits. An id near
		// the end, such as a display entry, is compared only after every constant before it.
		for (LEDComponentsEnum a : values()) {
			// The comparison is exact and case-sensitive. "sp_cue_ON" or "sp_cue on" will not find
			// OUT_SP_CUE_ON.
			if (a.getId().equals(id)) {
				// Example: "master_mute_off" returns OUT_MASTER_MUTE_OFF, while "master_mute"
				// returns null, because only whole strings match.
				return a;
			}
		}
		// Callers must handle null here, since unknown ids are not reported any other way.
		return null;
	}
}
