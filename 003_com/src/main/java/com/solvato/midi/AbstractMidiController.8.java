package com.solvato.midi;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.preferences.MainModes;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCue;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCueStart;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopIn;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonSync;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CutoffOnOffButton;
import com.solvato.widgets.mixer.elements.EQKillButton;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.mixer.elements.FlangerOnOffButton;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.ResonanceOnOffButton;
import com.solvato.widgets.ui.UMButton;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;

/**
 * Base for MIDI controllers. It builds the stroke actions that drive players, mixer and playlists,
 * and it tracks the GUI listeners it registers so close() can detach them.
 */
public abstract class AbstractMidiController implements PlayerListener, PreferenceChangeListener {

  /**
   * MIDI data2 runs from 0 to 127. With 127, only a full-value message counts as a press. Lower
   * values are treated as a release.
   */
  public int data2PressedValue = 127;

  protected Logger logger = Logger.getLogger(getClass().getName());


  protected Receiver receiver;

  public ActionMap am;

  protected Timer[] vinylSearchForwardTimer;

  Timer[] vinylSearchForwardResetTimer;

  protected ButtonCue b_cue1;

  protected ButtonCue b_cue2;

  protected ButtonCueStart b_cue_start1;

  protected ButtonCueStart b_cue_start2;

  protected ButtonSync b_sync1;

  protected ButtonSync b_sync2;

  public ButtonAutoDJ b_autoDJ;

  protected ButtonNext b_next;

  protected CutoffOnOffButton b_cutoffOnOff1;

  protected CutoffOnOffButton b_cutoffOnOff2;

  protected EQKillButton b_eq_high_kill1;

  protected EQKillButton b_eq_high_kill2;

  protected EQKillButton b_eq_low_kill1;

  protected EQKillButton b_eq_low_kill2;

  protected EQKillButton b_eq_mid_kill1;

  protected EQKillButton b_eq_mid_kill2;

  protected FlangerOnOffButton b_flangerOnOff1;

  protected FlangerOnOffButton b_flangerOnOff2;

  protected MonitorMuteButton b_mon1;

  protected MonitorMuteButton b_mon2;

  protected ButtonPitchSwitch b_pitchSwitch1;

  protected ButtonPitchSwitch b_pitchSwitch2;

  protected ButtonPlay b_play1;

  protected ButtonPlay b_play2;

  protected ResonanceOnOffButton b_resonanceOnOff1;

  protected ResonanceOnOffButton b_resonanceOnOff2;


