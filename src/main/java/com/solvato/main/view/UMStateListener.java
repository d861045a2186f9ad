/*
 * Callback from UMState.fireStateChanged with the source component and its flag map.
 */
package com.solvato.main.view;

import java.util.Map;

import javax.swing.JComponent;

public interface UMStateListener {

	public void stateChanged(JComponent component, Map<Integer, Boolean> state);
}
