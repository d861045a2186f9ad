/*
 * Ducks the four mixer channel faders while someone talks and fades them back afterwards.
 * checkTalkOver saves each fader's volume unless that fader is already animating, then starts one
 * background SwingWorker per fader whose volume is above the reduced level. fadeAllBack starts
 * workers that fade every fader back up to its saved volume. The worker fields, saved volumes and
 * faders are shared by both paths, so a new call first cancels any worker still running.
 * Subclasses supply the settings, the recorder and the volume restore, and they receive preference
 * changes through the listener registered in the constructor.
 */
package com.solvato.model;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;

import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingWorker;

/**
 * Provide methods for accessing the Talk Over function.
 */
public abstract class AbstractTalkOverController implements PreferenceChangeListener {
    /**
     * Player references are only stored and returned here, through the getters and setters below.
     */
    protected AbstractPlayer player1;
    protected AbstractPlayer player2;
    protected AbstractPlayer player3;
    protected AbstractPlayer player4;
    /**
     * Set only by the recorder constructor; the no-argument constructor leaves it null.
     */
    protected Player recorder;
    
    /**
     * Resolved by lookupFaders from mixer channels 1 to 4; null until the first lookup.
     */
    protected FaderVolume firstFader, secondFader, thirdFader, fourthFader;
    /**
     * Volumes to return to after ducking; written only while the matching fader is not animating,
     * so a value reached mid-fade does not become the restore target.
     */
    protected double savedVolume1, savedVolume2, savedVolume3, savedVolume4;
    protected SystemPreferences preferences;
    protected int timerDelay = 30;
    
    /**
     * Filled by the subclass's loadSettings; reducedValue is scaled by 100 into fader units, so 25
     * gives a target of 2500.
     */
    protected int threshold;
    protected int reducedValue;
    protected int outputVolume;
    protected int releaseDelay;
    
    protected Logger logger = Logger.getLogger(getClass().getName());
    
    /**
     * Each start method replaces its worker, so isFading and cancelFades only see the latest
     * worker for each fader.
     */
    protected SwingWorker firstFadeWorker, secondFadeWorker, thirdFadeWorker, fourthFadeWorker;
    
    protected final static int TIMEOUT_MILLIS = 1000;
    protected static final int DEFAULT_DELAY = 30;
    
    
    /**
     * Registers with the preferences singleton, so the subclass's preferenceChange is called for
     * every later preference change.
     */
    protected AbstractTalkOverController() {
        preferences = SystemPreferences.getInstance();
        preferences.addPreferencesChangeListener(this);
    }
    
    
    protected AbstractTalkOverController(Player recorder) {
        this();
        this.recorder = recorder;
    }
    
    
    public AbstractPlayer getPlayer1() {
        return player1;
    }
    
    
    public void setPlayer1(AbstractPlayer player1) {
        this.player1 = player1;
    }
    
    
    public AbstractPlayer getPlayer2() {
        return player2;
    }
    
    
    public void setPlayer2(AbstractPlayer player2) {
        this.player2 = player2;
    }
    
    
    public AbstractPlayer getPlayer3() {
        return player3;
    }
    
    
    public void setPlayer3(AbstractPlayer player3) {
        this.player3 = player3;
    }
    
    
    public AbstractPlayer getPlayer4() {
        return player4;
    }
    
    
    public void setPlayer4(AbstractPlayer player4) {
        this.player4 = player4;
    }
    
    
    public abstract void stopRecording();
    
    
    /**
     * If any of the four faders is still null, all four are fetched again from the mixer
     * singleton; once all four are set, the lookup no longer runs.
     */
    protected void lookupFaders() {
        if (firstFader == null || secondFader == null || thirdFader == null || fourthFader == null) {
            firstFader = MixerPanel.getInstance().getChannel1().getVolumeFader();
            secondFader = MixerPanel.getInstance().getChannel2().getVolumeFader();
            thirdFader = MixerPanel.getInstance().getChannel3().getVolumeFader();
            fourthFader = MixerPanel.getInstance().getChannel4().getVolumeFader();
        }
    }
    

