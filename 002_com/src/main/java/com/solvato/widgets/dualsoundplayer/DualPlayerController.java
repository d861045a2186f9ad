package com.solvato.widgets.dualsoundplayer;

import com.solvato.preferences.AppPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.TrackEntry;
import com.solvato.widgets.mixer.MixerPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Steuert den automatischen Crossfade zwischen den beiden
 * SoundPlayer-Panels.
 */
public final class DualPlayerController {
    
	// Instanz des Controllers
	private static DualPlayerController instance;
	
	// logging
	private Logger logger;
	
	// settings
	private AppPreferences settings;
	
	// timer to switch the players
	private Timer fadeTimer;

	// player
	SoundPlayerPanel currentPlayer = null;
	SoundPlayerPanel nextPlayer = null;


	/*
	 * Singleton
	 */
	private DualPlayerController() {
		
		logger = Logger.getLogger(getClass().getName());
		settings = AppPreferences.getInstance();

		// init timer for the crossfade
		if(fadeTimer == null) {
			initTimer();
		}
	}
	
	/**
	 * The first call creates the controller and its fade timer.
	 */
	public static DualPlayerController getInstance() {
		if(instance == null) {
			instance = new DualPlayerController();
		}
		return instance;
	}
	

	/**
	 * Erzeuge einen Timer der die zu prüfende Zeit im Track nach bestimmten Ereignissen überprüft und
	 * somit die Crossfades auslöst.
	 */
	private void initTimer() {
		
		// Timer to calcuate the remaining time...
		fadeTimer = new Timer(500, new ActionListener() {
			// Runs every 500 ms. Once the remaining time (duration minus position) drops below the
			// fading start time, the timer stops itself and a crossfade to the other player
			// begins; the fade restarts the timer when it finishes. E.g. duration 200000, position
			// 195000, start time 10000: 5000 < 10000, so the fade starts. currentPlayer must be
			// set first, which startAutoFade does.
			public void actionPerformed(ActionEvent e) {

				// Wenn im Player eine bestimmte Zeit
				// vor Ablauf des Tracks erreicht wird,
				// dann starte den automatischen Crossfade!
				if(currentPlayer.getPlayerModel().getDuration() - currentPlayer.getPlayerModel().getPosition() < settings.getFadingStartTime()) {
					// stop auto fader check timer
					stopAutoFade();
					// run fade action
					updateNextPlayer();
					performCrossfade(true, true);
				}																	
			}
		});
		// Initial delay 0 makes the first check run as soon as the timer starts, not 500 ms later.
		fadeTimer.setInitialDelay(0);
		fadeTimer.setRepeats(true);
	}

	
	/**
	 * Wechselt zum nächsten Titel und startet den Auto-Fade-Timer
	 * danach neu, falls er lief.
	 */
	public final void crossfadeSwitch() {

		// The timer state is read before stopping it, so the fade restarts the timer only if it
		// was running.
		boolean start = fadeTimer.isRunning();
		// stop the timer
		stopAutoFade();		

		// update players
		currentPlayer = DualSoundPlayer.getInstance().getActivePlayer();
		updateNextPlayer();
		performCrossfade(start, true);
	}
	
	/**
	 * Same as crossfadeSwitch, but the old player loads its previous track instead of its next
	 * one.
	 */
	public final void switchPlayers() {
		boolean start = fadeTimer.isRunning();
		// stop the timer
		stopAutoFade();		

		// update players
		currentPlayer = DualSoundPlayer.getInstance().getActivePlayer();
		updateNextPlayer();
		performCrossfade(start, false);
	}
	
	
	public SoundPlayerPanel getCurrentPlayer() {
		if(currentPlayer==null) {
			currentPlayer = DualSoundPlayer.getInstance().getActivePlayer();
		}
		return currentPlayer;
	}
	
	/**
	 * Also stores the result in nextPlayer, which performCrossfade uses.
	 */
	public SoundPlayerPanel getOtherPlayer() {
		
		// das aktive Player Panel holen
		SoundPlayerPanel activePlayer = DualSoundPlayer.getInstance().getActivePlayer();
		// das andere Player Panel ermitteln
		if(activePlayer == DualSoundPlayer.getInstance().getPlayer1()) {
			nextPlayer = DualSoundPlayer.getInstance().getPlayer2();
		} else {
			nextPlayer = DualSoundPlayer.getInstance().getPlayer1();
		}
		return nextPlayer;
	}
	
	
	/**
	 * Ermittelt das Playerpanel das nach dem Crossfade aktiv werden muss.
	 */
	private void updateNextPlayer() {
			
		// das andere Player Panel ermitteln
		nextPlayer = getOtherPlayer();		
	}
	
	/**
	 * The next player starts and event type 1 is fired first. In the background, the fade waits
	 * for the mixer's fade worker and only then stops the old player and loads its next or
	 * previous track. If play is true, the timer restarts in done().
	 */
	private void performCrossfade(final boolean play, final boolean forward) {
		
		// den nächsten Player starten
		nextPlayer.buttonPlay.doClick();
		
		// fire event, so other listeners know.
		DualSoundPlayer.getInstance().fireEvent(new PlayerEvent(nextPlayer, 1));
		
		// the running fade of the mixer
		final SwingWorker mixerTask = MixerPanel.getInstance().getSidePanel().getFadeWorker();
		// run the fading in it's own thread		
		SwingWorker fader = new SwingWorker() {

			@Override
			protected Object doInBackground() throws Exception {
				
				
				// wait for the fading worker to ready (if DONE)
				try {
					// Blocks until the mixer fade ends. An interrupted or failed fade is only
					// logged, and the switch goes on.
					mixerTask.get();
				} catch(InterruptedException | ExecutionException e) {
					logger.log(Level.WARNING, "", e);
				}
				
				// stoppe den aktuellen Player
				currentPlayer.getStopButton().doClick();
				
				TrackEntry currentTrack;
				// lösche die vorhergehende Datei (Song) aus der Playlist
				if(settings.isRemovePlayedFiles() && (currentTrack=currentPlayer.getLoadedTrack()) !=null) {
						currentPlayer.getPlaylist().getTrackList().removeTrack(currentTrack);
				}

				// load next or previous track
				settings.setPlayerInterruptConfirmation(false);
				if(forward) {
					currentPlayer.loadNextTrack();
				} else {
					currentPlayer.loadPreviousTrack();
				}
				settings.setPlayerInterruptConfirmation(true);
				
				return "Fading";
			}
			
			@Override
			protected void done() {
				if(play) {					
					// restart the fading-timer when it's done
					startAutoFade();
				}
			}					
			
		};
		
		// start the fading process immediately
		fader.execute();
	}
	
	public void startAutoFade() {
		// Re-reads the active side from the crossfader on every start, so after a switch
		// currentPlayer is the side the fader now points to.
		currentPlayer = DualSoundPlayer.getInstance().getActivePlayer();
		// (re-)start the timer
		fadeTimer.start();
		MixerPanel.getInstance().setMixerEnabled(true);
	}
	
	public void stopAutoFade() {		
		// Stopping the auto fade disables the mixer; startAutoFade enables it again.
		fadeTimer.stop();
		MixerPanel.getInstance().setMixerEnabled(false);
	}

}
