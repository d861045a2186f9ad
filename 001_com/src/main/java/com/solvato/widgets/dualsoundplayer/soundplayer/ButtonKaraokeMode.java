/*
 * A toggle that turns karaoke mode on and off. All instances share one static toggle model, so
 * selecting any copy selects all of them and each copy's listener fires. A state change notifies
 * observers, saves the flag in the preferences and passes it to KaraokeManager. readState pushes
 * the stored preference back into the shared model.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.widgets.ui.UMToggleButton;
import com.solvato.widgets.video.karaoke.KaraokeManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

public class ButtonKaraokeMode extends UMToggleButton implements ItemListener {

    /**
     * Shared by every instance, so all karaoke buttons always show the same state.
     */
    private static DefaultButtonModel sharedModel = new JToggleButton.ToggleButtonModel();


    private UMSkin skin;

    public ButtonKaraokeMode() {
        skin = UMSkin.getInstance();
        setModel(sharedModel);
        addItemListener(this);
        updateUI();
    }


    /**
     * Checks the state of the sharedModel and switches the highlighting state.
     *
     * @param e1
     */
    @Override
    public void itemStateChanged(ItemEvent e1)
    {
        // Because the model is shared, this runs once per instance for a single change. The
        // preference write and the KaraokeManager call repeat with the same value.
        notifyObservableButtonListeners((e1.getStateChange() == ItemEvent.SELECTED)
                ? ButtonMode.STATE_ON : ButtonMode.STATE_OFF);
        prefs.setKaraoke_Mode(e1.getStateChange() == ItemEvent.SELECTED);
        KaraokeManager.getInstance().setKaraokeMode(e1.getStateChange() == ItemEvent.SELECTED);

    }

    /**
     * Reads the state of the karaoke mode and sets the highlighting state of the button.
     */
    @Override
    public void readState()
    {
        // setSelected fires an item event only if the value changes, so reading an unchanged
        // preference writes nothing.
        setSelected(prefs.isKaraoke_Mode());
    }


    /**
     * Skinned UI update
     */
    @Override
    public void updateUI() {
        super.updateUI();
        if (skin != null) {
            skinItNew("dualsoundplayer/waitlist/togglebutton[@id='karaoke']");
        }
    }


    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.TABLES_BUTTON_SWITCH_KARAOKE_MODE.getType();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.TABLES_BUTTON_SWITCH_KARAOKE_MODE.getObservableUIComponentType();
    }

    @Override
    public int getPlayerID() {
        if (player != null) {
            return player.getPlayerNumber();
        }
        // -1 when no player is attached.
        return -1;
    }

}
