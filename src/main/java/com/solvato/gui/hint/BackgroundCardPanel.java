/*
 * Card panel that takes its opacity from the look-and-feel key CardPanel.alpha, falling back to
 * 0.65, and its color from CardPanel.background, with a fixed fallback. If the owning overlay has
 * overlay enabled when this panel is built, it paints a half-transparent rectangle of that color
 * behind its children. Enabling the overlay later does not change panels already built.
 */
package com.solvato.gui.hint;

import java.awt.Color;

import javax.swing.UIManager;

import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.RectanglePainter;

public class BackgroundCardPanel extends AnimatedCardPanel {

    private Color background;
    private float backgroundAlpha = 0.5f;

    private Float alpha = null;


    public BackgroundCardPanel(HintOverlayPanel hintPanel) {
        super(hintPanel);
        background = UIManager.getColor("CardPanel.background");

        if (alpha == null) {

            Object o = UIManager.get("CardPanel.alpha");
            if (o != null && o instanceof Float) {
                alpha = (Float) o;
            } else {
                alpha = 0.65f;
            }
        }
        setAlpha(alpha);

        System.out.println("backgroundColor = " + background);

        if (background == null) background = new Color(0xcccccc);

        if (hintPanel.isOverlayEnabled()) {
            AlphaPainter backgroundPainter = new AlphaPainter();
            backgroundPainter.setAlpha(backgroundAlpha);
            RectanglePainter bgPainter = new RectanglePainter();

            bgPainter.setFillPaint(background);
            backgroundPainter.setPainters(new Painter[]{bgPainter});
            setBackgroundPainter(backgroundPainter);
        }
    }

}
