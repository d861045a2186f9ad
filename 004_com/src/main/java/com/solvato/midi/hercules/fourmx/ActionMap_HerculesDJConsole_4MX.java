/*
 * Maps a DJ console's MIDI messages to the application's sound players, mixer, file archive,
 * sampler and master volume, and drives the console's LEDs back from application state. Each
 * incoming control is handled by a MidiAction registered under a MidiActions key through put or
 * am.put in the overridden underscore methods. createDefaultActions adds the sampler, master and
 * pitch handlers after the base set. The outgoing LED messages are MidiStroke objects assigned in
 * initListeners, which must run before initLED reads them. Shared mutable state links the
 * handlers: consoleMode and jogwheelScrolling are switched by the file-archive focus buttons and
 * steer the jogwheel handlers, and one timestamp times every cue button hold.
 */
package com.solvato.midi.hercules.fourmx;

import com.solvato.action.ControlAction;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ButtonState;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiConstants;
import com.solvato.midi.MidiConstants2;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;

/**
 * Acts as a PlayerListener for deck events and a PreferenceChangeListener for preference changes;
 * this class's own handling of both only updates LEDs.
 */
public class ActionMap_HerculesDJConsole_4MX extends AbstractMidiMapping implements PlayerListener, PreferenceChangeListener {

	/**
	 * Time of the most recent press of any of the three cue buttons on either deck. A release
	 * compares against it to tell a hold of more than 500 ms, which deletes the cue, from a tap.
	 */
	private long startTimeCueButtonPressed;

	/**
	 * Lit by _pitch when deck 1's pitch fader sends data2 64 and cleared at any other position;
	 * the next line is the same for deck 2.
	 */
	public static final MidiStroke mo_p1_pitch_zero = new MidiStroke(0, MidiConstants2.MIDI_NOTE_ON,21);
	public static final MidiStroke mo_p2_pitch_zero = new MidiStroke(0, MidiConstants2.MIDI_NOTE_ON,53);
	
	/**
	 * True while a file-archive focus button is held. The jogwheel handlers then replace playerID
	 * with -1, so the jog scrolls the archive rather than a deck.
	 */
	private boolean jogwheelScrolling = false;
	/**
	 * Set true on each tree-focus press and cleared by the first jog turn during that hold. If it
	 * is still true at release, the selected archive group is opened or closed, so a tap toggles
	 * the group and a hold-and-turn only scrolls.
	 */
	private boolean expandOrCollapseTree = true;
	
	/**
	 * Registers for preference changes, sets the jog and button parameters read by the handlers,
	 * then builds the LED strokes and sends the initial LED state.
	 */
	public ActionMap_HerculesDJConsole_4MX(Receiver receiver, int playerID) {
		super(receiver, playerID);
		// Registering here means preferenceChange is called when the console preferences change.
		MidiPreferences_HerculesConsole.getInstance().addPreferencesChangeListener(this);
	
		this.rotaryMaxValue = 256;
		
		setJogwheelTouchable(true);
		
	
		setScratchSensitivityValue(1);
		
		this.calcJogwheelPitchingSpeedOffsetByTime = true;
		// 64 is the threshold these handlers compare data2 against. A value above it counts as a
		// press, and a value at or below it counts as a release; _changeFocus uses it to pick a
		// direction.
		this.data2CenterValue = 64;
		this.jogwheelDirectionValue = -1;
		this.jogwheelPitchingOffset= 0;
		
		// initListeners assigns mo_p1_key and the other strokes that initLED sends, so this order
		// must be kept.
		initListeners();
		initLED();
	}

	private void initLED() {
		setPitchTimeLED();

		refreshVinylLED();
	}

	/**
	 * Lights each deck's key LED to match whether that deck's key button is currently selected.
	 */
	private void setPitchTimeLED() {

		sendMidiOut(mo_p1_key, getSoundPlayerPanel1().getKeyButton().isSelected());
		sendMidiOut(mo_p2_key, getSoundPlayerPanel2().getKeyButton().isSelected());

	}

