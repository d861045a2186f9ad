/*
 * A resonance knob in the mixer FX panel that sends one player's resonance amount to the engine.
 * Knobs for the same player ID share one range model through a static map, and each new knob
 * resets that shared value to 0. The resonance on/off button also reads its engine value.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;

import java.util.HashMap;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;

public class PotiResonance extends PotiAbstract {

    /**
     * The first knob for each player ID registers its model, and later knobs adopt it.
     */
    private static HashMap<Integer, BoundedRangeModel> models = new HashMap<Integer, BoundedRangeModel>();
    
    public PotiResonance(PlayerFmod4 player) {
        super(player);
        BoundedRangeModel model;
        if ((model = models.get(player.getPlayerID())) == null) {
            models.put(player.getPlayerID(), getModel());
        }
        else {
            setModel(model);
        }
        setStyle(0);
        skinItNew("mixer/fxpanel/knob[@id='resonance']");
        setValueCenter();
    }

    @Override
    public void setValueCenter() {
        setValue(0);
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
        player.setResonance(getValueForAudioEngine());
        notifyObservableSliderListeners();
    }

    /**
     * The engine value is the slider value times 50, e.g. 120 gives 6000.
     */
    @Override
    public int getValueForAudioEngine() {
        return getValue() * 50;
    }
    
    @Override
    public String getToolTipText() {
        return getShortcutString();
    }
    
    /**
     * Shows half the value as a percent using integer division, e.g. 150 gives 75 %.
     */
    @Override
    public String getValueString() {
        return String.valueOf((getValue() / 2) + " %");
    }

    /**
     * No preferences are used; the value lives only in the shared model.
     */
    @Override
    public void readState() { 
    }

    @Override
    public void saveState() { 
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_FADER_FX_RESONANCE_PLAYER.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_FADER_FX_RESONANCE_PLAYER.getType() + "_" + player.getPlayerID();
    }
    
   @Override
    public  String getComponentState() {
        return null;
    }

}
