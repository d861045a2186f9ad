/*
 * Translates strokes from a two-deck MIDI console into player actions and sends LED strokes back
 * through the receiver. The constructor sets console tuning values, assigns the output strokes in
 * initListeners, registers with the console preferences and then lights the LEDs.
 * createDefaultActions adds console actions on top of the base set. The loop actions forward to a
 * generic action under the focused player's id, and each effect action applies one stroke to both
 * players. Jogwheel strokes branch on console mode and jogwheel mode, reading per-player touch
 * state that jogwheelTouched and jogwheelDetouched keep in shared maps.
 */
package com.solvato.midi.vestax.vci100;

import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiStroke;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.beat.LoopRange;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.master.MasterEffectsPanel;

import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Action;

/**
 * Mapping for the VCI-100 console. It also acts as a player listener and, once registered in the
 * constructor, as a preference listener.
 */
@SuppressWarnings("serial")
public class ActionMap_VestaxVCI_100 extends AbstractMidiMapping implements PlayerListener {
  
  /**
   * Output strokes for the per-player effect, cue and loop LEDs. They are static, so every
   * instance shares them.
   */
  public static final MidiStroke mo_p1_led_fx = new MidiStroke(0x00, 0xB0, 0x0F);
  public static final MidiStroke mo_p2_led_fx = new MidiStroke(0x00, 0xB0, 0x10);
  public static final MidiStroke mo_p1_led_cue = new MidiStroke(0x00, 0xB0, 0x0E);
  public static final MidiStroke mo_p2_led_cue = new MidiStroke(0x00, 0xB0, 0x11);
  public static final MidiStroke mo_p1_led_loop = new MidiStroke(0x00, 0xB0, 0x0D);
  public static final MidiStroke mo_p2_led_loop = new MidiStroke(0x00, 0xB0, 0x12);
  
  //Vestax specific.
  protected MidiPreferences_VestaxConsole prefs;

  //Vestax specific.
  private MidiStroke mo_p1_loop_4;
  /**
   * Loop-4 LED strokes for players 1 and 2, this field and the one above. They are assigned in
   * initListeners and stay null until the constructor calls it.
   */
  private MidiStroke mo_p2_loop_4;
  

  
  /**
   * Standard Midi Mapping
   */
  public ActionMap_VestaxVCI_100(Receiver receiver, int playerID) {
    // Console values are set after the base constructor returns. data2CenterValue 64 is the middle
    // of the 0..127 data byte range.
    super(receiver, playerID);
    //Vestax specific.
    this.data2CenterValue = 64;
    // This 400 is replaced by the 300 assigned below, so the mapping runs with rotaryMaxValue 300.
    this.rotaryMaxValue = 400.0;
    this.normDuration = 1500.0f;
    
    //Vestax specific.
    this.rotaryMaxValue = 300.0; 
    // With a touchable jogwheel, the jogwheel action uses the per-player pressed flag to choose
    // between scratching and pitching.
    setScratchSensitivityValue(1.0f);
    setJogwheelTouchable(true);
    
    // Order matters: initListeners assigns the output strokes that initLED sends, so they must
    // exist before the LEDs are refreshed.
    initListeners();
    initConsoleButtons();
    //Vestax specific.
    MidiPreferences_VestaxConsole.getInstance().addPreferencesChangeListener(this);
    initLED();
  }
  
  /**
   * Pushes the current vinyl and effect state to the console LEDs.
   */
  private void initLED(){
    //Vinyl LED
    refreshVinylLED();
    refreshEffectsLED();
  }

  //Vestax specific.
  private void refreshEffectsLED() {
  
    // Each on/off LED stroke is sent only when the matching effect button exists; a null button is
    // skipped.
    if(b_flangerOnOff1 != null) {
      sendMidiOut(mo_p1_flanger_onoff);
    }
    if(b_flangerOnOff2 != null) {
      sendMidiOut(mo_p2_flanger_onoff);
    }
    if (this.b_cutoffOnOff1 != null) {
      sendMidiOut(mo_p1_cutoff_onoff);
    }
    if (this.b_cutoffOnOff2 != null) {
      sendMidiOut(mo_p2_cutoff_onoff);
    }
    if (this.b_resonanceOnOff1 != null) {
      sendMidiOut(mo_p1_resonance_onoff);
    }
    if (this.b_resonanceOnOff2 != null) {
      sendMidiOut(mo_p2_resonance_onoff);
    }
    
  }

