/*
 * Receiver for the Behringer BCD2000: it builds its input map under the id "bcd2000" and closes
 * its MIDI ports on close.
 */
package com.solvato.midi.behringer.bcd2000;

import com.solvato.midi.AbstractMidiReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_BCD2000 extends AbstractMidiReceiver {

  public MidiReceiver_BCD2000() {
    midiInputMap = new MidiInputMap_BCD2000(getDeviceUMID());
  }

  @Override
  public String getDeviceUMID() {
    return "bcd2000";
  }

  @Override
  public ActionMap getActionMap() {
    // The map is built on the first call and cached, so later calls reuse it.
    if (this.actionMap == null) {
      ActionMap_BCD2000 am = new ActionMap_BCD2000(this.receiver, 1);
      this.actionMap = am.getActionMap();
    }
    return this.actionMap;
  }

  @Override
  public void close() {
    logger.info("Close BCD2000 Receiver");
    // Either port may be null, so each is checked before closing.
    if (receiver != null)
      receiver.close();
    if (midiOut != null)
      midiOut.close();
  }

  @Override
  public String getDeviceName() {
    return "Behringer BCD2000";
  }
}
