/*
 * Maps the Vestax VCI-100's MIDI messages to deck, loop, effect, pitch and master-volume actions,
 * and drives the console's LEDs through sendMidiOut. The constructor tunes the inherited jogwheel
 * values, assigns the outgoing LED strokes, registers for console preference changes and then
 * pushes the current LED state, in that order. createDefaultActions adds the Vestax-specific
 * actions after the defaults. Loop actions go to whichever deck MidiPreferences_VestaxConsole
 * reports as focused, and effect actions go to both decks. The jogwheel action, jogwheelTouched
 * and jogwheelDetouched share per-player state: jogwheelPressed, jogwheelDraggingMap,
 * vinylpositionMS, offsetcounterMap and lastTime.
 */
package com.solvato.midi.vestax.vci100;

import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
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
import com.solvato.widgets.mixer.elements.PotiAbstract;

import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Action;

/**
 * Controller class for Vestax VCI 100. It implements all needed Stroke->MidiAction bindings to
 * support this controller.
 * 
 * @see AbstractMidiController
 * 
 */
public class ActionMap_VestaxVCI_100 extends AbstractMidiController implements PlayerListener
{
  /**
   * Outgoing control-change strokes for the two decks' FX, CUE and LOOP LEDs, on controller
   * numbers 13 to 18.
   */
  public static final MidiStroke mo_p1_led_fx = new MidiStroke(0x0, MidiKeymap.MIDI_CC, 15);
  public static final MidiStroke mo_p2_led_fx = new MidiStroke(0x0, MidiKeymap.MIDI_CC, 16);
  public static final MidiStroke mo_p1_led_cue = new MidiStroke(0x0, MidiKeymap.MIDI_CC, 14);
  public static final MidiStroke mo_p2_led_cue = new MidiStroke(0x0, MidiKeymap.MIDI_CC, 17);
  public static final MidiStroke mo_p1_led_loop = new MidiStroke(0x0, MidiKeymap.MIDI_CC, 13);
  public static final MidiStroke mo_p2_led_loop = new MidiStroke(0x0, MidiKeymap.MIDI_CC, 18);

  protected MidiPreferences_VestaxConsole prefs;

  /**
   * Note strokes for the two decks' 4-beat loop LEDs (notes 66 and 67). initListeners assigns them
   * and the loopRange4 action sends them.
   */
  MidiStroke mo_p1_loop_4;
  MidiStroke mo_p2_loop_4;
  
  
  /**
   * Constructor
   * 
   * @param out the MIDI out device
   * @param playerID the Player (1 or 2)
   */
  public ActionMap_VestaxVCI_100(Receiver out, int playerID)
  {
    super(out, playerID);
    // MIDI data bytes are 7-bit, so 64 is the midpoint of the 0..127 range.
    data2CenterValue = 64;
    rotaryMaxValue = 400d;
    normDuration = 1500d;
    rotaryMaxValue = 300d;
    setScratchSensitivityValue(1.0);
    // Turning on touch support makes the jogwheel action choose between pitching and scratching
    // from jogwheelPressed.
    setJogwheelTouchable(true);

    // initListeners must run before initLED, because refreshEffectsLED sends the mo_*_onoff
    // strokes that initListeners creates.
    initListeners();
    initConsoleButtons();
    MidiPreferences_VestaxConsole.getInstance().addPreferencesChangeListener(this);
    
    initLED();
  }

  /**
   * Sends the current vinyl and effect states to the console so its LEDs match the software after
   * construction.
   */
  private void initLED()
  {
    refreshVinylLED();
    refreshEffectsLED();

  }

  /**
   * Sends one LED stroke for each effect on/off button that is already bound. A button still null
   * is skipped, so no message goes out for it.
   */
  private void refreshEffectsLED()
  {

    if (b_flangerOnOff1 != null)sendMidiOut(mo_p1_flanger_onoff);
    if (b_flangerOnOff2 != null)sendMidiOut(mo_p2_flanger_onoff);
    if (b_cutoffOnOff1 != null)sendMidiOut(mo_p1_cutoff_onoff);
    if (b_cutoffOnOff2 != null)sendMidiOut(mo_p2_cutoff_onoff);
    if (b_resonanceOnOff1 != null)sendMidiOut(mo_p1_resonance_onoff);
    if (b_resonanceOnOff2 != null)sendMidiOut(mo_p2_resonance_onoff);

  }

