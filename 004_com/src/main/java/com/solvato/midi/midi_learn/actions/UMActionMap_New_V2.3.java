package com.solvato.midi.midi_learn.actions;

import com.solvato.action.ControlTarget;
import com.solvato.main.view.BPMTappingResultObject;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.swing.BeatGridWaveform;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

/**
 * Holds per-player state in static maps keyed by player ID. Timers are created lazily and reused,
 * so each player has at most one timer of each kind.
 */
public class UMActionMap_New_V2 {
	

	private static HashMap<Integer, Boolean> fileIsLoadedHashmap = new HashMap<>();

	private static HashMap<Integer, BPMTappingResultObject> tappingResultObjectHashMap = new HashMap<>();


	/**
	 * The jogwheel and pitch timer maps are only filled through the synchronized getters below,
	 * which check for an entry and create it in one step.
	 */
	private static HashMap<Integer, Timer> jogwheelRotationDetectionNonTouchTimerMap = new HashMap<>();

	private static HashMap<Integer, Timer> jogwheelPitchTimerMap = new HashMap<>();
	private static HashMap<Integer, Timer> lockPitchBendingTimerMap = new HashMap<>();

	private static HashMap<Integer, Timer> jogwheelRotationDetectionTouchTimerMap = new HashMap<>();



