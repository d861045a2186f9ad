package com.solvato.midi.eks.otus_raw;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.eksotus.MidiAction_EKSOtus;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.waitlist.WaitListWidget;

import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;

/**
 * MIDI action map for the EKS Otus controller in raw mode.
 */
public class ActionMap_EKSOtus_Raw extends AbstractMidiController implements PreferenceChangeListener {

  private double originalPitchValues[];

  public ActionMap_EKSOtus_Raw ( Receiver receiver, int controllerID ) {

    super(receiver, controllerID);

    this.setJogwheelTouchable(true);
    this.setScratchSensitivityValue(1.0);
    this.jogwheelPitchingOffset = 5;
    // Relative controls send 64 at rest, and data2 ranges over the 7-bit MIDI span up to 127.
    this.data2CenterValue = 64;
    this.data2MaxValue = 127;
    this.rotaryMaxValue = 175;
    this.normDuration = 1018;
    this.joghweelBlockPitchingDelay = 150;

    this.jogwheelScrollSensitivity = 2;

    this.calcJogwheelPitchingSpeedOffsetByTime = true;

    // One slot per player.
    this.originalPitchValues = new double[2];
  }

  @Override
  public void createDefaultActions () {

    // The base default actions are registered before this controller's own actions.
    super.createDefaultActions();

    // Rotate through the file archive (big jogwheel)
    this.scrollFA();

    // Rotate through the folder tree in the file archive (small jogwheel)
    this.scrollFA_Tree();

    // BUTTON "Expand/collapse file archive folders"
    this.expandOrCollapseFATree();

    // BUTTON "Load selected track into player" ( FILE ARCHIVE )
    this.loadSelectedTrack_FA();

    // Rotate through the playlist (small jogwheel)
    this.scrollPlaylist();

    // BUTTON "Load selected track into player" (main mode)
    this.loadSelectedFileFromPlaylist();

    // BUTTON "Monitor on/off"
    this._monitorOnOff();

    // BUTTON "BPM Play/Sync"
    this._syncBPM();
  }

  //
  // ACTION DEFINITIONS (createDefaultActions....)
  //

  /**
   * Pitch fader: sets the pitch of the player on the Swing thread.
   */
  @Override
  public void _pitch () {
    put(MidiActionIds.ACTION_SP_PITCH_FADER, new MidiStrokeAction() {

      @Override
      public final void actOnStroke (final MidiStroke ms, final int playerID) {
	// The fader is changed on the Swing event thread, where Swing components are meant to be
	// updated.
	UMSwingUtilities.invokeLater(new Runnable() {

	  @Override
	  public final void run () {
	    // Inverts the fader and clamps it to 0..127: data2 0 gives 127, 64 gives 63 and 127 gives
	    // 0. The result is passed together with the center value 64.
	    int value = Math.abs(Math.min(127, Math.max(0, 127 - ms.getData2())));
	    getSoundPlayerPanel(playerID).faderPitch.setValueFromMidiCenter(value, data2CenterValue);
	  }
	});
      }
    });
  }

