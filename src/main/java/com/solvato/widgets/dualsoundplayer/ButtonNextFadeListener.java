/*
 * Runs when a fade animation on the mixer's crossfader ends, and decides what the faded player
 * does next. A crossfader left strictly between its minimum and maximum means the user stopped the
 * fade, so nothing happens. Otherwise the player is stopped and, unless its cue button is
 * selected, the next track is picked according to the system preferences. Finally the fading-mode
 * button stored on ButtonNext is selected again and cleared.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CrossFader;

import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * Wird am Ende einer Fade-Animation ausgefuehrt.
 */
class ButtonNextFadeListener extends TimingTargetAdapter {
	final SoundPlayerPanel soundPlayer;
	/**
	 * When false, the player is only stopped and no new track is loaded.
	 */
	final boolean loadNext;
	
	final ButtonNext buttonNext;
	
	ButtonNextFadeListener(ButtonNext buttonNext, SoundPlayerPanel player, boolean loadNext) {
		this.soundPlayer = player;
		this.loadNext = loadNext;
		
		this.buttonNext = buttonNext;
	}
	
	public void end() {
		final MixerPanel mixerPanel = MixerPanel.getInstance();
		ChannelMixerMid cMixer = mixerPanel.channelMixerMid;
		final CrossFader cFader = cMixer.crossfader;
		//Pr|fen ob User wQhrend Animation dazwischgefunkt hat
		double value = cFader.getValue();
		
		Runnable endOfFadeTask = new Runnable() {
			public void run() {
				// Both values are read before stopPlayback runs, and the cue state decides below
				// whether loading is skipped.
				final PlayListFile currentFile = soundPlayer.loadedSoundFile;
				boolean playerIsStopped = soundPlayer.buttonCue.isSelected();
				if (soundPlayer.player.isPlaying())
					soundPlayer.stopPlayback(true);

				// Nur laden, wenn nicht die Cue-Taste gedrueckt ist
				if (loadNext && !playerIsStopped) {

					if (SystemPreferences.getInstance().isRemovePlayedFiles()) {
						// Aktuellen Track l|schen
						soundPlayer.unloadPlayer();
						soundPlayer.removeTrack(currentFile, true);
					} else if (SystemPreferences.getInstance().isWaitlistMode()) {

						// Titel von Playlist nehmen falls vorhanden
						PlayListFile newFile = PlaySequence.getInstance().getFileAt(2);

						// If the play sequence has no file at index 2, this falls back to the
						// forward button, as when waitlist mode is off.
						if (newFile == null)
							soundPlayer.buttonTrackForward.doClick();
						else
							soundPlayer.loadFile(newFile, true);

					} else
						soundPlayer.buttonTrackForward.doClick();
				}

				// Welches Fade-Button wurde gedr¸ckt?
				if (buttonNext.currentFadingModeButton != null) {
					buttonNext.currentFadingModeButton.setSelected(true);
					// Cleared so that a later fade does not select the same button again.
					buttonNext.currentFadingModeButton = null;
				}
				
			}
		};
		
		//Pr|fen ob User wQhrend Animation dazwischgefunkt hat
		if (value > cFader.getMinimum() && value < cFader.getMaximum()) {
			buttonNext.logger.info("User hat waehrend des Fadings eingegriffen und den Crossfader gestoppt." +
					" Jetzt also keinen neuen Titel laden.");
			// Returns without running endOfFadeTask, so playback is not stopped.
			return;
		} else {
			// Reached when the value is at the minimum or maximum, meaning the fade ran to one
			// end.
			endOfFadeTask.run();
		}
	}
	
}
