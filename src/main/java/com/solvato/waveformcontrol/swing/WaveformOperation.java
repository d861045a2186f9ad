/*
 * Lists the kinds of waveform operation, from loading to progressive updates.
 */
package com.solvato.waveformcontrol.swing;

public enum WaveformOperation {
     
    LOAD    
    ,REFRESH
    ,LOAD_FROM_CACHE    
    ,START_CALCULATION
    ,UNLOAD
    ,RESIZE    
    ,PROGRESSIVE_UPDATE
}