	/**
	 * Assigns every output stroke for this console and sets the unused ones to null. It then
	 * attaches listeners that keep LEDs in step with GUI state. The base class's listener setup
	 * runs last, after these strokes are in place.
	 */
	@Override
	protected void initListeners() {

		// For most pairs, deck 2's note is deck 1's note plus 32, for example 14 and 46 or 16 and
		// 48. enableFunctionKeyLED uses the same offset for the cue LEDs.
		mo_p1_play = new MidiStroke(0, 0x90, 14);
		mo_p2_play = new MidiStroke(0, 0x90, 46);

		mo_p1_cue = new MidiStroke(0, 0x90, 16);
		mo_p2_cue = new MidiStroke(0, 0x90, 48);

		mo_p1_encue = new MidiStroke(1, 0, 0x90, 13);
		mo_p2_encue = new MidiStroke(2, 0, 0x90, 45);

		mo_p1_pause = null;
		mo_p2_pause = null;

		mo_p1_pitchbend_up = new MidiStroke(0, 0x90, 30);
		mo_p2_pitchbend_up = new MidiStroke(0, 0x90, 68);

		mo_p1_pitchbend_down = new MidiStroke(0, 0x90, 29);
		mo_p2_pitchbend_down = new MidiStroke(0, 0x90, 67);

		mo_p1_pitch_reset = null;
		mo_p2_pitch_reset = null;

		mo_p1_loop_beat = null;
		mo_p2_loop_beat = null;

		mo_p1_loop_in = null;
		mo_p2_loop_in = null;

		mo_p1_loop_out = null;
		mo_p2_loop_out = null;

		mo_p1_loop_beat_led = null;
		mo_p2_loop_beat_led = null;

		mo_p1_sync = new MidiStroke(0, 0x90, 17);
		mo_p2_sync = new MidiStroke(0, 0x90, 49);

		mo_p1_key = new MidiStroke(0, 0x90, 22);
		mo_p2_key = new MidiStroke(0, 0x90, 54);

	
		mo_p1_knob_on = null;
		mo_p1_knob_off = null;
		mo_p2_knob_on = null;
		mo_p2_knob_off = null;

		mo_p1_source = null;
		mo_p2_source = null;

		mo_p1_mon = new MidiStroke(0, 0x90, 15);
		mo_p2_mon = new MidiStroke(0, 0x90, 47);

		mo_p1_isVinyl = new MidiStroke(0, 0x90, 61);
		mo_p2_isVinyl = null;

		mo_autoDJ = new MidiStroke(0, 0x90, 60);
		mo_next = new MidiStroke(0, 0x90, 45);
		
		mo_talkover = null;
		
		mo_samplePlayerButton_1 = new MidiStroke(0, 0x90, 1);
		mo_samplePlayerButton_2 = new MidiStroke(0, 0x90, 2);
		mo_samplePlayerButton_3 = new MidiStroke(0, 0x90, 3);
		mo_samplePlayerButton_4 = new MidiStroke(0, 0x90, 4);
		mo_samplePlayerButton_5 = new MidiStroke(0, 0x90, 5);
		mo_samplePlayerButton_6 = new MidiStroke(0, 0x90, 6);
		mo_samplePlayerButton_7 = new MidiStroke(0, 0x90, 33);
		mo_samplePlayerButton_8 = new MidiStroke(0, 0x90, 34);
		mo_samplePlayerButton_9 = new MidiStroke(0, 0x90, 35);
		mo_samplePlayerButton_10 = new MidiStroke(0, 0x90, 36);
		mo_samplePlayerButton_11 = new MidiStroke(0, 0x90, 37);
		mo_samplePlayerButton_12 = new MidiStroke(0, 0x90, 38);
		mo_samplePlayerButton_13 = null;
		mo_samplePlayerButton_14 = null;
		mo_samplePlayerButton_15 = null;
		mo_samplePlayerButton_16 = null;
		
		mo_killEQHigh1 = new MidiStroke(0, 0x90, 23);
		mo_killEQHigh2 = new MidiStroke(0, 0x90, 55);
	
		mo_killEQMid1 = new MidiStroke(0, 0x90, 24);
		mo_killEQMid2= new MidiStroke(0, 0x90, 56);
		
		mo_killEQLow1 = new MidiStroke(0, 0x90, 25);
		mo_killEQLow2 = new MidiStroke(0, 0x90, 57);

		// These loop strokes replace the nulls assigned above, so these later values are the ones
		// in effect.
		mo_p1_loop_in = new MidiStroke(0, 0x90, 7);
		mo_p1_loop_out = new MidiStroke(0, 0x90, 8);
		mo_p1_loop_beat = new MidiStroke(0, 0x90, 9);

		mo_p2_loop_in = new MidiStroke(0, 0x90, 39);
		mo_p2_loop_out = new MidiStroke(0, 0x90, 40);
		mo_p2_loop_beat = new MidiStroke(0, 0x90, 41);

		mo_folders = new MidiStroke(0, 0x90, 63);
		mo_files = new MidiStroke(0, 0x90, 62);

		// Keeps the folder and file LEDs opposite each other. The folders LED is lit while the
		// archive tree has focus, and the files LED is lit as soon as the tree loses focus.
		FileArchivePanel.getInstance().getGroupsTree().addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				sendMidiOut(mo_folders, true);
				sendMidiOut(mo_files, false);
			}

