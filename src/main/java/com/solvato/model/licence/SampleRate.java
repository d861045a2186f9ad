/*
 * Supported sample rates in hertz; toString shows, for example, "44100 Hz", while
 * getFrequencyValue returns the plain number 44100.
 */
package com.solvato.model.licence;

public enum SampleRate
{
    FREQUENCY_11025(11025),
    FREQUENCY_22050(22050),
    FREQUENCY_44100(44100),
    FREQUENCY_48000(48000),
    FREQUENCY_88200(88200),
    FREQUENCY_96000(96000);

    private int frequencyValue;

    SampleRate(int frequencyValue)
    {
        this.frequencyValue = frequencyValue;
    }

    @Override
    public String toString()
    {
        return frequencyValue + " Hz";
    }

    public int getFrequencyValue()
    {
        return frequencyValue;
    }
}
