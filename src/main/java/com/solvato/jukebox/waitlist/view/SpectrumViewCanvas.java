/*
 * A canvas for the spectrum, tagged with CSS classes for its mode and flipped vertically in UP
 * mode, with a SpectrumViewCanvasController created on it.
 */
package com.solvato.jukebox.waitlist.view;

import com.solvato.jukebox.waitlist.controller.SpectrumViewCanvasController;

import javafx.scene.canvas.Canvas;

/**
 * The spectrum drawn on one canvas instead of one node per bar; its controller paints it. In UP
 * mode the bars rise from the bottom.
 */
public class SpectrumViewCanvas extends Canvas {

	public static int spectrumSize = SpectrumView.spectrumSize;

	public final Level.MODE levelmode;

	public SpectrumViewCanvas(Level.MODE mode) {
		getStyleClass().addAll("spectrum-view", mode.cssClass);
		levelmode = mode;
		if (mode.equals(Level.MODE.UP)) {
			// Scaling y by -1 mirrors the whole drawing from top to bottom.
			setStyle("-fx-scale-y: -1.0");
		}
		new SpectrumViewCanvasController(this);
	}
}
