/*
 * Describes one playback or recording driver found under a given output type: the output type, the
 * driver's index within that output's own driver list, and the driver's name. RecorderNFmod4 fills
 * these through the setters while enumerating drivers, and later reads output and index to
 * configure FMOD. toString joins both names, for example "No Sound - No Sound", and needs the
 * output to be set first.
 */
package com.solvato.model.nfmod.nfmod4;

import com.solvato.model.nfmod.OutputType;

/**
 * This Class handles a Device for Asio, direkt- or other Sound Drivers for recording or play only. 
 */
public final class RecordDevice {

	/**
	 * Instance of a fmod OutputTypes class
	 */
	private OutputType output;
    /**
     * the index of this RecordDevice
     */
    private int index;
    /**
     * The name of the RecordDevice
     */
    private String name;

   /**
    * @return the output
    */
    public final OutputType getOutput() {
        return output;
    }

    /**
     * @param output the output to set
     */
    public final void setOutput(OutputType output) {
        this.output = output;
    }

    /**
     * @return the index
     */
    public final int getIndex() {
        return index;
    }

    /**
     * @param index the index to set
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * @param name the name to set
     */
    public final void setName(String name) {
        this.name = name;
    }

  	/**
  	 * Return the MixerDeviceName.
  	 * 
  	 * @return MixerDeviceName
  	 */
    @Override
    public final String toString(){
    	return getOutput().getName()+" - "+name;
    }
}
