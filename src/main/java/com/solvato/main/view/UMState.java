/*
 * Keeps a map of integer flags to Boolean values for one source component. setState writes the
 * given flags and then calls fireStateChanged, which hands the component and the whole map to each
 * registered listener.
 */
package com.solvato.main.view;

import com.bley.java.util.Collections_HC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class UMState {

	/**
	 * Created on the first addStateListener; until then removing or firing returns at once.
	 */
	private List<UMStateListener> stateListeners=null;
	private JComponent sourceComponent;
	private Map<Integer, Boolean> currentState = new HashMap<>();

	public JComponent getSourceComponent() {
		return sourceComponent;
	}

	public void setSourceComponent(JComponent sourceComponent) {
		this.sourceComponent = sourceComponent;
	}

	public UMState(JComponent sourceComponent) {
		super();
		this.sourceComponent = sourceComponent;
	}

	public void addStateListener(UMStateListener umStateListener){
		if(stateListeners==null){
			stateListeners=new ArrayList<UMStateListener>();
		}
		// A listener already present is not added twice, so each listener is notified once per
		// change.
		if(!stateListeners.contains(umStateListener)){
			stateListeners.add(umStateListener);
		}
	}

	public void removeStateListener(UMStateListener umStateListener){
		if(stateListeners==null){
			return;
		}
		stateListeners.remove(umStateListener);
	}

	public void fireStateChanged(){
		if(stateListeners==null){
			return;
		}
		for (UMStateListener target : stateListeners) {
			target.stateChanged(sourceComponent,currentState);
		}
	}

	/**
	 * Returns the live map itself, the same object the listeners receive.
	 */
	public Map<Integer, Boolean> getState() {
		return currentState;
	}

	public boolean getFlag(int flagName) {
		Boolean value = currentState.get(flagName);
		// A flag that was never set counts as false, just like one set to false.
		if (value != null && value) {
			return true;
		}
		return false;
	}

	public void setState(UMStateFlag... flags) {
		for (UMStateFlag flag : flags) {
			// Within one call, a later flag with the same name overwrites an earlier one.
			currentState.put(flag.flagName, flag.flagState);
		}
		// Listeners are notified even when no flags were passed.
		fireStateChanged();
	}

	@Override
	public String toString() {		
		// Only the flag values are listed, not their integer keys.
		return "State: "+sourceComponent.getName()+" - "+Collections_HC.asString(getState().values());
	}
}
