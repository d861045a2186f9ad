package com.solvato.main.view.clock;

import java.util.EventListener;

/*
 * Common Interface for the UI clock element, 
 * using a central logic unit for the clock refresh
 */

public interface UMTimerListener extends EventListener 
{
	/**
	 * Called once per timer tick, normally on the Swing event thread.
	 */
	public void onTick();
}
