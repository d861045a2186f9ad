/*
 * Runs one of several child actions depending on a per-player condition state that a
 * ConditionChangeAction writes to SystemPreferences under its id. On each call the children are
 * matched against that state, and the chosen one is handed back to ActionExecuter.executeAction
 * with its own rotary maximum, jogwheel and version settings. JAXB fills the children from the
 * actions wrapper and the change action from its own element.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.preferences.SystemPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.Action;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "conditionalaction")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConditionalAction extends SimpleAction {

    /**
     * Set after the first sort; being transient, it starts false on every new or unmarshalled
     * instance.
     */
    transient boolean sorted = false;
    @XmlElementWrapper(name = "actions", required = false)
    @XmlElementRefs(value = {
            @XmlElementRef(name = "conditionalchangeaction", type = ConditionChangeAction.class),
            @XmlElementRef(name = "conditionalaction", type = ConditionalAction.class),
            @XmlElementRef(name = "simpleaction", type = SimpleAction.class)
    })
    private SimpleAction[] actions;

    @XmlElement(name = "conditionchangeaction", required = true, type = ConditionChangeAction.class)
    private ConditionChangeAction conditionChangeAction;

    private transient SystemPreferences prefs = SystemPreferences.getInstance();


    public ConditionalAction() {
        super();
    }


    public ConditionalAction(ConditionChangeAction conditionChangeAction, SimpleAction... actions) {
        super("variable");

        // The id is built from the children's toString values, so children with ids A and B give
        // "CA (AB)", replacing the "variable" id passed to super.
        String name = "CA (";
        for (Action action : actions) {
            name += action.toString();
        }
        name += ")";
        setId(name);

        this.conditionChangeAction = conditionChangeAction;
        this.actions = actions;

        prefs = SystemPreferences.getInstance();
    }


    public ConditionChangeAction getConditionChangeAction() {
        return conditionChangeAction;
    }


    public void setConditionChangeAction(ConditionChangeAction conditionChangeAction) {
        this.conditionChangeAction = conditionChangeAction;
    }

    @Override
    public String toString() {
        return getId();
    }


    public void actionPerformed(int playerID, double value, double diff, long timediffToLast) {
        // Sorting the Arrays.asList view reorders the array itself by ascending state, once per
        // instance.
        if (!sorted) {
            if (actions != null)
                Collections.sort(Arrays.asList(actions), new Sorter());
            sorted = true;
        }

        // conditionChangeAction must be set even when there are no children, since it is read
        // before the null check on actions.
        int enabledAction = prefs.getUserConditionState(conditionChangeAction.getId(), playerID);

        if (actions == null) return;
        SimpleAction action = null;
        // The first child with an equal state wins; the sort is stable, so among equal states the
        // original order decides.
        for (SimpleAction sa : actions) {
            if (sa.getState() == enabledAction) {
                action = sa;
                break;
            }
        }
        // With no match, the condition state is used as an array index, falling back to element 0
        // when that index is out of range or that slot is null.
        if (action == null && actions != null) {
            // Example: children with states -1 and -1 and a condition state of 1 match nothing by
            // state, so actions[1] is used.
            if (enabledAction >= 0 && enabledAction < actions.length)
                action = actions[enabledAction];
            if (action == null && actions.length > 0)
                action = actions[0];
        }

        // A backward child receiving 0.25 gets 0.75; the relative diff is passed unchanged.
        if (action != null) {
            // invert the value, if the direction is not forward
            if (!action.isDirectionForward())
                value = 1.0 - value;
            // The message argument is null, so a ScriptAction child sees a null message binding.
            ActionExecuter.executeAction(action, value, diff, action.getRotaryMaxValue(), timediffToLast, action.isJogwheelTouchable(), action.isnewVersion(), null);
        }
    }

    public SimpleAction[] getActions() {
        return actions;
    }

    public void setActions(SimpleAction[] actions) {
        this.actions = actions;
    }

    private class Sorter implements Comparator {
        @Override
        public int compare(Object o, Object o2) {
            if (o instanceof SimpleAction && o2 instanceof SimpleAction) {
                SimpleAction sa1 = (SimpleAction) o;
                SimpleAction sa2 = (SimpleAction) o2;
                // Orders by ascending state; objects that are not both SimpleActions compare as
                // equal.
                return sa1.getState() - sa2.getState();
            }
            return 0;
        }
    }
}
