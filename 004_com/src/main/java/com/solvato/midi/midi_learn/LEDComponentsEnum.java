/*
 * Defines the fixed catalogue of output messages that can light a controller LED, each constant
 * pairing a text id with the ControlTarget area it belongs to. Most controls come as an ON and OFF
 * pair, while the level, loop range, cue point, beat tick, platter ring and pitch range entries
 * form numbered series. Every static helper scans values() in declaration order: one wraps
 * matching constants in SimpleOutputMessage objects, one collects the distinct targets, one
 * filters constants by target and one finds a constant from its id. Apart from the constants
 * themselves no state is shared, so the helpers can be called in any order.
 */
package com.solvato.midi.midi_learn;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.action.ControlTarget;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.midi.midi_learn.messages.SimpleOutputMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static com.solvato.action.ControlTarget.*;
import static com.solvato.main.view.UMComponentTypeEnum.*;

/**
 * Declaration order matters, because values() returns the constants in this order. Every list the
 * static helpers build, and the first match getActionsByID finds, follow that order.
 */
public enum LEDComponentsEnum {
    
    //SoundPlayer
    OUT_SP_PLAY_ON("sp_play_on",  TARGET_SOUNDPLAYER, SP_BUTTON_PLAY), 
    /**
     * The play and pause pairs are all attached to the same SP_BUTTON_PLAY component, so one
     * button carries four distinct messages, and only the id tells them apart.
     */
    OUT_SP_PLAY_OFF("sp_play_off",TARGET_SOUNDPLAYER, SP_BUTTON_PLAY),      
    OUT_SP_PAUSE_ON("sp_pause_on",TARGET_SOUNDPLAYER, SP_BUTTON_PLAY),
    OUT_SP_PAUSE_OFF("sp_pause_off", TARGET_SOUNDPLAYER, SP_BUTTON_PLAY),
    OUT_SP_CUE_ON("sp_cue_on", TARGET_SOUNDPLAYER, SP_BUTTON_CUE),
    OUT_SP_CUE_OFF("sp_cue_off", TARGET_SOUNDPLAYER, SP_BUTTON_CUE),
    OUT_SP_CUEPLAY_ON("sp_cueplay_on", TARGET_SOUNDPLAYER, SP_BUTTON_CUEPLAY),
    OUT_SP_CUEPLAY_OFF("sp_cueplay_off", TARGET_SOUNDPLAYER, SP_BUTTON_CUEPLAY),
    OUT_SP_PLAYER_ACTIVATE_ON("sp_player_active_on", TARGET_SOUNDPLAYER, SP_BUTTON_PLAYER_ACTIVATE),
    OUT_SP_PLAYER_ACTIVATE_OFF("sp_player_active_off", TARGET_SOUNDPLAYER, SP_BUTTON_PLAYER_ACTIVATE),
    
    /**
     * Ids in this block and in the frame search and track blocks use spaces instead of
     * underscores, e.g. "sp searchForward on". getActionsByID compares strings exactly, so callers
     * must pass these ids with their spaces. These four search entries also pass null as the
     * component.
     */
    OUT_SP_SEARCH_FORWARD_ON("sp searchForward on", TARGET_SOUNDPLAYER, null),
    OUT_SP_SEARCH_FORWARD_OFF("sp searchForward off", TARGET_SOUNDPLAYER, null),
    OUT_SP_SEARCH_BackWARD_ON("sp searchBackward on", TARGET_SOUNDPLAYER, null),
    OUT_SP_SEARCH_BackWARD_OFF("sp searchBackward off", TARGET_SOUNDPLAYER, null),

    /**
     * Unlike the plain search pairs above, the frame search and track skip pairs do name a
     * component, one per direction.
     */
    OUT_SP_FRAMESEARCH_FORWARD_ON("sp framesearchForward on", TARGET_SOUNDPLAYER, SP_BUTTON_FRAMESEARCH_FORWARD),
    OUT_SP_FRAMESEARCH_FORWARD_OFF("sp framesearchForward off", TARGET_SOUNDPLAYER, SP_BUTTON_FRAMESEARCH_FORWARD),
    OUT_SP_FRAMESEARCH_BackWARD_ON("sp framesearchBackward on", TARGET_SOUNDPLAYER, SP_BUTTON_FRAMESEARCH_BACKWARD),
    OUT_SP_FRAMESEARCH_BackWARD_OFF("sp framesearchBackward off", TARGET_SOUNDPLAYER, SP_BUTTON_FRAMESEARCH_BACKWARD),

    OUT_SP_TRACK_FORWARD_ON("sp TrackForward on", TARGET_SOUNDPLAYER, SP_BUTTON_TRACK_FORWARD),
    OUT_SP_TRACK_FORWARD_OFF("sp TrackForward off", TARGET_SOUNDPLAYER, SP_BUTTON_TRACK_FORWARD),
    OUT_SP_TRACK_BACKWARD_ON("sp TrackBackward on", TARGET_SOUNDPLAYER, SP_BUTTON_TRACK_BACKWARD),
    OUT_SP_TRACK_BACKWARD_OFF("sp TrackBackward off", TARGET_SOUNDPLAYER, SP_BUTTON_TRACK_BACKWARD),
    
