/*
 * Collects the Mac output types (auto-detect and the Sound Manager) into a map keyed by FMOD id
 * and returns them as an array. The array order follows HashMap iteration, not insertion.
 */
package com.solvato.model.nfmod;

import java.util.HashMap;

public final class MacOutputs extends OutputTypes{
    
    private static HashMap outputsById = new HashMap();
    
    static {
        // plattformunabhängigen OutputTypes
        outputsById.put(autoDetect.getId(), autoDetect);
        
        // Mac
        outputsById.put(macSoundManager.getId(), macSoundManager);
    }
    
	/**
	 * Get the oputputObjects for the Mac plattform.
	 * 
	 * @return OutputObjects
	 */
	public static OutputType[] getOutputs(){
        return (OutputType[]) outputsById.values().toArray(new OutputType[]{});
	} 
}
