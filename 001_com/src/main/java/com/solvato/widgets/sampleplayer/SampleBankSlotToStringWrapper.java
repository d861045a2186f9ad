/*
 * Wraps a slot so that views calling toString show it as "Slot n: name", numbering slots from 1
 * and offsetting the second sampler player by 16.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.widgets.imagesampleplayer.ImageSampleBankSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SampleBankSlotToStringWrapper {
	private SampleBankSlot slot;
	private int samplerPlayerNumber;
	

	public SampleBankSlot getSlot() {
		return this.slot;
	}
	
	
	public SampleBankSlotToStringWrapper(SampleBankSlot slot, int samplerplayernumber) {
		this.slot = slot;
		this.samplerPlayerNumber = samplerplayernumber;
	}
	
	
	@Override
	public String toString() {
		String result = "";
		
		// Player 1 shows slotNr 0 as "Slot 1" and player 2 shows it as "Slot 17"; any other player
		// number leaves the empty string.
		if (samplerPlayerNumber==1) { result = String.format("Slot %d: %s", slot.getSlotNr()+1, slot.getName()); }
		if (samplerPlayerNumber==2) { result = String.format("Slot %d: %s", (slot.getSlotNr()+1+16), slot.getName()); }
		return result;
	}
	
	
	public static Vector<SampleBankSlotToStringWrapper> wrapSlots(ArrayList<SampleBankSlot> slots, int samplerplayernumber) {
		// The Vector is sized to the input, and the wrappers keep the input order.
		Vector<SampleBankSlotToStringWrapper> wrappedSlots = new Vector<SampleBankSlotToStringWrapper>(slots.size());
		
		for (SampleBankSlot slot : slots) {
			wrappedSlots.add(new SampleBankSlotToStringWrapper(slot,samplerplayernumber));
		}
		
		return wrappedSlots;
	}
	public static Vector<SampleBankSlotToStringWrapper> wrapImageSlots(List<ImageSampleBankSlot> slots, int samplerplayernumber) {
		Vector<SampleBankSlotToStringWrapper> wrappedSlots = new Vector<SampleBankSlotToStringWrapper>(slots.size());
		
		// Iterating as SampleBankSlot compiles because ImageSampleBankSlot is a subtype; each
		// wrapper keeps the original slot object.
		for (SampleBankSlot slot : slots) {
			wrappedSlots.add(new SampleBankSlotToStringWrapper(slot,samplerplayernumber));
		}
		return wrappedSlots;
	}

	
}
