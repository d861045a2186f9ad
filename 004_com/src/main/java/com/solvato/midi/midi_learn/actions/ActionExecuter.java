/*
 * Routes one incoming MIDI control event to a learned action. executeAction checks the action's
 * runtime type and passes it the values that type uses: the normalized absolute value, the
 * relative change, or the jogwheel timing data. A replacement action is looked up by id and sent
 * through the same method again. ConditionalAction also calls back into it after choosing a child,
 * so dispatch can recurse. The class holds no state.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.midi.midi_learn.actions.effect_actions.EchoAction;
import com.solvato.midi.midi_learn.actions.slider_actions.PitchFaderAction;
import com.solvato.midi.midi_learn.actions.special_actions.AbstractValueAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelPitchBendAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelScratchingAction;
import com.solvato.midi.midi_learn.actions.special_actions.SearchAction;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;

import javax.swing.Action;

public class ActionExecuter {

	/**
	 * Does nothing unless action is a SimpleAction with a non-empty id, so null, any other Action
	 * type, and a null or empty id are all ignored. The branches are tested in order, so a type
	 * matching several of them is handled by the first match. The final SimpleAction branch is the
	 * fallback for every remaining SimpleAction.
	 */
	public static void executeAction(Action action, double normalizedAbsoluteValue, double normalizedRelativeValue, int maxRotaryValue, long timeDiffToLast, boolean jogwheelTouchable, MidiMessageObject_IN message) {
		if(action != null) {
			if (action instanceof SimpleAction) {
				SimpleAction simpleAction = (SimpleAction)action;
				if(simpleAction.getId() != null && !simpleAction.getId().isEmpty()) {
					if (action instanceof ScriptAction) {
						((ScriptAction)action).actionPerformed(((ScriptAction)action).getPlayerID(), message);
					}
					else if (action instanceof ReplacementAction) {
						// Looks up the action registered under the replacement's own id and
						// recurses with unchanged values. The cast assumes the found action is a
						// SimpleAction, and a null result stops at the null check of the next
						// call.
						SimpleAction simpleAction1 = (SimpleAction) UMActionMap_New_V2.getActionByID(((ReplacementAction) action).getId());
						executeAction(simpleAction1, normalizedAbsoluteValue, normalizedRelativeValue, maxRotaryValue, timeDiffToLast, jogwheelTouchable, message);
					}
					else if (action instanceof PitchFaderAction) {
						((PitchFaderAction)action).setAbsoluteValue(normalizedAbsoluteValue, true);
					}
					else if (action instanceof UMSliderAction_new) {
						// Relative mode takes precedence over every other slider handling,
						// including SearchAction, which gets setValue only when the slider is
						// absolute.
						if (((UMSliderAction_new)action).isRelative()) {
							((UMSliderAction_new)action).setValueRelative(normalizedRelativeValue);
						}
						else if (action instanceof SearchAction){
							((SearchAction)action).setValue(normalizedAbsoluteValue);
						}
						else {
							((UMSliderAction_new)action).setValueAbsolute(normalizedAbsoluteValue);
						}
					}
					else if (action instanceof AbstractValueAction) {
						((AbstractValueAction)action).setValue(normalizedAbsoluteValue);
					}
					else if(action instanceof EchoAction ){
						// The id cannot be null here because of the check above.
						EchoAction echoAction = (EchoAction)action;
						String id = echoAction.getId();
						// ONOFF toggles the current enable state, and the _ON and _OFF ids force
						// it. The decay and dry/wet ids take the absolute value, and an echo id
						// matching none of these does nothing.
						if(id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ONOFF.id))
							echoAction.setEcho(!echoAction.isEnable());
						else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ONOFF_ON.id))
							echoAction.setEcho(true);
						else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ONOFF_OFF.id))
							echoAction.setEcho(false);
						else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ABSOLUTE_DECAY.id))
							echoAction.setDecay(normalizedAbsoluteValue);
						else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ABSOLUTE_DRYWET.id))
							echoAction.setDryWetMix(normalizedAbsoluteValue);
					}
					else if (action instanceof JogwheelScratchingAction) {
						((JogwheelScratchingAction)action).jogwheelForScratching(((JogwheelScratchingAction)action).getPlayerID(), normalizedRelativeValue, maxRotaryValue, timeDiffToLast, jogwheelTouchable);
					}
					else if (action instanceof JogwheelPitchBendAction) {
						((JogwheelPitchBendAction)action).pitching(((JogwheelPitchBendAction)action).getPlayerID(), normalizedRelativeValue, maxRotaryValue, timeDiffToLast, jogwheelTouchable);
					}
					else if (action instanceof ConditionChangeAction) {
						((ConditionChangeAction)action).actionPerformed(((ConditionChangeAction)action).getPlayerID(), ((ConditionChangeAction)action).getState());
					}
					else if (action instanceof ConditionalAction) {
						((ConditionalAction)action).actionPerformed(((ConditionalAction)action).getPlayerID(), normalizedAbsoluteValue, normalizedRelativeValue, timeDiffToLast);
					}
					else if (action instanceof SimpleAction) {
						((SimpleAction)action).actionPerformed(((SimpleAction)action).getPlayerID());
					}
				}
			}
		}
	}
}
