/*
 * Lists the supported sample rates in hertz. toString gives a display form, such as "44100 Hz" for
 * FREQUENCY_44100, and getFrequency gives the raw number.
 */
package com.solvato.model.pn;

public enum Frequency
{
	FREQUENCY_11025	(11025),
	FREQUENCY_22050	(22050),
	FREQUENCY_44100	(44100),
	FREQUENCY_48000	(48000),
	FREQUENCY_88200	(88200),
	FREQUENCY_96000	(96000),
	;
	
	private int frequency;
	
	Frequency(int frequency)
	{
		this.frequency = frequency; 
	}
	
	@Override
	public final String toString()
	{
		return frequency + " Hz";
	}

    public final int getFrequency() {
        return frequency;
    }
}
