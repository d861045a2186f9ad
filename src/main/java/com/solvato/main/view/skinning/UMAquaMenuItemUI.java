/*
 * Menu item UI that passes a type code to AquaMenuItemUI and swaps in UMMenuColors.
 */
package com.solvato.main.view.skinning;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.plaf.ComponentUI;

import org.violetlib.aqua.AquaMenuItemUI;

public class UMAquaMenuItemUI extends AquaMenuItemUI {
	
	private UMAquaMenuItemUI(int type) {
		super(type);
		colors = UMMenuColors.instance;
	}
	
	public static ComponentUI createUI(JComponent c) {
        // type ends up 1 for a check box item, 2 for a radio item, otherwise 0.
        int type = 0;             
		if (c instanceof JCheckBoxMenuItem) {
				type = 1;
		}
		if (c instanceof JRadioButtonMenuItem) {
				type = 2;
		}
	    return new UMAquaMenuItemUI(type);
	}
}
