/*
 * Ducks the mixer automatically from the microphone level. loadSettings reads the talk-over
 * preferences, derives a level threshold, routes and initialises the recorder, and then starts or
 * stops the polling timer. startAutoMode saves the fader volumes, creates the timer once, and
 * turns on the microphone. On each tick the timer compares the recorder's first level with the
 * threshold, then either fades all faders down or fades back any fader below its saved volume.
 * restoreVolumes stops the timer and sets the saved volumes directly, and any preference change
 * reruns loadSettings.
 */
package com.solvato.model;

import com.solvato.model.licence.Player;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.Timer;

/**
 * A custom Talk Over function (auto Talk Over).
 * For automatic start / stop of the
 * recording / mic level check on the Talk Over microphone input.
 * 
 * This controller class activates Talk Over using audio amplitude data from the microphone input.
 */
public class AutoTalkOverController extends AbstractTalkOverController implements PreferenceChangeListener {
    /**
     * Created at most once, by startAutoMode, and only if auto mode is enabled in the preferences
     * at that moment.
     */
    private javax.swing.Timer autoTimer;
    
    // Reference value for the recorded audio amplitude level
    private double referenceLevel = 13125;
    
    // Threshold value for gain detection
    private double thresholdValue;
    
    private int checkInterval = 200;
    
    private long lastChangeTime = -1;
    
