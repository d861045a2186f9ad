/*
 * Mutable record of one channel's remembered control values; a fresh instance supplies the
 * defaults for a panel seen for the first time.
 */
package com.solvato.widgets.mixer;

public class ChannelMixerSettings {

    public double faderVolume = 10000;
    public int eqHigh = 100;
    public int eqMid = 100;
    public int eqLow = 100;
    public int pan = 100;
    public int gain = 100;
    public int echo = 0;
    public int resonance = 100;
    public int flanger = 0;
    public boolean mute = false;
    public int cutoff = 100;
}
