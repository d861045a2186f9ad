/*
 * Receiver for the RMX2 console that pairs its device id with the console's input keymap. It
 * builds the Swing ActionMap once, on first request, and turns the LEDs off when closed.
 */
package com.solvato.midi.hercules.rmx2;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJConsoleRmx2
        extends MidiDeviceReceiver
{
    private ActionMap_HerculesDJConsoleRmx2 am;

    public MidiReceiver_HerculesDJConsoleRmx2() {
        super();
        // The device id string also serves as the keymap's description.
        midiInputMap = new MidiInputMap_HerculesDJConsoleRmx2(getDeviceUMID());
    }

    @Override
    public String getDeviceUMID() {
        return "hercules_dj_console_rmx2";
    }

    @Override
    public ActionMap getActionMap() {
        // Built only once; the builder is kept in am so close() can reach the LEDs later.
        if(actionMap == null) {
            am = new ActionMap_HerculesDJConsoleRmx2(receiver,1);
            actionMap = am.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close MidiReceiver for Hercules DJ Console Rmx2");
        // correctly shut off the LEDs
        if(am != null) { am.turnOffAllLED(); }
        super.close();
    }

    @Override
    public String getDeviceName() {
        return "Hercules DJ Console Rmx2";
    }

}
