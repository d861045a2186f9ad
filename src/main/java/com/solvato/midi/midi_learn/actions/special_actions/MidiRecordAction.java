/*
 * Action type that declares no members beyond those of SimpleAction.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;

public class MidiRecordAction extends SimpleAction{
}
