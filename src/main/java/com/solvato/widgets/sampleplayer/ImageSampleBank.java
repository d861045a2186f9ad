/*
 * A SampleBank that also holds a list of ImageSampleBankSlot entries, kept separate from the
 * inherited samples.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.widgets.imagesampleplayer.ImageSampleBankSlot;

import java.util.ArrayList;
import java.util.List;

public class ImageSampleBank extends SampleBank {

	private List<ImageSampleBankSlot> imagesampler = new ArrayList<ImageSampleBankSlot>();
	
	public ImageSampleBank(String name) {
		super(name);
	}

	public ImageSampleBank() {
		imagesampler = new ArrayList<ImageSampleBankSlot>();
	}

	public List<ImageSampleBankSlot> getImagesampler() {
		return imagesampler;
	}

	public void setImagesampler(List<ImageSampleBankSlot> imagesampler) {
		// Stores the given list itself, so null or later outside edits show up through
		// getImagesampler.
		this.imagesampler = imagesampler;
	}

}
