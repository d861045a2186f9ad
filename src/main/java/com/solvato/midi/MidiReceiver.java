package com.solvato.midi;

import javax.sound.midi.Receiver;

/**
 * 
 * A Simple Midi-Receiver
 * 
 */
public abstract class MidiReceiver implements Receiver {

}
