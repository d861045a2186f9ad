/*
 * JAXB adapter for SimpleAction values. Marshalling passes the object through unchanged.
 * Unmarshalling returns objects of the four listed action types as they are. For any other
 * SimpleAction it looks up the action registered under the same id in UMActionMap_New_V2 and
 * copies the parsed settings onto that one.
 */
package com.solvato.midi.midi_learn.util;

import com.solvato.midi.midi_learn.actions.ConditionChangeAction;
import com.solvato.midi.midi_learn.actions.ConditionalAction;
import com.solvato.midi.midi_learn.actions.LockAction;
import com.solvato.midi.midi_learn.actions.ReplacementAction;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class UMSimpleActionAdapter extends XmlAdapter<Object, SimpleAction> {

	@Override
    public SimpleAction unmarshal(Object o) throws Exception {
		//Insert New Actions like this
		if(o instanceof ConditionChangeAction){
			ConditionChangeAction cca = new ConditionChangeAction();
			cca = (ConditionChangeAction)o;
			return cca;
		}
		// These action types are returned without any id lookup or copying.
		if(o instanceof ConditionalAction){
			return (ConditionalAction) o;
		}
		if(o instanceof ReplacementAction){
			return (ReplacementAction) o;
		}
		if(o instanceof LockAction){
			return (LockAction) o;
		}
		
		// For a plain SimpleAction, the result is the object getActionByID gives for its id, with
		// the parsed flags, values, replacement action and lock list copied onto it, not the
		// parsed object itself.
		if(o instanceof SimpleAction)
		{
			SimpleAction simpleAction = (SimpleAction) o;
			UMActionMap_New_V2 actionMap = UMActionMap_New_V2.class.newInstance();

			SimpleAction simpleAction1 = (SimpleAction) UMActionMap_New_V2.getActionByID(simpleAction.getId());
			
			if(simpleAction1 != null){
				simpleAction1.setSwapData1Data2(simpleAction.isSwapData1Data2());
				simpleAction1.setSwapSpeed(simpleAction.isSwapSpeed());
				simpleAction1.setJogwheelTouchable(simpleAction.isJogwheelTouchable());
				simpleAction1.setPlayerID(simpleAction.getPlayerID());
				simpleAction1.setDirectionForward(simpleAction.isDirectionForward());
				simpleAction1.setState(simpleAction.getState());
				simpleAction1.setRotaryMaxValue(simpleAction.getRotaryMaxValue());
				simpleAction1.setReplacementAction(simpleAction.getReplacementAction());
				simpleAction1.setLockactionList(simpleAction.getLockactionList());
				simpleAction1.setRelative(simpleAction.isRelative());
				simpleAction1.setRelativeFactor(simpleAction.getRelativeFactor());
				simpleAction1.setNewVersion(simpleAction.isnewVersion());
				return simpleAction1;
			}

		}
		// When no action is registered under the id, or o matches none of the checks, the parsed
		// object is cast and returned as is.
		return (SimpleAction) o;
    }

	@Override
    public Object marshal(SimpleAction v) throws Exception {
		return v;
    }
}
