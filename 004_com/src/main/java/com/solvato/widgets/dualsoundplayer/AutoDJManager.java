/*
 * Singleton that runs automatic mixing between the two sound players. prepareAutoDJ or startAutoDJ
 * picks a first player, starts it, optionally moves the crossfader to it, and sets the state to
 * running. After that, player events arrive through playerStateChanged, which is registered at
 * priority 2. On event types 20 or 21 from the player on the crossfader's side, it plays the file
 * at sequence index 1 on the other player and crossfades to it, after an optional pause. When that
 * fade ends, the old player is paused, reloaded or freed. Shared fields such as state,
 * stopAfterCurrent, fadeEndCallback and startDelayTimer tie these steps together, and
 * isAutoDJActive ignores every event until the state is STATE_RUNNING and the AutoDJ button is
 * selected.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMStateFlag;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.AutoDJPauseFinishedEvent;
import com.solvato.widgets.dualsoundplayer.events.AutoDJPauseStartedEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CrossFader;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * Controls the automatic mixing (AutoDJ) between both sound players.
 */
public class AutoDJManager implements PlayerListener {

	/**
	 * Values of the state field. setState refreshes the beat lock, but prepareAutoDJ writes
	 * STATE_STARTING straight to the field, so the lock is refreshed only when the state reaches
	 * RUNNING or OFF.
	 */
	public static final int STATE_STARTING = 1;
	public static final int STATE_RUNNING = 2;
	public static final int STATE_OFF = 0;

	/**
	 * Created lazily by the synchronized getInstance, so every caller shares one manager and its
	 * state.
	 */
	private static AutoDJManager instance;
	
	/**
	 * Main player 
	 */
	SoundPlayerPanel actualSoundPlayer = null;
		
	/**
	 * Secondary player
	 */
	SoundPlayerPanel nextSoundPlayer = null;

	/**
	 * Settings are queried on each use rather than cached, so a changed preference takes effect on
	 * the next event or fade.
	 */
	private SystemPreferences preferences;
	/**
	 * Recomputed from the crossfader control in both playerStateChanged and updateSoundPlayers
	 * before it is used.
	 */
	private boolean mixerFadingActive = false;
	/**
	 * Reassigned by each method that starts a fade, so it holds the callback of the most recently
	 * started fade.
	 */
	private TimingTargetAdapter fadeEndCallback;
	/**
	 * When true, the fade-end callback built in startAndFadeToNextSong skips removing the previous
	 * track from the waitlist.
	 */
	private boolean manualStop = false;
	/**
	 * Set true when a fade was requested but the next player had no file loaded, and false once
	 * such a fade actually starts.
	 */
	private boolean nextFileNotLoaded = false;
	/**
	 * Captured in playerStateChanged for event type 10 while a fade runs; updateSoundPlayers reads
	 * this captured value to choose player roles.
	 */
	private Animator.Direction fadeDirection;
	private boolean readyToSwitch = false;
	/**
	 * Created by fadeOutAndStop; it stops itself once the watched player is no longer playing.
	 */
	private Timer pollTimer;
	private int state = STATE_OFF;

	private boolean pendingRestart = false;

	private Runnable pendingTask;

	/**
	 * For auto stopping.
	 */
	private boolean stopAfterCurrent = false;
	/**
	 * Preset button that was selected before presets X was forced because automatic sync failed.
	 * It is restored and cleared when the fade ends.
	 */
	private AbstractButton fadingButton;
	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Single-shot timer that starts the next player. It is stopped before being replaced and in
	 * stopAutoDJ, so a pending start cannot fire after a stop or a newer start.
	 */
	private Timer startDelayTimer;

	/**
	 * Registering here means the singleton gets player events from its first use. If registration
	 * throws, the trace is printed and the instance still exists but receives no events.
	 */
	private AutoDJManager() {
		preferences = SystemPreferences.getInstance();
		try {
			// register for player events with priority 2
			SolvaToEventManager.getInstance().addPlayerListener(this, 2);
		} catch (PrioException e) {
			e.printStackTrace();
		}
	}

	public static synchronized AutoDJManager getInstance() {
		if (instance == null) {
			instance = new AutoDJManager();
		}
		return instance;
	}

