/*
 * Extends a sample bank slot with the display settings of an image sample: a playing flag plus
 * marginpos, size, transparent and image_alignment, all stored as given with no range checks. The
 * default bank fills every slot with transparent 1, marginpos 1, alignment 0 and size 0.30.
 */
package com.solvato.widgets.imagesampleplayer;

import com.solvato.widgets.sampleplayer.SampleBankSlot;

@SuppressWarnings("serial")
public class ImageSampleBankSlot extends SampleBankSlot {
		
	private boolean isPlaying;
	private float marginpos;
	private float size;
	private float transparent;
	private int image_alignment;



	/**
	 * The no-argument form gives slot number 0, the same as ImageSampleBankSlot(0).
	 */
	public ImageSampleBankSlot() {
		super(0);
	}

	public ImageSampleBankSlot(int slotNr) {
		super(slotNr);
	}

	/**
	 * @return the isPlaying
	 */
	public boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * @param isPlaying the isPlaying to set
	 */
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public float getMarginpos() {
		return marginpos;
	}

	public void setMarginpos(float marginpos) {
		this.marginpos = marginpos;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public float getTransparent() {
		return transparent;
	}

	public void setTransparent(float transparent) {
		this.transparent = transparent;
	}

	public int getImage_alignment() {
		return image_alignment;
	}

	public void setImage_alignment(int image_alignment) {
		this.image_alignment = image_alignment;
	}

	


}
