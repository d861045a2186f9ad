/*
 * Starts, restarts and stops MIDI input, sending each configured MIDI choice either to the older
 * class-based controller or to the newer device manager. init reads the device count from the MIDI
 * preferences and closes everything that is open through both systems. It then loads each choice's
 * mapping and picks the system from that mapping. cleanUp runs the same close step, and
 * closeDevice separately takes apart the receivers and transmitters of any single device.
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
import javax.swing.JOptionPane;

/**
 * MidiManager to use old and/or new midi system
 */
public class MidiManagerOldAndNewWay {

	public static MidiManagerOldAndNewWay instance;
	private static Logger logger = Logger.getLogger(MidiManagerOldAndNewWay.class.getName());
	
	/**
	 * Lazily creates the shared instance on the first call; later calls return that same object.
	 */
	public static MidiManagerOldAndNewWay getInstance() {
		if(instance == null) {
			instance = new MidiManagerOldAndNewWay();
		}
		return instance;
	}

	/**
	 * Synchronized on the class, so two threads cannot take apart devices at once; a null device
	 * is ignored.
	 */
	public static synchronized void closeDevice(final MidiDevice device) {
		if(device==null) {
			return;
		}
		
		List<Receiver> receivers = device.getReceivers();
		if(receivers!=null) {
			for(Receiver receiver : receivers) {
				receiver.close();
			}
		}
		
		List<Transmitter> transmitters = device.getTransmitters();
		if(transmitters!=null) {
			ListIterator<Transmitter> it = transmitters.listIterator();
			while(it.hasNext()) {
				Transmitter transmitter = it.next();
				
				// The transmitter's receiver is read before the transmitter is removed and closed,
				// so it can still be closed afterwards.
				Receiver r = transmitter.getReceiver();
				System.out.println("r = "+r);
				
				// A failed removal from the device's list is only logged, and the receiver and
				// transmitter are still closed.
				try {
					it.remove();
				} catch(Exception e) {
					logger.log(Level.WARNING,"",e);
				}
				
				if(r!=null) {
					r.close();
				}
								
				transmitter.close();
			}
		}
	}
	
	public void init() {
		logger.info("init MIDI...");
		
		int noDevices = MidiPreferences.getInstance().getNoMidiDevices();
		// Every open device in both systems is closed before any mapping is loaded, so calling
		// init again starts from nothing open.
		closeAllOpenMidiDevices();
		// With zero configured devices the info panel is reset; otherwise an empty placeholder
		// panel is set before the devices are set up.
		if(noDevices<1) {
			WidgetManager.getInstance().getMidiWidget().resetInfoPanel();
		} else {
			WidgetManager.getInstance().getMidiWidget().setInfoPanel(new MidiInfoPanelEmpty());
		}
		
		/** 
		 * load all midi-infos
		 * 
		 * class based MidiMappings use the old controller,
		 * all others are initialized by the MidiDeviceManager
		 */

		for(int midiChoiceIndex=0;midiChoiceIndex<noDevices;midiChoiceIndex++) {
			URL midiMapURL = MidiPreferences.getInstance().getMidiMappingXML(midiChoiceIndex);
			MidiMap midiMap = null;
			try {
				midiMap = MidiMap.load(midiMapURL);
			} catch (MidiMapException e) {
				logger.log(Level.WARNING,String.format("Couldn't load midimap - so skip it. MidiMap: %s",midiMapURL),e);
				// A mapping that fails to load is shown to the user and that index is skipped,
				// while the remaining indexes still get set up.
				JOptionPane.showMessageDialog(null,midiMapURL,"Error in MidiMap",JOptionPane.ERROR_MESSAGE);
				continue;
			}
			// Only a loaded, class-based mapping goes to the old controller; a null mapping and
			// every other mapping go to the device manager.
			if(midiMap!=null&&midiMap.isClassBasedMapping()) {
				MidiControllerOldWay.getInstance().init(midiChoiceIndex);
			} else {
				try {
					MidiDeviceManager.getInstance().initMidiChoice(midiChoiceIndex);
				} catch (MidiMapException e) {
					logger.log(Level.WARNING,"",e);
				}
			}
		}
	}

	private void closeAllOpenMidiDevices() {
		// The old controller is cleaned only if it is not already cleaned, while the device
		// manager is always asked to close its devices.
		if(!MidiControllerOldWay.isCleanUped()) {
			MidiControllerOldWay.getInstance().cleanUp();
		}
		MidiDeviceManager.getInstance().closeAllOpenMidiDevices();
	}

	public void useMidiDeviceAndMapping(MidiDevice midiDevice,
			Object midiMapping) throws MidiMapException {
		// Rebuilds all MIDI state from the preferences by running the full init.
		init();
	}

	public void cleanUp() {
		closeAllOpenMidiDevices();
	}
	
    public void useMidiDeviceObject(MidiDeviceObject mdo) {
    	MidiDeviceManager.getInstance().useMidiDevice(mdo);
    }
		
}
