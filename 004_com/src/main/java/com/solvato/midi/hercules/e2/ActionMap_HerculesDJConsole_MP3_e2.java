/*
 * Adapts a DJ console's MIDI mapping: it sets the Note On strokes used to light the console's
 * LEDs, drives those LEDs from the loop-beat buttons, the file-archive focus and the vinyl
 * preference, and replaces the inherited handlers for the two file-archive focus buttons and the
 * jog wheel. The focus-button actions and the jog-wheel action share state. Holding either button
 * sets consoleMode to 1 and jogwheelScrolling to true, so jog strokes browse the file archive
 * instead of moving a deck. A jog turn while the tree button is held clears expandOrCollapseTree,
 * which stops that button's release from opening or closing the selected group; releasing either
 * button restores consoleMode from the console preferences.
 */
package com.solvato.midi.hercules.e2;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ButtonState;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;

public class ActionMap_HerculesDJConsole_MP3_e2 extends ActionMap_HerculesDJConsole {
	
	/**
	 * True while a release of the tree focus button should still open or close the selected group;
	 * set on press, cleared by any jog stroke while jogwheelScrolling is true.
	 */
	private boolean expandOrCollapseTree = true;
	/**
	 * True only between press and release of a focus button; while set, jog strokes are redirected
	 * to file-archive navigation.
	 */
	private boolean jogwheelScrolling = false;
	
	public ActionMap_HerculesDJConsole_MP3_e2(Receiver inReceiver, int player) {
		super(inReceiver, player);
		
		// These assignments come after super(...), so they replace whatever the superclass
		// constructor left in these settings and fields.
		setJogwheelTouchable(false);
		setScratchSensitivityValue(1);
		
		data2CenterValue = 63;
		rotaryMaxValue = 125;
	}
	
