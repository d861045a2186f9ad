/*
 * Toggle button for the crossfader that pairs one multi-player panel with a volume fader and shows
 * that panel's player ID as its label. Any change in its selection asks the VolumeManager
 * singleton to reapply the current volumes. Its appearance comes from a skin element looked up by
 * path.
 */
package com.solvato.widgets.mixer;

import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.VolumeManager;

import org.jdom.Element;

public class CrossfaderPlayerButton extends UMJToggleButton {


    //=================================================================================================================
    // Variables

    private MultiSoundPlayerPanel soundPanel;
    private FaderVolume faderVolume;


    //=================================================================================================================
    // Methods

    public CrossfaderPlayerButton(final MultiSoundPlayerPanel multiSoundPlayerPanel, FaderVolume faderVolume) {
        this.soundPanel = multiSoundPlayerPanel;
        this.faderVolume = faderVolume;
        // The label is the numeric player ID rendered as text, for example "2" for player 2.
        setText(String.valueOf(multiSoundPlayerPanel.getPlayerID()));
        // Item events fire on both select and deselect, so volumes are recomputed whenever the
        // button flips either way.
        addItemListener(e -> VolumeManager.getInstance().applyCurrentVolumes());
    }

    // Getters

    public MultiSoundPlayerPanel getSoundPanel() {
        return soundPanel;
    }

    public FaderVolume getFaderVolume() {
        return faderVolume;
    }

    //=================================================================================================================
    // Appearance

    @Override
    public void updateUI() {
        // Skinning is redone here, so every look-and-feel refresh reapplies the crossfader
        // button's skin element.
        Element element = UMSkin.getInstance().getElementNew("mixer/crossfaderpanel/button[@id='crossfaderplayerbutton']");
        HC_Skinning.applySkin(element, this);
    }
}
