/*
 * Routes the already normalized values of one MIDI input to a single action, choosing the call by
 * the action's runtime type. Only a non-null SimpleAction with a non-empty id is run. A
 * ReplacementAction is resolved by id through UMActionMap_New_V2 and passed back into this method,
 * and a ConditionalAction picks one of its children and also calls back here. The instanceof
 * checks run in a fixed order with plain SimpleAction tested last, so an action is handled by the
 * first branch its type matches.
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

/**
 * Holds no state; everything the dispatch needs arrives as arguments to the static method.
 */
public class ActionExecuter {

    /**
     * Dispatches the given action according to its concrete type.
     */
    public static void executeAction(Action action, double normalizedAbsoluteValue, double normalizedRelativeValue, int maxRotaryValue, long timediffToLast, boolean jogwheelTouchable, boolean new_version, MidiMessageObject_IN message) {
        // Every recursive call passes through these same guards, so a replacement lookup that
        // returns null ends quietly at the first one.
        if (action == null) return;
        if (!(action instanceof SimpleAction)) return;
        SimpleAction simpleAction = (SimpleAction) action;
        if (simpleAction.getId() == null || simpleAction.getId().isEmpty()) return;

        if (action instanceof ScriptAction) {
            ((ScriptAction) action).actionPerformed(((ScriptAction) action).getPlayerID(), message);

        } else if (action instanceof ReplacementAction) {
            // The lookup key is the ReplacementAction's own id, not a separate target field.
            SimpleAction replacedAction = (SimpleAction) UMActionMap_New_V2.getActionByID(((ReplacementAction) action).getId());
            executeAction(replacedAction, normalizedAbsoluteValue, normalizedRelativeValue, maxRotaryValue, timediffToLast, jogwheelTouchable, new_version, message);

        } else if ((action instanceof PitchFaderAction)) {


            ((PitchFaderAction) action).setAbsoluteValue(normalizedAbsoluteValue, true);

        } else if ((action instanceof UMSliderAction_new)) {
            // Relative sliders take the relative delta; absolute ones take the absolute value.
            if (((UMSliderAction_new) action).isRelative()) {
                ((UMSliderAction_new) action).setValueRelative(normalizedRelativeValue);
            } else {
                // An absolute SearchAction is set through setValue instead of setValueAbsolute; a
                // relative one goes through setValueRelative like any other slider.
                if (action instanceof SearchAction)
                    ((SearchAction) action).setValue(normalizedAbsoluteValue);
                else
                    ((UMSliderAction_new) action).setValueAbsolute(normalizedAbsoluteValue);

            }
        } else if (action instanceof AbstractValueAction) {
            ((AbstractValueAction) action).setValue(normalizedAbsoluteValue);

        } else if (action instanceof EchoAction) {
            EchoAction echoAction = (EchoAction) action;
            String id = echoAction.getId();
            // The echo operation is chosen by comparing the id with the enum ids; an id matching
            // none of them does nothing.
            if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ONOFF.id)) {
                // Toggles by writing the opposite of the current isEnable value.
                echoAction.setEcho(!echoAction.isEnable());

            } else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ONOFF_ON.id)) {
                echoAction.setEcho(true);

            } else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ONOFF_OFF.id)) {
                echoAction.setEcho(false);

            } else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ABSOLUTE_DECAY.id)) {
                echoAction.setDecay(normalizedAbsoluteValue);

            } else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ABSOLUTE_DRYWET.id)) {
                echoAction.setDryWetMix(normalizedAbsoluteValue);
            }


        } else if ((action instanceof JogwheelScratchingAction)) {
            ((JogwheelScratchingAction) action).jogwheelForScratching(((JogwheelScratchingAction) action).getPlayerID(), normalizedRelativeValue, maxRotaryValue, timediffToLast, jogwheelTouchable);
        } else if ((action instanceof JogwheelPitchBendAction)) {
            ((JogwheelPitchBendAction) action).pitching(((JogwheelPitchBendAction) action).getPlayerID(), normalizedRelativeValue, maxRotaryValue, timediffToLast, jogwheelTouchable);

        } else if (action instanceof ConditionChangeAction) {
            ((ConditionChangeAction) action).actionPerformed(((ConditionChangeAction) action).getPlayerID(), ((ConditionChangeAction) action).getState());

        } else if (action instanceof ConditionalAction) {
            ((ConditionalAction) action).actionPerformed(((ConditionalAction) action).getPlayerID(), normalizedAbsoluteValue, normalizedRelativeValue, timediffToLast);


        } else if ((action instanceof SimpleAction)) {
            ((SimpleAction) action).actionPerformed(((SimpleAction) action).getPlayerID());
        }
    }
}
