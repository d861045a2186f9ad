/*
 * Supplies the label and action command for a chooser menu entry.
 */
package com.solvato.gui.components;

public interface Widget {
    public String getLabel();
    public String getActionCommand();
}
