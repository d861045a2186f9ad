package com.solvato.spectrum.view;

/**
 * Implements the spectrum visualization using parallel bars.
 */
public class UpSpectrumPane extends SpectrumPane
{

    /**
     * SpectrumPane mirrors this pane vertically, so bars rise from the bottom.
     */
    public UpSpectrumPane()
    {
        super(LevelBar.Orientation.UP);
    }
}
