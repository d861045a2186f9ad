/*
 * Connects the controller's MIDI input to the application. The constructor sets up the input
 * mapping under the device id aa_dp2, and getActionMap builds the action map on first request
 * while keeping the builder object. close uses that builder to switch off the LEDs first, then
 * closes the MIDI receiver and output; each step is skipped when its object is null.
 */
package com.solvato.midi.americanAudio.dp2;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_AmericanAudio_DP2 extends MidiDeviceReceiver {

    private ActionMap_AmericanAudio_DP2 am;

    public MidiReceiver_AmericanAudio_DP2() {
        midiInputMap = new MidiInputMap_AmericanAudio_DP2(getDeviceUMID());
    }


    @Override
    public String getDeviceUMID() {
        return "aa_dp2";
    }

    @Override
    public ActionMap getActionMap() {
        if (actionMap == null) {
            am = new ActionMap_AmericanAudio_DP2(receiver, 1);
            actionMap = am.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close() {
        logger.info("Close AmericanAudio DP2 Receiver");
        if (am != null) {
            am.turnOffAllLED();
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
        return "American Audio DP2";
    }
}
