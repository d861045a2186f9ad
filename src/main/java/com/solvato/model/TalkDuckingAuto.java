/*
 * Ducks the four mixer faders automatically from the recorder's input level, with settings read
 * from SystemPreferences at construction and on every preference change. startMonitoring snapshots
 * the fader volumes, builds a repeating Swing Timer once, starts the microphone and lets
 * updateTimerState run the timer only while auto mode is on and monitoring is active. Each tick
 * either slides the faders down to the reduced target or back up to their saved volumes, and
 * restoreFaders stops everything and snaps the faders back.
 */
package com.solvato.model;

import com.solvato.model.pn.PlayerFmod4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.Timer;

public final class TalkDuckingAuto extends TalkDuckingBase
        implements PreferenceChangeListener {
    

    /**
     * Null until startMonitoring runs with auto mode on; after that the same timer is reused and
     * only started or stopped.
     */
    Timer autoTimer;

    private double referenceLevel = 13125;
    double maxLevel;
    private int timerDelay = 200;
    private long lastChange = -1;
    /**
     * Set by startMonitoring and cleared by restoreFaders, so a preference change cannot start the
     * timer while monitoring is off.
     */
    private boolean running = false;

    @Override
    public final PlayerFmod4 getRecorder() {

        return recorder;

    }

    public TalkDuckingAuto(PlayerFmod4 recorder) {
        
        super(recorder);
        
        // The base constructor has already registered this object as a preference listener, so
        // later changes rerun this same loading.
        loadPreferences();
        
    }

    private void loadPreferences() {

        threshold = preferences.getTOVParamThreshold();

        // For example, a threshold of 40 gives 13125 * 40 / 100 = 5250.0, the level above which a
        // tick ducks.
        maxLevel = referenceLevel * preferences.getTOVParamThreshold() / 100;

        reducedValue = preferences.getTOVParamReducedValue();

        releaseDelay = preferences.getTOVParamReleaseDelay();

        outputVolume = preferences.getTOVParamOutputVolume();

        timerDelay = 150;

        // Load player settings
        if (recorder != null) {

            recorder.setRecordingDevice(preferences.getInputMainSoundcard_in(0));

        }

        // Set sound card to use
        int outputDevice = preferences.getInputMainSoundcard_out(0);

        if (recorder != null) {
            recorder.setMainSoundcard(outputDevice);
        }
        
       
        if (recorder != null) {
            PlayerManager.getInstance().configurePlayer(recorder, false);
        }

        // Lets a toggled auto-mode preference start or stop an existing timer right away.
        updateTimerState();
    }

    @Override
    public final void preferenceChange(PreferenceChangeEvent evt) {
        loadPreferences();
    }
    
    @Override
    public final void restoreFaders() {
        
        if (autoTimer != null) {
            autoTimer.stop();
        }
        running = false;
        disableMicTalk();
        
        // Values are set directly, with no fade, to the volumes saved at the last startMonitoring
        // or checkLevels.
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
    public final void startMonitoring() {
        
        loadFaders();
        
        // Save initial volume if no fades active
        if (firstFader != null && !firstFader.fadeAnimation.isRunning()) {
            // Skipping a fader mid-fade keeps a partly ducked value from becoming the level it is
            // later restored to.
            savedVolume1 = firstFader.getValueDouble();
        }

        if (secondFader != null && !secondFader.fadeAnimation.isRunning()) {
            savedVolume2 = secondFader.getValueDouble();
        }

        if (thirdFader != null && !thirdFader.fadeAnimation.isRunning()) {
            savedVolume3 = thirdFader.getValueDouble();
        }

        if (fourthFader != null && !fourthFader.fadeAnimation.isRunning()) {
            savedVolume4 = fourthFader.getValueDouble();
        }

        // If auto mode is off on the first start, no timer is built until a later startMonitoring
        // finds it on.
        if (autoTimer == null && preferences.isTOVAutoMode()) {

            loadFaders();

            autoTimer = new Timer(intervalMs, new ActionListener() {
                private TalkDuckingAuto owner = TalkDuckingAuto.this;

                @Override
                public final void actionPerformed(ActionEvent e) {
                    
                    // Only the first entry of the level list is compared against maxLevel.
                    float level = owner.recorder.getLevels().get(0);
                    double targetVolume = owner.reducedValue * 100;

                        if (level > owner.maxLevel) {

                            // A fader already at or below the target is left alone, so repeated
                            // loud ticks do not restart its fade.
                            if (owner.firstFader != null && owner.firstFader.getValueDouble() > targetVolume) {
                                owner.slideFirstFader(false, owner.firstFader.getValueDouble(), targetVolume);
                            }

                            if (owner.secondFader != null && owner.secondFader.getValueDouble() > targetVolume) {
                                owner.slideSecondFader(false, owner.secondFader.getValueDouble(), targetVolume);
                            }

                            if (owner.thirdFader != null && owner.thirdFader.getValueDouble() > targetVolume) {
                                owner.slideThirdFader(false, owner.thirdFader.getValueDouble(), targetVolume);
                            }
                            
                            if (owner.fourthFader != null && owner.fourthFader.getValueDouble() > targetVolume) {
                                owner.slideFourthFader(false, owner.fourthFader.getValueDouble(), targetVolume);
                            }

                            // While the input stays loud the next check waits releaseDelay
                            // milliseconds, so faders rise no sooner than that after the last loud
                            // tick.
                            owner.autoTimer.setDelay(owner.releaseDelay);
                            
                        } else {

                            // A fader already at or above its saved volume is left alone; only
                            // lowered faders are raised.
                            if (owner.firstFader != null
                                    && owner.firstFader.getValueDouble() < owner.savedVolume1) {

                                owner.slideFirstFader(true, owner.savedVolume1, owner.firstFader.getValueDouble());

                            }

                            if (owner.secondFader != null
                                    && owner.secondFader.getValueDouble() < owner.savedVolume2) {

                                owner.slideSecondFader(true, owner.savedVolume2, owner.secondFader.getValueDouble());

                            }

                            if (owner.thirdFader != null
                                    && owner.thirdFader.getValueDouble() < owner.savedVolume3) {

                                owner.slideThirdFader(true, owner.savedVolume3, owner.thirdFader.getValueDouble());

                            }
                            
                            if (owner.fourthFader != null
                                    && owner.fourthFader.getValueDouble() < owner.savedVolume4) {

                                owner.slideFourthFader(true, owner.savedVolume4, owner.fourthFader.getValueDouble());

                            }

                            // Returns to the short polling interval, 30 ms by default, once the
                            // input is quiet.
                            owner.autoTimer.setDelay(owner.intervalMs);
                        }
                    
                   
                }
            });

            // A zero initial delay makes the first check happen as soon as the timer starts, and
            // with coalescing off each queued tick is delivered rather than merged.
            autoTimer.setInitialDelay(0);
            autoTimer.setRepeats(true);
            autoTimer.setCoalesce(false);

        }

        // Must be set before updateTimerState, which starts the timer only while running is true.
        running = true;

        enableMicTalk();

        updateTimerState();

    }

    /**
     * Starts or stops an existing timer to match the auto-mode preference while monitoring runs.
     */
    private void updateTimerState() {

        if (autoTimer != null) {

            if (preferences.isTOVAutoMode() && running) {

                autoTimer.start();

            } else {

                autoTimer.stop();
            }
        }
    }
}
