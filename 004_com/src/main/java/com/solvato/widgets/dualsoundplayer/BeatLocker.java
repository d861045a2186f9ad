package com.solvato.widgets.dualsoundplayer;

import com.solvato.model.Player;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * GUI timer for syncing the next beat of the player, which is not running.
 */
public class BeatLocker implements ActionListener {
	
	/**
	 * With an initial delay of 0, beats are aligned at once and then every 2000 ms while the lock
	 * is on.
	 */
	private static final int TIMER_INTERVAL_MS = 2000;

	private static BeatLocker instance = null;
	
	private final Object lock = new Object();
	private ButtonAutoDJ autoDjButton;
	private ButtonMasterSync masterSyncButton;
	private Timer beatTimer;
	
	/**
	 * Returns the singleton instance.
	 * @return GUI timer for syncing the next beat
	 */
	public static synchronized BeatLocker getInstance() {
		if (instance == null) {
			instance = new BeatLocker();
		}
		return instance;
	}
	
	private BeatLocker() {
		// private Constructor
	}


	/**
	 * Lazy button retrieval.
	 * @return whether autoDJ is active
	 */
	private boolean isAutoDJSelected() {
		// Not cached while FadingPanel.instance is null; the lookup is retried on the next call
		// and reports false meanwhile.
		if (autoDjButton == null && FadingPanel.instance != null) {
			autoDjButton = FadingPanel.instance.getAutoDJButton();
		}
		return autoDjButton != null && autoDjButton.isSelected();
	}

	/**
	 * Refreshes the lock.
	 * No buttons are updated.
	 */
	public void refreshLock() {
		setBeatLock(false, false);
	}
	
	/**
	 * Locks and unlock the beat.
	 * @param enabled enable or disable synching.
	 * @param updateButtons update GUI buttons or not.
	 */
	public void setBeatLock(boolean enabled, boolean updateButtons) {
		// Creating and stopping the timer is serialized; a stopped timer is replaced by a new one
		// on the next enable.
		synchronized (lock) {
			if (enabled) {
				if (beatTimer == null || !beatTimer.isRunning()) {
					beatTimer = new Timer(TIMER_INTERVAL_MS, this);
					beatTimer.setInitialDelay(0);
					beatTimer.setRepeats(true);
					beatTimer.start();
				}
			} else {
				if (beatTimer != null) {
					beatTimer.stop();
				}
			}
		}
		
		// Buttons are updated outside the lock.
		if (updateButtons) {
			updateMasterSyncButton(enabled);
		}
	}
	
	/**
	 * Update the GUI Master button state. Do nothing when autoDJ is active.
	 * 
	 * @param selected state of the button
	 */
	private void updateMasterSyncButton(boolean selected) {
		if (isAutoDJSelected()) {
			return;
		}
		
		if (masterSyncButton == null && FadingPanel.instance != null) {
			masterSyncButton = FadingPanel.getInstance().getMasterSyncButton();
		}

		if (masterSyncButton != null && masterSyncButton.isSelected() != selected) {
			masterSyncButton.setSelected(selected, true);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent ev) {
		alignBeats();
	}
	
	private void alignBeats() {
		final DualSoundPlayer dualPanel = DualSoundPlayer.getInstance();
		Player p1 = dualPanel.getSoundPlayer1().getPlayer();
		Player p2 = dualPanel.getSoundPlayer2().getPlayer();
		
		// Both players must be synced, stopped, have a master tempo above 0 (NaN is rejected too)
		// and have a file loaded.
		if (!p1.isSynced() || p1.isPlaying() || !(p1.getMasterTempo() > 0.0)) {
			return;
		}
		
		if (!p2.isSynced() || p2.isPlaying() || !(p2.getMasterTempo() > 0.0)) {
			return;
		}
		
		final PlayListFile file1 = dualPanel.getSoundPlayer1().getLoadedSoundFile();
		final PlayListFile file2 = dualPanel.getSoundPlayer2().getLoadedSoundFile();

		if (file1 == null || file2 == null) {
			return;
		}

		
		
		// determine the player with the lower play time
		int playerToAlign = 1;
		
		// The player with the lower play time is clicked, e.g. 40 s against 95 s picks player 1;
		// equal times pick player 2.
		if (p1.getPlayTime() < p2.getPlayTime()) {
			playerToAlign = 1;
		} else {
			playerToAlign = 2;
		}
		
		dualPanel.getSoundPlayer(playerToAlign).getBeatSyncButton().doClick();
	}
}
