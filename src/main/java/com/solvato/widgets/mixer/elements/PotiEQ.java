/*
 * A rotary equalizer knob for one band of one player, chosen by parameter 0, 1 or 2 (low, mid,
 * high). The constructor sets a 0..200 range, picks the skin node and keyboard action names for
 * the band, and centres the knob at 100. Each change is scaled to the engine range and sent to the
 * matching player EQ setter, and then observers are notified. readState and saveState copy the raw
 * 0..200 slider value to and from the per-player preferences for the same band, while the
 * observable ID and type tell listeners which band and player this knob is.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.HC_UI;

import javax.swing.event.ChangeEvent;

public class PotiEQ extends PotiAbstract {

    /**
     * Band selector used by every switch below: 0 is low, 1 is mid, 2 is high.
     */
    private int parameter;
    private String skinElementPath;

    public PotiEQ(PlayerFmod4 player, int parameter, String skinElementPath) {
        super(player);
        
        this.skinElementPath = skinElementPath;
        
        setMinimum(0);
        setMaximum(200);
        setMinorTickSpacing(1);
        setMajorTickSpacing(10);
        this.parameter = parameter;

        // Builds the band's skin path and its up and down action names from the player ID. For
        // example, player 1 with band 0 gives p1_eq_low_up on actionName2 and p1_eq_low_down on
        // actionName1. Any other parameter skips skinning and only sets a 60 by 60 size.
        switch (this.parameter) {
            case 0:
                skinItNew(this.skinElementPath + "/eq[@id='low']");
                actionName2 = "p" + this.player.getPlayerID() + "_eq_low_up";
                actionName1 = "p" + this.player.getPlayerID() + "_eq_low_down";
                break;
            case 1:
                skinItNew(this.skinElementPath + "/eq[@id='mid']");
                actionName2 = "p" + this.player.getPlayerID() + "_eq_mid_up";
                actionName1 = "p" + this.player.getPlayerID() + "_eq_mid_down";
                break;
            case 2:
                skinItNew(this.skinElementPath + "/eq[@id='high']");
                actionName2 = "p" + this.player.getPlayerID() + "_eq_high_up";
                actionName1 = "p" + this.player.getPlayerID() + "_eq_high_down";
                break;
            default:
                setSize(60, 60);
        }

        setValueCenter();
    }

    /**
     * Shows the value as a linear factor of value / 100, so 100 becomes 1.0 and 200 becomes 2.0,
     * converted to a dB string.
     */
    @Override
    public String getValueString() {
        int value = getValue();
        return HC_UI.convertFactorToDB(value / 100.0);
    }
    
    /**
     * The tooltip is the value string, with the shortcut in parentheses appended only when one
     * exists.
     */
    @Override
    public String getToolTipText() {
        String tt = getValueString();
        String sc;
        if ((sc = getShortcutString()) != null)
            tt += " (" + sc + ")";
        return tt;
    }

    @Override
    public void setValueCenter() {
        setValue(100);
    }

    /**
     * Sends the scaled value to the EQ setter for this band; a parameter outside 0..2 drives the
     * low band.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        int value = getValueForAudioEngine();
        switch (parameter) {
            case 0:
                player.setEqLow(value);
                notifyObservableSliderListeners();
                break;
            case 1:
                player.setEqMid(value);
                notifyObservableSliderListeners();
                break;
            case 2:
                player.setEqHigh(value);
                notifyObservableSliderListeners();
                break;
            default:
                player.setEqLow(value);
                notifyObservableSliderListeners();
        }
    }

    /**
     * Maps 0..200 onto 0..10000 for the engine, e.g. the centre 100 gives 5000.
     */
    @Override
    public int getValueForAudioEngine() {
        return getValue() * 50;
    }

    /**
     * Restores the stored raw slider value for this band; a parameter outside 0..2 leaves the
     * value unchanged.
     */
    @Override
    public void readState() {
        switch (parameter) {
            case 0:
                setValue(prefs.getMixerEQLow(player.getPlayerID()));
                break;
            case 1:
                setValue(prefs.getMixerEQMid(player.getPlayerID()));
                break;
            case 2:
                setValue(prefs.getMixerEQHigh(player.getPlayerID()));
        }
    }

    /**
     * Stores the raw 0..200 value rather than the engine value, so readState can pass it straight
     * back to setValue.
     */
    @Override
    public void saveState() {
        switch (parameter) {
            case 0:
                prefs.setMixerEQLow(player.getPlayerID(), getValue());
                break;
            case 1:
                prefs.setMixerEQMid(player.getPlayerID(), getValue());
                break;
            case 2:
                prefs.setMixerEQHigh(player.getPlayerID(), getValue());
        }
    }

    @Override
    public  void resetState() {
        setValueCenter();
    }

    /**
     * The ID is the band's component type, an underscore and the player ID, so each band of each
     * player gets its own ID.
     */
    @Override
    public String getObservableUIComponentID() {
         switch (parameter) {
            case 0:
                return UMComponentTypeEnum.MIXER_FADER_EQ_LOW.getType() + "_" + player.getPlayerID();
            case 1:
                return UMComponentTypeEnum.MIXER_FADER_EQ_MID.getType() + "_" + player.getPlayerID();
            case 2:
                return UMComponentTypeEnum.MIXER_FADER_EQ_HIGH.getType() + "_" + player.getPlayerID();
            default:
                return "mixer_fader_eq" + player.getPlayerID();
         }  
    }

    /**
     * Any parameter outside 0..2 falls back to the high band's type.
     */
    @Override
    public String getObservableUIComponentType() {
        switch (parameter) {
            case 0:
                return UMComponentTypeEnum.MIXER_FADER_EQ_LOW.getObservableUIComponentType();
            case 1:
                return UMComponentTypeEnum.MIXER_FADER_EQ_MID.getObservableUIComponentType();
            case 2:
                return UMComponentTypeEnum.MIXER_FADER_EQ_HIGH.getObservableUIComponentType();
            default:
                 return UMComponentTypeEnum.MIXER_FADER_EQ_HIGH.getObservableUIComponentType();
        }  
    }
    
    @Override
    public String getComponentState() {
         return null;
    }

}
