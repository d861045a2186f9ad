/*
 * Single-method contract for running an action for a given player id.
 */
package com.solvato.midi.midi_learn.actions;

public interface UMSimpleAction_AC {

    public void actionPerformed(int playerID);
}