	/**
	 * A player ID of -1 lets a focused playlist table load its selected file itself. Any other ID
	 * names the target player. The archive and groups-tree checks below are separate ifs, not else
	 * branches.
	 */
	private static void loadSelectedFileFromFocusedTableIntoPlayer(int playerID) {
		Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		if (focusedComponent instanceof PlayListTable_AC) {
			if (focusedComponent instanceof WishListTable) {
				((WishListTable) focusedComponent).loadIntoPlayer(playerID, true);
			} else {
				PlayListTable_AC focusedPlaylisttable = (PlayListTable_AC) focusedComponent;

				if (playerID == -1) {
					((PlayListTable_AC) focusedComponent)
							.loadFile(((PlayListTable_AC) focusedComponent).getSelectedFile2());
				} else {
					PlayListFile plf = ((PlayListTable_AC) focusedComponent).getSelectedFile2();

					// The table belongs to a different player, so a copy of the selected file is
					// loaded. Nothing is loaded if the other player of the target already holds an
					// equal file.
					if (focusedPlaylisttable instanceof PlayListTable
							&& focusedPlaylisttable.getPanel().getAssignedPlayer().getPlayerID() != playerID) {

						ArrayList<PlayListFile> newfiles = new ArrayList<>();
						PlayListFile plfForLoad = PlayListFile.copyOf(plf);
						newfiles.add(plfForLoad);
						if (!DualSoundPlayer.getInstance()
								.getOtherPlayer(
										(SoundPlayerPanel_AC) MultiSoundPlayerManager.getInstance()
												.getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel())
								.getPlayListFile().equals(plf)) {

							MultiSoundPlayerManager.getInstance()
									.loadSelectedPlaylistFilesIntoPlayer(MultiSoundPlayerManager.getInstance()
											.getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel(),
											newfiles, plfForLoad);
						}
					} else {
						SoundPlayerPanel sp1 = MultiSoundPlayerManager.getInstance()
								.getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();

						// The wait-list file is loaded directly when no player holds it or the
						// target already does. Otherwise another player holds it, and that player
						// must agree to give it up if it is playing.
						if (focusedPlaylisttable instanceof WaitListTable) {
							if (DualSoundPlayer.getInstance().getPlayerForFile(plf) == null
									|| DualSoundPlayer.getInstance().getPlayerForFile(plf).equals(sp1)) {
								sp1.loadFile(plf, true, new Runnable[] {});
							} else {

								boolean interrupt = true;
								final SoundPlayerPanel sourceSoundPlayerPanel = DualSoundPlayer.getInstance().getPlayerForFile(plf);
								if (sourceSoundPlayerPanel.isPlaying()) {
									interrupt = DualSoundPlayer.getInstance().canRemoveTrack(sourceSoundPlayerPanel,
											plf, false);
									
								}
								
								
								// Runs after the load. Once the target holds the file, the other
								// player of the target is unloaded so the file is not left in two
								// players.
								Runnable postTask = new Runnable() {
									
									@Override
									public void run() {
										if (!sourceSoundPlayerPanel.equals(sp1) && sp1.getPlayListFile().equals(plf)) {
											DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) sp1)
													.unloadFile();
										}
									}
								};
							
								
								// When the playing source player refuses, the load is skipped and
								// nothing changes.
								if (interrupt) {
									sp1.loadFile(plf, true, postTask);
								} 

							}

						} else {
							getSoundPlayerPanel(playerID).loadFile(plf, true);
						}
					}
				}

			}
		}
		if (focusedComponent instanceof FileArchiveTable) {
			((FileArchiveTable) focusedComponent).getArchivePanel().loadSelectedFileIntoPlayer(playerID);
		}
		if (focusedComponent instanceof FileArchiveGroupsTree) {
			openOrCloseSelectedFileArchiveGroup();
		}
	}

	/**
	 * A one-shot timer that fires 500 ms after start. It runs the load action first and only then
	 * marks the player as loaded.
	 */
	private static Timer createLoadSelectedPlayListFileTimer(final int playerID) {

		Timer loadSelectedPlayListFileTimer = new Timer(500, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				((SimpleAction) getActionByID(
						UMMIDIActionsEnum_New.ACTION_TABLES_LOAD_SELECTED_FILE_TO_PLAYER.id)).actionPerformed(playerID);

				fileIsLoadedHashmap.put(playerID, true);

			}
		});

		loadSelectedPlayListFileTimer.setRepeats(false);
		return loadSelectedPlayListFileTimer;
	}

	private static void removeSelectedFileFromPlaylistTable() {
		
		Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		if (focusedComponent instanceof PlayListTable_AC) {

			((PlayListTable_AC) focusedComponent).setFilterEnabled(false);

		}
	
	}

	/**
	 * Does nothing when there is no groups tree or no selected path.
	 */
	private static void openOrCloseSelectedFileArchiveGroup() {
		FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
		if (tree == null)
			return;

		TreePath tp = tree.getSelectionPath();
		if (tp == null)
			return;

		if (tree.isExpanded(tp)) {
			closeSelectedFileArchiveGroup();
		} else {
			openSelectedFileArchiveGroup();
		}
	}

	// open TreeItem
	private static void openSelectedFileArchiveGroup() {
		// Has no null check, so a selected path must exist. openOrCloseSelectedFileArchiveGroup
		// checks for it first.
		FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
		TreePath tp = tree.getSelectionPath();
		tree.expandPath(tp);
	}

	// close TreeItem
	private static void closeSelectedFileArchiveGroup() {
		FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
		TreePath tp = tree.getSelectionPath();
		tree.collapsePath(tp);

	}

	/**
	 * Makes sure the focused table or tree has a selection, selecting the first row or the root
	 * when none exists. The tree check is deferred to a later event-queue turn.
	 */
	private static void checkRowSelectionOfFocusedComponent() {
		Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		if (focusedComponent instanceof PlayListTable_AC)

		{
			if (((PlayListTable_AC) focusedComponent).getSelectedRow() < 0) {
				((PlayListTable_AC) focusedComponent).selectFirstRow();
			}
		} else if (focusedComponent instanceof FileArchiveTable) {
			if (((FileArchiveTable) focusedComponent).getSelectedRow() < 0) {
				((FileArchiveTable) focusedComponent).selectFirstRow();
			}
		} else if (focusedComponent instanceof FileArchiveGroupsTree) {
			UMSwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					if (((FileArchiveGroupsTree) focusedComponent).getSelectedGroup() == null) {
						((FileArchiveGroupsTree) focusedComponent).selectRoot();
					}				
				}
			});
			
		}

	}

	/**
	 * A one-shot timer that fires 2000 ms after start. A restart pushes it back, so the BPM is
	 * applied once tapping pauses for two seconds. A tapping result for this player must already
	 * be in the map.
	 */
	private static Timer createTappingTimer(final int playerID) {
		Timer tappingTimer = new Timer(2000, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				double bpm = tappingResultObjectHashMap.get(playerID).getBPM();
				// player 5 is the preview player
				if (playerID == 5) {
					PreviewPlayer.getInstance().setBpm(bpm);
				} else {

					getSoundPlayerPanel(playerID).getTrackInfo().setBpm(bpm);

				}
				// Clears the tapping result after it is applied, so the next series starts from
				// nothing.
				tappingResultObjectHashMap.get(playerID).reset();
			}
		});

		tappingTimer.setInitialDelay(2000);
		tappingTimer.setRepeats(false);
		return tappingTimer;

	}

	

	/**
	 * A one-shot timer that stops scratching 150 ms after the last start or restart. The panel is
	 * looked up once here, not on each firing.
	 */
	private static Timer createJogwheelRotationDetectionNonTouchTimer(final int playerID) {

		final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

		Timer jogwheelScratchTimerTimer = new Timer(0, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				sp.stopScratching();

			}
		});

		jogwheelScratchTimerTimer.setDelay(0);
		jogwheelScratchTimerTimer.setInitialDelay(150);
		jogwheelScratchTimerTimer.setRepeats(false);

		return jogwheelScratchTimerTimer;
	}

	public synchronized static javax.swing.Timer getJogwheelRotationDetectionNonTouchTimer(final int playerID) {
		if (jogwheelRotationDetectionNonTouchTimerMap.get(playerID) == null) {

			jogwheelRotationDetectionNonTouchTimerMap.put(playerID, createJogwheelRotationDetectionNonTouchTimer(playerID));

		}
		return jogwheelRotationDetectionNonTouchTimerMap.get(playerID);
	}

	/**
	 * On firing, the slider is set to the current pitch plus 100. For example, a pitch of -3 gives
	 * 97. Slider mode 1 uses the centered setter.
	 */
	private synchronized static javax.swing.Timer createPitchTimer(final int playerID) {
		Timer pitchTimer = new Timer(0, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				double resetValue = sp.getPitch() + 100;

				if (SystemPreferences.getInstance().sp_getPitchSliderMode(playerID) == 1) {
					sp.getPitchSlider().setValueCentered(resetValue);
				} else {
					sp.getPitchSlider().setValue(resetValue);
				}
			}
		});

		pitchTimer.setCoalesce(true);
		pitchTimer.setInitialDelay(200);
		pitchTimer.setRepeats(false);
		return pitchTimer;

	}

	/**
	 * After 200 ms, stops replacing pitch bending with scratching and turns off the locking flag.
	 * Scratching is stopped only if the jogwheel is not being touched at that moment.
	 */
	private synchronized static javax.swing.Timer createLockPitchBendingTimer(final int playerID) {
		Timer pitchTimer = new Timer(0, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				System.out.println("pitchbend replace ausschalten nach 200ms");

				MidiPreferences.getInstance().setReplacePitchBendingByScratching(playerID, false);
				MidiPreferences.getInstance().setUsePitchBendLockingTimer(playerID, false);
				if(!MidiPreferences.getInstance().isJogwheelTouched(playerID)) {
					
					MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().stopScratching();
				}
			}
		});

		pitchTimer.setCoalesce(true);
		pitchTimer.setInitialDelay(200);
		pitchTimer.setRepeats(false);
		return pitchTimer;

	}

	
	/**
	 * After 200 ms, turns off the detection flag and stops scratching whether or not the jogwheel
	 * is touched.
	 */
	private synchronized static javax.swing.Timer createJogwheelRotationDetectionTouchTimer(final int playerID) {
		Timer pitchTimer = new Timer(0, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				MidiPreferences.getInstance().setUseJogwheelDetectionTimer(playerID, false);

				MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().stopScratching();
			}
		});

		pitchTimer.setCoalesce(true);
		pitchTimer.setInitialDelay(200);
		pitchTimer.setRepeats(false);
		return pitchTimer;

	}
	
	public synchronized static javax.swing.Timer getLockPitchBendingTimerByPlayerID(final int playerID) {
		if (lockPitchBendingTimerMap.get(playerID) == null) {

			lockPitchBendingTimerMap.put(playerID, createLockPitchBendingTimer(playerID));

		}
		return lockPitchBendingTimerMap.get(playerID);
	}
	
	public synchronized static javax.swing.Timer getJogwheelRotationDetectionTouchTimerByPlayerID(final int playerID) {
		if (jogwheelRotationDetectionTouchTimerMap.get(playerID) == null) {

			jogwheelRotationDetectionTouchTimerMap.put(playerID, createJogwheelRotationDetectionTouchTimer(playerID));

		}
		return jogwheelRotationDetectionTouchTimerMap.get(playerID);
	}

	public synchronized static javax.swing.Timer getJogwheelPitchTimerByPlayerID(final int playerID) {
		if (jogwheelPitchTimerMap.get(playerID) == null) {

			jogwheelPitchTimerMap.put(playerID, createPitchTimer(playerID));

		}
		return jogwheelPitchTimerMap.get(playerID);
	}

	/**
	 * A repeating timer that clicks seek forward at once and then every 200 ms until it is
	 * stopped.
	 */
	private static Timer createSearchForwardTimer_PP() {
		Timer searchForwardTimer_PP = new Timer(200,
				new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PreviewPlayer.getInstance().getSeekForwardButton().doClick();
			}
		});

		searchForwardTimer_PP.setInitialDelay(0);
		return searchForwardTimer_PP;

	}

	/**
	 * Same as the forward timer, but clicks seek backward.
	 */
	private static Timer createSearchBackwardTimer_PP() {
		Timer searchBackwardTimer_PP = new Timer(200,
				new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				PreviewPlayer.getInstance().getSeekBackwardButton().doClick();
			}
		});
		searchBackwardTimer_PP.setInitialDelay(0);
		return searchBackwardTimer_PP;

	}

	/**
	 * Returns the registered actions for the target in enum order. Missing IDs and actions that
	 * are not SimpleAction are skipped, so the list may be empty.
	 */
	public static ArrayList<SimpleAction> getAllSimpleActionsByTarget(ControlTarget target) {
		ArrayList<SimpleAction> actions = new ArrayList<>();
		for (UMMIDIActionsEnum_New actionenum : UMMIDIActionsEnum_New.values()) {
			if (actionenum.target.equals(target)) {
				Action action = getActionByID(actionenum.getId());
				if (action != null && action instanceof SimpleAction) {
					actions.add((SimpleAction) action);
				}
			}
		}
		return actions;
	}

	/**
	 * Returns the frame distance between the first two beat-grid entries. Without a grid, it falls
	 * back to beat length in ms from the BPM.
	 */
	public static long getBeatRange(int playerID) {
		BeatGridWaveform waveformController = (BeatGridWaveform) UMWaveformPanel.getInstance().getWaveformControl().getController()
				.getWaveformByPlayerID(playerID);
		long[] range = waveformController.computeFrames(1.0);
		if (range == null || range.length < 2) {
			// no beat grid available: derive the beat length in ms from the track's BPM
			SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID)
					.getSoundPlayerPanel();
			// For example, 120 BPM gives 60000 / 120 = 500. A BPM of 0 gives infinity, which the
			// cast turns into Long.MAX_VALUE.
			return (long) (60000.0 / sp.getTrackInfo().getBpm());

		}
		return range[1] - range[0];
	}

	/**
	 * Loads cue slot cueNo, which is zero-based. If that fails, it saves that slot instead: 0 maps
	 * to SAVE_CUEPOINT_1 and 7 to SAVE_CUEPOINT_8. Any other cueNo does nothing on failure.
	 */
	private static SimpleAction _createLoadOrSaveCuePointAction(final int cueNo, String actionID) {
		SimpleAction action_loadOrSaveCuepoint = new SimpleAction(actionID) {
			@Override
			public void actionPerformed(int playerID) {
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

				boolean succ = sp.loadCuePoint(cueNo);
				if (!succ) {
					SimpleAction action = null;
					switch (cueNo) {
					case 0:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_1.id);
						break;
					case 1:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_2.id);
						break;
					case 2:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_3.id);
						break;
					case 3:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_4.id);
						break;
					case 4:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_5.id);
						break;
					case 5:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_6.id);
						break;
					case 6:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_7.id);
						break;
					case 7:
						action = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_8.id);
						break;
					default:
						break;

					}

					if (action != null)
						action.actionPerformed(playerID);
				}

			}
		};
		return action_loadOrSaveCuepoint;
	}

	
	/**
	 * Loads the loop range and saves the current one into that slot only when loading fails.
	 */
	private static SimpleAction _createLoadOrSaveLoopRangeAction(final int loopNumber, String actionID) {
		SimpleAction action_loadOrSaveLoopRange = new SimpleAction(actionID) {
			@Override
			public void actionPerformed(int playerID) {
				
				
				boolean succ = UMActionMap_New_V2.loadLoopRange(playerID, loopNumber);
				if (!succ) {
					UMActionMap_New_V2.saveLoopRange(playerID, loopNumber);
				}

			}
		};
		return action_loadOrSaveLoopRange;
	}

	

}
