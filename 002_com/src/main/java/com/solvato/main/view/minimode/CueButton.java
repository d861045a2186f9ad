/*
 * Skinned "cue" button for the mini mode window. Each click asks the window for its current player
 * panel and calls stopAtCue on it, so the button follows whichever player the window reports at
 * that moment.
 */
package com.solvato.main.view.minimode;

import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.ui.SkinnedButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class CueButton extends SkinnedButton implements ActionListener {

    private MiniModeWindow window;

    public CueButton(MiniModeWindow window) {
          this.window = window;

        actionName = "cue";
        addActionListener(this);
        ComponentFactory.getInstance().updateJButton(this, "soundplayer,b_cue");

        // The skin is loaded after the factory styling, so the skin's images apply on top of the
        // "soundplayer,b_cue" settings.
        loadSkin("minimode,togglebutton", "cue");
    }
    
    private SoundPlayerPanel getPlayer() {
        return window.getActivePlayerPanel();
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        getPlayer().stopAtCue();
    }
}
