/*
 * Lets a caller switch an icon's hover state on or off.
 */
package com.solvato.gui.icons;

public interface HoverableIcon {
	public void setHover(boolean hover);
}
