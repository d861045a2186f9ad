/*
 * Connects the program to the translator's MIDI port and exposes an ActionMap whose actions send
 * through that port's receiver. The constructor builds the input map keyed by this device's id. It
 * then looks for an output port whose name matches a pattern, opens that port, takes its receiver
 * and initializes the action map. close releases the receiver first and then the device.
 */
package com.solvato.midi.bome;

import com.solvato.midi.AbstractMidiReceiver;
import com.solvato.midi.MidiControllerOldWay;

import java.util.ArrayList;
import java.util.logging.Level;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.ActionMap;

public class MidiReceiver_BomeMidiTranslater extends AbstractMidiReceiver {
    
    private ActionMap_BomeMidiTranslater am;

    public static final String DEVICE_MIDI_IN_ID = "bome_mt_in";

    public MidiReceiver_BomeMidiTranslater() {
        super();
        midiInputMap = new MidiInputMap_BomeMidiTranslater(getDeviceUMID());
        initMe();
    }

    public String getDeviceUMID() {
        return "bome_mt_out";
    }

    private void initMe() {
        ArrayList<MidiDevice> devices = MidiControllerOldWay.getMidiOutPorts();
        for (MidiDevice device : devices) {
            MidiDevice.Info info = device.getDeviceInfo();
            String name = info.getName();
            String nameNormalized = name.toLowerCase();
            // Each port name is lowercased and then matched as a regular expression against the
            // identifier configured for the DEVICE_MIDI_IN_ID key. The loop stops at the first
            // matching port that MidiSystem returns.
            if (!nameNormalized.matches(MidiControllerOldWay.getInstance().getMidiDeviceIdentifier(DEVICE_MIDI_IN_ID))) continue;
            
            try {
                midiOut = MidiSystem.getMidiDevice(info);
                if (midiOut == null) continue;
            } catch (MidiUnavailableException e) {
                logger.log(Level.WARNING, "", e);
                continue;
            }
            break;
        }
        
        // When no port matches, no receiver is assigned here and the action map is not
        // initialized.
        if (midiOut == null) {
            return;
        }
        
        // A failed open is only logged, and the code still asks the device for a receiver.
        try {
            midiOut.open();
        } catch (MidiUnavailableException e) {
            logger.log(Level.WARNING, "", e);
        }
        try {
            receiver = midiOut.getReceiver();
        } catch (MidiUnavailableException e) {
            logger.log(Level.WARNING, "", e);
        }
        initActionMap();
    }

    public ActionMap getActionMap() {
        // The map is built once, from whatever receiver is set at that moment, and is reused on
        // every later call.
        if(actionMap == null){
            am = new ActionMap_BomeMidiTranslater(receiver, 1);
            actionMap = am.getActionMap();
        }
        return actionMap;
    }

	public void close() {
        logger.info("Close Bome Midi Translater");
		if (receiver != null) {
            receiver.close();
        }
        if (midiOut != null) {
            midiOut.close();
        }
	}

    public String getDeviceName() {
        return "Bome Midi Translater";
    }

}
