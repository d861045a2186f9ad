/*
 * A combo box that lists the widgets WidgetManager returns for its chooser's id, and is bound to
 * one WidgetChooser and one header position. Picking an item calls setActivated(true). That fires
 * the "comboboxActivated" property change and links the selected widget back to this box. When the
 * selected widget is the manager's active widget and the chooser is on screen, it also opens the
 * displayed widget's configuration at the chooser's location. Outside code listens to the two
 * named properties through the add/remove helpers. The UI set in updateUI supplies the config
 * button.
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

public class WidgetChooserHeaderComboBox extends UMJComboBox
{
    
    /**
     * Property names passed to the inherited property-change support; the listener helpers below
     * filter on them.
     */
    public static final String configDialogProperty = "configDialogChanged";
    public static final String comboboxActivatedProperty = "comboboxActivated";

    private WidgetChooser chooser;
    private int headerPos;
    private boolean activated = false;
    
    private Color selectedBackground;
    private Color selectedForeground;
    
    private int lastIndex = -1;
    
    public Color getSelectedBackground()
    {
        return selectedBackground;
    }

    public void setSelectedBackground(Color selectedBackground)
    {
        this.selectedBackground = selectedBackground;
    }

    public Color getSelectedForeground()
    {
        return selectedForeground;
    }

    public void setSelectedForeground(Color selectedForeground)
    {
        this.selectedForeground = selectedForeground;
    }

    public boolean isActivated()
    {
        return activated;
    }
    
    /**
     * firePropertyChange sends nothing when the old and new values are equal. Since the item
     * listener always passes true, only the first activation notifies listeners, but the
     * configuration step below still runs on every selection.
     */
    public void setActivated(boolean selected) 
    {
        boolean oldValue = isActivated();
        activated = selected;

        // Listeners are told before the widget is linked, so they see the new flag but the old
        // link.
        firePropertyChange(comboboxActivatedProperty, oldValue, selected);

        // Requires a selected item whose class is UMWidget_AC, which is what the model built in
        // initComboBox holds.
        UMWidget_AC widget = (UMWidget_AC) getSelectedItem();
        widget.setWidgetChooserHeaderComboBox(this);

        // open the configuration of the active widget at the chooser's position
        if(selected 
                && widget.equals(WidgetManager.getInstance().getActiveWidget()) 
                && chooser.isShowing()) 
        {
            chooser.getDisplayedWidget().showConfiguration(chooser.getLocationOnScreen());
            chooser.getDisplayedWidget().setWidgetChooserHeaderComboBox(this);
        }
    }

    public WidgetChooserHeaderComboBox(WidgetChooser widgetChooser, int headerPosId) 
    {
        // Both fields must be set before initComboBox, which reads the chooser's id.
        chooser = widgetChooser;
        headerPos = headerPosId;
        initComboBox();
    }

    public void addConfigDialogListener(PropertyChangeListener propertyChangeListener)
    {
        addPropertyChangeListener(configDialogProperty, propertyChangeListener);
    }

    public void removeConfigDialogListener(PropertyChangeListener propertyChangeListener) 
    {
        removePropertyChangeListener(configDialogProperty, propertyChangeListener);
    }

    public void addComboboxActivatedListener(PropertyChangeListener propertyChangeListener) 
    {
        addPropertyChangeListener(comboboxActivatedProperty, propertyChangeListener);
    }

    public void removeComboboxActivatedListener(PropertyChangeListener propertyChangeListener) 
    {
        removePropertyChangeListener(comboboxActivatedProperty, propertyChangeListener);
    }

    private void initComboBox() 
    {
        setOpaque(false);

        // The choices are scoped to this chooser's id. DefaultComboBoxModel starts a non-empty
        // list with its first entry selected.
        Vector<UMWidget_AC> widgetList = WidgetManager.getInstance().getWidgetsForChooser(chooser.getId());

        setModel(new DefaultComboBoxModel<UMWidget_AC>(widgetList));

        addItemListener(new ItemListener() 
        {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) 
            {
                // The DESELECTED event for the item being replaced is ignored, so each change of
                // item activates only once.
                if(itemEvent.getStateChange() == ItemEvent.SELECTED) 
                {
                    setActivated(true);
                }
            }
        });

        addPropertyChangeListener(configDialogProperty, new PropertyChangeListener() 
        {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) 
            {
                UMWidget_AC widget = (UMWidget_AC)getSelectedItem();
            }
        });
    }

    private void setConfigVisible(boolean show)
    {
        // The instanceof test guards against any other UI delegate, which has no config button.
        if(getUI() instanceof WidgetChooserComboBoxUI)
        {
            ((WidgetChooserComboBoxUI) getUI()).getConfigButton().setVisible(show);
        }
    }

    public void onFavoriteSelected(UMWidget_AC favoriteWidget)
    {
    }
    
    @Override
    public void updateUI() 
    {
        super.updateUI();
        // Every look-and-feel change reinstalls WidgetChooserComboBoxUI in place of the default
        // delegate.
        setUI(new WidgetChooserComboBoxUI());
    }

    public int getHeaderPos()
    {
        return headerPos;
    }

    public void fireItemSelected()
    {
        // Re-sends a SELECTED event for the current item without changing the selection, so the
        // item listener runs setActivated(true) again.
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedItem(), ItemEvent.SELECTED));
    }
}
