/*
 * Binds a two-deck MIDI console to the two sound players, the mixer and the file archive. It does
 * this by registering MidiStrokeAction and AbstractAction entries in the action map, each keyed by
 * a MidiActionIds constant and called with the stroke and a player ID of 1, 2 or -1. Four jogwheel
 * handlers cover file-archive browsing, playlist browsing, frame searching and pitching, and the
 * caller decides which one runs. Two Swing timers send level meters and play positions back to the
 * console as control-change messages on channel 3, and close stops them and zeroes the position
 * LEDs. getSoundPlayerPanel remembers the last panel it resolved, so an ID of -1 reuses whichever
 * deck was addressed last.
 */
package com.solvato.midi.maudio.xponent;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.model.Player_IF;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;

import javax.sound.midi.Receiver;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/**
 * Shared mutable state lives in the inherited lock arrays and timers and in
 * actualSoundPlayerPanel; among the methods here, only jogwheelForPitching is synchronized.
 */
public class ActionMap_MAUDIO_XPONENT extends AbstractMidiController {

	/**
	 * Output strokes for player 1's play and cue LEDs; _cue swaps them, lighting play while the
	 * cue button is held and cue again after release.
	 */
	public static final MidiStroke bcd_out_p1_play = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 22);
	public static final MidiStroke bcd_out_p1_cue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 21);
	public static final MidiStroke bcd_out_scratch_p1 = new MidiStroke(0, MidiKeymap.MIDI_CC, 99);

	private SwingWorker pushingThread;
	private SwingWorker breakingThread;
	public boolean isBreaking = false;
	private long lastTime;
	private boolean oldJogwheelDirectionForward;
	private Timer pitchTimer2;
	/**
	 * Last panel returned by getSoundPlayerPanel; an ID of -1 reuses it, falling back to player
	 * 1's panel when nothing has been resolved yet.
	 */
	private SoundPlayerPanel actualSoundPlayerPanel;
	/**
	 * Both timers are created once in initListeners and reused on later calls: levelTimer ticks
	 * every 100 ms for the meters, positionTimer every 500 ms for the timeline LEDs, and close
	 * stops both.
	 */
	private Timer levelTimer;
	private Timer positionTimer;

	/**
	 * Output stroke that the manual talkover action sends with false on every stroke.
	 */
	public static final MidiStroke bcd_out_onAir = new MidiStroke(0, MidiKeymap.MIDI_CC, 97);
	public static final MidiStroke bcd_out_talkover = new MidiStroke(0, MidiKeymap.MIDI_CC, 98);
	public static final MidiStroke bcd_out_loop_out_p1 = new MidiStroke(0, MidiKeymap.MIDI_CC, 99);
	public static final MidiStroke bcd_out_high_cut_p1 = new MidiStroke(0, MidiKeymap.MIDI_CC, 99);
	public static final MidiStroke bcd_out_mid_cut_p1 = new MidiStroke(0, MidiKeymap.MIDI_CC, 99);
	public static final MidiStroke bcd_out_low_cut_p1 = new MidiStroke(0, MidiKeymap.MIDI_CC, 99);
	public static final MidiStroke bcd_out_efx_a = new MidiStroke(0, MidiKeymap.MIDI_CC, 99);
	public static final MidiStroke bcd_out_efx_b = new MidiStroke(0, MidiKeymap.MIDI_CC, 99);
	public static final MidiStroke bcd_out_efx_c = new MidiStroke(0, MidiKeymap.MIDI_CC, 99);
	public static final MidiStroke bcd_out_efx_d = new MidiStroke(0, MidiKeymap.MIDI_CC, 99);

	public static final MidiStroke bcd_out_analogInputA = new MidiStroke(0, MidiKeymap.MIDI_CC, 99);
	public static final MidiStroke bcd_out_analogInputB = new MidiStroke(0, MidiKeymap.MIDI_CC, 99);


	/**
	 * Constructor.
	 *
	 * @param _deviceProvider
	 */
	public ActionMap_MAUDIO_XPONENT(final Receiver _deviceProvider, int _playerID) {
		super(_deviceProvider, _playerID);

		// Tuning values for the jogwheel logic: jogwheelForFrameSearching needs 50 units of wheel
		// travel per search step, and data2PressedValue is set to 64, the same midpoint the
		// handlers in this class test against.
		jogwheelSensityFrameSearching = 50;
		jogwheelPitchingSpeedOffset = 5;
		jogwheelDirectionValue = 1;
		data2PressedValue = 64;
		rotaryMaxValue = 700;

		// Writes into the shared preferences singleton, so every reader of the scratch sensitivity
		// sees 0.65 once this controller is built.
		MidiPreferences.getInstance().setScratchSensitivityValue(0.65D);

		setJogwheelTouchable(true);

		// Order matters here: initListeners assigns the inherited mo_ strokes and starts the
		// timers before initConsoleButtons runs.
		initListeners();

		initConsoleButtons();
	}

// ########################################################################
	// ACTION HANDLING