  /**
   * Create all controller actions.
   * 
   * @see AbstractMidiController#createDefaultActions()
   */
  @Override
  public void createDefaultActions()
  {

    // The default actions are registered first, and the Vestax-specific ones below are added after
    // them.
    super.createDefaultActions();
    actionPitchFader();
    effects_both_Player();
    switchFocusedPlayer();
    loop();
    _pause();
    _master();
  }


  /**
   * Override Jogwheel
   * 
     */
  @Override
  public void _jogwheel()
  {

    // The jogwheel action first decides the direction of movement, then picks a behaviour from
    // consoleMode: 0 controls the deck, 1 uses the FA mode and 2 scrolls the playlist.
    put(PreferenceActions.ACTION_SP_JOGWHEEL_VESTAX, new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {
        calcJogwheelDirection(ms.getData2());

        if (consoleMode == 0)
        {

          //set the vinyl or pitch jogwheel mode on a new MIDI jogwheel event
          SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

          ButtonPlay b_play = null;

          if (sp != null)
            b_play = sp.buttonPlay;

          // Controller numbers 16 and 17 switch the player's jogwheel to mode 2, and any other
          // data1 switches it to mode 0. For example, data1 = 16 gives mode 2, so the
          // scratch/pitch branch below is taken.
          if ((ms.getData1() == 16) | ms.getData1() == 17)
            setJogwheelMode(2, playerID);
          else
            setJogwheelMode(0, playerID);

          if (getJogwheelMode(playerID) == 2)
          {

            if (isJogwheelTouchable())
            {
              // With touch support on, the wheel pitches only while it is not pressed and the play
              // button's mode is neither 0 nor 2. A pressed wheel, or a play button in mode 0 or
              // 2, scratches instead.
              if (!jogwheelPressed.get(playerID) && b_play != null && b_play.buttonMode != 2 && b_play.buttonMode != 0)
              {
                jogwheelForPitching(playerID, ms);
              }
              else
                jogwheelForScratching(ms, playerID);
            }
            else
            {
              int mode = 0;
              if ((mode = getJogwheelMode(playerID)) == 1)
              {
                jogwheelForSearching(playerID, ms);
              }
              else if (mode == 2)
              {
                jogwheelForScratching(ms, playerID);
              }
              else if (mode == 0)
              {
                if (b_play != null && b_play.buttonMode != 2 && b_play.buttonMode != 0)
                {
                  jogwheelForPitching(playerID, ms);
                }
                else
                  jogwheelForFrameSearching(playerID, ms);
              }
            }
          }
          else
          {
            if (sp != null)
            {
              // In mode 0 the wheel frame-searches when the deck is stopped, already
              // frame-searching, or held down with touch support on. Otherwise it bends the pitch.
              if (!sp.player.isPlaying() || sp.player.isFrameSearching() || (isJogwheelTouchable() && jogwheelPressed.get(playerID)))
              {
                //frame searching
                jogwheelForFrameSearching(playerID, ms);
              }
              else
                //pitching
                jogwheelForPitching(playerID, ms);
            }
            else
              jogwheelForPitching(playerID, ms);
          }
        }
        else if (consoleMode == 1)
          jogwheelForFAMode(playerID, ms);
        else if (consoleMode == 2)
          jogwheelForPlaylistMode(playerID, ms);
        // The direction is stored after the action has run, so the next event can compare its
        // direction with this one.
        jogwheelLastDirection = currentJogwheelDirection;

      }

    });
  }
  

  /**
   * Registers the master-volume action, which passes the raw data2 value (0..127) straight to the
   * master volume poti of the MasterEffectsPanel singleton.
   */
  public void _master()
  {

    Action masterVolume = new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {

        MasterEffectsPanel mep = MasterEffectsPanel.getInstance();
        PotiAbstract potiMasterVolume = (PotiAbstract) mep.masterVolumeGainPanel.potiMasterVolume;

        potiMasterVolume.setValueMidi(ms.getData2());
      }
    };

    // Registered directly in am under the generic mixer id, not through put with a Vestax-specific
    // id.
    am.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, masterVolume);
  }
  
  
  

  /**
   * Ends a touch. In mode 2 the deck leaves virtual vinyl at playback rate 1.0 and the player's
   * lastTime is set to -1. The pressed flag is cleared even if no drag was in progress.
   */
  @Override
  public void jogwheelDetouched(int playerID)
  {
    if (jogwheelDraggingMap.get(playerID))
    {
      if (getJogwheelMode(playerID) == 2)
      {
        SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
        soundPlayerPanel.exitVirtualVinyl(1.0);
        lastTime.put(playerID, -1L);
      }
      jogwheelDraggingMap.put(playerID, false);
    }
    jogwheelPressed.put(playerID, false);
  }


  /**
   * Starts a touch. The dragging flag makes repeated touch messages enter virtual vinyl only once
   * per touch. The pressed flag is set on every call.
   */
  @Override
  public void jogwheelTouched(int playerID)
  {
    if (!jogwheelDraggingMap.get(playerID))
    {
      if (getJogwheelMode(playerID) == 2)
      {
        SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
        SoundPlayerPanel sp = soundPlayerPanel;
        // Entering virtual vinyl at rate 0.0 stops playback so the wheel alone moves the position.
        // The offset counter restarts at 0 and the start position is the player's current time.
        sp.enterVirtualVinyl(0.0); //Set playbackrate to 0 on scratching
        offsetcounterMap.put(playerID, 0);
        long vinylpositionMSnew = sp.player.getTime();
        vinylpositionMS.put(playerID, vinylpositionMSnew);
      }

      jogwheelDraggingMap.put(playerID, true);
    }
    jogwheelPressed.put(playerID, true);

  }

  /**
   * Each loop action ignores the incoming playerID and forwards the stroke to the generic loop
   * action for the focused deck. Focus 1 goes to player 1, and any other value goes to player 2.
   */
  private void loop()
  {

    Action setLoopIn = new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {

        int player = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
        int value = ms.getData2();
        MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_IN);

        // Only a press, with data2 at or above data2PressedValue, triggers the forward, so the
        // release message of the same button does nothing. The forward is also skipped if no
        // generic action is registered.
        if (value >= data2PressedValue && action != null)
        {
          if (player == 1)

            action.actOnStroke(ms, 1);
          else

            action.actOnStroke(ms, 2);

        }

      }
    };
    put(PreferenceActions.ACTION_SP_SET_LOOP_IN_VESTAX, setLoopIn);

    Action setLoopOut = new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {

        int player = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
        int value = ms.getData2();

        MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_OUT);

        if (value >= data2PressedValue && action != null)
        {
          if (player == 1)
            action.actOnStroke(ms, 1);
          else
            action.actOnStroke(ms, 2);

        }
      }
    };
    put(PreferenceActions.ACTION_SP_SET_LOOP_OUT_VESTAX, setLoopOut);

    Action setLoopActivate = new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {

        int player = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
        int value = ms.getData2();

        MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);

        if (value >= data2PressedValue && action != null)
        {
          if (player == 1)

            action.actOnStroke(ms, 1);
          else
            action.actOnStroke(ms, 2);

        }
      }
    };
    put(PreferenceActions.ACTION_SP_SET_LOOP_ACTIVATE_VESTAX, setLoopActivate);

    Action loopRangeIncrease = new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {

        int player = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
        int value = ms.getData2();

        MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);

        if (value >= data2PressedValue && action != null)
        {
          if (player == 1)

            action.actOnStroke(ms, 1);
          else
            action.actOnStroke(ms, 2);

        }
      }
    };
    put(PreferenceActions.ACTION_SP_SET_LOOP_RANGE_INCREASE_VESTAX, loopRangeIncrease);

    Action loopRangeDecrease = new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {

        int player = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
        int value = ms.getData2();

        MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);

        if (value >= data2PressedValue && action != null)
        {
          if (player == 1)

            action.actOnStroke(ms, 1);
          else
            action.actOnStroke(ms, 2);

        }
      }
    };
    put(PreferenceActions.ACTION_SP_SET_LOOP_RANGE_DECREASE_VESTAX, loopRangeDecrease);

    Action loopRange4 = new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {

        int player = MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer();
        int value = ms.getData2();

        // This uses the generic loop-activate action, so the button sets a 4-beat range and then
        // toggles the loop.
        MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);

        // The loop range is set on the panel of the focused player, even on release, and the
        // LED and activation follow the focused player as well.
        SoundPlayerPanel sp = getSoundPlayerPanel(player == 1 ? 1 : 2);
        ButtonLoopBeat b_loopBeat = sp.buttonLoopBeat;

        b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_4);

        if (value >= data2PressedValue && action != null)
        {
          if (player == 1)
          {
            // The LED is sent the negation of the loop button's selected state, and this happens
            // before the activate action runs.
            sendMidiOut(mo_p1_loop_4, !b_loopBeat.isSelected());
            action.actOnStroke(ms, 1);
          }
          else
          {
            sendMidiOut(mo_p2_loop_4, !b_loopBeat.isSelected());
            action.actOnStroke(ms, 2);
          }

        }
      }
    };
    put(PreferenceActions.ACTION_SP_SET_LOOP_RANGE_4_AND_LOOP, loopRange4);

  }

  /**
   * Sets the focused deck from the note number: 107 selects player 1 and 108 selects player 2. Any
   * other data1 leaves the focus unchanged.
   */
  private void switchFocusedPlayer()
  {

    Action focusSwitch = new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {

        if (ms.getData1() == 107)
          MidiPreferences_VestaxConsole.getInstance().setFocusedPlayer(1);

        if (ms.getData1() == 108)
        {
          MidiPreferences_VestaxConsole.getInstance().setFocusedPlayer(2);
        }

      }

    };

    put(PreferenceActions.ACTION_SWITCH_FOCUSED_PLAYER, focusSwitch);
  }

  /**
   * Each effect action forwards the same stroke to the generic effect action for player 1 and then
   * for player 2, so one console control drives the effect on both decks.
   */
  private void effects_both_Player()
  {
    Action resonance = new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {

        MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);

        action.actOnStroke(ms, 1);
        action.actOnStroke(ms, 2);

      }
    };
    put(PreferenceActions.ACTION_MIXER_EFFECTS_RESONANCE_PLAYER1_2, resonance);

    Action cutoff = new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {

        MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);

        action.actOnStroke(ms, 1);
        action.actOnStroke(ms, 2);

      }
    };
    put(PreferenceActions.ACTION_MIXER_EFFECTS_CUTOFF_PLAYER1_2, cutoff);

    Action flanger = new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {

        MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);

        action.actOnStroke(ms, 1);
        action.actOnStroke(ms, 2);

      }
    };
    put(PreferenceActions.ACTION_MIXER_EFFECTS_FLANGER_PLAYER1_2, flanger);

    Action resonance_onoff = new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {

        MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

        action.actOnStroke(ms, 1);
        action.actOnStroke(ms, 2);

      }
    };
    put(PreferenceActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF_PLAYER1_2, resonance_onoff);

    Action cutoff_onoff = new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {

        MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

        action.actOnStroke(ms, 1);
        action.actOnStroke(ms, 2);

      }
    };
    put(PreferenceActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF_PLAYER1_2, cutoff_onoff);

    Action flanger_onoff = new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {

        MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);

        action.actOnStroke(ms, 1);
        action.actOnStroke(ms, 2);

      }
    };
    put(PreferenceActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF_PLAYER1_2, flanger_onoff);

  }

  @Override
  public void actionPitchFader()
  {

    Action pitchFader = new MidiStrokeAction()
    {

      @Override
      public final void actOnStroke(MidiStroke ms, int playerID)
      {

        // The fader value is inverted, so data2 0 becomes 127 and data2 100 becomes 27.
        final int valueSpeed = 127 - ms.getData2();

        // The early return keeps the update below from also being queued for key-slider mode.
        if (MidiPreferences_VestaxConsole.getInstance().isKeySliderActive())
        {
          //the key interface is only displayed at the moment of setting the keyslider
          //for not to get a exception we have to set the valueSpeed in the swing thread
          UMSwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {

              SoundPlayerPanel sp1 = getSoundPlayerPanel(playerID);
              sp1.faderPitch.setValueFromMidi(valueSpeed);
            }
          });

          return;

        }

        // The fader widget is also updated on the Swing event thread when the key slider is not
        // active.
        UMSwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            SoundPlayerPanel sp1 = getSoundPlayerPanel(playerID);
            sp1.faderPitch.setValueFromMidi(valueSpeed);
          }
        });

      }

    };
    put(MidiActionIds.ACTION_SP_PITCH_FADER, pitchFader);

  }

  /**
   * Assigns the Vestax note and controller numbers for the outgoing strokes before the base class
   * sets up its own listeners.
   */
  @Override
  public void initListeners()
  {

    mo_p1_play = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 50);
    mo_p2_play = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 54);
    mo_p1_cue = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 52);
    mo_p2_cue = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 56);
    mo_p1_pause = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 13);
    mo_p2_pause = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 37);
    mo_p1_encue = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 53);
    mo_p2_encue = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 57);

    mo_p1_sync = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 70);
    mo_p2_sync = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 71);
    mo_p1_mon = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 72);
    mo_p2_mon = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 73);
    mo_p1_isVinyl = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 107);
    mo_p2_isVinyl = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 108);
    mo_p1_key = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 68);
    mo_p2_key = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 69);

    mo_p1_loop_in = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 98);
    mo_p1_loop_out = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 99);
    mo_p1_loop_beat = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 100);
    // Both decks use the same notes, 98 to 100, for loop in, loop out and loop beat.
    mo_p2_loop_in = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 98);
    mo_p2_loop_out = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 99);
    mo_p2_loop_beat = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 100);

    mo_p1_loop_4 = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 66);
    mo_p2_loop_4 = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 67);

    mo_p1_flanger_onoff = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 83);
    mo_p2_flanger_onoff = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 84);
    mo_p1_cutoff_onoff = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 86);
    mo_p2_cutoff_onoff = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 87);
    mo_p1_resonance_onoff = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 89);
    mo_p2_resonance_onoff = new MidiStroke(0x0, MidiKeymap.MIDI_NOTE_ON, 90);

    // The files and folders strokes are control changes 0x16 (22) and 0x12 (18).
    mo_files = new MidiStroke(0x0, MidiKeymap.MIDI_CC, 0x16);
    mo_folders = new MidiStroke(0x0, MidiKeymap.MIDI_CC, 0x12);

    super.initListeners();
  }

  /**
   * Player state events are received but cause no action in this controller.
   */
  @Override
  public void playerStateChanged(SolvaToEvent tde)
  {

  }

  @Override
  public void playerStateChangedNew(SolvaToEvent_IF tde)
  {
  }

  /**
   * Reacts only to the "sp.change_vinyl_mode" key. Vinyl mode puts both decks' jogwheels in mode
   * 2, and otherwise mode 0. Both vinyl LEDs are then set to the new state. Any other key is
   * ignored.
   */
  @Override
  public void preferenceChange(PreferenceChangeEvent evt)
  {
    if (evt.getKey().equals("sp.change_vinyl_mode"))
    {
      if (SystemPreferences.getInstance().isVinylMode())
      {
        setJogwheelMode(2, 1);
        setJogwheelMode(2, 2);
      }
      else
      {
        setJogwheelMode(0, 1);
        setJogwheelMode(0, 2);
      }

      sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
      sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
    }
  }

}
