/*
 * Binds the 4MX key map to a device receiver and builds its Swing action map on first request. It
 * keeps the helper that built the map so that close can turn off all LEDs before the base close
 * runs.
 */
package com.solvato.midi.hercules.fourmx;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

/**
 * MIDI receiver for the Hercules DJ Console 4Mx; provides its MIDI input map and action map.
 */
public class MidiReceiver_HerculesDJConsole_4MX extends MidiDeviceReceiver{

    private ActionMap_HerculesDJConsole_4MX am;

	public MidiReceiver_HerculesDJConsole_4MX(){
		midiInputMap = new MidiInputMap_HerculesDJConsole_4MX(getDeviceUMID());
	}
    @Override
    public String getDeviceUMID() {
        return "hercules_dj_console_4mx";
    }

    @Override
    public ActionMap getActionMap() {
        // Built once; later calls return the cached map.
        if(actionMap == null){
            am = new ActionMap_HerculesDJConsole_4MX(receiver,1);

            actionMap = am.getActionMap();
        }
        return actionMap;
    }


    @Override
    public void close() {
        logger.info("Close MidiReceiver for Hercules DJ Console 4Mx");
        // am stays null if getActionMap was never called.
        if(am!=null)am.turnOffAllLED();
        super.close();
    }

    @Override
    public String getDeviceName() {
        return "Hercules DJ Console 4Mx";
    }
}