// ########################################################################

	/**
	 * Initialize the different Action Listeners.
	 */
	@Override
	public void initListeners() {

		// Deck 1 strokes use MIDI channel 0 and deck 2 strokes channel 1, mostly with the same
		// note number for the same control on each deck.
		mo_p1_play = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 36);
		mo_p2_play = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 36);
		mo_p1_cue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 35);
		mo_p2_cue = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 35);

		mo_p1_sync = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 2);
		mo_p2_sync = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 2);

		mo_p1_mon = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 20);
		mo_p2_mon = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 20);

		mo_p1_mute = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 7);
		mo_p2_mute = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 7);

		mo_p1_gain_on = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 11);
		mo_p2_gain_on = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 11);

		mo_p1_isVinyl = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 21);
		mo_p2_isVinyl = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 21);

		mo_p1_key = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 8);
		mo_p2_key = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 21);

		mo_samplePlayerButton_1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 23);
		mo_samplePlayerButton_2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 24);
		mo_samplePlayerButton_3 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 25);
		mo_samplePlayerButton_4 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 26);
		mo_samplePlayerButton_5 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 27);

		mo_samplePlayerButton_6 = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 23);
		mo_samplePlayerButton_7 = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 24);
		mo_samplePlayerButton_8 = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 25);
		mo_samplePlayerButton_9 = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 26);
		mo_samplePlayerButton_10 = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 27);

		mo_p1_loop_in = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 41);
		mo_p1_loop_out = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 43);
		mo_p1_loop_beat = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 42);
		mo_p2_loop_in = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 41);
		mo_p2_loop_out = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 43);
		mo_p2_loop_beat = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 42);

		mo_killEQHigh1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 10);
		mo_killEQHigh2 = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 10);
		mo_killEQMid1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 9);
		mo_killEQMid2 = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 9);
		mo_killEQLow1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 8);
		mo_killEQLow2 = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 8);

		mo_p1_flanger_onoff = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 12);
		mo_p2_flanger_onoff = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 12);
		mo_p1_cutoff_onoff = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 13);
		mo_p2_cutoff_onoff = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 13);
		mo_p1_resonance_onoff = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 14);
		mo_p2_resonance_onoff = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 14);

		mo_p1_pitchbend_up = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 18);
		mo_p1_pitchbend_down = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 19);

		mo_p2_pitchbend_up = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 18);
		mo_p2_pitchbend_down = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 19);

		mo_p1_pitchvalue_up = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 17);
		mo_p1_pitchvalue_down = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 16);

		mo_p2_pitchvalue_up = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 17);
		mo_p2_pitchvalue_down = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 16);

		// The player references are captured once here, and the timer listeners below keep polling
		// these same objects for as long as the timers run.
		final Player_IF player1 = DualSoundPlayer.getInstance().soundPlayerPanel1.player;
		final Player_IF player2 = DualSoundPlayer.getInstance().soundPlayerPanel2.player;

		// The timer is built only on the first call; a repeated initListeners call just starts it
		// again, and its anonymous listener keeps its own last-sent values.
		if (levelTimer == null) {
			levelTimer = new Timer(100, new ActionListener() {

				// Both start at -1, outside the clamped 0..127 range, so the first tick always
				// sends both meters.
				private int lastLevel1 = -1;
				private int lastLevel2 = -1;
				private ActionMap_MAUDIO_XPONENT owner = ActionMap_MAUDIO_XPONENT.this;

				@Override
				public void actionPerformed(ActionEvent e) {
					IntBuffer levels_1 = player1.getLevels();
					IntBuffer levels_2 = player2.getLevels();

					// Maps the first level reading linearly onto 0..127: 1000 gives 0, 14125 gives
					// 127, and 7562 gives (6562 * 127) / 13125 = 63 after integer division; the
					// clamp below catches readings outside that band.
					int l1 = ((levels_1.get(0) - 1000) * 127) / 13125;
					int l2 = ((levels_2.get(0) - 1000) * 127) / 13125;

					l1 = Math.min(127, Math.max(0, l1));
					l2 = Math.min(127, Math.max(0, l2));

					// A meter message goes out only when its value changed since the previous
					// tick, which keeps console traffic low at the 100 ms rate.
					if (l1 != lastLevel1) {
						MidiStroke ms = new MidiStroke();
						ms.setMidiValues(3,
								MidiKeymap.MIDI_CC,
								18, // xponent meter ch1
								l1
								);
						owner.sendMidiOut(ms);
					}
					if (l2 != lastLevel2) {
						MidiStroke ms = new MidiStroke();
						ms.setMidiValues(3,
								MidiKeymap.MIDI_CC,
								19, // xponent meter ch2
								l2
								);
						owner.sendMidiOut(ms);
					}

					lastLevel1 = l1;
					lastLevel2 = l2;
				}
			});
		}
		levelTimer.start();

		if (positionTimer == null) {
			positionTimer = new Timer(500, new ActionListener() {

				// Start at -1 so the first tick always sends both timeline positions.
				private int lastPosition1 = -1;
				private int lastPosition2 = -1;
				private ActionMap_MAUDIO_XPONENT owner = ActionMap_MAUDIO_XPONENT.this;

				@Override
				public void actionPerformed(ActionEvent e) {
					float p1_time = player1.getTime();
					float p2_time = player2.getTime();
					long l1_time = player1.getLength();
					long l2_time = player2.getLength();

					// Position scaled to 0..127 as time * 127 divided by length in integer
					// arithmetic; a time of 30 with a length of 120 gives 3810 / 120 = 31.
					// Math.max(1, ...) keeps a zero length from throwing an ArithmeticException.
					int p1 = (int) (((int) (p1_time * 127))
									/ Math.max(1, l1_time));
					int p2 = (int) (((int) (p2_time * 127))
									/ Math.max(1, l2_time));

					p1 = Math.min(127, Math.max(0, p1));
					p2 = Math.min(127, Math.max(0, p2));

					// Sent only on change, as with the meters, so each deck produces at most one
					// message every 500 ms.
					if (p1 != lastPosition1) {
						MidiStroke ms = new MidiStroke();
						ms.setMidiValues(3,
								MidiKeymap.MIDI_CC,
								20, // xponent led timeline 1
								p1
								);
						owner.sendMidiOut(ms);
					}
					if (p2 != lastPosition2) {
						MidiStroke ms = new MidiStroke();
						ms.setMidiValues(3,
								MidiKeymap.MIDI_CC,
								21, // xponent led timeline 2
								p2
								);
						owner.sendMidiOut(ms);
					}

					lastPosition1 = p1;
					lastPosition2 = p2;
				}
			});
		}
		positionTimer.start();

		refreshVinylLED();

		// The superclass setup runs after the console-specific strokes are assigned above, so
		// anything it reads from the mo_ fields already holds these values.
		super.initListeners();

		// Mirrors the mixer's channel 1 mute button on the console: each state change sends
		// mo_p1_gain_on with true when the new state is STATE_ON and false otherwise.
		b_mute1 = MixerPanel.getInstance().getChannelMixer(1).getMuteButton();

		if (null != mo_p1_gain_on) {
			b_mute1.addObservableButtonListener(new ObservableButtonListener() {

				private ActionMap_MAUDIO_XPONENT owner = ActionMap_MAUDIO_XPONENT.this;

				@Override
				public void buttonModeChanged(final ObservableButton _button, final ObservableButtonStates _buttonState) {
					owner.sendMidiOut(mo_p1_gain_on, _buttonState.equals(ObservableButtonStates.STATE_ON));
				}
			});
		}

		// Same mirroring for the channel 2 mute button, using mo_p2_gain_on.
		b_mute2 = MixerPanel.getInstance().getChannelMixer(2).getMuteButton();
		if (null != mo_p2_gain_on) {
			b_mute2.addObservableButtonListener(new ObservableButtonListener() {

				private ActionMap_MAUDIO_XPONENT owner = ActionMap_MAUDIO_XPONENT.this;

				@Override
				public void buttonModeChanged(final ObservableButton _button, final ObservableButtonStates _buttonState) {
					owner.sendMidiOut(mo_p2_gain_on, _buttonState.equals(ObservableButtonStates.STATE_ON));
				}
			});
		}

	}

