/*
 * Wraps a javax.sound.midi device used for output. It is built from an Info, with the device
 * resolved lazily through MidiSystem, or from a device directly. useInputDevice opens the device
 * and fetches its Receiver on a worker thread with a bounded wait, and close releases the receiver
 * before the device. Each instance also carries its own MidiMap, empty at first, and a
 * MidiDeviceObject.
 */
package com.solvato.midi.midi_learn;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiDevice.Info;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;

public class MidiOutputDevice {

    /**
     * Always set by both constructors, whereas device may stay null until getDevice resolves it.
     */
    Info info;
    MidiDevice device;
    Receiver receiver;

    private MidiDeviceObject midiDeviceObject;

    /**
     * Starts as an empty map, so getMidiMap returns null only after setMidiMap(null).
     */
    private MidiMap midiMap = new MidiMap();
    private Logger logger = Logger.getLogger(getClass().getName());

    public MidiOutputDevice(Info _info) {

	this.info = _info;
	this.device = null;

    }

    /**
     * Requires a non-null device, because its info is read unconditionally.
     */
    public MidiOutputDevice(MidiDevice _device) {

	this.device = _device;

	if (device != null) {
	}

	this.info = _device.getDeviceInfo();
    }

    /**
     * The device is cached once resolved; if it is unavailable, null is returned and the lookup is
     * retried on the next call.
     */
    public MidiDevice getDevice() {
	if (device != null) return device;
	try {
	    this.device = MidiSystem.getMidiDevice(info);
	} catch (MidiUnavailableException e) {
	    e.printStackTrace();
	}
	return device;
    }

    public String getName() {

	// Name and vendor joined by a space; toString returns the same text for display.
	return info.getName() + " " + info.getVendor();

    }

    @Override
    public String toString() {
	return getName();
    }

    Info getInfo() {
	return info;
    }

    public Receiver getReceiver() {
	return receiver;
    }

    public void setReceiver(Receiver receiver) {
	this.receiver = receiver;
    }

    /**
     * Acts only on an open device, closing the receiver before the device; the fields keep their
     * references afterwards.
     */
    public void close() {

	if (device != null) {
	    if (device.isOpen()) {

		System.out.println("this.receiver = " + this.receiver);
		if (receiver != null)
		    this.receiver.close();
		this.device.close();

		System.out.println("this.device = " + this.device);

	    }

	}

    }

    // opens the device in a separate thread and waits a limited time for it
    public boolean useInputDevice() {

	// A one-element array lets the anonymous thread write a result that this method can read.
	final boolean[] succ = new boolean[1];
	succ[0] = false;

	Thread t = new Thread(new Runnable() {

	    @Override
	    public void run() {

		getDevice();
		if (device == null) {
		    succ[0] = false;
		    return;
		}
		try {

		    if (!device.isOpen())
			device.open();
		    receiver = device.getReceiver();
		} catch (MidiUnavailableException e) {
		    logger.log(Level.WARNING, "", e);
		    succ[0] = false;
		    return;
		}

		succ[0] = true;

	    }
	});

	t.start();
	try {
	    // After 10000 ms this returns whatever succ[0] holds at that moment, even though the
	    // thread may still be running and may set receiver later.
	    t.join(10000); // wait 10 sec maximum for this MIDI device
	} catch (InterruptedException e) {
	    succ[0] = false;
	    logger.log(Level.WARNING, "", e);
	}
	return succ[0];
    }

    // if this MidiOutputDevice own a MidiMap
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
