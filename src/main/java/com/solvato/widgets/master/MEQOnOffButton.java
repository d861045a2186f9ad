/*
 * A toggle that switches the master equalizer on and off. Each item state change is handled in
 * three steps: the selection is passed to the equalizer, observers get ON or OFF, and the new
 * state is written to prefs. readState restores the stored state through setSelected, so it goes
 * through the same handler when the state actually changes. A right mouse press and release
 * together act as a momentary switch.
 */
package com.solvato.widgets.master;

import com.solvato.effects.UMEqualizer;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 *
 * On/Off Button for the equalizer in the master effects
 */
public class MEQOnOffButton extends SoundPlayerToggleButton {

    /**
     * Used by itemStateChanged without a null check, so it must be non-null before the first state
     * change.
     */
    private UMEqualizer umEqualizer;

    public MEQOnOffButton(UMEqualizer umEqualizer) {
        super("master_effects,equalizer,b_onoff", "meq_onoff_on");
        this.umEqualizer = umEqualizer;
        addMouseListener(new MouseAdapter() {
            private MEQOnOffButton onOffButton = MEQOnOffButton.this;

            @Override
            public void mouseReleased(MouseEvent me) {
                // Releasing the right button turns the equalizer back off, ending the momentary
                // hold started in mousePressed.
                if (SwingUtilities.isRightMouseButton(me)) {
                    onOffButton.setSelected(false);
                }
            }

            @Override
            public void mousePressed(MouseEvent me) {
                // Pressing the right button turns the equalizer on for as long as it is held.
                if (SwingUtilities.isRightMouseButton(me)) {
                    onOffButton.setSelected(true);
                }
            }
        });
        skinIt("master_effects,equalizer,togglebutton", "onoff");
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // SELECTED maps to enabled and DESELECTED to disabled.
        umEqualizer.setMasterEffectsEqualizerEnabled(e.getStateChange() == ItemEvent.SELECTED);
        notifyObservableButtonListeners(e.getStateChange() == ItemEvent.SELECTED ? ObservableButtonStates.STATE_ON : ObservableButtonStates.STATE_OFF);
        // Every change is persisted, including the off state left by a right-button release.
        saveState();
    }

    @Override
    public void saveState() {
        prefs.setMasterEQOnOff(isSelected());
    }

    @Override
    public void readState() {
        setSelected(prefs.isMasterEQOnOff());
    }

    //----- ObservableButton implementation ----------------------------------
    /**
     * @return the button id
     */
    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MASTER_BUTTON_EQ.getType();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MASTER_BUTTON_EQ.getObservableUIComponentType();
    }
}
