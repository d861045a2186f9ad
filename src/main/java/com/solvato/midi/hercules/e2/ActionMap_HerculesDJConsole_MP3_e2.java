/*
 * Maps a DJ console's MIDI input and output onto the dual sound player and the file archive,
 * building on the inherited action map from the mk1 package. initListeners fills the outgoing
 * note-on MidiStroke fields, with null for controls this console lacks. It then hooks GUI objects
 * so their state drives console LEDs: both loop-beat buttons, focus on the file-archive tree, and
 * the vinyl-mode preference. The two focus actions set the shared consoleMode and the
 * jogwheelScrolling and expandOrCollapseTree flags. The jogwheel action reads those to decide
 * whether a turn scratches, pitches, frame-searches or scrolls the archive.
 */
package com.solvato.midi.hercules.e2;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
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

/**
 * Action map for this console model; handlers registered with put replace the inherited ones for
 * the same action ids.
 */
public class ActionMap_HerculesDJConsole_MP3_e2 extends ActionMap_HerculesDJConsole {

	/**
	 * Stays true from a focus-tree press until the jogwheel turns while scrolling, so release can
	 * tell a plain press from a press-and-turn.
	 */
	boolean expandOrCollapseTree = true;
	/**
	 * True only while a focus button is held down; while set, jogwheel turns go to archive
	 * scrolling instead of a deck.
	 */
	boolean jogwheelScrolling = false;

	/**
	 * Replaces the inherited settings with this console's: jogwheel not touch-sensitive, scratch
	 * sensitivity 1, centre value 63 and rotary maximum 125.
	 */
	public ActionMap_HerculesDJConsole_MP3_e2(Receiver receiver, int controllerID) {
		super(receiver, controllerID);

		setJogwheelTouchable(false);
		setScratchSensitivityValue(1);

		data2CenterValue = 63;
		rotaryMaxValue = 125;
	}

