/*
 * Pairs a slot's bank settings with its native playback slot: the slot button reads flags, image
 * and length from the first and drives playback through the second. Both can be replaced, and the
 * setters store any value given, null included.
 */
package com.solvato.widgets.videosampleplayer;

import com.solvato.widgets.sampleplayer.SampleBankSlot;

import model.playernative.gotcha.GSampleSlot;

public class VideoSamplerSlotModel
{

	private SampleBankSlot sampleBankSlot;
	private GSampleSlot sampleSlot;

	public VideoSamplerSlotModel(SampleBankSlot sampleBankSlot, GSampleSlot gSampleSlot) {
		this.sampleBankSlot = sampleBankSlot;
		this.sampleSlot = gSampleSlot;

	}

	public GSampleSlot getSampleSlot() {
		return sampleSlot;
	}

	public void setSampleSlot(GSampleSlot sampleSlot) {
		this.sampleSlot = sampleSlot;
	}

	public SampleBankSlot getSampleBankSlot() {
		return sampleBankSlot;
	}

	public void setSampleBankSlot(SampleBankSlot sampleBankSlot) {
		this.sampleBankSlot = sampleBankSlot;
	}
}
