/*
 * Draws the LCD panel of the mini sound player, reading the three label font sizes from the skin
 * and then applying the skin's panel settings. It re-applies whenever Swing refreshes the UI and a
 * skin is set.
 */
package com.solvato.main.controls;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen_AC;

import java.util.logging.Level;

import org.jdom2.Element;

public class MiniLCDScreen extends LCDScreen_AC {

    /**
     * These stay 0 until a skin is applied successfully.
     */
    public int trackFontsize;
    public int bpmFontsize;
    public int timeFontsize1;

    public MiniLCDScreen() {
        super();
        setLayout(new MyMigLayout());
    }

    /**
     * Update the panel according to the skin.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        // The null check keeps a UI refresh without a skin from logging the warning in applySkin.
        if (skin != null) applySkin();
    }

    public final void applySkin() {
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Create LCD Skin...");

        try {
            var elemLCD = skin.getElementNew("dualsoundplayer/minisoundplayer/lcd");

            // JDOM returns null for a missing attribute, and getIntValue throws on a non-number.
            // Either failure jumps to the catch, skipping the rest. For example, a bpm label
            // without fontsize leaves trackFontsize updated, keeps the old bpm and time sizes, and
            // leaves the panel settings unapplied.
            var elemTrack = skin.getElement("dualsoundplayer/minisoundplayer/lcd/label", "track");
            trackFontsize = elemTrack.getAttribute("fontsize").getIntValue();

            var elemBpm = skin.getElement("dualsoundplayer/minisoundplayer/lcd/label", "bpm");
            bpmFontsize = elemBpm.getAttribute("fontsize").getIntValue();

            var elemTime = skin.getElement("dualsoundplayer/minisoundplayer/lcd/label", "-time");
            timeFontsize1 = elemTime.getAttribute("fontsize").getIntValue();

            HC_Skinning.applyPanelSettings(elemLCD, this);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);
        }
    }
}
