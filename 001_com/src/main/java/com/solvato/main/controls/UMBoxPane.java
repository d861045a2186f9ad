/*
 * A split pane that installs UMSplitPaneUI with continuous layout whichever constructor is used,
 * and can collapse or expand its divider. Every constructor ends in initUI, so the custom UI
 * replaces whatever the superclass constructor installed.
 */
package com.solvato.main.controls;

import com.solvato.widgets.filearchive.wishlist.UMSplitPaneDivider;
import com.solvato.widgets.filearchive.wishlist.UMSplitPaneUI;

import java.awt.Component;

import javax.swing.JSplitPane;

public class UMBoxPane extends JSplitPane {


    private UMSplitPaneUI splitUI;

    public UMBoxPane(int newOrientation)
    {
        super(newOrientation);
        initUI();
    }

    public UMBoxPane()
    {
        initUI();
    }

    private void initUI()
    {
        
        splitUI = new UMSplitPaneUI();
        setContinuousLayout(true);
        setUI(splitUI);
    }

    public UMBoxPane(int newOrientation,
                          boolean newContinuousLayout)
    {
        super(newOrientation, newContinuousLayout);
        initUI();
    }

    public UMBoxPane(int newOrientation,
                     Component newLeftComponent, Component newRightComponent)
    {
        super(newOrientation, newLeftComponent, newRightComponent);
        initUI();
    }

    public UMBoxPane(int newOrientation,
                     boolean newContinuousLayout,
                     Component newLeftComponent, Component newRightComponent)
    {
        super(newOrientation, newContinuousLayout,
              newLeftComponent, newRightComponent);
        initUI();
    }


    public void updateUI()
    {
        // Reinstalls the custom UI; the look and feel's own UI only serves until initUI has run.
        setUI(ui);
        // JSplitPane's constructors call updateUI while splitUI is still null, and only then does
        // super.updateUI run. After that, a look-and-feel switch keeps the current UI.
        if (splitUI == null)
            super.updateUI();
    }



    /**
     * The cast assumes the divider made by UMSplitPaneUI is a UMSplitPaneDivider.
     */
    public void collapseDivider()
    {
        ((UMSplitPaneDivider)splitUI.getDivider()).collapse();
    }

    public void expandDivider()
    {
        ((UMSplitPaneDivider)splitUI.getDivider()).expand();
    }

  
}