// ########################################################################
	// CONSOLE STATE / - leds handling
// ########################################################################

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF _solvaToEvent) {
	}

// ########################################################################
	// ACTION MAP - BEGIN
// ########################################################################

	/**
	 * Cue action of player 1: starts playing while pressed and cues on release.
	 */
	@Override
	public void _cue() {
		// Pressed
		Action p1_cueAction_pressed = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// locked stops a repeated press from clicking play again until the release action
				// clears it; play is clicked first, then the cue LED goes off and the play LED on.
				if (!locked) {
					SoundPlayerPanel actualSP_1 = getSoundPlayerPanel(1);
					actualSP_1.buttonPlay.doClick(0);
					sendMidiOut(bcd_out_p1_cue, false);
					sendMidiOut(bcd_out_p1_play, true);
					locked = true;
				}
			}
		};
		put(MidiActionIds.ACTION_SP_CUE_PRESSED, p1_cueAction_pressed);

		// Released
		Action p1_cueAction_released = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The release path has no lock check: it always clicks cue, relights the cue LED,
				// darkens play and unlocks.
				SoundPlayerPanel actualSP_1 = getSoundPlayerPanel(1);
				actualSP_1.buttonCue.doClick(0);
				sendMidiOut(bcd_out_p1_cue, true);
				sendMidiOut(bcd_out_p1_play, false);
				locked = false;
			}
		};
		put(MidiActionIds.ACTION_SP_CUE_RELEASED, p1_cueAction_released);
	}

	/**
	 * Loads the selected file from the focused playlist table.
	 */
	private void _loadSelectedFileFromFocusedPlaylist() {
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// Uses the focused panel whatever player ID arrives with the stroke.
				SoundPlayerPanel s = getFocusedSoundPlayerPanel();
				s.loadSelectedFile();
			}
		};
		am.put(MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, action);
	}

	/**
	 * Manual talkover action.
	 */
	private void _manualTalkOver() {
		// Registers nothing when the action map has a parent, so lookups for this key fall through
		// to the parent map's entry.
		if (this.getActionMap().getParent() != null) {
			return;
		}

		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// data2 above 64 selects the talkover button and 64 or below clears it; the on-air
				// output is sent off in both cases.
				int value = midiStroke.getData2();

				MixerPanel mixer = MixerPanel.getInstance();
				ChannelMixerMid middle = mixer.channelMixerMid;

				middle.fadingPanel.getTalkOverButton().setSelected((value > 64));
				sendMidiOut(bcd_out_onAir, false);

			}
		};
		put(MidiActionIds.ACTION_MIXER_MANUAL_TALKOVER, action);
	}

	/**
	 * Select the next row in the focused element.
	 */
	private void _selectNextRowInFocusedPlayList() {
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// An ID of -1 means the focused panel; any other ID goes through
				// getSoundPlayerPanel, which maps every ID except 1 and -1 to deck 2.
				SoundPlayerPanel s = null;
				if (playerID == -1) {
					s = getFocusedSoundPlayerPanel();
				} else {
					s = getSoundPlayerPanel(playerID);
				}

				// Only data2 above 64 moves the selection, so a stroke carrying 64 or less is
				// ignored.
				int value = midiStroke.getData2();
				if (value > 64) {
					((UMJTable) s.playListPanel.getPlayListTable()).selectNextRow();
				}
			}
		};
		put(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT, action);
	}

	/**
	 * Select the previous row in the focused element.
	 */
	private void _selectPreviousRowInFocusedPlayList() {
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// As in the next-row action, -1 picks the focused panel and other IDs resolve
				// through getSoundPlayerPanel.
				SoundPlayerPanel s = null;
				if (playerID == -1) {
					s = getFocusedSoundPlayerPanel();
				} else {
					s = getSoundPlayerPanel(playerID);
				}

				int value = midiStroke.getData2();
				if (value > 64) {
					((UMJTable) s.playListPanel.getPlayListTable()).selectNextRow();
				}
			}
		};
		put(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT, action);
	}

	/**
	 * Sets focus to the player 1 within the GUI.
	 */
	private void _setFocusToPlayer1() {
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// Focus moves only for data2 above 64; requestFocusInWindow puts keyboard focus on
				// deck 1's playlist table.
				int value = midiStroke.getData2();
				if (value > 64) {
					SoundPlayerPanel sp1 = getSoundPlayerPanel1();
					sp1.playListPanel.getPlayListTable().requestFocusInWindow();
				}
			}
		};
		put(MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, action);
	}

	/**
	 * Sets focus to the player 2 within the GUI.
	 */
	private void _setFocusToPlayer2() {
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				int value = midiStroke.getData2();
				// Same threshold as for deck 1, but focus goes to deck 2's playlist table.
				if (value > 64) {
					SoundPlayerPanel sp2 = getSoundPlayerPanel2();
					sp2.playListPanel.getPlayListTable().requestFocusInWindow();
				}
			}
		};
		put(MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, action);
	}

	/**
	 * Action Map creation for Xponent.
	 */
	@Override
	public void createDefaultActions() {

		// Because of dynamic dispatch, overridden methods such as _play, _eq, _mute or _pitch
		// register the versions in this class rather than the inherited ones.
		_play();
		_stop();

		_eq();
		_cutoff();
		_flanger();
		_resonance();

		_pitch();

		_flanger_onoff();
		_cutoff_onoff();
		_resonance_onoff();

		actionVolume();
		_crossfader();

		_gain();

		_eqKill();

		_mute();
		_jogwheel();
		_jogwheelTouched();
		_jogwheelDeTouched();

		_searchForward();
		_searchBackward();

		_setLoopIn();
		_setLoopOut();
		_setLoop();

		_setLoopRange1_16();
		_setLoopRange1_8();
		_setLoopRange1_4();
		_setLoopRange1_2();
		_setLoopRange1();
		_setLoopRange2();
		_setLoopRange4();
		_setLoopRange8();
		_setLoopRange16();

		_monitorSwitch();
		_pflMix();

		_pitchValueFineUp();
		_pitchValueFineUpOn();
		_pitchValueFineUpOff();

		_pitchValueFineDown();
		_pitchValueFineDownOn();
		_pitchValueFineDownOff();

		_pitchBendUp();
		_pitchBendUpOn();
		_pitchBendUpOff();

		_pitchBendDown();
		_pitchBendDownOn();
		_pitchBendDownOff();

		_sampler();

		_syncBPM();

		_switchVinylCDMode();

		// dedicated actions on the specific console type
		put(MidiActionIds.ACTION_GUI_SHOW_MIXER, createActionGUIShowMixer());
		put(MidiActionIds.ACTION_GUI_SHOW_FILEARCHIVE, createActionGUIShowFileArchive());

		put(MidiActionIds.ACTION_SP_DIRECT_PLAY, createDirectPlayAction());

		_changeToolSwitchPanel();
		_changeConsoleMode();
	}

	/**
	 * Override of the play action.
	 */
	@Override
	public void _play() {
		// Clicks the panel's play button so the GUI's own play handling runs; the stroke's data2
		// is not consulted.
		Action p_playAction = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				SoundPlayerPanel actualSP = getSoundPlayerPanel(playerID);
				actualSP.buttonPlay.doClick(0);
			}
		};
		put(MidiActionIds.ACTION_SP_PLAY, p_playAction);

	}

	/**
	 * Handles the stop action by clicking the cue button of the player.
	 */
	@Override
	public void _stop() {
		Action p1_stopAction = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				SoundPlayerPanel actualSP = getSoundPlayerPanel(playerID);
				actualSP.buttonCue.doClick(0);
			}
		};
		put(MidiActionIds.ACTION_SP_CUE, p1_stopAction);
	}

	/**
	 * Handling of the eq's for the Xponent.
	 */
	@Override
	public void _eq() {

		/*
		 * Equalizers
		 */

		// high
		Action eqHighAction = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// playerID 1 selects deck 1's pot, and every other ID, including -1, selects deck
				// 2's; the raw 0..127 data2 is handed to setValueMidi for scaling.
				int value = midiStroke.getData2();
				PotiAbstract poti;
				if (playerID == 1) {
					poti = MixerPanel.getInstance().mixerPlayer1.getEqHighPoti();
				} else {
					poti = MixerPanel.getInstance().mixerPlayer2.getEqHighPoti();
				}

				poti.setValueMidi(value);
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EQ_HIGH, eqHighAction);

		// mid
		Action eqMidAction = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				int value = midiStroke.getData2();
				PotiAbstract poti;
				if (playerID == 1) {
					poti = MixerPanel.getInstance().mixerPlayer1.getEqMidPoti();
				} else {
					poti = MixerPanel.getInstance().mixerPlayer2.getEqMidPoti();
				}

				poti.setValueMidi(value);
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EQ_MID, eqMidAction);

		// low
		Action eqLowAction = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				int value = midiStroke.getData2();
				PotiAbstract poti;
				if (playerID == 1) {
					poti = MixerPanel.getInstance().mixerPlayer1.getEqLowPoti();
				} else {
					poti = MixerPanel.getInstance().mixerPlayer2.getEqLowPoti();
				}

				poti.setValueMidi(value);
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EQ_LOW, eqLowAction);
	}

	/**
	 * Pitch fader action.
	 */
	@Override
	public void _pitch() {
		Action up = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// The raw data2 goes to the pitch fader's MIDI setter, which does the scaling.
				int value = midiStroke.getData2();
				SoundPlayerPanel actualSP = getSoundPlayerPanel(playerID);

				actualSP.faderPitch.setValueFromMidi(value);
			}
		};
		put(MidiActionIds.ACTION_SP_PITCH_FADER, up);
	}

	/**
	 * Toggles the flanger of the player on or off.
	 */
	@Override
	public void _flanger_onoff() {

		/*
		 * Effects
		 */
		Action flangerAction = new MidiStrokeAction() {

			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// Each stroke flips the button whatever its data2; IDs other than 1 and 2 leave
				// button null, so nothing happens.
				int value = midiStroke.getData2();
				SoundPlayerToggleButton button = null;
				if (playerID == 1) {
					button = MixerPanel.getInstance().mixerPlayer1.getFlangerButton();
				} else if (playerID == 2) {
					button = MixerPanel.getInstance().mixerPlayer2.getFlangerButton();
				}

				if (null != button) {
					button.setSelected(!button.isSelected());
				}
			}
		};
		put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF, flangerAction);
	}

	/**
	 * Toggles the cutoff of the player on or off.
	 */
	@Override
	public void _cutoff_onoff() {

		/*
		 * Effects
		 */
		Action cutoffAction = new MidiStrokeAction() {

			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// Same toggle rule as the flanger, applied to the deck's cutoff button.
				int value = midiStroke.getData2();
				SoundPlayerToggleButton button = null;
				if (playerID == 1) {
					button = MixerPanel.getInstance().mixerPlayer1.getCutoffButton();
				} else if (playerID == 2) {
					button = MixerPanel.getInstance().mixerPlayer2.getCutoffButton();
				}

				if (null != button) {
					button.setSelected(!button.isSelected());
				}
			}
		};
		put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF, cutoffAction);
	}

	/**
	 * Toggles the resonance of the player on or off.
	 */
	@Override
	public void _resonance_onoff() {
		/*
		 * Effects
		 */
		Action resonanceAction = new MidiStrokeAction() {

			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// Same toggle rule, applied to the deck's resonance button.
				int value = midiStroke.getData2();
				SoundPlayerToggleButton button = null;
				if (playerID == 1) {
					button = MixerPanel.getInstance().mixerPlayer1.getResonanceButton();
				} else if (playerID == 2) {
					button = MixerPanel.getInstance().mixerPlayer2.getResonanceButton();
				}

				if (null != button) {
					button.setSelected(!button.isSelected());
				}
			}
		};
		put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF, resonanceAction);
	}

	/**
	 * Override of the parent volume action.
	 */
	@Override
	public void actionVolume() {
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				int value = midiStroke.getData2();
				FaderVolume fader = null;
				if (playerID == 1) {
					fader = MixerPanel.getInstance().mixerPlayer1.getVolumeFader();
				} else {
					fader = MixerPanel.getInstance().mixerPlayer2.getVolumeFader();
				}

				// Scales 0..127 onto the fader's range: 64 gives 64 * 10000 / 128 = 5000.0 and 127
				// gives 9921.875; playerID 1 picks deck 1 and any other ID deck 2.
				double d = value * 10000.0 / 128.0;

				fader.setValue(d);
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_VOLUME, action);
	}

	/**
	 * Override of the normal gain handling.
	 */
	@Override
	public void _gain() {
		/*
		 * Gain
		 */
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {

				// Same deck choice as the EQ pots: 1 picks deck 1 and every other ID picks deck 2,
				// with data2 passed raw to setValueMidi.
				int value = midiStroke.getData2();
				PotiAbstract poti;
				if (playerID == 1) {
					poti = MixerPanel.getInstance().mixerPlayer1.getGainPoti();
				} else {
					poti = MixerPanel.getInstance().mixerPlayer2.getGainPoti();
				}

				poti.setValueMidi(value);
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_GAIN, action);
	}

	/**
	 * EQ kill toggles.
	 */
	private void _eqKill() {

		/*
		 * EQ Kills
		 */
		Action eqHighKillAction = new MidiStrokeAction() {

			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// Each of the three kill actions flips its high, mid or low kill button on every
				// stroke; IDs other than 1 and 2 do nothing.
				int value = midiStroke.getData2();
				SoundPlayerToggleButton button = null;
				if (playerID == 1) {
					button = MixerPanel.getInstance().mixerPlayer1.getEqHighKillButton();
				} else if (playerID == 2) {
					button = MixerPanel.getInstance().mixerPlayer2.getEqHighKillButton();
				}

				if (null != button) {
					button.setSelected(!button.isSelected());
				}
			}
		};
		put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, eqHighKillAction);

		Action eqMidKillAction = new MidiStrokeAction() {

			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				int value = midiStroke.getData2();
				SoundPlayerToggleButton button = null;
				if (playerID == 1) {
					button = MixerPanel.getInstance().mixerPlayer1.getEqMidKillButton();
				} else if (playerID == 2) {
					button = MixerPanel.getInstance().mixerPlayer2.getEqMidKillButton();
				}

				if (null != button) {
					button.setSelected(!button.isSelected());
				}
			}
		};
		put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, eqMidKillAction);

		Action eqLowKillAction = new MidiStrokeAction() {

			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				int value = midiStroke.getData2();
				SoundPlayerToggleButton button = null;
				if (playerID == 1) {
					button = MixerPanel.getInstance().mixerPlayer1.getEqLowKillButton();
				} else if (playerID == 2) {
					button = MixerPanel.getInstance().mixerPlayer2.getEqLowKillButton();
				}

				if (null != button) {
					button.setSelected(!button.isSelected());
				}
			}
		};
		put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, eqLowKillAction);
	}

	/**
	 * Mute board.
	 */
	@Override
	public void _mute() {
		/*
		 * Gain Mute / On
		 */
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {

				MuteButton button = null;

				if (playerID == 1) {
					button = MixerPanel.getInstance().getChannelMixer(1).getMuteButton();
				} else if (playerID == 2) {
					button = MixerPanel.getInstance().getChannelMixer(2).getMuteButton();
				}
				// Mute follows the message type: a NOTE_ON stroke selects the mute button and any
				// other command clears it.
				button.setSelected(
						midiStroke.getShortMessage().getCommand()
						== MidiKeymap.MIDI_NOTE_ON);
			}
		};
		put(MidiActionIds.ACTION_MIXER_MUTE, action);
	}

	/**
	 * Starts searching (in Forwarddirection) the song for the nr of
	 * milliseconds.
	 */
	@Override
	public void _searchForward() {
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				SoundPlayerPanel panel = getSoundPlayerPanel(playerID);
				// Scanning reacts only while the deck plays and is not frame searching; otherwise
				// both press and release are ignored.
				if (panel.player.isPlaying() && !panel.player.isFrameSearching()) {
					if (midiStroke.getShortMessage().getCommand()
						== MidiKeymap.MIDI_NOTE_ON) {

						// NOTE_ON starts this deck's timer, at index playerID - 1, unless it is
						// already running; any other command stops it.
						if (!searchForwardTimer[playerID - 1].isRunning()) {
							searchForwardTimer[playerID - 1].start();
						}
					} else {
						if (searchForwardTimer[playerID - 1] != null && searchForwardTimer[playerID - 1].isRunning()) {
							searchForwardTimer[playerID - 1].stop();
						}
					}
				}
			}
		};
		am.put(MidiActionIds.ACTION_SP_SEARCH_FORWARD, action);
	}

	/**
	 * Resolves a player ID to a panel and stores it in actualSoundPlayerPanel: 1 gives panel 1, -1
	 * gives the stored panel (panel 1 if none yet), and every other value gives panel 2. Example:
	 * after ID 2 is resolved, a later -1 also returns panel 2.
	 */
	@Override
	public SoundPlayerPanel getSoundPlayerPanel(int _playerID) {
		if (_playerID == -1) {
			if (actualSoundPlayerPanel == null) {
				actualSoundPlayerPanel =
						SolvaTo_GUI.getInstance().getDualSoundPlayer().soundPlayerPanel1;
			}
		} else if (_playerID == 1) {
			actualSoundPlayerPanel =
					SolvaTo_GUI.getInstance().getDualSoundPlayer().soundPlayerPanel1;
		} else {
			actualSoundPlayerPanel =
					SolvaTo_GUI.getInstance().getDualSoundPlayer().soundPlayerPanel2;
		}
		return actualSoundPlayerPanel;
	}

	/**
	 * Starts searching (in Backward direction) the song for the nr of
	 * milliseconds.
	 */
	@Override
	public void _searchBackward() {
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// Called only for its side effect of updating actualSoundPlayerPanel; unlike
				// search forward, this runs whether or not the deck is playing.
				getSoundPlayerPanel(playerID);

				// NOTE_ON starts the deck's backward search timer unless it is running; any other
				// command stops it.
				if (midiStroke.getShortMessage().getCommand()
					== MidiKeymap.MIDI_NOTE_ON) {

					if (!searchBackwardTimer[playerID - 1].isRunning()) {
						searchBackwardTimer[playerID - 1].start();
					}
				} else {
					if (searchBackwardTimer[playerID - 1] != null && searchBackwardTimer[playerID - 1].isRunning()) {
						searchBackwardTimer[playerID - 1].stop();
					}
				}
			}
		};
		am.put(MidiActionIds.ACTION_SP_SEARCH_BACKWARD, action);
	}

	/**
	 * LoopIn toggle regarding the GUI feedback.
	 */
	public void _setLoopIn_() {
		Action action = new MidiStrokeAction() {

			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// Each stroke flips the loop-in button's selection, so one press sets it and the
				// next clears it.
				SoundPlayerPanel actualSP = getSoundPlayerPanel(playerID);
				actualSP.buttonLoopIn.setSelected(!actualSP.buttonLoopIn.isSelected());
			}
		};

		put(MidiActionIds.ACTION_SP_SET_LOOP_IN, action);

	}

	/**
	 * Override of loopOut regarding the GUI feedback.
	 */
	@Override
	public void _setLoopOut() {
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// Each stroke flips the loop-out button's selection.
				SoundPlayerPanel actualSP = getSoundPlayerPanel(playerID);
				actualSP.buttonLoopOut.setSelected(!actualSP.buttonLoopOut.isSelected());
			}
		};

		put(MidiActionIds.ACTION_SP_SET_LOOP_OUT, action);

	}

	/**
	 * Toggles the loop beat button.
	 */
	private void _setLoop() {
		Action loopAction = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// Each stroke toggles the loop-beat button, whatever data2 carries.
				SoundPlayerPanel actualSP = getSoundPlayerPanel(playerID);
				actualSP.buttonLoopBeat.toggle();
			}
		};
		put(MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE, loopAction);
	}

	/**
	 * Special handling for XPONENT. Pitch bend action - status on.
	 */
	protected void _pitchBendUpOn() {
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// pitchBendLocked keeps a held or repeated ON stroke from restarting the bend; the
				// matching OFF action clears it.
				if (!pitchBendLocked[playerID - 1]) {
					SoundPlayerPanel actualSP = getSoundPlayerPanel(playerID);
					actualSP.buttonPitchBendUp.startPitchBend();
					pitchBendLocked[playerID - 1] = true;
				}
			}
		};
		put(MidiActionIds.ACTION_SP_PITCH_BEND_UP_ON, action);
	}

	/**
	 * Special handling for XPONENT. Pitch bend action - status off
	 */
	protected void _pitchBendUpOff() {
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// Always stops and unlocks, even when no bend was started for this deck.
				SoundPlayerPanel actualSP = getSoundPlayerPanel(playerID);
				actualSP.buttonPitchBendUp.stopPitchBend();
				pitchBendLocked[playerID - 1] = false;
			}
		};
		put(MidiActionIds.ACTION_SP_PITCH_BEND_UP_OFF, action);
	}

	/**
	 * Special handling for XPONENT. Pitch up action - status off.
	 */
	protected void _pitchValueUpOff() {
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// Stops the continuous pitch change and clears pitchValueLocked for the deck, so a
				// later start can run again.
				SoundPlayerPanel actualSP = getSoundPlayerPanel(playerID);
				actualSP.buttonPitchValueUp.stopPitchChange();
				pitchValueLocked[playerID - 1] = false;
			}
		};
		put(MidiActionIds.ACTION_SP_PITCH_VALUE_UP_OFF, action);
	}

	/**
	 * Special handling for XPONENT. Pitch down action - status off.
	 */
	protected void _pitchValueDownOff() {
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// Same as the up variant, for the down button.
				SoundPlayerPanel actualSP = getSoundPlayerPanel(playerID);
				actualSP.buttonPitchValueDown.stopPitchChange();
				pitchValueLocked[playerID - 1] = false;
			}
		};
		put(MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN_OFF, action);
	}

	/**
	 * Special handling for XPONENT. Pitch bend down action - status on and off.
	 */
	@Override
	public void _pitchBendDown() {
		Action action = new MidiStrokeAction() {
			@Override
			public void actOnStroke(MidiStroke midiStroke, int playerID) {
				// One action handles both edges: NOTE_ON starts the down bend once per hold, and
				// any other command stops it.
				if (midiStroke.getShortMessage().getCommand() == MidiKeymap.MIDI_NOTE_ON) {
					if (!pitchBendLocked[playerID - 1]) {
						SoundPlayerPanel actualSP = getSoundPlayerPanel(playerID);
						actualSP.buttonPitchBendDown.startPitchBend();
						// The lock write is skipped when playerID - 1 lies beyond the lock array.
						if (playerID - 1 < pitchBendLocked.length) {
							pitchBendLocked[playerID - 1] = true;
						}
					}
				} else {
					SoundPlayerPanel actualSP = getSoundPlayerPanel(playerID);
					actualSP.buttonPitchBendDown.stopPitchBend();
					if (playerID - 1 < pitchBendLocked.length) {
						pitchBendLocked[playerID - 1] = false;
					}
				}
			}
		};
		put(MidiActionIds.ACTION_SP_PITCH_BEND_DOWN, action);
	}

	/**
	 * Accessor for the actionMap of this ActionMap.
	 *
	 * @return
	 * actionMap
	 */
	@Override
	public ActionMap getActionMap() {
		return am;
	}

