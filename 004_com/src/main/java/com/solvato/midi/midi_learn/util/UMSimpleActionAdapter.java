/*
 * Converts action objects during JAXB unmarshalling. Instances of the four subclasses checked
 * first pass through unchanged. Any other SimpleAction is swapped for the action registered under
 * the same id in UMActionMap_New_V2, after its configuration fields from the XML are copied onto
 * it. If no action is registered under that id, the unmarshalled object is returned as is, and
 * marshalling returns the action unchanged.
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
	
	public SimpleAction unmarshal   (Object  o)      throws Exception
	{
		
		if (o instanceof ConditionChangeAction)
		{
			ConditionChangeAction cca = new ConditionChangeAction();
			cca = (ConditionChangeAction)o;
			return cca;
		}
		if (o instanceof ConditionalAction)
		{
					
			return (ConditionalAction) o;
		}
		if (o instanceof ReplacementAction)
		{
					
			return (ReplacementAction) o;
		}
		if (o instanceof LockAction)
		{
					
			return (LockAction) o;
		}
		
if (o instanceof SimpleAction)
		
			{
			SimpleAction simpleAction = (SimpleAction) o;
			UMActionMap_New_V2 v = (UMActionMap_New_V2) UMActionMap_New_V2.class.newInstance();
			// The registered action is a shared object, so every holder of it sees the settings
			// copied below.
			SimpleAction simpleAction1 = (SimpleAction) UMActionMap_New_V2.getActionByID(simpleAction.getId());
			
			if(simpleAction1 != null)
			{ 
				
				// copy only the config specific parameters onto the registered action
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
				return simpleAction1;
			}
			
			
		}
		
		// Reached for a SimpleAction with no registered counterpart; an object that is not a
		// SimpleAction fails this cast.
		return (SimpleAction) o;
	}
	@Override
	public Object marshal(SimpleAction v) throws Exception
	{
		return v;
	}
}
