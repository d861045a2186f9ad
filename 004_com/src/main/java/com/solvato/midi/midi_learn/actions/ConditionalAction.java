/*
 * Chooses one of several child actions by the condition state stored in the preferences for the
 * condition's id and player, then runs it through ActionExecuter. The children are sorted by state
 * once, on the first call. The first child whose state equals the stored state is chosen; if none
 * matches, the state is used as an array index, and after that the first child is taken. JAXB
 * reads and writes the children and the condition change action as XML.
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

@XmlRootElement(name="conditionalaction")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConditionalAction extends SimpleAction {

	/**
	 * Records that actions has been sorted in place. It is transient, so it is false after
	 * unmarshalling and the sort runs on the first call; setActions does not clear it.
	 */
	transient boolean sorted = false;
	@XmlElementWrapper(name = "actions", required = false)
	@XmlElementRefs({
			@XmlElementRef(name="conditionalchangeaction", type= ConditionChangeAction.class),
			@XmlElementRef(name="conditionalaction", type=ConditionalAction.class),
			@XmlElementRef(name="simpleaction", type=SimpleAction.class)
	})
	private SimpleAction[] actions;
	@XmlElement(name="conditionchangeaction", required = true, type= ConditionChangeAction.class)
	private ConditionChangeAction conditionChangeAction;
	private transient SystemPreferences prefs = SystemPreferences.getInstance();

	/**
	 * No-argument constructor used by JAXB; the id, the condition change action and the actions
	 * then come from the XML.
	 */
	public ConditionalAction() {

	}

	/**
	 * Replaces the id given to super with a label built from each child's toString; children with
	 * ids a and b give the id CA (ab). Because toString returns the id, this label is also the
	 * display text.
	 */
	public ConditionalAction(ConditionChangeAction conditionChangeAction, SimpleAction... actions) {
		super("variable");
		String label = "CA (";
		for (Action action : actions) {
			label += action.toString();
		}
		label += ")";
		setId(label);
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

	/**
	 * Example: child states 2, -1, 0 are sorted to -1, 0, 2. A stored state of 2 picks the third
	 * child; 1 matches nothing and falls back to index 1, the state-0 child; 5 is out of range, so
	 * the first child runs. The chosen child's own direction, rotary maximum and jogwheel setting
	 * are used, and no MIDI message is passed on.
	 */
	public void actionPerformed(int playerID, double value, double diff, long timediffToLast) {
		if(!sorted) {
			if(actions != null) {
				// Arrays.asList is backed by the array, so this reorders actions itself.
				// Collections.sort is stable, so children with equal states keep their order and
				// the earlier one wins the match below.
				Collections.sort(Arrays.asList(actions), new Sorter());
			}
			sorted = true;
		}

		int enabledAction = prefs.getUserConditionState(conditionChangeAction.getId(), playerID);
		if(actions == null)
			return;
		SimpleAction action = null;
		for(SimpleAction a: actions) {
			if(a.getState() == enabledAction) {
				action = a;
				break;
			}
		}
		// no action bound to this state: fall back to the condition state used as index
		if(action == null && actions != null){
			action = enabledAction >= 0 && enabledAction < actions.length ? actions[enabledAction] : null;
			if(action == null && actions.length > 0)
				action = actions[0];
		}
		if(action != null) {
			// A reversed child gets the mirrored value, so 0.25 arrives as 0.75.
			if(!action.isDirectionForward())
				value = 1 - value;
			ActionExecuter.executeAction(action, value, diff, action.getRotaryMaxValue(), timediffToLast, action.isJogwheelTouchable(), null);
		}
	}

	public SimpleAction[] getActions() {
		return actions;
	}

	public void setActions(SimpleAction[] actions) {
		this.actions = actions;
	}

	/**
	 * Orders SimpleActions by ascending state; any other pair compares as equal.
	 */
	private class Sorter implements Comparator {
		@Override
		public int compare(Object o, Object o2) {
			if(o instanceof SimpleAction && o2 instanceof SimpleAction) {
				SimpleAction sa1 = (SimpleAction)o;
				SimpleAction sa2 = (SimpleAction)o2;
				return sa1.getState() - sa2.getState();

			}
			return 0;
		}
	}
}
