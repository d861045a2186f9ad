package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.ThemeManager;
import com.solvato.preferences.AppPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JRadioButton;

/**
 * A standard radio button
 */

public final class RadioButton extends JRadioButton implements StringValued {

    /** A string value for this button */
    protected String value;

    public RadioButton() {
        super();
    }

    public RadioButton(String label) {
        super(label);
    }

    /**
     * Paint this radio button considering the global rendering hints
     */
    @Override
    protected final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        if (AppPreferences.getInstance().isAntialiasing()) {
            g2.addRenderingHints(ThemeManager.getInstance().renderingHints);
        }
        super.paintComponent(g2);
    }

    /**
     * Returns the string stored through setValue, null until it is set. This is the value meant
     * for persistence.
     */
    public final String getValue2() {
        return value;
    }

    /**
     * Set a command String for internal use
     * @param command The command String
     */
    public final void setValue(String command) {
        this.value = command;
    }

    @Override
    public final String getToolTipText() {
        // Appends the stored value in parentheses. For example, tooltip "Loop" with value "on"
        // shows "Loop(on)".
        return super.getToolTipText() + "(" + value + ")";
    }

    /**
     * Nothing to refresh; the button holds no derived state.
     */
    public final void refresh() {
        
    }
}
