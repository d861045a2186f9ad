/*
 * Builds a Swing ActionMap of keyboard commands for one of four players, keyed by the id strings
 * of Action2 constants. The constructor creates each command as an anonymous action, then
 * registers it under the id for the given player ID. The map for player 1 also receives global
 * commands: quit, view switching, crossfader, sample-player slots, file archive, BPM tapper and
 * ID3 editing. Most player actions resolve their SoundPlayerPanel each time they fire, while mixer
 * actions use the channelMixer field chosen once in the constructor. Pressed/released pairs share
 * boolean flags, so a held key starts its effect only once before the matching release.
 * installActionMap hands the filled map to a component, and setSoundFileBpm stores a tapped BPM
 * for a file.
 */
package com.solvato.main.controls;

import com.bley.java.lang.Lang_HC;
import com.solvato.target.Action2;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.BPMTapperDialog;
import com.solvato.main.view.BPMTappingResultObject;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.MainModes;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchReset;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.UMAction;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.ChannelMixerLeft;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.ButtonTalkOver;
import com.solvato.widgets.mixer.elements.CrossFader;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Each instance serves one player ID. Commands reach a component only after installActionMap has
 * put this instance's map on it, and the keys are always the id strings taken from Action2
 * constants.
 */
public class UMActionMap {
	/**
	 * the actionmap: maps the logical action names to their actions.
	 */
	ActionMap actionMap;
	/**
	 * the player ID needed for some actions:
	 */
	int playerID;
	/**
	 * switches used for multiple KeyPressed/KeyReleased events:
	 * Some keyevents are reacting on a KeyPressed event - releas ones if
	 * you release the key. Because of this some events may be fired several
	 * times in a row if the user holds a key for a short time. We use these
	 * switches to prevent following events as long as the first has no corresponding
	 * release-event.
	 */
	boolean playPressed = false;
	/**
	 * Shared by pitch bend up and pitch bend down. While either direction is held, pressing the
	 * other does nothing. Either release clears the flag and stops only its own button's bend.
	 */
	boolean pitchBendHeld = false;
	/**
	 * Guards the talk-over press. Each player's map has its own flag, because the TOV actions are
	 * built once per instance.
	 */
	boolean tovHeld = false;
	/**
	 * muteHeld, eqHighKillHeld and eqMidKillHeld start false through Java's field default, which
	 * matches the flags that are initialised explicitly.
	 */
	boolean muteHeld;
	boolean eqHighKillHeld;
	boolean eqMidKillHeld;
	/**
	 * All the kill and effect flags follow one pattern. The ON action sets its flag and selects
	 * its button only if the flag is clear. The OFF action always clears the flag and deselects
	 * the button, so a press held for several repeat events selects the button only once.
	 */
	boolean eqLowKillHeld = false;
	boolean fxFlangerHeld = false;
	boolean fxCutoffHeld = false;
	boolean fxResonanceHeld = false;


	/**
	 * the channel mixer of this player
	 */
	ChannelMixerLeft channelMixer;

	/**
	 * Creates a new action map.. fiest create the action map and fill it.
	 * @param playerID
	 */
	public UMActionMap (final int playerID) {
		this.playerID = playerID;

		// A new ActionMap has no parent, so a lookup finds only the entries that putAction adds
		// here.
		actionMap = new ActionMap();

		// The fader, EQ and kill actions below call methods on channelMixer without a check. The
		// constructor therefore needs playerID to be between 1 and 4 to get through those steps.
		if (playerID == 1) {
			channelMixer = MixerPanel.getInstance().mixerPlayer1;
		}
		else if (playerID == 2) {
			channelMixer = MixerPanel.getInstance().mixerPlayer2;
		}
		else if (playerID == 3) {
			channelMixer = MixerPanel.getInstance().mixerPlayer3;
		}
		else if (playerID == 4) {
			channelMixer = MixerPanel.getInstance().mixerPlayer4;
		}

		// ---
		// --- Play
		// ---
		final AbstractAction playAction = new AbstractAction() {
			// The panel is looked up when the action fires rather than when it is built, so the
			// action always reaches the panel the manager currently holds for this player.
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				// doClick(0) fires the play button's own listeners with no visible press time, so
				// a key press and a mouse click on the button take the same path.
				spPanel.buttonPlay.doClick(0);
			}
		};