	/**
	 * Same as {@link #getActivePlayer()}
	 * @return actual sound player
	 */
	public SoundPlayerPanel getCurrentSoundPlayer() {
		return getActivePlayer();
	}

	/**
	 * @param actualSoundPlayer
	 *            the actualSoundPlayer to set
	 */
	public void setActualSoundPlayer(SoundPlayerPanel actualSoundPlayer) {
		this.actualSoundPlayer = actualSoundPlayer;
	}

	/**
	 * @return the nextSoundPlayer
	 */
	public SoundPlayerPanel getNextSoundPlayer() {
		// When no next player has been set, falls back to PlaySequence's second player and caches
		// it until setNextSoundPlayer replaces it.
		if (nextSoundPlayer == null) {
			nextSoundPlayer = PlaySequence.getInstance().getSecondPlayer();
		}
		return nextSoundPlayer;
	}

	/**
	 * @param nextSoundPlayer
	 *            the nextSoundPlayer to set
	 */
	public void setNextSoundPlayer(SoundPlayerPanel nextSoundPlayer) {
		this.nextSoundPlayer = nextSoundPlayer;
	}

	public int getState() {
		return state;
	}

	/**
	 * Every transition made through here calls refreshLock, which stops the BeatLocker timer
	 * without touching the buttons.
	 */
	public void setState(int state) {
		this.state = state;
		BeatLocker.getInstance().refreshLock();
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF ume) {

	}

	@Override
	public void playerStateChanged(SolvaToEvent ume) {
		// All event handling is skipped unless the button is selected and the state is
		// STATE_RUNNING.
		if (!isAutoDJActive()) {
			return;
		}
		int type = ume.getType();
		// For type 10, readyToSwitch is set at once when no fade runs. During a fade it is set
		// only for events from player 2 on a forward fade or from player 1 on a backward fade.
		if (type == 10) {
			mixerFadingActive = MixerPanel.getInstance().getCrossFaderControl().isFading();

			if (mixerFadingActive) {
				fadeDirection = MixerPanel.getInstance().getCrossFaderControl().getFadeAnimator().getDirection();

				if ((fadeDirection == Animator.Direction.FORWARD &&

				ume.getSoundPlayer() == DualSoundPlayer.getInstance().getSoundPlayer2())

				||

				(fadeDirection == Animator.Direction.BACKWARD &&

				ume.getSoundPlayer() == DualSoundPlayer.getInstance().getSoundPlayer1())) {

					readyToSwitch = true;
				}
			}
			else {
				readyToSwitch = true;
			}
			
			// stopAfterCurrent is set when no next file was found, so this event pauses and stops
			// its player instead of continuing.
			if (stopAfterCurrent) {
				// No further song: stop the player
				finishPendingStart(ume);
			}

		}
		else if (type == 20 || type == 21) {
			// Events from the player not selected by the crossfader are ignored, so only the
			// audible player can trigger the next track.
			if (!getActivePlayer().equals(ume.getSoundPlayer())) {
				return;
			}
			playNextFile();
		}
		else if (type == 28) {
			
		}
		else if (type == 7 || type == 8) {
			// System crossfader change
			Boolean notUserDriven = (Boolean) ume.getValue();
			// The event value must be a Boolean. False means the crossfader was moved by the user,
			// which ends AutoDJ immediately without moving the crossfader.
			if (!notUserDriven) {
				logger.info("User changed crossfader...stop AutoDJ.");
				stopAutoDJ(null, true);
			}
		}
		else if ((type == 0 || type == 31) && preferences.mixer_isSyncMode()
				&& ume.getSoundPlayer() != null && !ume.getSoundPlayer().isPlaying()) {
			// For types 0 and 31 in sync mode, a player that is not playing is synced to the
			// master.
			ume.getSoundPlayer().syncToMaster(true);
		}

	}


