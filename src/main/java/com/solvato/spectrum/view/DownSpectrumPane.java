package com.solvato.spectrum.view;

/**
 * Implements the spectrum visualization using parallel bars.
 */
public class DownSpectrumPane extends SpectrumPane
{

    /**
     * Unmirrored, so each bar's visible part starts at the top edge.
     */
    public DownSpectrumPane()
    {
        super(LevelBar.Orientation.DOWN);
    }
}
