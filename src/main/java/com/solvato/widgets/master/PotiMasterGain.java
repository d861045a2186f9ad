package com.solvato.widgets.master;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.HC_UI;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

/**
 * Master gain poti.
 *
 * 
 * Can range from zero to 200 percent 
 */
public class PotiMasterGain extends PotiAbstract {

    /**
     * Initialize the poti.
     * Sets the range to 0 .. 200.
     */
    public PotiMasterGain() {
        super(null);
        setMinimum(0);
        setMaximum(200);

        skinIt("master_effects,volume_gain,knob", "master_gain");
        // The starting value is 100, the centre of 0..200.
        setValueCenter();

        // Action names for the keyboard shortcuts that step the knob up and down.
        actionName1 = "master_gain_up";
        actionName2 = "master_gain_down";
    }

    /**
     * Scales to 100.
     */
    @Override
    public void setValueCenter() {
        // 100 is the middle of the range and maps to a factor of 1.0 in getValueString.
        setValue(100);
    }

     /**
     * Returns the shortcut as tool tip text.
     * @return shortcut without a description.
     */
    @Override
    public String getToolTipText() {
        // Shows only the shortcut, unlike the volume knob, which adds its value.
        return super.getShortcutString();
    }

    @Override
    public String getValueString() {
        int i = getValue();
        // The factor runs from 0.0 to 2.0: 100 gives 1.0 and 200 gives 2.0.
        double d = (double) i / 100;
        return HC_UI.convertFactorToDB(d);
    }

    /**
     * Call the AudioEngine to make the new gain effective.
     * @param e The event passed by the parent Knob-Class.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Every knob change goes straight to the engine, e.g. 100 sends 5000.
        PlayerFmod4.setMasterGain(getValueForAudioEngine());
    }

    /**
     * Scales the knob value (0 .. 200) to the audio engine range (0 .. 10000).
     * @return value for the audio engine
     */
    @Override
    public int getValueForAudioEngine() {
        // For example, 100 gives 5000 and 200 gives 10000.
        return getValue() * 50;
    }

    @Override
    public void readState() {
        // Values from prefs are expected within 0..200.
        setValue(prefs.getMasterGain());
    }

    @Override
    public void saveState() {
        prefs.setMasterGain(getValue());
    }

    @Override
    public void resetState() {
        setValueCenter();
    }

    //----- ObservableButton implementation ----------------------------------
    /**
     * @return the button id
     */
    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MASTER_FADER_GAIN.getType();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MASTER_FADER_GAIN.getObservableUIComponentType();

    }

    @Override
    public String getComponentState() {
        // This knob reports no extra component state to observers.
        return null;
    }
}
