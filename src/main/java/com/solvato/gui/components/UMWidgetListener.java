/*
 * Callback for a widget becoming selected or deselected in a chooser.
 */
package com.solvato.gui.components;

public interface UMWidgetListener
{

	public void widgetSelected(UMWidget_IF widget,
			boolean selected);

}
