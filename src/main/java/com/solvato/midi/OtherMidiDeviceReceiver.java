/*
 * Receiver for a generic MIDI device with a fixed name and id, and a null action map.
 */
package com.solvato.midi;

import javax.swing.ActionMap;

public class OtherMidiDeviceReceiver extends MidiDeviceReceiver {

  @Override
  public String getDeviceName() {
    return "Other Midi Device";
  }

  @Override
  public String getDeviceUMID() {
    return "other_midi_device";
  }

  @Override
  public ActionMap getActionMap() {
    return null;
  }

}
