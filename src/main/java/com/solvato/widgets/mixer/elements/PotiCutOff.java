/*
 * A knob that sets the filter cutoff of one player. Each value change sends getValue() * 50 to the
 * player and notifies the slider observers. Knobs for the same player ID share one range model, so
 * they move together. The knob starts centred at 100, and readState and saveState do nothing, so
 * the cutoff is not kept in preferences.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;

import java.util.HashMap;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;

public class PotiCutOff
        extends PotiAbstract {

    // One shared range model per player ID
    private static HashMap<Integer, BoundedRangeModel> modelCache = new HashMap<Integer, BoundedRangeModel>();

    public PotiCutOff(PlayerFmod4 p) {
        super(p);
        BoundedRangeModel m;
        // The first knob built for a player ID caches its model, and later knobs for that ID adopt
        // it. The model is adopted before setValueCenter runs, so building another knob for the
        // same player recentres the shared model to 100.
        if ((m = modelCache.get(p.getPlayerID())) == null) {
            modelCache.put(p.getPlayerID(), this.getModel());
        } else {
            this.setModel(m);
        }
        setStyle(1);
        this.skinItNew("mixer/fxpanel/knob[@id='cutoff']");
        setValueCenter();
    }

    @Override
    public void setValueCenter() {
        setValue(100);
    }

    @Override
    public void readState() {
    }

    @Override
    public void saveState() {
    }

    @Override
    public int getValueForAudioEngine() {
        // The centre value of 100 gives 5000, and each knob step adds 50.
        return getValue() * 50;
    }

    @Override
    public void stateChanged(ChangeEvent arg0) {
        player.setCutOff(getValueForAudioEngine());
        notifyObservableSliderListeners();
    }

    @Override
    public String getToolTipText() {
        // The tooltip shows only the shortcut text, not the value.
        return getShortcutString();
    }

    @Override
    public String getValueString() {
        String tt;
        int value = getValue() - 100;

        if ((value > 0)
                && (value != 0)) {
            tt = String.valueOf("+"
                    + value);
        } else {
            tt = String.valueOf(value);
        }
        // The value text gets a percent sign: a value of 120 shows "+20 %".
        tt += " %";
        return tt;
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_FADER_FX_CUTOFF_PLAYER.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_FADER_FX_CUTOFF_PLAYER.getType() + "_" + player.getPlayerID();
    }

    @Override
    public String getComponentState() {
        return null;
    }

}
