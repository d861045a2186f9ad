/*
 * Device receiver that installs a key map whose defaults are empty and creates the device action
 * map on first demand. getActionMap keeps the wrapper in am. close uses that wrapper to switch the
 * LEDs off and then calls the superclass close, so a receiver whose action map was never requested
 * closes without touching the LEDs.
 */
package com.solvato.midi.denon.mc3000;

import com.solvato.midi.MidiDeviceReceiver;
import com.solvato.midi.MidiKeymap;

import java.util.HashMap;
import javax.swing.ActionMap;

/**
 * Receiver for the Denon DN-MC3000 that pairs its input map with the device action map.
 */
public class MidiReceiver_Denon_DNMC3000 extends MidiDeviceReceiver
{
    private ActionMap_Denon_DNMC3000 am;

    public MidiReceiver_Denon_DNMC3000() {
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
        return "denon_mc3000";
    }

    @Override
    public ActionMap getActionMap() {
        // Built only once. The wrapper is kept in am so close can reach its LEDs.
        if (actionMap == null) {
            am = new ActionMap_Denon_DNMC3000(receiver, 1);
            actionMap = am.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close MidiReceiver for Denon DN-MC3000");
        // correctly shut off the LEDs
        if (am != null) { am.turnOffAllLED(); }
        super.close();
    }

    @Override
    public String getDeviceName() {
        return "Denon DN-MC3000";
    }
}
