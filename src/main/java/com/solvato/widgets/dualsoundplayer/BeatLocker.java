package com.solvato.widgets.dualsoundplayer;

import com.solvato.model.Player_IF;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Synchronisiert die beiden Spuren, indem beim Timer-Ereignis der Sync-Knopf einer der beiden Spuren
 * ausgeloest wird.
 */
public class BeatLocker implements ActionListener {

	// Singleton
	private static BeatLocker instance = null;

	/**
	 * Guards only starting and stopping the timer; the button updates in releaseLock run outside
	 * it.
	 */
	private final Object lock = new Object();

	private ButtonMasterSync masterSyncButton = null;
	private ButtonAutoDJ autoDJButton = null;

	private Timer timer;

	/**
	 * Singleton
	 * 
	 * @return
	 */
	public static synchronized BeatLocker getInstance() {
		if (instance == null) {
			instance = new BeatLocker();
		}
		return instance;
	}

	private BeatLocker() {

	}

	/**
	 * Fetches the auto DJ button from the fading panel on first use and caches it. Returns false
	 * while that panel does not exist yet, and tries again on the next call.
	 */
	private boolean isAutoDJSelected() {
		if (autoDJButton == null) {
			if (FadingPanel.instance != null) {
				autoDJButton = FadingPanel.instance.getAutoDJButton();
			}
		}
		if (autoDJButton != null) {
			if (autoDJButton.isSelected()) {
				// Wird gerade auto dj benutzt, darf die Synchronisation nicht angewendet werden
				return true;
			}
		}
		return false;
	}

	/**
	 * Stoppt den Timer und deaktiviert auf Wunsch den Sync-Knopf.
	 * 
	 * @param enabled wird nicht ausgewertet
	 * @param updateButtons soll der Sync-Knopf deaktiviert werden
	 */
	public final void releaseLock(boolean enabled, boolean updateButtons) {
		synchronized (lock) {
			// The timer may be null; then there is nothing to stop.
			if (timer != null) {
				timer.stop();
			}
		}

		if (updateButtons) {
			setMasterSync(false);
		}

	}

	private void setMasterSync(boolean state) {
		if (isAutoDJSelected()) {
			// Wird gerade auto dj benutzt, darf die Synchronisation nicht be- oder entschalten werden
			return;
		}

		if (masterSyncButton == null) {
			if (FadingPanel.instance != null) {
				FadingPanel fadingPanel = FadingPanel.getInstance();
				masterSyncButton = fadingPanel.b_sync;
			}
		}

		// Acts only on a real change, so the sync preference is written only when the button's
		// state actually flips.
		if (masterSyncButton != null && (masterSyncButton.isSelected() != state)) {
			masterSyncButton.setSelected(state, true);
			SystemPreferences.getInstance().mixer_setSyncMode(state);
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DualSoundPlayer dualSoundPlayer = DualSoundPlayer.getInstance();
		Player_IF p1 = dualSoundPlayer.soundPlayerPanel1.player;
		Player_IF p2 = dualSoundPlayer.soundPlayerPanel2.player;

		// Nur wenn beide Player spielen, nicht suchen und einen virtuellen VT-Modus haben
		if (p1.isPlaying() && !p1.isFrameSearching() && p1.getVirtualVTMode() > 0) {
			if (p2.isPlaying() && !p2.isFrameSearching() && p2.getVirtualVTMode() > 0) {
				PlayListFile soundFile1 = dualSoundPlayer.soundPlayerPanel1.loadedSoundFile;
				PlayListFile soundFile2 = dualSoundPlayer.soundPlayerPanel2.loadedSoundFile;

				// If either panel has no file loaded, no sync happens for this tick.
				if (soundFile1 == null || soundFile2 == null) {
					return;
				}

				// Der Player mit der kuerzeren Spieldauer wird synchronisiert
				int decisionTrack = 0;
				// If both durations are equal, track 2 is chosen.
				if (p1.getPlayDuration() < p2.getPlayDuration()) {
					decisionTrack = 1;
				} else {
					decisionTrack = 2;
				}

				SoundPlayerPanel trackerChannel = null;
				if (decisionTrack == 1) {
					trackerChannel = dualSoundPlayer.soundPlayerPanel1;
				} else {
					trackerChannel = dualSoundPlayer.soundPlayerPanel2;
				}

				// Clicks the chosen track's own sync button, as if the user had pressed it.
				trackerChannel.buttonSync.doClick();
			}
		}
	}
}
