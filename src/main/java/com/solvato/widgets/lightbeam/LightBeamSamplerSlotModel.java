/*
 * Holds a replaceable reference to one sample bank slot; VisualSlotButton reads the slot's file,
 * number, target and image through it.
 */
package com.solvato.widgets.lightbeam;

import com.solvato.widgets.sampleplayer.SampleBankSlot;

public class LightBeamSamplerSlotModel {

	private SampleBankSlot slot;

	public LightBeamSamplerSlotModel(SampleBankSlot slot) {
		this.slot = slot;
	}
	
	public SampleBankSlot getSlot() {
		return slot;
	}
	
	public void setSlot(SampleBankSlot slot) {
		this.slot = slot;
	}
}
