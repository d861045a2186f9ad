/*
 * AutoTalkOver lowers the four mixer faders while the recorded input level is above a threshold
 * and raises them back to their saved volumes once it drops. The constructor loads settings from
 * the preferences, sets up the recorder's devices and attaches the recorder. Any later preference
 * change reloads them the same way. start() saves the current fader volumes and, in auto mode,
 * creates one repeating Swing timer. Each tick compares the recorder's first level against
 * thresholdLevel and animates the faders. restoreVolumes() stops that timer and sets the faders
 * back to the saved values.
 */
package com.solvato.model;

import com.solvato.model.playback.NativeAudioPlayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.Timer;

/**
 * Automatic TalkOver facility based on level measured on record.
 * 
 * 
 */
public class AutoTalkOver extends TalkOverBase implements PreferenceChangeListener {

    
    /** The fade timer. */
    private Timer timer;
    
    /** The full scale level. */
    private double fullScaleLevel = 13125;
    
    /** The threshold level. */
    private double thresholdLevel;
    
    /** The timer period. */
    private int timerPeriod = 200;
    
    /** Time of the last update */
    private long lastUpdate = -1;

    /** The active. */
    private boolean active = false;


    @Override
    public NativeAudioPlayer getRecorder() {
        return recorder;
    }

    /**
     * Instantiates a new auto talk over.
     * 
     */
    public AutoTalkOver(NativeAudioPlayer recorder) {
        // The base constructor stores the recorder and registers this object for preference
        // changes. It must run before loadSettings(), which uses both the recorder and the
        // preferences.
        super(recorder);
        initialize();
    }

    /**
     * Initialize.
     */
    public void initialize() {
        loadSettings();
    }

    /**
     * Load settings.
     */
    @Override
    public void loadSettings() {   	
        threshold = preferences.getTOVParamThreshold();
        // The threshold preference is a percentage of fullScaleLevel. For example, a threshold of
        // 40 gives 13125 * 40 / 100 = 5250.0.
        thresholdLevel = fullScaleLevel * preferences.getTOVParamThreshold()/100;
        reducedValue = preferences.getTOVParamReducedValue();
        releaseDelay = preferences.getTOVParamReleaseDelay();
        outputVolume = preferences.getTOVParamOutputVolume();
        timerPeriod = 150;

        // Device index 0 is read from the main soundcard preferences for both input and output.
        int recordingDevice = preferences.getInputMainSoundcard_in(0);
        if (recorder != null) {
            recorder.setRecordingDevice(recordingDevice);
        }

        int outputDevice = preferences.getInputMainSoundcard_out(0);       
        recorder.setOutputDevice(outputDevice);

        if (recorder != null) {
            ApplicationModel.getInstance().attachRecorder(recorder,false);
        }

        // On the first load the timer is still null, so this does nothing. After a preference
        // change it starts or stops the existing timer to match auto mode.
        updateTimer();
    }
    


    @Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Every preference change reapplies all settings, including device selection and timer
		// state.
		loadSettings();	
	}

	/**
     * Restore volumes.
     */
    @Override
    public void restoreVolumes() {
        if (timer != null) {
            // The timer is stopped first so a later tick cannot lower the faders again after they
            // are restored.
            timer.stop();
        }

        disableInputs();

        if (fader1 != null) {
            fader1.setValue(savedVolume1);
        }
        if (fader2 != null) {
            fader2.setValue(savedVolume2);
        }
        if (fader3 != null) {
            fader3.setValue(savedVolume3);
        }
        if (fader4 != null) {
            fader4.setValue(savedVolume4);
        }
    }
    

    /**
     * Instantiate faders and save the volume levels. After that start the timer
     */
    @Override
    public void start() {

    	initFaders();
        

        /*
         * Save volume levels, but not while a fader is being animated.
         */
        if (fader1 != null && !fader1.getAnimator().isRunning()) {
            // These saved values are the targets the timer raises the faders back to. Reading them
            // mid-animation would save an in-between volume.
            savedVolume1 = fader1.getValueDouble();
        }
        if (fader2 != null && !fader2.getAnimator().isRunning()) {
            savedVolume2 = fader2.getValueDouble();
        }
        if (fader3 != null && !fader3.getAnimator().isRunning()) {
            savedVolume3 = fader3.getValueDouble();
        }
        if (fader4 != null && !fader4.getAnimator().isRunning()) {
            savedVolume4 = fader4.getValueDouble();
        }

        // Create the timer in auto mode only.
        if (timer == null && preferences.isTOVAutoMode()) {
            initFaders();

            /** Periodic facility to adjust level actions. */
             timer = new Timer(fadeDelay, new ActionListener() {
                public void actionPerformed(ActionEvent event) {


                    // Only the first entry of the recorder's levels is compared with the
                    // threshold.
                    float level = recorder.getLevels().get(0);

                    // For example, a reducedValue of 20 gives a target fader value of 2000.0.
                    double targetVolume = reducedValue * 100;
                    // While the level is above the threshold, each fader slides down from its
                    // current value to the target.
                    if (level > thresholdLevel) {
                        if (fader1 != null) {
                            animateFader1(false, fader1.getValueDouble(), targetVolume);
                        }
                        if (fader2 != null) {
                            animateFader2(false, fader2.getValueDouble(), targetVolume);
                        }
                        if (fader3 != null) {
                            animateFader3(false, fader3.getValueDouble(), targetVolume);
                        }
                        if (fader4 != null) {
                            animateFader4(false, fader4.getValueDouble(), targetVolume);
                        }

                        /* Use the release delay for the next check */
                        timer.setDelay(releaseDelay);

                    } else {
                        // A fader is raised only if it is below its saved volume, so faders
                        // already at or above it are left alone.
                        if (fader1 != null && fader1.getValueDouble() < savedVolume1) {                        	
                            animateFader1(true, savedVolume1, fader1.getValueDouble());
                        }
                        if (fader2 != null && fader2.getValueDouble() < savedVolume2) {                     	
                            animateFader2(true, savedVolume2, fader2.getValueDouble());
                        }
                        if (fader3 != null && fader3.getValueDouble() < savedVolume3) {
                            animateFader3(true, savedVolume3, fader3.getValueDouble());
                        }
                        if (fader4 != null && fader4.getValueDouble() < savedVolume4) {
                            animateFader4(true, savedVolume4, fader4.getValueDouble());
                        }

                        /* Set delay to standard delay */
                        timer.setDelay(fadeDelay);
                    }
                }
            });
            // A zero initial delay makes the first level check run as soon as the timer starts.
            // With coalescing off, queued ticks are not merged.
            timer.setInitialDelay(0);
            timer.setRepeats(true);
            timer.setCoalesce(false);
         }

            // updateTimer() starts the timer only in auto mode; otherwise it stops an existing
            // timer.
            enableInputs();
            updateTimer();
    }

    /**
     * Update timer (cyclic pending events for fading).
     */
    private void updateTimer() {

        if (timer != null) {
            if (preferences.isTOVAutoMode()) {
                timer.start();
            } else {
                timer.stop();
            }
        }
    }

    /**
     * Stops the configured recorder.
     */
    @Override
    public void stopRecorder() {
        if (recorder != null) {
            recorder.stopRecording();
        }
    }

}
