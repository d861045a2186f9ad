package com.solvato.waveformcontrol.core;

import java.util.EventListener;

/**
 *
 * Listener fuer Aenderungen an der Waveform
 *
 */
public interface WaveformListener extends EventListener {
    
}
