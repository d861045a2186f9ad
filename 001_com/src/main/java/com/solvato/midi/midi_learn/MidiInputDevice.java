package com.solvato.midi.midi_learn;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.midi.midi_learn.actions.ScriptAction;
import com.solvato.midi.midi_learn.gui.MidiLearnOptionsDL;
import com.solvato.midi.midi_learn.messages.MessageHistoryManager;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;
import com.solvato.options.control.MidiLogger;
import com.solvato.preferences.midi.MidiPreferences;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * MidiDevice shall be use as Midi Input Device, meaning we will receive MIDI
 * messages from this device.
 */
public class MidiInputDevice implements Receiver {

	private Transmitter transmitter;

	MidiDevice.Info info;
	MidiDevice device;
	private MidiDeviceObject midiDeviceObject;

	// At the beginning no midi map has been loaded.
	private MidiMap midiMap;

	// Logs incoming short messages when enabled.
	private MidiLogger midiLogger = MidiLogger.getInstance();
	private Logger logger = Logger.getLogger(getClass().getName());

	public MidiInputDevice(MidiDevice.Info _info) {
		/*
		 * Only the device information is known; the device itself is looked up
		 * later in getDevice.
		 */
		info = _info;
		device = null;
	}

	/**
	 * The device must not be null, since its info is read at once.
	 */
	public MidiInputDevice(MidiDevice _device) {
		/*
		 * The device is given; its information is taken from it right away.
		 */
		device = _device;
		info = _device.getDeviceInfo();
	}

	public MidiLogger getMidiLogger() {
		return midiLogger;
	}

	/*
	 * Attempt to find the Midi device. If the device already exists, use that.
	 * Otherwise try to get it from the MidiSystem. Returns the device if it
	 * exists, otherwise null.
	 */
	public MidiDevice getDevice() {
		// The first successful lookup is cached. After a MidiUnavailableException, null is
		// returned and the next call tries again.
		if (device != null)
			return device;
		try {
			device = MidiSystem.getMidiDevice(info);
		} catch (MidiUnavailableException e) {
			e.printStackTrace();
			return null;
		}
		return device;
	}

	/*
	 * Use this only if we really have to produce Names for the Devices.Otherwise
	 * use info and other Device-methods directly.
	 */
	public String getName() {
		// Requires info to be set. The form is "name vendor".
		return info.getName() + " " + info.getVendor();
	}

	/*
	 * For convenience we overwrite this method.So, we are able to use a
	 * MidiInputDevice directly in the GUI.
	 */
	@Override
	public String toString() {
		return getName();
	}

	MidiDevice.Info getInfo() {
		return info;
	}

	/**
	 * Opens the device in a separate thread and sets this object as the receiver
	 * of its transmitter.
	 * 
	 * @return true if the transmitter was connected
	 */

	public boolean useOutputDevice() {
		// A one-element array lets the worker thread report its result.
		final boolean[] succ = { false };
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				getDevice();
				if (device == null) {
					succ[0] = false;
					return;
				}

				try {
					// A device already open is reused rather than reopened.
					if (!isDeviceOpen())
						device.open();

					// The field holds the latest transmitter, which close() closes.
					transmitter = device.getTransmitter();
					transmitter.setReceiver(MidiInputDevice.this);
					succ[0] = true;
				} catch (MidiUnavailableException e) {
					logger.log(Level.WARNING, "", e);
					succ[0] = false;
				}
			}
		});
		t.start();
		try {
			// Wait at most 10 seconds.
			t.join(10000);
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
			return false;
		}
		return succ[0];
	}

	public boolean isDeviceOpen() {
		getDevice();
		return (device != null && device.isOpen());
	}

	@Override
	public void send(MidiMessage message, long timeStamp) {

		// Logging happens before filtering, so the logger also sees short messages that are
		// dropped below.
		if (message instanceof ShortMessage) {
			if (midiLogger.getEnabled()) {
				midiLogger.addMidiEvent((ShortMessage) message);
			}
		}

		/*
		 * Discard system exclusive messages.
		 */
		if (message instanceof SysexMessage || message.getStatus() == -9)
			return;

		/*
		 * Ignore system real-time messages (0xF8 and above).
		 */
		if (message.getStatus() >= 0xF8) {
			return;
		}

		/*
		 * Ignore end of system exclusive messages.
		 */
		if (message.getStatus() == 0xF7) {
			return;
		}
		try {
			// Exceptions below are logged and never reach the transmitter that called send.
			final MidiMessageObject_IN midiMessageObject_in = MidiMessageObject_IN
					.createMidiMessageObject_IN(message);

			/*
			 * try to update the message textarea
			 */
			if (MidiPreferences.getInstance().midi_learn_isAutomaticControlDetectionEnabled()
					&& MidiLearnOptionsDL.getInstance(SolvaTo_GUI.getInstance()).getMidiLearnOptions() != null) {
				MidiLearnOptionsDL.getInstance(SolvaTo_GUI.getInstance()).getMidiLearnOptions()
						.updateShortmessageTextarea(midiMessageObject_in);
			}

			/*
			 * Distribute the message to all matching input messages of the map. The
			 * message history is updated on the EDT.
			 */
			if (midiMap != null) {
				// One incoming message can match several input entries; each is handled
				// separately.
				ArrayList<MidiMessageObject_IN> mmos = midiMap.getMidiMessageObjectFromInputList(midiMessageObject_in);
				for (MidiMessageObject_IN mmo : mmos) {
					/*
					 * Script actions get the map's script and this device's MidiDeviceObject.
					 */

					Action action = mmo.getAction();
					if (action != null) {
						if (action instanceof ScriptAction) {
							((ScriptAction) action).setScript(midiMap.getScript());
							((ScriptAction) action).setMidiDeviceObject(getMidiDeviceObject());
						}
					}
					// The history is updated later on the event dispatch thread, not on the MIDI
					// thread.
					SwingUtilities.invokeLater(() -> MessageHistoryManager.getInstance().addMessage(mmo));
				}
			} else {
				logger.warning("No midi map loaded");
			}

		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	@Override
	public void close() {
		// The transmitter is closed before the device. Closing this Receiver closes the whole
		// device.
		if (device != null && device.isOpen() && transmitter != null) {
			transmitter.close();
		}
		if (device != null) {
			device.close();
		}
	}

	public MidiMap getMidiMap() {
		return midiMap;
	}

	public void setMidiMap(MidiMap midiMap) {
		this.midiMap = midiMap;
	}

	public MidiDeviceObject getMidiDeviceObject() {
		return midiDeviceObject;
	}

	public void setMidiDeviceObject(MidiDeviceObject midiDeviceObject) {
		this.midiDeviceObject = midiDeviceObject;
	}
}
