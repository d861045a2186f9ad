/*
 * Master gain knob with values from 0 to 200, where 100 is the center. Turning it sends value * 50
 * to Player.setMasterGain. The tooltip shows only the shortcut string, and the raw knob value is
 * saved to and read from prefs.
 */
package com.solvato.widgets.master;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;
import com.solvato.util.HC_UI;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

public class PotiMasterGain extends PotiAbstract {

    public PotiMasterGain() {
        super(null);

        setMinimum(0);
        setMaximum(200);

        initSkin();

        incrementCommand = "master_gain_up";
        decrementCommand = "master_gain_down";

    }

    private void initSkin() {
        skinIt("master_effects,volume_gain,knob", "master_gain");
        // The knob starts centered, so a new knob holds 100 until readState loads a stored value.
        setValueCenter();
    }

    // Gain in the center means gain = 100
    public void setValueCenter() {
        this.setValue(100);
    }

    public String getToolTipText() {
        return this.getShortcutString();
    }

    public String getValueString() {
        int v = this.getValue();
        // The value is first turned into a factor: 100 gives 1.0, 200 gives 2.0 and 0 gives 0.0.
        return HC_UI.convertFactorToDB((((double) v) / 100.0));
    }

    public void stateChanged(ChangeEvent event) {
        Player.setMasterGain(updateCursor());
    }

    @Override
    public int updateCursor() {
        // Example: 100 gives 5000, and the full range 0 to 200 maps to 0 to 10000.
        return this.getValue() * 50;
    }

    public void readState() {
        setValue(prefs.getMasterGain());
    }

    public void saveState() {
        prefs.setMasterGain(getValue());
    }

    @Override
    public void resetCursor() {
        setValueCenter();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MASTER_FADER_GAIN.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MASTER_FADER_GAIN.getType();
    }

    @Override
    public String getComponentState() {
        return null;
    }

}
