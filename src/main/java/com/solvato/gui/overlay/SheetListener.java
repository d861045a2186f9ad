package com.solvato.gui.overlay;

/**
 * A listener for sheet events.
 */
public interface SheetListener 
{
}
