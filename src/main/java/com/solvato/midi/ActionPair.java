/*
 * Combines two action keys into one ActionKey. Label, tooltip and actionInfo are public fields
 * that the constructor leaves null for callers to set.
 */
package com.solvato.midi;

/**
 * An action key that combines two actions.
 */
public class ActionPair implements ActionKey {
	private ActionKey first, second;
	public String label;
	public String tooltip;
	public ActionCategory actionInfo;

	public ActionPair(ActionKey action1, ActionKey action2) {
		first = action1;
		second = action2;
	}

	public ActionKey getFirst() {
		return first;
	}

	public void setFirst(ActionKey action1) {
		this.first = action1;
	}

	public ActionKey getSecond() {
		return second;
	}

	public void setSecond(ActionKey action2) {
		this.second = action2;
	}

}
