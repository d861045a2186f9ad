/*
 * Connects a two-deck MIDI console to the player, mixer and playlist widgets, in both directions.
 * Incoming strokes are routed by MidiActionIds to the MidiStrokeAction handlers that
 * createDefaultActions registers. Each handler reads data2 in one of three ways: as a press when
 * it is above 64, as an absolute 0 to 127 position, or as a relative delta whose high values wrap
 * to negative. LED state travels the other way: initListeners attaches listeners to the GUI
 * buttons, and these echo each state change through sendMidiOut on the note strokes declared as
 * constants here. The constructor runs initListeners before initConsoleButtons, because the latter
 * uses the button fields that initListeners assigns; initConsoleButtons then blanks and replays
 * every LED.
 */
package com.solvato.midi.totalcontrol;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiCommand;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.beat.LoopRange;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopIn;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopOut;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Class ActionMap_TotalControl contains only the predefined behaviour of Midibuttons.
 */
public class ActionMap_TotalControl extends AbstractMidiController {

    /**
     * Outgoing LED strokes, all NOTE_ON on channel 0, where the last argument is the note number.
     * Each p1 and p2 pair drives the same function on the left and right deck, and the listeners
     * in initListeners send them with an on or off flag.
     */
    public static final MidiStroke mo_pitchbend_down_p1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 56);
    public static final MidiStroke mo_pitchbend_up_p1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 57);

    public static final MidiStroke mo_pitchbend_down_p2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 72);
    public static final MidiStroke mo_pitchbend_up2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 73);

    /**
     * Loop LEDs for each deck; the loop-in and loop-out button listeners echo their STATE_ON here,
     * after _setLoopIn and _setLoopOut toggle those buttons.
     */
    public static final MidiStroke mo_loop_in_p1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 58);
    public static final MidiStroke mo_loop_in_p2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 74);

    public static final MidiStroke mo_loop_out_p1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 59);
    public static final MidiStroke mo_loop_out_p2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 75);

    public static final MidiStroke mo_high_cut_p1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 82);
    public static final MidiStroke mo_mid_cut_p1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 81);
    public static final MidiStroke mo_low_cut_p1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 80);

    public static final MidiStroke mo_high_cut_p2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 85);
    public static final MidiStroke mo_mid_cut_p2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 84);
    public static final MidiStroke mo_low_cut_p2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 83);

    /**
     * The a and b groups mark the effect buttons of the left and right mixer channel;
     * initListeners ties a1, a2 and a3 (and b1, b2 and b3) to the flanger, cutoff and resonance
     * on/off buttons.
     */
    public static final MidiStroke mo_a1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 51);
    public static final MidiStroke mo_a2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 49);
    public static final MidiStroke mo_a3 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 50);
    public static final MidiStroke mo_a4 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 48);

    public static final MidiStroke mo_b1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 68);
    public static final MidiStroke mo_b2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 69);
    public static final MidiStroke mo_b3 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 70);
    public static final MidiStroke mo_b4 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 71);

    public static final MidiStroke mo_analogInputA = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 2);
    public static final MidiStroke mo_analogInputB = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 1);

    public static final MidiStroke mo_p1_reloop = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 21);
    public static final MidiStroke mo_p2_reloop = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 13);

    /**
     * Lit while the channel's monitor mute button is in STATE_ON; _monitorSwitch toggles that
     * button from the console.
     */
    public static final MidiStroke mo_p1_pfl = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 53);
    public static final MidiStroke mo_p2_pfl = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 64);

    /**
     * Marks the deck whose playlist receives loads; the two focus actions set this pair together,
     * and initConsoleButtons lights the one for the focused panel.
     */
    public static final MidiStroke mo_p1_loadTrack = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 63);
    public static final MidiStroke mo_p2_loadTrack = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 79);

    public static final MidiStroke mo_p1_sync = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 55);
    public static final MidiStroke mo_p2_sync = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 66);

    /**
     * Mirrors each deck's pitch switch button, which _switchPitchTime clicks from the console.
     */
    public static final MidiStroke mo_p1_key = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 54);
    public static final MidiStroke mo_p2_key = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 65);

    /**
     * Lit by _pitch only while the pitch fader value is exactly 64, the centre.
     */
    public static final MidiStroke mo_p1_pitch_zero = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 52);
    public static final MidiStroke mo_p2_pitch_zero = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 67);

    protected boolean oldJogwheelDirectionForward;
    public boolean isBreaking = false;
    /**
     * Console preference singleton that controls three things: whether jogwheel strokes are
     * dropped, whether auto DJ control drives note 86, and which player loads a file in waitlist
     * mode.
     */
    protected MidiPreferences_TotalControl prefs;

    protected PotiAbstract potiMonLeft;
    protected PotiAbstract potiMonRight;

    public ActionMap_TotalControl(Receiver receiver, int playerID) {
	super(receiver, playerID);
	// These settings adjust the shared jogwheel and rotary handling of AbstractMidiController.
	// data2CenterValue 64 matches the centre tested in _pitch.
	jogwheelPitchingSpeedOffset = 15;
	rotaryMaxValue = 125.0;
	data2CenterValue = 64;
	calcJogwheelPitchingSpeedOffsetByTime = false;
	// The jogwheel and rotary settings above are assigned before the pitch timer and the listeners
	// are created.
	prefs = MidiPreferences_TotalControl.getInstance();
	createPitchTimer();
	// Keeps note 86 in step with preferences. A vinyl mode change sends the vinyl flag, but while
	// auto DJ control is enabled it sends off instead. Turning auto DJ control on resends the auto
	// DJ button state. initListeners builds both mo_p1_isVinyl and mo_autoDJ on note 86 of channel
	// 0.
	SystemPreferences.getInstance().addPreferencesChangeListener(new PreferenceChangeListener() {
	    @Override
	    public void preferenceChange(PreferenceChangeEvent evt) {
		if (evt.getKey().equals("sp.change_vinyl_mode")) {
		    if (prefs.isControlAutoDJ()) {
			sendMidiOut(mo_p1_isVinyl, false);
		    } else {
			boolean vinylMode = SystemPreferences.getInstance().isVinylMode();
			sendMidiOut(mo_p1_isVinyl, vinylMode);
		    }
		} else if (evt.getKey().equals("control_auto_dj")) {
		    if (prefs.isControlAutoDJ()) {
			sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
		    }
		}
	    }
	});
	// --- Init ---
	initListeners();
	// This call must come after initListeners. It calls notifyObservableButtonListeners on the b_
	// fields that initListeners assigns, and those notifications reach the console only through
	// the listeners attached there.
	initConsoleButtons();
	refreshVinylLED();
    }

    /**
     * Get velocity strength and direction from jogwheel.
     * 
     * @param ms
     * @return positive value for forward, negative value for backward
     */
    private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
	int value = 0;
	int data2 = ms.getData2();
	// Decodes a 7-bit two's-complement delta. A data2 of 3 stays 3 (forward), 125 gives -(128 -
	// 125) = -3 (backward), and 64 gives -64, so the split point itself counts as backward.
	if (data2 < 64) {
	    // For forward use the value as it is
	    value = data2;
	}
	else {
	    // For backward map the value to a negative one
	    value = - 1 * (128 - data2);
	}
	return value;
    }

    @Override
    protected void _jogwheel() {
	put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, int playerID) {
		// When jogwheels are disabled in the console preferences, the stroke is dropped before
		// calcJogwheelDirection runs, so jogwheelLastDirection keeps its previous value.
		if (prefs.isDisableJogwheels()) { return; }
		final int value = getValueFromMidiStrokeForJogwheel(ms);
		calcJogwheelDirection(ms.getData2());
		// consoleMode selects the wheel's role. Mode 0 drives the deck, while modes 1 and 2 pass
		// the delta to jogwheelForFAMode or jogwheelForPlaylistMode. Any other mode only updates
		// the direction fields.
		if (consoleMode == 0) {
		    SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		    ButtonPlay b_play = null;
		    if (sp != null) {
			b_play = sp.buttonPlay;
		    }
		    if (SystemPreferences.getInstance().isVinylMode()) {
			// Scratch function
			if (isJogwheelTouchable()) {
			    // In vinyl mode with a touch-sensitive wheel, turning the rim untouched pitches
			    // the deck only while the play button's buttonMode is neither 2 nor 0. Every other
			    // case scratches, including a missing panel, since b_play then stays null.
			    if (!jogwheelPressed.get(playerID) && b_play != null && b_play.buttonMode != 2 && b_play.buttonMode != 0) {
				// Jogwheel not touched
				jogwheelForPitching(playerID, value);
			    }
			    else {
				// Scratching when touched
				jogwheelForScratching(playerID, value);
			    }
			}
			else {
			    // Scratching when not touchable
			    jogwheelForScratching(playerID, value);
			}
		    }
		    else {
			// Outside vinyl mode, the wheel frame-searches when the deck is stopped, is already
			// frame searching, or is touched on a touch-sensitive wheel. A playing, untouched deck
			// gets pitch fader emulation, and a null panel also falls through to
			// jogwheelForPitching.
			if (sp != null && (!sp.player.isPlaying() || sp.player.isFrameSearching() || (isJogwheelTouchable() && jogwheelPressed.get(playerID)))) {
			    // CD/Mixer Mode
			    jogwheelForFrameSearching(playerID,value);
			}
			else {
			    // Pitchfader Emulation Jogwheel
			    jogwheelForPitching(playerID, value);
			}
		    }
		}
		else if (consoleMode == 1) {
		    jogwheelForFAMode(playerID, value);
		}
		else if (consoleMode == 2) {
		    jogwheelForPlaylistMode(playerID, value);
		}
		// Stored after dispatch, so the next stroke still sees this stroke's direction in
		// jogwheelLastDirection while calcJogwheelDirection computes the new one.
		jogwheelLastDirection = currentJogwheelDirection;
	    }
	});

    }

    /*
     * Add default ActionMap here
     */
    @Override
    public void createDefaultActions() {
	// Registers the handlers for this console under their MidiActionIds. The overrides in this
	// class supply the console's own data2 decoding; the private methods such as _master,
	// _scrollInPlaylists and the focus actions are defined only here.
	_play();
	_pause();
	_stop();
	_pitch();
	actionVolume();
	_crossfader();

	// eq
	_eq();

	_eq_kill();
	// searchMethods
	_searchForward();
	_searchBackward();

	_monitorSwitch();

	_jogwheel();

	_pitchBendUp();
	_pitchBendDown();
	_pitchValueUp();
	_pitchValueDown();

	_setLoopRangeIncrease();
	_setLoopRangeDecrease();

	_setLoopActive();
	_cutoff();
	_flanger();
	_resonance();
	_cutoff_onoff();
	_resonance_onoff();
	_flanger_onoff();
	_gain();
	_setLoopIn();
	_setLoopOut();
	_pflMix();

	// playlist loadSelectedFile
	_next();
	_scrollInPlaylists();
	_loadSelectedFileFromFocusedPlaylist();
	_setFocusToPlayer1();
	_setFocusToPlayer2();
	_master();
	_switchPitchTime();
	_syncBPM();
	_switchVinylCDMode();
	_autoFading();

    }

    @Override
    protected void _setLoopRangeDecrease() {
	put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE, new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, final int playerID) {
		// data2PressedValue comes from AbstractMidiController. Strokes below it, such as a release
		// sending 0, change nothing.
		if (ms.getData2() >= data2PressedValue) {
		    UMSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
			    SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
			    if (sp == null) { return; }
			    // Each press steps the range down one size. At the smallest range,
			    // LOOP_RANGE_1_16, it wraps around to LOOP_RANGE_16; every other step clicks
			    // buttonLoopBeatLeft, so the panel runs its own range handling.
			    if (sp.buttonLoopBeat.getLoopRange().equals(LoopRange.LOOP_RANGE_1_16)) {
				sp.buttonLoopBeat.setLoopRange(LoopRange.LOOP_RANGE_16);
			    }
			    else {
				sp.buttonLoopBeatLeft.doClick();
			    }
			    // Update LEDs
			    MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_LED);
			    // The LED action is looked up at run time and given the same stroke, so the
			    // console's loop range LEDs follow the new range. If nothing is registered under
			    // ACTION_SP_SET_LOOP_RANGE_LED, the update is skipped.
			    if (action != null) {
				action.actOnStroke(ms, playerID);
			    }
			}
		    });
		}
	    }
	});
    }

    // _loadSelectedFileFromFocusedPlaylist
    private void _loadSelectedFileFromFocusedPlaylist() {
	// In waitlist mode, the file selected in the wait-list table goes to the player stored by
	// setSoundplayerForLoad in the focus actions. Otherwise, the focused panel loads the selection
	// of its own playlist.
	Action action = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, int playerID) {
		SoundPlayerPanel sp = null;
		if (SystemPreferences.getInstance().isWaitlistMode()) {
		    sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(prefs.getSoundplayerForLoad()).getSoundPlayerPanel();
		    PlayListFile plf = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().waitListTable.getSelectedFile2();
		    sp.loadFile(plf,true,new Runnable[]{});
		}
		else {
		    sp = getFocusedSoundPlayerPanel();
		    sp.loadSelectedFile(new Runnable[]{});
		}
	    }
	};
	am.put(MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, action);
    }

    // Switch Focus to SoundPlayer 1
    private void _setFocusToPlayer1() {
	put(MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(final MidiStroke ms, final int playerID) {
		// Only a press (data2 above 64, e.g. 127) switches; the release with 0 is ignored. The two
		// load-track LEDs are sent as a pair, so after this action only deck 1 shows as the load
		// target. The stored player ID feeds the waitlist load path.
		if (ms.getData2() > 64) {
		    SoundPlayerPanel sp = getSoundPlayerPanel1();
		    sp.playListPanel.getPlayListTable().requestFocusInWindow();
		    sendMidiOut(mo_p1_loadTrack, true);
		    sendMidiOut(mo_p2_loadTrack, false);
		    prefs.setSoundplayerForLoad(sp.getPlayerID());
		}
	    }
	});
    }

    // Switch Focus to SoundPlayer 2
    private void _setFocusToPlayer2() {
	put(MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, final int playerID) {
		// Mirror of the player 1 focus action, with the LED pair and the stored player swapped.
		if (ms.getData2() > 64) {
		    SoundPlayerPanel sp = getSoundPlayerPanel2();
		    sp.playListPanel.getPlayListTable().requestFocusInWindow();
		    sendMidiOut(mo_p2_loadTrack, true);
		    sendMidiOut(mo_p1_loadTrack, false);
		    prefs.setSoundplayerForLoad(sp.getPlayerID());
		}
	    }
	});
    }

    private void _master() {
	Action action = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, int playerID) {
		// The master volume is an absolute control: data2, 0 to 127, is scaled onto the poti range.
		MasterEffectsPanel.getInstance().getVolumeGainPanel().potiMasterVolume.setValueMidi(ms.getData2());
	    }
	};
	am.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, action);
    }

    private void _scrollInPlaylists() {
	put(MidiActionIds.ACTION_PL_SCROLL, new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(final MidiStroke ms, final int playerID) {
	    	SoundPlayerPanel soundPlayerPanel;
		// A negative playerID falls back to the currently focused panel; any other ID picks that
		// player's panel.
		if (playerID < 0) {
		    soundPlayerPanel = getFocusedSoundPlayerPanel();
		}
		else {
		    soundPlayerPanel = getSoundPlayerPanel(playerID);
		}
		UMSwingUtilities.invokeLater(new Runnable() {
		    @Override
		    public void run() {
			PlayListTable_AC table;

			// The table is chosen inside the deferred run, so the waitlist setting is read when
			// the scroll executes rather than when the stroke arrived.
			if (SystemPreferences.getInstance().isWaitlistMode()) {
			    table = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().waitListTable;
			}
			else {
			    table = soundPlayerPanel.playListPanel.getPlayListTable();
			}
			// Relative encoder: data2 below 64 (e.g. 1) selects the next row, and 64 or above
			// (e.g. 127) selects the previous one. The size of the turn is not used; each stroke
			// moves exactly one row.
			if (ms.getData2() < 64) {
			    table.selectNextRow(true);
			}
			else {
			    table.selectPreviousRow();
			}
		    }
		});
	    }
	});
    }

    @Override
    protected void _crossfader() {
	Action action = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, int playerID) {
		int value;
		// The console's fader runs opposite to the mixer's crossfader, so the value is mirrored: 0
		// becomes 127, 127 becomes 0, and 64 becomes 63.
		value = 127 - ms.getData2();
		MixerPanel.getInstance().getMidChannel().crossfader.setFromMidi(value);
	    }
	};
	am.put(MidiActionIds.ACTION_MIXER_CROSSFADER, action);
    }

    protected void _switchPitchTime() {
	Action action = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(final MidiStroke ms, final int playerID) {
		int value = ms.getData2();
		// Press only. The click is deferred through UMSwingUtilities.invokeLater, and the
		// resulting state change reaches the key LED through the b_pitchSwitch listeners.
		if (value > 64) {
		    UMSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
			    ButtonPitchSwitch pitchSwitch = getSoundPlayerPanel(playerID).buttonPitchSwitch;
			    pitchSwitch.doClick();
			}
		    });
		}
	    }
	};
	am.put(MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME, action);
    }

    protected void _backToTop() {
	Action action = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, final int playerID) {
		// On a press, moves the deck's search bar to 0 percent; lower data2 values do nothing.
		if (ms.getData2() > 64) {
		    getSoundPlayerPanel(playerID).barSearch.setPercent(0.0);
		}
	    }
	};
	put(MidiActionIds.ACTION_SP_BACK_TO_TOP, action);
    }

    protected void _eq_kill() {
	Action highKillAction = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, final int playerID) {

		int value = ms.getData2();
		SoundPlayerToggleButton toggle = null;
		// playerID 1 selects the left channel, and every other ID, not only 2, falls to the right
		// channel. A press above 64 flips the toggle, whose listener from initListeners then
		// updates the console LED.
		if (playerID == 1) {
		    toggle = MixerPanel.getInstance().getLeftChannel().getHighKillButton();
		}
		else {
		    toggle = MixerPanel.getInstance().getRightChannel().getHighKillButton();
		}
		if (toggle != null && value > 64) {
		    toggle.setSelected(!toggle.isSelected());
		}
	    }
	};
	put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, highKillAction);
	Action midKillAction = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, final int playerID) {

		int value = ms.getData2();
		SoundPlayerToggleButton toggle = null;
		// Same channel selection and press-to-flip rule as the high kill action, applied to the
		// mid kill button.
		if (playerID == 1) {
		    toggle = MixerPanel.getInstance().getLeftChannel().getMidKillButton();
		}
		else {
		    toggle = MixerPanel.getInstance().getRightChannel().getMidKillButton();
		}
		if (toggle != null && value > 64) {
		    toggle.setSelected(!toggle.isSelected());
		}
	    }
	};
	put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, midKillAction);

	Action lowKillAction = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, final int playerID) {

		int value = ms.getData2();
		SoundPlayerToggleButton toggle = null;
		// Same channel selection and press-to-flip rule again, applied to the low kill button.
		if (playerID == 1) {
		    toggle = MixerPanel.getInstance().getLeftChannel().getLowKillButton();
		}
		else {
		    toggle = MixerPanel.getInstance().getRightChannel().getLowKillButton();
		}

		if (toggle != null && value > 64) {
		    toggle.setSelected(!toggle.isSelected());
		}
	    }
	};
	put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, lowKillAction);
    }

    @Override
    protected void _pitch() {
	Action up = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, int playerID) {
		// The fader takes the absolute 0 to 127 data2 directly. The zero LED is lit only at
		// exactly 64, so 63 and 65 leave it dark. IDs other than 1 and 2 still move the fader but
		// send no LED.
		final int value = ms.getData2();
		getSoundPlayerPanel(playerID).faderPitch.setValue(value,true);
		if (playerID == 1) {
		    sendMidiOut(mo_p1_pitch_zero, (value == 64));
		}
		else
		if (playerID == 2) {
		    sendMidiOut(mo_p2_pitch_zero, (value == 64));
		}
	    }
	};
	put(MidiActionIds.ACTION_SP_PITCH_FADER, up);
    }

    /**
     * Listener and Informers for button states
     */
    @Override
    public void initListeners() {
	// Both strokes are built on note 86 of channel 0 before any listener that sends them is
	// attached; the constructor's preference listener sends them too.
	mo_p1_isVinyl = new MidiStroke(0, ShortMessage.NOTE_ON, 86);
	mo_autoDJ = new MidiStroke(0, ShortMessage.NOTE_ON, 86);

	// Every button field assigned below is later notified by initConsoleButtons, so each must be
	// set here before that method runs.
	final SoundPlayerPanel sp1 = DualSoundPlayer.getInstance().soundPlayerPanel1;
	final SoundPlayerPanel sp2 = DualSoundPlayer.getInstance().soundPlayerPanel2;

	b_play1 = sp1.buttonPlay;
	b_play1.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		// Player 1 reacts to three states: on and off switch the play LED, and pause lights the
		// separate pause LED. Any other state sends nothing.
		if (newState.equals(ObservableButtonStates.STATE_ON)) {
		    sendMidiOut(LedId.LED_P1_PLAY.stroke, true);
		}
		else if (newState.equals(ObservableButtonStates.STATE_OFF)) {
		    sendMidiOut(LedId.LED_P1_PLAY.stroke, false);
		}
		else if (newState.equals(ObservableButtonStates.STATE_PAUSE)) {
		    sendMidiOut(LedId.LED_P1_PAUSE.stroke, true);
		}
	    }
	});
	b_play2 = sp2.buttonPlay;

	b_play2.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		// Player 2 maps every state except STATE_OFF to a lit play LED; its pause LED is not sent
		// from this listener.
		sendMidiOut(LedId.LED_P2_PLAY.stroke, !newState.equals(ObservableButtonStates.STATE_OFF));
	    }
	});

	b_cue1 = sp1.buttonCue;
	b_cue1.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		// Cue LEDs are lit only in STATE_ON; every other state sends them off.
		sendMidiOut(LedId.LED_P1_CUE.stroke, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});
	b_cue2 = sp2.buttonCue;
	b_cue2.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(LedId.LED_P2_CUE.stroke, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});

	b_loopIn1 = sp1.buttonLoopIn;
	b_loopIn1.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_loop_in_p1, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});
	b_loopIn2 = sp2.buttonLoopIn;
	b_loopIn2.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_loop_in_p2, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});

	b_loopOut1 = sp1.buttonLoopOut;
	b_loopOut1.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_loop_out_p1, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});

	b_loopOut2 = sp2.buttonLoopOut;
	b_loopOut2.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_loop_out_p2, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});


	// The channel strips are kept in inherited fields; the effect and kill button listeners below
	// take their buttons from them.
	channelMixerPart1 = MixerPanel.getInstance().getLeftChannel();
	channelMixerPart2 = MixerPanel.getInstance().getRightChannel();

	b_flangerOnOff1 = channelMixerPart1.getFlangerOnOffButton();
	b_flangerOnOff1.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_a1, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});
	b_flangerOnOff2 = channelMixerPart2.getFlangerOnOffButton();
	b_flangerOnOff2.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_b1, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});

	b_cutoffOnOff1 = channelMixerPart1.getCutoffOnOffButton();
	b_cutoffOnOff1.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_a2, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});
	b_cutoffOnOff2 = channelMixerPart2.getCutoffOnOffButton();
	b_cutoffOnOff2.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_b2, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});

	b_resonanceOnOff1 = channelMixerPart1.getResonanceOnOffButton();
	b_resonanceOnOff1.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_a3, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});

	b_resonanceOnOff2 = channelMixerPart2.getResonanceOnOffButton();
	b_resonanceOnOff2.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_b3, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});

	// HighKill
	b_eq_high_kill1 = channelMixerPart1.getHighKillButton();
	b_eq_high_kill1.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_low_cut_p1, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});
	b_eq_high_kill2 = channelMixerPart2.getHighKillButton();
	b_eq_high_kill2.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_low_cut_p2, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});

	// MedKill
	b_eq_mid_kill1 = channelMixerPart1.getMidKillButton();
	b_eq_mid_kill1.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_mid_cut_p1, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});
	b_eq_mid_kill2 = channelMixerPart2.getMidKillButton();
	b_eq_mid_kill2.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_mid_cut_p2, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});

	// LowKill
	b_eq_low_kill1 = channelMixerPart1.getLowKillButton();
	b_eq_low_kill1.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_high_cut_p1, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});
	b_eq_low_kill2 = channelMixerPart2.getLowKillButton();
	b_eq_low_kill2.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_high_cut_p2, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});

	// Monitor mute buttons come from getChannelMixer(1) and getChannelMixer(2), the same buttons
	// _monitorSwitch toggles; their state is echoed on the pfl strokes.
	b_mon1 = MixerPanel.getChannelMixer(1).getMonitorMuteButton();
	b_mon1.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_p1_pfl, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});

	b_mon2 = MixerPanel.getChannelMixer(2).getMonitorMuteButton();
	b_mon2.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_p2_pfl, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});

	b_pitchSwitch1 = sp1.buttonPitchSwitch;
	b_pitchSwitch1.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_p1_key, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});

	b_pitchSwitch2 = sp2.buttonPitchSwitch;
	b_pitchSwitch2.addObservableButtonListener(new ObservableButtonListener() {
	    @Override
	    public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates newState) {
		sendMidiOut(mo_p2_key, newState.equals(ObservableButtonStates.STATE_ON));
	    }
	});

	// AutoDJ
	b_autoDJ = MixerPanel.getInstance().getMidChannel().fadingPanel.getAutoDJButton();
	if (mo_autoDJ == null) { return; }
	// A ChangeListener is used here rather than an observable button listener, so every change
	// event on the auto DJ button resends its selected state.
	b_autoDJ.addChangeListener(new ChangeListener() {
	    @Override
	    public void stateChanged(ChangeEvent e) {
		sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
	    }
	});
    }

    protected void _pitchValueUp() {
	Action up = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, int playerID) {
		final int value = ms.getData2();
		// Each press moves the pitch fader by one minor tick; the size of data2 above 64 makes no
		// difference.
		if (value > 64) {
		    getSoundPlayerPanel(playerID).faderPitch.increaseValueByMinorTickSpacing();
		}
	    }
	};
	put(MidiActionIds.ACTION_SP_PITCH_VALUE_UP, up);
    }

    protected void _pitchValueDown() {
	Action up = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, int playerID) {
		final int value = ms.getData2();
		// Same press rule as _pitchValueUp, moving the fader one minor tick down.
		if (value > 64) {
		    getSoundPlayerPanel(playerID).faderPitch.decreaseValueByMinorTickSpacing();
		}
	    }
	};
	put(MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN, up);
    }

    @Override
    protected void _cutoff() {
	Action cutoffAction = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, final int playerID) {

		final int value = ms.getData2();

		PotiAbstract poti = null;
		if (playerID == 1) {
		    poti = MixerPanel.getInstance().getLeftChannel().getCutoffPoti();
		}
		else {
		    poti = MixerPanel.getInstance().getRightChannel().getCutoffPoti();
		}

		// Relative knob decoding: data2 up to 64 is a positive step (5 gives +5, 64 gives +64),
		// and above 64 wraps to negative (127 gives -1, 120 gives -8). Unlike the jogwheel
		// decoding, 64 counts as forward here. A playerID other than 1 uses the right channel.
		int increment = value;
		if (value > 64) {
		    increment = (128 - value) * -1;
		}
		poti.increaseValue(increment);

	    }
	};
	am.put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF, cutoffAction);
    }

    @Override
    protected void _resonance() {
	Action resonanceAction = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, final int playerID) {

		final int value = ms.getData2();

		PotiAbstract poti = null;
		if (playerID == 1) {
		    poti = MixerPanel.getInstance().getLeftChannel().getResonancePoti();
		}
		else {
		    poti = MixerPanel.getInstance().getRightChannel().getResonancePoti();
		}

		// Same relative decoding as _cutoff, e.g. 127 gives -1 and 3 gives +3, applied to the
		// resonance poti.
		int increment = value;
		if (value > 64) {
		    increment = (128 - value) * -1;
		}
		poti.increaseValue(increment);

	    }
	};
	am.put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE, resonanceAction);
    }

    @Override
    protected void _flanger() {
	Action flangerAction = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, final int playerID) {
		final int value = ms.getData2();

		PotiAbstract poti = null;
		if (playerID == 1) {
		    poti = MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
		}
		else {
		    poti = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
		}

		// Same relative decoding and channel choice as _cutoff, applied to the flanger poti.
		int increment = value;
		if (value > 64) {
		    increment = (128 - value) * -1;
		}
		poti.increaseValue(increment);
	    }
	};
	am.put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER, flangerAction);
    }

    @Override
    protected void _setLoopIn() {
	Action action = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, final int playerID) {
		final int value = ms.getData2();
		// Press only. The toggle is deferred, and the button's listener then sends the loop-in
		// LED.
		if (value > 64) {
		    UMSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
			    getSoundPlayerPanel(playerID).buttonLoopIn.toggle();
			}
		    });
		}
	    }
	};
	put(MidiActionIds.ACTION_SP_SET_LOOP_IN, action);
    }

    @Override
    protected void _setLoopOut() {
	Action action = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, final int playerID) {
		final int value = ms.getData2();
		// Press only. The toggle is deferred, and the button's listener then sends the loop-out
		// LED.
		if (value > 64) {
		    UMSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
			    SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
			    sp.buttonLoopOut.toggle();
			}
		    });
		}
	    }
	};
	put(MidiActionIds.ACTION_SP_SET_LOOP_OUT, action);
    }

    /*
     * Inits Console buttons from the current state of the MixerControlPanel
     */
    @Override
    public void initConsoleButtons() {
	// Order matters here: cleanUpLEDs first sends every LED off, then each notify replays its
	// button's current state through the listeners from initListeners, so only LEDs whose buttons
	// are on get lit again.
	logger.info("initMidiChoice Console Button Lights");
	// Clean Up first
	cleanUpLEDs();

	// Init some Ledstates
	b_loopIn1.notifyObservableButtonListeners();
	b_loopIn2.notifyObservableButtonListeners();
	b_loopOut1.notifyObservableButtonListeners();
	b_loopOut2.notifyObservableButtonListeners();

	b_play1.notifyObservableButtonListeners();
	b_play2.notifyObservableButtonListeners();

	b_cue1.notifyObservableButtonListeners();
	b_cue2.notifyObservableButtonListeners();

	b_eq_high_kill1.notifyObservableButtonListeners();
	b_eq_high_kill2.notifyObservableButtonListeners();
	b_eq_mid_kill1.notifyObservableButtonListeners();
	b_eq_mid_kill2.notifyObservableButtonListeners();
	b_eq_low_kill1.notifyObservableButtonListeners();
	b_eq_low_kill2.notifyObservableButtonListeners();

	b_cutoffOnOff1.notifyObservableButtonListeners();
	b_cutoffOnOff2.notifyObservableButtonListeners();
	b_flangerOnOff1.notifyObservableButtonListeners();
	b_flangerOnOff2.notifyObservableButtonListeners();
	b_resonanceOnOff1.notifyObservableButtonListeners();
	b_resonanceOnOff2.notifyObservableButtonListeners();

	b_mon1.notifyObservableButtonListeners();
	b_mon2.notifyObservableButtonListeners();


	// Only the focused deck's load LED is lit; the other stays dark from cleanUpLEDs. A focused
	// panel whose ID is neither 1 nor 2 lights neither.
	SoundPlayerPanel sp = getFocusedSoundPlayerPanel();
	if (sp.getPlayerID() == 1) {
	    // Activate LoadTrack for SP1
	    sendMidiOut(mo_p1_loadTrack, true);
	}
	else
	if (sp.getPlayerID() == 2) {
	    // Activate LoadTrack for SP2
	    sendMidiOut(mo_p2_loadTrack, true);
	}

	b_pitchSwitch1.notifyObservableButtonListeners();
	b_pitchSwitch2.notifyObservableButtonListeners();

    }

    protected float breakAlgYtoX(float y) {
	// breakAlgYtoX and breakAlgXtoY form an inverse pair on a square law: 0.25 maps to 0.5 here,
	// and breakAlgXtoY maps 0.5 back to 0.25. A negative y yields NaN from Math.sqrt.
	return (float) Math.sqrt(y);
    }

    protected float breakAlgXtoY(float x) {
	return (x * x);
    }

    @Override
    protected void _monitorSwitch() {
	Action action = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, int playerID) {
		int value = ms.getData2();
		// Players 1 and 2 flip their monitor mute button on a press. Other IDs are ignored, unlike
		// the kill and effect actions, which send them to the right channel.
		if (playerID == 1) {
		    MonitorMuteButton muteButton = MixerPanel.getChannelMixer(1).getMonitorMuteButton();
		    if (value > 64) {
			muteButton.setSelected(!muteButton.isSelected());
		    }
		}
		else
		if (playerID == 2) {
		    MonitorMuteButton muteButton = MixerPanel.getChannelMixer(2).getMonitorMuteButton();
		    if (value > 64) {
			muteButton.setSelected(!muteButton.isSelected());
		    }
		}
	    }
	};
	am.put(MidiActionIds.ACTION_MIXER_MONITOR_ONOFF, action);

    }

    @Override
    protected void _gain() {
	Action action = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(MidiStroke ms, final int playerID) {
		int value = ms.getData2();
		PotiAbstract poti = null;
		if (playerID == 1) {
		    poti = MixerPanel.getInstance().getLeftChannel().getGainPoti();
		}
		else
		if (playerID == 2) {
		    poti = MixerPanel.getInstance().getRightChannel().getGainPoti();
		}
		// IDs other than 1 and 2 leave poti null and are ignored. The 0 to 127 value is scaled
		// onto the poti range, unlike the relative effect knobs.
		if (poti != null) {
		    poti.setValueMidi(value);
		}
	    }
	};
	am.put(MidiActionIds.ACTION_MIXER_GAIN, action);
    }

    public void cleanUpLEDs(){
	MidiStroke ms = new MidiStroke();
	// Sends value 0 on every number from 48 to 86 inclusive, 39 in all, first as control change
	// and then as note on, so each LED in that range is sent off whichever message type drives it.
	// One MidiStroke is refilled for every send.
	for(int i=48;i<=86;i++){
	    ms.setMidiValues(0, MidiCommand.CONTROL_CHANGE.type, i, 0);
	    sendMidiOut(ms);
	}
	for(int i=48;i<=86;i++){
	    ms.setMidiValues(0, MidiCommand.NOTE_ON.type, i, 0);
	    sendMidiOut(ms);
	}
	// Finally every LedId stroke is sent off through the flag form of sendMidiOut.
	for(LedId led : LedId.values()){
	    sendMidiOut(led.stroke,false);
	}
    }


    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }

    // *****************************************************************************************************************************************************
    // BUTTONS -> to switch LED on/off
    private ButtonLoopIn b_loopIn1;
    /**
     * These buttons get their LED listeners in initListeners and are notified by
     * initConsoleButtons to resend their state.
     */
    private ButtonLoopIn b_loopIn2;
    private ButtonLoopOut b_loopOut1;
    private ButtonLoopOut b_loopOut2;
    private ButtonPitchSwitch b_pitchSwitch1;
    private ButtonPitchSwitch b_pitchSwitch2;

    /**
     * Named LED strokes for play, cue and pause on both decks. label holds a dotted key, and
     * stroke is the NOTE_ON that the play and cue listeners and cleanUpLEDs send.
     */
    enum LedId{

        LED_P1_PLAY     ("p1.play"  , new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 62)),
        LED_P2_PLAY     ("p2.play"  , new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 78)),
        LED_P1_CUE      ("p1.cue"   , new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 60)),
        LED_P2_CUE      ("p2.cue"   , new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 76)),
        LED_P1_PAUSE    ("p1.pause" , new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 61)),
        LED_P2_PAUSE    ("p2.pause" , new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 77))

        ;

        public String label;
        public MidiStroke stroke;


        private LedId(String name,MidiStroke ms){
        	label = name;
        	stroke = ms;

        }

    }



}
