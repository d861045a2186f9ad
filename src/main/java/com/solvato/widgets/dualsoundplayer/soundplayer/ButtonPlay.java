/*
 * Drives one sound player's play/pause toggle button and keeps its look in step with the player.
 * Left presses, item selection and doClick all lead to togglePlay. togglePlay picks pause, resume
 * or a fresh start from the player's state, then calls the enter*Mode methods. Those methods set
 * buttonMode (0 off, 1 play, 2 pause), switch either the LED or a blinking-rollover look depending
 * on umButtonType, and notify observers. Right presses run brake or spin-up pitch effects through
 * SpecialFXController, and two methods bend the pitch on their own threads, each starting one only
 * while the shared isBreaking flag is clear.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.specialeffects.SpecialFXController;
import com.solvato.widgets.specialeffects.SpinUpAnimation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jdesktop.animation.timing.Animator;

public class ButtonPlay extends SoundPlayerButton {

    /**
     * Bound in bindPanel; read only in the umButtonType 1 (LED) branches of the mode methods.
     */
    private LEDPlay led_play;
    // 0=off, 1=play, 2=pause
    public int buttonMode = 0;
    /**
     * Set while a pitch-bending thread runs; breakPlayback and rampPitchDown start a thread only
     * when it is false, and each thread clears it after restoring the original pitch.
     */
    boolean isBreaking = false;
    private boolean breakingInterrupted = false;
    private boolean pushingInterrupted = false;
    private ButtonCue buttonCue;
    /**
     * Blink timer for the non-LED pause look, created on the first blinking pause and stopped when
     * entering play or off.
     */
    private Timer timer;
    /**
     * When set, item state changes do not toggle playback.
     */
    private boolean bypassRefreshing = false;
    private Thread breakingThread;
    private Thread pushingThread;

    public ButtonPlay() {
        super();
    }

    public ButtonPlay(SoundPlayerPanel m) {
        super(m, "soundplayer,b_play1", "play");
        bindPanel(m);
    }

    /**
     * The LED is rebound on every call with a non-null panel, but panel and player are bound only
     * the first time, so a later call with another panel keeps the first panel's player.
     */
    public final void bindPanel(SoundPlayerPanel m) {

        if (m != null) {
            led_play = m.ledPlay;
            if (soundPlayerPanel == null) {
                soundPlayerPanel = m;
                player = soundPlayerPanel.player;
            }
        }

        // Add this mouse listener
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    // right click: brake a playing track, otherwise spin the player up
                    final SpecialFXController controller = SpecialFXController.getInstance();
                    final SoundPlayerPanel panel = getSoundPlayerPanel2();
                    // A brake starts only when the track plays and no brake is running; otherwise
                    // any running brake is cancelled and the player spins up instead.
                    if (panel.player.isPlaying() && !controller.isBrakeRunning()) {
                        controller.startBrakeEffect(panel.player.getPlayerID(), null, false, 4);
                    } else {
                        int playerID = panel.player.getPlayerID();
                        // The panel is looked up again by player ID, so the spin-up acts on the
                        // panel the manager holds for that player.
                        SoundPlayerPanel playerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
                        if (controller.isBrakeRunning()) {
                            controller.brakeTimer.cancel();
                        }
                        // target pitch = current pitch fader value + 100
                        double original_pitch = playerPanel.faderPitch.getValueDouble();
                        double target_pitch = original_pitch + 100;

                        double duration = SpecialFXController.computeBeatDelay(playerPanel, 4);
                        // The animator is built once with the first computed duration; its
                        // duration is reset below on every press, so a changed beat delay still
                        // applies.
                        if (controller.spinUpAnimation == null) {
                            controller.spinUpAnimation = new SpinUpAnimation();
                            controller.spinTimer = new Animator((int) duration, controller.spinUpAnimation);
                        }
                        controller.spinUpAnimation.targetPitch = target_pitch;
                        controller.spinUpAnimation.soundPlayerPanel = playerPanel;
                        controller.spinUpAnimation.player = playerPanel.player;
                        double initial_pitch = 0d;
                        if (playerPanel.player.isPlaying()) {
                            initial_pitch = playerPanel.player.getPitchLevel();
                        }
                        // shorten the animation by the part already covered by the current pitch
                        int remaining_duration = (int) (duration * ((target_pitch - initial_pitch) / target_pitch));
                        // A running animator is cancelled first so the new duration and target
                        // take effect from a fresh start.
                        if (controller.spinTimer.isRunning()) {
                            controller.spinTimer.cancel();
                        }
                        controller.spinTimer.setDuration(remaining_duration);
                        controller.spinTimer.start();
                    }
                } else {
                    // Every press that is not a right press toggles playback.
                    togglePlay();
                }
            }
        });

        skinItNew("dualsoundplayer/soundplayer/playpanel/togglebutton[@id='play']");
        ObservableUIComponentsManager.getInstance().addObservableUIComponent(this);
        // The selected icon is the pressed icon, so the selected (playing) state looks pressed in.
        setSelectedIcon(getPressedIcon());
    }

    /**
     * Starts playback and raises the pitch from zero up to the current pitch
     * within 2.5 seconds on a separate thread.
     */
    public final void rampPitchDown() {
        // Nothing happens while another pitch-bending thread is marked running.
        if (!isBreaking) {
            isBreaking = true;
            pushingThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    isBreaking = true;
                    double original_pitch = player.getPitchLevel();
                    long duration_ms = 2500;
                    double decrement_value = 1;
                    double pitch = 0;
                    long timestart = System.currentTimeMillis();
                    float lastT = 2500;
                    long totalPitch = (long) original_pitch;
                    // doClick is overridden to call togglePlay, so this toggles playback from the
                    // worker thread before the ramp begins.
                    soundPlayerPanel.buttonPlay.doClick(0);
                    // The ramp ends after 2500 ms or when the pitch, rising by 1 per step from 0,
                    // reaches the original pitch.
                    while ((System.currentTimeMillis() - timestart) <= duration_ms) {
                        pitch = pitch + decrement_value;
                        // An original pitch of at most 1 exits on the first step, so a totalPitch
                        // of zero is never divided by.
                        if (pitch >= original_pitch) {
                            break;
                        }
                        player.pitch(pitch);
                        float diffPitch = (float) (original_pitch - pitch);
                        // square root curve for the step delays
                        float ti = square(2500f) * diffPitch / (float) totalPitch;
                        float currentT = sqrt(ti);
                        long sleepIntervalMillisec = (long) (lastT - currentT);

                        try {
                            Thread.sleep(sleepIntervalMillisec);
                        } catch (InterruptedException ex) {
                            logger.log(Level.WARNING, "", ex);
                        }
                        lastT = currentT;
                    }
                    // The exact original pitch is set at the end, as the stepped loop stops short
                    // of it.
                    player.pitch(original_pitch);
                    isBreaking = false;
                }
            });
            pushingThread.start();
        }
    }

    static float sqrt(float y) {
        return (float) Math.sqrt(y);
    }

    static float square(float x) {
        return x * x;
    }

    public final void breakPlaybackAsync() {
        breakPlayback(false);
    }

    private ButtonCue getButtonCue() {
        if (buttonCue == null) {
            buttonCue = soundPlayerPanel.buttonCue;
        }
        return buttonCue;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
    }

    @Override
    public void doClick(int delay) {
        togglePlay();
    }

    public final void breakPlayback(final boolean waitFor) {
        if (!isBreaking) {
            // Nothing happens if the player is not playing.
            if (false == soundPlayerPanel.player.isPlaying()) {
                return;
            }
            breakingThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    double original_pitch = player.getPitchLevel();

                    breakingInterrupted = false;
                    double dest_pitch = 1;

                    int duration_ms = FaderReducer.DEFAULT_SCRATCH_REDUCTION_TIME;
                    // A random factor from 0.707 to about 3.85 changes how many oscillations each
                    // brake makes.
                    double phaseFactor = (Math.random() * 3.1415) + 0.707;
                    long timestart = System.currentTimeMillis();
                    // The loop re-reads the clock on every pass without sleeping; it ends after
                    // duration_ms or when breakingInterrupted is set.
                    while (((System.currentTimeMillis() - timestart) <= duration_ms)
                            && (breakingInterrupted == false)) {
                        double xpos = System.currentTimeMillis() - timestart;
                        double fraction = (duration_ms - xpos) / duration_ms;
                        // need like a sine cycle in here
                        double my = (1 + Math.sin(fraction * phaseFactor * 8.0)) / 2;
                        // fraction falls from 1 to 0, so the pitch swings between dest_pitch and a
                        // linearly shrinking peak: with original 101 at fraction 0.5 it lies
                        // between 1 (my 0) and 51 (my 1).
                        double calcPitch = my * ((original_pitch - dest_pitch) * fraction) + dest_pitch;
                        player.pitch(calcPitch);
                    }
                    player.pitch(original_pitch);
                    isBreaking = false;
                }
            });
            // Set before the thread starts so a second call made meanwhile returns at once.
            isBreaking = true;
            breakingThread.start();
            // With waitFor the caller blocks until the brake has finished and the pitch is
            // restored; breakPlaybackAsync passes false.
            if (waitFor) {
                try {
                    breakingThread.join();
                } catch (InterruptedException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
    }

    public final SoundPlayerPanel getSoundPlayerPanel2() {
        return soundPlayerPanel;
    }

    @Override
    public void itemStateChanged(java.awt.event.ItemEvent e) {
        if (this.bypassRefreshing) {
            return;
        }
        // Only selection toggles playback; deselection events, such as from setSelected(false) in
        // the pause and off looks, are ignored.
        if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            this.togglePlay();
        }
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
    }

    @Override
    public void setSelected(boolean selected, boolean onlyInGUI) {
        super.setSelected(selected, onlyInGUI);
    }

    @Override
    public void addItemListener(ItemListener l) {
        super.addItemListener(l);
    }
    boolean pressInternal = false;

    /**
     * Checks run in a fixed order: no panel or no loaded file does nothing, then scratch mode,
     * then frame search, then the playing, paused and stopped cases.
     */
    public final void togglePlay() {
        getItemListeners();

        // check conditions to do something ************************************
        if (this.soundPlayerPanel == null) {
            return;
        }
        if (this.soundPlayerPanel.loadedSoundFile == null) {
            return;
        }
        // In scratch mode only the button's look changes and playback is left alone; from off
        // (mode 0) nothing happens.
        if (soundPlayerPanel.soundplayerScratchMode) {
            if (buttonMode == 1) {
                enterPauseMode(); // Paused
                return;
            } else if (buttonMode == 2) {
                enterPlayMode();
            }
            return;
        }
        // Leaving frame search always ends in play, clearing cue mode.
        if (player.isFrameSearching()) {
            player.frameSearchOff();
            player.play();
            soundPlayerPanel.cueMode = false;
            enterPlayMode();  // Playing
            return;
        }

        // Resume needs a paused player with a time above 0; a player paused at time 0 falls
        // through to startPlayer like a stopped one.
        if (player.isPlaying()) {
            // go to PAUSE
            this.soundPlayerPanel.setPaused(true);
            enterPauseMode(); // Paused
            return;
        } else if (player.isPausing() && player.getTime() > 0) {
            // go to PLAY
            this.soundPlayerPanel.setPaused(false);
            enterPlayMode();  // Playing
        } else {
            this.soundPlayerPanel.startPlayer(false, false);
            enterPlayMode();  // Playing
        }

        pressInternal = false;
    }

    /**
     * Shows the player's state on the button: playing, paused at a position, or off.
     */
    public final void updateState() {
        // Uses the same tests as togglePlay but changes only the look, never playback.
        if (player.isPlaying()) {
            enterPlayMode();
        } else if (player.isPausing() && player.getTime() > 0) {
            enterPauseMode();
        } else {
            enterOffMode();
        }
    }

    public final void enterPauseMode() {
        // The early return skips the cue reset and avoids notifying observers again when already
        // paused.
        if (buttonMode == 2) {
            return;
        }
        getButtonCue().setOffState();
        // button type with LEDs
        if (umButtonType == 1) {
            enterPauseLedMode();
        } else {
            enterBlinkingPauseMode();
        }
    }

    private void enterPauseLedMode() {
        buttonMode = 2;
        getButtonCue().setOffState();
        led_play.showStopped();
        notifyObservableButtonListeners(ObservableButtonStates.STATE_PAUSE);
    }

    private void enterBlinkingPauseMode() {

        if (timer == null) {
            // Each 400 ms tick flips rollover, giving 400 ms on and 400 ms off; the zero initial
            // delay turns it on at once.
            timer = new Timer(400, new ActionListener() {

                private boolean blinkOn = false;

                @Override
                public void actionPerformed(ActionEvent e) {
                    blinkOn = !blinkOn;
                    getModel().setRollover(blinkOn);
                }
            });
            timer.setInitialDelay(0);
        }
        setRolloverEnabled(true);
        setSelected(false);

        if (!timer.isRunning()) {
            timer.start();
        }
        buttonMode = 2; // pause
        notifyObservableButtonListeners(ObservableButtonStates.STATE_PAUSE);
    }

    /**
     * Returns early when already playing, so observers are notified only on a change.
     */
    public final void enterPlayMode() {
        if (buttonMode == 1) {
            return;
        }

        // button type with LEDs
        if (umButtonType == 1) {
            enterPlayLedMode();
        } else {
            enterPlayNoLedMode();
        }

        notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
    }

    private void enterPlayLedMode() {
        buttonMode = 1;
        getButtonCue().setOffState();
        led_play.showPlaying();
        notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
    }

    private void enterPlayNoLedMode() {
        getButtonCue().setOffState();
        // The timer is null if the blinking pause look was never entered.
        if (timer != null) {
            timer.stop();
        }
        setRolloverEnabled(false);
        setSelected(true, true);

        buttonMode = 1;   // play
    }

    public final void enterOffMode() {
        if (buttonMode == 0) {
            return;
        }
        // button type with LEDs
        if (umButtonType == 1) {
            buttonMode = 0;
            led_play.showDisabled();
            notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
        } else {
            if (timer != null) {
                timer.stop();
            }
            setRolloverEnabled(true);
            setSelected(false);
            buttonMode = 0;

            // The synthetic exit event runs through the button's own mouse listeners so the
            // rollover highlight left by blinking is dropped.
            MouseEvent evt = new MouseEvent(this, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 1, 1, 0, false);
            processMouseEvent(evt);
        }
        notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (buttonMode == 1) {
            enterPlayMode();
        } else if (buttonMode == 0) {
            enterOffMode();
        } else if (buttonMode == 2) {
            enterPauseMode();
        }
    }

    /**
     * Pauses the player and shows the pause look without togglePlay's panel setPaused call.
     */
    public final void pausePlayer(boolean withGUI) {
        player.pause();
        enterPauseMode();
    }

    @Override
    public String getObservableUIComponentID() {
        // The ID is the type string, an underscore and the player ID, so each player's play button
        // gets its own ID.
        return UMComponentTypeEnum.SP_BUTTON_PLAY.getType() + "_" + player.getPlayerID();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.SP_BUTTON_PLAY.getObservableUIComponentType();
    }

    @Override
    public String getComponentState() {
        return getObservableButtonState().getId();
    }
}
