package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.ThemeManager;
import com.solvato.preferences.AppPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JCheckBox;

/**
 * A standard check box
 */

public final class CheckBox extends JCheckBox implements StringValued {

    /** The String value */
    protected String value;

    /**
     * Create an empty checkbox
     */
    public CheckBox() {
        super();
        // Not focusable, so clicking it leaves keyboard focus where it was.
        setFocusable(false);
    }

    /**
     * Create a checkbox with a label text
     * @param label The text
     */
    public CheckBox(String label) {
        // The leading space adds a gap between the box and the text. getText therefore returns the
        // label with that space.
        super(" " + label);
        setFocusable(false);
    }

    /**
     * Paint this check box considering the global rendering hints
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
     * Returns the string stored through setValue, null until set; used for persistence.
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
        // Appends the stored value in parentheses to the tooltip, for example "Fade(on)".
        return super.getToolTipText() + "(" + value + ")";
    }

    /** {@inheritDoc} */
    public final void refresh() {
        
    }
}
