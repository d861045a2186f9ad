package com.solvato.main.view;

import java.util.HashMap;

import javax.swing.JComponent;

/**
 * An interface to implement the UMState listener pattern.
 *
 */
public interface UMStateListener
{
    /**
     * Gets called if the State of the owner {@link JComponent} was changed.
     * 
     * @param sourceComponent
     *            the component which state has changed
     * @param stateFlags
     *            the new state of the sourceComponent
     */
    public void stateChanged(JComponent sourceComponent, HashMap<Integer, Boolean> stateFlags);
}