    public abstract Player getRecorder();
    
    
    public abstract void restoreVolumes();
    

    public abstract void startAutoMode();
    

    /**
     * Either cancels the running fades or, when none is running, looks up the faders; it never
     * does both in one call.
     */
    public void checkTalkOver() {
        if (isFading()) {
            // Running fades are to be discarded!
            cancelFades();
        } 
        else {
            // No fades running, so we have to look up the mixer faders
            lookupFaders();
        }

        // Skipping a fader whose animation is running keeps the volume saved before that fade,
        // instead of a value caught part of the way down.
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
        
        // A fader is faded only when it is louder than the target, so with reducedValue 25 a fader
        // at 6000 fades to 2500, and a fader at 2000 is left alone.
        double targetVolume = reducedValue * 100;

        if (firstFader != null && targetVolume < firstFader.getValueDouble()) {
            startFirstFade(true);
        }
        
        if (secondFader != null && targetVolume < secondFader.getValueDouble()) {
            startSecondFade(true);
        }
        
        if (thirdFader != null && targetVolume < thirdFader.getValueDouble()) {
            startThirdFade(true);
        }
        
        if (fourthFader != null && targetVolume < fourthFader.getValueDouble()) {
            startFourthFade(true);
        }
    }
    
    
    /**
     * All four workers are started whatever the current volumes are; each worker skips its fader
     * if it is null.
     */
    public void fadeAllBack() {
        if (isFading()) {
            // Running fades are to be discarded!
            cancelFades();
        }
        
        startFirstFade(false);
        startSecondFade(false);
        startThirdFade(false);
        startFourthFade(false);
    }
    
    
    /**
     * Turns the microphone on through the main GUI singleton; stopTalk turns it off the same way.
     */
    public void startTalk() {
        SolvaTo_GUI.getInstance().getInputsPanel().getLineIn().getMicrophonePanel().activate();
    }
    
    
    public void stopTalk() {
        SolvaTo_GUI.getInstance().getInputsPanel().getLineIn().getMicrophonePanel().deactivate();
    }
    
    
    public abstract void loadSettings();
    
    
    // Fading functions *********************************************************
    
