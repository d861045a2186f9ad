/*
 * Builds and drives one deck of the multi-deck player. It lays out the deck's controls (transport,
 * cue points, loops, pitch, search bar, LCD and turntable cover) and ties them to one
 * NativeAudioPlayer. Tracks load through loadFileTask, a LoadIntoPlayerTask run on a ten-thread
 * executor: it loads the native track, resets cue, pitch, EQ and gain on the Swing thread, then
 * fires a load event that the cue-point panel and other listeners react to. updatePlaybackState
 * refreshes the level meter, time text and search bar from the player, and sends finish-warning,
 * track-end and AutoDJ handover events through SolvaToEventManager. Beat sync compares this deck's
 * beat grid with another deck's, sets the pitch fader to match tempo, and corrects phase with
 * three one-shot Swing timers.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.id3.Track;
import com.solvato.main.controls.CoverRotationPanel;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMState;
import com.solvato.main.view.UMStateFlag;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.Player;
import com.solvato.model.playback.BpmMode;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.model.playback.PlayerGroup;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageBorder;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.util.LoadIntoPlayerTask;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.beat.BeatGridCache;
import com.solvato.waveformcontrol.beat.BeatSyncAnalyzer;
import com.solvato.waveformcontrol.swing.BeatGridWaveform;
import com.solvato.waveformcontrol.swing.WaveformPanel;
import com.solvato.widgets.blacklist.BlackListWarningDialog;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.AutoDJPauseFinishedEvent;
import com.solvato.widgets.dualsoundplayer.events.AutoDJPauseStartedEvent;
import com.solvato.widgets.dualsoundplayer.events.CuePointDeletedEvent;
import com.solvato.widgets.dualsoundplayer.events.CuePointSavedEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.middleconsole.VinylCoverTurntable;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreenStateManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayerDropTarget;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.mixer.ChannelMixerPart_AC;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.mixer.elements.LevelMeter;
import com.solvato.widgets.mixer.elements.VolumeManager;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import model.playernative.gotcha.GFeature;

import org.jdesktop.a.a.a_2;
import org.jdesktop.jxlayer.JXLayer;
import org.jdom.Element;

public class SoundPlayerPanel extends SoundPlayerPanel_AC implements PlayerListener {

	/**
	 * Deck numbers passed as the deck argument of SolvaToEventManager.sendEvent in the AutoDJ
	 * branches; they match the ids that getDeckIndex returns from the player.
	 */
	public static final int PLAYER_1 = 1;
	public static final int PLAYER_2 = 2;
	public static final int PLAYER_3 = 3;
	public static final int PLAYER_4 = 4;
	public static final int PLAYER_5 = 5;

	/**
	 * Ten-thread pool shared by track loads and background silence detection, so a long silence
	 * scan does not hold up the next load unless every thread is busy.
	 */
	private final ExecutorService executor;
	private DualSoundPlayer dualSoundPlayer;
	private MultiSoundPlayerPanel multiSoundPlayerPanel;
	private NativeAudioPlayer player;
	private PlayListPanel playListPanel;
	private ButtonSync buttonSync;
	private ButtonPlay buttonPlay;
	private ButtonCue buttonCue;
	private ButtonFrameSearchForward buttonFrameSearchForward;
	private ButtonFrameSearchBackward buttonFrameSearchBackward;
	private ButtonLoopIn buttonLoopIn;
	private ButtonLoopOut buttonLoopOut;
	private ButtonTrackForward buttonTrackForward;
	private ButtonTrackBackward buttonTrackBackward;
	private BarSearch2 barSearch;
	private ButtonPitchBendDown buttonPitchBendDown;
	private ButtonPitchBendUp buttonPitchBendUp;
	private ButtonPitchValueDown buttonPitchValueDown;
	private ButtonPitchValueUp buttonPitchValueUp;
	private ButtonPitchReset buttonPitchReset;
	private FaderPitch faderPitch;
	private Timer syncStartTimer;
	private Timer syncHalfTimer;
	private Timer syncEndTimer;
	private LEDPlay ledPlay;
	private LEDCue ledCue;
	private LCDScreen_IF lcdScreen;
	private UMSkin skin;
	private Logger logger;
	/**
	 * Set by releasePlayer when it re-seeks a cueing player, so the next release in the cue state
	 * jumps to position 0 instead; setPausedState and setActiveInternal clear it.
	 */
	private boolean cued = false;
	private SystemPreferences preferences;
	/**
	 * currentFile and currentFileProperty are written together only through setCurrentFile, so
	 * JavaFX observers of the property see the same file that the Swing code reads.
	 */
	private PlayListFile currentFile;
	private SimpleObjectProperty<PlayListFile> currentFileProperty = new SimpleObjectProperty<PlayListFile>();

	private ButtonPitchSwitch buttonPitchSwitch;

	private ButtonCueStart buttonCueStart;

	private BarSearchPanel barSearchPanel;

	private LevelMeter levelMeter;

	/**
	 * Read once from the native player when the panel is built; when false, updatePlaybackState
	 * never sends the type 18 and 19 finish-warning events.
	 */
	private boolean finishWarningAvailable = NativeAudioPlayer.isFeatureAvailable(10);

	private boolean playerActive;

	private FaderPitchConfigButton faderPitchConfigButton;
	private boolean monitorOnFade = true;
	private LoadIntoPlayerTask loadTask = null;
	private UMState state;
	private ButtonLoopBeat buttonLoopBeat;
	private ButtonLoopBeatLeft buttonLoopBeatLeft;
	private ButtonLoopBeatRight buttonLoopBeatRight;
	private MyMigLayout layout;
	private PitchPanel pitchPanel;
	private JPanel loopPanel;
	private JPanel searchPanel;
	private JPanel playPanel;
	private SyncPanel syncPanel;
	private ImageBorder borderActive;
	private ImageBorder border;
	private boolean scratchMode = false;
	private boolean cueMode = false;
	private boolean homeMode = NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo();

	private CounterLayerUI counterLayerUI;
	private ButtonCuePoint cuePointButton0;
	private ButtonCuePoint cuePointButton1;
	private ButtonCuePoint cuePointButton2;
	private ButtonCuePoint cuePointButton3;
	private ButtonCuePoint cuePointButton4;
	private ButtonCuePoint cuePointButton5;
	private JPanel cuePointsPanel;
	private VinylCoverTurntable vinylCoverTurntable;
	private JPanel topPanel;

	/**
	 * Elapsed and remaining time strings written by setTimeDisplay and exposed as JavaFX
	 * properties, so bound views update whenever the position is refreshed.
	 */
	private SimpleStringProperty elapsedText = new SimpleStringProperty("");
	private SimpleStringProperty remainingText = new SimpleStringProperty("");
	private PlayerActiveButton playerActiveButton;
	/**
	 * Copied from the owning MultiSoundPlayerPanel in the constructor and replaceable through
	 * setPlaylistId; -1 is only the initial value.
	 */
	private int playlistId = -1;

	public SoundPlayerPanel(final DualSoundPlayer dualSoundPlayer, MultiSoundPlayerPanel multiSoundPlayerPanel,
			NativeAudioPlayer player) {
		this.dualSoundPlayer = dualSoundPlayer;
		this.multiSoundPlayerPanel = multiSoundPlayerPanel;
		this.player = player;
		this.playlistId = multiSoundPlayerPanel.getPlaylistID();
		logger = Logger.getLogger(getClass().getName());
		skin = UMSkin.getInstance();
		preferences = SystemPreferences.getInstance();
		setName("SoundPlayer " + player.getPlayerId());
		// Each deck panel gets its own pool; loadFileTask and its silence-detection step both
		// submit to it.
		this.executor = Executors.newFixedThreadPool(10);
		state = new UMState(this);
		// State flag 1 starts true; after each load and in freePlayer it is recomputed as "the
		// player has no file", so it starts out matching an empty deck.
		state.setState(new UMStateFlag(1, true));
		setOpaque(false);
		this.setFocusable(false);
		// Order matters: the playlist panel and every control must exist before initPanels,
		// because the sub-panels add those fields to their layouts and PitchPanel reads several of
		// them.
		createPlaylistPanel();
		createControls();
		initPanels();

		try {
			// Registered as a PlayerListener at priority 0; a PrioException only prints a stack
			// trace, and the panel then receives no playerStateChanged calls.
			SolvaToEventManager.getInstance().register(this, 0);
		} catch (PrioException e) {
			e.printStackTrace();
		}
		// skin is set by now, so this call applies the skin; calls made before the constructor set
		// it skip skinning.
		updateUI();
		initDropTarget();

		// In four-player editions a global AWT listener receives every mouse event in the
		// application. Each deck panel adds its own, and the MOUSE_EVENT_MASK filter is what makes
		// the cast to MouseEvent hold.
		if (NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_FOUR_PLAYER.swigValue())) {
			final long eventMask0 = AWTEvent.MOUSE_EVENT_MASK;
			Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {

				@Override
				public void eventDispatched(AWTEvent event) {
					MouseEvent e = (MouseEvent) event;
					// Events are skipped while the turntable is not displayable, since
					// activateByMouse reads its position on screen.
					if (vinylCoverTurntable.isDisplayable()) {
						activateByMouse(e);
					}
				}

			}, eventMask0);
		}
	}

	/**
	 * Activates this deck when a left-button event comes from a CoverRotationPanel and lies
	 * strictly inside this deck's turntable rectangle, deactivating the deck that shares its side:
	 * 1 with 3, 2 with 4. Example: a turntable at (100,50) sized 80x80 accepts 100<x<180 and
	 * 50<y<130, so a click at (100,60) on the edge does nothing.
	 */
	private void activateByMouse(MouseEvent e) {
		if (e.getSource() instanceof CoverRotationPanel) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				Point start = vinylCoverTurntable.getLocationOnScreen();
				Point end = new Point(start.x + vinylCoverTurntable.getWidth(),
						start.y + vinylCoverTurntable.getHeight());
				Point mousepos = e.getLocationOnScreen();
				boolean isArea=false;
				if((start.x < mousepos.x) && (start.y < mousepos.y)
				   && (end.x > mousepos.x) && (end.y > mousepos.y))
				{
					isArea=true;
				}
				if((getDeckIndex() == 1) && (isArea))
				{
					MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).setActive(true);
					MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).setActive(false);
				}
				if((getDeckIndex() == 2) && (isArea))
				{
					MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).setActive(true);
					MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).setActive(false);
				}
				if(getDeckIndex() == 3)
				{
					if(isArea)
					{
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).setActive(true);
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).setActive(false);
					}
				}
				else if(getDeckIndex() == 4)
				{
					if(isArea)
					{
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).setActive(true);
						MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).setActive(false);
					}
				}
			}
		}

	}

	public MultiSoundPlayerPanel getMultiSoundPlayerPanel() {
		return multiSoundPlayerPanel;
	}

	public void setMultiSoundPlayerPanel(MultiSoundPlayerPanel multiSoundPlayerPanel) {
		this.multiSoundPlayerPanel = multiSoundPlayerPanel;

	}

	private void initDropTarget() {
		PlayerDropTarget dndTarget = new PlayerDropTarget(this);
		setDropTarget(dndTarget);
	}

	public UMState getState() {
		return state;
	}

	/**
	 * Synchronized on the state object because the load worker thread and the Swing thread both
	 * set flags.
	 */
	public void setState(UMStateFlag... flags) {
		synchronized (state) {
			state.setState(flags);
		}
	}

	/**
	 * Returns null when no file is loaded, or when the player is not both isSynced and not
	 * isPlaying; otherwise returns the last event built, which can be null. Synchronized per
	 * panel, so calls from the load worker, the silence step and the Swing thread do not
	 * interleave.
	 */
	public synchronized SolvaToEvent updatePlaybackState(boolean refreshLevelsOnlyIfMixerVisible) {
		SolvaToEvent event = null;

		refreshLevels(refreshLevelsOnlyIfMixerVisible);

		// The player's latency value serves as the playback position in ms throughout this class;
		// seekTo and loadCuePointPosition move playback by setting it.
		long positionInMS = player.getLatency();

		long length = -1;
		long fulllength = -1;
		PlayListFile pf = getPlayListFile();
		if (pf != null) {
			// Two lengths are used: the native player's length scales the search bar, while the
			// playlist file's length drives the time text, the warnings and end detection.
			fulllength = player.getLength();

			length = pf.getLengthMs();

			setTimeDisplay(positionInMS);

			double positionInPercent = 0;

			// The guard leaves the bar at 0 when the player reports no length; for example, 30000
			// ms into a 120000 ms track gives 25.0.
			if (fulllength > 0)
				positionInPercent = positionInMS * 100.0 / fulllength;

			setSliderPercent(positionInPercent);

			if (player.isSynced() && !player.isPlaying()) {

				if (finishWarningAvailable && preferences.isSoundPlayerSongFinishWarningEnabled()) {

					// Within the configured number of seconds before the file length, event 18 is
					// sent and 19 cleared; otherwise 19 is sent and 18 cleared, so only one of the
					// two flags is set for this deck. Example: a 30 s warning on a 200000 ms file
					// switches at position 170000.
					if (length - positionInMS < preferences.getSoundPlayerSongFinishWarningTime() * 1000) {
						// show
						event = new SolvaToEvent(this, 18, getPlayListFile());
						SolvaToEventManager.getInstance().sendEvent(event);
						SolvaToEventManager.getInstance().sendEvent(event.getType(), true, getDeckIndex());
						SolvaToEventManager.getInstance().sendEvent(19, false, getDeckIndex());
					} else {
						// hide
						event = new SolvaToEvent(this, 19, getPlayListFile());
						SolvaToEventManager.getInstance().sendEvent(event);
						SolvaToEventManager.getInstance().sendEvent(event.getType(), true, getDeckIndex());
						SolvaToEventManager.getInstance().sendEvent(18, false, getDeckIndex());
					}
				}
				// track is over when the target position is reached
				if (!getPlayer().isLooping()) {

					// The type 10 flag turns true once the position reaches the file length and is
					// false before that; a negative length never matches.
					if (length >= 0 && positionInMS >= length) {
						event = new SolvaToEvent(this, 10, getPlayListFile());
						SolvaToEventManager.getInstance().sendEvent(event);
						SolvaToEventManager.getInstance().sendEvent(event.getType(), true, getDeckIndex());
					}
					else {
						SolvaToEventManager.getInstance().sendEvent(10, false, getDeckIndex());
					}

					if (length >= 0 && positionInMS + 10000 >= length) {
						SolvaToEventManager.getInstance().sendEvent(10, false, getDeckIndex());
					}

					// AutoDJ handover starts once the position is within the mixer fade duration
					// of the end, or straight away when the track is shorter than the fade. Deck 1
					// then builds type 20 and deck 2 type 21. Example: length 180000 and fade 8000
					// trigger from position 172000.
					if (AutoDJManager.getInstance().isAutoDJActive()) {

						if ((length >= 0
								&& (positionInMS >= length - FadingPanel.getInstance().getFadingDurationMs(this)))
								|| (length - FadingPanel.getInstance().getFadingDurationMs(this) < 0)) {
							if (getDeckIndex() == 1) {

								event = new SolvaToEvent(this, 20, getPlayListFile());
							} else if (getDeckIndex() == 2) {

								event = new SolvaToEvent(this, 21, getPlayListFile());

							}
							SolvaToEventManager.getInstance().sendEvent(event);
							// While the mid-channel fade runs, the direction reported by its fade
							// controller picks the flag: FORWARD sets type 20 for deck 1 and
							// BACKWARD sets type 21 for deck 2, whatever this deck's index.
							if (MixerPanel.getInstance().getMidChannel().isFadeActive()) {
								a_2.a_3 currentFadingDirection = MixerPanel.getInstance().getMidChannel()
										.getFadeController().getDirection();
								if (currentFadingDirection == a_2.a_3.FORWARD) {
									SolvaToEventManager.getInstance().sendEvent(20, true, PLAYER_1);
								} else if (currentFadingDirection == a_2.a_3.BACKWARD) {
									SolvaToEventManager.getInstance().sendEvent(21, true, PLAYER_2);
								}
							} else if (getDeckIndex() == 1) {
								SolvaToEventManager.getInstance().sendEvent(20, true, PLAYER_1);
							} else if (getDeckIndex() == 2) {
								SolvaToEventManager.getInstance().sendEvent(21, true, PLAYER_2);
							}
						} else {
							// Outside the handover window the flag is cleared only when no fade is
							// running, so a fade in progress keeps its flag set.
							if (!MixerPanel.getInstance().getMidChannel().isFadeActive()) {

								if (getDeckIndex() == 1) {
									SolvaToEventManager.getInstance().sendEvent(20, false, PLAYER_1);
								} else if (getDeckIndex() == 2) {
									SolvaToEventManager.getInstance().sendEvent(21, false, PLAYER_2);
								}
							}

						}
					}

				}
			} else
				return null;
		} else{
			return null;
		}

		return event;
	}


	/**
	 * On first use, picks the mixer level meter by player id (1 left, 2 right, 3 second left, 4
	 * second right) and caches it. With the flag true, the meter is fed only while the mixer is on
	 * screen.
	 */
	public void refreshLevels(boolean refreshLevelsOnlyIfMixerVisible) {

		if (levelMeter == null) {
			if (player.getPlayerId() == 1) {
				levelMeter = MixerPanel.getInstance().getLeftChannel().getLevelMeter();
			} else if (player.getPlayerId() == 2) {
				levelMeter = MixerPanel.getInstance().getRightChannel().getLevelMeter();
			}else if (player.getPlayerId() == 3) {
				levelMeter = MixerPanel.getInstance().getLeftChannelSecond().getLevelMeter();
			} else if (player.getPlayerId() == 4) {
				levelMeter = MixerPanel.getInstance().getRightChannelSecond().getLevelMeter();
			}

		}

		if (!refreshLevelsOnlyIfMixerVisible || MixerPanel.getInstance().isShowing()) {
			levelMeter.setLevels(player.getWaveformBuffer());
		}
	}

	@Override
	public int getDeckIndex() {
		return player.getPlayerId();
	}

	/**
	 * Formats minutes:seconds:hundredths. Remaining time is taken from the current file length (or
	 * -1 with no file) and clamped at 0. Example: length 200000 and time 83456 give "01:23:45" and
	 * "-01:56:54".
	 */
	public void setTimeDisplay(long time) {
		long length = -1;
		if (currentFile != null) {
			length = currentFile.getLengthMs();
		}
		long timeRemain = length - time;
		if (timeRemain < 0)
			timeRemain = 0;

		String timeStr = String.format("-%02d:%02d:%02d", (timeRemain / 1000 / 60), (timeRemain / 1000 % 60),
				(timeRemain / 10 % 100));

		String timeStr2 = String.format("%02d:%02d:%02d", (time / 1000 / 60), (time / 1000 % 60), (time / 10 % 100));

		elapsedText.set(timeStr2);
		remainingText.set(timeStr);
	}

	public void setSliderPercent(double positionInPercent) {

		barSearch.setSliderPercent(positionInPercent);

	}

	private void fireEvent(SolvaToEvent solvaToEvent) {
		SolvaToEventManager.getInstance().sendEvent(solvaToEvent);
	}

	/**
	 * Playlist only: returns null in waitlist mode. With remove-played-files on, it returns row 0,
	 * or row 1 when the table's row index is 0; otherwise the table chooses using wrap and
	 * stopAtEnd.
	 */
	public PlayListFile selectNextFile(boolean wrap, boolean stopAtEnd) {

		PlayListFile file = null;
		if (!preferences.isWaitlistMode()) {
			if (preferences.isRemovePlayedFiles()) {
				if (playListPanel.getPlayListTable().getRowIndex() == 0) {
					file = playListPanel.getPlayListTable().getFileAt(1);
				} else {
					file = playListPanel.getPlayListTable().getFileAt(0);
				}

			} else {
				file = playListPanel.getPlayListTable().getNextFile(wrap, stopAtEnd);
			}
		}

		return file;
	}

	public ButtonPitchValueDown getPitchValueDownButton() {
		return buttonPitchValueDown;
	}

	public ButtonPitchValueUp getPitchValueUpButton() {
		return buttonPitchValueUp;
	}

	@Override
	public PlayListFile getPlayListFile() {
		return currentFile;
	}

	private void setCurrentFile(PlayListFile loadedSoundFile) {
		this.currentFile = loadedSoundFile;
		currentFileProperty.set(loadedSoundFile);
	}

	public SimpleObjectProperty<PlayListFile> currentFileProperty() {
		return currentFileProperty;
	}

	/**
	 * Identity is checked first. A PlayListFile argument is first turned into a plain archive-file
	 * copy, so equals runs on that copy against the current file.
	 */
	public boolean isCurrentFile(UMFileArchiveFile fileArchiveFile) {
		if (fileArchiveFile == null || currentFile == null)
			return false;
		if (fileArchiveFile == currentFile)
			return true;
		if (fileArchiveFile instanceof PlayListFile)
			fileArchiveFile = UMFileArchiveFile.copyOf(fileArchiveFile);
		return fileArchiveFile.equals(currentFile);
	}

	@Override
	public boolean setActive2(boolean withGUI) {
		return setActiveInternal(withGUI, false);
	}

	/**
	 * Always passes manualLoad false; that flag ends up in the type 0 event sent after a
	 * successful load.
	 */
	public SwingWorker loadFileWithTasks(final PlayListFile soundFile, final Runnable... postTasks) {
		boolean manualLoaded = false;
		return loadFileTask(soundFile, manualLoaded, postTasks);
	}

	/**
	 * Asynchronous load into this deck. Returns null with nothing submitted when the file is
	 * blacklisted, or when the recently-played dialog is shown and declined; otherwise it submits
	 * the task and returns it. A null soundFile frees the deck instead. Callers can listen for the
	 * "task_done" property change, whose new value is the success flag.
	 */
	public SwingWorker loadFileTask(final PlayListFile soundFile, boolean manualLoad, final Runnable... postTasks) {
		if (WidgetManager.getInstance().getBlackListWidget() != null) {
			if (WidgetManager.getInstance().getBlackListWidget().getBlackList().getModel().isBlackListed(soundFile)) {
				BlackListWarningDialog.showWarning(soundFile);
				return null;
			}
		}
		// The recently-played dialog runs only with its preference on, outside jukebox mode, and
		// when the play history reports the file; a false answer cancels the load.
		if (preferences.gui_isWarnUserPlayedSongLast3DaysAtTheSameTime()
				&& !ToolswitchPanel.getInstance().isJukeboxSelected()
				&& PlayHistoryManager.getInstance().wasRecentlyPlayed(soundFile)
				&& !ThreeDaysBeforeAtTheSameTimeWarningDialog.showWarning(soundFile))
			return null;

		loadTask = new LoadIntoPlayerTask(soundFile) {
			// Set at the end of doInBackground and read by done in place of the get() result, so
			// each early return, which leaves it false, counts as a failure.
			boolean loadSucceeded = false;
			@Override
			protected Object doInBackground() throws Exception {
				boolean succ = false;

				if (soundFile == null) {

					freePlayer();
					return false;
				}

				// With load-only-when-stopped on, a deck whose isActive is true refuses the load.
				if (SystemPreferences.getInstance().sp_isLoadTracksOnlyIfPlayerIsStopped() && isActive()) {

					return false;
				}

				// In multi-instance mode, an instance that is not the server empties the deck
				// before each load.
				if (SystemPreferences.getInstance().fa_isMultiInstanceMode()
						&& !SystemPreferences.getInstance().fa_isServerInstance()) {
					freePlayer();
				}
				resetVtValue();
				final PlayListFile currentlyLoadedFile = getPlayListFile();
				// Loading the file that is already current does nothing and returns false.
				if (currentlyLoadedFile != null && currentlyLoadedFile.equals(soundFile)) {
					return false;
				}
				// The old file's player id becomes -1 and the new file takes this deck's index; a
				// table position of -1 is filled in from the playlist table.
				if (currentlyLoadedFile != null) {
					currentlyLoadedFile.setPlayerId(-1);
				}
				soundFile.setSoundPlayerPanel(null);
				soundFile.setPlayerId(getDeckIndex());
				if (soundFile.getPositionTable() == -1) {
					soundFile.setPositionTable(playListPanel.getPlayListTable().indexOf(soundFile));
				}

				// With the interrupt confirmation on, loading onto an active deck asks first. Any
				// answer but yes cancels, and in AutoDJ with the DJ play order it also clears the
				// playlists.
				if (isActive() && SystemPreferences.getInstance().isShowPlayerInterruptConfirmation()) {

					final int ret = showLoadConfirmDialog(soundFile);
					if (ret != JOptionPane.YES_OPTION) {

						if (AutoDJManager.getInstance().isAutoDJActive() && preferences.isPlayOrder_DJ_Mode()) {

							DualSoundPlayer.getInstance().clearPlaylists();

						}

						return false;
					}

				}
				try {
					// This worker waits while the Swing thread sets flag 3 and sends event 13, so
					// listeners see the load start before the native player is touched.
					UMSwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							SoundPlayerPanel.this.setState(new UMStateFlag(3, true));
							fireEvent(new SolvaToEvent(self(), 13, soundFile));
						}
					});

				} catch (InvocationTargetException e) {
					logger.log(Level.WARNING, "", e);
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "", e);
				}

				if (getPlayer().getFilePath() != null && getPlayer().getFilePath().length() > 0)
					releasePlayer();

				// The path is resolved with the formatted artist and title and the LCD; only
				// result code 1 counts as success.
				long loadingResultCode = getPlayer()
						.loadTrack(soundFile.resolvePath(true, LCDScreenStateManager.formatArtistTitle(soundFile), lcdScreen));
				if (loadingResultCode == 1)
					succ = true;
				else
					succ = false;
				if (succ) {

					// The file takes its length from the native player before it becomes the
					// current file.
					soundFile.setLength(getPlayer().getLength());

					setCurrentFile(soundFile);

					// update LCD screen
					UMSwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							lcdScreen.setPlayList(getPlayListFile());
						}
					});

					// After a successful load the player rewinds to 0. On the Swing thread, cue is
					// then clicked and pitch is either reset at once or kept, with the fader
					// refreshed and the mixer channels disabled.
					getPlayer().setPosition(0);

					UMSwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							buttonCue.doClick(0);
							if (preferences.isResetPitchOnLoad()) {
								getFaderPitch().resetPitchInstant(true);
							} else {
								getFaderPitch().refresh();
								MixerPanel.getInstance().disableChannels();
							}
						}
					});
					// In sync mode the new track is matched to the other deck group right after
					// loading, in AutoDJ style when the fading panel's AutoDJ button is selected.
					if (SystemPreferences.getInstance().mixer_isSyncMode()) {
						syncToOtherGroup(FadingPanel.instance.getAutoDJButton().isSelected());
					}
					// Normalization turns decibels into a linear factor times 100,
					// 10^((gain+offset)/20)*100; a replay gain of 999.0 takes the branch that uses
					// only the no-replay-gain offset. Example: gain -6 with offset 0 gives about
					// 0.501, so 50. With normalization off the value stays 0.
					int replayGainPotiValue = 0;
					if (preferences.isVolumeNormalization()) {
						if (soundFile.getReplayGain() == 999.0) {
							double replayGainFloat = Math
									.pow(10.0, preferences.getGainOffsetWithoutRG() / 20.0);
							replayGainPotiValue = Math.round((float) (replayGainFloat * 100.0));
						} else {
							double replayGainFloat = Math.pow(10.0, (soundFile.getReplayGain()
									+ preferences.getGainOffsetWithRG()) / 20.0);
							replayGainPotiValue = Math.round((float) (replayGainFloat * 100.0));
						}
					}
					final int replayGainPotiValue1 = replayGainPotiValue;
					UMSwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							final ChannelMixerPart_AC mixer = MixerPanel.getInstance()
									.getChannelByPlayer(getDeckIndex());
							if (preferences.isResetEQOnLoad()) {
								mixer.resetControls();
							}
							if (preferences.isVolumeNormalization()) {
								// EQ is reset first when that preference is on. The gain value
								// goes to the balance poti only when it is above the poti's
								// minimum; otherwise the poti is centred.
								if (replayGainPotiValue1 > mixer.getBalancePoti().getMinimum()) {
									mixer.getBalancePoti().setValue(replayGainPotiValue1);

								} else {
									mixer.getBalancePoti().setValueCenter();
								}
							}
						}
					});

					// The scan runs on the executor. A -1 end is replaced by the file length. When
					// a silence start is found the player moves there, and on the Swing thread a
					// first cue point or beat takes precedence; failing that, the deck seeks to
					// the silence start unless already past it. Event 12 is queued on the Swing
					// thread either way.
					if (preferences.audio_isUseSilenceDetection()) {

						Runnable t = new Runnable() {

							@Override
							public void run() {

								double tresholdEnd=SystemPreferences.getInstance().audio_getSilenceDetectionThreshold();
								IntBuffer silencePoints = NativeAudioPlayer.calcSilenceDb(soundFile.getPath2(),
										tresholdEnd);

								if (silencePoints.get(1) == -1) {
									silencePoints.put(1, (int) soundFile.getLength());
								}
								soundFile.setSilenceStart(silencePoints.get(0));
								soundFile.setSilenceEnd(silencePoints.get(1));
								if (soundFile.getSilenceStart() >= 0) {
									UMSwingUtilities.invokeLater(new Runnable() {
										@Override
										public void run() {

											if (!loadFirstCuePointOrBeat()) {
												if (getPlayer().getLatency() <= soundFile.getSilenceStart())
													seekTo(soundFile.getSilenceStart());
											}
										}
									});
									getPlayer().setPosition(soundFile.getSilenceStart());
								}

								Runnable task = new Runnable() {
									@Override
									public void run() {
										SolvaToEvent evt = new SolvaToEvent(SoundPlayerPanel.this, 12, soundFile);
										SolvaToEventManager.getInstance().sendEvent(evt);
									}
								};
								UMSwingUtilities.invokeLater(task);


							}

						};

						executor.submit(t); // don't wait, silence detection runs in background

					} else {
						// Without silence detection, the first cue point or beat is applied
						// directly on this worker thread.
						loadFirstCuePointOrBeat();
					}

					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							repaint();
						}
					});

				}  else {
					// A failed load sends event 23 and empties the deck.
					SolvaToEventManager.getInstance().sendEvent(new SolvaToEvent(SoundPlayerPanel.this,
							23, soundFile));

					freePlayer();
				}
				loadSucceeded = succ;
				// Flag 3 is cleared and flag 4 set whether or not the load succeeded.
				SoundPlayerPanel.this.setState(new UMStateFlag(3, false), new UMStateFlag(4, true));

				return succ;
			}

			@Override
			protected void done() {
				boolean succ = false;
				try {
					// The get() result only serves to log an exception thrown in doInBackground;
					// loadSucceeded replaces it on the next line.
					succ = (Boolean) get();

				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
				}

				succ = loadSucceeded;
				if (succ) {

					getButtonLoopIn().deactivateLoop();
					getButtonLoopOut().deactivateLoop();
					getButtonLoopBeat().deactivate();
					FileArchive.getInstance().isFileFavorite(soundFile);
					FileArchivePanel.getInstance().getFileTree().addFile(soundFile);

					SolvaTo_GUI.getInstance().checkID3SavingQueue();


					fireEvent(new SolvaToEvent(self(), 0, Boolean.valueOf(manualLoad),
							soundFile));


				}
				if (lcdScreen instanceof LCDScreen) {
					((LCDScreen) lcdScreen).repaint();
				}

				setProgress(100);

				getPlayListPanel().getPlayListTable().repaint();

				SoundPlayerPanel.this.setState(new UMStateFlag(5, getPlayer().getFile() != null),
						new UMStateFlag(1, getPlayer().getFile() == null),
						new UMStateFlag(2, false));

				firePropertyChange("task_done", false, succ);

				// Post tasks run in the order given, on the Swing thread, after the "task_done"
				// notification.
				if (postTasks != null) {
					for (Runnable postTask : postTasks)
						postTask.run();
				}

			}
		};

		executor.submit(loadTask);
		return loadTask;

	}

	/**
	 * The message is formatted with the current file's artist and then the new file's artist, or "
	 * - nothing - " for a null file. The current file has to be set, since its artist is read
	 * directly.
	 */
	public int showLoadConfirmDialog(PlayListFile soundFile) {

		ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_32x32.png"));

		String title = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/load_file_confirmation/title");
		String msg = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/load_file_confirmation/message");
		String artistSoundfileForLoad = " - nothing - ";
		if (soundFile != null) {
			artistSoundfileForLoad = soundFile.getArtist();

		}
		msg = String.format(msg, getPlayListFile().getArtist(), artistSoundfileForLoad);

		final int ret = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(), msg, title,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
		return ret;

	}

	/**
	 * Releases the deck if it is running, clears the current file and LCD, resets pitch when
	 * configured, stops the beat and out loops, updates flags 1 and 2 and sends event 14. An
	 * exception is logged and skips the remaining steps.
	 */
	public void freePlayer() {
		logger.info("Freeing player " + getDeckIndex() + "...");
		try {
			if (player.isSynced()) {
				releasePlayer(true);
			}

			player.getBufferedBytes();

			setCurrentFile(null);

			getLcdScreen().setPlayList((PlayListFile) null);
			if (preferences.isResetPitchOnLoad()) {
				getFaderPitch().resetPitchInstant(true);
			}
			if(getButtonLoopBeat()!= null)
				getButtonLoopBeat().deactivate();
			if(getButtonLoopOut()!= null)
				getButtonLoopOut().deactivateLoop();
			setState(new UMStateFlag(1, getPlayer().getFile() == null),
					new UMStateFlag(2, false));

			SolvaToEventManager.getInstance().sendEvent(new SolvaToEvent(this, 14));
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	@Override
	public boolean isActive() {
		// isActive is exactly the player's isSynced; the load and stop checks all go through it.
		return player.isSynced();
	}

	public void releasePlayer() {
		releasePlayer(false);
	}

	/**
	 * Moves playback and refreshes at once; the level meter is fed only if the mixer is showing.
	 */
	private void seekTo(long timeInMS) {
		player.setLatency(timeInMS);
		updatePlaybackState(true);
	}

	private SoundPlayerPanel self() {

		return this;
	}

	public PitchPanel getPitchPanel() {
		return pitchPanel;
	}

	private void createPlaylistPanel() {
		playListPanel = new PlayListPanel(this);
	}

	public String getElapsedText() {
		return elapsedText.get();
	}

	public SimpleStringProperty elapsedTextProperty() {
		return elapsedText;
	}

	public String getRemainingText() {
		return remainingText.get();
	}

	public SimpleStringProperty remainingTextProperty() {
		return remainingText;
	}

	/**
	 * Builds every control before any sub-panel exists; barSearch is taken from the
	 * BarSearchPanel, so both refer to the same bar.
	 */
	private void createControls() {

		lcdScreen = new LCDScreen(this);

		ledPlay = new LEDPlay(this);
		ledCue = new LEDCue(this);

		buttonPlay = new ButtonPlay(this);
		buttonCue = new ButtonCue(this);
		buttonCue.setSelected(true);
		buttonCueStart = new ButtonCueStart(this);
		buttonFrameSearchForward = new ButtonFrameSearchForward(this);
		buttonFrameSearchBackward = new ButtonFrameSearchBackward(this);
		buttonTrackForward = new ButtonTrackForward(this);
		buttonTrackBackward = new ButtonTrackBackward(this);
		buttonPitchBendDown = new ButtonPitchBendDown(this);
		buttonPitchBendUp = new ButtonPitchBendUp(this);
		buttonPitchValueDown = new ButtonPitchValueDown(this);
		buttonPitchValueUp = new ButtonPitchValueUp(this);
		buttonPitchReset = new ButtonPitchReset(this);
		buttonPitchSwitch = new ButtonPitchSwitch(this);
		faderPitch = new FaderPitch(this);
		faderPitchConfigButton = new FaderPitchConfigButton(this);
		buttonLoopBeatLeft = new ButtonLoopBeatLeft(this);
		buttonLoopBeatRight = new ButtonLoopBeatRight(this);
		buttonLoopBeat = new ButtonLoopBeat(this);
		buttonLoopIn = new ButtonLoopIn(this);
		buttonLoopOut = new ButtonLoopOut(this);

		barSearchPanel = new BarSearchPanel(this);

		barSearch = barSearchPanel.getBarSearch();

	}

	private PitchPanel createPitchPanel() {
		return new PitchPanel(this);
	}

	private JPanel createSyncPanel() {
		return new SyncPanel(this);
	}


	/**
	 * Sub-panels are built in an order that readies fields: PitchPanel sets syncPanel and
	 * buttonSync, and PlayPanel sets counterLayerUI. The top row holds the deck-number button, the
	 * LCD and the turntable cover.
	 */
	private void initPanels() {
		loopPanel = createLoopPanel();
		searchPanel = createSearchPanel();
		cuePointsPanel = createCuePointsPanel();
		playPanel = createPlayPanel();

		pitchPanel = createPitchPanel();


		topPanel = new JPanel(new MyMigLayout("ins 0", "[][fill,grow][]","[fill,grow]"));
		topPanel.setOpaque(false);
		playerActiveButton = new PlayerActiveButton(String.valueOf(getDeckIndex()),null);
		playerActiveButton.setText(String.valueOf(getDeckIndex()));

		// Selecting the deck-number button notifies the main panel for decks 1 to 4; deselecting
		// it does nothing.
		playerActiveButton.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if(playerActiveButton.isSelected()){
					if(getDeckIndex()==1)
						SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer1();
					else if(getDeckIndex()==2)
						SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer2();
					else if(getDeckIndex()==3)
						SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer3();
					else if(getDeckIndex()==4)
						SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer4();
				}

			}
		});
		topPanel.add(playerActiveButton);

		if (lcdScreen instanceof LCDScreen) {
			topPanel.add((LCDScreen) lcdScreen,"growx, h 78!");

		}

		vinylCoverTurntable = new VinylCoverTurntable(this);
		topPanel.add(vinylCoverTurntable,"growy");

		// Five columns and four rows. Loop and play panels share cell 2 1, the search bar spans
		// the lower rows, and the pitch panel fills column 3 over three rows.
		layout = new MyMigLayout(" insets 10 10 10 10, fill",
									"[][fill,grow]8:20:push[fill,grow]8:20:push[grow]5:push[min!]",
									"[top][bottom][center,fill][fill]");
		setLayout(layout);

		add(topPanel,"h 78!, growx, span 3 0, cell 0 0 ");


		add(loopPanel, "cell 2 1, grow 20, wmin 0, wmax 220 ");
		add(cuePointsPanel, "cell 0 1, grow 20, wmin 0, wmax 220 ");
		add(playPanel, "cell 2 1,grow 60,gap 0 0 10 0");

		add(barSearchPanel, "cell 0 2, span 4 2, growx");
		add(pitchPanel, "cell 3 0, span 0 3,grow");
		if(homeMode){
		}

	}

	private JPanel createCuePointsPanel() {
		return new CuePointsPanel();
	}

	public JPanel createSearchPanel() {
		return new SearchPanel();
	}

	public JPanel createLoopPanel() {
		return new LoopPanel();
	}

	public JPanel createPlayPanel() {
		return new PlayPanel();
	}

	public void setPlayerActive(boolean b) {
		this.playerActive = b;
	}

	public boolean isPlayerActive() {
		return playerActive;
	}

	protected void refreshSkin() {
		applySkin();

	}

	/**
	 * Styles the deck from the skin XML: the panel style, a per-deck active border from the colour
	 * scheme, and a background border whose image comes from the skin's "background" element, with
	 * a bundled image when that lookup throws. A panel that was hidden before styling is hidden
	 * again.
	 */
	protected void applySkin() {
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
		logger.info("Create SoundPlayer Skin...");
		boolean isVisible = isVisible();

		Element elemSoundPlayer = skin.getElementNew("dualsoundplayer/soundplayer");

		HC_Skinning.applyPanelStyle(elemSoundPlayer, this);
		if (!isVisible) {
			setVisible(false);
		}

		// The active border is looked up per deck; deck 2 asks for
		// border[@id='activesoundplayer2'] in the current colour scheme.
		Element elemBorderActive = skin.getElementNew(skin.getCurrentColorSchemeElement(),
				String.format("border[@id='activesoundplayer%d']", Integer.valueOf(getDeckIndex())));

		String activeBorderImg = "/res/pics/test/um_border.png";
		if (elemBorderActive != null) {

			borderActive = new ImageBorder(this, skin.getResource(elemBorderActive.getAttributeValue("img")),
					new Insets(10, 10, 10, 10));
			setBorder(border);
		}

		URL borderURL = getClass().getResource("/res/pics/test/um_border.png");
		try {

			String bg = skin.getElementNew(elemSoundPlayer, "background").getAttributeValue("img");
			borderURL = skin.getResource(bg);

		} catch (Exception e) {

		}
		border = new ImageBorder(this, borderURL, new Insets(10, 10, 10, 10));

		setBorder(border);

		Element elemPlayerCover = skin.getElementNew(elemSoundPlayer, "playercover");
		if (elemPlayerCover != null) {
			SkinSettings ss = new SkinSettings();
			HC_Skinning.fillSkinSettings(elemPlayerCover, ss);

			Component comp = null;
			if (getDeckIndex() == 1) {
			}
			if (getDeckIndex() == 2) {
			}
			if (comp != null) {
				if (comp.getParent() != null && comp.getParent().getLayout() instanceof MyMigLayout) {
					MyMigLayout layout = (MyMigLayout) comp.getParent().getLayout();
					if (ss.componentConstraints != null) {
						layout.setComponentConstraints(comp, ss.componentConstraints);
					}
				}
			}
		}

	}

	public boolean isMonitorOnFade() {
		return monitorOnFade;
	}

	public void setMonitorOnFade(boolean monitorOnDoFadeToOther) {
		this.monitorOnFade = monitorOnDoFadeToOther;
	}

	public ButtonCue getButtonCue() {
		return buttonCue;
	}

	public ButtonCueStart getButtonCueStart() {
		return buttonCueStart;

	}

	public ButtonFrameSearchBackward getButtonFrameSearchBackward() {
		return buttonFrameSearchBackward;
	}

	public ButtonLoopIn getButtonLoopIn() {
		return buttonLoopIn;
	}

	public ButtonLoopOut getButtonLoopOut() {
		return buttonLoopOut;
	}

	public ButtonPitchReset getButtonPitchReset() {
		return buttonPitchReset;
	}

	public ButtonPitchSwitch getButtonPitchSwitch() {
		return buttonPitchSwitch;
	}

	public ButtonPlay getButtonPlay() {
		return buttonPlay;
	}

	public ButtonTrackBackward getButtonTrackBackward() {
		return buttonTrackBackward;
	}

	@Override
	public BarSearch2 getBarSearch() {
		return barSearch;
	}

	public DualSoundPlayer getDualSoundPlayer() {
		return dualSoundPlayer;
	}

	public FaderPitch getFaderPitch() {
		return faderPitch;
	}

	public LCDScreen_IF getLcdScreen() {
		return lcdScreen;
	}

	public LEDPlay getLedPlay() {
		return ledPlay;
	}

	public LEDCue getLedCue() {
		return ledCue;
	}

	public PlayListPanel getPlayListPanel() {
		return playListPanel;
	}

	public NativeAudioPlayer getPlayer() {
		return player;
	}

	public void setPlayer(NativeAudioPlayer player) {
		this.player = player;
	}

	@Override
	public String toString() {
		return "Player-ID=" + player.getPlayerId() + " - " + super.toString();
	}

	@Override
	public boolean canLoadFile(PlayListFile playingSoundFile) {
		// Only files contained in this deck's playlist count as loadable.
		return getPlayListPanel().getPlayList().contains(playingSoundFile);
	}

	public ButtonFrameSearchForward getButtonFrameSearchForward() {
		return buttonFrameSearchForward;
	}

	public ButtonPitchBendDown getButtonPitchBendDown() {
		return buttonPitchBendDown;
	}

	public ButtonPitchBendUp getButtonPitchBendUp() {
		return buttonPitchBendUp;
	}

	public ButtonTrackForward getButtonTrackForward() {
		return buttonTrackForward;
	}

	/**
	 * In waitlist mode asks the waitlist model for this deck's next file; otherwise the table
	 * chooses, without the remove-played-files rule of selectNextFile.
	 */
	public PlayListFile selectNextFileOrWaitlist(boolean wrap, boolean stopAtEnd) {

		PlayListFile file = null;
		if (preferences.isWaitlistMode()) {
			file = WidgetManager.getInstance().getWaitListWidget().getWaitList().getModel().getNextFile(this, wrap, stopAtEnd);

		} else {
			file = playListPanel.getPlayListTable().getNextFile(wrap, stopAtEnd);
		}
		return file;
	}

	public double getPitchValue() {
		return faderPitch.getPitchValue();
	}

	@Override
	public int getSoundIndex() {
		// The sound index reported to the listener interface is the playlist table's row count.
		return playListPanel.getPlayListTable().getRowCount();
	}

	/**
	 * Length minus position, not clamped, so it goes negative past the file length; returns 0 with
	 * no file.
	 */
	public long getRemainingMs(boolean includeSilence) {
		PlayListFile file = getPlayListFile();
		if (file == null)
			return 0;
		long length = file.getLengthMs();

		return length - player.getLatency();
	}

	public void focusPlaylist() {
		playListPanel.getPlayListTable().requestFocus();
		// Also reorders the pitch bend buttons according to the current slider-mode preference.
		pitchPanel.refreshPitchSliderOrder();
	}

	public void restoreState() {
		buttonPitchSwitch.readState();
		playListPanel.restoreState();
	}

	public SwingWorker loadSelectedFile(Runnable... postTasks) {
		PlayListFile file = playListPanel.getPlayListTable().getSelectedFile();
		if (file != null)
			return loadFileTask(file, true, postTasks);
		return null;
	}


	/**
	 * Runs only with the first-cue-point preference on and the player not isSynced. Cue point 0
	 * wins. Otherwise, with the first-beat preference on, the key-down position of the cached beat
	 * at index firstBeat is used. Returns true when a position was loaded.
	 */
	private boolean loadFirstCuePointOrBeat() {

		if (preferences.sp_isLoadFirstCuePoint() && !getPlayer().isSynced()) {
			if (loadCuePoint(0, true))
				return true;
			else {
				if (preferences.sp_isLoadFirstBeat()) {
					UMFileArchiveFile faf = getPlayListFile();
					if (faf != null) {
						BeatGridCache cache = BeatGridCache
								.load(faf.getPath2(), 0, getPlayer().getPlayerId());
						if (cache != null) {
							// firstBeat has to be a valid index: firstBeat 3 needs at least four
							// beats.
							if (cache.firstBeat >= 0 && cache.beats.size() > cache.firstBeat) {

								loadCuePointPosition(cache.beats.get(cache.firstBeat).getKeyDown(), true);

								return true;
							}
						}
					}
				}

			}
		}
		return false;
	}

	public boolean loadCuePoint(int cuePointNo) {
		return loadCuePoint(cuePointNo, false);
	}

	/**
	 * A missing map, a missing number or a negative position gives false; loadFirstBeat is passed
	 * on to stop the play-on-cue start.
	 */
	public boolean loadCuePoint(int cuePointNo, boolean loadFirstBeat) {
		UMFileArchiveFile faf = getPlayListFile();

		HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
		if (cuePoints != null) {
			Long cuePointPosition = cuePoints.get(cuePointNo);
			if (cuePointPosition != null && cuePointPosition >= 0) {

				loadCuePointPosition(cuePointPosition, loadFirstBeat);

				return true;
			}
		}

		return false;
	}

	public void jumpToCue(long cuePointPosition) {
		loadCuePointPosition(cuePointPosition, false);
	}

	public void loadCuePointPosition(long cuePointPosition, boolean loadFirstCuePoint) {
		// -1 stands for "no cue point" and is ignored. Both latency and position are set so that
		// playback and the player's stored position agree.
		if (cuePointPosition != -1) {
			logger.info("load cue point: " + cuePointPosition);
			getPlayer().setLatency(cuePointPosition);
			getPlayer().setPosition(cuePointPosition);
			// Sends type 11 with value -1; playerStateChanged skips type 11 carrying a negative
			// Integer, so this notice does not make the current file copy archive data.
			SolvaToEventManager.getInstance()
					.sendEvent(new SolvaToEvent(this, 11, Integer.valueOf(-1), currentFile));
			updatePlaybackState(true);

			// With play-on-cue on, jumping starts playback, unless the call came from first-cue
			// loading after a track load.
			if (!loadFirstCuePoint && preferences.sp_isPlayOnCuePoint()) {
				setActive2(true);
			}

		}
	}

	public SwingWorker loadArchiveFile(UMFileArchiveFile soundFile, Runnable... postTasks) {

		return loadFileWithTasks(PlayListFile.fromArchiveFile(soundFile), postTasks);

	}

	/**
	 * Needs at least two values. The loop is cleared first and set only when in < out: {5000,
	 * 9000} loops from 5000 to 9000 and jumps to 5000, while {9000, 5000} leaves the loop cleared.
	 */
	public void setLoopRange(long[] loopRange) {
		if (loopRange != null && loopRange.length > 1) {
			player.setLoopRange(-1, -1);

			if (loopRange[0] < loopRange[1]) {
				player.setLoopIn(loopRange[0]);
				player.setLatency(loopRange[0]);
				buttonLoopOut.setLoopOut(loopRange[1]);
				updatePlaybackState(true);
			}

		}

	}

	@Override
	public SwingWorker getWorker() {
		// Playlist-only next file with wrap on and stopAtEnd off.
		return loadNextPlaylistFile(true, false);
	}

	public SwingWorker loadNextFile(Runnable... postTasks) {
		return loadNextFileWithTasks(true, true, postTasks);

	}

	public SwingWorker loadNextPlaylistFile(boolean wrap, boolean stopAtEnd) {
		return loadFileWithTasks(selectNextFile(wrap, stopAtEnd));

	}

	public SwingWorker loadNextPlaylistOrWaitlistFile(boolean wrap, boolean stopAtEnd) {
		return loadFileWithTasks(selectNextFileOrWaitlist(wrap, stopAtEnd));

	}

	public SwingWorker loadNextFileWithTasks(boolean wrap, boolean stopAtEnd, Runnable... postTasks) {
		return loadFileWithTasks(selectNextFileOrWaitlist(wrap, stopAtEnd), postTasks);

	}

	/**
	 * Keeps loading the next file until one loads; running out of files (null) also ends the loop,
	 * as does a file that is not started (blacklisted, or its recently-played warning declined).
	 * Each attempt blocks on its load worker.
	 */
	public SwingWorker loadNextTrackLoop(boolean wrap, boolean stopAtEnd) {

		final SwingWorker sw = new SwingWorker() {
			private boolean tryLoadNext() {
				boolean succLoaded = false;

				PlayListFile plf = selectNextFile(wrap, stopAtEnd);
				if (plf == null) {
					return true;
				}

				// A null worker means the file was not started, which ends the loop.
				SwingWorker swLoad = loadFileWithTasks(plf);
				if (swLoad == null) {
					return true;
				}

				try {
					// get blocks this background thread until the load finishes. An interrupt or
					// failure leaves succLoaded false, so the loop goes on to the next file.
					succLoaded = (Boolean) swLoad.get();
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "", e);
				} catch (ExecutionException e) {
					logger.log(Level.WARNING, "", e);
				}

				return succLoaded;

			}

			@Override
			protected Object doInBackground() throws Exception {
				boolean succLoaded = false;
				while (!succLoaded) {
					succLoaded = tryLoadNext();
				}
				return true;
			}

			@Override
			protected void done() {
				firePropertyChange("task_done", false, true);
			}
		};
		sw.execute();
		return sw;
	}

	@Override
	public SwingWorker getPlaybackWorker() {
		return loadNextPlayerFile(true, true);
	}

	/**
	 * The second flag is passed on as manualLoad. Waitlist mode asks the waitlist for this deck's
	 * next file, and playlist mode asks for the next playable file; returns null when there is
	 * none.
	 */
	public SwingWorker loadNextPlayerFile(boolean wrap, boolean manualLoaded) {

		PlayListFile file = null;
		if (preferences.isWaitlistMode()) {
			file = WidgetManager.getInstance().getWaitListWidget().getWaitList().getModel().getNextFile(this, wrap);

		} else {
			file = getNextPlaylistFile(wrap);
		}

		if (file != null) {
			return loadFileTask(file, manualLoaded);
		}
		return null;
	}

	public PlayListFile getNextPlaylistFile(boolean wrap) {
		return playListPanel.getPlayListTable().getNextPlayableFile(wrap);
	}

	public void pause() {
		setPausedState(true);
	}

	/**
	 * Pausing turns vinyl mode on; resuming turns it off and resets pitch bend to 1.0. cued is
	 * cleared, cue mode follows pauseOn, and event 2 is sent on pause, 1 on resume.
	 */
	public void setPausedState(boolean pauseOn) {
		player.setVinyl(pauseOn);
		if (!pauseOn)
			player.setPitchBend(1.0);
		cued = false;
		setCueMode(pauseOn);

		if (pauseOn)
			fireEvent(new SolvaToEvent(this, 2, getPlayListFile()));
		else
			fireEvent(new SolvaToEvent(this, 1, getPlayListFile()));

	}

	public boolean isCued() {
		return cued;
	}

	public void setCued(boolean cued) {
		this.cued = cued;

	}

	public SolvaToEvent refreshPlaybackState() {
		return updatePlaybackState(true);
	}

	@Override
	public void loadFile(PlayListFile playingSoundFile, boolean removePlayingTrackSilently) {
		// Removes the given file from the waitlist in waitlist mode, or from the playlist table
		// otherwise, passing the silent flag through.
		if (preferences.isWaitlistMode()) {
			WidgetManager.getInstance().getWaitListWidget().getWaitList().removeFile(playingSoundFile, removePlayingTrackSilently);
		} else {
			getPlayListPanel().getPlayListTable().removeFile(playingSoundFile, removePlayingTrackSilently);
		}
	}

	/**
	 * Saves cue point cuePointNo at the current position, snapped to the beat grid when
	 * snapPosition applies. A failed save is logged, yet both events are still sent;
	 * CuePointSavedEvent updates the matching CuePointsPanel button.
	 */
	public void setCuePoint(int cuePointNo) {
		PlayListFile fileArchiveFile = getPlayListFile();

		long position = player.getLatency();

		position = snapPosition(position);
		if (!FileArchive.getInstance().setCuePoint(fileArchiveFile, cuePointNo, position))
			logger.warning("Couldn't save cue point " + position + " for file " + fileArchiveFile);

		SolvaToEventManager.getInstance()
				.sendEvent(new SolvaToEvent(this, 11, Integer.valueOf(cuePointNo), fileArchiveFile));
		SolvaToEventManager.getInstance()
				.sendEvent(new CuePointSavedEvent(this, fileArchiveFile, cuePointNo, position));

	}

	/**
	 * Same as the other overload, but with an explicit position and file and no snapping.
	 */
	public void setCuePoint(int cuePointNo, long cuePoint, UMFileArchiveFile fileArchiveFile) {
		if (!FileArchive.getInstance().setCuePoint(fileArchiveFile, cuePointNo, cuePoint))
			logger.warning("Couldn't save cue point " + cuePoint + " for file " + fileArchiveFile);

		SolvaToEventManager.getInstance()
				.sendEvent(new SolvaToEvent(this, 11, Integer.valueOf(cuePointNo), fileArchiveFile));
		SolvaToEventManager.getInstance()
				.sendEvent(new CuePointSavedEvent(this, fileArchiveFile, cuePointNo, cuePoint));


	}

	public void clearPlaylist() {
		playListPanel.clearTable();
	}

	@Deprecated
	public void setActiveLegacy(boolean active) {
	}

	public void showFaderPitchConfig(boolean show) {
		FaderPitchConfig.getForPlayer(getDeckIndex()).show(show, faderPitch.getLocationOnScreen());

	}

	/**
	 * Ramps down only when the deck is active and braking is asked for. The release runs on the
	 * Swing thread, and the caller blocks until it finishes.
	 */
	public void stopAll(boolean brakePlayers) {
		if (isActive()) {

			if (brakePlayers) {
				this.buttonPlay.rampDown(true);
			}

		}
		try {
			UMSwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					releasePlayer();
				}
			});
		} catch (InvocationTargetException e) {
			logger.log(Level.WARNING, "", e);
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
		}

	}

	public void startPlayback() {
		setActive2(false);
	}

	/**
	 * Returns false with no file. With GUI, a deferred start begins from cue; otherwise play is
	 * clicked only when the player is not isSynced or isPlaying. Without GUI, the same condition
	 * calls getRemainingTime. Only when the player reports isSynced afterwards does it clear cued
	 * and cue mode, re-sync in sync mode, send event 1 and return true.
	 */
	public boolean setActiveInternal(boolean withGUI, boolean deferred) {

		if (getPlayListFile() == null)
			return false;

		if (withGUI) {
			if (deferred) {
				getButtonPlay().startFromCue();
			} else {
				if (!player.isSynced() || player.isPlaying()) {
					this.buttonPlay.doClick(0);
				}
			}
		} else {
			if (!player.isSynced() || player.isPlaying()) {
				player.getRemainingTime();
			}
		}
		if (player.isSynced()) {
			cued = false;
			setCueMode(false);

			if (SystemPreferences.getInstance().mixer_isSyncMode()) {
				syncToOtherGroup(FadingPanel.instance.getAutoDJButton().isSelected());
			}

			fireEvent(new SolvaToEvent(this, 1, getPlayListFile()));
			return true;
		}

		return false;
	}

	/**
	 * With GUI, the cue click is queued to the Swing thread and runs after this method returns.
	 * For a cueing player, the calls alternate: the first re-seeks and sets cued, the next seeks
	 * to 0. Then vinyl is turned on, pitch bend is reset, latency is aligned to the position, a
	 * full refresh runs and event 3 is sent.
	 */
	public void releasePlayer(boolean withGUI) {
		if (withGUI) {
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					buttonCue.doClick(0);
				}
			});

		}

		if (player.getFile() != null) {
			if (player.isCueing()) {
				if (cued) {
					seekPosition(0);
				} else {
					reseekCurrent();
					cued = true;
				}
			}
		}
		if (player.getFile() != null) {
			player.setVinyl(true);
			player.setPitchBend(1.0);
			player.setLatency(player.getPosition());
			setCueMode(false);
			updatePlaybackState(false);
			fireEvent(new SolvaToEvent(this, 3, getPlayListFile()));
		}

	}

	/**
	 * Syncs to one specific deck id; both waveforms are cast to BeatGridWaveform.
	 */
	public boolean syncWithPlayer(int playerID, boolean isAutoDJ) {
		WaveformPanel panel = UMWaveformPanel.getInstance().getWaveformControl().getWaveformPanel();

		BeatGridWaveform myController = (BeatGridWaveform) panel.getWaveformForPlayer(getDeckIndex());
		BeatGridWaveform otherController = (BeatGridWaveform) panel.getWaveformForPlayer(playerID);
		MultiSoundPlayerPanel oppositeMSP = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID(playerID);

		boolean sucs = syncPlayers(myController, otherController, oppositeMSP.getSoundPlayerPanel(), isAutoDJ);
		return sucs;
	}

	/**
	 * Group A syncs against group B and the other way round; the other deck is the manager's
	 * opposite active player.
	 */
	public boolean syncToOtherGroup(boolean isAutoDJ) {

		PlayerGroup otherPlayerGroup;
		if (player.getPlayerGroup().equals(PlayerGroup.PLAYER_GROUP_A)) {
			otherPlayerGroup = PlayerGroup.PLAYER_GROUP_B;
		} else {
			otherPlayerGroup = PlayerGroup.PLAYER_GROUP_A;

		}

		WaveformPanel panel = UMWaveformPanel.getInstance().getWaveformControl().getWaveformPanel();
		BeatGridWaveform myController = (BeatGridWaveform) panel.getWaveformForGroup(player.getPlayerGroup());
		BeatGridWaveform otherController = (BeatGridWaveform) panel.getWaveformForGroup(otherPlayerGroup);
		MultiSoundPlayerPanel oppositeMSP = MultiSoundPlayerManager.getInstance()
				.getOppositeActivePlayer(getMultiSoundPlayerPanel());

		boolean sucs = syncPlayers(myController, otherController, oppositeMSP.getSoundPlayerPanel(), isAutoDJ);
		return sucs;
	}

	/**
	 * Matches this deck's tempo to the other deck by moving the pitch fader, then starts phase
	 * timers. Returns false when a player or BPM is missing, when the AutoDJ fade is under 1000
	 * ms, or when the AutoDJ BPM gap exceeds the limit.
	 */
	private boolean syncPlayers(BeatGridWaveform myController, BeatGridWaveform otherController,
			SoundPlayerPanel otherPanel, boolean isAutoDJ) {
		Player otherPlayer = otherController.getPlayer();
		if ((player == null) || (otherPlayer == null)) {
			return false;
		}

		// Both flags use the isSynced and not isPlaying test that updatePlaybackState uses; phase
		// timers start only when the two flags are equal.
		boolean mePlaying = player.isSynced() && !player.isPlaying();
		boolean otherPlaying = otherPlayer.isSynced() && !otherPlayer.isPlaying();

		long myTime = player.getLatency();
		long otherTime = otherPlayer.getLatency();

		// The beat search window is 5000 ms, or 1000 ms with straight BPM calculation; AutoDJ uses
		// the fade duration instead and gives up below 1000 ms.
		long lookaheadTime = 5000;

		if (preferences.getBPMCalculationMethod() == BpmMode.BPM_STRAIGHT) {
			lookaheadTime = 1000;
		}

		if(isAutoDJ){

			lookaheadTime = SystemPreferences.getInstance().mixer_getFadingDurationAsMS();
			if(lookaheadTime < 1000){
				return false;
			}
		}

		BeatSyncAnalyzer.SyncPoint mySyncPoint = myController.findBeatRangeAt(myTime, lookaheadTime);
		BeatSyncAnalyzer.SyncPoint otherSyncPoint = otherController.findBeatRangeAt(otherTime, lookaheadTime);

		// sanity test
		if (mySyncPoint == null) {
			mySyncPoint = new BeatSyncAnalyzer.SyncPoint(-1L);
		}
		if (otherSyncPoint == null) {
			otherSyncPoint = new BeatSyncAnalyzer.SyncPoint(-1L);
		}

		// A positive LCD tempo, when the LCD is not syncing, replaces the display BPM. It replaces
		// the sync BPM too, except in AutoDJ when both decks are in the same state and the grid's
		// sync BPM is already positive.
		if (!lcdScreen.isSyncing() && lcdScreen.getTempo() > 0) {
			mySyncPoint.displayBpm = lcdScreen.getTempo();
			if (!isAutoDJ || (mePlaying != otherPlaying) || (mySyncPoint.syncBpm <= 0)) {
				mySyncPoint.syncBpm = mySyncPoint.displayBpm;
			}
		}
		if (!otherPanel.getLcdScreen().isSyncing() && otherPanel.getLcdScreen().getTempo() > 0) {
			otherSyncPoint.displayBpm = otherPanel.getLcdScreen().getTempo();
			if (!isAutoDJ || (mePlaying != otherPlaying) || (otherSyncPoint.syncBpm <= 0)) {
				otherSyncPoint.syncBpm = otherSyncPoint.displayBpm;
			}
		}
		if ((mySyncPoint.syncBpm <= 0) || (otherSyncPoint.syncBpm <= 0)) {
			return false;
		}

		int bpmLimit=preferences.mixer_getAutoDJSyncBPMLimit();

		// Gap between the other deck's pitched BPM and this deck's BPM: other 128 at +2% gives
		// 130.56, and against 125 that is 5.56, which fails an AutoDJ limit of 5.
		double range=otherSyncPoint.displayBpm + otherPanel.getPitchValue() * otherSyncPoint.displayBpm / 100 - mySyncPoint.displayBpm;
		if(isAutoDJ && bpmLimit>0 && (Math.abs(range)>bpmLimit)){
			return false;
		}

		// Target in percent of normal speed: other at +2% and 128 BPM against 125 gives
		// 102*128/125 = 104.448, so the fader goes to 4.448.
		double pitch = (otherPanel.getPitchValue() + 100) * otherSyncPoint.displayBpm / mySyncPoint.displayBpm; // target pitch

		// In AutoDJ, a target outside the fader range resets the fader to 0 and reports success,
		// with no phase timers.
		if (isAutoDJ
				&& (pitch - 100 < faderPitch.getMinimumDouble() || pitch - 100 > faderPitch.getMaximumDouble())) {
			// out of range
			faderPitch.setValue(0,true); // reset pitch to normal

			return true;

		}
		faderPitch.setValue(pitch-100, true);
		// The fader may clamp the value; timers start only if the read-back pitch is within 0.01
		// of the target and both decks are in the same state.
		double clampedPitch = getPitchValue() + 100;

		if (mePlaying == otherPlaying && Math.abs(clampedPitch - pitch) < 0.01) {
			startSyncTimers(mySyncPoint, otherSyncPoint, otherPanel);
		}

		return true;
	}

	/**
	 * Corrects phase after tempo is matched: it first nudges pitch by delta spread over one
	 * second, then three one-shot Swing timers, firing on the Swing thread, step it back. Earlier
	 * timers are stopped, so only one correction runs per deck.
	 */
	private boolean startSyncTimers(final BeatSyncAnalyzer.SyncPoint mySyncPoint,
			final BeatSyncAnalyzer.SyncPoint otherSyncPoint, final SoundPlayerPanel otherPanel) {
		final Player otherPlayer = otherPanel.player;
		final boolean mePlaying = player.isSynced() && !player.isPlaying();
		final boolean otherPlaying = otherPlayer.isSynced() && !otherPlayer.isPlaying();
		int delay = 1000;

		if (syncStartTimer != null)
			syncStartTimer.stop();
		if (syncHalfTimer != null)
			syncHalfTimer.stop();
		if (syncEndTimer != null)
			syncEndTimer.stop();

		final double delta = computeSyncDelta(mySyncPoint, otherSyncPoint, otherPanel);

		// No correction when the decks' states differ or the offset is under 0.02 ms.
		if ((mePlaying != otherPlaying) || Math.abs(delta) < 0.02) {
			return true;
		}

		// After 1000 ms the start timer sets the plain tempo-matching pitch from the two sync
		// BPMs, ending the nudge.
		syncStartTimer = new Timer(delay, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setPitchFromSync((otherPanel.getPitchValue() + 100) * otherSyncPoint.syncBpm / mySyncPoint.syncBpm);
			}
		});
		syncStartTimer.setRepeats(false);

		// At 500 ms the half timer recomputes delta and spreads it over the remaining 500 ms:
		// pitch = fader + 100 + delta*100/500.
		syncHalfTimer = new Timer(syncStartTimer.getDelay() / 2, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int delay = syncStartTimer.getDelay() - syncHalfTimer.getDelay();

				// recalc delta
				double delta = computeSyncDelta(mySyncPoint, otherSyncPoint, otherPanel);
				double pitchTimerValue = getPitchValue() + 100 + delta * 100 / delay;

				setPitchFromSync(pitchTimerValue);
			}
		});
		syncHalfTimer.setRepeats(false);

		// After the fade duration the end timer returns to the fader's own pitch.
		syncEndTimer = new Timer((int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS(),
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						setPitchFromSync(getPitchValue() + 100); // reset to actual sync pitch
					}
				});
		syncEndTimer.setRepeats(false);

		double pitch = (otherPanel.getPitchValue() + 100) * otherSyncPoint.syncBpm / mySyncPoint.syncBpm; // target pitch
		// delta is spread over the start timer's delay: target 104.448 with delta -100 gives
		// 104.448 - 10 = 94.448.
		double pitchTimerValue = pitch + delta * 100 / syncStartTimer.getDelay();

		// When this deck is not running, is silent, or the nudged value falls outside 0..200, the
		// position jumps by delta instead; a deck that is not running then returns without timers.
		if (!mePlaying || (VolumeManager.getInstance().getVolume(player.getPlayerId()) <= 0.0)
				|| pitchTimerValue < 0 || pitchTimerValue > 200) {

			// jump to the synced position
			player.setLatency(player.getLatency() + (long) delta);
			refreshPlaybackState();
			if (!mePlaying) {
				return true;
			}
		} else {
			setPitchFromSync(pitchTimerValue);
		}
		syncStartTimer.start();
		if ((syncHalfTimer.getDelay() > 0) && syncHalfTimer.getDelay() < syncStartTimer.getDelay()) {
			syncHalfTimer.start();
		}
		// The end timer starts only when the target differs from the fader's pitch and the fade
		// lasts longer than 1000 ms.
		if ((pitch != getPitchValue() + 100) && syncEndTimer.getDelay() > syncStartTimer.getDelay()) {
			syncEndTimer.start();
		}

		return true;
	}

	/**
	 * Offset in ms between this deck's and the other deck's distance to their sync points, the
	 * other side scaled by the pitch ratio. Example: 10000-9800 = 200 here and 20000-19700 = 300
	 * there at equal pitch give -100. Returns 0 when either sync point time is negative.
	 */
	private double computeSyncDelta(final BeatSyncAnalyzer.SyncPoint mySyncPoint,
			final BeatSyncAnalyzer.SyncPoint otherSyncPoint, SoundPlayerPanel otherPanel) {
		if (mySyncPoint == null || mySyncPoint.timeMs < 0)
			return 0;
		if (otherSyncPoint == null || otherSyncPoint.timeMs < 0)
			return 0;

		Player otherPlayer = otherPanel.player;

		double myPitch = 1 + getPitchValue() / 100;
		double otherPitch = 1 + otherPanel.getPitchValue() / 100;

		double delta = mySyncPoint.timeMs - player.getLatency()
				- (otherSyncPoint.timeMs - otherPlayer.getLatency()) * myPitch / otherPitch;

		// Each loop halves the interval until it fits the active loop: an interval of 2000 in a
		// 1500 ms loop becomes 1000.
		if (mySyncPoint.interval > 0) {
			while (player.isLooping() && player.getLoopOutPosition() > player.getLoopInPosition()
					&& mySyncPoint.interval > player.getLoopOutPosition() - player.getLoopInPosition()) {
				mySyncPoint.interval *= 0.5; // loop too small, make half interval
			}

			while (otherPlayer.isLooping() && otherPlayer.getLoopOutPosition() > otherPlayer.getLoopInPosition()
					&& mySyncPoint.interval > otherPlayer.getLoopOutPosition() - otherPlayer.getLoopInPosition()) {
				mySyncPoint.interval *= 0.5; // loop too small, make half interval
			}

			// quantize delta to interval
			delta = ((delta + mySyncPoint.interval * 1000.5) % mySyncPoint.interval) - mySyncPoint.interval * 0.5;

			// check for negative position
			while (player.getLatency() + delta < 0) {
				// Each step adds one interval until the resulting position is not negative.
				delta += mySyncPoint.interval;
			}
		}

		return delta;
	}

	/**
	 * Applies a sync pitch straight to the player without moving the fader: pitch switch mode 1
	 * sends it to setDelayTime, any other mode to setLowEq.
	 */
	private void setPitchFromSync(double pitch) {
		if (buttonPitchSwitch.getMode() == 1) {
			player.setDelayTime(pitch);
		} else {
			player.setLowEq(pitch);
		}
	}

	/**
	 * The current file has to be set; both positions are copied from other.
	 */
	public void copyPositionFrom(PlayListFile other) {
		getPlayListFile().setPositionDB(other.getPositionDB());
		getPlayListFile().setPositionTable(other.getPositionTable());
	}

	/**
	 * skin is only set in the constructor, so earlier updateUI calls skip skinning.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		if (skin != null) {
			applySkinUpdate();
		}
	}

	public void applySkinUpdate() {
		refreshSkin();

	}

	/**
	 * Type 22 sent by this panel frees the deck. Types 11 and 34 for the current file refresh it
	 * from the event's track. Type 36 clears this deck's 36 flag, and type 0 (a completed load)
	 * also clears the type 20 flag for deck 1 and type 21 for deck 2.
	 */
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		if (solvaToEvent.getSource() == this) {
			switch (solvaToEvent.getType()) {

			case 22:

				freePlayer();
				return;

			}

		}

		switch (solvaToEvent.getType()) {
		case 11:
		case 34:
			if (isCurrentFile(solvaToEvent.getTrack())) {
				// A negative Integer value marks the seek notices sent by loadCuePointPosition and
				// seekPosition; those are skipped.
				if ((solvaToEvent.getValue() instanceof Integer) && (((Integer) solvaToEvent.getValue()).intValue() < 0)) {
					return;
				}
				currentFile.copyFromArchiveFile((Track) solvaToEvent.getTrack());
			}
			return;

		default:
			if (solvaToEvent.getType() == 36) {
				SolvaToEventManager.getInstance().sendEvent(36, false, getDeckIndex());
			}
			if (solvaToEvent.getType() == 0) {
				SolvaToEventManager.getInstance().sendEvent(20, false, 1);
				SolvaToEventManager.getInstance().sendEvent(21, false, 2);
				SolvaToEventManager.getInstance().sendEvent(36, false, getDeckIndex());
			}
			return;
		}
	}

	/**
	 * An AutoDJ pause start for this deck shows a countdown on the play button's layer, repainting
	 * the button through the callback; a pause end for this deck triggers nothing further.
	 */
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent){
		if(solvaToEvent == null)
			return;

		if (solvaToEvent instanceof AutoDJPauseStartedEvent) {
			if (!((AutoDJPauseStartedEvent)solvaToEvent).getSoundPlayer().equals(this))
				return;
			counterLayerUI.showPause(((AutoDJPauseStartedEvent)solvaToEvent).getDuration(), new Runnable() {
				@Override
				public void run() {
					getButtonPlay().repaint();
				}
			});
		} else if (solvaToEvent instanceof AutoDJPauseFinishedEvent) {
			if (!((AutoDJPauseFinishedEvent)solvaToEvent).getSoundPlayer().equals(this))
				return;
		}


	}

	public ButtonSync getButtonSync() {
		return buttonSync;
	}

	public void resetVtValue() {
		applyVtValue(1.0);
	}

	/**
	 * Pauses first when the play button state is 2 or 0, then sets pitch bend, leaves scratch mode
	 * and sets the loop flags from the beat-loop button.
	 */
	public void applyVtValue(double vtValue) {
		if(getButtonPlay().getState() == 2 || getButtonPlay().getState() == 0)
			setPausedState(true);
		player.setPitchBend(vtValue);
		setScratchMode(false);
		player.setLoopFlags(getButtonLoopBeat().isSelected(), false);
	}

	public void scratchToZero() {
		scratch(0.0);
	}

	/**
	 * Stops the player, then restarts it in vinyl mode at the given bend and enters cue mode,
	 * without changing scratch mode.
	 */
	public void beginScratch(double vtValue) {
		player.stop();
		player.toggleVinyl(true);
		player.setPitchBend(vtValue);
		player.getRemainingTime();
		setCueMode(true);

	}

	/**
	 * With a file loaded, switches to vinyl at the given bend and starts playback through the
	 * paused play button if the deck is not active. Scratch mode, cue mode and cleared loop flags
	 * apply even with no file.
	 */
	public void scratch(double vtValue) {
		player.stop();

		if (player.hasFile()) {
			player.toggleVinyl(true);
			player.setPitchBend(vtValue);
			if (!isActive()) {

				getButtonPlay().pause();
				startPlayback();
			}

			player.getRemainingTime();
		}
		setScratchMode(true);
		setCueMode(true);
		player.setLoopFlags(false, false);
	}



	public boolean isScratchMode() {
		return scratchMode;
	}

	private void setScratchMode(boolean soundplayerScratchMode) {
		this.scratchMode = soundplayerScratchMode;
	}

	public void reseekCurrent() {
		seekPosition(player.getLatency());
	}

	private void seekPosition(long position) {

		position = snapPosition(position);

		player.setPosition(position);
		SolvaToEventManager.getInstance()
				.sendEvent(new SolvaToEvent(this, 11, Integer.valueOf(-1), currentFile));
	}

	/**
	 * Only a positive position, on a player that is isSynced and not isPlaying and with snapping
	 * enabled, is replaced by the first frame from this deck's beat grid; in every other case it
	 * is returned unchanged.
	 */
	private long snapPosition(long position) {
		if (position > 0 && player.isSynced() && !player.isPlaying() && preferences.sp_isSnapCuePoints()) {

			BeatGridWaveform controller = (BeatGridWaveform) UMWaveformPanel.getInstance().getWaveformControl()
					.getWaveformPanel().getWaveformForPlayer(player.getPlayerId());

			long[] range = controller.computeFrames(0.0);
			if (range != null && range.length > 0) {
				position = range[0];
			}
		}
		return position;
	}

	/**
	 * Holds the pitch controls and the SyncPanel, whose construction sets the outer syncPanel and
	 * buttonSync; getButtonSync and getConfigSyncButton rely on this panel having been built. It
	 * listens to preferences so the bend button order follows "gui.pitchslidermode".
	 */
	class PitchPanel extends JPanel implements PreferenceChangeListener {
		/**
		 * Field initializers run after JPanel's constructor, which already calls updateUI, so skin
		 * is still null in that first call and updateUI returns early.
		 */
		private UMSkin skin = UMSkin.getInstance();
		private MyMigLayout layout;
		private SystemPreferences preferences;

		public PitchPanel(SoundPlayerPanel sp) {
			setOpaque(false);

			preferences = SystemPreferences.getInstance();
			preferences.addPreferencesChangeListener(this);
			this.layout = new MyMigLayout("insets 0 0 0 0", "", "");
			setLayout(layout);

			syncPanel = new SyncPanel(sp);
			buttonSync = syncPanel.getSyncButton();

			add(buttonPitchSwitch, buttonPitchSwitch.getComponentparams());
			add(faderPitchConfigButton, faderPitchConfigButton.getComponentparams());
			add(faderPitch, "");
			add(buttonPitchValueUp, buttonPitchValueUp.getComponentparams());
			add(buttonPitchValueDown, buttonPitchValueDown.getComponentparams());
			add(buttonPitchReset, buttonPitchReset.getComponentparams());

			add(syncPanel);

			refreshPitchSliderOrder();
		}



		/**
		 * Removes both bend buttons from wherever they sit and re-adds them. Mode 1 gives each
		 * button its own constraints; any other mode swaps the constraints so the two change
		 * places.
		 */
		public void refreshPitchSliderOrder() {
			if (buttonPitchBendUp.getParent() != null) {
				buttonPitchBendUp.getParent().remove(buttonPitchBendUp);
			}
			if (buttonPitchBendDown.getParent() != null) {
				buttonPitchBendDown.getParent().remove(buttonPitchBendDown);
			}

			if (preferences.getPitchSliderMode() == 1) {
				add(buttonPitchBendUp, buttonPitchBendUp.getComponentparams());
				add(buttonPitchBendDown, buttonPitchBendDown.getComponentparams());
			} else {
				add(buttonPitchBendUp, buttonPitchBendDown.getComponentparams());
				add(buttonPitchBendDown, buttonPitchBendUp.getComponentparams());
			}

			revalidate();
		}

		@Override
		public void updateUI() {
			super.updateUI();
			if(skin==null)
				return;

			Element el = skin.getElementNew("dualsoundplayer/soundplayer/pitchpanel");
			HC_Skinning.applyPanelStyle(el, this);

			refreshPitchSliderOrder();
		}

		@Override
		public void preferenceChange(PreferenceChangeEvent evt) {
			if (evt.getKey().equals("gui.pitchslidermode")) {
				// pitch slider mode changed, swap the pitch bend button order
				refreshPitchSliderOrder();
			}

		}

	}

	/**
	 * Wraps the play button in a JXLayer whose CounterLayerUI, stored in the outer counterLayerUI,
	 * draws the AutoDJ pause countdown that playerStateChangedNew starts.
	 */
	class PlayPanel extends JPanel {
		private final JXLayer playLayer;
		private UMSkin skin = UMSkin.getInstance();
		private MyMigLayout layout;

		public PlayPanel() {

			setOpaque(false);
			this.layout = new MyMigLayout("insets 0 0 0 0", "[fill,grow][fill,grow][]", "[fill,grow]");

			setLayout(layout);


			this.playLayer = new JXLayer(buttonPlay);
			counterLayerUI = new CounterLayerUI();
			this.playLayer.setUI(counterLayerUI);

			add(buttonCue, buttonCue.getComponentparams());
			add(playLayer, buttonPlay.getComponentparams());
			add(buttonCueStart, buttonCueStart.getComponentparams());
		}

		/**
		 * Re-adds the three parts so skin-dependent constraints apply; Swing removes a component
		 * from its parent before adding it again. The skin null check covers the call made from
		 * JPanel's constructor.
		 */
		@Override
		public void updateUI() {
			if (skin == null) {
				return;
			}

			Element el = this.skin.getElementNew("dualsoundplayer/soundplayer/playpanel");
			HC_Skinning.applyPanelStyle(el, this);

			add(playLayer, buttonPlay.getComponentparams());
			add(buttonCue, buttonCue.getComponentparams());
			add(buttonCueStart, buttonCueStart.getComponentparams());

		}
	}

	class SearchPanel extends JPanel {

		private MyMigLayout layout;
		private UMSkin skin;

		/**
		 * skin is assigned here before the explicit updateUI; during JPanel's own constructor call
		 * it is still null, so that call does nothing.
		 */
		public SearchPanel() {
			this.skin = UMSkin.getInstance();
			setOpaque(false);

			this.layout = new MyMigLayout("", "[fill,grow]2:2:4[fill,grow]", "[]2::[]");
			setLayout(this.layout);

			add(buttonTrackBackward, buttonTrackBackward.getComponentparams());
			add(buttonTrackForward, buttonTrackForward.getComponentparams());
			add(buttonFrameSearchBackward, buttonFrameSearchBackward.getComponentparams());
			add(buttonFrameSearchForward, buttonFrameSearchForward.getComponentparams());
			updateUI();
		}

		@Override
		public void updateUI() {
			if (this.skin == null) {
				return;
			}

			Element elemframeSearchPanel = this.skin.getElementNew("dualsoundplayer/soundplayer/searchpanel");
			HC_Skinning.applyPanelStyle(elemframeSearchPanel, this);
		}

	}

	class LoopPanel extends JPanel {

		private UMSkin skin;
		private JPanel panel = null;
		private MyMigLayout layout;

		/**
		 * The loop-in and loop-out buttons sit in an inner panel spanning the second row below the
		 * three beat-loop buttons.
		 */
		public LoopPanel() {

			this.skin = UMSkin.getInstance();
			setOpaque(false);

			this.panel = new JPanel(new MyMigLayout("insets 0 0 0 0", "[fill,grow]2![fill,grow]", "[]"));
			this.panel.setOpaque(false);

			this.layout = new MyMigLayout("insets 18 6 5 6" , "[]2::[fill,grow]2::[]", "[fill,grow]2::[fill,grow]");
			setLayout(this.layout);

			add(buttonLoopBeatLeft, buttonLoopBeatLeft.getComponentparams());
			add(buttonLoopBeat, buttonLoopBeat.getComponentparams());
			add(buttonLoopBeatRight, buttonLoopBeatRight.getComponentparams());

			panel.add(buttonLoopIn, buttonLoopIn.getComponentparams());
			panel.add(buttonLoopOut, buttonLoopOut.getComponentparams());
			add(panel, "span 3 0, grow, cell 0 1");
			updateUI();
		}

		@Override
		public void updateUI() {
			if (this.skin == null) {
				return;
			}

			Element elemLoopPanel = this.skin.getElementNew("dualsoundplayer/soundplayer/looppanel");
			HC_Skinning.applyPanelStyle(elemLoopPanel, this);

		}
	}



	/**
	 * Six cue point buttons, numbered 0 to 5 and kept in a list whose index equals the cue point
	 * number; the event handlers rely on that when they index the list.
	 */
	class CuePointsPanel extends JPanel {

		private ArrayList<ButtonCuePoint> cuePointButtons = new ArrayList<ButtonCuePoint>();
		private MyMigLayout layout;
		private UMSkin skin;

		public CuePointsPanel() {
			this.skin = UMSkin.getInstance();
			setOpaque(false);

			cuePointButton0 = new ButtonCuePoint(SoundPlayerPanel.this, 0);
			cuePointButton1 = new ButtonCuePoint(SoundPlayerPanel.this, 1);
			cuePointButton2 = new ButtonCuePoint(SoundPlayerPanel.this, 2);
			cuePointButton3 = new ButtonCuePoint(SoundPlayerPanel.this, 3);
			cuePointButton4 = new ButtonCuePoint(SoundPlayerPanel.this, 4);
			cuePointButton5 = new ButtonCuePoint(SoundPlayerPanel.this, 5);

			cuePointButtons.add(cuePointButton0);
			cuePointButtons.add(cuePointButton1);
			cuePointButtons.add(cuePointButton2);
			cuePointButtons.add(cuePointButton3);
			cuePointButtons.add(cuePointButton4);
			cuePointButtons.add(cuePointButton5);

			this.layout = new MyMigLayout("", "[fill,grow]2:2:4[fill,grow]2:2:4[fill,grow]", "[]1::[]");
			setLayout(this.layout);

			add(cuePointButton0, cuePointButton0.getComponentparams());
			add(cuePointButton1, cuePointButton1.getComponentparams());
			add(cuePointButton2, cuePointButton2.getComponentparams());

			add(cuePointButton3, cuePointButton3.getComponentparams());
			add(cuePointButton4, cuePointButton4.getComponentparams());
			add(cuePointButton5, cuePointButton5.getComponentparams());

			updateUI();
			try {
				SolvaToEventManager.getInstance().addListener(new PlayerListener() {

					@Override
					public void playerStateChanged(SolvaToEvent solvaToEvent) {

						// Only events sent by this deck count. Type 0, sent after a successful
						// load, fills every button from the archive, with -1 where the map or the
						// entry is missing.
						if (solvaToEvent.getSource() == null || !solvaToEvent.getSource().equals(SoundPlayerPanel.this))
							return;

						switch (solvaToEvent.getType()) {
						case 0:
							HashMap<Integer, Long> cuePoints = FileArchive.getInstance()
									.getCuePoints(solvaToEvent.getTrack());
							for (ButtonCuePoint cuePointButton : cuePointButtons) {
								Long cuePoint = cuePoints != null ? cuePoints.get(cuePointButton.getCuePointNumber()) : null;
								if (cuePoint == null) {// No CuePoint found
									cuePoint = -1L;
								}
								cuePointButton.setCuePointPosition(cuePoint);

							}

							break;
						}
					}

					@Override
					public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
						// Saved and deleted events for the current file update the button with
						// that number, so the number has to be between 0 and 5.
						if(solvaToEvent instanceof CuePointSavedEvent){
							if(!((CuePointSavedEvent)solvaToEvent).getFile().equals(getPlayListFile()))
								return;
							ButtonCuePoint bcp = cuePointButtons.get(((CuePointSavedEvent)solvaToEvent).getCuePointNumber());
							bcp.setCuePointPosition(((CuePointSavedEvent)solvaToEvent).getPosition());
						} else if(solvaToEvent instanceof CuePointDeletedEvent){
							if(!((CuePointDeletedEvent)solvaToEvent).getFile().equals(getPlayListFile()))
								return;
							ButtonCuePoint bcp = cuePointButtons.get(((CuePointDeletedEvent)solvaToEvent).getCuePointNumber());
							bcp.setCuePointPosition(-1L);
						}
					}

				});
			} catch (PrioException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reapplies each button's constraints after skinning; it returns early during JPanel's
		 * constructor because skin is not yet set.
		 */
		@Override
		public void updateUI() {
			if (this.skin == null) {
				return;
			}

			Element elemframeSearchPanel = this.skin.getElementNew("dualsoundplayer/soundplayer/cuepointspanel");
			HC_Skinning.applyPanelStyle(elemframeSearchPanel, this);

			layout.setComponentConstraints(cuePointButton0, cuePointButton0.getComponentparams());
			layout.setComponentConstraints(cuePointButton1, cuePointButton1.getComponentparams());
			layout.setComponentConstraints(cuePointButton2, cuePointButton2.getComponentparams());

			layout.setComponentConstraints(cuePointButton3, cuePointButton3.getComponentparams());
			layout.setComponentConstraints(cuePointButton4, cuePointButton4.getComponentparams());
			layout.setComponentConstraints(cuePointButton5, cuePointButton5.getComponentparams());
		}

	}

	/**
	 * The deck counts as repeating the whole track when loop-out is selected and the player's loop
	 * covers the silence start (negative values taken as 0) up to the file length. Example:
	 * silence start -1 and length 200000 need loop in ≤ 0 and loop out ≥ 200000.
	 */
	public boolean isLoopActive() {
		if (currentFile == null) {
			return false;
		}

		long loopIn = currentFile.getSilenceStart();
        long loopOut = currentFile.getLengthMs();

        if (loopIn<0) {
            loopIn=0;
        }

		return (currentFile!=null && buttonLoopOut.isSelected() && player.getLoopInPosition()<=loopIn && player.getLoopOutPosition()>=loopOut);
	}

	/**
	 * Clears the beat loop and loop-out first. With repeat on and a file loaded, sets a loop from
	 * the silence start, clamped to 0, up to the length and returns true; otherwise the loops stay
	 * off and it returns false.
	 */
	public boolean setRepeat(boolean repeat) {
		if (getButtonLoopBeat().isSelected())
			getButtonLoopBeat().setSelected(false);
		if (buttonLoopOut.isSelected())
			buttonLoopOut.setSelected(false);


		if (repeat && currentFile!=null) {
			long loopIn = currentFile.getSilenceStart();
			long loopOut = currentFile.getLengthMs();

	        if (loopIn<0) {
	            loopIn=0;
	        }

			buttonLoopIn.setLoopIn(loopIn);
			buttonLoopOut.setLoopOut(loopOut);

			return true;
		}
		return false;
	}


	public boolean isCueMode() {
		return cueMode;
	}

	public void setCueMode(boolean cueMode) {
		this.cueMode = cueMode;
	}

	@Override
	public AbstractButton getCueButton() {

		return getButtonCue();
	}

	@Override
	public Player getPlayerModel() {

		return getPlayer();
	}

	@Override
	public AbstractButton getPlayButton() {
		return getButtonPlay();

	}

	public boolean isCueButtonSelected() {

		return buttonCue.isSelected();
	}

	public HashMap<Long, String> getActionTriggers() {
		return FileArchiveDBHSQL.getInstance().getActionTriggersByTime(getPlayListFile());
	}

	/**
	 * 1-based: the waitlist index of the current file plus one in waitlist mode, otherwise the
	 * table's row index plus one.
	 */
	public int getTrackNumber() {
		final int trackNr;
		if (SystemPreferences.getInstance().isWaitlistMode()) {
			trackNr=WidgetManager.getInstance().getWaitListWidget().getWaitList().getModel().getIndexOf(getPlayListFile())+1;
		} else {
			trackNr=playListPanel.getPlayListTable().getRowIndex()+1;
		}
		return trackNr;

	}

	public ButtonLoopBeat getButtonLoopBeat() {
		return buttonLoopBeat;
	}

	public ButtonLoopBeatLeft getButtonLoopBeatLeft() {
		return buttonLoopBeatLeft;
	}

	public ButtonLoopBeatRight getButtonLoopBeatRight() {
		return buttonLoopBeatRight;

	}

	public LoadIntoPlayerTask getLoadTask() {

		return loadTask;

	}

	/**
	 * Clears the stored cue point in the archive, sets -1 on the file object and sends
	 * CuePointDeletedEvent, which resets the matching button in CuePointsPanel.
	 */
	public void removeCuePoint(UMFileArchiveFile faf, int number) {

		FileArchive.getInstance().setCuePoint(faf, number);
		faf.putCuePoint(number, -1L);
		SolvaToEventManager.getInstance().sendEvent(new CuePointDeletedEvent(this, faf, number));

	}

	public PlayerActiveButton getPlayerActiveButton() {
		return playerActiveButton;
	}

	public void syncWithPlayerManual(int playerID) {

		// Manual sync uses the non-AutoDJ rules: no BPM limit and no fader-range reset.
		syncWithPlayer(playerID, false);

	}

	public ButtonConfigSync getConfigSyncButton() {

		return syncPanel.getConfigButton();
	}

	public int getPlaylistId() {

		return playlistId;
	}

	public void setPlaylistId(int playlistID) {

		this.playlistId = playlistID;
	}
}
