/*
 * Wraps one MIDI output device for the mapping code and pairs it with its receiver, a MidiMap and
 * a MidiDeviceObject. getDevice looks the device up lazily from its Info. useInputDevice opens it
 * and takes its receiver on a helper thread, and close releases the receiver before the device.
 */
package com.solvato.midi.midi_learn;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;

public class MidiOutputDevice {

    MidiDevice.Info info;

    MidiDevice device;
    Receiver receiver;

    private MidiDeviceObject midiDeviceObject;

    private MidiMap midiMap = new MidiMap();

    Logger logger = Logger.getLogger(getClass().getName());

    public MidiOutputDevice(MidiDevice.Info _info) {
        super();
        this.info = _info;
        // Left null so that getDevice resolves it through MidiSystem on first use.
        this.device = null;
    }

    public MidiOutputDevice(MidiDevice _device) {
        super();
        this.device = _device;
        this.info = _device.getDeviceInfo();
    }

    public MidiDevice getDevice() {
        if (device != null) {
            return device;
        }
        // On MidiUnavailableException the stack trace is printed and null is returned; the next
        // call tries the lookup again.
        try {
            device = MidiSystem.getMidiDevice(info);
        } catch (MidiUnavailableException e) {
            e.printStackTrace();
        }

        return device;
    }

    public String getName()
    {
        return info.getName() + " " + info.getVendor();
    }

    @Override
    public String toString() {
        return getName();
    }

    MidiDevice.Info getInfo() {
        return info;
    }

    public Receiver getReceiver() {
        return receiver;
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    public void close() {
        if (device != null && device.isOpen()) {
            System.out.println("this.receiver = " + receiver);
            // The receiver is closed before its device.
            if (receiver != null) {
                receiver.close();
            }
            device.close();
            System.out.println("this.device = " + device);
        }
    }

    public boolean useInputDevice() {
        // A one-element array lets the anonymous Runnable write its result back to this method.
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
                    if (!device.isOpen()) {
                        device.open();
                    }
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
            // Waits at most ten seconds. If the open is still running then, false is returned
            // while the helper thread carries on and may still set the receiver later.
            t.join(10000);
        } catch (InterruptedException e) {
            succ[0] = false;
            logger.log(Level.WARNING, "", e);
        }

        return succ[0];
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
