/*
 * A per-player toggle that switches the resonance effect on and off. On each state change it
 * passes the paired resonance knob's current scaled value to the player and notifies
 * observable-button listeners with ON or OFF. A static cache makes all buttons of one player
 * number share one button model, so their selection stays in step. Holding the right mouse button
 * selects the button only until release.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.ButtonModel;
import javax.swing.SwingUtilities;

public class ResonanceOnOffButton extends SoundPlayerToggleButton {
    /**
     * Keyed by player number. The first button stores its model, and later buttons adopt it.
     */
    private static HashMap<Integer, ButtonModel> modelCache = new HashMap<Integer, ButtonModel>();
    private PotiResonance resonancePoti;

    public ResonanceOnOffButton(Player player, PotiResonance potiResonance) {
        super(player, "mixer,b_resonance_on_off", "");
        this.resonancePoti = potiResonance;

        ButtonModel model = modelCache.get(player.getPlayerNumber());
        if (model == null) {
            modelCache.put(player.getPlayerNumber(), this.getModel());
        } else {
            setModel(model);
        }

        // keep the button selected while the right mouse button is held down
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent me) {
                if (SwingUtilities.isRightMouseButton(me)) {
                    setSelected(false);
                }
            }

            @Override
            public void mousePressed(MouseEvent me) {
                if (SwingUtilities.isRightMouseButton(me)) {
                    setSelected(true);
                }
            }
        });
        // The action name embeds the player number; for example, 'p2_resonance_on'.
        actionName = "p" + player.getPlayerNumber() + "_resonance_on";
        skinItNew("mixer/fxpanel/togglebutton[@id='resonance_on_off']");
    }

    @Override
    public void itemStateChanged(ItemEvent e1) {
        // The enabled flag comes from the event, while the listener notification below reads
        // isSelected().
        player.setResonanceEnabled(e1.getStateChange() == ItemEvent.SELECTED, resonancePoti.updateCursor());
        if (isSelected()) {
            notifyObservableButtonListeners(ButtonMode.STATE_ON);
        } else {
            notifyObservableButtonListeners(ButtonMode.STATE_OFF);
        }
    }

    public void refreshColors() {
        // The player is switched off before the button is deselected, so the effect is off even if
        // deselecting changes nothing.
        player.setResonanceEnabled(false, resonancePoti.updateCursor());
        setSelected(false);
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_BUTTON_FX_RESONANCE_PLAYER.getType() + "_" + player.getPlayerNumber();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_BUTTON_FX_RESONANCE_PLAYER.getObservableUIComponentType();
    }
}
