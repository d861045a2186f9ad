/*
 * Device receiver that installs a key map with an empty default map and builds the device action
 * map on the first getActionMap call, caching it in actionMap. The wrapper is held in am. On close
 * it switches the LEDs off, and then the superclass close runs. Without an earlier getActionMap
 * call, am stays null and no LED command is sent.
 */
package com.solvato.midi.numark.dj2go;

import com.solvato.midi.MidiDeviceReceiver;
import com.solvato.midi.MidiKeymap;

import java.util.HashMap;
import javax.swing.ActionMap;

/**
 * Receiver for the Numark DJ2GO that pairs its input map with the device action map.
 */
public class MidiReceiver_Numark_DJ2GO extends MidiDeviceReceiver
{
    private ActionMap_Numark_DJ2GO am;

    public MidiReceiver_Numark_DJ2GO() {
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
        return "numark_dj2go";
    }

    @Override
    public ActionMap getActionMap() {
        // Built only once. The wrapper is kept in am so close can reach its LEDs.
        if (actionMap == null) {
            am = new ActionMap_Numark_DJ2GO(receiver, 1);
            actionMap = am.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close MidiReceiver for Numark DJ2GO");
        // correctly shut off the LEDs
        if (am != null) { am.turnOffAllLED(); }
        super.close();
    }

    @Override
    public String getDeviceName() {
        return "Numark DJ2GO";
    }
}
