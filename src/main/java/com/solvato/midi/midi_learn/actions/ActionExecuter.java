/*
 * Runs a mapped MIDI action with the values taken from one incoming control message. executeAction
 * tests the action's concrete type in a fixed order and calls the matching method. Faders,
 * absolute sliders and echo settings get absolute values. Jogwheels and relative sliders get
 * relative values and timing, and condition changes get the player ID and state. Replacement
 * actions are resolved by id and sent through this method again, and ConditionalAction calls back
 * into it for the action it selects.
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

public class ActionExecuter
{
    public static void executeAction(Action action, double normalizedAbsoluteValue, double normalizedRelativeValue,
            int maxRotaryValue, long timeDiffToLast, boolean jogwheelTouchable, boolean new_version,
            MidiMessageObject_IN message)
    {
        // Actions that are null, not a SimpleAction, or have a null or empty id are ignored
        // silently; this guard also ends dispatch when a replacement lookup returns null.
        if (action == null || !(action instanceof SimpleAction) || ( (SimpleAction) action).getId() == null
                || ( (SimpleAction) action).getId().isEmpty())
            return;

        // Every action reaching this point is a SimpleAction, so the plain SimpleAction branch
        // must stay last; moved higher, it would catch every action before its specific branch.
        // Only ScriptAction receives the MIDI message itself.
        if (action instanceof ScriptAction)
        {
            ( (ScriptAction) action).actionPerformed(( (ScriptAction) action).getPlayerID(), message);
        }
        else if (action instanceof ReplacementAction)
        {
            // The replacement's own id names the target action, which is looked up in
            // UMActionMap_New_V2.
            Action tmp = (SimpleAction) UMActionMap_New_V2.getActionByID( ( (ReplacementAction) action).getId());

            executeAction(tmp, normalizedAbsoluteValue, normalizedRelativeValue, maxRotaryValue, timeDiffToLast,
                    jogwheelTouchable, new_version, message);
        }
        else if (action instanceof PitchFaderAction)
        {
            ( (PitchFaderAction) action).setAbsoluteValue(normalizedAbsoluteValue, true);
        }
        else if (action instanceof UMSliderAction_new)
        {
            // Relative sliders get the change value and absolute sliders get the position.
            if ( ( (UMSliderAction_new) action).isRelative())
            {
                ( (UMSliderAction_new) action).setValueRelative(normalizedRelativeValue);
            }
            else
            {
                // SearchAction is tested only inside the slider branch, so it is handled here only
                // when it is also a UMSliderAction_new.
                if (action instanceof SearchAction)
                    ( (SearchAction) action).setValue(normalizedAbsoluteValue);
                else
                    ( (UMSliderAction_new) action).setValueAbsolute(normalizedAbsoluteValue);
            }
        }
        else if (action instanceof AbstractValueAction)
        {
            ( (AbstractValueAction) action).setValue(normalizedAbsoluteValue);
        }
        else if (action instanceof EchoAction)
        {
            EchoAction a = (EchoAction) action;
            String id = a.getId();

            // The echo id picks the operation. The plain ONOFF id toggles the current state,
            // ONOFF_ON and ONOFF_OFF force it, and decay and dry/wet take the absolute value. Any
            // other echo id does nothing.
            if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ONOFF.id))
            {
                a.setEcho( !a.isEnable());
            }
            else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ONOFF_ON.id))
            {
                a.setEcho(true);
            }
            else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ONOFF_OFF.id))
            {
                a.setEcho(false);
            }
            else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ABSOLUTE_DECAY.id))
            {
                a.setDecay(normalizedAbsoluteValue);
            }
            else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ABSOLUTE_DRYWET.id))
            {
                a.setDryWetMix(normalizedAbsoluteValue);
            }

        }
        else if (action instanceof JogwheelScratchingAction)
        {
            ( (JogwheelScratchingAction) action).jogwheelForScratching(
                    ( (JogwheelScratchingAction) action).getPlayerID(), normalizedRelativeValue, maxRotaryValue,
                    timeDiffToLast, jogwheelTouchable);
        }
        else if (action instanceof JogwheelPitchBendAction)
        {
            ( (JogwheelPitchBendAction) action).pitching( ( (JogwheelPitchBendAction) action).getPlayerID(),
                    normalizedRelativeValue, maxRotaryValue, timeDiffToLast, jogwheelTouchable);
        }
        else if (action instanceof ConditionChangeAction)
        {
            ( (ConditionChangeAction) action).actionPerformed( ( (ConditionChangeAction) action).getPlayerID(),
                    ( (ConditionChangeAction) action).getState());
        }
        else if (action instanceof ConditionalAction)
        {
            ( (ConditionalAction) action).actionPerformed( ( (ConditionalAction) action).getPlayerID(),
                    normalizedAbsoluteValue, normalizedRelativeValue, timeDiffToLast);
        }
        else if (action instanceof SimpleAction)
        {
            ( (SimpleAction) action).actionPerformed( ( (SimpleAction) action).getPlayerID());
        }
    }
}
