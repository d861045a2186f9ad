/*
 * A pan knob for one player that starts at the middle of its range. It sends the scaled position
 * to the player's pan and keeps the raw position per player in preferences.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;

import javax.swing.event.ChangeEvent;

public class PotiPan extends PotiAbstract {

    private String skinElementPath;

    public PotiPan(PlayerFmod4 player, String skinElementPath) {
        super(player);
        this.skinElementPath = skinElementPath;
        skinItNew(this.skinElementPath + "/knob[@id='pan']");
        setValueCenter();
    }

    /**
     * Uses half of getRange(); this constructor sets no range of its own.
     */
    @Override
    public void setValueCenter() {
        setValue((getRange() / 2));
    }
    
    /**
     * The tooltip shows only the shortcut string, not the pan position.
     */
    @Override
    public String getToolTipText() {
        return getShortcutString();
    }

    /**
     * Splits the value into two percentages using integer halving, e.g. 100 gives 50 % / 50 % and
     * 61 gives 30 % / 70 %.
     */
    @Override
    public String getValueString() {
        int left = getValue() / 2;
        return left + " % / " +(100 - left) + " %";
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        player.setPan(getValueForAudioEngine());
        notifyObservableSliderListeners();
    }

    /**
     * The engine value is the slider value times 50, e.g. 100 gives 5000.
     */
    @Override
    public int getValueForAudioEngine() {
        return getValue() * 50;
    }

    @Override
    public void readState() {
        setValue(prefs.getMixerPan(player.getPlayerID()));
    }

    @Override
    public void saveState() {
        prefs.setMixerPan(player.getPlayerID(), getValue());
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_FADER_FX_PAN_PLAYER.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_FADER_FX_PAN_PLAYER.getType() + "_" + player.getPlayerID();
    }
    
    @Override
    public  String getComponentState() {
        return null;
    }

}
