/*
 * Device receiver that names its controller and installs its input map in the constructor.
 * getActionMap builds the device action map lazily on its first call, and close switches the LEDs
 * off before the superclass close runs. The wrapper in am links the two: if getActionMap was never
 * called, am is null and close touches no LEDs.
 */
package com.solvato.midi.americanAudio.vms4;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

/**
 * Receiver for the American Audio VMS4 that pairs its input map with the device action map.
 */
public class MidiReceiver_VMS4 extends MidiDeviceReceiver
{
    private ActionMap_VMS4 am;

    public MidiReceiver_VMS4() {
        super();
        // The device id is also used as the input map description.
        midiInputMap = new MidiInputMap_VMS4(getDeviceUMID());
    }

    @Override
    public String getDeviceUMID() {
        return "vms4";
    }

    @Override
    public ActionMap getActionMap() {
        // Built only once. The wrapper is kept in am so close can reach its LEDs.
        if (actionMap == null) {
            am = new ActionMap_VMS4(receiver, 1);
            actionMap = am.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close MidiReceiver for American Audio VMS4");
        // correctly shut off the LEDs
        if (am != null) { am.turnOffAllLED(); }
        super.close();
    }

    @Override
    public String getDeviceName() {
        return "American Audio VMS4";
    }
}
