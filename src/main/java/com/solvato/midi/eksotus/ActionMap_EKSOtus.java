/*
 * Maps MIDI strokes from an EKS Otus controller onto player, file archive, playlist and mixer
 * actions by storing MidiStrokeAction objects in the inherited action map. The constructor sets
 * jogwheel tuning fields of the superclass before building the pitch-bend blocking timer, and
 * createDefaultActions adds the controller-specific bindings after the superclass defaults.
 * Relative controls are read as offsets from 64, so the sign of the offset gives the direction.
 * Buttons fire only when data2 is at least data2CenterValue (63). Jogwheel strokes are routed by
 * consoleMode, vinyl mode, play button state and whether the wheel is pressed.
 */
package com.solvato.midi.eksotus;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.ActionMap;

/**
 * ActionMap for the EKS Otus controller.
 */
public class ActionMap_EKSOtus extends AbstractMidiController implements PreferenceChangeListener {
	/**
	 * Counts non-zero pitch-bend strokes. In each cycle of 31 strokes, the first 29 are dropped
	 * and the 30th and 31st are applied, after which the counter exceeds 30 and resets to 0.
	 */
	int jogwheelPitchDistance = 0;
	public boolean isBreaking;
	

	/**
	 * Tuning values are assigned before createBlockingPitchBendTimer and init run. The limits 63
	 * and 127 sit inside the 7-bit MIDI data range.
	 */
	public ActionMap_EKSOtus(Receiver midiReceiver, int playerID) {
		super(midiReceiver, playerID);
		setJogwheelTouchable(true);
		setScratchSensitivityValue(1.0);
		jogwheelPitchingOffset = 5.0;
		data2CenterValue = 63;
		data2MaxValue = 127;
		rotaryMaxValue = 340.0;
		normDuration = 1018.0;
		joghweelBlockPitchingDelay = 500;
		jogwheelScrollSensitivity = 2;
		calcJogwheelPitchingSpeedOffsetByTime = false;
		
		createBlockingPitchBendTimer();
		init();
	}
	
	@Override
	public void createDefaultActions() {
		// Superclass defaults are registered first, then the loop range, file archive and playlist
		// bindings.
		super.createDefaultActions();
		_setLoopRange1_8();
		_setLoopRange1_4();
		_setLoopRange1_2();
		_setLoopRange1();
		scrollFA();
		scrollFA_Tree();
		expandOrCollapseFATree();
		loadSelectedTrack_FA();
		
		scrollPlaylist();
		loadSelectedFileFromPlaylist();				
	}
	
