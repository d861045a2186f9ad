/*
 * A rounded, bordered frame with an outer glow that wraps a hint's content. Every frame shares one
 * painter, built once in the static initializer from the key Hint.background (or a dark fallback)
 * and the public static colors and width.
 */
package com.solvato.gui.hint;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.painter.RectanglePainter;
import org.jdesktop.swingx.painter.effects.AreaEffect;
import org.jdesktop.swingx.painter.effects.GlowPathEffect;

public class HintFrame extends AnimatedCardPanel {

    private static RectanglePainter framePainter;

    /**
     * These statics are read only when the class loads, so changing them later does not change the
     * shared painter.
     */
    public static Color frameBackground = null;
    public static Color frameBorderColor = new Color(0xffffff);
    public static int frameBorderWidth = 2;

    public static Color glowColor = new Color(0x111111);


    static {
        frameBackground = UIManager.getColor("Hint.background");
        if (frameBackground == null) frameBackground = new Color(0x222222);
        framePainter = new RectanglePainter(frameBackground, frameBorderColor);

        framePainter.setBorderWidth(frameBorderWidth);

        framePainter.setRounded(true);
        framePainter.setRoundWidth(14);
        framePainter.setRoundHeight(14);
        // Insets of 14 on each side pull the rectangle in, so the 6-pixel glow drawn outside the
        // shape still falls within the panel bounds.
        Insets borderInsets = new Insets(14, 14, 14, 14);
        framePainter.setInsets(borderInsets);
        GlowPathEffect effect = new GlowPathEffect();
        effect.setBrushColor(glowColor);
        effect.setEffectWidth(6);
        effect.setShouldFillShape(false);
        effect.setRenderInsideShape(false);
        effect.setBrushSteps(4);
        effect.setShapeMasked(true);
        framePainter.setAreaEffects(new AreaEffect[]{effect});

    }

    public HintFrame(HintOverlayPanel hintPanel, JComponent content) {
        super(hintPanel);
        setOpaque(false);
        setBackgroundPainter(framePainter);
        setLayout(new MigLayout("flowy", "[center]", "[]"));
        add(content);
    }
}
