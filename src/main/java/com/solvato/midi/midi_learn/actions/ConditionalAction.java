/*
 * Chooses one of several actions by the current value of a user condition and runs it. The
 * condition is named by the id of conditionChangeAction and read per player from
 * SystemPreferences. The actions are sorted once by state, and the one whose state equals the
 * stored value goes to ActionExecuter with the incoming values. The nested actions and the
 * condition action are bound to XML through JAXB.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.preferences.SystemPreferences;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlElementRefs;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.Action;

@XmlRootElement(name = "conditionalaction")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConditionalAction extends SimpleAction
{

    /**
     * Transient, so an instance read from XML sorts its actions on first use.
     */
    transient boolean			sorted				= false;

    @XmlElementWrapper(name = "actions", required = false)
    @XmlElementRefs(
    {

            @XmlElementRef(name = "conditionalchangeaction", type = ConditionChangeAction.class),
            @XmlElementRef(name = "conditionalaction", type = ConditionalAction.class),
            @XmlElementRef(name = "simpleaction", type = SimpleAction.class)

    })
    private SimpleAction[]		actions;

    @XmlElement(name = "conditionchangeaction", required = true, type = ConditionChangeAction.class)
    private ConditionChangeAction	conditionChangeAction;

    private transient SystemPreferences	prefs				= SystemPreferences.getInstance();

    public ConditionalAction()
    {

    }

    public ConditionalAction(ConditionChangeAction conditionChangeAction, SimpleAction... actions)
    {
        super("variable");

        // The id becomes "CA (" plus each action's toString with no separator, followed by ")".
        String name = "CA (";
        for (Action action : actions)
        {
            name += action.toString();
        }
        name += ")";
        this.setId(name);

        this.conditionChangeAction = conditionChangeAction;
        this.actions = actions;
        prefs = SystemPreferences.getInstance();
    }

    public ConditionChangeAction getConditionChangeAction()
    {
        return conditionChangeAction;
    }

    public void setConditionChangeAction(ConditionChangeAction conditionChangeAction)
    {
        this.conditionChangeAction = conditionChangeAction;
    }

    @Override
    public String toString()
    {
        return this.getId();
    }

    public void actionPerformed(int playerID, double value, double diff, long timediffToLast)
    {
        if (!sorted)
        {
            if (actions != null)
            {
                // Arrays.asList writes through to the array, so this sorts actions in place.
                Collections.sort(Arrays.asList(actions), new Sorter());
            }
            sorted = true;
        }

        int enabledAction = prefs.getUserConditionState(conditionChangeAction.getId(), playerID);

        if (actions == null)
        {
            return;
        }
        SimpleAction action = null;
        for (SimpleAction sa : actions)
        {
            if (sa.getState() == enabledAction)
            {
                action = sa;
                break;
            }
        }
        // With no action of the stored state, the stored state is used as an array index, and
        // failing that the first action runs; a stored 5 with three actions falls back to
        // actions[0].
        if (action == null)
        {
            if (actions != null)
            {
                if (enabledAction >= 0 && enabledAction < actions.length)
                    action = actions[enabledAction];
                if(action == null && actions.length > 0)
                    action = actions[0];
            }
        }

        if (action != null)
        {
            // Reversed actions get the mirrored value, so 0.25 becomes 0.75; diff is passed
            // unchanged.
            if (!action.isDirectionForward())
            {
                value = 1 - value;
            }

            // No MIDI message is passed on, so a ScriptAction chosen here receives null.
            ActionExecuter.executeAction(action, value, diff, action.getRotaryMaxValue(), timediffToLast, action.isJogwheelTouchable(),
                    action.isnewVersion(), null);
        }

    }

    class Sorter implements Comparator
    {
        @Override
        public int compare(Object o, Object o2)
        {
            if (o instanceof SimpleAction && o2 instanceof SimpleAction)
            {
                SimpleAction sa1 = (SimpleAction) o;
                SimpleAction sa2 = (SimpleAction) o2;
                // Orders actions by ascending state.
                return sa1.getState() - sa2.getState();
            }
            else
                return 0;
        }
    }

    public SimpleAction[] getActions()
    {
        return actions;
    }

    public void setActions(SimpleAction[] actions)
    {
        this.actions = actions;
    }

}