	/**
	 * While a fade runs, the roles follow the captured fadeDirection: forward makes player 2
	 * current and backward makes player 1 current. Otherwise the current player follows the
	 * crossfader position and the next player follows PlaySequence.
	 */
	public void updateSoundPlayers() {
		mixerFadingActive = MixerPanel.getInstance().getCrossFaderControl().isFading();
				
		// Fading läuft
		if (mixerFadingActive) {
			if (fadeDirection == Animator.Direction.FORWARD) {
				setActualSoundPlayer(DualSoundPlayer.getInstance().getSoundPlayer2());
				setNextSoundPlayer(DualSoundPlayer.getInstance().getSoundPlayer1());
			}
			else if (fadeDirection == Animator.Direction.BACKWARD) {
				setActualSoundPlayer(DualSoundPlayer.getInstance().getSoundPlayer1());
				setNextSoundPlayer(DualSoundPlayer.getInstance().getSoundPlayer2());
			}
		}
		// Fading ist beendet
		else {
			setActualSoundPlayer(getActivePlayer());
			setNextSoundPlayer(PlaySequence.getInstance().getSecondPlayer());
		}
	}

	/**
	 * This is the direct way for getting the active player. It reacts on the actual value of the crossfader. 
	 */
	private SoundPlayerPanel getActivePlayer() {
		// Reads the crossfader each time, so the result changes as soon as the crossfader passes
		// the other side.
		return DualSoundPlayer.getInstance().getPlayerByCrossfader();
	}

	/**
	 * Fades over to the given player.
	 * 
	 * @param nextSoundPlayer player to fade to
	 * @param endCallback called when the fading has finished
	 * @param isSystemDriven whether the fading is system driven
	 */
	public void crossFadeTo(final SoundPlayerPanel nextSoundPlayer, TimingTargetAdapter endCallback, boolean isSystemDriven) {
		// Thin delegate; isSystemDriven is passed as fadeTo's first argument, and endCallback runs
		// when the fade finishes.
		MixerPanel.getInstance().getCrossFaderControl().fadeTo(isSystemDriven, nextSoundPlayer, endCallback);
	}

	/**
	 * The flag is cleared first so later events do not repeat the stop. The player is paused and
	 * then stopped, and AutoDJ is switched off in the fading panel, but the state field is not
	 * changed here.
	 */
	private void finishPendingStart(SolvaToEvent ume) {
		stopAfterCurrent = false;
		SoundPlayerPanel player = ume.getSoundPlayer();
		if (player != null) {
			player.pause(true);
			player.stop();
		}
		
		FadingPanel.getInstance().setAutoDJ2(false);

	}
	
	/**
	 * Cancels a pending delayed start first, then ends AutoDJ in one of three ways, depending on
	 * the move-crossfader preference and skipFading.
	 */
	public void stopAutoDJ(SoundPlayerPanel soundPlayerPanel, boolean skipFading) {
		if (startDelayTimer != null) {
			startDelayTimer.stop();
		}
		// In this branch the crossfader is moved away with a callback that disables AutoDJ again
		// at fade end, while the panel and state are already set to off right away.
		if (preferences.mixer_isMoveCrossfaderOnAutoMixStartStop() && !skipFading) {
			// Fading Mode - nice stop

			fadeEndCallback = new TimingTargetAdapter() {
				@Override
				public void end() {
					FadingPanel.getInstance().setAutoDJ(false, true);
					setState(STATE_OFF);
				}
			};

			MixerPanel.getInstance().getCrossFaderControl().moveCrossFader(false, fadeEndCallback);
			FadingPanel.getInstance().setAutoDJ(false, true);
			setState(STATE_OFF);
		}
		else {
			if (preferences.mixer_isMoveCrossfaderOnAutoMixStartStop()) {
				// With skipFading but the move preference on, the crossfader jumps to the centre
				// instead of moving smoothly.
				MixerPanel.getInstance().getCrossFaderControl().getCrossFader().setValueCenter();
			}

			FadingPanel.getInstance().setAutoDJ(false, true);
			setState(STATE_OFF);
		}
	}

