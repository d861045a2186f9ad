/*
 * A per-player flanger knob that maps its 0..200 position to a value for the player's flanger
 * through a quadratic curve. Every instance built for the same player number shares one range
 * model through a static cache, so the positions and change events of those knobs stay in step.
 * The position is neither saved nor restored and starts at 0.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;

import java.util.HashMap;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;

public class PotiFlanger extends PotiAbstract {
    /**
     * This value appears in both the numerator and the denominator of computeCutoff, so it cancels
     * out of the result.
     */
    private double depth = 0.7;
    /**
     * Keyed by player number. The first knob for a number registers its own model, and later knobs
     * adopt it.
     */
    private static HashMap<Integer, BoundedRangeModel> modelCache = new HashMap<Integer, BoundedRangeModel>();
    private int playerId = -1;
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 200;
    public static final int DEFAULT_VALUE = 0;
    public static final int CENTER_VALUE = DEFAULT_VALUE;

    public PotiFlanger(Player player) {
        super(player);
        BoundedRangeModel model = modelCache.get(player.getPlayerNumber());
        if (model == null) {
            modelCache.put(player.getPlayerNumber(), getModel());
        } else {
            setModel(model);
        }
        playerId = player.getPlayerNumber();
        initKnob();
    }

    private void initKnob() {
        setStyle(0);
        applySkinByPath("mixer/fxpanel/knob[@id='flanger']");
        // This runs on every construction, so a new knob resets the shared model to 0 for all
        // knobs of that player.
        setValueCenter();
    }

    @Override
    public void setValueCenter() {
        setValue(CENTER_VALUE);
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
        // Half the position is shown as a percentage; for example, 150 shows '75 %'.
        int v = getValue() / 2;
        String tt = String.valueOf(v + " %");
        return tt;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        player.setFlanger(computeCutoff());
        notifySliderListeners();
    }

    public int computeCutoff() { // Relation betwenn Cutoff Frequency and FX Slider position: F = 10 000 - 10 000 * f * [(200 - slider)]^2 / (40 000 * f) != LINEAR RELATION
        // Worked values: position 0 gives v = 200 and 10000 - 10000 = 0; position 100 gives 10000
        // - 2500 = 7500; position 200 gives 10000.
        int v = 200 - getValue();
        return (int) (10000f - (depth * v * v * 10000f / (40000f * depth)));
    }

    @Override
    public int updateCursor() {
        return getValue() * 50;
    }

    @Override
    public void readState() {
        // Never is read or explicitely first set to 0
    }

    @Override
    public void saveState() {
        // Nothing to be saved here
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_FADER_FX_FLANGER_PLAYER.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_FADER_FX_FLANGER_PLAYER.getType() + "_" + player.getPlayerNumber();

    }

    @Override
    public String getComponentState() {
        return null;
    }

    @Override
    public int getPlayerID() {
        return playerId;
    }
}