    /**
     * True from startAutoMode until restoreVolumes; updateAutoTimer runs the timer only while this
     * flag and the auto-mode preference are both true.
     */
    private boolean autoModeActive = false;
    
    
    @Override
    public Player getRecorder() {
        return recorder;
    }
    
    
    /**
     * The super constructor registers the preference listener and stores the recorder, so
     * loadSettings can already use both.
     */
    public AutoTalkOverController(Player recorder) {
        super(recorder);
        initialize();
    }
    
    
    public void initialize() {
        loadSettings();
    }
    
    
    @Override
    public void loadSettings() {
        threshold = preferences.getTOVParamThreshold();
        // The threshold preference is a percentage of the reference level; for example, 20 gives
        // 13125 * 20 / 100 = 2625, which the timer compares against the recorder level.
        thresholdValue = referenceLevel * preferences.getTOVParamThreshold() / 100;
        reducedValue = preferences.getTOVParamReducedValue();
        releaseDelay = preferences.getTOVParamReleaseDelay();
        outputVolume = preferences.getTOVParamOutputVolume();
        
        checkInterval = 150;
        
        // Mikrofon-Eingang des Recorders setzen
        if (recorder != null) {
            recorder.setInputDevice(preferences.getInputMainSoundcard_in(0));
        }
        
        // Ausgang des Recorders setzen
        int outputDevice = preferences.getInputMainSoundcard_out(0);
        if (recorder != null) {
            recorder.setOutputDevice(outputDevice);
        }
        
        if (recorder != null) {
            // Runs after the input and output devices are set, so the recorder is initialised with
            // the current routing.
            PlayerManager.getInstance().initPlayer(recorder, false);
        }
        
        // Applies the timer state again, so switching auto mode off in the preferences stops a
        // running timer.
        updateAutoTimer();
    }
    
    
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Every preference change reloads all settings, which also re-routes and re-initialises
        // the recorder.
        loadSettings();
    }
    
    
    @Override
    public void restoreVolumes() {
        // The timer is stopped before the faders are reset, so a later tick cannot fade them down
        // again; setValue jumps straight to the volume without animation.
        if (autoTimer != null) {
            autoTimer.stop();
        }
        
        autoModeActive = false;
        
        // Mikrofoneingang des Recorders deaktivieren
        stopTalk();
        
        if (firstFader != null) {
            firstFader.setValue(savedVolume1);
        }
        
        if (secondFader != null) {
            secondFader.setValue(savedVolume2);
        }
        
        if (thirdFader != null) {
            thirdFader.setValue(savedVolume3);
        }
        
        if (fourthFader != null) {
            fourthFader.setValue(savedVolume4);
        }
    }
    
    
    @Override
    public void startAutoMode() {
        // Check whether some other fade is currently running & use correct volume - or not
        lookupFaders();
        
        if (firstFader != null && !firstFader.getFadingAnimation().isRunning()) {
            savedVolume1 = firstFader.getValueDouble();
        }                        
        
        if (secondFader != null && !secondFader.getFadingAnimation().isRunning()) {
            savedVolume2 = secondFader.getValueDouble();
        }                        
        
        if (thirdFader != null && !thirdFader.getFadingAnimation().isRunning()) {
            savedVolume3 = thirdFader.getValueDouble();
        }                        
        
        if (fourthFader != null && !fourthFader.getFadingAnimation().isRunning()) {
            savedVolume4 = fourthFader.getValueDouble();
        }
        
        // If auto mode is off on the first call, no timer is made; a later call with auto mode on
        // creates it.
        if (autoTimer == null && preferences.isTOVAutoMode()) {
            lookupFaders();

            autoTimer = new javax.swing.Timer(timerDelay, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                	// Only the recorder's first level value is checked.
                	float level = recorder.getLevels().get(0);
                	double targetVolume = reducedValue * 100;
                	
                    // While the level is above the threshold, the next check is pushed out to
                    // releaseDelay; for example, with 500 the ducking holds at least 500 ms after
                    // loud input before the faders can rise.
                    if (level > thresholdValue) {
                        if (firstFader != null) {
                            fadeFirstFader(false, firstFader.getValueDouble(), targetVolume);
                        }
                        
                        if (secondFader != null) {
                            fadeSecondFader(false, secondFader.getValueDouble(), targetVolume);
                        }
                        
                        if (thirdFader != null) {
                            fadeThirdFader(false, thirdFader.getValueDouble(), targetVolume);
                        }
                        
                        if (fourthFader != null) {
                            fadeFourthFader(false, fourthFader.getValueDouble(), targetVolume);
                        }
                                                
                        // Verzoegerung nach unterschreiten der Schwelle
                        autoTimer.setDelay(releaseDelay);
                    }
                    else {
                        // Only faders below their saved volume fade back, so a fader the user
                        // raised above it is not pulled down.
                        if (firstFader != null) {
                            if(firstFader.getValueDouble() < savedVolume1) {
                                fadeFirstFader(true, savedVolume1, firstFader.getValueDouble());
                            }
                        }
                        
                        if (secondFader != null) {
                            if(secondFader.getValueDouble() < savedVolume2) {
                                fadeSecondFader(true, savedVolume2, secondFader.getValueDouble());
                            }
                        }
                        
                        if (thirdFader != null) {
                            if(thirdFader.getValueDouble() < savedVolume3) {
                                fadeThirdFader(true, savedVolume3, thirdFader.getValueDouble());
                            }
                        }
                        
                        if (fourthFader != null) {
                            if(fourthFader.getValueDouble() < savedVolume4) {
                                fadeFourthFader(true, savedVolume4, fourthFader.getValueDouble());
                            }
                        }
                        
                        autoTimer.setDelay(timerDelay);
                    }
                }
            });
            
            // An initial delay of 0 makes the first check run at once; with coalescing off, ticks
            // that queue up are not merged.
            autoTimer.setInitialDelay(0);
            autoTimer.setRepeats(true);
            autoTimer.setCoalesce(false);
        }
        
        // The flag is set before updateAutoTimer, which would otherwise keep the timer stopped.
        autoModeActive = true;
        
        // Mikrofoneingang des Recorders aktivieren
        startTalk();
        
        updateAutoTimer();
    }
    
    
    private void updateAutoTimer() {
        if (autoTimer != null) {
            if (preferences.isTOVAutoMode() && autoModeActive) {
                autoTimer.start();
            }
            else {
                autoTimer.stop();
            }
        }
    }
    

    @Override
    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
        }
    }
    
}
