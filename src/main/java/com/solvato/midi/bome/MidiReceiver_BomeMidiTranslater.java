/*
 * Connects to a MIDI output port for the Bome MIDI Translator and exposes an ActionMap that sends
 * through it. The constructor creates the input map, then finds the first port whose lowercased
 * name matches the configured identifier. It opens that device, takes its receiver and builds the
 * action map. close releases the receiver and the device.
 */
package com.solvato.midi.bome;

import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiDeviceReceiver;

import java.util.List;
import java.util.logging.Level;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.ActionMap;

public class MidiReceiver_BomeMidiTranslater extends MidiDeviceReceiver {

	public static final String DEVICE_MIDI_IN_ID = "bome_mt_in";
	private ActionMap_BomeMidiTranslater actionMapBuilder;

	public MidiReceiver_BomeMidiTranslater(){
		super();
		midiInputMap = new MidiInputMap_BomeMidiTranslater(getDeviceUMID());
		initMe();
	}

	@Override
	public String getDeviceUMID(){
		return "bome_mt_out";
	}

	private void initMe(){
		// find the device
		List<MidiDevice> deviceList = MidiControllerOldWay.getMidiOutPorts();
		for (MidiDevice midiDevice : deviceList) {
			final MidiDevice.Info deviceInfo = midiDevice.getDeviceInfo();
			final String name = deviceInfo.getName();
			// String.matches needs the whole lowercased name to match the configured regular
			// expression, not just a part of it.
			if ( name.toLowerCase().matches(MidiControllerOldWay.getInstance().getMidiDeviceIdentifier(DEVICE_MIDI_IN_ID) ) ) {
				// if found
				try {
					midiOut = MidiSystem.getMidiDevice(deviceInfo);
					if (midiOut == null) {
						// A null device or an unavailable one skips to the next port; break runs
						// only once a device is obtained, so the first matching port wins.
						continue;
					}
				} catch (MidiUnavailableException e) {
					logger.log(Level.WARNING,"",e);
					continue;
				}
				break;
			}
		}
		// With no matching port, nothing is opened, no receiver is taken and no action map is
		// built here.
		if(midiOut==null)return;

		// open device
		try {
			midiOut.open();
		} catch (MidiUnavailableException mue) {
            logger.log(Level.WARNING,"",mue);
		}

		// A failed open is only logged, and getReceiver is still attempted; if that also fails,
		// receiver keeps its previous value.
		try {
			// activate the receiver
			receiver = midiOut.getReceiver();
		} catch (MidiUnavailableException e) {
            logger.log(Level.WARNING,"",e);
		}

		initActionMap();

	}

	@Override
    public ActionMap getActionMap(){
		// Built once from the current receiver for player 1; later calls return the cached map.
		if(actionMap==null){
			actionMapBuilder = new ActionMap_BomeMidiTranslater(receiver, 1);
			actionMap = actionMapBuilder.getActionMap();
		}
		return actionMap;
	}

	@Override
    public void close() {
		logger.info("Close Bome Midi Translater");
		// Both are checked for null because the constructor may have found no device or no
		// receiver.
		if(receiver!=null)receiver.close();
		if(midiOut!=null)midiOut.close();
	}

	@Override
	public String getDeviceName() {
		return "Bome Midi Translater";
	}

}