	/**
	 * Assigns this console's output strokes and attaches LED listeners before calling
	 * super.initListeners(), then reassigns six strokes afterwards.
	 */
	@Override
	protected void initListeners() {
		
		// Each stroke uses status 144, the MIDI Note On status, with the note number identifying
		// the LED; fields set to null get no stroke from this mapping.
		mo_p1_play 				= new MidiStroke(0, 144, 15);		
		mo_p2_play 				= new MidiStroke(0, 144, 35);
		
		mo_p1_cue 				= new MidiStroke(0, 144, 14);		
		mo_p2_cue 				= new MidiStroke(0, 144, 34);
		
		mo_p1_cue_start 		= null;
		mo_p2_cue_start 		= null;
		
		mo_p1_pause 			= null;		
		mo_p2_pause 			= null;
		
		mo_p1_pitchbend_up 		= new MidiStroke(0, 144, 11);
		mo_p2_pitchbend_up 		= new MidiStroke(0, 144, 31);

		mo_p1_pitchbend_down 	= new MidiStroke(0, 144, 10);
		mo_p2_pitchbend_down 	= new MidiStroke(0, 144, 30);

		mo_p1_pitch_reset 		= null;		
		mo_p2_pitch_reset		= null;

		mo_p1_loop_beat 		= null;		
		mo_p2_loop_beat 		= null;

		mo_p1_loop_in 			= null;		
		mo_p2_loop_in 			= null;

		mo_p1_loop_out 			= null;		
		mo_p2_loop_out 			= null;

		mo_p1_loop_beat_led		= null;		
		mo_p2_loop_beat_led 	= null;
		
		mo_p1_loop1 			= new MidiStroke(0, 144, 1);
		mo_p1_loop2 			= new MidiStroke(0, 144, 2);
		mo_p1_loop4 			= new MidiStroke(0, 144, 3);
		mo_p1_loop8 			= new MidiStroke(0, 144, 4);
		
		mo_p2_loop1 			= new MidiStroke(0, 144, 21);
		mo_p2_loop2 			= new MidiStroke(0, 144, 22);
		mo_p2_loop4 			= new MidiStroke(0, 144, 23);
		mo_p2_loop8 			= new MidiStroke(0, 144, 24);

		mo_p1_sync 				= new MidiStroke(0, 144, 18);		
		mo_p2_sync 				= new MidiStroke(0, 144, 38);

		mo_p1_key 				= new MidiStroke(0, 144, 19);		
		mo_p2_key 				= new MidiStroke(0, 144, 39);
		
		mo_p1_knob_on 			= null;
		mo_p1_knob_off 			= null;
 
		mo_p2_knob_on 			= null;
		mo_p2_knob_off 			= null;

		mo_p1_encue 			= null;
		mo_p2_encue 			= null;

		mo_p1_source 			= null;		
		mo_p2_source 			= null;

		mo_p1_mon 				= new MidiStroke(0, 144, 16);		
		mo_p2_mon 				= new MidiStroke(0, 144, 36);

		mo_p1_isVinyl			= null;
		mo_p2_isVinyl			= null;

		mo_autoDJ 				= new MidiStroke(0, 144, 46);
		mo_next 				= new MidiStroke(0, 144, 45);

		mo_talkover 			= null;
		
		mo_samplePlayerButton_1 = new MidiStroke(0, 144, 5);
		mo_samplePlayerButton_2 = new MidiStroke(0, 144, 6);
		mo_samplePlayerButton_3 = new MidiStroke(0, 144, 7);
		mo_samplePlayerButton_4 = new MidiStroke(0, 144, 8);
		mo_samplePlayerButton_5 = new MidiStroke(0, 144, 25);
		mo_samplePlayerButton_6 = new MidiStroke(0, 144, 26);
		mo_samplePlayerButton_7 = new MidiStroke(0, 144, 27);
		mo_samplePlayerButton_8 = new MidiStroke(0, 144, 28);
		mo_samplePlayerButton_9 = null;
		mo_samplePlayerButton_10 = null;
		mo_samplePlayerButton_11 = null;
		mo_samplePlayerButton_12 = null;
		mo_samplePlayerButton_13 = null;
		mo_samplePlayerButton_14 = null;
		mo_samplePlayerButton_15 = null;
		mo_samplePlayerButton_16 = null;
		
		mo_files = new MidiStroke(0, 144, 43);
		mo_folders = new MidiStroke(0, 144, 44);
		// Supersedes the null assigned to mo_p1_isVinyl above; this is the stroke the vinyl-mode
		// preference listener below sends.
		mo_p1_isVinyl = new MidiStroke(0, 144, 45);
		
		// Mirrors player 1's loop-beat button onto four LEDs: for range 1, 2, 4 or 8 the matching
		// LED follows the button state and the other three go off. For example, LOOP_RANGE_4 with
		// STATE_ON lights loop4 and darkens loop1, loop2 and loop8. Every other range, including
		// 16 and the fractional ones, turns all four off.
		final ButtonLoopBeat b_loopBeat1 = DualSoundPlayer.getInstance().getSoundPlayer1().getLoopBeatButton();
		b_loopBeat1.addObservableButtonListener(new ObservableButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton button, ButtonState state) {
				switch(b_loopBeat1.getLoopRange()) {
					case LOOP_RANGE_1:
						sendMidiOut(mo_p1_loop1, state.equals(ButtonState.STATE_ON));
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;
						
					case LOOP_RANGE_2:
						sendMidiOut(mo_p1_loop2, state.equals(ButtonState.STATE_ON));
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;
						
					case LOOP_RANGE_4:
						sendMidiOut(mo_p1_loop4, state.equals(ButtonState.STATE_ON));
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop8, false);
						break;
						
					case LOOP_RANGE_8:
						sendMidiOut(mo_p1_loop8, state.equals(ButtonState.STATE_ON));
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						break;

					case LOOP_RANGE_16:
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;
						
					case LOOP_RANGE_1_16:
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;
						
					case LOOP_RANGE_1_8:
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;

					case LOOP_RANGE_1_4:
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;

					case LOOP_RANGE_1_2:
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;

					default:
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;
				}
			}
		});
		
		// Same LED logic for player 2's loop-beat button, using the mo_p2 strokes.
		final ButtonLoopBeat b_loopBeat2 = DualSoundPlayer.getInstance().getSoundPlayer2().getLoopBeatButton();
		b_loopBeat2.addObservableButtonListener(new ObservableButtonListener() {
			@Override
			public void buttonModeChanged(ObservableButton button, ButtonState state) {
				switch(b_loopBeat2.getLoopRange()) {
				case LOOP_RANGE_1:
					sendMidiOut(mo_p2_loop1, state.equals(ButtonState.STATE_ON));
					sendMidiOut(mo_p2_loop2, false);
					sendMidiOut(mo_p2_loop4, false);
					sendMidiOut(mo_p2_loop8, false);
					break;
					
				case LOOP_RANGE_2:
					sendMidiOut(mo_p2_loop2, state.equals(ButtonState.STATE_ON));
					sendMidiOut(mo_p2_loop1, false);
					sendMidiOut(mo_p2_loop4, false);
					sendMidiOut(mo_p2_loop8, false);
					break;
					
				case LOOP_RANGE_4:
					sendMidiOut(mo_p2_loop4, state.equals(ButtonState.STATE_ON));
					sendMidiOut(mo_p2_loop1, false);
					sendMidiOut(mo_p2_loop2, false);
					sendMidiOut(mo_p2_loop8, false);
					break;
					
				case LOOP_RANGE_8:
					sendMidiOut(mo_p2_loop8, state.equals(ButtonState.STATE_ON));
					sendMidiOut(mo_p2_loop1, false);
					sendMidiOut(mo_p2_loop2, false);
					sendMidiOut(mo_p2_loop4, false);
					break;

				case LOOP_RANGE_16:
					sendMidiOut(mo_p2_loop1, false);
					sendMidiOut(mo_p2_loop2, false);
					sendMidiOut(mo_p2_loop4, false);
					sendMidiOut(mo_p2_loop8, false);
					break;
					
				case LOOP_RANGE_1_16:
					sendMidiOut(mo_p2_loop1, false);
					sendMidiOut(mo_p2_loop2, false);
					sendMidiOut(mo_p2_loop4, false);
					sendMidiOut(mo_p2_loop8, false);
					break;
					
				case LOOP_RANGE_1_8:
					sendMidiOut(mo_p2_loop1, false);
					sendMidiOut(mo_p2_loop2, false);
					sendMidiOut(mo_p2_loop4, false);
					sendMidiOut(mo_p2_loop8, false);
					break;

				case LOOP_RANGE_1_4:
					sendMidiOut(mo_p2_loop1, false);
					sendMidiOut(mo_p2_loop2, false);
					sendMidiOut(mo_p2_loop4, false);
					sendMidiOut(mo_p2_loop8, false);
					break;

				case LOOP_RANGE_1_2:
					sendMidiOut(mo_p2_loop1, false);
					sendMidiOut(mo_p2_loop2, false);
					sendMidiOut(mo_p2_loop4, false);
					sendMidiOut(mo_p2_loop8, false);
					break;

				default:
					sendMidiOut(mo_p2_loop1, false);
					sendMidiOut(mo_p2_loop2, false);
					sendMidiOut(mo_p2_loop4, false);
					sendMidiOut(mo_p2_loop8, false);
					break;
			}
			}
		});
		
		// Keeps exactly one of the folders and files LEDs lit: folders while the groups tree has
		// focus, files as soon as it loses focus, even if focus then moves somewhere other than
		// the file table.
		FileArchivePanel.getInstance().getGroupsTree().addFocusListener( new FocusListener() {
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
		
		// The listener is called for every preference change but acts only on the vinyl-mode key,
		// and it reads the current value from SystemPreferences rather than from the event.
		SystemPreferences.getInstance().addPreferencesChangeListener(new PreferenceChangeListener() {
			@Override
			public void preferenceChange(PreferenceChangeEvent evt) {
				if(evt.getKey().equals("sp.change_vinyl_mode")) {
					// Vinyl Mode aktiviert/deaktiviert
					boolean vinylMode = SystemPreferences.getInstance().isVinylMode();				
					sendMidiOut(mo_p1_isVinyl, vinylMode);
				}
			}
		});
		
		// Called after mo_p1_isVinyl has its stroke, so it has a stroke to send.
		refreshVinylLED();
		
		// The superclass registration runs after this class's own listeners have been attached.
		super.initListeners();
		
		// Diese Werte nach super.initListeners() nochmal setzen
		mo_p1_play 				= new MidiStroke(0, 144, 15);
		mo_p2_play 				= new MidiStroke(0, 144, 35);
		mo_p1_cue 				= new MidiStroke(0, 144, 14);
		mo_p2_cue 				= new MidiStroke(0, 144, 34);
		mo_p1_key 				= new MidiStroke(0, 144, 19);
		mo_p2_key 				= new MidiStroke(0, 144, 39);
		
	}
	
	/**
	 * Tree focus button: each stroke moves focus to the groups tree. A press switches the jog
	 * wheel into file-archive mode; a release switches it back and, if the jog was not turned in
	 * between, opens or closes the selected group.
	 */
	@Override
	protected void _setFocusToFATree() {
		put(MidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiAction() {
			@Override
			public void execute(MidiStroke inputStroke, int player) {
				// Focus is moved in a queued Runnable on both press and release, while the flags
				// below change at once.
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
						UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
					}
				});
				
				// A data2 value at or above data2PressedValue counts as a press, anything lower as
				// a release. Press, no jog turn, release: expandOrCollapseTree stays true and the
				// group toggles. Press, turn, release: _jogwheel has cleared it, so nothing
				// toggles.
				if(inputStroke.getData2() >= data2PressedValue) {
					expandOrCollapseTree = true;
					jogwheelScrolling = true;
					consoleMode = 1;
				} else {
					// Release
					jogwheelScrolling = false;
					// The mode comes back from the preferences rather than from a saved copy, so
					// any mode active before the press is not restored unless it matches the
					// preference.
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
					
					if (expandOrCollapseTree) openOrCloseSelectedFileArchiveGroup();
				}
			}
		});
	}
	
	
	
	/**
	 * File-table focus button: same press/release mode switch as the tree button, but it has no
	 * expand/collapse step on release.
	 */
	@Override
	protected void _setFocusToFATable() {
		put(MidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiAction() {
			@Override
			public void execute(MidiStroke inputStroke, int player) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						FileArchiveTable faTable = FileArchivePanel.getInstance().getFileTable();
						// Selects the first row only when nothing is selected and the table has
						// rows; an empty table just gets focus.
						if (faTable.getSelectedRow()<0 && faTable.getRowCount() > 0)
							faTable.selectFirstRow();
						UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);
					}
				});
				
				if(inputStroke.getData2() >= data2PressedValue) {
					jogwheelScrolling = true;
					consoleMode = 1;
				} else {
					// Release
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
				}
			}
		});
	}
	
	/**
	 * Reads data2 as a signed 7-bit relative value: 0..63 stay positive, 64..127 become data2 -
	 * 128. For example, 5 gives +5, 127 gives -1 and 64 gives -64.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
		int value = 0;
		
		int data2 = ms.getData2();

		if(data2<64) {	
			value = data2;
		} else {
			value = -1*(128-data2);
		}
		
		return value;
	}
	
	/**
	 * Jog action: converts the stroke to a signed step, then sends it to deck scratching, pitching
	 * or frame search, or to file-archive or playlist navigation, according to consoleMode.
	 */
	@Override
	protected void _jogwheel() {
		put(MidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
			@Override
			public void execute(MidiStroke inputStroke, int player) {
				final int value = getValueFromMidiStrokeForJogwheel(inputStroke);
				
				// Bei Jogwheel-Scrolling statt Navigation im FA-Tree (oder Playlist) wird die
				// Tiefer-Navigation (Playlist hinzufuegen) verhindert
				if(jogwheelScrolling) {
					// A jog turn while a focus button is held cancels that button's pending
					// expand/collapse on release. Player -1 is then handed to the navigation call
					// in place of a deck number.
					expandOrCollapseTree = false;
					player = -1;
				}
				

				// Mode 0 moves a deck, mode 1 is set while a focus button is held, and mode 2 is
				// playlist navigation; any other value only updates the last direction below.
				if(consoleMode == 0) {
					SoundPlayerPanel sp = getSoundPlayerPanel(player);
					
					ButtonPlay b_play = null;
					
					if(sp != null)
						b_play = sp.getPlayButton();
					
					if(SystemPreferences.getInstance().isVinylMode()) {
						// Only used when touch sensing is on: pitch if the wheel is not pressed
						// and a play button exists whose state is neither 2 nor 0. Otherwise
						// scratch, including when there is no panel for this player.
						if(AbstractMidiMapping.isJogwheelTouchable()) {
							if(	!((Boolean) jogwheelPressed.get(player)).booleanValue()
								&& b_play != null
								&& b_play.getState() != 2 
								&& b_play.getState() != 0) 
							{
								jogwheelForPitching(player, value);
							} else {
								jogwheelForScratching(player, value);
							}
						} else {
							// Vinyl
							jogwheelForScratching(player, value);
						}
					} else {
						// CD
						if(sp != null && (
							!sp.isActive() ||
							sp.getTrackInfo().isFrameSearchable() ||
							(AbstractMidiMapping.isJogwheelTouchable() && (Boolean) jogwheelPressed.get(player))
						)) {
							// Frame search if the panel is inactive, its track supports frame
							// search, or a touch-enabled wheel is pressed. A null panel falls
							// through to pitching.
							jogwheelForFrameSearching(player, value);
						} else {
							jogwheelForPitching(player, value);
						}
					}
				} else if(consoleMode == 1) {
					jogwheelForFAMode(player, value);
				} else if(consoleMode == 2) {
					jogwheelForPlaylistMode(player, value);
				}
				
				// Runs after every stroke whatever the mode, so the next stroke compares against
				// this stroke's direction.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}
	
	/**
	 * Overridden with an empty body, so player state events reaching this method do nothing here.
	 */
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF playerEvent) {
	}

}
