/*
 * Translates MIDI messages from a VMS4 controller into changes on the mixer, sound players,
 * effects and sample player, and drives the controller's LEDs from the application's state. The
 * constructor first tunes the inherited jogwheel settings. It then defines the outgoing LED
 * strokes and attaches listeners to the effect and sample slot buttons, so that GUI changes light
 * LEDs. Last, it clears the display and resends the current state. Each registered MidiAction
 * receives the stroke and a controlID that picks player 1 or 2. The actions share selectedEffect,
 * selectedSample and the per-player jogwheel arrays.
 */
package com.solvato.midi.americanAudio.vms4;

import com.solvato.action.ControlAction;
import com.solvato.gui.components.ButtonState;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.controls.UMInputMap;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiConstants2;
import com.solvato.midi.MidiStroke;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.ChannelMixerLeft;
import com.solvato.widgets.mixer.ChannelMixerRight;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CutoffOnOffButton;
import com.solvato.widgets.mixer.elements.FlangerOnOffButton;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.mixer.elements.ResonanceOnOffButton;
import com.solvato.widgets.ui.UMToggleButton;

import java.util.Arrays;
import java.util.HashMap;

import javax.sound.midi.Receiver;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * MIDI action map for the VMS4 controller.
 */
public class ActionMap_VMS4 extends AbstractMidiMapping {

  // Buttons
  private MidiStroke mo_p2_vinyl;
  /**
   * Shared by every number LED: callers rewrite its data1 and send it right away, so a send must
   * directly follow its setData1.
   */
  private MidiStroke mo_p1_effect_on_off;
  private MidiStroke mo_p2_effect_on_off;
  private MidiStroke mo_numbers;

  /**
   * Held so refreshEffectLED can read each effect button's state; they are only set in
   * initListeners, which therefore has to run before any LED refresh.
   */
  private FlangerOnOffButton b_flanger1;
  private FlangerOnOffButton b_flanger2;
  private CutoffOnOffButton b_cutOff1;
  private CutoffOnOffButton b_cutOff2;
  private ResonanceOnOffButton b_resonance1;
  private ResonanceOnOffButton b_resonance2;

  /**
   * Indexed by controlID, so the size of 3 covers players 1 and 2. It holds the last high part
   * already shifted left by 7 (data2 5 becomes 640), and -1 means no high part has arrived yet.
   */
  private int[] jogwheelHighByte = new int[3];
  /**
   * Last 14 bit position per player; -1 means none yet, so the first full reading is only recorded
   * and produces no movement.
   */
  private int[] jogwheelPosition = new int[3];

  /**
   * Per player, the effect addressed by the effect knob and effect button: 0 flanger, 1 cutoff,
   * anything else resonance.
   */
  private HashMap<Integer, Integer> selectedEffect = new HashMap<>(2);
  /**
   * One-based slot number appended to the sampler on/off action id; the select action keeps it in
   * 1 to 16.
   */
  private int selectedSample = 1;

  /**
   * Instantiates a new VMS4 action map.
   * 
   * @param output
   *          the output
   * @param controlID
   *          the control id
   */
  public ActionMap_VMS4(Receiver output, int controlID) {
    super(output, controlID);
    calcJogwheelPitchingSpeedOffsetByTime = false;
    jogwheelPitchingOffset = 0;
    jogwheelSensityFrameSearching = 14;
    jogwheelPitchingSpeedOffset = 10;
    // With 127, the press-only actions in this class (vinyl switch, effect on/off, sampler on/off)
    // react only to a full data2 of 127.
    data2PressedValue = 127;
    jogwheelPitchingSpeedOffsetMaxDuration = 127;
    rotaryMaxValue = 600;
    setScratchSensitivityValue(8);
    setJogwheelTouchable(true);

    // -1 marks both jogwheel arrays as empty, so the jogwheel action waits for a high part and
    // then for a first position.
    Arrays.fill(jogwheelHighByte, -1);
    Arrays.fill(jogwheelPosition, -1);
    // Seeding both players with flanger keeps selectedEffect.get(1) and get(2) from returning null
    // inside the button listeners and refreshEffectLED.
    for (int x : new int[] { 1, 2 }) {
      selectedEffect.put(x, 0);
    }

    // initListeners must come before cleanupDisplay, because cleanupDisplay reads the effect
    // buttons and LED strokes that it sets up.
    initListeners();
    initConsoleButtons();

    // Runs last so that the controller starts with all LEDs off and then shows the current effect,
    // vinyl and monitor state.
    cleanupDisplay();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.solvato.midi.AbstractMidiMapping#initListeners()
   */
  @Override
  protected void initListeners() {

    // LEDs

    mo_p1_isVinyl = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 0x27);
    mo_p2_vinyl = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 0x49);

