/*
 * A combo box that remembers whether the user has picked an item and reports this as a bound
 * property. Any selection sets the activated flag through an internal item listener. setActivated
 * then fires the COMBOBOX_ACTIVATED_PROPERTY change, which reaches listeners added with
 * addComboboxActivatedListener. fireItemStateChange replays a selection of the current item along
 * the same path.
 */
package com.solvato.gui.components;

import com.solvato.main.view.swingcomponents.UMJComboBox;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SelectableComboBox extends UMJComboBox {
    /**
     * Set to true by a selection; nothing in this class sets it back to false, only an outside
     * call to setActivated.
     */
    private boolean activated = false;
    private Color selectedBackground;
    private Color selectedForeground;

    public static final String CONFIG_DIALOG_CHANGED_PROPERTY = "configDialogChanged";
    public static final String COMBOBOX_ACTIVATED_PROPERTY = "comboboxActivated";

    public SelectableComboBox() {
        super();
        initComponents();


    }

    public Color getSelectedBackground() {
        return selectedBackground;
    }

    public void setSelectedBackground(Color selectedBackground) {
        this.selectedBackground = selectedBackground;

    }

    public Color getSelectedForeground() {
        return selectedForeground;
    }

    public void setSelectedForeground(Color selectedForeground) {
        this.selectedForeground = selectedForeground;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean selected) {
        boolean old = isActivated();
        this.activated = selected;
        // The event is skipped when old and new values are equal, so further selections fire
        // nothing until the flag is cleared from outside.
        firePropertyChange(COMBOBOX_ACTIVATED_PROPERTY, old, selected);
    }

    public void addConfigDialogChangedListener(PropertyChangeListener propertyChangeListener) {
        this.addPropertyChangeListener(CONFIG_DIALOG_CHANGED_PROPERTY, propertyChangeListener);
    }

    public void removeConfigDialogChangedListener(PropertyChangeListener propertyChangeListener) {
        this.removePropertyChangeListener(CONFIG_DIALOG_CHANGED_PROPERTY, propertyChangeListener);
    }

    public void addComboboxActivatedListener(PropertyChangeListener propertyChangeListener) {
        this.addPropertyChangeListener(COMBOBOX_ACTIVATED_PROPERTY, propertyChangeListener);
    }

    public void removeComboboxActivatedListener(PropertyChangeListener propertyChangeListener) {
        this.removePropertyChangeListener(COMBOBOX_ACTIVATED_PROPERTY, propertyChangeListener);
    }

    private void initComponents() {

        this.setOpaque(false);

        this.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                // Only SELECTED events count; the DESELECTED event a combo box sends for the
                // previous item is ignored.
                if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                    setActivated(true);
                }
            }
        });

        this.addPropertyChangeListener(CONFIG_DIALOG_CHANGED_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {

            }
        });
    }

    @Override
    public void updateUI() {
        super.updateUI();
    }

    public void fireItemStateChange() {
        // Builds a SELECTED event for the current selection and sends it to every item listener,
        // including the internal one, so activated becomes true.
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedItem(), ItemEvent.SELECTED));
    }

}