			@Override
			public void focusLost(FocusEvent e) {
				sendMidiOut(mo_files, true);
				sendMidiOut(mo_folders, false);
			}

		});

		// The kill LEDs are shared with the effect buttons: resonance drives the low LED, flanger
		// the high one and cutoff the mid one. Each listener sends only when the console is not in
		// EQ mode, so effect changes never overwrite the kill-button state that EQ mode shows.
		b_resonanceOnOff1 = MixerPanel.getInstance().getLeftChannel().getResonanceButton();
		if (mo_killEQLow1 != null) {
			b_resonanceOnOff1.addObservableButtonListener(new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false)
						sendMidiOut(mo_killEQLow1, buttonState.equals(ButtonState.STATE_ON));
				}
			});
		}

		b_resonanceOnOff2 = MixerPanel.getInstance().getRightChannel().getResonanceButton();
		if (mo_killEQLow2 != null) {
			b_resonanceOnOff2.addObservableButtonListener(new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false)
						sendMidiOut(mo_killEQLow2, buttonState.equals(ButtonState.STATE_ON));
				}
			});
		}
		
		b_flangerOnOff1 = MixerPanel.getInstance().getLeftChannel().getFlangerButton();
		if (mo_killEQHigh1 != null) {
			b_flangerOnOff1.addObservableButtonListener(new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false)
						sendMidiOut(mo_killEQHigh1, buttonState.equals(ButtonState.STATE_ON));
				}
			});
		}

		b_flangerOnOff2 = MixerPanel.getInstance().getRightChannel().getFlangerButton();
		if (mo_killEQHigh2 != null) {
			b_flangerOnOff2.addObservableButtonListener(new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false)
						sendMidiOut(mo_killEQHigh2, buttonState.equals(ButtonState.STATE_ON));
				}
			});
		}
		
		b_cutoffOnOff1 = MixerPanel.getInstance().getLeftChannel().getCutoffButton();
		if (mo_killEQMid1 != null) {
			b_cutoffOnOff1.addObservableButtonListener(new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false)
						sendMidiOut(mo_killEQMid1, buttonState.equals(ButtonState.STATE_ON));
				}
			});
		}

		b_cutoffOnOff2 = MixerPanel.getInstance().getRightChannel().getCutoffButton();
		if (mo_killEQMid2 != null) {
			b_cutoffOnOff2.addObservableButtonListener(new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false)
						sendMidiOut(mo_killEQMid2, buttonState.equals(ButtonState.STATE_ON));
				}
			});
		}

		
		super.initListeners();

	}
	
	/**
	 * Decodes a relative jog message. A data2 below 64 is that many steps one way, and 64 or above
	 * wraps to a negative count. Example: data2 3 gives 3, 127 gives -1 (-(128-127)), and 64 gives
	 * -64.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
		int value = 0;
		int data2 = ms.getData2();
		 
		if(data2 < 64)
			value = data2;
		else 
		    value = -1 * (128 - data2);
		
		
		return value;
	}

    /**
     * Handles jog rotation. The flags set by the archive focus buttons are applied before the
     * console mode is chosen.
     */
    @Override
    protected void _jogwheel() {
		put(MidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int value = getValueFromMidiStrokeForJogwheel(ms);
				
				// A jog turn while a focus button is held cancels the pending group toggle and
				// sends the step to the archive instead of a deck.
				if(jogwheelScrolling) {
					expandOrCollapseTree = false;
					playerID = -1;
				}
				
				// console mode 0: sound players, 1: file archive, 2: playlist
				if (consoleMode == 0) {
					// sp is null when no panel matches the id. b_play then stays null, and in
					// vinyl mode the turn scratches.
					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					ButtonPlay b_play = null;
					if (sp != null) {
						b_play = sp.getPlayButton();
					}

					// In vinyl mode a touched platter scratches. An untouched one scratches when
					// the deck has no play button or its play state is 2 or 0, and pitches in any
					// other state.
					if (SystemPreferences.getInstance().isVinylMode()) {
						
						if (isJogwheelTouchable() == true) {
							if (jogwheelPressed.get(playerID)) {
								jogwheelForScratching(playerID, value);
							} else {
								if (b_play == null || b_play.getState() == 2 || b_play.getState() == 0) {
									jogwheelForScratching(playerID, value);
								} else {
									jogwheelForPitching(playerID, value);
								}
							}
						} else {
							jogwheelForScratching(playerID, value);
						}
					} else {
						// Outside vinyl mode the jog frame-searches a deck that is inactive or
						// already in frame search. Otherwise it pitches, and that also covers a
						// null panel.
						if (sp!=null && (sp.isActive() == false || sp.getTrackState().isFrameSearch())) {
							jogwheelForFrameSearching(playerID, value);
						} else { 
							jogwheelForPitching(playerID, value);
						}
					}
				} else if (consoleMode == 1) {

						// Touch is off only around the archive step and switched back on right
						// after, so deck handling afterwards again sees a touchable jog.
						setJogwheelTouchable(false);
						jogwheelForFAMode(playerID, value);
						setJogwheelTouchable(true);
					

				} else if (consoleMode == 2) {
					setJogwheelTouchable(false);
					jogwheelForPlaylistMode(playerID, value);
					setJogwheelTouchable(true);
				}
				
				// Stores the current direction as the last one after every message, whatever the
				// mode.
				jogwheelLastDirection = currentJogwheelDirection;
				
			}

			});
	}


	@Override
	public void _jogwheelTouched() {
		// Touch on is ignored outside deck mode, so touching the jog while browsing leaves the
		// deck's touch handling untouched.
		put(MidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (consoleMode != 0) {
					return;
				}
				jogwheelTouched(playerID);
			}
		});
	}

	@Override
	public void _jogwheelDeTouched() {
		// Touch off is likewise ignored outside deck mode, matching the touch-on handler so the
		// two stay paired.
		put(MidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (consoleMode != 0) {
					return;
				}
				jogwheelDetouched(playerID);
			}
		});
	}

    /**
     * Same routing as _jogwheel, except that deck mode always pitches and a turn here does not
     * cancel the pending tree toggle.
     */
    @Override
    protected synchronized void _jogwheelForPitching() {
		put(MidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int value = getValueFromMidiStrokeForJogwheel(ms);
				
				if(jogwheelScrolling) {
					playerID = -1;
				}

				if (consoleMode == 0) {
					jogwheelForPitching(playerID, value);
					
				} else if (consoleMode == 1) {
					setJogwheelTouchable(false);
					jogwheelForFAMode(playerID, value);
					setJogwheelTouchable(true);

				} else if (consoleMode == 2) {
					setJogwheelTouchable(false);
					jogwheelForPlaylistMode(playerID, value);
					setJogwheelTouchable(true);
				}
			}
		});
	}

    //three buttons for each channel
    @Override
    protected void _threeButtons() {
    	// Toggles only on a press (data2 above 64) and ignores the release. threeButtonMode 0
    	// toggles the channel's high kill button and 1 toggles its flanger; any other value does
    	// nothing. playerID 1 is the left channel and any other id is the right one. The LED then
    	// shows the button's new selection.
    	Action eqHighKillAction = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				SoundPlayerToggleButton poti;
				int value = ms.getData2();
				if (playerID == 1) {
					if (threeButtonMode == 0) {//EQ
						poti = MixerPanel.getInstance().getLeftChannel().getHighKillButton();
						if (value > data2CenterValue) {
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQHigh1, poti.isSelected());
						}
						
					} else if (threeButtonMode == 1) { //FX
						poti = MixerPanel.getInstance().getLeftChannel().getFlangerButton();
						if (value > data2CenterValue) {
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQHigh1, poti.isSelected());
						}
					} 
					
				} else {
				
					if (threeButtonMode == 0) { //EQ
						poti = MixerPanel.getInstance().getRightChannel().getHighKillButton();
						if (value > data2CenterValue) {
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQHigh2, poti.isSelected());
						}
					} else if (threeButtonMode == 1) { //FX
						poti = MixerPanel.getInstance().getRightChannel().getFlangerButton();
						if (value > data2CenterValue) {
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQHigh2, poti.isSelected());
						}
					}
				}
			}
		};		
		am.put(MidiActions.ACTION_MIXER_EQ_HIGH_KILL, eqHighKillAction);
		
		
		// Mid key: toggles the mid kill button in EQ mode or the cutoff button in FX mode, with
		// the same press-only rule.
		Action eqMidKillAction = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				SoundPlayerToggleButton poti;
				int value = ms.getData2();
				if (playerID == 1) {
					if (threeButtonMode == 0) { //EQ
						poti = MixerPanel.getInstance().getLeftChannel().getMidKillButton();
						if (value > data2CenterValue) {
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQMid1, poti.isSelected());
						}
					} else if (threeButtonMode == 1) {//FX
						poti = MixerPanel.getInstance().getLeftChannel().getCutoffButton();
						if (value > data2CenterValue) {
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQMid1, poti.isSelected());
						} 
					}
				} else {//p2
					if (threeButtonMode == 0) {//EQ
						poti = MixerPanel.getInstance().getRightChannel().getMidKillButton();
						if (value > data2CenterValue) {
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQMid2, poti.isSelected());
						}
					} else if (threeButtonMode == 1) { //FX
						poti = MixerPanel.getInstance().getRightChannel().getCutoffButton();
						if (value > data2CenterValue) {
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQMid2, poti.isSelected());
						} 
					}
				}
			}
		};
		am.put(MidiActions.ACTION_MIXER_EQ_MID_KILL, eqMidKillAction);
		
		
		// Low key: toggles the low kill button in EQ mode or the resonance button in FX mode, with
		// the same press-only rule.
		Action eqLowKillAction = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				SoundPlayerToggleButton poti;
				int value = ms.getData2();
				if (playerID == 1) {
					if (threeButtonMode == 0) {//EQ
						poti = MixerPanel.getInstance().getLeftChannel().getLowKillButton();
						if (value > data2CenterValue) {
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQLow1, poti.isSelected());
						}
					} else if (threeButtonMode == 1) {//FX
						poti = MixerPanel.getInstance().getLeftChannel().getResonanceButton();
						if (value > data2CenterValue) {
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQLow1, poti.isSelected());
						} 
					}
				} else {//p2
					if (threeButtonMode == 0) {//EQ
						poti = MixerPanel.getInstance().getRightChannel().getLowKillButton();
						if (value > data2CenterValue) {
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQLow2, poti.isSelected());
						}
					} else if (threeButtonMode == 1) {//FX
						poti = MixerPanel.getInstance().getRightChannel().getResonanceButton();
						if (value > data2CenterValue) {
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQLow2, poti.isSelected());
						} 
					}
				}
			}
		};
		am.put(MidiActions.ACTION_MIXER_EQ_LOW_KILL, eqLowKillAction);

	}
    
    @Override
    protected void _setFocusToFATree() {
		// The focus move is queued with UMSwingUtilities.invokeLater, while the mode flags below
		// change immediately inside this handler.
		put(MidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
						  UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
					}
				});
				
				
				
				// A press (data2 at or above data2PressedValue) enters archive scrolling:
				// consoleMode becomes 1 and a group toggle is pending. A release restores the mode
				// stored in preferences and, if no jog turn cleared the flag, opens or closes the
				// selected group.
				if(ms.getData2() >= data2PressedValue) {
					expandOrCollapseTree = true;
					jogwheelScrolling = true;
					consoleMode = 1;
				} else {
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
					if(expandOrCollapseTree)
						openOrCloseSelectedFileArchiveGroup();
				}
							
			}
		});

    }
    
    
    @Override
    protected void _setFocusToFATable() {
		put(MidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						FileArchiveTable faTable = FileArchivePanel.getInstance().getTable();
						// A table that has rows but no selection gets its first row selected
						// before taking focus. An empty table is focused without a selection.
						if(faTable.getSelectedRow() < 0) {
							if(faTable.getRowCount() > 0)
								faTable.selectFirstRow();
						}
				
						UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);
					}
				});

				// Same press and release mode switch as the tree button, but without the group
				// toggle.
				if(ms.getData2() >= data2PressedValue) {
					jogwheelScrolling = true;
					consoleMode = 1;
				} else {
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
				}
			}
		});
    }
    
    @Override
    protected void _changeFocus() {
		put(MidiActions.ACTION_CHANGE_FOCUS, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				Component focusedcomponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
				
				// A data2 below 64 moves focus forward; 64 and above moves it backward.
				if(ms.getData2() < data2CenterValue) {
					focusedcomponent.transferFocus();
				} else {
					focusedcomponent.transferFocusBackward();
				}
				
			}});
    }


    @Override
    protected void createDefaultActions() {
    	// The base actions are created first, and the sampler, master and pitch handlers are put
    	// after them.
    	super.createDefaultActions();
		_sampler();
    	_master();
    	
    	_pitch();
    }

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		String key = evt.getKey();

		// The base class handles the key first; the console-specific LEDs are refreshed
		// afterwards.
		super.preferenceChange(evt);
		
		// going to vinyl mode
		if (key.equals("sp.change_vinyl_mode")) {
			// Both decks' vinyl LEDs follow the global vinyl mode setting.
			sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
			sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
		}
		
		// Each deck's three kill LEDs show either the kill buttons or the effect buttons.
		// Switching EQ/FX mode therefore resends all six LEDs from the set that is now shown.
		if(key.equals("change_eq_fx_mode")) {
			if(MidiPreferences_HerculesConsole.getInstance().isEqMode()) {
				sendMidiOut(mo_killEQHigh1, MixerPanel.getInstance().getLeftChannel().getHighKillButton().isSelected());
				sendMidiOut(mo_killEQMid1, MixerPanel.getInstance().getLeftChannel().getMidKillButton().isSelected());
				sendMidiOut(mo_killEQLow1, MixerPanel.getInstance().getLeftChannel().getLowKillButton().isSelected());
				
				sendMidiOut(mo_killEQHigh2, MixerPanel.getInstance().getRightChannel().getHighKillButton().isSelected());
				sendMidiOut(mo_killEQMid2, MixerPanel.getInstance().getRightChannel().getMidKillButton().isSelected());
				sendMidiOut(mo_killEQLow2, MixerPanel.getInstance().getRightChannel().getLowKillButton().isSelected());
				
			} else {
				sendMidiOut(mo_killEQHigh1, MixerPanel.getInstance().getLeftChannel().getFlangerButton().isSelected());
				sendMidiOut(mo_killEQMid1, MixerPanel.getInstance().getLeftChannel().getCutoffButton().isSelected());
				sendMidiOut(mo_killEQLow1, MixerPanel.getInstance().getLeftChannel().getResonanceButton().isSelected());
				
				sendMidiOut(mo_killEQHigh2, MixerPanel.getInstance().getRightChannel().getFlangerButton().isSelected());
				sendMidiOut(mo_killEQMid2, MixerPanel.getInstance().getRightChannel().getCutoffButton().isSelected());
				sendMidiOut(mo_killEQLow2, MixerPanel.getInstance().getRightChannel().getResonanceButton().isSelected());
			}			
		}

	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		// Events without a panel are ignored; the panel's deck index chooses which LEDs change.
		SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
		if (sp == null) return;

		int playerID = sp.getDeckIndex();

		// Types 0, 11 and 14 refresh the cue LEDs. Type 11, which _deleteCuePoint fires, also sets
		// the deck's encue LED from the cue offset: lit above 0, off at 0 or -1.
		switch (solvaToEvent.getType()) {
		case 0:
			showCuePointsForActualSoundFile(playerID);
			break;
		case 11:
			if (solvaToEvent.getSoundPlayerPanel().getTrackState().getCueOffset() <= 0) {
				// Deck index 1 uses deck 1's stroke; any other index uses deck 2's.
				if (solvaToEvent.getSoundPlayerPanel().getDeckIndex() == 1) {
					sendMidiOut(mo_p1_encue, false);
				} else {
					sendMidiOut(mo_p2_encue, false);
				}
			 } else 
			 { 
					if (solvaToEvent.getSoundPlayerPanel().getDeckIndex() == 1) {
						sendMidiOut(mo_p1_encue, true);
					} else {
						sendMidiOut(mo_p2_encue, true);
					}
			 }
			showCuePointsForActualSoundFile(playerID);
			break;
		case 14:
			showCuePointsForActualSoundFile(playerID);
			break;
		}
		
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		
	}
	
	// --------------------------CUEPOINTS------------------------------------------
	public void showCuePointsForActualSoundFile(int playerID) {
		// Turns all three cue LEDs off first so cues from a previously loaded file do not stay
		// lit. It then lights key n+1 for each stored cue n whose position is above 0. With no
		// file or no cue map, the LEDs stay off.
		enableFunctionKeyLED(playerID, 1, false);
		enableFunctionKeyLED(playerID, 2, false);
		enableFunctionKeyLED(playerID, 3, false);

		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.getArchiveFile();

		if (faf == null)
			return;

		HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
		if (cuePoints == null)
			return;

		for (Integer cueNo : cuePoints.keySet()) {
			if (cuePoints.get(cueNo) > 0) {
				enableFunctionKeyLED(playerID, cueNo+1, true);
			}
		}
	}

	/**
	 * The note for key n is 9 + n, plus 32 for deck 2; any other player id uses deck 1's notes.
	 * Velocity 127 lights the LED and 0 clears it. Example: deck 2, key 3 gives note 9 + 3 + 32 =
	 * 44 with velocity 127.
	 */
	private void enableFunctionKeyLED(int playerID, int functionKeyNo, boolean enable) {
		MidiStroke ms = new MidiStroke();
		int v1 = 9 + functionKeyNo;
		int deltaPlayer = 16*2;
		if (playerID == 2)
			v1 += deltaPlayer;

		int v2 = 0;
		if (enable)
			v2 = 127;
		

		ms.setMidiValues(0, MidiConstants.NOTE_ON.command, v1, v2);
		sendMidiOut(ms);
	}

    /**
     * On press (data2 above 64) each cue button records the time and loads or saves its cue. On
     * release, a hold longer than 500 ms deletes the cue, so a long press first stores or jumps
     * and then clears the cue. Example: pressing at 1000 ms and releasing at 1700 ms gives 700 >
     * 500 and deletes; releasing at 1300 ms keeps the cue.
     */
    @Override
    protected void _loadCuePoint() {
    	Action action = null;
    	
    	action = new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	
            	if(ms.getData2() > data2CenterValue) {
            		startTimeCueButtonPressed = System.currentTimeMillis();
            		_loadOrSaveCuePoint(playerID, 0);
            	}
            	else {
            		if(System.currentTimeMillis() - startTimeCueButtonPressed > 500)
            			_deleteCuePoint(playerID, 0);
            	}
              
            }
        };
		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_1, action);
    		
    	// Second cue button, index 1; it has the same press and release timing as the first.
    	action = new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	if(ms.getData2() > data2CenterValue) {
            		startTimeCueButtonPressed = System.currentTimeMillis();
            		_loadOrSaveCuePoint(playerID, 1);
            	}
            	else {
            		if(System.currentTimeMillis() - startTimeCueButtonPressed > 500)
            			_deleteCuePoint(playerID, 1);
            	}
            }
        };
		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_2, action);

    	// Third cue button, index 2; it has the same press and release timing as the first.
    	action = new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	if(ms.getData2() > data2CenterValue) {
            		startTimeCueButtonPressed = System.currentTimeMillis();
            		_loadOrSaveCuePoint(playerID, 2);
            	}
            	else {
            		if(System.currentTimeMillis() - startTimeCueButtonPressed > 500)
            			_deleteCuePoint(playerID, 2);
            	}
            }
        };
		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_3, action);

    }
    
    /**
     * Clears the deck's cue offset to -1 and writes -1 for this cue to the archive. The offset is
     * cleared even when the archive write returns false. Only a true result fires a type 11 event,
     * which playerStateChanged handles by turning the encue LED off and redrawing the cue LEDs.
     */
    private void _deleteCuePoint(int playerID, int cuePointNo) {
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.getArchiveFile();

		if (faf == null)
			return;
		
		sp.getTrackState().setCueOffset(-1);
		if(FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1)) {
			SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp, 11, faf));
		}
    }

    /**
     * A cue that is missing or stored at 0 or below is saved from the current position; a positive
     * one is jumped to. Either way the key's LED is lit. With no file or no cue map, the method
     * returns before making any change.
     */
    private void _loadOrSaveCuePoint(int playerID, int cuePointNo) {
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.getArchiveFile();

		if (faf == null)
			return;

		HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
		if (cuePoints == null)
			return;

		if (cuePoints.get(cuePointNo) == null || cuePoints.get(cuePointNo) <= 0) {
			// no cuePoint exists -> set
			getSoundPlayerPanel(playerID).storeCue(cuePointNo);
		} else {
			// cuePoint exists -> load
			sp.jumpToCue(cuePointNo);
		}
		enableFunctionKeyLED(playerID, cuePointNo+1, true);
    }
