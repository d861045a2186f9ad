/*
 * A fixed 500 by 100 canvas for the spectrum, tagged with the orientation's style class, mirrored
 * vertically for UP, and handed to a new SpectrumViewController as soon as it is built.
 */
package com.solvato.spectrum.view;

import javafx.scene.canvas.Canvas;

import com.solvato.app.view.SpectrumViewController;
import com.solvato.spectrum.view.LevelBar.Orientation;

/**
 * Implements the spectrum visualization using parallel bars.
 */
public class SpectrumCanvas extends Canvas
{

    public static int BAR_COUNT = 63;
    public Orientation orientation;

    public SpectrumCanvas(Orientation mode)
    {
        getStyleClass().addAll("spectrum-view", mode.cssClass);

        orientation = mode;
        if (mode.equals(Orientation.UP))
        {
            setStyle("-fx-scale-y: -1.0"); // invert vertical
        }
        setWidth(500);
        setHeight(100);
        new SpectrumViewController(this);
    }
}
