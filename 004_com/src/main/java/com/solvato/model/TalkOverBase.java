package com.solvato.model;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;

import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingWorker;

/**
 * Base class for talk over, which lowers the channel faders while talking. See AutoTalkOver for an implementation.
 */
public abstract class TalkOverBase implements PreferenceChangeListener {

    protected Player player1;
    protected Player player2;
    protected Player player3;
    protected Player player4;

    /**
     * The recorder for TalkOver feedback and to determine when to switch TalkOver on and off in
     * AutoMode
     */
    protected NativeAudioPlayer recorder;

    /** The fader volume. */
    protected FaderVolume fader1;
    /** The fader 2. */
    protected FaderVolume fader2;
    /** The fader3. */
    protected FaderVolume fader3;
    /** The fader 4. */
    protected FaderVolume fader4;

    /** The cached volume1. */
    protected double savedVolume1;
    /** The cached volume2. */
    protected double savedVolume2;
    /** The cached volume3. */
    protected double savedVolume3;
    /** The cached volume4. */
    protected double savedVolume4;

    protected SystemPreferences preferences;

    /** Slide fader in/out interval (ms) */
    protected int fadeDelay = DEFAULT_FADE_DELAY;

    /** Threshold below which no talk over is triggered */
    protected int threshold;
    /** The absolute reduced value which is applied to faders */
    protected int reducedValue;
    /** The output volume */
    protected int outputVolume;
    /** The release delay. */
    protected int releaseDelay;

    /** The logger. */
    protected Logger logger = Logger.getLogger(getClass().getName());

    protected SwingWorker fadeWorker1;
    protected SwingWorker fadeWorker2;
    protected SwingWorker fadeWorker3;
    protected SwingWorker fadeWorker4;

    /** Whether talk over is applied and not yet released. */
    private boolean talkOverApplied;
    
    /** The fade period ms. */
    protected static final int FADE_PERIOD_MS = 1000;
    
    /**
     * Default fade delay.
     * 
     */
    protected static final int DEFAULT_FADE_DELAY = 30;

    
    
    /**
     * Registers for preference changes on construction, so every subclass gets preferenceChange
     * calls without registering itself.
     */
    protected TalkOverBase() {
        preferences = SystemPreferences.getInstance();
        preferences.addPreferencesChangeListener(this);
    }


    /**
     * Chains to the no-arg constructor first, so the preference listener is registered before the
     * recorder is stored.
     */
    protected TalkOverBase(NativeAudioPlayer recorder) {
        this();
        this.recorder = recorder;
    }

    /**
     * Gets the player1.
     * 
     * @return the player1
     */
    public Player getPlayer1() {
        return player1;
    }

    /**
     * Sets the player1.
     * 
     * @param player1 the player1 to set
     */
    public void setPlayer1(Player player1) {
        this.player1 = player1;
    }

    /**
     * Gets the player2.
     * 
     * @return the player2
     */
    public Player getPlayer2() {
        return player2;
    }

    /**
     * Sets the player2.
     * 
     * @param player2 the player2 to set
     */
    public void setPlayer2(Player player2) {
        this.player2 = player2;
    }

    /**
     * Gets the player3.
     * 
     * @return the player3
     */
    public Player getPlayer3() {
        return player3;
    }

    /**
     * Sets the player3.
     * 
     * @param player3 the player3 to set
     */
    public void setPlayer3(Player player3) {
        this.player3 = player3;
    }

    /**
     * Gets the player4.
     * 
     * @return the player4
     */
    public Player getPlayer4() {
        return player4;
    }

    /**
     * Sets the player4.
     * 
     * @param player4 the player4 to set
     */
    public void setPlayer4(Player player4) {
        this.player4 = player4;
    }

    /**
     * Stops the configured recorder.
     */
    public abstract void stopRecorder();


    /**
     * Instantiate the faders from the Mixer Panel if not all of them are set yet.
     */
    protected void initFaders() {
        // If any one fader is missing, all four are looked up again from the MixerPanel singleton.
        // Once all four are set, later calls do nothing.
        if (fader1 == null || fader2 == null || fader3 == null || fader4 == null) {
            // fader1 and fader2 are the left and right channel, fader3 and fader4 the second left
            // and right channel. The saved volumes, fade workers and animateFaderN methods share
            // this numbering.
            fader1 = MixerPanel.getInstance().getLeftChannel().getVolumeFader();
            fader2 = MixerPanel.getInstance().getRightChannel().getVolumeFader();
            fader3 = MixerPanel.getInstance().getLeftChannelSecond().getVolumeFader();
            fader4 = MixerPanel.getInstance().getRightChannelSecond().getVolumeFader();
        }
    }


