/*
 * Transparent panel base whose subclasses implement the init, apply, cancel, read-state and
 * save-state hooks.
 */
package com.solvato.midi;

import javax.swing.JPanel;

public abstract class ConfigurablePanel extends JPanel
{
	protected ConfigurablePanel()
	{
		this.setOpaque(false);
	}
	public abstract void init();
	public abstract void apply();
	public abstract void cancel();
	public abstract void readState();
	public abstract void saveState();
	
	
}
