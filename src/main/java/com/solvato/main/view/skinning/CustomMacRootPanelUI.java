/*
 * Aqua root pane delegate, made new for each component by createUI, whose installListeners
 * override adds nothing to the superclass.
 */
package com.solvato.main.view.skinning;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.plaf.ComponentUI;

import org.violetlib.aqua.AquaRootPaneUI;

public class CustomMacRootPanelUI extends AquaRootPaneUI
{


    public static ComponentUI createUI(JComponent c) {
        return new CustomMacRootPanelUI();
    }
    

	public CustomMacRootPanelUI() {
	}
	
	@Override
	protected void installListeners(JRootPane r) {
		super.installListeners( r );
	}
}
