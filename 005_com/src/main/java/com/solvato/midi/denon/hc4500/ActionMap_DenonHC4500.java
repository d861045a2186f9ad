/*
 * Binds a two-deck MIDI console to the application's players, mixer, playlists and file archive.
 * createDefaultActions registers named MidiAction handlers that turn incoming strokes into player,
 * mixer and list operations, and a family of enable and show methods sends control-change messages
 * back to light the console's LEDs and fill its two LCDs through the shared LcdDisplay. Many
 * handlers compare a stroke's data2 with data2PressedValue or data2CenterValue, both 64, to tell
 * press from release or one turn direction from the other. Per-deck flags live in two-element
 * arrays indexed by player number minus one, while knob, function-key, jog, time, tree and
 * back-key modes are stored in the controller preferences object, whose listener repaints the LEDs
 * when those values change. The constructor runs its setup in a fixed order and ends by starting
 * two java.util.Timer threads that refresh each LCD's time every 100 ms until stopTimeTimer or
 * showGoodbyDisplay cancels them.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.main.debug.UMLogObject;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.ActionMapBase;
import com.solvato.midi.ActionNames;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiCommands;
import com.solvato.midi.MidiControlCodes;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.maudio.xponent.MidiPreferences_xponent;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.TextChangeListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.MasterVolumeGainPanel;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.mixer.elements.PotiCutOff;
import com.solvato.widgets.mixer.elements.PotiFlanger;
import com.solvato.widgets.mixer.elements.PotiResonance;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Action Map for the Denon HC4500 Console
 */
