/*
 * Aqua menu colours that delegate to the library's menu colours, except that disabled, unselected
 * items get a translucent foreground: white on dark appearances, black otherwise.
 */
package com.solvato.main.view.skinning;

import java.awt.Color;

import org.violetlib.aqua.AppearanceContext;
import org.violetlib.aqua.AquaColors;
import org.violetlib.aqua.BasicContextualColors;
import org.violetlib.jnr.aqua.AquaUIPainter;

public class UMMenuColors implements BasicContextualColors {

	private static final Color translucentBlack = new Color(0, 0, 0, 140);
	private static final Color translucentWhite = new Color(255, 255, 255, 140);
	
	public static final UMMenuColors instance = new UMMenuColors(); 

	private final BasicContextualColors menuColors = AquaColors.getMenuColors();
	
	private UMMenuColors() {}
	
	@Override
	public Color getBackground(AppearanceContext context) {
		return menuColors.getBackground(context);
	}

	@Override
	public Color getForeground(AppearanceContext context) {
		AquaUIPainter.State state = context.getState();
		boolean disabled = state == AquaUIPainter.State.DISABLED || state == AquaUIPainter.State.DISABLED_INACTIVE;
		// For example, a disabled item that is not selected in a dark appearance gets white at
		// alpha 140 of 255, about 55 percent opacity.
		if (disabled && !context.isSelected()) {
			if (context.getAppearance().isDark()) {
				return translucentWhite;
			}
			return translucentBlack;
		}
		return menuColors.getForeground(context);
	}

}
