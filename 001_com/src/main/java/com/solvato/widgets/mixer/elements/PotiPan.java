/*
 * A per-player pan knob that starts at half its range and shows its position as a percentage
 * split. On each change it passes position times 50 to the player's pan. The raw position is saved
 * to and restored from the per-player mixer preferences.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;

import javax.swing.event.ChangeEvent;

public class PotiPan extends PotiAbstract {

    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 200;
    public static final int DEFAULT_VALUE = MAX_VALUE / 2;
    public static final int CENTER_VALUE = DEFAULT_VALUE;

    /**
     * the local path to this PAN poti in the currently applied skin
     */
    private String skinPath;

    public PotiPan(Player player, String skinElementPath) {
        super(player);
        skinPath = skinElementPath;
        configureKnob();
    }

    private void configureKnob() {
        applySkinByPath(skinPath + "/knob[@id='pan']");
        setValueCenter();
    }

    @Override
    public void setValueCenter() {
        setValue(getRange() / 2);
    }

    @Override
    public String getToolTipText() {
        // The tooltip holds only the shortcut string, not the value text.
        return getShortcutString();
    }

    @Override
    public String getValueString() {
        // Half the position is the first percentage and its complement to 100 is the second; for
        // example, 60 gives '30 % / 70 %'.
        int v = getValue() / 2;
        return v + " % / " + (100 - v) + " %";
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        player.setPan(updateCursor());
        notifySliderListeners();
    }

    @Override
    public int updateCursor() {
        // A position of 0..200 becomes 0..10000; for example, 100 becomes 5000.
        return getValue() * 50;
    }

    @Override
    public void readState() {
        setValue(preferences.getMixerPan(player.getPlayerNumber()));
    }

    @Override
    public void saveState() {
        preferences.setMixerPan(player.getPlayerNumber(), getValue());
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_FADER_FX_PAN_PLAYER.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_FADER_FX_PAN_PLAYER.getType() + "_" + player.getPlayerNumber();
    }

    @Override
    public String getComponentState() {
        return null;
    }
}
