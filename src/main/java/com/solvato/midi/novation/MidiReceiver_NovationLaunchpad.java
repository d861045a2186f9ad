package com.solvato.midi.novation;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

/**
 * Receiver Implementation for managing all relevant midi communication with the
 * devices.
 * 
 */
public class MidiReceiver_NovationLaunchpad extends MidiDeviceReceiver {

    {
        // getDeviceUMID returns a constant, so it can be called before the constructor body runs.
        midiInputMap = new MidiInputMap_NovationLaunchpad(getDeviceUMID());
    }

    /**
     * @return String
     */
    @Override
    public String getDeviceUMID() {
        return "novation_launchpad";
    }

    private ActionMap_NovationLaunchpad am;

    /**
     * return an actionmap defining midi->key mappings
     * 
     * @return ActionMap
     */
    @Override
    public ActionMap getActionMap() {
        // Built only once. am is set only here, so close resets the display only if this method
        // has run.
        if (actionMap == null) {
            am = new ActionMap_NovationLaunchpad(receiver, 1);
            actionMap = am.getActionMap();
        }
        return actionMap;
    }

    /**
     * overriden to close the device lights
     */
    @Override
    public void close() {
        // The display reset is sent before the receiver and output are closed.
        if (am != null) {
            am.cleanupDisplay();
        }
        if (receiver != null) {
            receiver.close();
        }
        if (midiOut != null) {
            midiOut.close();
        }
    }

    @Override
    public String getDeviceName() {
        return "Novation Launchpad";
    }
}
