package com.solvato.waveformcontrol.core;

import java.nio.ByteBuffer;

/**
 *
 * Waveformdaten fuer die Anzeige
 *
 */
public final class WaveformData {
	
	public ByteBuffer buffer;
	public String name = "";
        public double gain = 0;
        public long timestamp = Long.MIN_VALUE;
        public int count = 0;                                                   // Anzahl in diesem Objekt gespeicherter Werte
	
        public WaveformData() {
            
        }
	
    	/**
    	 * Absolute get that leaves the buffer's position unchanged. It throws if position is
    	 * negative or not below the limit.
    	 */
    	public final byte byteAt(int position) {
        	return buffer.get(position);
    	}
    
    /**
     * Leaves buffer, name and timestamp untouched.
     */
    public final void reset() {                                                 // Gain und Zaehler zuruecksetzen
        gain = 0;
        count = 0;
    }
 
	    
}