    private SwingWorker startFirstFade(final boolean talkOn) {
        firstFadeWorker = new SwingWorker() {
            protected Object doInBackground() throws Exception {
                // When talking, the fade runs downward from the current value to the reduced
                // target. Otherwise it runs upward from the current value to savedVolume1.
                if (talkOn) {
                    int targetVolume = reducedValue * 100;

                    if (firstFader != null) {
                        fadeFirstFader(false, firstFader.getValueDouble(), targetVolume);
                    }
                }
                else {
                    if (firstFader != null) {
                        fadeFirstFader(true, savedVolume1, firstFader.getValueDouble());
                    }
                }
                return "Fading done";
            }
            
            
            // Can safely update the GUI from this method.
            protected void done() {
                // Runs on the Swing event thread after doInBackground returns or the worker is
                // cancelled, and notifies the worker's listeners through a "done" property change.
                firePropertyChange("done", false, true);
            }
        };
        
        firstFadeWorker.execute();
        return firstFadeWorker;
    }
    
    
    /**
     * The caller must make sure firstFader is not null; only its animation is checked here. It is
     * called from worker threads here and from the subclass's Swing timer.
     */
    protected void fadeFirstFader(boolean bottomToTop, double topValue, double bottomValue) {
            if (firstFader.getFadingAnimation() != null) {
                firstFader.fadeTo(bottomToTop, topValue, bottomValue);
            }
    }
    
    
    protected void fadeSecondFader(boolean bottomToTop, double topValue, double bottomValue) {
            if (secondFader.getFadingAnimation() != null) {
                secondFader.fadeTo(bottomToTop, topValue, bottomValue);
            }
    }
    
    
    protected void fadeThirdFader(boolean bottomToTop, double topValue, double bottomValue) {
            if (thirdFader.getFadingAnimation() != null) {
                thirdFader.fadeTo(bottomToTop, topValue, bottomValue);
            }
    }
    
    
    protected void fadeFourthFader(boolean bottomToTop, double topValue, double bottomValue) {
            if (fourthFader.getFadingAnimation() != null) {
                fourthFader.fadeTo(bottomToTop, topValue, bottomValue);
            }
    }
    
    
    /**
     * Works like startFirstFade, but for the second channel, using savedVolume2; the third and
     * fourth starters follow the same pattern.
     */
    private SwingWorker startSecondFade(final boolean talkOn) {
        secondFadeWorker = new SwingWorker() {
            protected Object doInBackground() throws Exception {
                if (talkOn) {
                    double targetVolume = reducedValue * 100;

                    if (secondFader != null) {
                        fadeSecondFader(false, secondFader.getValueDouble(), targetVolume);
                    }
                }
                else {
                    if (secondFader != null) {
                        fadeSecondFader(true, savedVolume2, secondFader.getValueDouble());
                    }
                }
                return "Fading done";
            }
            
            // Can safely update the GUI from this method.
            protected void done() {
                firePropertyChange("done", false, true);
            }
        };
        
        secondFadeWorker.execute();
        return secondFadeWorker;
    }
    
    
    private SwingWorker startThirdFade(final boolean talkOn) {
        thirdFadeWorker = new SwingWorker() {
            protected Object doInBackground() throws Exception {
                if (talkOn) {
                    double targetVolume = reducedValue * 100;

                    if (thirdFader != null) {
                        fadeThirdFader(false, thirdFader.getValueDouble(), targetVolume);
                    }
                }
                else {
                    if (thirdFader != null) {
                        fadeThirdFader(true, savedVolume3, thirdFader.getValueDouble());
                    }
                }
                return "Fading done";
            }
            
            // Can safely update the GUI from this method.
            protected void done() {
                firePropertyChange("done", false, true);
            }
        };
        
        thirdFadeWorker.execute();
        return thirdFadeWorker;
    }
    
    
    private SwingWorker startFourthFade(final boolean talkOn) {
        fourthFadeWorker = new SwingWorker() {
            protected Object doInBackground() throws Exception {
                if (talkOn) {
                    double targetVolume = reducedValue * 100;
                    
                    if (fourthFader != null) {
                        fadeFourthFader(false, fourthFader.getValueDouble(), targetVolume);
                    }
                }
                else {
                    if (fourthFader != null) {
                        fadeFourthFader(true, savedVolume4, fourthFader.getValueDouble());
                    }
                }
                return "Fading done";
            }
            
            // Can safely update the GUI from this method.
            protected void done() {
                firePropertyChange("done", false, true);
            }
        };
        
        fourthFadeWorker.execute();
        return fourthFadeWorker;
    }
    
    
    /**
     * cancel(true) interrupts workers that are still running and has no effect on finished ones;
     * the references are kept, and cancelled workers report isDone as true.
     */
    public void cancelFades() {
        if (firstFadeWorker != null) {
            firstFadeWorker.cancel(true);
        }
        
        if (secondFadeWorker != null) {
            secondFadeWorker.cancel(true);
        }
        
        if (thirdFadeWorker != null) {
            thirdFadeWorker.cancel(true);
        }
        
        if (fourthFadeWorker != null) {
            fourthFadeWorker.cancel(true);
        }
    }
    
    
    /**
     * A worker that was never created counts as idle, so before any fade has started this returns
     * false.
     */
    public boolean isFading() {
        return (firstFadeWorker != null && !firstFadeWorker.isDone()) || 
               (secondFadeWorker != null && !secondFadeWorker.isDone()) ||
               (thirdFadeWorker != null && !thirdFadeWorker.isDone()) ||
               (fourthFadeWorker != null && !fourthFadeWorker.isDone());
        
    }
    
}
