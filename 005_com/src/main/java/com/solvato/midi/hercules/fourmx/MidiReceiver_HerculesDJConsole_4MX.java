/*
 * Receiver for the 4Mx console. It builds its input map under its device id, creates the action
 * map lazily on first request, and turns the LEDs off before closing.
 */
package com.solvato.midi.hercules.fourmx;

import com.solvato.midi.AbstractMidiReceiver;

import javax.swing.ActionMap;

/**
 * Midi Receiver for Hercules DJ Console 4Mx.
 *
 */
public class MidiReceiver_HerculesDJConsole_4MX extends AbstractMidiReceiver {

    private ActionMap_HerculesDJConsole_4MX am;

    public MidiReceiver_HerculesDJConsole_4MX() {
        super();
        midiInputMap = new MidiInputMap_HerculesDJConsole_4MX(getDeviceUMID());
    }

    @Override
    public String getDeviceUMID() {
        return "hercules_dj_console_4mx";
    }

    @Override
    public ActionMap getActionMap() {
        if (actionMap == null) {
            // The am field is kept for close() to call turnOffAllLED. It stays null until this
            // runs, which is why close() checks it.
            am = new ActionMap_HerculesDJConsole_4MX(receiver, 1);
            actionMap = am.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close MidiReceiver for Hercules DJ Console 4Mx");
        if (am != null) {
            am.turnOffAllLED();
        }
        super.close();
    }

    @Override
    public String getDeviceName() {
        return "Hercules DJ Console 4Mx";
    }
}
