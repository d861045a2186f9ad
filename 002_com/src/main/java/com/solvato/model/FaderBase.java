package com.solvato.model;

import com.solvato.preferences.AppPreferences;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.VolumeSlider;

import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;

/**
 * A Fader lowers the deck volumes depending on the input of a recorder
 */
public abstract class FaderBase implements PreferenceChangeListener {

	/**
	 * Despite its name, this holds the recorder whose input drives the fade.
	 */
	protected RecorderBase player;
	protected VolumeSlider volumeSlider;
	protected VolumeSlider crossfadeSlider;
	protected double savedVolume;
	protected double savedCrossfade;
	protected AppPreferences preferences;
	protected int fadeDelay = 30;
	
	protected double targetLevel;
	protected double fadeLevel;
	protected int fadeStep;
	protected int restoreDelay;
	protected Logger log = Logger.getLogger(this.getClass().getName());
	

	/**
	 * Registers with AppPreferences on construction, so every fader receives preferenceChange
	 * calls from then on.
	 */
	protected FaderBase() {
		this.preferences = AppPreferences.getInstance();
		this.preferences.addChangeListener(this);
	}

	/**
	 * Create a new fader that gets input from the given recorder
	 */
	protected FaderBase(RecorderBase recorder) {
		this();
		
		this.player = recorder;
	}

	/**
	 * The volume slider comes from deck one and the crossfade slider from deck two. Both are
	 * fetched once, the first time either is missing.
	 */
	protected final void ensureSliders() {
		if (this.volumeSlider == null || this.crossfadeSlider == null) {
			this.volumeSlider = MixerPanel.getInstance().getDeckOne().getSlider();
			this.crossfadeSlider = MixerPanel.getInstance().getDeckTwo().getSlider();
		}
	}

	public abstract RecorderBase getPlayer();


	// stop fading by reset the timer and set player and model
	public abstract void stopFade();

	public abstract void startFade();
	
	// start fade to preset level (fadeLevel)
	public final void fadeIn() {
		this.ensureSliders();
		
		this.savedVolume = this.volumeSlider.getValueDouble();
		this.savedCrossfade = this.crossfadeSlider.getValueDouble();
		
		this.volumeSlider.setValue(this.fadeLevel*100);
		this.crossfadeSlider.setValue(this.fadeLevel*100);
	}

	// restore fade values before start fading
	public final void restoreLevels() {
		this.volumeSlider.setValue(this.savedVolume);
		this.crossfadeSlider.setValue(this.savedCrossfade);
	}
}