// ########################################################################
	// JOGWHEEL / general
// ########################################################################

	@Override
	public void jogwheelForFAMode(int playerID, int data2) {
		// direction 1 = forward, 2 = backward
		if (data2 > 64) {
			// data2 above 64 counts as forward (1) and anything up to 64 as backward (2);
			// reversing direction clears the travel counter, so partial movement one way never
			// adds to the other.
			if (currentJogwheelDirection == 2) {
				jogwheelFAModeDistance = 0;
			}
			currentJogwheelDirection = 1;
		} else {
			if (currentJogwheelDirection == 1) {
				jogwheelFAModeDistance = 0;
			}
			currentJogwheelDirection = 2;
		}

		// Acts on every sixth tick in one direction: the counter climbs from 0 to 5, and the tick
		// that finds 5 resets it and moves the selection one row.
		if (jogwheelFAModeDistance < 5) {
			jogwheelFAModeDistance++;
		} else {
			jogwheelFAModeDistance = 0;
			// if the state is in browsingMode, then call the fileArchive action
			if (playerID == 1) {
				FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
				if (currentJogwheelDirection == 1) {
					tree.selectNextRow(true);
				} else {
					tree.selectPreviousRow(true);
				}
			} else if (playerID == 2) {
				FileArchiveTable faTable = FileArchivePanel.getInstance().getTablePanel().getTable();
				if (currentJogwheelDirection == 1) {
					((UMJTable) faTable).selectNextRow();
				} else {
					((UMJTable) faTable).selectPreviousRow();
				}
			}
		}
	}

	/**
	 * Frame searching with the jogwheel.
	 *
	 * @param _playerID
	 */
	@Override
	public void jogwheelForFrameSearching(int _playerID, MidiStroke midi) {
		// Wheel travel adds up as the distance of data2 from 64 in either direction: with a
		// sensitivity of 50, five ticks of 74 (10 each) trigger one forward step. The step's
		// direction comes from the tick that crosses the threshold, and 64 adds nothing but counts
		// as backward.
		int data2 = midi.getData2();
		boolean forward = true;
		if (data2 > 64) {
			jogwheelDistance += (data2 - 64);
		} else {
			jogwheelDistance += (64 - data2);
			forward = false;
		}
		if (jogwheelDistance >= jogwheelSensityFrameSearching) {
			jogwheelDistance = 0;
			if (forward) {
				getSoundPlayerPanel(_playerID).buttonFrameSearchForward.searchForward();
			} else {
				getSoundPlayerPanel(_playerID).buttonFrameSearchBackward.searchBackward();
			}
		}
	}

	/**
	 * Nudges playback speed while the wheel turns: the pitch fader value plus 100 is shifted by
	 * the inherited offset plus up to 50 more, scaled from how far data2 lies from its center. The
	 * result goes either to time stretching or to pitch.
	 */
	@Override
	public synchronized void jogwheelForPitching(int _playerID, MidiStroke midi) {

		int data2 = midi.getShortMessage().getData2();
		// The deck's pitch timer is stopped and started again on every tick, so its delay always
		// counts from the latest wheel movement.
		Timer timer = pitchTimer[_playerID - 1];

		// stop the timer if it is running
		if (timer.isRunning()) {
			timer.stop();
		}

		SoundPlayerPanel actualSP = getSoundPlayerPanel(_playerID);

		double v = actualSP.faderPitch.getValueDouble() + 100;
		double valueDiff = 0;

		// The division is integer arithmetic done before the double assignment: data2 127 adds (62
		// * 50) / 62 = 50, data2 32 subtracts (32 * 50) / 64 = 25, and data2 65 or 66 adds nothing
		// beyond the offset.
		if (data2 >= 65) {
			valueDiff = ((data2 - 65) * 50) / 62;
			v = v + jogwheelPitchingOffset + valueDiff;
		} else {
			valueDiff = ((64 - data2) * 50) / 64;
			v = v - jogwheelPitchingOffset - valueDiff;
		}

		timer.start();

		// pitching
		if (!MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels() && actualSP.buttonPitchSwitch.getMode() == 1) {
			actualSP.player.setTimeStretching(v);
		} else {
			actualSP.player.pitch(v);
		}
	}

	/**
	 * Special version of the jogwheel action for Xponent.The method handles the
	 * action on the PlayList.
	 *
	 * @param _playerID
	 * @param data2
	 */
	@Override
	public void jogwheelForPlaylistMode(int _playerID, int data2) {
		// direction 1 = forward, 2 = backward
		if (data2 > 64) {
			// Shares currentJogwheelDirection and jogwheelFAModeDistance with jogwheelForFAMode,
			// so a partial count carries across modes; the sixth tick in one direction moves this
			// deck's playlist selection one row.
			if (currentJogwheelDirection == 2) {
				jogwheelFAModeDistance = 0;
			}
			currentJogwheelDirection = 1;
		} else {
			if (currentJogwheelDirection == 1) {
				jogwheelFAModeDistance = 0;
			}
			currentJogwheelDirection = 2;
		}

		if (jogwheelFAModeDistance < 5) {
			jogwheelFAModeDistance++;
		} else {
			jogwheelFAModeDistance = 0;
			if (currentJogwheelDirection == 1) {
				((UMJTable) getSoundPlayerPanel(_playerID).playListPanel.getPlayListTable()).selectNextRow();
			} else {
				((UMJTable) getSoundPlayerPanel(_playerID).playListPanel.getPlayListTable()).selectPreviousRow();
			}
		}
	}

	/**
	 * Superclass shutdown runs first, then both timers are stopped so no new meter or position
	 * ticks fire, and finally the timeline LEDs are zeroed.
	 */
	@Override
	public void close() {
		super.close();
		// stop the timers
		positionTimer.stop();
		levelTimer.stop();
		// send out messages to make the leds gone
		resetLEDs();
	}

	/**
	 * Sends 0 on controllers 20 and 21 of channel 3, the same two messages the position timer
	 * uses, so both timeline displays read empty.
	 */
	@Override
	public void resetLEDs() {
		MidiStroke ms = new MidiStroke();
		ms.setMidiValues(3,
				MidiKeymap.MIDI_CC,
				20, // xponent led timeline 1
				0
				);
		sendMidiOut(ms);

		ms = new MidiStroke();
		ms.setMidiValues(3,
				MidiKeymap.MIDI_CC,
				21, // xponent led timeline 2
				0
				);
		sendMidiOut(ms);
	}
}
