/*
 * Builds the MIDI actions for this controller and stores each one in the action map under an
 * ActionConstants key. Most actions act on the focused SoundPlayerPanel, which is held in
 * actualSoundPlayerPanel, defaults to player 1 and is swapped by the change-player-focus action.
 * Jogwheel ticks are routed by consoleMode to one of three uses: pitch bending, frame stepping, or
 * scrolling the file archive or playlist. The jogwheel pitch offset is read from
 * MidiPreferences_EKS_XP10 when the map is built and read again when preferenceChange reports its
 * key.
 */
package com.solvato.midi.eksxp10;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.midi.ActionConstants;
import com.solvato.midi.BaseActionMap;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.mixer.MixerPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.SwingWorker;
import javax.swing.Timer;

public class ActionMap_EKSXP10 extends BaseActionMap implements PreferenceChangeListener {
	private SwingWorker breakingThread;
	private SwingWorker pushingThread;
	public boolean isBreaking;

	/**
	 * One-shot timer; when it fires it clears isBreaking and cancels whichever of the two workers
	 * is set.
	 */
	private Timer pitchTimer2;
	/**
	 * The panel that player-specific actions act on; null until getSoundPlayerPanel or the focus
	 * action first sets it.
	 */
	private SoundPlayerPanel actualSoundPlayerPanel;
	private MidiPreferences_EKS_XP10 prefs;

	private int playerID;