    /**
     * Pitch bend and pitch value each have an up and a down direction with its own ON and OFF
     * constant, so the LED for one direction can be lit while the other stays off.
     */
    OUT_SP_PITCHBEND_UP_ON("sp_pitchBendUp_on", TARGET_SOUNDPLAYER, SP_BUTTON_PITCHBEND_UP), 
    OUT_SP_PITCHBEND_UP_OFF("sp_pitchBendUp_off",TARGET_SOUNDPLAYER, SP_BUTTON_PITCHBEND_UP),
    OUT_SP_PITCHBEND_DOWN_ON("sp_pitchBendDown_on",  TARGET_SOUNDPLAYER, SP_BUTTON_PITCHBEND_DOWN), 
    OUT_SP_PITCHBEND_DOWN_OFF("sp_pitchBendDown_off",TARGET_SOUNDPLAYER, SP_BUTTON_PITCHBEND_DOWN), 
    OUT_SP_PITCHVALUE_UP_ON("sp_pitchValueUp_on",  TARGET_SOUNDPLAYER, SP_BUTTON_PITCHVALUE_UP),  
    OUT_SP_PITCHVALUE_UP_OFF("sp_pitchValueUp_off",TARGET_SOUNDPLAYER, SP_BUTTON_PITCHVALUE_UP),  
    OUT_SP_PITCHVALUE_DOWN_ON("sp_pitchValueDown_on",  TARGET_SOUNDPLAYER, SP_BUTTON_PITCHVALUE_DOWN), 
    OUT_SP_PITCHVALUE_DOWN_OFF("sp_pitchValueDown_off",TARGET_SOUNDPLAYER, SP_BUTTON_PITCHVALUE_DOWN), 

    /**
     * Loop in, loop out and loop activate each have a component and an ON/OFF pair, whereas the
     * numbered loop range series further down has none.
     */
    OUT_SP_SET_LOOP_IN_ON("sp_loop_in_on",  TARGET_SOUNDPLAYER, SP_BUTTON_SET_LOOP_IN),
    OUT_SP_SET_LOOP_IN_OFF("sp_loop_in_off",TARGET_SOUNDPLAYER, SP_BUTTON_SET_LOOP_IN),
    OUT_SP_SET_LOOP_OUT_ON("sp_loop_out_on",  TARGET_SOUNDPLAYER, SP_BUTTON_SET_LOOP_OUT),
    OUT_SP_SET_LOOP_OUT_OFF("sp_loop_out_off",TARGET_SOUNDPLAYER, SP_BUTTON_SET_LOOP_OUT),
    OUT_SP_SET_LOOP_ACTIVATE_ON("sp_loop_activate_on",  TARGET_SOUNDPLAYER, SP_BUTTON_SET_LOOP_ACTIVATE),
    OUT_SP_SET_LOOP_ACTIVATE_OFF("sp_loop_activate_off",TARGET_SOUNDPLAYER, SP_BUTTON_SET_LOOP_ACTIVATE),    
    
    OUT_SP_SWITCH_PITCH_TIME_ON("sp_switch_pitch_time_on",  TARGET_SOUNDPLAYER, SP_BUTTON_SWITCH_PITCH_TIME),
    OUT_SP_SWITCH_PITCH_TIME_OFF("sp_switch_pitch_time_off",TARGET_SOUNDPLAYER, SP_BUTTON_SWITCH_PITCH_TIME),        

    /**
     * Eleven level entries cover 0 to 100 in steps of 10 and have no component. A caller that
     * starts from a level value must round it to one of these tens itself, because no method here
     * maps a number to a constant. For example, 47 has no constant of its own.
     */
    OUT_SP_LEVEL_0("sp_player_level_0",  TARGET_SOUNDPLAYER, null),
    OUT_SP_LEVEL_10("sp_player_level_10",  TARGET_SOUNDPLAYER, null),        
    OUT_SP_LEVEL_20("sp_player_level_20",  TARGET_SOUNDPLAYER, null),        
    OUT_SP_LEVEL_30("sp_player_level_30",  TARGET_SOUNDPLAYER, null),        
    OUT_SP_LEVEL_40("sp_player_level_40",  TARGET_SOUNDPLAYER, null),        
    OUT_SP_LEVEL_50("sp_player_level_50",  TARGET_SOUNDPLAYER, null),        
    OUT_SP_LEVEL_60("sp_player_level_60",  TARGET_SOUNDPLAYER, null),        
    OUT_SP_LEVEL_70("sp_player_level_70",  TARGET_SOUNDPLAYER, null),        
    OUT_SP_LEVEL_80("sp_player_level_80",  TARGET_SOUNDPLAYER, null),        
    OUT_SP_LEVEL_90("sp_player_level_90",  TARGET_SOUNDPLAYER, null),        
    OUT_SP_LEVEL_100("sp_player_level_100",  TARGET_SOUNDPLAYER, null),       
    
