/*
 * Collects the Linux output types (auto-detect, OSS, ESD and ALSA) from the shared objects in
 * OutputTypes. It keys them by FMOD id and returns them as an array for driver enumeration.
 */
package com.solvato.model.nfmod;

import java.util.HashMap;

public final class LinuxOutputs extends OutputTypes{
    
    private static HashMap outputsById = new HashMap();
    
    static {
        outputsById.put(autoDetect.getId(), autoDetect);
        outputsById.put(oss.getId(), oss);
        outputsById.put(esd.getId(), esd);
        outputsById.put(alsa.getId(), alsa);
    }
    
	/**
	 * Get the oputputObjects for the Linux platform.
	 * 
	 * @return OutputObjects
	 */
	
	public static OutputType[] getOutputs(){
	    return (OutputType[]) outputsById.values().toArray(new OutputType[]{});
	}
}
