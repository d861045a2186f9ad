/*
 * Translates MIDI messages from a Hercules DJ Console 4MX into deck, mixer, sampler, file-archive
 * and focus actions, and lights the console's LEDs by sending MIDI note messages back out. The
 * constructor sets the jogwheel decoding fields, then initListeners assigns every LED output
 * stroke and attaches GUI listeners that mirror button states onto those LEDs, and only then does
 * initLED push the first LED states. Each overridden underscore method builds anonymous
 * MidiStrokeAction handlers and registers them under a MidiActionIds key. Several handlers share
 * mutable fields: the browse buttons set consoleMode, jogwheelScrolling and expandOrCollapseTree,
 * and the jogwheel handlers read them to decide whether the wheel drives a deck or the file
 * browser. preferenceChange and playerStateChanged resend LED states when the EQ/FX mode, the
 * vinyl mode or a deck's cue points change.
 */
package com.solvato.midi.hercules.fourmx;

import com.solvato.target.Action2;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiCommand;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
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
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Map;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.Action;

/**
 * Class to handle Midi Input for the Console 4MX.
 * <p>
 * Assumed Jog-Wheel Midi features in this Class:
 * <ul>
 *   <li> Touch Sensitive: YES
 * </ul>
 */
public class ActionMap_HerculesDJConsole_4MX extends AbstractMidiController implements PlayerListener, PreferenceChangeListener {

	
	/**
	 * LED strokes for the "pitch at zero" indicators, notes 21 and 53; _pitch lights them only
	 * while the matching pitch fader sends exactly 64.
	 */
	public final static MidiStroke mo_p1_pitch_zero = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 21);
	public final static MidiStroke mo_p2_pitch_zero = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 53);
	
	
	/**
	 * True only while a browse button (tree or table focus) is held down; both jogwheel handlers
	 * then pass playerID -1 so the wheel scrolls the browser and no deck pitches or scratches.
	 */
	boolean jogwheelScrolling = false;
	/**
	 * Reset to true on each tree-button press and cleared by _jogwheel if the wheel turns during
	 * that hold; on release the tree group is toggled only if it is still true, so a plain press
	 * and release expands or collapses while press-and-scroll does not.
	 */
	boolean expandOrCollapseTree = true;
	
	
	public ActionMap_HerculesDJConsole_4MX(Receiver midiOutReceiver, int midiControllerID) {
		super(midiOutReceiver, midiControllerID);
		
		
		// Registers this object for the console preference events that preferenceChange handles,
		// including the EQ/FX mode switch.
		MidiPreferences_HerculesConsole.getInstance().addPreferencesChangeListener(this);
		
		
		// These inherited jogwheel settings are assigned before initListeners and initLED run, so
		// everything those calls reach already sees this console's values.
		rotaryMaxValue = 256d;
		
		
		setJogwheelTouchable(true);
		setScratchSensitivityValue(1);
		
		calcJogwheelPitchingSpeedOffsetByTime = true;
		
		// 64 is the midpoint of the 0..127 data2 range; it serves as the press threshold for
		// buttons (value > 64 counts as pressed) and as the forward/backward split in
		// _changeFocus.
		data2CenterValue = 64;
		jogwheelDirectionValue = -1;
		jogwheelPitchingOffset = 0;
		
		// initLED sends on mo_p1_key and mo_p2_key, which initListeners assigns, so initListeners
		// has to come first.
		initListeners();
		
		initLED();
	}
	
	

	/**
	 * Brings the LEDs in line with the GUI state at startup: the key LEDs follow the pitch switch
	 * buttons and the vinyl LED is refreshed.
	 */
	private void initLED() {
		setPitchTimeLED();
		refreshVinylLED();
	}
	
	
	/**
	 * Lights the key LED of deck 1 (note 22) and deck 2 (note 54) exactly when that deck's pitch
	 * switch button is selected.
	 */
	private void setPitchTimeLED() {
		SoundPlayerPanel sp1 = getSoundPlayerPanel1(); 
		sendMidiOut(mo_p1_key, sp1.buttonPitchSwitch.isSelected());
		SoundPlayerPanel sp2 = getSoundPlayerPanel2(); 
		sendMidiOut(mo_p2_key, sp2.buttonPitchSwitch.isSelected());
	}


	/**
	 * Assigns every LED output stroke for this console, leaving a stroke null where it is not set,
	 * then attaches the GUI listeners that drive these LEDs, and calls the superclass last, once
	 * all strokes are in place.
	 */
	@Override
	public void initListeners() {

		mo_p1_play = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 14);
		mo_p2_play = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 46);
		
		mo_p1_cue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 16);
		mo_p2_cue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 48);
		
		mo_p1_encue = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 13);
		mo_p2_encue = new MidiStroke(2, 0, MidiKeymap.MIDI_NOTE_ON, 45);
		mo_p1_pause = null;
		mo_p2_pause = null;
		
		mo_p1_pitchbend_up = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 30);
		mo_p2_pitchbend_up = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 68);
		mo_p1_pitchbend_down = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 29);
		mo_p2_pitchbend_down = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 67);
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
		
		mo_p1_sync = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 17);
		mo_p2_sync = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 49);
		
		mo_p1_key = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 22);
		mo_p2_key = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 54);
		mo_p1_knob_on = null;
		mo_p1_knob_off = null;
		mo_p2_knob_on = null;
		mo_p2_knob_off = null;
		
		mo_p1_source = null;
		mo_p2_source = null;
		
		mo_p1_mon = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 15);
		mo_p2_mon =  new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 47);
		
		mo_p1_isVinyl = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 61);
		mo_p2_isVinyl = null;

		mo_autoDJ = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 60);
		mo_next = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 45);
		mo_talkover = null;
		
		mo_samplePlayerButton_1  = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 1);
		mo_samplePlayerButton_2  = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 2);
		mo_samplePlayerButton_3  = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 3);
		mo_samplePlayerButton_4  = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 4);
		mo_samplePlayerButton_5  = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 5);
		mo_samplePlayerButton_6  = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 6);
		mo_samplePlayerButton_7  = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 33);
		mo_samplePlayerButton_8  = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 34);
		mo_samplePlayerButton_9  = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 35);
		mo_samplePlayerButton_10 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 36);
		mo_samplePlayerButton_11 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 37);
		mo_samplePlayerButton_12 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 38);
		mo_samplePlayerButton_13 = null;
		mo_samplePlayerButton_14 = null;
		mo_samplePlayerButton_15 = null;
		mo_samplePlayerButton_16 = null;
		
		mo_killEQHigh1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 23);
		mo_killEQHigh2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 55);
		mo_killEQMid1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 24);
		mo_killEQMid2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 56);
		mo_killEQLow1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 25);
		mo_killEQLow2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 57);
		
		
		// These loop strokes replace the null values assigned to the same fields a few lines
		// above, because they run later in the method.
		mo_p1_loop_in  = new MidiStroke(0, ShortMessage.NOTE_ON, 7);
		mo_p1_loop_out = new MidiStroke(0, ShortMessage.NOTE_ON, 8);
		mo_p1_loop_beat = new MidiStroke(0, ShortMessage.NOTE_ON, 9);
		mo_p2_loop_in  = new MidiStroke(0, ShortMessage.NOTE_ON, 39);
		mo_p2_loop_out = new MidiStroke(0, ShortMessage.NOTE_ON, 40);
		mo_p2_loop_beat = new MidiStroke(0, ShortMessage.NOTE_ON, 41);

		
		// Folder and file LEDs (notes 63 and 62) are switched as a pair on every focus change of
		// the groups tree: gaining focus lights folders and darkens files, losing focus does the
		// reverse.
		mo_folders = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 63);
		mo_files   = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 62);
		FileArchivePanel.getInstance().getGroupsTree().addFocusListener(new FocusListener() {
			@Override
			public final void focusGained(FocusEvent e) {
				sendMidiOut(mo_folders, true);
				sendMidiOut(mo_files, false);
			}
			@Override
			public final void focusLost(FocusEvent e) {
				sendMidiOut(mo_files, true);
				sendMidiOut(mo_folders, false);
			}
		});
		
		
		// In FX mode (isEqMode false) the low-kill LED of deck 1 mirrors the resonance on/off
		// button; in EQ mode the listener sends nothing, because that LED then shows the kill
		// button. The null check is always true here, since mo_killEQLow1 was assigned just above.
		b_resonanceOnOff1 = MixerPanel.getInstance().mixerPlayer1.getResonanceOnOffButton();
		if (mo_killEQLow1 != null) {
			b_resonanceOnOff1.addObservableButtonListener(new ObservableButtonListener() { 
				@Override
				public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false) {
						sendMidiOut(mo_killEQLow1, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
					}
				}
			});
		}
		
		
		b_resonanceOnOff2 = MixerPanel.getInstance().mixerPlayer2.getResonanceOnOffButton();
		if (mo_killEQLow2 != null) {
			b_resonanceOnOff2.addObservableButtonListener(new ObservableButtonListener() { 
				@Override
				public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false) {
						sendMidiOut(mo_killEQLow2, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
					}
				}
			});
		}
		
		
		// Flanger maps to the high-kill LED, cutoff to the mid LED and resonance to the low LED,
		// the same pairing used by _threeButtons in mode 1 and by the FX branch of
		// preferenceChange.
		b_flangerOnOff1 = MixerPanel.getInstance().mixerPlayer1.getFlangerOnOffButton();
		if (mo_killEQHigh1 != null) {
			b_flangerOnOff1.addObservableButtonListener(new ObservableButtonListener() { 
				@Override
				public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false) {
						sendMidiOut(mo_killEQHigh1, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
					}
				}
			});
		}
		
		
		b_flangerOnOff2 = MixerPanel.getInstance().mixerPlayer2.getFlangerOnOffButton();
		if (mo_killEQHigh2 != null) {
			b_flangerOnOff2.addObservableButtonListener(new ObservableButtonListener() { 
				@Override
				public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false) {
						sendMidiOut(mo_killEQHigh2, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
					}
				}
			});
		}
		
		
		b_cutoffOnOff1 = MixerPanel.getInstance().mixerPlayer1.getCutoffOnOffButton();
		if (mo_killEQMid1 != null) {
			b_cutoffOnOff1.addObservableButtonListener(new ObservableButtonListener() { 
				@Override
				public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false) {
						sendMidiOut(mo_killEQMid1, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
					}
				}
			});
		}
		
		
		b_cutoffOnOff2 = MixerPanel.getInstance().mixerPlayer2.getCutoffOnOffButton();
		if (mo_killEQMid2 != null) {
			b_cutoffOnOff2.addObservableButtonListener(new ObservableButtonListener() { 
				@Override
				public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
					if (MidiPreferences_HerculesConsole.getInstance().isEqMode() == false) {
						sendMidiOut(mo_killEQMid2, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
					}
				}
			});
		}
		
		
		super.initListeners();

	}
	
	
	/**
	 * Decodes the relative jogwheel byte as a signed 7-bit value: 0..63 are positive steps and
	 * 64..127 map to -64..-1. Example: data2 3 gives +3, data2 125 gives -(128-125) = -3, data2 64
	 * gives -64.
	 */
	int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
		
		int data2 = ms.getData2();
		int value;
		if (data2 < 64) {
			value = data2;
		}
		else {
			value = -1 * (128 - data2);
		}
		return value;
	}


	@Override
	public void _jogwheel() {
			
		Action jogwheelAction = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int midiPlayerID) {

				// relative jogwheel movement
				int value = getValueFromMidiStrokeForJogwheel(ms);
				int playerID = midiPlayerID;
				
				
				// if tree or table has focus then don't change value for player
				if (jogwheelScrolling) {
					expandOrCollapseTree = false;
					playerID = -1; // otherwise the tree scrolls and the player pitches
				}				
				

				if (consoleMode == 0) {			
					
					
					// sp can be null, for example when playerID is -1; b_play then stays null, and
					// in vinyl mode that alone forces scratching.
					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					
					ButtonPlay b_play = null;
					if (sp != null) {
						b_play = sp.buttonPlay;
					}					
					
					if (SystemPreferences.getInstance().isVinylMode()) {
						// vinyl mode -> simulate vinyl
						// user touches jogwheel or not or switches to scratching-mode/pitch-mode
						if (isJogwheelTouchable()) {
							// user can touch jogwheel -> we can distinguish between scratching and pitching
							if (jogwheelPressed.get(playerID) == true || b_play == null || b_play.buttonMode == 2) {
								jogwheelForScratching(playerID, value);
							}
							else {
								// scratching or pitchbending
								if (b_play != null && b_play.buttonMode == 0) {
									jogwheelForScratching(playerID, value);
								} else {
									jogwheelForPitching(playerID, value);
								}
							}
						}
						else {
							// user can't touch jogwheel -> we can not distinguish between scratching and pitching
							jogwheelForScratching(playerID, value);
						}						
					}
					else {
						// normal mode without vinyl
						// user only turns jogwheel -> maybe pitching or frame searching
						if (sp != null) {
							// Without vinyl mode a deck that is playing, and not already frame
							// searching, is pitched; a stopped or frame-searching deck moves its
							// play position by frame search instead.
							if (sp.player.isPlaying() && !sp.player.isFrameSearching()) {
								jogwheelForPitching(playerID, value);
							}
							else {
								jogwheelForFrameSearching(playerID, value);
							}
						}
						else {
							jogwheelForPitching(playerID, value);
						}
					}
				}
				else if (consoleMode == 1) {
					// maybe file list in focus
					setJogwheelTouchable(false);
					jogwheelForFAMode(playerID, value);
					setJogwheelTouchable(true);
				}
				else if (consoleMode == 2) {
					// maybe playlist node must be set
					setJogwheelTouchable(false);
					jogwheelForPlaylistMode(playerID, value);
					setJogwheelTouchable(true);
				}

				// Only this handler records the wheel direction for the next tick;
				// _jogwheelForPitching does not update it.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		};
		put(MidiActionIds.ACTION_SP_JOGWHEEL, jogwheelAction);
	}


	@Override
	public void _jogwheelTouched() {
		
		Action jogwheelTouchedAction = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				
				if (consoleMode != 0) return;

				jogwheelTouched(playerID);
			}
		};
		put(MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON, jogwheelTouchedAction);
	}


	@Override
	public void _jogwheelDeTouched() {
		
		Action jogwheelDeTouchedAction = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				
				if (consoleMode != 0) return;
				
				jogwheelDetouched(playerID);
			}
		};
		put(MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF, jogwheelDeTouchedAction);
	}


	@Override
	public synchronized void _jogwheelForPitching() {

		Action jogwheelAction = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int midiPlayerID) {
				
				// relative jogwheel movement
				int value = getValueFromMidiStrokeForJogwheel(ms);
				int playerID = midiPlayerID;
				
				
				// if tree or table has focus then don't change value for player
				if (jogwheelScrolling) {
					playerID = -1; // otherwise the tree scrolls and the player pitches
				}				

				
				if (consoleMode == 0) {
					jogwheelForPitching(playerID, value);
				}
				else if (consoleMode == 1) {
					// file list in focus
					setJogwheelTouchable(false);
					jogwheelForFAMode(playerID, value);
					setJogwheelTouchable(true);
				}
				else if (consoleMode == 2) {
					// playlist node must be set
					setJogwheelTouchable(false);
					jogwheelForPlaylistMode(playerID, value);
					setJogwheelTouchable(true);
				}
			}
		};
		put(MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND, jogwheelAction);
	}
	

	/**
	 * Each of the three kill buttons toggles a mixer button only on press (data2 > 64, e.g. 127)
	 * and ignores the release (e.g. 0). playerID 1 selects deck 1 and any other ID deck 2;
	 * threeButtonMode 0 toggles the kill button, mode 1 the matching effect button, and other
	 * modes do nothing. The LED is then set to the button's new selected state.
	 */
	@Override
	public void _threeButtons() {

		Action act_highKill = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				SoundPlayerToggleButton b = null;
				MixerPanel mx = MixerPanel.getInstance();

				if (playerID == 1) {
					if (threeButtonMode == 0) {
						b = mx.mixerPlayer1.getKillHighButton();
						if (value > data2CenterValue) { 
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQHigh1, b.isSelected());
						}
					} else if (threeButtonMode == 1) {
						b = mx.mixerPlayer1.getFlangerOnOffButton();
						if (value > data2CenterValue) { 
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQHigh1, b.isSelected());
						}
					}
				} else {
					if (threeButtonMode == 0) {
						b = mx.mixerPlayer2.getKillHighButton();
						if (value > data2CenterValue) { 
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQHigh2, b.isSelected());
						}
					} else if (threeButtonMode == 1) {
						b = mx.mixerPlayer2.getFlangerOnOffButton();
						if (value > data2CenterValue) { 
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQHigh2, b.isSelected());
						}
					}
				}
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, act_highKill);

		Action act_midKill = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				SoundPlayerToggleButton b = null;
				MixerPanel mx = MixerPanel.getInstance();

				if (playerID == 1) {
					if (threeButtonMode == 0) {
						b = mx.mixerPlayer1.getKillMidButton();
						if (value > data2CenterValue) { 
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQMid1, b.isSelected());
						}
					} else if (threeButtonMode == 1) {
						b = mx.mixerPlayer1.getCutoffOnOffButton();
						if (value > data2CenterValue) { 
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQMid1, b.isSelected());
						}
					}
				} else {
					if (threeButtonMode == 0) {
						b = mx.mixerPlayer2.getKillMidButton();
						if (value > data2CenterValue) { 
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQMid2, b.isSelected());
						}
					} else if (threeButtonMode == 1) {
						b = mx.mixerPlayer2.getCutoffOnOffButton();
						if (value > data2CenterValue) { 
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQMid2, b.isSelected());
						}
					}
				}
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, act_midKill);

		Action act_lowKill = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				SoundPlayerToggleButton b = null;
				MixerPanel mx = MixerPanel.getInstance();

				if (playerID == 1) {
					if (threeButtonMode == 0) {
						b = mx.mixerPlayer1.getKillLowButton();
						if (value > data2CenterValue) { 
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQLow1, b.isSelected());
						}
					} else if (threeButtonMode == 1) {
						b = mx.mixerPlayer1.getResonanceOnOffButton();
						if (value > data2CenterValue) { 
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQLow1, b.isSelected());
						}
					}
				} else {
					if (threeButtonMode == 0) {
						b = mx.mixerPlayer2.getKillLowButton();
						if (value > data2CenterValue) { 
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQLow2, b.isSelected());
						}
					} else if (threeButtonMode == 1) {
						b = mx.mixerPlayer2.getResonanceOnOffButton();
						if (value > data2CenterValue) { 
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQLow2, b.isSelected());
						}
					}
				}
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, act_lowKill);
	}


	/**
	 * Moves focus to the folder tree, deferred to the Swing event thread by invokeLater, while the
	 * mode fields change at once. Press puts the console into browse mode 1 and arms the
	 * expand/collapse toggle; release restores the mode from the console preferences and toggles
	 * the selected group only if the wheel was not turned in between.
	 */
	@Override
	public void _setFocusToFATree() {
		Action act = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public final void run() {
						FileArchiveGroupsTree faGroupTree = FileArchivePanel.getInstance().getGroupsTree();
						UMFocusTraversalPolicy.getInstance().setFocusTo(faGroupTree);
					}
				});
				
				if (ms.getData2() >= data2PressedValue) {
					expandOrCollapseTree = true;
					jogwheelScrolling = true; 
					consoleMode = 1;
				}
				else {
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
					
					// collapse or expand the selected FileArchiveGroup on button pressed without jogwheel scrolling 
					if (expandOrCollapseTree) {
						openOrCloseSelectedFileArchiveGroup();
					}
				}
			}
		};
		put(MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATREE, act);
	}


	@Override
	public void _setFocusToFATable() {
		Action act = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public final void run() {
						FileArchivePanel filePanel = FileArchivePanel.getInstance();
						FileArchiveTablePanel faTablePanel = filePanel.getTablePanel();
						FileArchiveTable faTable = faTablePanel.getTable();
						
						// If the table has rows but none is selected, the first row is selected
						// before focusing, so jogwheel browsing has a row to start from.
						if (((UMJTable) faTable).getSelectedRow() < 0 && faTable.getRowCount() > 0) {
							((UMJTable) faTable).selectFirstRow();
						}

						UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);
					}
				});
				
				// Press enters browse mode 1 and routes the wheel to the browser; release restores
				// the preferred console mode. Unlike the tree button, this one never expands or
				// collapses anything.
				if (ms.getData2() >= data2PressedValue) {
					jogwheelScrolling = true;
					consoleMode = 1;
				}
				else {
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
				}
					
			}
		};
		put(MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATABLE, act);
	}


	/**
	 * Steps focus through the traversal cycle from the component the focus policy reports: data2
	 * below 64 (e.g. 1) moves forward, 64 and above (e.g. 127) moves backward.
	 */
	@Override
	public void _changeFocus() {
		
        Action act = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int v) {
            	Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
            	
            	if (ms.getData2() < data2CenterValue) {
            		// value < 64 -> go +1 element to the right in the focus traversal cycle
                	focusedComponent.transferFocus();
            	} else {
            		// x < 128 -> go -1 element left in the cycle
                	focusedComponent.transferFocusBackward();
            	}
            }
        };
        put(MidiActionIds.ACTION_CHANGE_FOCUS, act);
	}
	
	
	
	/**
	 * Adds the sampler, master volume and pitch fader actions after the superclass has created its
	 * default actions.
	 */
	@Override
	public void createDefaultActions() {
		super.createDefaultActions();
		
		_sampler();
		_master();
		_pitch();
	}
	
	
	/**
	 * The superclass handles the event first. On a vinyl mode change both vinyl LEDs are resent;
	 * on an EQ/FX mode change all six kill LEDs are rewritten from either the kill buttons (EQ
	 * mode) or the flanger, cutoff and resonance buttons (FX mode), so the LEDs show whichever set
	 * the buttons now control.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		String key = evt.getKey();
		super.preferenceChange(evt);
		
		
		if (key.equals("sp.change_vinyl_mode")) {
			sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
			sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
		}
		
		
		if (key.equals("change_eq_fx_mode")) {
			
			if (MidiPreferences_HerculesConsole.getInstance().isEqMode()) {
				// filter mode
				sendMidiOut(mo_killEQHigh1, MixerPanel.getInstance().mixerPlayer1.getKillHighButton().isSelected());
				sendMidiOut(mo_killEQMid1, MixerPanel.getInstance().mixerPlayer1.getKillMidButton().isSelected());
				sendMidiOut(mo_killEQLow1, MixerPanel.getInstance().mixerPlayer1.getKillLowButton().isSelected());

				sendMidiOut(mo_killEQHigh2, MixerPanel.getInstance().mixerPlayer2.getKillHighButton().isSelected());
				sendMidiOut(mo_killEQMid2, MixerPanel.getInstance().mixerPlayer2.getKillMidButton().isSelected());
				sendMidiOut(mo_killEQLow2, MixerPanel.getInstance().mixerPlayer2.getKillLowButton().isSelected());
			}
			else {
				// fx mode
				sendMidiOut(mo_killEQHigh1, MixerPanel.getInstance().mixerPlayer1.getFlangerOnOffButton().isSelected());
				sendMidiOut(mo_killEQMid1, MixerPanel.getInstance().mixerPlayer1.getCutoffOnOffButton().isSelected());
				sendMidiOut(mo_killEQLow1, MixerPanel.getInstance().mixerPlayer1.getResonanceOnOffButton().isSelected());

				sendMidiOut(mo_killEQHigh2, MixerPanel.getInstance().mixerPlayer2.getFlangerOnOffButton().isSelected());
				sendMidiOut(mo_killEQMid2, MixerPanel.getInstance().mixerPlayer2.getCutoffOnOffButton().isSelected());
				sendMidiOut(mo_killEQLow2, MixerPanel.getInstance().mixerPlayer2.getResonanceOnOffButton().isSelected());
			}
		}
	}

	
	
	///////////////////////////////////////////////////////////////////////////////////////
	// Implementation of the GUI -> MidiController listeners
	///////////////////////////////////////////////////////////////////////////////////////

	long startTimeCueButtonPressed;

	/**
	 * Only events carrying a SoundPlayerPanel are handled. Types 0, 11 and 14 refresh the three
	 * cue LEDs of that deck. Type 11, which _deleteCuePoint fires, also lights the encue LED when
	 * the player's cue point is above 0 and darkens it otherwise; player 1 uses deck 1's stroke
	 * and any other ID deck 2's.
	 */
	@Override
	public void playerStateChanged(SolvaToEvent e) {
		SoundPlayerPanel sp;
		if ((sp = e.soundPlayerPanel) == null) return; // event is not from a SoundPlayerWidget
		int midiPlayerID = sp.player.getPlayerID();

		switch (e.eventType) {
		
		case 0:
            showCuePointsForActualSoundFile(midiPlayerID);
			break;
			
		case 1:
			break;
			
		case 2:
			break;
			
		case 3:
			break;
			
		case 11:
			// light encue led depending if a cue point is set or not
			if (e.soundPlayerPanel.player.getCuePoint() <= 0) {
				if (e.soundPlayerPanel.player.getPlayerID() == 1) 
					sendMidiOut(mo_p1_encue, false);
				else
					sendMidiOut(mo_p2_encue, false);
			}
			else {
				if (e.soundPlayerPanel.player.getPlayerID() == 1) 
					sendMidiOut(mo_p1_encue, true);
				else
					sendMidiOut(mo_p2_encue, true);
			}
            showCuePointsForActualSoundFile(midiPlayerID);
			break;
		
		case 14:
            showCuePointsForActualSoundFile(midiPlayerID);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF e) {
	}
	
	/**
	 * First switches off function-key LEDs 1 to 3, then lights one LED for each cue point of the
	 * loaded file stored with a position above 0, using key cueNo + 1. Example: cue 0 at position
	 * 12000 lights key 1. It stops after clearing if no file is loaded or the archive returns no
	 * cue map.
	 */
	public void showCuePointsForActualSoundFile(int midiPlayerID) {
		
		// all cue point LEDs off
		enableFunctionKeyLED(midiPlayerID, 1, false);
		enableFunctionKeyLED(midiPlayerID, 2, false);
		enableFunctionKeyLED(midiPlayerID, 3, false);
		
		SoundPlayerPanel sp = getSoundPlayerPanel(midiPlayerID);

		UMFileArchiveFile umFile = sp.loadedSoundFile;
		if (umFile == null) return;
		
		Map<Integer, Long> cuePointsOfFile = FileArchive.getInstance().getCuePoints(umFile);
		if (cuePointsOfFile == null) return;
		
		for (Integer cueNo : cuePointsOfFile.keySet()) {
			if (cuePointsOfFile.get(cueNo) > 0)
				enableFunctionKeyLED(midiPlayerID, cueNo + 1, true);
		}
	}

	
	/**
	 * Builds a NOTE_ON on channel 0 with note 9 + key, plus 32 for player 2, and velocity 127 for
	 * on or 0 for off. Example: player 1 key 2 gives note 11, player 2 key 2 gives note 43.
	 */
	private void enableFunctionKeyLED(int midiPlayerID, int functionKeyNo, boolean onOrOff) {
		MidiStroke ms = new MidiStroke();
		
		// the keys are mapped on the following Midi note numbers - 9
		//  - Each key is 1 note above the other
		//  - The 1st function key has note no 10
		//  - The 2nd function key has note no 11
		//  - ...
		//  - player 2 keys are 32 notes above the player 1 keys
		int midiNoteNo = 9 + functionKeyNo;
		if (midiPlayerID == 2) {
			midiNoteNo += 32;
		}

		int velocity = 0;
		if (onOrOff)
			velocity = 127;
		
		ms.setMidiValues(0, MidiCommand.NOTE_ON.type, midiNoteNo, velocity);
		sendMidiOut(ms);  
	}
	
	
	/**
	 * Each cue button acts on press (data2 > 64) by loading the cue point, or saving it if the
	 * slot is empty, and records the press time. On release a hold of more than 500 ms deletes
	 * that cue point: pressed at t and released at t+800 deletes, released at t+300 keeps it. All
	 * three buttons share one timestamp, and a long press on an empty slot first saves and then
	 * deletes on release.
	 */
	@Override
	public void _loadCuePoint() 
	{
        // load Cuepoint 
        Action act = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int v) {
            	if (ms.getData2() > data2CenterValue) {
            		startTimeCueButtonPressed = System.currentTimeMillis();
            		_loadOrSaveCuePoint(v, 0);
            	}
            	else {
					// delete the cue point if the button was held longer than 1/2 sec
					if (System.currentTimeMillis() - startTimeCueButtonPressed > 500) 
						_deleteCuePoint(v, 0);
            	}
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1, act);
        
        // load Cuepoint
        act = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int v) {
            	if (ms.getData2() > data2CenterValue) {
            		startTimeCueButtonPressed = System.currentTimeMillis();
            		_loadOrSaveCuePoint(v, 1);
            	}
            	else {
            		// delete the cue point if the button was held longer than 1/2 sec
            		if (System.currentTimeMillis() - startTimeCueButtonPressed > 500) 
            			_deleteCuePoint(v, 1);
            	}
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2, act);
        
        // load Cuepoint
        act = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int v) {
            	if (ms.getData2() > data2CenterValue) {
            		startTimeCueButtonPressed = System.currentTimeMillis();
            		_loadOrSaveCuePoint(v, 2);
            	}
            	else {
            		// delete the cue point if the button was held longer than 1/2 sec
            		if (System.currentTimeMillis() - startTimeCueButtonPressed > 500) 
            			_deleteCuePoint(v, 2);
            	}
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3, act);
	}
	

	/**
	 * Clears the player's active cue point to -1 and the archive entry for this slot. Only when
	 * the archive reports a change is a type 11 event fired, the event playerStateChanged answers
	 * by refreshing the encue and cue LEDs.
	 */
	void _deleteCuePoint(int midiPlayerID, int cuePointID)
	{
		SoundPlayerPanel sp = getSoundPlayerPanel(midiPlayerID);
		
        PlayListFile loadedSoundFile = sp.loadedSoundFile;
        UMFileArchiveFile umFile = loadedSoundFile;
        if (loadedSoundFile == null) return;
        
		sp.player.setCuePoint(-1);

		// remove the cue point from the file archive
		if (FileArchive.getInstance().setCuePoint(umFile, cuePointID, -1)) {
			SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp, 11, loadedSoundFile));
		}
	}

	
	/**
	 * A slot that is missing or holds a position of 0 or less gets the current position saved into
	 * it; otherwise the stored cue is loaded. The key LED (slot + 1) is lit in both cases, and
	 * nothing happens if no file is loaded or no cue map exists.
	 */
	@Override
	protected void _loadOrSaveCuePoint(int midiPlayerID, int cuePointID)
	{
		SoundPlayerPanel sp = getSoundPlayerPanel(midiPlayerID);
		UMFileArchiveFile umFile = sp.loadedSoundFile;
		if (umFile == null) return;
		
		Map<Integer, Long> cuePointsOfFile = FileArchive.getInstance().getCuePoints(umFile);
		if (cuePointsOfFile == null) return;
		
		if (cuePointsOfFile.get(cuePointID) == null || cuePointsOfFile.get(cuePointID) <= 0) {
			getSoundPlayerPanel(midiPlayerID).saveCuePoint(cuePointID);
		}
		else {
			sp.loadCuePoint(cuePointID, false);
		}
		
		enableFunctionKeyLED(midiPlayerID, cuePointID + 1, true);
	}
	
	
	/**
	 * Each of the twelve sampler slots gets an ON and an OFF handler that looks up the same-named
	 * action in the component action map and calls it with a null event, so MIDI and keyboard take
	 * the same path. The last handler drives the sampler volume fader.
	 */
	@Override
	public void _sampler()
	{
		// ON Start Sampler Button 1
		Action act_on = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON, act_on);
		

		// OFF Start Sampler Button 1
		Action act_off = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT1_OFF.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF, act_off);

		
		// ON Start Sampler Button 2
		act_on = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT2_ON.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON, act_on);
		

		// OFF Start Sampler Button 2
		act_off = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT2_OFF.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF, act_off);

		
		// ON Start Sampler Button 3
		act_on = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT3_ON.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON, act_on);
		

		// OFF Start Sampler Button 3
		act_off = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT3_OFF.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF, act_off);

		
		// ON Start Sampler Button 4
		act_on = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT4_ON.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON, act_on);
		

		// OFF Start Sampler Button 4
		act_off = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT4_OFF.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF, act_off);


		// ON Start Sampler Button 5
		act_on = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT5_ON.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON, act_on);
		

		// OFF Start Sampler Button 5
		act_off = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT5_OFF.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF, act_off);


		// ON Start Sampler Button 6
		act_on = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT6_ON.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON, act_on);
		

		// OFF Start Sampler Button 6
		act_off = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT6_OFF.id);
				a.actionPerformed(null);
			}
		};
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF, act_off);
		

		// ON Start Sampler Button 7
		act_on = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT7_ON.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON, act_on);
		

		// OFF Start Sampler Button 7
		act_off = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT7_OFF.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF, act_off);

		
		// ON Start Sampler Button 8
		act_on = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT8_ON.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON, act_on);
		

		// OFF Start Sampler Button 8
		act_off = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT8_OFF.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF, act_off);

		
		// ON Start Sampler Button 9
		act_on = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT9_ON.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON, act_on);
		

		// OFF Start Sampler Button 9
		act_off = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT9_OFF.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_OFF, act_off);

		
		// ON Start Sampler Button 10
		act_on = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT10_ON.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON, act_on);
		

		// OFF Start Sampler Button 10
		act_off = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT10_OFF.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_OFF, act_off);

		
		// ON Start Sampler Button 11
		act_on = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT11_ON.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_ON, act_on);
		

		// OFF Start Sampler Button 11
		act_off = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT11_OFF.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_OFF, act_off);

		
		// ON Start Sampler Button 12
		act_on = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT12_ON.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_ON, act_on);
		

		// OFF Start Sampler Button 12
		act_off = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int v) {
				Action a;
				a = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT12_OFF.id);
				a.actionPerformed(null);
			}
		};
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_OFF, act_off);
			  
          
        // Sampler Volume Fader
        Action act = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int v) {
            	SamplePlayerVolumeFader volumeFader = WidgetManager.getInstance().samplePlayerWidget1.samplePlayerPanel.samplePlayerVolumeFader;
            	// value comes in 0..127 range
            	int value = ms.getData2() * volumeFader.getMaximum() / data2MaxValue;
        		volumeFader.setValue(value, false);
            }
        };
        put(MidiActionIds.ACTION_SAMPLEPLAYER_VOLUME, act); 
	}


	/**
	 * Passes the raw 0..127 data2 of the master volume control to the master volume poti's MIDI
	 * setter, which does any scaling.
	 */
	private void _master() {
		
        Action act = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int v) {
            	MasterEffectsPanel mx = MasterEffectsPanel.getInstance();
            	((PotiAbstract)mx.masterVolumeGainPanel.potiMasterVolume).setValueMidi(ms.getData2());
            }
        };
        put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, act);

	}


	/**
	 * Hands the raw fader byte to the deck's pitch fader and lights that deck's pitch-zero LED
	 * only at exactly 64, the centre position; a playerID other than 1 or 2 moves the fader
	 * without touching any LED.
	 */
	@Override
	public void _pitch() {
		
		Action act_pitch = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				sp.faderPitch.setValueFromMidi(value);
				
				if (playerID == 1)
					sendMidiOut(mo_p1_pitch_zero, (value == 64));
				else if (playerID == 2)
					sendMidiOut(mo_p2_pitch_zero, (value == 64));
			}
		};
		put(MidiActionIds.ACTION_SP_PITCH_FADER, act_pitch);		
	}

}
