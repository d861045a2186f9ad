/*
 * Connects the Total Control device to the MIDI receiver framework: it names the device, builds
 * its input map at construction and builds its action map lazily. The static helper builds the
 * six-byte universal Identity Request SysEx message, broadcast so that any device may reply with
 * its identity.
 */
package com.solvato.midi.totalcontrol;

import com.solvato.midi.MidiDeviceReceiver;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.swing.ActionMap;

public class MidiReceiver_TotalControl extends MidiDeviceReceiver {

	private ActionMap_TotalControl am;
	
	public static SysexMessage getSysExForVendorID() throws InvalidMidiDataException {
		byte[] data = {
				(byte) 0xF0,	//sysex start
				(byte) 0x7E,	//universal non-realtime

				(byte) 0x7F,	//device ID (Broadcast)
				(byte) 0x06,	//generic Device msg
				(byte) 0x01,	//Identity Request
				(byte) 0xF7		//sysex stop
						};
		SysexMessage sysexMessage = new SysexMessage();
		sysexMessage.setMessage(data, data.length);
		return sysexMessage;
	}
		
	public MidiReceiver_TotalControl() {
		super();
		// The input map is keyed by the device id string returned by getDeviceUMID.
		midiInputMap = new MidiInputMap_TotalControl(getDeviceUMID());
		
		
	}

	@Override
	public String getDeviceUMID() {
		return "numark_total_control";
	}
	
	@Override
	public ActionMap getActionMap() {
		// Built on the first call and cached, so later calls return the same map; am stays null
		// until then.
		if (actionMap == null) {
			am = new ActionMap_TotalControl(receiver, 1);
			actionMap = am.getActionMap();
		}
		return actionMap;
	}
	

	/**
	 * @return the receiver
	 */
	public Receiver getReceiver() {
		return receiver;
	}

	@Override
	public void close() {
		logger.info("Close TotalControl Receiver");
		// LEDs are cleaned up first, while the receiver the action map was built with is still
		// open; am is null if getActionMap never ran.
		if (am != null)
			am.cleanUpLEDs();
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
