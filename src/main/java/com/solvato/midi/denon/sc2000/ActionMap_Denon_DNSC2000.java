/*
 * Binds a two-deck MIDI controller to the application's sound players and mixer. The constructor
 * adjusts inherited input settings, registers MidiStrokeAction handlers that turn strokes for
 * player 1 or 2 into player, mixer, focus and cue-point operations, and primes the LEDs. LED
 * output runs the other way: mixer-button listeners, a preference listener, the deck-change action
 * and player events call sendMidiOut, which sends a dimmer message instead of "off" for strokes in
 * dimmerMap. A per-player shift flag, set by the shift action, turns cue-point and search buttons
 * into delete and vinyl-mode switches. Strokes and dimmerMap are filled in initListeners, so LED
 * refreshes must follow it.
 */
package com.solvato.midi.denon.sc2000;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.denon.DenonActionIds;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.ui.UMSlider;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;

public class ActionMap_Denon_DNSC2000 extends AbstractMidiController {

  /**
   * Shift state per player, keyed 1 and 2. The shift action writes it, and the cue-point and
   * search actions read it through isShiftPressed. Only these two keys are seeded, by the
   * constructor, so only player IDs 1 and 2 may be queried.
   */
  Map<Integer, Boolean> shiftPressed = new HashMap<Integer, Boolean>(2);

