/*
 * Drives one class-based MIDI controller setup: it picks input and output ports from the Java
 * Sound device list, attaches a receiver that interprets incoming messages, and installs a
 * matching console info panel on the MIDI widget. A single instance is created on the first
 * getInstance call and registered as a preferences listener; it holds the open ports, a cached
 * input transmitter and the active receiver. init or useMidiDeviceAndMapping reads a device and a
 * mapping from MidiPreferences, opens the ports, then connects receiver and panel. cleanUp
 * releases these and sets the static cleanUped flag, which init clears again on success. Lookup by
 * UMID goes through an identifier table loaded once from a classpath properties resource.
 */
package com.solvato.midi;

import com.renmelor.usb.USBHandler;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.midi.midi_learn.MidiDeviceManager;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.options.control.MidiMapping;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.filearchive.WidgetManager;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.regex.Pattern;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;
import javax.swing.JOptionPane;

public class MidiControllerOldWay implements PreferenceChangeListener {

	/**
	 * Lazily created singleton; being public and non-final, other code can read it directly.
	 */
	public static MidiControllerOldWay instance = null;

	/**
	 * True once cleanUp has run or after init failed, telling callers that no ports need
	 * releasing.
	 */
	private static boolean cleanUped = false;

	private static Logger logger = Logger.getLogger(MidiControllerOldWay.class.getName());

	/**
	 * Filled once by getMidiDeviceIdentifierMap; maps device UMIDs to device name patterns.
	 */
	private static Properties midiDeviceIdentifierMap = null;

	private Synthesizer synthesizer;

	private MidiDevice inPort;

	/**
	 * Cached by getInTransmitter and reset to null whenever the input port is replaced or closed,
	 * so the next access fetches a transmitter from the current port.
	 */
	private Transmitter inTransmitter;

	private MidiPreferences prefs;

	private AbstractMidiReceiver midiReceiverAC;

	private MidiConsolePanel midiInfoPanel;

	private MidiDevice outPort;

	/**
	 * Receiver of the open output port, taken in setMidiOutPort.
	 */
	private Receiver midiOutReceiver;

	/**
	 * Counter behind getNextTimeStamp; it starts at 0, so the first stamp handed out is 1.
	 */
	private long timestamp = 0;

	private boolean isInitialized = false;

	private MidiControllerOldWay() {
		logger = Logger.getLogger(getClass().getName());
		prefs = MidiPreferences.getInstance();
		// Registers the instance for preference changes; preferenceChange has an empty body, so
		// changes have no effect here.
		prefs.addPreferencesChangeListener(this);
	}

	public static synchronized MidiControllerOldWay getInstance() {
		if (instance == null) {
			instance = new MidiControllerOldWay();
		}
		return instance;
	}

	/**
	 * Returns the first device whose name equals deviceName exactly and that works in the
	 * requested direction. With outputDevice true it needs receivers (it accepts messages),
	 * otherwise it needs transmitters. Java Sound reports -1 for unlimited, so the checks use !=
	 * 0. A device that has the right name but the wrong direction is skipped and the search goes
	 * on. Devices throwing MidiUnavailableException are skipped silently, and null is returned
	 * when nothing matches.
	 */
	public static MidiDevice getMidiDeviceByName(String deviceName, boolean outputDevice) {
		logger.info("MidiDeviceName: " + deviceName);
		MidiDevice.Info[] aInfos = MidiSystem.getMidiDeviceInfo();

		int i = 0;
		for (MidiDevice.Info info : aInfos) {
			if (info == null) {
				logger.info("MIDI info is null!");
				continue;
			}
			// i counts only non-null entries, so the logged indices leave out null infos.
			logger.info(String.format("MidiDevice %d: %s", i, info));
			i++;
			if ((info.getName() != null) && info.getName().equals(deviceName)) {
				try {
					MidiDevice device = MidiSystem.getMidiDevice(info);
					if (device == null) {
						continue;
					}
					boolean bAllowsInput = (device.getMaxTransmitters() != 0);
					boolean bAllowsOutput = (device.getMaxReceivers() != 0);

					if (bAllowsOutput && outputDevice) {
						// Asks MidiSystem for the device again instead of returning the object
						// already obtained above.
						return MidiSystem.getMidiDevice(info);
					} else if (bAllowsInput && !outputDevice) {
						return MidiSystem.getMidiDevice(info);
					}
				} catch (MidiUnavailableException e) {
				}

			}
		}
		return null;
	}