    mo_p1_cue = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 0x0C);
    mo_p2_cue = new MidiStroke(2, 0, MidiConstants2.MIDI_NOTE_ON, 0x2E);

    mo_p1_play = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 0x0D);
    mo_p2_play = new MidiStroke(2, 0, MidiConstants2.MIDI_NOTE_ON, 0x2F);

    mo_p1_pause = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 0x0E);
    mo_p2_pause = new MidiStroke(2, 0, MidiConstants2.MIDI_NOTE_ON, 0x30);

    mo_p1_pitchbend_up = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 0x10);
    mo_p2_pitchbend_up = new MidiStroke(2, 0, MidiConstants2.MIDI_NOTE_ON, 0x32);
    mo_p1_pitchbend_down = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 0x0F);
    mo_p2_pitchbend_down = new MidiStroke(2, 0, MidiConstants2.MIDI_NOTE_ON, 0x31);

    mo_p1_sync = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 0x16);
    mo_p2_sync = new MidiStroke(2, 0, MidiConstants2.MIDI_NOTE_ON, 0x38);

    mo_p1_loop_beat = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 0x22);
    mo_p2_loop_beat = new MidiStroke(2, 0, MidiConstants2.MIDI_NOTE_ON, 0x44);
    mo_p1_loop_in = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 0x1F);
    mo_p2_loop_in = new MidiStroke(2, 0, MidiConstants2.MIDI_NOTE_ON, 0x41);
    mo_p1_loop_out = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 0x20);
    mo_p2_loop_out = new MidiStroke(2, 0, MidiConstants2.MIDI_NOTE_ON, 0x42);

    mo_p1_mon = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 0x2B);
    mo_p2_mon = new MidiStroke(2, 0, MidiConstants2.MIDI_NOTE_ON, 0x4D);

    mo_p1_effect_on_off = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 0x1B);
    mo_p2_effect_on_off = new MidiStroke(2, 0, MidiConstants2.MIDI_NOTE_ON, 0x3D);

    // The data1 given here is only an initial value; each user of mo_numbers overwrites it before
    // sending.
    mo_numbers = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 0x12);

    // ----------------------------------------

    // input signals from controller

    super.initListeners();

    // ActionListeners

    final ChannelMixerLeft mixer1 = MixerPanel.getInstance().getLeftChannel();
    final ChannelMixerRight mixer2 = MixerPanel.getInstance().getRightChannel();

    // The player 1 effect LED lights only while the flanger is on and the flanger is the selected
    // effect. When the flanger goes off, the LED goes off.
    b_flanger1 = mixer1.getFlangerButton();
    b_flanger1.addObservableButtonListener(new ObservableButtonListener() {
      @Override
      public void buttonModeChanged(ObservableButton sender, ButtonState newMode) {
        sendMidiOut(mo_p1_effect_on_off,
                newMode.equals(ButtonState.STATE_ON) && selectedEffect.get(1) == 0);
      }
    });
    b_flanger2 = mixer2.getFlangerButton();
    b_flanger2.addObservableButtonListener(new ObservableButtonListener() {
      @Override
      public void buttonModeChanged(ObservableButton sender, ButtonState newMode) {
        sendMidiOut(mo_p2_effect_on_off,
                newMode.equals(ButtonState.STATE_ON) && selectedEffect.get(2) == 0);
      }
    });
    // Same pattern as the flanger listeners; cutoff counts only when selectedEffect is 1.
    b_cutOff1 = mixer1.getCutoffButton();
    b_cutOff1.addObservableButtonListener(new ObservableButtonListener() {
      @Override
      public void buttonModeChanged(ObservableButton sender, ButtonState newMode) {
        sendMidiOut(mo_p1_effect_on_off,
                newMode.equals(ButtonState.STATE_ON) && selectedEffect.get(1) == 1);
      }
    });
    b_cutOff2 = mixer2.getCutoffButton();
    b_cutOff2.addObservableButtonListener(new ObservableButtonListener() {
      @Override
      public void buttonModeChanged(ObservableButton sender, ButtonState newMode) {
        sendMidiOut(mo_p2_effect_on_off,
                newMode.equals(ButtonState.STATE_ON) && selectedEffect.get(2) == 1);
      }
    });
    // Resonance counts only when selectedEffect is 2.
    b_resonance1 = mixer1.getResonanceButton();
    b_resonance1.addObservableButtonListener(new ObservableButtonListener() {
      @Override
      public void buttonModeChanged(ObservableButton sender, ButtonState newMode) {
        sendMidiOut(mo_p1_effect_on_off,
                newMode.equals(ButtonState.STATE_ON) && selectedEffect.get(1) == 2);
      }
    });
    b_resonance2 = mixer2.getResonanceButton();
    b_resonance2.addObservableButtonListener(new ObservableButtonListener() {
      @Override
      public void buttonModeChanged(ObservableButton sender, ButtonState newMode) {
        sendMidiOut(mo_p2_effect_on_off,
                newMode.equals(ButtonState.STATE_ON) && selectedEffect.get(2) == 2);
      }
    });

    // sample slot buttons: the first four light the player 1 number LEDs, the rest player 2
    UMToggleButton[] buttons = WidgetManager.getInstance().getSamplePlayerWidget().getSamplePlayerPanel().getSlotButtons();
    // Bounded by both 8 and the array length, so fewer slot buttons cause no overflow. Slots 0 to
    // 3 get data1 18 to 21, and slots 4 to 7 get 52 to 55; for example, i = 5 gives 53.
    for (int i = 0; i < 8 && i < buttons.length; i++) {
      final int data2 = i < 4 ? i + 18 : i + 48;

      buttons[i].addChangeListener(new ChangeListener() {

        @Override
        public void stateChanged(ChangeEvent e) {
          // A source that is not an AbstractButton is treated as deselected, so its LED is
          // switched off.
          boolean selected = (e.getSource() instanceof AbstractButton)
                  && (((AbstractButton) e.getSource()).isSelected());
          // data2 is captured per button in the loop above, so each listener lights its own LED
          // through the shared stroke.
          mo_numbers.setData1(data2);
          sendMidiOut(mo_numbers, selected);
        }
      });

    }


  }

  /*
   * (non-Javadoc)
   * 
   * @see com.solvato.midi.AbstractMidiMapping#createDefaultActions()
   */
  @Override
  protected void createDefaultActions() {
    // The base defaults are registered first; the calls after it add the VMS4 master, effect and
    // sampler actions.
    super.createDefaultActions();
    _master();
    _pflMix();
    _useNextPitchRange();
    effect();
    _sampler();

  }

  /**
   * Master.
   */
  public void _master() {
    // Master volume takes data2 unchanged.
    put(MidiActions.ACTION_MIXER_MASTER_VOLUME, new MidiAction() {
      @Override
      public void execute(MidiStroke ms, int controlID) {
        final int value = ms.getData2();
        MasterEffectsPanel.getInstance().getVolumeGainPanel().getVolumeControl().setValue(value);
      }
    });
  }

  @Override
  protected void _panning() {
    // controlID 1 drives the left pan and 2 the right. A controlID below 1 meets both conditions;
    // for example, 0 sets both channels.
    put(MidiActions.ACTION_MIXER_PAN, new MidiAction() {
      @Override
      public void execute(MidiStroke ms, int controlID) {
        if (controlID <= 1)
          MixerPanel.getInstance().getLeftChannel().getPanPoti().setValue(ms.getData2());
        if (controlID >= 2 || controlID < 1)
          MixerPanel.getInstance().getRightChannel().getPanPoti().setValue(ms.getData2());
      }
    });
  }

  @Override
  protected void _crossfader() {
    put(MidiActions.ACTION_MIXER_CROSSFADER, new MidiAction() {
      @Override
      public void execute(MidiStroke ms, int controlID) {
        // The fader is inverted: data2 0 sets 127 and data2 127 sets 0.
        MixerPanel.getInstance().getMidChannel().getCrossfader().setValue(127 - ms.getData2(), false);

      }
    });
  }

  /**
   * Jogwheel.
   */
  @Override
  protected void _jogwheel() {

    // The controller sends the absolute jogwheel position as two 7 bit values
    // (odd data1 carries the high part). The 14 bit position is compared with
    // the last position of each player to get the movement delta.

    put(MidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {

      // A full position needs two messages: an odd data1 carrying the high part, then an even one
      // carrying the low part.
      @Override
      public void execute(MidiStroke ms, int controlID) {

        // While the jogwheel is disabled, messages are dropped and the stored parts stay as they
        // are.
        if (!jogwheelEnable)
          return;

        // The high part is only stored; movement is computed when the matching low part arrives.
        if (ms.getData1() % 2 == 1) { // odd data1
          jogwheelHighByte[controlID] = ms.getData2() << 7;
          return;
        }

        // A low part that comes before any high part for this player is ignored.
        if (jogwheelHighByte[controlID] < 0)
          return;

        // For example, a high data2 of 3 stored as 384 plus a low data2 of 10 gives position 394.
        int jogwheelAbsolutePos = jogwheelHighByte[controlID] + ms.getData2();


        // Movement needs a previous position, so the first reading only falls through to the store
        // at the end.
        if (jogwheelPosition[controlID] >= 0) {

          int data2Value;
          // Positive deltas mean the wheel moved toward larger positions.
          data2Value = jogwheelAbsolutePos - jogwheelPosition[controlID];

          // wrap around the 14 bit range
          while (data2Value > 8192)
            data2Value -= 16384;
          // Wrapping takes the shorter way around the 16384-step circle. For example, a last
          // position of 16380 and a new one of 5 give -16375, which becomes 9.
          while (data2Value < -8192)
            data2Value += 16384;

          // The delta is offset by data2CenterValue, so calcJogwheelDirection receives a centred
          // value rather than a signed one.
          int value = data2Value + data2CenterValue;

          calcJogwheelDirection(value);



          // consoleMode 0 controls the players, 1 is FA mode and 2 is playlist mode; any other
          // value moves nothing but still updates the position.
          if (consoleMode == 0) {

            // getSoundPlayerPanel may return null; then b_play stays null, which counts as
            // scratching in vinyl mode.
            SoundPlayerPanel sp = getSoundPlayerPanel(controlID);

            ButtonPlay b_play = null;
            if (sp != null) {
              b_play = sp.getPlayButton();
            }

            // In vinyl mode the wheel scratches when it is touched, when there is no play button,
            // or when the play state is 0 or 2; otherwise it bends the pitch.
            if (SystemPreferences.getInstance().isVinylMode()) {
              if (jogwheelPressed.get(controlID) || b_play == null || b_play.getState() == 2
                      || b_play.getState() == 0) {

                // scratching
                jogwheelForScratching(controlID, data2Value);

              } else {

                // pitching
                data2Value = (data2Value + 9) / 10;
                // The scaling above uses integer division, which truncates toward zero: 25 becomes
                // 3 and 1 becomes 1, while -25 becomes -1 and -5 becomes 0.
                jogwheelForPitching(controlID, data2Value);

              }
            } else {

              // CD mode
              if (sp != null && (!sp.isActive() || sp.getPlaybackState().isPaused())) {
                // In CD mode the wheel searches frames while the player is inactive or paused.
                // With a null panel it falls to pitching.
                jogwheelForFrameSearching(controlID, data2Value);


              } else {
                // pitching
                jogwheelForPitching(controlID, data2Value);
              }
            }
          } else if (consoleMode == 1) {

            jogwheelForFAMode(controlID, data2Value);

          } else if (consoleMode == 2) {

            jogwheelForPlaylistMode(controlID, data2Value);

          }

        }

        // Stored even when no mode handled the movement, so the next delta is always measured from
        // the latest reading.
        jogwheelPosition[controlID] = jogwheelAbsolutePos;

      }
    });
  }

  @Override
  protected void _switchVinylCDMode() {

    put(MidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE, new MidiAction() {
      @Override
      public void execute(MidiStroke ms, int controlID) {
        // Only a press toggles the mode; the release, with a lower data2, does nothing.
        if (ms.getData2() >= data2PressedValue) {
          boolean newMode = !SystemPreferences.getInstance().isVinylMode();
          SystemPreferences.getInstance().setVinylMode(newMode);
          refreshVinylLED();
        }
      }
    });
  }

  /**
   * Registers three actions that share selectedEffect: select an effect, turn its knob, and toggle
   * it.
   */
  protected void effect() {

    put(MidiInputMap_VMS4.VMS4Actions.ACTION_MIXER_EFFECT_SELECT, new MidiAction() {
      @Override
      public void execute(MidiStroke ms, int controlID) {

        // The knob wraps over three effects; for example, data2 4 selects 1 (cutoff) and data2 5
        // selects 2 (resonance).
        int effectNr = ms.getData2() % 3;
        selectedEffect.put(controlID, effectNr);
        // Refreshed right after the change, so the effect LED shows the newly selected effect's
        // on/off state.
        refreshEffectLED(controlID);

        // Four number LEDs are set, data1 23 to 26 for player 1 and 57 to 60 otherwise. Since
        // effectNr is at most 2, the fourth is always switched off.
        for (int i = 0; i < 4; i++) {
          mo_numbers.setData1(controlID == 1 ? 23 + i : 57 + i);
          sendMidiOut(mo_numbers, i == effectNr);
        }


      }
    });

    put(MidiInputMap_VMS4.VMS4Actions.ACTION_MIXER_EFFECT_CONTROL, new MidiAction() {
      @Override
      public void execute(MidiStroke ms, int controlID) {
        // controlID 1 addresses the left channel; any other value addresses the right.
        ChannelMixerLeft mixer =
                controlID == 1 ? MixerPanel.getInstance().getLeftChannel() : MixerPanel
                        .getInstance().getRightChannel();

        PotiAbstract poti;
        // A player without an entry falls back to the flanger, and any value besides 0 and 1
        // addresses resonance.
        switch (selectedEffect.containsKey(controlID) ? selectedEffect.get(controlID) : 0) {
          case (0):
            poti = mixer.getFlangerPoti();
            break;
          case (1):
            poti = mixer.getCutoffPoti();
            break;
          default:
            poti = mixer.getResonancePoti();
        }

        // The knob value goes unchanged to the chosen effect's poti.
        poti.setValue(ms.getData2());
      }

    });

    put(MidiInputMap_VMS4.VMS4Actions.ACTION_MIXER_EFFECT_ONOFF, new MidiAction() {
      @Override
      public void execute(MidiStroke ms, int controlID) {

        // Only a press toggles; the release is ignored.
        if (ms.getData2() >= data2PressedValue) {


          ChannelMixerLeft mixer =
                  controlID == 1 ? MixerPanel.getInstance().getLeftChannel() : MixerPanel
                          .getInstance().getRightChannel();

          SoundPlayerToggleButton b;

          switch (selectedEffect.containsKey(controlID) ? selectedEffect.get(controlID) : 0) {
            case (0):
              b = mixer.getFlangerButton();
              break;
            case (1):
              b = mixer.getCutoffButton();
              break;
            default:
              b = mixer.getResonanceButton();
              break;
          }



          // Toggles the selected effect's button; the listeners from initListeners are attached to
          // these same buttons.
          b.setSelected(!b.isSelected());
        }

      }


    });

  }

  /**
   * The base sampler actions are registered first; select and on/off are then added.
   */
  @Override
  public void _sampler() {

    super._sampler();

    put(MidiInputMap_VMS4.VMS4Actions.ACTION_SAMPLEPLAYER_SELECT, new MidiAction() {
      @Override
      public void execute(MidiStroke ms, int controlID) {

        // The knob wraps over 16 slots; for example, data2 18 gives sampleNr 2, and selectedSample
        // becomes 3.
        int sampleNr = ms.getData2() % 16;
        selectedSample = sampleNr + 1;

        for (int i = 0; i < 8; i++) {
          // LEDs 23 to 26 and 57 to 60 stand for sampleNr 0 to 7, so a sampleNr of 8 to 15 leaves
          // all eight switched off.
          mo_numbers.setData1(i < 4 ? 23 + i : 53 + i);
          sendMidiOut(mo_numbers, i == sampleNr);
        }


      }
    });



    // switches the selected sample slot on or off via its input map action

    put(MidiInputMap_VMS4.VMS4Actions.ACTION_SAMPLEPLAYER_ONOFF, new MidiAction() {
      @Override
      public void execute(MidiStroke ms, int controlID) {

        // The action id is built from the slot 1 "on" id. Everything from its last '1' is dropped,
        // and the selected slot number plus "_on" or "_off" is appended.
        String s = ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId;
        s = s.substring(0, s.lastIndexOf('1'));

        s += selectedSample;
        // A press (data2 at least 127) picks "_on"; any lower value picks "_off".
        s += ms.getData2() >= data2PressedValue ? "_on" : "_off";

        // The action is looked up by that id in the global input map and run with a null event.
        UMInputMap.getInstance().getActionMap().get(s).actionPerformed(null);



      }

    });
  }


  /** {@inheritDoc} */
  @Override
  protected void _pitch() {
    Action pitchAction = new MidiAction() {

      @Override
      public void execute(MidiStroke ms, int controlID) {
        // Inverted like the crossfader: data2 0 sets the slider to 127.
        int value = 127 - ms.getData2();
        getSoundPlayerPanel(controlID).getPitchSlider().setValue(value, true);
      }
    };
    put(MidiActions.ACTION_SP_PITCH_FADER, pitchAction);
  }

  @Override
  protected void _pitchValueFineUp() {
    put(MidiActions.ACTION_SP_PITCH_VALUE_UP, new MidiAction() {

      @Override
      public void execute(MidiStroke ms, int controlID) {
        // Each message moves the slider one minor tick, whatever data2 holds.
        getSoundPlayerPanel(controlID).getPitchSlider().increaseValueByMinorTickSpacing();
      }
    });
  }

  /** {@inheritDoc} */
  @Override
  protected void _pitchValueFineDown() {
    Action fineDownAction = new MidiAction() {

      @Override
      public void execute(MidiStroke ms, int controlID) {
        // Each message moves the slider one minor tick down.
        getSoundPlayerPanel(controlID).getPitchSlider().decreaseValueByMinorTickSpacing();
      }
    };
    put(MidiActions.ACTION_SP_PITCH_VALUE_DOWN, fineDownAction);
  }




  /** {@inheritDoc} */
  @Override
  protected void _mute() {
    Action muteAction = new MidiAction() {

      @Override
      public void execute(MidiStroke ms, int controlID) {
        // The mute state follows the command alone: NOTE_ON selects the button, and any other
        // command deselects it; data2 plays no part.
        MuteButton m = null;
        if (controlID == 1) {
          m = MixerPanel.getInstance().getChannelByPlayer(1).getMuteButton();
        } else if (controlID == 2) {
          m = MixerPanel.getInstance().getChannelByPlayer(2).getMuteButton();
        }
        m.setSelected(ms.getShortMessage().getCommand() == MidiConstants2.MIDI_NOTE_ON);
      }
    };
    put(MidiActions.ACTION_MIXER_MUTE, muteAction);
  }

  /** {@inheritDoc} */
  @Override
  protected void _gain() {
    Action gainAction = new MidiAction() {

      @Override
      public void execute(MidiStroke ms, int controlID) {
        // controlID 1 sets the left gain; any other value sets the right.
        int value = ms.getData2();
        PotiAbstract poti = null;
        if (controlID == 1) {
          poti = MixerPanel.getInstance().getLeftChannel().getGainPoti();

        } else {
          poti = MixerPanel.getInstance().getRightChannel().getGainPoti();
        }
        poti.setValue(value);
      }

    };
    am.put(MidiActions.ACTION_MIXER_GAIN, gainAction);
  }

  /** {@inheritDoc} */
  @Override
  protected void _eq() {
    // Each EQ band maps data2 straight to the left poti for controlID 1 and to the right
    // otherwise.
    Action eqHighAction = new MidiAction() {

      @Override
      public void execute(MidiStroke ms, int controlID) {
        int value = ms.getData2();
        PotiAbstract poti = null;
        if (controlID == 1) {
          poti = MixerPanel.getInstance().getLeftChannel().getEqHighPoti();
        } else {
          poti = MixerPanel.getInstance().getRightChannel().getEqHighPoti();
        }
        poti.setValue(value);
      }

    };
    am.put(MidiActions.ACTION_MIXER_EQ_HIGH, eqHighAction);

    Action eqMidAction = new MidiAction() {

      @Override
      public void execute(MidiStroke ms, int controlID) {
        int value = ms.getData2();
        PotiAbstract poti = null;
        if (controlID == 1) {
          poti = MixerPanel.getInstance().getLeftChannel().getEqMidPoti();
        } else {
          poti = MixerPanel.getInstance().getRightChannel().getEqMidPoti();
        }
        poti.setValue(value);
      }
    };
    am.put(MidiActions.ACTION_MIXER_EQ_MID, eqMidAction);

    Action eqLowAction = new MidiAction() {

      @Override
      public void execute(MidiStroke ms, int controlID) {
        int value = ms.getData2();
        PotiAbstract poti = null;
        if (controlID == 1) {
          poti = MixerPanel.getInstance().getLeftChannel().getEqLowPoti();
        } else {
          poti = MixerPanel.getInstance().getRightChannel().getEqLowPoti();
        }
        poti.setValue(value);
      }
    };
    am.put(MidiActions.ACTION_MIXER_EQ_LOW, eqLowAction);
  }

  @SuppressWarnings("unused")
  private void _eqKill() {
    // Every message toggles the kill button, with no press or release check; controlIDs other than
    // 1 and 2 leave b null and are skipped.
    Action highKillAction = new MidiAction() {

      @Override
      public void execute(MidiStroke ms, int controlID) {
        int value = ms.getData2();
        SoundPlayerToggleButton b = null;
        if (controlID == 1) {
          b = MixerPanel.getInstance().getLeftChannel().getEqHighKillButton();
        } else if (controlID == 2) {
          b = MixerPanel.getInstance().getRightChannel().getEqHighKillButton();
        }

        if (b != null) {
          b.setSelected(!b.isSelected());
        }
      }

    };
    put(MidiActions.ACTION_MIXER_EQ_HIGH_KILL, highKillAction);

    Action midKillAction = new MidiAction() {

      @Override
      public void execute(MidiStroke ms, int controlID) {
        int value = ms.getData2();
        SoundPlayerToggleButton b = null;
        if (controlID == 1) {
          b = MixerPanel.getInstance().getLeftChannel().getEqMidKillButton();
        } else if (controlID == 2) {
          b = MixerPanel.getInstance().getRightChannel().getEqMidKillButton();
        }

        if (b != null) {
          b.setSelected(!b.isSelected());
        }
      }
    };
    put(MidiActions.ACTION_MIXER_EQ_MID_KILL, midKillAction);

    Action lowKillAction = new MidiAction() {

      @Override
      public void execute(MidiStroke ms, int controlID) {
        int value = ms.getData2();
        SoundPlayerToggleButton b = null;
        if (controlID == 1) {
          b = MixerPanel.getInstance().getLeftChannel().getEqLowKillButton();
        } else if (controlID == 2) {
          b = MixerPanel.getInstance().getRightChannel().getEqLowKillButton();
        }

        if (b != null) {
          b.setSelected(!b.isSelected());
        }

      }
    };
    put(MidiActions.ACTION_MIXER_EQ_LOW_KILL, lowKillAction);
  }

  /**
   * refresh effect LED. set on if the selected effect is enabled
   * 
   * @param playerID
   *          the player, or a value below 1 for both players
   */
  private void refreshEffectLED(int playerID) {

    // Player 1 is refreshed for playerID 1 or below, and player 2 for 2 or above or below 1, so -1
    // refreshes both. The LED is on only if the button of the selected effect is selected.
    if (playerID <= 1) {
      int e = selectedEffect.get(1);
      sendMidiOut(mo_p1_effect_on_off, (e == 0 && b_flanger1.isSelected()) || (e == 1 && b_cutOff1.isSelected())
              || (e == 2 && b_resonance1.isSelected()));

    }
    if (playerID >= 2 || playerID < 1) {
      int e = selectedEffect.get(2);
      sendMidiOut(mo_p2_effect_on_off, (e == 0 && b_flanger2.isSelected()) || (e == 1 && b_cutOff2.isSelected())
              || (e == 2 && b_resonance2.isSelected()));

    }



  }

  /**
   * refresh the vinylLEDs.
   */
  @Override
  public void refreshVinylLED() {
    // Both vinyl LEDs follow the single global vinyl setting.
    boolean on = SystemPreferences.getInstance().isVinylMode();
    sendMidiOut(mo_p1_isVinyl, on);
    sendMidiOut(mo_p2_vinyl, on);
  }

  private void refreshMonitorLEDs() {
    // The monitor buttons are inherited and may be unset, so each is checked before its LED is
    // sent.
    if (b_mon1 != null) {
      sendMidiOut(mo_p1_mon, b_mon1.isSelected());
    }
    if (b_mon2 != null) {
      sendMidiOut(mo_p2_mon, b_mon2.isSelected());
    }

  }


  private void cleanupDisplay() {

    // A fresh stroke is used so the clearing loop does not change the data1 of any shared LED
    // stroke.
    MidiStroke ms = new MidiStroke();

    // leds
    for (int e = 0x0C; e <= 0x4D; e++) {
      // The loop covers 0x0C through 0x4D, the same range as the data1 values of the LED strokes
      // and number LEDs, and sends each with a last value of 0.
      ms.setMidiValues(0, MidiConstants2.MIDI_NOTE_ON, e, 0);
      sendMidiOut(ms);
    }
    // -1 makes refreshEffectLED update both players after the clear.
    refreshEffectLED(-1);
    refreshVinylLED();
    refreshMonitorLEDs();
  }

  @Override
  public void playerStateChangedNew(SolvaToEvent_IF e) {

  }

}
