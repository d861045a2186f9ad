/*
 * Steps the panel's pitch slider by its tick spacing, reversing direction by mode. In MODE_PITCH
 * it lowers the slider value and in any other mode it raises it. A mouse press applies one step at
 * once and starts a repeating Swing timer: the major-tick timer for a right or shift press, the
 * minor-tick timer otherwise. mouseReleased calls stopRepeat, which stops whichever timer was
 * started and deselects the button. Listeners hear ON on each press and OFF on each stop, and
 * ButtonPitchValueDown reuses these fields, the release path and stopRepeat with reversed steps.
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
 * Button for stepping the pitch value up: in pitch mode it decreases the
 * pitch slider value, in the other modes it increases it.
 * 
 */
public class ButtonPitchValueUp extends SoundPlayerButton implements MouseListener {

    /**
     * initialDelay is the wait from the press to the first timer tick and repeatDelay the wait
     * between later ticks, both in milliseconds.
     */
    protected int initialDelay = 500;
    protected int repeatDelay = 120;
    /**
     * Null until the first press; it then names the timer that stopRepeat must stop.
     */
    protected Timer activeTimer;
    protected Timer majorTickTimer;
    protected Timer minorTickTimer;
    
    /**
     * Builds no timers; a subclass using this constructor must assign majorTickTimer and
     * minorTickTimer itself.
     */
    public ButtonPitchValueUp(SoundPlayerPanel s, String i18n, String button) {
        super(s, i18n, button);
    }

    public ButtonPitchValueUp(SoundPlayerPanel s) {
        super(s, "soundplayer,b_pitchvalue_up", "pitch_up");
        skinIt("dualsoundplayer,soundplayer,pitchpanel,button", "pitchvalueup");
        
        // Field initialisers have run by now, so these timers start 500 ms after the press and
        // repeat every 120 ms.
        majorTickTimer = new Timer(repeatDelay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The mode is read on every tick, not once per press, so switching modes while
                // held reverses the steps at the next tick.
                if (SystemPreferences.getInstance().getPitchSliderMode() == ButtonPitchSwitch.MODE_PITCH) {
                    soundPlayerPanel.getPitchSlider().decreaseValueByMajorTickSpacing();
                } else {
                    soundPlayerPanel.getPitchSlider().increaseValueByMajorTickSpacing();
                }
            }
        });
        majorTickTimer.setInitialDelay(initialDelay);
        
        minorTickTimer = new Timer(repeatDelay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (SystemPreferences.getInstance().getPitchSliderMode() == ButtonPitchSwitch.MODE_PITCH) {
                    soundPlayerPanel.getPitchSlider().decreaseValueByMinorTickSpacing();
                } else {
                    soundPlayerPanel.getPitchSlider().increaseValueByMinorTickSpacing();
                }
            }
        });
        minorTickTimer.setInitialDelay(initialDelay);
    }
    
    /**
     * Registers the mouse listener here, so subclasses that call super.initButton receive mouse
     * events too.
     */
    protected void initButton() {
        setName("PitchValueUp-Button");
        addMouseListener(this);
        super.initButton();
    }

    public void mouseClicked(MouseEvent e) {}
    
    public void mousePressed(MouseEvent e) {
        // Right button or shift chooses major steps; every other press chooses minor steps.
        pressValue(SwingUtilities.isRightMouseButton(e) || e.isShiftDown());
    }
    
    /**
     * The step applied before the timer starts makes a short click move the slider exactly one
     * step.
     */
    public void pressValue(boolean majorTick) {
        if(majorTick) {
            activeTimer = majorTickTimer;
            if (SystemPreferences.getInstance().getPitchSliderMode() == ButtonPitchSwitch.MODE_PITCH) {
                soundPlayerPanel.getPitchSlider().decreaseValueByMajorTickSpacing();
            } else {
                soundPlayerPanel.getPitchSlider().increaseValueByMajorTickSpacing();
            }
        } else {
            activeTimer = minorTickTimer;
            if (SystemPreferences.getInstance().getPitchSliderMode() == ButtonPitchSwitch.MODE_PITCH) {
                soundPlayerPanel.getPitchSlider().decreaseValueByMinorTickSpacing();
            } else {
                soundPlayerPanel.getPitchSlider().increaseValueByMinorTickSpacing();
            }
        }
        // Holding the button for 1 s gives the immediate step, one tick at 500 ms and further
        // ticks at 620, 740 and 860 ms.
        activeTimer.start(); 
        setSelected(true);
        // Reported directly, alongside the selection change.
        notifyObservableButtonListeners(ButtonState.STATE_ON);
    }
    
    /**
     * Turns the beat lock off and shows a press with a hold time of 0, then applies one minor
     * step.
     */
    public void doClick() {
        BeatLocker.getInstance().setBeatLock(false, true);
        super.doClick(0);
        if (SystemPreferences.getInstance().getPitchSliderMode() == ButtonPitchSwitch.MODE_PITCH) {
            soundPlayerPanel.getPitchSlider().decreaseValueByMinorTickSpacing();
        } else {
            soundPlayerPanel.getPitchSlider().increaseValueByMinorTickSpacing();
        }
    }
    
    public void mouseReleased(MouseEvent e) {
        stopRepeat();
    }
    
    public void stopRepeat() {
        // Guards the case where a release arrives before any press has set a timer.
        if(activeTimer != null) {
            activeTimer.stop();
        }
        setSelected(false);
        // Sent even when no timer was running, so listeners always get OFF on release.
        notifyObservableButtonListeners(ButtonState.STATE_OFF);
    }
    
    public void mouseEntered(MouseEvent e) {}
    
    public void mouseExited(MouseEvent e) {}
    
    @Override
    public void actionPerformed(ActionEvent e) {
    }
    
    @Override
    public String getObservableUIComponentID() {
        // Type plus "_" plus the player id, so each player's button gets a distinct id.
        return UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_UP.getType() + "_" + soundPlayer.getPlayerId();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_UP.getObservableUIComponentType();
    }
}
