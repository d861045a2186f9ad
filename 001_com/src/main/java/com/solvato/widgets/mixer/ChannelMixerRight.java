/*
 * Right-hand channel strip built the same way as ChannelMixerLeft, then given its own look:
 * transparent normally, opaque yellow in skinning debug mode.
 */
package com.solvato.widgets.mixer;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.Color;

public class ChannelMixerRight extends ChannelMixerLeft {

    public ChannelMixerRight(MixerPanel mixerPanel, SoundPlayerPanel soundPlayerPanel) {
        super(mixerPanel, soundPlayerPanel);
        initAppearance();
    }

    //=================================================================================================================
    // Appearance

    @Override
    protected void initAppearance() {
        setOpaque(false);
        if (preferences.isSkinningDebugMode()) {
            setOpaque(true);
            setBackground(Color.yellow);
        }
        // The components are built only after opacity and background are settled.
        initComponents();
    }

}
