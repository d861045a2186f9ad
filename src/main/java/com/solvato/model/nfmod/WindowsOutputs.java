/*
 * Collects the Windows output types (auto-detect, DirectSound, MME and ASIO) into a map keyed by
 * FMOD id and returns them as an array. The array order follows HashMap iteration; RecorderNFmod4
 * skips ASIO when it lists record drivers.
 */
package com.solvato.model.nfmod;

import java.util.HashMap;

public final class WindowsOutputs extends OutputTypes {

    private static HashMap outputsById = new HashMap();

    
    static {
        // Windows
        outputsById.put(autoDetect.getId(), autoDetect);
        outputsById.put(directSound.getId(), directSound);
		outputsById.put(mme.getId(), mme);
		outputsById.put(asio.getId(), asio);
    }
    
	/**
	 * Get the oputputObjects for the Windows platform.
	 * 
	 * @return OutputObjects
	 */
    
	public static OutputType[] getOutputs(){
	    return (OutputType[]) outputsById.values().toArray(new OutputType[]{});
	}

}
