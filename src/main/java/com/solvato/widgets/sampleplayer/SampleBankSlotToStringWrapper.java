/*
 * Wraps sample bank slots so that list and combo box models show them by a one-based label instead
 * of the slot's own toString. The static helpers turn a slot list into a Vector of wrappers in the
 * same order, and getSlot gives back the wrapped slot after a selection.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.widgets.imagesampleplayer.ImageSampleBankSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SampleBankSlotToStringWrapper
{

    //========================================================================
    // Members
    //========================================================================

    private SampleBankSlot slot;
    
    
    //========================================================================
    // getters
    //========================================================================

    /**
     * @return the slot
     */
    public SampleBankSlot getSlot()
    {
        return this.slot;
    }


    //========================================================================
    // init
    //========================================================================
    
    public SampleBankSlotToStringWrapper( SampleBankSlot slot )
    {
        this.slot = slot;
    }


    @Override
    public String toString()
    {
        // slotNr is zero-based: slot 0 named Kick shows as Slot 1: Kick.
        return String.format("Slot %d: %s", slot.getSlotNr() + 1, slot.getName()); 
    }
    
    public static Vector< SampleBankSlotToStringWrapper > wrapSlots( ArrayList< SampleBankSlot > slots )
    {
        Vector< SampleBankSlotToStringWrapper > wrappedSlots = new Vector< SampleBankSlotToStringWrapper >( slots.size() );
        for( SampleBankSlot slot : slots )
            wrappedSlots.add( new SampleBankSlotToStringWrapper( slot ) );
        return wrappedSlots;
        
    }

    /**
     * Image slots are read as SampleBankSlot in the loop, so they get the same label format.
     */
    public static Vector< SampleBankSlotToStringWrapper > wrapImageSlots( List< ImageSampleBankSlot > slots )
    {
        Vector< SampleBankSlotToStringWrapper > wrappedSlots = new Vector< SampleBankSlotToStringWrapper >( slots.size() );
        for( SampleBankSlot slot : slots )
            wrappedSlots.add( new SampleBankSlotToStringWrapper( slot ) );
        return wrappedSlots;
        
    }

}
