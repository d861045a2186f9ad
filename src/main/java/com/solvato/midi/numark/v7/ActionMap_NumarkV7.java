/*
 * Turns incoming controller MIDI messages into player actions and sends MIDI output strokes back
 * to the device, building on the shared controller base. The constructor sets the tuning values
 * first, then registers actions, assigns strokes and listeners, sets up console buttons, and
 * finally refreshes the LEDs. Output strokes are assigned in initListeners before the base
 * initListeners runs. A listener on player 1's play button drives the turntable motor. Jogwheel
 * messages become a direction of +1 or -1 from the previous data2 value, and are then routed to
 * pitching, scratching or frame searching depending on vinyl mode, touch state and play state.
 */
package com.solvato.midi.numark.v7;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.vestax.vci100.PreferenceActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import javax.sound.midi.Receiver;

/**
 * Class for the Actions which are called by the Receiver <code>MidiReceiver_NumarkV7</code>.
 *
 */
public class ActionMap_NumarkV7 extends AbstractMidiController {

    // Turntable motor start / stop messages
    MidiStroke mo_p1_startMotor;
    /**
     * Read through the listener's owner reference when the play button changes state.
     */
    MidiStroke mo_p1_stopMotor;
    private MidiStroke mo_p2_startMotor;
    private MidiStroke mo_p2_stopMotor;
    // Last jogwheel data2 value, -1 until the first message
    private int data2Old = -1;

    
    /**
     * Constructor
     * @param receiver
     * @param playerID
     */
    public ActionMap_NumarkV7(Receiver receiver, int playerID) {
        super(receiver, playerID);
    	// 0x40 (64) is the midpoint that the pitch fader conversion and the cue save/load
    	// threshold compare against.
    	this.data2CenterValue = 0x40;
    	this.rotaryMaxValue = 1800;
    	this.setScratchSensitivityValue(1.0);
    	// With touch turned off, the jogwheel always scratches in vinyl mode and ignores the
    	// pressed state outside vinyl mode.
    	this.setJogwheelTouchable(false);
    	this.jogwheelPitchingOffset = 0.0d;
        // initLED runs after initListeners because the LED refresh sends effect strokes that
        // initListeners creates; before that they would still be unassigned.
        createDefaultActions();
        initListeners();
        initConsoleButtons();
        initLED();
    }

    /**
     * Creates the default actions
     */
    @Override
    public void createDefaultActions() {
        super.createDefaultActions();
        
        // Adds the cue save/load action and puts this class's jogwheel action in place of the base
        // one.
        changeCuePointSaveLoadMode();
        this._jogwheel();
    }

    
    /**
     * Initialize LEDs 
     */    	
    private void initLED() {
    	refreshVinylLED();    	
    	refreshEffectsLED();
    }
    
    private void refreshEffectsLED () {
        // An effect's LED stroke is sent only when its button exists, so effects missing from the
        // panel send nothing.
        if (b_flangerOnOff1!=null) sendMidiOut(mo_p1_flanger_onoff);
        if (b_flangerOnOff2!=null) sendMidiOut(mo_p2_flanger_onoff);
        
        if (b_cutoffOnOff1!=null) sendMidiOut(mo_p1_cutoff_onoff);
        if (b_cutoffOnOff2!=null) sendMidiOut(mo_p2_cutoff_onoff);
        
        if (b_resonanceOnOff1!=null) sendMidiOut(mo_p1_resonance_onoff);
        if (b_resonanceOnOff2!=null) sendMidiOut(mo_p2_resonance_onoff);
    }
    
