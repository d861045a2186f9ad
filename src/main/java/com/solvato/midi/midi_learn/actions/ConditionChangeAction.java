/*
 * Steps or sets a per-player user condition that SystemPreferences keeps under this action's id;
 * ConditionalAction reads that state to pick which of its actions to run.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.preferences.SystemPreferences;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.awt.event.ActionEvent;

@XmlRootElement(name = "conditionchangeaction")
@XmlAccessorType(XmlAccessType.NONE)
public class ConditionChangeAction extends SimpleAction {

	private transient SystemPreferences prefs = SystemPreferences.getInstance();

	@XmlAttribute(name = "stateCount", required = true)
	private int stateCount;

	public ConditionChangeAction() {
		super();
	}

	public ConditionChangeAction(String conditionSwitchActionName, int stateCount) {
		super(conditionSwitchActionName);
		this.stateCount = stateCount;
	}

	public int getStateCount() {
		return this.stateCount;
	}

	@Override
	public String toString() {
		return getId();
	}

	/**
	 * Swing action events do nothing; changes come only through the player-and-state overload.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

	}

	public void actionPerformed(int playerID, int state) {

		int enabledAction = prefs.getUserConditionState(getId(), playerID);
		// A negative state steps to the next state and wraps, so with stateCount 3 a stored 2
		// becomes 3 and then 0. A state of zero or more is stored as given, even when it is not
		// below stateCount.
		if (state < 0) // States werden geloopt
		{
			enabledAction++;
		}
		else
		{
			enabledAction = state;
		}

		int value = enabledAction >= stateCount ? 0 : enabledAction;
		prefs.changeUserCondition(getId(), playerID, state < 0 ? value : state);

	}

}
