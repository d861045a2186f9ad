/*
 * Handles a deck's play control. A normal action goes through handleClick, which resets, pauses,
 * resumes or starts playback depending on the model's state and then sets the LEDs. A right-button
 * release instead ramps the player speed up or down on a background thread. Both ramps share the
 * fading flag and click the deck's play button themselves: a fade-in clicks it at the start, a
 * fade-out at the end.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

/**
 * In fact the PLAY button.
 */
public final class PlayButton extends AbstractSoundButton {
	private Thread fadeInThread;
	private Thread fadeOutThread;
	/**
	 * Set while a ramp thread runs; both start methods skip starting a new ramp while it is true.
	 */
	private boolean fading = false;

	private PlayLedButton transport;
	private CueLed cueLed;

	public PlayButton(SoundPlayerPanel mp) {

		super(mp, "soundplayer,b_play", "play");

		if (mp != null) {

			// These LEDs are created before this button in SoundPlayerPanel.initControls, so they
			// exist here; with a null panel both stay null.
			transport = mp.getTransport();
			cueLed = mp.getCueLed();

		}

		addMouseListener(new MouseAdapter() {

			@Override
			public final void mouseReleased(MouseEvent evt) {

				// On a right-click release, an unloaded deck fades in and a loaded one fades out.
				if (SwingUtilities.isRightMouseButton(evt)) {

					if (getSoundPlayer().isLoaded() == false)
						startFadeIn();

					else
						fadeOut();

				}

			}

		});

		configure("soundplayer,togglebutton", "play");

	}

	/**
	 * Fade in, means fade up the tempo to default speed.
	 */
	public final void startFadeIn() {

		if (fading != true) {

			fading = true;

			fadeInThread = new Thread(new Runnable() {

				public final void run() {

					fading = true;

					double tempo = deck.getPlayerModel().getTempo();
					int i = 0;
					long millis = System.currentTimeMillis();
					float last = 0;
					float value = 0;

					final float limit = 2500.0f;
					last = limit;

					long speed = (long) tempo;
					deck.buttonPlay.doClick();

					while (System.currentTimeMillis() - millis <= limit && i + 1 <= tempo) {

						i++;

						// The sleeps between steps follow a square-root curve that adds up to
						// about limit ms. With tempo 100 the first step waits 2500 -
						// sqrt(99*2500*2500/100) = 12 ms and the last waits 250 ms, so speed
						// climbs fast and then settles. The loop never runs when tempo is below 1,
						// so speed is never zero here.
						value = (float) (tempo - i) * square(limit) / speed;
						value = squareRoot(value);
						deck.getPlayerModel().setSpeed((double) i);

						long diff = (long) (last - value);

						try {

							Thread.sleep(diff);

						}

						catch (InterruptedException e1) {

							logger.log(Level.WARNING, "", e1);

						}

						last = value;

					}

					// re-adjust
					deck.getPlayerModel().setSpeed((double) (int) tempo);
					fading = false;

				}

			});

			fadeInThread.start();

		}

	}

	/**
	 * Fade out, means decreasing the tempo until stop.
	 */
	public final void fadeOut() {

		startFadeOut(false);

	}

	public final void startFadeOut(boolean sync) {

		if (fading != true && deck.isLoaded()) {

			fadeOutThread = new Thread(new Runnable() {

				public final void run() {

					fading = true;
					double tempo = deck.getPlayerModel().getTempo();
					int i = 0;
					long millis = System.currentTimeMillis();
					float last = 0;
					float value = 0;
					final float limit = 2000.0f;
					last = limit;

					long speed = (long) tempo;
					// Uses the same curve as the fade-in, over 2000 ms, but the speed counts down
					// from the tempo toward zero.
					while (fading && System.currentTimeMillis() - millis <= limit && i + 1 <= tempo) {

						i++;
						value = (float) (tempo - i) * square(limit) / speed;
						value = squareRoot(value);

						deck.getPlayerModel().setSpeed((double) (((int) tempo) - i));
						long diff = (long) (last - value);

						try {

							Thread.sleep(diff);

						}

						catch (InterruptedException e1) {

							logger.log(Level.WARNING, "", e1);

						}

						last = value;

					}

					// The play button is clicked only after the ramp ends. Then rateModel's speed
					// goes back to the tempo read at the start.
					deck.buttonPlay.doClick();
					rateModel.setSpeed(tempo);

					fading = false;

				}

			});

			fadeOutThread.start();

			// With sync the caller blocks until the ramp thread has finished; stopPlayback relies
			// on this before it seeks to the cue.
			if (sync)
				try {

					fadeOutThread.join();

				}

				catch (InterruptedException e) {

					logger.log(Level.WARNING, "", e);

				}

		}

	}

	private static float squareRoot(float f) {

		return (float) Math.sqrt((double) f);

	}

	private static float square(float d) {

		return d * d;

	}

	public final SoundPlayerPanel getSoundPlayer() {

		return deck;

	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		handleClick();

	}

	/**
	 * States are tested in the order open, loaded, ready. The first two return early, and the
	 * loaded case shows the transport LED as paused instead of calling updateButtons.
	 */
	private void handleClick() {

		if (rateModel.isOpen()) {

			rateModel.reset();
			updateButtons();
			return;

		}

		else if (rateModel.isLoaded()) {

			rateModel.setPitchLock(true);
			pausePlayback();
			return;

		}

		else if (rateModel.isReady())
			deck.setPaused(false);

		else
			deck.playFromStart();

		updateButtons();

	}

	/**
	 * Shows the transport LED as paused.
	 */
	public final void pausePlayback() {

		transport.showDisabledOn();

	}

	/**
	 * Updating the buttons.
	 */
	private void updateButtons() {

		transport.showEnabledOn();
		cueLed.turnOff();

	}

}
