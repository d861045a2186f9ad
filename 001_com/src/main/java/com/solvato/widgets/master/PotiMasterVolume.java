/*
 * Master volume knob with values from 0 to 200 that starts and resets at 200, the top of its
 * range. Each change sends value * 50 to Player.setMasterVolume. The mute button reuses
 * updateCursor to restore the volume, and the raw knob value is saved to and read from prefs.
 */
package com.solvato.widgets.master;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;
import com.solvato.util.HC_UI;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

public class PotiMasterVolume extends PotiAbstract {

    public PotiMasterVolume() {
        super(null);

        setMinimum(0);
        setMaximum(200);
        setDisplayMode(0);

        initSkin();

        incrementCommand = "master_gain_up";
        decrementCommand = "master_gain_down";

    }

    private void initSkin() {
        skinIt("master_effects,volume_gain,knob", "master_volume");
        setValueCenter();
    }

    @Override
    public void updateUI() {
        super.updateUI();
    }

    public void setValueCenter() {
        // This sets the maximum, 200, so resetCursor returns the knob to full volume.
        this.setValue(200);
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        Player.setMasterVolume(updateCursor());
    }

    @Override
    public int updateCursor() {
        return this.getValue() * 50;
    }

    public String getToolTipText() {
        String tt = getValueString();
        String sc = getShortcutString();
        if (sc != null)
            tt += " (" + sc + ")";
        return tt;
    }

    public String getValueString() {
        int v = this.getValue();
        // The factor is value / 200, so 200 gives 1.0 and 100 gives 0.5.
        return HC_UI.convertFactorToDB((((double) v) / 200));
    }

    public void readState() {
        setValue(prefs.getMasterVolume());
    }

    public void saveState() {
        prefs.setMasterVolume(getValue());
    }

    @Override
    public void resetCursor() {
        setValueCenter();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MASTER_FADER_VOLUME.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MASTER_FADER_VOLUME.getType();
    }

    @Override
    public String getComponentState() {
        return null;
    }

}
