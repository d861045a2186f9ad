/*
 * Toggle button for one player in the crossfader section. Its label is the player's ID, and any
 * change to its selected state makes the shared VolumeManager recompute volumes. Its look comes
 * only from the skin element for the crossfader player button.
 */
package com.solvato.widgets.mixer;

import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.VolumeManager;

import java.awt.event.ItemEvent;

import org.jdom2.Element;

public class CrossfaderPlayerButton extends UMJToggleButton {

    public MultiSoundPlayerPanel multiSoundPlayerPanel;
    public FaderVolume faderVolume;

    public CrossfaderPlayerButton(MultiSoundPlayerPanel _multiSoundPlayerPanel, FaderVolume _faderVolume) {
        this.multiSoundPlayerPanel = _multiSoundPlayerPanel;
        this.faderVolume = _faderVolume;

        this.setText(String.valueOf(multiSoundPlayerPanel.getPlayerID()));
        this.addItemListener((ItemEvent ie) -> {
            // This fires on both select and deselect, so every toggle triggers a full volume
            // update with the same arguments.
            VolumeManager.getInstance().updateVolumes(null, true);
        });
    }

    @Override
    public void updateUI() {
        Element skin = UMSkin.getInstance().getElementNew("mixer/crossfaderpanel/button[@id='crossfaderplayerbutton']");
        HC_Skinning.applyToggleButtonSettings(skin, this);
    }

}
