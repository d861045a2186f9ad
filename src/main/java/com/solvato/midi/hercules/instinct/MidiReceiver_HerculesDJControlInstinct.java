/*
 * Connects this controller to the receiver framework: the constructor installs the Instinct keymap
 * named by getDeviceUMID, getActionMap builds the actions on first use, and close turns off LEDs
 * before closing ports.
 */
package com.solvato.midi.hercules.instinct;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJControlInstinct extends MidiDeviceReceiver {

    private ActionMap_HerculesDJConsole_Instinct actionMapBuilder;

    public MidiReceiver_HerculesDJControlInstinct() {
        this.midiInputMap = new MidiInputMap_HerculesDJControlInstinct(getDeviceUMID());
    }

    @Override
    public String getDeviceUMID() {
        return "hercules_control_dj_instinct";
    }

    @Override
    public ActionMap getActionMap() {
        // Built once and cached; the builder is kept so close can reach it.
        if (actionMap == null) {
            actionMapBuilder = new ActionMap_HerculesDJConsole_Instinct(receiver, 1);
            actionMap = actionMapBuilder.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close " + getDeviceName() + "receiver");
        // Runs only after getActionMap created the builder, and before receiver is closed.
        if (actionMapBuilder != null) actionMapBuilder.turnOffAllLED();
        if (receiver != null)         receiver.close();
        if (midiOut != null)          midiOut.close();
    }

    @Override
    public String getDeviceName() {
        return "Hercules DJ Control Instinct";
    }
}
