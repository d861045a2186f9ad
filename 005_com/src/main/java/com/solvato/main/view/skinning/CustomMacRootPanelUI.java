/*
 * Root pane look-and-feel delegate built on the Aqua one: its factory makes a new instance per
 * component, and listener installation clears the inherited window listener field.
 */
package com.solvato.main.view.skinning;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.plaf.ComponentUI;

import org.violetlib.aqua.AquaRootPaneUI;

public class CustomMacRootPanelUI extends AquaRootPaneUI {

    public static ComponentUI createUI(JComponent c) {
        return new CustomMacRootPanelUI();
    }

    @Override
    protected void installListeners(JRootPane jRootPane) {
        super.installListeners(jRootPane);
        windowListener = null;
    }
}