	/**
	 * enumerate the MIDI input ports (Devices)
	 */
	public static ArrayList<MidiDevice> getMidiInPorts() {
		// TODO: sorgen, dass keine weiteren Devices damit erfa√üt werden

		ArrayList<MidiDevice> midiDevices = new ArrayList<MidiDevice>();
		// Keeps devices that have transmitters, that is, those that send MIDI into the program,
		// except the Java Sound real-time sequencer class. Devices that throw during lookup are
		// logged and left out.
		for (MidiDevice.Info midiInfo : MidiSystem.getMidiDeviceInfo()) {
			MidiDevice midiDevice = null;
			try {
				midiDevice = MidiSystem.getMidiDevice(midiInfo);
				String className = midiDevice.getClass().getName();
				boolean bAllowsOutput = (midiDevice.getMaxTransmitters() != 0);
				if (bAllowsOutput && !className.equals("com.sun.media.sound.RealTimeSequencer")) {
					midiDevices.add(midiDevice);
				}

			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return midiDevices;
	}

	/**
	 * enumerate the MIDI output ports (Devices)
	 */
	public static ArrayList<MidiDevice> getMidiOutPorts() {
		// TODO: sorgen, dass keine weiteren Devices damit erfa√üt werden

		ArrayList<MidiDevice> midiDevices = new ArrayList<MidiDevice>();
		// Keeps every device with receivers, that is, anything MIDI can be sent to; unlike
		// getMidiInPorts, no class is excluded here.
		for (MidiDevice.Info midiInfo : MidiSystem.getMidiDeviceInfo()) {
			MidiDevice midiDevice = null;
			try {
				midiDevice = MidiSystem.getMidiDevice(midiInfo);
				boolean bAllowsInput = (midiDevice.getMaxReceivers() != 0);
				if (bAllowsInput) {
					midiDevices.add(midiDevice);
				}
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return midiDevices;
	}

	/**
	 * Synchronized so that concurrent first calls load the resource only once. A read error is
	 * logged and the possibly empty table is kept, so later lookups find nothing and
	 * getMidiDeviceIdentifier answers no_device.
	 */
	public static synchronized Properties getMidiDeviceIdentifierMap() {
		if (midiDeviceIdentifierMap == null) {
			midiDeviceIdentifierMap = new Properties();
			try {
				midiDeviceIdentifierMap.load(MidiControllerOldWay.class
						.getResourceAsStream("/res/midi/midideviceids.ini"));
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return midiDeviceIdentifierMap;
	}

	public static boolean isCleanUped() {
		return cleanUped;
	}

	public static void setCleanUped(boolean cleanUped) {
		MidiControllerOldWay.cleanUped = cleanUped;
	}

	public boolean isInitialized() {
		return isInitialized;
	}

	public void setInitialized(boolean initialized) {
		this.isInitialized = initialized;
	}

	/**
	 * Each call returns one more than the previous call: 1, 2, 3 and so on.
	 */
	public long getNextTimeStamp() {
		timestamp++;
		return timestamp;
	}

	/**
	 * This method is called by the global Preferences when Midi-Preferences have changed.
	 */
	public void preferenceChange(PreferenceChangeEvent evt) {
	}

	/**
	 * Closes in order: the receiver, the transmitter and the input port, then the output receiver
	 * and port. Marks the controller as cleaned up even if any step failed.
	 */
	public void cleanUp() {
		if (midiReceiverAC != null) {
			logger.info("Close Midi Receiver...");
			try {
				midiReceiverAC.close();
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
		}

		if (inPort != null) {
			if (inPort.isOpen()) {
				try {
					// Goes through getInTransmitter, which may first obtain a new transmitter from
					// the port just so it can be closed.
					Transmitter transmitter = getInTransmitter();
					if (transmitter != null) {
						logger.info("Close MIDI Transmitter...");
						transmitter.close();
					}
				} catch (MidiUnavailableException e) {
					logger.log(Level.WARNING, "", e);
				}
				inTransmitter = null;
				// A one-element array, because the anonymous thread can only write through an
				// effectively final reference; it records whether close returned.
				boolean succInportClosed[] = { false };

				try {
					logger.info("Close IN Port...");
					Thread t = new Thread() {
						@Override
						public void run() {
							inPort.close();
							succInportClosed[0] = true;
						}
					};
					t.start();
					// Waits at most 3000 ms. If close blocks longer, cleanup continues, the log
					// shows false and the thread keeps running.
					t.join(3000);
					logger.info("MIDI inPort closed = " + succInportClosed[0]);
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}

		if (midiOutReceiver != null) {
			logger.info("Close MIDI Out Receiver...");
			try {
				midiOutReceiver.close();
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
			midiOutReceiver = null;
		}

		if ((outPort != null) && outPort.isOpen()) {
			logger.info("Close OUT Port...");
			try {
				outPort.close();
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
		}

		// Set whether or not each step succeeded; the port fields stay assigned, so start can
		// reopen inPort later.
		cleanUped = true;
	}

	public MidiDevice getMidiInPort() {
		return inPort;
	}

	public MidiDevice getMidiOutPort() {
		return outPort;
	}

	public Receiver getMidiInReceiver() {
		try {
			// Returns whatever receiver the input transmitter currently feeds, normally
			// midiReceiverAC; returns null if the transmitter cannot be obtained.
			return getInTransmitter().getReceiver();
		} catch (MidiUnavailableException e) {
			logger.log(Level.WARNING, "", e);
		}
		return null;
	}

	private Transmitter getInTransmitter() throws MidiUnavailableException {
		if (inTransmitter == null) {
			// Obtains one transmitter per port and then reuses it; precondition: inPort is
			// non-null.
			inTransmitter = inPort.getTransmitter();
		}
		return inTransmitter;
	}

	public void setMidiInReceiver(AbstractMidiReceiver midiReceiverAC) {
		// Replaces the active receiver. The receiver previously attached to the input transmitter
		// is closed before the new one is attached, so only one receiver stays connected. Passing
		// null detaches input. initMidi runs on any non-null receiver even when there is no input
		// port or transmitter.
		this.midiReceiverAC = midiReceiverAC;

		if (inPort != null) {
			try {
				Transmitter transmitter = getInTransmitter();
				if (transmitter != null) {
					Receiver oldReceiver = transmitter.getReceiver();
					if (oldReceiver != null) {
						oldReceiver.close();
					}
					transmitter.setReceiver(midiReceiverAC);
				} else {
					logger.warning("No Transmitter available (NULL)");
				}
			} catch (MidiUnavailableException e) {
				logger.log(Level.WARNING, "", e);
			}
		} else {
			logger.info("Midi-InPort is null!");
		}

		if (this.midiReceiverAC != null) {
			this.midiReceiverAC.initMidi();
		}
	}

	public void init(int midiChoiceIndex) {
		// Success sets isInitialized and clears cleanUped; failure does the opposite, so the next
		// closeAllOpenMidiDevices in the manager skips cleanUp.
		boolean succ = useMidiDeviceAndMapping(midiChoiceIndex);
		if (!succ) {
			logger.warning("Error while using MIDI device on midiChoiceIndex " + midiChoiceIndex);
		}
		isInitialized = succ;
		cleanUped = !succ;
	}

	private boolean configMidiInputDevice() {
		// Uses the first device choice, index 0.
		return setMidiInPort(prefs.getMidiInputDevice(0));
	}
	
	public boolean setMidiInPort(MidiDevice midiPort) {
		// Swaps the input port. The receivers and transmitters of the old open port are released
		// through closeDevice, the transmitter cache is reset, and the new port is opened if it is
		// not already open. Returns true for a null port or an already open one too. Returns false
		// when a step throws; if open failed, inPort already points to the new device.
		boolean succ = false;
		try {
			if ((inPort != null) && (inPort.isOpen())) {
				logger.info("Closing MidiDevice " + inPort);
				MidiManagerOldAndNewWay.closeDevice(inPort);
			}

			inPort = midiPort;
			inTransmitter = null;

			if ((inPort != null) && (!inPort.isOpen())) {
				inPort.open();
				logger.info("Midi-Inport (" + inPort.getDeviceInfo().getName() + " opened");
				succ = true;
			} else {
				succ = true;
			}

		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			succ = false;
		}
		return succ;
	}

	private void configMidiReceiver() {
		// User-defined map branch: every step here must succeed, otherwise control falls through
		// to the preset class configured for choice 0.
		if (prefs.midi_isUseUserDefinedMidiMap()) {
			String userMidiControllerClass = prefs.midi_getUserDefindedMidiMapName();
			MidiDeviceMapDAO midiMap_dao = MidiMapManager.getInstance().loadUserMidiMap(userMidiControllerClass);
			if (midiMap_dao != null) {
				String umID = midiMap_dao.getDeviceUMID();

				if (umID != null) {
					@SuppressWarnings("unchecked")
					Class<AbstractMidiReceiver> receiverClass = MidiDevicePreset.findByUmid(umID).getReceiverClass();
					if (receiverClass != null) {
						// Each stroke is both key and value, so a receiver can look up the stored
						// stroke that equals an incoming one.
						HashMap<MidiStroke, MidiStroke> inputMap = new HashMap<MidiStroke, MidiStroke>();
						ArrayList<MidiStrokeDAO> inputList = midiMap_dao.getMidiInList();

						if (inputList != null) {
							for (MidiStrokeDAO msDAO : inputList) {
								MidiStroke ms = MidiStroke.getMidiStrokeFromMidiStrokeDAO(msDAO);
								inputMap.put(ms, ms);
							}
							try {
								// Needs an accessible no-argument constructor; reflection failures
								// are logged and fall through to the preset path.
								AbstractMidiReceiver receiver = receiverClass.newInstance();
								receiver.setMidiStrokeMap(inputMap);
								setMidiInReceiver(receiver);
								setMidiInfoPanel(MidiDevicePreset.findInfoPanel(receiverClass.getName()));
								return;
							} catch (InstantiationException e) {
								logger.log(Level.WARNING, "", e);
							} catch (IllegalAccessException e) {
								logger.log(Level.WARNING, "", e);
							}
						}
					}

				}
			}
		}

		String midiControllerClass = prefs.getMidiMappingClass(0);
		logger.info(String.format("Using MidiController: %s", midiControllerClass));
		// A missing or empty class name detaches any receiver and clears the info panel.
		if ((midiControllerClass != null) && (midiControllerClass.length() > 0)) {
			AbstractMidiReceiver receiver = MidiDevicePreset.findReceiver(midiControllerClass);
			setMidiInReceiver((AbstractMidiReceiver) receiver);
			setMidiInfoPanel(MidiDevicePreset.findInfoPanel(midiControllerClass));

		} else {
			setMidiInReceiver(null);
			setMidiInfoPanel(null);
		}
	}

	public MidiConsolePanel getMidiInfoPanel() {
		return midiInfoPanel;
	}

	private void setMidiInfoPanel(MidiConsolePanel _midiInfoPanel) {
		this.midiInfoPanel = _midiInfoPanel;
		// A panel is handed to the widget only while the main GUI exists; a null panel clears the
		// widget regardless.
		if (_midiInfoPanel != null) {
			if (SolvaTo_GUI.instance != null) {
				WidgetManager.getInstance().getMidiWidget().setInfoPanel(midiInfoPanel);
			}
		} else {
			WidgetManager.getInstance().getMidiWidget().clearInfoPanel();
		}
	}

	public AbstractMidiReceiver getMidiReceiverAC() {
		return midiReceiverAC;
	}

	public void start() {
		logger.info("Start MidiController");
		// Precondition: inPort has been set before start is called.
		if (!inPort.isOpen()) {
			try {
				inPort.open();
			} catch (MidiUnavailableException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	public void stop() {
		if (inPort.isOpen()) {
			// Closing a device closes its transmitters, so the cache is dropped and the next
			// getInTransmitter fetches a fresh one.
			inPort.close();
			inTransmitter = null;
		}
	}

	public boolean setMidiOutPort(MidiDevice midiPort) {
		// Closes the previous output port, then opens midiPort and takes its receiver. Any
		// exception, including one from a null midiPort, gives false; in that case outPort may
		// already refer to the new, unopened device.
		boolean succ = false;

		try {
			if (outPort != null) {
				try {
					outPort.close();
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
				}
				logger.info("Midi-Outport (" + outPort.getDeviceInfo().getName() + " closed");
			}
			outPort = midiPort;
			outPort.open();
			midiOutReceiver = outPort.getReceiver();
			logger.info("Midi-Output (" + outPort.getDeviceInfo().getName() + " opened");
			succ = true;
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			succ = false;
		}

		return succ;
	}

	public String getMidiDeviceIdentifier(String deviceUMID) {
		// Translates a device UMID into the name pattern stored in the identifier table; a null or
		// unknown UMID gives no_device.
		if (deviceUMID == null) {
			return "no_device";
		}
		String deviceID = getMidiDeviceIdentifierMap().getProperty(deviceUMID);
		if (deviceID != null) {
			return deviceID;
		}
		return "no_device";
	}

	@SuppressWarnings("unused")
	private void autoDetectMidiController() {
		Properties deviceIdentifierMap = getMidiDeviceIdentifierMap();
		String initialMidiController = MidiPreferences.getInstance().getMidiMappingClass(0);
		Class<? extends AbstractMidiReceiver> detectedMidiReceiver = null;
		MidiDevice detectedMidiDevice = null;
		String detectedMidiProductID = null;

		ArrayList<String> deviceUMIDs = new ArrayList<String>();

		try {
			USBHandler usbhandler = USBHandler.getInstance();
			String[] productIDs = usbhandler.getProductIds();
			int i = 0;
			for (String productID : productIDs) {
				String deviceUMID = MidiDevicePreset.findUmidByProductId(productID);
				logger.info("MidiProductID " + i + ": " + productID);
				if (deviceUMID != null) {
					deviceUMIDs.add(deviceUMID);
				}
				i++;
			}
		} catch (UnsatisfiedLinkError ignore) {
			// native USB access not available: consider all known devices
			deviceUMIDs.addAll(deviceIdentifierMap.stringPropertyNames());
		}

		for (MidiDevice midiDevice : getMidiInPorts()) {
			String midiID = midiDevice.getDeviceInfo().getName().toLowerCase().trim();
			for (String deviceUMID : deviceUMIDs) {
				MidiDevicePreset preset = MidiDevicePreset.findByUmid(deviceUMID);
				if (preset == null) {
					continue;
				}

				if (preset.getProductId() == null) {
					continue;
				}

				Class<? extends AbstractMidiReceiver> midiReceiver = preset.getReceiverClass();
				if (midiReceiver != null) {
					logger.info(String.format("Midi Device recognized automatically: %s", midiID));
					if (detectedMidiReceiver != null) {
						break;
					}
					detectedMidiReceiver = midiReceiver;
					detectedMidiDevice = midiDevice;
					detectedMidiProductID = preset.getProductId();

				}
			}
		}

		if (detectedMidiReceiver != null) {
			MidiPreferences.getInstance().setMidiMappingClass(0, detectedMidiReceiver);
			MidiPreferences.getInstance().setMidiInputDevice(0, detectedMidiDevice);
		}
	}

	public String getMidiDeviceID(MidiDevice midiDevice) {
		// Builds the normalized key used for pattern matching: the device name, lowercased and
		// trimmed, so " Port A " becomes "port a". Returns null for a null device.
		if (midiDevice == null) {
			return null;
		}
		MidiDevice.Info info = midiDevice.getDeviceInfo();
		return info.getName().toLowerCase().trim();
	}

	public MidiDevice getMidiOutDeviceByDeviceUMID(String deviceUMID) {
		String midiDeviceUMIdentifier = getMidiDeviceIdentifier(deviceUMID);
		ArrayList<MidiDevice> devices = getMidiOutPorts();
		for (MidiDevice device : devices) {
			String deviceID = getMidiDeviceID(device);
			// Pattern.matches needs the whole normalized name to match, so the pattern "port.*"
			// matches "port a" but not "my port a". The fallback value no_device matches only a
			// device with exactly that name.
			if (Pattern.matches(midiDeviceUMIdentifier, deviceID)) {
				try {
					// Fetched again from MidiSystem and skipped unless it accepts messages.
					MidiDevice md = MidiSystem.getMidiDevice(device.getDeviceInfo());
					if (md == null || md.getMaxReceivers() == 0) {
						continue;
					}
					return md;
				} catch (MidiUnavailableException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		return null;
	}

	public MidiDevice getMidiInDeviceByDeviceUMID(String deviceUMID) {
		String midiDeviceUMIdentifier = getMidiDeviceIdentifier(deviceUMID);
		ArrayList<MidiDevice> devices = getMidiInPorts();
		for (MidiDevice device : devices) {
			String deviceID = getMidiDeviceID(device);
			// Same lookup as the output variant, except that the device must have transmitters.
			if (Pattern.matches(midiDeviceUMIdentifier, deviceID)) {
				try {
					MidiDevice md = MidiSystem.getMidiDevice(device.getDeviceInfo());
					if (md == null || md.getMaxTransmitters() == 0) {
						continue;
					}
					return md;
				} catch (MidiUnavailableException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public void useMidiDeviceAndMapping(MidiDeviceObject mdo, MidiMap midiMap) {
		AbstractMidiReceiver receiver = null;
		try {
			Class cls = Class.forName(midiMap.getMidiClasses().getReceiver());
			receiver = (AbstractMidiReceiver) cls.newInstance();
		} catch (ClassNotFoundException e1) {
			logger.log(Level.WARNING, "", e1);
		} catch (InstantiationException e2) {
			logger.log(Level.WARNING, "", e2);
		} catch (IllegalAccessException e3) {
			logger.log(Level.WARNING, "", e3);
		}

		MidiConsolePanel infoPanel = null;
		try {
			Class cls = Class.forName(midiMap.getMidiClasses().getInfo());
			infoPanel = (MidiConsolePanel) cls.newInstance();
		} catch (ClassNotFoundException e1) {
			logger.log(Level.WARNING, "", e1);
		} catch (InstantiationException e2) {
			logger.log(Level.WARNING, "", e2);
		} catch (IllegalAccessException e3) {
			logger.log(Level.WARNING, "", e3);
		}

		setMidiInPort(mdo.getMidiInputDevice().getDevice());

		if (mdo.getMidiOutputDevice() != null) {
			setMidiOutPort(mdo.getMidiOutputDevice().getDevice());
		}
		setMidiInReceiver(receiver);
		setMidiInfoPanel(infoPanel);
	}

	/**
	 * Returns false when the choice has no mapping URL, no device or no known mapping, or when the
	 * map fails to parse; a parse failure also shows an error dialog naming the URL. Returns true
	 * once the device object and the map have been applied.
	 */
	public boolean useMidiDeviceAndMapping(int midiChoiceIndex) {
		MidiDevice midiDevice = prefs.getMidiInputDevice(midiChoiceIndex);
		URL midiMappingURL = MidiPreferences.getInstance().getMidiMappingXML(midiChoiceIndex);
		MidiMapping midiMapping = null;
		MidiDeviceObject mdo = null;

		if (midiMappingURL == null) {
			return false;
		}
		midiMapping = MidiMapManager.getInstance().findMidiMapping(midiMappingURL);

		if (midiDevice != null && midiMapping != null) {
			// The device object is created before the map is parsed, so it exists even when
			// loading fails later.
			mdo = MidiDeviceManager.getInstance().createMidiDeviceObject(midiDevice, midiMapping);

		} else {
			return false;
		}

		MidiMap midiMap = null;
		try {
			midiMap = MidiMap.load(midiMappingURL);
		} catch (MidiMapException e) {
			logger.log(Level.WARNING, "", e);
			JOptionPane.showMessageDialog(null, midiMappingURL, "Error in MidiMap", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if ((midiMap != null) && (mdo != null)) {
			useMidiDeviceAndMapping(mdo, midiMap);
			return true;
		}

		return false;
	}
}
