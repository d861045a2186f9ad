/*
 * Lowers up to four faders automatically while the first input level of the player is above a
 * scaled threshold, and raises them back to their saved volumes once it falls below. Settings are
 * read when the object is built and again on each preference change; they set the threshold and
 * delays and push the input and output soundcards into the player. activate() saves the current
 * fader values and, if auto mode is on at that moment, creates one repeating Swing timer that
 * checks the level on each tick. deactivate() stops that timer and puts every fader back to its
 * saved value, and updateTimer() keeps the timer running only while active and in auto mode.
 */
package com.solvato.model;

import com.solvato.model.pn.PlayerFmod4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.Timer;

public final class TovAutoDucker extends TovControl implements PreferenceChangeListener {
	/**
	 * 
	 * @return Player
	 */
	@Override
	public final PlayerFmod4 getPlayer() {
		return this.player;
	}

	// Timer zum Prüfen des Lautstärkepegels des Eingangs und wenn nötig
	// einleiten der Dämpfung.
	Timer dampingTimer;

	// Referenzpegel, mit dem der Threshold skaliert wird.
	private double referenceLevel = 13125.0;

	// Threshold (lineare Werte)
	double thresholdLevel;

	private int checkIntervalMs = 200;

	private long lastUpdateTime = -1L;

	/**
	 * Set true only at the end of activate() and false in deactivate(); updateTimer() reads it so
	 * that a preference change while inactive never starts the timer.
	 */
	private boolean active = false;

	/**
	 * Konstruktor
	 * 
	 * @param player
	 */
	public TovAutoDucker(final PlayerFmod4 player) {
		super(player);

		// At construction the timer does not exist yet, so the updateTimer() call at the end of
		// applySettings() does nothing here.
		applySettings();

	}

	/**
	 * Alle relevanten Einstellungen übernehmen.
	 */
	private void applySettings() {
		// threshold keeps the raw percentage, while thresholdLevel is scaled by referenceLevel and
		// is what the timer compares with the level, e.g. a setting of 40 gives 13125 * 40 / 100 =
		// 5250.
		this.threshold = this.settings.getTOVParamThreshold();

		// Mit ReferenceLevel skalieren!
		this.thresholdLevel = this.referenceLevel * this.settings.getTOVParamThreshold() / 100d;

		this.reducedValue = this.settings.getTOVParamReducedValue();

		this.releaseDelay = this.settings.getTOVParamReleaseDelay();

		this.outputVolume = this.settings.getTOVParamOutputVolume();

		this.checkIntervalMs = 150;

		// Neuer MainSoundecard_In Wert in die Playerinstanz übernehmen -
		// betrifft TOV!
		if (this.player != null) {
			// The recording device is taken from index 0 of the main soundcard input setting; the
			// output device below comes from index 0 of the output setting.
			this.player.setRecordingDevice(this.settings.getInputMainSoundcard_in(0));
		}
		// Neuer MainSoundecard_Out Wert in die Playerinstanz übernehmen -
		// betrifft TOV!
		final int tOV_MainSoundcardOut = this.settings.getInputMainSoundcard_out(0);
		player.setMainSoundcard(tOV_MainSoundcardOut);

		if (this.player != null) {
			AppModel.getInstance().updatePlayer(this.player, false);
		}

		// Timer state ändern!
		this.updateTimer();
	}

	@Override
	public final void preferenceChange(final PreferenceChangeEvent evt) {
		// Reapplies every setting, including the timer state, so turning auto mode off stops a
		// running timer at once.
		this.applySettings();
	}

	@Override
	public final void deactivate() {
		// The timer is stopped before the faders are restored, so no later tick can start a new
		// fade over the restored volumes.
		if (this.dampingTimer != null) {
			this.dampingTimer.stop();
		}
		this.active = false;
		this.onDeactivate();
		if (this.fader1 != null) {
			this.fader1.setValue(this.savedVolume1);
		}
		if (this.fader2 != null) {
			this.fader2.setValue(this.savedVolume2);
		}
		if (this.fader3 != null) {
			this.fader3.setValue(this.savedVolume3);
		}
		if (this.fader4 != null) {
			this.fader4.setValue(this.savedVolume4);
		}
	}

