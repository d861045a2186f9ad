package com.solvato.waveformcontrol.core;

/**
 *
 * Liefert den Darstellungsstil einer Waveform
 *
 */
public interface StyleProvider {

    /**
     * WaveformSetting returns its public style field, which defaults to STYLE_SPLITTED.
     */
    public WaveformStyle getStyle();
    
}
