/*
 * Connects the controller to the application. It builds the input map under a fixed device id and
 * creates the device's action map on first request. On close it cleans up the LEDs before closing
 * its receiver and output.
 */
package com.solvato.midi.totalcontrol;

import com.solvato.midi.AbstractMidiReceiver;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.swing.ActionMap;

public class MidiReceiver_TotalControl extends AbstractMidiReceiver {

	private ActionMap_TotalControl totalControlActionMap;

	/**
	 * SysEx message for identification of TotalControl devices.
	 */
	static public SysexMessage getSysExForVendorID()
			throws InvalidMidiDataException {

		// The byte array is used whole, with its own length passed to setMessage.
		byte[] data = { (byte) 0xF0, 0x7E, 0x7F, 0x06, 0x01, (byte) 0xF7 };
		SysexMessage sysexMessage;
		sysexMessage = new SysexMessage();
		sysexMessage.setMessage(data, data.length);
		return sysexMessage;
	}

	public MidiReceiver_TotalControl() {

		midiInputMap = new MidiInputMap_TotalControl(getDeviceUMID());

	}

	@Override
	public String getDeviceUMID() {
		return "numark_total_control";
	}

	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {

			// Kept in a field so close can clean up the LEDs; until getActionMap runs it stays
			// null and close skips that step.
			totalControlActionMap = new ActionMap_TotalControl(receiver, 1);

			actionMap = totalControlActionMap.getActionMap();
		}
		return actionMap;
	}

	public Receiver getReceiver() {
		return receiver;
	}

	@Override
	public void close() {
		logger.info("Close TotalControl Receiver");
		if (totalControlActionMap != null)
			totalControlActionMap.cleanUpLEDs();
		if (receiver != null)
			receiver.close();
		if (midiOut != null)
			midiOut.close();
	}

	@Override
	public String getDeviceName() {
		return "Numark Total Control";
	}

}