    /**
     * Loop range and cue point entries are numbered 1 to 8, each with an ON and an OFF id, giving
     * 16 constants per series. The number appears only in the constant name and the id, so slot 3
     * is reached by an id such as "sp_cuepoint_3_on".
     */
    OUT_SP_LOOPRANGE_1_ON("sp_looprange_1_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_LOOPRANGE_1_OFF("sp_looprange_1_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_LOOPRANGE_2_ON("sp_looprange_2_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_LOOPRANGE_2_OFF("sp_looprange_2_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_LOOPRANGE_3_ON("sp_looprange_3_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_LOOPRANGE_3_OFF("sp_looprange_3_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_LOOPRANGE_4_ON("sp_looprange_4_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_LOOPRANGE_4_OFF("sp_looprange_4_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_LOOPRANGE_5_ON("sp_looprange_5_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_LOOPRANGE_5_OFF("sp_looprange_5_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_LOOPRANGE_6_ON("sp_looprange_6_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_LOOPRANGE_6_OFF("sp_looprange_6_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_LOOPRANGE_7_ON("sp_looprange_7_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_LOOPRANGE_7_OFF("sp_looprange_7_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_LOOPRANGE_8_ON("sp_looprange_8_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_LOOPRANGE_8_OFF("sp_looprange_8_off",TARGET_SOUNDPLAYER, null),
    
    OUT_SP_CUEPOINT_1_ON("sp_cuepoint_1_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_CUEPOINT_1_OFF("sp_cuepoint_1_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_CUEPOINT_2_ON("sp_cuepoint_2_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_CUEPOINT_2_OFF("sp_cuepoint_2_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_CUEPOINT_3_ON("sp_cuepoint_3_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_CUEPOINT_3_OFF("sp_cuepoint_3_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_CUEPOINT_4_ON("sp_cuepoint_4_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_CUEPOINT_4_OFF("sp_cuepoint_4_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_CUEPOINT_5_ON("sp_cuepoint_5_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_CUEPOINT_5_OFF("sp_cuepoint_5_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_CUEPOINT_6_ON("sp_cuepoint_6_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_CUEPOINT_6_OFF("sp_cuepoint_6_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_CUEPOINT_7_ON("sp_cuepoint_7_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_CUEPOINT_7_OFF("sp_cuepoint_7_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_CUEPOINT_8_ON("sp_cuepoint_8_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_CUEPOINT_8_OFF("sp_cuepoint_8_off",TARGET_SOUNDPLAYER, null),
    
    /**
     * The beat tick series has an unnumbered pair followed by pairs 1 to 4. The unnumbered ids,
     * such as "sp_beattick_on", are separate constants, not aliases of slot 1.
     */
    OUT_SP_BEATTICK_ON("sp_beattick_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATTICK_OFF("sp_beattick_off",TARGET_SOUNDPLAYER, null),    
    OUT_SP_BEATTICK_1_ON("sp_beattick_1_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATTICK_1_OFF("sp_beattick_1_off",TARGET_SOUNDPLAYER, null),    
    OUT_SP_BEATTICK_2_ON("sp_beattick_2_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATTICK_2_OFF("sp_beattick_2_off",TARGET_SOUNDPLAYER, null),    
    OUT_SP_BEATTICK_3_ON("sp_beattick_3_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATTICK_3_OFF("sp_beattick_3_off",TARGET_SOUNDPLAYER, null),    
    OUT_SP_BEATTICK_4_ON("sp_beattick_4_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATTICK_4_OFF("sp_beattick_4_off",TARGET_SOUNDPLAYER, null),    
    
    /**
     * The platter ring series likewise has an unnumbered pair plus pairs 1 to 23, 48 constants in
     * all. The constant names say BEATRINGTICK while the ids say "sp_platter_led_ring", and
     * toString and getActionsByID see only the id.
     */
    OUT_SP_BEATRINGTICK_ON("sp_platter_led_ring_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_OFF("sp_platter_led_ring_off",TARGET_SOUNDPLAYER, null),           
    OUT_SP_BEATRINGTICK_1_ON("sp_platter_led_ring_1_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_1_OFF("sp_platter_led_ring_1_off",TARGET_SOUNDPLAYER, null),    
    OUT_SP_BEATRINGTICK_2_ON("sp_platter_led_ring_2_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_2_OFF("sp_platter_led_ring_2_off",TARGET_SOUNDPLAYER, null),    
    OUT_SP_BEATRINGTICK_3_ON("sp_platter_led_ring_3_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_3_OFF("sp_platter_led_ring_3_off",TARGET_SOUNDPLAYER, null),   
    OUT_SP_BEATRINGTICK_4_ON("sp_platter_led_ring_4_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_4_OFF("sp_platter_led_ring_4_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_5_ON("sp_platter_led_ring_5_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_5_OFF("sp_platter_led_ring_5_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_6_ON("sp_platter_led_ring_6_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_6_OFF("sp_platter_led_ring_6_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_7_ON("sp_platter_led_ring_7_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_7_OFF("sp_platter_led_ring_7_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_8_ON("sp_platter_led_ring_8_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_8_OFF("sp_platter_led_ring_8_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_9_ON("sp_platter_led_ring_9_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_9_OFF("sp_platter_led_ring_9_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_10_ON("sp_platter_led_ring_10_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_10_OFF("sp_platter_led_ring_10_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_11_ON("sp_platter_led_ring_11_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_11_OFF("sp_platter_led_ring_11_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_12_ON("sp_platter_led_ring_12_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_12_OFF("sp_platter_led_ring_12_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_13_ON("sp_platter_led_ring_13_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_13_OFF("sp_platter_led_ring_13_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_14_ON("sp_platter_led_ring_14_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_14_OFF("sp_platter_led_ring_14_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_15_ON("sp_platter_led_ring_15_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_15_OFF("sp_platter_led_ring_15_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_16_ON("sp_platter_led_ring_16_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_16_OFF("sp_platter_led_ring_16_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_17_ON("sp_platter_led_ring_17_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_17_OFF("sp_platter_led_ring_17_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_18_ON("sp_platter_led_ring_18_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_18_OFF("sp_platter_led_ring_18_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_19_ON("sp_platter_led_ring_19_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_19_OFF("sp_platter_led_ring_19_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_20_ON("sp_platter_led_ring_20_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_20_OFF("sp_platter_led_ring_20_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_21_ON("sp_platter_led_ring_21_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_21_OFF("sp_platter_led_ring_21_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_22_ON("sp_platter_led_ring_22_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_22_OFF("sp_platter_led_ring_22_off",TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_23_ON("sp_platter_led_ring_23_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_BEATRINGTICK_23_OFF("sp_platter_led_ring_23_off",TARGET_SOUNDPLAYER, null),
    
    /**
     * Pitch range entries exist only for 8, 16, 32, 64 and 100, so any other range value has no
     * matching LED constant.
     */
    OUT_SP_PITCHRANGE_8_ON("sp_pitch_range_8_on",  TARGET_SOUNDPLAYER, null),
    OUT_SP_PITCHRANGE_8_OFF("sp_pitch_range_8_off",TARGET_SOUNDPLAYER, null),      
    OUT_SP_PITCHRANGE_16_ON("sp_pitch_range_16_on",  TARGET_SOUNDPLAYER, null), 
    OUT_SP_PITCHRANGE_16_OFF("sp_pitch_range_16_off",TARGET_SOUNDPLAYER, null),   
    OUT_SP_PITCHRANGE_32_ON("sp_pitch_range_32_on",  TARGET_SOUNDPLAYER, null), 
    OUT_SP_PITCHRANGE_32_OFF("sp_pitch_range_32_off",TARGET_SOUNDPLAYER, null),    
    OUT_SP_PITCHRANGE_64_ON("sp_pitch_range_64_on",  TARGET_SOUNDPLAYER, null), 
    OUT_SP_PITCHRANGE_64_OFF("sp_pitch_range_64_off",TARGET_SOUNDPLAYER, null),     
    OUT_SP_PITCHRANGE_100_ON("sp_pitch_range_100_on",  TARGET_SOUNDPLAYER, null), 
    OUT_SP_PITCHRANGE_100_OFF("sp_pitch_range_100_off",TARGET_SOUNDPLAYER, null),   

    /**
     * Sync closes the SoundPlayer group. Every constant above this line has TARGET_SOUNDPLAYER and
     * none below does, so getLEDComponentsByTarget(TARGET_SOUNDPLAYER) returns exactly these
     * constants in this order.
     */
    OUT_SP_SYNC_ON("sp_sync_on",  TARGET_SOUNDPLAYER, SP_BUTTON_SYNC), 
    OUT_SP_SYNC_OFF("sp_sync_off",TARGET_SOUNDPLAYER, SP_BUTTON_SYNC), 
    
    //Mixer
    OUT_MIXER_EQ_HIGH_PLAYER_KILL_ON("eq_high_player_kill_on",  TARGET_MIXER, MIXER_BUTTON_EQ_HIGH_PLAYER_KILL),
    /**
     * Mixer entries under TARGET_MIXER run from the EQ kill pairs through master sync. Their ids
     * carry no player number.
     */
    OUT_MIXER_EQ_HIGH_PLAYER_KILL_OFF("eq_high_player_kill_off",TARGET_MIXER, MIXER_BUTTON_EQ_HIGH_PLAYER_KILL),
    OUT_MIXER_EQ_MID_PLAYER_KILL_ON("eq_mid_player_kill_on",  TARGET_MIXER, MIXER_BUTTON_EQ_MID_PLAYER_KILL),
    OUT_MIXER_EQ_MID_PLAYER_KILL_OFF("eq_mid_player_kill_off",TARGET_MIXER, MIXER_BUTTON_EQ_MID_PLAYER_KILL),
    OUT_MIXER_EQ_LOW_PLAYER_KILL_ON("eq_low_player_kill_on",  TARGET_MIXER, MIXER_BUTTON_EQ_LOW_PLAYER_KILL),
    OUT_MIXER_EQ_LOW_PLAYER_KILL_OFF("eq_low_player_kill_off",TARGET_MIXER, MIXER_BUTTON_EQ_LOW_PLAYER_KILL),
    
    /**
     * Effect ids contain "onoff" followed by a final on or off, e.g. "fx_flanger_player_onoff_on".
     * Only that last word gives the LED state.
     */
    OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_ON("fx_flanger_player_onoff_on",  TARGET_MIXER, MIXER_BUTTON_FX_FLANGER_PLAYER),
    OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF("fx_flanger_player_onoff_off",TARGET_MIXER, MIXER_BUTTON_FX_FLANGER_PLAYER),
    OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_ON("fx_cutoff_player_onoff_on",  TARGET_MIXER, MIXER_BUTTON_FX_CUTOFF_PLAYER),
    OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF("fx_cutoff_player_onoff_off",TARGET_MIXER, MIXER_BUTTON_FX_CUTOFF_PLAYER),
    OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_ON("fx_resonance_player_onoff_on",  TARGET_MIXER, MIXER_BUTTON_FX_RESONANCE_PLAYER),
    OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF("fx_resonance_player_onoff_off",TARGET_MIXER, MIXER_BUTTON_FX_RESONANCE_PLAYER),    
    
    OUT_MIXER_MONITORBUTTON_PLAYER_ON("monitorbutton_player_on",  TARGET_MIXER, MIXER_BUTTON_MONITORBUTTON_PLAYER),
    OUT_MIXER_MONITORBUTTON_PLAYER_OFF("monitorbutton_player_off",TARGET_MIXER, MIXER_BUTTON_MONITORBUTTON_PLAYER),
  
    OUT_MIXER_MUTEBUTTON_PLAYER_ON("mutebutton_player_on",  TARGET_MIXER, MIXER_BUTTON_MUTEBUTTON_PLAYER),
    OUT_MIXER_MUTEBUTTON_PLAYER_OFF("mutebutton_player_off",TARGET_MIXER, MIXER_BUTTON_MUTEBUTTON_PLAYER),
    
    /**
     * Crossfader left, center and right each have their own ON and OFF pair rather than a single
     * three-state entry, so a position change involves separate constants per position.
     */
    OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_ON("mixer_crossfader_left_on",TARGET_MIXER, MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT), 
    OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_OFF("mixer_crossfader_left_off",TARGET_MIXER,  MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT),
    OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_ON("mixer_crossfader_center_on",TARGET_MIXER, MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER), 
    OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_OFF("mixer_crossfader_center_off",TARGET_MIXER, MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER),    
    OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_ON("mixer_crossfader_right_on",TARGET_MIXER, MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT), 
    OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_OFF("mixer_crossfader_right_off",TARGET_MIXER, MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT),
  
    OUT_MIXER_TALK_OVER_ON("mixer_talk_over_on", TARGET_MIXER, MIXER_BUTTON_TALK_OVER), 
    OUT_MIXER_TALK_OVER_OFF("mixer_talk_over_off",TARGET_MIXER,  MIXER_BUTTON_TALK_OVER),    

    OUT_MIXER_MASTER_SYNC_ON("mixer_master_sync_on", TARGET_MIXER, MIXER_BUTTON_MASTER_SYNC), 
    OUT_MIXER_MASTER_SYNC_OFF("mixer_master_sync_off",TARGET_MIXER,  MIXER_BUTTON_MASTER_SYNC),    
    
    //SamplePlayer
    OUT_SAMPLEPLAYER_SLOT1_ON("sampleplayer_slot1_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT1), 
    /**
     * The sample player has no target of its own and uses TARGET_WIDGET. Slots 1 to 16 each have
     * an ON and an OFF constant, 32 in all.
     */
    OUT_SAMPLEPLAYER_SLOT1_OFF("sampleplayer_slot1_off",TARGET_WIDGET,  SAMPLEPLAYER_BUTTON_SLOT1),
    OUT_SAMPLEPLAYER_SLOT2_ON("sampleplayer_slot2_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT2), 
    OUT_SAMPLEPLAYER_SLOT2_OFF("sampleplayer_slot2_off",TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT2),
    OUT_SAMPLEPLAYER_SLOT3_ON("sampleplayer_slot3_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT3), 
    OUT_SAMPLEPLAYER_SLOT3_OFF("sampleplayer_slot3_off",TARGET_WIDGET,  SAMPLEPLAYER_BUTTON_SLOT3),
    OUT_SAMPLEPLAYER_SLOT4_ON("sampleplayer_slot4_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT4), 
    OUT_SAMPLEPLAYER_SLOT4_OFF("sampleplayer_slot4_off",TARGET_WIDGET,  SAMPLEPLAYER_BUTTON_SLOT4),
    OUT_SAMPLEPLAYER_SLOT5_ON("sampleplayer_slot5_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT5), 
    OUT_SAMPLEPLAYER_SLOT5_OFF("sampleplayer_slot5_off",TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT5),
    OUT_SAMPLEPLAYER_SLOT6_ON("sampleplayer_slot6_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT6), 
    OUT_SAMPLEPLAYER_SLOT6_OFF("sampleplayer_slot6_off",TARGET_WIDGET,  SAMPLEPLAYER_BUTTON_SLOT6),
    OUT_SAMPLEPLAYER_SLOT7_ON("sampleplayer_slot7_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT7), 
    OUT_SAMPLEPLAYER_SLOT7_OFF("sampleplayer_slot7_off",TARGET_WIDGET,  SAMPLEPLAYER_BUTTON_SLOT7),
    OUT_SAMPLEPLAYER_SLOT8_ON("sampleplayer_slot8_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT8), 
    OUT_SAMPLEPLAYER_SLOT8_OFF("sampleplayer_slot8_off",TARGET_WIDGET,  SAMPLEPLAYER_BUTTON_SLOT8),
    OUT_SAMPLEPLAYER_SLOT9_ON("sampleplayer_slot9_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT9), 
    OUT_SAMPLEPLAYER_SLOT9_OFF("sampleplayer_slot9_off",TARGET_WIDGET,  SAMPLEPLAYER_BUTTON_SLOT9),
    OUT_SAMPLEPLAYER_SLOT10_ON("sampleplayer_slot10_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT10), 
    OUT_SAMPLEPLAYER_SLOT10_OFF("sampleplayer_slot10_off",TARGET_WIDGET,  SAMPLEPLAYER_BUTTON_SLOT10),
    OUT_SAMPLEPLAYER_SLOT11_ON("sampleplayer_slot11_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT11), 
    OUT_SAMPLEPLAYER_SLOT11_OFF("sampleplayer_slot11_off",TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT11),
    OUT_SAMPLEPLAYER_SLOT12_ON("sampleplayer_slot12_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT12), 
    OUT_SAMPLEPLAYER_SLOT12_OFF("sampleplayer_slot12_off",TARGET_WIDGET,  SAMPLEPLAYER_BUTTON_SLOT12),
    OUT_SAMPLEPLAYER_SLOT13_ON("sampleplayer_slot13_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT13), 
    OUT_SAMPLEPLAYER_SLOT13_OFF("sampleplayer_slot13_off",TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT13),
    OUT_SAMPLEPLAYER_SLOT14_ON("sampleplayer_slot14_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT14), 
    OUT_SAMPLEPLAYER_SLOT14_OFF("sampleplayer_slot14_off",TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT14),
    OUT_SAMPLEPLAYER_SLOT15_ON("sampleplayer_slot15_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT15), 
    OUT_SAMPLEPLAYER_SLOT15_OFF("sampleplayer_slot15_off",TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT15),
    OUT_SAMPLEPLAYER_SLOT16_ON("sampleplayer_slot16_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT16), 
    OUT_SAMPLEPLAYER_SLOT16_OFF("sampleplayer_slot16_off",TARGET_WIDGET, SAMPLEPLAYER_BUTTON_SLOT16),
    
    OUT_SAMPLEPLAYER_PREVIEWBUTTON_ON("sampleplayer_previewbutton_on", TARGET_WIDGET, SAMPLEPLAYER_BUTTON_PREVIEWBUTTON), 
    OUT_SAMPLEPLAYER_PREVIEWBUTTON_OFF("sampleplayer_previewbutton_off",TARGET_WIDGET, SAMPLEPLAYER_BUTTON_PREVIEWBUTTON),
    
    //Special Fx
    OUT_SPECIAL_FX_BRAKE_ON("special_fx_brake_on",TARGET_WIDGET, SPECIAL_FX_BUTTON_BRAKE),
    /**
     * Special effect entries also use TARGET_WIDGET, so filtering by TARGET_WIDGET returns the
     * sample player, special effect and fading widget constants together, in that order.
     */
    OUT_SPECIAL_FX_BRAKE_OFF("special_fx_brake_off",TARGET_WIDGET, SPECIAL_FX_BUTTON_BRAKE),
    OUT_SPECIAL_FX_SPIN_FORWARD_ON("special_fx_spin_forward_on",TARGET_WIDGET, SPECIAL_FX_BUTTON_SPIN_FORWARD),
    OUT_SPECIAL_FX_SPIN_FORWARD_OFF("special_fx_spin_forward_off",TARGET_WIDGET, SPECIAL_FX_BUTTON_SPIN_FORWARD),
    OUT_SPECIAL_FX_SPIN_BACKWARD_ON("special_fx_spin_backward_on",TARGET_WIDGET, SPECIAL_FX_BUTTON_SPIN_BACKWARD),
    OUT_SPECIAL_FX_SPIN_BACKWARD_OFF("special_fx_spin_backward_off",TARGET_WIDGET, SPECIAL_FX_BUTTON_SPIN_BACKWARD),
    OUT_SPECIAL_FX_REVERSE_ON("special_fx_reverse_on",TARGET_WIDGET, SPECIAL_FX_BUTTON_REVERSE),
    OUT_SPECIAL_FX_REVERSE_OFF("special_fx_reverse_off",TARGET_WIDGET, SPECIAL_FX_BUTTON_REVERSE),
    OUT_SPECIAL_FX_BEATGRID_ON("special_fx_beat_grid_on",TARGET_WIDGET, SPECIAL_FX_BUTTON_BEATGRID),
    OUT_SPECIAL_FX_BEATGRID_OFF("special_fx_beat_grid_off",TARGET_WIDGET, SPECIAL_FX_BUTTON_BEATGRID),
    OUT_SPECIAL_FX_SPEED_UP_ON("special_fx_speed_up_on",TARGET_WIDGET, SPECIAL_FX_BUTTON_SPEED_UP),
    OUT_SPECIAL_FX_SPEED_UP_OFF("special_fx_speed_up_off",TARGET_WIDGET, SPECIAL_FX_BUTTON_SPEED_UP),
    
    //FadingWidget
    OUT_AUTODJ_ON("fadingwidget_autodj_on", TARGET_WIDGET, MIXER_BUTTON_AUTODJ), 
    /**
     * The fading widget entries name MIXER_BUTTON_ components but use TARGET_WIDGET as their
     * target. They therefore come back from a TARGET_WIDGET filter, not from a TARGET_MIXER one.
     */
    OUT_AUTODJ_OFF("fadingwidget_autodj_off",TARGET_WIDGET, MIXER_BUTTON_AUTODJ),
    OUT_FADE_NEXT_BUTTON_ON("fadingwidget_next_button_on", TARGET_WIDGET, MIXER_BUTTON_FADE_NEXT_BUTTON), 
    OUT_FADE_NEXT_BUTTON_OFF("fadingwidget_next_button_off",TARGET_WIDGET, MIXER_BUTTON_FADE_NEXT_BUTTON),    
    
    //Master
    OUT_MASTER_MUTE_ON("master_mute_on", TARGET_MASTER, MASTER_BUTTON_MUTE), 
    /**
     * The master entries are the only ones with TARGET_MASTER. Mute, EQ, AGC and recording each
     * have an ON and OFF pair, eight constants in all.
     */
    OUT_MASTER_MUTE_OFF("master_mute_off",TARGET_MASTER, MASTER_BUTTON_MUTE),
    OUT_MASTER_EQ_ON_OFF_ON("master_eq_on_off_on", TARGET_MASTER, MASTER_BUTTON_EQ), 
    OUT_MASTER_EQ_ON_OFF_OFF("master_eq_on_off_off",TARGET_MASTER, MASTER_BUTTON_EQ),  
    OUT_MASTER_AGC_ON_OFF_ON("master_agc_on_off_on", TARGET_MASTER, MASTER_BUTTON_AGC_ON_OFF), 
    OUT_MASTER_AGC_ON_OFF_OFF("master_agc_on_off_off",TARGET_MASTER, MASTER_BUTTON_AGC_ON_OFF), 
    OUT_MASTER_RECORDING_ON_OFF_ON("master_recording_on_off_on", TARGET_MASTER, MASTER_BUTTON_RECORDING_ON_OFF), 
    OUT_MASTER_RECORDING_ON_OFF_OFF("master_recording_on_off_off",TARGET_MASTER, MASTER_BUTTON_RECORDING_ON_OFF),     
   
    //Tables
    OUT_TABLES_SWITCH_SINGLE_TRACKS_ON("tables_switch_single_tracks_on", TARGET_TABLES, TABLES_BUTTON_SWITCH_SINGLE_TRACKS),
    /**
     * The tables entries are the only ones under TARGET_TABLES. The first two pairs cover the
     * single track switch and the party mode switch.
     */
    OUT_TABLES_SWITCH_SINGLE_TRACKS_OFF("tables_switch_single_tracks_off",TARGET_TABLES, TABLES_BUTTON_SWITCH_SINGLE_TRACKS),    
  
    OUT_TABLES_SWITCH_PARTY_DJ_MODE_ON("tables_switch_party_dj_mode_on", TARGET_TABLES, TABLES_BUTTON_SWITCH_PARTY_DJ_MODE),
    OUT_TABLES_SWITCH_PARTY_DJ_MODE_OFF("tables_switch_party_dj_mode_off",TARGET_TABLES, TABLES_BUTTON_SWITCH_PARTY_DJ_MODE),

    /**
     * Unlike the other pairs, the preview player entries are named PLAY and STOP, with ids ending
     * in "start" and "stop". Both refer to the same play/stop component.
     */
    OUT_TABLES_PREVIEWPLAYER_PLAY("tables_previewplayer_start",TARGET_TABLES, GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP),
    OUT_TABLES_PREVIEWPLAYER_STOP("tables_previewplayer_stop",TARGET_TABLES, GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP),    
    
    //GENERAL
    OUT_GENERAL_MODE_ARCHIVE_ON("general_mode_archive on", TARGET_GENERAL, GENERAL_BUTTON_MODE_ARCHIVE),
    /**
     * The archive mode ids are written "general_mode_archive on" and "general_mode_archive off",
     * with a space before on or off, unlike the other general ids. Lookups by id must match that
     * exactly.
     */
    OUT_GENERAL_MODE_ARCHIVE_OFF("general_mode_archive off",TARGET_GENERAL, GENERAL_BUTTON_MODE_ARCHIVE),  
    
    OUT_GENERAL_MODE_MIXER_ON("general_mode_mixer_on", TARGET_GENERAL, GENERAL_BUTTON_MODE_MIXER), 
    OUT_GENERAL_MODE_MIXER_OFF("general_mode_mixer_off",TARGET_GENERAL, GENERAL_BUTTON_MODE_MIXER),  
    
    OUT_GENERAL_MODE_MASTER_ON("general_mode_master_on", TARGET_GENERAL, GENERAL_BUTTON_MODE_MASTER), 
    OUT_GENERAL_MODE_MASTER_OFF("general_mode_master_off",TARGET_GENERAL, GENERAL_BUTTON_MODE_MASTER),  
    
    OUT_GENERAL_MODE_INPUTS_ON("general_mode_inputs_on", TARGET_GENERAL, GENERAL_BUTTON_MODE_INPUTS),
    OUT_GENERAL_MODE_INPUTS_OFF("general_mode_inputs_off",TARGET_GENERAL, GENERAL_BUTTON_MODE_INPUTS),  
    
    /**
     * The last two general pairs cover the two-playlist and waitlist views. They end the list, so
     * they are the final items of both the unfiltered result and the TARGET_GENERAL result.
     */
    OUT_GENERAL_VIEW_2PLAYLIST_ON("general_view_2playlist_on",TARGET_GENERAL, GENERAL_BUTTON_VIEW_2PLAYLIST),
    OUT_GENERAL_VIEW_2PLAYLIST_OFF("general_view_2playlist_off",TARGET_GENERAL, GENERAL_BUTTON_VIEW_2PLAYLIST),    
    
    OUT_GENERAL_VIEW_WAITLIST_ON("general_view_waitlist_on",TARGET_GENERAL, GENERAL_BUTTON_VIEW_WAITLIST),
    OUT_GENERAL_VIEW_WAITLIST_OFF("general_view_waitlist_off",TARGET_GENERAL, GENERAL_BUTTON_VIEW_WAITLIST),    
;
    /**
     * This is the text id that toString, getId and getText return and that getActionsByID matches
     * against. Every constant supplies a string literal here, so it is never null.
     */
    public String id;
    private String i18nID;
    /**
     * This is the area the constant belongs to, and the static filters compare against it with
     * equals. Every declared constant gives a non-null target, so those filters can call equals on
     * it without a null check.
     */
    public ControlTarget target;
    private boolean glows;
    private SwingFactory_HC sf = SwingFactory_HC.getInstance();

    /**
     * Runs once per constant when the enum class is initialised, storing the id and target given
     * in the constant list.
     */
    LEDComponentsEnum(String id, ControlTarget target,UMComponentTypeEnum umComponentTypeEnum) {
        this.id = id;
        this.target = target;
    }

    /**
     * Returns the id instead of the constant name. String concatenation and any code that renders
     * these values through toString therefore show e.g. "sp_play_on" rather than OUT_SP_PLAY_ON.
     */
    @Override
    public String toString() {
        return id;
    }

    /**
     * Returns the same value as toString and getText.
     */
    public String getId() {
        return id;
    }

    /**
     * Builds a fresh list with one new SimpleOutputMessage for each constant whose target equals
     * the argument, in declaration order. Passing null selects every constant. Example: with
     * TARGET_MASTER the loop keeps the eight master constants, and the result starts with a
     * message for OUT_MASTER_MUTE_ON.
     */
    public static ArrayList<SimpleOutputMessage> getSimpleOutMessageList(ControlTarget target) {
        ArrayList<SimpleOutputMessage> messagelist = new ArrayList<>();
        for (LEDComponentsEnum entry : values()) {
            // The null test comes first, so a null argument never reaches equals. entry.target is
            // the receiver of equals, which works because every constant has a non-null target.
            if (target == null || entry.target.equals(target)) {
                SimpleOutputMessage message;
                // Each call creates new message objects, so two calls never return the same
                // message instances.
                message = new SimpleOutputMessage(entry);
                messagelist.add(message);
            }
        }
        // An argument that no constant uses yields an empty list, not null.
        return messagelist;
    }
    
    /**
     * Collects the distinct targets that appear in the constant list. With the constants declared
     * here there are six: sound player, mixer, widget, master, tables and general. The result is a
     * HashSet, so its iteration order does not follow declaration order.
     */
    public static Set<ControlTarget> getUsedUMActionTargets(){
        HashSet<ControlTarget> set = new HashSet<>();
        for(LEDComponentsEnum action : values()){
            if(!set.contains(action.target)){
                set.add(action.target);
            }
        }
        // A new set is built on every call, so callers may modify it without affecting later
        // calls.
        return set;
    }

    /**
     * Returns the constants themselves, not messages, whose target equals the argument, in
     * declaration order.
     */
    public static ArrayList<LEDComponentsEnum> getLEDComponentsByTarget(ControlTarget target) {
        ArrayList<LEDComponentsEnum> actions = new ArrayList<>();
        // Here null yields an empty list, whereas getSimpleOutMessageList treats null as every
        // target. A caller switching between the two methods must handle null differently.
        if (target == null) {
            return actions;
        }
        for (LEDComponentsEnum action : values()) {
            // A target that no constant uses produces an empty list rather than an error.
            if (action.target.equals(target)) {
                actions.add(action);
            }
        }
        return actions;
    }

    /**
     * The display text is the raw id; no translation lookup happens here.
     */
    public String getText() {
        return getId();
    }
    
    /**
     * Scans all constants and returns the first whose id equals the argument exactly, including
     * case and spaces. For "sp_sync_on" it returns OUT_SP_SYNC_ON, while "sp_sync_ON" finds
     * nothing.
     */
    public static LEDComponentsEnum getActionsByID(String id) {
        for(LEDComponentsEnum action : values()){   
            // equals is called on the constant's id, so a null argument never matches and the
            // method returns null instead of throwing.
            if(action.getId().equals(id)){
                return action;
            }
        }
        // Null signals an unknown id, so callers must check for it before using the result.
        return null;
    }
    
}
