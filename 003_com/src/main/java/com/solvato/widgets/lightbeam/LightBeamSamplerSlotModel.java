/*
 * Holds a single SampleBankSlot reference, package-visible, and adds no behaviour.
 */
package com.solvato.widgets.lightbeam;

import com.solvato.widgets.sampleplayer.SampleBankSlot;

public class LightBeamSamplerSlotModel {
	SampleBankSlot slot;

	public LightBeamSamplerSlotModel(SampleBankSlot slot){
		this.slot = slot;
	}
}
