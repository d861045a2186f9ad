/*
 * Holds the display settings of one image slot on top of the base slot data: a playing flag plus
 * margin position, size, transparency and an alignment value, all plain fields with getters and
 * setters and no range checks.
 */
package com.solvato.widgets.imagesampleplayer;

import com.solvato.widgets.sampleplayer.SampleBankSlot;

public class ImageSampleBankSlot extends SampleBankSlot {
    private boolean playing;

    private float marginPosition;
    private float size;
    private float transparency;
    private int imageAlignment;


    /**
     * The no-argument form always gets slot number 0; the manager's built-in bank passes explicit
     * numbers instead.
     */
    public ImageSampleBankSlot() {
        super(0);
    }

    public ImageSampleBankSlot(int slotNr) {
        super(slotNr);
    }


    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }


    public float getMarginPosition() {
        return marginPosition;
    }

    public void setMarginPosition(float marginPosition) {
        this.marginPosition = marginPosition;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public int getImageAlignment() {
        return imageAlignment;
    }

    public void setImageAlignment(int imageAlignment) {
        this.imageAlignment = imageAlignment;
    }
}
