/*
 * A sample bank that holds its image slots in a list of its own, separate from the audio slot list
 * handled by SampleBank.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.widgets.imagesampleplayer.ImageSampleBankSlot;

import java.util.ArrayList;
import java.util.List;

public class ImageSampleBank extends SampleBank {

    private List<ImageSampleBankSlot> slots;

    public ImageSampleBank(String name) {
        super(name);
        this.slots = new ArrayList<ImageSampleBankSlot>();
    }

    /**
     * Starts with an empty slot list, just like the named constructor.
     */
    public ImageSampleBank() {
        this.slots = new ArrayList<ImageSampleBankSlot>();
    }

    /**
     * @return the slots
     */
    public List<ImageSampleBankSlot> getSlots() {
        return slots;
    }

    /**
     * @param imagesampler the List<ImageSampleBankSlot> to set
     */
    public void setSlots(List<ImageSampleBankSlot> imagesampler) {
        // Keeps the caller's list itself, not a copy, and accepts null.
        this.slots = imagesampler;
    }
}
