/*
 * Holds the shared state and fade mechanics for talk-over ducking: the recorder, the four mixer
 * volume faders, a saved volume for each, and the ducking settings that subclasses read.
 * checkLevels ducks by hand: it cancels any running fade tasks or else loads the faders, snapshots
 * their volumes and starts a SwingWorker fade-down for each fader above the target, while
 * resetFades starts fade-up tasks for all four. Each task calls back into the matching slide
 * method, which hands the range to the fader's fadeBetween. The microphone line-in player is
 * started and stopped through the GUI singleton.
 */
package com.solvato.model;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.master.inputs.InputsMainPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;

import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingWorker;

public abstract class TalkDuckingBase implements PreferenceChangeListener {

    protected PlayerFmod4 recorder;
    protected FaderVolume firstFader;
    protected FaderVolume secondFader;
    protected FaderVolume thirdFader;
    protected FaderVolume fourthFader;
    /**
     * Volume each fader returns to on fade-up, captured only while that fader has no fade running.
     */
    protected double savedVolume1;
    protected double savedVolume2;
    protected double savedVolume3;
    protected double savedVolume4;
    protected SystemPreferences preferences;
    /**
     * Default polling interval for the auto subclass's timer.
     */
    protected int intervalMs = 30; // milliseconds
    protected int threshold;
    /**
     * Multiplied by 100 to get the fader target, so 30 means 3000.
     */
    protected int reducedValue;
    protected int outputVolume;
    protected int releaseDelay;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * The most recently started task for each fader; isFading and cancelFades look only at these.
     */
    private FirstFadeTask firstFade;
    private SecondFadeTask secondFade;
    private ThirdFadeTask thirdFade;
    private FourthFadeTask fourthFade;

    protected TalkDuckingBase() {
        
        preferences = SystemPreferences.getInstance();
        // Registers this instance with the shared preferences, so the subclass's preferenceChange
        // is called on every change.
        preferences.addPreferencesChangeListener(this);
    }

protected TalkDuckingBase(PlayerFmod4 recorder) {
        
    this();
        
    this.recorder = recorder;
           
}

    protected final void loadFaders() {
        
        // Once all four are set they are never fetched again; if any one is null, all four are
        // replaced.
        if (firstFader == null || secondFader == null || thirdFader == null
                || fourthFader == null) {

            firstFader = MixerPanel.getInstance().mixerPlayer1.getFaderVolume();
            secondFader = MixerPanel.getInstance().mixerPlayer2.getFaderVolume();
            thirdFader = MixerPanel.getInstance().mixerPlayer3.getFaderVolume();
            fourthFader = MixerPanel.getInstance().mixerPlayer4.getFaderVolume();

        }
    }

    public abstract PlayerFmod4 getRecorder();

    public abstract void restoreFaders();

    public abstract void startMonitoring();

    public final void checkLevels() {

        // When fades are running they are cancelled, and in that case the faders are not reloaded.
        if (isFading()) {

            cancelFades();

        } else {

            loadFaders();

        }

        // Save initial volume if no fades active
        if (firstFader != null && !firstFader.fadeAnimation.isRunning()) {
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
        
        double targetVolume = reducedValue * 100;

        // Only faders above the target are ducked: with a reducedValue of 20 the target is 2000,
        // so a fader at 5000 fades down and one at 1500 does not.
        if (targetVolume < firstFader.getValueDouble()) {
            
            startFirstFade(true);
        }

        if (targetVolume < secondFader.getValueDouble()) {
            
            startSecondFade(true);
        }

        if (targetVolume < thirdFader.getValueDouble()) {
            
            startThirdFade(true);
        }
        
        if (targetVolume < fourthFader.getValueDouble()) {
            
            startFourthFade(true);
        }
    }

    public final void resetFades() {
        
        if (isFading()) {
            cancelFades();
        }

        // Every fader gets a fade-up task, even one that never ducked; its task slides from the
        // current value to the saved one.
        startFirstFade(false);
        startSecondFade(false);
        startThirdFade(false);
        startFourthFade(false);
    }

    public static void enableMicTalk() {
        InputsMainPanel inputsPanel = SolvaTo_GUI.getInstance().getInputsPanel();
        inputsPanel.microphonePanel.lineInPlayer.startRecording();
    }

    public static void disableMicTalk() {
        InputsMainPanel inputsPanel = SolvaTo_GUI.getInstance().getInputsPanel();
        inputsPanel.microphonePanel.lineInPlayer.stopPlayback();
    }

    //<editor-fold defaultstate="collapsed" desc="******** SWING WORKER TASKS ********">
    private SwingWorker startFirstFade(boolean talkOn) {
        
        // Replaces any earlier task reference without waiting for it; execute runs doInBackground
        // on a worker thread.
        firstFade = new FirstFadeTask(this, talkOn);
        firstFade.execute();
        return firstFade;
    }

    /**
     * Fades run top to bottom when bottomToTop is false, so the tasks pass (false, current,
     * target) to duck and (true, saved, current) to restore; nothing happens when the fader has no
     * fadeAnimation.
     */
    protected final void slideFirstFader(boolean bottomToTop, double topValue,
            double bottomValue) {
        
        if (firstFader.fadeAnimation != null) {
            firstFader.fadeBetween(bottomToTop, topValue, bottomValue);
        }
        
    }

    protected final void slideSecondFader(boolean bottomToTop, double topValue,
            double bottomValue) {

        if (secondFader.fadeAnimation != null) {
            secondFader.fadeBetween(bottomToTop, topValue, bottomValue);
        }
    }

    protected final void slideThirdFader(boolean bottomToTop, double topValue,
            double bottomValue) {
        
        if (thirdFader.fadeAnimation != null) {
            thirdFader.fadeBetween(bottomToTop, topValue, bottomValue);
        }
    }

    protected final void slideFourthFader(boolean bottomToTop, double topValue,
            double bottomValue) {
        
        if (fourthFader.fadeAnimation != null) {
            fourthFader.fadeBetween(bottomToTop, topValue, bottomValue);
        }
    }

    private SwingWorker startSecondFade(boolean talkOn) {
        
        secondFade = new SecondFadeTask(this, talkOn);
        secondFade.execute();
        return secondFade;
    }

    private SwingWorker startThirdFade(boolean talkOn) {
        
        thirdFade = new ThirdFadeTask(this, talkOn);
        thirdFade.execute();
        return thirdFade;
    }

    private SwingWorker startFourthFade(boolean talkOn) {
        
        fourthFade = new FourthFadeTask(this, talkOn);
        fourthFade.execute();
        return fourthFade;
    }

    private void cancelFades() {
        
        if (firstFade != null) {
            // cancel(true) may interrupt the worker thread, and a task that has already finished
            // is unaffected.
            firstFade.cancel(true);
        }

        if (secondFade != null) {
            secondFade.cancel(true);
        }

        if (thirdFade != null) {
            thirdFade.cancel(true);
        }

        if (fourthFade != null) {
            fourthFade.cancel(true);
        }
    }

    private boolean isFading() {

        // Null tasks count as idle, so this reports false before any fade has started.
        if ((firstFade != null && !firstFade.isDone())
                || (secondFade != null && !secondFade.isDone())
                || (thirdFade != null && !thirdFade.isDone())
                || (fourthFade != null && !fourthFade.isDone())) {

            return true;

        } else {

            return false;

        }
    }

    //</editor-fold>
}