		// Every registration block has this shape: one action object, stored under the id that
		// belongs to this player. The default branch registers nothing, so an unknown ID leaves
		// that command without a binding.
		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_PLAY.id, playAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_PLAY.id, playAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_PLAY.id, playAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_PLAY.id, playAction);
			break;
		default:
			break;
		}

		// ---
		// --- Cue
		// ---
		final AbstractAction cueAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				spPanel.buttonCue.doClick(0);
			}
		};

		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_CUE.id, cueAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_CUE.id, cueAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_CUE.id, cueAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_CUE.id, cueAction);
			break;
		default:
			break;
		}

		// ---
		// --- Cue (KeyPressed)
		// ---
		final AbstractAction cuePressedAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				// Keyboard auto-repeat can send KEY_PRESSED many times while a key is held. For
				// example, for press, press, press, release: startPlayback runs on the first press
				// only, the next two are ignored, and the release then clicks cue and clears
				// playPressed.
				if (!playPressed) {
					SoundPlayerPanel spPanel = getSoundPlayerPanel2();
					spPanel.startPlayback();
					playPressed = true;
				}
			}
		};
		final AbstractAction cueReleasedAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				// The release clicks cue whether or not a press was seen first. A lone release
				// event therefore still triggers cue.
				spPanel.buttonCue.doClick(0);
				playPressed = false;
			}
		};

		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_CUE_PRESSED.id, cuePressedAction);
			putAction(Action2.ACTION_P1_CUE_RELEASED.id, cueReleasedAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_CUE_PRESSED.id, cuePressedAction);
			putAction(Action2.ACTION_P2_CUE_RELEASED.id, cueReleasedAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_CUE_PRESSED.id, cuePressedAction);
			putAction(Action2.ACTION_P3_CUE_RELEASED.id, cueReleasedAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_CUE_PRESSED.id, cuePressedAction);
			putAction(Action2.ACTION_P4_CUE_RELEASED.id, cueReleasedAction);
			break;
		default:
			break;
		}

		// ---
		// --- Track forward
		// ---
		final AbstractAction trackForwardAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				// The click goes through the forward button, so any checks the button's listeners
				// make also apply to the keyboard path.
				spPanel.buttonTrackForward.doClick(0);
			}
		};

		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_TRACK_FORWARD.id, trackForwardAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_TRACK_FORWARD.id, trackForwardAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_TRACK_FORWARD.id, trackForwardAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_TRACK_FORWARD.id, trackForwardAction);
			break;
		default:
			break;
		}

		// ---
		// --- loop
		// ---
		final AbstractAction loopBeatAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				// The five loop actions differ only in the button they click. Each clicks with
				// zero press time through the panel found when the action fires.
				spPanel.buttonLoopBeat.doClick(0);
			}
		};
		final AbstractAction loopInAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				spPanel.buttonLoopIn.doClick(0);
			}
		};
		final AbstractAction loopOutAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				spPanel.buttonLoopOut.doClick(0);
			}
		};
		final AbstractAction loopBeatLeftAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				spPanel.buttonLoopBeatLeft.doClick(0);
			}
		};
		final AbstractAction loopBeatRightAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				spPanel.buttonLoopBeatRight.doClick(0);
			}
		};

		// The five loop ids are registered together for each player, and each id gets its own
		// action object.
		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_LOOP_BEAT.id, loopBeatAction);
			putAction(Action2.ACTION_P1_LOOP_BEAT_LEFT.id, loopBeatLeftAction);
			putAction(Action2.ACTION_P1_LOOP_BEAT_RIGHT.id, loopBeatRightAction);
			putAction(Action2.ACTION_P1_LOOP_IN.id, loopInAction);
			putAction(Action2.ACTION_P1_LOOP_OUT.id, loopOutAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_LOOP_BEAT.id, loopBeatAction);
			putAction(Action2.ACTION_P2_LOOP_BEAT_LEFT.id, loopBeatLeftAction);
			putAction(Action2.ACTION_P2_LOOP_BEAT_RIGHT.id, loopBeatRightAction);
			putAction(Action2.ACTION_P2_LOOP_IN.id, loopInAction);
			putAction(Action2.ACTION_P2_LOOP_OUT.id, loopOutAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_LOOP_BEAT.id, loopBeatAction);
			putAction(Action2.ACTION_P3_LOOP_BEAT_LEFT.id, loopBeatLeftAction);
			putAction(Action2.ACTION_P3_LOOP_BEAT_RIGHT.id, loopBeatRightAction);
			putAction(Action2.ACTION_P3_LOOP_IN.id, loopInAction);
			putAction(Action2.ACTION_P3_LOOP_OUT.id, loopOutAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_LOOP_BEAT.id, loopBeatAction);
			putAction(Action2.ACTION_P4_LOOP_BEAT_LEFT.id, loopBeatLeftAction);
			putAction(Action2.ACTION_P4_LOOP_BEAT_RIGHT.id, loopBeatRightAction);
			putAction(Action2.ACTION_P4_LOOP_IN.id, loopInAction);
			putAction(Action2.ACTION_P4_LOOP_OUT.id, loopOutAction);
			break;
		default:
			break;
		}

		// ---
		// --- Track backward
		// ---
		final AbstractAction trackBackwardAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				spPanel.buttonTrackBackward.doClick(0);
			}
		};

		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_TRACK_BACKWARD.id, trackBackwardAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_TRACK_BACKWARD.id, trackBackwardAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_TRACK_BACKWARD.id, trackBackwardAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_TRACK_BACKWARD.id, trackBackwardAction);
			break;
		default:
			break;
		}

		// ---
		// --- Load selected Track
		// ---
		final AbstractAction loadSelectedTrack = new AbstractAction() {
			// The track comes from the focused list and not from this player, but it is always
			// loaded into this map's player. The same file can therefore go to a different deck
			// depending on which player's command is used.
			public void actionPerformed (final ActionEvent e) {
				// find out, if the invoking component is an uma List or not:
				final Component component = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
				// The target is taken from the focused component reported by
				// UMFocusTraversalPolicy, not from the event source. Focus on anything other than
				// an SolvaToListTable_AC, or a null current file, makes this a no-op.
				if (component instanceof SolvaToListTable_AC) {
					// getCurrentFile may return null, for example when nothing is selected. The
					// null check turns that case into a no-op instead of a load.
					final UMFileArchiveFile faf = ((SolvaToListTable_AC) component).getCurrentFile();
					if (faf != null) {
						getSoundPlayerPanel2().loadFileArchive(faf);
					}
				}
			}
		};

		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_LOAD_SELECTED_TRACK.id, loadSelectedTrack);
			break;
		case 2:
			putAction(Action2.ACTION_P2_LOAD_SELECTED_TRACK.id, loadSelectedTrack);
			break;
		case 3:
			putAction(Action2.ACTION_P3_LOAD_SELECTED_TRACK.id, loadSelectedTrack);
			break;
		case 4:
			putAction(Action2.ACTION_P4_LOAD_SELECTED_TRACK.id, loadSelectedTrack);
			break;
		default:
			break;
		}

		// ---
		// --- Add to playlist
		// ---
		final AbstractAction addToPlaylist = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				// find out, if the invoking component is an uma List or not:
				final Component component = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
				// Same focus rule as loading. The file goes into this player's own playlist.
				if (component instanceof SolvaToListTable_AC) {
					final UMFileArchiveFile faf = ((SolvaToListTable_AC) component).getCurrentFile();
					if (faf != null) {
						getSoundPlayerPanel2().playListPanel.getPlayListTable()
								.indexOfPlayListFile(faf);
					}
				}
			}
		};

		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_ADD_TO_PLAYLIST.id, addToPlaylist);
			break;
		case 2:
			putAction(Action2.ACTION_P2_ADD_TO_PLAYLIST.id, addToPlaylist);
			break;
		case 3:
			putAction(Action2.ACTION_P3_ADD_TO_PLAYLIST.id, addToPlaylist);
			break;
		case 4:
			putAction(Action2.ACTION_P4_ADD_TO_PLAYLIST.id, addToPlaylist);
			break;
		default:
			break;
		}

		// ---
		// --- %%%%%%%%%%%%%% SearchTrack Forward
		// ---
		final AbstractAction searchForwardAction = new AbstractAction() {
			// Forward and backward search differ only in sign: seekBy(5) here and seekBy(-5) in
			// the backward action.
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				spPanel.barSearch.seekBy(5);
			}
		};

		// Search forward is a single step per event. A held key with auto-repeat therefore seeks
		// repeatedly, once for each repeated event, because no flag guards it.
		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_SEARCH_FORWARD.id, searchForwardAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_SEARCH_FORWARD.id, searchForwardAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_SEARCH_FORWARD.id, searchForwardAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_SEARCH_FORWARD.id, searchForwardAction);
			break;
		default:
			break;
		}

		// ---
		// --- %%%%%%%%%%%%%% SearchTrack Backward
		// ---
		final AbstractAction searchBackwardAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				spPanel.barSearch.seekBy(-5);
			}
		};

		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_SEARCH_BACKWARD.id, searchBackwardAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_SEARCH_BACKWARD.id, searchBackwardAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_SEARCH_BACKWARD.id, searchBackwardAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_SEARCH_BACKWARD.id, searchBackwardAction);
			break;
		default:
			break;
		}

		// ---
		// --- %%%%%%%%%%%%%% Pitch bend up
		// ---
		final AbstractAction pitchBendUpPressedAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				// Only the first press starts the bend. Repeats are ignored until a release clears
				// pitchBendHeld, so the bend runs for as long as the key is held.
				if (!pitchBendHeld) {
					SoundPlayerPanel spPanel = getSoundPlayerPanel2();
					spPanel.buttonPitchBendUp.startPitchBend();
					pitchBendHeld = true;
				}
			}
		};
		// The release stops the up button's bend and clears the shared flag, even if the bend was
		// started by the down action.
		final AbstractAction pitchBendUpReleasedAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				spPanel.buttonPitchBendUp.stopPitchBend();
				pitchBendHeld = false;
			}
		};

		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_PITCHBEND_UP_PRESSED.id, pitchBendUpPressedAction);
			putAction(Action2.ACTION_P1_PITCHBEND_UP_RELEASED.id, pitchBendUpReleasedAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_PITCHBEND_UP_PRESSED.id, pitchBendUpPressedAction);
			putAction(Action2.ACTION_P2_PITCHBEND_UP_RELEASED.id, pitchBendUpReleasedAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_PITCHBEND_UP_PRESSED.id, pitchBendUpPressedAction);
			putAction(Action2.ACTION_P3_PITCHBEND_UP_RELEASED.id, pitchBendUpReleasedAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_PITCHBEND_UP_PRESSED.id, pitchBendUpPressedAction);
			putAction(Action2.ACTION_P4_PITCHBEND_UP_RELEASED.id, pitchBendUpReleasedAction);
			break;
		default:
			break;
		}

		// ---
		// --- %%%%%%%%%%%%%% Pitch bend down
		// ---
		final AbstractAction pitchBendDownPressedAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				// This checks the same pitchBendHeld flag as bend up. With up held, pressing down
				// does nothing until up is released.
				if (!pitchBendHeld) {
					SoundPlayerPanel spPanel = getSoundPlayerPanel2();
					spPanel.buttonPitchBendDown.startPitchBend();
					pitchBendHeld = true;
				}
			}
		};
		final AbstractAction pitchBendDownReleasedAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				spPanel.buttonPitchBendDown.stopPitchBend();
				pitchBendHeld = false;
			}
		};

		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_PITCHBEND_DOWN_PRESSED.id, pitchBendDownPressedAction);
			putAction(Action2.ACTION_P1_PITCHBEND_DOWN_RELEASED.id, pitchBendDownReleasedAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_PITCHBEND_DOWN_PRESSED.id, pitchBendDownPressedAction);
			putAction(Action2.ACTION_P2_PITCHBEND_DOWN_RELEASED.id, pitchBendDownReleasedAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_PITCHBEND_DOWN_PRESSED.id, pitchBendDownPressedAction);
			putAction(Action2.ACTION_P3_PITCHBEND_DOWN_RELEASED.id, pitchBendDownReleasedAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_PITCHBEND_DOWN_PRESSED.id, pitchBendDownPressedAction);
			putAction(Action2.ACTION_P4_PITCHBEND_DOWN_RELEASED.id, pitchBendDownReleasedAction);
			break;
		default:
			break;
		}

		// ---
		// --- Alter BPM Value
		// --- BPM up ans down
		// ---
		final AbstractAction alterBPMValueUpAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				// The no-argument doClick uses Swing's short default press time, unlike the
				// doClick(0) calls on the player buttons. Each event moves the pitch value by one
				// button step.
				spPanel.buttonPitchValueUp.doClick();
			}
		};
		final AbstractAction alterBPMValueDownAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				spPanel.buttonPitchValueDown.doClick();
			}
		};

		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_PITCHVALUE_UP.id, alterBPMValueUpAction);
			putAction(Action2.ACTION_P1_PITCHVALUE_DOWN.id, alterBPMValueDownAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_PITCHVALUE_UP.id, alterBPMValueUpAction);
			putAction(Action2.ACTION_P2_PITCHVALUE_DOWN.id, alterBPMValueDownAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_PITCHVALUE_UP.id, alterBPMValueUpAction);
			putAction(Action2.ACTION_P3_PITCHVALUE_DOWN.id, alterBPMValueDownAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_PITCHVALUE_UP.id, alterBPMValueUpAction);
			putAction(Action2.ACTION_P4_PITCHVALUE_DOWN.id, alterBPMValueDownAction);
			break;
		default:
			break;
		}

		// ---
		// --- Pitch Reset
		// ---
		final AbstractAction pitchResetAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel sp = null;
				// This resolves the panel through MultiSoundPlayerManager directly instead of
				// getSoundPlayerPanel2. Only the SoundPlayerPanel and its reset button are checked
				// for null before the click.
				if ((sp = MultiSoundPlayerManager.getInstance()
						.getMultiSoundPlayerPanelByPlayerID(UMActionMap.this.playerID)
						.getSoundPlayerPanel()) != null) {
					final ButtonPitchReset button = sp.buttonPitchReset;
					if (button != null) {
						button.doClick();
					}
				}
			}
		};

		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_PITCH_RESET.id, pitchResetAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_PITCH_RESET.id, pitchResetAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_PITCH_RESET.id, pitchResetAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_PITCH_RESET.id, pitchResetAction);
			break;
		default:
			break;
		}

		// ---
		// --- %%%%%%%%%%%%%% Frame-Search
		// ---
		final AbstractAction frameSearchForwardAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				// Frame search forward and backward each click their button once per event. No
				// flag guards them, so auto-repeat gives one step per repeated event.
				spPanel.buttonFrameSearchForward.doClick(0);
			}
		};
		final AbstractAction frameSearchBackwardAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel spPanel = getSoundPlayerPanel2();
				spPanel.buttonFrameSearchBackward.doClick(0);
			}
		};

		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_FRAMESEARCH_FORWARD.id, frameSearchForwardAction);
			putAction(Action2.ACTION_P1_FRAMESEARCH_BACKWARD.id, frameSearchBackwardAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_FRAMESEARCH_FORWARD.id, frameSearchForwardAction);
			putAction(Action2.ACTION_P2_FRAMESEARCH_BACKWARD.id, frameSearchBackwardAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_FRAMESEARCH_FORWARD.id, frameSearchForwardAction);
			putAction(Action2.ACTION_P3_FRAMESEARCH_BACKWARD.id, frameSearchBackwardAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_FRAMESEARCH_FORWARD.id, frameSearchForwardAction);
			putAction(Action2.ACTION_P4_FRAMESEARCH_BACKWARD.id, frameSearchBackwardAction);
			break;
		default:
			break;
		}

		// ---
		// ---muteOnAction
		// ---
		final AbstractAction muteOnAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				// The mute button is looked up through getChannelMixer on each event instead of
				// the channelMixer field. Selecting rather than toggling makes mute last only
				// while the key is held.
				if (!muteHeld) {
					muteHeld = true;
					MuteButton b_mute = null;
					if (UMActionMap.this.playerID == 1) {
						b_mute = MixerPanel.getInstance().getChannelMixer(1).getMuteButton();
					}
					else if (UMActionMap.this.playerID == 2) {
						b_mute = MixerPanel.getInstance().getChannelMixer(2).getMuteButton();
					}
					else if (UMActionMap.this.playerID == 3) {
						b_mute = MixerPanel.getInstance().getChannelMixer(3).getMuteButton();
					}
					else if (UMActionMap.this.playerID == 4) {
						b_mute = MixerPanel.getInstance().getChannelMixer(4).getMuteButton();
					}
					// setSelected(true) is idempotent, so repeated presses that slip past the flag
					// would still leave the mute on.
					b_mute.setSelected(true);
				}
			}
		};
		// --- ---muteOffAction
		final AbstractAction muteOffAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				// The flag is cleared first, so the next press is accepted even if deselecting the
				// button fails.
				muteHeld = false;
				MuteButton b_mute = null;

				if (UMActionMap.this.playerID == 1) {
					b_mute = MixerPanel.getInstance().getChannelMixer(1).getMuteButton();
				}
				else if (UMActionMap.this.playerID == 2) {
					b_mute = MixerPanel.getInstance().getChannelMixer(2).getMuteButton();
				}
				else if (UMActionMap.this.playerID == 3) {
					b_mute = MixerPanel.getInstance().getChannelMixer(3).getMuteButton();
				}
				else if (UMActionMap.this.playerID == 4) {
					b_mute = MixerPanel.getInstance().getChannelMixer(4).getMuteButton();
				}
				b_mute.setSelected(false);
			}
		};

		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_MUTE_ON.id, muteOnAction);
			putAction(Action2.ACTION_P1_MUTE_OFF.id, muteOffAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_MUTE_ON.id, muteOnAction);
			putAction(Action2.ACTION_P2_MUTE_OFF.id, muteOffAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_MUTE_ON.id, muteOnAction);
			putAction(Action2.ACTION_P3_MUTE_OFF.id, muteOffAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_MUTE_ON.id, muteOnAction);
			putAction(Action2.ACTION_P4_MUTE_OFF.id, muteOffAction);
			break;
		default:
			break;
		}

		// ---
		// --- TOV (Talk OVer) Global
		// ---
		final AbstractAction tovOnAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				// The mode is read from SystemPreferences on every event, so changing the
				// preference takes effect at once. Without auto mode, talk-over is momentary: the
				// press selects and the release deselects. In auto mode the press toggles and the
				// release leaves the state alone, so press-release-press-release turns it on and
				// then off.
				if (!tovHeld) {
					final ButtonTalkOver b_tov = MixerPanel.getInstance().channelMixerMid.fadingPanel.getTalkOverButton();
					if (!SystemPreferences.getInstance().isTOVAutoMode()) {
						b_tov.setSelected(true);
					}
					else {
						b_tov.toggle();
					}
					tovHeld = true;
				}
			}
		};
		final AbstractAction tovOffAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				// In auto mode the release only clears tovHeld, which allows the next press to
				// toggle again.
				final ButtonTalkOver b_tov = MixerPanel.getInstance().channelMixerMid.fadingPanel.getTalkOverButton();
				if (!SystemPreferences.getInstance().isTOVAutoMode()) {
					b_tov.setSelected(false);
				}
				tovHeld = false;
			}
		};

		// Every case stores the same global TOV ids, so whichever player's map is installed on the
		// focused component handles talk-over.
		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_TOV_PRESSED.id, tovOnAction);
			putAction(Action2.ACTION_TOV_RELEASED.id, tovOffAction);
			break;
		case 2:
			putAction(Action2.ACTION_TOV_PRESSED.id, tovOnAction);
			putAction(Action2.ACTION_TOV_RELEASED.id, tovOffAction);
			break;
		case 3:
			putAction(Action2.ACTION_TOV_PRESSED.id, tovOnAction);
			putAction(Action2.ACTION_TOV_RELEASED.id, tovOffAction);
			break;
		case 4:
			putAction(Action2.ACTION_TOV_PRESSED.id, tovOnAction);
			putAction(Action2.ACTION_TOV_RELEASED.id, tovOffAction);
			break;
		default:
			break;
		}

		// ---
		// --- SearchFileArchive
		// ---
		final AbstractAction searchFileArchive = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				// This command is registered in every player's map without a switch, so the search
				// dialog opens from any of them.
				SolvaTo_GUI.getInstance().getSolvaToPanel().getFileArchivePanel().showSearchDialog();
			}
		};
		putAction(Action2.ACTION_SEARCH_FILEARCHIVE.id, searchFileArchive);

		//
		// CHANNEL MIXER
		//
		// --- ---volumeUPAction
		final SliderAction volumeUPAction = new SliderAction(channelMixer.getFaderVolume(), true);
		// --- ---volumeDownAction
		final SliderAction volumeDownAction = new SliderAction(channelMixer.getFaderVolume(), false);

		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_VOLUME_UP.id, volumeUPAction);
			putAction(Action2.ACTION_P1_VOLUME_DOWN.id, volumeDownAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_VOLUME_UP.id, volumeUPAction);
			putAction(Action2.ACTION_P2_VOLUME_DOWN.id, volumeDownAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_VOLUME_UP.id, volumeUPAction);
			putAction(Action2.ACTION_P3_VOLUME_DOWN.id, volumeDownAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_VOLUME_UP.id, volumeUPAction);
			putAction(Action2.ACTION_P4_VOLUME_DOWN.id, volumeDownAction);
			break;
		default:
			break;
		}

		// --- ---eqLowUP
		final SliderAction eqLowUPAction = new SliderAction(channelMixer.getLowPoti(), true);
		final SliderAction eqLowDownAction = new SliderAction(channelMixer.getLowPoti(), false);

		final SliderAction eqMidUPAction = new SliderAction(channelMixer.getMidPoti(), true);
		final SliderAction eqMidDownAction = new SliderAction(channelMixer.getMidPoti(), false);

		final SliderAction eqHighUPAction = new SliderAction(channelMixer.getHighPoti(), true);
		final SliderAction eqHighDownAction = new SliderAction(channelMixer.getHighPoti(), false);
		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_EQ_LOW_UP.id, eqLowUPAction);
			putAction(Action2.ACTION_P1_EQ_LOW_DOWN.id, eqLowDownAction);
			putAction(Action2.ACTION_P1_EQ_MID_UP.id, eqMidUPAction);
			putAction(Action2.ACTION_P1_EQ_MID_DOWN.id, eqMidDownAction);
			putAction(Action2.ACTION_P1_EQ_HIGH_UP.id, eqHighUPAction);
			putAction(Action2.ACTION_P1_EQ_HIGH_DOWN.id, eqHighDownAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_EQ_LOW_UP.id, eqLowUPAction);
			putAction(Action2.ACTION_P2_EQ_LOW_DOWN.id, eqLowDownAction);
			putAction(Action2.ACTION_P2_EQ_MID_UP.id, eqMidUPAction);
			putAction(Action2.ACTION_P2_EQ_MID_DOWN.id, eqMidDownAction);
			putAction(Action2.ACTION_P2_EQ_HIGH_UP.id, eqHighUPAction);
			putAction(Action2.ACTION_P2_EQ_HIGH_DOWN.id, eqHighDownAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_EQ_LOW_UP.id, eqLowUPAction);
			putAction(Action2.ACTION_P3_EQ_LOW_DOWN.id, eqLowDownAction);
			putAction(Action2.ACTION_P3_EQ_MID_UP.id, eqMidUPAction);
			putAction(Action2.ACTION_P3_EQ_MID_DOWN.id, eqMidDownAction);
			putAction(Action2.ACTION_P3_EQ_HIGH_UP.id, eqHighUPAction);
			putAction(Action2.ACTION_P3_EQ_HIGH_DOWN.id, eqHighDownAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_EQ_LOW_UP.id, eqLowUPAction);
			putAction(Action2.ACTION_P4_EQ_LOW_DOWN.id, eqLowDownAction);
			putAction(Action2.ACTION_P4_EQ_MID_UP.id, eqMidUPAction);
			putAction(Action2.ACTION_P4_EQ_MID_DOWN.id, eqMidDownAction);
			putAction(Action2.ACTION_P4_EQ_HIGH_UP.id, eqHighUPAction);
			putAction(Action2.ACTION_P4_EQ_HIGH_DOWN.id, eqHighDownAction);
			break;
		default:
			break;
		}

		// ---
		// --- Kills
		// ---
		// --- ---eqHighKillON
		final AbstractAction eqHighKillONAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				// channelMixer was fixed in the constructor, so this kill button always belongs to
				// the player this map was built for.
				if (!eqHighKillHeld) {
					eqHighKillHeld = true;
					channelMixer.getKillEQHighButton().setSelected(true);
				}
			}
		};
		// --- ---eqHighKillOFF
		final AbstractAction eqHighKillOFFAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				// The OFF action always deselects, even if no ON event was seen, so a missed press
				// cannot leave the kill stuck on.
				eqHighKillHeld = false;
				channelMixer.getKillEQHighButton().setSelected(false);
			}
		};

		// --- ---eqMidKillON
		final AbstractAction eqMidKillONAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				if (!eqMidKillHeld) {
					eqMidKillHeld = true;
					channelMixer.getKillEQMidButton().setSelected(true);
				}
			}
		};
		// --- ---eqMidKillOFF
		final AbstractAction eqMidKillOFFAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				eqMidKillHeld = false;
				channelMixer.getKillEQMidButton().setSelected(false);
			}
		};

		// --- ---eqLowKillON
		final AbstractAction eqLowKillONAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				if (!eqLowKillHeld) {
					eqLowKillHeld = true;
					channelMixer.getKillEQLowButton().setSelected(true);
				}
			}
		};
		// --- ---eqLowKillOFF
		final AbstractAction eqLowKillOFFAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				eqLowKillHeld = false;
				channelMixer.getKillEQLowButton().setSelected(false);
			}
		};

		switch (playerID) {
		case 1:
			putAction(Action2.ACTION_P1_EQ_LOW_KILL_ON.id, eqLowKillONAction);
			putAction(Action2.ACTION_P1_EQ_LOW_KILL_OFF.id, eqLowKillOFFAction);
			putAction(Action2.ACTION_P1_EQ_MID_KILL_ON.id, eqMidKillONAction);
			putAction(Action2.ACTION_P1_EQ_MID_KILL_OFF.id, eqMidKillOFFAction);
			putAction(Action2.ACTION_P1_EQ_HIGH_KILL_ON.id, eqHighKillONAction);
			putAction(Action2.ACTION_P1_EQ_HIGH_KILL_OFF.id, eqHighKillOFFAction);
			break;
		case 2:
			putAction(Action2.ACTION_P2_EQ_LOW_KILL_ON.id, eqLowKillONAction);
			putAction(Action2.ACTION_P2_EQ_LOW_KILL_OFF.id, eqLowKillOFFAction);
			putAction(Action2.ACTION_P2_EQ_MID_KILL_ON.id, eqMidKillONAction);
			putAction(Action2.ACTION_P2_EQ_MID_KILL_OFF.id, eqMidKillOFFAction);
			putAction(Action2.ACTION_P2_EQ_HIGH_KILL_ON.id, eqHighKillONAction);
			putAction(Action2.ACTION_P2_EQ_HIGH_KILL_OFF.id, eqHighKillOFFAction);
			break;
		case 3:
			putAction(Action2.ACTION_P3_EQ_LOW_KILL_ON.id, eqLowKillONAction);
			putAction(Action2.ACTION_P3_EQ_LOW_KILL_OFF.id, eqLowKillOFFAction);
			putAction(Action2.ACTION_P3_EQ_MID_KILL_ON.id, eqMidKillONAction);
			putAction(Action2.ACTION_P3_EQ_MID_KILL_OFF.id, eqMidKillOFFAction);
			putAction(Action2.ACTION_P3_EQ_HIGH_KILL_ON.id, eqHighKillONAction);
			putAction(Action2.ACTION_P3_EQ_HIGH_KILL_OFF.id, eqHighKillOFFAction);
			break;
		case 4:
			putAction(Action2.ACTION_P4_EQ_LOW_KILL_ON.id, eqLowKillONAction);
			putAction(Action2.ACTION_P4_EQ_LOW_KILL_OFF.id, eqLowKillOFFAction);
			putAction(Action2.ACTION_P4_EQ_MID_KILL_ON.id, eqMidKillONAction);
			putAction(Action2.ACTION_P4_EQ_MID_KILL_OFF.id, eqMidKillOFFAction);
			putAction(Action2.ACTION_P4_EQ_HIGH_KILL_ON.id, eqHighKillONAction);
			putAction(Action2.ACTION_P4_EQ_HIGH_KILL_OFF.id, eqHighKillOFFAction);
			break;
		default:
			break;
		}

		// --- ---empty Player
		final AbstractAction emptyPlayerAction = new AbstractAction() {
			// Unloading happens only when the manager has a SoundPlayerPanel for this player. A
			// null panel means nothing happens.
			public void actionPerformed (final ActionEvent e) {
				SoundPlayerPanel sp = null;
				if ((sp = MultiSoundPlayerManager.getInstance()
						.getMultiSoundPlayerPanelByPlayerID(UMActionMap.this.playerID)
						.getSoundPlayerPanel()) != null) {
					sp.unloadPlayer();
				}
			}
		};

		// The Action2 constant is picked in the switch and registered once afterwards. The effect
		// is the same as the per-case putAction blocks above.
		Action2 emptyPlayer = null;

		switch (playerID) {
		case 1:
			emptyPlayer = Action2.ACTION_P1_EMPTY_PLAYER;
			break;
		case 2:
			emptyPlayer = Action2.ACTION_P2_EMPTY_PLAYER;
			break;
		case 3:
			emptyPlayer = Action2.ACTION_P3_EMPTY_PLAYER;
			break;
		case 4:
			emptyPlayer = Action2.ACTION_P4_EMPTY_PLAYER;
			break;
		default:
			break;
		}
		putAction(emptyPlayer.id, emptyPlayerAction);

		// ---
		// --- sync BPM
		// ---
		final AbstractAction syncBPMAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				final SoundPlayerPanel soundPlayer = MultiSoundPlayerManager.getInstance()
						.getMultiSoundPlayerPanelByPlayerID(UMActionMap.this.playerID).getSoundPlayerPanel();
				// The sync goes through the player panel for this map's ID, looked up when the
				// action fires.
				soundPlayer.syncToOppositePlayer(false);
			}
		};

		Action2 syncBPM = null;

		switch (playerID) {
		case 1:
			syncBPM = Action2.ACTION_P1_SYNC_BPM;
			break;
		case 2:
			syncBPM = Action2.ACTION_P2_SYNC_BPM;
			break;
		case 3:
			syncBPM = Action2.ACTION_P3_SYNC_BPM;
			break;
		case 4:
			syncBPM = Action2.ACTION_P4_SYNC_BPM;
			break;
		default:
			break;
		}
		putAction(syncBPM.id, syncBPMAction);

		// The flanger, cutoff and resonance actions are created and registered only when
		// PlayerFmod4.isfa(1) returns true during construction. Otherwise their ids have no entry
		// in this map.
		if (PlayerFmod4.isfa(1)) {
			// ---
			// --- fxflanger
			// ---
			final AbstractAction flangerON = new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					// The three effect pairs share the held-flag pattern of the EQ kills. Each
					// pair has its own flag, so effects can be held at the same time.
					if (!fxFlangerHeld) {
						fxFlangerHeld = true;
						channelMixer.getFlangerOnOffButton().setSelected(true);
					}
				}
			};

			final AbstractAction flangerOFF = new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					fxFlangerHeld = false;
					channelMixer.getFlangerOnOffButton().setSelected(false);
				}
			};

			// --- ---fxCutoff
			final AbstractAction cutoffON = new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					if (!fxCutoffHeld) {
						fxCutoffHeld = true;
						channelMixer.getCutoffOnOffButton().setSelected(true);
					}
				}
			};

			final AbstractAction cutoffOFF = new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					fxCutoffHeld = false;
					channelMixer.getCutoffOnOffButton().setSelected(false);
				}
			};
			// --- ---fxResonance
			final AbstractAction resonanceON = new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					if (!fxResonanceHeld) {
						fxResonanceHeld = true;
						channelMixer.getResonanceOnOffButton().setSelected(true);
					}
				}
			};

			final AbstractAction resonanceOFF = new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					fxResonanceHeld = false;
					channelMixer.getResonanceOnOffButton().setSelected(false);
				}
			};

			switch (playerID) {
			case 1:
				putAction(Action2.ACTION_P1_FX_FLANGER_ON.id, flangerON);
				putAction(Action2.ACTION_P1_FX_FLANGER_OFF.id, flangerOFF);

				putAction(Action2.ACTION_P1_FX_CUTOFF_ON.id, cutoffON);
				putAction(Action2.ACTION_P1_FX_CUTOFF_OFF.id, cutoffOFF);

				putAction(Action2.ACTION_P1_FX_RESONANCE_ON.id, resonanceON);
				putAction(Action2.ACTION_P1_FX_RESONANCE_OFF.id, resonanceOFF);
				break;
			case 2:
				putAction(Action2.ACTION_P2_FX_FLANGER_ON.id, flangerON);
				putAction(Action2.ACTION_P2_FX_FLANGER_OFF.id, flangerOFF);

				putAction(Action2.ACTION_P2_FX_CUTOFF_ON.id, cutoffON);
				putAction(Action2.ACTION_P2_FX_CUTOFF_OFF.id, cutoffOFF);

				putAction(Action2.ACTION_P2_FX_RESONANCE_ON.id, resonanceON);
				putAction(Action2.ACTION_P2_FX_RESONANCE_OFF.id, resonanceOFF);
				break;
			case 3:
				putAction(Action2.ACTION_P3_FX_FLANGER_ON.id, flangerON);
				putAction(Action2.ACTION_P3_FX_FLANGER_OFF.id, flangerOFF);

				putAction(Action2.ACTION_P3_FX_CUTOFF_ON.id, cutoffON);
				putAction(Action2.ACTION_P3_FX_CUTOFF_OFF.id, cutoffOFF);

				putAction(Action2.ACTION_P3_FX_RESONANCE_ON.id, resonanceON);
				putAction(Action2.ACTION_P3_FX_RESONANCE_OFF.id, resonanceOFF);
				break;
			case 4:
				putAction(Action2.ACTION_P4_FX_FLANGER_ON.id, flangerON);
				putAction(Action2.ACTION_P4_FX_FLANGER_OFF.id, flangerOFF);

				putAction(Action2.ACTION_P4_FX_CUTOFF_ON.id, cutoffON);
				putAction(Action2.ACTION_P4_FX_CUTOFF_OFF.id, cutoffOFF);

				putAction(Action2.ACTION_P4_FX_RESONANCE_ON.id, resonanceON);
				putAction(Action2.ACTION_P4_FX_RESONANCE_OFF.id, resonanceOFF);
				break;
			default:
				break;
			}
		}

		// Unlike mute, the monitor action toggles. Each event flips the monitor-mute button, and
		// the null check skips IDs outside 1 to 4.
		final AbstractAction switchMonitorAction = new AbstractAction() {
			public void actionPerformed (final ActionEvent e) {
				MonitorMuteButton btn = null;
				if (UMActionMap.this.playerID == 1) {
					btn = MixerPanel.getInstance().getChannelMixer(1).getMonitorMuteButton();
				}
				else if (UMActionMap.this.playerID == 2) {
					btn = MixerPanel.getInstance().getChannelMixer(2).getMonitorMuteButton();
				}
				else if (UMActionMap.this.playerID == 3) {
					btn = MixerPanel.getInstance().getChannelMixer(3).getMonitorMuteButton();
				}
				else if (UMActionMap.this.playerID == 4) {
					btn = MixerPanel.getInstance().getChannelMixer(4).getMonitorMuteButton();
				}
				if (btn != null) {
					btn.setSelected(!btn.isSelected());
				}
			}
		};
		// This if-chain chooses the Action2 constant for this player and registers it once after
		// the chain.
		Action2 switchMonitor = null;

		if (playerID == 1) {
			switchMonitor = Action2.ACTION_P1_MONITOR_ONOFF;
		}
		else if (playerID == 2) {
			switchMonitor = Action2.ACTION_P2_MONITOR_ONOFF;
		}
		else if (playerID == 3) {
			switchMonitor = Action2.ACTION_P3_MONITOR_ONOFF;
		}
		else if (playerID == 4) {
			switchMonitor = Action2.ACTION_P4_MONITOR_ONOFF;
		}
		putAction(switchMonitor.id, switchMonitorAction);

		// fill only one's actionmap with the big actions
		final boolean isUmSoundPlayer1 = playerID == 1;
		// Global commands live only in player 1's map. A component that has only another player's
		// map installed does not respond to them.
		if (isUmSoundPlayer1) {
			// ---
			// --- add to waitlist
			// ---
			final AbstractAction addToWaitList = new AbstractAction() {
				// This follows the same focus rule as loading. The focused list's current file
				// goes to the waitlist table that WidgetManager holds, not to any player.
				public void actionPerformed (final ActionEvent e) {
					// find out, if the invoking component is an uma List or not:
					final Component component = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
					if (component instanceof SolvaToListTable_AC) {
						final UMFileArchiveFile faf = ((SolvaToListTable_AC) component).getCurrentFile();
						if (faf != null) {
							WidgetManager.getInstance().waitListWidget
									.waitListPanel.waitListTable.indexOfPlayListFile(faf);
						}
					}
				}
			};
			putAction(Action2.ACTION_ADD_TO_WAITLIST.id, addToWaitList);

			// ---
			// --- Quit
			// ---
			final AbstractAction quitApplication = new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					// The action quits only when the keystroke bound to the quit id is not meta Q.
					// KeyStroke equality compares key code, modifiers and the press/release type,
					// so a binding of exactly meta Q makes this action do nothing.
					final KeyStroke strg_Q = KeyStroke.getKeyStroke("meta Q"); //$NON-NLS-1$
					if (!strg_Q.equals(UMInputMap.getInstance().getKeyStrokeForAction(
							Action2.ACTION_GENERAL_QUIT.id))) {
						SolvaTo_GUI.getInstance().quit(false);
					}
				}
			};
			putAction(Action2.ACTION_GENERAL_QUIT.id, quitApplication);

			// ---
			// --- show UModeMenu
			// ---
			putAction(Action2.ACTION_GUI_SHOW_UM_MENU.id, new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					// Selecting the toolswitch menu button lets its own listeners open the menu,
					// the same as a click.
					ToolswitchPanel.getInstance().b_menu.setSelected(true);
				}
			});

			// ---
			// --- show Preferences
			// ---
			putAction(Action2.ACTION_PREFERENCES.id, new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					SolvaTo_GUI.getInstance().showPreferencesDialog();
				}
			});

			// ---
			// --- show Mixer
			// ---
			final AbstractAction showMixer = new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					ToolswitchPanel.getInstance().showMixerMode();
				}
			};

			// ---
			// --- show FileArchive
			// ---
			final AbstractAction showFileArchive = new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					ToolswitchPanel.getInstance().setMainMode(MainModes.MAINMODE_FILEARCHIVE);
				}
			};

			// ---
			// --- show master view
			// ---
			final AbstractAction showMaster = new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					ToolswitchPanel.getInstance().showMasterMode();
				}
			};

			final AbstractAction switchPlaylistWaitlistMode = new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					// The current mode is read from the preferences each time, so every event
					// switches to the other mode. From waitlist mode you go to two playlists, and
					// from two playlists you go to waitlist.
					if (SystemPreferences.getInstance().isWaitlistMode()) {
						ToolswitchPanel.getInstance().switchToTwoPlaylistMode();
					}
					else {
						ToolswitchPanel.getInstance().switchToWaitlistMode();
					}
				}
			};
			putAction(Action2.ACTION_GUI_SHOW_MIXER.id, showMixer);
			putAction(Action2.ACTION_GUI_SHOW_FILEARCHIVE.id, showFileArchive);
			putAction(Action2.ACTION_GUI_SHOW_MASTER.id, showMaster);
			putAction(Action2.ACTION_GUI_SWITCHMODE.id, switchPlaylistWaitlistMode);

			// ---
			// --- crossfader
			// ---
			final CrossFader fader = MixerPanel.getInstance().channelMixerMid.crossfader;

			// The crossfader actions use the same SliderAction as the faders. true is registered
			// as right and false as left.
			final SliderAction fade_1 = new SliderAction(fader, true);
			final SliderAction fade_0 = new SliderAction(fader, false);
			// --- ---moveCrossfaderToRight Action
			final UMAction moveCrossfaderToRight = new UMAction() {
				public void actionPerformed (final ActionEvent e) {
					// Clicking the mid mixer's crossfadeRight button reuses that button's
					// behaviour instead of moving the fader directly.
					MixerPanel.getInstance().channelMixerMid.crossfadeRight.doClick(0);
				}
			};

			// --- ---moveCrossfaderToLeft Action
			final UMAction moveCrossfaderToLeft = new UMAction() {
				public void actionPerformed (final ActionEvent e) {
					MixerPanel.getInstance().channelMixerMid.crossfadeLeft.doClick(0);
				}
			};

			// --- ---crossfader left/right Action
			putAction(Action2.ACTION_CROSSFADER_LEFT.id, fade_0);
			putAction(Action2.ACTION_CROSSFADER_RIGHT.id, fade_1);

			putAction(Action2.ACTION_CROSSFADER_MOVE_TO_LEFT.id, moveCrossfaderToLeft);
			putAction(Action2.ACTION_CROSSFADER_MOVE_TO_RIGHT.id, moveCrossfaderToRight);

			// ---
			// --- minimize to tray (windows and linux possibility)
			// ---
			if (!HC_OS.isMacOSX()) {
				putAction(Action2.ACTION_MINIMIZE_TO_TRAY.id, new AbstractAction() {
					public void actionPerformed (final ActionEvent e) {
						SolvaTo_GUI.getInstance().minimizeToTray();
					}
				});
			}

			// ---
			// --- change focus from left to right playlist or vice versa
			// ---
			final AbstractAction changeFocusToPlaylistAction = new AbstractAction() {
				// All four playlist tables are fetched, but focus only alternates between player
				// 1's and player 2's tables. If neither has focus, the action does nothing.
				public void actionPerformed (final ActionEvent e) {
					final JTable tblLeft = MultiSoundPlayerManager.getInstance()
							.getMultiSoundPlayerPanelByPlayerID(1)
							.getSoundPlayerPanel()
							.playListPanel
							.getPlayListTable();
					final JTable tblRight = MultiSoundPlayerManager.getInstance()
							.getMultiSoundPlayerPanelByPlayerID(2)
							.getSoundPlayerPanel()
							.playListPanel
							.getPlayListTable();
					final PlayListTable tblLeft2 = (PlayListTable) MultiSoundPlayerManager.getInstance()
							.getMultiSoundPlayerPanelByPlayerID(3)
							.getSoundPlayerPanel()
							.playListPanel
							.getPlayListTable();
					final PlayListTable tblRight2 = (PlayListTable) MultiSoundPlayerManager.getInstance()
							.getMultiSoundPlayerPanelByPlayerID(4)
							.getSoundPlayerPanel()
							.playListPanel
							.getPlayListTable();
					if (tblLeft.hasFocus()) {
						tblRight.requestFocus();
					}
					else if (tblRight.hasFocus()) {
						tblLeft.requestFocus();
					}
				}
			};

			putAction(Action2.ACTION_GUI_SET_FOCUS_TO_PLAYLIST.id, changeFocusToPlaylistAction);

			// slots 1-16 belong to the first sample player
			final SamplePlayerWidget w = WidgetManager.getInstance().samplePlayerWidget1;
			// Each UMKeyAction is bound to one key event type, KEY_PRESSED for on and KEY_RELEASED
			// for off, so holding a slot key keeps the sample on until release. Slot numbers are
			// 1-based and the widget index is 0-based: SLOT5 calls slotOn(4).
			final UMKeyAction quickPlay1 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(0);
				}
			};
			final UMKeyAction quickPlayOff1 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(0);
				}
			};

			final UMKeyAction quickPlay2 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(1);
				}
			};
			final UMKeyAction quickPlayOff2 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(1);
				}
			};

			final UMKeyAction quickPlay3 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(2);
				}
			};
			final UMKeyAction quickPlayOff3 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(2);
				}
			};
			final UMKeyAction quickPlay4 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(3);
				}
			};
			final UMKeyAction quickPlayOff4 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(3);
				}
			};
			final UMKeyAction quickPlay5 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(4);
				}
			};
			final UMKeyAction quickPlayOff5 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(4);
				}
			};
			final UMKeyAction quickPlay6 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(5);
				}
			};
			final UMKeyAction quickPlayOff6 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(5);
				}
			};
			final UMKeyAction quickPlay7 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(6);
				}
			};
			final UMKeyAction quickPlayOff7 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(6);
				}
			};
			final UMKeyAction quickPlay8 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(7);
				}
			};
			final UMKeyAction quickPlayOff8 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(7);
				}
			};
			final UMKeyAction quickPlay9 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(8);
				}
			};
			final UMKeyAction quickPlayOff9 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(8);
				}
			};
			final UMKeyAction quickPlay10 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(9);
				}
			};
			final UMKeyAction quickPlayOff10 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(9);
				}
			};
			final UMKeyAction quickPlay11 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(10);
				}
			};
			final UMKeyAction quickPlayOff11 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(10);
				}
			};
			final UMKeyAction quickPlay12 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(11);
				}
			};
			final UMKeyAction quickPlayOff12 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(11);
				}
			};
			final UMKeyAction quickPlay13 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(12);
				}
			};
			final UMKeyAction quickPlayOff13 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(12);
				}
			};
			final UMKeyAction quickPlay14 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(13);
				}
			};
			final UMKeyAction quickPlayOff14 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(13);
				}
			};
			final UMKeyAction quickPlay15 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(14);
				}
			};
			final UMKeyAction quickPlayOff15 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(14);
				}
			};
			final UMKeyAction quickPlay16 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOn(15);
				}
			};
			final UMKeyAction quickPlayOff16 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w.slotOff(15);
				}
			};
			// Each slot's on and off ids are registered together, matching the pressed/released
			// pairing of the actions above.
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id, quickPlay1);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT1_OFF.id, quickPlayOff1);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT2_ON.id, quickPlay2);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT2_OFF.id, quickPlayOff2);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT3_ON.id, quickPlay3);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT3_OFF.id, quickPlayOff3);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT4_ON.id, quickPlay4);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT4_OFF.id, quickPlayOff4);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT5_ON.id, quickPlay5);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT5_OFF.id, quickPlayOff5);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT6_ON.id, quickPlay6);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT6_OFF.id, quickPlayOff6);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT7_ON.id, quickPlay7);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT7_OFF.id, quickPlayOff7);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT8_ON.id, quickPlay8);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT8_OFF.id, quickPlayOff8);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT9_ON.id, quickPlay9);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT9_OFF.id, quickPlayOff9);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT10_ON.id, quickPlay10);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT10_OFF.id, quickPlayOff10);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT11_ON.id, quickPlay11);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT11_OFF.id, quickPlayOff11);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT12_ON.id, quickPlay12);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT12_OFF.id, quickPlayOff12);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT13_ON.id, quickPlay13);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT13_OFF.id, quickPlayOff13);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT14_ON.id, quickPlay14);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT14_OFF.id, quickPlayOff14);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT15_ON.id, quickPlay15);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT15_OFF.id, quickPlayOff15);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT16_ON.id, quickPlay16);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT16_OFF.id, quickPlayOff16);

			// slots 17-32 belong to the second sample player
			final SamplePlayerWidget w2 = WidgetManager.getInstance().samplePlayerWidget2;
			// This is the same press/release pattern as the first sample player, but it targets
			// w2, which is captured at construction like w.
			final UMKeyAction quickPlay17 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(0);
				}
			};
			final UMKeyAction quickPlayOff17 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(0);
				}
			};

			final UMKeyAction quickPlay18 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(1);
				}
			};
			final UMKeyAction quickPlayOff18 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(1);
				}
			};
			final UMKeyAction quickPlay19 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(2);
				}
			};
			final UMKeyAction quickPlayOff19 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(2);
				}
			};
			final UMKeyAction quickPlay20 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(3);
				}
			};
			final UMKeyAction quickPlayOff20 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(3);
				}
			};
			final UMKeyAction quickPlay21 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(4);
				}
			};
			final UMKeyAction quickPlayOff21 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(4);
				}
			};
			final UMKeyAction quickPlay22 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(5);
				}
			};
			final UMKeyAction quickPlayOff22 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(5);
				}
			};
			final UMKeyAction quickPlay23 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(6);
				}
			};
			final UMKeyAction quickPlayOff23 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(6);
				}
			};
			final UMKeyAction quickPlay24 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(7);
				}
			};
			final UMKeyAction quickPlayOff24 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(7);
				}
			};
			final UMKeyAction quickPlay25 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(8);
				}
			};
			final UMKeyAction quickPlayOff25 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(8);
				}
			};
			final UMKeyAction quickPlay26 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(9);
				}
			};
			final UMKeyAction quickPlayOff26 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(9);
				}
			};
			final UMKeyAction quickPlay27 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(10);
				}
			};
			final UMKeyAction quickPlayOff27 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(10);
				}
			};
			final UMKeyAction quickPlay28 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(11);
				}
			};
			final UMKeyAction quickPlayOff28 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(11);
				}
			};
			final UMKeyAction quickPlay29 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(12);
				}
			};
			final UMKeyAction quickPlayOff29 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(12);
				}
			};
			final UMKeyAction quickPlay30 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(13);
				}
			};
			final UMKeyAction quickPlayOff30 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(13);
				}
			};
			final UMKeyAction quickPlay31 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(14);
				}
			};
			final UMKeyAction quickPlayOff31 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(14);
				}
			};
			final UMKeyAction quickPlay32 = new UMKeyAction(
					KeyEvent.KEY_PRESSED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOn(15);
				}
			};
			final UMKeyAction quickPlayOff32 = new UMKeyAction(
					KeyEvent.KEY_RELEASED
			) {
				public void actionPerformed (final ActionEvent e) {
					w2.slotOff(15);
				}
			};

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT17_ON.id, quickPlay17);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT17_OFF.id, quickPlayOff17);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT18_ON.id, quickPlay18);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT18_OFF.id, quickPlayOff18);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT19_ON.id, quickPlay19);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT19_OFF.id, quickPlayOff19);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT20_ON.id, quickPlay20);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT20_OFF.id, quickPlayOff20);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT21_ON.id, quickPlay21);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT21_OFF.id, quickPlayOff21);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT22_ON.id, quickPlay22);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT22_OFF.id, quickPlayOff22);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT23_ON.id, quickPlay23);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT23_OFF.id, quickPlayOff23);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT24_ON.id, quickPlay24);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT24_OFF.id, quickPlayOff24);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT25_ON.id, quickPlay25);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT25_OFF.id, quickPlayOff25);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT26_ON.id, quickPlay26);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT26_OFF.id, quickPlayOff26);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT27_ON.id, quickPlay27);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT27_OFF.id, quickPlayOff27);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT28_ON.id, quickPlay28);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT28_OFF.id, quickPlayOff28);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT29_ON.id, quickPlay29);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT29_OFF.id, quickPlayOff29);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT30_ON.id, quickPlay30);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT30_OFF.id, quickPlayOff30);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT31_ON.id, quickPlay31);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT31_OFF.id, quickPlayOff31);

			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT32_ON.id, quickPlay32);
			putAction(Action2.ACTION_SAMPLEPLAYER_SLOT32_OFF.id, quickPlayOff32);

			// ---
			// --- file archive search Action
			// ---
			final AbstractAction faSearch = new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					// requestFocusInWindow moves focus within the window that holds the search
					// field, so a user can start typing a quick search.
					FileArchivePanel.getInstance().getTablePanel().getFooterPanel().getSearchField().requestFocusInWindow();
				}
			};
			putAction(Action2.ACTION_FA_FOCUS_QUICKSEARCH.id, faSearch);

			// ---
			// --- handle next track action
			// ---
			final AbstractAction nextTrack = new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					// Next track is delegated to the mid mixer's fading panel, so the keyboard and
					// that panel's control share one code path.
					MixerPanel.getInstance().channelMixerMid.fadingPanel.clickNext();
				}
			};

			putAction(Action2.ACTION_NEXT_TRACK.id, nextTrack);

			// ---
			// --- put the automix/autofade action to the store
			// ---
			final AbstractAction autoMixAction = new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					// Each event toggles auto DJ, so one key turns it on and the next press turns
					// it off.
					MixerPanel.getInstance().channelMixerMid.fadingPanel.toggleAutoDJ();
				}
			};

			putAction(Action2.ACTION_AUTOMIX.id, autoMixAction);

			// ---
			// --- fullscreen action
			// ---
			putAction(Action2.ACTION_FULLSCREEN.id, new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					// The static instance is checked before getInstance, so the action does
					// nothing while the GUI has not been created.
					if (SolvaTo_GUI.instance != null) {
						SolvaTo_GUI.getInstance().toggleFullscreen();
					}
				}
			});

			// ---
			// --- bpm tapper
			// ---
			putAction(Action2.ACTION_GUI_SHOW_TAPPER.id, new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					UMFileArchiveFile umfaf = null;
					// The file whose BPM gets set comes from the focused component. It is a
					// playlist table or a file archive table; with focus anywhere else it is null.
					// The dialog opens either way, and with a null file setSoundFileBpm skips the
					// whole update.
					Component tcomp = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
					if (tcomp instanceof PlayListTable_AC) {
						umfaf = ((PlayListTable_AC) tcomp).getCurrentFile();
					} else if (tcomp instanceof FileArchiveTable) {
						umfaf = ((FileArchiveTable) tcomp).getCurrentFile();
					}
					final BPMTappingResultObject bpmTappingResultObject = new BPMTappingResultObject();
					BPMTapperDialog dialog = new BPMTapperDialog(bpmTappingResultObject);
					// The anonymous Runnable can only capture a final local, so the chosen file is
					// copied here once.
					final UMFileArchiveFile finalUmfaf = umfaf;
					dialog.setPostTask(new Runnable() {
						public void run() {
							// The BPM is read from the result object when the post task runs, not
							// when the dialog is built, so it reflects the tapping result.
							setSoundFileBpm(bpmTappingResultObject.getBPM(), finalUmfaf);
						}
					});
					dialog.setVisible(true);
				}
			});
			// ---
			// --- ID3 Tag Editor
			// ---
			putAction(Action2.ACTION_EDIT_ID3_TAGS.id, new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					// find out, if the invoking component is an uma List or not:
					final Component component = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
					// Same focus rule. Only an SolvaToListTable_AC can edit tags; with any
					// other focused component the action does nothing.
					if (component instanceof SolvaToListTable_AC) {
						((SolvaToListTable_AC) component).editID3TagsOfSelectedSoundFiles();
					}
				}
			});

			// ---
			// --- undock/detach filearchive
			// ---
			putAction(Action2.ACTION_UNDOCK_FILEARCHIVE.id, new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					if (SolvaTo_GUI.instance != null) {
						// The undock call only runs when the GUI instance exists. Otherwise the
						// event is ignored.
						SolvaTo_GUI.getInstance().getSolvaToPanel().undockFileArchive();
					}
				}
			});
			// ---
			// --- close filearchive, if detached (undocked from main interface)
			// ---
			putAction(Action2.ACTION_CLOSE_UNDOCKED_FILEARCHIVE.id, new AbstractAction() {
				public void actionPerformed (final ActionEvent e) {
					// Closing only applies when the file archive is not in inline mode. The false
					// argument to undockFileArchive is used for this close path, while the undock
					// action above calls it with no argument.
					if (SolvaTo_GUI.instance != null
							&& !SolvaTo_GUI.getInstance().getSolvaToPanel().getFAInlineMode()) {
						SolvaTo_GUI.getInstance().getSolvaToPanel().undockFileArchive(false);
					}
				}
			});
		}
	}

	/**
	 * Does nothing for a null file. Otherwise bpm goes through Lang_HC.round(bpm, 2), is set on
	 * the file, written with FileArchiveDBHSQL.updateFile and reported to the file archive table.
	 * setBPM runs before updateFile, so the database write sees the new value.
	 */
	public static void setSoundFileBpm (double bpm, final UMFileArchiveFile sound) {
		if (sound != null) {
			bpm = Lang_HC.round(bpm, 2);
			// A file loaded in a player also updates that player's LCD. The file is cast to
			// PlayListFile to find its panel, so loaded files are expected to be that type.
			if (MultiSoundPlayerManager.getInstance().isFileLoaded(sound)) {
				final SoundPlayerPanel spp = MultiSoundPlayerManager.getInstance()
						.getSoundplayerPanelByFile((PlayListFile) sound);
				final LCDScreen lcd = (LCDScreen) spp.lcdScreen;
				sound.setBPM(bpm);
				// The LCD beat is stopped before the new BPM is shown. The value shown is read
				// back from the file after setBPM, so the display matches what was stored.
				lcd.setBeatRunning(false);
				lcd.setBpm(sound.getBPM());
				FileArchiveDBHSQL.getInstance().updateFile(
						sound
				);
				FileArchivePanel.getInstance().getTablePanel().getTable().fileHasChanged(sound);
			}
			else {
				// For a file not loaded in any player, only the file, the database and the archive
				// table are updated.
				sound.setBPM(bpm);
				FileArchiveDBHSQL.getInstance().updateFile(
						sound
				);
				FileArchivePanel.getInstance().getTablePanel().getTable().fileHasChanged(sound);
			}
		}
	}

	/**
	 * returns the soundplayerpanel that controls this map's player
	 * 
	 * @return the soundplayerPanel of the correct multisoundplayerpanel
	 */
	public final SoundPlayerPanel getSoundPlayerPanel2 () {
		// This is resolved on every call with no caching, so actions follow whichever panel the
		// manager maps to playerID at the time they fire.
		return MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
	}

	/**
	 * installs the action map to the given component.
	 * 
	 * @param c
	 *            the component where the actionmap should be installed
	 */
	public final void installActionMap (final JComponent c) {
		// JComponent.setActionMap replaces the component's map with this instance. Installing on
		// several components shares one map, so all of them use the same actions and held flags.
		c.setActionMap(actionMap);
	}

	/**
	 * ads the given action to the actionmap.
	 * 
	 * @param actionName
	 *            the logical name of the action
	 * @param action
	 *            the action to bind
	 */
	private void putAction (final String actionName, final Action action) {
		// ActionMap.put replaces any earlier action under the same name, so a later registration
		// of an id wins. A null action removes the entry.
		actionMap.put(actionName, action);
	}
}