//--------------------------CUEPOINTS END ------------------------------------------
//--------------------------SAMPLER ------------------------------------------

	@Override
	public void _sampler() {
    	// Each slot on/off message looks up the matching Action in UMInputMap's ActionMap and
    	// calls it with a null event. The console therefore runs the same Action that the input
    	// map binds.
    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId);
            	action.actionPerformed(null);
            }
        });
    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionId);
            	action.actionPerformed(null);
            }
        });

    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionId);
            	action.actionPerformed(null);
            }
        });
    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionId);
            	action.actionPerformed(null);
            }
        });

    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionId);
            	action.actionPerformed(null);
            }
        });
    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionId);
            	action.actionPerformed(null);
            }
        });

    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionId);
            	action.actionPerformed(null);
            }
        });
    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionId);
            	action.actionPerformed(null);
            }
        });

    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_ON.actionId);
            	action.actionPerformed(null);
            }
        });
    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionId);
            	action.actionPerformed(null);
            }
        });

    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_ON.actionId);
            	action.actionPerformed(null);
            }
        });
    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionId);
            	action.actionPerformed(null);
            }
        });

    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_ON.actionId);
            	action.actionPerformed(null);
            }
        });
    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionId);
            	action.actionPerformed(null);
            }
        });

    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_ON.actionId);
            	action.actionPerformed(null);
            }
        });
    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionId);
            	action.actionPerformed(null);
            }
        });

    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_ON.actionId);
            	action.actionPerformed(null);
            }
        });
    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionId);
            	action.actionPerformed(null);
            }
        });

    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_ON.actionId);
            	action.actionPerformed(null);
            }
        });
    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionId);
            	action.actionPerformed(null);
            }
        });

    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_ON.actionId);
            	action.actionPerformed(null);
            }
        });
    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionId);
            	action.actionPerformed(null);
            }
        });

    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_ON.actionId);
            	action.actionPerformed(null);
            }
        });
    	put(MidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionId);
            	action.actionPerformed(null);
            }
        });
    	
    	// Scales data2 to the fader's range, multiplying before the integer division to keep
    	// precision. Example: data2 64, fader maximum 100 and data2MaxValue 127 give 6400 / 127 =
    	// 50.
    	put(MidiActions.ACTION_SAMPLEPLAYER_VOLUME, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	SamplePlayerVolumeFader fader = WidgetManager.getInstance().getSamplePlayerWidget().getSamplePlayerPanel().getVolumeFader();
            	int value = (ms.getData2() * fader.getMaximum()) / data2MaxValue;
            	fader.setValue(value, false);
            }
        });
    }
//--------------------------SAMPLER END------------------------------------------
    
    private void _master() {
    	// Passes data2 straight to the master setVolume without any scaling.
    	put(MidiActions.ACTION_MIXER_MASTER_VOLUME, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	MasterEffectsPanel.getInstance().getVolumeGainPanel().getVolumeFader().setVolume(ms.getData2());
            }
        });

    }
    
    @Override
    protected void _pitch() {
    	// The fader's data2 goes to setPitch unscaled. The pitch-zero LED is lit exactly at 64 and
    	// cleared at every other value. Player ids other than 1 and 2 change the pitch but no LED.
    	Action up = new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
            	int value = ms.getData2();
            	getSoundPlayerPanel(playerID).getPitchControl().setPitch(value, true);
            	if(playerID == 1)
            		sendMidiOut(mo_p1_pitch_zero, value==64);
            	else if(playerID == 2)
            		sendMidiOut(mo_p2_pitch_zero, value==64);
            }
        };
        put(MidiActions.ACTION_SP_PITCH_FADER, up);
		
	}
}
