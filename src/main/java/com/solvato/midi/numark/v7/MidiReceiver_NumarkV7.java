/*
 * Receiver for the device: the constructor builds the input map from the device ID. getActionMap
 * creates the action map for player ID 1 on its first call and caches it. close turns off the LEDs
 * only if that map was created, then runs the base close.
 */
package com.solvato.midi.numark.v7;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

/**
 * The Class MidiReceiver_NumarkV7.
 */
public class MidiReceiver_NumarkV7 extends MidiDeviceReceiver {

    private ActionMap_NumarkV7 numarkActionMap;

    
    /**
     * Instantiates a new midi receiver_ numark v7.
     */
    public MidiReceiver_NumarkV7() {
        // getDeviceUMID returns a constant, so the ID is available even during construction.
        this.midiInputMap = new MidiInputMap_NumarkV7(this.getDeviceUMID());
    }

    
    /* (non-Javadoc)
     * @see com.solvato.midi.MidiDeviceReceiver#getActionMap()
     */
    @Override
    public ActionMap getActionMap() {
        if (this.actionMap == null) {
            // The controller instance is kept in a field so close can reach its LEDs.
            this.numarkActionMap = new ActionMap_NumarkV7(this.receiver, 1);
            this.actionMap = numarkActionMap.getActionMap();
        }
        return this.actionMap;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solvato.midi.MidiDeviceReceiver#close()
     */
    @Override
    public void close() {
    	logger.info(String.format("Close %s Receiver", getDeviceName()));
    	if(numarkActionMap != null) numarkActionMap.turnOffAllLED();
        super.close();
    }

    /* (non-Javadoc)
     * @see com.solvato.midi.MidiDeviceReceiver#getDeviceName()
     */
    @Override
    public String getDeviceName() {
        return "Numark V7";
    }

    /* (non-Javadoc)
     * @see com.solvato.midi.MidiDeviceReceiver#getDeviceUMID()
     */
    @Override
    public String getDeviceUMID() {
        return "numark_v7";
    }
}
