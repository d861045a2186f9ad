package com.solvato.midi.hercules.steel;

import com.solvato.midi.AbstractMidiReceiver;

import javax.swing.ActionMap;

/**
 * This is the MidiReceiver class for the MIDI Controller device.
 *
 */
public class MidiReceiver_HerculesDJConsole_Steel extends AbstractMidiReceiver {

    /**
     * Set only by getActionMap(); close() uses it to turn the LEDs off.
     */
    private ActionMap_HerculesDJConsole_Steel am = null;

    public MidiReceiver_HerculesDJConsole_Steel() {
        super();

        // MIDI-Stroke -> ActionName
        this.midiInputMap = new MidiInputMap_HerculesDJConsole_Steel(getDeviceUMID());
    }

    /**
     * ID of this MIDI Device.
     *
     * @return a unique ID as String
     */
    @Override
    public String getDeviceUMID() {
        // This ID is also the name given to the input map in the constructor.
        return "hercules_dj_control_steel";
    }

    /**
     * Lazily creates the ActionMap.
     */
    @Override
    public ActionMap getActionMap() {
        if (actionMap == null) {
            // Built only once; later calls return the cached actionMap.
            am = new ActionMap_HerculesDJConsole_Steel(receiver, 1);
            actionMap = am.getActionMap();
        }
        return actionMap;
    }

    /**
     * Turns off all LEDs and closes the receiver.
     */
    @Override
    public void close() {
        logger.info("Close MidiReceiver for Hercules DJ Console Steel");
        // If getActionMap() was never called, am is still null and no LEDs are touched.
        if (am != null) {
            am.turnOffAllLED();
        }
        super.close();
    }

    @Override
    public String getDeviceName() {
        return "Hercules DJ Control Steel";
    }
}
