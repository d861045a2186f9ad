/*
 * Receiver for the Hercules DJ Control Steel. It supplies the device id and name, installs the
 * Steel input map under that id, and lazily builds the Steel action map. When it closes, it turns
 * the console LEDs off before running the superclass close.
 */
package com.solvato.midi.hercules.steel;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJConsole_Steel extends MidiDeviceReceiver {

    // ---------------------------------------------------------------------------------------------

    private ActionMap_HerculesDJConsole_Steel am;

    // ---------------------------------------------------------------------------------------------

    public MidiReceiver_HerculesDJConsole_Steel() {
        super();
        // The map is named with the same id that getDeviceUMID returns, which ties the keymap to
        // this device.
        midiInputMap = new MidiInputMap_HerculesDJConsole_Steel(getDeviceUMID());
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public String getDeviceUMID() {
        return "hercules_dj_control_steel";
    }

    // ---------------------------------------------------------------------------------------------

    public ActionMap getActionMap() {
        if (actionMap == null) {
            // The helper is stored in am because close needs it for the LEDs. If getActionMap is
            // never called, am stays null and close skips turning the LEDs off.
            am = new ActionMap_HerculesDJConsole_Steel(receiver, 1);
            actionMap = am.getActionMap();
        }
        return actionMap;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void close() {
        logger.info("Close MidiReceiver for Hercules DJ Console Steel");
        if (am != null)
            am.turnOffAllLED();
        // The LEDs are switched off before super.close runs.
        super.close();
    }

	@Override
	public String getDeviceName() {
		return "Hercules DJ Control Steel";
	}

}