    /**
     * Gets the recorder.
     * 
     * @return the recorder
     */
    public abstract NativeAudioPlayer getRecorder();


    /**
     * Restore volume levels.
     */
    public abstract void restoreVolumes();


    /**
     * Instantiate faders, save the volume levels and start the timer which manages the fading.
     */
    public abstract void start();


    /**
     * Applies the talk over effect.
     */
    public void applyTalkOver() {

        // While a fade is running, only the workers are cancelled. The faders are looked up only
        // when no fade is in progress.
        if (isFading()) {
            /*
             * Cancel ongoing fade animations before fading again.
             */
            cancelFades();
        } else {
            initFaders();
        }

        /*
         * Save volume levels, but not while a fader is being animated or talk over is already applied.
         */
        if (!talkOverApplied && (fader1 != null) && !fader1.getAnimator().isRunning()) {
            savedVolume1 = fader1.getValueDouble();
        }
        if (!talkOverApplied && (fader2 != null) && !fader2.getAnimator().isRunning()) {
            savedVolume2 = fader2.getValueDouble();
        }
        if (!talkOverApplied && (fader3 != null) && !fader3.getAnimator().isRunning()) {
            savedVolume3 = fader3.getValueDouble();
        }
        if (!talkOverApplied && (fader4 != null) && !fader4.getAnimator().isRunning()) {
            savedVolume4 = fader4.getValueDouble();
        }
        talkOverApplied = true;

        enableInputs();
        // reducedValue is multiplied by 100 before it is compared with fader values. For example,
        // a reducedValue of 3 gives 300.0.
        double targetVolume = reducedValue * 100;

        // Only faders above the reduced level are faded down. A fader already at or below it is
        // left alone, so applying talk over never raises a channel.
        if (targetVolume < fader1.getValueDouble()) {
            fadeFader1(true);
        }
        if (targetVolume < fader2.getValueDouble()) {
            fadeFader2(true);
        }
        if (targetVolume < fader3.getValueDouble()) {
            fadeFader3(true);
        }
        if (targetVolume < fader4.getValueDouble()) {
            fadeFader4(true);
        }
    }
    
    /**
     * Release talk over effect.
     */
    public void releaseTalkOver() {      
        /*
         * Cancel ongoing fade animations.
         */
        if (isFading()) {
            // cancel(true) may interrupt workers still running a fade-down before the fade-up
            // workers replace them.
            cancelFades();
        }
        talkOverApplied = false;
        /* Immediately fade in again */
        fadeFader1(false);
        fadeFader2(false);
        fadeFader3(false);
        fadeFader4(false);       
       
        // The fade workers run in the background, so the faders may still be moving when inputs
        // are disabled and this method returns.
        disableInputs();
    }


    /**
     * Enable inputs.
     */
    public void enableInputs() {
        SolvaTo_GUI.getInstance().getInputsPanel().getInputChannel().getInputControls().enable();
    }


    /**
     * Disable inputs.
     */
    public void disableInputs() {
        SolvaTo_GUI.getInstance().getInputsPanel().getInputChannel().getInputControls().disable();
    }

    /**
     * Load all configuration like threshold, fade time etc.
     */
    public abstract void loadSettings();
    
    /**
     * Fade fader1 either down or up again.
     * 
     * @param talkOn decides whether fade in or out
     * @return the swing worker
     */
    private SwingWorker fadeFader1(final boolean talkOn) {

        // Each call replaces fadeWorker1, so cancelFades and isFading only see the latest worker
        // for this fader. The animation is started from doInBackground, off the event dispatch
        // thread.
        fadeWorker1 = new SwingWorker() {
            protected Object doInBackground() throws Exception {
                if (talkOn) {
                    int targetVolume = reducedValue * 100;
                    if (fader1 != null) {
                        // Fading down: the current value is the top and reducedValue * 100 is the
                        // bottom.
                        animateFader1(false, fader1.getValueDouble(), targetVolume);
                    }
                } else {
                    if (fader1 != null) {
                        // Fading up: savedVolume1 is the top and the current value the bottom.
                        // With bottomToTop true, the fader moves up to the saved level.
                        animateFader1(true, savedVolume1, fader1.getValueDouble());
                    }
                }

                return "Fading done";
            }

            protected void done() {
                // Listeners get a "done" property change once the worker has finished.
                firePropertyChange("done", false, true);
            }
        };
        fadeWorker1.execute();

        return fadeWorker1;
    }

    /**
     * Animate fader1.
     * 
     * @param bottomToTop whether the fader moves up
     * @param topValue the top value
     * @param bottomValue the bottom value
     */
    protected void animateFader1(boolean bottomToTop, double topValue, double bottomValue) {
        // A fader without an animator is not moved at all.
        if (fader1.getAnimator() != null) {
            fader1.animate(bottomToTop, topValue, bottomValue);
        }
    }

