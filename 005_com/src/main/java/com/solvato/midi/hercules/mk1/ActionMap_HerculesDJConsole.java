/*
 * Maps a Hercules DJ Console's MIDI controls to player, mixer, file-archive and playlist actions,
 * and drives the console's LEDs from application state. The constructor wires listeners and
 * console buttons, then sets the jogwheel tuning that the handlers read later.
 * createDefaultActions first lets the base register its actions, then registers or replaces the
 * console-specific ones under ActionNames keys. Several handlers treat data2 above
 * data2CenterValue (63) as a press and ignore other values. Toggle state for cue mode and table
 * focus is kept in MidiPreferences_HerculesConsole, so it survives between presses.
 */
package com.solvato.midi.hercules.mk1;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiAction;
import com.solvato.midi.ActionMapBase;
import com.solvato.midi.ActionNames;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Action;

public class ActionMap_HerculesDJConsole extends ActionMapBase{
    public static final MidiStroke mo_p1_led_fx = new MidiStroke(0, 0xB0, 15);
    public static final MidiStroke mo_p2_led_fx = new MidiStroke(0, 0xB0, 16);
    /**
     * Uses the same stroke values as mo_p1_key in initListeners (controller 22); the deck 2 pair
     * shares controller 26 the same way.
     */
    public static MidiStroke mo_p1_led_mastertempo = new MidiStroke(0, 0xB0, 22);
    public static MidiStroke mo_p2_led_mastertempo = new MidiStroke(0, 0xB0, 26);
    
    private ButtonPitchSwitch b_pitchSwitchP1;
    private ButtonPitchSwitch b_pitchSwitchP2;
    
    public ActionMap_HerculesDJConsole(Receiver receiver, int playerID) {
        super(receiver, playerID);
        
        initListeners();
        initConsoleButtons();
        
        // These are set after initListeners and initConsoleButtons, but the handlers read them
        // only when they execute, so the values are in place before any MIDI input is handled.
        calcJogwheelPitchingSpeedOffsetByTime  = true;
        setJogwheelTouchable(false);
        setScratchSensitivityValue(0.3);
        data2CenterValue = 63;
    }
    
    @Override
    public void createDefaultActions(){
    	super.createDefaultActions();
    	
    	// Each helper builds an anonymous MidiAction and stores it under a fixed ActionNames key.
    	_changeThreeButtonsMode();
    	
    	// The volume knob looks up its target actions when it executes, not when it is registered,
    	// so this order against _volumeIncremental and _pitchFine does not matter.
    	_volumeOrPitch();
    	_volumeIncremental();
    	
    	_pitchFine();
    	
    	_fade();
    	
    	_openOrCloseSelectedFileArchiveGroup();
    	
    	_switchFocusTable();
    	
    	_sampler();
    	_switchSamplerCueMode();
    	
    	_jogwheel();
    	
    	_master();
    }
  
    private void _master(){
    	Action action = new MidiAction(){
    		@Override
    		public final void execute(final MidiStroke ms, final int playerID){
	    		MasterEffectsPanel panel = MasterEffectsPanel.getInstance();
	    		PotiAbstract potiAbstract = panel.masterVolumeGainPanel.potiMasterVolume;
	    		// The raw data2 value goes straight to the master volume poti with no centring or
	    		// scaling.
	    		potiAbstract.setValueMidi(ms.getData2());
    		}
    	};
    	this.put(ActionNames.ACTION_MIXER_MASTER_VOLUME, action);
    }
    
