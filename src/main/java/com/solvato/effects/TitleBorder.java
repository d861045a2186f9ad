/*
 * Draws the effect panels' border: an empty 10-pixel margin around a lowered etched line in white
 * and steel blue, then a steel-blue title bar along the top with the title in white bold text.
 * paintBorder lets the compound border paint first, then draws the bar and text over it.
 */
package com.solvato.effects;

import com.solvato.main.view.ThemeManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

/**
 * Provides a titled compound border around the effects panels.
 *
 */
public final class TitleBorder extends CompoundBorder {

    private String title;
    private Color titleColor;
    private int titleHeight = 20;


    /**
     * Creates a new TitleBorder object.
     *
     * @param aTitle The title drawn in the border.
     */
    public TitleBorder(String aTitle) {
        super();
        title = aTitle;
        // The no-argument CompoundBorder constructor leaves both parts null, so they are set here
        // through the inherited protected fields; this 10-pixel margin is also why the bar starts
        // at (10, 10).
        outsideBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        insideBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, ThemeManager.white, ThemeManager.steelBlue);
        titleColor = ThemeManager.white;
    }


    @Override
    public final void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        super.paintBorder(c, g, x, y, width, height);

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHints(ThemeManager.getInstance().renderingHints);

        // Fill the whole bar with a special color
        g2.setColor(ThemeManager.steelBlue);
        // Subtracting 21 leaves a right margin; for a width of 305 the bar runs 284 pixels, from x
        // 10 to 294.
        g2.fillRect(10, 10, width - 21, titleHeight);

        // Draw Title
        Font titleFont = ThemeManager.getInstance().boldLabelFont;
        g2.setFont(titleFont);
        g2.setColor(titleColor);

        Rectangle2D stringBounds = titleFont.getStringBounds(title, g2.getFontRenderContext());
        // Centres the text in the 20-pixel bar and yields the baseline offset: a string height of
        // 14 gives (20-14)/2+14 = 17, so the text is drawn at y 10+17-2 = 25.
        int textHeight = (int) ((titleHeight - stringBounds.getHeight()) / 2 + stringBounds.getHeight());
        g2.drawString(title, 20, 10 + textHeight - 2);
    }
}
