/*
 * Passes actions through unchanged when marshalling. When unmarshalling, the four special action
 * subclasses are returned as they are. A plain SimpleAction is swapped for the action found under
 * its ID in UMActionMap_New_V2, with the parsed settings copied onto it.
 */
package com.solvato.midi.midi_learn.util;

import com.solvato.midi.midi_learn.actions.ConditionChangeAction;
import com.solvato.midi.midi_learn.actions.ConditionalAction;
import com.solvato.midi.midi_learn.actions.LockAction;
import com.solvato.midi.midi_learn.actions.ReplacementAction;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Adapter for XML marshalling of SimpleActions
 */
public class UMSimpleActionAdapter extends XmlAdapter<Object, SimpleAction> {
     
	@Override
	public SimpleAction unmarshal(Object o) throws Exception {
		// Subclasses are tested before SimpleAction, since each of them also passes the
		// SimpleAction test.
		if(o instanceof ConditionChangeAction) {
			ConditionChangeAction conditionchange = new ConditionChangeAction();
			conditionchange = (ConditionChangeAction)o;
			return conditionchange;
		}
		else if(o instanceof ConditionalAction) {
			return (ConditionalAction)o;
		}
		else if(o instanceof ReplacementAction) {
			return (ReplacementAction)o;
		}
		else if(o instanceof LockAction) {
			return (LockAction)o;
		}
		else if(o instanceof SimpleAction) {		
			SimpleAction action = (SimpleAction)o;
			UMActionMap_New_V2 actionMap = UMActionMap_New_V2.class.getDeclaredConstructor().newInstance();
			SimpleAction actionObj;
			// If nothing is found for the ID, the parsed object itself is returned below.
			if((actionObj = (SimpleAction) UMActionMap_New_V2.getActionByID(action.getId())) != null ) {	
				//copy
				actionObj.setSwapData1Data2(action.isSwapData1Data2());
				actionObj.setSwapSpeed(action.isSwapSpeed());
				actionObj.setJogwheelTouchable(action.isJogwheelTouchable());
				actionObj.setPlayerID(action.getPlayerID());
				actionObj.setDirectionForward(action.isDirectionForward());
				actionObj.setState(action.getState());
				actionObj.setRotaryMaxValue(action.getRotaryMaxValue());
				actionObj.setReplacementAction(action.getReplacementAction());
				actionObj.setLockactionList(action.getLockactionList());
				actionObj.setRelative(action.isRelative());
				actionObj.setRelativeFactor(action.getRelativeFactor());
				actionObj.setNewVersion(action.isnewVersion());

				return actionObj;
			}
		}
		
		// A null input reaches here and returns null; an object of any other type fails this cast.
		return (SimpleAction) o;
	}
 
    @Override 
    public Object marshal(SimpleAction v) throws Exception {
        return v;
    }
     
}