	/**
	 * Stops AutoDJ after the given player has finished playing.
	 * 
	 * @param soundPlayer player to wait for
	 */
	public void fadeOutAndStop(final SoundPlayerPanel soundPlayer) {
		// Clears the just-start flag first so a start-up fade callback cannot be mistaken for a
		// running start.
		preferences.setAUTO_DJ_JustStart(false);
		if (preferences.mixer_isMoveCrossfaderOnAutoMixStartStop()) {

			fadeEndCallback = new TimingTargetAdapter() {
				@Override
				public void end() {
					FadingPanel.getInstance().setAutoDJ(false, true);
					setState(STATE_OFF);
				}
			};

			MixerPanel.getInstance().getCrossFaderControl().moveCrossFader(false, fadeEndCallback);
		}
		else {
			if (soundPlayer != null) {
				// poll until the player has stopped playing
				pollTimer = new Timer(100, new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (!soundPlayer.isPlaying()) {
							boolean finishAutoJD = false;
							// AutoDJ is switched off only when exactly one file is loaded across
							// the players. With two loaded files, only the reload happens.
							if (DualSoundPlayer.getInstance().getLoadedFiles().size() == 1) {
								finishAutoJD = true;
							}
							soundPlayer.loadSoundFile(soundPlayer.getLoadedSoundFile(), false);
							if (finishAutoJD) {
								FadingPanel.getInstance().setAutoDJ2(false);
								setState(STATE_OFF);
							}
							((Timer) e.getSource()).stop();
						}
					}
				});
				pollTimer.setRepeats(true);
				pollTimer.start();
			}
			else {
				FadingPanel.getInstance().setAutoDJ2(false);
				setState(STATE_OFF);
			}

		}

	}

	/**
	 * Uses the actualSoundPlayer and nextSoundPlayer fields directly, so both must be set
	 * beforehand. The callback pauses the old player when the fade ends.
	 */
	private void prepareAutoFade() {

		fadeEndCallback = new TimingTargetAdapter() {
			@Override
			public void end() {
				actualSoundPlayer.pause(true);
			}
		};

		if (nextSoundPlayer.getLoadedSoundFile() != null) {

			nextSoundPlayer.play(true);

			if (preferences.mixer_isSyncMode()) {
				nextSoundPlayer.syncToMaster(true);
			}
			MixerPanel.getInstance().getCrossFaderControl().fadeTo(true, getNextSoundPlayer(), fadeEndCallback);
			nextFileNotLoaded = false;
		}
		else {
			nextFileNotLoaded = true;
		}
	}

	/**
	 * In DJ play-order mode, the playlists are cleared before the first player is chosen.
	 */
	public void startAutoDJ() {
		
		if(preferences.isPlayOrder_DJ_Mode()) {
			DualSoundPlayer.getInstance().clearPlaylists();
		}
		
		final SoundPlayerPanel sp = getFirstSoundPlayer();
		if (sp == null) {
			logger.warning("ADJ: no first Soundplayer! ");
			return;
		}
		logger.info("ADJ: calcFirstSoundPlayerPanel:" + sp.getPlayerName());
		
		TimingTarget endCallback = new TimingTargetAdapter() {
			@Override
			public void end() {
				preferences.setAUTO_DJ_JustStart(false);
			}
		};
		// A track that is already playing keeps running, so starting AutoDJ does not restart it.
		if (!sp.isPlaying()) {
			sp.play(true);
		}
		// When the crossfader moves, the just-start flag is cleared at fade end; otherwise it is
		// cleared at once.
		if (preferences.mixer_isMoveCrossfaderOnAutoMixStartStop()) {
			MixerPanel.getInstance().getCrossFaderControl().fadeTo(true, sp, endCallback);
		}
		else {
			preferences.setAUTO_DJ_JustStart(false);
		}
		setState(STATE_RUNNING);
	}
	
	private WaitListTable getWaitList() {
		return WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable();
	}

	/**
	 * Chooses by which players are playing: only one playing gives that one, and both playing
	 * gives the crossfader's player. In waitlist mode with a centred crossfader, it gives the
	 * waitlist's active player instead. When neither plays, it gives the player holding sequence
	 * file 0, or player 1 when the sequence is empty.
	 */
	public SoundPlayerPanel getFirstSoundPlayer() {

		SoundPlayerPanel soundPlayerPanel = null;

		// Only player 1 is playing
		if (DualSoundPlayer.getInstance().getSoundPlayer1().isPlaying() && !DualSoundPlayer.getInstance().getSoundPlayer2().isPlaying()) {
			soundPlayerPanel = DualSoundPlayer.getInstance().getSoundPlayer1();
		}
		// Only player 2 is playing
		else if (!DualSoundPlayer.getInstance().getSoundPlayer1().isPlaying() && DualSoundPlayer.getInstance().getSoundPlayer2().isPlaying()) {
			soundPlayerPanel = DualSoundPlayer.getInstance().getSoundPlayer2();
		}
		// Both are playing
		else if (DualSoundPlayer.getInstance().getSoundPlayer1().isPlaying() && DualSoundPlayer.getInstance().getSoundPlayer2().isPlaying()) {
			if (preferences.isWaitlistMode()) {
				if (MixerPanel.getInstance().getCrossFaderControl().getCrossFader().isCentered()) {
					soundPlayerPanel = getWaitList().getActivePlayerPanel();
				} else {
					soundPlayerPanel = getActivePlayer();
				}
			} else {
				soundPlayerPanel = getActivePlayer();
			}

		}
		// None is playing
		else {
			PlayListFile pfile = PlaySequence.getInstance().getFileAt(0);
			if (pfile != null) {

				soundPlayerPanel = DualSoundPlayer.getInstance().getPlayerForFile(pfile);
			}
			else {
				soundPlayerPanel = DualSoundPlayer.getInstance().getSoundPlayer1();
			}

		}

		return soundPlayerPanel;
	}

	/**
	 * Returns true only when a fade to the next player really started. The postTask runnables run
	 * in every case, including when nothing was started. With no arguments, the varargs array is
	 * simply empty.
	 */
	public boolean startAndFadeToNextSong(final SoundPlayerPanel nextSoundPlayerPanel, final Runnable... postTask) {
		logger.info("startAndFadeToNextSong");
		boolean succ = false;
		setManualStopFading(false);

		// Sets state flag 2 on the current player; setManualStopFading(true) clears the same flag
		// on both players.
		actualSoundPlayer.setStates(new UMStateFlag[] { new UMStateFlag(2, true) });
		fadeEndCallback = new TimingTargetAdapter() {
			
			private SoundPlayerPanel previousSoundPlayer;

			@Override
			public void begin() {
				// Captures the player audible at fade start, so end() can remove the track that
				// was faded out rather than the new one.
				previousSoundPlayer = getCurrentSoundPlayer();
			}

			@Override
			public void end() {
				// The track is removed from the waitlist only when no manual stop happened, AutoDJ
				// is still active and waitlist mode is on.
				if (!manualStop) {
					if (previousSoundPlayer != null) {
						if (isAutoDJActive()) {
							if (preferences.isWaitlistMode()) {
								WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().removeFile(previousSoundPlayer.getLoadedSoundFile(), true);
							}
						}

					}
				}

			}
		};

		// Stops any running crossfade before a new one is started from the current position.
		MixerPanel.getInstance().getCrossFaderControl().stopFading();
		if (nextSoundPlayer == null) {
			logger.info("AutoDJ beenden, keine Songs mehr da");
			stopAfterCurrent = true;
		}
		else {
			logger.info("nextSoundPlayer.getLoadedSoundFile() = " + nextSoundPlayer.getLoadedSoundFile());
			if (nextSoundPlayer.getLoadedSoundFile() != null) {// Wenn ein Sound geladen
				// wurde!

				nextSoundPlayer.play(true);

				if (preferences.mixer_isSyncMode()) {
					nextSoundPlayer.syncToMaster(true);
				}

				MixerPanel.getInstance().getCrossFaderControl().fadeTo(/* mit Fading */true, getNextSoundPlayer(), fadeEndCallback);
				succ = true;
				nextFileNotLoaded = false;

			}
			else {
				logger.info("ADJ: Titel war nicht geladen!");
				nextFileNotLoaded = true;
			}

		}

		// Null entries are skipped and the rest run in the given order after the fade decision.
		for (Runnable pt : postTask) {
			if (pt != null) {
				pt.run();
			}
		}
		return succ;
	}

	/**
	 * @param manualStopFading
	 *            the manualStopFading to set
	 */
	public void setManualStopFading(boolean manualStopFading) {
		// Only a true value touches the players, clearing state flag 2 on both; false just resets
		// manualStop.
		if (manualStopFading) {
			DualSoundPlayer.getInstance().getSoundPlayer1().setStates(new UMStateFlag[] { new UMStateFlag(2, false) });

			DualSoundPlayer.getInstance().getSoundPlayer2().setStates(new UMStateFlag[] { new UMStateFlag(2, false) });
		}
		manualStop = manualStopFading;
	}

	public boolean isAutoDJActive() {
		// Both the AutoDJ button and STATE_RUNNING are required, so events during STATE_STARTING
		// are ignored.
		return FadingPanel.getInstance().isAutoDJSelected() && getState() == STATE_RUNNING;
	}

	/**
	 * The next track is always sequence index 1; index 0 belongs to the current track.
	 */
	public void playNextFile() {

		PlayListFile nextFile = getNextPlayListFile();
		logger.info("ADJ: start next file: " + nextFile);
		startSoundFile(nextFile);
	}
	
	public void startSoundFile(PlayListFile nextFile) {

		// With no next file, stopAfterCurrent makes the next type 10 event stop the player.
		if(nextFile == null) {
			stopAfterCurrent = true;
		}
		else {
			SoundPlayerPanel sp = getCurrentSoundPlayer();
			logger.info("ADJ: current SP: " + sp.getPlayerName());
			// The current player is cast to SoundPlayerPanel_AC so the dual player can return its
			// counterpart.
			final SoundPlayerPanel nextSP = DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) sp);
			logger.info("ADJ: start next SP: " + nextSP.getPlayerName());
			int timeToWaitInMS = 0;
			// The wait covers the pause plus the fade duration. For example, a 2000 ms pause and a
			// 3000 ms fade give a 5000 ms delay. A pause of 0 gives no wait at all, even with a
			// long fade.
			if (preferences.mixer_getAutoDJPauseInMS() > 0) {
				timeToWaitInMS = (int) (preferences.mixer_getAutoDJPauseInMS() + preferences.mixer_getFadingDurationAsMS());
			}
			if (startDelayTimer != null) {
				startDelayTimer.stop();
			}
			final int finalTimeToWaitInMS = timeToWaitInMS;
			// Runs once after the computed delay. With a 0 ms delay, it fires on a following
			// event-queue pass rather than synchronously.
			startDelayTimer = new Timer(0, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (finalTimeToWaitInMS > 0) {
						SolvaToEventManager.getInstance().fireEvent(new AutoDJPauseFinishedEvent(nextSP));
					}
					
					if (!nextSP.isPlaying()) {
						nextSP.play(true);
					}
					
					// When automatic sync fails and the fade is longer than 1000 ms, presets X is
					// selected. The earlier preset button is remembered only the first time, so
					// repeated failures keep the original.
					if (preferences.mixer_isSyncMode()
							&& !nextSP.syncToMaster(/*automatic*/true)
							&& preferences.mixer_getFadingDurationAsMS() > 1000) {
						if (fadingButton == null) {
							// remember Fading button
							fadingButton = FadingPanel.getInstance().getSelectedPresetsButton();
						}
						FadingPanel.getInstance().getPresetsX().setSelected(true);
					}

				}
			});
			startDelayTimer.setInitialDelay(timeToWaitInMS);
			startDelayTimer.setRepeats(false);
			startDelayTimer.start();
			
			if (timeToWaitInMS > 0) {
				SolvaToEventManager.getInstance().fireEvent(new AutoDJPauseStartedEvent(nextSP, timeToWaitInMS));
			}
			
			// Built per call and captures sp and nextSP, so the fade end acts on the pair chosen
			// at start, even if the crossfader position changes later.
			TimingTarget endCallback = new TimingTargetAdapter() {
				@Override
				public void end() {
					CrossFader crossFader = MixerPanel.getInstance().getCrossFaderControl().getCrossFader();
					double v = crossFader.getValue();
					preferences.setAUTO_DJ_JustStart(false);

					Runnable task = new Runnable() {
						@Override
						public void run() {

							if (preferences.mixer_isSyncMode()
									&& preferences
											.mixer_isResetTempoAfterFadingOnAutoDJ()) {
								nextSP.getTempoControl().resetTempo(false, true);
							}

							// The file is read before pausing so the same file can be reloaded or
							// removed afterwards.
							PlayListFile currentFile = sp.getLoadedSoundFile();
							sp.pause(true);
							boolean freePlayer = true;
							// With endless loop on and no file at sequence index 2, the old player
							// keeps its track so the loop can return to it.
							if (PlaySequence.getInstance().getFileAt(2) == null
									&& preferences
											.mixer_isAutoMixEndlessLoop()) {
								freePlayer = false;
							}
							if (freePlayer) {
								// In DJ play-order mode, the old player is stopped and its same
								// file reloaded rather than advanced.
								if (preferences.isPlayOrder_DJ_Mode()) {
									sp.stop();
									sp.loadSoundFile(currentFile, true);
								}
								else {
									Runnable task = new Runnable() {
										@Override
										public void run() {
											if (preferences.isRemovePlayedFiles()) {
												if (preferences.isWaitlistMode()) {
													WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().removeFile(currentFile, true);
												}
												else {
													sp.getPlayListPanel().getPlayListTable().removeFile(currentFile, true);
												}
											}
										}
									};
									// Looks two positions ahead for the old player. With nothing
									// there, the player is ejected and removal runs now; otherwise
									// removal runs after the new file loads.
									PlayListFile plf = PlaySequence.getInstance().findNextFileInPlaylist(sp, 2);
									if (plf == null) {
										sp.getEjectButton().doClick();
										task.run();
									}
									else {
										sp.loadSoundFileAndRun(plf, false, new Runnable[] { task });
									}
								}
							}

							// Restores the preset chosen before presets X was forced, then forgets
							// it so the next failure remembers again.
							if (fadingButton != null) {
								// reactivate the Fading button
								fadingButton.setSelected(true);
								fadingButton = null;
							}
						}
					};
					// A value strictly between minimum and maximum means the fade ended early.
					// With a 0 to 100 range, 40 skips the task and 100 runs it, so the old player
					// keeps playing when stopped midway.
					if (v > crossFader.getMinimum() && v < crossFader.getMaximum()) {
						logger.info("User hat waehrend des AutoDJ-Fadings eingegriffen und den Crossfader gestoppt. Jetzt also keinen neuen Titel laden.");
						// End of FadeIn and Crossfader is in middle, that means
						// user has stopped.
					}
					else {
						task.run();
					}
				}

				@Override
				public void begin() {
					super.begin();
				}

			};

			// The crossfade starts immediately, while the start timer may still be waiting, so
			// with a pause the fade proceeds before nextSP starts.
			MixerPanel.getInstance().getCrossFaderControl().fadeTo(true, nextSP, endCallback);
		}


	}
	
	/**
	 * Index 1 of PlaySequence is the file after the current one, or null when the sequence ends.
	 */
	public PlayListFile getNextPlayListFile() {
		return PlaySequence.getInstance().getFileAt(1);
	}

	/**
	 * In each path selectAndStartPlayer is called, and setState(STATE_RUNNING) follows straight
	 * after the selection call.
	 */
	public void prepareAutoDJ() {
		state = STATE_STARTING;
		
		ArrayList<SoundPlayerPanel> freeplayersList = DualSoundPlayer.getInstance().getFreePlayers();

		if (freeplayersList != null && freeplayersList.size() > 0) {
			SwingWorker<SoundPlayerPanel, Void> bgWorker = null;
			for (final SoundPlayerPanel sp : freeplayersList) {
				if (preferences.isWaitlistMode()) {
				}
			}
			if (bgWorker != null) {
				bgWorker.addPropertyChangeListener(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						if (evt.getPropertyName().equals("task_done")) {

							selectAndStartPlayer();

						}

					}
				});
			}
			else {
				selectAndStartPlayer();
			}
		}
		else {
			selectAndStartPlayer();
		}
		
		setState(STATE_RUNNING);
	}

	/**
	 * The just-start flag is set before any player is chosen; it is cleared at fade end or at once
	 * when the crossfader does not move.
	 */
	private void selectAndStartPlayer() {
		preferences.setAUTO_DJ_JustStart(true);

		// Select the player with highest priority
		SoundPlayerPanel soundPlayerPanel = null;

		WaitListTable waitlist = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable();
		SoundPlayerPanel sp1 = DualSoundPlayer.getInstance().getSoundPlayer1();
		SoundPlayerPanel sp2 = DualSoundPlayer.getInstance().getSoundPlayer2();

		ArrayList<PlayListFile> playingSoundfiles = DualSoundPlayer.getInstance().getPlayingFiles();
		if (playingSoundfiles.size() == 0) {
			if (preferences.isWaitlistMode()) {
				// Lower waitlist rows win, and -1 means the file is not listed. For example, rowA
				// 3 and rowB 1 pick sp2. A tie or two missing files falls back to the first player
				// with a loaded file.
				int rowA = waitlist.getRow(sp1.getLoadedSoundFile());
				int rowB = waitlist.getRow(sp2.getLoadedSoundFile());
				if(rowA < rowB && rowA != -1){
					soundPlayerPanel = sp1;					
				}else if(rowB < rowA && rowB != -1){
					soundPlayerPanel = sp2;
				}else {
					// Beide Lieder sind gleich auf der Waitlist, oder keines von beiden
					if(sp1.getLoadedSoundFile() != null) soundPlayerPanel = sp1;
					else if(sp2.getLoadedSoundFile() != null) soundPlayerPanel = sp2;
				}

			}
			else {
				if(sp1.getLoadedSoundFile() != null) soundPlayerPanel = sp1;
				else if(sp2.getLoadedSoundFile() != null) soundPlayerPanel = sp2;
			}
		}
		else if (playingSoundfiles.size() == 1) {
			// a song is already playing
			soundPlayerPanel = DualSoundPlayer.getInstance().getPlayerForFile(playingSoundfiles.get(0));
			// In waitlist DJ mode, the playing file is moved to row 0 so the waitlist order starts
			// with it.
			if (preferences.isWaitlistMode() && preferences.isPlayOrder_DJ_Mode()) {
				int ix = waitlist.getRow(soundPlayerPanel.getLoadedSoundFile());
				if (ix != 0) {
					waitlist.moveFile(soundPlayerPanel.getLoadedSoundFile(), 0);
				}
			}

		}
		else {
			// both songs are already playing
			PlaySequence.getInstance().assignPlayersByBalance();
			// Players are first assigned by balance; the first player is used if it has a file,
			// otherwise the second player.
			if (PlaySequence.getInstance().getFirstPlayer().getLoadedSoundFile() != null) {
				soundPlayerPanel = PlaySequence.getInstance().getFirstPlayer();
				if (preferences.isWaitlistMode() && preferences.isPlayOrder_DJ_Mode()) {
					int ix = waitlist.getRow(soundPlayerPanel.getLoadedSoundFile());
					if (ix != 0) {
						waitlist.moveFile(soundPlayerPanel.getLoadedSoundFile(), 0);
					}
				}
			}
			else {
				soundPlayerPanel = PlaySequence.getInstance().getSecondPlayer();
			}

		}

		// In DJ play-order mode, either the waitlist learns the active player or both playlist
		// tables are prepared.
		if (preferences.isPlayOrder_DJ_Mode()) {
			if (preferences.isWaitlistMode()) {
				waitlist.setActivePlayerPanel(soundPlayerPanel);
			}
			else {
				sp1.getPlayListPanel().getPlayListTable().prepareDJMode();
				sp2.getPlayListPanel().getPlayListTable().prepareDJMode();
			}
		}

		// When no player could be chosen, nothing plays and no fade starts, but PlaySequence still
		// receives null as first player.
		if (soundPlayerPanel != null) {
			TimingTarget endCallback = new TimingTargetAdapter() {
				@Override
				public void end() {
					preferences.setAUTO_DJ_JustStart(false);
				}
			};

			// A player is started only when nothing is playing, so an already running track is not
			// interrupted.
			if (DualSoundPlayer.getInstance().getPlayingFiles().size() == 0) {
				// Start player
				soundPlayerPanel.play(true);
			}

			if (preferences.mixer_isMoveCrossfaderOnAutoMixStartStop()) {
				MixerPanel.getInstance().getCrossFaderControl().fadeTo(true, soundPlayerPanel, endCallback);
			}
			else {
				preferences.setAUTO_DJ_JustStart(false);
			}

		}

		PlaySequence.getInstance().setFirstPlayer(soundPlayerPanel);
	}

	/**
	 * Ends AutoDJ with fading allowed, so the crossfader moves smoothly when that preference is
	 * on.
	 */
	public void stopAutoDJNow(SoundPlayerPanel nextSoundPlayer) {
		stopAutoDJ(nextSoundPlayer, false);

	}

}