  // Gerät sendet für die Cuepunkte immer 74 als data1, Veränderungen sind über den data2-Wert
  private MidiStroke mo_p1_cuePoint1 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 17);
  private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 19);
  private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 21);
  private MidiStroke mo_p1_cuePoint4 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 23);

  /**
   * Deck 2 cue-point strokes differ from the deck 1 set only in the first two constructor
   * arguments; data1 and data2 are the same.
   */
  private MidiStroke mo_p2_cuePoint1 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 17);
  private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 19);
  private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 21);
  private MidiStroke mo_p2_cuePoint4 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 23);

  /**
   * Dimmer counterparts of the cue-point LEDs. They are never sent directly by the action code;
   * the two-argument sendMidiOut substitutes one of them, through dimmerMap, whenever the matching
   * main stroke is switched off, and initDimmerLED sends them all once at start-up.
   */
  private MidiStroke mo_p1_cuePoint1_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 18);
  private MidiStroke mo_p1_cuePoint2_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 20);
  private MidiStroke mo_p1_cuePoint3_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 22);
  private MidiStroke mo_p1_cuePoint4_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 24);

  private MidiStroke mo_p2_cuePoint1_dimmer = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 18);
  private MidiStroke mo_p2_cuePoint2_dimmer = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 20);
  private MidiStroke mo_p2_cuePoint3_dimmer = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 22);
  private MidiStroke mo_p2_cuePoint4_dimmer = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 24);

  /**
   * Dimmer strokes for the eight sampler buttons, four per deck. Each pairs with the sampler
   * stroke whose data2 is 25, 27, 29 or 32 in initListeners. The pairing is made only by the
   * entries in dimmerMap, not by any arithmetic on data2.
   */
  private MidiStroke mo_samplePlayerButton_1_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 26);
  private MidiStroke mo_samplePlayerButton_2_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 28);
  private MidiStroke mo_samplePlayerButton_3_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 31);
  private MidiStroke mo_samplePlayerButton_4_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 33);
  private MidiStroke mo_samplePlayerButton_5_dimmer = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 26);
  private MidiStroke mo_samplePlayerButton_6_dimmer = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 28);
  private MidiStroke mo_samplePlayerButton_7_dimmer = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 31);
  private MidiStroke mo_samplePlayerButton_8_dimmer = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 33);

  /**
   * The loop dimmer strokes carry data2 values unrelated to their main strokes (83 against 43, 62
   * against 36, 42 against 64). Only dimmerMap links them.
   */
  private MidiStroke mo_p1_loop_beat_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 83);
  private MidiStroke mo_p2_loop_beat_dimmer = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 83);

  private MidiStroke mo_p1_loop_in_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 62);
  private MidiStroke mo_p1_loop_out_dimmer = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 42);
  private MidiStroke mo_p2_loop_in_dimmer = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 62);
  private MidiStroke mo_p2_loop_out_dimmer = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 42);

  /**
   * Maps each main LED stroke to the stroke that shows the same LED dimmed. initListeners fills it
   * with 22 entries: per deck loop in, loop out, loop beat and four cue points, plus the eight
   * sampler buttons. Lookups use the stroke instances assigned in initListeners.
   */
  Map<MidiStroke, MidiStroke> dimmerMap = new HashMap<MidiStroke, MidiStroke>();

  /**
   * Second mute LED per deck (data2 96). It is driven only from the mixer mute buttons' listeners
   * and from the deck-change action, not from an incoming stroke.
   */
  MidiStroke mo_p1_mute_2;
  MidiStroke mo_p2_mute_2;

  /**
   * Auto-DJ LED strokes for both decks; both always receive the same state because a single mixer
   * button drives them.
   */
  MidiStroke mo_autoDJ_1;
  MidiStroke mo_autoDJ_2;

  /**
   * Mixer auto-DJ toggle, kept so its item listener can read its selection when mirroring it to
   * both decks.
   */
  ButtonAutoDJ b_autoDJ_1;

  /**
   * Mixer mute buttons for channels 1 and 2, kept so the deck-change action can resend their state
   * to the mute_2 LEDs.
   */
  MuteButton b_mute1_2;
  MuteButton b_mute2_2;

  /**
   * Construction order is significant. createDefaultActions registers the handlers. initListeners
   * creates the output strokes and fills dimmerMap. The shift flags are then seeded, and only
   * after that are the EQ/FX, cue and dimmer LEDs refreshed, because every refresh sends strokes
   * that initListeners assigns.
   */
  public ActionMap_Denon_DNSC2000(Receiver receiver, int playerID) {
    super(receiver, playerID);
    // überschreibe einige Werte
    this.data2PressedValue = 64;
    this.rotaryMaxValue = 1200;
    this.calcJogwheelPitchingSpeedOffsetByTime = false;
    // Enables touch handling for the jogwheel, which lets the _jogwheel handler consult
    // jogwheelPressed to choose scratching.
    setJogwheelTouchable(true);
    // init all actions
    createDefaultActions();
    // init all leds
    initListeners();
    // init diverse globalvars

    initConsoleButtons();

    // für jedes player sichern, ob Shift gedrückt ist oder nicht
    shiftPressed.put(1, false);
    // Both players start unshifted; without these entries isShiftPressed would unbox a missing
    // value.
    shiftPressed.put(2, false);

    // set states of some leds
    refreshEqAndFx(1);
    // Sends each deck's flanger, cutoff, resonance and EQ-kill LED state. This needs the on/off
    // strokes that initListeners has just assigned.
    refreshEqAndFx(2);

    // Lights cue-point LEDs from whatever file each deck already has loaded. A deck with no loaded
    // file leaves its cue LEDs untouched, because refreshCueLED returns early on null.
    refreshCueLED(1, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().loadedSoundFile);
    refreshCueLED(2, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().loadedSoundFile);

    // Runs after dimmerMap has been filled, so every mapped LED starts in its dimmed state.
    initDimmerLED();

    // Re-sends the EQ and effect LEDs of both decks whenever the reset-function preference
    // changes. refreshEqAndFx forces those LEDs off while the reset function is active, so their
    // display depends on this preference.
    MidiPreferences_Denon_DNSC2000.getInstance().addPreferencesChangeListener(new PreferenceChangeListener() {

      @Override
      public void preferenceChange(PreferenceChangeEvent evt) {
        // Other preference keys are ignored here.
        if (evt.getKey().equals("use_reset_effects_function")) {
          refreshEqAndFx(1);
          refreshEqAndFx(2);
        }
      }
    });

  }

  @Override
  public void createDefaultActions() {
    // The superclass defaults are registered first, and the controller-specific handlers below are
    // registered after them. Where the ids are shared, these registrations come last.
    super.createDefaultActions();

    // override and create new actions if necessary

    _pitch();
    // The shift handler is registered here; the cue-point and search actions depend on the flags
    // it maintains.
    _shiftOnOff();
    _cuePoint();
    _sampler();
    _knob();
    changeDeck();
    _gain();
    _volumeFader();

    // flanger, cutoff, resonance, eqHigh,... haben jetzt alle einen Reset-Wert

    _eqReset();

    // cutoff
    _cutoff_reset();

    // flanger
    _flanger_reset();

    // resonance
    _resonance_reset();
  }

  @Override
  public void initListeners() {
    // init here some Listener for example the play-button-listener if it was "klicked".

    mo_p1_play = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 39);
    // Player 1 strokes pass 1 and 0 as their first two constructor arguments and player 2 strokes
    // pass 2 and 1. Otherwise each pair shares data1 and data2.
    mo_p2_play = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 39);

    // Pause strokes use data1 76, unlike the 74 of the other LEDs. The off path of sendMidiOut
    // still rewrites any data1 other than 80 to 75, so pause "off" is sent with data1 75.
    mo_p1_pause = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 76, 39);
    mo_p2_pause = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 76, 39);

    mo_p1_cue = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 38);
    mo_p2_cue = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 38);

    mo_p1_sync = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 9);
    mo_p2_sync = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 9);

    mo_p1_key = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 8);
    mo_p2_key = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 8);

    mo_p1_loop_beat = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 43);
    mo_p2_loop_beat = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 43);

    mo_p1_loop_in = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 36);
    mo_p1_loop_out = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 64);
    mo_p2_loop_in = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 36);
    mo_p2_loop_out = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 64);

    mo_p1_flanger_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 93);
    mo_killEQHigh1 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 97);
    mo_p1_cutoff_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 94);
    mo_killEQMid1 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 98);
    mo_p1_resonance_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 95);
    mo_killEQLow1 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 99);
    mo_p1_mute = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 92);
    // Each deck has two mute LEDs, 92 (mo_p1_mute) and 96 (mo_p1_mute_2). The second is fed by the
    // listener registered further down.
    mo_p1_mute_2 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 96);

    mo_p2_flanger_onoff = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 93);
    mo_killEQHigh2 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 97);
    mo_p2_cutoff_onoff = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 94);
    mo_killEQMid2 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 98);
    mo_p2_resonance_onoff = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 95);
    mo_killEQLow2 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 99);
    mo_p2_mute = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 92);
    mo_p2_mute_2 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 96);

    mo_samplePlayerButton_1 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 25);
    mo_samplePlayerButton_2 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 27);
    mo_samplePlayerButton_3 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 29);
    mo_samplePlayerButton_4 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 32);
    mo_samplePlayerButton_5 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 25);
    mo_samplePlayerButton_6 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 27);
    mo_samplePlayerButton_7 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 29);
    mo_samplePlayerButton_8 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 32);

    mo_p1_mon = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 90);
    mo_p2_mon = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 90);

    // Both auto-DJ strokes share data2 91 and differ only in their deck arguments.
    mo_autoDJ_1 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 91);
    mo_autoDJ_2 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 91);

    // These keys must be the same instances assigned above, because sendMidiOut looks them up by
    // the stroke object it is handed.
    dimmerMap.put(mo_p1_loop_in, mo_p1_loop_in_dimmer);
    dimmerMap.put(mo_p1_loop_out, mo_p1_loop_out_dimmer);
    dimmerMap.put(mo_p1_loop_beat, mo_p1_loop_beat_dimmer);
    dimmerMap.put(mo_p1_cuePoint1, mo_p1_cuePoint1_dimmer);
    dimmerMap.put(mo_p1_cuePoint2, mo_p1_cuePoint2_dimmer);
    dimmerMap.put(mo_p1_cuePoint3, mo_p1_cuePoint3_dimmer);
    dimmerMap.put(mo_p1_cuePoint4, mo_p1_cuePoint4_dimmer);

    dimmerMap.put(mo_samplePlayerButton_1, mo_samplePlayerButton_1_dimmer);
    dimmerMap.put(mo_samplePlayerButton_2, mo_samplePlayerButton_2_dimmer);
    dimmerMap.put(mo_samplePlayerButton_3, mo_samplePlayerButton_3_dimmer);
    dimmerMap.put(mo_samplePlayerButton_4, mo_samplePlayerButton_4_dimmer);

    dimmerMap.put(mo_p2_loop_in, mo_p2_loop_in_dimmer);
    dimmerMap.put(mo_p2_loop_out, mo_p2_loop_out_dimmer);
    dimmerMap.put(mo_p2_loop_beat, mo_p2_loop_beat_dimmer);
    dimmerMap.put(mo_p2_cuePoint1, mo_p2_cuePoint1_dimmer);
    dimmerMap.put(mo_p2_cuePoint2, mo_p2_cuePoint2_dimmer);
    dimmerMap.put(mo_p2_cuePoint3, mo_p2_cuePoint3_dimmer);
    dimmerMap.put(mo_p2_cuePoint4, mo_p2_cuePoint4_dimmer);

    dimmerMap.put(mo_samplePlayerButton_5, mo_samplePlayerButton_5_dimmer);
    dimmerMap.put(mo_samplePlayerButton_6, mo_samplePlayerButton_6_dimmer);
    dimmerMap.put(mo_samplePlayerButton_7, mo_samplePlayerButton_7_dimmer);
    dimmerMap.put(mo_samplePlayerButton_8, mo_samplePlayerButton_8_dimmer);

    // set up a button listener for buttons in the mixer. the actions in we can't override
    b_mute1_2 = MixerPanel.getInstance().getChannelMixer(1).getMuteButton();
    // Mirrors every mode change of the mixer's channel 1 mute button onto the second mute LED.
    // STATE_ON lights it, and any other state switches it off.
    if (mo_p1_mute_2 != null) {
      b_mute1_2.addObservableButtonListener(new ObservableButtonListener() {

        @Override
        public void buttonModeChanged(ObservableButton source, ObservableButtonStates newMode) {

          sendMidiOut(mo_p1_mute_2, newMode.equals(ObservableButtonStates.STATE_ON));
        }
      });
    }

    b_mute2_2 = MixerPanel.getInstance().getChannelMixer(2).getMuteButton();
    // Same mirroring for channel 2.
    if (mo_p2_mute_2 != null) {
      b_mute2_2.addObservableButtonListener(new ObservableButtonListener() {

        @Override
        public void buttonModeChanged(ObservableButton source, ObservableButtonStates newMode) {

          sendMidiOut(mo_p2_mute_2, newMode.equals(ObservableButtonStates.STATE_ON));
        }
      });
    }
    // The auto-DJ toggle in the mixer's middle fading panel serves both decks. Any change of its
    // selection is pushed to both auto-DJ LEDs.
    b_autoDJ_1 = MixerPanel.getInstance().channelMixerMid.fadingPanel.getAutoDJButton();
    b_autoDJ_1.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {

        sendMidiOut(mo_autoDJ_1, b_autoDJ_1.isSelected());
        sendMidiOut(mo_autoDJ_2, b_autoDJ_1.isSelected());
      }
    });

    // The superclass listeners are set up last, after all strokes in this class have been
    // assigned.
    super.initListeners();
  }

  /**
   * mute-button: is only an action
   */
  @Override
  public void _mute() {

    // Each stroke flips the selection of the mixer mute button for the deck. Any player ID other
    // than 1 addresses channel 2. The mute_2 LED then follows through the button listener from
    // initListeners.
    Action mute = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        if (playerID == 1) {
          MuteButton b_mute = MixerPanel.getInstance().getChannelMixer(1).getMuteButton();
          b_mute.setSelected(!b_mute.isSelected());
        } else {
          MuteButton b_mute = MixerPanel.getInstance().getChannelMixer(2).getMuteButton();
          b_mute.setSelected(!b_mute.isSelected());
        }
      }
    };
    put(MidiActionIds.ACTION_MIXER_MUTE, mute);
  }

  /**
   * pitchfader
   */
  @Override
  public void _pitch() {

    // Combines data1 (low part) and data2 (high part) of the pitch fader into one position and
    // scales it onto the fader's 0..10000 range.
    Action pitchAction = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        // Data1 0 with data2 equal to data2CenterValue is handled as the exact centre and snaps
        // the fader to its centre value instead of computing it.
        if (ms.getData1() == 0 && ms.getData2() == data2CenterValue) {
          UMSlider phase = (UMSlider) getSoundPlayerPanel(playerID).faderPitch;
          phase.setValueCenter();
        } else {
          // A data1 above 127 lies outside a MIDI data byte and is ignored.
          if (ms.getData1() <= 127) {
            double lsb, msb;
            lsb = ms.getData1();
            msb = ms.getData2();
            // Example: msb 64 and lsb 0 give 64*127+0 = 8128, and 8128*10000/16129 is about 5039.
            // The largest input, msb 127 and lsb 127, gives 16256, which maps to about 10078.
            double pitchNew = (msb * 127 + lsb);
            // umrechne: auf 0..10000 strecken
            pitchNew = (pitchNew * 10000) / 16129;
            // Clamps to 0..10000, so the 10078 from an all-maximum input becomes 10000 before the
            // value reaches setValueFromScaled.
            pitchNew = Math.abs(Math.min(10000d, Math.max(0, pitchNew)));

            SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
            // pitch
            sp.faderPitch.setValueFromScaled((int) pitchNew);

          }
        }
      }
    };

    put(MidiActionIds.ACTION_SP_PITCH_FADER, pitchAction);
  }

  /**
   * cuepoints
   */
  protected void _cuePoint() {

    // Each of the four cue-point buttons maps to cue index 0..3. With shift held, a stroke deletes
    // that cue point, on press or on release alike. Without shift, only a press (data2 at or above
    // data2CenterValue) loads or stores it.
    Action cuePointAction_1 = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        // für verschiedene playerID soll der Shift verschieden belegt sein. also, trenne 1 und 2
        if (isShiftPressed(playerID)) {
          // shift ist gedrückt
          _deleteCuePoint(playerID, 0);
          return;
        }

        // Release strokes fall through here without effect, so a tap acts once.
        if (ms.getData2() >= data2CenterValue) {
          _loadOrSaveCuePoint(playerID, 0);
        }
      }
    };
    am.put(DenonActionIds.ACTION_SP_CUEPOINT_1, cuePointAction_1);

    // Same logic as cue point 1, for index 1.
    Action cuePointAction_2 = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        if (isShiftPressed(playerID)) {
          _deleteCuePoint(playerID, 1);
          return;
        }

        if (ms.getData2() >= data2CenterValue) {
          _loadOrSaveCuePoint(playerID, 1);
        }
      }
    };
    am.put(DenonActionIds.ACTION_SP_CUEPOINT_2, cuePointAction_2);

    // Same logic for index 2.
    Action cuePointAction_3 = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        if (isShiftPressed(playerID)) {
          _deleteCuePoint(playerID, 2);
          return;
        }

        if (ms.getData2() >= data2CenterValue) {
          _loadOrSaveCuePoint(playerID, 2);
        }
      }
    };
    am.put(DenonActionIds.ACTION_SP_CUEPOINT_3, cuePointAction_3);

    // Same logic for index 3.
    Action cuePointAction_4 = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        if (isShiftPressed(playerID)) {
          _deleteCuePoint(playerID, 3);
          return;
        }

        if (ms.getData2() >= data2CenterValue) {
          _loadOrSaveCuePoint(playerID, 3);
        }
      }
    };
    am.put(DenonActionIds.ACTION_SP_CUEPOINT_4, cuePointAction_4);

  }

  /**
   * Returns the flag the shift action last stored for this player. Only IDs 1 and 2 have entries.
   */
  boolean isShiftPressed(int playerID) {

    return shiftPressed.get(playerID);
  }

  @Override
  public void _shiftOnOff() {

    Action shiftAction = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        // data2 at or above the centre value means shift is held. The release stroke stores false
        // again.
        boolean del = ms.getData2() >= data2CenterValue;
        // merke für dieses Player, ob shift gedrückt ist oder nicht
        shiftPressed.put(playerID, del);

      }
    };
    put(DenonActionIds.ACTION_SP_SHIFT, shiftAction);
  }

  /**
   * Clears one cue point of the loaded file. It resets the running player's cue point to -1 and
   * stores -1 in FileArchive. Only when FileArchive reports a change does it fire event type 11,
   * which playerStateChanged handles by refreshing that deck's cue LEDs. Without a loaded file
   * nothing happens. The event payload is a cast to PlayListFile, so the loaded file must be one.
   */
  void _deleteCuePoint(int playerID, int cuePointNo) {

    SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
    UMFileArchiveFile faf = sp.loadedSoundFile;
    if (faf == null) {
      return;
    }
    // lösche cuepoint
    // reset sp Cuepoint
    sp.player.setCuePoint(-1L);
    // soll Cuepoint entfernt werden?
    if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1L)) {
      // löse event aus
      SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp, 11, (PlayListFile) faf));
    }

  }

  /**
   * Toggles between jumping and storing. An existing cue point jumps the player to it, and an
   * empty slot stores the current position there. Without a loaded file or a cue-point map, it
   * does nothing.
   */
  @Override
  protected void _loadOrSaveCuePoint(int playerID, int cuePointNo) {

    SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
    UMFileArchiveFile faf = sp.loadedSoundFile;
    if (faf == null) {
      // kein sound geladen, denn ein cuepoint benötigt ganz sicher einen running soundstream
      return;
    }
    Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
    if (cuePoints == null) {
      return;
    }

    // Only positive positions count as set. A missing entry, a stored -1 from _deleteCuePoint or a
    // position of 0 all lead to saving. For example, cue index 2 holding -1 is overwritten with
    // the current position.
    if (cuePoints.get(cuePointNo) != null && cuePoints.get(cuePointNo) > 0) {

      // soll da zur Cuepoint gesprungen werden
      sp.loadCuePoint(cuePointNo, false);
    } else {
      // soll Cuepoint gesetzt werden?
      getSoundPlayerPanel(playerID).saveCuePoint(cuePointNo);
    }
  }

  @Override
  public void _searchForward() {

    // Without shift, a press starts and a release stops a repeating timer for the deck, indexed by
    // playerID - 1. A playing deck that is not frame searching uses the normal search timer, and
    // every other case uses the frame-search timer. Timers are only started when idle and only
    // stopped when running.
    Action toSearchForward = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        int data2 = ms.getData2();

        // With shift held, the forward button is a vinyl-mode switch instead. A press turns vinyl
        // mode off, and the release is swallowed by the return.
        if (isShiftPressed(playerID)) {
          if (data2 >= data2PressedValue) {
            SystemPreferences.getInstance().setVinylMode(false);
          }
          return;
        }

        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        // Falls through to frame searching also when the normal search timer for this deck is
        // null.
        if (sp.player.isPlaying() && !sp.player.isFrameSearching() && searchForwardTimer[playerID - 1] != null) {
          if (data2 >= data2PressedValue) {
            if (!searchForwardTimer[playerID - 1].isRunning()) {
              searchForwardTimer[playerID - 1].start();
            }
          } else {
            if (searchForwardTimer[playerID - 1].isRunning()) {
              searchForwardTimer[playerID - 1].stop();
            }
          }
        } else {
          // frameSearching
          if (frameSearchForwardTimer[playerID - 1] == null) {
            return;
          }
          if (data2 >= data2PressedValue) {
            if (!frameSearchForwardTimer[playerID - 1].isRunning()) {
              frameSearchForwardTimer[playerID - 1].start();
            }
          } else {
            if (frameSearchForwardTimer[playerID - 1].isRunning()) {
              frameSearchForwardTimer[playerID - 1].stop();
            }
          }
        }
      }
    };
    put(MidiActionIds.ACTION_SP_SEARCH_FORWARD, toSearchForward);
  }

  @Override
  public void _searchBackward() {

    // Mirrors _searchForward with the backward timers. The shift branch differs: it acts on the
    // release stroke, not on the press.
    Action toSearchBackward = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        int data2 = ms.getData2();

        if (isShiftPressed(playerID)) {
          // With shift held, releasing the backward button turns vinyl mode on. The press stroke
          // is swallowed.
          if (data2 < data2PressedValue) {
            SystemPreferences.getInstance().setVinylMode(true);
          }
          return;
        }

        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        if (sp.player.isPlaying() && !sp.player.isFrameSearching() && searchBackwardTimer[playerID - 1] != null) {
          if (data2 >= data2PressedValue) {
            if (!searchBackwardTimer[playerID - 1].isRunning()) {
              searchBackwardTimer[playerID - 1].start();
            }
          } else {
            if (searchBackwardTimer[playerID - 1].isRunning()) {
              searchBackwardTimer[playerID - 1].stop();
            }
          }
        } else {
          // frameSearching
          if (frameSearchBackwardTimer[playerID - 1] == null) {
            return;
          }
          if (data2 >= data2PressedValue) {
            if (!frameSearchBackwardTimer[playerID - 1].isRunning()) {
              frameSearchBackwardTimer[playerID - 1].start();
            }
          } else {
            if (frameSearchBackwardTimer[playerID - 1].isRunning()) {
              frameSearchBackwardTimer[playerID - 1].stop();
            }
          }
        }
      }
    };
    put(MidiActionIds.ACTION_SP_SEARCH_BACKWARD, toSearchBackward);
  }

  @Override
  public void _jogwheel() {

    // Turns jogwheel rotation into scratching, pitching or frame searching, depending on vinyl
    // mode, touch state and the deck's play state. The signed step comes from
    // getValueFromMidiStrokeForJogwheel.
    Action action = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        int direction = getValueFromMidiStrokeForJogwheel(ms);

        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        ButtonPlay playButton = null;
        if (sp != null) {
          playButton = sp.buttonPlay;
        }
        // In vinyl mode the wheel scratches when it is touched, when there is no play button, or
        // when the play button's mode is 0 or 2. Otherwise it pitches. Outside vinyl mode, a
        // playing deck pitches unless it is frame searching, and a stopped deck frame-searches.
        if (SystemPreferences.getInstance().isVinylMode()) {
          // Vinylmode

          if (jogwheelPressed.get(playerID).booleanValue() || playButton == null || playButton.buttonMode == 2 || playButton.buttonMode == 0) {
            // paused
            jogwheelForScratching(playerID, direction);
          } else {
            // playing
            jogwheelForPitching(playerID, direction);
          }
        } else if (sp != null) {
          if (sp.player.isPlaying()) {
            // playing
            if (!sp.player.isFrameSearching()) {
              jogwheelForPitching(playerID, direction);
            } else {
              jogwheelForFrameSearching(playerID, direction);
            }
          } else {
            jogwheelForFrameSearching(playerID, direction);
          }
        } else {
          // With no panel for this player ID, the stroke still goes to pitching.
          jogwheelForPitching(playerID, direction);
        }
        // Recorded after dispatch, so the next stroke can compare against the direction this one
        // set.
        jogwheelLastDirection = currentJogwheelDirection;
      }

    };
    put(MidiActionIds.ACTION_SP_JOGWHEEL, action);
  }

  /**
   * Reads the wheel's relative value as an offset from 64. For example, data2 70 gives +6, 58
   * gives -6, and 64 gives 0 (no movement).
   */
  int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {

    // liest die Rohdaten ein und rechnet sie für den Denon um
    int data2 = ms.getData2();
    int direction = 0;

    if (data2 != 64) {
      direction = data2 - 64;

    } else {
      direction = 0;
    }
    return direction;
  }

  @Override
  public void _setFocusPrevious() {

    // While the preview player's external frame is visible, the button drives its fast-backward
    // control, pressed while data2 is at least 64. Otherwise, on a press it rewrites the stroke's
    // data2 to 0 and hands it to the change-focus action, so one action serves both directions.
    Action toPrevious = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        PreviewPlayer p = PreviewPlayer.getInstance();
        if (p != null && p.isExternalFrameVisible()) {
          p.b_fb.doClick(ms.getData2() >= 64);
          // keine weiteren Aktionen notwendig
          return;
        }

        if (ms.getData2() >= data2PressedValue) {
          // The rewrite changes the incoming stroke object itself, keeping its channel, command
          // and data1. From here on, anything holding that stroke sees data2 0.
          ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), 0);
          MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_CHANGE_FOCUS);
          if (action != null) {
            action.actOnStroke(ms, playerID);
          }
        }
      }
    };
    put(MidiActionIds.ACTION_FOCUS_PREVIOUS, toPrevious);
  }

  @Override
  public void _setFocusNext() {

    // Counterpart of _setFocusPrevious. The preview player's fast-forward control is clicked
    // instead, and the stroke is rewritten to data2MaxValue before the change-focus action runs.
    Action toNext = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        PreviewPlayer p = PreviewPlayer.getInstance();
        if (p != null && p.isExternalFrameVisible()) {
          p.b_ff.doClick(ms.getData2() >= 64);
          // keine weiteren Aktionen notwendig
          return;
        }

        if (ms.getData2() >= data2PressedValue) {
          ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), data2MaxValue);
          MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_CHANGE_FOCUS);
          if (action != null) {
            action.actOnStroke(ms, playerID);
          }
        }
      }
    };
    put(MidiActionIds.ACTION_FOCUS_NEXT, toNext);
  }

  @Override
  public void _changeRowInFocusedComponent() {

    // Turns the encoder's direction into a row step. A data2 below data2CenterValue selects the
    // next row, and any other value selects the previous row. In both branches data2 is
    // overwritten with data2MaxValue before the row action sees it, so the delegate receives the
    // same full value whichever way the encoder turned.
    Action toNextPrevious = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        if (ms.getData2() < data2CenterValue) {
          ms.setData2(data2MaxValue);
          ((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);

        } else {
          ms.setData2(data2MaxValue);
          ((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);
        }
      }
    };
    put(MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, toNextPrevious);
  }

  protected void _knob() {

    // Behaviour depends on which component has focus. In a playlist or archive table, every
    // stroke, press or release, goes to the load-selected-file action. In the archive group tree,
    // only a press opens or closes the selected group. Other focused components ignore the knob.
    Action knob = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        Component compo = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
        if (compo instanceof PlayListTable_AC || compo instanceof FileArchiveTable) {
          ((MidiStrokeAction) am.get(MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE)).actOnStroke(ms, playerID);

        } else {
          if (compo instanceof FileArchiveGroupsTree) {
            if (ms.getData2() >= data2PressedValue) {
              openOrCloseSelectedFileArchiveGroup();
            }
          }
        }
        // alle anderen Komponente sind bis jetzt nicht vorgesehen
      }
    };
    put(DenonActionIds.ACTION_KNOB, knob);
  }

  protected void changeDeck() {

    // On a press, resends the deck's EQ/FX LEDs and cue LEDs, together with the auto-DJ and mute_2
    // LEDs of both decks, so the controller shows the state of the deck just selected. Release
    // strokes do nothing.
    Action changeDeck = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        if (ms.getData2() >= data2CenterValue) {
          refreshEqAndFx(playerID);

          SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
          refreshCueLED(playerID, sp.loadedSoundFile);

          // Reads b_autoDJ from the superclass, while the item listener in initListeners reads
          // b_autoDJ_1.
          sendMidiOut(mo_autoDJ_1, b_autoDJ.isSelected());
          sendMidiOut(mo_autoDJ_2, b_autoDJ.isSelected());

          sendMidiOut(mo_p1_mute_2, b_mute1_2.isSelected());
          sendMidiOut(mo_p2_mute_2, b_mute2_2.isSelected());

        }
      }
    };
    put(DenonActionIds.ACTION_CHANGE_DECK, changeDeck);
  }

  @Override
  public void _cutoff() {

    // Relative knob for the deck's cutoff poti, moving in steps of 5. Values below 64 raise it and
    // values above 64 lower it, clamped to maximum and 0. Example: at 97 with maximum 100, turning
    // up gives 100 because 97 >= 95; at 50 it gives 55. Turning down from 3 gives 0, and from 20
    // gives 15.
    Action cutoff = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        PotiAbstract k = null;
        int data2 = ms.getData2();
        if (playerID == 1) {
          k = MixerPanel.getInstance().mixerPlayer1.getCutoffPoti();
        } else {
          k = MixerPanel.getInstance().mixerPlayer2.getCutoffPoti();
        }
        int max = k.getMaximum();
        k.getMinimum();
        int v = data2;
        if (data2 < 64) {
          if (k.getValue() >= max - 5) {
            v = max;
          } else {
            v = k.getValue() + 5;
          }
        } else if (data2 > 64) {
          if (k.getValue() <= 5) {
            v = 0;
          } else {
            v = k.getValue() - 5;
          }
        }
        k.setValue(v);
      }
    };
    am.put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF, cutoff);
  };

  @Override
  public void _flanger() {

    // Same step-of-5 relative control as _cutoff, applied to the flanger poti.
    Action flanger = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        PotiAbstract k = null;
        int data2 = ms.getData2();
        if (playerID == 1) {
          k = MixerPanel.getInstance().mixerPlayer1.getFlangerPoti();
        } else {
          k = MixerPanel.getInstance().mixerPlayer2.getFlangerPoti();
        }
        int max = k.getMaximum();
        k.getMinimum();
        int v = data2;
        if (data2 < 64) {
          if (k.getValue() >= max - 5) {
            v = max;
          } else {
            v = k.getValue() + 5;
          }
        } else if (data2 > 64) {
          if (k.getValue() <= 5) {
            v = 0;
          } else {
            v = k.getValue() - 5;
          }
        }
        k.setValue(v);
      }
    };
    am.put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER, flanger);
  };

  @Override
  public void _resonance() {

    // Same step-of-5 relative control as _cutoff, applied to the resonance poti.
    Action resonance = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        PotiAbstract k = null;
        int data2 = ms.getData2();
        if (playerID == 1) {
          k = MixerPanel.getInstance().mixerPlayer1.getResonancePoti();
        } else {
          k = MixerPanel.getInstance().mixerPlayer2.getResonancePoti();
        }
        int max = k.getMaximum();
        k.getMinimum();
        int v = data2;
        if (data2 < 64) {
          if (k.getValue() >= max - 5) {
            v = max;
          } else {
            v = k.getValue() + 5;
          }
        } else if (data2 > 64) {
          if (k.getValue() <= 5) {
            v = 0;
          } else {
            v = k.getValue() - 5;
          }
        }
        k.setValue(v);
      }
    };
    am.put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE, resonance);
  };

  protected void _cutoff_reset() {

    // The reset-effects preference is read on every stroke, so toggling it takes effect
    // immediately. When it is on, the cutoff poti returns to its reset state. When it is off, the
    // stroke is handed unchanged to the cutoff on/off action registered under the same action map.
    Action cutoff = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        boolean useResetFunction = MidiPreferences_Denon_DNSC2000.getInstance().isUseResetEffectsFunction();

        if (useResetFunction) {
          ms.getData2();
          PotiAbstract k = null;
          if (playerID == 1) {
            k = MixerPanel.getInstance().mixerPlayer1.getCutoffPoti();
          } else {
            k = MixerPanel.getInstance().mixerPlayer2.getCutoffPoti();
          }
          k.resetState();
        } else {
          // This path depends on ACTION_MIXER_EFFECTS_CUTOFF_ONOFF having been registered before
          // the first stroke arrives.
          MidiStrokeAction action = (MidiStrokeAction) ActionMap_Denon_DNSC2000.this.getActionMap().get(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
          action.actOnStroke(ms, playerID);
        }
      }
    };
    am.put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_RESET, cutoff);
  };

  protected void _flanger_reset() {

    // Same preference-dependent choice as _cutoff_reset: reset the flanger poti, or forward to the
    // flanger on/off action.
    Action flanger = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        boolean useResetFunction = MidiPreferences_Denon_DNSC2000.getInstance().isUseResetEffectsFunction();

        if (useResetFunction) {
          ms.getData2();
          PotiAbstract k = null;
          if (playerID == 1) {
            k = MixerPanel.getInstance().mixerPlayer1.getFlangerPoti();
          } else {
            k = MixerPanel.getInstance().mixerPlayer2.getFlangerPoti();
          }
          k.resetState();
        } else {
          MidiStrokeAction action = (MidiStrokeAction) ActionMap_Denon_DNSC2000.this.getActionMap().get(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
          action.actOnStroke(ms, playerID);
        }
      }
    };
    am.put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_RESET, flanger);
  };

  protected void _resonance_reset() {

    // Same preference-dependent choice for resonance: reset the poti, or forward to the resonance
    // on/off action.
    Action resonance = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        boolean useResetFunction = MidiPreferences_Denon_DNSC2000.getInstance().isUseResetEffectsFunction();

        if (useResetFunction) {
          ms.getData2();
          PotiAbstract k = null;
          if (playerID == 1) {
            k = MixerPanel.getInstance().mixerPlayer1.getResonancePoti();
          } else {
            k = MixerPanel.getInstance().mixerPlayer2.getResonancePoti();
          }
          k.resetState();
        } else {
          MidiStrokeAction action = (MidiStrokeAction) ActionMap_Denon_DNSC2000.this.getActionMap().get(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
          action.actOnStroke(ms, playerID);
        }
      }
    };
    am.put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_RESET, resonance);
  };

  protected void _eqReset() {

    // Each EQ button resets its poti on every stroke it receives, press or release. The reset is
    // posted through UMSwingUtilities.invokeLater instead of being run on the MIDI thread.
    Action eqHigh = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        PotiAbstract k = null;
        if (playerID == 1) {
          k = MixerPanel.getInstance().mixerPlayer1.getEqHighPoti();
        } else {
          k = MixerPanel.getInstance().mixerPlayer2.getEqHighPoti();
        }
        // The final copy lets the anonymous Runnable capture the poti chosen above.
        final PotiAbstract k2 = k;

        Runnable doTask = new Runnable() {

          @Override
          public void run() {

            k2.resetState();

          }
        };
        UMSwingUtilities.invokeLater(doTask);

      }
    };
    put(MidiActionIds.ACTION_MIXER_EQ_HIGH_RESET, eqHigh);

    Action eqMid = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        PotiAbstract k = null;
        if (playerID == 1) {
          k = MixerPanel.getInstance().mixerPlayer1.getEqMidPoti();
        } else {
          k = MixerPanel.getInstance().mixerPlayer2.getEqMidPoti();
        }
        final PotiAbstract k2 = k;

        Runnable doTask = new Runnable() {

          @Override
          public void run() {

            k2.resetState();

          }
        };
        UMSwingUtilities.invokeLater(doTask);
      }
    };
    put(MidiActionIds.ACTION_MIXER_EQ_MID_RESET, eqMid);

    Action eqLow = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        PotiAbstract k = null;
        if (playerID == 1) {
          k = MixerPanel.getInstance().mixerPlayer1.getEqLowPoti();
        } else {
          k = MixerPanel.getInstance().mixerPlayer2.getEqLowPoti();
        }
        final PotiAbstract k2 = k;

        Runnable doTask = new Runnable() {

          @Override
          public void run() {

            k2.resetState();

          }
        };
        UMSwingUtilities.invokeLater(doTask);
      }
    };
    put(MidiActionIds.ACTION_MIXER_EQ_LOW_RESET, eqLow);
  }

  @Override
  public void _eq() {

    // Step-of-5 relative control for the EQ potis, with the same thresholds and clamping as
    // _cutoff. The whole read-modify-write runs later inside the posted Runnable, so the poti's
    // current value is read when the task runs, not when the stroke arrived.
    Action eqHigh = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        PotiAbstract k = null;
        if (playerID == 1) {
          k = MixerPanel.getInstance().mixerPlayer1.getEqHighPoti();
        } else {
          k = MixerPanel.getInstance().mixerPlayer2.getEqHighPoti();
        }
        final PotiAbstract k2 = k;
        final MidiStroke ms2 = ms;
        Runnable doTask = new Runnable() {

          @Override
          public void run() {

            int data2 = ms2.getData2();
            int v = data2;
            int max = k2.getMaximum();
            if (data2 < 64) {
              if (k2.getValue() >= max - 5) {
                v = max;
              } else {
                v = k2.getValue() + 5;
              }
            } else if (data2 > 64) {
              if (k2.getValue() <= 5) {
                v = 0;
              } else {
                v = k2.getValue() - 5;
              }
            }
            k2.setValue(v);
          }
        };
        UMSwingUtilities.invokeLater(doTask);
      }
    };
    put(MidiActionIds.ACTION_MIXER_EQ_HIGH, eqHigh);

    // Mid-band version of the EQ step control.
    Action eqMid = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        PotiAbstract k = null;
        if (playerID == 1) {
          k = MixerPanel.getInstance().mixerPlayer1.getEqMidPoti();
        } else {
          k = MixerPanel.getInstance().mixerPlayer2.getEqMidPoti();
        }
        final PotiAbstract k2 = k;
        final MidiStroke ms2 = ms;
        Runnable doTask = new Runnable() {

          @Override
          public void run() {

            int data2 = ms2.getData2();
            int v = data2;
            int max = k2.getMaximum();
            if (data2 < 64) {
              if (k2.getValue() >= max - 5) {
                v = max;
              } else {
                v = k2.getValue() + 5;
              }
            } else if (data2 > 64) {
              if (k2.getValue() <= 5) {
                v = 0;
              } else {
                v = k2.getValue() - 5;
              }
            }
            k2.setValue(v);
          }
        };
        UMSwingUtilities.invokeLater(doTask);
      }
    };
    put(MidiActionIds.ACTION_MIXER_EQ_MID, eqMid);

    // Low-band version of the EQ step control.
    Action eqLow = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        PotiAbstract k = null;
        if (playerID == 1) {
          k = MixerPanel.getInstance().mixerPlayer1.getEqLowPoti();
        } else {
          k = MixerPanel.getInstance().mixerPlayer2.getEqLowPoti();
        }
        final PotiAbstract k2 = k;
        final MidiStroke ms2 = ms;
        Runnable doTask = new Runnable() {

          @Override
          public void run() {

            int data2 = ms2.getData2();
            int v = data2;
            int max = k2.getMaximum();
            if (data2 < 64) {
              if (k2.getValue() >= max - 5) {
                v = max;
              } else {
                v = k2.getValue() + 5;
              }
            } else if (data2 > 64) {
              if (k2.getValue() <= 5) {
                v = 0;
              } else {
                v = k2.getValue() - 5;
              }
            }
            k2.setValue(v);
          }
        };
        UMSwingUtilities.invokeLater(doTask);
      }
    };
    put(MidiActionIds.ACTION_MIXER_EQ_LOW, eqLow);

  }

  @Override
  public void _threeButtons() {

    // Each stroke flips the deck's kill button for that band. The kill LEDs are sent separately,
    // by refreshEqAndFx.
    Action eqHigh = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        SoundPlayerToggleButton k = null;
        if (playerID == 1) {
          k = MixerPanel.getInstance().mixerPlayer1.getKillHighButton();
        } else {
          k = MixerPanel.getInstance().mixerPlayer2.getKillHighButton();
        }
        k.setSelected(!k.isSelected());
      }
    };
    put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, eqHigh);

    Action eqMid = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        SoundPlayerToggleButton k = null;
        if (playerID == 1) {
          k = MixerPanel.getInstance().mixerPlayer1.getKillMidButton();
        } else {
          k = MixerPanel.getInstance().mixerPlayer2.getKillMidButton();
        }
        k.setSelected(!k.isSelected());
      }
    };
    put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, eqMid);

    Action eqLow = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        SoundPlayerToggleButton k = null;
        if (playerID == 1) {
          k = MixerPanel.getInstance().mixerPlayer1.getKillLowButton();
        } else {
          k = MixerPanel.getInstance().mixerPlayer2.getKillLowButton();
        }
        k.setSelected(!k.isSelected());
      }
    };
    put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, eqLow);
  }

  @Override
  public void _gain() {

    // Step-of-5 relative control for the gain poti, posted to UMSwingUtilities.invokeLater like
    // the EQ controls.
    Action gain = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        PotiAbstract k = null;
        if (playerID == 1) {
          k = MixerPanel.getInstance().mixerPlayer1.getGainPoti();
        } else {
          k = MixerPanel.getInstance().mixerPlayer2.getGainPoti();
        }
        final PotiAbstract k2 = k;
        final MidiStroke ms2 = ms;
        Runnable doTask = new Runnable() {

          @Override
          public void run() {

            int data2 = ms2.getData2();
            int v = data2;
            int max = k2.getMaximum();
            if (data2 < 64) {
              if (k2.getValue() >= max - 5) {
                v = max;
              } else {
                v = k2.getValue() + 5;
              }
            } else if (data2 > 64) {
              if (k2.getValue() <= 5) {
                v = 0;
              } else {
                v = k2.getValue() - 5;
              }
            }
            k2.setValue(v);
          }
        };
        UMSwingUtilities.invokeLater(doTask);
      }
    };
    put(MidiActionIds.ACTION_MIXER_GAIN, gain);
  }

  protected void _volumeFader() {

    // Relative control of the channel volume fader with steps of 2000 instead of 5. Example: at
    // 5000, turning down gives 3000, and at 1500 it gives 0 because 1500 <= 2000. Within 2000 of
    // the maximum, turning up lands exactly on the maximum.
    Action volumeFader = new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {

        FaderVolume k = null;
        if (playerID == 1) {
          k = MixerPanel.getInstance().mixerPlayer1.getVolumeFader();
        } else {
          k = MixerPanel.getInstance().mixerPlayer2.getVolumeFader();
        }
        final FaderVolume k2 = k;
        final MidiStroke ms2 = ms;
        Runnable doTask = new Runnable() {

          @Override
          public void run() {

            int data2 = ms2.getData2();
            int v = data2;
            int max = k2.getMaximum();
            if (data2 < 64) {
              if (k2.getValue() >= max - 2000) {
                v = max;
              } else {
                v = k2.getValue() + 2000;
              }
            } else if (data2 > 64) {
              if (k2.getValue() <= 2000) {
                v = 0;
              } else {
                v = k2.getValue() - 2000;
              }
            }
            k2.setValue(v);
          }
        };
        UMSwingUtilities.invokeLater(doTask);
      }
    };
    put(MidiActionIds.ACTION_MIXER_VOLUME, volumeFader);
  }

  /**
   * Sends the deck's three effect on/off LEDs and three EQ-kill LEDs. Each is lit only if the
   * reset-effects preference is off and the matching mixer button is selected; with the preference
   * on, all six are sent as off.
   */
  void refreshEqAndFx(int playerID) {

    boolean useResetFunction = MidiPreferences_Denon_DNSC2000.getInstance().isUseResetEffectsFunction();

    if (playerID == 1) {
      sendMidiOut(mo_p1_flanger_onoff, !useResetFunction && MixerPanel.getInstance().mixerPlayer1.getFlangerOnOffButton().isSelected());
      sendMidiOut(mo_p1_cutoff_onoff, !useResetFunction && MixerPanel.getInstance().mixerPlayer1.getCutoffOnOffButton().isSelected());
      sendMidiOut(mo_p1_resonance_onoff, !useResetFunction && MixerPanel.getInstance().mixerPlayer1.getResonanceOnOffButton().isSelected());
      sendMidiOut(mo_killEQHigh1, !useResetFunction && MixerPanel.getInstance().mixerPlayer1.getKillHighButton().isSelected());
      sendMidiOut(mo_killEQMid1, !useResetFunction && MixerPanel.getInstance().mixerPlayer1.getKillMidButton().isSelected());
      sendMidiOut(mo_killEQLow1, !useResetFunction && MixerPanel.getInstance().mixerPlayer1.getKillLowButton().isSelected());
    } else {
      // Player IDs other than 1 and 2 send nothing.
      if (playerID == 2) {
        sendMidiOut(mo_p2_flanger_onoff, !useResetFunction && MixerPanel.getInstance().mixerPlayer2.getFlangerOnOffButton().isSelected());
        sendMidiOut(mo_p2_cutoff_onoff, !useResetFunction && MixerPanel.getInstance().mixerPlayer2.getCutoffOnOffButton().isSelected());
        sendMidiOut(mo_p2_resonance_onoff, !useResetFunction && MixerPanel.getInstance().mixerPlayer2.getResonanceOnOffButton().isSelected());
        sendMidiOut(mo_killEQHigh2, !useResetFunction && MixerPanel.getInstance().mixerPlayer2.getKillHighButton().isSelected());
        sendMidiOut(mo_killEQMid2, !useResetFunction && MixerPanel.getInstance().mixerPlayer2.getKillMidButton().isSelected());
        sendMidiOut(mo_killEQLow2, !useResetFunction && MixerPanel.getInstance().mixerPlayer2.getKillLowButton().isSelected());
      }
    }
  }

  /**
   * Sends each dimmer stroke with on false and dimmer true. sendMidiOut then leaves data1
   * unchanged, so every mapped LED shows its dimmed state.
   */
  private void initDimmerLED() {

    dimmerMap.entrySet();
    for (Iterator<MidiStroke> iterator = dimmerMap.keySet().iterator(); iterator.hasNext();) {
      MidiStroke ms = iterator.next();
      sendMidiOut(dimmerMap.get(ms), false, true);
    }

  }

  /**
   * Refreshes the four cue LEDs of a deck from the file's stored positions. A position above 0
   * lights the LED. Any other value sends off, which for these mapped strokes becomes the dimmer
   * message. Example: an unset cue point 2 on deck 1 sends the 74/20 dimmer stroke. A null file
   * leaves the LEDs as they are.
   */
  void refreshCueLED(int playerID, UMFileArchiveFile loadedSoundFile) {

    if (loadedSoundFile == null) {
      return;
    }
    // alle cuepoints aktualisieren
    for (int i = 0; i < 4; i++) {
      refreshCuePointLED(i, playerID, loadedSoundFile.getCuePoint(i) > 0);

    }
  }

  /**
   * Maps cue index 0..3 and player 1 or 2 to one LED stroke. Any other index or player ID sends
   * nothing.
   */
  private void refreshCuePointLED(int cuepoint, int playerID, boolean enable) {

    switch (cuepoint) {
    case 0: {
      if (playerID == 1) {
        sendMidiOut(mo_p1_cuePoint1, enable);
      } else {
        if (playerID == 2) {
          sendMidiOut(mo_p2_cuePoint1, enable);
        }
      }
      return;
    }
    case 1: {
      if (playerID == 1) {
        sendMidiOut(mo_p1_cuePoint2, enable);
      } else {
        if (playerID == 2) {
          sendMidiOut(mo_p2_cuePoint2, enable);
        }
      }
      return;
    }
    case 2: {
      if (playerID == 1) {
        sendMidiOut(mo_p1_cuePoint3, enable);
      } else {
        if (playerID == 2) {
          sendMidiOut(mo_p2_cuePoint3, enable);
        }
      }
      return;
    }
    case 3: {
      if (playerID == 1) {
        sendMidiOut(mo_p1_cuePoint4, enable);
      } else {
        if (playerID == 2) {
          sendMidiOut(mo_p2_cuePoint4, enable);
        }
      }
      return;
    }
    default: {
      break;
    }
    }
  }

  /**
   * Switches every LED fully off. Loop, sampler and cue-point LEDs go through the three-argument
   * form with dimmer false, which bypasses the dimmerMap substitution, so they go dark instead of
   * dimmed. The other strokes have no dimmerMap entry and reach the same off message through the
   * two-argument form.
   */
  @Override
  public void turnOffAllLED() {

    sendMidiOut(mo_p1_play, false);
    sendMidiOut(mo_p2_play, false);
    sendMidiOut(mo_p1_pause, false);
    sendMidiOut(mo_p2_pause, false);
    sendMidiOut(mo_p1_cue, false);
    sendMidiOut(mo_p2_cue, false);
    sendMidiOut(mo_p1_sync, false);
    sendMidiOut(mo_p2_sync, false);
    sendMidiOut(mo_p1_key, false);
    sendMidiOut(mo_p2_key, false);
    // Without the explicit false for dimmer, these mapped strokes would be sent as their dimmer
    // counterparts instead of off.
    sendMidiOut(mo_p1_loop_beat, false, false);
    sendMidiOut(mo_p2_loop_beat, false, false);
    sendMidiOut(mo_p1_loop_in, false, false);
    sendMidiOut(mo_p1_loop_out, false, false);
    sendMidiOut(mo_p2_loop_in, false, false);
    sendMidiOut(mo_p2_loop_out, false, false);
    sendMidiOut(mo_p1_flanger_onoff, false);
    sendMidiOut(mo_p2_flanger_onoff, false);
    sendMidiOut(mo_p1_cutoff_onoff, false);
    sendMidiOut(mo_p2_cutoff_onoff, false);
    sendMidiOut(mo_p1_resonance_onoff, false);
    sendMidiOut(mo_p2_resonance_onoff, false);
    sendMidiOut(mo_killEQHigh1, false);
    sendMidiOut(mo_killEQMid1, false);
    sendMidiOut(mo_killEQLow1, false);
    sendMidiOut(mo_killEQHigh2, false);
    sendMidiOut(mo_killEQMid2, false);
    sendMidiOut(mo_killEQLow2, false);
    sendMidiOut(mo_samplePlayerButton_1, false, false);
    sendMidiOut(mo_samplePlayerButton_2, false, false);
    sendMidiOut(mo_samplePlayerButton_3, false, false);
    sendMidiOut(mo_samplePlayerButton_4, false, false);
    sendMidiOut(mo_samplePlayerButton_5, false, false);
    sendMidiOut(mo_samplePlayerButton_6, false, false);
    sendMidiOut(mo_samplePlayerButton_7, false, false);
    sendMidiOut(mo_samplePlayerButton_8, false, false);

    sendMidiOut(mo_p1_cuePoint1, false, false);
    sendMidiOut(mo_p1_cuePoint2, false, false);
    sendMidiOut(mo_p1_cuePoint3, false, false);
    sendMidiOut(mo_p1_cuePoint4, false, false);

    sendMidiOut(mo_p2_cuePoint1, false, false);
    sendMidiOut(mo_p2_cuePoint2, false, false);
    sendMidiOut(mo_p2_cuePoint3, false, false);
    sendMidiOut(mo_p2_cuePoint4, false, false);

    sendMidiOut(mo_p1_mon, false);
    sendMidiOut(mo_p2_mon, false);
    sendMidiOut(mo_autoDJ_1, false);
    sendMidiOut(mo_autoDJ_2, false);

    sendMidiOut(mo_p1_mute_2, false);
    sendMidiOut(mo_p2_mute_2, false);

    sendMidiOut(mo_p1_mute, false);
    sendMidiOut(mo_p2_mute, false);

  }

  /**
   * bei den dimmer-LEDs soll generell, wenn man das Gerät ausschaltet, immer nur das Dimmer der LEDs verwendet werden. das
   * Ganze muss generell in einer Mapstruktur befindlich sein, wo die beiden Werte [midiStroke, ditto dimmer] stehen
   * 
   * @param midiStroke
   * @param on
   */
  @Override
  public void sendMidiOut(MidiStroke midiStroke, boolean on) {

    // An "off" for a mapped stroke becomes its dimmer stroke sent with data1 unchanged. All other
    // strokes, and every "on", go through the plain path, where "off" rewrites data1. This
    // overrides the superclass method, so its own calls land here too.
    if (dimmerMap.containsKey(midiStroke) && !on) {
      sendMidiOut(dimmerMap.get(midiStroke), on, true);
    } else
      sendMidiOut(midiStroke, on, false);
  }

  /**
   * Sends one stroke to the receiver. If there is no receiver, the controller has been cleaned up,
   * or the stroke is null, it returns without sending. An "off" that is not a dimmer message
   * temporarily replaces data1: 80 becomes 81 and any other value becomes 75. For example, the cue
   * LED 74/38 goes off as 75/38.
   */
  protected void sendMidiOut(MidiStroke midiStroke, boolean on, boolean dimmer) {

    if (receiver == null || MidiControllerOldWay.isCleanUped() || midiStroke == null) {
      return;
    }
    int data1Old = midiStroke.getData1();
    if (!on && !dimmer) {
      if (midiStroke.getData1() == 80) {
        midiStroke.setData1(81);
      } else {
        midiStroke.setData1(75);
      }
    }
    // Send failures are logged at WARNING and do not stop the restore below.
    try {
      receiver.send(midiStroke.getShortMessage(), -1);
    } catch (Exception e) {

      logger.log(Level.WARNING, "", e);
    }
    // Restores the original data1 because the same MidiStroke objects are reused for every later
    // send and also serve as dimmerMap keys.
    midiStroke.setData1(data1Old);
  }

  /**
   * Reacts to player events from the panel's player. Event types 0 and 11 both refresh that deck's
   * cue LEDs from the file carried in the event. Type 11 is the event that _deleteCuePoint fires.
   * Events without a panel, and all other types, are ignored.
   */
  @Override
  public void playerStateChanged(SolvaToEvent ae) {

    SoundPlayerPanel sp = ae.soundPlayerPanel;
    if (sp == null) {
      return;
    }
    int playerID = sp.player.getPlayerID();
    switch (ae.type) {
    case 0: {
      final UMFileArchiveFile faf = ae.file;

      refreshCueLED(playerID, faf);

      break;
    }
    // Same refresh as type 0, so a deleted cue point's LED drops to its dimmed state.
    case 11: {
      UMFileArchiveFile faf = ae.file;
      // aktualisiere alle Cuepoints
      refreshCueLED(playerID, faf);

    }
      break;
    default: {
      break;
    }
    }
  }

  @Override
  public void playerStateChangedNew(SolvaToEvent_IF ae) {

  }

}
