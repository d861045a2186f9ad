/*
 * Mutes its sound player from item events: each selection change is passed straight to
 * player.mute, and observable-button listeners then get STATE_ON or STATE_OFF. The state is saved
 * per player ID through prefs, and readState restores it except in the editions it checks. The
 * component ID joins the mixer mute type with the player ID, so each player's button gets its own
 * ID.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;

/**
 * Toggle that mutes a player's output. Selected means muted.
 */
public class MuteButton
        extends SoundPlayerToggleButton {

    private String skinElementPath;

    public MuteButton(SoundPlayerPanel global) {
        super(global.player, "mixer,b_mute", "mute_on");
        skinElementPath = "mixer/mutepanel";
        setText("MUTE");
        addMouseListener(new MuteRightClickListener(this));

        // The skin path is built from skinElementPath, so that field must be set before this
        // format; the result is mixer/mutepanel/togglebutton[@id='UMmute'].
        String t = "%s/togglebutton[@id='UMmute']";
        t = String.format(t, this.skinElementPath);
        skinItNew(t);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // The state change and isSelected() agree here, so the mute call and the notification
        // always reflect the same selection.
        player.mute(e.getStateChange() == ItemEvent.SELECTED);
            if (isSelected()) {
                notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
            } else {
                notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
            }
    }

    @Override
    public void saveState() {
        // Stored under this player's ID, so each player keeps its own mute setting.
        prefs.setMixerMuteOn(player.getPlayerID(), isSelected());
    }

    @Override
    public void readState() {
        // In these editions the saved mute state is ignored and the button is always restored
        // deselected.
        if (PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo()) {
            setSelected(false);
        } else {
            setSelected(prefs.getMixerMuteOn(player.getPlayerID()));
        }
    }

    /**
     * Unmute is sent directly because setSelected(false) fires no item event when the button is
     * already deselected.
     */
    public final void setupListeners() {
        player.mute(false);
        setSelected(false);
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MIXER_BUTTON_MUTEBUTTON_PLAYER.getType() + "_" + player.getPlayerID();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MIXER_BUTTON_MUTEBUTTON_PLAYER.getObservableUIComponentType();
    }

}
