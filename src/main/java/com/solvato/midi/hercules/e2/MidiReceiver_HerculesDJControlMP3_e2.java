/*
 * Connects the controller to the MIDI layer. The constructor installs the input map, named by the
 * device id. getActionMap builds the console action map on its first call, and close turns the
 * LEDs off before closing the receiver and the output.
 */
package com.solvato.midi.hercules.e2;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

/**
 * Midi Receiver for Hercules DJ Console MP3-e2
 *
 */
public class MidiReceiver_HerculesDJControlMP3_e2 extends MidiDeviceReceiver {

    private ActionMap_HerculesDJConsole_MP3_e2 consoleActionMap;

    public MidiReceiver_HerculesDJControlMP3_e2() {
        midiInputMap = new MidiInputMap_HerculesDJControlMP3_e2(getDeviceUMID());
    }

    @Override
    public String getDeviceUMID() {
        return "hercules_control_dj_mp3_e2";
    }

    @Override
    public String getDeviceName() {
        return "Hercules DJ Control MP3 e2";
    }

    @Override
    public ActionMap getActionMap() {
        // consoleActionMap is kept so that close can reach it. If getActionMap was never called,
        // it stays null and close skips the LED step.
        if (actionMap==null){
            consoleActionMap = new ActionMap_HerculesDJConsole_MP3_e2(receiver,1);
            actionMap = consoleActionMap.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close "+getDeviceName()+"receiver");

        if (consoleActionMap != null)
            consoleActionMap.turnOffAllLED();

        if (receiver != null)
            receiver.close();

        if (midiOut != null)
            midiOut.close();
    }


}