    @Override
    public void initListeners() {
        // Player 1
        this.mo_p1_startMotor = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x41);
        this.mo_p1_stopMotor = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x44);
        // Player 2
        this.mo_p2_startMotor = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x4B);
        this.mo_p2_stopMotor = new MidiStroke(0, MidiKeymap.MIDI_CC, 0x4E);
        
        // player
        this.mo_p1_play 		= new MidiStroke(0, MidiKeymap.MIDI_CC, 0x09);
		// Player 2 uses channel 1 and a different controller number for play (0x32 against 0x09).
		this.mo_p2_play 		= new MidiStroke(1, MidiKeymap.MIDI_CC, 0x32);
        this.mo_p1_cue 			= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x31);
        this.mo_p2_cue 			= new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 0x31);
        
        this.mo_p1_sync			= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x30);
        this.mo_p2_sync			= new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 0x30);

        this.mo_p1_key			= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x2D);
        this.mo_p2_key			= new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 0x2D);
        // Loops
        this.mo_p1_loop_beat    = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x26);
        this.mo_p2_loop_beat    = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 0x33);
        this.mo_p1_loop_in    	= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x33);
        this.mo_p1_loop_out 	= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x29);
        this.mo_p2_loop_in 		= new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 0x29);
        this.mo_p2_loop_out 	= new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 0x26);
        // PFL
        this.mo_p1_mon      = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x36);
        this.mo_p2_mon      = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 0x36);
        
        // Effekte
        this.mo_p1_flanger_onoff = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x2C);
        this.mo_p2_flanger_onoff = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 0x28);

        this.mo_p1_cutoff_onoff = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x25);
        this.mo_p2_cutoff_onoff = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 0x25);

        this.mo_p1_resonance_onoff = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x27);
        this.mo_p2_resonance_onoff = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 0x27);
        
        this.mo_autoDJ      	= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x3A);
        this.mo_next            = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x38);
        
        this.mo_p1_isVinyl      = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 0x3A);
        
        this.mo_p1_pitchbend_up		= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x2D);
        this.mo_p2_pitchbend_up		= new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 0x2D);
        this.mo_p1_pitchbend_down	= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x24);
        this.mo_p2_pitchbend_down	= new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 0x24);
        
        // init ActionMap
        super.initListeners();

        // sp1 is dereferenced without a null check, so player 1's panel must exist when this runs.
        SoundPlayerPanel sp1 = this.getSoundPlayerPanel1();
        this.getSoundPlayerPanel2();

        
        // Player 1
        b_play1 = sp1.buttonPlay;
        if (mo_p1_play != null || mo_p1_pause != null ){
        
	        // STATE_ON sends motor start, and both STATE_OFF and STATE_PAUSE send motor stop. Only
	        // player 1's play button gets this listener.
	        b_play1.addObservableButtonListener(new ObservableButtonListener() {
				// Keeps the outer instance so the listener can reach its motor stroke fields.
				private ActionMap_NumarkV7 owner = ActionMap_NumarkV7.this;
				@Override
				public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
					if (buttonState.equals(ObservableButtonStates.STATE_ON)){
						owner.sendMidiOut(owner.mo_p1_startMotor, true);
					} else if (buttonState.equals(ObservableButtonStates.STATE_OFF)){
						owner.sendMidiOut(owner.mo_p1_stopMotor, true);
					} else if (buttonState.equals(ObservableButtonStates.STATE_PAUSE)){
						owner.sendMidiOut(owner.mo_p1_stopMotor, true);
					}
				}
			});
        }
    }

	/**
	 * Returns a direction from two consecutive data2 values. The first message after construction
	 * returns 0 and only records its value. After that, 10 then 11 gives 1, and 127 then 0 also
	 * gives 1 as a clockwise wrap. 11 then 10, or 10 then 10, gives -1. One field holds the
	 * previous value for every player, because playerID plays no part here.
	 */
	int getValueFromMidiStrokeForJogwheel(MidiStroke at_s) {
    	    	
    	int ai_value = 0;
    	int ai_actualData2 = at_s.getData2();
    	if (data2Old != -1) {
    		if ((ai_actualData2 > data2Old) || ((ai_actualData2 == 0) && (data2Old == 127))){
    			// Dreht rechts herum
    			ai_value = 1;
    		} else {
    			// Dreht links herum
    			ai_value = -1;
    		}
    	}
    	// Stored after the comparison so the next message compares against this one.
    	data2Old = ai_actualData2;
    	return ai_value;
    }
    
    /**
	 * Override of the AbstractMidiController
	 */
    @Override
    public void _jogwheel() {
    	
    	this.put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                // Computed before any branch, so the stored previous value updates on every
                // jogwheel message whichever handler runs.
                int value = getValueFromMidiStrokeForJogwheel(ms);
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                ButtonPlay b_play = null;
                if (sp!= null) b_play = sp.buttonPlay;
                // In vinyl mode with touch enabled, pitching happens only when the wheel is not
                // pressed and the play button mode is neither 0 nor 2. Every other case in vinyl
                // mode scratches.
                if (SystemPreferences.getInstance().isVinylMode()){
                	if (isJogwheelTouchable()) {
                        if ((!jogwheelPressed.get(playerID)) && (b_play != null) && (b_play.buttonMode != 2) && (b_play.buttonMode != 0)) {
                            jogwheelForPitching(playerID, value);
                        } else {
                        	jogwheelForScratching(playerID, value);
                        }
                	} else {
                		jogwheelForScratching(playerID, value);
                	}
                } else if (sp != null) {
                	// Outside vinyl mode the wheel pitches while the player is playing and not
                	// frame searching, provided the wheel is not pressed or touch is off.
                	// Otherwise it frame-searches. With no panel it falls back to pitching.
                	if (sp.player.isPlaying() && !sp.player.isFrameSearching() && (!isJogwheelTouchable() || !jogwheelPressed.get(playerID))) {
                    	jogwheelForPitching(playerID, value);
                    } else {
                    	jogwheelForFrameSearching(playerID, value);
                    } 
                } else {
                	jogwheelForPitching(playerID, value);
                }
        		// Saves the direction after the handler ran, for the next message to compare with.
        		jogwheelLastDirection = currentJogwheelDirection;
            }
        });
    }
    /**
	 * Override of the AbstractMidiController
	 */
	@Override
	public void _pitch(){
		
		this.put(MidiActionIds.ACTION_SP_PITCH_FADER, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                // The fader update runs later through UMSwingUtilities.invokeLater, using the
                // captured stroke and player ID.
                Runnable runnable = new Runnable() {
                    @Override
                    public final void run() {
                    	// Inverts the fader and clamps it to 0..127: data2 0 gives 127, 127 gives
                    	// 0, and 64 gives 63.
                    	int value = 127 - ms.getData2();
                    	value = Math.max(0,value);
                    	value = Math.min(127,value);
                    	value = Math.abs(value);
                        getSoundPlayerPanel(playerID).faderPitch.setValueFromMidiCenter(value, data2CenterValue);
                    }
                };
                UMSwingUtilities.invokeLater(runnable);
			}
		});
	}
	
	/**
	 * Change CuePoint Save / Load Mode
	 */
	private void changeCuePointSaveLoadMode() {
		this.put(PreferenceActions.ACTION_PREFS_CHANGE_CUE_LOAD_SAVE_MODE, new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke ms, int playerID) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
						// Strictly above the center enables save mode: data2 65 gives true, 64
						// gives false.
						boolean savMode = ms.getData2() > data2CenterValue;
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
						SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID, savMode);
                    }
                });
            }
        });
	}
	
	
    /*-------------------------------
          Observer methods
      -------------------------------*/

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event) {
    }

}
