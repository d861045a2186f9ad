/*
 * Contract for a choosable widget: the ID and display name used by the chooser and palette.
 */
package com.solvato.gui.components;

public interface UMWidget_IF
{

	public String getWidgetID();

	public String getName();

}
