/*
 * Keeps a group of header combo boxes mutually exclusive. When any box reports that its
 * "comboboxActivated" property became true, every other box in the group is set to inactive.
 */
package com.solvato.main.view;

import com.solvato.widgets.filearchive.WidgetChooserHeaderComboBox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public class WidgetChooserGroup
{

    /**
     * The initial capacity of 2 is only a sizing hint; the group can hold any number of boxes.
     */
    private ArrayList<WidgetChooserHeaderComboBox> cbs = new ArrayList<WidgetChooserHeaderComboBox>(2);

    public WidgetChooserGroup()
    {
        super();
    }

    public void add(final WidgetChooserHeaderComboBox cb)
    {
        // Adding the same box twice stores it twice and registers a second listener.
        cbs.add(cb);
        cb.addPropertyChangeListener("comboboxActivated", new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent)
            {
                try
                {
                    // A false value is ignored. A null or non-Boolean value throws, and the
                    // exception is caught and ignored.
                    if ((Boolean) propertyChangeEvent.getNewValue()) setAllSelected(cb, false);
                } catch (Exception e)
                {
                }
            }
        });
    }

    private void setAllSelected(WidgetChooserHeaderComboBox selectedCB, boolean selected)
    {
        for (WidgetChooserHeaderComboBox cb : cbs)
        {
            // The box that fired keeps its own activated state.
            if (cb.equals(selectedCB)) continue;
            cb.setActivated(selected);
        }
    }
}
