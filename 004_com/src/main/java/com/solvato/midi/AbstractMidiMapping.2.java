package com.solvato.midi;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.prefs.PreferenceChangeListener;
import javax.swing.tree.TreePath;

/**
 * Base for MIDI controller mappings. Each _ method registers one handler via put, and handlers
 * receive 1-based player IDs. The per-player arrays here have two slots, for players 1 and 2.
 */
public abstract class AbstractMidiMapping implements
		PlayerListener, PreferenceChangeListener {

	/**
	 * MIDI data bytes run from 0 to 127. With this value only a full 127 counts as pressed, and
	 * every lower value counts as released.
	 */
	protected int data2PressedValue = 127;

	/**
	 * Indexed by playerID - 1, so only player IDs 1 and 2 are valid. An entry is true while that
	 * pitch bend button is held, so repeated press messages do not press it again.
	 */
	protected boolean[] pitchBendLocked = new boolean[2];

	protected javax.swing.Timer[] searchBackwardTimer;

	protected javax.swing.Timer[] searchForwardTimer;

	protected javax.swing.Timer[] frameSearchBackwardTimer;

	protected javax.swing.Timer[] frameSearchForwardTimer;

	/**
	 * In milliseconds. It is read when the blocking timers are built, so a later change affects
	 * only timers created afterwards.
	 */
	protected static int joghweelBlockPitchingDelay = 500;

	private javax.swing.Timer[] blockingPitchTimer;

	protected Timer[] loadSelectedPlayListFileTimer = new Timer[2];
	/**
	 * One slot per player, indexed by playerID - 1. It is not assigned here and must hold two
	 * entries before a load stroke arrives. A slot is true while a long press has already loaded.
	 */
	protected boolean[] lastLoadClick;

	/**
	 * Static, so every mapping instance shares the same mode.
	 */
	protected static int consoleMode = 0;

	protected boolean locked = false;

	protected boolean shiftPressed = false;

	protected void createBlockingPitchBendTimer() {
		// Two one-shot timers, one per player, with no listener. After start() they only report
		// isRunning for the initial delay.
		blockingPitchTimer = new javax.swing.Timer[2];
		blockingPitchTimer[0] = new javax.swing.Timer(0, null);
		blockingPitchTimer[0].setCoalesce(true);
		blockingPitchTimer[0].setInitialDelay(joghweelBlockPitchingDelay);
		blockingPitchTimer[0].setRepeats(false);
		blockingPitchTimer[1] = new javax.swing.Timer(0, null);
		blockingPitchTimer[1].setCoalesce(true);
		blockingPitchTimer[1].setInitialDelay(joghweelBlockPitchingDelay);
		blockingPitchTimer[1].setRepeats(false);
	}

	/**
	 * Registers the standard handler set. The VDJ cue variants and _shiftOnOff are not part of it.
	 */
	protected void createDefaultActions() {
		_play();
		_stop();
		_cue();
		_encue();
		_directPlay();
		_trackForward();
		_trackBackward();
		_loadSelectedFile();
		_searchForward();
		_searchBackward();
		_search();
		_pitchBendUp();
		_pitchBendDown();
		_pitchValueFineUp();
		_pitchValueFineUpOn();
		_pitchValueFineUpOff();
		_pitchValueFineDown();
		_pitchValueFineDownOn();
		_pitchValueFineDownOff();
		_pitch();
		actionPitchFaderReset();
		_pitchFine();
		_fade();
		_frameSearching();
		_eq();
		_panning();
		_flanger();
		_cutoff();
		_resonance();
		_flanger_onoff();
		_resonance_onoff();
		_cutoff_onoff();
		_threeButtons();
		actionVolume();
		_crossfader();
		_monitorSwitch();
		_monitor();
		_gain();
		_jogwheel();
		_jogwheelForScratching();
		_jogwheelForPitching();
		_jogwheelTouched();
		_jogwheelDeTouched();
		_mute();
		_setPlaylistFocus();
		_setFocusToFATree();
		_setFocusToFATable();
		_changeConsoleMode();
		_changeToolSwitchPanel();
		_changePitchMode();
		_openAndCloseTree();
		_searchForwardAndOpenTree();
		_searchBackwardAndCloseTree();
		_loadSelectedPlaylistFile();
		_searchForwardAndAddToPlaylist();
		_searchBackwardAndAddToPlaylist();
		_addFileArchiveFileToPlaylist();
		_syncBPM();
		_switchVinylCDMode();
		_changeFocus();
		_setFocusPrevious();
		_setFocusNext();
		_selectNextRowInFocusedComponent_SingleFire();
		_selectNextRowInFocusedComponent_MultiFire();
		_selectPreviousRowInFocusedComponent_SingleFire();
		_selectPreviousRowInFocusedComponent_MultiFire();
		_moveSelectedFileInPlaylist();
		_changeRowInFocusedComponent();
		_previewPlayer();
		_previewPlayerVolume();
		actionSwitchSingleTracks();
		_loadCuePoint();
		actionSwitchJogMode();
		_pflMix();
		_useNextPitchRange();
		_usePreviousPitchRange();
		_togglePitchRange();
		_autoFading();
		
		_setLoopIn();
		_setLoopOut();
		_setLoopActive();
		
		_setLoopRangeIncrease();
		_setLoopRangeDecrease();
		
		_setLoopRangeLED();
		
		_setLoopRange1();
		_setLoopRange2();
		_setLoopRange4();
		_setLoopRange8();
		_setLoopRange1_16();
		_setLoopRange1_2();
		_setLoopRange1_4();
		_setLoopRange1_8();
		
		_loadLoopRange();
		_manualTalkOver();
		_enableJogwheel();
		_videoCrossfader();
	}

	protected void _play() {
		// play pressed button
		put(MidiActions.ACTION_SP_PLAY, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, final int playerID) {
				// Release messages are ignored, and the click runs on the Swing thread.
				if (ms.getData2() >= data2PressedValue) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPlayButton().doClick(0);
						}
					});
				}
			}
		});
	}

	protected void _stop() {
		// stop/down
		put(MidiActions.ACTION_SP_CUE, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getCueButton().doClick(0);
						}
					});
				}
			}
		});
	}
	
	protected void _cueVDJ_3Buttons() {
		put(MidiActions.ACTION_SP_CUE_VDJ_3BUTTON, new MidiAction() {
			// This flag lives in the one action instance, so both players share it.
			boolean cueHeld = false;
			public void execute(MidiStroke ms, final int playerID) {
				boolean on = ms.getData2() >= data2PressedValue;
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				NativeAudioPlayer player = sp.getPlayer();
				if (sp.isActive() && !sp.isCuePressed()) {
					// press sets the cue point, release after a held start goes back to cue
					if (!on) {
						if (cueHeld) {
							sp.getCueButton().doClick();
							cueHeld = false;
						}
					} else {
						long lastCuePoint = player.getPosition();
						sp.getPlayer().setCuePosition(lastCuePoint);
						cueHeld = false;
					}
				} else if (sp.isCuePressed()) {
					if (on) {
						sp.getCueButton().doClick();
						sp.setCueMode(false);
					}
				} else {
					// From the remaining state a press starts playback and sets cueHeld. When the
					// matching release reaches the first branch, it clicks cue.
					if (on) {
						sp.getPlayButton()
								.startPlayback();
						cueHeld = true;
					}
				}
			}
		});
	}
	
	protected void _shiftOnOff() {
		// Registers under the same key as _cueVDJ_2Buttons and only records the shift state that
		// the 2-button handler reads.
		put(MidiActions.ACTION_SP_CUE_VDJ_2BUTTON, new MidiAction() {
			boolean cueHeld = false;
			public void execute(MidiStroke ms, final int playerID) {
				boolean on = ms.getData2() >= data2PressedValue;
				shiftPressed = on;
			}
		});
	}
	
	protected void _cueVDJ_2Buttons() {
		put(MidiActions.ACTION_SP_CUE_VDJ_2BUTTON, new MidiAction() {
			boolean cueHeld = false;
			public void execute(MidiStroke ms, final int playerID) {
				boolean on = ms.getData2() >= data2PressedValue;
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				NativeAudioPlayer player = sp.getPlayer();
				if (sp.isActive() && !sp.isCuePressed()) {
					// with shift held a press sets the cue point, else it goes back to cue
					if (!on) {
						if (cueHeld) {
							sp.getCueButton().doClick();
							cueHeld = false;
						}
					} else {
						// shiftPressed is shared by all players, so shift held for one deck
						// changes the cue button of the other deck too.
						if (shiftPressed) {
							long lastCuePoint = player.getPosition();
							sp.getPlayer().setCuePosition(lastCuePoint);
						} else {
							sp.getCueButton().doClick();
						}
						cueHeld = false;
					}
				} else if (sp.isCuePressed()) {
					if (on) {
						sp.getCueButton().doClick();
						sp.setCueMode(false);
					}
				} else {
					if (on) {
						sp.getPlayButton()
								.startPlayback();
						cueHeld = true;
					}
				}
			}
		});
	}

	protected void _cue() {
		// Cue Pressed
		put(MidiActions.ACTION_SP_CUE_PRESSED, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				// This single flag is shared by all players. While any cue is held, press messages
				// for every player are ignored until a release clears it.
				if (!locked) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID)
									.getPlayButton().doClick(0);
						}
					});
					locked = true;
				}
			}
		});

		// Cue Released
		put(MidiActions.ACTION_SP_CUE_RELEASED, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getSoundPlayerPanel(playerID)
								.getCueButton().doClick(0);
					}
				});
				// Release always clicks cue and clears the lock, even with no matching press.
				locked = false;
			}
		});
	}

	protected void _encue() {
		put(MidiActions.ACTION_SP_ENCUE, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					getSoundPlayerPanel(playerID).encue();
				}
			}
		});
	}

	protected void _directPlay() {
		// direct play checkbox
		put(MidiActions.ACTION_SP_DIRECT_PLAY, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// The checkbox follows the control: 127 selects it and any lower value
						// clears it.
						getSoundPlayerPanel(playerID).getDirectPlayCheckBox().setSelected(
								ms.getData2() >= data2PressedValue);
					}
				});
			}
		});
	}

	protected void _trackForward() {
		// open groups
		put(MidiActions.ACTION_SP_TRACK_FORWARD, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, final int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					// Mode 1 drives the file archive tree instead of the deck. Any other mode
					// clicks the track-forward button.
					if (consoleMode == 1) {
						openSelectedFileArchiveGroup();
					} else {
						UMSwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								getSoundPlayerPanel(playerID).getTrackForwardButton()
										.doClick(0);
							}
						});
					}
				}
			}
		});
	}

	protected void openSelectedFileArchiveGroup() {
		FileArchiveGroupsTree tree = FileArchivePanel.getInstance()
				.getGroupsTree();
		TreePath tp = tree.getSelectionPath();
		tree.expandPath(tp);
	}

	protected void _trackBackward() {
		// close groups
		put(MidiActions.ACTION_SP_TRACK_BACKWARD, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					// Only mode 0 clicks the deck button here; any mode other than 0 or 1 does
					// nothing.
					if (consoleMode == 1) {
						closeSelectedFileArchiveGroup();
					} else if (consoleMode == 0) {
						UMSwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								getSoundPlayerPanel(playerID).getTrackBackwardButton()
										.doClick(0);
							}
						});
					}
				}
			}
		});
	}

	protected void closeSelectedFileArchiveGroup() {
		FileArchiveGroupsTree tree = FileArchivePanel.getInstance()
				.getGroupsTree();
		TreePath tp = tree.getSelectionPath();
		tree.collapsePath(tp);
	}

	protected void _loadSelectedFile() {
		// load selected file
		put(MidiActions.ACTION_SP_LOAD_SELECTED_FILE, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				// Pressing schedules a 500 ms task on a new java.util.Timer. If the button is
				// still down when it fires, the task sets lastLoadClick and loads from the focused
				// table, and the later release only clears the flag.
				if (ms.getData2() >= data2PressedValue) {
					// a hold of 500 ms loads from the timer; a shorter click is handled on release
					TimerTask tt = new TimerTask() {
						@Override
						public void run() {
							lastLoadClick[playerID - 1] = true;
							loadSelectedFileFromFocusedTableIntoPlayer(playerID);
						}
					};
					loadSelectedPlayListFileTimer[playerID - 1] = new Timer();
					loadSelectedPlayListFileTimer[playerID - 1].schedule(tt,
							500);
				} else {
					// A release before 500 ms counts as a short click. The pending task is
					// cancelled and the click is handled here, so each press loads through exactly
					// one of the two paths.
					if (!lastLoadClick[playerID - 1]) {

						// cancel() ends this Timer's thread so the pending task never runs; the
						// next press creates a new Timer.
						loadSelectedPlayListFileTimer[playerID - 1].cancel();
						loadSelectedPlayListFileTimer[playerID - 1].purge();
						final Component focusedComponent = UMFocusTraversalPolicy
								.getInstance().getFocusedComponent();
						
						if (focusedComponent instanceof FileArchiveTable) {
							UMSwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									if (SystemPreferences.getInstance().isWaitlistMode()) {
										FileArchivePanel.getInstance().addSelectedToWaitlist();
									} else {
										FileArchivePanel.getInstance()
										.loadIntoPlayer(playerID);
									}
								}
							});
						}else if (focusedComponent instanceof WishListTable) {							
							UMSwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									WishListTable wishListTable = WidgetManager.getInstance().getWishListWidget().getPanel().getTable();
									ArrayList<PlayListFile> files = wishListTable.getPlayListFiles();
									// A missing or empty wish list leaves everything unchanged,
									// including the file states.
									if (files == null || files.size() <= 0) {
										return;
									}
									
									if (SystemPreferences.getInstance().isWaitlistMode()) {
										WaitListTable waitListTable = WidgetManager.getInstance().getWaitListWidget().getPanel().getTable();
										if (waitListTable != null) {
											waitListTable.addFiles(files);
											waitListTable.refreshTable();
										}
									} else {
										SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance()
												.getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
										if (soundPlayerPanel != null) {
											soundPlayerPanel.getPlayListPanel().getPlayListTable().addFiles(files);
											soundPlayerPanel.getPlayListPanel().getPlayListTable().refreshTable();
										}
									}
									// Runs in both modes, also when the wait list or deck panel
									// was null and the files went nowhere.
									wishListTable.setFilesState(files, false);
									wishListTable.refreshTable();
								}
							});
						} else {
							loadSelectedFileFromFocusedTableIntoPlayer(playerID);
						}
					}
					// Cleared on every release, so the next press starts out as a short click
					// again.
					lastLoadClick[playerID - 1] = false;
				}
			}
		});
	}

	protected void loadSelectedFileFromFocusedTableIntoPlayer(final int playerID) {
		UMSwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Component focusedComponent = UMFocusTraversalPolicy
						.getInstance().getFocusedComponent();
				if (focusedComponent instanceof PlayListTable_AC) {
					if (focusedComponent instanceof WishListTable) {
						((WishListTable) focusedComponent).loadIntoPlayer(
								playerID, true);
					} else {
						PlayListTable_AC focusedPlaylisttable = (PlayListTable_AC) focusedComponent;
						// -1 means no target deck; the focused table loads the file itself.
						if (playerID == -1) {
							((PlayListTable_AC) focusedComponent).loadFile(
									((PlayListTable_AC) focusedComponent)
											.getSelectedFile2());
						} else {
							final PlayListFile plf = ((PlayListTable_AC) focusedComponent)
									.getSelectedFile2();

							// The table belongs to a different deck than the target. The target
							// receives PlayListFile.copyOf(plf) rather than plf itself.
							if (focusedPlaylisttable instanceof PlayListTable
									&& focusedPlaylisttable
											.getPanel().getSoundPlayerPanel()
											.getDeckIndex() != playerID) {
								// the file goes to another player: load a copy,
								// unless the other player already holds this file
								
								ArrayList<PlayListFile> newfiles = new ArrayList<PlayListFile>();
								PlayListFile plfForLoad = PlayListFile.copyOf(plf);
								newfiles.add(plfForLoad);
								if (!DualSoundPlayer
										.getInstance()
										.getOtherPlayer(
												(SoundPlayerPanel_AC) MultiSoundPlayerManager
														.getInstance()
														.getMultiSoundPlayerPanelByPlayerID(
																playerID)
														.getSoundPlayerPanel())
										.getPlayListFile().equals(plf)) {
									MultiSoundPlayerManager
											.getInstance()
											.loadSelectedPlaylistFilesIntoPlayer(
													MultiSoundPlayerManager
															.getInstance()
															.getMultiSoundPlayerPanelByPlayerID(
																	playerID)
															.getSoundPlayerPanel(),
													newfiles,
													plfForLoad);
								}
							} else {
								final SoundPlayerPanel sp1 = MultiSoundPlayerManager
										.getInstance()
										.getMultiSoundPlayerPanelByPlayerID(
												playerID).getSoundPlayerPanel();

								// A wait-list file may already sit in another deck, and that case
								// is resolved before loading.
								if (focusedPlaylisttable instanceof WaitListTable) {
									SoundPlayerPanel tempPanel = DualSoundPlayer
											.getInstance().getPlayerForFile(plf);
									if (tempPanel != null
											&& !DualSoundPlayer.getInstance()
													.getPlayerForFile(plf)
													.equals(sp1)) {

										// the file is already in another player;
										// if that player is active, ask whether
										// the track may be taken from it
										boolean interrupt = true;
										final SoundPlayerPanel sourceSoundPlayerPanel = DualSoundPlayer
												.getInstance().getPlayerForFile(
														plf);
										if (sourceSoundPlayerPanel.isActive()) {
											interrupt = DualSoundPlayer
													.getInstance()
													.canRemoveTrack(
															sourceSoundPlayerPanel,
															plf, false);
										}

										// Runs after sp1 loads the file. It stops the player
										// opposite sp1, but only if the source was a different
										// panel and sp1 now holds plf.
										Runnable postTask = new Runnable() {
											@Override
											public void run() {
												if (!sourceSoundPlayerPanel
														.equals(sp1)
														&& sp1.getPlayListFile()
																.equals(plf)) {
													DualSoundPlayer
															.getInstance()
															.getOtherPlayer(
																	(SoundPlayerPanel_AC) sp1)
															.stop();
												}
											}
										};

										// If the active source player refuses to give up the
										// track, nothing is loaded.
										if (interrupt) {
											sp1.loadFile(plf, true, postTask);
										}
									} else {

										sp1.loadFile(plf, true);
									}
								} else if (playerID == 1) {
									getSoundPlayerPanel1().loadFile(plf, true);
								} else {
									getSoundPlayerPanel2().loadFile(plf, true);
								}
							}
						}
					}
				}

				// This is checked apart from the playlist branch, so a focused archive table loads
				// through its archive panel.
				if (focusedComponent instanceof FileArchiveTable) {
					((FileArchiveTable) focusedComponent).getArchivePanel()
							.loadSelectedIntoPlayer(playerID);
				}
				if (focusedComponent instanceof FileArchiveGroupsTree) {

				}
			}
		});
	}

	protected void _searchForward() {
		// search forward
		put(MidiActions.ACTION_SP_SEARCH_FORWARD, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				final int data2 = ms.getData2();
				final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				// While the deck is active and paused, holding the button runs the search timer.
				// When the deck is playing, inactive, or has no search timer, the frame-search
				// timer runs instead.
				if (sp.isActive() && !sp.getPlayer().isPlaying()
						&& searchForwardTimer[playerID - 1] != null) {
					if (data2 >= data2PressedValue) {
						// Guarded so that repeated press messages while held leave the running
						// timer alone.
						if (!searchForwardTimer[playerID - 1].isRunning()) {
							searchForwardTimer[playerID - 1].start();
						}
					} else {
						if (searchForwardTimer[playerID - 1].isRunning()) {
							searchForwardTimer[playerID - 1].stop();
						}
					}
				} else {
					// A null frame-search timer makes the stroke a no-op.
					if (frameSearchForwardTimer[playerID - 1] != null) {
						if (data2 >= data2PressedValue) {
							if (!frameSearchForwardTimer[playerID - 1]
									.isRunning()) {
								frameSearchForwardTimer[playerID - 1].start();
							}
						} else {
							if (frameSearchForwardTimer[playerID - 1]
									.isRunning()) {
								frameSearchForwardTimer[playerID - 1].stop();
							}
						}
					}
				}
			}
		});
	}

	protected void _searchBackward() {
		// search backward
		put(MidiActions.ACTION_SP_SEARCH_BACKWARD, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				final int data2 = ms.getData2();
				final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

				if (sp.isActive() && !sp.getPlayer().isPlaying()
						&& searchBackwardTimer[playerID - 1] != null) {
					if (data2 >= data2PressedValue) {
						if (!searchBackwardTimer[playerID - 1].isRunning()) {
							searchBackwardTimer[playerID - 1].start();
						}
					} else {
						if (searchBackwardTimer[playerID - 1].isRunning()) {
							searchBackwardTimer[playerID - 1].stop();
						}
					}
				} else {
					if (frameSearchBackwardTimer[playerID - 1] != null) {
						if (data2 >= data2PressedValue) {
							if (!frameSearchBackwardTimer[playerID - 1]
									.isRunning()) {
								frameSearchBackwardTimer[playerID - 1].start();
							}
						} else {
							if (frameSearchBackwardTimer[playerID - 1]
									.isRunning()) {
								frameSearchBackwardTimer[playerID - 1].stop();
							}
						}
					}
				}
			}
		});
	}

	public void _search() {
		_search(5.0);
	}

	protected void _pitchBendUp() {
		put(MidiActions.ACTION_SP_PITCH_BEND_UP, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					// A press acts only once until release. The release always releases the button
					// and unlocks, even without a prior press.
					if (!pitchBendLocked[playerID - 1]) {
						UMSwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								getSoundPlayerPanel(playerID).getPitchUpButton()
										.press();
							}
						});
						pitchBendLocked[playerID - 1] = true;
					}
				} else {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchUpButton()
									.release();
						}
					});
					pitchBendLocked[playerID - 1] = false;
				}
			}
		});
	}

	protected void _pitchBendDown() {
		put(MidiActions.ACTION_SP_PITCH_BEND_DOWN, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					if (!pitchBendLocked[playerID - 1]) {
						UMSwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								getSoundPlayerPanel(playerID).getPitchDownButton()
										.press();
							}
						});
						pitchBendLocked[playerID - 1] = true;
					}
				} else {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchDownButton()
									.release();
						}
					});
					pitchBendLocked[playerID - 1] = false;
				}
			}
		});
	}

}
