package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.util.Objects;

/**
 * Posts one step of the downward reset animation. It keeps its own value so later steps do not
 * alter it.
 */
class FaderPitch$2$1
        implements Runnable
{
    FaderPitch$2$1(FaderPitch$2 outer, double value, boolean systemDriven)
    {
        finalV = value;
        this.systemDriven = systemDriven;
        Objects.requireNonNull(outer);
        super();
        worker = outer;
    }

    public void run()
    {
        worker.fader.setValue(finalV, systemDriven);
    }

    private double finalV;
    private boolean systemDriven;
    private FaderPitch$2 worker;
}
