/*
 * Common contract of both chooser entry types: open the settings and accept action listeners.
 */
package com.solvato.widgets.widgetchooser;

import java.awt.event.ActionListener;

public interface MyMenuItem_AC {

	public void showSettings();

	public void addActionListener(ActionListener listener);
}
