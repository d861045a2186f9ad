/*
 * Right-hand channel strip that reuses the left strip and replaces setupPanel: the strip is
 * transparent, or opaque yellow in skinning debug mode, before its components are built.
 */
package com.solvato.widgets.mixer;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.Color;

public class ChannelMixerRight extends ChannelMixerLeft {

    public ChannelMixerRight(MixerPanel mixerPanel, SoundPlayerPanel soundPlayer) {
        super(mixerPanel, soundPlayer);
        setupPanel();
    }

    @Override
    final protected void setupPanel() {
        setOpaque(false);
        if (prefs.isSkinningDebugMode()) {
            setOpaque(true);
            setBackground(Color.yellow);
        }
        initComponents();
    }

}