  /**
   * Actions for the three EQ kill buttons (high, mid, low).
   *
   * threeButtonMode == 0: every stroke toggles the kill button of the player's
   * channel. threeButtonMode == 1: only a full press (data2 == 127) toggles the
   * alternate button of the player's channel.
   */
  @Override
  public void _threeButtons () {
    // High.
    put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, new MidiStrokeAction() {
      @Override
      public final void actOnStroke (MidiStroke ms, int playerID) {
	// Mode 0 toggles on every stroke regardless of data2. Mode 1 toggles only on 127. Any other
	// mode does nothing.
	final int data2 = ms.getData2();
	final SoundPlayerToggleButton poti;
	final MixerPanel mixerPanel;
	// Player 1 uses mixer channel 1; every other playerID uses channel 2.
	if (playerID == 1) {
	  if (threeButtonMode == 0) {
	    // click = on/off
	    mixerPanel = MixerPanel.getInstance();
	    poti = mixerPanel.mixerPlayer1.getEqHighKillButton();
	    poti.setSelected(!poti.isSelected());
	    return;
	  }
	  // full press = on/off
	  if (threeButtonMode == 1) {
	    mixerPanel = MixerPanel.getInstance();
	    poti = mixerPanel.mixerPlayer1.getFlangerButton();
	    if (data2 != 127) {
	      return;
	    }
	    poti.setSelected(!poti.isSelected());
	    return;
	  }
	} else {
	  if (threeButtonMode == 0) {
	    // click = on/off
	    mixerPanel = MixerPanel.getInstance();
	    poti = mixerPanel.mixerPlayer2.getEqHighKillButton();
	    poti.setSelected(!poti.isSelected());
	    return;
	  }
	  // full press = on/off
	  if (threeButtonMode == 1) {
	    mixerPanel = MixerPanel.getInstance();
	    poti = mixerPanel.mixerPlayer2.getFlangerButton();
	    if (data2 != 127) {
	      return;
	    }
	    poti.setSelected(!poti.isSelected());
	    return;
	  }
	}
      }
    });
    // Mid
    put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, new MidiStrokeAction() {
      @Override
      public final void actOnStroke (MidiStroke ms, int playerID) {
	final int data2 = ms.getData2();

	final SoundPlayerToggleButton poti;
	final MixerPanel mixerPanel;
	if (playerID == 1) {
	  if (threeButtonMode == 0) {
	    // click = on/off
	    mixerPanel = MixerPanel.getInstance();
	    poti = mixerPanel.mixerPlayer1.getEqMidKillButton();
	    poti.setSelected(!poti.isSelected());

	    return;
	  }
	  // full press = on/off
	  if (threeButtonMode == 1) {
	    mixerPanel = MixerPanel.getInstance();
	    poti = mixerPanel.mixerPlayer1.getCutoffButton();
	    if (data2 != 127) {
	      return;
	    }
	    poti.setSelected(!poti.isSelected());
	    return;
	  }
	} else {
	  if (threeButtonMode == 0) {
	    // click = on/off
	    mixerPanel = MixerPanel.getInstance();
	    poti = mixerPanel.mixerPlayer2.getEqMidKillButton();
	    poti.setSelected(!poti.isSelected());
	    return;
	  }
	  // full press = on/off
	  if (threeButtonMode == 1) {
	    mixerPanel = MixerPanel.getInstance();
	    poti = mixerPanel.mixerPlayer2.getCutoffButton();
	    if (data2 != 127) {
	      return;
	    }
	    poti.setSelected(!poti.isSelected());
	    return;
	  }
	}
      }
    });
    // Low
    put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, new MidiStrokeAction() {
      @Override
      public final void actOnStroke (MidiStroke ms, int playerID) {
	final int data2 = ms.getData2();

	final SoundPlayerToggleButton poti;
	final MixerPanel mixerPanel;
	if (playerID == 1) {
	  if (threeButtonMode == 0) {
	    // click = on/off
	    mixerPanel = MixerPanel.getInstance();
	    poti = mixerPanel.mixerPlayer1.getEqLowKillButton();
	    poti.setSelected(!poti.isSelected());
	    return;
	  }
	  // full press = on/off
	  if (threeButtonMode == 1) {
	    mixerPanel = MixerPanel.getInstance();
	    poti = mixerPanel.mixerPlayer1.getResonanceButton();
	    if (data2 != 127) {
	      return;
	    }
	    poti.setSelected(!poti.isSelected());
	    return;
	  }
	} else {
	  if (threeButtonMode == 0) {
	    // click = on/off
	    mixerPanel = MixerPanel.getInstance();
	    poti = mixerPanel.mixerPlayer2.getEqLowKillButton();
	    poti.setSelected(!poti.isSelected());
	    return;
	  }
	  // full press = on/off
	  if (threeButtonMode == 1) {
	    mixerPanel = MixerPanel.getInstance();
	    poti = mixerPanel.mixerPlayer2.getResonanceButton();
	    if (data2 != 127) {
	      return;
	    }
	    poti.setSelected(!poti.isSelected());
	    return;
	  }
	}
      }
    });
  }

  /**
   * Return the table of the waitlist in waitlist mode, otherwise the playlist
   * table of the given player.
   */
  PlayListTable_AC getPlaylistTable (int playerID) {
    // The table to use.
    PlayListTable_AC table;
    // In waitlist mode playerID is ignored, so both players share the one waitlist table.
    boolean waitlistMode = SystemPreferences.getInstance().isWaitlistMode();
    if (waitlistMode) {
      final WidgetManager wim = WidgetManager.getInstance();
      final WaitListWidget p = wim.waitListWidget;
      WaitListPanel waitListPanel = p.waitListPanel;
      table = waitListPanel.waitListTable;
    } else {
      SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().
	getMultiSoundPlayerPanelByPlayerID(playerID).
	getSoundPlayerPanel();
      PlayListPanel playListPanel = soundPlayerPanel.playListPanel;
      table = playListPanel.getPlayListTable();
    }
    return table;
  }

  /**
   * The button below the small jogwheel in the playlist is pressed: "Load
   * selected track into player"
   */
  private void loadSelectedFileFromPlaylist () {
    put(MidiAction_EKSOtus.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER, new MidiStrokeAction() {
      @Override
      public final void actOnStroke (MidiStroke ms, int playerID) {

	// The table to use.
	final PlayListTable_AC table = getPlaylistTable(playerID);
	// Without a table there is nothing to load from.
	if (table == null) {
	  return;
	}

	int data2 = ms.getData2();
	// Only the press half (data2 at least 64) loads. A release with a lower value does nothing.
	if (data2 < data2CenterValue) {
	  // Only act on press.
	  return;
	}
	// Firstly, focus the table...
	if (!table.hasFocus()) {
	  // The table gets focus before the selected file is loaded.
	  table.requestFocus();
	}
	PlayListFile plf;
	if ( (plf = table.getSelectedFile2()) != null) {
	  table.loadFileWithState(plf, true);
	}
      }
    });
  }

  /**
   * Rotation of the small wheel turning within the play list.
   */
  private void scrollPlaylist () {
    put(MidiAction_EKSOtus.ACTION_MIDI_SCROLL_PLAYLIST, new MidiStrokeAction() {

      @Override
      public final void actOnStroke (MidiStroke ms, int playerID) {

	int value;
	// A relative wheel: 64 means no motion, values below 64 move back and values above move
	// forward. Only the direction counts, so 63 and 58 both move up exactly one row, and 66 moves
	// down one row.
	if ( (value = ms.getData2() - 64) == 0) {
	  return;
	}

	// The table to use.
	final PlayListTable_AC table = getPlaylistTable(playerID);
	// Without a table there is nothing to scroll.
	if (table == null) {
	  return;
	}

	// Firstly, focus the table...
	if (!table.hasFocus()) {
	  // The table is cast to UMJTable below, so every table returned by getPlaylistTable must be a
	  // UMJTable.
	  table.requestFocus();
	}

	// Also select.
	if (value < 0) {
	  ((UMJTable) table).selectPreviousRow(true);
	} else if (value > 0) {
	  ((UMJTable) table).selectNextRow(true);
	}
      }
    });
  }

  /**
   * Load the track selected in the file archive into the player.
   */
  private void loadSelectedTrack_FA () {
    put(MidiAction_EKSOtus.ACTION_MIDI_LOAD_SELECTED_TRACK_FA, new MidiStrokeAction() {
      @Override
      public final void actOnStroke (MidiStroke ms, int playerID) {

	// Execute the action only in case the value is at least the center value
	if (ms.getData2() < data2CenterValue) {
	  // Only the press half (data2 at least 64) loads.
	  return;
	}

	// Action...
	final FileArchivePanel fi = FileArchivePanel.getInstance();
	final FileArchiveTablePanel p = fi.getTablePanel();
	final FileArchiveTable table = p.getTable();
	// Check for null
	if (table == null || !table.isShowing()) {
	  return;
	}
	// Set the focus to the file archive table
	if (!table.hasFocus()) {
	  // The load is delegated to the action registered under ACTION_SP_LOAD_SELECTED_FILE. That
	  // action must already be in the map (super.createDefaultActions runs first), or the call
	  // fails on null.
	  table.requestFocus();
	}
	// Load the selected track...
	((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE)).actOnStroke(ms,
	  playerID);
      }
    });
  }

  /**
   * Expand or collapse tree in file archive with button under small jogwheel.
   */
  private void expandOrCollapseFATree () {
    put(MidiAction_EKSOtus.ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE, new MidiStrokeAction() {
      @Override
      public final void actOnStroke (MidiStroke ms, int playerID) {

	// Execute the action only in case the value is at least the center value
	if (ms.getData2() < data2CenterValue) {
	  // Only the press half (data2 at least 64) toggles the selected group.
	  return;
	}

	// else:
	openOrCloseSelectedFileArchiveGroup();
      }
    });
  }

  /**
   * Rotate through file archive.
   */
  private void scrollFA () {
    put(MidiAction_EKSOtus.ACTION_MIDI_SCROLL_FA, new MidiStrokeAction() {
      @Override
      public final void actOnStroke (MidiStroke ms, int playerID) {

	int value;
	if ( (value = ms.getData2() - 64) == 0) {
	  return;
	}
	// The first argument picks the target: 2 here for the file list, and 1 in scrollFA_Tree for
	// the folder tree.
	jogwheelForFAMode(2, value);
      }
    });
  }

  /**
   * Rotate through file archive tree.
   */
  private void scrollFA_Tree () {
    put(MidiAction_EKSOtus.ACTION_MIDI_SCROLL_FA_TREE, new MidiStrokeAction() {
      @Override
      public final void actOnStroke (MidiStroke ms, int playerID) {

	int value;
	if ( (value = ms.getData2() - 64) == 0) {
	  return;
	}
	jogwheelForFAMode(1, value);
      }
    });
  }

  /**
   * Monitor on/off: toggles the monitor mute button of the player's channel.
   */
  @Override
  public void _monitorSwitch () {
    put(MidiActionIds.ACTION_MIXER_MONITOR_ONOFF, new MidiStrokeAction() {
      @Override
      public final void actOnStroke (MidiStroke ms, int playerID) {
	final MonitorMuteButton b;
	// Any nonzero data2 toggles, so only a stroke with data2 0 is ignored.
	if (ms.getData2() > 0) {
	  if (playerID == 1) {
	    // Player 1 maps to channel 1; every other playerID maps to channel 2.
	    b = MixerPanel.getInstance().getChannelMixer(1).getMonitorMuteButton();
	  } else {
	    b = MixerPanel.getInstance().getChannelMixer(2).getMonitorMuteButton();
	  }
	  b.setSelected(!b.isSelected());
	}
      }
    });
  }

  /**
   * Sync the BPM of the player.
   */
  @Override
  public void _syncBPM () {
    put(MidiActionIds.ACTION_SP_SYNC_BPM, new MidiStrokeAction() {
      @Override
      public final void actOnStroke (MidiStroke ms, int playerID) {
	// MIDI data bytes are never negative, so every stroke clicks sync, including a release with
	// data2 0. doClick(0) presses the button without holding it down.
	if (ms.getData2() >= 0) {
	  SoundPlayerPanel p = getSoundPlayerPanel(playerID);
	  p.buttonSync.doClick(0);
	}
      }
    });
  }

  /**
   * Returns the jogwheel movement as a signed offset from the center value 64,
   * 0 if the jogwheel doesn't move.
   */
  int getValueFromMidiStrokeForJogwheel (MidiStroke ms) {
    int data2;
    // Returns the signed offset from 64. For example, 70 gives +6 and 58 gives -6.
    if ( (data2 = ms.getData2()) == 64) {
      // The jogwheel doesn't move.
      return 0;
    }
    return (data2 - 64);
  }

  /**
   * Main jogwheel action: scratches in vinyl mode, otherwise pitches or
   * searches frames depending on the player state.
   */
  @Override
  public void _jogwheel () {
    put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {

      @Override
      public final void actOnStroke (final MidiStroke ms, final int playerID) {
	int value;
	value = getValueFromMidiStrokeForJogwheel(ms);
	SoundPlayerPanel sp;
	ButtonPlay b_play = null;
	// sp may be null. b_play then stays null, so a touchable wheel in vinyl mode scratches instead
	// of pitching.
	if ( (sp = getSoundPlayerPanel(playerID)) != null) {
	  b_play = sp.buttonPlay;
	}

	if (SystemPreferences.getInstance().isVinylMode()) {
	  // With a touchable wheel, it pitches only when the wheel is not pressed and the play button
	  // mode is neither 0 nor 2. Every other case scratches.
	  if (AbstractMidiController.isJogwheelTouchable()) {

	    // Jogwheel not pressed and button mode neither 2 nor 0: pitch.
	    if (!jogwheelPressed.get(playerID)
	      && (b_play != null)
	      && b_play.buttonMode != 2
	      && b_play.buttonMode != 0) {
	      jogwheelForPitching(playerID, value);
	    } else {
	      jogwheelForScratching(playerID, value);
	    }
	  } else {
	    jogwheelForScratching(playerID, value);
	  }

	} else {
	  // Outside vinyl mode: a playing player pitches unless it is frame searching; a stopped
	  // player frame searches; with no panel it pitches.
	  if (sp != null) {
	    if (sp.player.isPlaying()) {
	      if (!sp.player.isFrameSearching()) {
		jogwheelForPitching(playerID, value);
	      } else {
		jogwheelForFrameSearching(playerID, value);
	      }
	    } else {
	      jogwheelForFrameSearching(playerID, value);
	    }
	  } else {
	    jogwheelForPitching(playerID, value);
	  }
	}
	// Store the direction we moved before.
	jogwheelLastDirection = currentJogwheelDirection;
      }
    });
  }

  /**
   * Jogwheel used for pitch bending only.
   */
  @Override
  public synchronized void _jogwheelForPitching () {
    put(MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiStrokeAction() {

      @Override
      public final void actOnStroke (final MidiStroke ms, final int playerID) {
	int value;
	// A stroke at the center value carries no motion and is dropped.
	if ( (value = getValueFromMidiStrokeForJogwheel(ms)) != 0) {
	  jogwheelForPitching(playerID, value);
	}
      }
    });
  }

  /**
   * Action "Monitor on/off": toggles the monitor mute button of the player's
   * channel.
   */
  protected void _monitorOnOff () {
    // Registers under the same action id as _monitorSwitch, with identical behavior.
    put(MidiActionIds.ACTION_MIXER_MONITOR_ONOFF, new MidiStrokeAction() {
      @Override
      public final void actOnStroke (MidiStroke ms, int playerID) {
	final MonitorMuteButton b;
	if (ms.getData2() > 0) {
	  if (playerID == 1) {
	    b = MixerPanel.getInstance().getChannelMixer(1).getMonitorMuteButton();
	  } else {
	    b = MixerPanel.getInstance().getChannelMixer(2).getMonitorMuteButton();
	  }
	  b.setSelected(!b.isSelected());
	}
      }
    });
  }

  /**
   * Player state changes are ignored by this controller.
   */
  @Override
  public void playerStateChangedNew (SolvaToEvent_IF e) {
  }
}
