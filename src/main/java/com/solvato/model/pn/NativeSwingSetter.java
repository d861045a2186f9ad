/*
 * Abstract callback through which the analysis jobs report progress; each subclass decides what
 * setValue does with every reported value.
 */
package com.solvato.model.pn;

/**
 * Progress target handed to the native analysis calls (BPM, ReplayGain, waveform, conversion):
 * the engine calls setValue with the progress of the running job, usually on its own thread.
 */
public abstract class NativeSwingSetter {

    public abstract void setValue(int value);
}
