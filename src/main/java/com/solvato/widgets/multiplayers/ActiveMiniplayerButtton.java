/*
 * Toggle button that takes its look from the skin element for the active mini player button.
 * updateUI applies the skin only after the constructor has set umSkin and while a
 * MiniSoundPlayerPanelController instance exists. Any skin error is logged as a warning, and the
 * button keeps its previous look.
 */
package com.solvato.widgets.multiplayers;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.ui.UMToggleButton;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ActiveMiniplayerButtton extends UMToggleButton {

    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Skin object to retrieve skin data from
     */
    private UMSkin umSkin;

    public ActiveMiniplayerButtton() {
        logger = Logger.getLogger(getClass().getName());
        umSkin = UMSkin.getInstance();
    }

    @Override
    public void updateUI() {
        if (umSkin != null) {
            try {
                if (MiniSoundPlayerPanelController.instance != null) {
                    HC_Skinning.applyButtonSettings(
                            umSkin.getElementNew("dualsoundplayer/minisoundplayer/activebutton/button[@id='activeminiplayerbutton']"),
                            this);
                }
            } catch (Exception e) {
                logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);
            }
        }
    }

    /**
     * This button reports no observable component type or ID, and player ID 0.
     */
    @Override
    public String getObservableUIComponentType() {
        return null;
    }

    @Override
    public String getObservableUIComponentID() {
        return null;
    }

    @Override
    public int getPlayerID() {
        return 0;
    }
}
