/*
 * Groups header combo boxes so that activating one calls applySelection(false) on every other box
 * in the group, much like a radio-button group.
 */
package com.solvato.main.view;

import com.solvato.widgets.filearchive.WidgetChooserHeaderComboBox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public class WidgetChooserGroup {
    private ArrayList<WidgetChooserHeaderComboBox> cbs = new ArrayList<WidgetChooserHeaderComboBox>(2);

    public void add(final WidgetChooserHeaderComboBox cb)
    {
        cbs.add(cb);
        // Only a true new value triggers the reset, so deactivation events leave the other boxes
        // alone.
        cb.addPropertyChangeListener("comboboxActivated", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                try
                {
                    // A null new value fails on unboxing and is swallowed by the same catch.
                    if((Boolean)propertyChangeEvent.getNewValue())
                        setAllSelected(cb, false);
                }
                catch(Exception ex)
                {
                    // ignore values that are not a Boolean
                }
            }
        });
    }

    void setAllSelected(WidgetChooserHeaderComboBox selectedCB, boolean selected)
    {
        for(WidgetChooserHeaderComboBox cb : cbs)
        {
            // The activated box is skipped, even if it was added more than once.
            if(cb.equals(selectedCB))
                continue;
            cb.applySelection(selected);
        }
    }
}
