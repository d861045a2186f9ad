/*
 * Declares what a sample player widget must provide: volume, balance, speed, pitch and animated
 * volume changes, plus a slot-based sample bank API. The volume fader calls setVolume with its
 * 0–100 slider value widened to double.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.widgets.filearchive.UMWidget_AC;

import javax.swing.JSlider;

public abstract class SamplerPlayerWidget_AC extends UMWidget_AC {
	
	public abstract double getVolume();
	
	public abstract void setVolume(double value);
	
	public abstract void setPlaybackSpeed(int value);
	
	public abstract void setPitch(int value);
	
	/**
	 * thenStop asks the implementation to stop once the animated volume reaches newVolume.
	 */
	public abstract void setVolumeAnimated(double newVolume, boolean thenStop);
	
	public abstract JSlider getVolumeSlider();

	public abstract void setBalance(int newBalance);

	/* ----------  Methods for a SamplerPlayer widget  -----------------
	*
	* Used to control a SamplerPlayer widget
	* 
*/	

	public abstract void setSlotActive(SampleBankSlot slot, boolean active);

	public abstract void clearSlot(SampleBankSlot slot);

	public abstract void setSlotVolume(SampleBankSlot slot, int volume);

	public abstract void setSlotPosition(SampleBankSlot slot, int position);

	public abstract SampleBank getSampleBank();
		
	public abstract void setSampleBank(SampleBank bank);

	public abstract void refreshSlots();

	/**
	 * Called straight after setSlotActive when a slot is loaded, so playback starts from the new
	 * slot.
	 */
	public abstract void playNextSlot();

	public abstract void stopPlayback();
	
	public abstract void pausePlayback();

	public abstract void setLooping(boolean loops);

	public abstract void updateDisplay();
	
	public abstract void setSlotLooping(SampleBankSlot slot, boolean looping);


}
