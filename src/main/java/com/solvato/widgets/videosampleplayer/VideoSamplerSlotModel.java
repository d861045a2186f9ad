/*
 * Pairs a sample bank slot's settings with the native player slot that plays it; the slot button
 * reads both fields directly.
 */
package com.solvato.widgets.videosampleplayer;

import com.solvato.widgets.sampleplayer.SampleBankSlot;

import model.playernative.gotcha.GSampleSlot;

public class VideoSamplerSlotModel {

    public SampleBankSlot bankSlot;

    public GSampleSlot playerSlot;

    public VideoSamplerSlotModel(SampleBankSlot bankSlot, GSampleSlot playerSlot) {
        this.bankSlot = bankSlot;
        this.playerSlot = playerSlot;
    }

}
