/*
 * A gain knob for one player over a 0..200 range, where 100 is unity. Each move is scaled to
 * 0..10000 and sent to the player's gain, and the raw value is kept per player in preferences.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.HC_UI;

import javax.swing.event.ChangeEvent;

public class PotiGain extends PotiAbstract {

    private String skinElementPath;

    public PotiGain(PlayerFmod4 player, String skinElementPath) {
        super(player);
        this.skinElementPath = skinElementPath;
        setMinimum(0);
        setMaximum(200);
        
        skinItNew(this.skinElementPath + "/knob[@id='gain']");
        
        setValueCenter();
        // Keyboard action names; for player 2 these are p2_gain_up on actionName1 and p2_gain_down
        // on actionName2.
        actionName1 = "p" + player.getPlayerID() + "_gain_up";
        actionName2 = "p" + player.getPlayerID() + "_gain_down";
    }

    /**
     * Uses half of getRange(), which lands on 100 when getRange() reports the 200 span set in the
     * constructor.
     */
    @Override
    public void setValueCenter() {
        setValue((getRange() / 2)); // 0dB
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        player.setGain(getValueForAudioEngine());
        notifyObservableSliderListeners();
    }

    @Override
    public String getToolTipText() {
        String tt = getValueString();
        String sc;
        if ((sc = getShortcutString()) != null)
            tt += " (" + sc + ")";
        return tt;
    }
    
    /**
     * 100 gives a factor of 1.0 and 200 gives 2.0 before conversion to a dB string.
     */
    @Override
    public String getValueString() {
        return HC_UI.convertFactorToDB(getValue() / 100.0);
    }

    /**
     * The slider's 0..200 becomes 0..10000 for the engine.
     */
    @Override
    public int getValueForAudioEngine() {
        return getValue() * 50; // 0% - 200%
    }

    @Override
    public void readState() {
        setValue(prefs.getMixerGain(player.getPlayerID()));
    }

    /**
     * Saves the raw slider value, which readState hands straight back to setValue.
     */
    @Override
    public void saveState() {
        prefs.setMixerGain(player.getPlayerID(), getValue());
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_FADER_GAIN_PLAYER.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_FADER_GAIN_PLAYER.getType() + "_" + player.getPlayerID();
    }
    
    @Override
    public  String getComponentState() {
        return null;
    }

}
