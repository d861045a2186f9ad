/*
 * Provides the header combo box of a WidgetChooser, whose items are the widget vector that
 * WidgetManager returns for that chooser's id. Selecting an item, or calling fireItemSelected,
 * marks the box activated through setActivated. That call notifies activation listeners and links
 * the selected widget back to this box. When that widget is the favourite and the chooser is on
 * screen, it also opens the widget's configuration at the chooser's screen position. Each UI
 * update installs WidgetChooserComboBoxUI.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.widgets.ui.WidgetChooserComboBoxUI;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class WidgetChooserHeaderComboBox extends UMJComboBox {

    public static final String PROPERTY_CONFIG_DIALOG_CHANGED = "configDialogChanged";
    public static final String PROPERTY_COMBOBOX_ACTIVATED = "comboboxActivated";
    private WidgetChooser chooser;
    private int headerPos;
    private boolean activated = false;
    private Color selectedBackground;
    private Color selectedForeground;
    private int previousIndex = -1;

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

    /**
     * Component.firePropertyChange with booleans notifies listeners only when the value changes,
     * so two calls with true notify once, while the widget linking below runs on every call. The
     * selected item is cast without a check, so the model must hold only UMWidget_AC items.
     */
    public void setActivated(boolean selected) {
        boolean oldValue = isActivated();
        activated = selected;
        firePropertyChange(PROPERTY_COMBOBOX_ACTIVATED, oldValue, selected);
        UMWidget_AC widget = (UMWidget_AC) getSelectedItem();
        widget.setWidgetChooserHeaderComboBox(this);

        if (selected && widget.equals(WidgetManager.getInstance().getFavoriteWidget())) {
            // getLocationOnScreen throws IllegalComponentStateException for a component that is
            // not showing, so the configuration is opened only while the chooser is on screen.
            if (chooser.isShowing()) {
                chooser.getDisplayedWidget().showConfiguration(chooser.getLocationOnScreen());
                chooser.getDisplayedWidget().setWidgetChooserHeaderComboBox(this);
            }

        }

    }

    public WidgetChooserHeaderComboBox(WidgetChooser widgetChooser, int headerPosId) {
        chooser = widgetChooser;
        headerPos = headerPosId;
        // The fields are assigned first because initComponents reads the chooser's id to build the
        // model.
        initComponents();
    }

    public void addConfigDialogChangeListener(PropertyChangeListener propertyChangeListener) {
        addPropertyChangeListener(PROPERTY_CONFIG_DIALOG_CHANGED, propertyChangeListener);
    }

    public void removeConfigDialogChangeListener(PropertyChangeListener propertyChangeListener) {
        removePropertyChangeListener(PROPERTY_CONFIG_DIALOG_CHANGED, propertyChangeListener);
    }

    
    public void addComboboxActivatedListener(PropertyChangeListener propertyChangeListener) {
        addPropertyChangeListener(PROPERTY_COMBOBOX_ACTIVATED, propertyChangeListener);
    }

    public void removeComboboxActivatedListener(PropertyChangeListener propertyChangeListener) {
        removePropertyChangeListener(PROPERTY_COMBOBOX_ACTIVATED, propertyChangeListener);
    }
    
    private void initComponents() {
        setOpaque(false);
        Vector<UMWidget_AC> widgetList = WidgetManager.getInstance().getWidgetsForChooser(chooser.getChooserId());
        // getWidgetsForChooser hands each chooser a new vector, and DefaultComboBoxModel uses that
        // vector as its backing store, so changes to this model leave the manager's master list
        // alone.
        setModel(new DefaultComboBoxModel<>(widgetList));

        addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                // A selection change fires DESELECTED for the old item and SELECTED for the new
                // one; only the second activates the box.
                if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                    setActivated(true);
                }
            }
        });

        addPropertyChangeListener(PROPERTY_CONFIG_DIALOG_CHANGED, new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                UMWidget_AC widget = (UMWidget_AC) getSelectedItem();
            }
        });

    }

    private void setConfigurationVisible(boolean show) {
        // Under any other UI there is no help button, so the call does nothing.
        if (getUI() instanceof WidgetChooserComboBoxUI) {
            ((WidgetChooserComboBoxUI) getUI()).getHelpButton().setVisible(show);
        }
    }

    public void onFavoriteWidgetChanged(UMWidget_AC favoriteWidget) {
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Installing the custom UI after super.updateUI keeps it in place across look-and-feel
        // changes, which call updateUI again.
        setUI(new WidgetChooserComboBoxUI());
    }

    /**
     * Returns the headerPos.
     * <p>
     * @return The headerPos
     */
    public int getHeaderPosId() {
        return headerPos;
    }

    public void fireItemSelected() {
        // Sends a SELECTED event for the current item to every item listener, so the listener from
        // initComponents calls setActivated(true) even though the selection has not changed.
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedItem(), ItemEvent.SELECTED));
    }
    
}
