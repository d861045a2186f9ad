/*
 * A collapsible task pane that starts collapsed and announces each expansion before it happens.
 * This lets a surrounding container collapse the other panes first.
 */
package com.solvato.main.controls;

import javax.swing.JComponent;
import javax.swing.JViewport;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXTaskPane;

public class UMBox2 extends JXTaskPane {

    public static final String beforeExpandProperty = "before_expand";



    private UMBoxContainer container;

    public UMBox2(UMBoxContainer boxContainer) {
        this.container = boxContainer;
        setSpecial(true);
        setCollapsed(true);
        
        
    }


    public void setTitle(String string)
    {
        super.setTitle(string);
    }

    @Override
    public void setCollapsed(boolean b)
    {
        // Only expanding fires the event, with old value !isCollapsed() and new value true. A pane
        // that is already expanded gives true and true, which firePropertyChange drops.
        if(!b)
            firePropertyChange(beforeExpandProperty, !isCollapsed(), !b);

        super.setCollapsed(b);

    }

    /**
     * Calls the superclass directly, so no before-expand event fires, even when expanding.
     */
    public void setExpanded(boolean b)
    {
        super.setCollapsed(!b);
    }

    @Override
    public void setOpaque(boolean isOpaque)
    {
        super.setOpaque(isOpaque); 

        // Opacity is passed down to the inner collapsible pane, its viewport wrapper and the
        // content pane. With no children yet, only the pane itself changes.
        if(getComponentCount() > 0 && getComponent(0) instanceof JXCollapsiblePane)
        {
            JXCollapsiblePane collapsiblePane = (JXCollapsiblePane) getComponent(0);
            collapsiblePane.setOpaque(isOpaque);

            if(collapsiblePane.getComponentCount() > 0 && collapsiblePane.getComponent(0) instanceof JViewport)
            {
                JViewport wrapper = (JViewport) collapsiblePane.getComponent(0);
                wrapper.setOpaque(isOpaque);
            }

            if(getContentPane() != null)
                ((JComponent)getContentPane()).setOpaque(isOpaque);
        }

    }
}
