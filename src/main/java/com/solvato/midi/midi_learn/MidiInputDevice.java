package com.solvato.midi.midi_learn;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.midi.midi_learn.actions.ScriptAction;
import com.solvato.midi.midi_learn.gui.MidiLearnOptionsDL;
import com.solvato.midi.midi_learn.messages.MessageHistoryManager;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;
import com.solvato.options.control.MidiLogger;
import com.solvato.preferences.midi.MidiPreferences;

import java.util.List;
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
 * Receives midi input from a MidiDevice and passes it on to the
 * actions defined in the loaded MidiMap.
 */
public class MidiInputDevice implements Receiver {

    Transmitter transmitter;
    MidiDevice.Info info;
    MidiDevice device;
    private MidiDeviceObject midiDeviceObject;
    private MidiMap midiMap;
    private MidiLogger midiLogger;
    Logger logger = Logger.getLogger(getClass().getName());

    /**
     * The device itself is looked up lazily in getDevice.
     */
    public MidiInputDevice(MidiDevice.Info _info) {
        this.midiLogger = MidiLogger.getInstance();
        this.info = _info;
        this.device = null;
    }

    public MidiInputDevice(MidiDevice _device) {
        this.midiLogger = MidiLogger.getInstance();
        this.device = _device;
        this.info = _device.getDeviceInfo();
    }

    /**
     * Get MidiLogger.
     *
     * @return the MidiLogger
     */
    public MidiLogger getMidiLogger() {
        return midiLogger;
    }

    /**
     * Gets the device.
     *
     * @return MidiDevice the midi device
     */
    public MidiDevice getDevice() {
        // The device is cached after the first successful lookup. On MidiUnavailableException this
        // returns null, and the next call tries again.
        if (this.device != null) {
            return this.device;
        }
        try {
            this.device = MidiSystem.getMidiDevice(this.info);
        } catch (MidiUnavailableException e) {
            e.printStackTrace();
            return null;
        }
        return this.device;
    }

    /**
     * Gets the name.
     *
     * @return the midi INPUT device name
     */
    public String getName() {
        return info.getName() + " " + info.getVendor();
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Gets the midi input device info
     *
     * @return the device info
     */
    MidiDevice.Info getInfo() {
        return info;
    }

    /**
     * Activates and grant access of a midi input device.
     * Opens the MidiDevice and registers this object as receiver of its transmitter.
     * device == null if the device is still not initiated
     */
    public boolean useOutputDevice() {
        final boolean succ[] = {false};
        Thread t = new Thread(new Runnable() {
            public void run() {
                getDevice();

                if (device == null) {
                    succ[0] = false;
                    return;
                }
                try {
                    if (!isDeviceOpen()) {
                        device.open();
                    }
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
            t.join(10000);
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
            return false;
        }
        return succ[0];

    }


    /**
     * Checks midi device availability .
     *
     * @return true if midi device is detected true if available
     */
    public boolean isDeviceOpen() {
        getDevice();
        if (device != null)
            if (device.isOpen())
                return true;
        return false;
    }

    /**
     * Here is where the incoming MidiMessageObject_IN receiver get caught and user-defined midi actions will be linked to their GUI component.
     * Looks up the matching MidiMessageObject_IN entries in the midiMap
     * and passes them on to the message history.
     *
     * @param message   the midi message objects
     * @param timeStamp the time stamp
     */

    @Override
    public void send(MidiMessage message, long timeStamp) {
        if (message instanceof ShortMessage) {
            if(midiLogger.getEnabled()) {
                midiLogger.addMidiEvent((ShortMessage) message);
            }
        }
        // SysEx messages are currently not handled
        if (message instanceof SysexMessage || message.getStatus() == 0xF7) {
            if (message.getStatus() == 0xF0)
                return;
        }


        // Realtime messages are currently not handled
        if (message.getStatus() >= 0xF8) {
            return;
        } else if (message.getStatus() == 0xF7) {
            return;
        }

        try {
            // MidiMessageObject_IN from incoming messages are done by factory method createMidiMessageObject_IN.
            MidiMessageObject_IN midiMessageObject_IN = MidiMessageObject_IN.createMidiMessageObject_IN(message);

            // The learn dialog sees every decoded message, even when no map is loaded.
            if (MidiPreferences.getInstance().midi_learn_isAutomaticControlDetectionEnabled() &&
                    MidiLearnOptionsDL.getInstance(SolvaTo_GUI.getInstance()).getMidiLearnOptions() != null){
                MidiLearnOptionsDL.getInstance(SolvaTo_GUI.getInstance()).getMidiLearnOptions().updateShortmessageTextarea(midiMessageObject_IN);
            }

            if (midiMap != null) {
                List<MidiMessageObject_IN> midiMessageObjectFromInputList = midiMap.getMidiMessageObjectFromInputList(midiMessageObject_IN);

                for (MidiMessageObject_IN in : midiMessageObjectFromInputList) {
                    Action action = in.getAction();

                    // Each matched ScriptAction is given the current map script and owning device
                    // object before it runs.
                    if (action != null && action instanceof ScriptAction) {
                        ((ScriptAction) action).setScript(midiMap.getScript());
                        ((ScriptAction) action).setMidiDeviceObject(getMidiDeviceObject());
                    }

                    SwingUtilities.invokeLater(() -> MessageHistoryManager
                            .getInstance()
                            .addMessage(in));

                }
            } else {
                logger.warning("No midi map loaded");
            }

        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }

    }

    /**
     * Closes the transmitter and the device.
     */
    @Override
    public void close() {
        // The transmitter is closed only while the device is open; closing the device is tried
        // whenever one exists.
        if (device != null && device.isOpen() && transmitter != null) {
            transmitter.close();
        }
        if (device != null) {
            device.close();
        }
    }

    /**
     * Gets the current active midi map from midi maps array.
     *
     * @return MidiMap the midi map
     */
    public MidiMap getMidiMap() {
        return this.midiMap;
    }

    /**
     * Sets the MidiMap.
     *
     * @param midiMap the new MidiMap
     */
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