	private void init() {
	}
	
	
	//Overrides the superclass method to change the if-else
	@Override
	public synchronized void _jogwheelForPitching() {
		put(MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				// A value of 0 means the wheel sent its centre value of 64 and is ignored without
				// touching the counter.
				int value = getValueFromMidiStrokeForJogwheel(ms);
				if (value != 0) {
					if (jogwheelPitchDistance > 30) {
						jogwheelPitchDistance =0;
					}
					jogwheelPitchDistance++;
					if (jogwheelPitchDistance<30) {
						return;
					} else {
						jogwheelForPitching(playerID, value);
					}
				}
			}
		});
	}
	
	/**
	 * In waitlist mode every player ID gets the single waitlist table. Otherwise the table comes
	 * from that player's own sound player panel.
	 */
	PlayListTable_AC getPlaylistTable(int playerID) {
		if (SystemPreferences.getInstance().isWaitlistMode()) {
			return WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable;
		} else {
			PlayListPanel playlistPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().playListPanel;
			return playlistPanel.getPlayListTable();
		} 
	}
	
	private void loadSelectedFileFromPlaylist() {
		put(MidiAction_EKSOtus.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER, new MidiStrokeAction() {	
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				PlayListTable_AC playlistTable = getPlaylistTable(playerID);
				if (playlistTable==null) return;
				int value = ms.getData2();
				// A press such as 127 triggers the load, while a release of 0 is ignored.
				if (value >= data2CenterValue) {
					// Focus is moved to the table before its selected file is read.
					if (!playlistTable.hasFocus()) playlistTable.requestFocus();
					PlayListFile pf = playlistTable.getSelectedFile2();
					// The empty Runnable array passes no follow-up tasks to the load.
					if (pf!=null) playlistTable.loadFileWithState(pf, true, new Runnable[0]);
				}
			}
		});
	}
	
	private void scrollPlaylist() {
		put(MidiAction_EKSOtus.ACTION_MIDI_SCROLL_PLAYLIST, new MidiStrokeAction() {		
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				// Only the sign matters, giving one row per stroke. For example, 65 gives +1 and
				// selects the next row, while 63 gives -1 and selects the previous row.
				int diff = ms.getData2() - 64;
				if(diff==0) return;
				PlayListTable_AC playlistTable = getPlaylistTable(playerID);
				if (playlistTable==null) return;
				if (!playlistTable.hasFocus()) playlistTable.requestFocus();
				
				if (diff<0) {
					playlistTable.selectPreviousRow(true);
				} else if (diff>0) {	
					playlistTable.selectNextRow(true);
				}
			}
		});
	}
	
	private void loadSelectedTrack_FA() {
				
		put(MidiAction_EKSOtus.ACTION_MIDI_LOAD_SELECTED_TRACK_FA, new MidiStrokeAction() {	
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				int value = ms.getData2();
				if (value >= data2CenterValue) {
					// After the press check, loading is delegated to the action stored under
					// ACTION_SP_LOAD_SELECTED_FILE in this map, with the same stroke and player
					// ID.
					FileArchiveTable fileArchiveTable = FileArchivePanel.getInstance().getTablePanel().getTable();
			        // Returns without loading when the table is absent or not on screen.
			        if (fileArchiveTable == null || !fileArchiveTable.isShowing()) return;
			        if(fileArchiveTable.hasFocus()) fileArchiveTable.requestFocus();
			        ((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE)).actOnStroke(ms, playerID);
				}
			}
		});
	}
	
	private void expandOrCollapseFATree() {
		put(MidiAction_EKSOtus.ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE, new MidiStrokeAction() {	
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				int value = ms.getData2();
				if (value >= data2CenterValue) {
					openOrCloseSelectedFileArchiveGroup();
				}
			}
		});	
	}
	
	private void scrollFA() {
		put(MidiAction_EKSOtus.ACTION_MIDI_SCROLL_FA, new MidiStrokeAction() {	
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				int value = ms.getData2() - 64;
				if(value==0) return;
				// Passes 2 where the jogwheel handler passes a player ID, whatever player sent the
				// stroke. The tree scroller below passes 1 instead.
				jogwheelForFAMode(2, value);
			}
		});
	}
	
	private void scrollFA_Tree() {
		put(MidiAction_EKSOtus.ACTION_MIDI_SCROLL_FA_TREE, new MidiStrokeAction() {	
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				int value = ms.getData2() - 64;
				if(value==0) return;
				jogwheelForFAMode(1, value);
			}
		});
	}
	
	
	/**
	 * Returns data2 minus 64, so 66 gives 2 and 60 gives -4. The explicit branch for 64 yields the
	 * same 0 as the formula would.
	 */
	int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
		int value = 0;
		int iData2 = ms.getData2();
		if (iData2 == 64){
			value = 0;
		} 
		else{
			value = iData2 - 64;
		}
		return value;
	}
	

	@Override
	public void _jogwheel() {
		put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				int value = getValueFromMidiStrokeForJogwheel(ms);
				
				
				// Mode 0 drives the player, 1 the file archive and 2 the playlist. Any other mode
				// moves nothing but still updates the last direction.
				if (consoleMode == 0) {
					
					ButtonPlay b_play = null;
					
					SoundPlayerPanel spp = getSoundPlayerPanel(playerID);
					if(spp!=null) b_play = spp.buttonPlay;
						
					
					
					if (SystemPreferences.getInstance().isVinylMode() == true) {
						if (isJogwheelTouchable() == true) {
							// In vinyl mode with touch enabled, the wheel pitches only when it is
							// not pressed, a play button exists and its buttonMode is neither 0
							// nor 2. Every other case scratches, including a missing player panel.
							if (jogwheelPressed.get(playerID) == false && b_play!=null && (b_play.buttonMode != 2) && (b_play.buttonMode != 0)) {
								jogwheelForPitching(playerID, value);
							} else {
								jogwheelForScratching(playerID, value);
							}
						} else {
							jogwheelForScratching(playerID, value);
						}
					} else {
						if (spp!=null) {
							// Outside vinyl mode, a playing, non-frame-searching player is pitched
							// unless a touch-enabled wheel is pressed. Otherwise it is
							// frame-searched. Without a panel, the stroke pitches.
							if (spp.player.isPlaying() && !spp.player.isFrameSearching()
									&& ((isJogwheelTouchable() == false) || (isJogwheelTouchable() == true && jogwheelPressed.get(playerID) == false))) {
								jogwheelForPitching(playerID, value);
							} else {
								jogwheelForFrameSearching(playerID, value);
							}
						} else {
							jogwheelForPitching(playerID, value);
						}
					}
				} 

				// Console Modes
				else if (consoleMode == 1) {
					// Touch is turned off for the duration of the call and set to true afterwards,
					// so it ends enabled even if it was off before.
					setJogwheelTouchable(false);
					jogwheelForFAMode(playerID, value);
					setJogwheelTouchable(true);
				} else if (consoleMode == 2) {
					setJogwheelTouchable(false);
					jogwheelForPlaylistMode(playerID, value);
					setJogwheelTouchable(true);
				}
				// Stores the current direction so the next stroke can compare against it.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});

	}
	
	@Override
	public ActionMap getActionMap() {
		// Returns the inherited map that all put calls fill.
		return am;
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		String key = evt.getKey();
		if (key.equals("jw.pitchoffset")) {
		}
	}
	
	@SuppressWarnings("serial")
	private void actionVolumeFader() {
		Action volumeFader = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				// The fader is changed later on the Swing event thread, not on the MIDI thread
				// that delivers the stroke.
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public final void run() {
						int value = ms.getData2();
						FaderVolume vf;
						// Players 1 to 3 use their own mixer strips. Any other ID, such as 0 or 5,
						// falls through to player 4.
						if (playerID == 1) {
							vf = MixerPanel.getInstance().mixerPlayer1.getVolumeFader(); 
						} else if (playerID == 2) {
							vf = MixerPanel.getInstance().mixerPlayer2.getVolumeFader(); 
						} else if (playerID == 3) {
							vf = MixerPanel.getInstance().mixerPlayer3.getVolumeFader(); 
						} else {
							vf = MixerPanel.getInstance().mixerPlayer4.getVolumeFader(); 
						}
						// Scales 0..127 onto 0..10000. For example, 64 gives 5000.0 and 127 gives
						// 9921.875.
						double newValueAsDouble = (value * 10000.0) / 128.0;
						vf.setValue(newValueAsDouble);
					}
				});
				
			}
		};
		// Registers the fader under the shared mixer volume ID, so it is looked up like the other
		// actions.
		put(MidiActionIds.ACTION_MIXER_VOLUME, volumeFader);
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF evt) {
	}
	
}
