/*
 * Mirror of ButtonPitchValueUp that moves the panel's pitch slider the other way. In MODE_PITCH it
 * raises the slider value, and in any other mode it lowers it. A press applies one step at once,
 * picks the major timer for a right or shift press or else the minor timer, and starts it so the
 * same step repeats while the button is held. The inherited mouseReleased and stopRepeat stop the
 * active timer and report OFF; releaseValue offers that same stop to other callers.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ButtonState;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.BeatLocker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Button for stepping the pitch value down: in pitch mode it increases the
 * pitch slider value, in the other modes it decreases it.
 * 
 */
public class ButtonPitchValueDown extends ButtonPitchValueUp implements MouseListener {
    
    public ButtonPitchValueDown(SoundPlayerPanel s) {
        // The three-argument parent constructor builds no timers, so both are created below and
        // the parent's initButton adds the mouse listener.
        super(s, "soundplayer,b_pitchvalue_down", "_pitch_down");
        skinIt("dualsoundplayer,soundplayer,pitchpanel,button", "pitchvaluedown");
        
        // Fields of the parent are already initialised here, so the timers get 120 ms repeats and
        // a 500 ms first delay.
        majorTickTimer = new Timer(repeatDelay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The mode is read on each tick, so a mode switch while held changes direction
                // from the next tick on.
                if (SystemPreferences.getInstance().getPitchSliderMode() == ButtonPitchSwitch.MODE_PITCH) {
                    soundPlayerPanel.getPitchSlider().increaseValueByMajorTickSpacing();
                } else {
                    soundPlayerPanel.getPitchSlider().decreaseValueByMajorTickSpacing();
                }
            }
        });
        // Holding the button gives the first immediate step, a second after 500 ms, and then one
        // every 120 ms.
        majorTickTimer.setInitialDelay(initialDelay);
        
        minorTickTimer = new Timer(repeatDelay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (SystemPreferences.getInstance().getPitchSliderMode() == ButtonPitchSwitch.MODE_PITCH) {
                    soundPlayerPanel.getPitchSlider().increaseValueByMinorTickSpacing();
                } else {
                    soundPlayerPanel.getPitchSlider().decreaseValueByMinorTickSpacing();
                }
            }
        });
        minorTickTimer.setInitialDelay(initialDelay);
    }
    
    protected void initButton() {
        setName("PitchValueDown-Button");
        // The parent sets its own name after this one and then registers this button as a mouse
        // listener.
        super.initButton();
    }

    public void mouseClicked(MouseEvent e) {}
    
    public void mousePressed(MouseEvent e) {
        // Right button or shift selects major-tick steps; any other press uses minor-tick steps.
        pressValueDown(SwingUtilities.isRightMouseButton(e) || e.isShiftDown());
    }
    
    /**
     * The first step is applied here, not by the timer, so a quick click still moves the slider
     * once.
     */
    public void pressValueDown(boolean majorTick) {
        if(majorTick) {
            activeTimer = majorTickTimer;
            if (SystemPreferences.getInstance().getPitchSliderMode() == ButtonPitchSwitch.MODE_PITCH) {
                soundPlayerPanel.getPitchSlider().increaseValueByMajorTickSpacing();
            } else {
                soundPlayerPanel.getPitchSlider().decreaseValueByMajorTickSpacing();
            }
        } else {
            activeTimer = minorTickTimer;
            if (SystemPreferences.getInstance().getPitchSliderMode() == ButtonPitchSwitch.MODE_PITCH) {
                soundPlayerPanel.getPitchSlider().increaseValueByMinorTickSpacing();
            } else {
                soundPlayerPanel.getPitchSlider().decreaseValueByMinorTickSpacing();
            }
        }
        // Stores the timer in activeTimer so that stopRepeat stops the one that was started.
        activeTimer.start(); 
        setSelected(true);
        notifyObservableButtonListeners(ButtonState.STATE_ON);
    }
    
    /**
     * Turns the beat lock off and shows a press with no hold time, then applies one minor step in
     * this button's direction, the opposite of the parent's step.
     */
    public void doClick() {
        BeatLocker.getInstance().setBeatLock(false, true);
        super.doClick(0);
        if (SystemPreferences.getInstance().getPitchSliderMode() == ButtonPitchSwitch.MODE_PITCH) {
            soundPlayerPanel.getPitchSlider().increaseValueByMinorTickSpacing();
        } else {
            soundPlayerPanel.getPitchSlider().decreaseValueByMinorTickSpacing();
        }
    }
    
    public void mouseEntered(MouseEvent e) {}
    
    public void mouseExited(MouseEvent e) {}
    
    public void actionPerformed(ActionEvent e) {
    }
    
    /**
     * Delegates to the inherited stop, which also deselects and reports OFF.
     */
    public void releaseValue() {
        stopRepeat();
    }

    public String getObservableUIComponentID() {
        // Appending the player id gives each player's button its own id.
        return UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_DOWN.getType() + "_" + soundPlayer.getPlayerId();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_DOWN.getObservableUIComponentType();
    }
}