	/**
	 * Must run before any LED feedback, since every listener added here sends through the mo_
	 * strokes assigned at its start.
	 */
	@Override
	public void initListeners() {

		// Note numbers for deck 1 and deck 2 controls differ by 20 (15 and 35, 14 and 34), and the
		// rest of this block follows that pattern.
		mo_p1_play = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 15); //PLAY / PAUSE
		mo_p2_play = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 35); //PLAY / PAUSE
		mo_p1_cue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 14); //CUE
		mo_p2_cue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 34); //CUE
		mo_p1_cue_start = null;
		mo_p2_cue_start = null;
		mo_p1_pause = null;
		mo_p2_pause = null;
		mo_p1_pitchbend_up = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 11); //PITCH BEND UP
		mo_p2_pitchbend_up = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 31); //PITCH BEND UP
		mo_p1_pitchbend_down = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 10); //PITCH BEND DOWN
		mo_p2_pitchbend_down = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 30); //PITCH BEND DOWN
		mo_p1_pitch_reset = null;
		mo_p2_pitch_reset = null;

		//we have no LOOP-Beat-Button
		mo_p1_loop_beat = null;
		mo_p2_loop_beat = null;
		mo_p1_loop_in = null;
		mo_p2_loop_in = null;
		mo_p1_loop_out = null;
		mo_p2_loop_out = null;
		mo_p1_loop_beat_led = null;
		mo_p2_loop_beat_led = null;

		mo_p1_loop1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 1); //LOOP 1 BEAT
		mo_p1_loop2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 2); //LOOP 2 BEAT
		mo_p1_loop4 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 3); //LOOP 4 BEAT
		mo_p1_loop8 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 4); //LOOP 8 BEAT
		mo_p2_loop1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 21); //LOOP 1 BEAT
		mo_p2_loop2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 22); //LOOP 2 BEAT
		mo_p2_loop4 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 23); //LOOP 4 BEAT
		mo_p2_loop8 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 24); //LOOP 8 BEAT

		mo_p1_sync = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 18); //SYNCH
		mo_p2_sync = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 38); //SYNCH
		mo_p1_key = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 19); //KEY
		mo_p2_key = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 39); //KEY
		//it has no Enc Cue Button
		mo_p1_knob_on = null;
		mo_p1_knob_off = null;
		mo_p2_knob_on = null;
		mo_p2_knob_off = null;
		mo_p1_encue = null;
		mo_p2_encue = null;
		mo_p1_source = null;
		mo_p2_source = null;
		mo_p1_mon = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 16); //MON
		mo_p2_mon = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 36); //MON
		mo_p1_isVinyl = null; //LED
		mo_p2_isVinyl = null; //LED

		mo_autoDJ = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 46);
		mo_next = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 45);
		mo_talkover = null;

		mo_samplePlayerButton_1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 5);
		mo_samplePlayerButton_2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 6);
		mo_samplePlayerButton_3 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 7);
		mo_samplePlayerButton_4 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 8);
		mo_samplePlayerButton_5 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 25);
		mo_samplePlayerButton_6 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 26);
		mo_samplePlayerButton_7 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 27);
		mo_samplePlayerButton_8 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 28);
		mo_samplePlayerButton_9 = null;
		mo_samplePlayerButton_10 = null;
		mo_samplePlayerButton_11 = null;
		mo_samplePlayerButton_12 = null;
		mo_samplePlayerButton_13 = null;
		mo_samplePlayerButton_14 = null;
		mo_samplePlayerButton_15 = null;
		mo_samplePlayerButton_16 = null;

		mo_files = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 43);
		mo_folders = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 44);
		// Replaces the null given to this field above, so the vinyl LED listener below has a
		// stroke to send.
		mo_p1_isVinyl = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 45);//LED

		// Keeps deck 1's four loop LEDs in step with its loop-beat button whenever the button
		// changes mode.
		final ButtonLoopBeat b_loopBeat1 = DualSoundPlayer.getInstance().soundPlayerPanel1.buttonLoopBeat;
		b_loopBeat1.addObservableButtonListener(new ObservableButtonListener() {

			private ActionMap_HerculesDJConsole_MP3_e2 actionMap;

			{
				// The instance initializer captures the enclosing map, so calls below go to the
				// same object as ActionMap_HerculesDJConsole_MP3_e2.this.
				actionMap = ActionMap_HerculesDJConsole_MP3_e2.this;
			}

            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {
                // Only ranges 1, 2, 4 and 8 have an LED; the fractional ranges, 16 and anything
                // else switch all four off.
                switch (b_loopBeat1.getLoopRange()) {
					default:
						actionMap.sendMidiOut(actionMap.mo_p1_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop8, false);
						break;

					case LOOP_RANGE_1_2:
						actionMap.sendMidiOut(actionMap.mo_p1_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop8, false);
						break;

					case LOOP_RANGE_1_4:
						actionMap.sendMidiOut(actionMap.mo_p1_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop8, false);
						break;

					case LOOP_RANGE_1_8:
						actionMap.sendMidiOut(actionMap.mo_p1_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop8, false);
						break;

					case LOOP_RANGE_1_16:
						actionMap.sendMidiOut(actionMap.mo_p1_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop8, false);
						break;

					case LOOP_RANGE_16:
						actionMap.sendMidiOut(actionMap.mo_p1_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop8, false);
						break;

					// The matching LED follows the button state, and the other three are switched
					// off. For example, LOOP_RANGE_4 with STATE_ON lights loop4 and darkens loop1,
					// loop2 and loop8.
					case LOOP_RANGE_1:
						actionMap.sendMidiOut(actionMap.mo_p1_loop1, buttonState.equals(ObservableButtonStates.STATE_ON));

						actionMap.sendMidiOut(actionMap.mo_p1_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop8, false);
						break;

					case LOOP_RANGE_2:
						actionMap.sendMidiOut(actionMap.mo_p1_loop2, buttonState.equals(ObservableButtonStates.STATE_ON));

						actionMap.sendMidiOut(actionMap.mo_p1_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop8, false);
						break;

					case LOOP_RANGE_4:
						actionMap.sendMidiOut(actionMap.mo_p1_loop4, buttonState.equals(ObservableButtonStates.STATE_ON));

						actionMap.sendMidiOut(actionMap.mo_p1_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop8, false);
						break;

					case LOOP_RANGE_8:
						actionMap.sendMidiOut(actionMap.mo_p1_loop8, buttonState.equals(ObservableButtonStates.STATE_ON));

						actionMap.sendMidiOut(actionMap.mo_p1_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p1_loop4, false);
						break;
				}
			}
		});

		// Same LED logic as for deck 1, driven by deck 2's button and sent on the p2 strokes.
		final ButtonLoopBeat b_loopBeat2 = DualSoundPlayer.getInstance().soundPlayerPanel2.buttonLoopBeat;
		b_loopBeat2.addObservableButtonListener(new ObservableButtonListener() {

			private ActionMap_HerculesDJConsole_MP3_e2 actionMap;

			{
				actionMap = ActionMap_HerculesDJConsole_MP3_e2.this;
			}

            @Override
            public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState) {
                switch (b_loopBeat2.getLoopRange()) {
					default:
						actionMap.sendMidiOut(actionMap.mo_p2_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop8, false);
						break;

					case LOOP_RANGE_1_2:
						actionMap.sendMidiOut(actionMap.mo_p2_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop8, false);
						break;

					case LOOP_RANGE_1_4:
						actionMap.sendMidiOut(actionMap.mo_p2_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop8, false);
						break;

					case LOOP_RANGE_1_8:
						actionMap.sendMidiOut(actionMap.mo_p2_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop8, false);
						break;

					case LOOP_RANGE_1_16:
						actionMap.sendMidiOut(actionMap.mo_p2_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop8, false);
						break;

					case LOOP_RANGE_16:
						actionMap.sendMidiOut(actionMap.mo_p2_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop8, false);
						break;

					case LOOP_RANGE_1:
						actionMap.sendMidiOut(actionMap.mo_p2_loop1, buttonState.equals(ObservableButtonStates.STATE_ON));

						actionMap.sendMidiOut(actionMap.mo_p2_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop8, false);
						break;

					case LOOP_RANGE_2:
						actionMap.sendMidiOut(actionMap.mo_p2_loop2, buttonState.equals(ObservableButtonStates.STATE_ON));

						actionMap.sendMidiOut(actionMap.mo_p2_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop4, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop8, false);
						break;

					case LOOP_RANGE_4:
						actionMap.sendMidiOut(actionMap.mo_p2_loop4, buttonState.equals(ObservableButtonStates.STATE_ON));

						actionMap.sendMidiOut(actionMap.mo_p2_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop8, false);
						break;

					case LOOP_RANGE_8:
						actionMap.sendMidiOut(actionMap.mo_p2_loop8, buttonState.equals(ObservableButtonStates.STATE_ON));

						actionMap.sendMidiOut(actionMap.mo_p2_loop1, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop2, false);
						actionMap.sendMidiOut(actionMap.mo_p2_loop4, false);
						break;
				}
			}
		});

		// Lights exactly one of the folders and files LEDs: folders while the archive tree has
		// focus, files once it loses focus.
		FileArchivePanel.getInstance().getGroupsTree().addFocusListener(new FocusListener() {

			private ActionMap_HerculesDJConsole_MP3_e2 actionMap;

			{
				actionMap = ActionMap_HerculesDJConsole_MP3_e2.this;
			}

            @Override
            public void focusGained(final FocusEvent e) {
                actionMap.sendMidiOut(actionMap.mo_folders, true);
                actionMap.sendMidiOut(actionMap.mo_files, false);
            }

            @Override
            public void focusLost(final FocusEvent e) {
                actionMap.sendMidiOut(actionMap.mo_files, true);
                actionMap.sendMidiOut(actionMap.mo_folders, false);
            }
        });


		// Fires for every preference change, so the key test below filters out all but the
		// vinyl-mode key.
		SystemPreferences.getInstance().addPreferencesChangeListener(new PreferenceChangeListener() {

			private ActionMap_HerculesDJConsole_MP3_e2 actionMap;

			{
				actionMap = ActionMap_HerculesDJConsole_MP3_e2.this;
			}

            @Override
            public void preferenceChange(final PreferenceChangeEvent evt) {
                if (evt.getKey().equals("sp.change_vinyl_mode")) {
                    boolean state = SystemPreferences.getInstance().isVinylMode();
                    // Only deck 1's vinyl LED is updated; mo_p2_isVinyl stays null.
                    sendMidiOut(actionMap.mo_p1_isVinyl, state);
                }
            }
        });

		refreshVinylLED();

		// Runs after this class's strokes and listeners are in place.
		super.initListeners();

		// Assigned again after the parent's initListeners, so these strokes hold this console's
		// note numbers whatever the parent set.
		mo_p1_play = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 15); //PLAY / PAUSE
		mo_p2_play = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 35); //PLAY / PAUSE
		mo_p1_cue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 14); //CUE
		mo_p2_cue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 34); //CUE

		mo_p1_key = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 19); //KEY
		mo_p2_key = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 39); //KEY

	}

    /**
     * Overridden with an empty body, so player-state events cause no MIDI output through this map.
     */
    @Override
    public void playerStateChangedNew(final SolvaToEvent_IF solvaToEvent) {
    }

    /**
     * A press switches the jogwheel to archive scrolling. A release restores the preferred console
     * mode and, if the jogwheel did not turn in between, opens or closes the selected archive
     * group.
     */
    @Override
    public void _setFocusToFATree() {
		put(MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiStrokeAction() {

            @Override
            public void actOnStroke(final MidiStroke ms, final int playerID) {
                // Focus is moved later on the Swing event thread, while the mode and flag changes
                // below take effect at once on the calling thread.
                UMSwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        final FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
                        UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
                    }
                });

                // A data2 at or above data2PressedValue counts as a press, anything lower as a
                // release.
                if (ms.getData2() >= data2PressedValue) {
                    expandOrCollapseTree = true;
                    jogwheelScrolling = true;
                    // Mode 1 makes the jogwheel handler call jogwheelForFAMode.
                    consoleMode = 1;
                } else {
                    jogwheelScrolling = false;
                    consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();

                    // False here means the jogwheel moved while the button was held, so the group
                    // is left as it is.
                    if (expandOrCollapseTree) {
                        openOrCloseSelectedFileArchiveGroup();
                    }
                }
            }
        });
	}

    /**
     * Like the tree action, but the release never opens or closes a group.
     */
    @Override
    public void _setFocusToFATable() {
		put(MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiStrokeAction() {

            @Override
            public void actOnStroke(final MidiStroke ms, final int playerID) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        final FileArchivePanel panel = FileArchivePanel.getInstance();
                        final FileArchiveTable faTable = panel.getTablePanel().getTable();
                        // Selects the first row only when nothing is selected and the table is not
                        // empty, so focus lands on a row.
                        if ((faTable.getSelectedRow() < 0) && (faTable.getRowCount() > 0)) {
                            faTable.selectFirstRow();
                        }

                        UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);
                    }
                });

                if (ms.getData2() >= data2PressedValue) {
                    jogwheelScrolling = true;
                    consoleMode = 1;
                } else {
                    jogwheelScrolling = false;

                    consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
                }
            }
        });
	}

	/**
	 * Decodes a relative jogwheel byte as a signed 7-bit step: 0 to 63 stay positive, and 64 to
	 * 127 become data2 minus 128. For example, 5 gives 5, 127 gives -1 and 64 gives -64.
	 */
	int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
		int value;
		if (ms.getData2() < 64) {
			value = ms.getData2();
		} else {
			value = -1 * (128 - ms.getData2());
		}
		return value;
	}

	/**
	 * Picks one jogwheel behaviour per stroke from the scrolling flag, consoleMode, vinyl mode,
	 * touch support and the deck's play state.
	 */
	@Override
	public void _jogwheel() {
		put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {

            @Override
            public void actOnStroke(final MidiStroke ms, int playerID) {
                final int value = getValueFromMidiStrokeForJogwheel(ms);

                // A turn while a focus button is held cancels the pending expand or collapse and
                // sets playerID to -1 for the rest of this stroke.
                if (jogwheelScrolling) {
                    expandOrCollapseTree = false;
                    playerID = -1;
                }

                // Mode 0 is deck control, 1 file archive and 2 playlist; any other value
                // dispatches nothing.
                if (consoleMode == 0) {
                    final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                    ButtonPlay b_play = null;
                    if (sp != null) {
                        b_play = sp.buttonPlay;
                    }

                    // In vinyl mode without touch support every turn scratches.
                    if (SystemPreferences.getInstance().isVinylMode()) {
                        if (AbstractMidiController.isJogwheelTouchable()) {
                            // With touch support, it scratches while the wheel is pressed, when
                            // there is no play button, or in button modes 2 and 0; otherwise it
                            // pitches.
                            if (jogwheelPressed.get(playerID) == true || b_play == null || b_play.buttonMode == 2 || b_play.buttonMode == 0) {
                                jogwheelForScratching(playerID, value);
                            } else {
                                jogwheelForPitching(playerID, value);
                            }
                        } else {
                            jogwheelForScratching(playerID, value);
                        }
                    } else if (sp != null) {
                        // Outside vinyl mode it pitches only while playing, not frame searching
                        // and not held; any other state frame-searches.
                        if (sp.player.isPlaying() && !sp.player.isFrameSearching() && (!AbstractMidiController.isJogwheelTouchable() || jogwheelPressed.get(playerID) == false)) {
                            jogwheelForPitching(playerID, value);
                        } else {
                            jogwheelForFrameSearching(playerID, value);
                        }
                    } else {
                        // No panel exists for this playerID, so the turn goes to pitching.
                        jogwheelForPitching(playerID, value);
                    }
                } else if (consoleMode == 1) {
                    jogwheelForFAMode(playerID, value);
                } else if (consoleMode == 2) {
                    jogwheelForPlaylistMode(playerID, value);
                }
				// Runs after every branch, including when no mode matched, so
				// jogwheelLastDirection ends up equal to currentJogwheelDirection after each
				// stroke.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}

};
