/*
 * Device receiver that sets up a key map with an empty default and builds the device action map
 * lazily. getActionMap stores the wrapper in am and its map in actionMap. close switches the LEDs
 * off through am and then runs the superclass close. If close runs before any getActionMap call,
 * am is null and the LEDs are not touched.
 */
package com.solvato.midi.vestax.vci100.TR1;

import com.solvato.midi.MidiDeviceReceiver;
import com.solvato.midi.MidiKeymap;

import java.util.HashMap;
import javax.swing.ActionMap;

/**
 * Receiver for the Vestax TR-1 that pairs its input map with the device action map.
 */
public class MidiReceiver_Vestax_TR1 extends MidiDeviceReceiver
{
    private ActionMap_Vestax_TR1 am;

    public MidiReceiver_Vestax_TR1() {
        super();
        // No default key map ships for this controller; a user map saved in the MIDI options
        // fills the map (see MidiControllerOldWay).
        midiInputMap = new MidiKeymap(getDeviceUMID()) {
            @Override
            protected void createDefaultMap() {
                map = new HashMap<>();
            }
        };
    }

    @Override
    public String getDeviceUMID() {
        return "vestax_tr1";
    }

    @Override
    public ActionMap getActionMap() {
        // Built only once. The wrapper is kept in am so close can reach its LEDs.
        if (actionMap == null) {
            // While actionMap stays non-null, later calls return it without building another
            // wrapper.
            am = new ActionMap_Vestax_TR1(receiver, 1);
            actionMap = am.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close MidiReceiver for Vestax TR-1");
        // correctly shut off the LEDs
        if (am != null) { am.turnOffAllLED(); }
        super.close();
    }

    @Override
    public String getDeviceName() {
        return "Vestax TR-1";
    }
}
