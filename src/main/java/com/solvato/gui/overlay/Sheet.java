package com.solvato.gui.overlay;

import java.awt.Point;
import java.util.ArrayList;

import org.jdesktop.swingx.JXPanel;

/**
 * This is the base class for component to be displayed in a sheet.
 * 
 */

public abstract class Sheet extends JXPanel
{
	SheetGlassPane sheetGlassPane;
	ArrayList<SheetListener> sheetListeners;
	/**
	 * y raises the glass pane above the container's bottom; x shifts the start position left.
	 */
	public Point locationOffset = new Point( 0,0 );
	
	public final void setLocationOffset(final Point locationOffset)
	{
	  this.locationOffset = locationOffset;
	}
}
