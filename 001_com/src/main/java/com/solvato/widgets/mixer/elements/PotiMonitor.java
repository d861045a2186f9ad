/*
 * A per-player monitor volume knob with a 0..100 range that starts at its maximum. Its position is
 * shown as a fraction of the maximum. On every change, the position times 100 is set as the
 * player's monitor volume. The raw position is saved to and restored from the per-player mixer
 * preferences.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;
import com.solvato.util.HC_UI;

import javax.swing.event.ChangeEvent;

/**
 * Knob for monitor output volume
 */


public class PotiMonitor extends PotiAbstract {

    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 100;
    /**
     * DEFAULT_VALUE is 50 and CENTER_VALUE is 100, which equals MAX_VALUE.
     */
    public static final int DEFAULT_VALUE = MAX_VALUE / 2;
    public static final int CENTER_VALUE = DEFAULT_VALUE * 2; // is set to maximum

    /**
     * the local path to this MONITOR poti in the currently applied skin
     */
    private String skinPath;

    public PotiMonitor(Player player, String skinElementPath) {
        super(player);
        skinPath = skinElementPath;
        setMinimum(MIN_VALUE);
        setMaximum(MAX_VALUE);
        configureKnob();
    }

    private void configureKnob() {
        setValueCenter();
        setStyle(0);
        applySkinByPath(skinPath + "/knob[@id='mon']");
    }

    @Override
    public void setValueCenter() {
        // Uses the model maximum, so the knob's centre position is full volume.
        setValue(getMaximum());
    }

    @Override
    public String getToolTipText() {
        String tt = getValueString();
        String sc = getShortcutString();
        // Unlike the other knobs, an empty shortcut string is also left out of the tooltip.
        if (sc != null && sc.length() > 0) {
            tt += " (" + sc + ")";
        }
        return tt;
    }

    @Override
    public String getValueString() {
        // Divides by the maximum, so 50 gives 0.5 and 100 gives 1.0.
        return HC_UI.convertFactorToDB(getValue() / (double) MAX_VALUE);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        player.setMonitorVolume(updateCursor());
        notifySliderListeners();
    }

    @Override
    public int updateCursor() {
        // Multiplying by 100 makes 0..100 span the same 0..10000 as the 0..200 knobs that multiply
        // by 50.
        return getValue() * 100;
    }

    @Override
    public void readState() {
        setValue(preferences.getMixerMonitorVolume(player.getPlayerNumber()));
    }

    @Override
    public void saveState() {
        // Stores the raw 0..100 position that readState later passes back to setValue.
        preferences.setMixerMonitorVolume(player.getPlayerNumber(), getValue());
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_FADER_MONITOR.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_FADER_MONITOR.getType() + "_" + player.getPlayerNumber();
    }

    @Override
    public String getComponentState() {
        return null;
    }
}
