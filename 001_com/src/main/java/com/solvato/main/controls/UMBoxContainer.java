/*
 * An accordion of UMBox2 panes. Each box added through addBox gets a shared listener, and when one
 * box announces that it is about to expand, every other tracked box is collapsed. Boxes added with
 * plain add are shown but are not tracked.
 */
package com.solvato.main.controls;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.jdesktop.swingx.JXTaskPaneContainer;

public class UMBoxContainer extends JXTaskPaneContainer {

    private ArrayList<UMBox2> boxes;
    private PropertyChangeListener boxPropListener;

    public UMBoxContainer() {
        init();
    }

    @Override
    public void updateUI()
    {
        super.updateUI();

        // Clears the background painter the look and feel installs, and does so again on every UI
        // change.
        this.setBackgroundPainter(null);

    }

    public void addBox(UMBox2 tp)
    {
        add(tp);
        boxes.add(tp);
        tp.addPropertyChangeListener(boxPropListener);
    }

    public ArrayList<UMBox2> getBoxes()
    {
        return boxes;
    }

    private void init()
    {
        boxes = new ArrayList<UMBox2>(5);

        boxPropListener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                if(evt.getPropertyName().equals(UMBox2.beforeExpandProperty))
                {
                    if((Boolean)evt.getNewValue() && evt.getSource() instanceof UMBox2)
                    {
                        UMBox2 tp = (UMBox2) evt.getSource();

                        closeAllButMe(tp);
                    }
                }
            }
        };
    }

    public void closeAllButMe(UMBox2 umBox2)
    {
        if(boxes != null)
        {
            for (UMBox2 tp : boxes)
            {
                // Component equality is identity, so only the expanding box stays open.
                // setExpanded(false) skips the event, so collapsing here does not re-enter the
                // listener.
                if(!tp.equals(umBox2))
                {
                    tp.setExpanded(false);
                }
              
            }
        }
    }
}
