/*
 * Maps incoming MIDI strokes from a two-deck controller onto the mixer, pitch faders, jogwheels,
 * effects and sampler, and sends LED states back to the device as note-on strokes. The constructor
 * tunes inherited jogwheel settings, resets per-deck state, registers GUI listeners that mirror
 * button states onto LEDs, and then clears every LED. createDefaultActions registers one
 * MidiStrokeAction per control id, and each action reads data1/data2 of the incoming stroke. The
 * actions share the mutable per-deck state in selectedEffect, selectedSample and the two jogwheel
 * arrays. selectedEffect decides which of flanger, cutoff or resonance the effect knob, the effect
 * button and the effect LED act on.
 */
package com.solvato.midi.americanAudio.vms4;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.controls.UMInputMap;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.preferences.SystemPreferences;
import com.solvato.target.Action2;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.ChannelMixerLeft;
import com.solvato.widgets.mixer.ChannelMixerPart_AC;
import com.solvato.widgets.mixer.ChannelMixerRight;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CutoffOnOffButton;
import com.solvato.widgets.mixer.elements.FlangerOnOffButton;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.mixer.elements.ResonanceOnOffButton;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.ui.UMToggleButton;

import java.util.Arrays;
import java.util.HashMap;

import javax.sound.midi.Receiver;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ActionMap_VMS4 extends AbstractMidiController
{
  /**
   * Output stroke for the deck 2 vinyl LED. The deck 1 counterpart, mo_p1_isVinyl, is an inherited
   * field.
   */
  private MidiStroke mo_p2_vinyl;
  /**
   * Effect LED strokes for each deck. mo_numbers is a single shared stroke whose data1 is
   * rewritten before every send, so one instance drives many numbered LEDs.
   */
  MidiStroke mo_p1_effect_on_off;
  MidiStroke mo_p2_effect_on_off;
  MidiStroke mo_numbers;
  
  /**
   * Kept as fields so refreshEffectLED can read their selection state when it recomputes the
   * effect LEDs.
   */
  private FlangerOnOffButton b_flanger1;
  private FlangerOnOffButton b_flanger2;
  private CutoffOnOffButton b_cutOff1;
  private CutoffOnOffButton b_cutOff2;
  private ResonanceOnOffButton b_resonance1;
  private ResonanceOnOffButton b_resonance2;
  
  public ActionMap_VMS4(Receiver receiver, int playerID)
  {
    super(receiver, playerID);
    
    // Device-specific values for the inherited jogwheel and button handling. A data2 of 127 counts
    // as "pressed" in the press checks below.
    calcJogwheelPitchingSpeedOffsetByTime = false;
    jogwheelPitchingOffset = 0;
    jogwheelSensityFrameSearching = 14;
    jogwheelPitchingSpeedOffset = 10;
    data2PressedValue = 127;
    jogwheelPitchingSpeedOffsetMaxDuration = 127;
    rotaryMaxValue = 600.0D;
    setScratchSensitivityValue(8.0D);
    setJogwheelTouchable(true);

    
    // -1 means no high byte or previous position has been received yet, so the jogwheel action
    // ignores low bytes and skips the first movement. The arrays are indexed by playerID 0..2.
    Arrays.fill(jogwheelHighByte, -1);
    Arrays.fill(jogwheelPosition, -1);
    // Both decks start on effect 0 (flanger) so the listeners and refreshEffectLED can unbox
    // selectedEffect.get(1) and get(2) without a null.
    for (int playerId_ : new int[] { 1, 2 }) {
      selectedEffect.put(Integer.valueOf(playerId_), Integer.valueOf(0));
    }
    // initListeners must run before cleanupDisplay, because refreshEffectLED reads the
    // b_flanger/b_cutOff/b_resonance fields that initListeners assigns.
    initListeners();
    initConsoleButtons();
    
    //clear all LEDs
    cleanupDisplay();
  }
  
  @Override
  public void initListeners()
  {
    // The strokes are assigned before super.initListeners() so they already hold these note
    // numbers when the superclass setup runs.
    mo_p1_isVinyl =     new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 39);
    mo_p2_vinyl =     new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 73);
    mo_p1_cue =       new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 12);
    mo_p2_cue =       new MidiStroke(2, 0, MidiKeymap.MIDI_NOTE_ON, 46);
    mo_p1_play =      new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 13);
    mo_p2_play =      new MidiStroke(2, 0, MidiKeymap.MIDI_NOTE_ON, 47);
    mo_p1_pause =     new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 14);
    mo_p2_pause =     new MidiStroke(2, 0, MidiKeymap.MIDI_NOTE_ON, 48);
    mo_p1_pitchbend_up =  new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 16);
    mo_p2_pitchbend_up =  new MidiStroke(2, 0, MidiKeymap.MIDI_NOTE_ON, 50);
    mo_p1_pitchbend_down =  new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 15);
    mo_p2_pitchbend_down =  new MidiStroke(2, 0, MidiKeymap.MIDI_NOTE_ON, 49);
    mo_p1_sync =      new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 22);
    mo_p2_sync =      new MidiStroke(2, 0, MidiKeymap.MIDI_NOTE_ON, 56);
    mo_p1_loop_beat =   new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 34);
    mo_p2_loop_beat =   new MidiStroke(2, 0, MidiKeymap.MIDI_NOTE_ON, 68);
    mo_p1_loop_in =     new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 31);
    mo_p2_loop_in =     new MidiStroke(2, 0, MidiKeymap.MIDI_NOTE_ON, 65);
    mo_p1_loop_out =    new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 32);
    mo_p2_loop_out =    new MidiStroke(2, 0, MidiKeymap.MIDI_NOTE_ON, 66);
    mo_p1_mon =     new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 43);
    mo_p2_mon =       new MidiStroke(2, 0, MidiKeymap.MIDI_NOTE_ON, 77);
    mo_p1_effect_on_off =   new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 27);
    mo_p2_effect_on_off =   new MidiStroke(2, 0, MidiKeymap.MIDI_NOTE_ON, 61);
    mo_numbers =      new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 18);
    
    super.initListeners();
    
    ChannelMixerLeft mixer1 = MixerPanel.getInstance().mixerPlayer1;
    ChannelMixerRight mixer2 = MixerPanel.getInstance().mixerPlayer2;
    
    // Each of the six effect listeners sends "on" only when its button turns on while its effect
    // index (0 flanger, 1 cutoff, 2 resonance) is the one selected for that deck. Every other mode
    // change sends "off" to that deck's effect LED.
    b_flanger1 = mixer1.getFlangerOnOffButton();
    b_flanger1.addObservableButtonListener(new ObservableButtonListener()
    {
      @Override
      public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
        if ((buttonState.equals(ObservableButtonStates.STATE_ON)) && (selectedEffect.get(Integer.valueOf(1)).intValue() == 0)) {
          sendMidiOut(mo_p1_effect_on_off, true);
        } else
          sendMidiOut(mo_p1_effect_on_off, false);
      }
    });
    b_flanger2 = mixer2.getFlangerOnOffButton();
    b_flanger2.addObservableButtonListener(new ObservableButtonListener()
    {
      @Override
      public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
        if ((buttonState.equals(ObservableButtonStates.STATE_ON)) && (selectedEffect.get(Integer.valueOf(2)).intValue() == 0)) {
          sendMidiOut(mo_p2_effect_on_off, true);
        } else
          sendMidiOut(mo_p2_effect_on_off, false);
      }
    });
    b_cutOff1 = mixer1.getCutoffOnOffButton();
    b_cutOff1.addObservableButtonListener(new ObservableButtonListener()
    {
      @Override
      public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
        if ((buttonState.equals(ObservableButtonStates.STATE_ON)) && (selectedEffect.get(Integer.valueOf(1)).intValue() == 1)) {
          sendMidiOut(mo_p1_effect_on_off, true);
        } else
          sendMidiOut(mo_p1_effect_on_off, false);
      }
    });
    b_cutOff2 = mixer2.getCutoffOnOffButton();
    b_cutOff2.addObservableButtonListener(new ObservableButtonListener()
    {
      @Override
      public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
        if ((buttonState.equals(ObservableButtonStates.STATE_ON)) && (selectedEffect.get(Integer.valueOf(2)).intValue() == 1)) {
          sendMidiOut(mo_p2_effect_on_off, true);
        } else
          sendMidiOut(mo_p2_effect_on_off, false);
      }
    });
    b_resonance1 = mixer1.getResonanceOnOffButton();
    b_resonance1.addObservableButtonListener(new ObservableButtonListener()
    {
      @Override
      public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
        if ((buttonState.equals(ObservableButtonStates.STATE_ON)) && (selectedEffect.get(Integer.valueOf(1)).intValue() == 2)) {
          sendMidiOut(mo_p1_effect_on_off, true);
        } else
          sendMidiOut(mo_p1_effect_on_off, false);
      }
    });
    b_resonance2 = mixer2.getResonanceOnOffButton();
    b_resonance2.addObservableButtonListener(new ObservableButtonListener()
    {
      @Override
      public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
        if ((buttonState.equals(ObservableButtonStates.STATE_ON)) && (selectedEffect.get(Integer.valueOf(2)).intValue() == 2)) {
          sendMidiOut(mo_p2_effect_on_off, true);
        } else
          sendMidiOut(mo_p2_effect_on_off, false);
      }
    });
    SamplePlayerWidget samplePlayerWidget = WidgetManager.getInstance().samplePlayerWidget1;
    SamplePlayerPanel samplePlayerPanel = samplePlayerWidget.samplePlayerPanel;
    final UMToggleButton[] buttons = samplePlayerPanel.slotButtons;
    
    // Mirrors up to eight sampler slot buttons onto LEDs. Slots 0..3 use data1 18..21 and slots
    // 4..7 use 48+i, so slot 5 uses 53.
    for (int i = 0; (i < 8) && (i < buttons.length); i++) {
      int data1 = i < 4 ? 18 + i : 48 + i;
      // A final copy is needed for the anonymous listener to capture the per-iteration note
      // number.
      final int data2 = data1;
      buttons[i].addChangeListener(new ChangeListener()
      {
        @Override
        public final void stateChanged(ChangeEvent e) {
          // Sends "off" if the event source isn't an AbstractButton.
          boolean selected = ((e.getSource() instanceof AbstractButton)) && (((AbstractButton)e.getSource()).isSelected());
          mo_numbers.setData1(data2);
          sendMidiOut(mo_numbers, selected);
        }
      });
    }
  }
  
  @Override
  public void createDefaultActions()
  {
    // The device-specific actions are registered after the superclass defaults.
    super.createDefaultActions();
    _master();
    _pflMix();
    _useNextPitchRange();
    effect();
    _sampler();
  }
  
  public void _master()
  {
    put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        ((PotiAbstract) MasterEffectsPanel.getInstance().masterVolumeGainPanel.potiMasterVolume).setValueMidi(ms.getData2());
      }
    });
  }
  
  @Override
  public void _panning()
  {
    Action action = new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        // playerID 1 or lower drives deck 1 and 2 or higher drives deck 2, so 0 or a negative id
        // moves both pan pots.
        if (playerID <= 1) {
          MixerPanel.getInstance().mixerPlayer1.getPanPoti().setValueMidi(ms.getData2());
        }
        if ((playerID >= 2) || (playerID <= 0)) {
          MixerPanel.getInstance().mixerPlayer2.getPanPoti().setValueMidi(ms.getData2());
        }
      }
    };
    put(MidiActionIds.ACTION_MIXER_PAN, action);
  }
  
  @Override
  public void _crossfader()
  {
    put(MidiActionIds.ACTION_MIXER_CROSSFADER, new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        // The crossfader direction is inverted: data2 0 sets 127 and data2 127 sets 0.
        MixerPanel.getInstance().channelMixerMid.crossfader.setFromMidi(127 - ms.getData2());
      }
    });
  }
  
  @Override
  public void _jogwheel()
  {
    put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        if (!jogwheelEnable) return;
        // Odd data1 carries the high 7 bits and even data1 the low 7 bits of a 14-bit position
        // (0..16383). A low byte is used only after a high byte has arrived for that deck.
        if (ms.getData1() % 2 == 1) {
          jogwheelHighByte[playerID] = (ms.getData2() << 7);
        } else if (jogwheelHighByte[playerID] >= 0) {
          int valueLow = jogwheelHighByte[playerID] + ms.getData2();
          if (jogwheelPosition[playerID] >= 0) {
            // The step is the change since the last position. The loops below wrap it across the
            // 0/16383 boundary. For example, previous 16380 and new 3 give -16377, plus 16384, so
            // 7.
            int diff = valueLow - jogwheelPosition[playerID];
            
            // wrap the 14-bit position difference into -8192..8192
            for (; diff > 8192; diff -= 16384) {}
            for (; diff < -8192; diff += 16384) {}
            // The signed step is shifted by data2CenterValue to mimic a relative centre-based jog
            // value for the direction calculation.
            calcJogwheelDirection(diff + data2CenterValue);
            // consoleMode 0 is normal deck control, and 1 and 2 route the wheel to the other
            // navigation modes. Any other value only updates the stored position.
            if (consoleMode == 0) {
              SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
              ButtonPlay b_play = null;
              if (sp != null) b_play = sp.buttonPlay;
              if (SystemPreferences.getInstance().isVinylMode()) {
                // In vinyl mode an untouched wheel on a deck whose play button mode is neither 0
                // nor 2 pitches, with the step scaled by (diff+9)/10, so 25 gives 3 and -25 gives
                // -1. Otherwise the wheel scratches.
                if ((!jogwheelPressed.get(playerID).booleanValue()) && (b_play != null)
                  && (b_play.buttonMode != 2) && (b_play.buttonMode != 0))
                  jogwheelForPitching(playerID, (diff + 9) / 10);
                else
                  jogwheelForScratching(playerID, diff);
              } else if (sp != null) {
                // Outside vinyl mode a playing deck that isn't frame-searching pitches with the
                // raw step. Otherwise the wheel searches frames.
                if ((sp.player.isPlaying()) && (!sp.player.isFrameSearching()))
                  jogwheelForPitching(playerID, diff);
                else
                  jogwheelForFrameSearching(playerID, diff);
              } else {
                jogwheelForPitching(playerID, diff);
              }
            } else if (consoleMode == 1) {
              jogwheelForFAMode(playerID, diff);
            } else if (consoleMode == 2) {
              jogwheelForPlaylistMode(playerID, diff);
            }
          }
          // Stored even on the first message, so the next low byte has a reference to diff
          // against.
          jogwheelPosition[playerID] = valueLow;
        }
      }
    });
  }
  
  @Override
  public void _switchVinylCDMode()
  {
    put(MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE, new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        // Only a press (data2 at least data2PressedValue) toggles the global vinyl preference.
        // Releases are ignored.
        if (ms.getData2() >= data2PressedValue) {
          boolean switchVinylMode = !SystemPreferences.getInstance().isVinylMode();
          SystemPreferences.getInstance().setVinylMode(switchVinylMode);
          refreshVinylLED();
        }
      } });
  }
  


  protected void effect()
  {
    put(MidiInputMap_VMS4.MidiInputAction.ACTION_MIXER_EFFECT_SELECT, new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        // data2 is folded to 0..2, so data2 4 selects 1 (cutoff).
        int effect = ms.getData2() % 3;
        
        selectedEffect.put(playerID, effect);
        refreshEffectLED(playerID);
        
        // Lights the one LED matching the chosen effect among four numbered LEDs: 23..26 for deck
        // 1, 57..60 otherwise. Index 3 never matches, so it is always sent off.
        for (int i = 0; i < 4; i++) {
          mo_numbers.setData1(playerID == 1 ? 23 + i : 57 + i);
          sendMidiOut(mo_numbers, i == effect);
        }
      }
    });
    put(MidiInputMap_VMS4.MidiInputAction.ACTION_MIXER_EFFECT_CONTROL, new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        // playerID 1 picks deck 1's mixer and every other id picks deck 2's.
        ChannelMixerPart_AC mixer = playerID == 1 ? MixerPanel.getInstance().mixerPlayer1 : MixerPanel.getInstance().mixerPlayer2;
        
        PotiAbstract poti = null;
        // Falls back to effect 0 when the deck has no entry. Any value other than 0 or 1 selects
        // resonance.
        switch (selectedEffect.containsKey(Integer.valueOf(playerID)) ? 
          selectedEffect.get(Integer.valueOf(playerID)).intValue() : 0)
        {
        case 0: 
          poti = mixer.getFlangerPoti();
          break;
        case 1: 
          poti = mixer.getCutoffPoti();
          break;
        case 2: 
        default: 
          poti = mixer.getResonancePoti();
        }
        
        poti.setValueMidi(ms.getData2());
      }
    });
    put(MidiInputMap_VMS4.MidiInputAction.ACTION_MIXER_EFFECT_ONOFF, new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        // On a press, flips the on/off button of whichever effect is selected for that deck.
        // Releases are ignored.
        if (ms.getData2() >= data2PressedValue) {
          ChannelMixerPart_AC ac = playerID == 1 ? MixerPanel.getInstance().mixerPlayer1 : MixerPanel.getInstance().mixerPlayer2;
          
          SoundPlayerToggleButton b = null;
          switch (selectedEffect.containsKey(Integer.valueOf(playerID)) ? 
            selectedEffect.get(Integer.valueOf(playerID)).intValue() : 0)
          {
          case 0: 
            b = ac.getFlangerOnOffButton();
            break;
          case 1: 
            b = ac.getCutoffOnOffButton();
            break;
          case 2: 
          default: 
            b = ac.getResonanceOnOffButton();
          }
          
          b.setSelected(!b.isSelected());
        }
      }
    });
  }
  
  @Override
  public void _sampler()
  {
    super._sampler();
    
    put(MidiInputMap_VMS4.MidiInputAction.ACTION_SAMPLEPLAYER_SELECT, new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        // data2 is folded to 0..15 and stored 1-based, so data2 17 gives sample 1 and
        // selectedSample 2.
        int sample = ms.getData2() % 16;
        
        selectedSample = (sample + 1);
        
        // Lights the LED for the chosen sample among eight: 23..26, then 57..60 for i 4..7.
        // Samples 8..15 light none of them.
        for (int i = 0; i < 8; i++) {
          mo_numbers.setData1(i < 4 ? 23 + i : 53 + i);
          sendMidiOut(mo_numbers, i == sample);
        }
      }
    });
    put(MidiInputMap_VMS4.MidiInputAction.ACTION_SAMPLEPLAYER_ONOFF, new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        // Builds the target action id from the slot-1 "on" id. It keeps the text before its last
        // '1', then appends selectedSample and "_on" for a press or "_off" otherwise. With
        // selectedSample 3, a press yields that prefix plus "3_on".
        String action_id = Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id;
        action_id = action_id.substring(0, action_id.lastIndexOf('1'));
        action_id = action_id + selectedSample + (ms.getData2() >= data2PressedValue ? "_on" : "_off");
        
        UMInputMap.getInstance().getComponentActionMap().get(action_id).actionPerformed(null);
      }
    });
  }
  
  @Override
  public void _pitch()
  {
    Action action = new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        // The pitch fader is inverted, so data2 0 sets 127.
        int value = 127 - ms.getData2();
        
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        sp.faderPitch.setValueFromMidi(value);
      }
    };
    put(MidiActionIds.ACTION_SP_PITCH_FADER, action);
  }
  
  @Override
  public void _pitchValueFineUp()
  {
    put(MidiActionIds.ACTION_SP_PITCH_VALUE_UP, new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        // Each stroke moves the fader one minor tick, whatever its data2. The down action below
        // works the same way.
        sp.faderPitch.increaseValueByMinorTickSpacing();
      } });
  }
  
  @Override
  public void _pitchValueFineDown()
  {
    Action action = new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        sp.faderPitch.decreaseValueByMinorTickSpacing();
      }
    };
    put(MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN, action);
  }
  
  @Override
  public void _mute()
  {
    Action action = new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        MuteButton m = null;
        if (playerID == 1) {
          m = MixerPanel.getInstance().getChannelMixer(1).getMuteButton();
        } else if (playerID == 2) {
          m = MixerPanel.getInstance().getChannelMixer(2).getMuteButton();
        }
        // Any NOTE_ON command mutes. Any other command, such as note-off, unmutes.
        m.setSelected(ms.getShortMessage().getCommand() == MidiKeymap.MIDI_NOTE_ON);
      }
    };
    put(MidiActionIds.ACTION_MIXER_MUTE, action);
  }
  
  @Override
  public void _gain()
  {
    Action action = new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        int value = ms.getData2();
        
        PotiAbstract poti = null;
        // playerID 1 drives deck 1 and any other id drives deck 2. The three EQ actions below use
        // the same rule.
        if (playerID == 1) {
          poti = MixerPanel.getInstance().mixerPlayer1.getGainPoti();
        } else {
          poti = MixerPanel.getInstance().mixerPlayer2.getGainPoti();
        }
        poti.setValueMidi(value);
      } };
    // Registered through the action map directly rather than through put.
    am.put(MidiActionIds.ACTION_MIXER_GAIN, action);
  }
  
  @Override
  public void _eq()
  {
    Action action = new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        int value = ms.getData2();
        
        PotiAbstract poti = null;
        if (playerID == 1) {
          poti = MixerPanel.getInstance().mixerPlayer1.getHighPoti();
        } else {
          poti = MixerPanel.getInstance().mixerPlayer2.getHighPoti();
        }
        poti.setValueMidi(value);
      } };
    am.put(MidiActionIds.ACTION_MIXER_EQ_HIGH, action);
    
    action = new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        int value = ms.getData2();
        
        PotiAbstract poti = null;
        if (playerID == 1) {
          poti = MixerPanel.getInstance().mixerPlayer1.getMidPoti();
        } else {
          poti = MixerPanel.getInstance().mixerPlayer2.getMidPoti();
        }
        poti.setValueMidi(value);
      } };
    am.put(MidiActionIds.ACTION_MIXER_EQ_MID, action);
    
    action = new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        int value = ms.getData2();
        
        PotiAbstract poti = null;
        if (playerID == 1) {
          poti = MixerPanel.getInstance().mixerPlayer1.getLowPoti();
        } else {
          poti = MixerPanel.getInstance().mixerPlayer2.getLowPoti();
        }
        poti.setValueMidi(value);
      } };
    am.put(MidiActionIds.ACTION_MIXER_EQ_LOW, action);
  }
  
  private void _eqKill()
  {
    Action action = new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {
        // Each stroke toggles the deck's kill button whatever its data2. PlayerIDs other than 1
        // and 2 leave b null and do nothing. The mid and low kill actions below follow the same
        // pattern.
        ms.getData2();
        SoundPlayerToggleButton b = null;
        if (playerID == 1) {
          ChannelMixerLeft mixer = MixerPanel.getInstance().mixerPlayer1;
          b = mixer.getKillEQHighButton();
        } else if (playerID == 2) {
          ChannelMixerRight mixer = MixerPanel.getInstance().mixerPlayer2;
          b = mixer.getKillEQHighButton();
        }
        if (b != null) b.setSelected(!b.isSelected());
      }
    };
    put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, action);
    
    action = new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        ms.getData2();
        
        SoundPlayerToggleButton b = null;
        if (playerID == 1) {
          ChannelMixerPart_AC mixer = MixerPanel.getInstance().mixerPlayer1;
          b = mixer.getKillEQMidButton();
        } else if (playerID == 2) {
          ChannelMixerPart_AC mixer = MixerPanel.getInstance().mixerPlayer2;
          b = mixer.getKillEQMidButton();
        }
        if (b != null) b.setSelected(!b.isSelected());
      }
    };
    put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, action);
    
    action = new MidiStrokeAction()
    {
      @Override
      public final void actOnStroke(MidiStroke ms, int playerID) {
        ms.getData2();
        SoundPlayerToggleButton b = null;
        if (playerID == 1) {
          ChannelMixerPart_AC mixer = MixerPanel.getInstance().mixerPlayer1;
          b = mixer.getKillEQLowButton();
        } else if (playerID == 2) {
          ChannelMixerPart_AC mixer = MixerPanel.getInstance().mixerPlayer2;
          b = mixer.getKillEQLowButton();
        }
        if (b != null) b.setSelected(!b.isSelected());
      }
    };
    put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, action);
  }
  
  /**
   * jogwheelHighByte holds each deck's high byte already shifted left by 7, or -1.
   * jogwheelPosition holds its last 14-bit position, or -1. Both are indexed by playerID.
   */
  int[] jogwheelHighByte = new int[3];
  int[] jogwheelPosition = new int[3];
  /**
   * Maps playerID to the selected effect: 0 flanger, 1 cutoff, 2 resonance.
   */
  HashMap<Integer, Integer> selectedEffect = new HashMap(2);
  /**
   * 1-based sampler slot used to build the slot action id.
   */
  int selectedSample = 1;
  
  void refreshEffectLED(int playerID)
  {
    // Uses the same player rule as panning, so -1 refreshes both decks. The LED is on only when
    // the selected effect's button is selected.
    if (playerID <= 1) {
      int effect_1 = selectedEffect.get(Integer.valueOf(1)).intValue();
      sendMidiOut(mo_p1_effect_on_off, ((effect_1 == 0) && (b_flanger1.isSelected())) || ((effect_1 == 1) && (b_cutOff1.isSelected())) || ((effect_1 == 2) && (b_resonance1.isSelected())));
    }
    if ((playerID >= 2) || (playerID <= 0)) {
      int effect_2 = selectedEffect.get(Integer.valueOf(2)).intValue();
      sendMidiOut(mo_p2_effect_on_off, ((effect_2 == 0) && (b_flanger2.isSelected())) || ((effect_2 == 1) && (b_cutOff2.isSelected())) || ((effect_2 == 2) && (b_resonance2.isSelected())));
    }
  }
  @Override
  public void refreshVinylLED() {
    // Both deck LEDs show the same global vinyl flag.
    boolean isVinylMode = SystemPreferences.getInstance().isVinylMode();
    
    sendMidiOut(mo_p1_isVinyl, isVinylMode);
    sendMidiOut(mo_p2_vinyl, isVinylMode);
  }
  
  @Override
  public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {}
  
  private void refreshMonitorLEDs() {
    // The monitor buttons are inherited fields and are null-checked before their state is sent.
    if (b_mon1 != null) sendMidiOut(mo_p1_mon, b_mon1.isSelected());
    if (b_mon2 != null) sendMidiOut(mo_p2_mon, b_mon2.isSelected());
  }
  
  private void cleanupDisplay() {
    MidiStroke ms = new MidiStroke();
    // Sends note-on with value 0 for notes 12..77, which covers every note number used by the
    // output strokes above. It then re-lights the LEDs whose state is known.
    for (int note = 12; note <= 77; note++) {
      ms.setMidiValues(0, MidiKeymap.MIDI_NOTE_ON, note, 0);
      sendMidiOut(ms);
    }
    
    refreshEffectLED(-1);
    refreshVinylLED();
    refreshMonitorLEDs();
  }
}