	@Override
	public final void activate() {
		this.updateFaders();
		// A volume is saved only when its fader is not mid-fade, so a value caught partway through
		// a damping or restore is not taken as the level to return to.
		if ((this.fader1 != null) && (!this.fader1.fadeAnimation.isRunning())) {
			this.savedVolume1 = this.fader1.getValueDouble();
		}
		if ((this.fader2 != null) && (!this.fader2.fadeAnimation.isRunning())) {
			this.savedVolume2 = this.fader2.getValueDouble();
		}
		if ((this.fader3 != null) && (!this.fader3.fadeAnimation.isRunning())) {
			this.savedVolume3 = this.fader3.getValueDouble();
		}
		if ((this.fader4 != null) && (!this.fader4.fadeAnimation.isRunning())) {
			this.savedVolume4 = this.fader4.getValueDouble();
		}

		// ----------TOV Prüfen / DampingTimer vorbereiten ----------
		if ((this.dampingTimer == null) && (this.settings.isTOVAutoMode())) {
			// Timer für eingang anlegen, welcher in der Lage ist die Dämpfung
			// nach Pegel und Timing vorzunehmen.
			this.updateFaders();
			// The timer is created only once, and only if auto mode is on at activation; if auto
			// mode is switched on later, updateTimer() has no timer to start until a later
			// activate() creates it.
			this.dampingTimer = new Timer(this.checkDelay, new ActionListener() {
				@Override
				public final void actionPerformed(final ActionEvent evt) {
					// Pegel des ersten Kanals
					final float pegel = player.getLevels().get(0);
					// Dämpfung einleiten:
					final double dbPercentage = reducedValue * 100;
					// While the level is above thresholdLevel, each fader is faded from its
					// current value toward dbPercentage (a reducedValue of 0.5 gives 50), and the
					// next check waits releaseDelay, so restoring can start no sooner than
					// releaseDelay after the last loud sample.
					if (pegel > thresholdLevel) {
						// Dämpfen
						if (fader1 != null) {
							fadeFader1(false, fader1.getValueDouble(), dbPercentage);
						}
						if (fader2 != null) {
							fadeFader2(false, fader2.getValueDouble(), dbPercentage);
						}
						if (fader3 != null) {
							fadeFader3(false, fader3.getValueDouble(), dbPercentage);
						}
						if (fader4 != null) {
							fadeFader4(false, fader4.getValueDouble(), dbPercentage);
						}
						// Reset Timer
						dampingTimer.setDelay(releaseDelay);

					} else {
						// Zurückregeln
						if ((fader1) != null && fader1.getValueDouble() < savedVolume1) {
							// Only faders that are still below their saved volume are faded back,
							// from the saved volume and the current value; the next check then
							// returns to the shorter checkDelay.
							fadeFader1(true, savedVolume1, fader1.getValueDouble());
						}
						if ((fader2 != null) && (fader2.getValueDouble() < savedVolume2)) {
							fadeFader2(true, savedVolume2, fader2.getValueDouble());
						}
						if ((fader3 != null) && (fader3.getValueDouble() < savedVolume3)) {
							fadeFader3(true, savedVolume3, fader3.getValueDouble());
						}
						if ((fader4 != null) && (fader4.getValueDouble() < savedVolume4)) {
							fadeFader4(true, savedVolume4, fader4.getValueDouble());
						}
						dampingTimer.setDelay(checkDelay);
					}
				}
			});
			// A zero initial delay makes the first check run as soon as the timer starts, and
			// turning coalescing off keeps queued ticks from being merged into one.
			this.dampingTimer.setInitialDelay(0);
			this.dampingTimer.setRepeats(true);
			this.dampingTimer.setCoalesce(false);
		}
		// ---------- Ende TOV ----------

		this.onActivate();
		this.active = true;

		// Runs after active is set true so the timer starts here when auto mode is on.
		this.updateTimer();
	}

	/**
	 * Timer je nach TOV-Automodus starten oder stoppen.
	 */
	private void updateTimer() {
		// The timer is null when auto mode was off at activation, and then nothing is started or
		// stopped.
		if (this.dampingTimer != null) {
			if (this.active && this.settings.isTOVAutoMode()) {
				this.dampingTimer.start();
			} else {
				this.dampingTimer.stop();
			}
		}
	}
}
