/*
 * A Metal slider UI that overrides no painting; the constructor turns resourcePath into the file
 * path of that classpath directory.
 */
package com.solvato.widgets.ui;

import javax.swing.plaf.metal.MetalSliderUI;

public class PotiEqLow_UI extends MetalSliderUI {
	
	double startX;
	double startY;
	private double rotationAngle;
	private double scale = 1.0;
	private int thumbWidth;
	private int thumbHeight;
	private String resourcePath = "/res/pics/navi/";
	
	
	public PotiEqLow_UI() {
		this.resourcePath = getClass().getResource(this.resourcePath).getFile();
		trackListener = createTrackListener(slider);
	}

}
