/*
 * Rebuilds MIDI input from the saved preferences. init first releases devices held by both the
 * class-based controller and MidiDeviceManager, and sets the MIDI widget to a no-device or empty
 * info panel. It then loads each configured slot's mapping and passes the slot to
 * MidiControllerOldWay when the map is class-based, or to MidiDeviceManager otherwise. getInstance
 * lazily creates one shared instance. closeDevice separately shuts the receivers and transmitters
 * of a single javax.sound.midi device.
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

/**
 * The Class MidiManagerOldAndNewWay.
 */
public class MidiManagerOldAndNewWay {

    /** The instance. */
    public static MidiManagerOldAndNewWay instance;

    /** The logger. */
    private static Logger logger = Logger
            .getLogger(MidiManagerOldAndNewWay.class.getName());

    /**
     * Gets the instance.
     *
     * @return the instance
     */
    public static MidiManagerOldAndNewWay getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null) {
            instance = new MidiManagerOldAndNewWay();
        }
        return instance;
    }

    /**
     * Close MIDI Device.
     *
     * @param md the md
     */
    public static synchronized void closeDevice(MidiDevice md) {
        if (md == null) {
            return;
        }
        List<Receiver> receivers = md.getReceivers();
        if (receivers != null) {
            // Closes every receiver the device has handed out before its transmitters are
            // detached.
            for (Receiver receiver : receivers) {
                receiver.close();
            }
        }

        List<Transmitter> transmitters = md.getTransmitters();
        if (transmitters != null) {
            // An explicit iterator lets each transmitter be removed from the list while walking
            // it. Its receiver is fetched before removal so it can still be closed afterwards.
            ListIterator<Transmitter> iter = transmitters.listIterator();
            while (iter.hasNext()) {
                Transmitter t = iter.next();
                Receiver r = t.getReceiver();
                System.out.println("r = " + r);
                // If the list refuses removal, the exception is only logged, and the receiver and
                // transmitter are still closed.
                try {
                    iter.remove();
                } catch (Exception e) {
                    logger.log(Level.WARNING, "", e);
                }
                if (r != null) {
                    r.close();
                }
                t.close();
            }
        }
    }

    /**
     * Inits the.
     */
    public void init() {
        logger.info("init MIDI...");

        int noDevices = MidiPreferences.getInstance().getNoMidiDevices();
        // Devices from a previous run are released before any slot reopens them. A count of zero
        // or less shows the no-device info, and the loop then runs no times.
        closeAllOpenMidiDevices();

        if (noDevices <= 0) {
            WidgetManager.getInstance().midiWidget.showNoDeviceInfo();
        } else {
            WidgetManager.getInstance().midiWidget
                    .setMidiInfoPanel(new MidiInfoPanelEmpty());
        }

        // Slots are handled one by one. For example, with 2 devices, if slot 0's map fails to
        // load, that is logged and skipped, and slot 1 is still set up.
        for (int midiChoiceIndex = 0; midiChoiceIndex < noDevices; midiChoiceIndex++) {

            URL midiMapURL = MidiPreferences.getInstance()
                    .getMidiMappingXML(midiChoiceIndex);

            MidiMap midiMap = null;
            try {
                midiMap = MidiMap.load(midiMapURL);
            } catch (MidiMapException e) {
                logger.log(Level.WARNING, String.format(
                        "Couldn't load midimap - so skip it. MidiMap: %s",
                        midiMapURL), e);
                continue;
            }
            // check whether it is deprecated or modern mapping
            if (midiMap != null && midiMap.isClassBasedMapping()) {
                // Only a class-based map goes to the old controller. A null map or any other map
                // goes to MidiDeviceManager, whose map errors are logged without stopping later
                // slots.
                MidiControllerOldWay.getInstance().init(midiChoiceIndex);
            } else {
                try {
                    MidiDeviceManager.getInstance()
                            .initMidiChoice(midiChoiceIndex);
                } catch (MidiMapException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
    }

    /**
     * Close all open midi devices.
     */
    private void closeAllOpenMidiDevices() {
        // The old controller is cleaned only if it has not been already; the device manager's
        // devices are always closed. Both init and cleanUp reach this path.
        if (!MidiControllerOldWay.isCleanUped()) {
            MidiControllerOldWay.getInstance().cleanUp();
        }
        MidiDeviceManager.getInstance().closeAllOpenMidiDevices();
    }

    /**
     * Use midi driver and mapping. Re-initializes MIDI; the arguments are not
     * used.
     *
     * @param midiDevice the midi device
     * @param midiMapping the midi mapping
     * @throws MidiMapException the midi map exception
     */
    public void useMidiDeviceAndMapping(MidiDevice midiDevice,
            Object midiMapping) throws MidiMapException {
        // The arguments are ignored; devices and mappings are reread from preferences inside init.
        init();
    }

    /**
     * Cleanup
     * <p>
     * will close all open midi devices
     * </p>
     */
    public void cleanUp() {
        closeAllOpenMidiDevices();
    }

    /**
     * Use midi device object.
     *
     * @param mdo the mdo
     */
    public void useMidiDeviceObject(MidiDeviceObject mdo) {
        // Hands the device object straight to the device manager without rerunning init.
        MidiDeviceManager.getInstance().useMidiDevice(mdo);
    }
}
