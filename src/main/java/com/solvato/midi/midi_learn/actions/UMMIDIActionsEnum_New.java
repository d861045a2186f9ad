/*
 * Defines the fixed catalog of actions that a MIDI control can be bound to. Each constant bundles
 * a lookup id, a key for its display text, the Target area it belongs to and, optionally, the UI
 * component type it drives. The static helpers scan values() in declaration order to resolve an
 * action by id or SimpleAction, to list actions for a Target, and to list actions whose component
 * type maps to a given component id. getText, which toString also returns, asks the
 * SwingFactory_HC for a localized string and falls back to the raw key when nothing is found.
 */
package com.solvato.midi.midi_learn.actions;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.target.Target;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Defines all possible MIDI actions
 */
public enum UMMIDIActionsEnum_New {

    /*
     SOUNDPLAYER
     */
    ACTION_SP_PLAY("sp_play", "Play", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAY),
    /**
     * The player-activate constants, like every constant here, list their arguments as id, text
     * key, target, then component type. All four share SP_BUTTON_PLAYER_ACTIVATE, so a component
     * lookup for that type returns them together in declaration order: SP1, SP3, SP2, SP4.
     * Reordering these lines changes the order a caller receives them in.
     */
    ACTION_SP1_ACTIVE("sp1_active", "SP1 Active", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAYER_ACTIVATE),
    ACTION_SP3_ACTIVE("sp3_active", "SP3 Active", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAYER_ACTIVATE),
    ACTION_SP2_ACTIVE("sp2_active", "SP2 Active", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAYER_ACTIVATE),
    ACTION_SP4_ACTIVE("sp4_active", "SP4 Active", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAYER_ACTIVATE),
    /**
     * A null component type means getPossibleActionsByComponentID never returns this action. It
     * can still be reached through getActionsByID, getActionEnumBySimpleAction or
     * getActionsByTarget with TARGET_SOUNDPLAYER.
     */
    ACTION_SP13_ACTIVE_TOGGLE("sp13_active_toggle", "SP13 Active Toggle", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP24_ACTIVE_TOGGLE("sp24_active_toggle", "SP24 Active Toggle", Target.TARGET_SOUNDPLAYER, null),
    /**
     * The ids here mix case ("sp_Deck_1o3"), and the id lookups use String.equals, so a stored
     * binding must match the case exactly to resolve.
     */
    ACTION_DECK_13("sp_Deck_1o3", "SP Deck 1 o 3", Target.TARGET_SOUNDPLAYER, null),
    ACTION_DECK_24("sp_Deck_2o4", "SP Deck 2 o 4", Target.TARGET_SOUNDPLAYER, null),
    /**
     * The plain, "_on" and "_off" forms of one control get separate ids but the same component
     * type. With ACTION_SP_PLAY and the three pause constants, six actions map to SP_BUTTON_PLAY,
     * and all six come back from a component lookup for it.
     */
    ACTION_SP_PLAY_ON("sp_play_on", "Play on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAY),
    ACTION_SP_PLAY_OFF("sp_play_off", "Play off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAY),
    ACTION_SP_PAUSE("sp_pause", "Pause", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAY),
    ACTION_SP_PAUSE_ON("sp_pause_on", "Pause on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAY),
    ACTION_SP_PAUSE_OFF("sp_pause_off", "Pause off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PLAY),
    /**
     * Cue and its on/off forms all point at SP_BUTTON_CUE. Cueplay below only has on/off forms and
     * a component of its own.
     */
    ACTION_SP_CUE("sp_cue", "Cue", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_CUE),
    ACTION_SP_CUE_ON("sp_cue_on", "Cue on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_CUE),
    ACTION_SP_CUE_OFF("sp_cue_off", "Cue off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_CUE),
    ACTION_SP_CUEPLAY_ON("sp_cueplay_on", "Cueplay on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_CUEPLAY),
    ACTION_SP_CUEPLAY_OFF("sp_cueplay_off", "Cueplay off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_CUEPLAY),
    /**
     * None of the search constants has a component type, so binding them from a clicked UI control
     * via getPossibleActionsByComponentID is impossible. They are listed only under
     * TARGET_SOUNDPLAYER.
     */
    ACTION_SP_SEARCH("sp_search", "Search", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SEARCH_FORWARD("sp_searchForward", "Search Forward", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SEARCH_FORWARD_ON("sp_searchForward_on", "Search Forward on", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SEARCH_FORWARD_OFF("sp_searchForward_off", "Search Forward off", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SEARCH_BACKWARD("sp_searchBackward", "Search Backward", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SEARCH_BACKWARD_ON("sp_searchBackward_on", "Search Backward on", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SEARCH_BACKWARD_OFF("sp_searchBackward_off", "Search Backward off", Target.TARGET_SOUNDPLAYER, null),
    /**
     * Unlike plain search, framesearch has only on/off forms, each tied to the forward or backward
     * framesearch button type. The mixed-case names ending in "BackWARD" are the constant names
     * code must use.
     */
    ACTION_SP_FRAMESEARCH_FORWARD_ON("sp_framesearchForward_on", "Framesearch Forward on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_FORWARD),
    ACTION_SP_FRAMESEARCH_FORWARD_OFF("sp_framesearchForward_off", "Framesearch Forward off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_FORWARD),
    ACTION_SP_FRAMESEARCH_BackWARD_ON("sp_framesearchBackward_on", "Framesearch Backward on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_BACKWARD),
    ACTION_SP_FRAMESEARCH_BackWARD_OFF("sp_framesearchBackward_off", "Framesearch Backward off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_BACKWARD),
    /**
     * Track forward and backward each have a plain, on and off form sharing one component type.
     * The constant names use mixed case ("Track", "BackWARD") that callers must reproduce exactly.
     */
    ACTION_SP_Track_FORWARD("sp_TrackForward", "Track Forward", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_FORWARD),
    ACTION_SP_Track_FORWARD_ON("sp_TrackForward_on", "Track Forward on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_FORWARD),
    ACTION_SP_Track_FORWARD_OFF("sp_TrackForward_off", "Track Forward off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_FORWARD),
    ACTION_SP_Track_BackWARD("sp_TrackBackward", "Track Backward", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_BACKWARD),
    ACTION_SP_Track_BackWARD_ON("sp_TrackBackward_on", "Track Backward on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_BACKWARD),
    ACTION_SP_Track_BackWARD_OFF("sp_TrackBackward_off", "Track Backward off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_TRACK_BACKWARD),
    /**
     * The only soundplayer entry mapped to SP_FADER_PITCH. A component lookup for that fader
     * returns this single action unless another component type resolves to the same observable
     * type string.
     */
    ACTION_SP_PITCH_FADER("sp_pitch_fader", "Pitchfader", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_FADER_PITCH),
    /**
     * Unlike the up/down variants below, the bare pitch-value action has no component type and is
     * reachable only by id or target.
     */
    ACTION_SP_PITCHVALUE("sp_pitchValue", "PitchValue", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_PITCHVALUE_DOWN("sp_pitchValueDown", "PitchValue Down", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_DOWN),
    ACTION_SP_PITCHVALUE_DOWN_ON("sp_pitchValueDown_on", "PitchValue Down on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_DOWN),
    ACTION_SP_PITCHVALUE_DOWN_OFF("sp_pitchValueDown_off", "PitchValue Down off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_DOWN),
    ACTION_SP_PITCHVALUE_UP("sp_pitchValueUp", "PitchValue Up", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_UP),
    ACTION_SP_PITCHVALUE_UP_ON("sp_pitchValueUp_on", "PitchValue Up on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_UP),
    ACTION_SP_PITCHVALUE_UP_OFF("sp_pitchValueUp_off", "PitchValue Up off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_UP),
    /**
     * Pitch reset has a single form with its own button type, so it does not appear among the
     * up/down value actions in a component lookup.
     */
    ACTION_SP_PITCHRESET("sp_pitchReset", "Pitch reset", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHRESET),
    /**
     * Pitch bend exists only as on/off pairs per direction, each direction with its own component
     * type.
     */
    ACTION_SP_PITCHBEND_UP_ON("sp_pitchBendUp_on", "PitchBend Up on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHBEND_UP),
    ACTION_SP_PITCHBEND_UP_OFF("sp_pitchBendUp_off", "PitchBend Up off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHBEND_UP),
    ACTION_SP_PITCHBEND_DOWN_ON("sp_pitchBendDown_on", "PitchBend Down on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHBEND_DOWN),
    ACTION_SP_PITCHBEND_DOWN_OFF("sp_pitchBendDown_off", "PitchBend Down off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_PITCHBEND_DOWN),
    /**
     * Loop in, out, increase and decrease each map to one distinct button type. Loop activate has
     * a plain, on and off form sharing one.
     */
    ACTION_SP_SET_LOOP_IN("sp_loop_in", "Loop In", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_IN),
    ACTION_SP_SET_LOOP_OUT("sp_loop_out", "Loop Out", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_OUT),
    ACTION_SP_SET_LOOP_ACTIVATE("sp_loop_activate", "Loop Activate", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_ACTIVATE),
    ACTION_SP_SET_LOOP_ACTIVATE_ON("sp_loop_activate_on", "Loop Activate on", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_ACTIVATE),
    ACTION_SP_SET_LOOP_ACTIVATE_OFF("sp_loop_activate_off", "Loop Activate off", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SET_LOOP_ACTIVATE),
    ACTION_SP_SET_LOOP_RANGE_INCREASE("sp_loop_increase", "Loop increase", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_LOOP_INCREASE),
    ACTION_SP_SET_LOOP_RANGE_DECREASE("sp_loop_decrease", "Loop decrease", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_LOOP_DECREASE),
    /**
     * The load-or-save, load, save and delete groups below each cover slots 1 to 8 with no
     * component type. They can be bound only through the id or target lookups, not from a UI
     * component.
     */
    ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_1("sp_load_or_save_loop_range_1", "Load or Save Loop-Range 1", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_2("sp_load_or_save_loop_range_2", "Load or Save Loop-Range 2", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_3("sp_load_or_save_loop_range_3", "Load or Save Loop-Range 3", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_4("sp_load_or_save_loop_range_4", "Load or Save Loop-Range 4", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_5("sp_load_or_save_loop_range_5", "Load or Save Loop-Range 5", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_6("sp_load_or_save_loop_range_6", "Load or Save Loop-Range 6", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_7("sp_load_or_save_loop_range_7", "Load or Save Loop-Range 7", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_8("sp_load_or_save_loop_range_8", "Load or Save Loop-Range 8", Target.TARGET_SOUNDPLAYER, null),
    /**
     * The slot number lives only in the id and text key; no numeric field is stored, so code
     * acting on a slot must parse or switch on the constant itself.
     */
    ACTION_SP_LOAD_LOOP_RANGE_1("sp_load_loop_range_1", "Load Loop-Range 1", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_LOOP_RANGE_2("sp_load_loop_range_2", "Load Loop-Range 2", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_LOOP_RANGE_3("sp_load_loop_range_3", "Load Loop-Range 3", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_LOOP_RANGE_4("sp_load_loop_range_4", "Load Loop-Range 4", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_LOOP_RANGE_5("sp_load_loop_range_5", "Load Loop-Range 5", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_LOOP_RANGE_6("sp_load_loop_range_6", "Load Loop-Range 6", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_LOOP_RANGE_7("sp_load_loop_range_7", "Load Loop-Range 7", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_LOOP_RANGE_8("sp_load_loop_range_8", "Load Loop-Range 8", Target.TARGET_SOUNDPLAYER, null),
    /**
     * Save constants follow the same 1-to-8 slot pattern as the load group above, keyed by
     * distinct ids.
     */
    ACTION_SP_SAVE_LOOP_RANGE_1("sp_save_loop_range_1", "Save Loop-Range 1", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SAVE_LOOP_RANGE_2("sp_save_loop_range_2", "Save Loop-Range 2", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SAVE_LOOP_RANGE_3("sp_save_loop_range_3", "Save Loop-Range 3", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SAVE_LOOP_RANGE_4("sp_save_loop_range_4", "Save Loop-Range 4", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SAVE_LOOP_RANGE_5("sp_save_loop_range_5", "Save Loop-Range 5", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SAVE_LOOP_RANGE_6("sp_save_loop_range_6", "Save Loop-Range 6", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SAVE_LOOP_RANGE_7("sp_save_loop_range_7", "Save Loop-Range 7", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SAVE_LOOP_RANGE_8("sp_save_loop_range_8", "Save Loop-Range 8", Target.TARGET_SOUNDPLAYER, null),
    /**
     * Delete constants complete the per-slot set of load-or-save, load, save and delete for the
     * loop ranges.
     */
    ACTION_SP_DELETE_LOOP_RANGE_1("sp_delete_loop_range_1", "Delete Loop-Range 1", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_DELETE_LOOP_RANGE_2("sp_delete_loop_range_2", "Delete Loop-Range 2", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_DELETE_LOOP_RANGE_3("sp_delete_loop_range_3", "Delete Loop-Range 3", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_DELETE_LOOP_RANGE_4("sp_delete_loop_range_4", "Delete Loop-Range 4", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_DELETE_LOOP_RANGE_5("sp_delete_loop_range_5", "Delete Loop-Range 5", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_DELETE_LOOP_RANGE_6("sp_delete_loop_range_6", "Delete Loop-Range 6", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_DELETE_LOOP_RANGE_7("sp_delete_loop_range_7", "Delete Loop-Range 7", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_DELETE_LOOP_RANGE_8("sp_delete_loop_range_8", "Delete Loop-Range 8", Target.TARGET_SOUNDPLAYER, null),
    /**
     * Fixed loop lengths run from 1/32 up to 32 in doubling steps. The slash appears only in the
     * text key ("Loop 1/32"), while the id uses underscores ("sp_loop_1_32").
     */
    ACTION_SP_LOOP_1_32("sp_loop_1_32", "Loop 1/32", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOOP_1_16("sp_loop_1_16", "Loop 1/16", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOOP_1_8("sp_loop_1_8", "Loop 1/8", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOOP_1_4("sp_loop_1_4", "Loop 1/4", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOOP_1_2("sp_loop_1_2", "Loop 1/2", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOOP_1("sp_loop_1", "Loop 1", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOOP_2("sp_loop_2", "Loop 2", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOOP_4("sp_loop_4", "Loop 4", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOOP_8("sp_loop_8", "Loop 8", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOOP_16("sp_loop_16", "Loop 16", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOOP_32("sp_loop_32", "Loop 32", Target.TARGET_SOUNDPLAYER, null),
    /**
     * No component type, so this refresh action is offered only through the soundplayer target
     * list or id lookups.
     */
    ACTION_SP_PAD_CUEPOINTS_REFRESH("sp_pad_cuepoints_refresh", "Pad Cuepoints Refresh", Target.TARGET_SOUNDPLAYER, null),
    /**
     * Sync is the only soundplayer action mapped to SP_BUTTON_SYNC.
     */
    ACTION_SP_SYNC_BPM("sp_sync_bpm", "Sync Bpm", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SYNC),
    /**
     * The jogwheel constants carry no component type. Pitch bend and scratching each have a plain,
     * forward and backward form, and scratching additionally has on/off.
     */
    ACTION_SP_JOGWHEEL_PITCHBEND("sp_jogwheel_pb", "Jogwheel Pitch Bend", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_JOGWHEEL_PITCHBEND_FORWARD("sp_jogwheel_pb_forward", "Jogwheel Pitch Bend Forward", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_JOGWHEEL_PITCHBEND_BACKWARD("sp_jogwheel_pb_backward", "Jogwheel Pitch Bend Backward", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_JOGWHEEL_SCRATCHING("sp_jogwheel_scratching", "Jogwheel Scratching", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_JOGWHEEL_SCRATCHING_FORWARD("sp_jogwheel_scratching_forward", "Jogwheel Scratching Forward", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_JOGWHEEL_SCRATCHING_BACKWARD("sp_jogwheel_scratching_backward", "Jogwheel Scratching Backward", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_JOGWHEEL_SCRATCHING_ON("sp_jogwheel_scratching_on", "Jogwheel Scratching on", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_JOGWHEEL_SCRATCHING_OFF("sp_jogwheel_scratching_off", "Jogwheel Scratching off", Target.TARGET_SOUNDPLAYER, null),
    /**
     * These on/off constants are separate actions with distinct ids and, like the other jogwheel
     * entries, are reachable only by id or target.
     */
    ACTION_SP_JOGWHEEL_NEW_VERSION_ON("sp_jogwheel_new_version_on", "Jogwheel NewVersion on", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_JOGWHEEL_NEW_VERSION_OFF("sp_jogwheel_new_version_off", "Jogwheel NewVersion off", Target.TARGET_SOUNDPLAYER, null),
    /**
     * The only entry tied to SP_BUTTON_SWITCH_PITCH_TIME. Its text key contains hyphens, which
     * pass unchanged into the text lookup path built in getText.
     */
    ACTION_SP_SWITCH_PITCH_TIME("sp_switch_pitch_time", "Switch Pitch-Time-Stretching", Target.TARGET_SOUNDPLAYER, UMComponentTypeEnum.SP_BUTTON_SWITCH_PITCH_TIME),
    /**
     * Cuepoints mirror the loop-range slots: load, save, load-or-save and delete for slots 1 to 8,
     * all without a component type.
     */
    ACTION_SP_LOAD_CUEPOINT_1("sp_load_cuepoint_1", "Load Cuepoint 1", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_CUEPOINT_2("sp_load_cuepoint_2", "Load Cuepoint 2", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_CUEPOINT_3("sp_load_cuepoint_3", "Load Cuepoint 3", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_CUEPOINT_4("sp_load_cuepoint_4", "Load Cuepoint 4", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_CUEPOINT_5("sp_load_cuepoint_5", "Load Cuepoint 5", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_CUEPOINT_6("sp_load_cuepoint_6", "Load Cuepoint 6", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_CUEPOINT_7("sp_load_cuepoint_7", "Load Cuepoint 7", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_CUEPOINT_8("sp_load_cuepoint_8", "Load Cuepoint 8", Target.TARGET_SOUNDPLAYER, null),
    /**
     * The save-cuepoint ids differ from the loop-range ones only by "cuepoint", so the id lookups
     * tell them apart by that full string.
     */
    ACTION_SP_SAVE_CUEPOINT_1("sp_save_cuepoint_1", "Save Cuepoint 1", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SAVE_CUEPOINT_2("sp_save_cuepoint_2", "Save Cuepoint 2", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SAVE_CUEPOINT_3("sp_save_cuepoint_3", "Save Cuepoint 3", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SAVE_CUEPOINT_4("sp_save_cuepoint_4", "Save Cuepoint 4", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SAVE_CUEPOINT_5("sp_save_cuepoint_5", "Save Cuepoint 5", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SAVE_CUEPOINT_6("sp_save_cuepoint_6", "Save Cuepoint 6", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SAVE_CUEPOINT_7("sp_save_cuepoint_7", "Save Cuepoint 7", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_SAVE_CUEPOINT_8("sp_save_cuepoint_8", "Save Cuepoint 8", Target.TARGET_SOUNDPLAYER, null),
    /**
     * Load-or-save cuepoint constants form their own block and are declared after the separate
     * load and save blocks.
     */
    ACTION_SP_LOAD_OR_SAVE_CUEPOINT_1("sp_load_or_save_cuepoint_1", "Load or Save Cuepoint 1", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_OR_SAVE_CUEPOINT_2("sp_load_or_save_cuepoint_2", "Load or Save Cuepoint 2", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_OR_SAVE_CUEPOINT_3("sp_load_or_save_cuepoint_3", "Load or Save Cuepoint 3", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_OR_SAVE_CUEPOINT_4("sp_load_or_save_cuepoint_4", "Load or Save Cuepoint 4", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_OR_SAVE_CUEPOINT_5("sp_load_or_save_cuepoint_5", "Load or Save Cuepoint 5", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_OR_SAVE_CUEPOINT_6("sp_load_or_save_cuepoint_6", "Load or Save Cuepoint 6", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_OR_SAVE_CUEPOINT_7("sp_load_or_save_cuepoint_7", "Load or Save Cuepoint 7", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_LOAD_OR_SAVE_CUEPOINT_8("sp_load_or_save_cuepoint_8", "Load or Save Cuepoint 8", Target.TARGET_SOUNDPLAYER, null),
    /**
     * Delete-cuepoint constants complete the eight-slot cuepoint set.
     */
    ACTION_SP_DELETE_CUEPOINT_1("sp_delete_cuepoint_1", "Delete Cuepoint 1", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_DELETE_CUEPOINT_2("sp_delete_cuepoint_2", "Delete Cuepoint 2", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_DELETE_CUEPOINT_3("sp_delete_cuepoint_3", "Delete Cuepoint 3", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_DELETE_CUEPOINT_4("sp_delete_cuepoint_4", "Delete Cuepoint 4", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_DELETE_CUEPOINT_5("sp_delete_cuepoint_5", "Delete Cuepoint 5", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_DELETE_CUEPOINT_6("sp_delete_cuepoint_6", "Delete Cuepoint 6", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_DELETE_CUEPOINT_7("sp_delete_cuepoint_7", "Delete Cuepoint 7", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_DELETE_CUEPOINT_8("sp_delete_cuepoint_8", "Delete Cuepoint 8", Target.TARGET_SOUNDPLAYER, null),
    /**
     * The soundplayer tapper has the id "sp_tapper", distinct from the preview-player tapper
     * "pp_tapper" further down.
     */
    ACTION_SP_TAPPER_SOUNDPLAYER("sp_tapper", "Tapper Soundplayer", Target.TARGET_SOUNDPLAYER, null),
    /**
     * Next and previous step through ranges. The numbered constants below select a range directly,
     * with the number carried only in the id and text key.
     */
    ACTION_SP_PITCHRANGE_NEXT("sp_pitch_range_next", "Pitch Range Next", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_PITCHRANGE_PREVIOUS("sp_pitch_range_previous", "Pitch Range Previous", Target.TARGET_SOUNDPLAYER, null),
    /**
     * Range values 6, 8, 12, 16, 25, 32, 64 and 100 appear only inside strings; no numeric field
     * is stored on the constant.
     */
    ACTION_SP_PITCHRANGE_6("sp_pitch_range_6", "Pitch Range 6", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_PITCHRANGE_8("sp_pitch_range_8", "Pitch Range 8", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_PITCHRANGE_12("sp_pitch_range_12", "Pitch Range 12", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_PITCHRANGE_16("sp_pitch_range_16", "Pitch Range 16", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_PITCHRANGE_25("sp_pitch_range_25", "Pitch Range 25", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_PITCHRANGE_32("sp_pitch_range_32", "Pitch Range 32", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_PITCHRANGE_64("sp_pitch_range_64", "Pitch Range 64", Target.TARGET_SOUNDPLAYER, null),
    ACTION_SP_PITCHRANGE_100("sp_pitch_range_100", "Pitch Range 100", Target.TARGET_SOUNDPLAYER, null),
    /*
     MIXERPANE
     */
    ACTION_EQ_HIGH_PLAYER("eq_high_player", "EQ High Player", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_EQ_HIGH),
    /**
     * Each EQ band, including the high-band constant just above, has an absolute action plus
     * relative forward and backward actions. All three share the band's fader type, so a component
     * lookup for one EQ fader returns all three.
     */
    ACTION_EQ_HIGH_PLAYER_RELATIVE_FORWARD("eq_high_player_relative_forward", "EQ High Player rel. Forward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_EQ_HIGH),
    ACTION_EQ_HIGH_PLAYER_RELATIVE_BACKWARD("eq_high_player_relative_backward", "EQ High Player rel. Backward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_EQ_HIGH),
    ACTION_EQ_MID_PLAYER("eq_mid_player", "EQ Mid Player", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_EQ_MID),
    ACTION_EQ_MID_PLAYER_RELATIVE_FORWARD("eq_mid_player_relative_forward", "EQ Mid Player rel. Forward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_EQ_MID),
    ACTION_EQ_MID_PLAYER_RELATIVE_BACKWARD("eq_mid_player_relative_backward", "EQ Mid Player rel. Backward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_EQ_MID),
    /**
     * The low band follows the same absolute/forward/backward triple as high and mid, all mapped
     * to MIXER_FADER_EQ_LOW.
     */
    ACTION_EQ_LOW_PLAYER("eq_low_player", "EQ Low Player", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_EQ_LOW),
    ACTION_EQ_LOW_PLAYER_RELATIVE_FORWARD("eq_low_player_relative_forward", "EQ Low Player rel. Forward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_EQ_LOW),
    ACTION_EQ_LOW_PLAYER_RELATIVE_BACKWARD("eq_low_player_relative_backward", "EQ Low Player rel. Backward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_EQ_LOW),
    /**
     * Kill actions use button component types, separate from the band's fader type, so a kill
     * button's lookup returns only that band's three kill actions.
     */
    ACTION_EQ_HIGH_PLAYER_KILL("eq_high_player_kill", "EQ High Player Kill", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL),
    ACTION_EQ_HIGH_PLAYER_KILL_ON("eq_high_player_kill_on", "EQ High Player Kill on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL),
    ACTION_EQ_HIGH_PLAYER_KILL_OFF("eq_high_player_kill_off", "EQ High Player Kill off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL),
    ACTION_EQ_MID_PLAYER_KILL("eq_mid_player_kill", "EQ Mid Player Kill", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_MID_PLAYER_KILL),
    ACTION_EQ_MID_PLAYER_KILL_ON("eq_mid_player_kill_on", "EQ Mid Player Kill on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_MID_PLAYER_KILL),
    ACTION_EQ_MID_PLAYER_KILL_OFF("eq_mid_player_kill_off", "EQ Mid Player Kill off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_MID_PLAYER_KILL),
    ACTION_EQ_LOW_PLAYER_KILL("eq_low_player_kill", "EQ Low Player Kill", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_LOW_PLAYER_KILL),
    ACTION_EQ_LOW_PLAYER_KILL_ON("eq_low_player_kill_on", "EQ Low Player Kill on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_LOW_PLAYER_KILL),
    ACTION_EQ_LOW_PLAYER_KILL_OFF("eq_low_player_kill_off", "EQ Low Player Kill off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_EQ_LOW_PLAYER_KILL),
    /*
     MIXERPANE FX Widget
     */
    ACTION_FX_FLANGER_PLAYER("fx_flanger_player", "FX Flanger Player", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_FLANGER_PLAYER),
    /**
     * The relative forms of the flanger, like those of cutoff and resonance, share the absolute
     * fader's component type, as the EQ bands do.
     */
    ACTION_FX_FLANGER_PLAYER_RELATIVE_FORWARD("fx_flanger_player_relative_forward", "FX Flanger Player rel. Forward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_FLANGER_PLAYER),
    ACTION_FX_FLANGER_PLAYER_RELATIVE_BACKWARD("fx_flanger_player_relative_backward", "FX Flanger Player rel. Backward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_FLANGER_PLAYER),
    ACTION_FX_CUTOFF_PLAYER("fx_cutoff_player", "FX CutOff Player", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_CUTOFF_PLAYER),
    ACTION_FX_CUTOFF_PLAYER_RELATIVE_FORWARD("fx_cutoff_player_relative_forward", "FX CutOff Player rel. Forward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_CUTOFF_PLAYER),
    ACTION_FX_CUTOFF_PLAYER_RELATIVE_BACKWARD("fx_cutoff_player_relative_backward", "FX CutOff Player rel. Backward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_CUTOFF_PLAYER),
    ACTION_FX_RESONANCE_PLAYER("fx_resonance_player", "FX Resonance Player", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_RESONANCE_PLAYER),
    ACTION_FX_RESONANCE_PLAYER_RELATIVE_FORWARD("fx_resonance_player_relative_forward", "FX Resonance Player rel. forward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_RESONANCE_PLAYER),
    ACTION_FX_RESONANCE_PLAYER_RELATIVE_BACKWARD("fx_resonance_player_relative_backward", "FX Resonance Player rel. backward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_RESONANCE_PLAYER),
    /**
     * The on/off buttons for each FX share one button type per effect. For the flanger that type
     * also covers the two P13/P24 actions, so its lookup yields five actions.
     */
    ACTION_FX_FLANGER_PLAYER_ONOFF("fx_flanger_player_onoff", "FX Flanger Player OnOff", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER),
    ACTION_FX_FLANGER_PLAYER_ONOFF_ON("fx_flanger_player_onoff_on", "FX Flanger Player OnOff on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER),
    ACTION_FX_FLANGER_PLAYER_ONOFF_OFF("fx_flanger_player_onoff_off", "FX Flanger Player OnOff off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER),
    /**
     * The names and ids spell "toogle" exactly as written, and lookups must use that spelling.
     */
    ACTION_FX_FLANGER_PLAYER_ONOFF_TOOGLE_P13("fx_flanger_player_onoff_toogle_p13", "FX Flanger Player OnOff Toogle P13", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER),
    ACTION_FX_FLANGER_PLAYER_ONOFF_TOOGLE_P24("fx_flanger_player_onoff_toogle_p24", "FX Flanger Player OnOff Toogle P24", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER),
    ACTION_FX_CUTOFF_PLAYER_ONOFF("fx_cutoff_player_onoff", "FX CutOff Player OnOff", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_CUTOFF_PLAYER),
    ACTION_FX_CUTOFF_PLAYER_ONOFF_ON("fx_cutoff_player_onoff_on", "FX CutOff Player OnOff on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_CUTOFF_PLAYER),
    ACTION_FX_CUTOFF_PLAYER_ONOFF_OFF("fx_cutoff_player_onoff_off", "FX CutOff Player OnOff off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_CUTOFF_PLAYER),
    ACTION_FX_RESONANCE_PLAYER_ONOFF("fx_resonance_player_onoff", "FX Resonance Player OnOff", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_RESONANCE_PLAYER),
    ACTION_FX_RESONANCE_PLAYER_ONOFF_ON("fx_resonance_player_onoff_on", "FX Resonance Player OnOff on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_RESONANCE_PLAYER),
    ACTION_FX_RESONANCE_PLAYER_ONOFF_OFF("fx_resonance_player_onoff_off", "FX Resonance Player OnOff off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_FX_RESONANCE_PLAYER),
    /**
     * None of the echo constants has a component type, so they reach the mixer only through target
     * or id lookups.
     */
    ACTION_FX_ECHO_PLAYER("fx_echo_player", "FX Echo Player", Target.TARGET_MIXER, null),
    ACTION_FX_ECHO_PLAYER_ONOFF("fx_echo_player_onoff", "FX Echo Player OnOff", Target.TARGET_MIXER, null),
    ACTION_FX_ECHO_PLAYER_ONOFF_ON("fx_echo_player_onoff_on", "FX Echo Player OnOff on", Target.TARGET_MIXER, null),
    ACTION_FX_ECHO_PLAYER_ONOFF_OFF("fx_echo_player_onoff_off", "FX Echo Player OnOff off", Target.TARGET_MIXER, null),
    /**
     * The decay and dry/wet entries are absolute-value actions without relative forward/backward
     * counterparts, unlike the faders above.
     */
    ACTION_FX_ECHO_PLAYER_ABSOLUTE_DECAY("fx_echo_player_decay_absolute", "FX Echo Player Decay Absolute", Target.TARGET_MIXER, null),
    ACTION_FX_ECHO_PLAYER_ABSOLUTE_DRYWET("fx_echo_player_drywet_absolute", "FX Echo Player ", Target.TARGET_MIXER, null),
    /*
     MIXERPANE VOLUME Widget
     */
    ACTION_PAN_PLAYER("pan_player", "Pan Player", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_PAN_PLAYER),
    /**
     * Pan follows the absolute plus relative forward/backward pattern, and all three share
     * MIXER_FADER_FX_PAN_PLAYER.
     */
    ACTION_PAN_PLAYER_RELATIVE_FORWARD("pan_player_relative_forward", "Pan Player rel. Forward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_PAN_PLAYER),
    ACTION_PAN_PLAYER_RELATIVE_BACKWARD("pan_player_relative_backward", "Pan Player rel. Backward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_FX_PAN_PLAYER),
    /*
     MONITOR & GAIN
     */
    ACTION_MONITOR_PLAYER("monitor_player", "Monitor Player", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_MONITOR),
    /**
     * The monitor fader triple shares MIXER_FADER_MONITOR. The backward id is spelled "realtive",
     * and stored bindings must use that exact string to resolve.
     */
    ACTION_MONITOR_PLAYER_RELATIVE_FORWARD("monitor_player_relative_forward", "Monitor Player rel. Forward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_MONITOR),
    ACTION_MONITOR_PLAYER_RELATIVE_BACKWARD("monitor_player_realtive_backward", "Monitor Player rel. Backward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_MONITOR),
    /**
     * The gain triple shares MIXER_FADER_GAIN_PLAYER and is distinct from the master gain further
     * down.
     */
    ACTION_GAIN_PLAYER("gain_player", "Gain Player", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_GAIN_PLAYER),
    ACTION_GAIN_PLAYER_RELATIVE_FORWARD("gain_player_relative_forward", "Gain Player rel. Forward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_GAIN_PLAYER),
    ACTION_GAIN_PLAYER_RELATIVE_BACKWARD("gain_player_relative_backward", "Gain Player rel. Backward", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_GAIN_PLAYER),
    /**
     * Monitor and mute buttons each have a plain, on and off form tied to their own button type.
     */
    ACTION_MONITORBUTTON_PLAYER("monitorbutton_player", "Monitor Button Player", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MONITORBUTTON_PLAYER),
    ACTION_MONITORBUTTON_PLAYER_ON("monitorbutton_player_on", "Monitor Button On Player", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MONITORBUTTON_PLAYER),
    ACTION_MONITORBUTTON_PLAYER_OFF("monitorbutton_player_off", "Monitor Button Off Player", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MONITORBUTTON_PLAYER),
    ACTION_MUTEBUTTON_PLAYER("mutebutton_player", "Mute Button Player", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MUTEBUTTON_PLAYER),
    ACTION_MUTEBUTTON_PLAYER_ON("mutebutton_player_on", "Mute Button On Player", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MUTEBUTTON_PLAYER),
    ACTION_MUTEBUTTON_PLAYER_OFF("mutebutton_player_off", "Mute Button Off Player", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MUTEBUTTON_PLAYER),
    /**
     * The only constant mapped to MIXER_FADER_VOLUME; it has no relative variants.
     */
    ACTION_MIXER_VOLUME("mixer_volume", "Mixer Volume", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_VOLUME),
    /*
     MIXER CROSSFADER WIDGET
     */
    ACTION_MIXER_CROSSFADER("mixer_crossfader", "crossfader", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_FADER_CROSSFADER),
    /**
     * The three move buttons each have their own component type, separate from the crossfader
     * fader type used by the constant above.
     */
    ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT("mixer_crossfader_left", "move crossfader to left", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT),
    ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER("mixer_crossfader_center", "move crossfader to center", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER),
    ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT("mixer_crossfader_right", "move crossfader to right", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT),
    /**
     * Prefade mix and fading-mode switching have no component type.
     */
    ACTION_MIXER_PLF_MIX_SLIDER("mixer_prefademix_slider", "Mixer Prefade-Mix-Slider", Target.TARGET_MIXER, null),
    ACTION_MIXER_SWITCH_FADINGMODES("mixer_switch_fm", "Switch Fading Modes", Target.TARGET_MIXER, null),
    /**
     * Master sync is under TARGET_MIXER here, not TARGET_MASTER, so getActionsByTarget lists it
     * with the mixer actions.
     */
    ACTION_MIXER_SYNC("mixer_master_sync", "Master Sync", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_MASTER_SYNC),
    ACTION_MIXER_TALK_OVER("mixer_talk_over", "talk over ", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_TALK_OVER),
    /**
     * Talk over's plain, on and off forms share MIXER_BUTTON_TALK_OVER.
     */
    ACTION_MIXER_TALK_OVER_ON("mixer_talk_over_on", "talk over on", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_TALK_OVER),
    ACTION_MIXER_TALK_OVER_OFF("mixer_talk_over_off", "talk over off", Target.TARGET_MIXER, UMComponentTypeEnum.MIXER_BUTTON_TALK_OVER),
    /*
     SAMPLEPLAYER
     */
    ACTION_SAMPLEPLAYER_SLOT1("sampleplayer_slot1", "sampleplayer_slot1", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT1),
    /**
     * Sample slots use the id itself as text key, so getText builds the lookup path from strings
     * like "sampleplayer_slot1". If no translation exists, the raw id is displayed.
     */
    ACTION_SAMPLEPLAYER_SLOT1_ON("sampleplayer_slot1_on", "sampleplayer_slot1_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT1),
    ACTION_SAMPLEPLAYER_SLOT1_OFF("sampleplayer_slot1_off", "sampleplayer_slot1_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT1),
    /**
     * Every slot from 1 to 32 has a plain, on and off constant sharing that slot's button type, so
     * each slot's component lookup returns three actions.
     */
    ACTION_SAMPLEPLAYER_SLOT2("sampleplayer_slot2", "sampleplayer_slot2", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT2),
    ACTION_SAMPLEPLAYER_SLOT2_ON("sampleplayer_slot2_on", "sampleplayer_slot2_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT2),
    ACTION_SAMPLEPLAYER_SLOT2_OFF("sampleplayer_slot2_off", "sampleplayer_slot2_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT2),
    ACTION_SAMPLEPLAYER_SLOT3("sampleplayer_slot3", "sampleplayer_slot3", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT3),
    ACTION_SAMPLEPLAYER_SLOT3_ON("sampleplayer_slot3_on", "sampleplayer_slot3_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT3),
    ACTION_SAMPLEPLAYER_SLOT3_OFF("sampleplayer_slot3_off", "sampleplayer_slot3_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT3),
    ACTION_SAMPLEPLAYER_SLOT4("sampleplayer_slot4", "sampleplayer_slot4", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT4),
    ACTION_SAMPLEPLAYER_SLOT4_ON("sampleplayer_slot4_on", "sampleplayer_slot4_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT4),
    ACTION_SAMPLEPLAYER_SLOT4_OFF("sampleplayer_slot4_off", "sampleplayer_slot4_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT4),
    ACTION_SAMPLEPLAYER_SLOT5("sampleplayer_slot5", "sampleplayer_slot5", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT5),
    ACTION_SAMPLEPLAYER_SLOT5_ON("sampleplayer_slot5_on", "sampleplayer_slot5_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT5),
    ACTION_SAMPLEPLAYER_SLOT5_OFF("sampleplayer_slot5_off", "sampleplayer_slot5_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT5),
    ACTION_SAMPLEPLAYER_SLOT6("sampleplayer_slot6", "sampleplayer_slot6", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT6),
    ACTION_SAMPLEPLAYER_SLOT6_ON("sampleplayer_slot6_on", "sampleplayer_slot6_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT6),
    ACTION_SAMPLEPLAYER_SLOT6_OFF("sampleplayer_slot6_off", "sampleplayer_slot6_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT6),
    ACTION_SAMPLEPLAYER_SLOT7("sampleplayer_slot7", "sampleplayer_slot7", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT7),
    ACTION_SAMPLEPLAYER_SLOT7_ON("sampleplayer_slot7_on", "sampleplayer_slot7_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT7),
    ACTION_SAMPLEPLAYER_SLOT7_OFF("sampleplayer_slot7_off", "sampleplayer_slot7_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT7),
    ACTION_SAMPLEPLAYER_SLOT8("sampleplayer_slot8", "sampleplayer_slot8", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT8),
    ACTION_SAMPLEPLAYER_SLOT8_ON("sampleplayer_slot8_on", "sampleplayer_slot8_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT8),
    ACTION_SAMPLEPLAYER_SLOT8_OFF("sampleplayer_slot8_off", "sampleplayer_slot8_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT8),
    ACTION_SAMPLEPLAYER_SLOT9("sampleplayer_slot9", "sampleplayer_slot9", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT9),
    ACTION_SAMPLEPLAYER_SLOT9_ON("sampleplayer_slot9_on", "sampleplayer_slot9_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT9),
    ACTION_SAMPLEPLAYER_SLOT9_OFF("sampleplayer_slot9_off", "sampleplayer_slot9_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT9),
    /**
     * Slot numbers are two digits from here on. The ids are matched whole with equals, so
     * "sampleplayer_slot1" never matches "sampleplayer_slot10".
     */
    ACTION_SAMPLEPLAYER_SLOT10("sampleplayer_slot10", "sampleplayer_slot10", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT10),
    ACTION_SAMPLEPLAYER_SLOT10_ON("sampleplayer_slot10_on", "sampleplayer_slot10_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT10),
    ACTION_SAMPLEPLAYER_SLOT10_OFF("sampleplayer_slot10_off", "sampleplayer_slot10_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT10),
    ACTION_SAMPLEPLAYER_SLOT11("sampleplayer_slot11", "sampleplayer_slot11", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT11),
    ACTION_SAMPLEPLAYER_SLOT11_ON("sampleplayer_slot11_on", "sampleplayer_slot11_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT11),
    ACTION_SAMPLEPLAYER_SLOT11_OFF("sampleplayer_slot11_off", "sampleplayer_slot11_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT11),
    ACTION_SAMPLEPLAYER_SLOT12("sampleplayer_slot12", "sampleplayer_slot12", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT12),
    ACTION_SAMPLEPLAYER_SLOT12_ON("sampleplayer_slot12_on", "sampleplayer_slot12_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT12),
    ACTION_SAMPLEPLAYER_SLOT12_OFF("sampleplayer_slot12_off", "sampleplayer_slot12_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT12),
    ACTION_SAMPLEPLAYER_SLOT13("sampleplayer_slot13", "sampleplayer_slot13", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT13),
    ACTION_SAMPLEPLAYER_SLOT13_ON("sampleplayer_slot13_on", "sampleplayer_slot13_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT13),
    ACTION_SAMPLEPLAYER_SLOT13_OFF("sampleplayer_slot13_off", "sampleplayer_slot13_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT13),
    ACTION_SAMPLEPLAYER_SLOT14("sampleplayer_slot14", "sampleplayer_slot14", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT14),
    ACTION_SAMPLEPLAYER_SLOT14_ON("sampleplayer_slot14_on", "sampleplayer_slot14_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT14),
    ACTION_SAMPLEPLAYER_SLOT14_OFF("sampleplayer_slot14_off", "sampleplayer_slot14_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT14),
    ACTION_SAMPLEPLAYER_SLOT15("sampleplayer_slot15", "sampleplayer_slot15", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT15),
    ACTION_SAMPLEPLAYER_SLOT15_ON("sampleplayer_slot15_on", "sampleplayer_slot15_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT15),
    ACTION_SAMPLEPLAYER_SLOT15_OFF("sampleplayer_slot15_off", "sampleplayer_slot15_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT15),
    ACTION_SAMPLEPLAYER_SLOT16("sampleplayer_slot16", "sampleplayer_slot16", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT16),
    ACTION_SAMPLEPLAYER_SLOT16_ON("sampleplayer_slot16_on", "sampleplayer_slot16_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT16),
    ACTION_SAMPLEPLAYER_SLOT16_OFF("sampleplayer_slot16_off", "sampleplayer_slot16_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT16),
    /**
     * Volume and preview for the first sample player sit between slots 16 and 17 in declaration
     * order, so a target listing for TARGET_WIDGET shows them there.
     */
    ACTION_SAMPLEPLAYER_VOLUME("sampleplayer_volume", "sampleplayer_volume", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME),
    ACTION_SAMPLEPLAYER_PREVIEWBUTTON("sampleplayer_previewbutton", "Sampleplayer Previewbutton", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON),
    /**
     * Slots 17 to 32 continue the same three-constant pattern, each with its own
     * SAMPLEPLAYER_BUTTON_SLOTn type.
     */
    ACTION_SAMPLEPLAYER_SLOT17("sampleplayer_slot17", "sampleplayer_slot17", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT17),
    ACTION_SAMPLEPLAYER_SLOT17_ON("sampleplayer_slot17_on", "sampleplayer_slot17_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT17),
    ACTION_SAMPLEPLAYER_SLOT17_OFF("sampleplayer_slot17_off", "sampleplayer_slot17_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT17),
    ACTION_SAMPLEPLAYER_SLOT18("sampleplayer_slot18", "sampleplayer_slot18", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT18),
    ACTION_SAMPLEPLAYER_SLOT18_ON("sampleplayer_slot18_on", "sampleplayer_slot18_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT18),
    ACTION_SAMPLEPLAYER_SLOT18_OFF("sampleplayer_slot18_off", "sampleplayer_slot18_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT18),
    ACTION_SAMPLEPLAYER_SLOT19("sampleplayer_slot19", "sampleplayer_slot19", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT19),
    ACTION_SAMPLEPLAYER_SLOT19_ON("sampleplayer_slot19_on", "sampleplayer_slot19_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT19),
    ACTION_SAMPLEPLAYER_SLOT19_OFF("sampleplayer_slot19_off", "sampleplayer_slot19_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT19),
    ACTION_SAMPLEPLAYER_SLOT20("sampleplayer_slot20", "sampleplayer_slot20", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT20),
    ACTION_SAMPLEPLAYER_SLOT20_ON("sampleplayer_slot20_on", "sampleplayer_slot20_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT20),
    ACTION_SAMPLEPLAYER_SLOT20_OFF("sampleplayer_slot20_off", "sampleplayer_slot20_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT20),
    ACTION_SAMPLEPLAYER_SLOT21("sampleplayer_slot21", "sampleplayer_slot21", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT21),
    ACTION_SAMPLEPLAYER_SLOT21_ON("sampleplayer_slot21_on", "sampleplayer_slot21_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT21),
    ACTION_SAMPLEPLAYER_SLOT21_OFF("sampleplayer_slot21_off", "sampleplayer_slot21_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT21),
    ACTION_SAMPLEPLAYER_SLOT22("sampleplayer_slot22", "sampleplayer_slot22", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT22),
    ACTION_SAMPLEPLAYER_SLOT22_ON("sampleplayer_slot22_on", "sampleplayer_slot22_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT22),
    ACTION_SAMPLEPLAYER_SLOT22_OFF("sampleplayer_slot22_off", "sampleplayer_slot22_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT22),
    ACTION_SAMPLEPLAYER_SLOT23("sampleplayer_slot23", "sampleplayer_slot23", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT23),
    ACTION_SAMPLEPLAYER_SLOT23_ON("sampleplayer_slot23_on", "sampleplayer_slot23_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT23),
    ACTION_SAMPLEPLAYER_SLOT23_OFF("sampleplayer_slot23_off", "sampleplayer_slot23_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT23),
    ACTION_SAMPLEPLAYER_SLOT24("sampleplayer_slot24", "sampleplayer_slot24", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT24),
    ACTION_SAMPLEPLAYER_SLOT24_ON("sampleplayer_slot24_on", "sampleplayer_slot24_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT24),
    ACTION_SAMPLEPLAYER_SLOT24_OFF("sampleplayer_slot24_off", "sampleplayer_slot24_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT24),
    ACTION_SAMPLEPLAYER_SLOT25("sampleplayer_slot25", "sampleplayer_slot25", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT25),
    ACTION_SAMPLEPLAYER_SLOT25_ON("sampleplayer_slot25_on", "sampleplayer_slot25_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT25),
    ACTION_SAMPLEPLAYER_SLOT25_OFF("sampleplayer_slot25_off", "sampleplayer_slot25_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT25),
    ACTION_SAMPLEPLAYER_SLOT26("sampleplayer_slot26", "sampleplayer_slot26", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT26),
    ACTION_SAMPLEPLAYER_SLOT26_ON("sampleplayer_slot26_on", "sampleplayer_slot26_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT26),
    ACTION_SAMPLEPLAYER_SLOT26_OFF("sampleplayer_slot26_off", "sampleplayer_slot26_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT26),
    ACTION_SAMPLEPLAYER_SLOT27("sampleplayer_slot27", "sampleplayer_slot27", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT27),
    ACTION_SAMPLEPLAYER_SLOT27_ON("sampleplayer_slot27_on", "sampleplayer_slot27_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT27),
    ACTION_SAMPLEPLAYER_SLOT27_OFF("sampleplayer_slot27_off", "sampleplayer_slot27_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT27),
    ACTION_SAMPLEPLAYER_SLOT28("sampleplayer_slot28", "sampleplayer_slot28", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT28),
    ACTION_SAMPLEPLAYER_SLOT28_ON("sampleplayer_slot28_on", "sampleplayer_slot28_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT28),
    ACTION_SAMPLEPLAYER_SLOT28_OFF("sampleplayer_slot28_off", "sampleplayer_slot28_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT28),
    ACTION_SAMPLEPLAYER_SLOT29("sampleplayer_slot29", "sampleplayer_slot29", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT29),
    ACTION_SAMPLEPLAYER_SLOT29_ON("sampleplayer_slot29_on", "sampleplayer_slot29_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT29),
    ACTION_SAMPLEPLAYER_SLOT29_OFF("sampleplayer_slot29_off", "sampleplayer_slot29_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT29),
    ACTION_SAMPLEPLAYER_SLOT30("sampleplayer_slot30", "sampleplayer_slot30", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT30),
    ACTION_SAMPLEPLAYER_SLOT30_ON("sampleplayer_slot30_on", "sampleplayer_slot30_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT30),
    ACTION_SAMPLEPLAYER_SLOT30_OFF("sampleplayer_slot30_off", "sampleplayer_slot30_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT30),
    ACTION_SAMPLEPLAYER_SLOT31("sampleplayer_slot31", "sampleplayer_slot31", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT31),
    ACTION_SAMPLEPLAYER_SLOT31_ON("sampleplayer_slot31_on", "sampleplayer_slot31_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT31),
    ACTION_SAMPLEPLAYER_SLOT31_OFF("sampleplayer_slot31_off", "sampleplayer_slot31_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT31),
    ACTION_SAMPLEPLAYER_SLOT32("sampleplayer_slot32", "sampleplayer_slot32", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT32),
    ACTION_SAMPLEPLAYER_SLOT32_ON("sampleplayer_slot32_on", "sampleplayer_slot32_on", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT32),
    ACTION_SAMPLEPLAYER_SLOT32_OFF("sampleplayer_slot32_off", "sampleplayer_slot32_off", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_SLOT32),
    /**
     * The second sample player's volume and preview have their own component types, separate from
     * the first player's.
     */
    ACTION_SAMPLEPLAYER2_VOLUME("sampleplayer2_volume", "sampleplayer2_volume", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER2_FADER_VOLUME),
    ACTION_SAMPLEPLAYER2_PREVIEWBUTTON("sampleplayer2_previewbutton", "Sampleplayer2 Previewbutton", Target.TARGET_WIDGET, UMComponentTypeEnum.SAMPLEPLAYER2_BUTTON_PREVIEWBUTTON),
    /*
     SPECIALFX
     */
    ACTION_SPECIALFX_SPIN_FORWARD("special_fx_spin_forward", "Special FX Forwardspin", Target.TARGET_WIDGET, null),
    /**
     * The special FX spin actions target TARGET_WIDGET and have no component type. Spin forward
     * and backward each have a plain, on and off form.
     */
    ACTION_SPECIALFX_SPIN_FORWARD_ON("special_fx_spin_forward_on", "Special FX Forwardspin on", Target.TARGET_WIDGET, null),
    ACTION_SPECIALFX_SPIN_FORWARD_OFF("special_fx_spin_forward_off", "Special FX Forwardspin off", Target.TARGET_WIDGET, null),
    ACTION_SPECIALFX_SPIN_BACKWARD("special_fx_spin_backward", "Special FX Backwardspin", Target.TARGET_WIDGET, null),
    ACTION_SPECIALFX_SPIN_BACKWARD_ON("special_fx_spin_backward_on", "Special FX Backwardspin on", Target.TARGET_WIDGET, null),
    ACTION_SPECIALFX_SPIN_BACKWARD_OFF("special_fx_spin_backward_off", "Special FX Backwardspin off", Target.TARGET_WIDGET, null),
    /**
     * Brake has only a single form, while reverse has only on and off forms.
     */
    ACTION_SPECIALFX_BRAKE("special_fx_brake", "Special FX Brake", Target.TARGET_WIDGET, null),
    ACTION_SPECIALFX_REVERSE_ON("special_fx_reverse_on", "Special FX Reverse On", Target.TARGET_WIDGET, null),
    ACTION_SPECIALFX_REVERSE_OFF("special_fx_reverse_off", "Special FX Reverse Off", Target.TARGET_WIDGET, null),
    /**
     * The beat-grid action has no component type, so it is reachable only through TARGET_WIDGET or
     * id lookups.
     */
    ACTION_SPECIALFX_BEATGRID("special_fx_beat_grid", "Special FX Beat Grid", Target.TARGET_WIDGET, null),
    /*
     FADING WIDGETS
     */
    ACTION_AUTODJ("fadingwidget_autodj", "AutoDJ", Target.TARGET_WIDGET, UMComponentTypeEnum.MIXER_BUTTON_AUTODJ),
    /**
     * Next Button and Fade to Next, both on TARGET_WIDGET, share MIXER_BUTTON_FADE_NEXT_BUTTON, so
     * that button's component lookup returns both.
     */
    ACTION_NEXT_BUTTON("fadingwidget_next_button", "Next Button", Target.TARGET_WIDGET, UMComponentTypeEnum.MIXER_BUTTON_FADE_NEXT_BUTTON),
    ACTION_FADE_TO_NEXT("fadingwidget_fade_to_next", "Fade to Next", Target.TARGET_WIDGET, UMComponentTypeEnum.MIXER_BUTTON_FADE_NEXT_BUTTON),
    /**
     * The id "fading_duration" drops the "fadingwidget_" prefix used by the three constants above.
     */
    ACTION_AUTODJ_FADING_DURATION("fading_duration", "Fading Duration", Target.TARGET_WIDGET, UMComponentTypeEnum.MIXER_FADER_FADINGDURATION),
    /*
     MASTER
     */
    ACTION_MASTER_GAIN("master_gain", "Master Gain", Target.TARGET_MASTER, UMComponentTypeEnum.MASTER_FADER_GAIN),
    /**
     * Master actions are the only ones using TARGET_MASTER. Mute has a plain, on and off form
     * sharing MASTER_BUTTON_MUTE.
     */
    ACTION_MASTER_VOLUME("master_volume", "Master Volume", Target.TARGET_MASTER, UMComponentTypeEnum.MASTER_FADER_VOLUME),
    ACTION_MASTER_MUTE("master_mute", "Master Mute", Target.TARGET_MASTER, UMComponentTypeEnum.MASTER_BUTTON_MUTE),
    ACTION_MASTER_MUTE_ON("master_mute_on", "Master Mute on", Target.TARGET_MASTER, UMComponentTypeEnum.MASTER_BUTTON_MUTE),
    ACTION_MASTER_MUTE_OFF("master_mute_off", "Master Mute off", Target.TARGET_MASTER, UMComponentTypeEnum.MASTER_BUTTON_MUTE),
    /**
     * The equalizer on/off action has a single form and its own button type.
     */
    ACTION_MASTER_EQ_ON_OFF("master_eq_on_off", "Master Equalizer OnOff", Target.TARGET_MASTER, UMComponentTypeEnum.MASTER_BUTTON_EQ),
    /**
     * AGC volume and recording volume, below, both map to MASTER_FADER_RECORDING_GAIN, so a
     * component lookup for that fader returns both.
     */
    ACTION_MASTER_AGC_VOLUME("master_agc_volume", "Master AGC Volume", Target.TARGET_MASTER, UMComponentTypeEnum.MASTER_FADER_RECORDING_GAIN),
    ACTION_MASTER_AGC_ON_OFF("master_agc_on_off", "Master AGC OnOff", Target.TARGET_MASTER, UMComponentTypeEnum.MASTER_BUTTON_AGC_ON_OFF),
    ACTION_MASTER_RECORDING_VOLUME("master_recording_volume", "Master Recording Volume", Target.TARGET_MASTER, UMComponentTypeEnum.MASTER_FADER_RECORDING_GAIN),
    /**
     * Recording and AGC on/off each have a separate button type.
     */
    ACTION_MASTER_RECORDING_ON_OFF("master_recording_on_off", "Master Recording OnOff", Target.TARGET_MASTER, UMComponentTypeEnum.MASTER_BUTTON_RECORDING_ON_OFF),
    /*
     TABLES
     */
    ACTION_TABLES_SELECT_NEXT_OR_PREVIOUS_ROW("tables_select_next_or_previous_row", "Select next/previous row", Target.TARGET_TABLES, null),
    /**
     * Table navigation has a combined next-or-previous action, plus next and previous actions with
     * on/off forms, all without a component type.
     */
    ACTION_TABLES_SELECT_NEXT_ROW("tables_select_next_row", "Select next row", Target.TARGET_TABLES, null),
    ACTION_TABLES_SELECT_NEXT_ROW_ON("tables_select_next_row_on", "Select next row on", Target.TARGET_TABLES, null),
    ACTION_TABLES_SELECT_NEXT_ROW_OFF("tables_select_next_row_off", "Select next row off", Target.TARGET_TABLES, null),
    ACTION_TABLES_SELECT_PREVIOUS_ROW("tables_select_previous_row", "Select previous row", Target.TARGET_TABLES, null),
    ACTION_TABLES_SELECT_PREVIOUS_ROW_ON("tables_select_previous_row_on", "Select previous row on", Target.TARGET_TABLES, null),
    ACTION_TABLES_SELECT_PREVIOUS_ROW_OFF("tables_select_previous_row_off", "Select previous row off", Target.TARGET_TABLES, null),
    /**
     * These ids omit the "tables_" prefix used above. The display keys spell "seleced", and
     * getText looks up exactly that string.
     */
    ACTION_TABLES_ADD_OR_LOAD_SELECTED_FILE_ON("add_or_load_selected_file_on", "Add or Load seleced File on", Target.TARGET_TABLES, null),
    ACTION_TABLES_ADD_OR_LOAD_SELECTED_FILE_OFF("add_or_load_selected_file_off", "Add or Load seleced File off", Target.TARGET_TABLES, null),
    ACTION_TABLES_LOAD_SELECTED_FILE_TO_PLAYER("load_selected_file_to_player", "Load seleced File to Player", Target.TARGET_TABLES, null),
    ACTION_TABLES_ADD_SELECTED_FILE_TO_PLAYLIST("add_selected_file_to_playlist", "Add seleced File to Playlist", Target.TARGET_TABLES, null),
    /**
     * Move up and down have a single form each and no component type.
     */
    ACTION_TABLES_MOVE_FILE_UP("tables_move_file_up", "Move File Up", Target.TARGET_TABLES, null),
    ACTION_TABLES_MOVE_FILE_DOWN("tables_move_file_down", "Move File Down", Target.TARGET_TABLES, null),
    /**
     * The constant name says CONTINIOUS, but the id is "tables_switch_single_tracks".
     * getActionsByID matches on the id string, not the name.
     */
    ACTION_TABLES_SWITCH_SINGLE_CONTINIOUS("tables_switch_single_tracks", "Switch Single Tracks", Target.TARGET_TABLES, UMComponentTypeEnum.TABLES_BUTTON_SWITCH_SINGLE_TRACKS),
    ACTION_TABLES_SWITCH_PARTY_DJ_MODE("tables_switch_party_dj_mode", "Switch Party/DJ - Mode", Target.TARGET_TABLES, UMComponentTypeEnum.TABLES_BUTTON_SWITCH_PARTY_DJ_MODE),
    /**
     * The text key contains "Playlsittable", which getText uses verbatim as lookup key and
     * fallback text.
     */
    ACTION_TABLES_REMOVE_SELECTED_FILE_FROM_PLAYLISTTABLE("remove_selected_file_from_playlisttable", "Remove seleced File from Playlsittable", Target.TARGET_TABLES, null),
    /*
     PREVIEWPLAYER
     */
    ACTION_PREVIEWPLAYER_START_STOP("previewplayer_start_stop", "PP Start Stop", Target.TARGET_TABLES, null),
    /**
     * Preview-player actions are grouped under TARGET_TABLES. Search forward and backward each
     * have a plain, on and off form sharing one GENERAL_ preview button type.
     */
    ACTION_PREVIEWPLAYER_SEARCHFORWARD("previewplayer_searchforward", "PP Search Forward", Target.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD),
    ACTION_PREVIEWPLAYER_SEARCHFORWARD_ON("previewplayer_searchforward_on", "PP Search Forward On", Target.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD),
    ACTION_PREVIEWPLAYER_SEARCHFORWARD_OFF("previewplayer_searchforward_off", "PP Search Forward Off", Target.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD),
    ACTION_PREVIEWPLAYER_SEARCHBACKWARD("previewplayer_searchbackward", "PP Search Backward", Target.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD),
    ACTION_PREVIEWPLAYER_SEARCHBACKWARD_ON("previewplayer_searchbackward_on", "PP Search Backward On", Target.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD),
    ACTION_PREVIEWPLAYER_SEARCHBACKWARD_OFF("previewplayer_searchbackward_off", "PP Search Backward Off", Target.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD),
    /**
     * Track forward and backward have one form each, with separate component types.
     */
    ACTION_PREVIEWPLAYER_TRACKFORWARD("previewplayer_track_forward", "PP Track Forward", Target.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_FORWARD),
    ACTION_PREVIEWPLAYER_TRACKBACKWARD("previewplayer_track_backward", "PP Track Backward", Target.TARGET_TABLES, UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_TRACK_BACKWARD),
    /**
     * Volume and tapper have no component type. The tapper id "pp_tapper" differs from the
     * soundplayer's "sp_tapper".
     */
    ACTION_PREVIEWPLAYER_VOLUME("previewplayer_volume", "PP Volume", Target.TARGET_TABLES, null),
    ACTION_PREVIEWPLAYER_TAPPER("pp_tapper", "PP Tapper", Target.TARGET_TABLES, null),
    /*
     FATREE
     */
    ACTION_FATREE_OPEN_OR_CLOSE_TREEPATH("fatree_open_or_close_treepath", "Open Or Close Group", Target.TARGET_FILEARCHIVE, null),
    /*
     FATABLE
     */
    ACTION_FA_TABLE_ANALYSE_SELECTED_TRACKS("fatable_analyse_selected_tracks", "Analyse Selected Tracks", Target.TARGET_FILEARCHIVE, null),
    /**
     * The file-archive actions, including the tree action above, use TARGET_FILEARCHIVE and have
     * no component type.
     */
    ACTION_FA_TABLE_NORMALIZE_SELECTED_TRACKS("fatable_normalize_selected_tracks", "Normalize Selected Tracks", Target.TARGET_FILEARCHIVE, null),
    /**
     * The waitlist, wishlist and playlist variants differ only in their destination. The constant
     * names say TRACK while the ids say "files".
     */
    ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WAITLIST_LAST("fatable_add_files_to_waitlist_last", "Add Selected Files to Waitlist (last)", Target.TARGET_FILEARCHIVE, null),
    ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WISHLIST_LAST("fatable_add_files_to_wishlist_last", "Add Selected Files to Wishlist (last)", Target.TARGET_FILEARCHIVE, null),
    ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_1_LAST("fatable_add_files_to_playlist_1_last", "Add Selected Files to Playlist 1 (last)", Target.TARGET_FILEARCHIVE, null),
    ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_2_LAST("fatable_add_files_to_playlist_2_last", "Add Selected Files to Playlist 2 (last)", Target.TARGET_FILEARCHIVE, null),
    ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_LAST("fatable_add_files_to_playlist_last", "Add Selected Files to Playlist (last)", Target.TARGET_FILEARCHIVE, null),
    /*
     GENERAL
     */
    ACTION_GENERAL_TRANSFER_FOCUS_FORWARD("general_transfer_focus_forward", "Transfer Focus Forward", Target.TARGET_GENERAL, null),
    /**
     * Focus-transfer actions carry no component type and are reachable only via TARGET_GENERAL or
     * id lookups.
     */
    ACTION_GENERAL_TRANSFER_FOCUS_BACKWARD("general_transfer_focus_backward", "Transfer Focus Backward", Target.TARGET_GENERAL, null),
    ACTION_GENERAL_TRANSFER_FOCUS_TO_WAITLIST("general_transfer_focus_to_waitlist", "Transfer Focus to Waitlist", Target.TARGET_GENERAL, null),
    ACTION_GENERAL_TRANSFER_FOCUS_TO_WISHLIST("general_transfer_focus_to_wishlist", "Transfer Focus to Wishlist", Target.TARGET_GENERAL, null),
    ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TABLE("general_transfer_focus_to_filearchive_table", "Transfer Focus to Filearchive Table", Target.TARGET_GENERAL, null),
    ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TREE("general_transfer_focus_to_filearchive_tree", "Transfer Focus to Filearchive Tree", Target.TARGET_GENERAL, null),
    ACTION_GENERAL_TRANSFER_FOCUS_TO_PLAYLIST1("general_transfer_focus_to_playlist_1", "Transfer Focus to Playlist 1", Target.TARGET_GENERAL, null),
    ACTION_GENERAL_TRANSFER_FOCUS_TO_PLAYLIST2("general_transfer_focus_to_playlist_2", "Transfer Focus to Playlist 2", Target.TARGET_GENERAL, null),
    ACTION_GENERAL_TRANSFER_FOCUS_TO_QUICKSEARCH("general_transfer_focus_to_quicksearch", "Transfer Focus to Quick Search", Target.TARGET_GENERAL, null),
    /**
     * Mode forward and backward cycle modes without a component type. The specific modes below
     * each bind to their own GENERAL_BUTTON_MODE_ type.
     */
    ACTION_GENERAL_MODE_FORWARD("general_mode_forward", "Mode Forward", Target.TARGET_GENERAL, null),
    ACTION_GENERAL_MODE_BACKWARD("general_mode_backward", "Mode Backward", Target.TARGET_GENERAL, null),
    ACTION_GENERAL_MODE_ARCHIVE("general_mode_archive", "Mode Archive", Target.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_ARCHIVE),
    /**
     * These two ids contain a space ("general_mode_archive on"). The id lookups compare with
     * equals, so a stored id must contain that space to resolve.
     */
    ACTION_GENERAL_MODE_ARCHIVE_ON("general_mode_archive on", "Mode Archive on", Target.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_ARCHIVE),
    ACTION_GENERAL_MODE_ARCHIVE_OFF("general_mode_archive off", "Mode Archive off", Target.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_ARCHIVE),
    /**
     * Mixer, master and inputs modes each have a plain, on and off form sharing one button type,
     * so each mode button's component lookup returns three actions.
     */
    ACTION_GENERAL_MODE_MIXER("general_mode_mixer", "Mode Mixer", Target.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_MIXER),
    ACTION_GENERAL_MODE_MIXER_ON("general_mode_mixer_on", "Mode Mixer on", Target.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_MIXER),
    ACTION_GENERAL_MODE_MIXER_OFF("general_mode_mixer_off", "Mode Mixer off", Target.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_MIXER),
    ACTION_GENERAL_MODE_MASTER("general_mode_master", "Mode Master", Target.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_MASTER),
    ACTION_GENERAL_MODE_MASTER_ON("general_mode_master_on", "Mode Master on", Target.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_MASTER),
    ACTION_GENERAL_MODE_MASTER_OFF("general_mode_master_off", "Mode Master off", Target.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_MASTER),
    ACTION_GENERAL_MODE_INPUTS("general_mode_inputs", "Mode Inputs", Target.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_INPUTS),
    ACTION_GENERAL_MODE_INPUTS_ON("general_mode_inputs_on", "Mode Inputs on", Target.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_INPUTS),
    ACTION_GENERAL_MODE_INPUTS_OFF("general_mode_inputs_off", "Mode Inputs off", Target.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_MODE_INPUTS),
    /**
     * The view switches each have a single form and a dedicated button type.
     */
    ACTION_GENERAL_VIEW_2PLAYLIST("general_view_2playlist", "View 2Playlist", Target.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_VIEW_2PLAYLIST),
    ACTION_GENERAL_VIEW_WAITLIST("general_view_waitlist", "View Waitlist", Target.TARGET_GENERAL, UMComponentTypeEnum.GENERAL_BUTTON_VIEW_WAITLIST),
    /*
     MIDI
     */
    ACTION_GENERAL_MIDI_RECORD_MESSAGE_ON("midi_record_midi_message_on", "Midi Record Message On", Target.TARGET_GENERAL, null),
    /**
     * The MIDI record and sequence actions live under TARGET_GENERAL and have no component type.
     */
    ACTION_GENERAL_MIDI_RECORD_MESSAGE_OFF("midi_record_midi_message_off", "Midi Record Message Off", Target.TARGET_GENERAL, null),
    ACTION_GENERAL_MIDI_PLAY_MIDIFILE("midi_play_sequence", "Midi Play Sequence", Target.TARGET_GENERAL, null),
    /**
     * Play and stop sequence are separate actions, not an on/off pair of one action.
     */
    ACTION_GENERAL_MIDI_STOP_MIDIFILE("midi_stop_sequence", "Midi Stop Sequence", Target.TARGET_GENERAL, null),
    /*
     INPUTS
     */
    ACTION_INPUTS_MIC_OUTPUT_VOLUME("input_mic_output_volume", "Inputs Mic Output Volume", Target.TARGET_GENERAL, null),
    /*
     GENERAL WIDGET
     */
    ACTION_GENERAL_TEST("general_test", "General Test", Target.TARGET_GENERAL, null),
    /*
     * VIDEO
     */
    ACTION_VIDEO_CROSSFADER("video_crossfader", "Video Crossfader", Target.TARGET_VIDEO, UMComponentTypeEnum.WIDGET_FADER_CROSSFADER_VIDEO);

    /**
     * The id is the value that getActionsByID, getNameBySimpleAction and
     * getActionEnumBySimpleAction compare against. Each constant passes a non-null literal, so
     * getId().equals is never called on null.
     */
    public String id;
    /**
     * The area this action is grouped under. It is non-null for every constant shown, which
     * getActionsByTarget and getUsedUMActionTargets rely on when calling equals or hashing it.
     */
    public Target target;
    /**
     * Used as the key inside the text lookup path and returned as display text when the lookup
     * yields nothing.
     */
    private String i18nID;
    /**
     * Null for actions with no UI component. getPossibleActionsByComponentID skips those before
     * resolving a type string.
     */
    private UMComponentTypeEnum umComponentTypeEnum;
    /**
     * Fetched once per constant when the enum class initializes, since field initializers run as
     * each constant is constructed. getText is its only user here.
     */
    private SwingFactory_HC sf = SwingFactory_HC.getInstance();

    /**
     * The argument order (id, i18nID, target, component) differs from the field order, so a new
     * constant must pass the text key second and the target third.
     */
    UMMIDIActionsEnum_New(String id, String i18nID, Target target, UMComponentTypeEnum umComponentTypeEnum) {
        this.id = id;
        this.i18nID = i18nID;
        this.target = target;
        this.umComponentTypeEnum = umComponentTypeEnum;
    }

    /**
     * Returns the localized text of the first constant, in declaration order, whose id equals the
     * action's id. If none matches, it returns the literal "none". A null action throws on
     * action.getId().
     */
    public static String getNameBySimpleAction(SimpleAction action) {
        String result = "none";
        for (UMMIDIActionsEnum_New actionEnum : values()) {
            // The enum's id is the receiver of equals, so a null id from the SimpleAction compares
            // false rather than throwing and leads to "none".
            if (actionEnum.getId().equals(action.getId())) {
                // Text goes through getText, so it is the translation if the factory finds one,
                // else the raw i18nID.
                result = actionEnum.getText();
                break;
            }
        }
        return result;
    }

    /**
     * Same scan as getNameBySimpleAction, but it returns the constant itself, or null when no id
     * matches.
     */
    public static UMMIDIActionsEnum_New getActionEnumBySimpleAction(SimpleAction action) {
        UMMIDIActionsEnum_New result = null;
        for (UMMIDIActionsEnum_New actionEnum : values()) {
            // A SimpleAction whose id is null never matches, so the method returns null instead of
            // throwing.
            if (actionEnum.getId().equals(action.getId())) {
                result = actionEnum;
                break;
            }
        }
        return result;
    }

    /**
     * Search for all actions that fit to the given componentID
     *
     * @param componentID is the identifier of the Control that is bound to an action
     * @return list of actions
     */
    public static ArrayList<UMMIDIActionsEnum_New> getPossibleActionsByComponentID(String componentID) {
        // Always returns a new mutable list, never null, so callers can add to or iterate over it
        // without a null check.
        ArrayList<UMMIDIActionsEnum_New> actions = new ArrayList<UMMIDIActionsEnum_New>();
        // A null component id short-circuits to an empty list before any UMComponentTypeEnum call
        // is made.
        if (componentID == null) {
            return actions;
        }
        // Results keep declaration order. For example, if SP_BUTTON_PLAY resolves to the given id,
        // the six play and pause actions come back in the order they are declared.
        for (UMMIDIActionsEnum_New umAction : values()) {
            // Actions with a null component type are skipped, since they cannot be tied to any UI
            // control.
            if (umAction.umComponentTypeEnum != null) {
                // The comparison is on the resolved observable type string, not the enum value.
                // Distinct component types that resolve to the same string therefore contribute to
                // the same result.
                String observableType = UMComponentTypeEnum.getObservableUIComponentTypeByComponent(umAction.umComponentTypeEnum);
                // A null resolved type is treated as no match.
                if (observableType != null && observableType.equals(componentID)) {
                    actions.add(umAction);
                }
            }
        }
        return actions;
    }

    /**
     * Returns a fresh list of every constant whose target equals the argument, in declaration
     * order. A null target yields an empty list.
     */
    public static ArrayList<UMMIDIActionsEnum_New> getActionsByTarget(Target target) {
        ArrayList<UMMIDIActionsEnum_New> actions = new ArrayList<UMMIDIActionsEnum_New>();
        if (target == null) {
            return actions;
        }

        for (UMMIDIActionsEnum_New action : values()) {
            // Target is the receiver of equals, which is safe because every constant is built with
            // a non-null target.
            if (action.target.equals(target)) {
                actions.add(action);
            }
        }
        return actions;
    }

    /**
     * Returns every Target value, including any that no action uses. Use getUsedUMActionTargets to
     * get only those that have at least one action.
     */
    public static Target[] getActionTargets() {
        return Target.values();
    }

    /**
     * Collects the targets that have at least one action. Based on the constants declared, that is
     * eight: soundplayer, mixer, widget, master, tables, file archive, general and video.
     */
    public static Set<Target> getUsedUMActionTargets() {
        // A HashSet gives no ordering, so callers that display these targets must sort them
        // themselves.
        Set<Target> targets = new HashSet<Target>();
        for (UMMIDIActionsEnum_New action : values()) {
            // add already ignores duplicates, so this check does not change the result.
            if (!targets.contains(action.target)) {
                targets.add(action.target);
            }
        }
        return targets;
    }

    /**
     * Linear scan returning the first constant, in declaration order, whose id equals the
     * argument, or null if none does. A null id compares false and yields null.
     */
    public static UMMIDIActionsEnum_New getActionsByID(String id) {
        for (UMMIDIActionsEnum_New action : values()) {
            // The match is exact and case-sensitive, so "sp_deck_1o3" would not find
            // ACTION_DECK_13.
            if (action.id.equals(id)) {
                return action;
            }
        }
        return null;
    }

    public final String getText() {
        String text = sf.createMessageNew(String.format("actions/action[@id='%s']/text", i18nID));
        // A null or empty lookup result falls back to the raw i18nID, so "Play" is shown when no
        // translation exists.
        return ((text != null) && (text.length() > 0)) ? text : i18nID;
    }

    /**
     * Overridden so that a constant put in a list or combo box shows its localized text instead of
     * the constant name.
     */
    @Override
    public final String toString() {
        // Any code that relies on toString to return the constant name, such as serialization or
        // logging, gets display text instead. Use name() or getId() for stable identifiers.
        return getText();
    }

    /**
     * Returns the public id field. It is final, so the value can only be changed by assigning the
     * field directly.
     */
    public final String getId() {
        return id;
    }
}