  /**
   * Acts on every stroke, press and release alike. doClick(0) clicks with no hold time, so the
   * calling thread does not wait.
   */
  protected void actionMoveCrossfaderToCenter() {
    put(MidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER, new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        MixerPanel mixerPanel = MixerPanel.getInstance();
        ChannelMixerMid channelMixerMid = mixerPanel.channelMixerMid;
        channelMixerMid.crossfadeReset.doClick(0);
      }
    });
  }

  protected void actionMoveCrossfaderToLeft() {
    put(MidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT, new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        MixerPanel mixerPanel = MixerPanel.getInstance();
        ChannelMixerMid channelMixerMid = mixerPanel.channelMixerMid;
        channelMixerMid.crossfadeLeft.doClick(0);
      }
    });
  }

  protected void actionMoveCrossfaderToRight() {
    put(MidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT, new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        MixerPanel mixerPanel = MixerPanel.getInstance();
        ChannelMixerMid channelMixerMid = mixerPanel.channelMixerMid;
        channelMixerMid.crossfadeRight.doClick(0);
      }
    });
  }

  protected void actionMoveSelectedFileToOtherPlaylist() {
    put(MidiActions.ACTION_PL_MOVE_SELECTED_FILES_TO_OTHER_PLAYLIST, new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        // Only note-on acts, so releasing the key does not move a second file.
        if (ms.getComand() == MidiCommands.MIDI_NOTE_ON) {
          SoundPlayerPanel soundPlayerPanelFrom = getSoundPlayerPanel(playerID);
          PlayListTable_AC playListTableFrom = soundPlayerPanelFrom.playListPanel.playListTable;

          SoundPlayerPanel otherPanel = DualSoundPlayer.getInstance().getOtherPanel(soundPlayerPanelFrom);
          PlayListTable_AC playListTableTo = otherPanel.playListPanel.playListTable;
          PlayListFile pf;
          if ((pf = playListTableFrom.getSelectedFile()) != null) {
            // Row count and both selections are read before the remove and insert, so the same row
            // indices are selected again afterwards.
            int rowsBeforeInsertion = playListTableTo.getRowCount();
            int rowFrom = playListTableFrom.getSelectedRow();
            int rowTo = playListTableTo.getSelectedRow();
            playListTableFrom.removeFile(pf, false);
            // The file is appended after the last row of the other playlist.
            int row = playListTableTo.getLastRow() + 1;
            playListTableTo.insertFile(pf, row);

            // When the target playlist was empty, the moved file is also loaded into that player.
            // If the preference allows loading only into a stopped player, a playing player keeps
            // its track.
            if (rowsBeforeInsertion == 0) {
              if (SystemPreferences.getInstance().sp_isLoadTracksOnlyIfPlayerIsStopped()) {
                SoundPlayerPanel panel = playListTableTo.getSoundPlayerPanel();
                if (!panel.player.isPlaying()) {
                  playListTableTo.getSoundPlayerPanel().loadFile(pf, true);
                }
              } else {
                playListTableTo.getSoundPlayerPanel().loadFile(pf, true);
              }
            }
            playListTableFrom.setFileDropEnabled(false);
            playListTableTo.setFileDropEnabled(false);
            playListTableFrom.selectRow(rowFrom);
            playListTableTo.selectRow(rowTo);
          }
        }
      }
    });
  }

  protected void actionPitchFader() {
    put(MidiActions.ACTION_SP_PITCH_FADER, new PitchSliderAction(this));
  }

  /**
   * Each stroke advances the fading panel to its next preset, again without checking for press or
   * release.
   */
  protected void actionSwitchFadingModes() {
    put(MidiActions.ACTION_MIXER_SWITCH_FADINGMODES, new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        FadingPanel fadingPanel = FadingPanel.getInstance();
        fadingPanel.cyclePreset();
      }
    });
  }

  /**
   * One listener is kept per component. Registering a second listener for the same component
   * replaces the entry, so only the last one is removed later.
   */
  private void putObservableComponent(Object comp, Object listener) {
    if (observableComponents == null)
      observableComponents = new HashMap<Object, Object>();
    observableComponents.put(comp, listener);
  }


  /**
   * Stays null until the first listener is registered, so the getter can return null.
   */
  protected Map<Object, Object> observableComponents;

  public Map<Object, Object> getObservableComponents() {
    return observableComponents;
  }

  /**
   * Only ObservableButton, ButtonLoopIn and JProgressBar keys are handled, and other keys are left
   * attached. The map is not cleared, so a second call repeats the removals.
   */
  public void removeListenersFromAllObservableComponents() {
    if (observableComponents == null)
      return;
    Iterator<Object> it = observableComponents.keySet().iterator();
    while (it.hasNext()) {
      Object comp = it.next();
      Object listener = observableComponents.get(comp);
      if (comp instanceof ObservableButton) {
        if (listener instanceof ObservableButtonListener)
          ((ObservableButton) comp).removeObservableButtonListener((ObservableButtonListener) listener);
      } else if (comp instanceof ButtonLoopIn) {
        if (listener instanceof ChangeListener)
          ((UMButton) comp).removeChangeListener((ChangeListener) listener);
      } else if (comp instanceof JProgressBar) {
        if (listener instanceof ChangeListener)
          ((JProgressBar) comp).removeChangeListener((ChangeListener) listener);
      }
    }
  }

  /**
   * Listeners are detached before the LEDs are switched off.
   */
  public void close() {
    removeListenersFromAllObservableComponents();
    turnOffAllLED();
  }

  /**
   * Does nothing in this class.
   */
  public void resetLEDs() {
  }

  /**
   * Switches to the file archive on a press only.
   */
  public Action createActionGUIShowFileArchive() {
    return new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        if (ms.getData2() >= data2PressedValue) {
          ToolswitchPanel tsp = ToolswitchPanel.getInstance();
          tsp.setMainMode(MainModes.MAINMODE_FILEARCHIVE);
        }
      }
    };
  }

  /**
   * Shows the mixer on a press only.
   */
  public Action createActionGUIShowMixer() {
    return new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        if (ms.getData2() >= data2PressedValue) {
          ToolswitchPanel tsp = ToolswitchPanel.getInstance();
          tsp.showMixer();

        }
      }
    };
  }

  /**
   * Mirrors the key: cue-start stays selected while data2 is at or above the threshold and is
   * cleared on any lower value.
   */
  public Action createDirectPlay2Action() {
    return new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
        ButtonCueStart b = soundPlayerPanel.b_cueStart;
        if (ms.getData2() >= data2PressedValue) {
          b.setSelected(true);
        } else
          b.setSelected(false);
      }
    };
  }

  /**
   * A press selects cue-start and clears it at once, giving one momentary trigger. Release
   * messages are ignored.
   */
  public Action createDirectPlayAction() {
    return new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        if (ms.getData2() >= data2PressedValue) {
          SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
          ButtonCueStart b = soundPlayerPanel.b_cueStart;
          b.setSelected(true);
          b.setSelected(false);
        }
      }
    };
  }

  /**
   * Builds the pitch-return timers used by the forward timers. Index 0 serves player 1 and index 1
   * serves player 2. Both do nothing to pitch while that player's pitch switch is in mode 1.
   */
  protected void createVinylSearchForwardResetTimers() {
    vinylSearchForwardResetTimer = new Timer[2];
    // Delay 0 with repeats makes this tick as fast as the event queue allows, and coalescing
    // merges ticks that pile up. Each tick lowers player 1's pitch by 10.
    vinylSearchForwardResetTimer[0] = new Timer(0, new ActionListener() {

      private AbstractMidiController owner;

      {
        owner = AbstractMidiController.this;

      }

      public void actionPerformed(ActionEvent e) {
        SoundPlayerPanel sp = owner.getSoundPlayerPanel(1);
        SoundPlayerPanel soundPlayerPanel = sp;
        ButtonPitchSwitch b;
        int mode = (b = soundPlayerPanel.b_pitchSwitch).pitchMode;
        if (mode != 1) {
          double pitch = sp.player.getPitchLevel();
          pitch -= 10.0D;
          // The step that takes the level below zero stops the timer, but that step's value is
          // still passed to pitch(). From 25 the ticks give 15, 5, then -5 and stop.
          if (pitch < 0.0D)
            owner.vinylSearchForwardResetTimer[0].stop();
          sp.player.pitch(pitch);
        }
      }
    });
    vinylSearchForwardResetTimer[0].setInitialDelay(0);
    vinylSearchForwardResetTimer[0].setCoalesce(true);
    vinylSearchForwardResetTimer[0].setRepeats(true);
    // Fires once. It resets time stretching in mode 1, and otherwise lowers player 2's pitch by
    // exactly 1.
    vinylSearchForwardResetTimer[1] = new Timer(1, new ActionListener() {
      private AbstractMidiController owner;

      {
        owner = AbstractMidiController.this;
      }

      public void actionPerformed(ActionEvent e) {
        SoundPlayerPanel sp = owner.getSoundPlayerPanel(2);
        SoundPlayerPanel soundPlayerPanel = sp;
        ButtonPitchSwitch b;
        int mode = (b = soundPlayerPanel.b_pitchSwitch).pitchMode;
        if (mode == 1) {
          sp.player.setTimeStretching(0.0D);
        } else {
          double pitch = sp.player.getPitchLevel();
          pitch -= 1.0D;
          sp.player.pitch(pitch);
        }
      }
    });
    vinylSearchForwardResetTimer[1].setInitialDelay(0);
    vinylSearchForwardResetTimer[1].setCoalesce(true);
    vinylSearchForwardResetTimer[1].setRepeats(false);
  }

  /**
   * Index 0 drives player 1 and index 1 drives player 2. Each timer has an initial delay of 0, so
   * start() fires once at once and never repeats. Player 1 hands the return to normal pitch to its
   * reset timer. Player 2 sets pitch to 0 in one step.
   */
  protected void createVinylSearchForwardTimers() {
    vinylSearchForwardTimer = new Timer[2];
    vinylSearchForwardTimer[0] = new Timer(20, new ActionListener() {


      private AbstractMidiController owner;

      {
        owner = AbstractMidiController.this;

      }

      public void actionPerformed(ActionEvent e) {
        // Stops a reset already running, so a new stroke does not stack a second ramp on a running
        // one. This dereferences vinylSearchForwardResetTimer[0], so
        // createVinylSearchForwardResetTimers must run before this timer first fires.
        owner.vinylSearchForwardResetTimer[0].stop();
        SoundPlayerPanel sp = owner.getSoundPlayerPanel(1);
        SoundPlayerPanel soundPlayerPanel = sp;
        ButtonPitchSwitch b;
        int mode = (b = soundPlayerPanel.b_pitchSwitch).pitchMode;
        if (mode == 1) {
          sp.player.setTimeStretching(0.0D);
        } else {
          owner.vinylSearchForwardResetTimer[0].start();
        }
      }
    });
    vinylSearchForwardTimer[0].setInitialDelay(0);
    vinylSearchForwardTimer[0].setCoalesce(true);
    vinylSearchForwardTimer[0].setRepeats(false);
    vinylSearchForwardTimer[1] = new Timer(200, new ActionListener() {
      private AbstractMidiController owner;

      {
        owner = AbstractMidiController.this;
      }

      public void actionPerformed(ActionEvent e) {
        SoundPlayerPanel sp = owner.getSoundPlayerPanel(2);
        SoundPlayerPanel soundPlayerPanel = sp;
        ButtonPitchSwitch b;
        int mode = (b = soundPlayerPanel.b_pitchSwitch).pitchMode;
        if (mode == 1) {
          sp.player.setTimeStretching(0.0D);
        } else {
          sp.player.pitch(0.0D);
        }
      }
    });
    vinylSearchForwardTimer[1].setInitialDelay(0);
    vinylSearchForwardTimer[1].setCoalesce(true);
    vinylSearchForwardTimer[1].setRepeats(false);
  }


  public ActionMap getActionMap() {
    return am;
  }

  /**
   * Returns player 2 only if its playlist table owns focus. In every other case it returns player
   * 1, whether or not player 1 has focus.
   */
  public SoundPlayerPanel getFocusedSoundPlayerPanel() {
    SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel2();
    SoundPlayerPanel sp = soundPlayerPanel;
    PlayListTable playListTable;
    if ((playListTable = soundPlayerPanel.playListPanel.playListTable).isFocusOwner())
      return sp;
    soundPlayerPanel = getSoundPlayerPanel1();
    sp = soundPlayerPanel;
    PlayListTable playListTable1 = soundPlayerPanel.playListPanel.playListTable;
    return sp;
  }

  /**
   * Sends a universal MIDI identity request; the reply is not evaluated here.
   */

  public String getVendorID() {
    byte[] data = new byte[] {
        (byte) 0xF0, (byte) 0x7E, (byte) 0x7F, (byte) 0x06,
        (byte) 0x01, (byte) 0xF7};

    SysexMessage message = new SysexMessage();
    try {
      message.setMessage(data, data.length);
      receiver.send(message, -1);
    } catch (InvalidMidiDataException e) {
      logger.log(Level.WARNING, "", e);
    }
    return "";
  }


  /**
   * Replays each button's current state to its listeners so the controller lights match the
   * screen. Buttons this controller never assigned stay null and are skipped.
   */
  public void initConsoleButtons() {
    logger.info("initMidiChoice Console Button Lights");

    if (b_mon1 != null)
      b_mon1.notifyObservableButtonListeners();
    if (b_mon2 != null)
      b_mon2.notifyObservableButtonListeners();
    if (b_play1 != null)
      b_play1.notifyObservableButtonListeners();
    if (b_play2 != null)
      b_play2.notifyObservableButtonListeners();
    if (b_cue1 != null)
      b_cue1.notifyObservableButtonListeners();
    if (b_cue2 != null)
      b_cue2.notifyObservableButtonListeners();
    if (b_eq_high_kill1 != null)
      b_eq_high_kill1.notifyObservableButtonListeners();
    if (b_eq_high_kill2 != null)
      b_eq_high_kill2.notifyObservableButtonListeners();
    if (b_eq_mid_kill1 != null)
      b_eq_mid_kill1.notifyObservableButtonListeners();
    if (b_eq_mid_kill2 != null)
      b_eq_mid_kill2.notifyObservableButtonListeners();
    if (b_eq_low_kill1 != null)
      b_eq_low_kill1.notifyObservableButtonListeners();
    if (b_eq_low_kill2 != null)
      b_eq_low_kill2.notifyObservableButtonListeners();
    if (b_cutoffOnOff1 != null)
      b_cutoffOnOff1.notifyObservableButtonListeners();
    if (b_cutoffOnOff2 != null)
      b_cutoffOnOff2.notifyObservableButtonListeners();
    if (b_resonanceOnOff1 != null)
      b_resonanceOnOff1.notifyObservableButtonListeners();
    if (b_resonanceOnOff2 != null)
      b_resonanceOnOff2.notifyObservableButtonListeners();
    if (b_flangerOnOff1 != null)
      b_flangerOnOff1.notifyObservableButtonListeners();
    if (b_flangerOnOff2 != null)
      b_flangerOnOff2.notifyObservableButtonListeners();

    if (b_pitchSwitch1 != null)
      b_pitchSwitch1.notifyObservableButtonListeners();
    if (b_pitchSwitch2 != null)
      b_pitchSwitch2.notifyObservableButtonListeners();

    if (b_sync1 != null)
      b_sync1.notifyObservableButtonListeners();
    if (b_sync2 != null)
      b_sync2.notifyObservableButtonListeners();
    if (b_autoDJ != null)
      b_autoDJ.notifyObservableButtonListeners();
    if (b_next != null)
      b_next.notifyObservableButtonListeners();


    if (b_cue_start1 != null)
      b_cue_start1.notifyObservableButtonListeners();
    if (b_cue_start2 != null)
      b_cue_start2.notifyObservableButtonListeners();
  }

}
