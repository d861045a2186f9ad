/*
 * Device receiver that sets up an empty-by-default key map named after its device id and creates
 * the device action map lazily. The wrapper built by getActionMap is stored in am so that close
 * can switch off the LEDs, after which the superclass close runs. If close comes before any
 * getActionMap call, am is null and the LEDs are left alone.
 */
package com.solvato.midi.eks.otus_raw;

import com.solvato.midi.MidiDeviceReceiver;
import com.solvato.midi.MidiKeymap;

import java.util.HashMap;
import javax.swing.ActionMap;

/**
 * Receiver for the EKS Otus (raw) that pairs its input map with the device action map.
 */
public class MidiReceiver_EKSOtus_Raw extends MidiDeviceReceiver
{
    private ActionMap_EKSOtus_Raw am;

    public MidiReceiver_EKSOtus_Raw() {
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
        return "eks_otus_raw";
    }

    @Override
    public ActionMap getActionMap() {
        // Built only once. The wrapper is kept in am so close can reach its LEDs.
        if (actionMap == null) {
            // The wrapper receives the inherited receiver field and the value 1, both passed on
            // unchanged.
            am = new ActionMap_EKSOtus_Raw(receiver, 1);
            actionMap = am.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close MidiReceiver for EKS Otus (raw)");
        // correctly shut off the LEDs
        if (am != null) { am.turnOffAllLED(); }
        super.close();
    }

    @Override
    public String getDeviceName() {
        return "EKS Otus (raw)";
    }
}
