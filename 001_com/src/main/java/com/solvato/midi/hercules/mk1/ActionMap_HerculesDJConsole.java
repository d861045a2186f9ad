/*
 * Maps MIDI strokes from the Hercules DJ console onto player, mixer, file archive and sampler
 * actions, and drives the console's LEDs. Each underscore method registers one MidiStrokeAction
 * under an ActionConstants key during createDefaultActions. When a stroke arrives, the action
 * reads its data2 byte, and several actions treat values above data2CenterValue as a press or as
 * one turning direction. The jogwheel action rewrites the stroke's value, then picks pitching,
 * scratching, frame search or list navigation from consoleMode, the vinyl preference and the
 * player state. Fader changes are posted to the Swing event thread through
 * UMSwingUtilities.invokeLater.
 */
package com.solvato.midi.hercules.mk1;

import com.solvato.gui.components.ButtonMode;
import com.solvato.gui.components.ButtonModeListener;
import com.solvato.gui.components.ObservableButton;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.ActionConstants;
import com.solvato.midi.BaseActionMap;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;

import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Action;

public class ActionMap_HerculesDJConsole extends BaseActionMap {

	// LEDs for turntable part
	public final static MidiStroke mo_p1_led_fx = new MidiStroke(0, 176, 15);

	public final static MidiStroke mo_p2_led_fx = new MidiStroke(0, 176, 16);

	public static MidiStroke mo_p1_led_mastertempo = new MidiStroke(0, 176, 22);

	public static MidiStroke mo_p2_led_mastertempo = new MidiStroke(0, 176, 26);

	private ButtonPitchSwitch b_pitchSwitchP1;

	private ButtonPitchSwitch b_pitchSwitchP2;

	/**
	 * The actions read data2CenterValue and the jogwheel settings each time a stroke arrives, not
	 * when they are registered, so the values set here after super() are the ones they use. With a
	 * centre of 63, the button actions count 64 and above as a press.
	 */
	public ActionMap_HerculesDJConsole(Receiver r, int playerID) {
		super(r, playerID);
		initListeners();
		initConsoleButtons();
		calcJogwheelPitchingSpeedOffsetByTime = true;
		setJogwheelTouchable(Boolean.FALSE);
		setScratchSensitivityValue(0.3);
		data2CenterValue = 63;
	}

	/**
	 * initializes the default actions for the controller
	 */
	@Override
	protected void createDefaultActions() {
		super.createDefaultActions();

		_changeThreeButtonsMode();
		_volumeOrPitch();
		_volumeIncremental();
		_pitchFine();
		_fade();
		_openOrCloseSelectedFileArchiveGroup();
		_switchFocusTable();
		_sampler();
		_switchSamplerCueMode();
		_jogwheel();
		_master();
	}

	private void _master() {
		put(ActionConstants.ACTION_MIXER_MASTER_VOLUME, new MidiStrokeAction() {
			@Override
			public void performAction(MidiStroke ms, int playerID) {
				// The raw data2 byte goes to the master volume slider without any scaling here.
				MasterEffectsPanel.getInstance().getVolumeGainPanel().getVolumeSlider()
						.setMidiValue(ms.getData2());
			}
		});
	}

