/*
 * Loads the next playlist track in the background. Once the worker reports DONE, playback restarts
 * from the start if the load succeeded and a track was loaded before the click.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import org.jdesktop.swingworker.SwingWorker;
import org.jdesktop.swingworker.SwingWorker.StateValue;

/**
 * Loads the next song, if there is any in the playlist, and keeps playing if
 * a song was loaded before.
 */
public final class TrackForwardButton extends AbstractSoundButton {

	public TrackForwardButton(SoundPlayerPanel mp) {

		super(mp, "soundplayer,b_track_forward", "trackForward");
		configure("soundplayer,button", "tf");

	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		// The loaded state is read before the load begins, because the load itself can change it.
		final boolean loaded = deck.isLoaded();
		final SwingWorker worker = deck.loadNextTrack();

		worker.addPropertyChangeListener(new PropertyChangeListener() {

			public final void propertyChange(PropertyChangeEvent evt) {

				if ("state".equals(evt.getPropertyName())) {

					Object o = evt.getNewValue();

					// SwingWorker fires state changes on the event thread. After DONE, get()
					// returns the Boolean from doInBackground without blocking.
					if (o.equals(StateValue.DONE)) {

						try {

							Boolean b = (Boolean) worker.get();

							if (b && loaded)
								deck.playFromStart();

						}

						catch (InterruptedException e) {

							logger.log(Level.WARNING, "", e);

						}

						catch (ExecutionException e) {

							logger.log(Level.WARNING, "", e);

						}

					}

				}

			}

		});

	}

}
