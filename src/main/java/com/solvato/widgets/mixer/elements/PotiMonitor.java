/*
 * A monitor volume knob for one player with a 0..100 range, using full scale as its reset point.
 * Changes go to the player's monitor volume, scaled to 0..10000, and the raw value is stored per
 * player in preferences.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.HC_UI;

import javax.swing.event.ChangeEvent;

public class PotiMonitor extends PotiAbstract {

    private String skinElementPath;

    public PotiMonitor(PlayerFmod4 player, String skinElementPath) {
        super(player);
        this.skinElementPath = skinElementPath;
        setMinimum(0);
        setMaximum(100);
        // Called while the maximum is already 100, so the knob starts at full monitor level.
        setValueCenter();
        setStyle(0);
        skinItNew(this.skinElementPath + "/knob[@id='mon']");
    }

    @Override
    public void setValueCenter() {
        setValue(getMaximum()); // 0dB
    }

    /**
     * The shortcut is appended only when it is both non-null and non-empty.
     */
    @Override
    public String getToolTipText() {
        String tt = getValueString();
        String sc;
        if ((sc = getShortcutString()) != null && sc.length() > 0)
            tt += " (" + sc + ")";
        return tt;
    }
    
    /**
     * Value / 100 becomes the factor, so 100 gives 1.0 and 50 gives 0.5.
     */
    @Override
    public String getValueString() {
        return HC_UI.convertFactorToDB(getValue() / 100.0);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        player.setMonitorVolume(getValueForAudioEngine());
        notifyObservableSliderListeners();
    }

    /**
     * Multiplies by 100 instead of 50 because the range is 0..100, so the engine still gets
     * 0..10000.
     */
    @Override
    public int getValueForAudioEngine() {
        return getValue() * 100;
    }

    @Override
    public void readState() {
        setValue(prefs.getMixerMonitorVolume(player.getPlayerID()));
    }

    @Override
    public void saveState() {
        prefs.setMixerMonitorVolume(player.getPlayerID(), getValue());
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_FADER_MONITOR.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_FADER_MONITOR.getType() + "_" + player.getPlayerID();
    }
    
   @Override
    public  String getComponentState() {
        return null;
    }
}
