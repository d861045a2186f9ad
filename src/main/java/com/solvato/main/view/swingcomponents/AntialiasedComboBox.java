package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.ThemeManager;
import com.solvato.preferences.AppPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComboBox;

/**
 * Combo box using the theme label font, painted with theme rendering hints when antialiasing is
 * on.
 */
public final class AntialiasedComboBox extends JComboBox {

    /**
     * Create a combo box using the theme's label font
     */
    public AntialiasedComboBox() {
        super();
        initialize();
    }

    /**
     * Initialize this component by applying the label font
     */
    private void initialize() {
        ThemeManager theme = ThemeManager.getInstance();

        // The font is taken once at construction; later theme changes are not applied here.
        setFont(theme.labelFont);
    }

    @Override
    protected final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // The hints are added before super paints, so they affect everything the combo box draws.
        if (AppPreferences.getInstance().isAntialiasing()) {
            g2.addRenderingHints(ThemeManager.getInstance().renderingHints);
        }
        super.paintComponent(g2);
    }

}
