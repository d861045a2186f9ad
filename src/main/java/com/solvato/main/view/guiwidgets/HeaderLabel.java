/*
 * Label styled as a table header: left-aligned text with 10 px left padding, a fixed blue-grey
 * background, light text and the theme's bold label font. Both constructors apply the same style.
 */
package com.solvato.main.view.guiwidgets;

import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;

import java.awt.Color;

import javax.swing.BorderFactory;

/**
 * Table header style label
 */
public final class HeaderLabel extends AntiAliasedLabel {

    public HeaderLabel() {
        applyStyle();
    }

    public HeaderLabel(String label) {
        super(label);
        applyStyle();
    }

    private void applyStyle() {
        ThemeManager theme = ThemeManager.getInstance();

        setHorizontalAlignment(LEFT);
        setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        // A JLabel is not opaque by default, so without this the background colour would never be
        // painted.
        setOpaque(true);
        setBackground(new Color(0x99,0xA8,0xBD));
        setForeground(new Color(0xEA,0xEE,0xEF));
        setFont(theme.boldLabelFont);
    }
}