	public ActionMap_EKSXP10(final Receiver receiver, int playerID) {
		super(receiver, playerID);
		this.playerID = playerID;
		// These override base-class tuning: 63 is used as the Data2 centre, and 50 is the number
		// of jogwheel ticks per frame step in jogwheelForFrameSearching.
		data2CenterValue = 63;
		jogwheelSensityFrameSearching = 50;

		// prefs must be assigned before init(), which reads the pitch offset from it.
		prefs = MidiPreferences_EKS_XP10.getInstance();
		pitchTimer2 = new Timer(0, new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				isBreaking = false;
				if (breakingThread != null) {
					breakingThread.cancel(true);
				}
				if (pushingThread != null) {
					pushingThread.cancel(true);
				}
			}
		});
		pitchTimer2.setCoalesce(true);
		// Fires once, 150 ms after start, because repeats are off.
		pitchTimer2.setInitialDelay(150);
		pitchTimer2.setRepeats(false);
		init();
	}

	@Override
	protected void _jogwheel() {
		final Action a = new MidiStrokeAction() {
			@Override
			public void performAction(final MidiStroke ms, int playerID) {

				// A playerID below 1 means the stroke carries no player, so the ID is taken from
				// the focused panel.
				if (playerID < 1) {
					playerID = getSoundPlayerPanel().getPlayerID();
				}

				// Mode 0 bends the pitch while the track plays unpaused and steps frames
				// otherwise; mode 1 scrolls the file archive; mode 2 scrolls the playlist; any
				// other mode ignores the tick.
				if (consoleMode == 0) {
					if (getSoundPlayerPanel().isPlaying()
							&& !getSoundPlayerPanel().getSoundPlayer().isPaused()) {
						jogwheelForPitching(playerID, ms);
					} else {
						jogwheelForFrameSearching(ms
								.getShortMessage().getData2());
					}
				} else if (consoleMode == 1) {
					jogwheelForFAMode(playerID, ms);
				} // FILEARCHIVE Mode
				else if (consoleMode == 2) {
					jogwheelForPlaylistMode(playerID, ms);
				} // PLAYLIST Mode
			}
		};
		put(ActionConstants.ACTION_SP_JOGWHEEL,
				a);
	}

	@Override
	protected void _pitch() {
		final Action up = new MidiStrokeAction() {
			@Override
			public void performAction(final MidiStroke ms,
					final int playerID) {
				final ShortMessage sm = ms.getShortMessage();
				// The fader's Data1 adds a thousandths fraction to Data2, and the result is scaled
				// to 0..10000 and inverted. For example, Data2 127 with Data1 0 gives 10000, then
				// 0. Data2 63 with Data1 500 gives 63.5, then 5000, then 5000.
				double v = sm.getData2();
				v = v + sm.getData1() / 1000.;
				v = v * 10000. / 127;
				v = 10000 - v;
				getSoundPlayerPanel().getPitchSlider().setSliderValue(
						(int) v);
			}
		};
		put(ActionConstants.ACTION_SP_PITCH_FADER,
				up);
	}

	/*************************************************************************
	 * Action Definitions
	 *************************************************************************/

	@Override
	protected void createDefaultActions() {
		_play();
		_stop();
		_cue();
		_showMenu();
		_jogwheel();
		_changePlayerFocus();
		_changePitchMode();
		_pitch();
		_showPitchConfigDialog();
		_pitchValueFineUp();
		_pitchValueFineDown();
		_searchForward();
		_searchBackward();
		_setLoopIn();
		_setLoopOut();
		_setLoopActivate();

		_brake_and_spin_up();

		_changeToolSwitchPanel();

		_pflMix();
	}

	private void init() {
		jogwheelPitchingOffset = prefs.getJogwheelPitchOffset();
	}

	/*************************************************************************
	 * Action Implementations
	 *************************************************************************/

	private void _manualTalkOver() {
		// Registers nothing when the action map has a parent. Otherwise a value above 64 selects
		// the talk-over button and any lower value deselects it.
		if (getActionMap().getParent() != null) {
			return;
		}
		final Action a = new MidiStrokeAction() {
			public void performValueAction(final int value, final int playerID) {
				MixerPanel.getInstance().getMasterSection().getTalkOverPanel().getTalkOverButton()
						.setSelected(value > 64);
			}
		};
		put(ActionConstants.ACTION_MIXER_TALKOVER_MANUAL, a);
	}

	@Override
	protected void jogwheelForFAMode(final int playerID, final MidiStroke ms) {
		final int value = ms.getShortMessage().getData2();
		// Values above 64 set direction 1 and lower values set direction 2; reversing direction
		// restarts the tick count.
		if (value > 64) {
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

		// Only every sixth tick in one direction moves the selection. The counter climbs 0 to 5
		// over five ticks, and the sixth tick resets it and moves.
		if (jogwheelFAModeDistance < 5) {
			jogwheelFAModeDistance++;
			return;
		}

		jogwheelFAModeDistance = 0;
		// Player 1 moves through the groups tree and player 2 through the file table; other IDs
		// only update the counter.
		if (playerID == 1) {
			final FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
			if (currentJogwheelDirection == 1) {
				tree.selectNextNode();
			} else {
				tree.selectPreviousNode();
			}
		} else if (playerID == 2) {
			final FileArchiveTable faTable = FileArchivePanel.getInstance()
					.getFileArchiveTable();
			if (currentJogwheelDirection == 1) {
				faTable.selectNextRow();
			} else {
				faTable.selectPreviousRow();
			}
		}
	}

	protected void jogwheelForFrameSearching(final int value) {
		// The counter grows on every tick in either direction, so one frame step happens per 50
		// ticks, and only the 50th tick's value chooses the direction.
		jogwheelDistance++;
		if (jogwheelDistance >= jogwheelSensityFrameSearching) {
			jogwheelDistance = 0;
			if (value > 64) {
				getSoundPlayerPanel().getFrameForwardButton()
						.step();
			} else {
				getSoundPlayerPanel().getFrameBackwardButton().step();
			}
		} else {
			return;
		}
	}

	@Override
	protected synchronized void jogwheelForPitching(
			int playerID, final MidiStroke ms) {
		// The passed ID is replaced by the focused panel's ID, which must be 1 or 2 to index
		// pitchTimer.
		playerID = getSoundPlayerPanel().getPlayerID();
		final Timer t = pitchTimer[playerID - 1];
		// stop the timer if it is running
		if (t.isRunning()) {
			t.stop();
		}

		final int value = ms.getData2();
		int speedOffset = 0;
		// Worked example: pitch value 2 gives a base of 102. With offset 1.0 and value 96,
		// speedOffset is 31*80/62 = 40, so the speed is 143. Value 127 gives the largest offset,
		// 80, and so does value 0 in the other direction.
		double v = getSoundPlayerPanel()
				.getPitchValue() + 100;
		if (value > 64) {
			speedOffset = (value - 65) * 80 / 62;
			v = v + jogwheelPitchingOffset
					+ speedOffset;
		} else {
			speedOffset = (63 - value) * 80 / 63;
			v = v - jogwheelPitchingOffset
					- speedOffset;
		}

		t.start();
		getSoundPlayerPanel().getSoundPlayer()
				.setSpeed(
						v);
	}

	@Override
	protected void _play() {
		final Action p_play = new MidiStrokeAction() {

			@Override
			public void performAction(final MidiStroke ms, int playerID) {

				final int value = ms.getData2();
				// Only values above 64 click, so the release message is ignored.
				if (value > 64) {
					getSoundPlayerPanel().getPlayButton().doClick(0);
				}
			}
		};
		put(ActionConstants.ACTION_SP_PLAY, p_play);
	}

	@Override
	protected void _stop() {
		// Registered under the cue key; it clicks the cue button, not a stop control.
		final Action p1_stop = new MidiStrokeAction() {

			@Override
			public void performAction(final MidiStroke ms, int playerID) {
				final int value = ms.getData2();
				if (value > 64) {
					getSoundPlayerPanel().getCueButton().doClick(0);
				}
			}
		};
		put(ActionConstants.ACTION_SP_CUE, p1_stop);
	}

	@Override
	protected void _changePitchMode() {
		put(ActionConstants.ACTION_SP_SWITCH_PITCH_TIME,
				new MidiStrokeAction() {

					@Override
					public void performAction(final MidiStroke ms, int playerID) {
						if (ms.getData2() >= data2PressedValue) {
							getSoundPlayerPanel().getPitchModeButton().doClick(0);
						}
					}
				});
	}

	@Override
	protected void _setLoopIn() {
		put(ActionConstants.ACTION_SP_SET_LOOP_IN,
				new MidiStrokeAction() {

					@Override
					public void performAction(final MidiStroke ms, int playerID) {
						if (ms.getData2() >= data2PressedValue) {
							// The toggle is posted through UMSwingUtilities.invokeLater rather
							// than run inside the MIDI callback.
							UMSwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									getSoundPlayerPanel().getLoopInButton().toggle();
								}
							});
						}
					}
				});
	}

	// param unused
	@Override
	protected void _setLoopOut(final boolean enableLoopOnLoopOut) {
		put(ActionConstants.ACTION_SP_SET_LOOP_OUT, new MidiStrokeAction() {

			@Override
			public void performAction(final MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel().getLoopOutButton().toggle();
						}
					});
				}
			}
		});
	}

	@Override
	public ActionMap getActionMap() {
		// Returns the same map that put writes into, so every action registered above is reachable
		// from it.
		return am;
	}

	@Override
	protected void jogwheelForPlaylistMode(final int playerID,
			final MidiStroke ms) {
		// Shares currentJogwheelDirection and jogwheelFAModeDistance with jogwheelForFAMode. It
		// uses the same sixth-tick gating to move the playlist row of the panel that
		// getSoundPlayerPanel(playerID) returns.
		final int value = ms.getShortMessage().getData2();
		if (value > 64) {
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
			return;
		} else {
			jogwheelFAModeDistance = 0;
			if (currentJogwheelDirection == 1) {
				getSoundPlayerPanel(playerID)
						.getPlaylistPanel().getPlaylistTable().selectNextRow();
			} else {
				getSoundPlayerPanel(playerID)
						.getPlaylistPanel().getPlaylistTable()
						.selectPreviousRow();
			}
		}
	}

	protected void _changePlayerFocus() {
		final Action a = new MidiStrokeAction() {
			@Override
			public void performAction(final MidiStroke ms, final int playerID) {
				if (ms.getData2() > 64) {
					final SoundPlayerPanel soundPlayerPanel1 = DualSoundPlayer
							.getInstance()
							.getSoundPlayerPanel1();
					final SoundPlayerPanel soundPlayerPanel2 = DualSoundPlayer
							.getInstance()
							.getSoundPlayerPanel2();

					// Toggles between the two panels; a null focus goes to player 1. The
					// info-panel buttons are kept in step, and the cast requires the controller's
					// info panel to be a MidiInfoPanel_EKSXP10.
					if (actualSoundPlayerPanel != null
							&& actualSoundPlayerPanel
									.equals(soundPlayerPanel1)) {
						actualSoundPlayerPanel = soundPlayerPanel2;
						((MidiInfoPanel_EKSXP10) MidiControllerOldWay
								.getInstance()
								.getMidiInfoPanel()).setPlayListFocus(2);
					} else {
						actualSoundPlayerPanel = soundPlayerPanel1;
						((MidiInfoPanel_EKSXP10) MidiControllerOldWay
								.getInstance()
								.getMidiInfoPanel()).setPlayListFocus(1);
					}
				}
			}
		};
		put(ActionConstants.ACTION_GUI_CHANGE_PLAYER_FOCUS, a);
	}

	public SoundPlayerPanel getSoundPlayerPanel() {
		// Focus defaults lazily to player 1's panel from the main GUI.
		if (actualSoundPlayerPanel == null) {
			actualSoundPlayerPanel = SolvaTo_GUI
					.getInstance()
					.getDualSoundPlayer().getSoundPlayerPanel1();

		}
		return actualSoundPlayerPanel;
	}

	@Override
	public void preferenceChange(final PreferenceChangeEvent evt) {
		// Only the jogwheel pitch-offset key is handled; other preference changes are ignored.
		if (evt.getKey().equals("jogwheel.pitchoffset")) {
			jogwheelPitchingOffset = prefs.getJogwheelPitchOffset();
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

	private void _brake_and_spin_up() {
		final Action a = new MidiStrokeAction() {
			@Override
			public void performAction(final MidiStroke ms, final int playerID) {
				final int value = ms.getData2();
				if (value > 64) {
					final SoundPlayerPanel sp = getSoundPlayerPanel();
					// The button toggles on each press: it brakes a running player and spins up a
					// stopped one.
					if (sp.getSoundPlayer().isRunning()) {
						sp.getPlayButton().brake();
					} else {
						sp.getPlayButton().spinUp();
					}
				}
			}
		};
		put(ActionConstants.ACTION_SP_BREAK_AND_SPIN_UP, a);
	}

	private void _setLoopActivate() {
		final Action a = new MidiStrokeAction() {
			@Override
			public void performAction(final MidiStroke ms, final int playerID) {
				final int value = ms.getData2();
				if (value > 64) {
					getSoundPlayerPanel();
				}
			}
		};
		put(ActionConstants.ACTION_SP_SET_LOOP_ACTIVATE, a);
	}

	@Override
	protected void _searchForward() {
		final Action a = new MidiStrokeAction() {
			@Override
			public void performAction(final MidiStroke ms, final int playerID) {

				final int value = ms.getData2();
				final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				int soundPlayerID = playerID;
				// -1 means no player was given, so the panel's own ID is used to index the
				// per-player timers.
				if (soundPlayerID == -1) {
					soundPlayerID = sp.getPlayerID();
				}
				// When stopped or paused, press starts and release stops frame stepping; while
				// playing, it drives fast-forward instead.
				if (!sp.isPlaying()
						|| sp.getSoundPlayer().isPaused()) {
					// Position Advancing
					if (value > 64) {
						if (!frameSearchForwardTimer[soundPlayerID - 1]
								.isRunning()) {
							frameSearchForwardTimer[soundPlayerID - 1]
									.start();
						}
					} else {
						if (frameSearchForwardTimer[soundPlayerID - 1] != null
								&& frameSearchForwardTimer[soundPlayerID - 1]
										.isRunning()) {
							frameSearchForwardTimer[soundPlayerID - 1]
									.stop();
						}
					}
				} else {
					// Dynamic fast forward
					if (value > 64) {
						// Forces searchDistance positive, so the shared search distance runs
						// forward for this timer.
						searchDistance = Math.abs(searchDistance);

						if (!searchForwardTimer[soundPlayerID - 1]
								.isRunning()) {
							searchForwardTimer[soundPlayerID - 1]
									.start();
						}

					} else {
						if (searchForwardTimer[soundPlayerID - 1] != null
								&& searchForwardTimer[soundPlayerID - 1]
										.isRunning()) {
							searchForwardTimer[soundPlayerID - 1]
									.stop();
						}
					}
				}
			}
		};
		am.put(ActionConstants.ACTION_SP_SEARCH_FORWARD, a);
	}

	@Override
	protected void _searchBackward() {
		final Action a = new MidiStrokeAction() {
			@Override
			public void performAction(final MidiStroke ms, final int playerID) {

				final int value = ms.getData2();
				final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				int soundPlayerID = playerID;
				if (soundPlayerID == -1) {
					soundPlayerID = sp.getPlayerID();
				}
				// Mirrors _searchForward with the conditions flipped: a playing, unpaused player
				// gets the backward search timer and any other state gets frame stepping.
				// searchDistance is not changed here.
				if (sp.isPlaying()
						&& !sp
								.getSoundPlayer().isPaused()) {
					if (value > 64) {
						if (!searchBackwardTimer[soundPlayerID - 1]
								.isRunning()) {
							searchBackwardTimer[soundPlayerID - 1]
									.start();
						}
					} else {
						if (searchBackwardTimer[soundPlayerID - 1] != null
								&& searchBackwardTimer[soundPlayerID - 1]
										.isRunning()) {
							searchBackwardTimer[soundPlayerID - 1]
									.stop();
						}
					}
				} else {
					if (value > 64) {
						if (!frameSearchBackwardTimer[soundPlayerID - 1]
								.isRunning()) {
							frameSearchBackwardTimer[soundPlayerID - 1]
									.start();
						}
					} else {
						if (frameSearchBackwardTimer[soundPlayerID - 1] != null
								&& frameSearchBackwardTimer[soundPlayerID - 1]
										.isRunning()) {
							frameSearchBackwardTimer[soundPlayerID - 1]
									.stop();
						}
					}
				}
			}
		};
		am.put(ActionConstants.ACTION_SP_SEARCH_BACKWARD, a);
	}
}
