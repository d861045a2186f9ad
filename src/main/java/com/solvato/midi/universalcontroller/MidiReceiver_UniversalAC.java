/*
 * Acts as the MIDI receiver for the device named "Universal" with ID "um_universal". It builds a
 * keymap named "universal" when constructed. Its action map comes from the Hercules DJ Console
 * action map, which is created on first request and reused afterwards.
 */
package com.solvato.midi.universalcontroller;

import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.midi.hercules.mk1.MidiInputMap_HerculesDJConsole;
import com.solvato.midi.MidiDeviceReceiver;

import java.util.logging.Logger;

import javax.swing.ActionMap;

public class MidiReceiver_UniversalAC extends MidiDeviceReceiver {
    private MidiInputMap_HerculesDJConsole inputMapHerculesDJConsole;
    private UniversalMidiInputMap inputMap;

    @Override
    public String getDeviceName() {
        return "Universal";
    }

    @Override
    public String getDeviceUMID() {
        return "um_universal";
    }

    public MidiReceiver_UniversalAC() {
        super();

        logger = Logger.getLogger("um");

        // Building the map checks the file system: it loads the keymap file if one exists,
        // otherwise it fills in the default table.
        inputMap = new UniversalMidiInputMap("universal");
    }

    @Override
    public ActionMap getActionMap() {
        // The inherited actionMap field caches the result, so the Hercules object is built once
        // per receiver and later calls return the same map.
        if(actionMap == null) {
            ActionMap_HerculesDJConsole am = new ActionMap_HerculesDJConsole(null, 1);
            actionMap = am.getActionMap();
        }
        return actionMap;
    }

    public UniversalMidiInputMap getKeyMap() {
        return inputMap;
    }

    @Override
    public void close() {
    }
}
