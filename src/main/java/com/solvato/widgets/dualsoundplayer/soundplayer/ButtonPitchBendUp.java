/*
 * Implements a momentary pitch-bend-up control: a press records the player's pitch level and
 * starts a Swing timer that calls player.pitchBendUp by 0.3 on each tick, and the release stops
 * the timer and restores the recorded level. Shift or the right button applies one 10.0 bend
 * instead, without the timer. The selected state tracks the bend and is passed to
 * observable-button listeners through itemStateChanged.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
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
 * ButtonPitchBendUp class.
 * Control for pitch bending phonograph
 */
public class ButtonPitchBendUp extends SoundPlayerButton
        implements ItemListener, MouseListener {

    /**
     * Set while a bend is active; it stops a further press from restarting the timer or
     * overwriting the saved pitch.
     */
    private boolean isPitching = false;
    Timer pitchTimer;
    /**
     * Number of timer ticks in the current bend, zeroed in startPitchBend.
     */
    double bendSteps;
    /**
     * Level captured when the bend starts, written back on release.
     */
    double pitch;
    /**
     * Previous tick's square-root delay, used to compute only the increment for the next wait.
     */
    double delayOld;

    public ButtonPitchBendUp(SoundPlayerPanel s) {
        super(s, "soundplayer,b_pitchbend_up", "pitchBendUp_pressed");
        this.pitchTimer = new Timer(30, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                player.pitchBendUp(0.3d);
                bendSteps++;
                // With bendSteps 1, 2, 3 the delays are 100, 141.4, 173.2. The waits are 100, 41,
                // 31, giving timer delays of 130, 71 and 61 ms, so held bends accelerate toward 30
                // ms.
                double delay = squareRoot(bendSteps) * 100;
                int delayWait = (int) (delay - delayOld);
                pitchTimer.setDelay(30 + (delayWait > 0 ? delayWait : 0));
                delayOld = delay;
            }
        });
        addMouseListener(this);
        addItemListener(this);
        skinIt("dualsoundplayer,soundplayer,pitchpanel,button", "pitchbendup");
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        boolean shiftDown = e.isShiftDown();
        // A right-click counts the same as holding shift.
        boolean altDown = SwingUtilities.isRightMouseButton(e);
        if (altDown || shiftDown) {
            // PLAYER LOCKING START
            BeatLocker.getInstance().releaseLock(false, true);
            // Only the first press of a bend records the pitch, so extra shift-presses still
            // return to the starting level.
            if (!isPitching) {
                pitch = player.getPitchLevel();
                beginPitching();
            }
            // This is a single 10.0 step per press; the following release restores the recorded
            // pitch.
            player.pitchBendUp(10.0d);
            return;
        }
        startPitchBend();

    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Releases always end the bend, whether or not the timer was started.
        stopPitchBend();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    static double squareRoot(double y) {
        return Math.sqrt(y);
    }

    public final void startPitchBend() {
        // PLAYER LOCKING START
        BeatLocker.getInstance().releaseLock(false, true);
        if (!isPitching) {
            pitch = player.getPitchLevel();
            this.bendSteps = 0;
            this.delayOld = 0;
            // The initial delay is 30 ms; the 120 ms delay is replaced as soon as the first tick
            // runs.
            this.pitchTimer.setInitialDelay(30);
            this.pitchTimer.setDelay(120);
            this.pitchTimer.start();
            beginPitching();
        }

    }

    private void beginPitching() {
        isPitching = true;
        // Selecting the button fires itemStateChanged, which notifies observers with STATE_ON.
        this.setSelected(true);
    }

    public final void stopPitchBend() {
        isPitching = false;
        this.pitchTimer.stop();
        // Restoring the recorded level removes all bend steps together.
        player.pitch(pitch);
        this.setSelected(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
        } else {
            notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
        }
    }

    /**
     * Returns the observable ui components UMComponentTypeid
     * @return the components UMComponentTypeid
     */
    @Override
    public String getObservableUIComponentID() {
        // The player ID suffix distinguishes this button from the matching button on the other
        // player.
        return UMComponentTypeEnum.SP_BUTTON_PITCHBEND_UP.getType() + "_" + player.getPlayerID();
    }

    /**
     * Returns the UMComponentTypeid for the UI Component (SoundPlayer)
     * @return the UMComponentTypeid for the SoundPlayer
     */
    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.SP_BUTTON_PITCHBEND_UP.getObservableUIComponentType();
    }

    /**
     * Returns a String representing the current State of the UI Component
     * @return a String representing the current State of the UI Component
     */
    @Override
    public String getComponentState() {
        return getObservableButtonState().getId();
    }
}
