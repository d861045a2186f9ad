/*
 * Header combo box whose selected flag, when changed through applySelection, is announced as a
 * comboboxActivated property change and may open the chosen widget's configuration; updateUI
 * installs the custom combo UI.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.widgets.ui.WidgetChooserComboBoxUI;

import java.awt.Color;

/**
 * Combobox in the header of a WidgetChooser.
 */
public class WidgetChooserHeaderComboBox extends UMJComboBox {

    private WidgetChooser widgetChooser;
    private int headerPosId;

    public boolean selected;
    public Color selectedBackground;
    private Color selectedForeground;
    private int headerpos;

    public final void applySelection(final boolean selection) {
        boolean oldValue = this.selected;
        this.selected = selection;
        // Component.firePropertyChange with booleans notifies listeners only when the value
        // actually changes.
        firePropertyChange("comboboxActivated", oldValue, selection);

        UMWidget_AC widget = (UMWidget_AC) this.getSelectedItem();
        widget.setWidgetChooserHeaderComboBox(this);

        if(selection) {
            if(widget.equals(WidgetManager.getInstance().widget)
                    && widgetChooser.isShowing()) {
                // isShowing is checked first because getLocationOnScreen throws when the component
                // is not on screen.
                widgetChooser.getCurrentWidget().showConfiguration(widgetChooser.getLocationOnScreen());
                widgetChooser.getCurrentWidget().setWidgetChooserHeaderComboBox(this);
            }
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        setUI(new WidgetChooserComboBoxUI());
    }
}
