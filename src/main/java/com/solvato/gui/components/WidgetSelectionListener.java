/*
 * Callback that tells a view a widget was selected or deselected.
 */
package com.solvato.gui.components;

public interface WidgetSelectionListener {
    public void setWidgetSelected(Widget widget, boolean selected);
}
