/*
 * A per-player resonance knob whose 0..200 position, times 50, is sent to the player on every
 * change. A static cache makes all knobs of one player number share one range model. computeCutoff
 * offers a separate quadratic mapping of the position. The position is neither saved nor restored
 * and starts at 0.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;

import java.util.HashMap;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;

public class PotiResonance extends PotiAbstract {
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 200;
    public static final int DEFAULT_VALUE = 0;
    public static final int CENTER_VALUE = DEFAULT_VALUE;

    /**
     * Keyed by player number. The first knob for a number stores its model, and later knobs adopt
     * it so their positions stay in step.
     */
    private static HashMap<Integer, BoundedRangeModel> modelCache = new HashMap<Integer, BoundedRangeModel>();

    /**
     * A knob for this player number reuses the first knob's model, so all knobs of that player
     * move together.
     */
    public PotiResonance(Player player) {
        super(player);
        BoundedRangeModel model = modelCache.get(player.getPlayerNumber());
        if (model == null) {
            modelCache.put(player.getPlayerNumber(), getModel());
        } else {
            setModel(model);
        }
        initKnob();
    }

    private void initKnob() {
        setStyle(0);
        applySkinByPath("mixer/fxpanel/knob[@id='resonance']");
        // This runs on each construction, so it resets the shared model to 0.
        setValueCenter();
    }

    @Override
    public void setValueCenter() {
        setValue(CENTER_VALUE);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        player.setResonance(updateCursor());
        notifySliderListeners();
    }

    @Override
    public int updateCursor() {
        // Maps 0..200 to 0..10000. ResonanceOnOffButton reads this same value when the effect is
        // switched.
        return (getValue()) * 50;
    }

    @Override
    public String getToolTipText() {
        return getShortcutString();
    }

    @Override
    public String getValueString() {
        // Half the position is shown as a percentage; for example, position 100 shows '50 %'.
        int v = getValue() / 2;
        return String.valueOf(v + " %");
    }

    public int computeCutoff() { // Relation betwenn Cutoff Frequency and FX Slider position: F = 7500 - [((200 - slider)^2 * 3/16)] != LINEAR RELATION
        // Worked values: position 0 gives v = 200 and 40000 * 3 / 16 = 7500, so the result is 0;
        // position 100 gives 7500 - 1875 = 5625; position 200 gives 7500.
        int v = 200 - getValue();

        return (int) (7500f - (v * v * 3 / 16f));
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
        return UMComponentTypeEnum.MIXER_FADER_FX_RESONANCE_PLAYER.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_FADER_FX_RESONANCE_PLAYER.getType() + "_" + player.getPlayerNumber();
    }

    @Override
    public String getComponentState() {
        return null;
    }
}
