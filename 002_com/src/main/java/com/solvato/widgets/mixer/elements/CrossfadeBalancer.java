/*
 * Sets the main volume of the first two players from the crossfader position and each deck's fader
 * slider. The crossfader's 0..200 value is halved and inverted, for example 200 gives a gain of 0.
 * MixerLayout turns that gain into one level per deck.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.model.PlayerManager;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.mixer.MixerPanel;

import java.util.ArrayList;

public final class CrossfadeBalancer {

    public static void applyCrossfadeGains() {
        double value = MixerPanel.getInstance().getSidePanel().getCrossfader().getValueDouble();
        double gain1 = value / 2.0;
        double gain2 = 100.0-gain1;
        double[] levels = MixerLayout.getInstance().getLevels(gain2);
        double p = MixerPanel.getInstance().getDeckOne().getFaderSlider().getValueDouble();
        // Each deck level is scaled by its fader percentage and rounded. For example, a level of
        // 80 with the fader at 50 gives 40.
        int newat = (int) Math.round((levels[0] * p / 100.0));
        p = MixerPanel.getInstance().getDeckTwo().getFaderSlider().getValueDouble();
        int newat2 = (int) Math.round((levels[1] * p / 100.0));
        ArrayList<PlayerFmod4> mods = PlayerManager.getInstance().players;
        mods.get(0).setMainVolume(newat);
        mods.get(1).setMainVolume(newat2);
    }
}