	@Override
	protected void _jogwheel() {

		put(ActionConstants.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
			@Override
			public void performAction(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				// mirror the relative jogwheel value around the center value
				if (value > data2CenterValue) {
					// With the centre at 63, the highest raw value (data2MaxValue) becomes 63 - 1
					// = 62, and each step below it lands one lower. A raw value at or under the
					// centre is shifted up instead, so 1 becomes 64. Turns one way therefore land
					// below the centre and turns the other way land above it.
					value = data2CenterValue
							- (data2MaxValue - value + 1);
				} else {
					value += data2CenterValue;
				}
				// Writes the mirrored value back into the stroke, keeping channel, command and
				// data1, before the direction is computed and the stroke is passed to the handlers
				// below.
				ms.setMidiValues(ms.getShortMessage().getChannel(), ms
						.getShortMessage().getCommand(), ms.getData1(), value);
				calcJogwheelDirection(ms.getData2());

				// consoleMode 0 drives the deck, while 1 and 2 step through the file archive or
				// the playlist. Any other mode only updates the stored direction.
				if (consoleMode == 0) {
					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					ButtonPlay b_play = null;
					if (sp != null) {
						b_play = sp.getButtonPlay();
					}

					//VINYL MODE
					if (SystemPreferences.getInstance().isVinylMode()) {
						// In vinyl mode, pitching needs a touch-sensitive wheel that is not
						// pressed and a play state other than 0 or 2; otherwise the wheel
						// scratches. With the constructor's setJogwheelTouchable(FALSE), this
						// branch scratches.
						if (isJogwheelTouchable()) {
							if (!jogwheelPressed.get(playerID)
									&& b_play != null
									&& b_play.getPlayState() != 2
									&& b_play.getPlayState() != 0) {
								jogwheelForPitching(playerID, ms);
							} else {
								jogwheelForScratching(ms, playerID);
							}
						} else {
							jogwheelForScratching(ms, playerID);
						}
						//CDJ MODE
					} else {
						// A stopped or paused player, or a pressed touch wheel, makes the wheel
						// search frames. A missing panel or a playing deck falls through to
						// pitching.
						if (sp != null && (!sp.isPlaying() || sp.getSoundPlayer().isPaused() || ((isJogwheelTouchable() && jogwheelPressed.get(playerID))))) {
							jogwheelForFrameSearching(playerID, ms);
						} else {
							jogwheelForPitching(playerID, ms);
						}
					}

					// jump the files in the file archive
				} else if (consoleMode == 1) {
					jogwheelForFAMode(playerID, ms);
				} else if (consoleMode == 2) {
					jogwheelForPlaylistMode(playerID, ms);
				}
				// Remembers this event's direction as the last direction for the following stroke.
				jogwheelLastDirection = currentJogwheelDirection;

			}
		});

	}

	private void _switchSamplerCueMode() {
		Action sampleCueModeAction = new MidiStrokeAction() {

			@Override
			public void performAction(MidiStroke ms, int playerID) {
				// Only values above the centre toggle the mode between 0 and 1. A stored mode
				// other than 0 or 1 is left as it is.
				if (ms.getData2() > data2CenterValue) {
					switch (MidiPreferences_HerculesConsole.getInstance()
							.getSampleCueMode()) {
					case 0:
						MidiPreferences_HerculesConsole.getInstance()
								.setSampleCueMode(1);
						break;
					case 1:
						MidiPreferences_HerculesConsole.getInstance()
								.setSampleCueMode(0);
						break;
					}
				}
			}
		};
		put(ActionConstants.ACTION_SWITCH_SAMPLE_CUE_MODE, sampleCueModeAction);
	}

	private void _switchFocusTable() {

		Action switchFocusTableAction = new MidiStrokeAction() {

			@Override
			public void performAction(MidiStroke ms, int playerID) {
				MidiPreferences_HerculesConsole prefs = MidiPreferences_HerculesConsole
						.getInstance();
				int mode = prefs.getFocusTable();
				int value = ms.getData2();
				if (value > data2CenterValue) {
					// The stored value says which table gets focus next. 0 focuses the left
					// player's playlist and stores 1; anything else focuses the file archive and
					// stores 0, so repeated presses alternate.
					if (mode == 0) {
						UMFocusTraversalPolicy.getInstance().setFocusTo(DualSoundPlayer.getInstance().getLeftPlayer().getPlaylist().getTable());
						prefs.setFocusTable(1);
					} else {
						UMFocusTraversalPolicy.getInstance().setFocusTo(FileArchivePanel.getInstance().getTable());
						prefs.setFocusTable(0);
					}
				}
			}
		};
		put(ActionConstants.ACTION_SPECIAL_SWITCH_FOCUS_TABLE, switchFocusTableAction);
	}

	private void _openOrCloseSelectedFileArchiveGroup() {
		Action openOrCloseAction = new MidiStrokeAction() {

			@Override
			public void performAction(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				if (value > data2CenterValue) {
					// Resets the directory/files mode to 0 before toggling the selected group.
					MidiPreferences_HerculesConsole.getInstance()
							.setDirFilesMode(0);
					openOrCloseSelectedFileArchiveGroup();
				}
			}
		};
		put(ActionConstants.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, openOrCloseAction);
	}

	@Override
	protected void _pitch() {
		Action pitchFaderAction = new MidiStrokeAction() {

			@Override
			public void performAction(MidiStroke ms, int playerID) {
				// The fader is changed on the Swing event thread, not on the thread that delivers
				// the stroke. The raw byte is passed together with data2CenterValue.
				UMSwingUtilities.invokeLater(
						new Runnable() {
							@Override
							public void run() {
								getSoundPlayerPanel(playerID).getPitchFader()
										.setMidiValue(ms.getData2(),
												data2CenterValue);
							}
						});
			}
		};
		put(ActionConstants.ACTION_SP_PITCH_FADER, pitchFaderAction);
	}

	@Override
	protected void _pitchFine() {
		Action pitchIncrementalAction = new MidiStrokeAction() {

			@Override
			public void performAction(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				// Values below the centre raise the pitch by one minor tick, and all others,
				// including 63 itself, lower it. Each stroke moves one tick, whatever the size of
				// the value.
				if (value < data2CenterValue) {
					UMSwingUtilities.invokeLater(
							new Runnable() {
								@Override
								public void run() {
									getSoundPlayerPanel(playerID).getPitchFader()
											.increaseValueByMinorTickSpacing();
								}
							});
				} else {
					UMSwingUtilities.invokeLater(
							new Runnable() {
								@Override
								public void run() {
									getSoundPlayerPanel(playerID).getPitchFader()
											.decreaseValueByMinorTickSpacing();
								}
							});
				}
			}
		};
		put(ActionConstants.ACTION_SP_PITCH_INCREMENTAL, pitchIncrementalAction);
	}

	private void _volumeOrPitch() {
		Action volumeOrPitchAction = new MidiStrokeAction() {

			@Override
			public void performAction(MidiStroke ms, int playerID) {
				MidiStrokeAction ac = null;
				if (MidiPreferences_HerculesConsole.getInstance()
						.isSwapPitchVolume()) {
					// The target action is looked up on every stroke, so toggling the swap
					// preference in the config dialog takes effect on the next knob turn. A
					// missing entry is ignored.
					ac = (MidiStrokeAction) getActionMap().get(
							ActionConstants.ACTION_SP_PITCH_INCREMENTAL);
				} else {
					ac = (MidiStrokeAction) getActionMap().get(
							ActionConstants.ACTION_MIXER_VOLUME_INCREMENTAL);
				}

				if (ac != null) {
					ac.performAction(ms, playerID);
				}
			}
		};
		put(ActionConstants.ACTION_HERCULES_VOLUME_KNOB, volumeOrPitchAction);
	}

	private void _volumeIncremental() {
		Action volumeIncrementalAction = new MidiStrokeAction() {

			@Override
			public void performAction(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				FaderVolume volume;
				// Player 1 uses mixer channel 1; every other playerID uses channel 2.
				if (playerID == 1) {
					volume = MixerPanel.getInstance().getChannelMixerPart1().getFaderVolume();
				} else {
					volume = MixerPanel.getInstance().getChannelMixerPart2().getFaderVolume();
				}

				if (volume == null) {
					return;
				}

				// Each stroke moves the volume a fixed 500. Raw values 0 to 63 raise it and 64 and
				// above lower it, so 1 adds 500 and 127 subtracts 500.
				if (value < 64) {
					volume.increaseValue(500D);
				} else {
					volume.increaseValue(-500D);
				}
			}
		};
		put(ActionConstants.ACTION_MIXER_VOLUME_INCREMENTAL, volumeIncrementalAction);
	}

	protected void _changeThreeButtonsMode() {

		Action threeButtonsModeAction = new MidiStrokeAction() {

			@Override
			public void performAction(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				// A zero value is ignored, so only non-zero strokes switch the mode.
				if (value == 0) {
					return;
				}
				// Mode 0 selects FX on the info panel and lights both FX LEDs; any other mode
				// selects EQ and turns them off. The cast requires the controller's info panel to
				// be a MidiInfoPanel_Hercules.
				if (threeButtonMode == 0) {
					((MidiInfoPanel_Hercules) (MidiControllerOldWay.getInstance()
							.getMidiInfoPanel()))
							.selectThreeButtonsModeFX();
					sendMidiOut(mo_p1_led_fx, true);
					sendMidiOut(mo_p2_led_fx, true);
				} else {
					((MidiInfoPanel_Hercules) (MidiControllerOldWay.getInstance()
							.getMidiInfoPanel()))
							.selectThreeButtonsModeEQ();
					sendMidiOut(mo_p1_led_fx, false);
					sendMidiOut(mo_p2_led_fx, false);
				}
			}
		};
		am.put(ActionConstants.ACTION_MIDI_CHANGE_THREE_BUTTONS_MODE, threeButtonsModeAction);
	}

	@Override
	protected void initListeners() {
		// These output strokes are assigned before super.initListeners() so that the call works
		// with the Hercules strokes.
		this.mo_p1_key = new MidiStroke(0, 176, 22);
		this.mo_p2_key = new MidiStroke(0, 176, 26);
		this.mo_p1_cue = new MidiStroke(0, 176, 9);
		this.mo_p2_cue = new MidiStroke(0, 176, 3);
		this.mo_p1_play = new MidiStroke(0, 176, 8);
		this.mo_p2_play = new MidiStroke(0, 176, 2);

		super.initListeners();

		channelMixerPart1 = MixerPanel.getInstance().getChannelMixerPart1();
		channelMixerPart2 = MixerPanel.getInstance().getChannelMixerPart2();

		// Mirrors the channel 1 mixer FX button onto two FX LED strokes, lit while the button
		// state is STATE_ON.
		MixerPanel.getInstance().getChannelMixerPart(1).getFxButton().addObservableButtonListener(new ButtonModeListener() {

					@Override
					public void buttonModeChanged(
							ObservableButton observableButton,
							ButtonMode buttonState) {
						sendMidiOut(new MidiStroke(1,176,15),buttonState.equals(ButtonMode.STATE_ON));

						sendMidiOut(new MidiStroke(0,176,15),buttonState.equals(ButtonMode.STATE_ON));
					}
				});

	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Only the vinyl-mode key is handled, and it sets both decks' vinyl outputs to the current
		// vinyl-mode value.
		if (evt.getKey().equals("sp.change_vinyl_mode")) {
			sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance()
					.isVinylMode());
			sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance()
					.isVinylMode());
		}
	}
}
