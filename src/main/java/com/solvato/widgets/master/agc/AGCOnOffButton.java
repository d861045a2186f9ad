/*
 * A skinned toggle button that switches the FMOD player's normalizer on or off, tells
 * observable-button listeners the new on/off state and stores it in preferences. readState
 * restores the selection from preferences. The right mouse button selects on press and deselects
 * on release.
 */
package com.solvato.widgets.master.agc;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class AGCOnOffButton extends  SoundPlayerToggleButton
{

    public AGCOnOffButton() {
        super("master_effects,equalizer,b_onoff","meq_onoff_on");
        
        // The right button acts momentarily: pressing selects and releasing deselects, so the
        // state holds only while the button is held down.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent me) {
                if (SwingUtilities.isRightMouseButton(me)) {
                    AGCOnOffButton.this.setSelected(false);
                }
            }
            @Override
            public void mousePressed(MouseEvent me) {
                if (SwingUtilities.isRightMouseButton(me)) {
                    AGCOnOffButton.this.setSelected(true);
                }
            }
        });
        
        skinItNew("master_effects/agc/togglebutton[@id='onoff']");
    }

    /**
     * Each item event passes the new state to the player and the listeners, then persists it
     * through saveState.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // just enable on or disable 
        PlayerFmod4.enableNormalizer(e.getStateChange() == ItemEvent.SELECTED);
        
        // notify ObservableButton listeners
        notifyObservableButtonListeners((e.getStateChange() == ItemEvent.SELECTED)?ObservableButtonStates.STATE_ON:ObservableButtonStates.STATE_OFF);           

        saveState();
    }           
    
    @Override
    public void saveState(){        
        // Stores the current selection rather than the event's state; when called from
        // itemStateChanged the two agree.
        prefs.master_setAGCEnabled(isSelected());
    }
    
    @Override
    public void readState(){            
        setSelected(prefs.master_isAGCEnabled());
    }        

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MASTER_BUTTON_AGC_ON_OFF.getType();
    }

    @Override
    public String getObservableUIComponentType() {        
        return UMComponentTypeEnum.MASTER_BUTTON_AGC_ON_OFF.getObservableUIComponentType();
    }  
}
