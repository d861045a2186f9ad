package com.solvato.widgets.dualsoundplayer.soundplayer;

import javax.swing.JPanel;

/**
 * Base panel of a sound player that exposes its player ID.
 */
public abstract class SoundPlayerPanel_AC extends JPanel 
{
	/**
	 * Implementations return the ID of the player this panel belongs to.
	 */
	public abstract int getPlayerID();
}
