/*
 * A flanger knob in the mixer FX panel that drives one player's flanger amount. Knobs built for
 * the same player ID share one range model through a static map, so every such knob shows and sets
 * the same value. Each new knob still resets that shared value to 0. Nothing is read from or
 * written to preferences.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;

import java.util.HashMap;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;

public class PotiFlanger extends PotiAbstract {

    private double fac = 0.7;
    
    /**
     * Holds one model per player ID: the first knob built for that player fills it, and later
     * knobs reuse that model.
     */
    private static HashMap<Integer, BoundedRangeModel> models = new HashMap<Integer, BoundedRangeModel>();
    
    private int playerID = -1;
    
    public PotiFlanger(PlayerFmod4 player) {
        super(player);
        BoundedRangeModel model;
        if ((model = models.get(player.getPlayerID())) == null) {
            models.put(player.getPlayerID(), getModel());
        }
        else {
            setModel(model);
        }
        playerID = player.getPlayerID();
        setStyle(0);
        skinItNew("mixer/fxpanel/knob[@id='flanger']");
        setValueCenter();
    }

    @Override
    public void setValueCenter() {
        setValue(0);
    }

    @Override
    public String getToolTipText() {
        String tt = getValueString();
        String sc;
        if ((sc = getShortcutString()) != null)
            tt += " (" + sc + ")";
        return tt;
    }
    
    @Override
    public String getValueString() {
        return String.valueOf((getValue() / 2) + " %");
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // fac appears both above and below the fraction, so the engine value is 10000 - (200 -
        // v)^2 / 4. For example, v = 0 gives 0, v = 100 gives 7500 and v = 200 gives 10000.
        player.setFlanger((int) (10000.0 - fac * (200 - getValue()) * (200 - getValue()) * 10000.0 / (40000.0 * fac)));
        notifyObservableSliderListeners();
    }

    @Override
    public int getValueForAudioEngine() {
        return getValue() * 50;
    }

    @Override
    public void readState() {
    }

    @Override
    public void saveState() {
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_FADER_FX_FLANGER_PLAYER.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_FADER_FX_FLANGER_PLAYER.getType() + "_" + player.getPlayerID();
    }
    
    @Override
    public  String getComponentState() {
        return null;
    }

    /**
     * Returns the ID stored at the end of construction rather than asking the player.
     */
    @Override
    public int getPlayerID() {
        return this.playerID;
    }
    
}
