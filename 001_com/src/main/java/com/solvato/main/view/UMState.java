/*
 * Holds a map from integer flag keys to boolean values for one source component and tells
 * registered listeners when flags are set. setState writes every given flag and then fires once.
 * Listeners receive the component and the live map itself.
 */
package com.solvato.main.view;

import com.bley.java.util.Collections_HC;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;

public class UMState
{
    /**
     * Created on the first addStateListener call; null means there is no one to notify.
     */
    private ArrayList<UMStateListener> stateListeners = null;
    private JComponent sourceComponent;
    private HashMap<Integer, Boolean> currentState = new HashMap<Integer, Boolean>();

    public JComponent getSourceComponent()
    {
        return sourceComponent;
    }

    public void setSourceComponent(JComponent sourceComponent)
    {
        this.sourceComponent = sourceComponent;
    }

    public UMState(JComponent sourceComponent)
    {
        this.sourceComponent = sourceComponent;
    }

    public void addStateListener(UMStateListener umStateListener)
    {
        if (stateListeners == null)
        {
            stateListeners = new ArrayList<UMStateListener>();
        }
        // Duplicates are ignored, so each listener is called once per change.
        if (!stateListeners.contains(umStateListener))
        {
            stateListeners.add(umStateListener);
        }
    }

    public void removeStateListener(UMStateListener umStateListener)
    {
        if (stateListeners != null)
        {
            stateListeners.remove(umStateListener);
        }
    }

    public void fireStateChanged()
    {
        if (stateListeners == null) return;
        // A listener that adds or removes listeners during this loop causes a
        // ConcurrentModificationException.
        for (UMStateListener sl : stateListeners)
        {
            sl.stateChanged(sourceComponent, currentState);
        }
    }

    public HashMap<Integer, Boolean> getState()
    {
        // Returns the live map; changes made through it are not announced to listeners.
        return currentState;
    }

    public boolean getFlag(int flagName)
    {
        Boolean b = currentState.get(flagName);
        // A flag that was never set reads as false.
        return b == null ? false : b;
    }

    public void setState(UMStateFlag... flags)
    {
        for (UMStateFlag flag : flags)
        {
            currentState.put(flag.flagName, flag.flagState);
        }
        // Fires even if no value actually changed, including when no flags are given.
        fireStateChanged();
    }

    @Override
    public String toString()
    {
        // Lists only the flag values, not their keys.
        return "State: " + sourceComponent.getName() + " - " + Collections_HC.asString(getState().values());
    }
}
