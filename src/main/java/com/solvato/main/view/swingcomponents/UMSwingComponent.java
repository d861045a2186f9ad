/*
 * Contract for components with shortcut and value strings and a state they can read and save.
 */
package com.solvato.main.view.swingcomponents;

public interface UMSwingComponent {
	public String getShortcutString();
	public void readState();
	public void saveState();
	public String getValueString();
}
