/*
 * Base for actions that take a numeric value; subclasses define setValue.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;

public abstract class AbstractValueAction extends SimpleAction {

	public AbstractValueAction(String id) {
		super(id);
	}

	public abstract void setValue(double value);

}
