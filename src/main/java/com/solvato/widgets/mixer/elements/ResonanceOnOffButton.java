/*
 * A toggle button that switches one player's resonance effect on and off, using the paired
 * resonance knob's current engine value as the amount. Buttons for the same player ID share one
 * button model, so their selected state stays in step. A right mouse press selects the button and
 * the release deselects it, which gives a momentary hold alongside the normal toggle. Each item
 * change is passed to the player and then broadcast to observers as on or off.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.ButtonModel;
import javax.swing.SwingUtilities;

public class ResonanceOnOffButton extends SoundPlayerToggleButton {

    private PotiResonance potiResonance;
    
    /**
     * The first button for each player ID registers its model, and later buttons adopt it.
     */
    private static HashMap<Integer, ButtonModel> buttonModels = new HashMap<Integer, ButtonModel>();
    
    public ResonanceOnOffButton(PlayerFmod4 player, PotiResonance poti) {
        super(player, "mixer,b_resonance_on_off", "");
        potiResonance = poti;
        ButtonModel model;
        if ((model = buttonModels.get(player.getPlayerID())) == null) {
            buttonModels.put(player.getPlayerID(), getModel());
        }
        else {
            setModel(model);
        }
        // With the right button, resonance stays on only while the button is held down.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent me) {
                if (SwingUtilities.isRightMouseButton(me))
                    setSelected(false);
            }

            @Override
            public void mousePressed(MouseEvent me) {
                if (SwingUtilities.isRightMouseButton(me))
                    setSelected(true);
            }
        });
        actionName = "p" + this.player.getPlayerID() + "_resonance_on";
        skinItNew("mixer/fxpanel/togglebutton[@id='resonance_on_off']");
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Passes the new selection together with the knob's current engine value, so switching on
        // uses whatever amount the knob currently shows.
        player.setResonanceOnOff((e.getStateChange() == ItemEvent.SELECTED ? true : false), potiResonance.getValueForAudioEngine());
        if (isSelected())
            notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
        else
            notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
    }

    /**
     * Tells the player directly before deselecting, so the engine is switched off even when the
     * button is already deselected and setSelected changes nothing.
     */
    public final void turnOff() {
        player.setResonanceOnOff(false, potiResonance.getValueForAudioEngine());
        setSelected(false);
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_BUTTON_FX_RESONANCE_PLAYER.getType() + "_" + player.getPlayerID();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_BUTTON_FX_RESONANCE_PLAYER.getObservableUIComponentType();
    }
    
}
