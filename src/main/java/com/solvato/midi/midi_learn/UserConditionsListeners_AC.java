/*
 * Callback contract: send an int value out for a given localcontroller.
 */
package com.solvato.midi.midi_learn;

public interface UserConditionsListeners_AC {

    public void sendMessageOut(String localcontroller, int value);

}
