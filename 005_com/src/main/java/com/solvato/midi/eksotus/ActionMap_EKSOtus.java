/*
 * Maps MIDI messages from one controller to player, playlist, file-archive and mixer actions. Each
 * action is a MidiAction stored with put under a name key, and its perform method gets the
 * MidiStroke and the player ID. Relative controls read data2 as a signed offset from 64.
 * Button-like controls act only when data2 reaches data2CenterValue. Jogwheel events go to
 * pitching, scratching, frame searching or list navigation, chosen from consoleMode, vinyl mode,
 * touch state and play state.
 */
package com.solvato.midi.eksotus;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.midi.ActionMapBase;
import com.solvato.midi.ActionNames;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.waitlist.WaitListWidget;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.ActionMap;

public class ActionMap_EKSOtus extends ActionMapBase implements PreferenceChangeListener
{
	public boolean isBreaking;

	/**
	 * Controller calibration (data2 centre 63, maximum 127, rotary range 340, pitch-block delay
	 * 500 ms) is written after the base constructor returns. The pitch-bend blocking timer is
	 * created only after these values are set.
	 */
	public ActionMap_EKSOtus(Receiver receiver, int playerID)
	{
		super(receiver, playerID);
		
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

	/**
	 * Base actions are registered first, so ACTION_SP_LOAD_SELECTED_FILE exists when
	 * loadSelectedTrack_FA delegates to it.
	 */
	@Override
	public void createDefaultActions()
	{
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

	private void init()
	{
	}
	
	
	@Override
	public synchronized void _jogwheelForPitching()
	{
		put(ActionNames.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction() {
			@Override
			public final void perform(MidiStroke ms, int playerID)
			{
				int dData;
				// A centred wheel (data2 64) returns here before the counter moves, so only real
				// movement is counted.
				if ((dData = getValueFromMidiStrokeForJogwheel(ms)) == 0)
					return;

				// only every 30th event is passed on for pitching
				if (jogwheelPitchDistance > 30) {
					jogwheelPitchDistance = 0;
				}
				jogwheelPitchDistance += 1;
				if (jogwheelPitchDistance<30)
						return;
				
				jogwheelForPitching(playerID, dData);
			}
		});
	}
	

	/**
	 * Throttle counter shared by every player's pitch-bend events, since it lives on the map
	 * rather than per player ID.
	 */
	int jogwheelPitchDistance=0;
	

	/**
	 * In waitlist mode every player ID gets the single shared wait-list table. Otherwise it gets
	 * the playlist table of that player's sound player panel.
	 */
	PlayListTable_AC getPlaylistTable(int playerID)
	{
		PlayListTable_AC playlistTable;
		if (SystemPreferences.getInstance().isWaitlistMode()) {
			WidgetManager widgetManager = WidgetManager.getInstance();
			WaitListWidget waitListWidget = widgetManager.waitListWidget;
			WaitListPanel waitListPanel = waitListWidget.waitListPanel;
			playlistTable = waitListPanel.waitListTable;
		} else {
			MultiSoundPlayerManager multiSoundPlayerManager = MultiSoundPlayerManager.getInstance();
			SoundPlayerPanel soundPlayerPanel = multiSoundPlayerManager.getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
			PlayListPanel playListPanel = soundPlayerPanel.playListPanel;
			playlistTable = playListPanel.playListTable;
		}
		return playlistTable;
	}

	private void loadSelectedFileFromPlaylist()
	{
		put(EksOtusMidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER, new MidiAction() {
			@Override
			public final void perform(MidiStroke ms, int playerID)
			{
				PlayListTable_AC playListTable = getPlaylistTable(playerID);
				if (playListTable == null) 
					return;
				
				// Acts as a button press: data2 of 63 or more triggers, lower values such as a
				// release at 0 do nothing.
				if (ms.getData2()>=data2CenterValue) {
					if (!playListTable.hasFocus())
						playListTable.requestFocus();
					
					PlayListFile plf;
					if ((plf = playListTable.getSelectedFile())!= null) {
						playListTable.loadFile(plf, true);
					}
				}
			}
		});
	}

	private void scrollPlaylist()
	{
		put(EksOtusMidiActions.ACTION_MIDI_SCROLL_PLAYLIST, new MidiAction() {
			@Override
			public final void perform(MidiStroke ms, int playerID)
			{
				// Only the sign is used, so one message moves one row. For example data2 65 gives
				// +1 and the next row, 60 gives -4 and the previous row.
				int dif = ms.getData2()-64;
				if (dif == 0) 
					return;
				
				PlayListTable_AC playListTable = getPlaylistTable(playerID);
				if (playListTable == null) 
					return;
				
				if (!playListTable.hasFocus())
					playListTable.requestFocus();
				
				// The cast needs the table returned by getPlaylistTable to be a UMJTable.
				if (dif<0)
					((UMJTable) playListTable).selectPreviousRow(true);
				else if (dif>0)
					((UMJTable) playListTable).selectNextRow(true);
			}
		});
	}

	private void loadSelectedTrack_FA()
	{
		put(EksOtusMidiActions.ACTION_MIDI_LOAD_SELECTED_TRACK_FA, new MidiAction() {
			@Override
			public final void perform(MidiStroke ms, int playerID)
			{
				if (ms.getData2()>=data2CenterValue) {
					FileArchivePanel fileArchivePanel = FileArchivePanel.getInstance();
					FileArchiveTablePanel fileArchiveTablePanel = fileArchivePanel.fileArchiveTablePanel;
					FileArchiveTable fileArchiveTable = fileArchiveTablePanel.fileArchiveTable;
					// Loading is skipped while the archive table is not on screen. Focus is
					// requested before delegating to the shared load action, which works on the
					// selected archive entry.
					if ( fileArchiveTable!= null && fileArchiveTable.isShowing()) { 
						if (!fileArchiveTable.hasFocus())
							fileArchiveTable.requestFocus();
						
						((MidiAction)getActionMap().get(ActionNames.ACTION_SP_LOAD_SELECTED_FILE)).perform(ms, playerID);
					}
				}
			}
		});
	}

	private void expandOrCollapseFATree()
	{
		put(EksOtusMidiActions.ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE, new MidiAction() {
			@Override
			public final void perform(MidiStroke ms, int playerID)
			{
				if (ms.getData2()>=data2CenterValue) {
					openOrCloseSelectedFileArchiveGroup();
				}
			}
		});
	}

	private void scrollFA()
	{
		put(EksOtusMidiActions.ACTION_MIDI_SCROLL_FA, new MidiAction() {
			@Override
			public final void perform(MidiStroke ms, int playerID)
			{
				int dif = ms.getData2()-64;
				if (dif == 0) 
					return;
				
				// The constant 2 sits where _jogwheel passes a player ID, so scrolling is the same
				// whichever player sent the message.
				jogwheelForFAMode(2, dif);
			}
		});
	}

	private void scrollFA_Tree()
	{
		put(EksOtusMidiActions.ACTION_MIDI_SCROLL_FA_TREE, new MidiAction() {
			@Override
			public final void perform(MidiStroke ms, int playerID)
			{
				int dif = ms.getData2()-64;
				if (dif == 0) 
					return;
				
				// Same as scrollFA, but with 1 in the player ID position.
				jogwheelForFAMode(1, dif);
			}
		});
	}

	/**
	 * Centre here is 64, not data2CenterValue (63). Example: data2 70 gives 6, 60 gives -4, and 64
	 * gives 0.
	 */
	int getValueFromMidiStrokeForJogwheel(MidiStroke ms)
	{
		int dData = 0;
		int data2;
		if ((data2=ms.getData2())!=64) {
		// signed offset from the center value 64
		dData = data2-64;
		}

		return dData;
	}

	@Override
	public void _jogwheel()
	{
		put(ActionNames.ACTION_SP_JOGWHEEL, new MidiAction() {
			@Override
			public final void perform(MidiStroke ms, int playerID)
			{
				int dData = getValueFromMidiStrokeForJogwheel(ms);

				// consoleMode 0 drives the player. Modes 1 and 2 use the wheel to navigate the
				// file archive or the playlist. Zero offsets are not filtered here, unlike the
				// throttled pitch-bend action.
				if (consoleMode == 0) {
					ButtonPlay b_play = null;
					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					if (sp != null)
						b_play = sp.b_play;
					if (SystemPreferences.getInstance().isVinylMode()) {
						// In vinyl mode the wheel pitches only when touch is supported, the wheel
						// is not pressed, a play button exists and its buttonMode is neither 0 nor
						// 2. Every other case scratches.
						if (isJogwheelTouchable() && !(Boolean) jogwheelPressed.get(playerID) && b_play != null && b_play.buttonMode != 2 && b_play.buttonMode != 0) {
							jogwheelForPitching(playerID, dData);
						} else {
							jogwheelForScratching(playerID, dData);
						}
					}
					
					else {
						if (sp != null) {
							
							// Outside vinyl mode, a playing, non-searching player pitches unless
							// the wheel is touched. A stopped or searching player frame-searches.
							// With no panel the wheel always pitches.
							if (sp.soundPlayer.isPlaying() && !sp.soundPlayer.isFrameSearching()) {
								if (!isJogwheelTouchable() || !(Boolean) jogwheelPressed.get(playerID)) {
									jogwheelForPitching(playerID, dData);
								} else {
									jogwheelForFrameSearching(playerID, dData);
								}
							} else {
								jogwheelForFrameSearching(playerID, dData);
							}
						} else {
							jogwheelForPitching(playerID, dData);
						}
					}
				} else if (consoleMode == 1) {
					// Touch is turned off only for the navigation call and then set back to true,
					// not to whatever value it had before.
					setJogwheelTouchable(false);
					jogwheelForFAMode(playerID, dData);
					setJogwheelTouchable(true);
				} else if (consoleMode == 2) {
					setJogwheelTouchable(false);
					jogwheelForPlaylistMode(playerID, dData);
					setJogwheelTouchable(true);
				}
				// Stores the direction so the next event can compare against it.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
		
		}
	
	@Override
	public ActionMap getActionMap() {
		return am;
	}
	
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		evt.getKey().equals("jw.pitchoffset");
	}
	
	private void actionVolumeFader() {
		Action volumeFader = new MidiAction() {
			@Override
			public final void perform(final MidiStroke ms, final int playerID) {
				// The fader is changed on the Swing event thread, after perform has already
				// returned.
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						FaderVolume faderToQuery = null;
						int intValue = ms.getData2();
						if (playerID == 1) {
							faderToQuery = MixerPanel.getInstance().mixerPlayer1.getVolumeFader();
						}
						else
						if (playerID == 2) {
							faderToQuery = MixerPanel.getInstance().mixerPlayer2.getVolumeFader();
						}
						else
						if (playerID == 3) {
							faderToQuery = MixerPanel.getInstance().mixerPlayer3.getVolumeFader();
						}
						else {
							faderToQuery = MixerPanel.getInstance().mixerPlayer4.getVolumeFader();
						}
					
						// Maps 0..127 onto the fader scale. For example 64 gives 5000 and 127
						// gives 9921.875, so the top of the scale (10000) is never reached.
						double doubleValue = intValue * 10000.0 / 128.0;
						faderToQuery.setValue(doubleValue);
					}
				});
			}
		};
		put(ActionNames.ACTION_MIXER_VOLUME, volumeFader);
	}

	
}
