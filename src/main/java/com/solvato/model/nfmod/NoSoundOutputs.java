/*
 * Supplies the single no-sound output type as a one-element array; RecorderNFmod4 falls back to it
 * for any platform code it does not list.
 */
package com.solvato.model.nfmod;

import java.util.HashMap;

public final class NoSoundOutputs extends OutputTypes{
    
    private static HashMap outputsById = new HashMap();
    
    static {
        // no sound
        outputsById.put(noSound.getId(), noSound);
     }
    
	/**
	 * Get the oputputObjects for the no Sound plattform.
	 * 
	 * @return OutputObjects
	 */
    
	public static OutputType[] getOutputs(){
	    return (OutputType[]) outputsById.values().toArray(new OutputType[]{});
	}
}