    /**
     * Animate fader2.
     * 
     * @param bottomToTop whether the fader moves up
     * @param topValue the top value
     * @param bottomValue the bottom value
     */
    protected void animateFader2(boolean bottomToTop, double topValue, double bottomValue) {
        if (fader2.getAnimator() != null) {
            fader2.animate(bottomToTop, topValue, bottomValue);
        }
    }

    /**
     * Animate fader3.
     * 
     * @param bottomToTop whether the fader moves up
     * @param topValue the top value
     * @param bottomValue the bottom value
     */
    protected void animateFader3(boolean bottomToTop, double topValue, double bottomValue) {
        if (fader3.getAnimator() != null) {
            fader3.animate(bottomToTop, topValue, bottomValue);
        }
    }

    /**
     * Animate fader4.
     * 
     * @param bottomToTop whether the fader moves up
     * @param topValue the top value
     * @param bottomValue the bottom value
     */
    protected void animateFader4(boolean bottomToTop, double topValue, double bottomValue) {
        if (fader4.getAnimator() != null) {
            fader4.animate(bottomToTop, topValue, bottomValue);
        }
    }

    
    /**
     * Fades fader2 either down or up again.
     * 
     * @param talkOn decides whether fade in or out
     * @return the swing worker
     */
    private SwingWorker fadeFader2(final boolean talkOn) {

        fadeWorker2 = new SwingWorker() {
            protected Object doInBackground() throws Exception {
                if (talkOn) {
                    double targetVolume = reducedValue * 100;
                    if (fader2 != null) {
                        animateFader2(false, fader2.getValueDouble(), targetVolume);
                    }
                } else {
                    if (fader2 != null) {
                        animateFader2(true, savedVolume2, fader2.getValueDouble());
                    }
                }

                return "Fading done";
            }

            protected void done() {
                firePropertyChange("done", false, true);
            }
        };
        fadeWorker2.execute();
        return fadeWorker2;
    }

    /**
     * Fades fader3 either down or up again.
     * 
     * @param talkOn decides whether fade in or out
     * @return the swing worker
     */
    private SwingWorker fadeFader3(final boolean talkOn) {

        fadeWorker3 = new SwingWorker() {
            protected Object doInBackground() throws Exception {
                if (talkOn) {
                    double targetVolume = reducedValue * 100;
                    if (fader3 != null) {
                        animateFader3(false, fader3.getValueDouble(), targetVolume);
                    }
                } else {
                    if (fader3 != null) {
                        animateFader3(true, savedVolume3, fader3.getValueDouble());
                    }
                }

                return "Fading done";
            }

            protected void done() {
                firePropertyChange("done", false, true);
            }
        };
        fadeWorker3.execute();
        return fadeWorker3;
    }

    /**
     * Fades fader4 either down or up again.
     * 
     * @param talkOn decides whether fade in or out
     * @return the swing worker
     */
    private SwingWorker fadeFader4(final boolean talkOn) {
        fadeWorker4 = new SwingWorker() {
            protected Object doInBackground() throws Exception {
                if (talkOn) {
                    double targetVolume = reducedValue * 100;
                    if (fader4 != null) {
                        animateFader4(false, fader4.getValueDouble(), targetVolume);
                    }
                } else {
                    if (fader4 != null) {
                        animateFader4(true, savedVolume4, fader4.getValueDouble());
                    }
                }

                return "Fading done";
            }

            protected void done() {
                firePropertyChange("done", false, true);
            }
        };
        fadeWorker4.execute();
        return fadeWorker4;
    }

    /**
     * Cancels all existing fade workers.
     */
    public void cancelFades() {
        // Null checks cover faders whose worker was never created. Cancelling a worker that has
        // already finished has no effect.
        if (fadeWorker1 != null) {
            fadeWorker1.cancel(true);
        }
        if (fadeWorker2 != null) {
            fadeWorker2.cancel(true);
        }
        if (fadeWorker3 != null) {
            fadeWorker3.cancel(true);
        }
        if (fadeWorker4 != null) {
            fadeWorker4.cancel(true);
        }
    }

    /**
     * Returns TRUE if at least one fade worker is running.
     * 
     * @return true, if is fading
     */
    public boolean isFading() {
        // isDone also turns true after cancel. A worker that was never created counts as idle.
        return (fadeWorker1 != null && !fadeWorker1.isDone()) || (fadeWorker2 != null && !fadeWorker2.isDone()) || (fadeWorker3 != null && !fadeWorker3.isDone()) || (fadeWorker4 != null && !fadeWorker4.isDone());
    }




}