public class ActionMap_DenonHC4500 extends ActionMapBase implements PlayerListener
{
  public static final int STATE_OFF = 0;
  public static final int      BUTTON_MODE_GREEN         = 1;
  public static final int      BUTTON_MODE_ORANGE        = 2;
  /** The lcdTimeRefreshDelay. */
  public static final int      lcdTimeRefreshDelay       = 100;
  /** The continuousfire threshold. */
  public static long           continuousfireThreshold   = 2000;
  public boolean isBreaking;
  /** The lastTime. */
  protected long               lastTime;
  /** The controller preferences. */
  protected MidiPreferences_DenonHC4500 prefs;
  /** The oldJogwheelDirectionForward. */
  protected boolean            oldJogwheelDirectionForward;
  /** The potiMonLeft. */
  protected PotiAbstract potiMonLeft;
  /** The potiMonRight. */
  protected PotiAbstract potiMonRight;
  /**
   * Per-deck flag, index player number minus one: actionKnobClick sets it true when a click
   * stroke's data2 is above 64 and clears it on the next stroke below 64; a stroke of exactly 64
   * leaves it unchanged.
   */
  boolean[] lastKnobClick;
  /**
   * Per-deck latch for the pitch time/range button, so one press clicks the pitch switch only
   * once; the first pressed stroke sets it and the release stroke clears it.
   */
  boolean[] spPitchTimeRangeLock;
  /**
   * The same once-per-press latch as spPitchTimeRangeLock, used by the time button so a held key
   * switches the time mode a single time.
   */
  boolean[] spTimeButtonLock;
  /**
   * Shared LCD singleton; the constructor gives it the same MIDI receiver this map sends its LED
   * messages through, so text and LED output go to one device.
   */
  private LcdDisplay                                lcd_hc;
  /** The focusedEffectPoti1. */
  PotiAbstract focusedEffectPoti1;
  /** The focusedEffectPoti2. */
  PotiAbstract focusedEffectPoti2;
  /** The focusedEffectOnOffButton1. */
  SoundPlayerToggleButton focusedEffectOnOffButton1;
  /** The focusedEffectOnOffButton2. */
  SoundPlayerToggleButton focusedEffectOnOffButton2;
  /** The displayTimeTimer1. */
  private Timer                                     displayTimeTimer1;
  /** The displayTimeTimer2. */
  private Timer                                     displayTimeTimer2;
  /**
   * The last time in ms.
   */
  private long lastPitchTime;
  /**
   * The jogwheelMaxSpeed.
   */
  private long jogwheelPitchingMaxSpeed;
  private javax.swing.Timer rangeButtonTimer;
  private boolean rangeButtomTimerActive;
  private boolean rangeButtomTimerInterrupted;
  Timer faLoadSelectedPlayListFileTimer;
  Timer spPitchTimeRangeTimer;
  Timer spTimeButtonTimer;
  /** The showTimeInDisplayTask1. */
  private TimerTask                                 showTimeInDisplayTask1;
  /** The showTimeInDisplayTask2. */
  private TimerTask                                 showTimeInDisplayTask2;
  /** The lastTimeTimerTask1. */
  private TimerTask lastTimeTimerTask1;
  /** The lastTimeTimerTask2. */
  private TimerTask lastTimeTimerTask2;
  /** The effect LED strokes. */
  private MidiStroke mo_p1_fx1, mo_p1_fx2, mo_p1_fx3, mo_p1_fx4, mo_p1_fx5, mo_p2_fx1, mo_p2_fx2, mo_p2_fx3, mo_p2_fx4, mo_p2_fx5;
  /**
   * Instantiates a new action map_ denon hc4500.
   * 
   * @param sendToShortMessage
   *          the send to short message
   * @param numberOfPlayer
   *          the number of player
   */
  public ActionMap_DenonHC4500(final Receiver sendToShortMessage, final int numberOfPlayer)
  {
    // The steps below run in a fixed order: effect focus and tuning fields first, then the
    // preference listener, then createPitchTimer, initListeners and initConsoleButtons, and only
    // then the time refresh timers. initConsoleButtons sleeps for one second after the welcome
    // text, so constructing this map blocks the calling thread for at least that long.
    super(sendToShortMessage, numberOfPlayer);
    // setup Mixer
    this.focusedEffectPoti1 = MixerPanel.getInstance().mixerPlayer1.getPotiFlanger();
    this.focusedEffectPoti2 = MixerPanel.getInstance().mixerPlayer2.getPotiFlanger();
    this.focusedEffectOnOffButton1 = MixerPanel.getInstance().mixerPlayer1.getFlangerOnOffButton();
    this.focusedEffectOnOffButton2 = MixerPanel.getInstance().mixerPlayer2.getFlangerOnOffButton();
    // Upper clamp for the stroke-time gap in jogwheelForPitching2; with 5000, any gap that is
    // still 5000 or more after subtracting 1000 gives the smallest pitch step.
    this.jogwheelPitchingMaxSpeed = 5000;
    this.rangeButtomTimerActive = false;
    this.rangeButtomTimerInterrupted = false;
    // Prebuilt strokes for the effect-key LEDs, sent as a batch by enableDimmedLED; their last
    // values follow the 17, 19, 21, 23 numbering that enableFunctionKeyLED also produces for keys
    // 1 to 4.
    mo_p1_fx1 = new MidiStroke(1, 0, 176, 74, 17);
    mo_p1_fx2 = new MidiStroke(1, 0, 176, 74, 19);
    mo_p1_fx3 = new MidiStroke(1, 0, 176, 74, 21);
    mo_p1_fx4 = new MidiStroke(1, 0, 176, 74, 23);
    mo_p1_fx5 = new MidiStroke(1, 0, 176, 74, 17);
    mo_p2_fx1 = new MidiStroke(2, 1, 176, 74, 19);
    mo_p2_fx2 = new MidiStroke(2, 1, 176, 74, 21);
    mo_p2_fx3 = new MidiStroke(2, 1, 176, 74, 23);
    mo_p2_fx4 = new MidiStroke(2, 1, 176, 74, 19);
    mo_p2_fx5 = new MidiStroke(2, 1, 176, 74, 21);
    // Center and pressed values are both 64, so throughout the handlers a data2 of exactly 64
    // counts as pressed for the >= tests yet as neither side of center for the tests that use > or
    // <.
    this.data2CenterValue = 64;
    this.data2PressedValue = 64;
    this.lcd_hc = LcdDisplay.getInstance();
    // Set before initConsoleButtons and the welcome text run, so the LCD singleton already holds
    // this receiver when the first text is sent.
    this.lcd_hc.receiver = sendToShortMessage;
    // For all three arrays index 0 is player 1 and index 1 player 2; handlers index them with
    // numberOfPlayer - 1, so only player numbers 1 and 2 fit.
    this.lastKnobClick = new boolean[]{false, false};
    this.spPitchTimeRangeLock = new boolean[]{false, false};
    this.spTimeButtonLock = new boolean[]{false, false};
    // Jogwheel tuning: a speed offset of 5 caps the extra step in jogwheelForPitching2 and
    // jogwheelForPitching_, and a frame-search sensitivity of 200 is the accumulated distance
    // jogwheelForFrameSearching needs before it steps one frame.
    this.jogwheelPitchingSpeedOffset = 5;
    this.jogwheelSensityFrameSearching = 200;
    this.calcJogwheelPitchingSpeedOffsetByTime = true;
    setJogwheelTouchable(true);
    setScratchSensitivityValue(1.0);
    this.rotaryMaxValue = 310.0 * 2;
    // The preferences singleton is assigned here, before initListeners and initConsoleButtons,
    // because both read the knob, time, jog and display modes from it.
    this.prefs = MidiPreferences_DenonHC4500.getInstance();
    // Repaints LEDs when a console mode preference changes; each key ends in the player number, so
    // a change refreshes only that deck. Actions such as switchFunctionKeysMode,
    // actionSwitchKnobMode and actionSwitchJogMode only store the new value and leave the LED
    // update to this listener.
    this.prefs.addPreferencesChangeListener(new PreferenceChangeListener()
    {
      @Override
      public final void preferenceChange(final PreferenceChangeEvent evt)
      {
        final String key = evt.getKey();
        // Keys other than the six handled here are ignored, so a new mode preference needs its own
        // branch here to reach the console LEDs.
        if (key.equals("knob_mode.1"))
        {
          ActionMap_DenonHC4500.this.showKnobMode(1);
        }
        else if (key.equals("knob_mode.2"))
        {
          ActionMap_DenonHC4500.this.showKnobMode(2);
        }
        else if (key.equals("function_keys_mode.1"))
        {
          ActionMap_DenonHC4500.this.showFunctionKeysMode(1);
        }
        else if (key.equals("function_keys_mode.2"))
        {
          ActionMap_DenonHC4500.this.showFunctionKeysMode(2);
        }
        else if (key.equals("jogmode.1"))
        {
          ActionMap_DenonHC4500.this.showJogMode(1);
        }
        else if (key.equals("jogmode.2"))
        {
          ActionMap_DenonHC4500.this.showJogMode(2);
        }
      }
    });
    // createPitchTimer runs before any action can fire, since the jogwheel pitch methods stop and
    // restart pitchTimer[player - 1] on each stroke.
    this.createPitchTimer();
    this.initListeners();
    this.initConsoleButtons();
    // The LCD time refresh starts last, after the welcome text and the initial LED state have been
    // sent, and keeps running on its own timer threads until stopped.
    this.startTimeTimer(true, true);
  }
  /**
   * Enable LED on a group button with the same command.
   * 
   * @param enable
   *          the enable
   */
  private void enableDimmedLED(final boolean enable)
  {
    // The ten prebuilt strokes are sent on each loop pass when enable is true; with enable false
    // nothing is sent, so this method does not turn these LEDs off.
    for (int player = 0; player < 2; player++)
    {
      if (enable)
      {
        this.sendMidiOut(this.mo_p1_fx1);
        this.sendMidiOut(this.mo_p1_fx2);
        this.sendMidiOut(this.mo_p1_fx3);
        this.sendMidiOut(this.mo_p1_fx4);
        this.sendMidiOut(this.mo_p1_fx5);
        this.sendMidiOut(this.mo_p2_fx1);
        this.sendMidiOut(this.mo_p2_fx2);
        this.sendMidiOut(this.mo_p2_fx3);
        this.sendMidiOut(this.mo_p2_fx4);
        this.sendMidiOut(this.mo_p2_fx5);
      }
    }
  }
  void showKnobMode(final int player)
  {
    // Knob mode 0 lights both the knob LED and the playlist-button LED, mode 1 only the
    // playlist-button LED and mode 2 only the knob LED; modes 1 and 2 also send the clearing
    // message for the other LED. Player numbers other than 1 and 2, and unknown modes, send
    // nothing.
    if (player == 1)
    {
      switch (this.prefs.getKnobMode(1))
      {
      case 0:
        this.enableKnobLED(1, true);
        this.enablePlayListButtonLED(1, true);
        break;
      case 1:
        this.enablePlayListButtonLED(1, true);
        this.enableKnobLED(1, false);
        break;
      case 2:
        this.enableKnobLED(1, true);
        this.enablePlayListButtonLED(1, false);
        break;
      default:
        break;
      }
    }
    else if (player == 2)
    {
      switch (this.prefs.getKnobMode(2))
      {
      case 0:
        this.enableKnobLED(2, true);
        this.enablePlayListButtonLED(2, true);
        break;
      case 1:
        this.enablePlayListButtonLED(2, true);
        this.enableKnobLED(2, false);
        break;
      case 2:
        this.enableKnobLED(2, true);
        this.enablePlayListButtonLED(2, false);
        break;
      default:
        break;
      }
    }
  }
  /**
   * Enable knob led.
   * 
   * @param numberOfPlayer
   *          the number of playe
   * @param enabled
   *          the enabled
   */
  private void enableKnobLED(final int numberOfPlayer, final boolean enabled)
  {
    final MidiStroke ms = new MidiStroke();
    // The first value is 0 for player 1 and 1 for any other number, data1 is 74 to light and 75 to
    // clear, and data2 30 selects the knob LED. The same layout of player value, control-change
    // type, on/off code and LED number recurs in every enable method below.
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, enabled ? 74 : 75, 30);
    this.sendMidiOut(ms);
  }
  /**
   * Enable play list buttonled.
   * 
   * @param numberOfPlayer
   *          the number of playe
   * @param enabled
   *          the enabled
   */
  private void enablePlayListButtonLED(final int numberOfPlayer, final boolean enabled)
  {
    final MidiStroke ms = new MidiStroke();
    // Same message as enableKnobLED but with data2 2; it differs from enableRemainLED only in
    // using 74/75 instead of 77/78.
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, enabled ? 74 : 75, 2);
    this.sendMidiOut(ms);
  }
  /**
   * Show function keys mode.
   * 
   * @param numberOfPlayer
   *          the number of player
   */
  void showFunctionKeysMode(final int numberOfPlayer)
  {
    // Mode 1 lights all five function-key LEDs; mode 0 turns them off and then lights only the
    // keys that hold a stored cue point. Any other mode value sends nothing.
    final int functionKeysMode = this.prefs.getFunctionKeysMode(numberOfPlayer);
    if (functionKeysMode == 1)
    {
      // enable the FX1-5 LEDs
      this.enableFunctionKeyLED(numberOfPlayer, 1, true, false);
      this.enableFunctionKeyLED(numberOfPlayer, 2, true, false);
      this.enableFunctionKeyLED(numberOfPlayer, 3, true, false);
      this.enableFunctionKeyLED(numberOfPlayer, 4, true, false);
      this.enableFunctionKeyLED(numberOfPlayer, 5, true, false);
    }
    else if (functionKeysMode == 0)
    {
      // disable the FX1-5 LEDs
      this.enableFunctionKeyLED(numberOfPlayer, 1, false, false);
      this.enableFunctionKeyLED(numberOfPlayer, 2, false, false);
      this.enableFunctionKeyLED(numberOfPlayer, 3, false, false);
      this.enableFunctionKeyLED(numberOfPlayer, 4, false, false);
      this.enableFunctionKeyLED(numberOfPlayer, 5, false, false);
      // and show the LEDs for the mapped cue points
      this.showCuePointsForActualSoundFile(numberOfPlayer);
    }
  }
  /**
   * Enable function key led.
   * 
   * @param numberOfPlayer
   *          the number of playe
   * @param keyNo
   *          the key no
   * @param enable
   *          the enable
   * @param blink
   *          the blink
   */
  private void enableFunctionKeyLED(final int numberOfPlayer, final int keyNo, final boolean enable, final boolean blink)
  {
    final MidiStroke ms = new MidiStroke();
    int ledNumber;
    // LED numbers step by two per key: steady uses 17 + 2·(key - 1) and blinking the even number
    // just above. Key 1 gives 17 steady or 18 blinking; key 5 gives 25 or 26.
    if (blink)
    {
      ledNumber = 18 + 2 * (keyNo - 1);
    }
    else
    {
      ledNumber = 17 + 2 * (keyNo - 1);
    }
    // With blink set, data1 still comes from enable as 74 or 75; the blink choice is carried only
    // by the odd or even LED number.
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, enable ? 74 : 75, ledNumber);
    this.sendMidiOut(ms);
  }
  /**
   * Show cue points for actual sound file.
   * 
   * @param numberOfPlayer
   *          the number of player
   */
  public void showCuePointsForActualSoundFile(final int numberOfPlayer)
  {
    // In function-key mode 0 all five LEDs are cleared first so keys whose cue was removed go
    // dark; in any other mode the LEDs are left as they are before the cue loop below runs.
    switch (this.prefs.getFunctionKeysMode(numberOfPlayer))
    {
    case 0:
      // disable all LEDs
      this.enableFunctionKeyLED(numberOfPlayer, 1, false, false);
      this.enableFunctionKeyLED(numberOfPlayer, 2, false, false);
      this.enableFunctionKeyLED(numberOfPlayer, 3, false, false);
      this.enableFunctionKeyLED(numberOfPlayer, 4, false, false);
      this.enableFunctionKeyLED(numberOfPlayer, 5, false, false);
      break;
    default:
      break;
    }
    final SoundPlayerPanel sp = this.getSoundPlayerPanel(numberOfPlayer);
    final UMFileArchiveFile faf = sp.loadedSoundFile;
    if (faf == null)
    {
      return; // no soundfile loaded
    }
    // getCuePoints gives a map from zero-based cue index to a stored position; a null map, like a
    // deck with no loaded file, leaves the LEDs as set above.
    final Map<Integer, Long> hotCue = FileArchive.getInstance().getCuePoints(faf);
    if (hotCue == null)
    {
      return; // no hotcue mapping found
    }
    // Only cues with a position greater than 0 light a key, so a cue stored at 0 shows as unset.
    // Cue index n lights key n + 1, e.g. index 2 lights key 3, which is LED 21.
    for (final Integer cueIndex : hotCue.keySet())
    {
      if (hotCue.get(cueIndex) > 0) // switch the LED on
      {
        // show set cue points in LEDs
        this.enableFunctionKeyLED(numberOfPlayer, cueIndex + 1, true, false);
      }
    }
  }
  public void showJogMode(final int numberOfPlayer)
  {
    // Jog mode is translated into a button mode for enableJogModeButton: 0 becomes 2, 1 stays 1, 2
    // becomes 0. Traced through that method, jog mode 0 lights LED 6, jog mode 1 lights LED 5, and
    // jog mode 2 leaves both dark.
    final int jogMode = this.prefs.getJogMode(numberOfPlayer);
    switch (jogMode)
    {
    case 0:
      this.enableJogModeButton(numberOfPlayer, 2);
      break;
    case 1:
      this.enableJogModeButton(numberOfPlayer, 1);
      break;
    case 2:
      this.enableJogModeButton(numberOfPlayer, 0);
      break;
    default:
      break;
    }
  }
  /**
   * Enable jog mode button.
   * 
   * @param numberOfPlayer
   *          the number of player
   * @param buttonMode
   *          the button mode
   */
  private void enableJogModeButton(final int numberOfPlayer, final int buttonMode)
  {
    final MidiStroke ms = new MidiStroke();
    // One stroke is reused for both messages because setMidiValues rewrites it before each send.
    // In each case the clearing message goes out before the lighting one, so this method never
    // leaves LEDs 5 and 6 lit together.
    switch (buttonMode)
    {
    case 0:
      ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, 75, 5);
      this.sendMidiOut(ms);
      ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, 75, 6);
      this.sendMidiOut(ms);
      break;
    case 1:
      ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, 75, 6);
      this.sendMidiOut(ms);
      ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, 74, 5);
      this.sendMidiOut(ms);
      break;
    case 2:
      ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, 75, 5);
      this.sendMidiOut(ms);
      ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, 74, 6);
      this.sendMidiOut(ms);
      break;
    default:
      break;
    }
  }
  /**
   * Inits the listeners.
   */
  @Override
  public void initListeners()
  {
    // button listeners
    // tell the existing buttons which commands they should simulate from
    // a midi controller
    // p1
    this.mo_p1_play = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 74, 39);
    this.mo_p2_play = new MidiStroke(2, 1, MidiCommands.MIDI_CC, 74, 39);
    this.mo_p1_cue = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 74, 38);
    this.mo_p2_cue = new MidiStroke(2, 1, MidiCommands.MIDI_CC, 74, 38);
    this.mo_p1_pause = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 76, 39); // led for pause
    this.mo_p2_pause = new MidiStroke(2, 1, MidiCommands.MIDI_CC, 76, 39); // led for pause
    // The pitch-bend strokes carry no final value, unlike the others; player 2 uses 72 and 73
    // where player 1 uses 56 and 57.
    this.mo_p1_pitchbend_down = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 56);
    this.mo_p1_pitchbend_up = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 57);
    this.mo_p2_pitchbend_down = new MidiStroke(2, 1, MidiCommands.MIDI_CC, 72);
    this.mo_p2_pitchbend_up = new MidiStroke(2, 1, MidiCommands.MIDI_CC, 73);
    this.mo_p1_loop_out = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 74, 37);
    this.mo_p2_loop_out = new MidiStroke(2, 1, MidiCommands.MIDI_CC, 74, 37);
    this.mo_p1_knob_on = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 74, 30);
    this.mo_p1_knob_off = new MidiStroke(2, 1, MidiCommands.MIDI_CC, 75, 30);
    this.mo_p2_knob_on = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 74, 30);
    this.mo_p2_knob_off = new MidiStroke(2, 1, MidiCommands.MIDI_CC, 75, 30);
    // call parent function
    super.initListeners();
    // show pitch changes in the LCD
    this.f_pitch1 = this.getSoundPlayerPanel1().f_pitch;
    this.f_pitch1.addChangeListener(new ChangeListener()
    {
      @Override
      public final void stateChanged(final ChangeEvent e)
      {
        if (!ActionMap_DenonHC4500.this.prefs.isShowBPMInDisplay())
        {
          ActionMap_DenonHC4500.this.showPitchInLCD(1, ActionMap_DenonHC4500.this.f_pitch1.getValueDouble());
        }
      }
    });
    this.f_pitch2 = this.getSoundPlayerPanel2().f_pitch;
    this.f_pitch2.addChangeListener(new ChangeListener()
    {
      @Override
      public final void stateChanged(final ChangeEvent e)
      {
        if (!ActionMap_DenonHC4500.this.prefs.isShowBPMInDisplay())
        {
          ActionMap_DenonHC4500.this.showPitchInLCD(2, ActionMap_DenonHC4500.this.f_pitch2.getValueDouble());
        }
      }
    });
    // register LCD Screen listener
    this.getSoundPlayerPanel1().lcd_screen.addTextChangeListener(new TextChangeListener()
    {
      @Override
      public final void textChanged()
      {
        // BPM
        if (ActionMap_DenonHC4500.this.prefs.isShowBPMInDisplay())
        {
          ActionMap_DenonHC4500.this.showBPMInLCD(1);
        }
      }
    });
    this.getSoundPlayerPanel2().lcd_screen.addTextChangeListener(new TextChangeListener()
    {
      @Override
      public final void textChanged()
      {
        // BPM
        if (ActionMap_DenonHC4500.this.prefs.isShowBPMInDisplay())
        {
          ActionMap_DenonHC4500.this.showBPMInLCD(2);
        }
      }
    });
    // a1
    FadingPanel.getInstance().getFadeToggleButton().addItemListener(new ItemListener()
    {
      @Override
      public final void itemStateChanged(final ItemEvent e)
      {
        ActionMap_DenonHC4500.this.enableA1LED(1, e.getStateChange() == ItemEvent.SELECTED);
      }
    });
  }
  /**
   * Show pitch in lcd.
   * 
   * @param numberOfPlayer
   *          the number of player
   * @param faderValue
   *          the fader value
   */
  public void showPitchInLCD(final int numberOfPlayer, final double faderValue)
  {
    LcdDisplay.getInstance().showPitch(numberOfPlayer, faderValue);
  }
  /**
   * Show bpm in lcd.
   * 
   * @param numberOfPlayer
   *          the number of player
   */
  public void showBPMInLCD(final int numberOfPlayer)
  {
    final SoundPlayerPanel sp = this.getSoundPlayerPanel(numberOfPlayer);
    // The BPM is read back from the deck's on-screen LCD widget rather than computed here, so the
    // console shows whatever value that widget currently holds.
    final double bpm = sp.lcd_screen.getBPM();
    LcdDisplay.getInstance().showBPM(numberOfPlayer, bpm);
  }
  void enableA1LED(final int numberOfPlayer, final boolean on)
  {
    final MidiStroke ms = new MidiStroke();
    // data2 36 selects the A1 LED; on sends 74 and off 75, like the other 74/75 LEDs.
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, on ? 74 : 75, 36);
    this.sendMidiOut(ms);
  }
  /**
   * Inits the console buttons.
   */
  @Override
  public void initConsoleButtons()
  {
    // The welcome text stays up for one second by sleeping on the calling thread; an interrupt
    // only shortens the wait, is logged at WARNING, and setup carries on.
    try
    {
      this.showWelcomeDisplay();
      // keep the welcome text for a second
      Thread.sleep(1000);
    }
    catch (final InterruptedException e)
    {
      this.logger.log(Level.WARNING, "", e);
    }
    this.logger.info("initMidiChoice Console Button Lights");
    // Notifying each button's observers re-announces its current state, so the loop-in, play, cue
    // and pitch switch buttons of both decks are brought in line with the console.
    this.b_loopIn1.notifyObservableButtonListeners();
    this.b_loopIn2.notifyObservableButtonListeners();
    this.b_play1.notifyObservableButtonListeners();
    this.b_play2.notifyObservableButtonListeners();
    this.b_cue1.notifyObservableButtonListeners();
    this.b_cue2.notifyObservableButtonListeners();
    this.b_pitchSwitch1.notifyObservableButtonListeners();
    this.b_pitchSwitch2.notifyObservableButtonListeners();
    // Each remaining pair of calls rebuilds one piece of console state for both decks from the
    // stored preferences: knob LEDs, time mode, BPM or pitch display, key adjust, track text,
    // time, single or continuous, function keys, jog mode, focused effect and pitch key.
    this.showKnobMode(1);
    this.showKnobMode(2);
    // show Time Mode in displays
    this.showTimeModeInDisplay(1, prefs.getTimeMode(1));
    this.showTimeModeInDisplay(2, prefs.getTimeMode(2));
    // BPM or pitch mode
    this.enableBPMMode(1, this.prefs.isShowBPMInDisplay());
    this.enableBPMMode(2, this.prefs.isShowBPMInDisplay());
    // key adjustment mode
    this.enableKeyAdjLED(1, SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1);
    this.enableKeyAdjLED(2, SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1);
    this.showTrackAndArtist(1);
    this.showTrackAndArtist(2);
    this.showTimeInDisplay(1);
    this.showTimeInDisplay(2);
    // single/continues track mode
    this.showSingleTracksStateInDisplay(1);
    this.showSingleTracksStateInDisplay(2);
    // show function key mode
    this.showFunctionKeysMode(1);
    this.showFunctionKeysMode(2);
    // show jog mode
    this.showJogMode(1);
    this.showJogMode(2);
    // flanger as effect in mixer in focus
    this.setFocusToFlanger(1);
    this.setFocusToFlanger(2);
    // enable PitchKey LED
    this.enablePitchKey(1, SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1);
    this.enablePitchKey(2, SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1);
  }
  /**
   * Show a Splash on the LCD.
   */
  public void showWelcomeDisplay()
  {
    // All LEDs and both LCD fields are cleared first, so the welcome lines appear on an empty
    // display.
    this.cleanupDisplay();
    final UMLogObject umllo = new UMLogObject();
    LcdDisplay.getInstance().showText(1, "Powered by", "SoundDeck");
    LcdDisplay.getInstance().showText(2, "Powered by", "SoundDeck");
  }
  /**
   * Show time mode in display.
   * 
   * @param numberOfPlayer
   *          the number of player
   * @param currentTimeMode
   *          the current time mode
   */
  public void showTimeModeInDisplay(final int numberOfPlayer, final int currentTimeMode)
  {
    // Time mode 0 lights the elapsed LED and clears the remain LED; any other value does the
    // reverse.
    if (currentTimeMode == 0)
    {
      this.enableElapsedLED(numberOfPlayer, true);
      this.enableRemainLED(numberOfPlayer, false);
    }
    else
    {
      this.enableRemainLED(numberOfPlayer, true);
      this.enableElapsedLED(numberOfPlayer, false);
    }
  }
  /**
   * enableRemainLED.
   * 
   * @param numberOfPlayer
   *          the number of player
   * @param enabled
   *          the enabled
   */
  public void enableRemainLED(final int numberOfPlayer, final boolean enabled)
  {
    final MidiStroke ms = new MidiStroke();
    // Remain and elapsed LEDs use 77 to light and 78 to clear, with data2 2 for remain and 3 for
    // elapsed.
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, enabled ? 77 : 78, 2);
    this.sendMidiOut(ms);
  }
  /**
   * enableElapsedLED.
   * 
   * @param numberOfPlayer
   *          the number of player
   * @param enabled
   *          the enabled
   */
  public void enableElapsedLED(final int numberOfPlayer, final boolean enabled)
  {
    final MidiStroke ms = new MidiStroke();
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, enabled ? 77 : 78, 3);
    this.sendMidiOut(ms);
  }
  /**
   * Enable bpm mode.
   * 
   * @param numberOfPlayer
   *          the number of player
   * @param showBPMInDisplay
   *          the show bpm in display
   */
  public void enableBPMMode(final int numberOfPlayer, final boolean showBPMInDisplay)
  {
    // The mode is taken from the stored preference each time. In BPM mode the BPM LED and BPM dot
    // are lit, the pitch dot cleared, the BPM sent and the LCD singleton set to display mode 0; in
    // pitch mode the LEDs are set the other way and the current fader value is sent.
    if (this.prefs.isShowBPMInDisplay())
    {
      this.enableBPMLED(numberOfPlayer, true);
      this.enableBPMDot(numberOfPlayer, true);
      this.enablePitchDot(numberOfPlayer, false);
      this.showBPMInLCD(numberOfPlayer);
      LcdDisplay.getInstance().setDisplayMode(numberOfPlayer, 0);
    }
    else
    {
      this.enableBPMLED(numberOfPlayer, false);
      this.enableBPMDot(numberOfPlayer, false);
      this.enablePitchDot(numberOfPlayer, true);
      this.showPitchInLCD(numberOfPlayer);
    }
  }
  /**
   * Enable bpm led.
   * 
   * @param numberOfPlayer
   *          the number of player
   * @param enabled
   *          the enabled
   */
  private void enableBPMLED(final int numberOfPlayer, final boolean enabled)
  {
    final MidiStroke ms = new MidiStroke();
    // data2 6, 10 and 11 select the BPM LED, the BPM dot and the pitch dot; all three use 77 to
    // light and 78 to clear.
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, enabled ? 77 : 78, 6);
    this.sendMidiOut(ms);
  }
  /**
   * Enable bpm dot.
   * 
   * @param numberOfPlayer
   *          the number of player
   * @param enabled
   *          the enabled
   */
  private void enableBPMDot(final int numberOfPlayer, final boolean enabled)
  {
    final MidiStroke ms = new MidiStroke();
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, enabled ? 77 : 78, 10);
    this.sendMidiOut(ms);
  }
  /**
   * Enable pitch dot.
   * 
   * @param numberOfPlayer
   *          the number of player
   * @param enabled
   *          the enabled
   */
  private void enablePitchDot(final int numberOfPlayer, final boolean enabled)
  {
    final MidiStroke ms = new MidiStroke();
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, enabled ? 77 : 78, 11);
    this.sendMidiOut(ms);
  }
  /**
   * Show pitch in lcd.
   * 
   * @param numberOfPlayer
   *          the number of player
   */
  private void showPitchInLCD(final int numberOfPlayer)
  {
    // Reads the deck's current fader value, for switching into pitch mode where no change event
    // supplies one.
    final SoundPlayerPanel sp = this.getSoundPlayerPanel(numberOfPlayer);
    this.showPitchInLCD(numberOfPlayer, sp.f_pitch.getValueDouble());
  }
  /**
   * Enable key adj led.
   * 
   * @param numberOfPlayer
   *          the number of player
   * @param enabled
   *          the enabled
   */
  private void enableKeyAdjLED(final int numberOfPlayer, final boolean enabled)
  {
    final MidiStroke ms = new MidiStroke();
    // Key-adjust LED at data2 20 with 77/78; initConsoleButtons and preferenceChange drive it from
    // pitch slider mode 1.
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, enabled ? 77 : 78, 20);
    this.sendMidiOut(ms);
  }
  /**
   * Show track and artist.
   * 
   * @param numberOfPlayer
   *          the number of player
   */
  public void showTrackAndArtist(final int numberOfPlayer)
  {
    // get the loaded tune and extract artist and track
    final SoundPlayerPanel sp = this.getSoundPlayerPanel(numberOfPlayer);
    if (sp == null)
    {
      return;
    }
    // The on-screen LCD info is refreshed first because the track number read next comes from that
    // same widget.
    sp.lcd_screen.setInfo(sp.getLcdInfo());
    final int track = sp.lcd_screen.getTrackNumber();
    final UMFileArchiveFile faf = sp.loadedSoundFile;
    // A track number of -1 means none is known and the console's track field is left as it was,
    // while the text lines below are always rewritten, blank when no file is loaded.
    if (track != -1)
    {
      this.lcd_hc.showTrackNumber(numberOfPlayer, track);
    }
    if (faf != null)
    {
      this.lcd_hc.showText(numberOfPlayer, faf.getArtist(), faf.getTitle());
    }
    else
    {
      this.lcd_hc.showText(numberOfPlayer, "", "");
    }
  }
  /**
   * Show time in display.
   * 
   * @param numberOfPlayer
   *          the number of player
   */
  public void showTimeInDisplay(final int numberOfPlayer)
  {
    // Runs every 100 ms on each refresh timer thread and also from event handlers. In remaining
    // mode (time mode 1) the length is the loaded file's duration, or the player's length when no
    // file is loaded or the duration is -1; e.g. length 180000 and current time 30000 give 150000.
    final SoundPlayerPanel sp = this.getSoundPlayerPanel(numberOfPlayer);
    final Player_IF player = sp.player;
    final boolean remaining = this.prefs.getTimeMode(numberOfPlayer) == 1;
    long currentTime = player.getTime();
    if (remaining)
    {
      final long length = sp.loadedSoundFile != null ? this.getSoundPlayerPanel(numberOfPlayer).loadedSoundFile.getDuration() : -1;
      currentTime = (length != -1 ? length : player.getLength()) - currentTime;
    }
    // Only positive times are sent, so at zero or past the end the LCD keeps its last value
    // instead of showing 0 or a negative time.
    if (currentTime > 0)
    {
      this.lcd_hc.showTime(numberOfPlayer, currentTime);
    }
  }
  /**
   * Show single tracks state in display.
   * 
   * @param numberOfPlayer
   *          the number of player
   */
  public void showSingleTracksStateInDisplay(final int numberOfPlayer)
  {
    // Exactly one of the two LEDs is lit: tracks mode on lights the continuous LED, off lights the
    // single LED.
    final boolean isChecked = SystemPreferences.getInstance().sp_isTracksModeOn(numberOfPlayer);
    this.enableContinuesLED(numberOfPlayer, isChecked);
    this.enableSingleLED(numberOfPlayer, !isChecked);
  }
  /**
   * Enable continues led.
   * 
   * @param numberOfPlayer
   *          the number of player
   * @param enabled
   *          the enabled
   */
  private void enableContinuesLED(final int numberOfPlayer, final boolean enabled)
  {
    final MidiStroke ms = new MidiStroke();
    // Continuous LED at data2 4 and single LED at data2 5, both lit with 77 and cleared with 78.
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, enabled ? 77 : 78, 4);
    this.sendMidiOut(ms);
  }
  /**
   * Enable single led.
   * 
   * @param numberOfPlayer
   *          the number of player
   * @param enabled
   *          the enabled
   */
  private void enableSingleLED(final int numberOfPlayer, final boolean enabled)
  {
    final MidiStroke ms = new MidiStroke();
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, enabled ? 77 : 78, 5);
    this.sendMidiOut(ms);
  }
  public void setFocusToFlanger(final int numberOfPlayer)
  {
    // Repoints the knob and on/off targets for that deck to its flanger and then repaints the
    // three effect LEDs so the flanger LED is the lit one.
    if (numberOfPlayer == 1)
    {
      this.focusedEffectPoti1 = MixerPanel.getInstance().mixerPlayer1.getPotiFlanger();
      this.focusedEffectOnOffButton1 = MixerPanel.getInstance().mixerPlayer1.getFlangerOnOffButton();
    }
    else if (numberOfPlayer == 2)
    {
      this.focusedEffectPoti2 = MixerPanel.getInstance().mixerPlayer2.getPotiFlanger();
      this.focusedEffectOnOffButton2 = MixerPanel.getInstance().mixerPlayer2.getFlangerOnOffButton();
    }
    this.refreshEffectLEDs(numberOfPlayer);
  }
  public void refreshEffectLEDs(final int playerID)
  {
    // All three effect LEDs, 12 flanger, 14 cutoff and 16 resonance, are switched off first; then
    // only the one matching the focused poti's class is lit, so one is on when the focus is one of
    // these three types and none otherwise.
    final MidiStroke ms = new MidiStroke();
    // first set all LEDs to off
    ms.setMidiValues(playerID == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, 75, 12);
    this.sendMidiOut(ms);
    ms.setMidiValues(playerID == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, 75, 14);
    this.sendMidiOut(ms);
    ms.setMidiValues(playerID == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, 75, 16);
    this.sendMidiOut(ms);
    // The && and || grouping tests player 1's poti only for player 1 and player 2's poti only for
    // player 2; instanceof is false for null, so an unset focus lights nothing.
    if (playerID == 1 && this.focusedEffectPoti1 instanceof PotiFlanger || playerID == 2 && this.focusedEffectPoti2 instanceof PotiFlanger)
    {
      // FLANGER IS FOCUSED
      ms.setMidiValues(playerID == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, 74, 12);
      this.sendMidiOut(ms);
    }
    else if (playerID == 1 && this.focusedEffectPoti1 instanceof PotiCutOff || playerID == 2 && this.focusedEffectPoti2 instanceof PotiCutOff)
    {
      // CUTOFF IS FOCUSED
      ms.setMidiValues(playerID == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, 74, 14);
      this.sendMidiOut(ms);
    }
    else if (playerID == 1 && this.focusedEffectPoti1 instanceof PotiResonance || playerID == 2 && this.focusedEffectPoti2 instanceof PotiResonance)
    {
      // RESONANCE IS FOCUSED
      ms.setMidiValues(playerID == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, 74, 16);
      this.sendMidiOut(ms);
    }
  }
  private void enablePitchKey(final int numberOfPlayer, final boolean enabled)
  {
    // Pitch-key LED at data2 8 with 74/75; called together with enableKeyAdjLED so both follow
    // pitch slider mode 1.
    final MidiStroke ms = new MidiStroke();
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, enabled ? 74 : 75, 8);
    this.sendMidiOut(ms);
  }
  /**
   * show Time BPM Key Display is called by interface PlayerListener.
   * 
   * @param e
   *          The event
   */
  @Override
  public void playerStateChanged(final SolvaToEvent e)
  {
    // The parent handler runs first. Only event types 0, 11 and 14 do anything here: 0 refreshes
    // text, time and, in function-key mode 0, the cue LEDs; 11 refreshes the cue LEDs in mode 0;
    // 14 refreshes the text, sets the LCD time to 0 and refreshes the cue LEDs in any mode.
    super.playerStateChanged(e);
    final SoundPlayerPanel sp = e.soundPlayerPanel;
    if (sp == null)
    {
      return;
    }
    // The deck number comes from the panel's player ID, so the update goes to the side of the
    // console that belongs to the deck that raised the event.
    final int numberOfPlayer = sp.player.getPlayerID();
    switch (e.eventType)
    {
    case 0:
      this.showTrackAndArtist(numberOfPlayer);
      this.showTimeInDisplay(numberOfPlayer);
      // show function key led only in cuepointmode
      if (MidiPreferences_DenonHC4500.getInstance().getFunctionKeysMode(numberOfPlayer) == 0)
      {
        // new song loaded show LEDs for cue points
        this.showCuePointsForActualSoundFile(numberOfPlayer);
      }
      break;
    case 1:
      break;
    case 2:
      break;
    case 3:
      break;
    case 11:
      if (MidiPreferences_DenonHC4500.getInstance().getFunctionKeysMode(numberOfPlayer) == 0)
      {
        this.showCuePointsForActualSoundFile(numberOfPlayer);
      }
      break;
    case 14:
      this.showTrackAndArtist(numberOfPlayer);
      // For event 14 the console time is forced to 0 instead of being read from the player.
      this.lcd_hc.showTime(numberOfPlayer, 0L);
      this.showCuePointsForActualSoundFile(numberOfPlayer);
      break;
    default:
      break;
    }
  }
  /**
   * Called by interface PlayerListener; not used by this controller.
   * 
   * @param uevt
   *          The event
   */
  @Override
  public void playerStateChangedNew(final SolvaToEvent_IF uevt)
  {
  }
  // updates listener
  @Override
  public void preferenceChange(final PreferenceChangeEvent evt)
  {
    // The key is read before the parent handler runs; the parent sees every event, and the
    // branches below add console LED updates for tracks mode, pitch slider mode, cue save mode and
    // vinyl mode.
    final String key = evt.getKey();
    super.preferenceChange(evt);
    if (key.equals("soundplayer.tracks_mode_on.1"))
    {
      this.showSingleTracksStateInDisplay(1);
    }
    else if (key.equals("soundplayer.tracks_mode_on.2"))
    {
      this.showSingleTracksStateInDisplay(2);
    }
    else if (key.equals("soundplayerpitchslider_mode.1"))
    {
      final boolean ledOn = SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1;
      this.enableKeyAdjLED(1, ledOn);
      this.enablePitchKey(1, ledOn);
    }
    else if (key.equals("soundplayerpitchslider_mode.2"))
    {
      final boolean ledOn = SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1;
      this.enableKeyAdjLED(2, ledOn);
      this.enablePitchKey(2, ledOn);
    }
    else if (key.equals("soundplayerenable_cue_save_mode.1"))
    {
      final boolean ledOn = SystemPreferences.getInstance().sp_isCueSaveModeEnabled(1);
      // The memo LED mirrors cue save mode, so it goes dark again when _loadOrSaveCuePoint clears
      // the mode after a save.
      this.enableMemoED(1, ledOn);
    }
    else if (key.equals("soundplayerenable_cue_save_mode.2"))
    {
      final boolean ledOn = SystemPreferences.getInstance().sp_isCueSaveModeEnabled(2);
      this.enableMemoED(2, ledOn);
    }
    else if (key.equals("sp.change_vinyl_mode"))
    {
      // Vinyl mode is mirrored into both decks' jog modes: on selects jog mode 1, the scratching
      // mode in _jogwheel, and off selects 0. The jogmode.N listener registered in the constructor
      // repaints the jog LEDs for such changes.
      if (SystemPreferences.getInstance().isVinylMode())
      {
        MidiPreferences_DenonHC4500.getInstance().setJogMode(1, 1);
        MidiPreferences_DenonHC4500.getInstance().setJogMode(2, 1);
      }
      else
      {
        MidiPreferences_DenonHC4500.getInstance().setJogMode(1, 0);
        MidiPreferences_DenonHC4500.getInstance().setJogMode(2, 0);
      }
    }
  }
  /**
   * Back to top: rewinds the loaded song to its start.
   */
  protected void _backToTop()
  {
    this.put(ActionNames.ACTION_SP_BACK_TO_TOP, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // Seeks to position 0.0 on press only; release strokes below 64 are ignored.
        if (ms.getData2() >= ActionMap_DenonHC4500.this.data2PressedValue)
        {
          final SoundPlayerPanel sp = ActionMap_DenonHC4500.this.getSoundPlayerPanel(numberOfPlayer);
          sp.bar_search.seekTo(0.0);
        }
      }
    });
  }
  /**
   * Crossfader : Crossfades the two decks in the mixer.
   */
  @Override
  public void _crossfader()
  {
    this.put(ActionNames.ACTION_MIXER_CROSSFADER, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // data2 is inverted before it reaches the crossfader: 0 becomes 127, 127 becomes 0 and 64
        // becomes 63.
        final int fadeValue = 127 - ms.getData2();
        final ChannelMixerMid channelMixerMid = MixerPanel.getInstance().channelMixerMid;
        channelMixerMid.crossfader.setCrossfaderValue(fadeValue);
      }
    });
  }
  /**
   * _eq_kill.
   */
  protected void _eq_kill()
  {
    this.put(ActionNames.ACTION_MIXER_EQ_HIGH_KILL, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // The kill button toggles on strokes above 64 only, so a press toggles once and its
        // release at 64 or below is ignored. Any player number other than 1 uses deck 2's button;
        // the mid and low actions below follow the same rules.
        final int data2 = ms.getData2();
        SoundPlayerToggleButton toggleButton = null;
        if (numberOfPlayer == 1)
        {
          // mixer part
          toggleButton = MixerPanel.getInstance().mixerPlayer1.getEqHighKillButton();
        }
        else
        {
          // mixer part
          toggleButton = MixerPanel.getInstance().mixerPlayer2.getEqHighKillButton();
        }
        if (toggleButton != null)
        {
          if (data2 > 64)
          {
            toggleButton.setSelected(!toggleButton.isSelected());
          }
        }
      }
    });
    this.put(ActionNames.ACTION_MIXER_EQ_MID_KILL, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int data2 = ms.getData2();
        SoundPlayerToggleButton toggleButton = null;
        if (numberOfPlayer == 1)
        {
          // mixer part
          toggleButton = MixerPanel.getInstance().mixerPlayer1.getEqMidKillButton();
        }
        else
        {
          // mixer part
          toggleButton = MixerPanel.getInstance().mixerPlayer2.getEqMidKillButton();
        }
        if (toggleButton != null)
        {
          if (data2 > 64)
          {
            toggleButton.setSelected(!toggleButton.isSelected());
          }
        }
      }
    });
    this.put(ActionNames.ACTION_MIXER_EQ_LOW_KILL, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int data2 = ms.getData2();
        // mixer part
        SoundPlayerToggleButton toggleButton = null;
        if (numberOfPlayer == 1)
        {
          // mixer part
          toggleButton = MixerPanel.getInstance().mixerPlayer1.getEqLowKillButton();
        }
        else
        {
          // mixer part
          toggleButton = MixerPanel.getInstance().mixerPlayer2.getEqLowKillButton();
        }
        if (toggleButton != null)
        {
          if (data2 > 64)
          {
            toggleButton.setSelected(!toggleButton.isSelected());
          }
        }
      }
    });
  }
  /**
   * _master.
   */
  private void _master()
  {
    this.put(ActionNames.ACTION_MIXER_MASTER_VOLUME, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final MasterEffectsPanel masterEffectsPanel = MasterEffectsPanel.getInstance();
        final MasterVolumeGainPanel masterVolumeGainPanel = masterEffectsPanel.masterVolumeGainPanel;
        // The raw data2 value from 0 to 127 is passed straight to the poti's MIDI setter, leaving
        // any scaling to the poti.
        masterVolumeGainPanel.potiMasterVolume.setValueMidi(ms.getData2());
      }
    });
  }
  /**
   * Action enable file archive tree mode.
   */
  private void actionEnableFATreeMode()
  {
    this.put(DenonActionNames.ACTION_FA_ENABLE_TREE_MODE, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // Tree mode is held rather than toggled: on while the key is pressed (data2 of 64 or more)
        // and off on release.
        final int data2 = ms.getData2();
        ActionMap_DenonHC4500.this.prefs.setEnableFATreeMode(data2 >= ActionMap_DenonHC4500.this.data2PressedValue);
      }
    });
  }
  private void actionSwitchPlaylistWishlistMode()
  {
    this.put(DenonActionNames.ACTION_SP_SWITCH_PL_WISHLIST_MODE, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int data2 = ms.getData2();
        // Toggles on press only; the new value is read back from prefs to pick which list gets
        // keyboard focus, the wishlist when on and the waitlist when off.
        if (data2 >= ActionMap_DenonHC4500.this.data2PressedValue)
        {
          ActionMap_DenonHC4500.this.prefs.setEnableWishlistMode(!ActionMap_DenonHC4500.this.prefs.isEnableWishlistMode());
          if (ActionMap_DenonHC4500.this.prefs.isEnableWishlistMode())
          {
            final WishListTable wishListTable = WidgetManager.getInstance().wishListWidget.getWishListPanel().getWishListTable();
            UMFocusTraversalPolicy.getInstance().setFocusTo(wishListTable);
          }
          else
          {
            final WaitListTable lt = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable;
            UMFocusTraversalPolicy.getInstance().setFocusTo(lt);
          }
        }
      }
    });
  }
  /**
   * breakAlgXtoY.
   * 
   * @param y
   *          the y
   * @return the float
   */
  protected float breakAlgXtoY(final float y)
  {
    // Squares its input; breakAlgYtoX undoes it for non-negative values, e.g. 0.5 gives 0.25 and
    // back to 0.5.
    return y * y;
  }
  /**
   * breakAlgYtoX.
   * 
   * @param x
   *          the x
   * @return the float
   */
  protected float breakAlgYtoX(final float x)
  {
    // Square root, the inverse of breakAlgXtoY for non-negative inputs; a negative input yields
    // NaN.
    return (float)Math.sqrt(x);
  }
  @Override
  public void createDefaultActions()
  {
    // Actions that forward to others, such as actionKnob, actionSetBackKeyState and
    // actionSwitchTimeModeOrPitchBPM, look their targets up through getActionMap() when a stroke
    // arrives, so the order of the calls below does not matter for them.
    super.createDefaultActions();
    this._pitch();
    this.actionKnob();
    this.actionKnobClick();
    this.actionSwitchKnobMode();
    this.actionSwitchFunctionKeysMode();
    this._loadCuePoint();
    this._enableCueSaveMode();
    this._sampler();
    this._switchPitchTimeOrPitchRange();
    this._useNextPitchRange();
    this.actionSwitchFadingModes();
    this.actionMoveCrossfaderToLeft();
    this.actionMoveCrossfaderToCenter();
    this.actionMoveCrossfaderToRight();
    this._setFocusToFlanger();
    this._setFocusToCutOff();
    this._setFocusToResonance();
    this._turnOnOffEffects();
    this._controlFX();
    this.actionShowBPMInDisplay();
    this._switchPitchTime();
    this.actionSwitchTimeModeOrPitchBPM();
    // Switch the Time mode
    this.actionSwitchTimeMode();
    // ---- start end Cue value
    this._setLoopIn();
    this._setLoopOut();
    this._setLoopActive();
    // ---- end Cue value
    // ---- playlist navigation
    this._scrollInPlaylists();
    this._next();
    // -------
    this.actionScrollInFileArchive();
    this._loadSelectedFileFromFocusedPlaylist();
    // -----
    // focus player 1 or 2
    this._setFocusToPlayer1();
    this._setFocusToPlayer2();
    // ------
    this._switchPitchTime();
    // ------
    this._syncBPM();
    // direct play without waitlist
    this.put(ActionNames.ACTION_SP_DIRECT_PLAY, this.createDirectPlayAction());
    this.put(ActionNames.ACTION_SP_DIRECT_PLAY2, this.createDirectPlay2Action());
    // ---------------------------------
    this.actionSwitchTreeTableMode();
    this.actionFALoadSelectedFileInPlayer();
    this.actionAddSelectedFilesFromFAToPlaylist();
    this.actionOpenOrCloseFAGroupInTree();
    // Jog wheel mode
    this.actionSwitchJogMode();
    // the fade knob
    this._fade();
    // move Selected file from waitlist/playlist to playlist/waitlist
    this.actionMoveSelectedFileToOtherPlaylist();
    this.actionVolume();
    // Back Key <
    // on key pressed set backKeyPressed = true
    // on key released set backKeyPressed = false
    this.actionSetBackKeyState();
  }
  /**
   * pitch.<br>
   */
  @Override
  public void _pitch()
  {
    this.put(ActionNames.ACTION_SP_PITCH_FADER, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        double rawPitchValue;
        // A stroke with data1 0 and data2 64 is treated as exact center and snaps the fader to its
        // center instead of computing a value.
        if (ms.getData1() == 0 && ms.getData2() == ActionMap_DenonHC4500.this.data2CenterValue)
        {
          final SoundPlayerPanel sp = ActionMap_DenonHC4500.this.getSoundPlayerPanel(numberOfPlayer);
          // == slider is centered
          sp.f_pitch.setValueCenter();
        }
        else
        {
          // data1 adds a fraction of up to 1.0 to data2, giving a position from 0 to 128 with
          // finer steps than data2 alone.
          final double midiIn = ms.getData1() / 127.0 + ms.getData2();
          // square the distance from the center
          double midiOutTmp = midiIn;
          // The distance from center is squared and divided by 64, which keeps the center and the
          // ends in place but makes small moves near center change the pitch less than moves near
          // the ends. Example: data2 96 gives 64 + 32·32/64 = 80, data2 32 gives 64 - 16 = 48, and
          // data2 127 gives about 126.02.
          if (midiIn > ActionMap_DenonHC4500.this.data2CenterValue) // we are above 50%
          {
            midiOutTmp = ActionMap_DenonHC4500.this.data2CenterValue + (midiIn - ActionMap_DenonHC4500.this.data2CenterValue) * (midiIn - ActionMap_DenonHC4500.this.data2CenterValue)
                / ActionMap_DenonHC4500.this.data2CenterValue;
          }
          else if (midiIn < ActionMap_DenonHC4500.this.data2CenterValue)
          {
            final double x = (ActionMap_DenonHC4500.this.data2CenterValue - midiIn) * (ActionMap_DenonHC4500.this.data2CenterValue - midiIn) / ActionMap_DenonHC4500.this.data2CenterValue;
            midiOutTmp = ActionMap_DenonHC4500.this.data2CenterValue - x;
          }
          // Scaled by 10000/128 and truncated to int: 80 becomes 6250, 48 becomes 3750 and 0 stays
          // 0.
          rawPitchValue = midiOutTmp * 10000 / 128;
          final SoundPlayerPanel sp = ActionMap_DenonHC4500.this.getSoundPlayerPanel(numberOfPlayer);
          sp.f_pitch.setPitchValue((int)rawPitchValue);
        }
      }
    });
  }
  @Override
  public void _searchForward()
  {
    this.put(ActionNames.ACTION_SP_SEARCH_FORWARD, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int data2 = ms.getData2();
        // A press starts the deck's search timer if it is not already running, so repeated press
        // strokes do not restart it; any stroke below 64 stops it.
        if (data2 >= ActionMap_DenonHC4500.this.data2PressedValue)
        {
          if (!ActionMap_DenonHC4500.this.searchForwardTimer[numberOfPlayer - 1].isRunning())
          {
            ActionMap_DenonHC4500.this.searchForwardTimer[numberOfPlayer - 1].start();
          }
        }
        else
        {
          if (ActionMap_DenonHC4500.this.searchForwardTimer[numberOfPlayer - 1] != null)
          {
            if (ActionMap_DenonHC4500.this.searchForwardTimer[numberOfPlayer - 1].isRunning())
            {
              ActionMap_DenonHC4500.this.searchForwardTimer[numberOfPlayer - 1].stop();
            }
          }
        }
      }
    });
  }
  /**
   * Starts or stops searching backwards in the sound file, depending on the sent data.
   */
  @Override
  public void _searchBackward()
  {
    this.put(ActionNames.ACTION_SP_SEARCH_BACKWARD, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // Mirrors the forward search: a press starts searchBackwardTimer[player - 1], a release
        // stops it.
        if (ms.getData2() >= ActionMap_DenonHC4500.this.data2PressedValue)
        {
          if (!ActionMap_DenonHC4500.this.searchBackwardTimer[numberOfPlayer - 1].isRunning())
          {
            ActionMap_DenonHC4500.this.searchBackwardTimer[numberOfPlayer - 1].start();
          }
        }
        else
        {
          if (ActionMap_DenonHC4500.this.searchBackwardTimer[numberOfPlayer - 1] != null)
          {
            if (ActionMap_DenonHC4500.this.searchBackwardTimer[numberOfPlayer - 1].isRunning())
            {
              ActionMap_DenonHC4500.this.searchBackwardTimer[numberOfPlayer - 1].stop();
            }
          }
        }
      }
    });
  }
  /**
   * The jogwheelTouched.
   */
  @Override
  public void _jogwheelTouched()
  {
    this.put(ActionNames.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // Touch is acted on only in jog mode 1, the scratching mode in _jogwheel; modes 0 and 2
        // ignore it.
        final int jogMode = MidiPreferences_DenonHC4500.getInstance().getJogMode(numberOfPlayer);
        switch (jogMode)
        {
        case 0:
          break;
        case 1:
          ActionMap_DenonHC4500.this.jogwheelTouched(numberOfPlayer);
          break;
        case 2:
          break;
        default:
          break;
        }
      }
    });
  }
  /**
   * The jogwheelDeTouched.
   */
  @Override
  public void _jogwheelDeTouched()
  {
    this.put(ActionNames.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // Releasing the touch likewise only matters in jog mode 1, ending the touch started by
        // ACTION_SP_JOGWHEEL_TOUCH_ON.
        final int jogMode = MidiPreferences_DenonHC4500.getInstance().getJogMode(numberOfPlayer);
        switch (jogMode)
        {
        case 0:
          break;
        case 1:
          ActionMap_DenonHC4500.this.jogwheelDetouched(numberOfPlayer);
          break;
        case 2:
          break;
        default:
          break;
        }
      }
    });
  }
  /**
   * The jogwheel.
   */
  @Override
  public void _jogwheel()
  {
    this.put(ActionNames.ACTION_SP_JOGWHEEL, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // Jog mode 2 turns the wheel off entirely.
        final int jogMode = MidiPreferences_DenonHC4500.getInstance().getJogMode(numberOfPlayer);
        if (jogMode == 2)
        {
          return;
        }
        final SoundPlayerPanel sp = ActionMap_DenonHC4500.this.getSoundPlayerPanel(numberOfPlayer);
        ButtonPlay playButton = null;
        if (sp != null)
        {
          playButton = sp.b_play;
        }
        // Jog mode 1 scratches. Jog mode 0 frame-searches when the play button's buttonMode is
        // anything but 1 and otherwise bends the pitch; with no panel or play button it bends the
        // pitch.
        if (jogMode == 1) // scratching
        {
          ActionMap_DenonHC4500.this.jogwheelForScratching(ms, numberOfPlayer);
        }
        else if (jogMode == 0)
        {
          if (playButton != null)
          {
            if (playButton.buttonMode != 1)
            {
              ActionMap_DenonHC4500.this.jogwheelForFrameSearching(numberOfPlayer, ms);
            }
            else
            {
              ActionMap_DenonHC4500.this.jogwheelForPitching(numberOfPlayer, ms);
            }
          }
          else
          {
            ActionMap_DenonHC4500.this.jogwheelForPitching(numberOfPlayer, ms);
          }
        }
      }
    });
  }
  protected void _jogwheel_old()
  {
    this.put(ActionNames.ACTION_SP_JOGWHEEL, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final SoundPlayerPanel sp = ActionMap_DenonHC4500.this.getSoundPlayerPanel(numberOfPlayer);
        ButtonPlay playButton = null;
        if (sp != null)
        {
          playButton = sp.b_play;
        }
        // In vinyl mode with touch disabled, the static jogwheelMode picks search for 1, scratch
        // for 2, and for 0 pitch while buttonMode is neither 0 nor 2 and scratch otherwise. With
        // touch enabled, a pressed wheel, a missing play button or buttonMode 0 or 2 scratches and
        // anything else bends the pitch.
        if (SystemPreferences.getInstance().isVinylMode())
        {
          // VINYL MODE
          if (ActionMapBase.isJogwheelTouchable() == false)
          {
            final int jogMode = (Integer)ActionMap_DenonHC4500.jogwheelMode.get(numberOfPlayer);
            if (jogMode == 1) // search mode
            {
              ActionMap_DenonHC4500.this.jogwheelForSearching(numberOfPlayer, ms);
            }
            else if (jogMode == 2) // scratching mode
            {
              ActionMap_DenonHC4500.this.jogwheelForScratching(ms, numberOfPlayer);
            }
            else if (jogMode == 0)
            {
              if (playButton != null && playButton.buttonMode != 2 && playButton.buttonMode != 0)
              {
                // we are changing the pitch
                ActionMap_DenonHC4500.this.jogwheelForPitching(numberOfPlayer, ms);
              }
              else
              {
                // we should scratch and not search
                ActionMap_DenonHC4500.this.jogwheelForScratching(ms, numberOfPlayer);
              }
            }
          }
          else if ((Boolean)ActionMap_DenonHC4500.this.jogwheelPressed.get(numberOfPlayer) || playButton == null || playButton.buttonMode == 2 || playButton.buttonMode == 0)
          {
            // we scratch the turntable
            ActionMap_DenonHC4500.this.jogwheelForScratching(ms, numberOfPlayer);
          }
          else
          {
            // we change the pitch using the jog wheel
            ActionMap_DenonHC4500.this.jogwheelForPitching(numberOfPlayer, ms);
          }
        }
        else
        {
          // FRAME SEARCH MODE
          if (sp == null)
          {
            // Outside vinyl mode: no panel bends the pitch, a stopped player frame-searches, a
            // player already frame-searching or a touched wheel with touch enabled keeps
            // frame-searching, and anything else bends the pitch.
            ActionMap_DenonHC4500.this.jogwheelForPitching(numberOfPlayer, ms);
          }
          else if (!sp.player.isPlaying())
          {
            ActionMap_DenonHC4500.this.jogwheelForFrameSearching(numberOfPlayer, ms);
          }
          else if (sp.player.isFrameSearching() || ActionMapBase.isJogwheelTouchable() && (Boolean)ActionMap_DenonHC4500.this.jogwheelPressed.get(numberOfPlayer))
          // we are touching for frame searching with finger touch
          {
            ActionMap_DenonHC4500.this.jogwheelForFrameSearching(numberOfPlayer, ms);
          }
          else
          {
            // we change the pitch using the jog wheel
            ActionMap_DenonHC4500.this.jogwheelForPitching(numberOfPlayer, ms);
          }
        }
      }
    });
  }
  /**
   * Jogwheel for searching.
   * 
   * @param numMidiIF
   *          the num midi i f
   * @param midiStroke
   *          the midi stroke
   */
  @Override
  public synchronized void jogwheelForSearching(final int numMidiIF, final MidiStroke midiStroke)
  {
    // Only every tenth stroke acts: jogwheelDistance counts strokes and is reset when it reaches
    // 10. The direction picks a fixed speed of +0.2 above 64 or -0.2 otherwise, and the search
    // runs in a SwingWorker's background thread so the caller returns at once.
    final int direction = midiStroke.getShortMessage().getData2();
    final SoundPlayerPanel sp = this.getSoundPlayerPanel(numMidiIF);
    // jogwheelDistance is the same field jogwheelForFrameSearching adds to, so switching between
    // the two can carry a partial count over.
    this.jogwheelDistance++;
    // if distance not reached then process next value
    if (this.jogwheelDistance < 10)
    {
      return;
    }
    this.jogwheelDistance = 0;
    double maxSpeed;
    if (direction > 64)
    {
      maxSpeed = 0.2;
    }
    else
    {
      maxSpeed = -0.2;
    }
    final double speedSearch = maxSpeed;
    final SwingWorker<String, Object> sw = new SwingWorker<String, Object>()
    {
      @Override
      protected String doInBackground()
      {
        ActionMap_DenonHC4500.this.jogwheelForFastSearching(sp, speedSearch);
        return null;
      }
    };
    sw.execute();
  }
  /**
   * Jogwheel for frame searching.
   *
   * @param numMidiIF
   *          the num midi i f
   * @param midiStroke
   *          the midi stroke
   */
  @Override
  public void jogwheelForFrameSearching(final int numMidiIF, final MidiStroke midiStroke)
  {
    final int direction = midiStroke.getData2();
    // Each stroke adds its offset from center, data2 - 64, so faster turns reach the ±200
    // sensitivity sooner. Example: repeated data2 70 adds 6 per stroke and triggers on the 34th
    // stroke at 204; repeated data2 60 triggers on the 50th at -200.
    this.jogwheelDistance += direction - this.data2CenterValue;
    if (this.jogwheelDistance <= -this.jogwheelSensityFrameSearching || this.jogwheelDistance >= this.jogwheelSensityFrameSearching)
    {
      // The counter resets on each trigger; the direction of the stroke that crossed the threshold
      // chooses forward or backward, and the frame step itself is deferred through
      // UMSwingUtilities.invokeLater.
      this.jogwheelDistance = 0;
      if (direction > this.data2CenterValue)
      {
        UMSwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public final void run()
          {
            final SoundPlayerPanel sp = ActionMap_DenonHC4500.this.getSoundPlayerPanel(numMidiIF);
            sp.b_frameSearchForward.doFrameSearch();
          }
        });
      }
      else
      {
        UMSwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public final void run()
          {
            final SoundPlayerPanel sp = ActionMap_DenonHC4500.this.getSoundPlayerPanel(numMidiIF);
            sp.b_frameSearchBackward.doFrameSearch();
          }
        });
      }
    }
  }
  /**
   * Jogwheel for pitching.
   *
   * @param numberOfPlayer
   *          the number of playe
   * @param ms
   *          the ms
   */
  @Override
  public synchronized void jogwheelForPitching(final int numberOfPlayer, final MidiStroke ms)
  {
    // The deck's pitchTimer is stopped here and started again once the new value is computed, so
    // its delay always counts from the latest stroke.
    final int data2 = ms.getShortMessage().getData2();
    final javax.swing.Timer t = this.pitchTimer[numberOfPlayer - 1];
    if (t.isRunning())
    {
      t.stop();
    }
    final SoundPlayerPanel sp = this.getSoundPlayerPanel(numberOfPlayer);
    final double pitchBPM = sp.f_pitch.getValueDouble();
    // Pitch is worked in a scale offset by 100 from the fader value, so a fader at 0 starts from
    // 100.
    double pitch = pitchBPM + 100;
    if (data2 > 64)
    // 65 .. 127
    {
      // Above 64 the extra step grows to 50 at 127 with integer division: data2 65 adds 0, 100
      // adds 35·50/62 = 28, 127 adds 50. Below, 64 subtracts 0 and 0 subtracts 50;
      // jogwheelPitchingOffset is added or subtracted on top in both directions.
      final int exp = (data2 - 65) * 50 / 62;
      pitch = pitch + this.jogwheelPitchingOffset + exp;
    }
    else
    // 0.. 64
    {
      final int exp = (64 - data2) * 50 / 64;
      pitch = pitch - this.jogwheelPitchingOffset - exp;
    }
    t.start();
    // Unless the always-pitch-mode preference read from another controller's preference class is
    // set, pitchMode 1 of the deck's pitch switch sends the value as time stretching instead of
    // pitch.
    if (!MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels())
    {
      final ButtonPitchSwitch bTimeTracker = sp.b_pitchSwitch;
      if (bTimeTracker.pitchMode == 1)
      {
        // we want to change the BPM
        sp.player.setTimeStretching(pitch);
      }
      else
      {
        // we want to change PITCH
        sp.player.pitch(pitch);
      }
    }
    else
    {
      sp.player.pitch(pitch);
    }
  }
  private void _scrollInPlaylists()
  {
    this.put(ActionNames.ACTION_PL_SCROLL, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int data2 = ms.getData2();
        final SoundPlayerPanel sp2 = ActionMap_DenonHC4500.this.getSoundPlayerPanel(numberOfPlayer);
        // In waitlist mode the shared waitlist scrolls whichever deck's knob turned; otherwise the
        // turning deck's own playlist does. Focus moves to the target table at once, and the row
        // change is deferred through UMSwingUtilities.invokeLater.
        if (SystemPreferences.getInstance().isWaitlistMode())
        {
          final PlayListTable_AC waitListTable = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable;
          UMFocusTraversalPolicy.getInstance().setFocusTo(waitListTable);
          // While the back key is held the knob moves the selected row rather than the selection:
          // below 64 moves it down, 64 and above up. Without the key, below 64 selects the next
          // row and 64 and above the previous one.
          final boolean moveOnKey = ActionMap_DenonHC4500.this.prefs.isBackKeyPressed(numberOfPlayer);
          if (moveOnKey)
          {
            if (data2 < ActionMap_DenonHC4500.this.data2CenterValue)
            {
              UMSwingUtilities.invokeLater(new Runnable()
              {
                @Override
                public final void run()
                {
                  WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.moveSelectedRowDown();
                }
              });
            }
            else
            {
              UMSwingUtilities.invokeLater(new Runnable()
              {
                @Override
                public final void run()
                {
                  WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.moveSelectedRowUp();
                }
              });
            }
          }
          else
          {
            if (data2 < ActionMap_DenonHC4500.this.data2CenterValue)
            {
              UMSwingUtilities.invokeLater(new Runnable()
              {
                @Override
                public final void run()
                {
                  WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.selectNextRow(false);
                }
              });
            }
            else
            {
              UMSwingUtilities.invokeLater(new Runnable()
              {
                @Override
                public final void run()
                {
                  WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.selectPreviousRow(false);
                }
              });
            }
          }
        }
        else
        {
          final PlayListTable_AC playListTable = sp2.playListPanel.playListTable;
          UMFocusTraversalPolicy.getInstance().setFocusTo(playListTable);
          // is back key pressed
          final boolean moveOnKey = ActionMap_DenonHC4500.this.prefs.isBackKeyPressed(numberOfPlayer);
          // The same back-key rule as in the waitlist branch, applied to this deck's playlist.
          if (moveOnKey)
          {
            if (data2 < ActionMap_DenonHC4500.this.data2CenterValue)
            {
              UMSwingUtilities.invokeLater(new Runnable()
              {
                @Override
                public final void run()
                {
                  sp2.playListPanel.playListTable.moveSelectedRowDown();
                }
              });
            }
            else
            {
              UMSwingUtilities.invokeLater(new Runnable()
              {
                @Override
                public final void run()
                {
                  sp2.playListPanel.playListTable.moveSelectedRowUp();
                }
              });
            }
          }
          else
          {
            if (data2 < ActionMap_DenonHC4500.this.data2CenterValue)
            {
              UMSwingUtilities.invokeLater(new Runnable()
              {
                @Override
                public final void run()
                {
                  sp2.playListPanel.playListTable.selectNextRow(false);
                }
              });
            }
            else
            {
              UMSwingUtilities.invokeLater(new Runnable()
              {
                @Override
                public final void run()
                {
                  sp2.playListPanel.playListTable.selectPreviousRow(false);
                }
              });
            }
          }
        }
      }
    });
  }
  private void actionScrollInFileArchive()
  {
    this.put(DenonActionNames.ACTION_FA_SCROLL, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int data2 = ms.getData2();
        // Tree mode walks group nodes, otherwise the archive table rows; in both, data2 below 64
        // moves to the next entry and 64 or above to the previous one, matching the playlist
        // scroll direction.
        if (ActionMap_DenonHC4500.this.prefs.isEnableFATreeMode())
        {
          final FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
          // set focus to tree
          UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
          if (data2 >= ActionMap_DenonHC4500.this.data2CenterValue)
          {
            UMSwingUtilities.invokeLater(new Runnable()
            {
              @Override
              public final void run()
              {
                tree.selectPreviousNode(false);
              }
            });
          }
          else
          {
            UMSwingUtilities.invokeLater(new Runnable()
            {
              @Override
              public final void run()
              {
                tree.selectNextNode(false);
              }
            });
          }
        }
        else
        {
          final FileArchiveTable faTable = FileArchivePanel.getInstance().fileArchiveTablePanel.fileArchiveTable;
          // set focus to file archive
          UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);
          // scroll in list
          if (data2 < ActionMap_DenonHC4500.this.data2CenterValue)
          {
            UMSwingUtilities.invokeLater(new Runnable()
            {
              @Override
              public final void run()
              {
                faTable.selectNextRow(false);
              }
            });
          }
          else
          {
            UMSwingUtilities.invokeLater(new Runnable()
            {
              @Override
              public final void run()
              {
                faTable.selectPreviousRow(false);
              }
            });
          }
        }
      }
    });
  }
  /***
   * Loads the selected file of the focused playlist (or waitlist) into the player.
   */
  private void _loadSelectedFileFromFocusedPlaylist()
  {
    this.put(ActionNames.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // There is no data2 test, so each stroke routed here triggers a load.
        SoundPlayerPanel soundPlayerPanelPlayer = ActionMap_DenonHC4500.this.getSoundPlayerPanel(numberOfPlayer);
        if (SystemPreferences.getInstance().isWaitlistMode())
        {
          // In waitlist mode the file goes to the other deck when this deck is playing and the
          // other is not, so the playing track is not replaced in that case; if both are playing
          // it still loads into this deck.
          if (soundPlayerPanelPlayer.player.isPlaying() && !DualSoundPlayer.getInstance().getOtherSoundPlayerPanel(soundPlayerPanelPlayer).player.isPlaying())
          {
            // use the other player if this one is playing
            soundPlayerPanelPlayer = DualSoundPlayer.getInstance().getOtherSoundPlayerPanel(soundPlayerPanelPlayer);
          }
          final WaitListTable waitList = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable;
          final PlayListFile playlistFile = waitList.getSelectedPlayListFile();
          soundPlayerPanelPlayer.loadPlayListFile(playlistFile, true);
        }
        else
        {
          // Outside waitlist mode the deck loads its own playlist's selected file, with an empty
          // array of follow-up tasks.
          soundPlayerPanelPlayer.loadSelectedPlayListFile(new Runnable[0]);
        }
      }
    });
  }
  // Set focus to player 1 to navigate in playlist
  private void _setFocusToPlayer1()
  {
    this.put(ActionNames.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int data2 = ms.getData2();
        // Focus moves only on strokes above 64, so the release does nothing.
        if (data2 > 64)
        {
          // set focus to sp player playlist
          final PlayListTable_AC playListTable = ActionMap_DenonHC4500.this.getSoundPlayerPanel1().playListPanel.playListTable;
          playListTable.setFocusToTable();
        }
      }
    });
  }
  // Set focus to player 2 to navigate in playlist
  private void _setFocusToPlayer2()
  {
    this.put(ActionNames.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int data2 = ms.getData2();
        if (data2 > 64)
        {
          // set focus to sp player playlist
          final PlayListTable_AC playListTable = ActionMap_DenonHC4500.this.getSoundPlayerPanel2().playListPanel.playListTable;
          playListTable.setFocusToTable();
        }
      }
    });
  }
  private void _setFocusToFlanger()
  {
    this.put(ActionNames.ACTION_MIXER_SET_FOCUS_TO_FLANGER, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        ActionMap_DenonHC4500.this.setFocusToFlanger(numberOfPlayer);
      }
    });
  }
  private void _setFocusToCutOff()
  {
    this.put(ActionNames.ACTION_MIXER_SET_FOCUS_TO_CUTOFF, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // Repoints both the knob target and the on/off button to the deck's cutoff controls, then
        // repaints the effect LEDs so the cutoff LED is the one lit.
        if (numberOfPlayer == 1)
        {
          ActionMap_DenonHC4500.this.focusedEffectPoti1 = MixerPanel.getInstance().mixerPlayer1.getPotiCutOff();
          ActionMap_DenonHC4500.this.focusedEffectOnOffButton1 = MixerPanel.getInstance().mixerPlayer1.getCutOffOnOffButton();
        }
        else if (numberOfPlayer == 2)
        {
          ActionMap_DenonHC4500.this.focusedEffectPoti2 = MixerPanel.getInstance().mixerPlayer2.getPotiCutOff();
          ActionMap_DenonHC4500.this.focusedEffectOnOffButton2 = MixerPanel.getInstance().mixerPlayer2.getCutOffOnOffButton();
        }
        ActionMap_DenonHC4500.this.refreshEffectLEDs(numberOfPlayer);
      }
    });
  }
  private void _setFocusToResonance()
  {
    this.put(ActionNames.ACTION_MIXER_SET_FOCUS_TO_RESONANCE, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // Same as the cutoff action, with the resonance poti and button, so the resonance LED
        // becomes the lit one.
        if (numberOfPlayer == 1)
        {
          ActionMap_DenonHC4500.this.focusedEffectPoti1 = MixerPanel.getInstance().mixerPlayer1.getPotiResonance();
          ActionMap_DenonHC4500.this.focusedEffectOnOffButton1 = MixerPanel.getInstance().mixerPlayer1.getResonanceOnOffButton();
        }
        else if (numberOfPlayer == 2)
        {
          ActionMap_DenonHC4500.this.focusedEffectPoti2 = MixerPanel.getInstance().mixerPlayer2.getPotiResonance();
          ActionMap_DenonHC4500.this.focusedEffectOnOffButton2 = MixerPanel.getInstance().mixerPlayer2.getResonanceOnOffButton();
        }
        ActionMap_DenonHC4500.this.refreshEffectLEDs(numberOfPlayer);
      }
    });
  }
  private void _turnOnOffEffects()
  {
    this.put(ActionNames.ACTION_MIXER_EFFECTS_ONOFF, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // Flips the focused effect's on/off button on every stroke routed here, with no data2
        // test, so the effect last chosen by a focus action is the one switched.
        if (numberOfPlayer == 1)
        {
          ActionMap_DenonHC4500.this.focusedEffectOnOffButton1.setSelected(!ActionMap_DenonHC4500.this.focusedEffectOnOffButton1.isSelected());
        }
        else if (numberOfPlayer == 2)
        {
          ActionMap_DenonHC4500.this.focusedEffectOnOffButton2.setSelected(!ActionMap_DenonHC4500.this.focusedEffectOnOffButton2.isSelected());
        }
      }
    });
  }
  /**
   * controlFX the knob.
   */
  private void _controlFX()
  {
    this.put(ActionNames.ACTION_MIXER_CONTROL_EFFECTS, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // Both decks use the same mapping: data2 of 64 or below raises the focused poti by 10 and
        // above 64 lowers it by 10, written as <= for player 1 and as > with swapped branches for
        // player 2.
        if (numberOfPlayer == 1)
        {
          if (ms.getData2() <= ActionMap_DenonHC4500.this.data2CenterValue)
          {
            ActionMap_DenonHC4500.this.focusedEffectPoti1.increaseValue(10);
          }
          else
          {
            ActionMap_DenonHC4500.this.focusedEffectPoti1.increaseValue(-10);
          }
        }
        else if (numberOfPlayer == 2)
        {
          if (ms.getData2() > ActionMap_DenonHC4500.this.data2CenterValue)
          {
            ActionMap_DenonHC4500.this.focusedEffectPoti2.increaseValue(-10);
          }
          else
          {
            ActionMap_DenonHC4500.this.focusedEffectPoti2.increaseValue(10);
          }
        }
      }
    });
  }
  /**
   * Switch the time mode between elapsed and remaining.
   */
  private void actionSwitchTimeMode()
  {
    this.put(DenonActionNames.ACTION_SP_TIME_MODE, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // Toggles between 0 (elapsed) and 1 (remaining), stores it, then updates the LEDs and
        // sends the time at once instead of waiting up to 100 ms for the refresh timer. There is
        // no data2 test; ACTION_SP_TIME_BUTTON calls this once per press through its latch.
        final int timeMode = ActionMap_DenonHC4500.this.prefs.getTimeMode(numberOfPlayer) == 0 ? 1 : 0;
        ActionMap_DenonHC4500.this.prefs.setTimeMode(numberOfPlayer, timeMode);
        ActionMap_DenonHC4500.this.showTimeModeInDisplay(numberOfPlayer, timeMode);
        ActionMap_DenonHC4500.this.showTimeInDisplay(numberOfPlayer);
      }
    });
  }
  @Override
  public void _loadCuePoint()
  {
    // Cue buttons 1 to 6 map to zero-based cue indices 0 to 5; whether each press loads or saves
    // is decided by _loadOrSaveCuePoint at that moment.
    this.put(DenonActionNames.ACTION_SP_LOAD_CUEPOINT_1, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        ActionMap_DenonHC4500.this._loadOrSaveCuePoint(numberOfPlayer, 0);
      }
    });
    this.put(DenonActionNames.ACTION_SP_LOAD_CUEPOINT_2, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        ActionMap_DenonHC4500.this._loadOrSaveCuePoint(numberOfPlayer, 1);
      }
    });
    this.put(DenonActionNames.ACTION_SP_LOAD_CUEPOINT_3, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        ActionMap_DenonHC4500.this._loadOrSaveCuePoint(numberOfPlayer, 2);
      }
    });
    this.put(DenonActionNames.ACTION_SP_LOAD_CUEPOINT_4, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        ActionMap_DenonHC4500.this._loadOrSaveCuePoint(numberOfPlayer, 3);
      }
    });
    this.put(DenonActionNames.ACTION_SP_LOAD_CUEPOINT_5, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        ActionMap_DenonHC4500.this._loadOrSaveCuePoint(numberOfPlayer, 4);
      }
    });
    this.put(DenonActionNames.ACTION_SP_LOAD_CUEPOINT_6, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        ActionMap_DenonHC4500.this._loadOrSaveCuePoint(numberOfPlayer, 5);
      }
    });
  }
  /**
   * Saves the cue point if the cue save mode is on, otherwise loads it.
   * 
   * @param numberOfPlayer
   *          the number of player
   * @param cuePointNo
   *          the cue point number
   */
  @Override
  protected void _loadOrSaveCuePoint(final int numberOfPlayer, final int cuePointNo)
  {
    final SoundPlayerPanel sp = this.getSoundPlayerPanel(numberOfPlayer);
    // Save mode is one-shot: saving a cue clears the preference, so the next cue press loads
    // again. Loading passes false as the second argument of loadCuePoint.
    if (SystemPreferences.getInstance().sp_isCueSaveModeEnabled(numberOfPlayer))
    {
      sp.saveCuePoint(cuePointNo);
      SystemPreferences.getInstance().sp_setCueSaveModeEnabled(numberOfPlayer, false);
    }
    else
    {
      sp.loadCuePoint(cuePointNo, false);
    }
  }
  protected void _switchPitchTime()
  {
    this.put(ActionNames.ACTION_SP_SWITCH_PITCH_TIME, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // doClick(0) clicks the deck's pitch switch button in code with no press delay, so its
        // normal action listeners run; there is no data2 test here, unlike the latched
        // ACTION_PITCH_TIME_OR_RANGE.
        ActionMap_DenonHC4500.this.getSoundPlayerPanel(numberOfPlayer).b_pitchSwitch.doClick(0);
      }
    });
  }
  protected void _enableCueSaveMode()
  {
    this.put(ActionNames.ACTION_SP_ENABLE_CUE_SAVE_MODE, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int data2 = ms.getData2();
        // Toggles this deck's cue save mode on press only; the memo LED follows through
        // preferenceChange.
        if (data2 >= ActionMap_DenonHC4500.this.data2PressedValue)
        {
          SystemPreferences.getInstance().sp_setCueSaveModeEnabled(numberOfPlayer,
              !SystemPreferences.getInstance().sp_isCueSaveModeEnabled(numberOfPlayer));
        }
      }
    });
  }
  protected void _switchPitchTimeOrPitchRange()
  {
    this.put(DenonActionNames.ACTION_PITCH_TIME_OR_RANGE, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // The latch makes a held button click once: strokes 127, 127, 0 click on the first 127 and
        // re-arm on the 0.
        if (ms.getData2() >= ActionMap_DenonHC4500.this.data2PressedValue)
        {
          // react only once per press
          if (!ActionMap_DenonHC4500.this.spPitchTimeRangeLock[numberOfPlayer - 1])
          {
            ActionMap_DenonHC4500.this.spPitchTimeRangeLock[numberOfPlayer - 1] = true;
            ActionMap_DenonHC4500.this.getSoundPlayerPanel(numberOfPlayer).b_pitchSwitch.doClick(0);
          }
        }
        else
        {
          ActionMap_DenonHC4500.this.spPitchTimeRangeLock[numberOfPlayer - 1] = false;
        }
      }
    });
  }
  private void actionSwitchTreeTableMode()
  {
    this.put(DenonActionNames.ACTION_FA_SWITCH_TREE_TABLE_MODE, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int data2 = ms.getData2();
        // On press, tree mode is flipped and focus moves to the group tree or the archive table to
        // match the new value.
        if (data2 >= ActionMap_DenonHC4500.this.data2PressedValue)
        {
          ActionMap_DenonHC4500.this.prefs.setEnableFATreeMode(!ActionMap_DenonHC4500.this.prefs.isEnableFATreeMode());
          if (ActionMap_DenonHC4500.this.prefs.isEnableFATreeMode())
          {
            final FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
            UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
          }
          else
          {
            final FileArchiveTable table = FileArchivePanel.getInstance().fileArchiveTablePanel.fileArchiveTable;
            UMFocusTraversalPolicy.getInstance().setFocusTo(table);
          }
        }
      }
    });
  }
  private void actionSetBackKeyState()
  {
    this.put(DenonActionNames.ACTION_BACK_KEY_STATE, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int data2 = ms.getData2();
        // Stores whether the back key is held for this deck; _scrollInPlaylists reads it to move
        // rows instead of changing the selection.
        if (data2 >= ActionMap_DenonHC4500.this.data2PressedValue)
        {
          ActionMap_DenonHC4500.this.prefs.setBackKeyPressed(numberOfPlayer, true);
        }
        else
        {
          ActionMap_DenonHC4500.this.prefs.setBackKeyPressed(numberOfPlayer, false);
        }
        // In knob mode 0 (file archive) the same stroke is also forwarded to the tree/table
        // switch, which acts only on the press, so pressing back there flips between tree and
        // table.
        if (ActionMap_DenonHC4500.this.prefs.getKnobMode(numberOfPlayer) == 0)
        {
          ((MidiAction)ActionMap_DenonHC4500.this.getActionMap().get(DenonActionNames.ACTION_FA_SWITCH_TREE_TABLE_MODE)).perform(ms, numberOfPlayer);
        }
      }
    });
  }
  private void actionSwitchKnobMode()
  {
    this.put(DenonActionNames.ACTION_SP_SWITCH_KNOB_MODE, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int knobMode = ActionMap_DenonHC4500.this.prefs.getKnobMode(numberOfPlayer);
        // With effects mode 0 the knob cycles 0 to 2 to 1 and back to 0 (archive, effects,
        // playlist), focusing the archive table when it returns to 0. With effects mode 1 it
        // alternates between 0 and 1 and mode 2 drops back to 0, with focus moved to match. Any
        // other effects mode leaves the knob mode as it is, and there is no data2 test.
        if (ActionMap_DenonHC4500.this.prefs.getEffectsMode() == 0)
        {
          switch (knobMode)
          {
          case 0:
            ActionMap_DenonHC4500.this.prefs.setKnobMode(numberOfPlayer, 2);
            break;
          case 1:
            UMFocusTraversalPolicy.getInstance().setFocusTo(FileArchivePanel.getInstance().fileArchiveTablePanel.fileArchiveTable);
            ActionMap_DenonHC4500.this.prefs.setKnobMode(numberOfPlayer, 0);
            break;
          case 2:
            ActionMap_DenonHC4500.this.prefs.setKnobMode(numberOfPlayer, 1);
            break;
          default:
            break;
          }
        }
        else if (ActionMap_DenonHC4500.this.prefs.getEffectsMode() == 1)
        {
          switch (knobMode)
          {
          case 0:
            UMFocusTraversalPolicy.getInstance().setFocusTo(ActionMap_DenonHC4500.this.getSoundPlayerPanel(numberOfPlayer).playListPanel.playListTable);
            ActionMap_DenonHC4500.this.prefs.setKnobMode(numberOfPlayer, 1);
            break;
          case 1:
            UMFocusTraversalPolicy.getInstance().setFocusTo(FileArchivePanel.getInstance().fileArchiveTablePanel.fileArchiveTable);
            ActionMap_DenonHC4500.this.prefs.setKnobMode(numberOfPlayer, 0);
            break;
          case 2:
            UMFocusTraversalPolicy.getInstance().setFocusTo(FileArchivePanel.getInstance().fileArchiveTablePanel.fileArchiveTable);
            ActionMap_DenonHC4500.this.prefs.setKnobMode(numberOfPlayer, 0);
            break;
          default:
            break;
          }
        }
      }
    });
  }
  /**
   * Switch the directDisplay BPM or Pitch.
   */
  private void actionShowBPMInDisplay()
  {
    this.put(DenonActionNames.ACTION_SP_SHOW_BPM_IN_DISPLAY, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // The BPM display flag takes no player argument, so toggling it from one deck changes the
        // stored mode for both decks; only the pressing deck's LEDs and LCD are repainted here.
        // There is no data2 test.
        ActionMap_DenonHC4500.this.prefs.showBPMInDisplay(!ActionMap_DenonHC4500.this.prefs.isShowBPMInDisplay());
        ActionMap_DenonHC4500.this.enableBPMMode(numberOfPlayer, ActionMap_DenonHC4500.this.prefs.isShowBPMInDisplay());
      }
    });
  }
  /**
   * Action Knob.
   */
  private void actionKnob()
  {
    this.put(DenonActionNames.ACTION_MIDI_KNOB, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        MidiAction midiAction = null;
        // Dispatches the turn to the action for the current knob mode: 0 archive scroll, 1
        // playlist scroll, 2 effect control. The target is looked up at each turn, so a mode
        // change takes effect on the next stroke; an unknown mode or missing action does nothing.
        switch (ActionMap_DenonHC4500.this.prefs.getKnobMode(numberOfPlayer))
        {
        case 0:
          // file archive
          midiAction = (MidiAction)ActionMap_DenonHC4500.this.getActionMap().get(DenonActionNames.ACTION_FA_SCROLL);
          break;
        case 1:
          // playlist
          midiAction = (MidiAction)ActionMap_DenonHC4500.this.getActionMap().get(ActionNames.ACTION_PL_SCROLL);
          break;
        case 2:
          // effects
          midiAction = (MidiAction)ActionMap_DenonHC4500.this.getActionMap().get(ActionNames.ACTION_MIXER_CONTROL_EFFECTS);
          break;
        default:
          break;
        }
        if (midiAction != null)
        {
          midiAction.perform(ms, numberOfPlayer);
        }
      }
    });
  }
  /**
   * Action Knob click.
   */
  private void actionKnobClick()
  {
    this.put(DenonActionNames.ACTION_MIDI_KNOB_CLICK, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int data2 = ms.getData2();
        // Only records the click state in lastKnobClick; no other action is taken here.
        if (data2 > ActionMap_DenonHC4500.this.data2CenterValue)
        {
          ActionMap_DenonHC4500.this.lastKnobClick[numberOfPlayer - 1] = true;
        }
        else if (data2 < ActionMap_DenonHC4500.this.data2CenterValue && ActionMap_DenonHC4500.this.lastKnobClick[numberOfPlayer - 1])
        {
          ActionMap_DenonHC4500.this.lastKnobClick[numberOfPlayer - 1] = false;
        }
      }
    });
  }
  private void actionFALoadSelectedFileInPlayer()
  {
    this.put(DenonActionNames.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int data2 = ms.getData2();
        // On press, tree mode opens or closes the selected group directly, while table mode loads
        // the selected archive file into this deck through UMSwingUtilities.invokeLater.
        if (data2 >= ActionMap_DenonHC4500.this.data2PressedValue)
        {
          if (ActionMap_DenonHC4500.this.prefs.isEnableFATreeMode())
          {
            ActionMap_DenonHC4500.this.openOrCloseSelectedFileArchiveGroup();
          }
          else
          {
            UMSwingUtilities.invokeLater(new Runnable()
            {
              @Override
              public final void run()
              {
                FileArchivePanel.getInstance().loadSelectedFileInPlayer(numberOfPlayer);
              }
            });
          }
        }
      }
    });
  }
  private void actionAddSelectedFilesFromFAToPlaylist()
  {
    this.put(ActionNames.ACTION_FA_ADD_TO_PLAYLIST, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // Runs on every stroke and is deferred: waitlist mode appends the archive selection to the
        // shared waitlist with false, otherwise to this deck's playlist.
        UMSwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public final void run()
          {
            if (SystemPreferences.getInstance().isWaitlistMode())
            {
              FileArchivePanel.getInstance().addSelectedFilesToWaitList(false);
            }
            else
            {
              FileArchivePanel.getInstance().addSelectedFilesToPlaylist(numberOfPlayer);
            }
          }
        });
      }
    });
  }
  private void actionOpenOrCloseFAGroupInTree()
  {
    this.put(ActionNames.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // No data2 test; each stroke routed here opens or closes the selected group.
        ActionMap_DenonHC4500.this.openOrCloseSelectedFileArchiveGroup();
      }
    });
  }
  protected void actionSwitchTimeModeOrPitchBPM()
  {
    this.put(DenonActionNames.ACTION_SP_TIME_BUTTON, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int data2 = ms.getData2();
        // Uses spTimeButtonLock as a once-per-press latch and forwards the stroke to
        // ACTION_SP_TIME_MODE, looked up at press time; if that name is not registered nothing
        // happens.
        if (data2 >= ActionMap_DenonHC4500.this.data2PressedValue)
        {
          if (!ActionMap_DenonHC4500.this.spTimeButtonLock[numberOfPlayer - 1])
          {
            ActionMap_DenonHC4500.this.spTimeButtonLock[numberOfPlayer - 1] = true;
            // switch Time mode
            final MidiAction timeModeAction = (MidiAction)ActionMap_DenonHC4500.this.getActionMap().get(DenonActionNames.ACTION_SP_TIME_MODE);
            if (timeModeAction != null)
            {
              timeModeAction.perform(ms, numberOfPlayer);
            }
          }
        }
        else
        {
          ActionMap_DenonHC4500.this.spTimeButtonLock[numberOfPlayer - 1] = false;
        }
      }
    });
  }
  /**
   * Action switch Jogwheel mode.
   */
  private void actionSwitchJogMode()
  {
    this.put(DenonActionNames.ACTION_MIDI_JOG_MODE, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        int jogMode = MidiPreferences_DenonHC4500.getInstance().getJogMode(numberOfPlayer);
        boolean justChanged = false;
        // justChanged is true only outside vinyl mode; in vinyl mode any deck in touch-scratch is
        // detouched and set back to playback speed 1.0 before the mode changes, so neither deck
        // stays scratching after the wheel leaves scratch mode.
        if (!SystemPreferences.getInstance().isVinylMode())
        {
          justChanged = true;
        }
        if (!justChanged)
        {
          // Exit jogwheel and stop scratching
          final DualSoundPlayer dsp = DualSoundPlayer.getInstance();
          final SoundPlayerPanel soundPlayerPanel = dsp.soundPlayerPanel1;
          final SoundPlayerPanel soundPlayerPanel2 = dsp.soundPlayerPanel2;
          // if first or second deck is scratching then exit touch scratch
          if (soundPlayerPanel.soundplayerScratchMode)
          {
            ActionMap_DenonHC4500.this.jogwheelDetouched(soundPlayerPanel.player.getPlayerID());
            soundPlayerPanel.setPlaybackSpeed(1.0);
          }
          if (soundPlayerPanel2.soundplayerScratchMode)
          {
            ActionMap_DenonHC4500.this.jogwheelDetouched(soundPlayerPanel2.player.getPlayerID());
            soundPlayerPanel2.setPlaybackSpeed(1.0);
          }
        }
        // The cycle is 0 to 2 to 1 and back to 0; vinyl mode is switched off on leaving 1 and on
        // when entering 1, which agrees with preferenceChange mapping vinyl on to jog mode 1 and
        // off to 0. The new mode, computed from the pressing deck, is written to both decks, with
        // no data2 test.
        switch (jogMode)
        {
        case 0:
          jogMode = 2;
          break;
        case 1:
          jogMode = 0;
          SystemPreferences.getInstance().setVinylMode(false);
          break;
        case 2:
          jogMode = 1;
          SystemPreferences.getInstance().setVinylMode(true);
          break;
        default:
          break;
        }
        // JOG MODE FOR PLAYER 1
        MidiPreferences_DenonHC4500.getInstance().setJogMode(1, jogMode);
        // JOG MODE FOR PLAYER 2
        MidiPreferences_DenonHC4500.getInstance().setJogMode(2, jogMode);
      }
    });
  }
  private void actionSwitchJogMode_old()
  {
    this.put(DenonActionNames.ACTION_MIDI_JOG_MODE, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        // Cycles 0 to 1 to 2 and back to 0 and writes the result to the static jogwheel mode in
        // ActionMapBase and to this deck's preference only.
        int jogMode = ActionMapBase.getJogwheelMode(numberOfPlayer);
        switch (jogMode)
        {
        case 0:
          jogMode = 1;
          break;
        case 1:
          jogMode = 2;
          break;
        case 2:
          jogMode = 0;
          break;
        default:
          break;
        }
        ActionMapBase.setJogwheelMode(jogMode, numberOfPlayer);
        MidiPreferences_DenonHC4500.getInstance().setJogMode(numberOfPlayer, jogMode);
      }
    });
  }
  /**
   * Action switch function keys mode.
   */
  public void actionSwitchFunctionKeysMode()
  {
    this.put(DenonActionNames.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE, new MidiAction()
    {
      @Override
      public final void perform(final MidiStroke ms, final int numberOfPlayer)
      {
        final int data2 = ms.getData2();
        // Press only; switchFunctionKeysMode stores the new mode and the constructor's preference
        // listener repaints the LEDs.
        if (data2 >= ActionMap_DenonHC4500.this.data2PressedValue)
        {
          ActionMap_DenonHC4500.this.switchFunctionKeysMode(numberOfPlayer);
        }
      }
    });
  }
  /**
   * Switch function keys mode.
   * 
   * @param numberOfPlayer
   *          the number of player
   */
  void switchFunctionKeysMode(final int numberOfPlayer)
  {
    // Toggles between 0 and 1; any other stored mode is left as it is.
    final int functionKeysMode = this.prefs.getFunctionKeysMode(numberOfPlayer);
    switch (functionKeysMode)
    {
    case 0:
      this.prefs.setFunctionKeysMode(numberOfPlayer, 1);
      break;
    case 1:
      this.prefs.setFunctionKeysMode(numberOfPlayer, 0);
      break;
    default:
      break;
    }
  }
  /**
   * Enable jogwheel LED.
   * 
   * @param numberOfPlayer
   *          the number of player
   * @param enable
   *          the enable
   * @param blink
   *          the blink
   */
  public void enableJogwheelLED(final int numberOfPlayer, final boolean enable, final boolean blink)
  {
    final MidiStroke ms = new MidiStroke();
    // blink takes precedence over enable: with blink true data1 is 76 whatever enable says,
    // otherwise 74 lights and 75 clears LED 59.
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, blink ? 76
        : enable ? 74 : 75, 59);
    this.sendMidiOut(ms);
  }
  private void enableMemoED(final int numberOfPlayer, final boolean enable)
  {
    final MidiStroke ms = new MidiStroke();
    // Memo LED at data2 21 with 77/78, driven by cue save mode changes in preferenceChange.
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, enable ? 77 : 78, 21);
    this.sendMidiOut(ms);
  }
  /**
   * Enable pitch bend key.
   * 
   * @param numberOfPlayer
   *          the number of player
   * @param enabled
   *          the enabled
   */
  private void enablePitchBendKey(final int numberOfPlayer, final boolean enabled)
  {
    final MidiStroke ms = new MidiStroke();
    // Pitch-bend key LED at data2 4, lit with 74 and cleared with 75.
    ms.setMidiValues(numberOfPlayer == 1 ? 0 : 1, MidiControlCodes.CONTROL_CHANGE.type, enabled ? 74 : 75, 4);
    this.sendMidiOut(ms);
  }
  protected synchronized void jogwheelForPitching2(final int numberOfPlayer, final MidiStroke ms)
  {
    // Two strokes with the same time stamp are dropped, and lastPitchTime is not updated for them.
    long pitchTime = (long)ms.getTime();
    if (pitchTime - this.lastPitchTime == 0)
    {
      // two strokes with the same time stamp
      return;
    }
    // The gap since the last stroke, less 1000, is clamped to 0..jogwheelPitchingMaxSpeed; a
    // shorter gap means a faster turn and a larger step. With max 5000 and offset 5, a gap of 3500
    // gives 2500 and exp (1 - 0.5)·5 = 2 after truncation; a gap of 1000 or less gives 5, and 6000
    // or more gives 0.
    pitchTime = pitchTime - this.lastPitchTime - 1000;
    if (pitchTime > this.jogwheelPitchingMaxSpeed)
    {
      pitchTime = this.jogwheelPitchingMaxSpeed;
    }
    if (pitchTime < 0)
    {
      pitchTime = 0;
    }
    final javax.swing.Timer t = this.pitchTimer[numberOfPlayer - 1];
    if (t.isRunning())
    {
      t.stop();
    }
    int direction = ms.getData2();
    final SoundPlayerPanel sp = this.getSoundPlayerPanel(numberOfPlayer);
    final double pitchBPM = sp.f_pitch.getValueDouble();
    double pitch = pitchBPM + 100;
    // the faster the jogwheel turns, the larger the offset
    int exp = (int)((1.0 - (double)pitchTime / this.jogwheelPitchingMaxSpeed) * this.jogwheelPitchingSpeedOffset);
    if (direction > 64)
    // 65 .. 127
    {
      pitch = pitch + this.jogwheelPitchingOffset + exp;
    }
    else
    // 0.. 64
    {
      pitch = pitch - this.jogwheelPitchingOffset - exp;
    }
    t.start();
    if (!MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels())
    {
      final ButtonPitchSwitch bTimeTracker = sp.b_pitchSwitch;
      if (bTimeTracker.pitchMode == 1)
      {
        // we want to change the BPM
        sp.player.setTimeStretching(pitch);
      }
      else
      {
        // we want to change PITCH
        sp.player.pitch(pitch);
      }
    }
    else
    {
      sp.player.pitch(pitch);
    }
    // The time stamp is recorded only after the pitch is sent, so the next stroke measures its gap
    // from this one.
    this.lastPitchTime = (long)ms.getTime();
  }
  protected synchronized void jogwheelForPitchingScratch(final int numberOfPlayer, final MidiStroke ms)
  {
    // Unlike the other pitch methods, the value sent is not based on the fader: above 64 it is
    // (data2 - 65)·350/64 with integer division, e.g. 97 gives 175, and at 64 or below it is
    // -(jogwheelPitchingOffset + (64 - data2)·50/64), e.g. 32 gives -(offset + 25). The deck's
    // pitchTimer is only stopped here, not started again.
    final int direction = ms.getShortMessage().getData2();
    final javax.swing.Timer t = this.pitchTimer[numberOfPlayer - 1];
    if (t.isRunning())
    {
      t.stop();
    }
    final SoundPlayerPanel sp = this.getSoundPlayerPanel(numberOfPlayer);
    final double pitchBPM = sp.f_pitch.getValueDouble();
    double pitch;
    int exp;
    if (direction > 64)
    // 65 .. 127
    {
      exp = (direction - 65) * 50 / 62;
      pitch = (direction - 65) * 350 / 64;
    }
    else
    // 0.. 64
    {
      exp = (64 - direction) * 50 / 64;
      pitch = 0.0 - this.jogwheelPitchingOffset - exp;
    }
    if (!MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels())
    {
      final ButtonPitchSwitch bTimeTracker = sp.b_pitchSwitch;
      if (bTimeTracker.pitchMode == 1)
      {
        // we want to change the BPM
        sp.player.setTimeStretching(pitch);
      }
      else
      {
        // we want to change PITCH
        sp.player.pitch(pitch);
      }
    }
    else
    {
      sp.player.pitch(pitch);
    }
  }
  protected synchronized void jogwheelForPitching_(final int numberOfPlayer, final MidiStroke ms)
  {
    // A lastJogwheelTime of -1 marks no previous stroke; it is set to this stroke's time, so the
    // first gap is 0, which gives the largest step.
    if (this.lastJogwheelTime == -1)
    {
      this.lastJogwheelTime = (long)ms.getTime();
    }
    if (this.pitchTimer[numberOfPlayer - 1].isRunning())
    {
      this.pitchTimer[numberOfPlayer - 1].stop();
    }
    final int direction = ms.getData2();
    final SoundPlayerPanel sp = this.getSoundPlayerPanel(numberOfPlayer);
    final double pitchBPM = sp.f_pitch.getValueDouble();
    double pitch = pitchBPM + 100;
    // The gap is clamped to 0..10000, inverted, then divided by 10000/offset. With offset 5 the
    // divisor is 2000: a gap of 0 adds 5, 4000 adds 3, and 10000 or more adds 0.
    long pitchTime = ms.getTime() - this.lastJogwheelTime;
    if (pitchTime > 10000)
    {
      pitchTime = 10000;
    }
    if (pitchTime <= 0)
    {
      pitchTime = 0;
    }
    // inverted
    pitchTime = 10000 - pitchTime;
    final int exp = (int)(pitchTime / (10000 / this.jogwheelPitchingSpeedOffset));
    if (direction > 64)
    // 65 .. 127
    {
      pitch = pitch + this.jogwheelPitchingOffset + exp;
    }
    else
    // 0.. 64
    {
      pitch = pitch - this.jogwheelPitchingOffset - exp;
    }
    this.pitchTimer[numberOfPlayer - 1].start();
    // Always sent as pitch, without the time-stretch choice the other pitch methods make.
    sp.player.pitch(pitch);
    this.lastJogwheelTime = (long)ms.getTime();
  }
  @Override
  public void sendMidiOut(final MidiStroke ms, final boolean on)
  {
    // Output is dropped without notice when there is no receiver, when the old-way controller has
    // no open MIDI output, or when the stroke is null.
    if (this.receiver == null)
    {
      return;
    }
    if (MidiControllerOldWay.getInstance().getMidiReceiverAC() == null || MidiControllerOldWay.getInstance().getMidiReceiverAC().getMidiOut() == null || !MidiControllerOldWay.getInstance().getMidiReceiverAC().getMidiOut().isOpen())
    {
      return;
    }
    if (ms == null)
    {
      return;
    }
    // a data1 of 76 is kept as it is
    if (ms.getData1() != 76)
    {
      // Any data1 other than 76, including 77 or 78, is replaced in place by 74 or 75 from on, so
      // the caller's stroke keeps the rewritten value afterwards.
      ms.setData1(on ? 74 : 75);
    }
    try
    {
      // The timestamp -1 tells the javax.sound.midi Receiver to send without timing; a failure is
      // logged at WARNING and not rethrown.
      this.receiver.send(ms.getShortMessage(), -1);
    }
    catch (final Exception e1)
    {
      this.logger.log(Level.WARNING, "", e1);
    }
  }
  public void showGoodbyDisplay()
  {
    // stop counting
    if (this.displayTimeTimer1 != null)
    {
      // Both refresh timers are cancelled first so a pending time update cannot write over the
      // goodbye text after the display is cleared.
      this.displayTimeTimer1.cancel();
      this.displayTimeTimer1.purge();
    }
    if (this.displayTimeTimer2 != null)
    {
      this.displayTimeTimer2.cancel();
      this.displayTimeTimer2.purge();
    }
    this.cleanupDisplay();
    final UMLogObject umllo = new UMLogObject();
    // Edition checks on the player class choose the fixed splash lines; otherwise each LCD shows a
    // goodbye line with the user name from UMLogObject.
    if (PlayerFmod4.isUMProfessionalDemo() || PlayerFmod4.isUMProEntertainDemo() || PlayerFmod4.isUMBusiness() || PlayerFmod4.isUMBusinessDemo())
    {
      LcdDisplay.getInstance().showText(1, "Powered by", "SoundDeck");
      LcdDisplay.getInstance().showText(2, "Powered by", "SoundDeck");
    }
    else
    {
      LcdDisplay.getInstance().showText(1, "Goodbye", umllo.getUserName());
      LcdDisplay.getInstance().showText(2, "Goodbye", umllo.getUserName());
    }
  }
  /**
   * Switches off the LEDs and clears both LCDs.
   */
  private void cleanupDisplay()
  {
    final MidiStroke ms = new MidiStroke();
    // For each of the two player values 0 and 1 it sends 78 for numbers 1 to 65, 75 for 2 to 61,
    // then 72 with 0: 126 messages per player and 252 in all, through one reused stroke.
    for (int p = 0; p < 2; p++) // both devices
    {
      for (int i = 1; i <= 65; i++)
      {
        ms.setMidiValues(p, MidiControlCodes.CONTROL_CHANGE.type, 78, i);
        this.sendMidiOut(ms);
      }
      for (int i = 2; i <= 61; i++)
      {
        ms.setMidiValues(p, MidiControlCodes.CONTROL_CHANGE.type, 75, i);
        this.sendMidiOut(ms);
      }
      ms.setMidiValues(p, MidiControlCodes.CONTROL_CHANGE.type, 72, 0);
      this.sendMidiOut(ms);
    }
    // The LCD singleton is then cleared field by field for both decks: time, track number and
    // text.
    LcdDisplay.getInstance().clearTime(1);
    LcdDisplay.getInstance().clearTime(2);
    LcdDisplay.getInstance().clearTrackNumber(1);
    LcdDisplay.getInstance().clearTrackNumber(2);
    LcdDisplay.getInstance().clearText(1);
    LcdDisplay.getInstance().clearText(2);
  }
  /**
   * startTimeTimer.
   * 
   * @param timer1
   *          the timer1
   * @param timer2
   *          the timer2
   */
  public void startTimeTimer(final boolean timer1, final boolean timer2)
  {
    if (timer1)
    {
      // The previous task and timer are cancelled and replaced because a java.util.Timer accepts
      // no tasks after cancel and a TimerTask can be scheduled only once. Each deck gets its own
      // named thread that runs showTimeInDisplay at once and then with a fixed 100 ms delay
      // between runs.
      if (this.lastTimeTimerTask1 != null)
      {
        this.lastTimeTimerTask1.cancel();
      }
      if (this.displayTimeTimer1 != null)
      {
        this.displayTimeTimer1.cancel();
        this.displayTimeTimer1.purge();
      }
      this.lastTimeTimerTask1 = new TimerTask()
      {
        @Override
        public final void run()
        {
          ActionMap_DenonHC4500.this.showTimeInDisplay(1);
        }
      };
      // Timer(String) starts a non-daemon thread, so the refresh keeps running until stopTimeTimer
      // or showGoodbyDisplay cancels it.
      this.displayTimeTimer1 = new Timer("Denon-lcdTimeRefreshTimer1");
      this.displayTimeTimer1.schedule(this.lastTimeTimerTask1, 0, ActionMap_DenonHC4500.lcdTimeRefreshDelay);
    }
    if (timer2)
    {
      if (this.lastTimeTimerTask2 != null)
      {
        this.lastTimeTimerTask2.cancel();
      }
      this.lastTimeTimerTask2 = new TimerTask()
      {
        @Override
        public final void run()
        {
          ActionMap_DenonHC4500.this.showTimeInDisplay(2);
        }
      };
      if (this.displayTimeTimer2 != null)
      {
        this.displayTimeTimer2.cancel();
        this.displayTimeTimer2.purge();
      }
      this.displayTimeTimer2 = new Timer("Denon-lcdTimeRefreshTimer2");
      this.displayTimeTimer2.schedule(this.lastTimeTimerTask2, 0, ActionMap_DenonHC4500.lcdTimeRefreshDelay);
    }
  }
  /**
   * stopTimeTimer.
   * 
   * @param timer1
   *          the timer1
   * @param timer2
   *          the timer2
   */
  public void stopTimeTimer(final boolean timer1, final boolean timer2)
  {
    if (timer1)
    {
      // After cancelling, the time is sent once more so the LCD holds the final position; the
      // field is not cleared, so a second call cancels the same timer again and redraws the time
      // again.
      if (this.displayTimeTimer1 != null)
      {
        this.displayTimeTimer1.cancel();
        this.displayTimeTimer1.purge();
        // show the current time after the timer is stopped
        this.showTimeInDisplay(1);
      }
    }
    if (timer2)
    {
      if (this.displayTimeTimer2 != null)
      {
        this.displayTimeTimer2.cancel();
        this.displayTimeTimer2.purge();
        // show the current time after the timer is stopped
        this.showTimeInDisplay(2);
      }
    }
  }
}
