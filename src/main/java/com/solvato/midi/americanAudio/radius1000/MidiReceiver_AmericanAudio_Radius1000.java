/*
 * Receiver for the device that reports its name and id and builds its input map using the id as
 * the map name. It creates the action map lazily on first request. close shows a goodbye display
 * if an action map was built, then closes the receiver and the MIDI output.
 */
package com.solvato.midi.americanAudio.radius1000;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_AmericanAudio_Radius1000 extends MidiDeviceReceiver {
    private ActionMap_AmericanAudio_Radius1000 am;

    public MidiReceiver_AmericanAudio_Radius1000() {
        super();
        
        midiInputMap = new MidiInputMap_AmericanAudio_Radius1000(getDeviceUMID());
    }
    
    @Override
    public String getDeviceUMID(){
        return "aa_radius1000";
    }    

    @Override
    public ActionMap getActionMap(){
        // Built on first call and cached in the inherited actionMap field. am is set only here, so
        // close shows the goodbye display only after this has run.
        if (actionMap == null){            
            this.am = new ActionMap_AmericanAudio_Radius1000(receiver, 1);
            actionMap = am.getActionMap();
            }
        return actionMap;
    }

    @Override
    public void close(){
        // The goodbye display is shown before the receiver and midiOut are closed. Each step is
        // skipped when its object is null.
        logger.info("Close AmericanAudio Radius1000 Receiver");        
        if (this.am != null) {
            am.showGoodbyDisplay();
        }
        if (this.receiver != null) {
            receiver.close();
        }
        if (this.midiOut != null) {
            midiOut.close();
        }
    }

    @Override
    public String getDeviceName (){
        return "American Audio Radius 1000/2000";
    }
}
