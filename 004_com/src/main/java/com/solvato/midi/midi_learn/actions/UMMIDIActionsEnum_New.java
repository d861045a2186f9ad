/*
 * Defines the fixed catalogue of actions that a MIDI control can be bound to, each carrying a
 * string id, a label key, the ControlTarget area it belongs to and, for some, the
 * UMComponentTypeEnum of the on-screen control it drives. The static lookups scan values() in
 * declaration order to resolve an action from a SimpleAction, a raw id, a component id or a
 * target. getText turns the label key into a localized label through SwingFactory_HC, falling back
 * to the key itself, and toString returns that label. Entries hold no mutable state, so any lookup
 * can be called at any time after class initialisation.
 */
package com.solvato.midi.midi_learn.actions;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.action.ControlTarget;
import com.solvato.main.view.UMComponentTypeEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Each constant is built from four values: the id used to match saved or incoming actions, the
 * label key used by getText, the ControlTarget that getActionsByTarget filters on, and an optional
 * component type that getPossibleActionsByComponentID filters on. Declaration order matters
 * because every lookup walks values() from the top and returns or collects in that order.
 */
public enum UMMIDIActionsEnum_New {
	
	/***** Soundplayer *****/
	ACTION_SP_PLAY("sp_play", "Play",ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAY),
	/**
	 * These four constants are declared in the order 1, 3, 2, 4, so lists built from values() show
	 * them in that order. All four share SP_BUTTON_PLAYER_ACTIVATE, so a component lookup for that
	 * control returns all four together.
	 */
	ACTION_SP1_ACTIVE("sp1_active","SP1 Active", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAYER_ACTIVATE),
	ACTION_SP3_ACTIVE("sp3_active","SP3 Active", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAYER_ACTIVATE),
	ACTION_SP2_ACTIVE("sp2_active","SP2 Active", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAYER_ACTIVATE),
	ACTION_SP4_ACTIVE("sp4_active","SP4 Active", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAYER_ACTIVATE),
	/**
	 * A null component type keeps an action out of getPossibleActionsByComponentID entirely, while
	 * getActionsByTarget still returns it under TARGET_SOUNDPLAYER.
	 */
	ACTION_SP13_ACTIVE_TOGGLE("sp13_active_toggle", "SP13 Active Toggle", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP24_ACTIVE_TOGGLE("sp24_active_toggle", "SP24 Active Toggle", ControlTarget.TARGET_SOUNDPLAYER,null),
	/**
	 * The id keeps its mixed case, and every lookup uses String.equals, so "sp_deck_1o3" would not
	 * match this constant.
	 */
	ACTION_DECK_13("sp_Deck_1o3","SP Deck 1 o 3",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_DECK_24("sp_Deck_2o4","SP Deck 2 o 4",ControlTarget.TARGET_SOUNDPLAYER,null),
	/**
	 * The plain, "on" and "off" forms of one command point to the same component type, so a
	 * component lookup for the play button yields ACTION_SP_PLAY, ACTION_SP_PLAY_ON and
	 * ACTION_SP_PLAY_OFF, followed by the three pause forms below, which share it too.
	 */
	ACTION_SP_PLAY_ON("sp_play_on", "Play on" , ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAY),
	ACTION_SP_PLAY_OFF("sp_play_off", "Play off" , ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAY),
	/**
	 * Pause reuses SP_BUTTON_PLAY rather than a button of its own, so pause and play actions are
	 * offered together for that one control.
	 */
	ACTION_SP_PAUSE("sp_pause", "Pause",ControlTarget.TARGET_SOUNDPLAYER,UMComponentTypeEnum.SP_BUTTON_PLAY),
	ACTION_SP_PAUSE_ON("sp_pause_on", "Pause on" , ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAY),
	ACTION_SP_PAUSE_OFF("sp_pause_off", "Pause off" , ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAY),
	/**
	 * The cue and cueplay families use two separate component types, so a lookup for one never
	 * returns actions of the other.
	 */
	ACTION_SP_CUE("sp_cue", "Cue", ControlTarget.TARGET_SOUNDPLAYER,	UMComponentTypeEnum.SP_BUTTON_CUE),
	ACTION_SP_CUE_ON("sp_cue_on", "Cue on", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_CUE),
	ACTION_SP_CUE_OFF("sp_cue_off", "Cue off", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_CUE),
	ACTION_SP_CUEPLAY_ON("sp_cueplay_on", "Cueplay on", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_CUEPLAY),
	ACTION_SP_CUEPLAY_OFF("sp_cueplay_off", "Cueplay off", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_CUEPLAY),
	/**
	 * None of the search actions carry a component type, so they can be bound only through
	 * target-based or id-based selection.
	 */
	ACTION_SP_SEARCH("sp_search","Search" , ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SEARCH_FORWARD("sp_searchForward" ,"Search Forward", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SEARCH_FORWARD_ON("sp_searchForward_on" ,"Search Forward on", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SEARCH_FORWARD_OFF("sp_searchForward_off" ,"Search Forward off", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SEARCH_BACKWARD("sp_searchBackward" ,"Search Backward", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SEARCH_BACKWARD_ON("sp_searchBackward_on" ,"Search Backward on", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SEARCH_BACKWARD_OFF("sp_searchBackward_off" ,"Search Backward off", ControlTarget.TARGET_SOUNDPLAYER,null),
	/**
	 * The constant names mix "BackWARD" casing, but only the id string is compared by the lookups,
	 * and those ids are consistently camel-cased.
	 */
	ACTION_SP_FRAMESEARCH_FORWARD_ON("sp_framesearchForward_on", "Framesearch Forward on", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_FORWARD),
	ACTION_SP_FRAMESEARCH_FORWARD_OFF("sp_framesearchForward_off", "Framesearch Forward off", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_FORWARD),
	ACTION_SP_FRAMESEARCH_BackWARD_ON("sp_framesearchBackward_on", "Framesearch Backward on", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_BACKWARD),
	ACTION_SP_FRAMESEARCH_BackWARD_OFF("sp_framesearchBackward_off", "Framesearch Backward off", ControlTarget.TARGET_SOUNDPLAYER,UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_BACKWARD),
	/**
	 * These ids begin with "sp_Track" with a capital T, which must be kept exactly, since matching
	 * is case-sensitive.
	 */
	ACTION_SP_Track_FORWARD("sp_TrackForward", "Track Forward", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_FORWARD),
	ACTION_SP_Track_FORWARD_ON("sp_TrackForward_on", "Track Forward on", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_FORWARD),
	ACTION_SP_Track_FORWARD_OFF("sp_TrackForward_off", "Track Forward off", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_FORWARD),
	ACTION_SP_Track_BackWARD("sp_TrackBackward", "Track Backward", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_BACKWARD),
	ACTION_SP_Track_BackWARD_ON("sp_TrackBackward_on", "Track Backward on", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_BACKWARD),
	ACTION_SP_Track_BackWARD_OFF("sp_TrackBackward_off", "Track Backward off", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_BACKWARD),
	/**
	 * The fader action takes its own component type, SP_FADER_PITCH, while the plain pitch value
	 * action below has none.
	 */
	ACTION_SP_PITCH_FADER("sp_pitch_fader", "Pitchfader", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_FADER_PITCH),
	ACTION_SP_PITCHVALUE("sp_pitchValue","PitchValue", ControlTarget.TARGET_SOUNDPLAYER,null),
	/**
	 * Down and up each have plain, "on" and "off" forms sharing one button type, so each button's
	 * component lookup returns three actions.
	 */
	ACTION_SP_PITCHVALUE_DOWN("sp_pitchValueDown","PitchValue Down", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_DOWN),
	ACTION_SP_PITCHVALUE_DOWN_ON("sp_pitchValueDown_on","PitchValue Down on", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_DOWN),
	ACTION_SP_PITCHVALUE_DOWN_OFF("sp_pitchValueDown_off","PitchValue Down off", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_DOWN),
	ACTION_SP_PITCHVALUE_UP("sp_pitchValueUp","PitchValue Up", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_UP),
	ACTION_SP_PITCHVALUE_UP_ON("sp_pitchValueUp_on","PitchValue Up on", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_UP),
	ACTION_SP_PITCHVALUE_UP_OFF("sp_pitchValueUp_off","PitchValue Up off", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_UP),
	/**
	 * Pitch reset is a single action with no on/off pair.
	 */
	ACTION_SP_PITCHRESET("sp_pitchReset", "Pitch reset", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHRESET),
	/**
	 * Pitch bend comes only in "on"/"off" forms with no plain form, so each bend button's
	 * component lookup returns exactly two actions from this group.
	 */
	ACTION_SP_PITCHBEND_UP_ON("sp_pitchBendUp_on","PitchBend Up on", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHBEND_UP),
	ACTION_SP_PITCHBEND_UP_OFF("sp_pitchBendUp_off","PitchBend Up off", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHBEND_UP),
	ACTION_SP_PITCHBEND_DOWN_ON("sp_pitchBendDown_on","PitchBend Down on", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHBEND_DOWN),
	ACTION_SP_PITCHBEND_DOWN_OFF("sp_pitchBendDown_off","PitchBend Down off", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHBEND_DOWN),
	/**
	 * Loop in and loop out have one action each on their own button types, while loop activate
	 * below has plain, "on" and "off" forms.
	 */
	ACTION_SP_SET_LOOP_IN("sp_loop_in", "Loop In", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_IN),
	ACTION_SP_SET_LOOP_OUT("sp_loop_out", "Loop Out", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_OUT),
	ACTION_SP_SET_LOOP_ACTIVATE("sp_loop_activate", "Loop Activate", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_ACTIVATE),
	ACTION_SP_SET_LOOP_ACTIVATE_ON("sp_loop_activate_on", "Loop Activate on", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_ACTIVATE),
	ACTION_SP_SET_LOOP_ACTIVATE_OFF("sp_loop_activate_off", "Loop Activate off", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_ACTIVATE),
	/**
	 * Increase and decrease map to separate button types, so each yields a single action in a
	 * component lookup.
	 */
	ACTION_SP_SET_LOOP_RANGE_INCREASE("sp_loop_increase", "Loop increase", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_LOOP_INCREASE), 
	ACTION_SP_SET_LOOP_RANGE_DECREASE("sp_loop_decrease", "Loop decrease", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_LOOP_DECREASE), 
	/**
	 * The eight numbered slots follow one id pattern, "sp_load_or_save_loop_range_N" with N from 1
	 * to 8, so code building ids from a slot number only finds slots 1 through 8.
	 */
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_1("sp_load_or_save_loop_range_1","Load or Save Loop-Range 1", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_2("sp_load_or_save_loop_range_2","Load or Save Loop-Range 2", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_3("sp_load_or_save_loop_range_3","Load or Save Loop-Range 3", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_4("sp_load_or_save_loop_range_4","Load or Save Loop-Range 4", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_5("sp_load_or_save_loop_range_5","Load or Save Loop-Range 5", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_6("sp_load_or_save_loop_range_6","Load or Save Loop-Range 6", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_7("sp_load_or_save_loop_range_7","Load or Save Loop-Range 7", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_8("sp_load_or_save_loop_range_8","Load or Save Loop-Range 8", ControlTarget.TARGET_SOUNDPLAYER,null),
	/**
	 * The load-only slots repeat the 1 to 8 numbering with the prefix "sp_load_loop_range_".
	 */
	ACTION_SP_LOAD_LOOP_RANGE_1("sp_load_loop_range_1", "Load Loop-Range 1", ControlTarget.TARGET_SOUNDPLAYER, null),
	ACTION_SP_LOAD_LOOP_RANGE_2("sp_load_loop_range_2", "Load Loop-Range 2", ControlTarget.TARGET_SOUNDPLAYER, null),
	ACTION_SP_LOAD_LOOP_RANGE_3("sp_load_loop_range_3", "Load Loop-Range 3", ControlTarget.TARGET_SOUNDPLAYER, null),
	ACTION_SP_LOAD_LOOP_RANGE_4("sp_load_loop_range_4", "Load Loop-Range 4", ControlTarget.TARGET_SOUNDPLAYER, null),
	ACTION_SP_LOAD_LOOP_RANGE_5("sp_load_loop_range_5", "Load Loop-Range 5", ControlTarget.TARGET_SOUNDPLAYER, null),
	ACTION_SP_LOAD_LOOP_RANGE_6("sp_load_loop_range_6", "Load Loop-Range 6", ControlTarget.TARGET_SOUNDPLAYER, null),
	ACTION_SP_LOAD_LOOP_RANGE_7("sp_load_loop_range_7", "Load Loop-Range 7", ControlTarget.TARGET_SOUNDPLAYER, null),
	ACTION_SP_LOAD_LOOP_RANGE_8("sp_load_loop_range_8", "Load Loop-Range 8", ControlTarget.TARGET_SOUNDPLAYER, null),
	/**
	 * The save-only slots use the prefix "sp_save_loop_range_" and, like the other loop-range
	 * groups, have no component type.
	 */
	ACTION_SP_SAVE_LOOP_RANGE_1("sp_save_loop_range_1","Save Loop-Range 1",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_LOOP_RANGE_2("sp_save_loop_range_2","Save Loop-Range 2",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_LOOP_RANGE_3("sp_save_loop_range_3","Save Loop-Range 3",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_LOOP_RANGE_4("sp_save_loop_range_4","Save Loop-Range 4",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_LOOP_RANGE_5("sp_save_loop_range_5","Save Loop-Range 5",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_LOOP_RANGE_6("sp_save_loop_range_6","Save Loop-Range 6",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_LOOP_RANGE_7("sp_save_loop_range_7","Save Loop-Range 7",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_LOOP_RANGE_8("sp_save_loop_range_8","Save Loop-Range 8",ControlTarget.TARGET_SOUNDPLAYER,null),
	/**
	 * The delete slots complete the four loop-range groups, each holding slots 1 to 8.
	 */
	ACTION_SP_DELETE_LOOP_RANGE_1("sp_delete_loop_range_1","Delete Loop-Range 1",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_LOOP_RANGE_2("sp_delete_loop_range_2","Delete Loop-Range 2",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_LOOP_RANGE_3("sp_delete_loop_range_3","Delete Loop-Range 3",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_LOOP_RANGE_4("sp_delete_loop_range_4","Delete Loop-Range 4",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_LOOP_RANGE_5("sp_delete_loop_range_5","Delete Loop-Range 5",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_LOOP_RANGE_6("sp_delete_loop_range_6","Delete Loop-Range 6",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_LOOP_RANGE_7("sp_delete_loop_range_7","Delete Loop-Range 7",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_LOOP_RANGE_8("sp_delete_loop_range_8","Delete Loop-Range 8",ControlTarget.TARGET_SOUNDPLAYER,null),
	/**
	 * Loop lengths run by powers of two from 1/32 up to 32, eleven entries in all. Ids write the
	 * fraction with an underscore, for example "sp_loop_1_32", while the label key keeps the slash
	 * as "Loop 1/32".
	 */
	ACTION_SP_LOOP_1_32("sp_loop_1_32","Loop 1/32",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_1_16("sp_loop_1_16","Loop 1/16",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_1_8("sp_loop_1_8","Loop 1/8",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_1_4("sp_loop_1_4","Loop 1/4",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_1_2("sp_loop_1_2","Loop 1/2",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_1("sp_loop_1","Loop 1",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_2("sp_loop_2","Loop 2",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_4("sp_loop_4","Loop 4",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_8("sp_loop_8","Loop 8",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_16("sp_loop_16","Loop 16",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOOP_32("sp_loop_32","Loop 32",ControlTarget.TARGET_SOUNDPLAYER,null),
	/**
	 * Sync is the only soundplayer tempo action here tied to a button type.
	 */
	ACTION_SP_SYNC_BPM("sp_sync_bpm", "Sync Bpm", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SYNC),
	/**
	 * The jogwheel group has pitch-bend and scratching variants. Only scratching has "on"/"off"
	 * forms, and none carry a component type.
	 */
	ACTION_SP_JOGWHEEL_PITCHBEND("sp_jogwheel_pb","Jogwheel Pitch Bend",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_JOGWHEEL_PITCHBEND_FORWARD("sp_jogwheel_pb_forward","Jogwheel Pitch Bend Forward",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_JOGWHEEL_PITCHBEND_BACKWARD("sp_jogwheel_pb_backward","Jogwheel Pitch Bend Backward",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_JOGWHEEL_SCRATCHING("sp_jogwheel_scratching","Jogwheel Scratching",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_JOGWHEEL_SCRATCHING_FORWARD("sp_jogwheel_scratching_forward","Jogwheel Scratching Forward",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_JOGWHEEL_SCRATCHING_BACKWARD("sp_jogwheel_scratching_backward","Jogwheel Scratching Backward",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_JOGWHEEL_SCRATCHING_ON("sp_jogwheel_scratching_on","Jogwheel Scratching on",ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_JOGWHEEL_SCRATCHING_OFF("sp_jogwheel_scratching_off","Jogwheel Scratching off",ControlTarget.TARGET_SOUNDPLAYER,null),
	/**
	 * The switch between pitch and time stretching is tied to its own button type.
	 */
	ACTION_SP_SWITCH_PITCH_TIME("sp_switch_pitch_time","Switch Pitch-Time-Stretching", ControlTarget.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SWITCH_PITCH_TIME),
	/**
	 * The cuepoint slots mirror the loop-range slots, with load, save, load-or-save and delete
	 * groups, each numbered 1 to 8 and without component types.
	 */
	ACTION_SP_LOAD_CUEPOINT_1("sp_load_cuepoint_1","Load Cuepoint 1", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_CUEPOINT_2("sp_load_cuepoint_2","Load Cuepoint 2", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_CUEPOINT_3("sp_load_cuepoint_3","Load Cuepoint 3", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_CUEPOINT_4("sp_load_cuepoint_4","Load Cuepoint 4", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_CUEPOINT_5("sp_load_cuepoint_5","Load Cuepoint 5", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_CUEPOINT_6("sp_load_cuepoint_6","Load Cuepoint 6", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_CUEPOINT_7("sp_load_cuepoint_7","Load Cuepoint 7", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_CUEPOINT_8("sp_load_cuepoint_8","Load Cuepoint 8", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_CUEPOINT_1("sp_save_cuepoint_1","Save Cuepoint 1", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_CUEPOINT_2("sp_save_cuepoint_2","Save Cuepoint 2", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_CUEPOINT_3("sp_save_cuepoint_3","Save Cuepoint 3", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_CUEPOINT_4("sp_save_cuepoint_4","Save Cuepoint 4", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_CUEPOINT_5("sp_save_cuepoint_5","Save Cuepoint 5", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_CUEPOINT_6("sp_save_cuepoint_6","Save Cuepoint 6", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_CUEPOINT_7("sp_save_cuepoint_7","Save Cuepoint 7", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_SAVE_CUEPOINT_8("sp_save_cuepoint_8","Save Cuepoint 8", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_1("sp_load_or_save_cuepoint_1","Load or Save Cuepoint 1", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_2("sp_load_or_save_cuepoint_2","Load or Save Cuepoint 2", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_3("sp_load_or_save_cuepoint_3","Load or Save Cuepoint 3", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_4("sp_load_or_save_cuepoint_4","Load or Save Cuepoint 4", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_5("sp_load_or_save_cuepoint_5","Load or Save Cuepoint 5", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_6("sp_load_or_save_cuepoint_6","Load or Save Cuepoint 6", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_7("sp_load_or_save_cuepoint_7","Load or Save Cuepoint 7", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_LOAD_OR_SAVE_CUEPOINT_8("sp_load_or_save_cuepoint_8","Load or Save Cuepoint 8", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_CUEPOINT_1("sp_delete_cuepoint_1","Delete Cuepoint 1", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_CUEPOINT_2("sp_delete_cuepoint_2","Delete Cuepoint 2", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_CUEPOINT_3("sp_delete_cuepoint_3","Delete Cuepoint 3", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_CUEPOINT_4("sp_delete_cuepoint_4","Delete Cuepoint 4", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_CUEPOINT_5("sp_delete_cuepoint_5","Delete Cuepoint 5", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_CUEPOINT_6("sp_delete_cuepoint_6","Delete Cuepoint 6", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_CUEPOINT_7("sp_delete_cuepoint_7","Delete Cuepoint 7", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_DELETE_CUEPOINT_8("sp_delete_cuepoint_8","Delete Cuepoint 8", ControlTarget.TARGET_SOUNDPLAYER,null),
	/**
	 * The soundplayer tapper has the id "sp_tapper", which is distinct from the preview player
	 * tapper "pp_tapper" further down.
	 */
	ACTION_SP_TAPPER_SOUNDPLAYER("sp_tapper", "Tapper Soundplayer", ControlTarget.TARGET_SOUNDPLAYER,null),
	/**
	 * Next and previous step through ranges. The fixed ranges follow as separate actions whose id
	 * suffix is the range value: 6, 8, 12, 16, 25, 32, 64 and 100.
	 */
	ACTION_SP_PITCHRANGE_NEXT("sp_pitch_range_next","Pitch Range Next", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_PREVIOUS("sp_pitch_range_previous","Pitch Range Previous", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_6("sp_pitch_range_6","Pitch Range 6", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_8("sp_pitch_range_8","Pitch Range 8", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_12("sp_pitch_range_12","Pitch Range 12", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_16("sp_pitch_range_16","Pitch Range 16", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_25("sp_pitch_range_25","Pitch Range 25", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_32("sp_pitch_range_32","Pitch Range 32", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_64("sp_pitch_range_64","Pitch Range 64", ControlTarget.TARGET_SOUNDPLAYER,null),
	ACTION_SP_PITCHRANGE_100("sp_pitch_range_100","Pitch Range 100", ControlTarget.TARGET_SOUNDPLAYER,null),
	
	/***** Mixer *****/
	ACTION_EQ_HIGH_PLAYER("eq_high_player", "EQ High Player",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_EQ_HIGH),
	/**
	 * Each EQ band has an absolute action and relative forward/backward actions, all on one fader
	 * type, so a component lookup for a band's fader returns those three.
	 */
	ACTION_EQ_HIGH_PLAYER_RELATIVE_FORWARD("eq_high_player_relative_forward", "EQ High Player rel. Forward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_EQ_HIGH),
	ACTION_EQ_HIGH_PLAYER_RELATIVE_BACKWARD("eq_high_player_relative_backward", "EQ High Player rel. Backward", ControlTarget.TARGET_MIXER,UMComponentTypeEnum.MIXER_FADER_EQ_HIGH),
	ACTION_EQ_MID_PLAYER("eq_mid_player","EQ Mid Player",ControlTarget.TARGET_MIXER,UMComponentTypeEnum.MIXER_FADER_EQ_MID),
	ACTION_EQ_MID_PLAYER_RELATIVE_FORWARD("eq_mid_player_relative_forward","EQ Mid Player rel. Forward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_EQ_MID),
	ACTION_EQ_MID_PLAYER_RELATIVE_BACKWARD("eq_mid_player_relative_backward", "EQ Mid Player rel. Backward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_EQ_MID),
	ACTION_EQ_LOW_PLAYER("eq_low_player","EQ Low Player",ControlTarget.TARGET_MIXER,UMComponentTypeEnum.MIXER_FADER_EQ_LOW),
	ACTION_EQ_LOW_PLAYER_RELATIVE_FORWARD("eq_low_player_relative_forward","EQ Low Player rel. Forward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_EQ_LOW),
	ACTION_EQ_LOW_PLAYER_RELATIVE_BACKWARD("eq_low_player_relative_backward","EQ Low Player rel. Backward",ControlTarget.TARGET_MIXER,UMComponentTypeEnum.MIXER_FADER_EQ_LOW),
	/**
	 * Kill buttons repeat the plain, "on" and "off" pattern on a button type for each band,
	 * separate from the EQ faders.
	 */
	ACTION_EQ_HIGH_PLAYER_KILL("eq_high_player_kill","EQ High Player Kill",ControlTarget.TARGET_MIXER,UMComponentTypeEnum.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL),
	ACTION_EQ_HIGH_PLAYER_KILL_ON("eq_high_player_kill_on","EQ High Player Kill on",ControlTarget.TARGET_MIXER,UMComponentTypeEnum.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL),
	ACTION_EQ_HIGH_PLAYER_KILL_OFF("eq_high_player_kill_off","EQ High Player Kill off",ControlTarget.TARGET_MIXER,UMComponentTypeEnum.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL),
	ACTION_EQ_MID_PLAYER_KILL("eq_mid_player_kill","EQ Mid Player Kill",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_MID_PLAYER_KILL),
	ACTION_EQ_MID_PLAYER_KILL_ON("eq_mid_player_kill_on","EQ Mid Player Kill on",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_MID_PLAYER_KILL),
	ACTION_EQ_MID_PLAYER_KILL_OFF("eq_mid_player_kill_off","EQ Mid Player Kill off",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_MID_PLAYER_KILL),
	ACTION_EQ_LOW_PLAYER_KILL("eq_low_player_kill","EQ Low Player Kill",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_LOW_PLAYER_KILL),
	ACTION_EQ_LOW_PLAYER_KILL_ON("eq_low_player_kill_on","EQ Low Player Kill on",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_LOW_PLAYER_KILL),
	ACTION_EQ_LOW_PLAYER_KILL_OFF("eq_low_player_kill_off","EQ Low Player Kill off",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_LOW_PLAYER_KILL),
	/**
	 * For each of the flanger, cutoff and resonance effects, the fader actions (absolute and
	 * relative) and the button actions (onoff forms) use different component types, so fader and
	 * button lookups stay apart.
	 */
	ACTION_FX_FLANGER_PLAYER("fx_flanger_player","FX Flanger Player",ControlTarget.TARGET_MIXER,UMComponentTypeEnum.MIXER_FADER_FX_FLANGER_PLAYER),
	ACTION_FX_FLANGER_PLAYER_RELATIVE_FORWARD("fx_flanger_player_relative_forward","FX Flanger Player rel. Forward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_FLANGER_PLAYER),
	ACTION_FX_FLANGER_PLAYER_RELATIVE_BACKWARD("fx_flanger_player_relative_backward","FX Flanger Player rel. Backward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_FLANGER_PLAYER),
	ACTION_FX_CUTOFF_PLAYER("fx_cutoff_player","FX CutOff Player",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_CUTOFF_PLAYER),
	ACTION_FX_CUTOFF_PLAYER_RELATIVE_FORWARD("fx_cutoff_player_relative_forward","FX CutOff Player rel. Forward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_CUTOFF_PLAYER),
	ACTION_FX_CUTOFF_PLAYER_RELATIVE_BACKWARD("fx_cutoff_player_relative_backward","FX CutOff Player rel. Backward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_CUTOFF_PLAYER),
	ACTION_FX_RESONANCE_PLAYER("fx_resonance_player","FX Resonance Player",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_RESONANCE_PLAYER), 
	ACTION_FX_RESONANCE_PLAYER_RELATIVE_FORWARD("fx_resonance_player_relative_forward","FX Resonance Player rel. forward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_RESONANCE_PLAYER),
	ACTION_FX_RESONANCE_PLAYER_RELATIVE_BACKWARD("fx_resonance_player_relative_backward","FX Resonance Player rel. backward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_RESONANCE_PLAYER),
	ACTION_FX_FLANGER_PLAYER_ONOFF("fx_flanger_player_onoff","FX Flanger Player OnOff",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER),
	ACTION_FX_FLANGER_PLAYER_ONOFF_ON("fx_flanger_player_onoff_on","FX Flanger Player OnOff on",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER),
	ACTION_FX_FLANGER_PLAYER_ONOFF_OFF("fx_flanger_player_onoff_off","FX Flanger Player OnOff off",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER),
	ACTION_FX_CUTOFF_PLAYER_ONOFF("fx_cutoff_player_onoff","FX CutOff Player OnOff",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_CUTOFF_PLAYER),
	ACTION_FX_CUTOFF_PLAYER_ONOFF_ON("fx_cutoff_player_onoff_on","FX CutOff Player OnOff on",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_CUTOFF_PLAYER),
	ACTION_FX_CUTOFF_PLAYER_ONOFF_OFF("fx_cutoff_player_onoff_off","FX CutOff Player OnOff off",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_CUTOFF_PLAYER),
	ACTION_FX_RESONANCE_PLAYER_ONOFF("fx_resonance_player_onoff","FX Resonance Player OnOff",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_RESONANCE_PLAYER),
	ACTION_FX_RESONANCE_PLAYER_ONOFF_ON("fx_resonance_player_onoff_on","FX Resonance Player OnOff on",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_RESONANCE_PLAYER),
	ACTION_FX_RESONANCE_PLAYER_ONOFF_OFF("fx_resonance_player_onoff_off","FX Resonance Player OnOff off",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_RESONANCE_PLAYER),
	/**
	 * The echo effect actions carry no component type, so they are never returned by a component
	 * lookup.
	 */
	ACTION_FX_ECHO_PLAYER("fx_echo_player","FX Echo Player",ControlTarget.TARGET_MIXER, null),
	ACTION_FX_ECHO_PLAYER_ONOFF("fx_echo_player_onoff","FX Echo Player OnOff",ControlTarget.TARGET_MIXER, null),
	ACTION_FX_ECHO_PLAYER_ONOFF_ON("fx_echo_player_onoff_on","FX Echo Player OnOff on",ControlTarget.TARGET_MIXER, null),
	ACTION_FX_ECHO_PLAYER_ONOFF_OFF("fx_echo_player_onoff_off","FX Echo Player OnOff off",ControlTarget.TARGET_MIXER, null),
	ACTION_FX_ECHO_PLAYER_ABSOLUTE_DECAY("fx_echo_player_decay_absolute","FX Echo Player Decay Absolute",ControlTarget.TARGET_MIXER, null),
	/**
	 * The label key ends with a space and is used exactly as written, both in the text lookup and
	 * as the fallback label.
	 */
	ACTION_FX_ECHO_PLAYER_ABSOLUTE_DRYWET("fx_echo_player_drywet_absolute","FX Echo Player ",ControlTarget.TARGET_MIXER, null),
	/**
	 * Pan uses the component type MIXER_FADER_FX_PAN_PLAYER, shared by its absolute and relative
	 * actions.
	 */
	ACTION_PAN_PLAYER("pan_player","Pan Player",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_PAN_PLAYER),
	ACTION_PAN_PLAYER_RELATIVE_FORWARD("pan_player_relative_forward","Pan Player rel. Forward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_PAN_PLAYER),
	ACTION_PAN_PLAYER_RELATIVE_BACKWARD("pan_player_relative_backward","Pan Player rel. Backward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_PAN_PLAYER),
	ACTION_MONITOR_PLAYER("monitor_player","Monitor Player",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_MONITOR),
	ACTION_MONITOR_PLAYER_RELATIVE_FORWARD("monitor_player_relative_forward","Monitor Player rel. Forward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_MONITOR),
	/**
	 * Ids are compared character for character, so this id must be kept exactly as written for
	 * existing matches to resolve.
	 */
	ACTION_MONITOR_PLAYER_RELATIVE_BACKWARD("monitor_player_realtive_backward","Monitor Player rel. Backward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_MONITOR),
	/**
	 * Gain follows the same absolute and relative pattern on MIXER_FADER_GAIN_PLAYER.
	 */
	ACTION_GAIN_PLAYER("gain_player","Gain Player",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_GAIN_PLAYER),
	ACTION_GAIN_PLAYER_RELATIVE_FORWARD("gain_player_relative_forward","Gain Player rel. Forward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_GAIN_PLAYER),
	ACTION_GAIN_PLAYER_RELATIVE_BACKWARD("gain_player_relative_backward","Gain Player rel. Backward",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_GAIN_PLAYER),
	/**
	 * Monitor and mute buttons each have plain, "on" and "off" forms on one button type, so each
	 * button's component lookup returns three actions.
	 */
	ACTION_MONITORBUTTON_PLAYER("monitorbutton_player","Monitor Button Player",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MONITORBUTTON_PLAYER),
	ACTION_MONITORBUTTON_PLAYER_ON("monitorbutton_player_on","Monitor Button On Player",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MONITORBUTTON_PLAYER),
	ACTION_MONITORBUTTON_PLAYER_OFF("monitorbutton_player_off","Monitor Button Off Player",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MONITORBUTTON_PLAYER),
	ACTION_MUTEBUTTON_PLAYER("mutebutton_player","Mute Button Player",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MUTEBUTTON_PLAYER),
	ACTION_MUTEBUTTON_PLAYER_ON("mutebutton_player_on","Mute Button On Player",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MUTEBUTTON_PLAYER),
	ACTION_MUTEBUTTON_PLAYER_OFF("mutebutton_player_off","Mute Button Off Player",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MUTEBUTTON_PLAYER),
	/**
	 * Volume and crossfader are single absolute actions on their own fader types.
	 */
	ACTION_MIXER_VOLUME("mixer_volume", "Mixer Volume",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_VOLUME),
	ACTION_MIXER_CROSSFADER("mixer_crossfader", "crossfader",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_CROSSFADER),
	/**
	 * The three crossfader position buttons each have a separate button type, so each lookup
	 * yields exactly one action.
	 */
	ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT("mixer_crossfader_left", "move crossfader to left",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT),
	ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER("mixer_crossfader_center", "move crossfader to center",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER),
	ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT("mixer_crossfader_right", "move crossfader to right",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT),
	/**
	 * The prefade mix slider and fading-mode switch have no component type and are reached only by
	 * target or id.
	 */
	ACTION_MIXER_PLF_MIX_SLIDER("mixer_prefademix_slider", "Mixer Prefade-Mix-Slider",ControlTarget.TARGET_MIXER, null),
	ACTION_MIXER_SWITCH_FADINGMODES("mixer_switch_fm", "Switch Fading Modes",ControlTarget.TARGET_MIXER, null),
	ACTION_MIXER_SYNC("mixer_master_sync", "Master Sync",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MASTER_SYNC),
	/**
	 * The label key ends with a space, which getText uses unchanged both in the lookup and as the
	 * fallback label.
	 */
	ACTION_MIXER_TALK_OVER("mixer_talk_over", "talk over ",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_TALK_OVER),
	ACTION_MIXER_TALK_OVER_ON("mixer_talk_over_on", "talk over on",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_TALK_OVER),
	ACTION_MIXER_TALK_OVER_OFF("mixer_talk_over_off", "talk over off",ControlTarget.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_TALK_OVER),
	
	/***** Sampleplayer *****/
	ACTION_SAMPLEPLAYER_SLOT1("sampleplayer_slot1","sampleplayer_slot1",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT1),
	ACTION_SAMPLEPLAYER_SLOT1_ON("sampleplayer_slot1_on","sampleplayer_slot1_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT1),
	ACTION_SAMPLEPLAYER_SLOT1_OFF("sampleplayer_slot1_off","sampleplayer_slot1_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT1),
	ACTION_SAMPLEPLAYER_SLOT2("sampleplayer_slot2","sampleplayer_slot2",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT2),
	ACTION_SAMPLEPLAYER_SLOT2_ON("sampleplayer_slot2_on","sampleplayer_slot2_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT2),
	ACTION_SAMPLEPLAYER_SLOT2_OFF("sampleplayer_slot2_off","sampleplayer_slot2_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT2),
	ACTION_SAMPLEPLAYER_SLOT3("sampleplayer_slot3","sampleplayer_slot3",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT3),
	ACTION_SAMPLEPLAYER_SLOT3_ON("sampleplayer_slot3_on","sampleplayer_slot3_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT3),
	ACTION_SAMPLEPLAYER_SLOT3_OFF("sampleplayer_slot3_off","sampleplayer_slot3_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT3),
	/**
	 * The slots continue the same triple pattern through slot 16, each triple sharing its own
	 * SAMPLEPLAYER_BUTTON_SLOTn type.
	 */
	ACTION_SAMPLEPLAYER_SLOT4("sampleplayer_slot4","sampleplayer_slot4",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT4),
	ACTION_SAMPLEPLAYER_SLOT4_ON("sampleplayer_slot4_on","sampleplayer_slot4_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT4),
	ACTION_SAMPLEPLAYER_SLOT4_OFF("sampleplayer_slot4_off","sampleplayer_slot4_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT4),
	ACTION_SAMPLEPLAYER_SLOT5("sampleplayer_slot5","sampleplayer_slot5",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT5),
	ACTION_SAMPLEPLAYER_SLOT5_ON("sampleplayer_slot5_on","sampleplayer_slot5_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT5),
	ACTION_SAMPLEPLAYER_SLOT5_OFF("sampleplayer_slot5_off","sampleplayer_slot5_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT5),
	ACTION_SAMPLEPLAYER_SLOT6("sampleplayer_slot6","sampleplayer_slot6",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT6),
	ACTION_SAMPLEPLAYER_SLOT6_ON("sampleplayer_slot6_on","sampleplayer_slot6_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT6),
	ACTION_SAMPLEPLAYER_SLOT6_OFF("sampleplayer_slot6_off","sampleplayer_slot6_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT6),
	ACTION_SAMPLEPLAYER_SLOT7("sampleplayer_slot7","sampleplayer_slot7",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT7),
	ACTION_SAMPLEPLAYER_SLOT7_ON("sampleplayer_slot7_on","sampleplayer_slot7_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT7),
	ACTION_SAMPLEPLAYER_SLOT7_OFF("sampleplayer_slot7_off","sampleplayer_slot7_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT7),
	ACTION_SAMPLEPLAYER_SLOT8("sampleplayer_slot8","sampleplayer_slot8",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT8),
	ACTION_SAMPLEPLAYER_SLOT8_ON("sampleplayer_slot8_on","sampleplayer_slot8_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT8),
	ACTION_SAMPLEPLAYER_SLOT8_OFF("sampleplayer_slot8_off","sampleplayer_slot8_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT8),
	ACTION_SAMPLEPLAYER_SLOT9("sampleplayer_slot9","sampleplayer_slot9",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT9),
	ACTION_SAMPLEPLAYER_SLOT9_ON("sampleplayer_slot9_on","sampleplayer_slot9_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT9),
	ACTION_SAMPLEPLAYER_SLOT9_OFF("sampleplayer_slot9_off","sampleplayer_slot9_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT9),
	ACTION_SAMPLEPLAYER_SLOT10("sampleplayer_slot10","sampleplayer_slot10",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT10),
	ACTION_SAMPLEPLAYER_SLOT10_ON("sampleplayer_slot10_on","sampleplayer_slot10_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT10),
	ACTION_SAMPLEPLAYER_SLOT10_OFF("sampleplayer_slot10_off","sampleplayer_slot10_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT10),
	ACTION_SAMPLEPLAYER_SLOT11("sampleplayer_slot11","sampleplayer_slot11",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT11),
	ACTION_SAMPLEPLAYER_SLOT11_ON("sampleplayer_slot11_on","sampleplayer_slot11_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT11),
	ACTION_SAMPLEPLAYER_SLOT11_OFF("sampleplayer_slot11_off","sampleplayer_slot11_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT11),
	ACTION_SAMPLEPLAYER_SLOT12("sampleplayer_slot12","sampleplayer_slot12",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT12),
	ACTION_SAMPLEPLAYER_SLOT12_ON("sampleplayer_slot12_on","sampleplayer_slot12_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT12),
	ACTION_SAMPLEPLAYER_SLOT12_OFF("sampleplayer_slot12_off","sampleplayer_slot12_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT12),
	ACTION_SAMPLEPLAYER_SLOT13("sampleplayer_slot13","sampleplayer_slot13",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT13),
	ACTION_SAMPLEPLAYER_SLOT13_ON("sampleplayer_slot13_on","sampleplayer_slot13_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT13),
	ACTION_SAMPLEPLAYER_SLOT13_OFF("sampleplayer_slot13_off","sampleplayer_slot13_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT13),
	ACTION_SAMPLEPLAYER_SLOT14("sampleplayer_slot14","sampleplayer_slot14",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT14),
	ACTION_SAMPLEPLAYER_SLOT14_ON("sampleplayer_slot14_on","sampleplayer_slot14_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT14),
	ACTION_SAMPLEPLAYER_SLOT14_OFF("sampleplayer_slot14_off","sampleplayer_slot14_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT14),
	ACTION_SAMPLEPLAYER_SLOT15("sampleplayer_slot15","sampleplayer_slot15",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT15),
	ACTION_SAMPLEPLAYER_SLOT15_ON("sampleplayer_slot15_on","sampleplayer_slot15_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT15),
	ACTION_SAMPLEPLAYER_SLOT15_OFF("sampleplayer_slot15_off","sampleplayer_slot15_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT15),
	ACTION_SAMPLEPLAYER_SLOT16("sampleplayer_slot16","sampleplayer_slot16",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT16),
	ACTION_SAMPLEPLAYER_SLOT16_ON("sampleplayer_slot16_on","sampleplayer_slot16_on",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT16),
	ACTION_SAMPLEPLAYER_SLOT16_OFF("sampleplayer_slot16_off","sampleplayer_slot16_off",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT16),
	/**
	 * Volume reuses its id as its label key, while the preview button has a readable label key.
	 */
	ACTION_SAMPLEPLAYER_VOLUME("sampleplayer_volume","sampleplayer_volume",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME),
	ACTION_SAMPLEPLAYER_PREVIEWBUTTON("sampleplayer_previewbutton","Sampleplayer Previewbutton",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON),
	
	/***** Special FX *****/
	ACTION_SPECIALFX_SPIN_FORWARD("special_fx_spin_forward","Special FX Forwardspin",ControlTarget.TARGET_WIDGET, null),
	/**
	 * The special effects sit under TARGET_WIDGET with no component types, so
	 * getActionsByTarget(TARGET_WIDGET) returns them alongside the sample player and fading widget
	 * actions.
	 */
	ACTION_SPECIALFX_SPIN_FORWARD_ON("special_fx_spin_forward_on","Special FX Forwardspin on",ControlTarget.TARGET_WIDGET, null),
	ACTION_SPECIALFX_SPIN_FORWARD_OFF("special_fx_spin_forward_off","Special FX Forwardspin off",ControlTarget.TARGET_WIDGET, null),
	ACTION_SPECIALFX_SPIN_BACKWARD("special_fx_spin_backward","Special FX Backwardspin",ControlTarget.TARGET_WIDGET, null),
	ACTION_SPECIALFX_SPIN_BACKWARD_ON("special_fx_spin_backward_on","Special FX Backwardspin on",ControlTarget.TARGET_WIDGET, null),
	ACTION_SPECIALFX_SPIN_BACKWARD_OFF("special_fx_spin_backward_off","Special FX Backwardspin off",ControlTarget.TARGET_WIDGET, null),
	/**
	 * Brake has only a plain form, and reverse has only "on"/"off" forms with no plain form.
	 */
	ACTION_SPECIALFX_BRAKE("special_fx_brake","Special FX Brake",ControlTarget.TARGET_WIDGET, null),
	ACTION_SPECIALFX_REVERSE_ON("special_fx_reverse_on","Special FX Reverse On",ControlTarget.TARGET_WIDGET, null),
	ACTION_SPECIALFX_REVERSE_OFF("special_fx_reverse_off","Special FX Reverse Off",ControlTarget.TARGET_WIDGET, null),
	/**
	 * Beat grid is a single action with no component type.
	 */
	ACTION_SPECIALFX_BEATGRID("special_fx_beat_grid","Special FX Beat Grid",ControlTarget.TARGET_WIDGET, null),

	/***** Fadingwidget *****/
	ACTION_AUTODJ("fadingwidget_autodj","AutoDJ",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.MIXER_BUTTON_AUTODJ),
	/**
	 * Next button and fade to next both use MIXER_BUTTON_FADE_NEXT_BUTTON, so that button's
	 * component lookup returns both.
	 */
	ACTION_NEXT_BUTTON("fadingwidget_next_button","Next Button",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.MIXER_BUTTON_FADE_NEXT_BUTTON),
	ACTION_FADE_TO_NEXT("fadingwidget_fade_to_next","Fade to Next",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.MIXER_BUTTON_FADE_NEXT_BUTTON),
	/**
	 * The fading duration id lacks the "fadingwidget_" prefix used by the other entries in this
	 * group, and it must be matched as written.
	 */
	ACTION_AUTODJ_FADING_DURATION("fading_duration","Fading Duration",ControlTarget.TARGET_WIDGET, UMComponentTypeEnum.MIXER_FADER_FADINGDURATION),
	
	/***** Master *****/
	ACTION_MASTER_GAIN("master_gain","Master Gain",ControlTarget.TARGET_MASTER, UMComponentTypeEnum.MASTER_FADER_GAIN), 
	/**
	 * The master group holds ten actions under TARGET_MASTER, declared in the order
	 * getActionsByTarget returns them.
	 */
	ACTION_MASTER_VOLUME("master_volume", "Master Volume",ControlTarget.TARGET_MASTER, UMComponentTypeEnum.MASTER_FADER_VOLUME),
	ACTION_MASTER_MUTE("master_mute","Master Mute",ControlTarget.TARGET_MASTER, UMComponentTypeEnum.MASTER_BUTTON_MUTE),
	ACTION_MASTER_MUTE_ON("master_mute_on","Master Mute on",ControlTarget.TARGET_MASTER, UMComponentTypeEnum.MASTER_BUTTON_MUTE),
	ACTION_MASTER_MUTE_OFF("master_mute_off","Master Mute off",ControlTarget.TARGET_MASTER, UMComponentTypeEnum.MASTER_BUTTON_MUTE),
	ACTION_MASTER_EQ_ON_OFF("master_eq_on_off","Master Equalizer OnOff",ControlTarget.TARGET_MASTER, UMComponentTypeEnum.MASTER_BUTTON_EQ),
	/**
	 * The AGC volume and the recording volume below both use MASTER_FADER_RECORDING_GAIN, so a
	 * component lookup for that fader returns both actions.
	 */
	ACTION_MASTER_AGC_VOLUME("master_agc_volume","Master AGC Volume",ControlTarget.TARGET_MASTER, UMComponentTypeEnum.MASTER_FADER_RECORDING_GAIN),
	ACTION_MASTER_AGC_ON_OFF("master_agc_on_off","Master AGC OnOff",ControlTarget.TARGET_MASTER,UMComponentTypeEnum.MASTER_BUTTON_AGC_ON_OFF),
	ACTION_MASTER_RECORDING_VOLUME("master_recording_volume","Master Recording Volume",ControlTarget.TARGET_MASTER, UMComponentTypeEnum.MASTER_FADER_RECORDING_GAIN),
	ACTION_MASTER_RECORDING_ON_OFF("master_recording_on_off","Master Recording OnOff",ControlTarget.TARGET_MASTER,UMComponentTypeEnum.MASTER_BUTTON_RECORDING_ON_OFF),
	
	/***** Tables *****/
	ACTION_TABLES_SELECT_NEXT_OR_PREVIOUS_ROW("tables_select_next_or_previous_row", "Select next/previous row", ControlTarget.TARGET_TABLES,null), //COMMENT: Konstruktor-Parameter eh auf null
	/**
	 * The table navigation actions come as plain, "on" and "off" forms, all without component
	 * types.
	 */
	ACTION_TABLES_SELECT_NEXT_ROW("tables_select_next_row", "Select next row",ControlTarget.TARGET_TABLES,null), 
	ACTION_TABLES_SELECT_NEXT_ROW_ON("tables_select_next_row_on", "Select next row on", ControlTarget.TARGET_TABLES,null), 
	ACTION_TABLES_SELECT_NEXT_ROW_OFF("tables_select_next_row_off", "Select next row off", ControlTarget.TARGET_TABLES,null), 
	ACTION_TABLES_SELECT_PREVIOUS_ROW("tables_select_previous_row", "Select previous row", ControlTarget.TARGET_TABLES,null), 
	ACTION_TABLES_SELECT_PREVIOUS_ROW_ON("tables_select_previous_row_on", "Select previous row on", ControlTarget.TARGET_TABLES,null), 
	ACTION_TABLES_SELECT_PREVIOUS_ROW_OFF("tables_select_previous_row_off", "Select previous row off", ControlTarget.TARGET_TABLES,null), 
	/**
	 * These ids have no "tables_" prefix, unlike most ids in this group, so prefix-based
	 * assumptions about ids do not hold here.
	 */
	ACTION_TABLES_ADD_OR_LOAD_SELECTED_FILE_ON("add_or_load_selected_file_on","Add or Load seleced File on", ControlTarget.TARGET_TABLES,null),
	ACTION_TABLES_ADD_OR_LOAD_SELECTED_FILE_OFF("add_or_load_selected_file_off","Add or Load seleced File off", ControlTarget.TARGET_TABLES,null),
	ACTION_TABLES_LOAD_SELECTED_FILE_TO_PLAYER("load_selected_file_to_player","Load seleced File to Player", ControlTarget.TARGET_TABLES,null),
	ACTION_TABLES_ADD_SELECTED_FILE_TO_PLAYLIST("add_selected_file_to_playlist","Add seleced File to Playlist", ControlTarget.TARGET_TABLES,null),
	ACTION_TABLES_MOVE_FILE_UP("tables_move_file_up","Move File Up", ControlTarget.TARGET_TABLES,null),
	ACTION_TABLES_MOVE_FILE_DOWN("tables_move_file_down", "Move File Down", ControlTarget.TARGET_TABLES,null),
	/**
	 * The two switch actions are the only table actions tied to button types.
	 */
	ACTION_TABLES_SWITCH_SINGLE_CONTINIOUS("tables_switch_single_tracks", "Switch Single Tracks", ControlTarget.TARGET_TABLES, UMComponentTypeEnum.TABLES_BUTTON_SWITCH_SINGLE_TRACKS),
	ACTION_TABLES_SWITCH_PARTY_DJ_MODE("tables_switch_party_dj_mode", "Switch Party/DJ - Mode", ControlTarget.TARGET_TABLES, UMComponentTypeEnum.TABLES_BUTTON_SWITCH_PARTY_DJ_MODE),
	ACTION_TABLES_REMOVE_SELECTED_FILE_FROM_PLAYLISTTABLE("remove_selected_file_from_playlisttable", "Remove seleced File from Playlsittable", ControlTarget.TARGET_TABLES,null),		
	
	/***** Preview Player *****/
	ACTION_PREVIEWPLAYER_START_STOP("previewplayer_start_stop", "PP Start Stop",ControlTarget.TARGET_TABLES,null),
	/**
	 * The preview player actions use TARGET_TABLES, so getActionsByTarget(TARGET_TABLES) returns
	 * them together with the table actions above.
	 */
	ACTION_PREVIEWPLAYER_SEARCHFORWARD("previewplayer_searchforward", "PP Search Forward",ControlTarget.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD),
	ACTION_PREVIEWPLAYER_SEARCHFORWARD_ON("previewplayer_searchforward_on", "PP Search Forward On",ControlTarget.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD),
	ACTION_PREVIEWPLAYER_SEARCHFORWARD_OFF("previewplayer_searchforward_off", "PP Search Forward Off",ControlTarget.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD),
	ACTION_PREVIEWPLAYER_SEARCHBACKWARD("previewplayer_searchbackward", "PP Search Backward",ControlTarget.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD),
	ACTION_PREVIEWPLAYER_SEARCHBACKWARD_ON("previewplayer_searchbackward_on", "PP Search Backward On",ControlTarget.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD),
	ACTION_PREVIEWPLAYER_SEARCHBACKWARD_OFF("previewplayer_searchbackward_off", "PP Search Backward Off",ControlTarget.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD),
	ACTION_PREVIEWPLAYER_TRACKFORWARD("previewplayer_track_forward", "PP Track Forward",ControlTarget.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_FORWARD),
	ACTION_PREVIEWPLAYER_TRACKBACKWARD("previewplayer_track_backward", "PP Track Backward",ControlTarget.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_BACKWARD),
	/**
	 * Preview volume and tapper have no component type, unlike the search and track buttons before
	 * them.
	 */
	ACTION_PREVIEWPLAYER_VOLUME("previewplayer_volume", "PP Volume",ControlTarget.TARGET_TABLES, null),
	ACTION_PREVIEWPLAYER_TAPPER("pp_tapper", "PP Tapper",ControlTarget.TARGET_TABLES, null),
	
	/***** Filearchive *****/
	ACTION_FATREE_OPEN_OR_CLOSE_TREEPATH("fatree_open_or_close_treepath", "Open Or Close Group", ControlTarget.TARGET_FILEARCHIVE, null),
	/**
	 * The file archive actions all have no component type and are reachable only through
	 * TARGET_FILEARCHIVE or their ids.
	 */
	ACTION_FA_TABLE_ANALYSE_SELECTED_TRACKS("fatable_analyse_selected_tracks","Analyse Selected Tracks",ControlTarget.TARGET_FILEARCHIVE,null), //COMMENT: Konstruktor-Parameter eh auf null
	ACTION_FA_TABLE_NORMALIZE_SELECTED_TRACKS("fatable_normalize_selected_tracks", "Normalize Selected Tracks", ControlTarget.TARGET_FILEARCHIVE,null),
	/**
	 * Waitlist, wishlist and both playlists each have a "last" variant, plus a generic playlist
	 * variant below without a number.
	 */
	ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WAITLIST_LAST("fatable_add_files_to_waitlist_last", "Add Selected Files to Waitlist (last)", ControlTarget.TARGET_FILEARCHIVE,null), //COMMENT: Konstruktor-Parameter eh auf null
	ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WISHLIST_LAST("fatable_add_files_to_wishlist_last", "Add Selected Files to Wishlist (last)", ControlTarget.TARGET_FILEARCHIVE,null), //COMMENT: Konstruktor-Parameter eh auf null
	ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_1_LAST("fatable_add_files_to_playlist_1_last", "Add Selected Files to Playlist 1 (last)", ControlTarget.TARGET_FILEARCHIVE,null), //COMMENT: Konstruktor-Parameter eh auf null
	ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_2_LAST("fatable_add_files_to_playlist_2_last", "Add Selected Files to Playlist 2 (last)", ControlTarget.TARGET_FILEARCHIVE,null),
	ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_LAST("fatable_add_files_to_playlist_last", "Add Selected Files to Playlist (last)", ControlTarget.TARGET_FILEARCHIVE,null),
	
	/***** General *****/
	ACTION_GENERAL_TRANSFER_FOCUS_FORWARD("general_transfer_focus_forward","Transfer Focus Forward",ControlTarget.TARGET_GENERAL, null),
	/**
	 * The focus-transfer actions under TARGET_GENERAL have no component types.
	 */
	ACTION_GENERAL_TRANSFER_FOCUS_BACKWARD("general_transfer_focus_backward","Transfer Focus Backward",ControlTarget.TARGET_GENERAL,null),
	ACTION_GENERAL_TRANSFER_FOCUS_TO_WAITLIST("general_transfer_focus_to_waitlist","Transfer Focus to Waitlist",ControlTarget.TARGET_GENERAL,null),
	ACTION_GENERAL_TRANSFER_FOCUS_TO_WISHLIST("general_transfer_focus_to_wishlist","Transfer Focus to Wishlist",ControlTarget.TARGET_GENERAL,null),
	ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TABLE("general_transfer_focus_to_filearchive_table","Transfer Focus to Filearchive Table",ControlTarget.TARGET_GENERAL,null),
	ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TREE("general_transfer_focus_to_filearchive_tree","Transfer Focus to Filearchive Tree",ControlTarget.TARGET_GENERAL,null),
	ACTION_GENERAL_TRANSFER_FOCUS_TO_PLAYLIST1("general_transfer_focus_to_playlist_1","Transfer Focus to Playlist 1",ControlTarget.TARGET_GENERAL,null),
	ACTION_GENERAL_TRANSFER_FOCUS_TO_PLAYLIST2("general_transfer_focus_to_playlist_2","Transfer Focus to Playlist 2",ControlTarget.TARGET_GENERAL,null),
	ACTION_GENERAL_TRANSFER_FOCUS_TO_QUICKSEARCH("general_transfer_focus_to_quicksearch","Transfer Focus to Quick Search",ControlTarget.TARGET_GENERAL,null),
	/**
	 * Mode forward and backward are plain actions, while each fixed mode further down has plain,
	 * "on" and "off" forms sharing one button type.
	 */
	ACTION_GENERAL_MODE_FORWARD("general_mode_forward","Mode Forward",ControlTarget.TARGET_GENERAL, null),
	ACTION_GENERAL_MODE_BACKWARD("general_mode_backward","Mode Backward",ControlTarget.TARGET_GENERAL, null),
	ACTION_GENERAL_MODE_ARCHIVE("general_mode_archive","Mode Archive",ControlTarget.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_ARCHIVE),
	/**
	 * This id and the "off" one below contain a space where other ids use an underscore, and
	 * lookups need that exact spelling.
	 */
	ACTION_GENERAL_MODE_ARCHIVE_ON("general_mode_archive on","Mode Archive on",ControlTarget.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_ARCHIVE),
	ACTION_GENERAL_MODE_ARCHIVE_OFF("general_mode_archive off", "Mode Archive off",ControlTarget.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_ARCHIVE),
	ACTION_GENERAL_MODE_MIXER("general_mode_mixer","Mode Mixer",ControlTarget.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_MIXER),
	ACTION_GENERAL_MODE_MIXER_ON("general_mode_mixer_on", "Mode Mixer on",ControlTarget.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_MIXER),
	ACTION_GENERAL_MODE_MIXER_OFF("general_mode_mixer_off", "Mode Mixer off",ControlTarget.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_MIXER),
	ACTION_GENERAL_MODE_MASTER("general_mode_master","Mode Master",ControlTarget.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_MASTER),
	ACTION_GENERAL_MODE_MASTER_ON("general_mode_master_on","Mode Master on",ControlTarget.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_MASTER),
	ACTION_GENERAL_MODE_MASTER_OFF("general_mode_master_off", "Mode Master off",ControlTarget.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_MASTER),
	ACTION_GENERAL_MODE_INPUTS("general_mode_inputs","Mode Inputs",ControlTarget.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_INPUTS),
	ACTION_GENERAL_MODE_INPUTS_ON("general_mode_inputs_on","Mode Inputs on",ControlTarget.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_INPUTS),
	ACTION_GENERAL_MODE_INPUTS_OFF("general_mode_inputs_off","Mode Inputs off",ControlTarget.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_INPUTS),
	/**
	 * The two view actions are single actions, each with its own button type.
	 */
	ACTION_GENERAL_VIEW_2PLAYLIST("general_view_2playlist","View 2Playlist",ControlTarget.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_VIEW_2PLAYLIST),
	ACTION_GENERAL_VIEW_WAITLIST("general_view_waitlist","View Waitlist",ControlTarget.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_VIEW_WAITLIST),
	/**
	 * The MIDI record, play and stop actions are grouped under TARGET_GENERAL with no component
	 * types.
	 */
	ACTION_GENERAL_MIDI_RECORD_MESSAGE_ON("midi_record_midi_message_on","Midi Record Message On",ControlTarget.TARGET_GENERAL,null),
	ACTION_GENERAL_MIDI_RECORD_MESSAGE_OFF("midi_record_midi_message_off","Midi Record Message Off",ControlTarget.TARGET_GENERAL,null),
	ACTION_GENERAL_MIDI_PLAY_MIDIFILE("midi_play_sequence","Midi Play Sequence",ControlTarget.TARGET_GENERAL,null),
	ACTION_GENERAL_MIDI_STOP_MIDIFILE("midi_stop_sequence","Midi Stop Sequence",ControlTarget.TARGET_GENERAL,null),
	/**
	 * The mic output volume action is filed under TARGET_GENERAL, so it appears in that target's
	 * list rather than under a separate inputs target.
	 */
	ACTION_INPUTS_MIC_OUTPUT_VOLUME("input_mic_output_volume","Inputs Mic Output Volume",ControlTarget.TARGET_GENERAL,null),
	/**
	 * The test action is an ordinary entry, so it is returned by
	 * getActionsByTarget(TARGET_GENERAL) like the rest.
	 */
	ACTION_GENERAL_TEST ("general_test","General Test", ControlTarget.TARGET_GENERAL, null ),
	/**** Video ****/
	ACTION_VIDEO_CROSSFADER("video_crossfader","Video Crossfader", ControlTarget.TARGET_VIDEO, UMComponentTypeEnum.WIDGET_FADER_CROSSFADER_VIDEO);

	/**
	 * Enum field initializers run as each constant is built during class initialisation, so
	 * getInstance is called once per constant when the enum is first loaded. A failure there would
	 * fail loading of the whole enum.
	 */
	private SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
	/**
	 * Each lookup compares against this field. The empty default is always replaced by the
	 * constructor.
	 */
	public String id = "";
	/**
	 * getActionsByTarget calls equals on this field, so every constant must be given a non-null
	 * target, as each one here is.
	 */
	public ControlTarget target;
	/**
	 * This is the label key: it is spliced inside the single quotes of the lookup path in getText
	 * and returned unchanged when that lookup yields nothing. A key containing a single quote
	 * would end the quoted value early, and none here do.
	 */
	private String i18nID = "";
	/**
	 * A null value means the action is tied to no on-screen control, and
	 * getPossibleActionsByComponentID skips it.
	 */
	private UMComponentTypeEnum umComponentTypeEnum;

	/**
	 * Enum constructors are implicitly private, so the declared constants above form the complete
	 * set of actions.
	 */
	UMMIDIActionsEnum_New(String id, String i18nID, ControlTarget target, UMComponentTypeEnum umComponentTypeEnum) {
		this.id = id;
		this.i18nID = i18nID;
		this.target = target;
		this.umComponentTypeEnum = umComponentTypeEnum;
	}

	/**
	 * Finds the constant whose id equals the action's id and returns its localized label, or
	 * "none" when nothing matches. A null action throws on the first comparison. An action whose
	 * getId returns null yields "none", because String.equals(null) is false.
	 */
	public static String getNameBySimpleAction(SimpleAction action) {
		for (UMMIDIActionsEnum_New actionenum : UMMIDIActionsEnum_New.values()) {
			if (actionenum.getId().equals(action.getId())) {
				return actionenum.getText();
			}
		}
		return "none";
	}
	
	/**
	 * Same scan as getNameBySimpleAction but returns the constant itself, with null meaning no
	 * match, so callers must check for null before use.
	 */
	public static UMMIDIActionsEnum_New getActionEnumBySimpleAction(SimpleAction action) {
		for (UMMIDIActionsEnum_New actionenum : UMMIDIActionsEnum_New.values()) {
			if (actionenum.getId().equals(action.getId())) {
				return actionenum;
			}
		}
		return null;
	}

	/**
	 * Gibt eine ArrayList mit Actions zurueck, die der gegebenen
	 * ComponentID entsprechen.
	 * 
	 * @param componentID
	 * @return Liste von Actions (Liste kann leer sein)
	 */
	public static ArrayList<UMMIDIActionsEnum_New> getPossibleActionsByComponentID(String componentID) {
		// A new list is built on each call, so callers may modify it freely. A null componentID
		// returns it empty without scanning.
		ArrayList<UMMIDIActionsEnum_New> actions = new ArrayList<UMMIDIActionsEnum_New>();
		if (componentID == null) {			
			return actions;
		}
		for (UMMIDIActionsEnum_New umActionsEnum_new : values()) {
			if (umActionsEnum_new.umComponentTypeEnum != null) { // nicht alle enum items haben eine component zugewiesen
				// The component type is turned into a string id by UMComponentTypeEnum and
				// compared with componentID. A null result never matches. For example, the string
				// for SP_BUTTON_PLAY collects the three play and three pause actions in
				// declaration order.
				String id = UMComponentTypeEnum.getObservableUIComponentTypeByComponent(umActionsEnum_new.umComponentTypeEnum);
				if (id != null && id.equals(componentID)) {
					actions.add(umActionsEnum_new);
				}
			}
		}
		return actions;
	}

	/**
	 * Gibt eine Liste von Actions zurueck, die zu dem ueberigebenen Target
	 * gehoeren. Ist das Target nicht gegeben wird eine leere Liste erzeugt und
	 * zurueckgeliefert.
	 * 
	 * @param target
	 * @return Liste von Actions (Liste kann leer sein)
	 */
	public static ArrayList<UMMIDIActionsEnum_New> getActionsByTarget(ControlTarget target) {

		// A fresh list is returned on every call, empty for a null target, and filled in
		// declaration order otherwise.
		ArrayList<UMMIDIActionsEnum_New> actions = new ArrayList<UMMIDIActionsEnum_New>();

		if (target == null) {
			return actions;
		}

		for (UMMIDIActionsEnum_New action : UMMIDIActionsEnum_New.values()) {
			// ControlTarget is an enum, since values() is called on it below, so equals here is an
			// identity check. For example, TARGET_MASTER collects the ten master actions and
			// TARGET_VIDEO collects only ACTION_VIDEO_CROSSFADER.
			if (action.target.equals(target)) {
				actions.add(action);
			}
		}

		return actions;
	}

	/**
	 * Gibt die möglichen Targets (um genau zu sein, wirklich alle) zurück!
	 */
	public static ControlTarget[] getActionTargets() {
		// Enum values() returns a new array on each call. It lists every ControlTarget constant
		// whether or not any action uses it, which is where it differs from
		// getUsedUMActionTargets.
		return ControlTarget.values();
	}
	/**
	 * Gibt die tatsächlich benutzten UMTargets zurück
	 */
	public static Set<ControlTarget> getUsedUMActionTargets() {
		// The set holds each distinct target once. Given the constants above, it has eight
		// members: soundplayer, mixer, widget, master, tables, filearchive, general and video. A
		// HashSet does not keep declaration order, so callers needing a stable order must sort the
		// result.
		HashSet<ControlTarget> set = new HashSet<ControlTarget>();

		for (UMMIDIActionsEnum_New action : UMMIDIActionsEnum_New.values()) {
			if (!set.contains(action.target)) {
				set.add(action.target);
			}
		}
		return set;
	}

	/**
	 * Gibt die UMMIDIActionsEnum zur ueberigebenen ID zurueck.
	 * 
	 * @param id
	 * @return UMMIDIActionsEnum zur ID
	 */
	public static UMMIDIActionsEnum_New getActionsByID(String id) {
		// Returns the first constant in declaration order whose id equals the argument, or null
		// when none does. Since the call is action.id.equals(id), a null argument simply matches
		// nothing and yields null.
		for (UMMIDIActionsEnum_New action : UMMIDIActionsEnum_New.values()) {
			if (action.id.equals(id)) {
				return action;
			}
		}
		return null;
	}

	/**
	 * Returns the ID of this Action.
	 * 
	 * @return ID
	 */
	public String getId() {
		// Returns the raw id, which is what getNameBySimpleAction and getActionEnumBySimpleAction
		// compare against SimpleAction ids.
		return id;
	}
	
	 public String getText() {
	      // For ACTION_SP_PLAY the path built is "actions/action[@id='Play']/text", and the
	      // message returned for it becomes the label. The lookup runs on every call, so labels
	      // are never cached in the constant.
	      String name = this.swingFactory.createMessageNew(String.format("actions/action[@id='%s']/text", this.i18nID));
	      // A null or empty message falls back to the label key itself, so ACTION_SP_PLAY shows
	      // "Play" when no text exists and getText never returns null.
	      if (name == null || name.length() <= 0) {
			name = this.i18nID;
		}
	      return name;
	    }

	    @Override
	public String toString() {
	      // toString returns the localized label, so string concatenation and any component that
	      // renders the constant by toString show the label. The constant's name stays available
	      // through name(), which valueOf uses.
	      return this.getText();
	}
}
