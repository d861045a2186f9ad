/*
 * A per-player gain knob on a 0..200 range that starts at its centre. It shows its position as a
 * factor and passes position times 50 to the player's gain on each change. Its raw position is
 * stored in and restored from the per-player mixer preferences.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;
import com.solvato.util.HC_UI;

import javax.swing.event.ChangeEvent;

public class PotiGain extends PotiAbstract {
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 200;
    public static final int DEFAULT_VALUE = 100;
    public static final int CENTER_VALUE = DEFAULT_VALUE;

    /**
     * the local path to this GAIN poti in the currently applied skin
     */
    private String skinPath;

    public PotiGain(Player player, String skinElementPath) {
        super(player);
        // The range is set before configureKnob, so the centering done there uses 0..200.
        skinPath = skinElementPath;
        setMinimum(MIN_VALUE);
        setMaximum(MAX_VALUE);
        configureKnob();
        // The shortcut names embed the player number; for example, player 1 gets 'p1_gain_up' and
        // 'p1_gain_down'.
        preferenceName = "p" + player.getPlayerNumber() + "_gain_up";
        alternateShortcutName = "p" + player.getPlayerNumber() + "_gain_down";
    }

    private void configureKnob() {
        applySkinByPath(skinPath + "/knob[@id='gain']");
        setValueCenter();
    }

    @Override
    public void setValueCenter() {
        // Centers on half of getRange() rather than on CENTER_VALUE.
        setValue(getRange() / 2);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        player.setGain(updateCursor());
        notifySliderListeners();
    }

    @Override
    public String getToolTipText() {
        String tt = getValueString();
        String sc = getShortcutString();
        if (sc != null) {
            tt += " (" + sc + ")";
        }
        return tt;
    }

    @Override
    public String getValueString() {
        // The factor is position / 100, so 0..200 maps to 0.0..2.0, with 100 giving 1.0.
        return HC_UI.convertFactorToDB(getValue() / 100.0);
    }

    @Override
    public int updateCursor() {
        // Position 0..200 becomes 0..10000 for the player; for example, 100 becomes 5000.
        return getValue() * 50;
    }

    @Override
    public void readState() {
        setValue(preferences.getMixerGain(player.getPlayerNumber()));
    }

    @Override
    public void saveState() {
        // Saves the raw 0..200 position, which readState passes back to setValue unchanged.
        preferences.setMixerGain(player.getPlayerNumber(), getValue());
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_FADER_GAIN_PLAYER.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_FADER_GAIN_PLAYER.getType() + "_" + player.getPlayerNumber();
    }

    @Override
    public String getComponentState() {
        return null;
    }
}
