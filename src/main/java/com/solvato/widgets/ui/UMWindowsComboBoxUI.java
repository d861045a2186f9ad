package com.solvato.widgets.ui;

import javax.swing.plaf.basic.BasicComboBoxUI;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Combo box UI for Windows with adjusted size and insets and no border. It builds on the basic UI,
 * as the JDK holds the Windows look and feel only on Windows.
 *
 */
public class UMWindowsComboBoxUI extends BasicComboBoxUI {

    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension dim = super.getPreferredSize(c);
        // Two pixels taller than the Windows preferred size.
        dim.height += 2;
        return dim;
    }

    @Override
    protected Insets getInsets() {
        Insets ins = super.getInsets();
        // Top 1, bottom 0, left 2. Right keeps the Windows value.
        ins.top = 1; ins.bottom = 0; ins.left = 2;
        return ins;
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        // Cleared after super.installDefaults so the border set there does not remain.
        this.comboBox.setBorder(null);
    }
}
