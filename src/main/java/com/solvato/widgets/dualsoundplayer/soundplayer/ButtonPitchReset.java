package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * ButtonPitchReset class.
 * Controls the pitchfader reset button
 */
public class ButtonPitchReset extends SoundPlayerButton {

    public ButtonPitchReset(SoundPlayerPanel s) {
        super(s, "soundplayer,b_pitch_reset", "pitchReset_pressed");
        // Falls back to the panel's player when the superclass set none, since the component id
        // needs it.
        if (player == null) {
            player = s.player;
        }
        skinIt("dualsoundplayer,soundplayer,pitchpanel,button", "pitchreset");
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A right press does not fire a Swing button action, so the click is forced at
                // once with fading on. A left press clears the flag, and the normal click follows.
                if (SwingUtilities.isRightMouseButton(e)) {
                    fadeReset = true;
                    doClick(0);
                } else {
                    fadeReset = false;
                }
            }
        });
    }
    public boolean fadeReset = false;

    @Override
    public void actionPerformed(ActionEvent e) {
        soundPlayerPanel.faderPitch.resetValue(false, fadeReset);
        notifyObservableButtonListeners(ObservableButtonStates.STATE_CLICKED);
        // The flag is cleared after each use so only a right-click reset fades.
        fadeReset = false;
    }

    /**
     * Returns the observable ui components UMComponentTypeid
     * @return the components UMComponentTypeid
     */
    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.SP_BUTTON_PITCHRESET.getType() + "_" + player.getPlayerID();
    }

    /**
     * Returns the UMComponentTypeid for the UI Component (SoundPlayer)
     * @return the UMComponentTypeid for the SoundPlayer
     */
    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.SP_BUTTON_PITCHRESET.getObservableUIComponentType();
    }

    /**
     * Returns a String representing the current State of the UI Component
     * @return a String representing the current State of the UI Component
     */
    @Override
    public String getComponentState() {
        return getObservableButtonState().getId();
    }
}
