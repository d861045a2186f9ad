/*
 * Lowers both mixer sliders while the recorder's input is loud. A Swing timer reads the first
 * value of the recorder buffer every fadeDelay milliseconds. Above the threshold it sets both
 * sliders to the reduced level and waits restoreDelay before checking again; otherwise it restores
 * the values saved when fading started. Settings are reloaded whenever a preference key containing
 * "tov" changes.
 */
package com.solvato.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.Timer;

public final class VolumeFader extends FaderBase implements PreferenceChangeListener {

	private Timer fadeTimer;
	public final RecorderBase getPlayer() {
		return player;
	}
	
	
	public VolumeFader(RecorderBase player) {
		super(player);
		initialize();
	}

	private void initialize() {
		// The recorder is started before loadPreferences pushes gain and offset into it.
		this.player.start();

		loadPreferences();
	}

	private void loadPreferences() {
		this.targetLevel = this.preferences.getTovThreshold();
		
		this.fadeLevel = this.preferences.getTovReducedVolume();
		
		this.restoreDelay = this.preferences.getTovReleaseDelay();
		
		this.fadeStep = this.preferences.getTovOutputVolume();
		
		// the recording port setting is read but not applied
		this.preferences.getTovRecordingPort();

		
		// choose recording gain
		int gain = this.preferences.getTovRecordingDevice();
		this.player.setGain(gain);
		
		// choose player offset
		int offset = this.preferences.getTovOutputDevice();
		this.player.setOffset(offset);
	}

	public void preferenceChange(PreferenceChangeEvent pce) {
		String key = pce.getKey();
		
		if (key.contains("tov")) {
			log.info(pce.getKey() + " -> " + pce.getNewValue());
			
			loadPreferences();
		}
	}

	
	// stop fading by reset the timer and set player and model
	public final void stopFade(){
		// Requires an earlier startFade, which creates the timer and fetches the sliders; the
		// sliders go back to the values that call saved.
		fadeTimer.stop();

		this.player.reset();

		this.volumeSlider.setValue(this.savedVolume);

		this.crossfadeSlider.setValue(this.savedCrossfade);
	}

	
	public final void startFade() {
		// create timer if not exists
		if (this.fadeTimer == null) {
			this.ensureSliders();

			this.fadeTimer = new Timer(this.fadeDelay, new ActionListener() {
				public final void actionPerformed(ActionEvent e) {
					float value = player.getBuffer().get(0);

					// The threshold is scaled by 100 before comparing: with targetLevel 0.4, any
					// sample above 40 triggers the lowered level.
					if(value > (targetLevel * 100)) {
						volumeSlider.setValue(fadeLevel * 100);
						crossfadeSlider.setValue(fadeLevel * 100);

						// Holding the reduced level for restoreDelay means a short drop in input
						// does not restore the volume on the next tick.
						fadeTimer.setDelay(restoreDelay);
						return;
					}

					// no else needed because of return

					fadeTimer.setDelay(fadeDelay);
					
					volumeSlider.setValue(savedVolume);
					crossfadeSlider.setValue(savedCrossfade);
				}
			});
		}

		this.savedVolume = this.volumeSlider.getValueDouble();
		this.savedCrossfade = this.crossfadeSlider.getValueDouble();

		player.setEnabled(true);

		// The buffer size is fadeStep times 100, so a fadeStep of 5 gives 500.
		int io = this.fadeStep * 100;
		this.player.setBufferSize(io);

		fadeTimer.start();
	}
}
