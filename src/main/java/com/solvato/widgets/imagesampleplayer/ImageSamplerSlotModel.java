/*
 * Holds one slot button's bank slot, cast to ImageSampleBankSlot; any other SampleBankSlot subtype
 * throws ClassCastException.
 */
package com.solvato.widgets.imagesampleplayer;

import com.solvato.widgets.sampleplayer.SampleBankSlot;

public class ImageSamplerSlotModel {

    public ImageSampleBankSlot bankSlot;

    public ImageSamplerSlotModel(SampleBankSlot _bankSlot){
        boolean isImageSlot = _bankSlot instanceof ImageSampleBankSlot;
        bankSlot = (ImageSampleBankSlot)_bankSlot;
    }

}
