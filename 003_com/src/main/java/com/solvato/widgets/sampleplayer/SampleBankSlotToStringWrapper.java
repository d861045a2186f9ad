/*
 * Wraps sample bank slots so that list widgets, which show items through toString, display a label
 * such as "Slot 1: Kick". Each wrapper keeps the slot and a sample player number, and toString
 * numbers the slot from that player's start. The static factories wrap a whole list in one pass.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.widgets.imagesampleplayer.ImageSampleBankSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Each instance pairs one slot with the player number that picks its numbering offset.
 */
public class SampleBankSlotToStringWrapper {

    public SampleBankSlot slot;	
    private int samplerPlayerNumber;

    private SampleBankSlotToStringWrapper(SampleBankSlot slot, int samplerplayernumber) {
        this.slot = slot;
        samplerPlayerNumber = samplerplayernumber;
    }

    @Override
    public String toString() {
        // Any player number other than 1 or 2 leaves this empty, so toString returns "".
        String result = "";

        if (samplerPlayerNumber == 1)
        {
        	// Slot numbers are zero-based, so slotNr 0 shows as "Slot 1: name".
        	result = String.format("Slot %d: %s", slot.getSlotNr()+1, slot.getName());
        }
             	
        // the second sample player continues the numbering after the first 16 slots
        if (samplerPlayerNumber == 2)
        {
        	result = String.format("Slot %d: %s", slot.getSlotNr() + 17, slot.getName());
        }
        
        return result;
      
    }

    /**
     * The result keeps the input order and has one wrapper per slot.
     */
    public static Vector<SampleBankSlotToStringWrapper> wrapSlots(ArrayList<SampleBankSlot> slots, int samplerplayernumber) {
        Vector<SampleBankSlotToStringWrapper> wrappedSlots = new Vector<SampleBankSlotToStringWrapper>(slots.size());
        for (SampleBankSlot slot : slots) {
            wrappedSlots.add( new SampleBankSlotToStringWrapper(slot, samplerplayernumber) );
        }
        
        return wrappedSlots;
    }

    public static Vector<SampleBankSlotToStringWrapper> wrapImageSlots(List<ImageSampleBankSlot> slots, int samplerplayernumber) {
        Vector<SampleBankSlotToStringWrapper> wrappedSlots = new Vector<SampleBankSlotToStringWrapper>(slots.size());
        for (SampleBankSlot slot : slots) {
            // Image slots are always wrapped with player number 1, so they are labelled from "Slot
            // 1".
            wrappedSlots.add( new SampleBankSlotToStringWrapper (slot, 1));
        }

        return wrappedSlots;
    }
}
