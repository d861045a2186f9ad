/*
 * Lists every user interface action that can be assigned to a MIDI control, each pairing a string
 * type id with the ControlTarget that owns it. getText turns the id into display text through a
 * message lookup and falls back to the raw id, and toString delegates to it so the constants show
 * their text wherever they are displayed as strings. getObservableUIComponentType joins the target
 * and the id into one key. The static helpers walk values() in declaration order, either to find a
 * constant whose key matches or to collect the distinct targets in use.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.action.ControlTarget;

import java.util.HashSet;
import java.util.Set;

/**
 <pre>

 All actions in SolvaTo can be assigned to midi controls.
 This enum class defines all predefined actions for the controls (buttons, faders, ...) on the
 user interface that you can assign to midi events. Every action in it contains its type id and
 the target it belongs to. Its display text is looked up by the type id in the action
 translations; if there is none, the type id itself is shown.

 </pre>
 */
public enum UMComponentTypeEnum {
	
	/**
	 * Soundplayer Buttons
	 */
	SP_BUTTON_PLAY("sp_button_play", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_PAUSE("sp_button_pause", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_CUE("sp_button_cue", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_CUEPLAY("sp_button_cueplay", ControlTarget.TARGET_SOUNDPLAYER),
	/**
	 * The id "sp_button_player_active" does not spell out the constant name; the id string, not
	 * the constant name, is what the translation lookup and the observable key use.
	 */
	SP_BUTTON_PLAYER_ACTIVATE("sp_button_player_active", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_FRAMESEARCH_FORWARD("sp_button_framesearchForward", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_FRAMESEARCH_BACKWARD("sp_button_framesearchBackward", ControlTarget.TARGET_SOUNDPLAYER),
	/**
	 * Ids mix lower and camel case ("sp_button_TrackForward"); both the lookup query and the
	 * observable key use the string exactly as written, so changing its case changes both.
	 */
	SP_BUTTON_TRACK_FORWARD("sp_button_TrackForward", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_TRACK_BACKWARD("sp_button_TrackBackward", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_PITCHBEND_UP("sp_button_pitchBendUp", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_PITCHBEND_DOWN("sp_button_pitchBendDown", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_PITCHVALUE_UP("sp_button_pitchValueUp", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_PITCHVALUE_DOWN("sp_button_pitchValueDown", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_PITCHRESET("sp_button_pitchReset", ControlTarget.TARGET_SOUNDPLAYER),
	SP_FADER_PITCH("sp_fader_pitch", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_PITCHCONFIG("sp_button_pitchConfig", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_SET_LOOP_IN("sp_button_loop_in", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_SET_LOOP_OUT("sp_button_loop_out", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_SET_LOOP_ACTIVATE("sp_button_loop_activate", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_LOOP_DECREASE("sp_button_loop_decrease", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_LOOP_INCREASE("sp_button_loop_increase", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_SWITCH_PITCH_TIME("sp_button_switch_pitch_time", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_SYNC("sp_button_sync", ControlTarget.TARGET_SOUNDPLAYER),
	/**
	 * The six cue point constants differ only by the trailing digit of the id, 1 to 6.
	 */
	SP_BUTTON_CUEPOINT_1("sp_button_cuepoint_1", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_CUEPOINT_2("sp_button_cuepoint_2", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_CUEPOINT_3("sp_button_cuepoint_3", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_CUEPOINT_4("sp_button_cuepoint_4", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_CUEPOINT_5("sp_button_cuepoint_5", ControlTarget.TARGET_SOUNDPLAYER),
	SP_BUTTON_CUEPOINT_6("sp_button_cuepoint_6", ControlTarget.TARGET_SOUNDPLAYER),
		
	/**
	 * Mixer Buttons
	 */
	MIXER_BUTTON_EQ_HIGH_PLAYER_KILL("eq_button_high_player_kill", ControlTarget.TARGET_MIXER),
	/**
	 * The EQ kill buttons, EQ faders, FX controls and channel buttons below all use TARGET_MIXER
	 * even where the id begins with "eq_" or "fx_"; the prefix of an id does not decide its
	 * target.
	 */
	MIXER_BUTTON_EQ_MID_PLAYER_KILL("eq_button_mid_player_kill", ControlTarget.TARGET_MIXER),
	MIXER_BUTTON_EQ_LOW_PLAYER_KILL("eq_button_low_player_kill", ControlTarget.TARGET_MIXER),
	
	MIXER_FADER_EQ_HIGH("mixer_fader_eq_high", ControlTarget.TARGET_MIXER),
	MIXER_FADER_EQ_MID("mixer_fader_eq_mid", ControlTarget.TARGET_MIXER),
	MIXER_FADER_EQ_LOW("mixer_fader_eq_low", ControlTarget.TARGET_MIXER),
	
	MIXER_BUTTON_FX_FLANGER_PLAYER("fx_button_flanger_player", ControlTarget.TARGET_MIXER),
	MIXER_BUTTON_FX_CUTOFF_PLAYER("fx_button_cutoff_player", ControlTarget.TARGET_MIXER),
	MIXER_BUTTON_FX_RESONANCE_PLAYER("fx_button_resonance_player", ControlTarget.TARGET_MIXER),
	
	MIXER_FADER_FX_FLANGER_PLAYER("fx_fader_flanger_player", ControlTarget.TARGET_MIXER),
	MIXER_FADER_FX_CUTOFF_PLAYER("fx_fader_cutoff_player", ControlTarget.TARGET_MIXER),
	MIXER_FADER_FX_RESONANCE_PLAYER("fx_fader_resonance_player", ControlTarget.TARGET_MIXER),
	MIXER_FADER_FX_PAN_PLAYER("fx_fader_pan_player", ControlTarget.TARGET_MIXER),
	
	MIXER_BUTTON_MONITORBUTTON_PLAYER("mixer_button_monitor_player", ControlTarget.TARGET_MIXER),
	MIXER_BUTTON_MUTEBUTTON_PLAYER("mixer_button_mute_player", ControlTarget.TARGET_MIXER),
	MIXER_BUTTON_TALK_OVER("mixer_button_talk_over", ControlTarget.TARGET_MIXER),
	MIXER_BUTTON_AUTODJ("mixer_button_autodj", ControlTarget.TARGET_MIXER),
	/**
	 * The id "mixer_button_next_button" differs from the constant name FADE_NEXT_BUTTON; code that
	 * matches on the id must use this exact string.
	 */
	MIXER_BUTTON_FADE_NEXT_BUTTON("mixer_button_next_button", ControlTarget.TARGET_MIXER),
	MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT("mixer_button_crossfader_left", ControlTarget.TARGET_MIXER),
	MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER("mixer_button_crossfader_center", ControlTarget.TARGET_MIXER),
	MIXER_BUTTON_MOVE_CROSSFADER_TO_RIGHT("mixer_button_crossfader_right", ControlTarget.TARGET_MIXER),
    MIXER_BUTTON_MASTER_SYNC("mixer_button_master_sync", ControlTarget.TARGET_MIXER),


    /**
	 * Mixer Faders
	 */
	MIXER_FADER_CROSSFADER("mixer_fader_crossfader", ControlTarget.TARGET_MIXER),
	MIXER_FADER_FADINGDURATION("mixer_fader_fadingduration", ControlTarget.TARGET_MIXER),
	MIXER_FADER_VOLUME("mixer_fader_volume", ControlTarget.TARGET_MIXER),
	MIXER_FADER_MONITOR("mixer_fader_monitor", ControlTarget.TARGET_MIXER),
	MIXER_FADER_GAIN_PLAYER("mixer_fader_gain_player", ControlTarget.TARGET_MIXER),
    
   
	/**
	 * SampleplayerWidget Buttons
	 */
	SAMPLEPLAYER_BUTTON_SLOT1("sampleplayer_button_slot1", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT2("sampleplayer_button_slot2", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT3("sampleplayer_button_slot3", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT4("sampleplayer_button_slot4", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT5("sampleplayer_button_slot5", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT6("sampleplayer_button_slot6", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT7("sampleplayer_button_slot7", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT8("sampleplayer_button_slot8", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT9("sampleplayer_button_slot9", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT10("sampleplayer_button_slot10", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT11("sampleplayer_button_slot11", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT12("sampleplayer_button_slot12", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT13("sampleplayer_button_slot13", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT14("sampleplayer_button_slot14", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT15("sampleplayer_button_slot15", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_BUTTON_SLOT16("sampleplayer_button_slot16", ControlTarget.TARGET_WIDGET),
	
	SAMPLEPLAYER_BUTTON_PREVIEWBUTTON("sampleplayer_button_previewbutton", ControlTarget.TARGET_WIDGET),
	
	/**
	 * SampleplayerWidget Faders
	 */
	SAMPLEPLAYER_FADER_VOLUME("sampleplayer_fader_volume", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_FADER_SPEED("sampleplayer_fader_speed", ControlTarget.TARGET_WIDGET),
	SAMPLEPLAYER_FADER_VOLUME_PLAYOVER("sampleplayer_fader_volume_playover", ControlTarget.TARGET_WIDGET),
	
	
	/**
	 * SpecialFX Buttons
	 */
	SPECIAL_FX_BUTTON_BRAKE("special_fx_button_brake", ControlTarget.TARGET_WIDGET),
	SPECIAL_FX_BUTTON_SPIN_FORWARD("special_fx_button_spin_forward", ControlTarget.TARGET_WIDGET),
	SPECIAL_FX_BUTTON_SPIN_BACKWARD("special_fx_button_spin_backward", ControlTarget.TARGET_WIDGET),
	SPECIAL_FX_BUTTON_REVERSE("special_fx_button_reverse", ControlTarget.TARGET_WIDGET),
	SPECIAL_FX_BUTTON_BEATGRID("special_fx_button_beat_grid", ControlTarget.TARGET_WIDGET),
	SPECIAL_FX_BUTTON_SPEED_UP("special_fx_button_speed_up", ControlTarget.TARGET_WIDGET),
	
	           
	/**
	 * Master Buttons
	 */
	MASTER_BUTTON_MUTE("master_button_mute", ControlTarget.TARGET_MASTER),
	MASTER_BUTTON_EQ("master_button_eq", ControlTarget.TARGET_MASTER),
	MASTER_BUTTON_EQ_MENU("master_button_eq_menu", ControlTarget.TARGET_MASTER),
    MASTER_BUTTON_AGC_ON_OFF("master_button_agc", ControlTarget.TARGET_MASTER),
    MASTER_BUTTON_RECORDING_ON_OFF("master_button_recording", ControlTarget.TARGET_MASTER),
    MASTER_BUTTON_RECORDING_CONFIG("master_button_recording_config", ControlTarget.TARGET_MASTER),
    
	/**
	 * Master Faders
	 */
	MASTER_FADER_GAIN("master_fader_gain", ControlTarget.TARGET_MASTER),
	MASTER_FADER_VOLUME("master_fader_volume", ControlTarget.TARGET_MASTER),
    MASTER_FADER_AGC_COMPRESSOR("master_fader_agc_compressor", ControlTarget.TARGET_MASTER),
    MASTER_FADER_AGC_DELAY("master_fader_agc_delay", ControlTarget.TARGET_MASTER),
    MASTER_FADER_AGC_THRESHOLD("master_fader_agc_threshold", ControlTarget.TARGET_MASTER),
    MASTER_FADER_RECORDING_GAIN("master_fader_recording_gain", ControlTarget.TARGET_MASTER),
	
	
	/**
	 * Tables Buttons
	 */
    TABLES_BUTTON_SWITCH_SINGLE_TRACKS("tables_button_switch_single_tracks",ControlTarget.TARGET_TABLES),
    TABLES_BUTTON_SWITCH_PARTY_DJ_MODE("tables_button_switch_party_dj_mode",ControlTarget.TARGET_TABLES),
    TABLES_BUTTON_SWITCH_KARAOKE_MODE("tables_button_switch_karaoke_mode",ControlTarget.TARGET_TABLES),

	/**
	 * General Buttons
	 */
    GENERAL_BUTTON_MODE_ARCHIVE("general_button_mode_archive", ControlTarget.TARGET_GENERAL),
    GENERAL_BUTTON_MODE_MIXER("general_button_mode_mixer", ControlTarget.TARGET_GENERAL),
    GENERAL_BUTTON_MODE_MASTER("general_button_mode_master", ControlTarget.TARGET_GENERAL),
    
    GENERAL_BUTTON_MODE_INPUTS("general_button_mode_inputs", ControlTarget.TARGET_GENERAL),
    
    GENERAL_BUTTON_VIEW_2PLAYLIST("general_button_view_2playlist", ControlTarget.TARGET_GENERAL),
    GENERAL_BUTTON_VIEW_WAITLIST("general_button_view_waitlist", ControlTarget.TARGET_GENERAL),
    
    GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_BACKWARD("general_button_previewplayer_search_backward", ControlTarget.TARGET_GENERAL),
    GENERAL_BUTTON_PREVIEWPLAYER_SEARCH_FORWARD("general_button_previewplayer_search_forward", ControlTarget.TARGET_GENERAL),
    GENERAL_BUTTON_PREVIEWPLAYER_TRACK_BACKWARD("general_button_previewplayer_track_backward", ControlTarget.TARGET_GENERAL),
    GENERAL_BUTTON_PREVIEWPLAYER_TRACK_FORWARD("general_button_previewplayer_track_forward", ControlTarget.TARGET_GENERAL),
    GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP("general_button_previewplayer_play_stop", ControlTarget.TARGET_GENERAL),
    
    /**
     * Widget buttons and widget menu buttons
     */
    WIDGET_BUTTON_EXPAND("widget_button_expand", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_REMOVE("widget_button_remove", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_MENU("widget_button_menu", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_EXPAND_SPECIAL_FX("widget_button_expand_special_fx", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_EXPAND_SAMPLEPLAYER("widget_button_expand_sampleplayer", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_MENU_SAMPLEPLAYER("widget_button_menu_sampleplayer", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_EXPAND_WISHLIST("widget_button_expand_wishlist", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_REMOVE_WISHLIST("widget_button_remove_wishlist", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_MENU_WISHLIST("widget_button_menu_wishlist", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_ADD_WISHLIST("widget_button_add_wishlist", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_EXPAND_VIDEO("widget_button_expand_video", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_MENU_VIDEO("widget_button_menu_video", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_LOCK_VIDEO("widget_button_lock_video", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_UNDOCK_VIDEO("widget_button_undock_video", ControlTarget.TARGET_WIDGET),
    WIDGET_FADER_CROSSFADER_VIDEO("widget_fader_crossfader_video", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_EXPAND_HOTCUE("widget_button_expand_hotcue", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_MENU_HOTCUE("widget_button_menu_hotcue", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_EXPAND_NOTEBLOCK("widget_button_expand_noteblock", ControlTarget.TARGET_WIDGET),
    WIDGET_BUTTON_MENU_NOTEBLOCK("widget_button_menu_noteblock", ControlTarget.TARGET_WIDGET),
    /**
     * The constant name omits BUTTON while its id "widget_button_menu_special_fx" includes it; the
     * id is what the lookup uses.
     */
    WIDGET_MENU_SPECIAL_FX("widget_button_menu_special_fx",ControlTarget.TARGET_WIDGET),
    
    /**
     * Although declared among the widget constants, this one belongs to TARGET_TABLES, so it
     * groups with the table buttons in getObservableUIComponentType keys.
     */
    PLAYLIST_BUTTON_SINGLE_TRACKS("playlist_button_single_tracks",ControlTarget.TARGET_TABLES),
	
	/**
	 * input widget
	 */
    INPUTS_BUTTON_CONFIG("inputs_button_config", ControlTarget.TARGET_INPUTS),
    /**
     * The last constant ends with the semicolon that closes the constant list; a new constant goes
     * before it, with that constant ending in a comma.
     */
    INPUTS_BUTTON_ONOFF("inputs_button_onoff", ControlTarget.TARGET_INPUTS);

	
	
	/**
	 * Id string set once by the constructor; it is the key inside the translation query and the
	 * second half of the observable key.
	 */
	public String type;
	/**
	 * Owning target; getUsedUMActionTargets collects it and it is the first half of the observable
	 * key.
	 */
	public ControlTarget target;
    /**
     * Fetched once per constant when the enum class initialises, so SwingFactory_HC.getInstance()
     * must work before any constant is first used.
     */
    private SwingFactory_HC sf = SwingFactory_HC.getInstance();

	/**
	 * Enum constructors run only for the constants declared above, once each, in declaration
	 * order.
	 */
	UMComponentTypeEnum(String type, ControlTarget target) {
		this.type = type;
		this.target = target;
	}

	public String getText() {
        // For SP_BUTTON_PLAY the query becomes "actions/action[@id='sp_button_play']/text"; none
        // of the declared ids contain a quote, so each query stays well formed.
        String name = sf.createMessageNew(String.format("actions/action[@id='%s']/text",type) );
        // A null or empty lookup result falls back to the id, so the method never returns null or
        // an empty string for these constants.
        if (name==null || name.length()<=0) {
            name = type;
        }
		return name;
	}
	
	@Override
	public String toString() {
		// Delegating here means string conversion, for example in list or combo box rendering,
		// shows the translated text and not the constant name.
		return getText();
	}
	
	public String getType() {
		return type;
	}

	public ControlTarget getTarget() {
		return target;
	}

    public String getObservableUIComponentType() {
        // Builds the key as the target's toString text, an underscore, then the id; for
        // SP_BUTTON_PLAY it is the text of TARGET_SOUNDPLAYER followed by "_sp_button_play".
        // Concatenation never yields null.
        return getTarget().toString() + "_" + getType();
    }
	
    /**
     * Returns null only for a null argument; otherwise it returns the key of the first constant,
     * in declaration order, whose key equals the argument's key.
     */
    public static String getObservableUIComponentTypeByComponent(UMComponentTypeEnum umComponentTypeEnum) {
        if (umComponentTypeEnum == null) {
            return null;
        }

        // The argument is itself among values(), so for any non-null argument the loop finds a
        // match at the latest when it reaches that constant; an earlier constant with the same
        // target and id would be returned first.
        for (UMComponentTypeEnum umComponent : UMComponentTypeEnum.values()) {
            if (umComponent.getObservableUIComponentType() != null
                    && umComponentTypeEnum.getObservableUIComponentType().equals(umComponent.getObservableUIComponentType())) {
                return umComponent.getObservableUIComponentType();
            }
        }
        return null;
    }
	
    /**
     * Returns a new HashSet on each call, so callers may modify it; its iteration order is not the
     * declaration order.
     */
    public static Set<ControlTarget> getUsedUMActionTargets() {
		Set<ControlTarget> set = new HashSet<ControlTarget>();
		UMComponentTypeEnum[] array = UMComponentTypeEnum.values();
		for (UMComponentTypeEnum action : array) {
			// Each target is added once however many constants share it; with the targets declared
			// above the set holds soundplayer, mixer, widget, master, tables, general and inputs.
			if (!set.contains(action.getTarget()))
				set.add(action.getTarget());
		}
		return set;
	}
	
}
