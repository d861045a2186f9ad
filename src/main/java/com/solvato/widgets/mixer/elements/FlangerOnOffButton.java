/*
 * A toggle button that switches the flanger effect of one player on or off, handing the flanger
 * knob's current engine value to the player with each switch. Buttons created for the same player
 * ID share one Swing button model, so they all show the same selection. Each selection change goes
 * first to the player and then to the observable-button listeners as on or off. Preferences store
 * and restore the selection per player, and a right-click listener turns the button into a
 * momentary switch.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;
import java.util.HashMap;

import javax.swing.ButtonModel;

public class FlangerOnOffButton
        extends SoundPlayerToggleButton {

    // One shared button model per player ID
    private static HashMap<Integer, ButtonModel> modelCache = new HashMap<Integer, ButtonModel>();

    private PotiFlanger potiFlanger;

    public FlangerOnOffButton(PlayerFmod4 p,
                              PotiFlanger potiFlanger) {
        super(p, "mixer,b_flanger_on_off", "");
        this.potiFlanger = potiFlanger;
        ButtonModel bm;

        // The first button built for a player ID caches its own model, and any later button for
        // that ID adopts the cached one. For example, two flanger buttons for player 2 then share
        // one selection, and toggling either updates both.
        if ((bm = modelCache.get(p.getPlayerID())) == null) {
            modelCache.put(p.getPlayerID(), getModel());
        } else {
            setModel(bm);
        }
        addMouseListener(new FlangerRightClickListener(this));
        this.actionName = "p" + p.getPlayerID() + "_flanger_on";
        skinItNew("mixer/fxpanel/togglebutton[@id='flanger_on_off']");
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // The flanger level is read from the knob at the moment of switching. The engine is
        // updated before the listeners hear about the change.
        player.setFlangerOnOff(e.getStateChange() == ItemEvent.SELECTED, potiFlanger.getValueForAudioEngine());
            if (isSelected()) {
                notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
            } else {
                notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
            }
    }

    public final void setupListeners() {
        // Forces the engine's flanger off explicitly and then deselects the button, which through
        // a shared model also shows off on every button of this player.
        player.setFlangerOnOff(false, potiFlanger.getValueForAudioEngine());
        setSelected(false);
    }

    @Override
    public void readState() {
        setSelected(prefs.getFlangerOnOff(player.getPlayerID()));
    }

    @Override
    public void saveState() {
        prefs.setFlangerOnOff(player.getPlayerID(),
                isSelected());
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER.getType() + "_" + player.getPlayerID();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER.getObservableUIComponentType();
    }

    @Override
    public String getComponentState() {
        return getObservableButtonState().getId();
    }
}
