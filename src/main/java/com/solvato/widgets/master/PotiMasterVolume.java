package com.solvato.widgets.master;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.HC_UI;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.ui.Knob;

import javax.swing.event.ChangeEvent;

/**
 * master volume poti.
 *
 * can range from zero to 200 percent 
 *
 * (200% is the default position)
 *
  */
public class PotiMasterVolume extends PotiAbstract {

    /**
     * Initialize the poti.
     * Sets the range to 0 .. 200.
     */
    public PotiMasterVolume() {
        super(null);
        setMinimum(0);
        // Same 0..200 range as the gain knob, but the default sits at the top of it.
        setMaximum(200);
        super.setStyle(0);

        skinIt("master_effects,volume_gain,knob", "master_volume");
        setValueCenter();

        actionName1 = "master_volume_up";
        actionName2 = "master_volume_down";
    }

	// area for overwritten methods
    //==========================================================================
    @Override
    public void updateUI() {
        super.updateUI();
    }

    /**
     * Scales to 200.
     */
    @Override
    public void setValueCenter() {
        // Unlike the gain knob, "centre" here is the maximum, 200, which is a factor of 1.0.
        setValue(200);
    }

     /**
     * Call the AudioEngine to make the new master value effective.
     *
     * @param e the ChangeEvent passed by the parent class.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Every change is sent to the engine, including while mute is on; the mute button itself
        // does not block it.
        PlayerFmod4.setMasterVolume(getValueForAudioEngine());
    }

    /**
     * <p>Get value for FMOD which should be 0 .. 10000
     *
     * <p>This knob works with percent 0 .. 200 (where default 200)</p>
     * @return factor
     */
    @Override
    public int getValueForAudioEngine() {
        // For example, 200 gives 10000 and 100 gives 5000.
        return getValue() * 50;
    }

    /**
     * Returns the tool tip, which consists of the volume and an additional
     * keyboard shortcut, if set.
     * @return the tool tip text
     */
    @Override
    public String getToolTipText() {
        String tt = getValueString();
        String ttShortcut = ((Knob) this).getShortcutString();
        if (ttShortcut != null) {
            // For example, a value string followed by the shortcut in parentheses. Without a
            // shortcut, only the value is shown.
            tt += " (" + ttShortcut + ")";
        }
        return tt;
    }

    @Override
    public String getValueString() {
        int i = getValue();
        // Divides by 200, not 100, so the top of the range is a factor of 1.0 and 100 is 0.5.
        double d = (double) i / 200;
        // convert into decibels
        return HC_UI.convertFactorToDB(d);
    }

    @Override
    public void readState() {
        // Values from prefs are expected within 0..200.
        setValue(prefs.getMasterVolume());
    }

    @Override
    public void saveState() {
        prefs.setMasterVolume(getValue());
    }

    @Override
    public void resetState() {
        setValueCenter();
    }

    //----- ObservableButton implementation ----------------------------------
    /**
     * @return the button id
     *
     */
    @Override
    public String getObservableUIComponentID() {

        return UMComponentTypeEnum.MASTER_FADER_VOLUME.getType();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MASTER_FADER_VOLUME.getObservableUIComponentType();
    }

    @Override
    public String getComponentState() {
        return null;
    }
}