  /**
   * Method creates Default Action Map
   **/
  @Override
  protected void createDefaultActions() {
    // The generic actions go in first. Several console actions below look them up in the action
    // map by their generic keys when they execute.
    super.createDefaultActions();
    //Vestax specific.
    actionPitchFader();
     effects_both_Player();
     switchFocusedPlayer();
     loop();
    _pause();
    _master();
  }
  
	/**
	 * Jogwheel rotation.
	 * Vestax specific.
	 */
  @Override
	protected void _jogwheel() {
		// Each stroke first derives the current direction from data2, then dispatches on
		// consoleMode: 0 is the mixer logic below, 1 and 2 have their own handlers, and any other
		// value only updates the direction.
		put(VestaxActions.ACTION_SP_JOGWHEEL_VESTAX, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
        //Vestax specific.
  		  calcJogwheelDirection(ms.getData2());
        // console mode 0: mixer
        if (consoleMode == 0) {
          // The panel may be null. The play button then stays null, and every branch that needs it
          // falls to the non-pitching choice.
          SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
          
          ButtonPlay playButton = null;
          if(sp != null) {
            playButton = sp.getPlayButton();
          }
          
          // set jogwheel mode: data1 16 and 17 select scratching (2), otherwise 0
          if (ms.getData1() == 16 || ms.getData1() == 17) {
            setJogwheelMode(2, playerID);
          } else {
            setJogwheelMode(0, playerID);
          }
          // The mode was just set from data1, so this branch is taken exactly for data1 16 or 17.
          // For example, data1 20 sets mode 0 and goes to the else below.
          if (getJogwheelMode(playerID) == 2) {
            // Touchable case: with the wheel released and a play button state other than 0 or 2,
            // the wheel pitches. If the wheel is pressed, or the state is 0 or 2, it scratches.
            // Example: data1 16, not pressed, state 1 → jogwheelForPitching.
            if (isJogwheelTouchable()) {
              // scratch or pitch
              if (!jogwheelPressed.get(playerID) && playButton != null && playButton.getState() != 2 && playButton.getState() != 0) {
                jogwheelForPitching(playerID, ms);
              } else {
                jogwheelForScratching(ms, playerID);
              }
            } else {
              // Reached only when touchability has been switched off; the action then dispatches
              // on the stored per-player jogwheel mode.
              int mode = getJogwheelMode(playerID);
              if (mode == 1) {
                jogwheelForSearching(playerID, ms);
              } else if (mode == 2) {
                jogwheelForScratching(ms, playerID);
              } else if (mode == 0) {
                if (playButton != null && playButton.getState() != 2 && playButton.getState() != 0) {
                  jogwheelForPitching(playerID, ms);
                } else {
                  jogwheelForFrameSearching(playerID, ms);
                }
              }
            }
          } else {
            // Mode 0: the wheel frame-searches when the player is stopped, paused, or touched with
            // touch enabled. While the player is playing and the wheel is untouched, it pitches
            // instead.
            if (sp != null && (!sp.isPlaying() || sp.getSoundPlayer().isPaused() || 
                (isJogwheelTouchable() && jogwheelPressed.get(playerID)))) {
              jogwheelForFrameSearching(playerID, ms);
            } else {
              jogwheelForPitching(playerID, ms);
            }
          }
        } else if (consoleMode == 1) {
          jogwheelForFAMode(playerID, ms);
        } else if (consoleMode == 2) {
          jogwheelForPlaylistMode(playerID, ms);
        }
        // Runs in every console mode, so after each stroke the last direction equals the one
        // computed from that stroke.
        jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}

  
  
  /**
   * Registered through am.put rather than put. The slider receives the raw data2 byte unscaled, so
   * a fader at 100 sets the slider to 100.
   */
  public void _master() {

    Action masterVolume = new MidiAction() {
      /**
       * set master volume
       */
      @Override
      public void execute(MidiStroke ms, int playerID) {
        MasterEffectsPanel.getInstance().getVolumeGainPanel().getVolumeSlider().setValue(
            ms.getData2());
      }

    };
    am.put(MidiActions.ACTION_MIXER_MASTER_VOLUME, masterVolume);
  }



  @Override
	public void jogwheelDetouched(int playerID) {
		// A drag ends only if one was recorded. In jogwheel mode 2 it also stops scratching and
		// stores -1 as the player's lastTime.
		if (jogwheelDraggingMap.get(playerID)) {
			if (getJogwheelMode(playerID) == 2) {
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				sp.stopScratching();
        //Vestax specific.
				lastTime.put(playerID, -1L);
			}
			// The pressed flag is cleared even when no drag was recorded, so the jogwheel action
			// always sees the release.
			jogwheelDraggingMap.put(playerID, false);
		}	
		//Vestax specific.
		jogwheelPressed.put(playerID, false);
	}
	
  @Override
	public void jogwheelTouched(int playerID) {
		// A touch during an ongoing drag does not restart scratching. In mode 2 the first touch
		// starts scratching, zeroes the offset counter and stores the playback position at the
		// moment of touch.
		if (!jogwheelDraggingMap.get(playerID)) {
			if (getJogwheelMode(playerID) == 2) {
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				sp.startScratching();
				offsetcounterMap.put(playerID, 0);
			    long vinylpositionMSnew = sp.getSoundPlayer().getPositionMS();
			    vinylpositionMS.put(playerID, vinylpositionMSnew);
			}
			jogwheelDraggingMap.put(playerID, true);
		}
		//Vestax specific.
		jogwheelPressed.put(playerID, true);
	}  
  
  //Vestax specific.
  private void loop() {
    //Vestax specific.
    Action setLoopIn = new MidiAction() {
      /**
       * set loop IN Button at vestax
       */
      @Override
      public void execute(MidiStroke ms, int playerID) {
        // The target player comes from the focused-player preference at execute time, and the
        // incoming playerID is ignored. Only strokes with data2 at or above data2PressedValue act.
        // Focus 1 forwards to player 1, and any other focus value goes to player 2.
        int player = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
        
    	int value = ms.getData2();

        // If no generic loop-in action is registered, the lookup returns null and the stroke is
        // dropped.
        MidiAction action = (MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_IN);
        if (value >= data2PressedValue && action != null) {
        	//Vestax specific.
          if (player == 1) {
            action.execute(ms, 1);
          }
          else {
            action.execute(ms, 2);
          }
        }
      }

    };
    put(VestaxActions.ACTION_SP_SET_LOOP_IN_VESTAX, setLoopIn);
    
    //Vestax specific.
    Action setLoopOut = new MidiAction() {
      /**
       * set loop OUT Button at vestax
       */
      @Override
      public void execute(MidiStroke ms, int playerID) {
        // Same focused-player forwarding as loop in, here to the generic loop-out action.
        int player = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
        
        int value = ms.getData2();
        //Vestax specific.
        MidiAction action = (MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_OUT);
        if (value >= data2PressedValue && action != null) {
        	//Vestax specific.
          if (player == 1) {
            action.execute(ms, 1);
          }
          else {
            action.execute(ms, 2);
          }
        }
      }

    };
    put(VestaxActions.ACTION_SP_SET_LOOP_OUT_VESTAX, setLoopOut);
    
    
    //Vestax specific.
    Action setLoopActivate = new MidiAction() {
      /**
       * activate loop at vestax
       */
      @Override
      public void execute(MidiStroke ms, int playerID) {
        // Same focused-player forwarding, to the generic loop-activate action.
        int player = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
        
        int value = ms.getData2();
        //Vestax specific.
        MidiAction action = (MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
        if (value >= data2PressedValue && action != null) {
        	//Vestax specific.
          if (player == 1) {
            action.execute(ms, 1);
          }
          else {
            action.execute(ms, 2);
          }
        }
      }

    };
    put(VestaxActions.ACTION_SP_SET_LOOP_ACTIVATE_VESTAX, setLoopActivate);
    
    //Vestax specific.
    Action loopRangeIncrease = new MidiAction() {
      /**
       * increase loop range at vestax
       */
      @Override
      public void execute(MidiStroke ms, int playerID) {
        // Same focused-player forwarding, to the generic loop-range increase action.
        int player = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
        
        int value = ms.getData2();
        //Vestax specific.
        MidiAction action = (MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
        if (value >= data2PressedValue && action != null) {
        	//Vestax specific.
          if (player == 1) {
            action.execute(ms, 1);
          }
          else {
            action.execute(ms, 2);
          }
        }
      }

    };
    put(VestaxActions.ACTION_SP_SET_LOOP_RANGE_INCREASE_VESTAX, loopRangeIncrease);
    
    //Vestax specific.
    Action loopRangeDecrease = new MidiAction() {
      /**
       * decrease loop range at vestax
       */
      @Override
      public void execute(MidiStroke ms, int playerID) {
        // Same focused-player forwarding, to the generic loop-range decrease action.
        int player = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
        
        int value = ms.getData2();
        //Vestax specific.
        MidiAction action = (MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
        if (value >= data2PressedValue && action != null) {
        	//Vestax specific.
          if (player == 1) {
            action.execute(ms, 1);
          }
          else {
            action.execute(ms, 2);
          }
        }
      }

    };
    put(VestaxActions.ACTION_SP_SET_LOOP_RANGE_DECREASE_VESTAX, loopRangeDecrease);
    
    //Vestax specific.
    Action loopRange4AndLoop = new MidiAction() {
      /**
       * set loop range 4 and activate loop at vestax
       */
      @Override
      public void execute(MidiStroke ms, int playerID) {
        int player = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
        
        int value = ms.getData2();
        //Vestax specific.
        MidiAction action = (MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
        // The 4-beat range, the LED and the activation all go to the focused player. The range is
        // set on every stroke, including those below
        // data2PressedValue.
        ButtonLoopBeat loopBeat = getSoundPlayerPanel(player == 1 ? 1 : 2).getLoopBeatButton();
        loopBeat.setLoopRange(LoopRange.LOOP_RANGE_4);
        if (value >= data2PressedValue && action != null) {
        	//Vestax specific.
          if (player == 1) {
            // The LED gets the inverse of the loop button's selection, read before the activate
            // action runs. For example, an unselected button sends true, and then the activation
            // executes.
            sendMidiOut(mo_p1_loop_4, !loopBeat.isSelected());//set loop 4 led
            action.execute(ms, 1);
          }
          else {
            sendMidiOut(mo_p2_loop_4, !loopBeat.isSelected());//set loop 4 led
            action.execute(ms, 2);
          }
        }
      }

    };
    put(VestaxActions.ACTION_SP_SET_LOOP_RANGE_4_AND_LOOP, loopRange4AndLoop);
  }

  /**
   * data1 107 focuses player 1 and 108 focuses player 2; other values change nothing. The focus
   * lives in the console preferences singleton, which the loop actions read on every stroke.
   */
  private void switchFocusedPlayer() {
    
    //Vestax specific.
    Action switchFocus = new MidiAction() {
      /**
       * switch focus between 2 players at vestax
       */
      @Override
      public void execute(MidiStroke ms, int playerID) {
        if (ms.getData1() == 107) {
          MidiPreferences_VestaxConsole.getInstance().setFocusedPlayer(1);
        }
        if (ms.getData1() == 108) {
          MidiPreferences_VestaxConsole.getInstance().setFocusedPlayer(2);
        }
      }

    };
    put(VestaxActions.ACTION_SWITCH_FOCUSED_PLAYER, switchFocus);
  }
  
  
  /**
   * Each action passes the same stroke to the generic effect action for player 1 and then player
   * 2, so one console control drives both decks.
   */
  private void effects_both_Player() {
    //Vestax specific.
    Action resonance = new MidiAction() {
      /**
       * set both resonance at vestax
       */
      @Override
      public void execute(MidiStroke ms, int playerID) {
        MidiAction action = (MidiAction)getActionMap().get(MidiActions.ACTION_MIXER_EFFECTS_RESONANCE);
        action.execute(ms, 1);
        action.execute(ms, 2);
      }
    };
    put(VestaxActions.ACTION_MIXER_EFFECTS_RESONANCE_PLAYER1_2, resonance);
    
    //Vestax specific.
    Action cutoff = new MidiAction() {
      /**
       * set both cutoff at vestax
       */
      @Override
      public void execute(MidiStroke ms, int playerID) {
        MidiAction action = (MidiAction)getActionMap().get(MidiActions.ACTION_MIXER_EFFECTS_CUTOFF);
        action.execute(ms, 1);
        action.execute(ms, 2);
      }

    };
    put(VestaxActions.ACTION_MIXER_EFFECTS_CUTOFF_PLAYER1_2, cutoff);
    
    //Vestax specific.
    Action flanger = new MidiAction() {
      /**
       * set both flanger at vestax
       */
      @Override
      public void execute(MidiStroke ms, int playerID) {
        MidiAction action = (MidiAction)getActionMap().get(MidiActions.ACTION_MIXER_EFFECTS_FLANGER);
        action.execute(ms, 1);
        action.execute(ms, 2);
      }

    };
    put(VestaxActions.ACTION_MIXER_EFFECTS_FLANGER_PLAYER1_2, flanger);
    
    //Vestax specific.
    Action resonance_onoff = new MidiAction() {
      /**
       * switch both resonance on/off at vestax
       */
      @Override
      public void execute(MidiStroke ms, int playerID) {
        MidiAction action = (MidiAction)getActionMap().get(MidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
        action.execute(ms, 1);
        action.execute(ms, 2);
      }

    };
    put(VestaxActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF_PLAYER1_2, resonance_onoff);
    
    //Vestax specific.
    Action cutoff_onoff = new MidiAction() {
      /**
       * switch both cutoff on/off at vestax
       */
      @Override
      public void execute(MidiStroke ms, int playerID) {
        MidiAction action = (MidiAction)getActionMap().get(MidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        action.execute(ms, 1);
        action.execute(ms, 2);
      }

    };
    put(VestaxActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF_PLAYER1_2, cutoff_onoff);
    
    //Vestax specific.
    Action flanger_onoff = new MidiAction() {
      /**
       * switch both flanger on/off at vestax
       */
      @Override
      public void execute(MidiStroke ms, int playerID) {
        MidiAction action = (MidiAction)getActionMap().get(MidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        action.execute(ms, 1);
        action.execute(ms, 2);
      }

    };
    put(VestaxActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF_PLAYER1_2, flanger_onoff);
  }



  @Override
  protected void actionPitchFader() {
    Action pitchFader = new MidiAction() {
      /**
       * set pitch
       */
      @Override
      public void execute(MidiStroke ms, int playerID) {
    	  
        // The fader is inverted: data2 0 gives 127, 127 gives 0, and 64 gives 63. The result is
        // final so the Runnable below can capture it.
        final int valueSpeed = 127 - ms.getData2();
        int valueSpeedCC = ms.getData2();
        int max = 0x3EF9;
        int midiV = valueSpeedCC * ms.getData1();
        if(MidiPreferences_VestaxConsole.getInstance().isKeySliderActive()) {
          // The pitch slider is updated later through UMSwingUtilities.invokeLater, not inside the
          // MIDI callback itself.
          UMSwingUtilities.invokeLater(new Runnable() {
            public void run() {
              getSoundPlayerPanel(playerID).getPitchSlider().setValue(valueSpeed, true);
            }
          });
        }
        else {
          UMSwingUtilities.invokeLater(new Runnable() {
            public void run() {
              getSoundPlayerPanel(playerID).getPitchSlider().setValue(valueSpeed, true);
            }
          });
        }
      }
      
    };
    put(MidiActions.ACTION_SP_PITCH_FADER, pitchFader);
  }

	@Override
	protected void initListeners() {
    // Console-specific output strokes for the base-class fields. They are all in place before
    // super.initListeners() runs at the end.
    mo_p1_play = new MidiStroke(0x00, 0x90, 0x32);
    mo_p2_play = new MidiStroke(0x00, 0x90, 0x36);
    mo_p1_cue = new MidiStroke(0x00, 0x90, 0x34);
    mo_p2_cue = new MidiStroke(0x00, 0x90, 0x38);
    mo_p1_pause = new MidiStroke(0x00, 0x90, 0x0D);
    mo_p2_pause = new MidiStroke(0x00, 0x90, 0x25);
    mo_p1_encue = new MidiStroke(0x00, 0x90, 0x35);
    mo_p2_encue = new MidiStroke(0x00, 0x90, 0x39);
    mo_p1_sync = new MidiStroke(0x00, 0x90, 0x46);
    mo_p2_sync = new MidiStroke(0x00, 0x90, 0x47);
    mo_p1_mon = new MidiStroke(0x00, 0x90, 0x48);
    mo_p2_mon = new MidiStroke(0x00, 0x90, 0x49);
    mo_p1_isVinyl = new MidiStroke(0x00, 0x90, 0x6B);
    mo_p2_isVinyl = new MidiStroke(0x00, 0x90, 0x6C);
    mo_p1_key = new MidiStroke(0x00, 0x90, 0x44);
    mo_p2_key = new MidiStroke(0x00, 0x90, 0x45);
    mo_p1_loop_in = new MidiStroke(0x00, 0x90, 0x62);
    mo_p1_loop_out = new MidiStroke(0x00, 0x90, 0x63);
    mo_p1_loop_beat = new MidiStroke(0x00, 0x90, 0x64);
    mo_p2_loop_in = new MidiStroke(0x00, 0x90, 0x62);
    mo_p2_loop_out = new MidiStroke(0x00, 0x90, 0x63);
    mo_p2_loop_beat = new MidiStroke(0x00, 0x90, 0x64);
    // These are the loop-4 LED strokes sent by the loop-range-4 action.
    mo_p1_loop_4 = new MidiStroke(0x00, 0x90, 0x42);
    mo_p2_loop_4 = new MidiStroke(0x00, 0x90, 0x43);
    mo_p1_flanger_onoff = new MidiStroke(0x00, 0x90, 0x53);
    mo_p2_flanger_onoff = new MidiStroke(0x00, 0x90, 0x54);
    mo_p1_cutoff_onoff = new MidiStroke(0x00, 0x90, 0x56);
    mo_p2_cutoff_onoff = new MidiStroke(0x00, 0x90, 0x57);
    mo_p1_resonance_onoff = new MidiStroke(0x00, 0x90, 0x59);
    mo_p2_resonance_onoff = new MidiStroke(0x00, 0x90, 0x5A);

    // Browser strokes use a different status byte from the button strokes above.
    mo_files = new MidiStroke(0x00, 0xB0, 0x16);
    mo_folders = new MidiStroke(0x00, 0xB0, 0x12);

    super.initListeners();

  }

  /**
   * Player state events are accepted but change nothing in this mapping.
   */
  @Override
  public void playerStateChanged(SolvaToEvent solvaToEvent) {
  }
  
  @Override
  public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

  }
  
  @Override
  public void preferenceChange(PreferenceChangeEvent evt) {
    // Only the vinyl-mode key reacts. Vinyl mode sets jogwheel mode 2 on both players, otherwise
    // mode 0. A mixer-mode jogwheel stroke resets the mode from its data1, so this setting holds
    // only until the next such stroke.
    if (evt.getKey().equals("sp.change_vinyl_mode")) {
      if (SystemPreferences.getInstance().isVinylMode()) {
        setJogwheelMode(2, 1);
        setJogwheelMode(2, 2);
      }
      else {
        setJogwheelMode(0, 1);
        setJogwheelMode(0, 2);
      }
      
      // Vestax specific.
      sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
      sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
    }
  }
  
}
