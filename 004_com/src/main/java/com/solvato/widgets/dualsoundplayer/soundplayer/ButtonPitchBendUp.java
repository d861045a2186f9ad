/*
 * Turns mouse presses into a held upward bend on the panel's sound player. A plain press saves the
 * current BPM, starts a Swing timer whose listener sets the filter resonance to 0.3 on every tick,
 * and selects the button. A right or shift press saves the BPM and sets the resonance to 10 once,
 * with no timer. Any release stops the timer, restores the saved BPM through setBpm and deselects
 * the button, and the resulting item events reach the observable listeners as ON or OFF.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ButtonState;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.BeatLocker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Button for bending the pitch of a track up. While the button is held the
 * bending effect is repeated with a growing delay; a right or shift click
 * applies a single large step instead.
 * 
 */
public class ButtonPitchBendUp extends SoundPlayerButton implements ItemListener, MouseListener {

    /**
     * Milliseconds; both the wait before the first tick and the lower bound of every later
     * interval.
     */
    private static final int baseDelay = 30;


    /**
     * Set by activate and cleared only by stopBend; while true, starts leave savedPitch and the
     * tick state alone.
     */
    private boolean bending = false;

    private Timer bendTimer = new Timer(baseDelay, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            soundPlayer.setFilterResonance(0.3D);
            double delay = 0;
            bendSteps++;
            // After tick n the timer waits 30 plus the truncated rise of sqrt(n)*100 since the
            // last tick: 130 ms after tick 1, 30+41 = 71 ms after tick 2 and 30+31 = 61 ms after
            // tick 3, with a negative rise counted as 0.
            delay = squareRoot(bendSteps) * 100;
            int delayWait = (int)(delay - lastDelay);
            bendTimer.setDelay(baseDelay + (delayWait > 0 ? delayWait : 0));
            lastDelay = delay;
        }
    });

    /**
     * bendSteps counts ticks, lastDelay keeps the previous sqrt value for the next difference, and
     * savedPitch is the BPM that stopBend writes back.
     */
    double bendSteps;
    double savedPitch;
    double lastDelay;


    public ButtonPitchBendUp(SoundPlayerPanel s) {
        super(s, "soundplayer,b_pitchbend_up", "pitchBendUp_pressed");
        addMouseListener(this);
        addItemListener(this);
        skinIt("dualsoundplayer,soundplayer,pitchpanel,button", "pitchbendup");
    }

    public boolean isBending() {
        return bending;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Right button or shift chooses the one-off step; any other press begins the timed repeat.
        if (SwingUtilities.isRightMouseButton(e) || e.isShiftDown()) {
            startFastBend();
        } else {
            startBend();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Called for both press kinds; stopping the timer after a fast bend, when it never ran,
        // does nothing.
        stopBend();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    private static float square(float value) {
        return value * value;
    }

    private static double squareRoot(double value) {
        return Math.sqrt(value);
    }

    public void startBend() {
        // Runs before the bending check, so a press during an active bend still makes this call.
        BeatLocker.getInstance().setBeatLock(false, true);
        if (!bending) {
            savedPitch = soundPlayer.getBpm();
            bendSteps = 0;
            lastDelay = 0;
            // First tick after 30 ms; the 120 ms repeat value holds only until the tick listener
            // sets the first computed interval.
            bendTimer.setInitialDelay(baseDelay);
            bendTimer.setDelay(baseDelay * 4);
            bendTimer.start();
            activate();
        }
    }

    public void startFastBend() {
        BeatLocker.getInstance().setBeatLock(false, true);
        if (!bending) {
            savedPitch = soundPlayer.getBpm();
            activate();
        }
        // Set again on every call, while the BPM is captured only when not already bending.
        soundPlayer.setFilterResonance(10D);
    }

    private void activate() {
        bending = true;
        setSelected(true);
    }

    public void stopBend() {
        // Clearing the flag first means the next start captures a new BPM; before any bend,
        // savedPitch is 0.0 and that value is passed to setBpm.
        bending = false;
        bendTimer.stop();
        soundPlayer.setBpm(savedPitch);
        setSelected(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        // Fired by setSelected, so starting a bend reports ON and stopping it reports OFF.
        if (event.getStateChange() == ItemEvent.SELECTED) {
            notifyObservableButtonListeners(ButtonState.STATE_ON);
        } else {
            notifyObservableButtonListeners(ButtonState.STATE_OFF);
        }
    }

    @Override
    public String getObservableUIComponentID() {
        // Type plus "_" plus the player id, so each player's button has its own id.
        return UMComponentTypeEnum.SP_BUTTON_PITCHBEND_UP.getType() + "_" + soundPlayer.getPlayerId();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.SP_BUTTON_PITCHBEND_UP.getObservableUIComponentType();
    }

    @Override
    public String getComponentState() {
        return getObservableButtonState().getStateName();
    }
}
