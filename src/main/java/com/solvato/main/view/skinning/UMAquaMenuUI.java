/*
 * Aqua menu UI that replaces the inherited colours with the shared UMMenuColors instance.
 */
package com.solvato.main.view.skinning;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import org.violetlib.aqua.AquaMenuUI;

public class UMAquaMenuUI extends AquaMenuUI {
	public UMAquaMenuUI() {
		super();
		colors = UMMenuColors.instance;
	}
	
	public static ComponentUI createUI(JComponent c) {
	    return new UMAquaMenuUI();
	}
	
}
