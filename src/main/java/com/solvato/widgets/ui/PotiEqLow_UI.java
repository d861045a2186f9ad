/*
 * Metal slider UI that, when constructed, resolves the navigation image folder to a file path and
 * creates a track listener.
 */
package com.solvato.widgets.ui;

import javax.swing.plaf.metal.MetalSliderUI;

public class PotiEqLow_UI extends MetalSliderUI{
    private double angle = 1;
    private String resourcePath = "/res/pics/navi/";

    public PotiEqLow_UI() {
        resourcePath = this.getClass().getResource(resourcePath).getFile();
        this.trackListener = createTrackListener(slider);
    }
}
