/*
 * Registers the MIDI actions for one player of a jog-wheel controller. They cover loop ranges,
 * file-archive browsing, playlist scrolling and loading, and a jog-wheel handler that picks
 * scratching, pitching, frame searching or list navigation. The constructor sets the tuning fields
 * inherited from AbstractMidiMapping before it creates the pitch-bend timer and calls init.
 * Relative controls report movement as the data2 byte minus 64, so only its sign or offset
 * matters. Button-like actions fire only when data2 is at or above data2CenterValue. The static
 * jog-wheel-touchable flag on AbstractMidiMapping is shared state: the jog-wheel handler reads it
 * and switches it off and on around list navigation.
 */
package com.solvato.midi.eksotus;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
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

public class ActionMap_EKSOtus extends AbstractMidiMapping implements
		PreferenceChangeListener {

	public boolean isBreaking;

	// counts jogwheel ticks; pitching only happens on every 30th tick
	private int jogwheelPitchDistance = 0;

	public ActionMap_EKSOtus(Receiver receiver, int playerID) {
		super(receiver, playerID);

		setJogwheelTouchable(true);

		setScratchSensitivityValue(1.0);

		jogwheelPitchingOffset = 5;

		// data2 is the 7-bit MIDI data byte (0–127). Every press handler in this class treats 63
		// or more as a press and anything lower as a release.
		data2CenterValue = 63;
		data2MaxValue = 127;

		rotaryMaxValue = 340;

		normDuration = 1018;

		joghweelBlockPitchingDelay = 500;

		jogwheelScrollSensitivity = 2;
		
		calcJogwheelPitchingSpeedOffsetByTime = false;

		createBlockingPitchBendTimer();
		init();
	}

	@Override
	protected void createDefaultActions() {
		// The base class registers its actions first, and the controller-specific actions are
		// added after them in the same map.
		super.createDefaultActions();

		_setLoopRange1_8();
		_setLoopRange1_4();
		_setLoopRange1_2();
		_setLoopRange1();

		scrollFA(); // macht das browsen im archiv
		scrollFA_Tree(); // macht das klappen durch die zweige
		expandOrCollapseFATree(); // öffnet den track bzw. die gruppen "knöppe"
		loadSelectedTrack_FA(); // lädt den track
		scrollPlaylist();
		loadSelectedFileFromPlaylist();

	}

	private void init() {

	}

	@Override
	protected synchronized void _jogwheelForPitching() {

		put(MidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {

				int value = getValueFromMidiStrokeForJogwheel(ms);

				if (value != 0) {

					// Traced from 0: ticks 1 to 29 return early, ticks 30 and 31 reach
					// jogwheelForPitching, and the tick after 31 resets the count to 0 and then
					// increments it to 1.
					if (jogwheelPitchDistance > 30)
						jogwheelPitchDistance = 0;
					jogwheelPitchDistance++;

					if (jogwheelPitchDistance < 30)
						return;

					jogwheelForPitching(playerID, value);
				}
			}
		});

	}

	/**
	 * In waitlist mode every player shares the waitlist table and playerID is ignored. Otherwise
	 * the table is the playlist of that player's own sound-player panel.
	 */
	private PlayListTable_AC getPlaylistTable(int playerID) {
		PlayListTable_AC table = null;

		if (SystemPreferences.getInstance().isWaitlistMode()) {
			table = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel()
					.getWaitListTable();
		} else {
			table = MultiSoundPlayerManager.getInstance()
					.getMultiSoundPlayerPanelByPlayerID(playerID)
					.getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
		}
		return table;
	}

	private void loadSelectedFileFromPlaylist() {
		put(EksOtusMidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER,
				new MidiAction() {
					@Override
					public void execute(final MidiStroke ms, final int playerID) {
						final PlayListTable_AC table = getPlaylistTable(playerID);
						if (table == null) {
							return;
						}
						// A press sending 127 loads the selected file, while a release sending 0
						// is ignored.
						if (ms.getData2() >= data2CenterValue) {
							if (!table.hasFocus())
								table.requestFocus();
							PlayListFile plf = table.getSelectedFile2();
							if (plf != null)
								table.loadFileWithState(plf, true,
										new Runnable[0]);
						}
					}
				});
	}

	private void scrollPlaylist() {
		put(EksOtusMidiActions.ACTION_MIDI_SCROLL_PLAYLIST,
				new MidiAction() {
					@Override
					public void execute(final MidiStroke ms, final int playerID) {
						// An encoder value of 65 gives +1 and moves to the next row, and 63 gives
						// -1 and moves to the previous row. Each message moves exactly one row,
						// whatever its magnitude.
						int direction = ms.getData2() - 64;
						if (direction == 0) {
							return;
						}
						final PlayListTable_AC table = getPlaylistTable(playerID);
						if (table == null) {
							return;
						}
						if (!table.hasFocus())
							table.requestFocus();
						if (direction < 0)
							table.selectPreviousRow(true);
						else if (direction > 0)
							table.selectNextRow(true);
					}
				});
	}

	private void loadSelectedTrack_FA() {
		put(EksOtusMidiActions.ACTION_MIDI_LOAD_SELECTED_TRACK_FA,
				new MidiAction() {
					@Override
					public void execute(final MidiStroke ms, final int playerID) {
						if (ms.getData2() >= data2CenterValue) {
							final FileArchiveTable faTable = FileArchivePanel
									.getInstance().getFileArchiveTable();
							// If the archive table is not on screen, the message is dropped
							// instead of loading from a hidden table.
							if (faTable == null || !faTable.isShowing()){
								return;
							}

							if (!faTable.hasFocus())
								faTable.requestFocus();

							((MidiAction) getActionMap()
									.get(MidiActions.ACTION_SP_LOAD_SELECTED_FILE))
									.execute(ms, playerID);
						}
					}
				});
	}

	private void expandOrCollapseFATree() {
		put(EksOtusMidiActions.ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE,
				new MidiAction() {
					@Override
					public void execute(final MidiStroke ms, final int playerID) {
						if (ms.getData2() >= data2CenterValue)
							openOrCloseSelectedFileArchiveGroup();
					}
				});
	}

	private void scrollFA() {
		put(EksOtusMidiActions.ACTION_MIDI_SCROLL_FA,
				new MidiAction() {
					@Override
					public void execute(final MidiStroke ms, final int playerID) {
						int direction = ms.getData2() - 64;
						if (direction != 0) {
							// Differs from scrollFA_Tree only in passing 2 instead of 1 as the
							// first argument to jogwheelForFAMode.
							jogwheelForFAMode(2, direction);
						}
					}
				});
	}

	private void scrollFA_Tree() {
		put(EksOtusMidiActions.ACTION_MIDI_SCROLL_FA_TREE,
				new MidiAction() {
					@Override
					public void execute(final MidiStroke ms, final int playerID) {
						int direction = ms.getData2() - 64;
						if (direction != 0) {
							jogwheelForFAMode(1, direction);
						}
					}
				});
	}

	/**
	 * Both branches compute data2 - 64, giving a signed offset from -64 to 63. For example, 66
	 * gives 2, 64 gives 0 and 60 gives -4.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
		int res = 0;
		int data2 = ms.getData2();
		if (data2 == 64)
			res = 0;
		else
			res = data2 - 64;
		
		return res;
	}

	@Override
	protected void _jogwheel() {

		put(MidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {

				int value = getValueFromMidiStrokeForJogwheel(ms);
				// In console mode 0, vinyl mode with a touch-sensitive wheel scratches when the
				// platter is touched, the play button is missing, or its state is 0 or 2;
				// otherwise it pitches. Outside vinyl mode, the wheel frame-searches when the
				// player is stopped, the pitch is reset or the touched wheel is pressed, and
				// pitches in every other case.
				if (consoleMode == 0) {

					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

					ButtonPlay buttonPlay = null;
					if (sp != null) 
						buttonPlay = sp.getButtonPlay();
											
					if (SystemPreferences.getInstance().isVinylMode()) {
	
						if(AbstractMidiMapping.isJogwheelTouchable()){
							if (jogwheelPressed.get(playerID) || buttonPlay == null || buttonPlay.getState() == 2 || buttonPlay.getState() == 0)
								jogwheelForScratching(playerID, value);
							else
								jogwheelForPitching(playerID, value);
						} else {
							jogwheelForScratching(playerID, value);
						}
					} else if (sp != null
							&& (!sp.isPlaying() || sp.getPitchPanel().isPitchReset()
									|| (AbstractMidiMapping.isJogwheelTouchable() && jogwheelPressed.get(playerID)))) {
						jogwheelForFrameSearching(playerID, value);
					} else {
						jogwheelForPitching(playerID, value);
					}
					
				} else if (consoleMode == 1) {
				
					// The static touch flag is cleared only for the duration of the navigation
					// call and is set to true afterwards.
					AbstractMidiMapping.setJogwheelTouchable(false);
					jogwheelForFAMode(playerID, value);
					AbstractMidiMapping.setJogwheelTouchable(true);
				} else if (consoleMode == 2) {
					
					AbstractMidiMapping.setJogwheelTouchable(false);
					jogwheelForPlaylistMode(playerID, value);
					AbstractMidiMapping.setJogwheelTouchable(true);
				}
				// Stores the current direction so the next jog-wheel message sees it as the
				// previous one.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});

	}

	@Override
	public ActionMap getActionMap() {
		return this.am;
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		if (evt.getKey().equals("jw.pitchoffset")) {
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

	}

	private void actionVolumeFader() {

		Action volumeFader = new MidiAction() {

			@Override
			public void execute(final MidiStroke ms, final int playerID) {

				// The fader lookup and update run inside a Runnable handed to
				// UMSwingUtilities.invokeLater, not directly in execute.
				UMSwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						int value = ms.getData2();
						FaderVolume volume;

						// Player IDs 1 to 4 select the left, right, second-left and second-right
						// channel faders. Any other ID falls through to the second-right fader.
						if (playerID == 1) {
							volume = MixerPanel.getInstance().getLeftChannel().getVolumeFader();
						} else if (playerID == 2) {
							volume = MixerPanel.getInstance().getRightChannel().getVolumeFader();
						} else if (playerID == 3) {
							volume = MixerPanel.getInstance()
									.getLeftChannelSecond().getVolumeFader();
						} else {
							volume = MixerPanel.getInstance()
									.getRightChannelSecond().getVolumeFader();
						}
						// Scales 0–127 onto the fader range by value × 10000 / 128, so 64 gives
						// 5000 and 127 gives about 9921.9.
						double v = (double) value * (double) 10000 / 128;
						volume.setValue(v);
					}
				});
			}
		};
		put(MidiActions.ACTION_MIXER_VOLUME, volumeFader);
	}

}