    @Override public void _jogwheel() {
        Action jdw = new MidiAction() {
        	@Override
        	public final void execute(final MidiStroke ms, final int playerID) {

        		// map the relative jogwheel value around the center value
        		int data2 = ms.getData2();
        		// Values above the centre are moved below it, and values at or below it are moved
        		// above it. For example, 1 becomes 64 (1 + 63), and data2MaxValue itself becomes
        		// 62 (63 - 1).
        		if (data2 > data2CenterValue)
        			data2 = data2CenterValue - (data2MaxValue - data2 + 1);
        		else
        			data2 = data2 + data2CenterValue;
        			
        		// The stroke is rewritten in place, so calcJogwheelDirection and every jogwheel
        		// handler below see the remapped value rather than the raw byte.
        		ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getShortMessage().getCommand(), ms.getData1(), data2);
        		
        		calcJogwheelDirection(ms.getData2());
        		
        		if (consoleMode == 0) {
        			SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        			ButtonPlay play = (sp != null) ? sp.b_play : null;
                    
                    if (SystemPreferences.getInstance().isVinylMode()) { 
                    	if (isJogwheelTouchable()) {                    		
                    		// With a touch-sensitive wheel, the deck scratches while the wheel is
                    		// held, when there is no play button, or when the play button is in
                    		// mode 0 or 2. Otherwise it pitch-bends.
                    		if (jogwheelPressed.get(playerID) || play == null || play.buttonMode == 2 || play.buttonMode == 0) {
                    			jogwheelForScratching( ms, playerID);
                    		} else { 
                    			jogwheelForPitching( playerID, ms);
                    		}
                    	} else {
                    		// If the wheel is not touch-sensitive, vinyl mode always scratches.
                    		jogwheelForScratching( ms, playerID);
                    	}
                    	
                    } else {
                    	// Outside vinyl mode, the wheel pitch-bends a deck that is playing and not
                    	// frame-searching, as long as it is not being held on a touch-sensitive
                    	// wheel. It also pitch-bends when no panel exists. In every other case it
                    	// frame-searches.
                    	if (sp == null || (sp.soundPlayer.isPlaying() && !sp.soundPlayer.isFrameSearching() && (!isJogwheelTouchable() || !jogwheelPressed.get(playerID)))) {
                    		jogwheelForPitching( playerID, ms);
                    	} else {
                    		jogwheelForFrameSearching( playerID, ms);
                    	}
                    }
        		} else if (consoleMode == 1) {
        			jogwheelForFAMode(playerID, ms);
        		} else if (consoleMode == 2) {
        			jogwheelForPlaylistMode(playerID, ms);
        		}
        		// This runs for every consoleMode, including values other than 0, 1 and 2 that
        		// move nothing, so the last direction is always refreshed.
        		jogwheelLastDirection = currentJogwheelDirection;        		
        	}
        };
        put(ActionNames.ACTION_SP_JOGWHEEL, jdw);
    }
    
    private void _switchSamplerCueMode(){
    	Action action = new MidiAction(){
    		@Override
    		public final void execute(final MidiStroke ms, final int playerID){
	    		// Only a press toggles cue mode between 0 and 1. A stored mode other than 0 or 1
	    		// is left unchanged.
	    		if (ms.getData2() > data2CenterValue){	    			
	    			final int cueMode = MidiPreferences_HerculesConsole.getInstance().getSampleCueMode();
	    			switch(cueMode){
	    				case 0: 
	    					MidiPreferences_HerculesConsole.getInstance().setSampleCueMode(1);
	    					break;
	    				case 1: 
	    					MidiPreferences_HerculesConsole.getInstance().setSampleCueMode(0);
	    					break;
	    			}
	    		}
    		}
    	};
    	this.put(ActionNames.ACTION_SWITCH_SAMPLE_CUE_MODE, action);
    }
    
    private void _switchFocusTable(){
    	Action action = new MidiAction(){
    		@Override
    		public final void execute(final MidiStroke ms, final int playerID){
    			final MidiPreferences_HerculesConsole prefs = MidiPreferences_HerculesConsole.getInstance();
    			final int mode = prefs.getFocusTable();
    			
    			int data2 = ms.getData2();
				// Each press flips focus between deck 2's playlist table (stored mode 0 becomes 1)
				// and the file archive (any other stored mode becomes 0).
				if (data2 > data2CenterValue){
					if (mode == 0){
						DualSoundPlayer player = DualSoundPlayer.getInstance();
						PlayListPanel playListPanel = player.soundPlayerPanel2.playListPanel;
						UMFocusTraversalPolicy.getInstance().setFocusTo(playListPanel.playListTable);
						prefs.setFocusTable(1);
					}else{
						FileArchivePanel panel = FileArchivePanel.getInstance();
						UMFocusTraversalPolicy.getInstance().setFocusTo(panel.getFocusComponent());
					
						prefs.setFocusTable(0);
					}
				}
    		}
    	};
    	this.put(ActionNames.ACTION_SPECIAL_SWITCH_FOCUS_TABLE, action);
    }
    
    
    
    
    private void _openOrCloseSelectedFileArchiveGroup() {
    	Action action = new MidiAction(){
    		@Override
    		public final void execute(final MidiStroke ms, final int playerID){
	    		
    			int data2 = ms.getData2();
				if (data2 > data2CenterValue){
					// Resets the directory/files mode to 0 before toggling the selected group.
					MidiPreferences_HerculesConsole.getInstance().setDirFilesMode(0);
					openOrCloseSelectedFileArchiveGroup();
				}
    			
    		}
    	};
    	this.put(ActionNames.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, action);
    }
    
    @Override public void _pitch() {
        Action pitchAction = new ActionMap_HerculesDJConsole$8(this);
        put(ActionNames.ACTION_SP_PITCH_FADER, pitchAction);
    }
    
    @Override public void _pitchFine() {
        Action up = new ActionMap_HerculesDJConsole$9(this);
        put(ActionNames.ACTION_SP_PITCH_INCREMENTAL, up);
    }
    
    private void _volumeOrPitch(){
		Action action = new MidiAction(){
			@Override
			public final void execute(final MidiStroke ms, final int playerID){
				MidiAction ac;
				// The knob forwards the same stroke to either pitch-incremental or
				// volume-incremental, depending on the swap preference. If the chosen action is
				// not registered, the knob does nothing.
				if (MidiPreferences_HerculesConsole.getInstance().isSwapPitchVolume()){
					ac = (MidiAction)ActionMap_HerculesDJConsole.this.getActionMap().get(ActionNames.ACTION_SP_PITCH_INCREMENTAL);
				}else{
					ac = (MidiAction)ActionMap_HerculesDJConsole.this.getActionMap().get(ActionNames.ACTION_MIXER_VOLUME_INCREMENTAL);
				}
				if (ac != null){
					ac.execute(ms, playerID);
				}
			}
		};
		this.put(ActionNames.ACTION_HERCULES_VOLUME_KNOB, action);
	}
    
    private void _volumeIncremental(){
		Action up = new MidiAction(){
			@Override
			public final void execute(final MidiStroke ms, final int playerID){
				int data2 = ms.getData2();
				
				FaderVolume volume;
				// Player 1 uses mixer channel 1, and every other playerID falls through to channel
				// 2.
				if (playerID == 1){
					volume = MixerPanel.getInstance().mixerPlayer1.getFaderVolume();
				}else{
					volume = MixerPanel.getInstance().mixerPlayer2.getFaderVolume();
				}
				
				if (volume == null) return;
				
				// A relative encoder: values below 64 raise the fader by 500, and 64 and above
				// lower it by 500.
				if (data2 < 64) {
					volume.increaseValue(500.0);

				}else{
					volume.increaseValue(-500.0);
				}
			}
		};
		this.put(ActionNames.ACTION_MIXER_VOLUME_INCREMENTAL, up);
	}
    
    protected void _changeThreeButtonsMode(){
    	Action action = new MidiAction() {
    		@Override
    		public final void execute(final MidiStroke ms, final int playerID) {
    			// A data2 of 0 is ignored, so only a non-zero press switches the mode.
    			if (ms.getData2() == 0){
    				return;
    			}
    			
    			// Reads threeButtonMode without changing it. Mode 0 selects FX on the info panel
    			// and lights both FX LEDs, and any other value selects EQ and turns them off. The
    			// info panel must be a MidiInfoPanel_Hercules, or the cast fails.
    			if (ActionMap_HerculesDJConsole.threeButtonMode == 0){
    				
    				MidiInfoPanel_Hercules midiPanel = (MidiInfoPanel_Hercules)MidiControllerOldWay.getInstance().getMidiInfoPanel();
    				midiPanel.selectThreeButtonsModeFX();
    				 
    				sendMidiOut(mo_p1_led_fx, true);
    				sendMidiOut(mo_p2_led_fx, true);
    			}else{
    				
    				MidiInfoPanel_Hercules midiPanel = (MidiInfoPanel_Hercules)MidiControllerOldWay.getInstance().getMidiInfoPanel();
    				midiPanel.selectThreeButtonsModeEQ();
    				 
    				sendMidiOut(mo_p1_led_fx, false);
    				sendMidiOut(mo_p2_led_fx, false);
    			}
    		}
    	};
    	am.put(ActionNames.ACTION_MIDI_CHANGE_THREE_BUTTONS_MODE, action);
    }
    
    @Override public void initListeners() {
        // These strokes are assigned before super.initListeners() runs, so anything that call
        // reads from these fields already holds the console-specific values.
        mo_p1_key = new MidiStroke(0, 0xB0, 22);
        mo_p2_key = new MidiStroke(0, 0xB0, 26);
        
    	mo_p1_cue = new MidiStroke( 0, 0xB0,  9);
        mo_p2_cue = new MidiStroke( 0, 0xB0,  3);
        
        mo_p1_play = new MidiStroke( 0, 0xB0,  8); 
        mo_p2_play = new MidiStroke( 0, 0xB0,  2);
        
    	super.initListeners();
        
        MixerPanel mp = MixerPanel.getInstance();
        channelMixerPart1 = mp.mixerPlayer1;
        channelMixerPart2 = mp.mixerPlayer2;
        
        MixerPanel mixerPanel = MixerPanel.getInstance();
        // Mirrors mixer channel 1's FX button state onto the FX LED (controller 15) for both
        // stroke channel values 1 and 0. The LED is on only in STATE_ON.
        mixerPanel.getChannelPanel(1).getFxButton().addObservableButtonListener(new ObservableButtonListener() {
            private ActionMap_HerculesDJConsole actionMap;
            
            {
                actionMap = ActionMap_HerculesDJConsole.this;
            }
            
            @Override
            public final void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {
                actionMap.sendMidiOut(new MidiStroke(1, 0xB0, 15), buttonState.equals(ObservableButtonStates.STATE_ON));
                actionMap.sendMidiOut(new MidiStroke(0, 0xB0, 15), buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });
    }
    
    @Override public void playerStateChangedNew(final SolvaToEvent_IF solvaToEvent) {}
    
    @Override public void preferenceChange(final PreferenceChangeEvent evt) {
        // Only the vinyl-mode preference is acted on. It pushes the current vinyl state to both
        // decks' vinyl LEDs, and all other keys are ignored.
        if (evt.getKey( ).equals("sp.change_vinyl_mode")) {
            sendMidiOut( mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
            sendMidiOut( mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
        }
    }
}
