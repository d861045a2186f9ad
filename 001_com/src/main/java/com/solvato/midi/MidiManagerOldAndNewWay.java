/*
 * Rebuilds all MIDI input from preferences. It releases the class-based controller and the
 * MidiDeviceManager devices, sets the MIDI widget to a blank or cleared panel, then handles each
 * configured device choice in index order. Choices whose map is class-based go to
 * MidiControllerOldWay.init; all others, including a null map, go to
 * MidiDeviceManager.initMidiChoice. A map that fails to load is logged and skipped without
 * stopping later choices.
 */
package com.solvato.midi;

import com.solvato.midi.midi_learn.MidiDeviceManager;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.filearchive.WidgetManager;

import java.net.URL;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;

public class MidiManagerOldAndNewWay {

	public static MidiManagerOldAndNewWay instance;

	private static Logger logger = Logger.getLogger(MidiManagerOldAndNewWay.class.getName());

	public static MidiManagerOldAndNewWay getInstance() {
		if (instance == null) {
			instance = new MidiManagerOldAndNewWay();
		}
		return instance;
	}

	/**
	 * Releases a device's open receivers, then each transmitter along with the receiver it feeds;
	 * the device itself is not closed.
	 */
	public static synchronized void closeDevice(MidiDevice device) {
		if (device == null) {
			return;
		}

		// CLOSE RECEIVER
		List<Receiver> receivers = device.getReceivers();
		if (receivers != null) {
			for (Receiver receiver : receivers) {
				receiver.close();
			}
		}

		// CLOSE TRANSMITTER
		List<Transmitter> transmitters = device.getTransmitters();
		if (transmitters != null) {
			ListIterator<Transmitter> it = transmitters.listIterator();
			while (it.hasNext()) {
				Transmitter transmitter = (Transmitter) it.next();

				Receiver r = transmitter.getReceiver();
				System.out.println("r = " + r);
				try {
					// Removal can throw on an unmodifiable list; the error is logged and closing
					// continues.
					it.remove();
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
				}
				if (r != null)
					r.close();
				transmitter.close();
			}
		}
	}

	public void init() {
		logger.info("init MIDI...");
		
		int noDevices = MidiPreferences.getInstance().getNoMidiDevices();
		closeAllOpenMidiDevices();

		if (noDevices < 1) {
			WidgetManager.getInstance().getMidiWidget().clearInfoPanel();
		} else {
			// Placeholder panel shown until a choice installs its own.
			WidgetManager.getInstance().getMidiWidget().setInfoPanel(new MidiInfoPanelEmpty());
		}

		for (int midiChoiceIndex = 0; midiChoiceIndex < noDevices; midiChoiceIndex++) {
			URL midiMapURL = MidiPreferences.getInstance().getMidiMappingXML(midiChoiceIndex);
			MidiMap midiMap = null;
			try {
				midiMap = MidiMap.load(midiMapURL);
			} catch (MidiMapException e) {
				logger.log(Level.WARNING, String.format("Couldn't load midimap - so skip it. MidiMap: %s", midiMapURL),
						e);
				continue;
			}
			if ((midiMap != null) && (midiMap.isClassBasedMapping())) {
				MidiControllerOldWay.getInstance().init(midiChoiceIndex);
			} else {
				try {
					MidiDeviceManager.getInstance().initMidiChoice(midiChoiceIndex);
				} catch (MidiMapException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}

	}

	private void closeAllOpenMidiDevices() {
		// Skips cleanUp once it has run or after init failed, so ports are not closed twice.
		if (MidiControllerOldWay.isCleanUped() == false) {
			MidiControllerOldWay.getInstance().cleanUp();
		}
		MidiDeviceManager.getInstance().closeAllOpenMidiDevices();
	}

	public void useMidiDeviceAndMapping(MidiDevice midiDevice, Object midiMapping) throws MidiMapException {
		// Both arguments are ignored; everything is rebuilt from preferences.
		init();
	}

	public void cleanUp() {
		closeAllOpenMidiDevices();
	}

	public void useMidiDeviceObject(MidiDeviceObject mdo) {
	MidiDeviceManager.getInstance().useMidiDevice(mdo);		
	}

}
